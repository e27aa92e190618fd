package com.ixmeza.filesforvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

        dialog.findViewById(R.id.buttonOk).performClick();

        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void withAStoragePermissionTheFolderIsMadeAndMain1Starts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        CheckPermission gate = Robolectric.buildActivity(CheckPermission.class).setup().get();

        assertTrue(new File(Environment.getExternalStorageDirectory(), "Files For VPN").isDirectory());
        assertEquals(Main1.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }
}
