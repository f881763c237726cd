/*
 * Shows the questions of one paper, one per ViewPager page, and lets the user star questions,
 * sketch on a draft pad and hand the paper in for a score. The launch helpers put the paper, a
 * mode flag and a practice flag into the Intent, and initView reads them back. initData then asks
 * QuestionPresenter for the starred ids and for the question list that matches the mode. The
 * presenter answers through showView, isCollection, addSucess, deleteSucess and submitSuccess.
 * notifyAnswer replaces entries in the shared data list, which submit and submitPaper later scan;
 * the paper's audio plays through StarrySky and follows the activity lifecycle.
 */
package com.ixdebex.music.ui.question;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;
import com.ixdebex.music.action.StatusAction;
import com.ixdebex.music.aop.CheckNet;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.dialog.BottomQuestionDialog;
import com.ixdebex.music.dialog.MessageDialog;
import com.ixdebex.music.ui.papers.model.PapersBean;
import com.ixdebex.music.ui.question.adapter.ViewPagerAdapter;
import com.ixdebex.music.ui.question.contract.QuestionContract;
import com.ixdebex.music.ui.question.fragment.ChordFragment;
import com.ixdebex.music.ui.question.fragment.CompletionFragment;
import com.ixdebex.music.ui.question.fragment.EnharmonicFragment;
import com.ixdebex.music.ui.question.fragment.IntervalCalculateFragment;
import com.ixdebex.music.ui.question.fragment.IntervalChordFragment;
import com.ixdebex.music.ui.question.fragment.IntervalorFragment;
import com.ixdebex.music.ui.question.fragment.MelodyFragment;
import com.ixdebex.music.ui.question.fragment.RhythmFragment;
import com.ixdebex.music.ui.question.fragment.ScaleFragment;
import com.ixdebex.music.ui.question.fragment.SelectFragment;
import com.ixdebex.music.ui.question.fragment.ToneFragment;
import com.ixdebex.music.ui.question.fragment.UnkwonFragment;
import com.ixdebex.music.ui.question.model.QuestionBean;
import com.ixdebex.music.ui.question.presenter.QuestionPresenter;
import com.ixdebex.music.widget.StatusLayout;
import com.ixdebex.music.widget.piant.DrawView;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * <p>@desc 题目做题页面
 */
public final class QuestionActivity extends AppActivity implements StatusAction, QuestionContract.View {

    private TextView tvIndex;
    private ViewPager vpProblem;
    private StatusLayout statuslayout;
    private TitleBar titlebar;
    private ImageView ivColection, ivPaint, ivMenu;

    /**
     * Position of the page on screen, kept in step by onPageSelected; the star button and
     * showCollectionState use it to pick the current question from data.
     */
    private int index = 0;
    /**
     * Changed only by dailyExamError, which lowers it by one but never below 1.
     */
    private int page = 1;
    /**
     * Overwritten in initView with the paper's type.
     */
    private String dailyType = "1";

    /**
     * Stays null until showView receives a non-empty list; notifyAnswer later swaps single entries
     * in place.
     */
    List<QuestionBean> data = null;
    PapersBean papers;
    QuestionPresenter questionPresenter;
    ViewPagerAdapter viewPagerAdapter;
    LinearLayout llPaint;
    private ImageView mBtnPrev;
    private ImageView mBtnClean;
    private ImageView mBtnClose;
    private DrawView drawView;

    //是否为练习模式
    private boolean testMode;

    /**
     * Starred question ids held as strings, so every lookup turns the numeric id into a string
     * with String.valueOf before calling contains.
     */
    private List<String> collectionList = new ArrayList<>();


    // 试卷模式 0 答题模式 1 错题模式 2 收藏模式
    private int paperMode = 0;

    /**
     * Opens the paper in normal mode (flag 0); testMode true means practice, which cannot be
     * handed in and skips the audio.
     */
    @CheckNet
    public static void start(Context context, PapersBean papersBean, boolean testMode) {
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra("other", papersBean);
        intent.putExtra("type", testMode);
        intent.putExtra("flag", 0);
        context.startActivity(intent);
    }


    /**
     * Opens the wrong-answer review (flag 1), always as practice. FLAG_ACTIVITY_NEW_TASK is set
     * because Android needs it when the context is not an Activity.
     */
    public static void startError(Context context, PapersBean papersBean) {
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("other", papersBean);
        intent.putExtra("flag", 1);
        intent.putExtra("type", true);
        context.startActivity(intent);
    }

    /**
     * Opens the starred-question view (flag 2), always as practice.
     */
    public static void startCollection(Context context, PapersBean papersBean) {
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra("other", papersBean);
        intent.putExtra("flag", 2);
        intent.putExtra("type", true);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected void initView() {
        // Extras are read first because everything after depends on them; a missing "other" extra
        // leaves papers null, and papers.getType() then throws.
        papers = (PapersBean) getSerializable("other");
        paperMode = getInt("flag");
        testMode = getBoolean("type");
        dailyType = papers.getType();
        questionPresenter = new QuestionPresenter(this);
        titlebar = findViewById(R.id.titlebar);
        ivColection = findViewById(R.id.iv_colection);
        ivPaint = findViewById(R.id.iv_paint);
        ivMenu = findViewById(R.id.iv_menu);
        tvIndex = findViewById(R.id.tv_index);
        vpProblem = findViewById(R.id.vp_problem);
        statuslayout = findViewById(R.id.statuslayout);
        llPaint = findViewById(R.id.ll_paint);
        mBtnPrev = findViewById(R.id.btn_prev);
        mBtnClean = findViewById(R.id.btn_clean);
        mBtnClose = findViewById(R.id.btn_close);
        drawView = findViewById(R.id.drawView);
        setOnClickListener(ivMenu, tvIndex, ivColection, ivPaint, mBtnClose, mBtnClean, mBtnPrev);
        // Keeps index, the "n/total" counter and the star icon in step with the page the user
        // swipes to.
        vpProblem.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                // Pages count from 0, so position 2 of a 10-page adapter shows "3/10".
                tvIndex.setText((position + 1) + "/" + viewPagerAdapter.getCount());
                if (collectionList != null && collectionList.size() > 0
                        && collectionList.contains(String.valueOf(data.get(index).getId()))) {
                    ivColection.setImageResource(R.drawable.ic_collection_yes);
                } else {
                    ivColection.setImageResource(R.drawable.ic_collection_no);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 交卷
     */
    private void submitPaper() {
        // Builds a comma-separated list of ids for questions that are unanswered (getRight null)
        // or wrong (false). getScore of every question is added to score, whether right or not.
        // With questions 4 and 7 wrong, the buffer reads "4,7," and dropping the last character
        // gives "4,7".
        StringBuffer answer = new StringBuffer();
        float score = 0;
        if (data != null) {
            for (QuestionBean questionBean : data) {
                if (questionBean.getRight() == null || !questionBean.getRight()) {
                    answer.append(questionBean.getId() + ",");
                }
                score += questionBean.getScore();
            }
            if (!TextUtils.isEmpty(answer)) {
                answer.deleteCharAt(answer.length() - 1);
            }
        }
        // Wrong answers are sent only when at least one question is wrong or unanswered; with every
        // answer right, the score is shown at once.
        if (!TextUtils.isEmpty(answer)) {
            questionPresenter.submitExam(this, papers.getId(), answer.toString(), score, papers);
        } else {
            submitSuccess(score, papers);
        }
    }


    @Override
    public void onClick(View v) {
        // While the status layout is showing (loading or empty), every button is blocked with a
        // toast, so data and viewPagerAdapter are not read before showView fills them.
        if (getStatusLayout().isShow()) {
            Toast.makeText(getContext(), "试卷加载中", Toast.LENGTH_SHORT).show();
            return;
        }


        if (v == mBtnPrev) {
            //撤销
            drawView.undo();
        } else if (v == mBtnClean) {
            //清空
            drawView.delete();
        } else if (v == mBtnClose) {
            //关闭
            drawView.delete();
            // Closing clears the drawing before hiding the pad, so reopening it starts blank.
            llPaint.setVisibility(View.GONE);
        } else if (v == ivPaint) {
            //草稿
            llPaint.setVisibility(View.VISIBLE);
        } else if (v == ivColection) {
            // Toggles the star on the current question: an id already in the list is removed,
            // anything else is added. The list itself changes only in addSucess or deleteSucess,
            // after the presenter succeeds.
            if (collectionList != null && collectionList.size() > 0) {
                if (collectionList.contains(String.valueOf(data.get(index).getId()))) {
                    //已经收藏
                    questionPresenter.deleteCollection(this, "exam", papers.getId(), data.get(index).getId());
                } else {
                    //未收藏
                    questionPresenter.addCollection(this, "exam", papers.getId(), data.get(index).getId());
                }
            } else {
                //未收藏
                questionPresenter.addCollection(this, "exam", papers.getId(), data.get(index).getId());
            }

        } else if (v == ivMenu || v == tvIndex) {
            // Pauses the visible question page before the overview dialog covers it.
            viewPagerAdapter.getItem(vpProblem.getCurrentItem()).onPause();
            // In practice, submit() is called directly and only shows its cannot-submit message;
            // in exam mode the user confirms first. Tapping an item in the dialog jumps the pager
            // to that question.
            new BottomQuestionDialog(this, data, testMode).setOnSubmitClickListener(v1 -> {
                if (testMode) {
                    submit();
                } else {
                    new MessageDialog.Builder(getActivity())
                            .setMessage("确认是否交卷或再检查一下？")
                            // 确定按钮文本
                            .setConfirm(getString(R.string.common_confirm))
                            // 设置取消按钮文本
                            .setCancel(getString(R.string.common_cancel))
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    submit();
                                }
                            })
                            .show();
                }
            }).setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    vpProblem.setCurrentItem(position);
                }
            }).show();
        }
    }


    /**
     * 提交
     */
    final void submit() {
        //练习模式 无法提交 
        if (testMode) {
            // Practice mode shows the message and stops here, so submitPaper is reached only in
            // exam mode.
            new MessageDialog.Builder(getActivity())
                    .setMessage("练习模式 无法交卷")
                    // 确定按钮文本
                    .setConfirm(getString(R.string.common_confirm))
                    // 设置取消按钮文本
                    .setCancel(getString(R.string.common_cancel))
                    .show();
            return;
        }
        // Any single question with getRight() == null counts as unanswered; right and wrong
        // answers both count as answered.
        boolean unanswered = false;
        if (data != null) {
            for (QuestionBean questionBean : data) {
                if (questionBean.getRight() == null) {
                    unanswered = true;
                }
            }
        }
        if (unanswered) {
            new MessageDialog.Builder(getActivity())
                    .setMessage("还有题目未做完 确定提交？")
                    // 确定按钮文本
                    .setConfirm(getString(R.string.common_confirm))
                    // 设置取消按钮文本
                    .setCancel(getString(R.string.common_cancel))
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            submitPaper();
                        }
                    })
                    .show();
        } else {
            submitPaper();
        }
    }

    /**
     * position must be a valid index into data, and data must already be loaded; otherwise set
     * throws.
     */
    public void notifyAnswer(QuestionBean questionBean, int position) {
        this.data.set(position, questionBean);
    }

    @Override
    protected void initData() {
        // 显示加载中的布局
        showLoading();
        // The starred ids and the question list are requested separately and can arrive in either
        // order; showCollectionState runs after each one, so the icon is correct either way.
        questionPresenter.isCollection(this, papers.getId());
        // Flag 1 loads the wrong answers, flag 2 the starred questions, and any other value loads
        // the full list.
        if (paperMode == 1) {
            questionPresenter.loadErrorList(this, papers.getId());
        } else if (paperMode == 2) {
            questionPresenter.loadCollectionList(this, papers.getId());
        } else if (paperMode == 3) {
            questionPresenter.loadList(this, papers.getId());
        } else {
            //加载练习列表
            questionPresenter.loadList(this, papers.getId());
        }
        titlebar.setTitle(papers.getName());
        //有音频且非练习模式时 开始播放
        if (hasMusic() && !testMode) {
            SongInfo songInfo = new SongInfo();
            songInfo.setSongId(UUID.randomUUID().toString());
            songInfo.setSongUrl(papers.getMusicUrl());
            StarrySky.with().clearPlayList();
            StarrySky.with().playMusicByInfo(songInfo);
            StarrySky.with().setRepeatMode(1, false);
        }
    }

    @Override
    public void onBackPressed() {
        //练习模式 可以直接退出
        if (getTest()) {
            super.onBackPressed();
        } else {
            new MessageDialog.Builder(getContext())
                    .setMessage("确定放弃考试吗?")
                    .setConfirm("放弃")
                    .setCancel("继续")
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    public boolean getTest() {
        return testMode;
    }

    /**
     * True only for the wrong-answer review opened with flag 1.
     */
    public boolean isError() {
        return paperMode == 1;
    }

    /**
     * Null or empty music URL means no audio.
     */
    public boolean hasMusic() {
        return !TextUtils.isEmpty(papers.getMusicUrl());
    }


    @Override
    public StatusLayout getStatusLayout() {
        return statuslayout;
    }


    @Override
    public void showView(List<QuestionBean> datas) {
        // A null or empty list shows the empty state and leaves data and the pager unchanged;
        // otherwise the loading layout is hidden and the pages are built.
        Log.d("TAG", "showView: " + datas);
        if (datas != null && datas.size() > 0) {
            showComplete();
            tvIndex.setText("1/" + datas.size());
            data = datas;
            initViewPager(datas);
        } else {
            showEmpty();
        }
    }

    // 按题型和键盘类型创建对应的题目页面
    private void initViewPager(List<QuestionBean> data) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            switch (data.get(i).getExamType()) {
                case "dictation":
                    //听写题型
                    switch (data.get(i).getKeyboard()) {
                        case "tone_keyboard":
                            //音调
                            fragments.add(ToneFragment.newInstance(data.get(i), i));
                            break;
                        case "rhythm_keyboard":
                            //节奏
                            fragments.add(RhythmFragment.newInstance(data.get(i), i));
                            break;
                        case "melody_keyboard":
                            //旋律
                            fragments.add(MelodyFragment.newInstance(data.get(i), i));
                            break;
                        case "scale_keyboard":
                            //音阶
                            fragments.add(ScaleFragment.newInstance(data.get(i), i));
                            break;
                        // Both keyboards share one page type by falling through.
                        case "chord_keyboard":
                        case "interval_keyboard":
                            //听写音程和弦
                            fragments.add(IntervalChordFragment.newInstance(data.get(i), i));
                            break;
                        case "interval_nature_keyboard":
                            //听写音程性质
                            fragments.add(IntervalorFragment.newInstance(data.get(i), i));
                            break;
                        case "chord_nature_keyboard":
                            //听写和弦性质
                            fragments.add(ChordFragment.newInstance(data.get(i), i));
                            break;
                        case "enharmonic_keyboard":
                            //同名音
                            fragments.add(EnharmonicFragment.newInstance(data.get(i), i));
                            break;
                        default:
                            //未知题型
                            fragments.add(UnkwonFragment.newInstance(data.get(i), i));
                            break;

                    }
                    break;
                case "select":
                    //选择
                    System.out.println(data.get(i));
                    fragments.add(SelectFragment.newInstance(data.get(i), i));
                    break;
                case "completion":
                    //填空
                    fragments.add(CompletionFragment.newInstance(data.get(i), i));
                    break;
                case "theory":
                    //音程和弦计算
                    switch (data.get(i).getKeyboard()) {
                        // No break, so chord questions fall through to the interval case and use
                        // the same calculation page.
                        case "chord_keyboard":
                            //和弦计算
                        case "interval_keyboard":
                            //音程计算
                            fragments.add(IntervalCalculateFragment.newInstance(data.get(i), i));
                            break;
                        default:
                            //未知题型
                            fragments.add(UnkwonFragment.newInstance(data.get(i), i));
                            break;
                    }
                    break;
                default:
                    //未知题型
                    fragments.add(UnkwonFragment.newInstance(data.get(i), i));
                    break;
            }
        }
        // The adapter is created and attached once; later loads hand the new fragment list to the
        // same adapter.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
            vpProblem.setAdapter(viewPagerAdapter);
        } else {
            //更新数据
            viewPagerAdapter.setDatas(fragments);
            getSupportFragmentManager().getFragments().clear();
        }
        vpProblem.setCurrentItem(0);
        showCollectionState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes audio paused by onPause when the screen comes back.
        if (StarrySky.with().isPaused()) {
            StarrySky.with().restoreMusic();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();

        // Pauses only while something is playing, so a track that has stopped is not paused.
        if (StarrySky.with().isPlaying()) {
            StarrySky.with().pauseMusic();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping clears the player and its listeners, so audio does not carry over to another
        // screen; once stopped, onResume's isPaused check does not restart it.
        StarrySky.with().stopMusic();
        StarrySky.with().clearPlayList();
        StarrySky.with().clearPlayerEventListener();
    }

    @Override
    public void submitSuccess(float score, PapersBean exam) {

        // A float total of 85 appears as "85.0分". Confirming opens the wrong-answer review for the
        // same paper, and cancelling closes this screen.
        new MessageDialog.Builder(getActivity())
                .setMessage(score + "分")
                // 取消按钮文本
                .setCancel("返回")
                // 确定按钮文本
                .setConfirm("查看错题")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        QuestionActivity.startError(getContext(), exam);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        //返回关闭
                        finish();
                    }
                })
                .show();

    }

    @Override
    public void addSucess(String exam_id) {
        // Records the id so the next star tap removes it instead of adding it again.
        collectionList.add(exam_id);
        ivColection.setImageResource(R.drawable.ic_collection_yes);
    }

    @Override
    public void deleteSucess(String exam_id) {
        collectionList.remove(exam_id);
        ivColection.setImageResource(R.drawable.ic_collection_no);
    }

    @Override
    public void isCollection(String exam_id) {
        // Replaces the whole list with the comma-split ids; for example "12,30" becomes
        // ["12","30"].
        collectionList = new ArrayList<>(Arrays.asList(exam_id.split(",")));
        showCollectionState();
    }

    /** Sets the star of the current question; page 0 gets no onPageSelected call. */
    private void showCollectionState() {
        // Does nothing until both lists exist and index is inside data.
        if (data != null && index < data.size() && collectionList != null) {
            ivColection.setImageResource(collectionList.contains(String.valueOf(data.get(index).getId()))
                    ? R.drawable.ic_collection_yes : R.drawable.ic_collection_no);
        }
    }

    /**
     * 每日一练
     */
    @Override
    public void dailyExam(PapersBean papers) {
        // Swaps in the given paper and repeats the full load: starred ids, question list, title
        // and audio.
        this.papers = papers;
        initData();
    }

    @Override
    public void dailyExamError(boolean isFirst) {
        // Only a first-page failure steps page back, and never below 1.
        if (isFirst) {
            if (page > 1) {
                page--;
            }
        }
    }
}
