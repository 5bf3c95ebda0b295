/*
 * Shows the plants stored on the device, after optionally importing one exported plant file.
 * onCreate builds the list and its adapter, then starts StartSearchStoredPlants on the thread
 * pool. That task's background step imports the file named by the DATA_FILE_PCV extra and reads
 * the plant data; its UI step replaces the shared list and refreshes the adapter. Tapping a row
 * opens that plant's preview, and leaving the screen starts DisplayActivity. Each exit path
 * cancels the task first, so a late result is not applied to a finished screen.
 */
package com.calvatia.p2gpowerdisplay;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.calvatia.p2gpowerdisplay.adapter.TablePlantsAdapter;
import com.calvatia.p2gpowerdisplay.adapter.model.PlantModel;
import com.calvatia.p2gpowerdisplay.connection.database.PlantDB.SQLPlantManager;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFDefinitions;
import com.calvatia.p2gpowerdisplay.controller.InverterConfigurationController;
import com.calvatia.p2gpowerdisplay.customdialog.CustomDialogEditingPlantName;
import com.calvatia.p2gpowerdisplay.util.LanguageHelper;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.SnackBarUtil;
import com.calvatia.p2gpowerdisplay.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Lists the stored plants with their inverter counts. A tap opens the plant's inverters, a long
 * press renames the plant. Opened with DATA_FILE_PCV, it first imports that exported plant file.
 */
public class InverterConfigurationActivity extends AppCompatActivity {

    /**
     * The arrays of an exported .pcv file and the device type each one holds, as
     * InverterConfigurationPreviewActivity.exportPlantToPCV writes them.
     */
    private static final String[][] PCV_DEVICE_ARRAYS = {{"HECV1500SolarInverters", MCFDefinitions.S_PRODUCT_INVERTER}, {"SD750Drives", MCFDefinitions.S_PRODUCT_SD750},
            {"XMV660Drives", MCFDefinitions.S_PRODUCT_XMV_REG}, {"HEMSolarInverters", MCFDefinitions.S_PRODUCT_INVERTER_HEM}, {"HEMKSolarInverters", MCFDefinitions.S_PRODUCT_INVERTER_HEMK}};

    private RecyclerView mRecyclerView;
    private TablePlantsAdapter mAdapter;
    /**
     * Shared by the adapter and the click handlers: adapter positions index into this list, and
     * only the UI thread replaces its contents.
     */
    private ArrayList<PlantModel> plantModelList;
    /**
     * Set to null once cancelled, so later calls to cancelAsyntasks do nothing.
     */
    private StartSearchStoredPlants startSearchStoredPlants;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved language after every configuration change.
        LanguageHelper.configureLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inverter_configuration);
        LanguageHelper.configureLocale(this);
        setTitle(R.string.my_inverter_configuration);
        Util.hideSystemUI(this);
        configureToolbar();
        // The list and adapter must exist before the task starts, because its onPostExecute writes
        // into them.
        configureRecyclerView();

        startSearchStoredPlants = new StartSearchStoredPlants();
        // The thread pool executor lets this task run beside other AsyncTasks instead of queueing
        // behind them on the default serial executor; without the extra, the parameter is null.
        startSearchStoredPlants.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getIntent().getStringExtra("DATA_FILE_PCV"));
    }

    private void configureToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's up arrow takes the same path as the Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    private void configureRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.activityInverterConfiguration_recyclerView);
        plantModelList = new ArrayList<>();
        // The adapter holds this same list object, so rows are updated by clearing and refilling
        // it and then calling notifyDataSetChanged.
        mAdapter = new TablePlantsAdapter(plantModelList, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.SetOnItemClickListener(new TablePlantsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stops a read still in flight, so its result is not applied after this screen
                // finishes.
                cancelAsyntasks();
                Intent i = new Intent(InverterConfigurationActivity.this, InverterConfigurationPreviewActivity.class);
                i.putExtra("PLANT_NAME", plantModelList.get(position).getPlantName());
                startActivity(i);
                // The preview's Back starts a new plant list, which reads the plants again.
                finish();
            }
        });
        mAdapter.SetOnItemLongClickListener(new TablePlantsAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // The dialog receives the shared list, the adapter and the row position.
                new CustomDialogEditingPlantName(plantModelList, mAdapter, position, InverterConfigurationActivity.this).show();
            }
        });
    }

    /**
     * Stores the plant of an exported .pcv file (JSON: Name and one array of Id, Name, IPAddress,
     * PortNumber per device type) the way a saved and loaded inverter is stored. An inverter whose
     * name the plant already has is skipped.
     */
    private void importPlantFromPCV(String pcvUri) throws Exception {
        JsonObject plant;
        // Reads through the content resolver, so the extra must be a URI string; the finally block
        // closes the stream even when parsing throws.
        InputStream in = getContentResolver().openInputStream(Uri.parse(pcvUri));
        try {
            plant = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
        } finally {
            in.close();
        }
        // Gson's get returns null for a missing key, so this call throws; doInBackground reports
        // any such exception as code 2, and devices stored before the throw stay stored.
        String plantName = plant.get("Name").getAsString();
        SQLiteConnectionLocal local = SQLiteConnectionLocal.getInstance(this);
        SQLPlantManager sqlPlantManager = new SQLPlantManager(getApplicationContext());

        // Each entry pairs a JSON array name with the product code stored for its devices; for
        // example, an element of "SD750Drives" is saved with MCFDefinitions.S_PRODUCT_SD750.
        for (String[] deviceArray : PCV_DEVICE_ARRAYS) {
            JsonArray devices = plant.getAsJsonArray(deviceArray[0]);
            // A file may omit device types, and an absent array is skipped.
            if (devices == null) {
                continue;
            }
            for (JsonElement element : devices) {
                JsonObject device = element.getAsJsonObject();
                String name = device.get("Name").getAsString();
                String ip = device.get("IPAddress").getAsString();
                String port = device.get("PortNumber").getAsString();
                // Only the local store is checked for the name within this plant, and a duplicate
                // is skipped in both stores, so importing the same file again adds nothing.
                if (!local.checkInverterNameInDB(name, plantName)) {
                    // ManualSearchController.checkIps reports every accepted device with 7 modules.
                    local.addNewInverter(name, 7, ip, plantName, Util.parseInt(port), 0, "", "", 0);
                    // The plant manager keeps the port as text, while the local store received it
                    // parsed to an int.
                    sqlPlantManager.addNewDevice(plantName, name, ip, port, device.get("Id").getAsString(), deviceArray[1]);
                }
            }
        }
    }

    /**
     * Imports the .pcv file given as parameter, if any, then reads the stored plants.
     * Codes: 0 read, 1 the read failed, 2 the import failed (the plants are still read).
     */
    private class StartSearchStoredPlants extends AsyncTask<String, Void, Integer> {

        /**
         * Filled on the background thread and copied into plantModelList only in onPostExecute, so
         * the adapter's list is touched only on the UI thread.
         */
        private ArrayList<PlantModel> plants = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... pcvFile) {
            int code = 0;
            // The import runs before the read, so the read includes the imported plant.
            if (!Util.isEmpty(pcvFile[0])) {
                try {
                    importPlantFromPCV(pcvFile[0]);
                } catch (Exception e) {
                    LoggerWriter.getInstance().addRecordToLog(e);
                    // An import failure does not stop the read; code 2 is returned only if the
                    // read then succeeds.
                    code = 2;
                }
            }
            try {
                plants = new InverterConfigurationController().getPlantData(InverterConfigurationActivity.this);
            } catch (Exception e) {
                LoggerWriter.getInstance().addRecordToLog(e);
                // A read failure overrides an import failure, and plants stays empty, so
                // onPostExecute clears the list.
                return 1;
            }
            return code;
        }

        @Override
        protected void onPostExecute(Integer code) {
            // Runs on the UI thread, and not at all once the task has been cancelled.
            plantModelList.clear();
            plantModelList.addAll(plants);
            mAdapter.notifyDataSetChanged();
            // Failures take precedence over the empty-list message, so an empty result after a
            // failure shows only the failure.
            if (code == 1) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.error_unknown_inverter_configuration));
            } else if (code == 2) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.error_import_pcv));
            } else if (plants.size() <= 0) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(mRecyclerView, getString(R.string.error_0plants_inverter_configuration));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both onStop and onDestroy cancel the task; the field is nulled, so the second call does
        // nothing.
        cancelAsyntasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAsyntasks();
    }

    /**
     * Shared by the toolbar arrow and the Back key.
     */
    private void onBack() {
        cancelAsyntasks();
        startActivity(new Intent(this, DisplayActivity.class));
        finish();
    }

    private void cancelAsyntasks() {
        if (startSearchStoredPlants != null) {
            // cancel(true) also asks to interrupt the worker thread, and after cancelling,
            // AsyncTask does not deliver onPostExecute.
            startSearchStoredPlants.cancel(true);
            startSearchStoredPlants = null;
        }
    }
}
