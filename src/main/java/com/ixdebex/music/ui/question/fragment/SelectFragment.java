/*
 * Presents a multiple-choice question as a RecyclerView of options parsed from the bean's JSON
 * answer array, where each option carries an "isAnswer" flag. Taps record positions through
 * SelectAdapter.setSelectItem. Submitting through the answer button grades the selection, hands
 * the option list to the adapter's checkAnswer, and plays the result animation. initData counts
 * the correct options: in test mode, a single-answer question submits on the first tap, and a
 * question with more than one correct option shows the button. onResume fills the adapter only
 * while it has no data.
 */
package com.ixdebex.music.ui.question.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.adapter.SelectAdapter;
import com.ixdebex.music.ui.question.model.QuestionBean;

import java.util.ArrayList;
import java.util.List;

public class SelectFragment extends QuestionBaseFragment {


    private RecyclerView ryDaan;
    private Button btnAnswer;
    private SelectAdapter selectAdapter;
    private QuestionBean examBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_select;
    }


    public static SelectFragment newInstance(QuestionBean examBean, int position) {

        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putSerializable("other", examBean);
        SelectFragment selectFragment = new SelectFragment();
        selectFragment.setArguments(bundle);
        return selectFragment;
    }

    @Override
    protected String getMusicUrl() {
        return examBean.getMusicUrl();
    }

    @Override
    protected boolean checkAnswer() {
        try {
            // A null list, or one with no true entry, counts as no input and returns false without
            // marking the bean or notifying the activity.
            List<Boolean> selects = selectAdapter.getSelectList();
            List<JSONObject> javaList = JSONObject.parseArray(examBean.getAnswer(), JSONObject.class);
            if (selects == null || !selects.contains(true)) {
                return false;
            }
            List<Boolean> booleans = new ArrayList<>();
            // Correct options map to true and the others to null rather than false, so flags
            // [true,false,true] give [true,null,true]; a missing "isAnswer" unboxes null, throws,
            // and is graded wrong by the catch.
            for (int i = 0; i < javaList.size(); i++) {
                booleans.add(javaList.get(i).getBoolean("isAnswer") ? true : null);
            }
            // The expected list is passed first and the adapter's selection list second.
            boolean isRight = checkDiffrent(booleans, selects);
            examBean.setScore(isRight ? examBean.getMark() : 0);
            examBean.setRight(isRight);
            // "index" is the position stored by newInstance.
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
            return isRight;
        } catch (Exception e) {
            e.printStackTrace();
            examBean.setRight(false);
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
            return false;
        }
    }


    @Override
    protected void initView() {
        examBean = (QuestionBean) getSerializable("other");
        super.initView(examBean);
        ryDaan = findViewById(R.id.ry_daan);

        btnAnswer = findViewById(R.id.btn_answer);
        setOnClickListener(btnAnswer);
        selectAdapter = new SelectAdapter();
        ryDaan.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachActivity());
        ryDaan.setLayoutManager(layoutManager);
        ryDaan.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                selectAdapter.setSelectItem(position);
                // In test mode with exactly one correct option, a tap submits at once through the
                // button's click handler.
                if (getAttachActivity().getTest()) {
                    if (selectNum == 1) {
                        btnAnswer.callOnClick();
                    }
                }
            }
        });
    }

    /**
     * Set by initData; while it is still 0, taps never auto-submit.
     */
    private int selectNum = 0;//正确答案个数
    @Override
    public void onClick(View view) {
        if (view == btnAnswer) {
            // The button is hidden before grading, so it cannot be used to submit a second time.
            btnAnswer.setVisibility(View.GONE);
            boolean isRight = checkAnswer();
            // This parse sits outside checkAnswer's try, so a malformed answer string throws from
            // the click handler.
            List<JSONObject> javaList = JSONObject.parseArray(examBean.getAnswer(), JSONObject.class);
            selectAdapter.checkAnswer(javaList);
            playAnimation(isRight, null);
        }
    }

    @Override
    protected void initData() {
        List<JSONObject> javaList = JSONObject.parseArray(examBean.getAnswer(), JSONObject.class);
        selectNum = 0;
        for (JSONObject jsonObject : javaList) {
            // A missing "isAnswer" yields null, and unboxing it here throws; nothing catches that,
            // unlike in checkAnswer.
            if (jsonObject.getBoolean("isAnswer")) {
                selectNum++;
            }
        }
        // This is the only place the button is made visible, and only for questions with several
        // correct options in test mode.
        if (selectNum > 1 && getAttachActivity().getTest()) {
            btnAnswer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume: ");
        // Options load only while the adapter is empty, so a later resume does not replace data
        // that is already set.
        if (selectAdapter != null && (selectAdapter.getData() == null || selectAdapter.getData().size() == 0)) {
            List<JSONObject> javaList = JSONObject.parseArray(examBean.getAnswer(), JSONObject.class);
            selectAdapter.setNewInstance(javaList);
            Log.d("TAG", "onResume: 加载数据");
        }
    }


}
