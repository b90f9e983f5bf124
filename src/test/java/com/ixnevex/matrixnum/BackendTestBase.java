package com.ixnevex.matrixnum;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.navigation.BottomNavigationActivity;
import com.tenma.ventures.server.common.ServerMessage;
import com.tenma.ventures.share.util.TMShareUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the module under Robolectric against the backend stand-in: each test starts on the seed,
 * signed out; screens are started as the host starts them and the main looper is run until the
 * backend's answers are on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected Context context;

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        context = RuntimeEnvironment.getApplication();
        TMSharedPUtil.saveTMUser(context, null);
        TMShareUtil.SHARES.clear();
    }

    @After
    public void signOutAfter() {
        TMSharedPUtil.saveTMUser(context, null);
    }

    /** Signs in the seed's member with that id, with the member's names, picture and server token. */
    protected TMUser signIn(int memberId) {
        JsonObject m = BackendServer.store().row("members", "member_id", memberId);
        TMUser user = new TMUser();
        user.setMember_id(memberId);
        user.setMember_name(m.get("member_name").getAsString());
        user.setMember_nickname(m.get("member_nickname").getAsString());
        user.setMember_real_name(m.get("member_real_name").getAsString());
        user.setMobile(m.get("mobile").getAsString());
        user.setHead_pic(BackendServer.baseUrl() + m.get("head_pic").getAsString());
        TMSharedPUtil.saveTMUser(context, user);
        ServerMessage.setServerToken(m.get("token").getAsString());
        return user;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending answers arrive: runs the main looper for a while. */
    protected void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> activity, Bundle extras) {
        Intent intent = new Intent(context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** A top-level fragment inside the host's main screen, as the host shows its tabs. */
    protected BottomNavigationActivity host(String fragmentClass, Bundle args) {
        Bundle extras = args == null ? new Bundle() : new Bundle(args);
        extras.putString(BottomNavigationActivity.EXTRA_FRAGMENT, fragmentClass);
        return start(BottomNavigationActivity.class, extras);
    }

    /** The shown TextViews under root whose text is exactly the given one. */
    protected static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, found);
            }
        }
    }

    /** The screen's shown views, one a line: class, id name and text. */
    protected static String dump(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, "", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // a generated id has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
