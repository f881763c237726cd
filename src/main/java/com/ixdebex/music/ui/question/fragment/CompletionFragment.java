/*
 * A fill-in-the-blank question page. initData parses the answer JSON into one string per blank and
 * gives the list to CompletionAdapter, which shows an input row for each blank. When the host
 * activity's getTest() returns true, an answer button is shown. Tapping it hides the button,
 * grades through the adapter, reports to the activity with the page index and plays the animation.
 * On a wrong answer it also renders the correct answers as HTML into tvAnswer.
 */
package com.ixdebex.music.ui.question.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.adapter.CompletionAdapter;
import com.ixdebex.music.ui.question.model.QuestionBean;
import com.ixdebex.music.widget.htmltext.HtmlImageLoader;
import com.ixdebex.music.widget.htmltext.HtmlText;

import java.util.List;

public class CompletionFragment extends QuestionBaseFragment {
    private RecyclerView recyclerview;

    CompletionAdapter baseQuickAdapter;
    private Button btnAnswer;
    private QuestionBean examBean;
    private TextView tvAnswer;

    public static CompletionFragment newInstance(QuestionBean examBean,int index) {

        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("other", examBean);
        CompletionFragment fragment = new CompletionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getMusicUrl() {
        return examBean.getMusicUrl();
    }

    /**
     * Any exception, including one from the adapter, counts as wrong and is still reported with
     * this page's index. A wrong answer scores 0.
     */
    @Override
    protected boolean checkAnswer() {
        try {
            // Matching rules, such as trimming and "|" alternatives, live in the adapter.
            boolean right = baseQuickAdapter.checkAnswer();
            examBean.setRight(right);
            examBean.setScore(right ? examBean.getMark() : 0);
            getAttachActivity().notifyAnswer(examBean,getInt("index"));
            return right;
        }catch (Exception e){
            e.printStackTrace();
            examBean.setRight(false);
            getAttachActivity().notifyAnswer(examBean,getInt("index"));
            return false;
        }
    }

    @Override
    protected void initView() {
        // Read before super.initView, which receives it.
        examBean= (QuestionBean) getSerializable("other");
        super.initView(examBean);

        recyclerview = findViewById(R.id.recyclerview);
        btnAnswer = findViewById(R.id.btn_answer);
        tvAnswer = findViewById(R.id.tv_answer);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        baseQuickAdapter = new CompletionAdapter();
        recyclerview.setAdapter(baseQuickAdapter);
        // The button is wired and shown only when getTest() is true; otherwise nothing in this
        // class calls checkAnswer.
        if(getAttachActivity().getTest()){
            setOnClickListener(btnAnswer);
            btnAnswer.setVisibility(View.VISIBLE);
        }
        if (getArguments() != null) {
            examBean = (QuestionBean) getArguments().getSerializable("other");
        }
    }

    @Override
    public void onClick(View view) {
        if(view == btnAnswer){
            // Hidden at once so the page can be submitted a single time.
            btnAnswer.setVisibility(View.GONE);
            boolean isRight = checkAnswer();
            // No listener is passed, so nothing runs when the animation ends.
            playAnimation(isRight, null);
            if(!isRight){
                List<String> rightAnswers = JSONObject.parseArray(examBean.getAnswer(), String.class);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("<p style = 'color:#0090ff'>正确答案:</p>");
                for (int i = 0; i <rightAnswers.size(); i++) {
                    // Lines are numbered from 1 and alternatives are spelled out: "C|Do" becomes
                    // "C 或 Do", and each line ends with <br>.
                    stringBuffer.append((i+1)+"："+ rightAnswers.get(i).replace("|"," 或 "));
                    stringBuffer.append("<br>");
                }
                HtmlText.from(stringBuffer.toString()).setImageLoader(new HtmlImageLoader() {
                    @Override
                    public void loadImage(String url, Callback callback) {
                        Glide.with(getActivity()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                callback.onLoadComplete(resource);
                            }
                        });
                    }

                    @Override
                    public Drawable getDefaultDrawable() {
                        return null;
                    }

                    @Override
                    public Drawable getErrorDrawable() {
                        return null;
                    }

                    @Override
                    public int getMaxWidth() {
                        // Images are limited to the inner width of tvContent, the question text,
                        // and not of tvAnswer.
                        return tvContent.getWidth()-tvContent.getPaddingLeft()-tvContent.getPaddingRight();
                    }

                    @Override
                    public boolean fitWidth() {
                        return false;
                    }
                }).into(tvAnswer);
            }

        }
    }

    @Override
    protected void initData() {
        // The answer must be a JSON array of strings, one per blank, with alternatives separated
        // by "|". The same list later drives both grading and the correct-answer display.
        List<String> list = JSONArray.parseArray(examBean.getAnswer(), String.class);
        baseQuickAdapter.setNewInstance(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_completion;
    }
}
