/*
 * Presents a note-entry question: key presses append tags to the learner's ToneStaffView, delete
 * removes the latest one, and done grades the tags against the "key" fields of the bean's JSON
 * answer array. The reference staff is not filled during setup; it is built and revealed in the
 * animation-end callback passed to playAnimation. Every onResume hides the animation view and the
 * reference staff again, so an earlier reveal does not survive a return to the page. The bean and
 * its position come from the "other" and "index" arguments that newInstance writes.
 */
package com.ixdebex.music.ui.question.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.model.QuestionBean;
import com.ixdebex.music.widget.KeyboardView;
import com.ixdebex.music.widget.PlayMusicView;
import com.ixdebex.music.widget.ToneStaffView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ToneFragment extends QuestionBaseFragment {
    private ToneStaffView myToneStaff;
    private ToneStaffView myToneStaffAnswer;
    private PlayMusicView playmusicview;
    private KeyboardView myKey;
    private String type;//共用键盘or拆分键盘
    private LottieAnimationView lottieAnswer;
    private QuestionBean examBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_tone;
    }


    @Override
    protected String getMusicUrl() {
        return examBean.getMusicUrl();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both views are looked up in initView, so this relies on initView having run before
        // onResume.
        lottieAnswer.setVisibility(View.GONE);
        myToneStaffAnswer.setVisibility(View.GONE);
    }


    /**
     * Empty input returns false without notifying. Exceptions mark the bean wrong and still
     * notify. A wrong answer scores 0.
     */
    @Override
    protected boolean checkAnswer() {
        try {
            LinkedList<String> list = myToneStaff.getTags();
            if (list.size() == 0) {
                return false;
            }
            JSONArray jsonArray = JSONArray.parseArray(examBean.getAnswer());
            List<String> answerList = new ArrayList<>();
            // Each object contributes its "key" string in array order; a non-object element throws
            // ClassCastException, and the catch grades it as wrong.
            for (JSONObject object : (List<JSONObject>) (List) jsonArray) {
                answerList.add(object.getString("key"));
            }
            // The learner's tags are passed first and the expected keys second.
            boolean isRight = checkDiffrent(list, answerList);
            examBean.setRight(isRight);
            // There is no partial credit: the score is the bean's full mark or zero.
            examBean.setScore(isRight ? examBean.getMark() : 0);
            // "index" is the position that newInstance stored in the arguments.
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
            return isRight;
        } catch (Exception e) {
            e.printStackTrace();
            examBean.setRight(false);
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
            return false;
        }

    }

    /**
     * Packs the position under "index" and the bean under "other", the keys that initView and
     * checkAnswer read.
     */
    public static ToneFragment newInstance(QuestionBean examBean, int position) {

        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putSerializable("other", examBean);

        ToneFragment fragment = new ToneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // The bean has to be read before super.initView, which receives it.
        examBean = (QuestionBean) getSerializable("other");
        super.initView(examBean);
        type = examBean.getKeyboard();
        lottieAnswer = findViewById(R.id.lottie_answer);
        myToneStaffAnswer = findViewById(R.id.my_tone_staff_answer);
        myToneStaff = findViewById(R.id.my_tone_staff);
        playmusicview = findViewById(R.id.playmusicview);

        myKey = findViewById(R.id.my_key);
        myKey.setOnclick(new KeyboardView.OnKeyInputListener() {
            @Override
            public void input(String keyTag) {
                myToneStaff.add(keyTag);
            }

            @Override
            public void delete() {
                myToneStaff.remove();
            }

            @Override
            public void done() {//提交按钮
                // An empty staff makes checkAnswer return false, so an empty submission also takes
                // the wrong-answer path and reveals the reference.
                boolean isRight = checkAnswer();
                // playAnimation calls back for a wrong answer only, which then shows the reference
                // answer. Parse errors here are not caught.
                playAnimation(isRight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The list is rebuilt from the answer string on each callback, so repeated
                        // wrong submissions do not keep stale entries.
                        LinkedList<String> answerList = new LinkedList<>();
                        JSONArray jsonArray = JSONArray.parseArray(examBean.getAnswer());
                        for (JSONObject object : (List<JSONObject>) (List) jsonArray) {
                            answerList.add(object.getString("key"));
                        }
                        myToneStaffAnswer.setVisibility(View.VISIBLE);
                        // This is the view's own checkAnswer, given the expected keys, and is
                        // separate from the fragment's grading method.
                        myToneStaffAnswer.checkAnswer(answerList);
                    }
                });
            }
        });
    }


    @Override
    protected void initData() {

    }



}
