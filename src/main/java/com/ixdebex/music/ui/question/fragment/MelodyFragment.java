/*
 * Builds a melody question as rows of two staff views, one per bar of the question's JSON answer,
 * plus a hidden blue grid that shows the expected keys. Tapping a staff selects it through
 * onClick, and the keyboard listener set in initView adds or removes keys on the selected staff.
 * On done, checkAnswer grades each staff against its bar, scores the bean and reports it to the
 * host activity. The result animation then plays, and a wrong answer reveals the blue grid. The
 * base class also grades on every pause.
 */
package com.ixdebex.music.ui.question.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.model.QuestionBean;
import com.ixdebex.music.utils.PUtil;
import com.ixdebex.music.widget.KeyboardView;
import com.ixdebex.music.widget.MelodyStaffView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class MelodyFragment extends QuestionBaseFragment  {

    private static final String TAG = "MelodyFragment";

    /**
     * initView reads the bean back under "other" and checkAnswer reports under "index", so these
     * keys must match.
     */
    public static MelodyFragment newInstance(QuestionBean item,int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        bundle.putSerializable("other", item);

        MelodyFragment fragment = new MelodyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private LinearLayout melodystaff,melodystaffAnswer;
    private KeyboardView myKey;

    /**
     * Only read in this class, so every staff here is built with it false.
     */
    private boolean is8Pai = false;
    /**
     * Position of the selected staff; 0 matches the first staff, which showMelodystaff colours
     * red.
     */
    private int index = 0;
    private QuestionBean examBean;
    /**
     * Filled in answer order, so staff i is graded against answer bar i; the answer views below
     * are never graded.
     */
    List<MelodyStaffView> melodyStaffViewList = new ArrayList<>();
    List<MelodyStaffView> answerMelodyStaffViewList = new ArrayList<>();

    @Override
    public void showDialog() {
        super.showDialog();
        Log.d(TAG,"showDialog: ");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_melody;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected String getMusicUrl() {
        return examBean.getMusicUrl();
    }

    /**
     * The "key" strings of each answer bar are compared, by printed form, with the tags on the
     * staff at the same position, so order counts. Any empty staff returns false at once, with no
     * score set and nothing reported. Otherwise the mark is scaled by the share of right bars: 4
     * bars with 1 wrong give mark/4*3. An exception marks the bean wrong and reports it, but
     * leaves the score unchanged. With no staves the loop does nothing and the answer counts as
     * right.
     */
    @Override
    protected boolean checkAnswer() {
        try {
            JSONArray answer = JSONArray.parseArray(examBean.getAnswer());
            boolean right = true;
            int count = 0;
            for (int i = 0;i<melodyStaffViewList.size();i++){
                if (melodyStaffViewList.get(i).getTags() == null
                || melodyStaffViewList.get(i).getTags().size() == 0){
                    return false;
                }else {
                    JSONArray accept = answer.getJSONArray(i);
                    List<String> temp = new ArrayList<>();
                    for (JSONObject k:(Iterable<JSONObject>) (Iterable) accept){
                        temp.add(k.getString("key"));
                    }
                    if (!temp.toString().equals(melodyStaffViewList.get(i).getTags().toString())){
                        count++;
                        right = false;
                    }
                }
            }
            examBean.setRight(right);
            if (right){
                examBean.setScore(examBean.getMark());
            }else {
                examBean.setScore(examBean.getMark()/answer.size()*(answer.size()-count));
            }
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
            return  right;
        }catch (Exception e){
            e.printStackTrace();
            examBean.setRight(false);
            getAttachActivity().notifyAnswer(examBean, getInt("index"));
        }
        return  false;
    }

    /**
     * A 120dp row is started at each even index and added to melodystaff after its second staff,
     * or after a lone last staff; 3 bars give rows of 2 and 1. Each left-hand staff is followed by
     * a 1px black divider, 40dp tall and 40dp from the top.
     */
    private void showMelodystaff() {
        if (!TextUtils.isEmpty(examBean.getAnswer())) {
            JSONArray answers = JSONArray.parseArray(examBean.getAnswer());
            LinearLayout line = null;
            for (int i = 0; i < answers.size(); i++) {
                if(i % 2 == 0 || (answers.size() % 2 == 1 && i == (answers.size() - 1))){
                    line = new LinearLayout(getContext());
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PUtil.dip2px(getContext(),120), 1f));
                }
                MelodyStaffView view = new MelodyStaffView(getContext());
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
                melodyStaffViewList.add(view);

                // Staff 0 starts red to match index = 0; right-hand staves drop the clef.
                if (i == 0) {
                    view.setStaffColor(Color.RED);
                }
                if (i % 2 == 1){
                    view.setHasClef(false);
                }
                // Taps on this staff are handled in onClick, which finds it in
                // melodyStaffViewList.
                setOnClickListener(view);
                if(((i+1) % 2 == 0) || (answers.size() % 2 == 1 && i == (answers.size() - 1))){
                    melodystaff.addView(line);
                }
            }
        }
    }

    /**
     * Builds the same grid, but each staff is blue, has no click handling, and is given its bar's
     * expected keys through checkAnswer so it shows the correct answer. The container ends hidden
     * even with no answer, and only done() shows it.
     */
    private void showMelodystaffAnswer(){
        if (!TextUtils.isEmpty(examBean.getAnswer())) {
            JSONArray answers = JSONArray.parseArray(examBean.getAnswer());
            LinearLayout line = null;
            for (int i = 0; i < answers.size(); i++) {
                if(i % 2 == 0){
                    line = new LinearLayout(getContext());
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PUtil.dip2px(getContext(),120), 1f));
                }
                MelodyStaffView view = new MelodyStaffView(getContext());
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

                answerMelodyStaffViewList.add(view);

                if (i % 2 == 1){
                    view.setHasClef(false);
                }
                if(((i+1) % 2 == 0) || (answers.size() % 2 == 1 && i == (answers.size() - 1))){
                    melodystaffAnswer.addView(line);
                }
            }
        }
        melodystaffAnswer.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    /**
     * Order matters: the bean must be read before super.initView uses it, and the staves must
     * exist before keyboard input reaches melodyStaffViewList.get(index).
     */
    @Override
    protected void initView() {
        examBean = (QuestionBean) getSerializable("other");
        super.initView(examBean);
        melodystaff = findViewById(R.id.melodystaff);
        melodystaffAnswer = findViewById(R.id.melodystaff_answer);
        lottieAnswer = findViewById(R.id.lottie_answer);
        myKey = findViewById(R.id.my_key);
        showMelodystaff();
        showMelodystaffAnswer();
        myKey.setOnclick(new KeyboardView.OnKeyInputListener() {
            @Override
            public void input(String tag) {
                // With no staves, get(0) throws IndexOutOfBoundsException.
                melodyStaffViewList.get(index).add(tag);
            }

            @Override
            public void delete() {
                melodyStaffViewList.get(index).remove();
            }

            @Override
            public void done() {
                // playAnimation is called without its test flag, so for a wrong answer this
                // listener runs at once and the grid shows without waiting for the animation. If
                // getTest() is false, nothing plays and the grid stays hidden.
                boolean right = checkAnswer();
                playAnimation(right,new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!right) {
                            melodystaffAnswer.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });

    }

    /**
     * Turns the tapped staff red and selects it, and turns the rest black. A click from a view
     * outside the list blackens all staves but keeps index.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0;i<melodyStaffViewList.size();i++){
            if (v == melodyStaffViewList.get(i)){
                index = i;
                melodyStaffViewList.get(i).setStaffColor(Color.RED);
            }else {
                melodyStaffViewList.get(i).setStaffColor(Color.BLACK);
            }
        }
    }
}
