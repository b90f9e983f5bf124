/*
 * Stand-in for the host app's image picker screen (com.tenma.ventures, not served by any
 * registry). It asks the system for an image (ACTION_GET_CONTENT image/*), turns each picked Uri
 * into a file path (content without a path is copied into the cache directory) and finishes
 * RESULT_OK with the paths under "select_result"; a cancelled pick finishes RESULT_CANCELED.
 */
package com.tenma.ventures.plugins.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks images through the system chooser rather than a screen of its own, and it never reads the
 * show-camera extra, so no camera option is offered. Multiple selection is only requested through
 * EXTRA_ALLOW_MULTIPLE, which a system picker may ignore, so one image can come back even when
 * several were allowed.
 */
public class MultiImageSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private int copies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                    !getIntent().getBooleanExtra(MultiImageSelector.EXTRA_SINGLE, false));
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    addPath(paths, data.getClipData().getItemAt(i).getUri());
                }
            } else {
                addPath(paths, data.getData());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths));
        }
        finish();
    }

    private void addPath(ArrayList<String> paths, Uri uri) {
        String path = uri == null ? null : pathOf(uri);
        if (path != null) {
            paths.add(path);
        }
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // no path column: the content is copied below
        }
        File copy = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + (copies++) + extensionOf(uri));
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private String extensionOf(Uri uri) {
        try {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            return extension == null ? "" : "." + extension;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
