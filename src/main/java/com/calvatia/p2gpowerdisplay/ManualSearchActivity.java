/*
 * Lets the user enter an inverter by hand (plant name, inverter name, four IP octets and a port,
 * plus an optional datalogger) and then store it or load its data. Save checks the form and fills
 * default ports. It then either probes the inverter in the StartCheckIps task or stores it at once
 * through ManualSearchController. A successful store hides the save button and shows the load
 * button. Load copies the form into preferences and runs DownloadMCF, which probes again, reads
 * the MCF data behind the shared pDialog and registers the device in SQLPlantManager. Back
 * navigation cancels both tasks.
 */
package com.calvatia.p2gpowerdisplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.Listeners.CommonListeners;
import com.calvatia.p2gpowerdisplay.adapter.model.DatalogguerModel;
import com.calvatia.p2gpowerdisplay.connection.database.PlantDB.SQLPlantManager;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFReader;
import com.calvatia.p2gpowerdisplay.controller.ManualSearchController;
import com.calvatia.p2gpowerdisplay.util.LanguageHelper;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.NetworkUtil;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.SnackBarUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This Activity display a manual Search.
 *
 */
public class ManualSearchActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Only used to hide the soft keyboard when Save is pressed.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Inverter inputs; their text is read again at each use instead of being cached.
     */
    private EditText deviceIp1, deviceIp2, deviceIp3, deviceIp4, devicePort, deviceName, plantName;
    /**
     * loadDevice is the one button whose click listener gets replaced: after a successful load it
     * opens DisplayActivity instead of calling actionLoad.
     */
    private Button loadDevice, saveDevice;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private CheckBox saveCheckBox;
    /**
     * Created in actionLoad and shared with DownloadMCF, which hands it to MCFReader and dismisses
     * it in onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * Used after a successful load to register the device with a newly generated UUID.
     */
    private SQLPlantManager sqlPlantManager;

    /**
     * Filled by the saved-datalogger spinner; the getters below read the same views again through
     * findViewById as EditText.
     */
    private TextView dataLIp1, dataLIp2, dataLIp3, dataLIp4, dataLName, dataLPort;
    private EditText dataLIp1ED, dataLIp2ED, dataLIp3ED, dataLIp4ED, dataLNameED, dataLPortED;
    /**
     * Follows the yes/no spinner: position 1 sets it and position 0 clears it. It decides whether
     * actionSave checks the datalogger fields, and getHaveDatalogguer turns it into 1 or 0.
     */
    private boolean haveDatalogguer = false;
    /**
     * Module count that StartCheckIps writes from the probe result just before calling
     * saveTheInverter. With the check switched off it keeps its previous value, which is 0 on a
     * fresh screen. actionLoad stores it before DownloadMCF may overwrite that preference.
     */
    private int noOfModules;

    /**
     * Kept so cancelAsyntasks can cancel a running task; each is set back to null once cancelled.
     */
    private DownloadMCF downloadMCF;
    private StartCheckIps startCheckIps;

    /**
     * True only when the screen was opened with a PLANT_NAME extra; onBack then returns to the
     * preview screen instead of DisplayActivity.
     */
    private boolean fromInverConfPrewActivity = false;

    /**
     * Applies LanguageHelper's locale again after a configuration change, as onCreate does after
     * inflating the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageHelper.configureLocale(this);
    }

    /**
     * The configure steps need setContentView to have run first. configureView must also come
     * before configureButtons, because it assigns the buttons and the checkbox that
     * configureButtons wires up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_search);
        LanguageHelper.configureLocale(this);

        setTitle(R.string.manual_search);

        Util.hideSystemUI(this);

        configureToolbar();
        configureView();
        configureButtons();
        configureOtherViews();
        configureSpinner();
        configureSpinnerDatalogguer();


        // A plant name from the caller is shown read-only, so the inverter is saved under that
        // plant and back navigation returns to the preview screen with it.
        if (!Util.isEmpty(getIntent().getStringExtra("PLANT_NAME"))) {
            EditText pName = (EditText) findViewById(R.id.activityManualConfiguration_editTextPlantName);
            pName.setText(getIntent().getStringExtra("PLANT_NAME"));
            pName.setEnabled(false);

            fromInverConfPrewActivity = true;
        }

    }

    /**
     * The toolbar's up arrow runs onBack, the same route as the back key.
     */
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
     * configure the views
     */
    private void configureView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        saveCheckBox = (CheckBox) findViewById(R.id.activityManualConfiguration_checkBeforeSave);
        loadDevice = (Button) findViewById(R.id.activityManualConfiguration_load);
        saveDevice = (Button) findViewById(R.id.activityManualConfiguration_save);
        dataLName = (TextView) findViewById(R.id.activityManualConfiguration_editTextDataLogguerName);
        dataLPort = (TextView) findViewById(R.id.activityManualConfiguration_editTexDataLoggerPort);
        dataLIp1 = (TextView) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp1);
        dataLIp2 = (TextView) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp2);
        dataLIp3 = (TextView) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp3);
        dataLIp4 = (TextView) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp4);

        devicePort = (EditText) findViewById(R.id.activityManualConfiguration_editTextPort);

        deviceIp1 = (EditText) findViewById(R.id.activityManualConfiguration_editTextInverterIp1);
        deviceIp2 = (EditText) findViewById(R.id.activityManualConfiguration_editTextInverterIp2);
        deviceIp3 = (EditText) findViewById(R.id.activityManualConfiguration_editTextInverterIp3);
        deviceIp4 = (EditText) findViewById(R.id.activityManualConfiguration_editTextInverterIp4);

        // Links the inverter fields in order: octet 1 to 2, 2 to 3, 3 to 4, and octet 4 to the
        // port field.
        CommonListeners.setIpListeners(deviceIp1, deviceIp2);
        CommonListeners.setIpListeners(deviceIp2, deviceIp3);
        CommonListeners.setIpListeners(deviceIp3, deviceIp4);
        CommonListeners.setIpListeners(deviceIp4, devicePort);

        sqlPlantManager = new SQLPlantManager(getApplicationContext());
    }

    /**
     * Configure the buttons
     */
    private void configureButtons() {
        loadDevice.setOnClickListener(this);
        saveDevice.setOnClickListener(this);
        // The checkbox starts checked, and the preference is reset to true on every creation.
        // actionSave reads the preference, which each change of the checkbox sets.
        saveCheckBox.setChecked(true);

        PreferencesUtil.putPreferenceBoolean(this, PreferenceName.CHECK_BEFORE_SAVE, true);
        saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtil.putPreferenceBoolean(ManualSearchActivity.this, PreferenceName.CHECK_BEFORE_SAVE, isChecked);
            }
        });
    }

    /**
     * Configure the others views
     */
    private void configureOtherViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activityManualConfiguration_coordinatorLayout);
        progressBar = (ProgressBar) findViewById(R.id.activityManualConfiguration_progressBar);
    }

    /**
     * Configure the spinner that determines if there is a datalogguer
     */
    private void configureSpinner() {
        // The adapter order fixes what each position means: 0 is no and 1 is yes, matching the
        // switch in onItemSelected.
        Spinner spinner = (Spinner) findViewById(R.id.activityManualConfiguration_sppinnerDatalogguer);
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(getString(R.string.no));
        spinnerArray.add(getString(R.string.yes));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this);
        // Starting on no leaves haveDatalogguer false and the datalogger section hidden once the
        // spinner reports its selection.
        spinner.setSelection(0);
    }

    /**
     * Configure Spinner Names
     */
    private void configureSpinnerDatalogguer() {
        // Position 0 is a placeholder for a new datalogger. Positions 1 onward are the stored
        // names in the order the controller returns them, so position n shows names.get(n - 1).
        Spinner spinner = (Spinner) findViewById(R.id.activityManualConfiguration_sppinnerDatalogguerSelected);
        final List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(getString(R.string.new_datalogguer));

        final ManualSearchController manualSearchController = new ManualSearchController();
        final List<String> names = manualSearchController.getDatalogguersNames(this);

        spinnerArray.addAll(names);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The placeholder clears the fields and proposes port 80, the same default
                // actionSave fills in when the datalogger port is empty.
                if (position == 0) {
                    dataLName.setText("");
                    dataLPort.setText(String.valueOf(80));
                    dataLIp1.setText("");
                    dataLIp2.setText("");
                    dataLIp3.setText("");
                    dataLIp4.setText("");
                } else {
                    // Looks the datalogger up again by its displayed name, so the data always
                    // comes from the controller and not from the spinner.
                    DatalogguerModel data = manualSearchController.getDatalogguerData(spinnerArray.get(position), ManualSearchActivity.this);
                    dataLName.setText(data.getDatalogguerName());
                    String port = "" + data.getDatalogguerPort();
                    dataLPort.setText(port);

                    String[] parts = data.getDatalogguerIp().split("\\.");

                    String ipPart1 = "" + parts[0];
                    String ipPart2 = "" + parts[1];
                    String ipPart3 = "" + parts[2];
                    String ipPart4 = "" + parts[3];

                    dataLIp1.setText(ipPart1);
                    dataLIp2.setText(ipPart2);
                    dataLIp3.setText(ipPart3);
                    dataLIp4.setText(ipPart4);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner.setSelection(0);
    }

    /**
     * Events for the Spinner click
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only two entries exist, so no position other than 0 or 1 reaches this switch.
        switch (position) {
            case 0:
                haveDatalogguer = false;
                findViewById(R.id.activityManualConfiguration_LinearLayoutDatalogguer).setVisibility(View.GONE);
                break;

            case 1:
                haveDatalogguer = true;
                findViewById(R.id.activityManualConfiguration_LinearLayoutDatalogguer).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Events for the Buttons click
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Both buttons share this dispatcher until a successful load gives loadDevice its own
        // listener.
        switch (v.getId()) {
            case R.id.activityManualConfiguration_load:
                actionLoad();
                break;
            case R.id.activityManualConfiguration_save:
                actionSave();
                break;
        }
    }

    /**
     * First Check the Devices and then save the Inverter in the DB
     */
    private void actionSave() {
        // The checks run in a fixed order and only the first failure is reported, each in an
        // indefinite snackbar. The datalogger name and IP are checked only when a datalogger is
        // selected.
        Util.hideKeyboard(inputMethodManager, deviceIp1);

        if (Util.isEmpty(getPlantName())) {
            SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.preview_plantnameempty_error));
        } else if (Util.isEmpty(getInverterName())) {
            SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.preview_inverternameempty_error));
        } else if (getTheIp() == null) {
            SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.preview_manualip_is_incorrect));
        } else if (haveDatalogguer && Util.isEmpty(getDataLogguerName())) {
            SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.preview_datalogguernameempty_error));
        } else if (haveDatalogguer && getTheDatalogguerIp() == null) {
            SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.preview_manualdatalogguerip_is_incorrect));
        } else {

            // Empty ports get defaults before the integer check below: 502 for the inverter and 80
            // for the datalogger.
            if (Util.isEmpty(getInverterPort())) {
                EditText port = (EditText) findViewById(R.id.activityManualConfiguration_editTextPort);
                port.setText(String.valueOf(502));
            }

            if (Util.isEmpty(getDatalogguerPort())) {
                EditText portDataLogguer = (EditText) findViewById(R.id.activityManualConfiguration_editTexDataLoggerPort);
                portDataLogguer.setText(String.valueOf(80));
            }

            // Without a datalogger, its port is forced to 0, replacing the 80 just filled in, and
            // its name and IP are cleared. The later getters then return "0", an empty name and a
            // null IP.
            if (!haveDatalogguer) {
                EditText portDataLogguer = (EditText) findViewById(R.id.activityManualConfiguration_editTexDataLoggerPort);
                portDataLogguer.setText("0");

                EditText name = (EditText) findViewById(R.id.activityManualConfiguration_editTextDataLogguerName);
                name.setText("");

                EditText ip1 = (EditText) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp1);
                ip1.setText("");

                EditText ip2 = (EditText) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp2);
                ip2.setText("");

                EditText ip3 = (EditText) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp3);
                ip3.setText("");

                EditText ip4 = (EditText) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp4);
                ip4.setText("");
            }

            // Both ports must parse as integers. Empty fields were already given defaults, for
            // example an empty inverter port became "502", so only text the user typed can fail
            // here.
            if (Util.isInteger(getInverterPort()) && Util.isInteger(getDatalogguerPort())) {
                // With the check enabled, the probe runs off the main thread and saves from its
                // onPostExecute. Otherwise the inverter is stored at once with the current
                // noOfModules, and the progress bar is hidden straight after.
                if (PreferencesUtil.getPreferenceBoolean(this, PreferenceName.CHECK_BEFORE_SAVE)) {
                    startCheckIps = new StartCheckIps();
                    startCheckIps.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    startLoading();
                    saveTheInverter();
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.preview_port_error));
            }
        }
    }

    /**
     * Action for the load button
     *
     */
    private void actionLoad() {

        // Copies the form into the Loaded_* preferences before the download starts. The module
        // count written here is noOfModules, which DownloadMCF overwrites when its probe finds
        // modules.
        PreferencesUtil.putPreferenceString(this, PreferenceName.Loaded_DeviceName, getInverterName().trim());
        PreferencesUtil.putPreferenceString(this, PreferenceName.Loaded_DeviceIp, getTheIp());
        PreferencesUtil.putPreferenceInt(this, PreferenceName.Loaded_DeviceModules, noOfModules);
        PreferencesUtil.putPreferenceString(this, PreferenceName.Loaded_DevicePlant, getPlantName().trim());
        PreferencesUtil.putPreferenceInt(this, PreferenceName.Loaded_DevicePort, Util.parseInt(getInverterPort()));

        // The datalogger flag is stored as 1 or 0.
        PreferencesUtil.putPreferenceInt(this, PreferenceName.Loaded_HaveDatalogguer, getHaveDatalogguer());
        PreferencesUtil.putPreferenceString(this, PreferenceName.Loaded_DatalogguerName, getDataLogguerName());
        PreferencesUtil.putPreferenceString(this, PreferenceName.Loaded_DatalogguerIp, getTheDatalogguerIp());
        PreferencesUtil.putPreferenceInt(this, PreferenceName.Loaded_DatalogguerPort, Util.parseInt(getDatalogguerPort()));

        // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it. The
        // message starts at 0 of 5000 and ends at 5000 of 5000. It is made before the task starts,
        // which hands it to MCFReader.
        pDialog = new ProgressDialog(this);

        pDialog.setMessage(getString(R.string.loading_csv) + "\n0/5000");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        pDialog.show();

        downloadMCF = new DownloadMCF();
        // The IP and the raw port text reach the task as params[0] and params[1].
        downloadMCF.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getTheIp(), getInverterPort());
    }


    /**
     * Get the IP of Inverter
     *
     * @return
     */
    private String getTheIp() {
        String p1, p2, p3, p4;

        p1 = deviceIp1.getText().toString();
        p2 = deviceIp2.getText().toString();
        p3 = deviceIp3.getText().toString();
        p4 = deviceIp4.getText().toString();

        if (!Util.isEmpty(p1) && Util.isSmallerThan255(p1) && !Util.isEmpty(p2) && Util.isSmallerThan255(p2) && !Util.isEmpty(p3) && Util.isSmallerThan255(p3) && !Util.isEmpty(p4) && Util.isSmallerThan255(p4)) {
            return (p1 + "." + p2 + "." + p3 + "." + p4);
        } else {
            return null;
        }
    }

    /**
     * Returns the raw field text, which may be empty; actionSave fills 502 into an empty field
     * before checking and parsing it.
     */
    private String getInverterPort() {
        return devicePort.getText().toString();
    }

    private String getInverterName() {
        return ((EditText) findViewById(R.id.activityManualConfiguration_editTextInverterName)).getText().toString();
    }

    private String getDataLogguerName() {
        return ((EditText) findViewById(R.id.activityManualConfiguration_editTextDataLogguerName)).getText().toString();
    }

    /**
     * Reads the datalogger port view, which holds "0" after actionSave when no datalogger is
     * selected.
     */
    private String getDatalogguerPort() {
        return ((EditText) findViewById(R.id.activityManualConfiguration_editTexDataLoggerPort)).getText().toString();
    }

    /**
     * Simple method to know if have a datalogguer or not
     *
     * @return
     */
    private int getHaveDatalogguer() {
        // Converts the flag to the int form used by the preferences and by saveInverterInDB.
        if (haveDatalogguer)
            return 1;
        else
            return 0;
    }

    /**
     * Same rule as getTheIp, applied to the datalogger octets. Once actionSave has cleared those
     * fields for the no-datalogger case, it returns null.
     */
    private String getTheDatalogguerIp() {
        String p1, p2, p3, p4;

        p1 = ((EditText) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp1)).getText().toString();
        p2 = ((EditText) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp2)).getText().toString();
        p3 = ((EditText) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp3)).getText().toString();
        p4 = ((EditText) findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp4)).getText().toString();

        if (!Util.isEmpty(p1) && Util.isSmallerThan255(p1) && !Util.isEmpty(p2) && Util.isSmallerThan255(p2) && !Util.isEmpty(p3) && Util.isSmallerThan255(p3) && !Util.isEmpty(p4) && Util.isSmallerThan255(p4)) {
            return (p1 + "." + p2 + "." + p3 + "." + p4);
        } else {
            return null;
        }
    }

    /**
     * May return the caller's plant name, which onCreate locks in the field.
     */
    private String getPlantName() {
        return ((EditText) findViewById(R.id.activityManualConfiguration_editTextPlantName)).getText().toString();
    }

    /**
     * Disable the inputs and start loading
     */
    private void startLoading() {
        // Locks every inverter and datalogger input, the checkbox and the save button, so the
        // values read by StartCheckIps and saveTheInverter cannot change while they run. The load
        // button and both spinners stay usable.
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.activityManualConfiguration_editTextInverterName).setEnabled(false);
        findViewById(R.id.activityManualConfiguration_editTextPlantName).setEnabled(false);
        findViewById(R.id.activityManualConfiguration_editTextPort).setEnabled(false);
        findViewById(R.id.activityManualConfiguration_editTextInverterIp1).setEnabled(false);
        findViewById(R.id.activityManualConfiguration_editTextInverterIp2).setEnabled(false);
        findViewById(R.id.activityManualConfiguration_editTextInverterIp3).setEnabled(false);
        findViewById(R.id.activityManualConfiguration_editTextInverterIp4).setEnabled(false);

        findViewById(R.id.activityManualConfiguration_editTextDataLogguerName).setEnabled(false);
        findViewById(R.id.activityManualConfiguration_editTexDataLoggerPort).setEnabled(false);
        findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp1).setEnabled(false);
        findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp2).setEnabled(false);
        findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp3).setEnabled(false);
        findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp4).setEnabled(false);
        saveCheckBox.setEnabled(false);
        findViewById(R.id.activityManualConfiguration_save).setEnabled(false);
    }

    /**
     * Enable the inputs and stop loading
     */
    private void stopLoading() {
        // Undoes startLoading on the failure paths. A successful save never calls it, so the
        // inputs stay locked after storing.
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.activityManualConfiguration_editTextInverterName).setEnabled(true);
        findViewById(R.id.activityManualConfiguration_editTextPlantName).setEnabled(true);
        findViewById(R.id.activityManualConfiguration_editTextPort).setEnabled(true);
        findViewById(R.id.activityManualConfiguration_editTextDataLogguerName).setEnabled(true);
        findViewById(R.id.activityManualConfiguration_editTexDataLoggerPort).setEnabled(true);

        findViewById(R.id.activityManualConfiguration_editTextInverterIp1).setEnabled(true);
        findViewById(R.id.activityManualConfiguration_editTextInverterIp2).setEnabled(true);
        findViewById(R.id.activityManualConfiguration_editTextInverterIp3).setEnabled(true);
        findViewById(R.id.activityManualConfiguration_editTextInverterIp4).setEnabled(true);

        findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp1).setEnabled(true);
        findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp2).setEnabled(true);
        findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp3).setEnabled(true);
        findViewById(R.id.activityManualConfiguration_editTextDataLogguerIp4).setEnabled(true);

        saveCheckBox.setEnabled(true);
        findViewById(R.id.activityManualConfiguration_save).setEnabled(true);
    }

    /**
     * Proceed with the Data saving in the DB
     */
    private void saveTheInverter() {
        // Runs on the main thread; an inverter name already in the plant stops it before any
        // insert.
        boolean desition = false;

        final ManualSearchController manualConfigurationController = new ManualSearchController();

        // The duplicate check uses the trimmed inverter name within the trimmed plant name.
        if (manualConfigurationController.checkInverterNameInDB(getInverterName().trim(), getPlantName().trim(), this)) {
            SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.preview_isindatabase_error));
            stopLoading();
            return;
        }

        // Both ports are parsed here after actionSave has checked them. noOfModules comes from the
        // last probe, or stays 0 if none ran.
        desition = manualConfigurationController.saveInverterInDB(getInverterName().trim(), getPlantName().trim(), noOfModules, getTheIp(), Util.parseInt(getInverterPort()), getHaveDatalogguer(), getDataLogguerName(), getTheDatalogguerIp(), Util.parseInt(getDatalogguerPort()), this);

        // On success the names and ports are locked, save is hidden and load is shown, so the
        // stored inverter can be loaded next.
        if (desition) {
            EditText et = (EditText) findViewById(R.id.activityManualConfiguration_editTextInverterName);
            SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.preview_saved) + " " + et.getText() + " " + getString(R.string.preview_saved2));

            findViewById(R.id.activityManualConfiguration_editTextInverterName).setEnabled(false);
            findViewById(R.id.activityManualConfiguration_editTextPlantName).setEnabled(false);
            findViewById(R.id.activityManualConfiguration_editTextPort).setEnabled(false);
            findViewById(R.id.activityManualConfiguration_editTextDataLogguerName).setEnabled(false);
            findViewById(R.id.activityManualConfiguration_editTexDataLoggerPort).setEnabled(false);
            findViewById(R.id.activityManualConfiguration_load).setVisibility(View.VISIBLE);
            findViewById(R.id.activityManualConfiguration_save).setVisibility(View.GONE);

        } else {
            // A false result from saveInverterInDB shows preview_sameipandport_error and unlocks
            // the form for another try.
            SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.preview_sameipandport_error));
            stopLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; onBack then cancels the tasks and opens the
        // destination screen.
        super.onBackPressed();
        onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only here: a check or download goes on while the screen is hidden, so its result, and
        // the dismissal of the progress dialog, still arrive when the user returns.
        cancelAsyntasks();
    }

    private void onBack() {
        // Cancelling first means neither task's onPostExecute runs once the user has left.
        cancelAsyntasks();

        if (fromInverConfPrewActivity) {
            Intent secondScreen = new Intent(ManualSearchActivity.this, InverterConfigurationPreviewActivity.class);
            // Passes the plant name back; it is still the one received from the caller, because
            // onCreate locked that field.
            secondScreen.putExtra("PLANT_NAME", getPlantName());
            startActivity(secondScreen);
            finish();
        } else {
            startActivity(new Intent(this, DisplayActivity.class));
            finish();
        }
    }

    /**
     * cancel(true) may interrupt a task that is running, and AsyncTask then skips onPostExecute.
     * Nulling the references makes a second call, such as onDestroy after onBack, do nothing.
     */
    private void cancelAsyntasks() {
        if (startCheckIps != null) {
            startCheckIps.cancel(true);
            startCheckIps = null;
        }

        if (downloadMCF != null) {
            downloadMCF.cancel(true);
            downloadMCF = null;
        }
    }

    /**
     * Required by the interface; nothing changes when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * AsycnTask method to Download the MCF and the Max modules of the Inverter
     */
    private class DownloadMCF extends AsyncTask<String, Integer, String> {
        boolean error = false;
        /**
         * Probe result from checkIps: index 1 is read as the int module count and index 2 as the
         * product type.
         */
        Object[] dataReturned = null;
        /**
         * Stored with the device in SQLPlantManager after a successful load.
         */
        String productType;
        ManualSearchController manualConfigurationController = new ManualSearchController();

        /**
         * Returns null when there is no network, and the marker ERROR_NOT_CONNECTION when the
         * probe throws or finds no modules. Otherwise it returns whatever MCFReader.readMCF gives,
         * which onPostExecute treats as the version text.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                if (NetworkUtil.getNetConnectivityStatus(ManualSearchActivity.this.getApplicationContext())) {
                    String ip = params[0];
                    int port = Util.parseInt(params[1]);
                    dataReturned = manualConfigurationController.checkIps(ip, port, ManualSearchActivity.this);
                    // The product type is read before the module check but used only when the load
                    // succeeds.
                    productType = String.valueOf(dataReturned[2]);

                    if (((int) dataReturned[1]) <= 0) {
                        return "ERROR_NOT_CONNECTION";
                    }

                    // Replaces the module count that actionLoad stored from noOfModules with the
                    // probed count.
                    PreferencesUtil.putPreferenceInt(ManualSearchActivity.this, PreferenceName.Loaded_DeviceModules, (int) dataReturned[1]);

                } else {
                    return null;
                }
            } catch (Exception e) {
                LoggerWriter.getInstance().addRecordToLog(e);
                return "ERROR_NOT_CONNECTION";
            }

            // Reached only after a probe that found at least one module.
            return new MCFReader().readMCF(ManualSearchActivity.this, pDialog);
        }

        @Override
        protected void onPostExecute(String version) {
            // The counter is set to its end value before dismissal, and the dialog is dismissed on
            // every outcome.
            pDialog.setMessage(getString(R.string.loading_csv) + "\n5000/5000");
            pDialog.dismiss();

            // There are three outcomes: the error marker, a non-empty version, and null or empty
            // text. Both failure paths clear Loaded_DeviceIp to an empty string and show a
            // snackbar the user dismisses with OK.
            if (version != null && version.equals("ERROR_NOT_CONNECTION")) {

                PreferencesUtil.putPreferenceString(ManualSearchActivity.this, PreferenceName.Loaded_DeviceIp, "");

                final Snackbar snackbar = SnackBarUtil.getSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.error_unknown_ipnotvalid));
                snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();

            } else if (version != null && !Util.isEmpty(version)) {

                SnackBarUtil.getSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.preview_now_is_loaded) + " Version: " + version).show();

                // Each successful load registers the device under a new random UUID, with the
                // inverter IP and port read from the form at that moment.
                sqlPlantManager.addNewDevice(getPlantName().trim(), getInverterName().trim(), getTheIp(), getInverterPort(), UUID.randomUUID().toString(), productType);

                loadDevice.setText(getString(R.string.go_main));
                // Replacing the listener means the next tap opens DisplayActivity instead of
                // loading again.
                loadDevice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ManualSearchActivity.this, DisplayActivity.class));
                        finish();
                    }
                });

            } else {

                PreferencesUtil.putPreferenceString(ManualSearchActivity.this, PreferenceName.Loaded_DeviceIp, "");

                final Snackbar snackbar = SnackBarUtil.getSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.preview_now_is_not_loaded));
                snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        }
    }

    /**
     * Checks the inverter at the given IP and port; 0 = done, 1 = error, 2 = no network
     */
    private class StartCheckIps extends AsyncTask<Void, Integer, Integer> {
        /**
         * Filled by doInBackground; index 0 is read as a boolean and index 1 as the int module
         * count.
         */
        Object[] dataReturned = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Locks the form on the main thread before doInBackground reads the IP and port
            // fields.
            startLoading();
        }

        /**
         * A completed probe returns 0 even if checkIps gave back null; onPostExecute then reports
         * that case as unknown.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                if (NetworkUtil.getNetConnectivityStatus(ManualSearchActivity.this.getApplicationContext())) {
                    String ip = ManualSearchActivity.this.getTheIp();
                    int port = Util.parseInt(ManualSearchActivity.this.getInverterPort());
                    dataReturned = new ManualSearchController().checkIps(ip, port, ManualSearchActivity.this);
                    return 0;
                } else {
                    return 2;
                }
            } catch (Exception e) {
                LoggerWriter.getInstance().addRecordToLog(e);
                return 1;
            }
        }

        @Override
        protected void onPostExecute(Integer resultCodeTask) {
            // Code 0 with a null dataReturned fails this test and the code 2 test, then matches
            // dataReturned == null in the last branch.
            if (resultCodeTask == 0 && dataReturned != null) {
                // No modules means nothing is saved and the form is unlocked.
                if (((int) dataReturned[1]) <= 0) {
                    SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.error_ips_0modules));
                    stopLoading();
                } else if ((boolean) dataReturned[0]) {
                    Snackbar snackBarIndefiniteLargeText = SnackBarUtil.getSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.error_datasaved));
                    snackBarIndefiniteLargeText.setAction("YES", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (((int) dataReturned[1]) <= 0) {
                                SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.error_ips_0modules));
                            } else {
                                // noOfModules is set before saveTheInverter because that method
                                // stores the field.
                                noOfModules = (int) dataReturned[1];
                                saveTheInverter();
                            }
                        }
                    });
                    snackBarIndefiniteLargeText.show();
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Otherwise the probed count is stored and the inverter saved at once.
                    noOfModules = (int) dataReturned[1];
                    saveTheInverter();
                    progressBar.setVisibility(View.GONE);
                }
            } else if (resultCodeTask == 2) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.error_network));
                stopLoading();
            } else if (resultCodeTask == 1 || dataReturned == null) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(coordinatorLayout, getString(R.string.error_unknown));
                stopLoading();
            }
        }
    }
}
