/*
 * Presents a single interval-calculation question. The staff view starts with the given notes from
 * the question's extra JSON, keyboard keys add or remove notes on it, and pressing done grades the
 * whole staff. checkAnswer builds the expected key list as the extra keys followed by the answer
 * keys and compares it with the staff's tags, so initData must have set the same pre-tags for the
 * comparison to line up. The result goes to the host activity through notifyAnswer. After the
 * feedback animation, a wrong answer reveals a second staff drawn with the expected keys.
 */
package com.ixdebex.music.ui.question.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.model.QuestionBean;
import com.ixdebex.music.widget.IntervalChordStaffView;
import com.ixdebex.music.widget.KeyboardView;
import com.ixdebex.music.widget.ToneStaffView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IntervalCalculateFragment extends QuestionBaseFragment {


    private IntervalChordStaffView intervalchordstaffview1;
    private IntervalChordStaffView answerIntervalchordstaffview;
    /**
     * 当前题音
     */
    private ToneStaffView myToneStaff;
    /**
     * 键盘
     */
    private KeyboardView myKey;
    private int index=0;
    /**
     * Question data read from the "other" argument in initView; the other methods all read it, so
     * it must be set before initData or checkAnswer run.
     */
    private QuestionBean examBean;

    @Override
    protected String getMusicUrl() {
        return examBean.getMusicUrl();
    }

    /**
     * 检查答案
     */
    @Override
    protected boolean checkAnswer() {
        // right and wrong change together: both flip only when the key lists differ.
        boolean right = true;
        boolean wrong=false;
        try {
            // 正确答案
            JSONArray answers = JSONArray.parseArray(examBean.getAnswer());
            List<String> tags = new ArrayList<>();
            // A null or empty staff counts as unanswered: the method returns false without scoring
            // or notifying the activity.
            if (intervalchordstaffview1.getTags() != null && intervalchordstaffview1.getTags().size() != 0) {
                JSONArray preTags = JSONArray.parseArray(examBean.getExtra());
                for (int i = 0; i < preTags.size(); i++) {
                    JSONObject curAnswer = preTags.getJSONObject(i);
                    tags.add(curAnswer.getString("key"));
                }
                // Order matters because the lists are compared through List.toString: for extra
                // keys [C4] and answer keys [E4], the staff must report exactly [C4, E4].
                for (JSONObject curAnswer : (Iterable<JSONObject>) (Iterable) answers) {
                    tags.add(curAnswer.getString("key"));
                }
                if (!tags.toString().equals(intervalchordstaffview1.getTags().toString())) {
                    right = false;
                    wrong=true;
                }

            } else {
                return false;
            }

            // 判分
            if (right) {
                examBean.setScore(examBean.getMark());
            } else {
                // This branch runs only when wrong is true, so wrongSize is 0 and the score
                // becomes 0; for example, 4 answer keys give 4 * 0 = 0.
                int wrongSize=answers.size()*(wrong?0:1);
                examBean.setScore(examBean.getMark() / answers.size() * wrongSize);
            }
            examBean.setRight(right);
            // Reports the graded bean together with the position passed to newInstance.
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
        } catch (Exception e) {
            e.printStackTrace();
            examBean.setRight(false);
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
            return false;
        }
        return right;
    }

    /**
     * Stores the position and bean in the arguments bundle so they come back after fragment
     * recreation; initView and checkAnswer read them under the keys "index" and "other".
     */
    public static IntervalCalculateFragment newInstance(QuestionBean examBean, int index) {
        IntervalCalculateFragment fragment = new IntervalCalculateFragment();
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
        // 上个题的音
        intervalchordstaffview1 = findViewById(R.id.intervalchordstaffview1);
        answerIntervalchordstaffview = findViewById(R.id.answerIntervalchordstaffview);
        myToneStaff = findViewById(R.id.my_tone_staff);
        // 音乐播放控件
        playmusicview = findViewById(R.id.playmusicview);
        // 键盘
        myKey = findViewById(R.id.my_key);
        // Keyboard keys edit only the question staff; done grades it.
        myKey.setOnclick(new KeyboardView.OnKeyInputListener() {
            @Override
            public void input(String tags) {
                intervalchordstaffview1.add(tags);
            }
            @Override
            public void delete() {
                intervalchordstaffview1.remove();
            }
            @Override
            public void done() {
                boolean  checkAnswer = checkAnswer();

                // The grading result decides which animation plays; the correct answer is shown
                // only after that animation ends.
                playAnimation(checkAnswer, new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!checkAnswer) {
                            // Builds the answer-only key list, without the extra keys, for the
                            // reveal staff.
                            JSONArray answers = JSONArray.parseArray(examBean.getAnswer());
                            List<String> answerTags = new LinkedList<>();
                            for (JSONObject ann : (Iterable<JSONObject>) (Iterable) answers) {
                                answerTags.add(ann.getString("key"));
                            }
                            answerIntervalchordstaffview.checkAnswer(answerTags);
                            answerIntervalchordstaffview.setVisibility(View.VISIBLE);

                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {

        // Same extra-key extraction as in checkAnswer; the two must stay in step, or a correct
        // answer will not match.
        JSONArray preTags = JSONArray.parseArray(examBean.getExtra());
        List<String> preAnswerTags = new LinkedList<>();
        for (int i = 0; i < preTags.size(); i++) {
            JSONObject curAnswer = preTags.getJSONObject(i);
            preAnswerTags.add(curAnswer.getString("key"));
        }
        intervalchordstaffview1.setPreTags(preAnswerTags);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_interval_calculate;
    }

    @Override
    public void onClick(View v) {

    }
}
