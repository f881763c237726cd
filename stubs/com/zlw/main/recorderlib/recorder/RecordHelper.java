// Stand-in for ZlwAudioRecorder's com.zlw.main.recorderlib.recorder.RecordHelper: its recording states.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {
    public enum RecordState {
        IDLE, RECORDING, STOP
    }
}
