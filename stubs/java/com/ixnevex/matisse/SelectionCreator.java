/*
 * Stand-in for the picker's selection builder (com.ixnevex.matisse, a fork of a Matisse picker,
 * not served by any registry), with the fork's setTurnToClass and setKeyValues. It gathers the
 * choices and starts the picker for a result.
 */
package com.ixnevex.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matisse.ui.MatisseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int themeId;
    private int maxSelectable = 1;
    private String turnToClass;
    private HashMap<String, String> keyValues = new HashMap<>();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** The system's picker shows only the chosen type already. */
    public SelectionCreator showSingleMediaType(boolean singleType) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    /** The system's picker marks picks its own way. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** The system's picker loads its own thumbnails. */
    public SelectionCreator imageEngine(GlideEngine engine) {
        return this;
    }

    /** Class name of an activity of this app to start with the picked video; null for none. */
    public SelectionCreator setTurnToClass(String className) {
        this.turnToClass = className;
        return this;
    }

    /** String extras handed to the turn-to class. */
    public SelectionCreator setKeyValues(Map<String, String> keyValues) {
        this.keyValues = new HashMap<>(keyValues);
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        String mimeType = mimeTypes.size() == 1 ? mimeTypes.iterator().next().type : "*/*";
        Intent intent = new Intent(activity, MatisseActivity.class)
                .putExtra(MatisseActivity.EXTRA_MIME_TYPE, mimeType)
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putExtra(MatisseActivity.EXTRA_THEME, themeId)
                .putExtra(MatisseActivity.EXTRA_TURN_TO_CLASS, turnToClass)
                .putExtra(MatisseActivity.EXTRA_KEY_VALUES, keyValues);
        Fragment fragment = matisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
