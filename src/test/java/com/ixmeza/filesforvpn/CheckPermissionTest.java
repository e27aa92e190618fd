/*
 * Checks, under Robolectric, the permission gate that CheckPermission shows at launch. Without
 * storage access, its dialog explains the need, and OK dismisses it and requests storage and
 * location permissions with request code 1000. Once both read and write storage are granted,
 * resuming the activity makes it create the Files For VPN folder, start Main1 and finish itself.
 * The second test grants the two permissions one at a time, which shows that read alone is not
 * enough.
 */
package com.ixmeza.filesforvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CheckPermissionTest {

    @Test
    public void withoutStoragePermissionTheDialogAsksForIt() {
        CheckPermission gate = Robolectric.buildActivity(CheckPermission.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt2)).getText().toString().contains("ARMAZENAMENTO INTERNO"));

        // The OK button both closes the dialog and issues the permission request that the next
        // lines inspect.
        dialog.findViewById(R.id.buttonOk).performClick();

        assertFalse(dialog.isShowing());
        // Robolectric records a permission request as an activity started for result, with the
        // requested names in EXTRA_REQUEST_PERMISSIONS_NAMES.
        ShadowActivity.IntentForResult prompt = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(1000, prompt.requestCode);
        assertTrue(Arrays.asList(prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).containsAll(Arrays.asList(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
    }

    @Test
    public void withStoragePermissionTheFolderIsMadeAndMain1Starts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<CheckPermission> controller = Robolectric.buildActivity(CheckPermission.class).setup();
        CheckPermission gate = controller.get();
        // With only read granted, the dialog stays up and nothing is started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(gate).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pausing and resuming makes the activity look at its permissions again, as it would when
        // the user comes back from the system prompt.
        controller.pause().resume();

        assertTrue(new File(Environment.getExternalStorageDirectory(), "Files For VPN").isDirectory());
        assertEquals(Main1.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }
}
