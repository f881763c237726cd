/*
 * Piano screen that ties a PianoKeyBoard to a SeekBar, two arrow buttons and a three-tab sound
 * selector. The seek bar's range is the keyboard's maximum move position, and the two stay in step
 * both ways: user drags move the keyboard, and the keyboard reports its first visible key back as
 * progress. Tab positions 0, 1 and 2 (piano, female, male voices) become the sound mode; key press
 * and release callbacks do nothing here.
 */
package com.ixdebex.music.ui.paino;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.material.tabs.TabLayout;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.widget.piano.keyboard.Key;
import com.ixdebex.music.widget.piano.keyboard.PianoKeyBoard;

/**
 * The piano: a scrollable keyboard with piano, female and male voices.
 */
public final class PainoActivity extends AppActivity implements PianoKeyBoard.KeyListener,
        SeekBar.OnSeekBarChangeListener, TabLayout.OnTabSelectedListener {

    private PianoKeyBoard mKeyBoard;
    private SeekBar mSeekBar;
    private View mLeftArrow;
    private View mRightArrow;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PainoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paino;
    }

    @Override
    protected void initView() {
        mKeyBoard = findViewById(R.id.pianokeyboard);
        mSeekBar = findViewById(R.id.seekbar);
        mLeftArrow = findViewById(R.id.iv_left_arrow);
        mRightArrow = findViewById(R.id.iv_right_arrow);
        TabLayout tabLayout = findViewById(R.id.tl_paino_sound);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.paino_sound_piano));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.paino_sound_woman));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.paino_sound_man));
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab does not call setSoundMode, and the keyboard keeps its own starting mode.
        tabLayout.addOnTabSelectedListener(this);
        setOnClickListener(mLeftArrow, mRightArrow);
    }

    @Override
    protected void initData() {
        mKeyBoard.setKeyListener(this);
        // The bar's max is the keyboard's furthest position, so each progress value maps straight
        // to a moveToPosition argument.
        mSeekBar.setMax(mKeyBoard.getMaxMovePosition());
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mLeftArrow) {
            mKeyBoard.showPrevious();
        } else if (view == mRightArrow) {
            mKeyBoard.showNext();
        }
    }

    @Override
    public void onKeyPressed(Key key) {}

    @Override
    public void onKeyUp(Key key) {}

    @Override
    public void finshInit() {
        // Once the keyboard reports it is ready, the bar and the keyboard are both set to position
        // 3. A setProgress from code arrives with fromUser false, so onProgressChanged does not
        // move the keyboard a second time.
        mSeekBar.setProgress(3);
        mKeyBoard.moveToPosition(3);
    }

    @Override
    public void currentFirstKeyPosition(int progress) {
        // This programmatic update also arrives with fromUser false, which keeps keyboard moves
        // from looping back into the keyboard.
        mSeekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the user's drags move the keyboard; updates made by the keyboard itself are not
        // echoed back.
        if (fromUser) {
            mKeyBoard.moveToPosition(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab index is passed straight through as the sound mode, so the tab order must match
        // the keyboard's mode numbering.
        mKeyBoard.setSoundMode(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}
}
