/*
 * Signs the user in, or skips sign-in when a recent login is saved. onCreate checks the saved
 * e-mail, password hash and last-entry date; if all pass, it goes straight to DisplayActivity.
 * Otherwise actionLogin validates the input, hashes the password and calls login. login posts the
 * form with OkHttp; on an "ok" status the callback saves the credentials and date that onCreate
 * checks next time.
 */
package com.calvatia.p2gpowerdisplay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calvatia.p2gpowerdisplay.connection.APIConstants;
import com.calvatia.p2gpowerdisplay.util.EncryptSHA1;
import com.calvatia.p2gpowerdisplay.util.LanguageHelper;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.NetworkUtil;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.Time;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sign-in screen. Sends the e-mail and the SHA-1 of the password to the sign-in server; a saved
 * login that is at most 10 days old goes straight on to the display.
 */
public class LoginPowerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before any branch, so the toasts use the chosen language.
        LanguageHelper.configureLocale(this);

        // The same rule as DisplayActivity's re-check: a login older than 10 days must be repeated.
        if (!Util.isEmpty(PreferencesUtil.getPreferenceString(this, PreferenceName.UserName_Saved))
                && !Util.isEmpty(PreferencesUtil.getPreferenceString(this, PreferenceName.Password_Saved))
                && Time.daysBetween(PreferencesUtil.getPreferenceString(this, PreferenceName.Last_Enter_Date), today()) <= 10) {
            // The layout is never inflated on this path, so the return is needed to skip
            // setContentView.
            startActivity(new Intent(this, DisplayActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login_power);
    }

    /**
     * Builds day, month counted from 1, and year joined by slashes, with no zero padding; the same
     * format is saved and later compared by Time.daysBetween.
     */
    private static String today() {
        Calendar calendarActualDate = Calendar.getInstance();
        return calendarActualDate.get(Calendar.DAY_OF_MONTH) + "/" + (calendarActualDate.get(Calendar.MONTH) + 1) + "/" + calendarActualDate.get(Calendar.YEAR);
    }

    public void actionLogin(View view) {
        String email = ((EditText) findViewById(R.id.activityLogin_email)).getText().toString().trim();
        String typed = ((EditText) findViewById(R.id.activityLogin_password)).getText().toString();

        // Only the e-mail is trimmed, so spaces typed in the password count toward its hash.
        if (Util.isEmpty(email) || typed.isEmpty()) {
            showMessage(R.string.error_empty);
            return;
        }
        if (!NetworkUtil.getNetConnectivityStatus(this)) {
            showMessage(R.string.error_network);
            return;
        }

        String password;
        try {
            // The SHA-1 hash, not the typed text, is sent and later saved.
            password = EncryptSHA1.SHA1(typed);
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
            showMessage(R.string.error_unknown);
            return;
        }
        login(email, password);
    }

    private void login(final String user_email, final String user_pass) {
        // Besides the credentials, the form carries the device id, the saved latitude and
        // longitude, and the loaded plant name.
        FormBody body = new FormBody.Builder()
                .add("peticion", "check")
                .add("correo", user_email)
                .add("password", user_pass)
                .add("idapp", Util.getDeviceId())
                .add("lat", PreferencesUtil.getPreferenceString(this, PreferenceName.DEVICE_LAT))
                .add("long", PreferencesUtil.getPreferenceString(this, PreferenceName.DEVICE_LON))
                .add("nplant", PreferencesUtil.getPreferenceString(this, PreferenceName.Loaded_DevicePlant))
                .build();

        Request request = new Request.Builder()
                .url(APIConstants.signInURL(this))
                .post(body)
                .build();

        // OkHttp answers on its own thread; the screen is changed on the UI thread.
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Called on OkHttp's thread; showMessage posts the toast to the UI thread.
                showMessage(R.string.error_network);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Starts as "ko", so a body that is not the expected JSON array counts as a
                // rejected login.
                String status = "ko";
                try {
                    status = new JSONArray(response.body().string()).getJSONObject(0).getString("status");
                } catch (JSONException e) {
                    LoggerWriter.getInstance().addRecordToLog(e);
                }

                if (!"ok".equals(status)) {
                    showMessage(R.string.login_error);
                    return;
                }
                // Saved only on success, and these are the three values onCreate requires for the
                // automatic pass.
                PreferencesUtil.putPreferenceString(LoginPowerActivity.this, PreferenceName.UserName_Saved, user_email);
                PreferencesUtil.putPreferenceString(LoginPowerActivity.this, PreferenceName.Password_Saved, user_pass);
                PreferencesUtil.putPreferenceString(LoginPowerActivity.this, PreferenceName.Last_Enter_Date, today());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(LoginPowerActivity.this, DisplayActivity.class));
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Posts to the UI thread, so both the button handler and the OkHttp callbacks can call it.
     */
    private void showMessage(final int message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginPowerActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
