/*
 * Has no layout of its own. On start it opens the system content picker for images. When the
 * result returns, it copies the picked content into a cache file, finishes, and then reports
 * either the path or a cancel to the listener. The listener is held in a static field set by
 * start, so only the latest caller is served, and the field is cleared once a result arrives.
 */
package com.ixdebex.music.ui.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Picks one image with the system picker, copies it into the cache and hands its path to the
 * listener given to {@link #start}.
 */
public final class ImageSelectActivity extends AppActivity {

    public interface OnPhotoSelectListener {
        void onSelected(java.util.List<String> data);

        default void onCancel() {
        }
    }

    /**
     * Set by start and cleared in onActivityResult. A second start before a result arrives
     * replaces the first listener.
     */
    private static OnPhotoSelectListener sListener;

    public static void start(Context context, OnPhotoSelectListener listener) {
        sListener = listener;
        context.startActivity(new Intent(context, ImageSelectActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read and cleared before anything else, so the listener is called at most once and is not
        // kept after this result.
        OnPhotoSelectListener listener = sListener;
        sListener = null;
        // A cancelled pick, missing result data or a failed copy all leave path null, and each of
        // these ends in onCancel.
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? copy(data.getData()) : null;
        finish();
        if (listener == null) {
            return;
        }
        if (path != null) {
            listener.onSelected(Collections.singletonList(path));
        } else {
            listener.onCancel();
        }
    }

    private String copy(Uri uri) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // The file name uses the current time in milliseconds and the extension of the content's
        // MIME type, falling back to "jpg" when there is none. For example, image/png gives
        // select_<time>.png.
        File file = new File(getCacheDir(), "select_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; the loop stops on any count that is not
            // positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            toast(R.string.image_select_fail);
            return null;
        }
    }
}
