/*
 * Lists the stored devices of one plant, lets the user load, delete or edit each one, and exports
 * the plant as a JSON .pcv file to share. onCreate wires the views, then a background task fills
 * inverterModelList from the controller; tapping a row opens a dialog that leads to loadInverter,
 * deletion, or the bottom-sheet editor. Loading writes the device's fields into shared
 * preferences, then a second background task checks the device over the network and reads its MCF,
 * reporting the version in a snackbar. Editing and deleting keep the database, the in-memory list
 * and, when the device is the loaded one, the preferences in step. Both tasks are cancelled by
 * onBack and onDestroy.
 */
package com.calvatia.p2gpowerdisplay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calvatia.p2gpowerdisplay.Listeners.CommonListeners;
import com.calvatia.p2gpowerdisplay.adapter.TableInvertersAdapter;
import com.calvatia.p2gpowerdisplay.adapter.model.InverterModel;
import com.calvatia.p2gpowerdisplay.connection.database.PlantDB.SQLPlantManager;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFDefinitions;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFReader;
import com.calvatia.p2gpowerdisplay.controller.CustomDialogEditingInverterController;
import com.calvatia.p2gpowerdisplay.controller.InverterConfigurationPreviewController;
import com.calvatia.p2gpowerdisplay.controller.ManualSearchController;
import com.calvatia.p2gpowerdisplay.util.LanguageHelper;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.NetworkUtil;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.SnackBarUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class InverterConfigurationPreviewActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private TableInvertersAdapter mAdapter;
    /**
     * Kept as a field so cancelAsyntasks can stop it; it is set to null once cancelled.
     */
    private StartSearchStoredInverters startSearchStoredInverters;
    private DownloadMCF downloadMCF;
    private SQLPlantManager sqlPlantManager;
    private int positionOnModel;

    //Components
    private RelativeLayout mainLay, bottonSheetLay;
    /**
     * Bottom-sheet edit fields, null until configureBottomSheet runs on the first edit, so
     * getTheIp and saveEditInverter only work after setUpInverterData has run.
     */
    private EditText inverterIP1, inverterIP2, inverterIP3, inverterIP4, inverterPort, inverterName, inverterDataLoger;
    private Button confirmButton, cancelButton;

    //Bottom sheet params
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Fetched in configureBottomSheet and used to hide the keyboard when the sheet collapses or a
     * save starts.
     */
    private InputMethodManager inputMethodManager;
    private TextInputLayout dataLogInputText;
    /**
     * Created in setUpControllers; saveEditInverter uses it to write the edited name, datalogger
     * name, IP and port.
     */
    private CustomDialogEditingInverterController customDialogInverterController;
    /**
     * Name of the device as it was when the edit sheet opened; saveEditInverter looks up the
     * device type and ID with it because by then the list entry already holds the new name.
     */
    private String savedDeviceName;
    private int productTypeSaved;
    /**
     * Result of the last changeInverterName call; when false, saveEditInverter leaves the list,
     * the database and the preferences untouched.
     */
    private boolean statusTransaction = false;
    /**
     * Set by the save button and cleared by the close button; the collapse callback saves only
     * when it is true, so closing or swiping the sheet down discards the edit.
     */
    private boolean confirmButtonClicked = false;

    //Variable array
    private ArrayList<InverterModel> inverterModelList;
    /**
     * Filled from the PLANT_NAME extra; it selects the devices that are listed, names the export
     * file and is passed on to ManualSearchActivity.
     */
    private String plantName = "";
    /**
     * pDialog is the progress dialog shown while DownloadMCF runs; the task hands it to readMCF
     * and dismisses it when done.
     */
    private ProgressDialog pDialog, pDialogOnRead;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the app's chosen locale after every configuration change, as onCreate does at
        // start.
        super.onConfigurationChanged(newConfig);
        LanguageHelper.configureLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inverter_configuration_preview);
        LanguageHelper.configureLocale(this);
        Util.hideSystemUI(this);
        // Order matters: configureToolbar installs the action bar whose title getDataFromActivity
        // sets, and configureRecyclerView creates the list and adapter that the search task
        // started in getDataFromActivity fills.
        configureToolbar();
        configureRecyclerView();
        getDataFromActivity();
        configureButtons();
        setUpControllers();

        //IF REQUESTED, FORCE LOADING THE STORED INVERTER
        if (!Util.isEmpty(getIntent().getStringExtra("FORCE_MCF"))) {
            // A non-empty FORCE_MCF extra reloads the device already saved in preferences, running
            // alongside the search task.
            loadInverter();
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Set up of buttons for add and  export the plant to .PCV format
     */
    private void configureButtons() {
        findViewById(R.id.activityInverterConfigurationPreview_addInverterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a device moves to ManualSearchActivity with the plant name and finishes
                // this screen instead of leaving it on the back stack.
                Intent i = new Intent(getBaseContext(), ManualSearchActivity.class);
                i.putExtra("PLANT_NAME", plantName);
                startActivity(i);
                finish();
            }
        });
        findViewById(R.id.activityInverterConfigurationPreview_exportPCV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPlantToPCV();
            }
        });

        // The sheet starts collapsed; configureBottomSheet expands it only when an edit begins.
        bottonSheetLay = (RelativeLayout) findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottonSheetLay);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void setUpControllers() {
        customDialogInverterController = new CustomDialogEditingInverterController();
    }
    //--------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Export plant store in database
     * in a .PCV file and share this file
     */
    private void exportPlantToPCV() {
        try {
            ArrayList<HashMap<String, Object>> listOfHECVInverters = new ArrayList<>();
            ArrayList<HashMap<String, Object>> listOfSD750Inverters = new ArrayList<>();
            ArrayList<HashMap<String, Object>> listOfXMV660Inverters = new ArrayList<>();
            ArrayList<HashMap<String, Object>> listOfHEMInverters = new ArrayList<>();
            ArrayList<HashMap<String, Object>> listOfHEMKInverters = new ArrayList<>();
            HashMap<String, Object> plant = new HashMap<>();
            Cursor cursor;

            // All five type keys are put with empty lists first, so the JSON always contains every
            // key, even for types the plant has no device of.
            plant.put("Name", plantName);
            plant.put("HECV1500SolarInverters", new ArrayList<HashMap<String, Object>>());
            plant.put("SD750Drives", new ArrayList<HashMap<String, Object>>());
            plant.put("XMV660Drives", new ArrayList<HashMap<String, Object>>());
            plant.put("HEMSolarInverters", new ArrayList<HashMap<String, Object>>());
            plant.put("HEMKSolarInverters", new ArrayList<HashMap<String, Object>>());

            // The adapter's count equals the size of inverterModelList because the adapter is
            // built on that list; each device's row is read again from the database by device name
            // and plant name.
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                HashMap<String, Object> inverter = new HashMap<>();
                cursor = sqlPlantManager.retrieveDataForNameAndPlant(inverterModelList.get(i).getInverterName(), inverterModelList.get(i).getPlantName());

                // A device with no matching row is left out of the export.
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.moveToFirst();
                    String productType = cursor.getString(cursor.getColumnIndex("deviceType"));

                    inverter.put("Id", cursor.getString(cursor.getColumnIndex("deviceID")));
                    inverter.put("Name", cursor.getString(cursor.getColumnIndex("deviceName")));
                    inverter.put("IPAddress", cursor.getString(cursor.getColumnIndex("deviceIP")));
                    inverter.put("PortNumber", cursor.getString(cursor.getColumnIndex("devicePort")));

                    //Depending on the device type, add the item to the list of each type
                    switch (productType) {
                        case MCFDefinitions.S_PRODUCT_INVERTER:
                            listOfHECVInverters.add(inverter);
                            plant.put("HECV1500SolarInverters", listOfHECVInverters);
                            break;
                        case MCFDefinitions.S_PRODUCT_SD750:
                            listOfSD750Inverters.add(inverter);
                            plant.put("SD750Drives", listOfSD750Inverters);
                            break;
                        case MCFDefinitions.S_PRODUCT_XMV_REG:
                            listOfXMV660Inverters.add(inverter);
                            plant.put("XMV660Drives", listOfXMV660Inverters);
                            break;
                        case MCFDefinitions.S_PRODUCT_INVERTER_HEM:
                            listOfHEMInverters.add(inverter);
                            plant.put("HEMSolarInverters", listOfHEMInverters);
                            break;
                        case MCFDefinitions.S_PRODUCT_INVERTER_HEMK:
                            listOfHEMKInverters.add(inverter);
                            plant.put("HEMKSolarInverters", listOfHEMKInverters);
                            break;
                        default:
                            break;
                    }
                    cursor.close();
                }
            }
            //Json library that converts the whole plant into a json string format
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();
            // The TypeToken passes the map's generic type, so Gson writes the plant as a JSON
            // object of its keys.
            String jsonText = gson.toJson(plant, new TypeToken<HashMap<String, Object>>() {
            }.getType());

            File dir;
            // From KitKat on, the app's own Documents folder on external storage is used; below
            // that, the root of external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dir = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            } else {
                dir = Environment.getExternalStorageDirectory();
            }
            // If the folder is not writable, nothing is saved and no share sheet opens, with no
            // message.
            if (dir.canWrite()) {
                // The name is the plant name, a dash and the current time in milliseconds, so
                // plant "Roof" exported at millisecond 123 gives "Roof-123.pcv"; the FileWriter's
                // false flag overwrites any file of that name.
                File file = new File(dir, plantName + "-" + System.currentTimeMillis() + ".pcv");
                FileWriter fr = new FileWriter(file, false);
                BufferedWriter bWriter = new BufferedWriter(fr);
                bWriter.write(jsonText);
                bWriter.flush();
                bWriter.close();

                // Offers the file to other apps through a chooser titled "PCV Export", passing a
                // file Uri.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(intent, "PCV Export"));
            }
        } catch (Exception e) {
            // Any failure while reading the rows, converting or writing is logged and shown in a
            // snackbar on mainLay.
            e.printStackTrace();
            LoggerWriter.getInstance().addRecordToLog(e);
            SnackBarUtil.showSnackBar(this, mainLay, getString(R.string.variableCloseMain), getString(R.string.shareError), true);
        }
    }

    /**
     * Set up of the top toolbar
     */
    private void configureToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's up arrow takes the same path as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // mainLay is the anchor of the export error snackbar, and sqlPlantManager, created next,
        // is used by export, delete and edit.
        mainLay = (RelativeLayout) findViewById(R.id.activityInverterConfigurationPreview_mainView);

        //INIT OBJECTS
        sqlPlantManager = new SQLPlantManager(getApplicationContext());
    }

    private void configureRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.activityInverterConfigurationPreview_recyclerView);

        // The list is created once and shared by reference with the adapter; later code changes it
        // in place with clear, addAll and remove and calls notifyDataSetChanged, so the adapter
        // keeps showing it.
        if (inverterModelList == null) {
            inverterModelList = new ArrayList<>();
        }
        mAdapter = new TableInvertersAdapter(inverterModelList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.SetOnItemClickListener(new TableInvertersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap opens the load, delete and edit options for that row's position.
                showAlertDialogWithOptions(position);
            }
        });
    }

    private void getDataFromActivity() {
        plantName = getIntent().getStringExtra("PLANT_NAME");
        TextView textViewPlantName = (TextView) findViewById(R.id.activityInverterConfigurationPreview_PlantName);
        textViewPlantName.setText(plantName);

        // Relies on the action bar set by configureToolbar.
        getSupportActionBar().setTitle(plantName);

        startSearchStoredInverters = new StartSearchStoredInverters();
        // The thread pool executor lets this run in parallel with a DownloadMCF started by
        // FORCE_MCF, instead of queueing behind it on AsyncTask's serial executor.
        startSearchStoredInverters.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * AsyncTask to search the devices stored in the plant
     */
    private class StartSearchStoredInverters extends AsyncTask<Void, Integer, Integer> {
        /**
         * Filled on the background thread and read in onPostExecute on the UI thread; it starts
         * empty, so the size check works when no data came back.
         */
        private ArrayList<InverterModel> inverters = new ArrayList<>();

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                InverterConfigurationPreviewController previewController = new InverterConfigurationPreviewController();
                inverters = previewController.getInverterData(plantName, InverterConfigurationPreviewActivity.this);
            } catch (Exception e) {
                LoggerWriter.getInstance().addRecordToLog(e);
                return 1;
            }
            return  0;
        }

        @Override
        protected void onPostExecute(Integer code) {
            // Three outcomes: code 1 shows the unknown-error snackbar, an empty result shows the
            // no-devices snackbar and leaves the list as it was, and otherwise the list contents
            // are replaced.
            if (code == 1) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.error_unknown_inverter_configuration));
            } else if (inverters.size() <= 0) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.error_0inverters_inverter_configuration));
            } else {
                //ADD ALL THE INVERTERS
                inverterModelList.clear();
                inverterModelList.addAll(inverters);

                //NOTIFY TO UPDATE DATA
                mAdapter.notifyDataSetChanged();
            }
            // The progress bar is hidden in all three outcomes.
            findViewById(R.id.activityInverterConfigurationPreview__progressBar).setVisibility(View.GONE);
        }
    }

    /**
     * Load the selected inverter and start the download of its MCF
     */
    public void loadInverter(int position) {
        //SAVE THE DATA LOADED ON PREFERENCES (ONCE LOADED ALL THE CODE WILL USE THIS)
        PreferencesUtil.putPreferenceString(this, PreferenceName.Loaded_DeviceName, inverterModelList.get(position).getInverterName());
        PreferencesUtil.putPreferenceString(this, PreferenceName.Loaded_DeviceIp, inverterModelList.get(position).getInverterIp());
        PreferencesUtil.putPreferenceInt(this, PreferenceName.Loaded_DeviceModules, inverterModelList.get(position).getNumberOfModules());
        PreferencesUtil.putPreferenceString(this, PreferenceName.Loaded_DevicePlant, inverterModelList.get(position).getPlantName());
        PreferencesUtil.putPreferenceInt(this, PreferenceName.Loaded_DevicePort, inverterModelList.get(position).getPort());
        PreferencesUtil.putPreferenceInt(this, PreferenceName.Loaded_DatalogguerPort, inverterModelList.get(position).getDatalogguerPort());
        PreferencesUtil.putPreferenceString(this, PreferenceName.Loaded_DatalogguerName, inverterModelList.get(position).getDatalogguerName());
        PreferencesUtil.putPreferenceString(this, PreferenceName.Loaded_DatalogguerIp, inverterModelList.get(position).getDatalogguerIp());
        PreferencesUtil.putPreferenceBoolean(this, PreferenceName.Loaded_HaveDatalogguer, inverterModelList.get(position).isHaveDatalogguer());
        // Cleared on every pick from the list; only the no-argument loadInverter sets it to true.
        PreferencesUtil.putPreferenceBoolean(this, PreferenceName.NOT_CHECK_VERSION, false);

        // The task passes pDialog to readMCF for progress, so the dialog is made before the task
        // starts. The dialog cannot be cancelled, so the user waits for the result.
        pDialog = new ProgressDialog(this);
        // The counter in the message is replaced by 5000/5000 in onPostExecute just before the
        // dialog is dismissed.
        pDialog.setMessage(getString(R.string.loading_csv)+"\n0/5000");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        pDialog.show();
        downloadMCF = new DownloadMCF();
        // The port goes to the task as text and is parsed back by Util.parseInt, so 502 travels as
        // "502" and returns to 502.
        downloadMCF.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{inverterModelList.get(position).getInverterIp(),inverterModelList.get(position).getPort()+""});
    }

    /**
     * Uses the IP and port an earlier loadInverter(int) saved; if a failed load or a delete has
     * cleared Loaded_DeviceIp to "", the task receives an empty IP.
     */
    public void loadInverter() {
        //RELOAD THE INVERTER SAVED ON PREFERENCES WITHOUT CHECKING THE VERSION
        PreferencesUtil.putPreferenceBoolean(this, PreferenceName.NOT_CHECK_VERSION, true);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.loading_csv)+"\n0/5000");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        pDialog.show();
        downloadMCF = new DownloadMCF();
        downloadMCF.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{PreferencesUtil.getPreferenceString(this, PreferenceName.Loaded_DeviceIp),PreferencesUtil.getPreferenceInt(this, PreferenceName.Loaded_DevicePort)+""});
    }

    /**
     * AsyncTask to do the download of the MCF
     */
    private class DownloadMCF extends AsyncTask<String, Integer, String> {

        /**
         * Filled by checkIps; index 1 is read as the number of modules and index 2 as the product
         * type.
         */
        Object[] dataReturned = null;
        String productType;
        ManualSearchController manualConfigurationController = new ManualSearchController();

        @Override
        protected String doInBackground(String... params) {
            try {
                //TEST IF WE HAVE CONNECTION TO THE NET
                if (!NetworkUtil.getNetConnectivityStatus(getApplicationContext())) {
                    return null;
                }
                //GET THE IP OF THE INVERTER
                String ip = params[0];

                //GET THE PORT OF THE INVERTER AS INT
                int port = Util.parseInt(params[1]);

                //CHECK THE IP BEFORE START WE NEED TO KNOW IF THE NETWORK HAVE CONNECTION TO THE INVERTER
                dataReturned = manualConfigurationController.checkIps(ip, port, InverterConfigurationPreviewActivity.this);
                productType = String.valueOf(dataReturned[2]);

                //TEST THE NUMBER OF MODULES RETURNED TO CHECK THE CONNECTION
                if ((int) dataReturned[1] <= 0) {
                    return "ERROR_NOT_CONNECTION";
                }
                //SAVE THE NUMBER OF MODULES OF THE INVERTER SELECTED
                PreferencesUtil.putPreferenceInt(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceModules, (int) dataReturned[1]);
            } catch (Exception e) {
                LoggerWriter.getInstance().addRecordToLog(e);
                return "ERROR_NOT_CONNECTION";
            }
            //DOWNLOAD THE MCF OF THE INVERTER SELECTED
            MCFReader mcfReader = new MCFReader();
            // readMCF runs outside the try, so its result, null or empty included, goes straight
            // to onPostExecute; pDialog is passed so it can show progress.
            return mcfReader.readMCF(InverterConfigurationPreviewActivity.this, pDialog);
        }

        @Override
        protected void onPostExecute(String version) {
            // LOADING_MCF is cleared and the dialog dismissed whatever the outcome.
            pDialog.setMessage(getString(R.string.loading_csv)+"\n5000/5000");
            pDialog.dismiss();
            PreferencesUtil.putPreferenceBoolean(InverterConfigurationPreviewActivity.this, PreferenceName.LOADING_MCF, false);
            //TEST IF HAVE ERROR
            if (version != null && version.equals("ERROR_NOT_CONNECTION")) {
                //ERROR Connection lost
                PreferencesUtil.putPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceIp, "");

                // On a failed connection Loaded_DeviceIp is cleared so the device no longer counts
                // as loaded; the snackbar stays until OK is pressed.
                final Snackbar snackbar = SnackBarUtil.getSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.error_unknown_ipnotvalid));
                snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            } else if (version != null && !Util.isEmpty(version)) {
                //NOTIFY INVERTER NOW LOADED
                Snackbar snackBarIndefiniteLargeText = SnackBarUtil.getSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.preview_now_is_loaded) + "\n"+"\n"+"Version: "+version);
                // Any non-empty result other than the error marker is treated as the version; its
                // action opens DisplayActivity and finishes this screen.
                snackBarIndefiniteLargeText.setAction(R.string.go_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //GO TO THE DISPLAY ACTIVITY
                        Intent i = new Intent(InverterConfigurationPreviewActivity.this, DisplayActivity.class);
                        startActivity(i);
                        finish();
                    }
                });
                snackBarIndefiniteLargeText.show();
            } else {
                // A null result (no network) or an empty one also clears Loaded_DeviceIp and
                // reports that nothing was loaded.
                PreferencesUtil.putPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceIp, "");

                final Snackbar snackbar = SnackBarUtil.getSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.preview_now_is_not_loaded));
                snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        }

    }

    private void showAlertDialogWithOptions(final int position) {
        // Offers load as the positive button, delete as the negative and edit as the neutral one;
        // position is fixed when the dialog opens.
        new AlertDialog.Builder(this).setMessage(R.string.what_do_you_want)
                .setPositiveButton(R.string.preview_load, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadInverter(position);
                    }
                })
                .setNegativeButton(R.string.preview_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal runs through the controller and then through sqlPlantManager,
                        // both keyed by device name and plant name.
                        InverterConfigurationPreviewController previewController = new InverterConfigurationPreviewController();
                        previewController.deleteInverter(inverterModelList.get(position).getInverterName(), inverterModelList.get(position).getPlantName(), InverterConfigurationPreviewActivity.this);
                        //IF IS THE INVERTER SELECTED CLEAR THE VALUES
                        if ((PreferencesUtil.getPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceIp).trim().equalsIgnoreCase(inverterModelList.get(position).getInverterIp().trim())) &&
                                (PreferencesUtil.getPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DevicePlant).trim().equalsIgnoreCase(inverterModelList.get(position).getPlantName().trim())) &&
                                (PreferencesUtil.getPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceName).trim().equalsIgnoreCase(inverterModelList.get(position).getInverterName().trim()))) {

                            PreferencesUtil.putPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceName, "");
                            PreferencesUtil.putPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceIp, "");
                            PreferencesUtil.putPreferenceInt(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceModules, 0);
                            PreferencesUtil.putPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DevicePlant, "");
                            PreferencesUtil.putPreferenceInt(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DevicePort, 0);
                            PreferencesUtil.putPreferenceInt(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DatalogguerPort, 0);
                            PreferencesUtil.putPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DatalogguerName, "");
                            PreferencesUtil.putPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DatalogguerIp, "");
                            PreferencesUtil.putPreferenceBoolean(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_HaveDatalogguer, false);
                        }

                        // The database row is deleted before the list entry, because both are
                        // looked up through inverterModelList.get(position).
                        sqlPlantManager.deleteDeviceFromPlant(inverterModelList.get(position).getInverterName(), inverterModelList.get(position).getPlantName());
                        inverterModelList.remove(position);
                        mAdapter.notifyDataSetChanged();

                        //IF NO MORE INVERTERS GO BACK
                        if (inverterModelList.size() <= 0) {
                            // Deleting the last device leaves for the configuration screen.
                            onBack();
                        }
                    }
                }).setNeutralButton(R.string.preview_edit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Editing opens the bottom sheet filled with this row's values.
                setUpInverterData(position);
            }
        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    //-----------------------------------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------------------------------
    //OVERRIDE FUNCTIONS TO LISTEN ON BACK PRESSED

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super finishes the activity, onBack still cancels the tasks and opens
        // InverterConfigurationActivity, so the back key leads there.
        onBack();
    }

    @Override
    protected void onDestroy() {
        // Only here: the inverter search and an MCF download go on while the screen is hidden, so
        // the list, the result and the dismissal of the progress dialog still arrive.
        super.onDestroy();
        cancelAsyntasks();
    }

    //-----------------------------------------------------------------------------------------------------------------------------------
    //OWN FUNCTIONS

    private void onBack() {
        // Cancelling first keeps either task from posting results to a screen that is finishing.
        cancelAsyntasks();
        Intent i = new Intent(this, InverterConfigurationActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Fields are set to null after cancelling, so the repeated calls from onBack and onDestroy do
     * nothing the second time. Under AsyncTask rules, a cancelled task does not run
     * onPostExecute.
     */
    private void cancelAsyntasks() {
        if (startSearchStoredInverters != null) {
            startSearchStoredInverters.cancel(true);
            startSearchStoredInverters = null;
        }

        if (downloadMCF != null) {
            downloadMCF.cancel(true);
            downloadMCF = null;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------------------
    //BOTTOM SHEET FUNCTION
    private void configureBottomSheet() {
        // Runs on every edit, looking up the views and attaching the close listener again, then
        // shows the sheet by expanding it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        ((ImageButton) findViewById(R.id.bottom_sheetCloseButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag makes the collapse that follows skip the save.
                confirmButtonClicked = false;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        confirmButton = (Button) findViewById(R.id.bottom_sheet_saveButton);

        inverterIP1 = (EditText) findViewById(R.id.bottom_sheet_editTextIP1);
        inverterIP2 = (EditText) findViewById(R.id.bottom_sheet_editTextIP2);
        inverterIP3 = (EditText) findViewById(R.id.bottom_sheet_editTextIP3);
        inverterIP4 = (EditText) findViewById(R.id.bottom_sheet_editTextIP4);
        inverterPort = (EditText) findViewById(R.id.bottom_sheet_editTextPort);
        inverterName = (EditText) findViewById(R.id.bottom_sheet_editTextInverterName);
        inverterDataLoger = (EditText) findViewById(R.id.bottom_sheet_editTextDatalogguerName);

        dataLogInputText = (TextInputLayout) findViewById(R.id.bottom_sheet_textInputDataloger);

        //LINK THE IP FIELDS
        CommonListeners.setIpListeners(inverterIP1, inverterIP2);
        // Each IP field is paired with the next one, and the last with the port field, through
        // CommonListeners.setIpListeners.
        CommonListeners.setIpListeners(inverterIP2, inverterIP3);
        CommonListeners.setIpListeners(inverterIP3, inverterIP4);
        CommonListeners.setIpListeners(inverterIP4, inverterPort);
    }

    private void setUpInverterData(final int positionClicked) {
        configureBottomSheet();

        // Saved before any change, because the edit can rename the list entry.
        savedDeviceName = inverterModelList.get(positionClicked).getInverterName();

        inverterName.setText(inverterModelList.get(positionClicked).getInverterName());
        inverterPort.setText(inverterModelList.get(positionClicked).getPort() + "");

        // The datalogger field is shown only for devices that have one, and saveEditInverter
        // requires it only for them.
        if (inverterModelList.get(positionClicked).isHaveDatalogguer()) {
            inverterDataLoger.setText(inverterModelList.get(positionClicked).getDatalogguerName());
            dataLogInputText.setVisibility(View.VISIBLE);
            inverterDataLoger.setVisibility(View.VISIBLE);
        } else {
            inverterDataLoger.setText("");
            dataLogInputText.setVisibility(View.GONE);
            inverterDataLoger.setVisibility(View.GONE);
        }

        String[] splitedIP = inverterModelList.get(positionClicked).getInverterIp().split("\\.");

        inverterIP1.setText(splitedIP[0]);
        inverterIP2.setText(splitedIP[1]);
        inverterIP3.setText(splitedIP[2]);
        inverterIP4.setText(splitedIP[3]);


        // The save button only sets the flag and collapses the sheet; the actual save runs in the
        // collapse callback, so saving, closing and swiping share one path.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmButtonClicked = true;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // The callback is replaced on each edit, so positionClicked always refers to the row
        // currently being edited.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // The keyboard is hidden on every collapse, whether or not a save follows.
                    Util.hideKeyboard(inputMethodManager, inverterIP1);

                    if (confirmButtonClicked) {
                        confirmButtonClicked = false;
                        saveEditInverter(positionClicked);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    //      MANUAL IP ADD METHOD
    //-----------------------------------------------------------------------------------------------------------------------------------
    private String getTheIp() {
        String ip1, ip2, ip3, ip4;
        ip1 = inverterIP1.getText().toString();
        ip2 = inverterIP2.getText().toString();
        ip3 = inverterIP3.getText().toString();
        ip4 = inverterIP4.getText().toString();
        // Returns "a.b.c.d" only when all four parts are non-empty and each passes
        // Util.isSmallerThan255; otherwise null, which saveEditInverter reports as an incorrect
        // IP.
        if (!Util.isEmpty(ip1) && Util.isSmallerThan255(ip1))
            if (!Util.isEmpty(ip2) && Util.isSmallerThan255(ip2))
                if (!Util.isEmpty(ip3) && Util.isSmallerThan255(ip3))
                    if (!Util.isEmpty(ip4) && Util.isSmallerThan255(ip4)) {
                        return ip1 + "." + ip2 + "." + ip3 + "." + ip4;
                    }
        return null;
    }

    private void saveEditInverter(final int position) {
        // Stays true only when the edited device is the loaded one; then loadInverter is run again
        // with the new values.
        boolean reload = true;

        // Name, the four IP parts and the port are required, plus the datalogger name only for
        // devices that have a datalogger; otherwise an empty-field toast is shown.
        if (!Util.isEmpty(inverterName.getText().toString()) &&
                (!inverterModelList.get(position).isHaveDatalogguer() || !Util.isEmpty(inverterDataLoger.getText().toString())) &&
                !Util.isEmpty(inverterIP1.getText().toString()) &&
                !Util.isEmpty(inverterIP2.getText().toString()) &&
                !Util.isEmpty(inverterIP3.getText().toString()) &&
                !Util.isEmpty(inverterIP4.getText().toString()) &&
                !Util.isEmpty(inverterPort.getText().toString())) {

            String ipGenerated = getTheIp();
            if (ipGenerated != null) {
                Util.hideKeyboard(inputMethodManager, inverterIP1);

                // Writes the change through the controller by the entry's id; the remaining steps
                // run only when it reports success.
                statusTransaction = customDialogInverterController.changeInverterName(inverterModelList.get(position).getId(), inverterName.getText().toString(), inverterDataLoger.getText().toString(), ipGenerated, Util.parseInt(inverterPort.getText().toString()), InverterConfigurationPreviewActivity.this);

                if (statusTransaction) {
                    //IF IS THE INVERTER SELECTED CHANGE THE VALUES
                    if ((PreferencesUtil.getPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceIp).trim().equalsIgnoreCase(inverterModelList.get(position).getInverterIp().trim())) &&
                            (PreferencesUtil.getPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DevicePlant).trim().equalsIgnoreCase(inverterModelList.get(position).getPlantName().trim())) &&
                            (PreferencesUtil.getPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceName).trim().equalsIgnoreCase(inverterModelList.get(position).getInverterName().trim()))) {
                        // The match is made against the list entry while it still holds the old
                        // values, since the entry is updated below; a match copies the new name,
                        // IP, datalogger name and port into the preferences.
                        PreferencesUtil.putPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceName, inverterName.getText().toString());
                        PreferencesUtil.putPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DeviceIp, ipGenerated);
                        PreferencesUtil.putPreferenceString(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DatalogguerName, inverterDataLoger.getText().toString());
                        PreferencesUtil.putPreferenceInt(InverterConfigurationPreviewActivity.this, PreferenceName.Loaded_DevicePort, Util.parseInt(inverterPort.getText().toString()));
                    } else {
                        reload = false;
                    }

                    // The in-memory entry is updated only after the comparison with the
                    // preferences.
                    inverterModelList.get(position).setInverterName(inverterName.getText().toString());
                    inverterModelList.get(position).setDatalogguerName(inverterDataLoger.getText().toString());
                    inverterModelList.get(position).setInverterIp(ipGenerated);
                    inverterModelList.get(position).setPort(Util.parseInt(inverterPort.getText().toString()));

                    mAdapter.notifyDataSetChanged();

                    // The old name from savedDeviceName finds the database row, because the list
                    // entry now carries the new name.
                    Cursor cursor = sqlPlantManager.retrieveTypeForDevice(savedDeviceName, inverterModelList.get(position).getPlantName());

                    if (cursor != null) {
                        cursor.moveToFirst();
                    }

                    try {
                        // Writes the new name, IP and port together with the type and ID read from
                        // that row; an exception here is only printed.
                        sqlPlantManager.updateDeviceFromPlant(inverterModelList.get(position).getPlantName(), inverterModelList.get(position).getInverterName(), inverterModelList.get(position).getInverterIp(), String.valueOf(inverterModelList.get(position).getPort()), cursor.getString(cursor.getColumnIndex("deviceType")), cursor.getString(cursor.getColumnIndex("deviceID")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.close();

                    // loadInverter reads the updated list entry, so the device is loaded again
                    // with its edited address and name.
                    if (reload) {
                        //RELOAD THE DATA OF THE INVERTER
                        loadInverter(position);
                    }
                }
            } else {
                Toast.makeText(InverterConfigurationPreviewActivity.this, getString(R.string.preview_manualip_is_incorrect), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(InverterConfigurationPreviewActivity.this, getString(R.string.error_empty), Toast.LENGTH_LONG).show();
        }
    }
}
