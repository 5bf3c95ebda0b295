/*
 * Sets up crash reporting, the logger, the locale and a full-screen window, then checks the stored
 * MCF database version on a background task. After that check it opens the inverter configuration
 * screen with the launching intent's data URI, or the login screen when there is none.
 */
package com.calvatia.p2gpowerdisplay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionAutoMCF;
import com.calvatia.p2gpowerdisplay.util.LanguageHelper;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Fabric.with(this, new Crashlytics());
        // Must come before setContentView, as Android requires window features to be requested
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Gives LoggerWriter a context here, while other screens call getInstance() without one.
        LoggerWriter.getInstance(this);
        Util.hideSystemUI(this);
        LanguageHelper.configureLocale(this);
        // Runs the database check off the main thread.
        new CopyNeededDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Compares the version reported by SQLiteConnectionAutoMCF with DATABASE_VERSION_MCF in
     * preferences. With reported 3 and stored 2, the existing file is deleted and 3 is stored,
     * while equal versions change nothing and a missing file only has its version recorded.
     */
    private void getAndCopyDatabaseFromAssets() {
        int databaseVersion = (SQLiteConnectionAutoMCF.getInstance(getApplicationContext())).getDatabaseVersion();
        if (SQLiteConnectionAutoMCF.doesDatabaseExist(getApplicationContext(), "HE_APP_P2G_MCF2.sqlite")) {
            if (databaseVersion > PreferencesUtil.getPreferenceInt(getApplicationContext(), PreferenceName.DATABASE_VERSION_MCF)) {
                SQLiteConnectionAutoMCF.deleteExistingDatabase(getApplicationContext(), "HE_APP_P2G_MCF2.sqlite");
                PreferencesUtil.putPreferenceInt(getApplicationContext(), PreferenceName.DATABASE_VERSION_MCF, databaseVersion);
            }
        } else {
            PreferencesUtil.putPreferenceInt(getApplicationContext(), PreferenceName.DATABASE_VERSION_MCF, databaseVersion);
        }
    }

    private class CopyNeededDataAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            //Get & Copy Database from assets
            getAndCopyDatabaseFromAssets();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread only after the check ends. Both branches finish the splash so
            // it is not left on the back stack, and a launch URI is passed on as the string extra
            // DATA_FILE_PCV.
            Intent intent = getIntent();
            if( intent.getData() != null){
                Intent i = new Intent(getApplication(), InverterConfigurationActivity.class);
                i.putExtra("DATA_FILE_PCV",intent.getData().toString());
                startActivity(i);
                finish();
            }else{
                startActivity(new Intent(getApplication(), LoginPowerActivity.class));
                finish();
            }
        }
    }
}
