/*
 * Drives the app as a user would and prints each screen, with no assertions. It resolves the
 * launcher activity from the package's launch intent, taps OK on the permission dialog, grants
 * exactly the permissions last requested and resumes the gate so that it moves on. It then builds
 * the activity the gate started, runs the main looper so the posted document read fills the list,
 * and prints each row's file name and app. No system property is set, so the stubs read their
 * default store and storage paths.
 */
package com.ixmeza.filesforvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the app in Robolectric, its host, as a launcher would, answers
 * the permission prompt as a user would and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> gate = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        System.out.println("== " + gate.get().getLocalClassName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println(((TextView) dialog.findViewById(R.id.txt2)).getText());
        System.out.println("[OK]");
        dialog.findViewById(R.id.buttonOk).performClick();
        // Granting what was requested, rather than a fixed list, keeps this in step with whatever
        // the gate asks for.
        shadowOf(app).grantPermissions(shadowOf(gate.get()).getLastRequestedPermission().requestedPermissions);
        gate.pause().resume();

        Intent next = shadowOf(gate.get()).getNextStartedActivity();
        // Robolectric does not launch a started activity by itself, so the recorded intent is
        // built here.
        ActivityController<? extends Activity> main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + main.get().getLocalClassName());
        RecyclerView list = main.get().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.FileName)).getText() + " | "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.app)).getText());
        }
    }
}
