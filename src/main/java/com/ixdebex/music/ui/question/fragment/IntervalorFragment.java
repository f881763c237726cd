/*
 * Presents a single-choice interval question where one keyboard key is the whole answer. input
 * stores the key in the tags field and grades at once, while done grades again without showing
 * anything. checkAnswer compares the stored key with the first "key" of the answer array, sets the
 * full mark or zero, and reports to the host activity. After a wrong input, the animation-end
 * handler lists every answer "name" in tvAnswer.
 */
package com.ixdebex.music.ui.question.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.model.QuestionBean;
import com.ixdebex.music.widget.KeyboardView;
import com.ixdebex.music.widget.PlayMusicView;

import java.util.ArrayList;
import java.util.List;

public class IntervalorFragment extends QuestionBaseFragment {

    /**
     * 音乐播放
     */
    private PlayMusicView playmusicview;
    /**
     * 键盘
     */
    private KeyboardView myKey;
    /**
     * Keyboard type copied from the question in initView.
     */
    private String type;
    private TextView tvAnswer;
    // 答案
    String tags = "";
    private QuestionBean examBean;

    public static IntervalorFragment newInstance(QuestionBean examBean, int index) {
        IntervalorFragment fragment = new IntervalorFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("other", examBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        examBean = (QuestionBean) getSerializable("other");
        super.initView(examBean);
        type=examBean.getKeyboard();
        // 音乐播放控件
        playmusicview = findViewById(R.id.playmusicview);
        // 键盘
        myKey = findViewById(R.id.my_key);
        tvAnswer = findViewById(R.id.tv_answer);
        myKey.setOnclick(new KeyboardView.OnKeyInputListener() {
            @Override
            public void input(String curTags) {
                // The chosen key replaces any earlier one; the answer here is a single key.
                tags = curTags;
                boolean checkAnswer = checkAnswer();
                playAnimation(checkAnswer(),new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!checkAnswer) {
                            // Names are joined with a trailing space after each; for example, two
                            // answers named A and B give "A B " after the label.
                            StringBuffer answerStr = new StringBuffer();
                            JSONArray answers = JSONArray.parseArray(examBean.getAnswer());
                            for (int i = 0; i < answers.size(); i++) {
                                JSONObject answer = answers.getJSONObject(i);
                                answerStr.append(answer.getString("name")+" ");
                            }

                            tvAnswer.setVisibility(View.VISIBLE);
                            tvAnswer.setText("正确答案:"+answerStr.toString());
                        }

                    }
                });
            }

            @Override
            public void delete() {

            }

            @Override
            public void done() {
                boolean checkAnswer = checkAnswer();
                playAnimation(checkAnswer(),new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });


            }

        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_intervalor;
    }

    @Override
    protected String getMusicUrl() {
        return examBean.getMusicUrl();
    }

    @Override
    protected boolean checkAnswer() {
        try {
            // No key chosen yet counts as wrong, and the method returns before anything is
            // reported.
            if (TextUtils.isEmpty(tags)) {
                // 答案为空 认为答案错误
                return false;
            }
            // 题目的答案
            JSONArray answers = JSONArray.parseArray(examBean.getAnswer());

            // This local list shadows the field; this.tags below is the student's key.
            List<String> tags = new ArrayList<>();
            for (JSONObject curAnswer : (Iterable<JSONObject>) (Iterable) answers) {
                tags.add(curAnswer.getString("key"));

            }
            // 对比学生答案和题目正确答案
            boolean right = tags.get(0).equals(this.tags);
            examBean.setRight(right);
            // All or nothing: the score is the full mark or 0.
            examBean.setScore(right ? examBean.getMark() : 0);
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
            return right;
        } catch (Exception e) {
            e.printStackTrace();
            examBean.setRight(false);
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
            return false;
        }
    }
}
