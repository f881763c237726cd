/*
 * Builds a bottom-anchored dialog as wide as the screen that records audio through the
 * RecordManager singleton. The constructor inflates the layout and registers three listeners on
 * that manager. State changes recolor and relabel the start button, reset or halt the chronometer,
 * and set whether the dialog can be cancelled. FFT frames feed the AudioView, and a finished file
 * opens an InputPlayDialog where confirming saves a Record and cancelling deletes the file. Clicks
 * on the start button start or stop recording according to the manager's current state.
 */
package com.ixdebex.music.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;

import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.SingleClick;
import com.ixdebex.music.db.Record;
import com.ixdebex.music.widget.AudioView;
import com.ixdebex.music.widget.RoundButton;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.util.Date;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public final class RecordDialog {

    // Acts as the dialog's click and layout-change handler and as a Runnable; its fields hold
    // views looked up once in the constructor.
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements View.OnLayoutChangeListener, Runnable {

        private AudioView audioView;
        private RoundButton btnStart;
        private RoundButton btnClose;
        private Chronometer tvTime;

        @SuppressWarnings("unchecked")
        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_record);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            // Display metrics give the width in pixels, so on a 1080-pixel-wide screen the dialog
            // is 1080 pixels wide.
            setWidth(getScreenWidth());
            // Touching outside cannot dismiss the dialog, and back cannot while recording, so
            // btnClose, which checks the recording state, is the way to close it.
            setCanceledOnTouchOutside(false);
            // These lookups must follow setContentView, because they search the layout that call
            // installed.
            audioView = findViewById(R.id.audioView);
            btnStart = findViewById(R.id.btn_start);
            btnClose = findViewById(R.id.btn_close);
            tvTime = findViewById(R.id.tv_time);

            // Both buttons are routed to onClick below, which tells them apart by reference.
            setOnClickListener(btnStart, btnClose);
            RecordManager manager = RecordManager.getInstance();
            manager.setRecordStateListener(new RecordStateListener() {
                @Override
                public void onStateChange(RecordHelper.RecordState state) {
                    // This is recomputed on every state change, so cancelling is allowed again as
                    // soon as the recorder leaves RECORDING, whether for STOP or any other state.
                    setCancelable(state != RecordHelper.RecordState.RECORDING);
                    if (state == RecordHelper.RecordState.RECORDING) {
                        ToastUtils.show("开始录音");
                        btnStart.setSolidColor(Color.parseColor("#F13B3B"));
                        btnStart.setText("停止");
                        // Moving the base to the current elapsed time makes the chronometer count
                        // from zero for each new recording.
                        tvTime.setBase(SystemClock.elapsedRealtime());
                        tvTime.start();
                    } else if (state == RecordHelper.RecordState.STOP) {
                        tvTime.stop();
                        btnStart.setSolidColor(Color.parseColor("#336DFE"));
                        btnStart.setText("开始");
                    } else {
                        ToastUtils.show("录音其他状态");
                        tvTime.stop();
                    }
                }

                @Override
                public void onError(String error) {
                    ToastUtils.show("录音失败");
                }
            });
            manager.setRecordFftDataListener(new RecordFftDataListener() {
                @Override
                public void onFftData(byte[] data) {
                    // Each FFT frame replaces the waveform data drawn by the AudioView.
                    audioView.setWaveData(data);
                }
            });
            manager.setRecordResultListener(new RecordResultListener() {
                @Override
                public void onResult(File result) {
                    Log.e("TAG", "录音结果" + result.getAbsolutePath());
                    // Ask for a name, then save the recording or delete the file
                    new InputPlayDialog.Builder(getContext(), result)
                            .setTitle("请输入名称")
                            .setConfirm("保存")
                            .setContent(result.getName().substring(0, result.getName().lastIndexOf(".")))
                            .setHint("请输入名称")
                            .setConfirm("保存")
                            .setCancel("删除")
                            .setListener(new InputPlayDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog, String content) {
                                    // Each confirm creates and saves a new Record with the save
                                    // time, the entered name and the file's absolute path; the
                                    // audio file itself is kept.
                                    Record r = new Record();
                                    r.date = new Date();
                                    r.name = content;
                                    r.path = result.getAbsolutePath();
                                    r.save();
                                    ToastUtils.show(content + "已保存");
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    ToastUtils.show("取消保存");
                                    // The existence check skips deletion when the file is already
                                    // gone, and the result of delete is ignored.
                                    if (result.exists()) {
                                        result.delete();
                                    }
                                }
                            }).show();
                }
            });
        }

        @Override
        @SingleClick
        public void onClick(View view) {
            if (view == btnClose) {
                // Closing is refused while recording, so the recording is always stopped through
                // btnStart before the dialog goes away.
                if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
                    ToastUtils.show("录音中 请先停止录音");
                    return;
                }
                dismiss();
            } else if (view == btnStart) {
                // Because the choice reads the manager's state at click time, one button both
                // starts and stops, and its label set in onStateChange names the next action.
                if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
                    RecordManager.getInstance().stop();
                } else {
                    RecordManager.getInstance().start();
                }
            }
        }

        @Override
        public void run() {
        }

        /**
         * Height of the display in pixels, read the same way as the width.
         */
        private int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }

        private int getScreenWidth() {
            return getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            post(this);
        }

        /**
         * Returns this builder so calls can be chained.
         */
        public Builder setListener(OnListener listener) {
            return this;
        }
    }

    // A callback for choosing an item, which receives the position and the typed item; onCancel
    // has an empty default, so implementers need only supply onSelected.
    public interface OnListener<T> {

        /**
         * 选择条目时回调
         */
        void onSelected(BaseDialog dialog, int position, T t);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {

        }
    }
}
