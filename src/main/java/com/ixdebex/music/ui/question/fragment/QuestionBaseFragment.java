/*
 * Shared base for question pages. initView(QuestionBean) binds the optional common views and
 * renders the question content. onResume and onPause start and stop the question's audio through
 * StarrySky, and playAnimation shows the right or wrong Lottie result. Subclasses supply the
 * layout, the audio URL and checkAnswer, which onPause calls on every pause so that leaving a page
 * records its answer. Audio, the analysis button and the animation all depend on the host
 * activity's getTest().
 */
package com.ixdebex.music.ui.question.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.ui.common.VideoPlayActivity;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.question.model.QuestionBean;
import com.ixdebex.music.widget.PlayMusicView;
import com.ixdebex.music.widget.htmltext.HtmlImageLoader;
import com.ixdebex.music.widget.htmltext.HtmlText;
import com.lzx.starrysky.StarrySky;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public abstract class QuestionBaseFragment extends AppFragment<QuestionActivity> {

    /**
     * Any of these is null when the layout lacks the view, so each use checks first.
     */
    protected PlayMusicView playmusicview;
    protected TextView tvContent;
    protected Button btnAnalysis;
    protected LottieAnimationView lottieAnswer;
    @Override
    public void onResume() {
        super.onResume();
        if (lottieAnswer != null) lottieAnswer.setVisibility(View.GONE);
        if (playmusicview != null) {
            if (!TextUtils.isEmpty(getMusicUrl()) && getAttachActivity().getTest()) {
                StarrySky.with().clearPlayerEventListener();
                StarrySky.with().addPlayerEventListener(playmusicview,"PlayMusicView");
                StarrySky.with().setOnPlayProgressListener(playmusicview);
                playmusicview.setVisibility(View.VISIBLE);
                playmusicview.playMusicByUrl(getMusicUrl());
            } else {
                playmusicview.setVisibility(View.GONE);
            }
        }
    }

    protected abstract String getMusicUrl();
    /**
     * Also called from onPause, so it runs on every pause and must tolerate repeated calls.
     */
    protected abstract boolean checkAnswer();
    @Override
    protected abstract int getLayoutId();
    @Override
    protected abstract void initData();

    @Override
    public void onPause() {
        super.onPause();
        if (playmusicview != null) {
            if(!TextUtils.isEmpty(getMusicUrl()) && !(getAttachActivity().hasMusic()) && getAttachActivity().getTest()){
                playmusicview.stop();
            }
        }
        if (lottieAnswer != null) lottieAnswer.setVisibility(View.GONE);
        this.checkAnswer();
        hideKeyboard(Objects.requireNonNull(getActivity()));
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the decor exists, and then nothing is hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns true when both lists print the same, so order and each element's toString count.
     */
    protected static boolean checkDiffrent(List<?> l1, List<?> l2){
        return l1.toString().equals(l2.toString());
    }

    /**
     * Arrays.toString uses the same bracketed, comma-separated form as a list's toString, so equal
     * elements compare equal.
     */
    protected static boolean checkDiffrent(Object[] l1, List<?> l2){
        return Arrays.toString(l1).equals(l2.toString());
    }


    protected void playAnimation(boolean right,AnimatorListenerAdapter onAnimationEnd){
        playAnimation( right,onAnimationEnd, false);
    }
    /**
     * Plays only when the view exists and getTest() is true. The callback is used only for wrong
     * answers. With test true it runs when the animation ends; otherwise it runs at once with a
     * null Animator, so callbacks must not use their argument.
     */
    protected void playAnimation(boolean right,AnimatorListenerAdapter onAnimationEnd,boolean test){
        if (lottieAnswer!=null && getAttachActivity().getTest()){
            // Listeners of an earlier answer's animation go, so only this answer's run at its end.
            lottieAnswer.removeAllAnimatorListeners();
            lottieAnswer.setVisibility(View.VISIBLE);
            lottieAnswer.setAnimation(right?R.raw.answer_right:R.raw.answer_error);
            lottieAnswer.playAnimation();
            if(onAnimationEnd !=null && !right){
                if (test){
                    lottieAnswer.addAnimatorListener(onAnimationEnd);
                }else{
                    onAnimationEnd.onAnimationEnd(null);
                }
            }
            lottieAnswer.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    lottieAnswer.setVisibility(View.GONE);
                }
            });


        }
    }

   /**
    * For a non-null bean, the analysis button appears only when there is analysis and getTest() is
    * true. The content is rendered as HTML into tvContent.
    */
   protected void initView(QuestionBean examlBean) {
        lottieAnswer = findViewById(R.id.lottie_answer);
        btnAnalysis = findViewById(R.id.btn_analysis);
        playmusicview = findViewById(R.id.playmusicview);
        tvContent = findViewById(R.id.tv_content);
        if (examlBean != null) {
            if (btnAnalysis != null && !TextUtils.isEmpty(examlBean.getAnalysis()) && getAttachActivity().getTest()) {
                btnAnalysis.setVisibility(View.VISIBLE);
                btnAnalysis.setOnClickListener(v -> {
                    new VideoPlayActivity.Builder()
                            .setVideoTitle("视频解析")
                            .setVideoSource(examlBean.getAnalysis())
                            .start(getAttachActivity());
                });
            }

            final String content = examlBean.getContent();
            if(tvContent!=null) {
                HtmlImageLoader imageLoader = new HtmlImageLoader() {
                    @Override
                    public void loadImage(String url, Callback callback) {
                        // Only a successful bitmap load calls back, so a failed image never
                        // reaches the callback.
                        Glide.with(getActivity()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                callback.onLoadComplete(resource);
                            }
                        });
                    }

                    @Override
                    public Drawable getDefaultDrawable() {
                        return null;
                    }

                    @Override
                    public Drawable getErrorDrawable() {
                        return null;
                    }

                    @Override
                    public int getMaxWidth() {
                        // getWidth() is 0 before layout, so this can be negative then.
                        return tvContent.getWidth() - tvContent.getPaddingLeft() - tvContent.getPaddingRight();
                    }

                    @Override
                    public boolean fitWidth() {
                        return false;
                    }
                };
                HtmlText.from(content).setImageLoader(imageLoader).into(tvContent);
            }
        }

    }

    @Override
    protected void initView() {
        this.initView(null);
    }
}
