/*
 * Checks that SpeedActivity hands its WebView an HTML page with the speed-test widget in an
 * iframe, with JavaScript and DOM storage on, and that back starts Main1 with flags that reuse the
 * existing instance.
 */
package com.ixmeza.filesforvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {

    @Test
    public void showsTheSpeedTestWidgetAndBackReturnsToMain1() {
        SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        WebView web = speed.findViewById(R.id.webTeste);

        // Robolectric records the last loadDataWithBaseURL call, so this checks only the HTML
        // passed to the WebView; nothing is fetched from the network.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<iframe src=\"https://beta.simet.nic.br/widget.html\""));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());

        speed.onBackPressed();
        Intent back = shadowOf(speed).getNextStartedActivity();
        assertEquals(Main1.class.getName(), back.getComponent().getClassName());
        // Back returns to the Main1 below instead of stacking another one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
    }
}
