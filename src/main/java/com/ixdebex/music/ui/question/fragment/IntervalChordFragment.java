/*
 * Presents a multi-part interval or chord question. The answer JSON is an array of parts, each a
 * list of objects with a "key"; initView builds one input staff per part in a row, plus a row of
 * reference staffs filled with the expected keys. The index field tracks which input staff is
 * selected and drawn red: keyboard input and delete go to that staff, a tap selects another
 * through onClick, and next moves the selection forward. On done, checkAnswer compares each
 * staff's tags with its part, scores by the share of matching parts and reports to the host
 * activity. After the animation, a wrong result reveals the reference row.
 */
package com.ixdebex.music.ui.question.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.model.QuestionBean;
import com.ixdebex.music.utils.PUtil;
import com.ixdebex.music.widget.IntervalChordStaffView;
import com.ixdebex.music.widget.KeyboardView;
import com.ixdebex.music.widget.PlayMusicView;
import com.ixdebex.music.widget.ToneStaffView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class IntervalChordFragment extends QuestionBaseFragment implements
        IntervalChordStaffView.OnNextListener {

    private static final String TAG = "IntervalChordFragment";
    /**
     * 题音
     * 总布局
     */
    private LinearLayout intervalchordstaff;
    /**
     * 标准答案布局
     */
    private LinearLayout answerIntervalchordstaff;

    /**
     * 当前题音
     */
    private ToneStaffView myToneStaff;
    /**
     * 音乐播放
     */
    private PlayMusicView playmusicview;
    /**
     * 键盘
     */
    private KeyboardView myKey;
    /**
     * Position in intervalChordStaffViewList of the staff that receives keyboard input; it starts
     * at 0, matching the first staff drawn red in initView.
     */
    private int index = 0;
    private QuestionBean examBean;


    /**
     * Input staffs in the same order as the parts of the answer array; checkAnswer pairs list
     * position i with answer part i.
     */
    List<IntervalChordStaffView> intervalChordStaffViewList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getMusicUrl() {
        return examBean.getMusicUrl();
    }

    /**
     * 检查答案
     */
    @Override
    protected boolean checkAnswer() {
        boolean right = true;
        int wrong=0;
        try {
            // 标准答案
            JSONArray answers = JSONArray.parseArray(examBean.getAnswer());
            // 学生答案
            for (int i = 0; i < intervalChordStaffViewList.size(); i++) {
                // An empty staff means the question is not finished: the method returns false at
                // once, without scoring or notifying the activity, even if earlier parts were
                // already compared.
                if (intervalChordStaffViewList.get(i).getTags() == null
                        || intervalChordStaffViewList.get(i).getTags().size() == 0) {
                    // 答题未完成
                    return false;
                }
                JSONArray curAnswerList = answers.getJSONArray(i);
                List<String> tags = new ArrayList<>();
                for (JSONObject curAnswer : (Iterable<JSONObject>) (Iterable) curAnswerList) {
                    tags.add(curAnswer.getString("key"));
                }
                // Tags are compared through List.toString, so both the keys and their order must
                // match.
                if (!tags.toString().equals(intervalChordStaffViewList.get(i).getTags().toString())) {
                    right = false;
                    wrong++;
                }
            }
            // 判分
            if (right) {
                examBean.setScore(examBean.getMark());
            } else {
                // The score is the mark split evenly per part, times the number of matching parts;
                // for a mark of 10 with 2 parts and 1 wrong, 10 / 2 * (2 - 1) = 5.
                examBean.setScore(examBean.getMark() / answers.size() * (answers.size() - wrong));
            }
            examBean.setRight(right);
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
        } catch (Exception e) {
            e.printStackTrace();
            examBean.setRight(false);
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
            return false;
        }
        return right;
    }

    public static IntervalChordFragment newInstance(QuestionBean examBean, int index) {
        IntervalChordFragment fragment = new IntervalChordFragment();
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
        // 题音
        intervalchordstaff = findViewById(R.id.intervalchordstaff);
        answerIntervalchordstaff = findViewById(R.id.answerintervalchordstaff);
        // With no answer text, no staffs are built and the list stays empty.
        if (!TextUtils.isEmpty(examBean.getAnswer())) {
            JSONArray answers = JSONArray.parseArray(examBean.getAnswer());
            for (int i = 0; i < answers.size(); i++) {
                final IntervalChordStaffView intervalChordStaffView = new IntervalChordStaffView(getContext());
                // Width 0 with weight 1 makes all staffs share the row equally.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                intervalChordStaffView.setLayoutParams(layoutParams);
                intervalchordstaff.addView(intervalChordStaffView);
                // A separator line, 1 px wide and 40 dp tall with a 40 dp top margin, goes between
                // staffs but not after the last one.
                if (i < answers.size() - 1) {
                    View view = new View(getContext());
                    LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(
                            1,
                            PUtil.dip2px(Objects
                                    .requireNonNull(getContext()), 40));
                    layoutParamsLine.topMargin = PUtil.dip2px(getContext(), 40);
                    view.setLayoutParams(layoutParamsLine);
                    view.setBackgroundColor(Color.BLACK);
                    intervalchordstaff.addView(view);
                }
                intervalChordStaffViewList.add(intervalChordStaffView);
                // Only the first staff starts highlighted, in line with index starting at 0.
                if (i == 0) {
                    intervalChordStaffView.setStaffColor(Color.RED);
                }
                // Staffs for the "interval_keyboard" keyboard type get setNextlen(2); the
                // reference staffs below get the same setting.
                if (examBean.getKeyboard().equals("interval_keyboard")) {
                    intervalChordStaffView.setNextlen(2);
                }
                // The fragment takes each staff's next events and taps, so next and onClick can
                // move the selection between staffs.
                intervalChordStaffView.setOnNextListener(this);
                setOnClickListener(intervalChordStaffView);
            }
            // A second pass builds the reference staffs in blue with the expected keys already
            // placed, inside the answer row that done sets visible after a wrong answer.
            for (int i = 0; i < answers.size(); i++) {
                final IntervalChordStaffView intervalChordStaffView = new IntervalChordStaffView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                intervalChordStaffView.setLayoutParams(layoutParams);
                List<String> answerTags = new LinkedList<>();
                for (JSONObject ann : (Iterable<JSONObject>) (Iterable) answers.getJSONArray(i)) {
                    answerTags.add(ann.getString("key"));
                }
                intervalChordStaffView.checkAnswer(answerTags);
                answerIntervalchordstaff.addView(intervalChordStaffView);
                if (i < answers.size() - 1) {
                    View view = new View(getContext());
                    LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(
                            1,
                            PUtil.dip2px(Objects
                                    .requireNonNull(getContext()), 40));
                    layoutParamsLine.topMargin = PUtil.dip2px(getContext(), 40);
                    view.setLayoutParams(layoutParamsLine);
                    view.setBackgroundColor(Color.BLACK);
                    answerIntervalchordstaff.addView(view);
                }
                intervalChordStaffView.setStaffColor(Color.BLUE);
                if (examBean.getKeyboard().equals("interval_keyboard")) {
                    intervalChordStaffView.setNextlen(2);
                }
            }
        }
        myToneStaff = findViewById(R.id.my_tone_staff);
        // 音乐播放控件
        playmusicview = findViewById(R.id.playmusicview);
        // 键盘
        myKey = findViewById(R.id.my_key);
        myKey.setOnclick(new KeyboardView.OnKeyInputListener() {
            @Override
            public void input(String tags) {
                // Input and delete act on the selected staff; they need at least one staff in the
                // list, otherwise get(index) throws.
                intervalChordStaffViewList.get(index).add(tags);
            }

            @Override
            public void delete() {
                intervalChordStaffViewList.get(index).remove();
            }

            @Override
            public void done() {
                boolean checkAnswer = checkAnswer();
                playAnimation(checkAnswer,new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only a wrong result reveals the reference row, once the feedback
                        // animation ends.
                        if (!checkAnswer) {
                            answerIntervalchordstaff.setVisibility(View.VISIBLE);

                        }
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
        return R.layout.fragment_question_interval_chord;
    }

    @Override
    public void onClick(View v) {
        // A tap selects a staff: the tapped one turns red and becomes index, and all others turn
        // black; a tap on a view outside the list turns every staff black and leaves index
        // unchanged.
        for (int i = 0; i < intervalChordStaffViewList.size(); i++) {
            if (v == intervalChordStaffViewList.get(i)) {
                index = i;
                intervalChordStaffViewList.get(i).setStaffColor(Color.RED);
            } else {
                intervalChordStaffViewList.get(i).setStaffColor(Color.BLACK);
            }
        }
    }

    @Override
    public void next(IntervalChordStaffView currentView) {
        // Moves the selection to the staff after the one that reported next; when the last staff
        // reports, the selection and colours stay as they are.
        for (int i = 0; i < intervalChordStaffViewList.size(); i++) {
            if (currentView == intervalChordStaffViewList.get(i)) {
                //   此view  不是最后一个
                if (intervalChordStaffViewList.size() - 1 != i) {
                    index = i + 1;
                    intervalChordStaffViewList.get(i + 1).setStaffColor(Color.RED);
                    intervalChordStaffViewList.get(i).setStaffColor(Color.BLACK);
                    return;
                }
            }
        }
    }
}
