/*
 * Shows a fallback message naming the bean's exam type and asking for the latest version. Grading
 * always returns false and never marks the bean or notifies the activity, so this question can
 * only ever count as unanswered here.
 */
package com.ixdebex.music.ui.question.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdebex.music.R;
import com.ixdebex.music.ui.question.model.QuestionBean;

public class UnkwonFragment extends QuestionBaseFragment {

    private TextView tvContent;
    private QuestionBean examBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_unkwon;
    }

    @Override
    protected String getMusicUrl() {
        return examBean.getMusicUrl();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected boolean checkAnswer() {
        return false;
    }

    public static UnkwonFragment newInstance(QuestionBean examBean, int position) {

        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putSerializable("other", examBean);
        UnkwonFragment fragment = new UnkwonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Unlike the other question fragments, this calls the no-argument super.initView, and it
        // reads the bean only afterwards.
        super.initView();
        examBean = (QuestionBean) getSerializable("other");
        tvContent = findViewById(R.id.tv_content);
        tvContent.setText("未知的题目类型[" + examBean.getExamType() + "] 请升级到最新版本");
    }

    @Override
    protected void initData() {

    }
}
