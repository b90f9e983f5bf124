/*
 * Stand-in for the project's picker (com.ixnevex.matisse, a fork of a Matisse picker, not served
 * by any registry). It picks images or a video through the system's picker (ui.MatisseActivity)
 * and returns them to the activity or fragment that asked, under the keys below; with a turn-to
 * class set, it also starts that class with the picked video's path and the key values.
 */
package com.ixnevex.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** ArrayList of the picked content Uris. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    /** ArrayList of the picked files' paths, in the same order. */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    /** The picked video's path (videos only); also handed to the turn-to class. */
    public static final String EXTRA_RESULT_VIDEO_URI = "extra_result_video_uri";

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }
}
