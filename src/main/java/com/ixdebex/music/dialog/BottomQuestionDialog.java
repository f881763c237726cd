/*
 * Shows a bottom sheet that lists questions as numbered buttons in a six-column grid, coloured by
 * answer state, with close and submit controls. The constructor stores the list and test flag and
 * then builds the whole layout at once. Listeners given later through the chaining setters still
 * work, because they are read at click time. Tapping an item forwards the tap to the item-child
 * listener and closes the dialog. Submit forwards to its listener but leaves the dialog open.
 */
package com.ixdebex.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.model.QuestionBean;
import com.ixdebex.music.utils.PUtil;
import com.ixdebex.music.widget.RoundButton;

import java.util.List;

public class BottomQuestionDialog extends Dialog {
    private RoundButton mBtnSubmit;
    private ImageView mIvMenu2;
    private RecyclerView recyclerview;
    private List<QuestionBean> questionList;
    private OnItemChildClickListener onItemChildClickListener;
    private View.OnClickListener onClickListener;
    private BaseQuickAdapter<QuestionBean, BaseViewHolder> baseQuickAdapter;
    /**
     * When true, wrongly answered items are shown in red; when false, every answered item gets the
     * blue style.
     */
    private boolean isTest;

    public BottomQuestionDialog setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
        return this;
    }

    public BottomQuestionDialog setOnSubmitClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public BottomQuestionDialog(@NonNull Context context, List<QuestionBean> questionList, boolean isTest) {
        super(context, R.style.BottomDialog);
        this.questionList = questionList;
        // Both fields must be set before init, because the adapter built there takes the list and
        // reads isTest while binding.
        this.isTest = isTest;
        init();
    }


    private void init() {
        setContentView(R.layout.layout_question_draw);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Anchors the sheet to the bottom edge on a white background; the following call sets full
        // width and, for a 2000 px screen, a height of 1200 px.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        //设置窗口高度为屏幕高度的0.6
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (PUtil.getScreenH(getContext()) * 0.6f));
        mBtnSubmit = findViewById(R.id.btn_submit);

        mIvMenu2 = findViewById(R.id.iv_menu2);
        recyclerview = findViewById(R.id.recyclerview);
        initRecyclerview();
        // The menu icon works as the close button.
        mIvMenu2.setOnClickListener(view -> {
            dismiss();
        });
        // The button itself is passed as the clicked view; with no listener set, the tap does
        // nothing.
        mBtnSubmit.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onClick(mBtnSubmit);
            }
        });
    }


    private void initRecyclerview() {
        // With six columns, questions 1 to 6 fill the first row and question 7 starts the second.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        recyclerview.setLayoutManager(gridLayoutManager);
        baseQuickAdapter = new BaseQuickAdapter<QuestionBean, BaseViewHolder>(R.layout.item_question_answer, questionList) {
            @Override
            protected void convert(BaseViewHolder helper, QuestionBean item) {
                RoundButton roundButton = helper.getView(R.id.tv_index);
                // Labels are 1-based adapter positions, so the first question reads 1.
                roundButton.setText(""+(helper.getAdapterPosition()+1));
                Log.d("TAG", "convert: "+isTest);
                // Null means unanswered and gets a grey outline with no fill; true, or any answer
                // outside test mode, gets blue; false in test mode gets red.
                if (item.getRight() == null) {
                    roundButton.setTextColor(Color.parseColor("#888888"));
                    roundButton.setSolidColor(0);
                    roundButton.setStrokeColor(Color.parseColor("#80888888"));
                } else {
                    //答对或非测试模式
                    if ((item.getRight() == true) || !isTest) {
                        roundButton.setTextColor(Color.parseColor("#336DFE"));
                        roundButton.setSolidColor(Color.parseColor("#80336DFE"));
                        roundButton.setStrokeColor(Color.parseColor("#80336DFE"));
                    } else {
                        if (item.getRight() == false) {
                            roundButton.setTextColor(Color.parseColor("#EF101D"));
                            roundButton.setSolidColor(Color.parseColor("#80EF101D"));
                            roundButton.setStrokeColor(Color.parseColor("#80EF101D"));
                        }
                    }
                }
            }
        };
        baseQuickAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Item taps are reported through the child-click callback, and the dialog closes
                // only when that listener is present.
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick(adapter, view, position);
                    dismiss();
                }
            }
        });
        recyclerview.setAdapter(baseQuickAdapter);
    }
}
