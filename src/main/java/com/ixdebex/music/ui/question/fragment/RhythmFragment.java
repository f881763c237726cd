/*
 * Builds a rhythm question as rows of two staff views, one per bar of the question's JSON answer,
 * plus a hidden blue grid showing the expected keys. If any expected key is "67" or "68", the
 * keyboard and every staff switch to the is8Pai setting before the staves are built. Tapping
 * selects a staff in onClick, and keyboard input edits it. On done, checkAnswer grades and reports
 * to the host activity, then the result animation plays and a wrong answer reveals the blue grid.
 * The base class also grades on each pause.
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
import com.ixdebex.music.widget.KeyboardView;
import com.ixdebex.music.widget.RhythmStaffView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class RhythmFragment extends QuestionBaseFragment  {

    private static final String TAG = "RhythmFragment";

    /**
     * initView reads "other" back and checkAnswer reports under "index", so these keys must match.
     */
    public static RhythmFragment newInstance(QuestionBean item,int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        bundle.putSerializable("other", item);

        RhythmFragment fragment = new RhythmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private LinearLayout rhythmstaff,rhythmstaffAnswer;
    private KeyboardView myKey;

    /**
     * Set only by showKeyboard8Pai, which must run before the staves are built for them to get it.
     */
    private boolean is8Pai = false;
    /**
     * Selected staff position; 0 matches the first staff, which starts red.
     */
    private int index = 0;
    private QuestionBean examBean;
    ArrayList<RhythmStaffView> rhythmStaffViewList = new ArrayList<>();
    ArrayList<RhythmStaffView> answerRhythmStaffViewList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_rhythm;
    }


    protected String getMusicUrl() {
        return examBean.getMusicUrl();
    }

    /**
     * Compares the "key" strings of answer bar i with the tags on staff i by printed form, so
     * order counts. An empty staff returns false at once, with nothing scored or reported.
     * Otherwise the score is the mark times the share of right bars: 2 bars with 1 wrong give
     * mark/2*1. An exception marks the bean wrong and reports it without touching the score.
     */
    @Override
    protected boolean checkAnswer() {
        try {
            JSONArray answer = JSONArray.parseArray(examBean.getAnswer());
            boolean right = true;
            int count = 0;
            for (int i = 0;i<rhythmStaffViewList.size();i++){
                if (rhythmStaffViewList.get(i).getTags() == null
                        || rhythmStaffViewList.get(i).getTags().size() == 0){
                    return false;
                }else {
                    JSONArray accept = answer.getJSONArray(i);
                    List<String> temp = new ArrayList<>();
                    for (JSONObject k:(Iterable<JSONObject>) (Iterable) accept){
                        temp.add(k.getString("key"));
                    }
                    if (!temp.toString().equals(rhythmStaffViewList.get(i).getTags().toString())){
                        count++;
                        right = false;
                    }
                }
            }
            if (right){
                examBean.setScore(examBean.getMark());
            }else {
                examBean.setScore(examBean.getMark()/answer.size()*(answer.size()-count));
            }
            examBean.setRight(right);
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
            return  right;
        }catch (Exception e){
            e.printStackTrace();
            examBean.setRight(false);
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
        }
        return  false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts a 120dp row at each even index and adds it to rhythmstaff after the second staff or
     * after a lone last one; 3 bars give rows of 2 and 1. Each left-hand staff is followed by a
     * 1px black divider.
     */
    private void showRhythmStaff() {
        if (!TextUtils.isEmpty(examBean.getAnswer())) {
            JSONArray answers = JSONArray.parseArray(examBean.getAnswer());
            LinearLayout line = null;
            for (int i = 0; i < answers.size(); i++) {
                if(i % 2 == 0){
                    line = new LinearLayout(getContext());
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PUtil.dip2px(getContext(),120), 1f));
                }
                RhythmStaffView view = new RhythmStaffView(getContext());
                view.setIs8Pai(is8Pai);
                view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1f));
                line.addView(view);
                if (i % 2 == 0){
                    View vline = new View(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1,PUtil.dip2px(Objects.requireNonNull(getContext()),40));
                    params.topMargin = PUtil.dip2px(getContext(),40);
                    vline.setLayoutParams(params);
                    vline.setBackgroundColor(Color.BLACK);
                    line.addView(vline);
                }
                rhythmStaffViewList.add(view);

                // Staff 0 starts red to match index = 0; right-hand staves drop the clef.
                if (i == 0) {
                    view.setStaffColor(Color.RED);
                }
                if (i % 2 == 1){
                    view.setHasClef(false);
                }
                // Taps on this staff reach onClick, which finds it in rhythmStaffViewList.
                setOnClickListener(view);
                if(((i+1) % 2 == 0) || (answers.size() % 2 == 1 && i == (answers.size() - 1))){
                    rhythmstaff.addView(line);
                }
            }
        }
    }

    /**
     * Builds the same grid in blue, without click handling. Each staff gets its bar's expected
     * keys through checkAnswer, so it shows the correct answer. The container ends hidden, and
     * only done() shows it after a wrong answer.
     */
    private void showRhythmStaffAnswer(){
        if (!TextUtils.isEmpty(examBean.getAnswer())) {
            JSONArray answers = JSONArray.parseArray(examBean.getAnswer());
            LinearLayout line = null;
            for (int i = 0; i < answers.size(); i++) {
                if(i % 2 == 0){
                    line = new LinearLayout(getContext());
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PUtil.dip2px(getContext(),120), 1f));
                }
                RhythmStaffView view = new RhythmStaffView(getContext());
                view.setIs8Pai(is8Pai);
                view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1f));
                view.setStaffColor(Color.BLUE);
                line.addView(view);
                //show ans
                LinkedList<String> ansTemp = new LinkedList<>();
                JSONArray ansItems = answers.getJSONArray(i);
                for (JSONObject groups : (Iterable<JSONObject>) (Iterable) ansItems) {
                    ansTemp.add(groups.getString("key"));
                }
                view.checkAnswer(ansTemp);
                if (i % 2 == 0){
                    View vline = new View(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1,PUtil.dip2px(Objects.requireNonNull(getContext()),40));
                    params.topMargin = PUtil.dip2px(getContext(),40);
                    vline.setLayoutParams(params);
                    vline.setBackgroundColor(Color.BLACK);
                    line.addView(vline);
                }

                answerRhythmStaffViewList.add(view);

                if (i % 2 == 1){
                    view.setHasClef(false);
                }
                if(((i+1) % 2 == 0) || (answers.size() % 2 == 1 && i == (answers.size() - 1))){
                    rhythmstaffAnswer.addView(line);
                }
            }
        }
        rhythmstaffAnswer.setVisibility(View.GONE);
    }

    /**
     * A single "67" or "68" in any bar sets is8Pai and switches the keyboard with set8Pai; an
     * empty answer leaves it false. The break ends only the inner loop, so later bars are still
     * scanned, which changes nothing once the flag is set.
     */
    private void showKeyboard8Pai(){
        if (!TextUtils.isEmpty(examBean.getAnswer())) {
            JSONArray answers = JSONArray.parseArray(examBean.getAnswer());
            for (int i = 0; i < answers.size(); i++) {
                JSONArray ansItems = answers.getJSONArray(i);
                for (JSONObject groups : (Iterable<JSONObject>) (Iterable) ansItems) {
                   if("67".equals(groups.getString("key")) ||
                            "68".equals(groups.getString("key")) ){
                       is8Pai = true;
                       break;
                   }
                }
            }
        }

        if (is8Pai){
            myKey.set8Pai();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Order matters: showKeyboard8Pai must run before both staff builders so every staff gets the
     * final is8Pai. The staves must exist before keyboard input uses
     * rhythmStaffViewList.get(index).
     */
    @Override
    protected void initView() {
        examBean = (QuestionBean) getSerializable("other");
        super.initView(examBean);
        rhythmstaff = findViewById(R.id.rhythmstaff);
        rhythmstaffAnswer = findViewById(R.id.rhythmstaff_answer);
        lottieAnswer = findViewById(R.id.lottie_answer);
        myKey = findViewById(R.id.my_key);
        showKeyboard8Pai();
        showRhythmStaff();
        showRhythmStaffAnswer();
        myKey.setOnclick(new KeyboardView.OnKeyInputListener() {
            @Override
            public void input(String tag) {
                // With no staves, get(0) throws IndexOutOfBoundsException.
                rhythmStaffViewList.get(index).add(tag);
            }

            @Override
            public void delete() {
                rhythmStaffViewList.get(index).remove();
            }

            @Override
            public void done() {
                // Without the test flag, playAnimation runs this listener at once for a wrong
                // answer, so the grid appears without waiting for the animation. If getTest() is
                // false, nothing plays and the grid stays hidden.
                boolean right = checkAnswer();
                playAnimation(right, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!right) {
                            rhythmstaffAnswer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

    }

    /**
     * Turns the tapped staff red and selects it, and turns the rest black. A click from any other
     * view blackens all staves but keeps index, so input still goes to the earlier staff.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0;i< rhythmStaffViewList.size();i++){
            if (v == rhythmStaffViewList.get(i)){
                index = i;
                rhythmStaffViewList.get(i).setStaffColor(Color.RED);
            }else {
                rhythmStaffViewList.get(i).setStaffColor(Color.BLACK);
            }
        }
    }
}
