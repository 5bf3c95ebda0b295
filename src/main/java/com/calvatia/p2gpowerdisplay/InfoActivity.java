/*
 * Shows the app's terms of use, rendered from an HTML string resource, and lets the user send the
 * log file by email through a chooser. Leaving by the toolbar arrow or the back key reopens
 * DisplayActivity and finishes this screen.
 */
package com.calvatia.p2gpowerdisplay;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.util.LanguageHelper;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.io.File;

public class InfoActivity extends AppCompatActivity {

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the chosen locale after a configuration change.
        LanguageHelper.configureLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        LanguageHelper.configureLocale(this);
        setTitle(R.string.info_app);

        Util.hideSystemUI(this); //"Immersive" mode (hiding system bars)

        configureToolbar();

        TextView tv = (TextView) findViewById(R.id.legalInformationHTMLTEXT);
        // The Html.fromHtml overload that takes a mode flag exists from API 24; older versions use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {  //Build.VERSION_CODES.N = 24
            tv.setText(Html.fromHtml(getString(R.string.terms_of_use), Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        } else {
            tv.setText(Html.fromHtml(getString(R.string.terms_of_use))); // or for older api
        }
    }

    private void configureToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * Its public View parameter matches the signature a layout onClick attribute needs.
     */
    public void actionSendLog(View view) {

        final File logFile;

        // Environment.DIRECTORY_DOCUMENTS exists from KitKat, so older versions read the file from
        // the root of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            logFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "LogPowerDisplayAndroid.txt");
        } else {
            logFile = new File(Environment.getExternalStorageDirectory(), "LogPowerDisplayAndroid.txt");
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Power Display Logs");
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile));
        startActivity(Intent.createChooser(emailIntent,"Send log"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        onBack();
    }

    private void onBack() {

        // Starts DisplayActivity explicitly rather than relying on it still being on the back
        // stack.
        Intent intent = new Intent(InfoActivity.this, DisplayActivity.class);
        startActivity(intent);

        finish();
    }

}
