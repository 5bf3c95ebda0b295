/*
 * Lets the user pick English or Spanish. The radio group shows the saved Actual_Language, and each
 * change stores the new value and reapplies the locale at once. Leaving by the up arrow or the
 * Back key starts DisplayActivity and finishes this screen.
 */
package com.calvatia.p2gpowerdisplay;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import com.calvatia.p2gpowerdisplay.util.LanguageHelper;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

/**
 * Chooses the app language: Actual_Language 0 is English, 1 is Spanish. The other preference keys
 * are set by the code itself.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved language whenever the configuration changes.
        LanguageHelper.configureLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        LanguageHelper.configureLocale(this);
        setTitle(R.string.settings);

        Util.hideSystemUI(this); //"Immersive" mode (hiding system bars)

        configureToolbar();

        RadioGroup language = (RadioGroup) findViewById(R.id.settings_language);
        // Any stored value other than 1 shows English as selected.
        language.check(PreferencesUtil.getPreferenceInt(this, PreferenceName.Actual_Language) == 1 ? R.id.settings_spanish : R.id.settings_english);
        language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than Spanish stores 0; the locale is reapplied immediately,
                // while the preference is the value other screens read.
                PreferencesUtil.putPreferenceInt(SettingsActivity.this, PreferenceName.Actual_Language, checkedId == R.id.settings_spanish ? 1 : 0);
                LanguageHelper.configureLocale(SettingsActivity.this);
            }
        });
    }

    private void configureToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The up arrow takes the same exit path as the Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity before onBack starts DisplayActivity.
        super.onBackPressed();

        onBack();
    }

    private void onBack() {

        // Like InfoActivity: going back starts DisplayActivity, which reads the menus in the chosen
        // language, and finishes this one.
        Intent intent = new Intent(SettingsActivity.this, DisplayActivity.class);
        startActivity(intent);

        finish();
    }

}
