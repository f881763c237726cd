/*
 * Presents a scale question: keyboard presses append tags to the learner's staff, delete removes
 * the latest one, and done grades the tags against the "key" fields of the bean's JSON answer
 * array. The bean and its position arrive through the argument bundle that newInstance writes
 * under "other" and "index", and initView and grading read those same keys back. The reference
 * staff is filled with the expected keys during setup but is made visible only after a wrong
 * submission. Grading writes right and score onto the bean and reports it to the attached activity
 * along with the position.
 */
package com.ixdebex.music.ui.question.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.model.QuestionBean;
import com.ixdebex.music.widget.KeyboardView;
import com.ixdebex.music.widget.PlayMusicView;
import com.ixdebex.music.widget.ScaleStaffView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScaleFragment extends QuestionBaseFragment {

    private ScaleStaffView myToneStaff;
    private ScaleStaffView answerToneStaff;
    private PlayMusicView playmusicview;
    private KeyboardView myKey;
    private String type;//共用键盘or拆分键盘
    private QuestionBean examBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_scale;
    }


    @Override
    protected String getMusicUrl() {
        // examBean is assigned in initView, so this must not be called before initView has run.
        return examBean.getMusicUrl();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Empty input returns false without marking the bean or notifying the activity. Any exception
     * marks the bean wrong and still notifies. A wrong answer scores 0.
     */
    @Override
    protected boolean checkAnswer() {
        try {
            LinkedList<String> list = myToneStaff.getTags();
            if (list.size() == 0) {
                return false;
            }
            // The answer is a JSON array of objects, and only each object's "key" string is kept,
            // in array order; for example, [{"key":"a"},{"key":"b"}] gives [a, b].
            JSONArray jsonArray = JSONArray.parseArray(examBean.getAnswer());
            List<String> answerList = new ArrayList<>();
            // The raw cast lets fastjson's element list be iterated as JSONObject; a non-object
            // element throws ClassCastException, which the catch below turns into a wrong answer.
            for (JSONObject object : (List<JSONObject>) (List) jsonArray) {
                answerList.add(object.getString("key"));
            }
            // The learner's tags are passed first and the expected keys second.
            boolean isRight = checkDiffrent(list, answerList);
            examBean.setRight(isRight);
            // There is no partial credit: the score is either the bean's full mark or zero.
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
     * Packs the position under "index" and the bean under "other"; initView and checkAnswer read
     * these exact keys.
     */
    public static ScaleFragment newInstance(QuestionBean examBean, int position) {

        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putSerializable("other", examBean);
        ScaleFragment fragment = new ScaleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // The bean has to be read before super.initView, which receives it.
        examBean = (QuestionBean) getSerializable("other");
        super.initView(examBean);
        type = examBean.getKeyboard();
        myToneStaff = findViewById(R.id.my_tone_staff);
        answerToneStaff = findViewById(R.id.my_tone_staff_answer);
        playmusicview = findViewById(R.id.playmusicview);
        myKey = findViewById(R.id.my_key);
        // This parse runs outside any try, so a malformed answer string makes view setup throw
        // instead of being graded wrong.
        JSONArray jsonArray = JSONArray.parseArray(examBean.getAnswer());
        LinkedList<String> answerList = new LinkedList<>();
        for (JSONObject object : (List<JSONObject>) (List) jsonArray) {
            answerList.add(object.getString("key"));
        }

        // The reference staff is prepared up front and stays hidden until a wrong submission.
        answerToneStaff.checkAnswer(answerList);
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
                // For empty input, checkAnswer also returns false, so submitting with nothing
                // entered plays the wrong animation and reveals the answer.
                boolean isRight = checkAnswer();
                playAnimation(isRight, null);
                if (!isRight)
                    answerToneStaff.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected void initData() {

    }
}
