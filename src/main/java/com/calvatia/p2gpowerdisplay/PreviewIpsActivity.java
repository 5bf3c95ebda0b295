/*
 * Shows the devices passed in through the intent extra "dataReturned" in a RecyclerView and lets
 * the user save them under a plant name, then load the first one as the active device. Saving
 * checks the plant name and the inverter names (duplicates, blanks, names already stored for that
 * plant) through PreviewIpsController before storing each row and locking the editing controls.
 * Loading writes the first device into preferences, shows a blocking progress dialog and starts
 * DownloadMCF. That task probes the device, reads the MCF file and, on success, records the device
 * through SQLPlantManager. Leaving the screen cancels the task and finishes the activity.
 */
package com.calvatia.p2gpowerdisplay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calvatia.p2gpowerdisplay.adapter.TablePreviewIpsAdapter;
import com.calvatia.p2gpowerdisplay.adapter.model.IpModel;
import com.calvatia.p2gpowerdisplay.connection.database.PlantDB.SQLPlantManager;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFReader;
import com.calvatia.p2gpowerdisplay.controller.ManualSearchController;
import com.calvatia.p2gpowerdisplay.controller.PreviewIpsController;
import com.calvatia.p2gpowerdisplay.util.LanguageHelper;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.NetworkUtil;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.SnackBarUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.util.ArrayList;
import java.util.UUID;

public class PreviewIpsActivity extends AppCompatActivity implements View.OnClickListener{

    private RecyclerView mRecyclerView;
    private TablePreviewIpsAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so flag changes made on its entries appear
     * once notifyDataSetChanged is called.
     */
    private ArrayList<IpModel> ipModelList;
    private EditText plantNameEditText;
    private InputMethodManager inputMethodManager;
    private SQLPlantManager sqlPlantManager;
    /**
     * Kept so cancelAsyntasks can cancel a running load; null when no task has started or after
     * cancelling.
     */
    private DownloadMCF downloadMCF;
    /**
     * Created in actionLoad before the task starts, because doInBackground passes it to MCFReader
     * and onPostExecute updates and dismisses it.
     */
    private ProgressDialog pDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app's chosen locale after a configuration change.
        LanguageHelper.configureLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_ips);
        LanguageHelper.configureLocale(this);
        setTitle(R.string.peviewTitle);
        Util.hideSystemUI(this);
        configureToolbar();
        // Must run before configureRecyclerView so the adapter is built on the list from the
        // intent rather than on an empty one.
        getDataFromActivity();
        configureRecyclerView();
        configureButtons();
    }

    private void configureToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        plantNameEditText = (EditText) findViewById(R.id.activityPreviewIps_editTextPlantName);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        sqlPlantManager = new SQLPlantManager(getApplicationContext());
    }

    private void configureRecyclerView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.activityPreviewIps_recyclerView);
        // With no intent extra, an empty list is used so the adapter and the save loops do not
        // work on null.
        if (ipModelList == null){
            ipModelList = new ArrayList<>();
        }

        mAdapter = new TablePreviewIpsAdapter(ipModelList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    @SuppressWarnings("unchecked")
    private void getDataFromActivity(){
        Intent intent = getIntent();
        // The cast is unchecked; the extra is taken to be an ArrayList of IpModel.
        ipModelList = (ArrayList<IpModel>) intent.getSerializableExtra("dataReturned");
    }

    private void configureButtons(){
        findViewById(R.id.activityPreviewIps_load).setOnClickListener(this);
        findViewById(R.id.activityPreviewIps_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in configureButtons reach this listener; any other id
        // does nothing.
        switch(v.getId()) {
            case R.id.activityPreviewIps_load:
                actionLoad();
                break;
            case R.id.activityPreviewIps_save:
                actionSave();
                break;
        }
    }

    private void actionSave(){
        EditText editText = (EditText) findViewById(R.id.activityPreviewIps_editTextPlantName);
        String plantName = editText.getText().toString();

        if (Util.isEmpty(plantName)){
            SnackBarUtil.showSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.preview_plantnameempty_error));
            return;
        }

        // Validation runs in three passes: duplicate names, then blank or stored names, then the
        // actual saves, each returning early on failure.
        boolean error = false;

        //Check duplicate invertername
        ArrayList<String> list = new ArrayList<>();
        // Blank names are added as empty strings so the list keeps exactly one entry per row for
        // the duplicate check.
        for (IpModel ipModel : ipModelList){
            if (!Util.isEmpty(ipModel.getInverterName())){
                list.add(ipModel.getInverterName().trim());
            }else {
                list.add("");
            }
        }

        if (Util.hasDuplicate(list)){
            SnackBarUtil.showSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.preview_invertername_duplicate));
            error = true;
        }

        if (error){
            //There are some errors that we need to solve
            return;
        }

        PreviewIpsController previewIpsController = new PreviewIpsController();

        //Check invertername empty and invertername exists in database
        boolean isInDatabase = false;

        // Stops at the first row that has a blank name or whose trimmed name already exists for
        // this plant. For the stored-name case the message shows that row's ip; both cases set the
        // same flag.
        for (IpModel ipModel : ipModelList){
            if (Util.isEmpty(ipModel.getInverterName())){
                SnackBarUtil.showSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.preview_inverternameempty_error));
                isInDatabase = true;
                break;
            }

            if (previewIpsController.existInverterNameInDB(ipModel.getInverterName().trim(), plantName.trim(), this)) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(mRecyclerView, String.format(getString(R.string.preview_isindatabase_error), ipModel.getIp()));
                isInDatabase = true;
                break;
            }
        }

        if (isInDatabase){
            return;
        }

        // Each row is saved with port 502. On success the plant name is locked, Save is hidden and
        // the row's edit and delete controls are disabled. A failed save only shows a message, and
        // the loop goes on with the next row.
        for (IpModel ipModel : ipModelList){
            if (previewIpsController.saveInverterInDB(ipModel.getInverterName().trim(), plantName.trim(),ipModel.getNumberOfModules(), ipModel.getIp(), 502, this)){
                //Close keyboard
                Util.hideKeyboard(inputMethodManager,plantNameEditText);

                SnackBarUtil.showSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.preview_saved));
                findViewById(R.id.activityPreviewIps_editTextPlantName).setEnabled(false);

                // Load is shown only when there is exactly one device, since actionLoad reads
                // index 0 only.
                if (ipModelList.size() == 1){
                    findViewById(R.id.activityPreviewIps_load).setVisibility(View.VISIBLE);
                }

                findViewById(R.id.activityPreviewIps_save).setVisibility(View.GONE);
                ipModel.setEditTextActivated(false);
                ipModel.setDeleteButtonActivated(false);

            }else {
                SnackBarUtil.showSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.preview_isindatabase_error));
            }
        }

        // Redraws the rows so the disabled edit and delete flags take effect.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Reads only the first entry, so the list must not be empty here.
     */
    private void actionLoad(){
        //we are going to save the ip in SharedPreferences to be loaded in the program
        PreferencesUtil.putPreferenceString(PreviewIpsActivity.this, PreferenceName.Loaded_DeviceName, ipModelList.get(0).getInverterName().trim());
        PreferencesUtil.putPreferenceString(PreviewIpsActivity.this, PreferenceName.Loaded_DeviceIp, ipModelList.get(0).getIp());
        PreferencesUtil.putPreferenceInt(PreviewIpsActivity.this, PreferenceName.Loaded_DeviceModules, ipModelList.get(0).getNumberOfModules());

        EditText editText = (EditText) findViewById(R.id.activityPreviewIps_editTextPlantName);
        PreferencesUtil.putPreferenceString(PreviewIpsActivity.this, PreferenceName.Loaded_DevicePlant, editText.getText().toString().trim());
        PreferencesUtil.putPreferenceInt(PreviewIpsActivity.this, PreferenceName.Loaded_DevicePort, 502);

        // Datalogger preferences are reset to port 0, empty name and ip, and flag false, so
        // nothing from an earlier load remains.
        PreferencesUtil.putPreferenceInt(PreviewIpsActivity.this, PreferenceName.Loaded_DatalogguerPort, 0);
        PreferencesUtil.putPreferenceString(PreviewIpsActivity.this, PreferenceName.Loaded_DatalogguerName, "");
        PreferencesUtil.putPreferenceString(PreviewIpsActivity.this, PreferenceName.Loaded_DatalogguerIp, "");

        PreferencesUtil.putPreferenceBoolean(PreviewIpsActivity.this, PreferenceName.Loaded_HaveDatalogguer, false);

        //Loading mcf file... (made before the task starts, which hands it to MCFReader)
        pDialog = new ProgressDialog(this);
        // The counter starts at 0/5000; onPostExecute sets it to 5000/5000 just before dismissing.
        pDialog.setMessage(getString(R.string.loading_csv) + "\n0/5000");

        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot interact until the task finishes.
        pDialog.setCancelable(false);
        pDialog.show();

        //load mcf
        downloadMCF = new DownloadMCF();
        // Runs on the thread pool rather than the default serial executor; the port is passed as
        // the string "502" and parsed back in doInBackground.
        downloadMCF.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ipModelList.get(0).getIp(), "502");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels any running load and finishes, as onStop and onDestroy also do.
        onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onBack();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because onStop also finishes, moving away from the screen ends it and cancels any
        // running download.
        onBack();
    }

    private void onBack(){
        cancelAsyntasks();
        finish();
    }

    private void cancelAsyntasks() {
        if (downloadMCF != null){
            // cancel(true) asks for the worker thread to be interrupted. Clearing the reference
            // makes later calls from onStop and onDestroy do nothing.
            downloadMCF.cancel(true);
            downloadMCF = null;
        }
    }

    /**
     * Returns null when there is no network, "ERROR_NOT_CONNECTION" when the probe fails or
     * throws, and otherwise the MCFReader result, which is shown as a version string.
     */
    private class DownloadMCF extends AsyncTask<String, Integer, String> {
        boolean error = false;
        Object[] dataReturned = null;
        /**
         * As used below, checkIps returns an array whose index 1 holds the module count and index
         * 2 the product type.
         */
        ManualSearchController manualConfigurationController = new ManualSearchController();
        String productType;

        @Override
        protected String doInBackground(String... params) {
            try {
                if (!NetworkUtil.getNetConnectivityStatus(getApplicationContext())) {
                    return null;
                }

                String ip = params[0];
                int modbusPort = Util.parseInt(params[1]);
                dataReturned = manualConfigurationController.checkIps(ip, modbusPort, PreviewIpsActivity.this);
                // Stored in a field so onPostExecute can save it with the device.
                productType = String.valueOf(dataReturned[2]);

                // A positive module count replaces the value actionLoad wrote. Zero or a negative
                // count is reported as a connection error, for example a count of 0 returns
                // "ERROR_NOT_CONNECTION".
                if ((int)dataReturned[1] > 0) {
                    PreferencesUtil.putPreferenceInt(PreviewIpsActivity.this, PreferenceName.Loaded_DeviceModules, (int)dataReturned[1]);
                }
                else {
                    return "ERROR_NOT_CONNECTION";
                }
            }
            catch(Exception ex){
                // Any exception, including a failed cast of the returned array, is logged and
                // reported as a connection error.
                LoggerWriter.getInstance().addRecordToLog(ex);
                return "ERROR_NOT_CONNECTION";
            }

            MCFReader mcfReader = new MCFReader();
            // The MCF file is read only after a successful probe; the dialog is passed along so
            // the reader can update it.
            return mcfReader.readMCF(PreviewIpsActivity.this, pDialog);
        }

        @Override
        protected void onPostExecute(String value) {
            // The dialog is dismissed in all three outcomes before the result is shown.
            pDialog.setMessage(getString(R.string.loading_csv) + "\n5000/5000");
            pDialog.dismiss();

            // An error string shows the invalid-ip message, any other non-empty value counts as
            // success, and null or empty means not loaded. With no network, null is returned and
            // the last branch is taken.
            if (value != null && value.equals("ERROR_NOT_CONNECTION")) {
                Snackbar snackbar = SnackBarUtil.getSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.error_unknown_ipnotvalid));
                snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });

                snackbar.show();
            }
            else if (value != null && !Util.isEmpty(value)) {
                Snackbar snackbar = SnackBarUtil.getSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.preview_now_is_loaded) + "\n\nVersion: " + value);

                //save in bbdd
                sqlPlantManager.addNewDevice(plantNameEditText.getText().toString().trim(), ipModelList.get(0).getInverterName().trim(), ipModelList.get(0).getIp(), "502", UUID.randomUUID().toString(), productType);

                snackbar.setAction(R.string.go_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action opens DisplayActivity and finishes this screen.
                        Intent intent = new Intent(PreviewIpsActivity.this, DisplayActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                snackbar.show();
            }
            else {
                Snackbar snackbar = SnackBarUtil.getSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.preview_now_is_not_loaded));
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
}
