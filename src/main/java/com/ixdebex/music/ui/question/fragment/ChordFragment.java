/*
 * A chord question page. The user picks a chord on a KeyboardView, and each key input grades the
 * answer at once and plays the right or wrong animation. When the answer is wrong, the names from
 * the answer JSON are shown. The question and its page index come in the fragment arguments. The
 * index is passed back to the host activity with the result through notifyAnswer.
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

import java.util.ArrayList;
import java.util.List;

public class ChordFragment extends QuestionBaseFragment {

    private KeyboardView myKey;

    private TextView tvAnswer;

    /**
     * The latest key value from the keyboard; empty means nothing has been chosen yet.
     */
    String tags = "";
    private QuestionBean examBean;

    @Override
    protected String getMusicUrl() {
        return examBean.getMusicUrl();
    }

    /**
     * Stores the result on examBean and reports it to the activity with this page's index. Any
     * exception counts as wrong and is still reported. A wrong answer scores 0.
     */
    @Override
    protected boolean checkAnswer() {
        try{
            // With no choice it returns false before touching examBean or notifying the activity.
            if(TextUtils.isEmpty(tags)){
                return false;
            }
            // The answer is a JSON array of objects with "key" and "name", and only the first
            // object's key is compared, exactly. For example, [{"key":"k1","name":"n1"}] with tags
            // "k1" is right.
            JSONArray jsonArray = JSONArray.parseArray(examBean.getAnswer());
            List<String> list = new ArrayList<>();
            for (Object object : jsonArray) {
                list.add(((JSONObject) object).getString("key"));
            }
            boolean isRight = list.get(0).equals(tags);
            examBean.setRight(isRight);
            examBean.setScore(isRight ? examBean.getMark() : 0);
            getAttachActivity().notifyAnswer(examBean,getInt("index"));
            return isRight;
        }catch (Exception e){
            e.printStackTrace();
            examBean.setRight(false);
            getAttachActivity().notifyAnswer(examBean,getInt("index"));
            return false;
        }
    }

    /**
     * Stores the page index under "index" and the question under "other"; initView and checkAnswer
     * read them back by these keys.
     */
    public static ChordFragment newInstance(QuestionBean examBean,int index) {

        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("other", examBean);
        ChordFragment fragment = new ChordFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void initView() {
       // Must be read before super.initView, which receives it.
       examBean= (QuestionBean) getSerializable("other");
        super.initView(examBean);
        playmusicview = findViewById(R.id.playmusicview);
        myKey = findViewById(R.id.my_key);
        tvContent = findViewById(R.id.tv_content);
        tvAnswer = findViewById(R.id.tv_answer);

        myKey.setOnclick(new KeyboardView.OnKeyInputListener() {
            @Override
            public void done() {

            }

            @Override
            public void input(String s) {
                // Each key replaces the earlier choice and is graded again right away, so the
                // result is reported on every input.
                tags = s;
                boolean isRight = checkAnswer();
                playAnimation(isRight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!isRight){
                            // Joins every answer object's name with a trailing space, e.g. names
                            // n1 and n2 give "n1 n2 ".
                            StringBuffer result = new StringBuffer();
                            JSONArray jsonArray = JSONArray.parseArray(examBean.getAnswer());
                            for (int i = 0; i < jsonArray.size(); i++) {
                                result.append(jsonArray.getJSONObject(i).getString("name")+" ");
                            }
                            tvAnswer.setVisibility(View.VISIBLE);
                            tvAnswer.setText("正确答案:"+result.toString());
                        }
                    }
                });
            }

            @Override
            public void delete() {

            }
        });


    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_chord;
    }
}
