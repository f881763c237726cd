/*
 * Exercises recording from the accompaniment player. A permission request is refused first; once
 * permissions are granted, the recorder dialog records, and stopping opens a naming dialog. That
 * dialog either saves the file together with a LitePal Record row or deletes the file. The record
 * list then replays a row and reloads when pulled. recordOnce runs one start/stop cycle and checks
 * that the recorder cannot be closed while it records. tearDown stops StarrySky playback and
 * clears its player listeners so playback does not outlive the test.
 */
package com.ixdebex.music.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hjq.permissions.XXPermissions;
import com.ixdebex.music.R;
import com.ixdebex.music.db.Record;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.accompaniment.AccompanimenPlayActivity;
import com.ixdebex.music.ui.home.model.Music;
import com.ixdebex.music.ui.question.Session;
import com.lzx.starrysky.StarrySky;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Date;
import java.util.List;

/** Record over an accompaniment (permissions, start / stop, wave, name and save or delete), list and replay. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @After
    public void tearDown() {
        StarrySky.with().stopMusic();
        StarrySky.with().clearPlayerEventListener();
    }

    /** Records for a moment and returns the naming dialog that opens on stop. */
    private static Dialog recordOnce(Dialog recorder) {
        TextView start = recorder.findViewById(R.id.btn_start);
        start.performClick();
        assertEquals("开始录音", ShadowToast.getTextOfLatestToast());
        assertEquals("停止", start.getText().toString());
        View wave = recorder.findViewById(R.id.audioView);
        shadowOf(wave).clearWasInvalidated();
        // The invalidated flag is cleared first, so half a second of looper time proves the wave
        // view redrew during recording.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(shadowOf(wave).wasInvalidated());
        // While recording, the close button only shows a toast and back leaves the dialog showing.
        recorder.findViewById(R.id.btn_close).performClick();
        assertEquals("录音中 请先停止录音", ShadowToast.getTextOfLatestToast());
        recorder.onBackPressed();
        assertTrue(recorder.isShowing());
        // The second tap stops recording and resets the label, and the naming dialog is then the
        // latest dialog.
        start.performClick();
        assertEquals("开始", start.getText().toString());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void recordSaveOrDeleteThenListAndReplay() throws Exception {
        Music music = new Music();
        music.setName("伴奏");
        music.setUrl(AppConfig.getHostUrl() + "files/tone.mp3");
        // The accompaniment is passed to the player in the "other" extra, with its URL under the
        // configured host.
        AccompanimenPlayActivity play = Robolectric.buildActivity(AccompanimenPlayActivity.class,
                new Intent().putExtra("other", music)).setup().get();

        // Refused permissions: a toast and the app's settings page.
        play.findViewById(R.id.iv_record).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The permission request runs in an XXPermissions fragment, and its result callback is
        // called directly with both permissions denied.
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (f instanceof XXPermissions.RequestFragment) {
                f.onRequestPermissionsResult(1025,
                        new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            }
        }
        assertEquals("被拒绝授权，请手动授予录音和储存权限", ShadowToast.getTextOfLatestToast());
        // After the denial, the player opens the app details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(play).getNextStartedActivity().getAction());

        // Granted: the recorder opens; a recording is named and saved.
        shadowOf(play.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // With both permissions granted on the shadow application, the same tap opens the recorder
        // dialog.
        play.findViewById(R.id.iv_record).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        Dialog name = recordOnce(recorder);
        EditText input = name.findViewById(R.id.et_input_message);
        // The naming dialog proposes a default name starting with "record_". The typed name
        // replaces it and is the name stored.
        assertTrue(input.getText().toString().startsWith("record_"));
        input.setText("我的视唱");
        name.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals("我的视唱已保存", ShadowToast.getTextOfLatestToast());
        List<Record> saved = LitePal.findAll(Record.class);
        assertEquals(1, saved.size());
        assertEquals("我的视唱", saved.get(0).name);
        File kept = new File(saved.get(0).path);
        assertTrue(kept.isFile());

        // A second recording is deleted instead.
        Dialog discard = recordOnce(recorder);
        // The folder listing is taken before cancel, so the count afterwards shows that exactly
        // one file was removed while the table still holds one row.
        File[] files = kept.getParentFile().listFiles();
        discard.findViewById(R.id.tv_ui_cancel).performClick();
        assertEquals("取消保存", ShadowToast.getTextOfLatestToast());
        assertEquals(files.length - 1, kept.getParentFile().listFiles().length);
        assertEquals(1, LitePal.findAll(Record.class).size());
        // With recording stopped, close now dismisses the recorder.
        recorder.findViewById(R.id.btn_close).performClick();
        assertFalse(recorder.isShowing());

        // The list replays a record, and pulling it reloads and ends.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The saved path was registered with ShadowMediaPlayer as 1000 ms long, so replay can
        // start and reach its end within the looper time advanced below.
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.ry_music);
        assertEquals("我的视唱", Session.texts(rows).get(0));
        // The first tap starts playback. After a second tap on the same row, the name is still
        // highlighted in blue.
        Session.tap(rows, 0);
        assertTrue(StarrySky.with().isPlaying());
        Session.tap(rows, 0);
        assertEquals(Color.BLUE, ((TextView) rows.getChildAt(0).findViewById(R.id.record_name)).getCurrentTextColor());
        // It plays once: at its end the row is no longer highlighted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(Color.BLACK, ((TextView) Session.row(rows, 0).findViewById(R.id.record_name)).getCurrentTextColor());

        // A second row pointing at the same file goes straight into the database. Only a pull
        // reload can bring it into the list, and the refresh indicator must stop afterwards.
        Record more = new Record();
        more.name = "第二条";
        more.date = new Date();
        more.path = kept.getAbsolutePath();
        more.save();
        SwipeRefreshLayout refresh = list.findViewById(R.id.sr_refresh);
        Session.pull(refresh);
        assertFalse(refresh.isRefreshing());
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
