/*
 * Lets the user pick up to five numerical variables from a list read off the device, then polls
 * their values on a timer and plots them on a line chart, with export of the plotted data to a CSV
 * file that can be shared. On create and on every resume, selectVariables loads and sorts the list
 * on a background thread and hands it to the UI thread, while clickConfiguration switches between
 * list and chart according to isSelecting. Start schedules a Handler runnable that launches a
 * ReadVarAsynctask on each tick, and the task's onPostExecute adds the values to the chart or
 * stops polling on an error. selectedModels and selectedCount are kept in step by item clicks,
 * runningHandler gates reposting, and cancelAsyntasks is the shared stop path for Stop, back
 * navigation and the lifecycle callbacks.
 */
package com.calvatia.p2gpowerdisplay;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.calvatia.p2gpowerdisplay.adapter.MarkerViewDefaultChartAdapter;
import com.calvatia.p2gpowerdisplay.adapter.TableRealTimeVariablesAdapter;
import com.calvatia.p2gpowerdisplay.adapter.model.DisplayModel;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFDefinitions;
import com.calvatia.p2gpowerdisplay.connection.reader.Reader;
import com.calvatia.p2gpowerdisplay.controller.RealTimeChartsController;
import com.calvatia.p2gpowerdisplay.util.LanguageHelper;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.NetworkUtil;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.SnackBarUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RealtimeChartsActivity extends AppCompatActivity implements View.OnClickListener {

    private TableRealTimeVariablesAdapter mAdapter;
    /**
     * Backs the adapter, so it is only cleared and refilled on the UI thread.
     */
    private ArrayList<DisplayModel> displayModelList;
    private RecyclerView mRecyclerView;
    /**
     * True while the variable list is shown rather than the chart; selectVariables sets it and
     * clickConfiguration flips it.
     */
    private boolean isSelecting = false;
    /**
     * Makes the Stop button act in two phases: the first press stops polling, the next press
     * exports.
     */
    private boolean isStopped = false;
    private Thread thread;
    /**
     * Kept equal to selectedModels.size() by the item click listener and capped at 5.
     */
    private int selectedCount = 0;
    private LineChart mChart;
    /**
     * The variables that each read polls; their order sets the order of the titles and values
     * arrays handed to the chart.
     */
    private ArrayList<DisplayModel> selectedModels = new ArrayList<DisplayModel>();
    private RealTimeChartsController realTimeChartsController = new RealTimeChartsController();
    private InputMethodManager inputMethodManager;
    private Handler handler = new Handler();
    /**
     * Replaced on every Start by the interval typed into the delay field.
     */
    private int delay = 500; //milliseconds
    /**
     * The read in flight; the polling runnable starts a new one only when this is null or
     * FINISHED.
     */
    private ReadVarAsynctask readVarAsynctask;
    private Runnable runnable;
    /**
     * Cleared by cancelAsyntasks and by the error results of a read; the runnable reposts itself
     * only while it is true.
     */
    private boolean runningHandler = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageHelper.configureLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_charts);
        LanguageHelper.configureLocale(this);
        setTitle(R.string.realtime_charts);
        Util.hideSystemUI(this);
        configureToolbar();
        configureRecyclerView();
        setUpChart();
        configureButtons();
        selectVariables(); //select 5 variables for the chart
    }

    /**
     * The toolbar's up arrow goes through onBack, so it stops polling and returns to
     * DisplayActivity just as the back key does.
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
     * Init Recycler View
     */
    private void configureRecyclerView() {
        displayModelList = new ArrayList<>();
        this.mRecyclerView = findViewById(R.id.realTimeCharts_RecyclerView);
        this.mAdapter = new TableRealTimeVariablesAdapter(displayModelList, RealtimeChartsActivity.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // Deselecting is always allowed, but selecting only while fewer than 5 are chosen; with 5
        // selected, tapping a sixth row shows a snackbar and changes nothing.
        mAdapter.SetOnItemClickListener(new TableRealTimeVariablesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (displayModelList.get(position).isSelected()) {
                    displayModelList.get(position).setSelected(!displayModelList.get(position).isSelected());
                    mAdapter.notifyDataSetChanged();
                    selectedCount--;
                    selectedModels.remove(displayModelList.get(position));
                } else {
                    if (selectedCount < 5) {
                        displayModelList.get(position).setSelected(!displayModelList.get(position).isSelected());
                        mAdapter.notifyDataSetChanged();
                        selectedModels.add(displayModelList.get(position));
                        selectedCount++;
                    } else {
                        SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.realTimeCharts_RecyclerView), getString(R.string.error_maximum_5_items_selected));
                    }
                }
            }
        });
    }

    /**
     * All four buttons share this activity's onClick, which dispatches on the view id.
     */
    private void configureButtons() {

        findViewById(R.id.realTimeCharts_button_clean).setOnClickListener(this);
        findViewById(R.id.realTimeCharts_button_configuration).setOnClickListener(this);
        findViewById(R.id.realTimeCharts_button_start).setOnClickListener(this);
        findViewById(R.id.realTimeCharts_button_stop).setOnClickListener(this);

    }

    /**
     * Also called by Clean and by the configuration toggle to reset the chart, because a fresh
     * empty LineData replaces every plotted series.
     */
    private void setUpChart() {

        mChart = findViewById(R.id.realTimeCharts_LineChart);
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        // no description text
        mChart.setDescription("");
        mChart.setTouchEnabled(true);
        // enable touch gestures
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setPinchZoom(false);
        MarkerViewDefaultChartAdapter markerViewDefaultChartAdapter = new MarkerViewDefaultChartAdapter(this, R.layout.chart_custom_marker_view);
        // set the marker to the chart
        mChart.setMarkerView(markerViewDefaultChartAdapter);
        // add empty data
        LineData data = new LineData();
        // Installing empty data is what clears the chart on each reset, and the legend below can
        // only be styled after this.
        mChart.setData(data);
        // get the legend (only possible after setting data)
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setWordWrapEnabled(true);
        XAxis xl = mChart.getXAxis();
        // Disable vertical grid lines
        xl.setDrawGridLines(false);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        YAxis leftAxis = mChart.getAxisLeft();
        // Enable horizontal grid lines
        leftAxis.setDrawGridLines(true);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realTimeCharts_button_clean:
                clickClean();
                break;
            case R.id.realTimeCharts_button_configuration:
                clickConfiguration();
                break;
            case R.id.realTimeCharts_button_start:
                clickStart();
                break;
            case R.id.realTimeCharts_button_stop:
                clickStop();
                break;
            default:
                break;
        }
    }

    /**
     * Runs only when the interval is at least 200 ms, and resets the chart in both directions.
     * Leaving the list shows the chart with Configuration and Start enabled, while returning to
     * the list leaves only the OK button enabled.
     */
    private void clickConfiguration() {
        Util.hideKeyboard(inputMethodManager, ((EditText) findViewById(R.id.realTimeCharts_editTextDelay)));
        isStopped = false;

        ((Button)findViewById(R.id.realTimeCharts_button_stop)).setText(R.string.stop);
        if (controlInterval()) {
            this.mChart.highlightValue(null);
            mChart.invalidate();
            setUpChart();
            if (isSelecting) {
                findViewById(R.id.realTimeCharts_progressBar).setVisibility(View.GONE);
                findViewById(R.id.realTimeCharts_intervalLinear).setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mChart.setVisibility(View.VISIBLE);
                ((Button)findViewById(R.id.realTimeCharts_button_configuration)).setText(R.string.configuration);
                setVisibilityButtons(false, true, true, false);
            } else {
                mChart.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.realTimeCharts_intervalLinear).setVisibility(View.VISIBLE);
                ((Button)findViewById(R.id.realTimeCharts_button_configuration)).setText(android.R.string.ok);
                setVisibilityButtons(false, true, false, false);
            }
            // Flipped only after a successful switch, so a rejected interval leaves the current
            // screen in place.
            isSelecting = !isSelecting;
        }
    }

    /**
     * On the first press it cancels polling, enables every button and relabels Stop as Export; the
     * next press writes the CSV.
     */
    private void clickStop() {
        Util.hideKeyboard(inputMethodManager, ((EditText) findViewById(R.id.realTimeCharts_editTextDelay)));
        if (!isStopped) {
            isStopped = true;
            cancelAsyntasks();
            setVisibilityButtons(true, true, true, true);
            ((Button)findViewById(R.id.realTimeCharts_button_stop)).setText(R.string.export);
        } else {
            try {
                File dir = null;
                // Uses the app's documents folder on API 19 and newer and the external storage
                // root below that. If the folder cannot be written, nothing happens and no message
                // is shown.
                if (Build.VERSION.SDK_INT >= 19) {
                    dir = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                } else {
                    dir = Environment.getExternalStorageDirectory();
                }
                if (dir.canWrite()) {
                    File fileExport = new File(dir, "ExportRealTime" + System.currentTimeMillis() + ".csv");
                    realTimeChartsController.exportToCSV(fileExport, mChart);
                    Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                    intentShareFile.setType("application/*");
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileExport));
                    // Hands the file to any app that accepts ACTION_SEND through a chooser.
                    startActivity(Intent.createChooser(intentShareFile, "Share using"));
                }
            } catch (Exception e){
                e.printStackTrace();
                LoggerWriter.getInstance().addRecordToLog(e);
                Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requires at least one selected variable. The 200 ms minimum is checked by controlInterval
     * when leaving the list, not here.
     */
    private void clickStart() {
        Util.hideKeyboard(inputMethodManager, ((EditText) findViewById(R.id.realTimeCharts_editTextDelay)));
        if (selectedCount > 0) {
            isStopped = false;
            ((Button)findViewById(R.id.realTimeCharts_button_stop)).setText(R.string.stop);
            // Must be set before scheduling, because an earlier stop or read error left it false
            // and the runnable would not repost.
            runningHandler = true;
            delay = Util.parseInt(((EditText) findViewById(R.id.realTimeCharts_editTextDelay)).getText().toString());
            getDataRepeatedly();
             // Only Stop is enabled while polling runs.
             setVisibilityButtons(false, false, false, true);
        } else {
            SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.realTimeCharts_RecyclerView), getString(R.string.error_select_variables));
        }
    }

    /**
     * Clears the plotted data but keeps the current selection, so Start can be pressed again
     * straight away.
     */
    private void clickClean() {
        Util.hideKeyboard(inputMethodManager, ((EditText) findViewById(R.id.realTimeCharts_editTextDelay)));
        isStopped = false;
        ((Button) findViewById(R.id.realTimeCharts_button_stop)).setText(R.string.stop);
        mChart.highlightValue(null);
        mChart.invalidate();
        setUpChart();
        setVisibilityButtons(false, true, true, false);
    }

    /**
     * Arguments are in the order clean, configuration, start, stop and set enabled state, not
     * visibility.
     */
    private void setVisibilityButtons(boolean clean, boolean config, boolean start, boolean stop) {
        findViewById(R.id.realTimeCharts_button_clean).setEnabled(clean);
        findViewById(R.id.realTimeCharts_button_configuration).setEnabled(config);
        findViewById(R.id.realTimeCharts_button_start).setEnabled(start);
        findViewById(R.id.realTimeCharts_button_stop).setEnabled(stop);
    }

    /**
     * Returns true when the parsed field is at least 200: "200" passes, while "150" shows a
     * snackbar and returns false.
     */
    private boolean controlInterval() {
        if (200 <= Util.parseInt(((EditText) findViewById(R.id.realTimeCharts_editTextDelay)).getText().toString())) {
            return true;
        } else {
            SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.realTimeCharts_RecyclerView), getString(R.string.error_ms_interval_less_200));
        }
        return false;
    }

    /**
     * Launch a Thread for read all the variables and permit to Select the 5 variables
     */
    private void selectVariables() {
        isSelecting = true;
        isStopped = false;
        selectedCount = 0;
        mChart.setVisibility(View.GONE);
        findViewById(R.id.realTimeCharts_progressBar).setVisibility(View.VISIBLE);
        thread = new Thread(new Runnable() {
            public void run() {
                final ArrayList<DisplayModel> parameters  = Reader.getParametersByType(MCFDefinitions.DISP_VAR_TYPE_NUMERICAL, RealtimeChartsActivity.this,PreferencesUtil.getPreferenceInt(RealtimeChartsActivity.this, PreferenceName.Actual_Language));
                // Sorts in ascending numeric order of the parsed old modbus value, so "30" comes
                // before "120", unlike a plain string sort.
                java.util.Collections.sort(parameters,new Comparator<DisplayModel>(){
                    public int compare(DisplayModel variable1, DisplayModel variable2)
                    {
                        if(Util.parseInt(variable2.getOld_modbus())<Util.parseInt(variable1.getOld_modbus()))
                            return 1;
                        else if(Util.parseInt(variable2.getOld_modbus()) > Util.parseInt(variable1.getOld_modbus()))
                            return -1;
                        return 0;
                    }
                });
                // The list backs the adapter, so it is replaced only on the UI thread, together
                // with the notify call (onCreate and onResume each start one of these threads).
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayModelList.clear();
                        displayModelList.addAll(parameters);
                        mAdapter.notifyDataSetChanged();
                        findViewById(R.id.realTimeCharts_progressBar).setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.realTimeCharts_intervalLinear).setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        thread.start();
        ((Button)findViewById(R.id.realTimeCharts_button_configuration)).setText(android.R.string.ok);
        findViewById(R.id.realTimeCharts_button_configuration).setEnabled(true);
        findViewById(R.id.realTimeCharts_button_clean).setEnabled(false);
        findViewById(R.id.realTimeCharts_button_start).setEnabled(false);
        findViewById(R.id.realTimeCharts_button_stop).setEnabled(false);
    }


    /**
     * The first tick fires after one delay and each tick reposts itself. If a read takes longer
     * than the delay, later ticks skip launching, so reads never stack: with delay 200 and a 500
     * ms read, the ticks at 400 and 600 find it still running.
     */
    private void getDataRepeatedly() {
        runnable = new Runnable() {
            public void run() {
                if (runningHandler) {
                    if (readVarAsynctask == null || readVarAsynctask.getStatus() == AsyncTask.Status.FINISHED) {
                        Log.e("START DATA REALTIME","startGetData = new StartGetData()");
                        readVarAsynctask = new ReadVarAsynctask();
                        readVarAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    // Reposts the same object held in the runnable field, which is the reference
                    // cancelAsyntasks removes.
                    handler.postDelayed(runnable, delay);
                }
            }
        };
        handler.postDelayed(runnable, delay);
    }

    /**
     * Execute a Thread for read the 5 variables selected
     */
    private class ReadVarAsynctask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Parallel arrays indexed like selectedModels, filled in doInBackground and read by
         * onPostExecute.
         */
        String[] values;
        String[] titles;

        @Override
        protected Integer doInBackground(Void... params) {
            if (NetworkUtil.getNetConnectivityStatus(RealtimeChartsActivity.this)) {
                if (Util.isEmpty(PreferencesUtil.getPreferenceString(RealtimeChartsActivity.this, PreferenceName.Loaded_DeviceIp))) {
                    return -2;
                } else {
                    try {
                        // Looked up on every read to decide whether to read with new modbus
                        // addresses.
                        final boolean readNewModbusAddress = Reader.getReadNewModbusAddress(Reader.getIdentifierSpecial(MCFDefinitions.USE_NEW_MODBUS_MAP_VAR_SPECIAL,RealtimeChartsActivity.this),RealtimeChartsActivity.this);
                        final String[] identifiers;
                        ArrayList<String> identifierList = new ArrayList<>();
                        ArrayList<String> titleList = new ArrayList<>();
                        for (DisplayModel variable : selectedModels) {
                            identifierList.add(variable.getIdentifier());
                            titleList.add(variable.getTitle());
                        }
                        identifiers = new String[selectedModels.size()];
                        titles = new String[selectedModels.size()];
                        values = new String[selectedModels.size()];
                        final String[] defaultValues = new String[selectedModels.size()];
                        // One default of "0" per slot is passed to readArrayVariables alongside
                        // the identifiers.
                        for (int i = 0; i < defaultValues.length; i++) {
                            defaultValues[i] = "0";
                            identifiers[i] = identifierList.get(i);
                            titles[i] = titleList.get(i);
                        }
                        final String[] readValues;
                        readValues = Reader.readArrayVariables(identifiers,RealtimeChartsActivity.this,PreferencesUtil.getPreferenceInt(RealtimeChartsActivity.this,PreferenceName.Actual_Language),defaultValues,readNewModbusAddress,false, false);

                        // Copies exactly one value per selected variable; a shorter readValues
                        // array throws, which is caught below and ends as -1.
                        System.arraycopy(readValues, 0, values, 0, values.length);
                        return 1;

                    } catch (ConnectException ex) {
                        LoggerWriter.getInstance().addRecordToLog(ex);
                        return -5;
                    } catch (SocketTimeoutException ex) {
                        LoggerWriter.getInstance().addRecordToLog(ex);
                        return -5;
                    } catch (Exception e) {
                        LoggerWriter.getInstance().addRecordToLog(e);
                    }
                    // Reached only after the generic catch, so polling keeps going after such a
                    // failure.
                    return -1;
                }
            } else {
                return -4;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            switch (result){
                case -5:
                    runningHandler = false;
                    SnackBarUtil.showSnackBarRefresh(findViewById(R.id.realTimeCharts_RecyclerView), getString(R.string.error_connection), RealtimeChartsActivity.this);
                    break;
                case -4:
                    runningHandler = false;
                    SnackBarUtil.showSnackBarRefresh(findViewById(R.id.realTimeCharts_RecyclerView), getString(R.string.error_network), RealtimeChartsActivity.this);
                    break;
                case -2:
                    runningHandler = false;
                    SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.realTimeCharts_RecyclerView), getString(R.string.error_ip_notsaved_or_loaded));
                    break;
                case 1:
                    mAdapter.notifyDataSetChanged();
                    try {
                        realTimeChartsController.addEntry(titles, values, mChart);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        selectedModels.clear(); //clean the old variable datas
        selectVariables();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }

    private void onBack() {
        cancelAsyntasks();
        startActivity(new Intent(RealtimeChartsActivity.this, DisplayActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        cancelAsyntasks();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        cancelAsyntasks();
        super.onStop();
    }

    /**
     * cancel(true) may interrupt a read in progress, and nulling the field lets the next tick
     * launch a fresh task.
     */
    private void cancelAsyntasks() {
        if(readVarAsynctask!=null){
            readVarAsynctask.cancel(true);
            readVarAsynctask = null;
        }
        // Clearing the flag also stops a tick that is already running from reposting, which
        // removeCallbacks alone would not prevent.
        runningHandler = false;
        handler.removeCallbacks(runnable);
    }
}
