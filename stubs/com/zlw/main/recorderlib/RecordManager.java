// Stand-in for ZlwAudioRecorder's com.zlw.main.recorderlib.RecordManager. There is no microphone here: between
// start() and stop() it "hears" a soft 440 Hz tone, reports its spectrum, and on stop writes it as a WAV file
// (16 kHz, mono, 16 bit) in the record directory.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final int RATE = 16000;
    private static final RecordManager INSTANCE = new RecordManager();
    private static final byte[] SPECTRUM = spectrum();

    private final Handler main = new Handler(Looper.getMainLooper());
    private File recordDir;
    private RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;
    private long startTime;
    private RecordStateListener stateListener;
    private RecordFftDataListener fftListener;
    private RecordResultListener resultListener;

    private final Runnable fftTick = new Runnable() {
        @Override
        public void run() {
            if (fftListener != null) {
                fftListener.onFftData(SPECTRUM.clone());
            }
            main.postDelayed(this, 100);
        }
    };

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /** Records go to the app's external files folder "Record" (internal files when there is none). */
    public void init(Application application, boolean showLog) {
        // This stub ignores showLog, which the library uses to turn its logging on or off.
        File base = application.getExternalFilesDir(null);
        recordDir = new File(base != null ? base : application.getFilesDir(), "Record");
    }

    public RecordHelper.RecordState getState() {
        return state;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        fftListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        setState(RecordHelper.RecordState.RECORDING);
        main.post(fftTick);
    }

    /** Ends a recording: STOP, then the written file (at least 0.1 s) to the result listener. */
    public void stop() {
        if (state != RecordHelper.RecordState.RECORDING) {
            return;
        }
        main.removeCallbacks(fftTick);
        long samples = Math.max(RATE / 10, (SystemClock.elapsedRealtime() - startTime) * RATE / 1000);
        setState(RecordHelper.RecordState.STOP);
        try {
            File file = writeWav((int) samples);
            if (resultListener != null) {
                resultListener.onResult(file);
            }
        } catch (IOException e) {
            if (stateListener != null) {
                stateListener.onError(e.getMessage());
            }
        }
    }

    private void setState(RecordHelper.RecordState next) {
        state = next;
        if (stateListener != null) {
            stateListener.onStateChange(next);
        }
    }

    private File writeWav(int samples) throws IOException {
        recordDir.mkdirs();
        File file = new File(recordDir, String.format(Locale.US,
                "record_%1$tY%1$tm%1$td_%1$tH_%1$tM_%1$tS.wav", new Date()));
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples * 2).put("WAVEfmt ".getBytes("US-ASCII"))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes("US-ASCII")).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort(tone(i));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }

    private static short tone(int i) {
        return (short) (2000 * Math.sin(2 * Math.PI * 440 * i / RATE));
    }

    /** Magnitudes (0..127) of a 256-point DFT of the tone, 128 bins. */
    private static byte[] spectrum() {
        byte[] bins = new byte[128];
        for (int k = 0; k < bins.length; k++) {
            double re = 0;
            double im = 0;
            for (int n = 0; n < 256; n++) {
                double angle = 2 * Math.PI * k * n / 256;
                re += tone(n) * Math.cos(angle);
                im -= tone(n) * Math.sin(angle);
            }
            bins[k] = (byte) Math.min(127, Math.hypot(re, im) / 2000);
        }
        return bins;
    }
}
