package com.ixmeza.filesforvpn;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Gate screen that re-checks storage access on every resume and moves on to Main1 once both
 * storage permissions are held.
 */
public class CheckPermission extends AppCompatActivity {
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_permission);
    }
    @Override
    public void onResume(){
        // The dialog appears when read or write storage is denied; the folder needs write access.
        if (ContextCompat.checkSelfPermission(CheckPermission.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||
                ContextCompat.checkSelfPermission(CheckPermission.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //permissões
            final Dialog dialogAviso = new Dialog(context);
            dialogAviso.setContentView(R.layout.dialog_permission);
            
            Button bt1 = dialogAviso.findViewById(R.id.buttonOk);
            TextView title = dialogAviso.findViewById(R.id.txt2);
            title.setText(Html.fromHtml("<b>*</b> ARMAZENAMENTO INTERNO\n<br>\n" +
                    "<br>\n" +
                    "<br>\n" +
                    "<b>*</b> LOCALIZAÇÃO"));
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogAviso.dismiss();
                    // One request, as a second one is dropped while the first is pending; after the
                    // system prompt closes, onResume runs again and repeats these checks.
                    ActivityCompat.requestPermissions(CheckPermission.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},1000);
                }
            });
            dialogAviso.show();
        }else{
            // Reached when both storage permissions are granted; the folder is created once
            // and left as is on later resumes.
            if(!FileUtil.isExistFile(FileUtil.getExternalStorageDir().concat("/Files For VPN/"))){
                FileUtil.makeDir(FileUtil.getExternalStorageDir().concat("/Files For VPN/"));
            }
        }

        // Uses "and", so both storage permissions are needed to continue.
        if (ContextCompat.checkSelfPermission(CheckPermission.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(CheckPermission.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            Intent intent = new Intent();
            intent.setClass(this, Main1.class);
            startActivity(intent);
            // finishAffinity closes this screen and those below it in the task, so Back from Main1
            // does not return here.
            finishAffinity();
        }
        super.onResume();
    }
}
