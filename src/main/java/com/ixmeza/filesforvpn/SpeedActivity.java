/*
 * Shows a remote speed test page in a WebView by loading a locally built HTML string that embeds
 * the page in a full-size iframe. Pressing back returns to Main1 and then shows an ad.
 */
package com.ixmeza.filesforvpn;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class SpeedActivity extends AppCompatActivity {

    private WebView speed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.activity_speed);
        speed = findViewById(R.id.webTeste);
        // Turns the application cache on with a small size cap, then wipes the cache, so each
        // opening starts empty; DOM storage and JavaScript are switched on for the embedded page.
        speed.getSettings().setAppCacheEnabled(true);
        speed.getSettings().setAppCacheMaxSize(10);
        speed.getSettings().setDomStorageEnabled(true);
        speed.clearCache(true);
        speed.getSettings().setJavaScriptEnabled(true);
        String summary = "<iframe src=\"https://beta.simet.nic.br/widget.html\" height=\"100%\" width=\"100%\" style=\"border:none\" ></iframe>";

     // No base URL is given, so the snippet loads as local data while the iframe fetches its page
     // from the network.
     speed.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);

    }

    @Override
    public void onBackPressed() {
        // Returns to the Main1 below, closing this activity instead of stacking a new Main1, then
        // shows an ad.
        Intent back = new Intent();
        back.setClass(this, Main1.class);
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(back);
        StartAppAd.showAd(this);
    }
}
