/*
 * An enharmonic question page where the user builds an answer from keyboard keys. Each digit-only
 * key code is appended to tagList as a one-entry map from the code to its display symbol from
 * keyMap, and tvSelect shows the running picks. delete removes the last pick, and done grades.
 * Grading passes the picked codes and the "key" of at most the first two answer objects to
 * checkDiffrent. The result is stored on examBean and reported to the host with the page index,
 * followed by the animation and, when wrong, the answer names.
 */
package com.ixdebex.music.ui.question.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.model.QuestionBean;
import com.ixdebex.music.widget.KeyboardView;
import com.ixdebex.music.widget.PlayMusicView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnharmonicFragment extends QuestionBaseFragment {



    /**
     * Maps keyboard codes to the symbols shown in tvSelect; filled in initData. Two codes, "11"
     * and "70", both show "b".
     */
    HashMap<String, String> keyMap = new HashMap<>();

    private KeyboardView myKey;
    private PlayMusicView playmusicview;


    private TextView tvAnswer;
    private QuestionBean examBean;
    private TextView tvSelect;
    /**
     * Picks in the order entered; the same code can appear more than once.
     */
    List<HashMap<String, String>> tagList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getMusicUrl() {
        return examBean.getMusicUrl();
    }

    @Override
    protected boolean checkAnswer() {
        JSONArray array = JSONArray.parseArray(examBean.getAnswer());
        // A null or empty answer shows a toast and returns false without changing examBean or
        // notifying the activity.
        if(array == null || array.size() == 0){
            ToastUtils.show("本题答案有误 请联系管理员");
            return false;
        }
        List <String> arrayList = new ArrayList<>();
        // At most two expected keys are taken: an answer with three objects contributes only the
        // first two.
        for (int i = 0; i < (array.size()>2?2:array.size()); i++) {
            arrayList.add(array.getJSONObject(i).getString("key"));
        }

        List<String> selectrs = new ArrayList<>();
        // Flattens the picks into their codes, keeping the order they were entered.
        for (HashMap<String, String> stringStringHashMap : tagList) {
            for (String s : stringStringHashMap.keySet()) {
                selectrs.add(s);
            }
        }

        boolean isrigth = checkDiffrent(selectrs,arrayList);
        examBean.setRight(isrigth);
        examBean.setScore(isrigth ? examBean.getMark() : 0);
        getAttachActivity().notifyAnswer(examBean,getInt("index"));
        return isrigth;

    }

    public static EnharmonicFragment newInstance(QuestionBean examBean,int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("other", examBean);
        EnharmonicFragment fragment = new EnharmonicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
      examBean= (QuestionBean) getSerializable("other");
      super.initView(examBean);
        playmusicview = findViewById(R.id.playmusicview);
        myKey = findViewById(R.id.my_key);
        tvAnswer = findViewById(R.id.tv_answer);
        tvSelect = findViewById(R.id.tv_select);
        myKey.setOnclick(new KeyboardView.OnKeyInputListener() {
            @Override
            public void done() {
                boolean isRight = checkAnswer();
                playAnimation(isRight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!isRight){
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
            public void input(String s) {
                // Non-digit input is ignored. A code missing from keyMap is still added, with a
                // null symbol.
                if (TextUtils.isDigitsOnly(s)) {
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put(s, keyMap.get(s));
                    tagList.add(stringStringHashMap);
                    StringBuilder result = new StringBuilder();
                    for (HashMap<String, String> stringHashMap : tagList) {
                        // Each map's values() prints in brackets, so picks "10" then "76" show
                        // "[#][A]".
                        result.append(stringHashMap.values());
                    }
                    tvSelect.setText("你的选择："+result.toString());
                }
            }

            @Override
            public void delete() {
                if (tagList.size() > 0) {
                    // Only the most recent pick is removed; with no picks, delete does nothing.
                    tagList.remove(tagList.size() - 1);
                    StringBuilder result = new StringBuilder();
                    for (HashMap<String, String> stringStringHashMap : tagList) {
                        result.append(stringStringHashMap.values());
                    }
                    tvSelect.setText("你的选择："+result.toString());


                }
            }
        });


    }

    @Override
    protected void initData() {
        // The codes here are the strings input() looks up; any code not listed shows as null in
        // the selection.
        keyMap.put("10", "#");
        keyMap.put("11", "b");
        keyMap.put("12", "×");
        keyMap.put("13", "bb");
        keyMap.put("14", "ヰ");

        keyMap.put("76", "A");
        keyMap.put("77", "B");
        keyMap.put("78", "C");
        keyMap.put("79", "D");
        keyMap.put("80", "E");
        keyMap.put("81", "F");
        keyMap.put("82", "G");

        keyMap.put("69", "a");
        keyMap.put("70", "b");
        keyMap.put("71", "c");
        keyMap.put("72", "d");
        keyMap.put("73", "e");
        keyMap.put("74", "f");
        keyMap.put("75", "g");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_enharmonic;
    }
}
