// Stand-in for ZlwAudioRecorder's com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordFftDataListener {
    /** Spectrum magnitudes, 0..127 per bin. */
    void onFftData(byte[] data);
}
