/*
 * Shows a live, navigable menu of device variables read over a network link, refreshes their
 * values in the background, and sends start, stop and reset commands. A menu read fills the shared
 * row list, and a 500 ms poll re-reads the values of the variable rows in that list plus a fixed
 * set of status variables. The poll's results drive the status bars, the status light, any device
 * user message and a check that can hand control to the configuration screen. A separate 10 s
 * timer re-submits the saved login, and an out-of-date or rejected login sends the user to the
 * login screen. Back navigation walks the menu by the pair of current and back identifiers. onStop
 * and onDestroy stop both timers, and onResume restarts any timer whose running flag is cleared.
 */
package com.calvatia.p2gpowerdisplay;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.adapter.TableDisplayAdapter;
import com.calvatia.p2gpowerdisplay.adapter.model.DisplayModel;
import com.calvatia.p2gpowerdisplay.connection.APIConstants;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFDefinitions;
import com.calvatia.p2gpowerdisplay.connection.modbus.ModbusCom;
import com.calvatia.p2gpowerdisplay.connection.reader.Editer;
import com.calvatia.p2gpowerdisplay.connection.reader.Reader;
import com.calvatia.p2gpowerdisplay.customdialog.CustomDialogEditingVariable;
import com.calvatia.p2gpowerdisplay.util.LanguageHelper;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.NetworkUtil;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.SnackBarUtil;
import com.calvatia.p2gpowerdisplay.util.Time;

import com.calvatia.p2gpowerdisplay.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rows shown by the adapter. Menu reads clear and refill this list in place, and the adapter
     * keeps the same instance, so notifyDataSetChanged is enough to redraw. The poll updates these
     * same DisplayModel objects through its own copy of the references.
     */
    private ArrayList<DisplayModel> displayModelList = new ArrayList<DisplayModel>();
    /**
     * Menu identifier that Back returns to. "0" marks the root, where Back asks whether to exit
     * instead of navigating.
     */
    private String backIdentifier = "0";
    /**
     * Menu identifier now on screen. Both the menu reads and the change check compare it to
     * MENU_SCREEN to decide whether the chart row is appended.
     */
    private String actualIdentifier = "0";
    private TableDisplayAdapter mAdapter;
    private NavigationView navView;
    private DrawerLayout drawerLayout;
    private Toolbar layToolbar;
    private ReadAsynctask readAsynctask;
    private ReadVarAsynctask readVarAsynctask;
    private ReadIfMenuChangedAsynctask readIfMenuChangedAsynctask;
    private WriteStartStopAsynctask writeStartStopAsynctask;
    private TextView deviceIP;
    /**
     * Created on the UI thread, so the poll runnable, and the tasks it constructs, run there.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Poll period in milliseconds, used for both the first post and each repost.
     */
    private int delay = 500;
    /**
     * Gates the poll loop: when it is false the runnable does not repost itself, so the loop ends
     * after one more tick. The error branches of the read tasks, onStop and onDestroy clear it,
     * and onResume and restartConnecctionIfWriteError set it again and restart the loop.
     */
    private boolean runningHandler = true;
    /**
     * Last values of the status variables. Each poll passes them in as previous values and stores
     * what comes back, so they persist from one tick to the next.
     */
    private String faultBarValue = "F0";
    private String warningBarValue = "W0";
    private String driveBarValue = "OFF";
    private String readyBarValue = "0";
    private String runningBarValue = "0";
    /**
     * Null until the first successful poll. While it is null or "0", the start button does
     * nothing.
     */
    private String statusIGBT;
    /**
     * Holds the raw code while the poll reads it, then the text from Reader.getUserMessage. An
     * empty result re-arms showUserMessage.
     */
    private String userMessage = "0";
    /**
     * Written only by setLedColorFaultColor. The stop button resets instead of stopping while this
     * is true.
     */
    private boolean isInFault = false;
    /**
     * Written only by setLedColorFaultColor. While it is true, rows marked OFF_TO_MODIFY cannot be
     * opened for editing.
     */
    private boolean isRunning = false;
    private TextView dispayFlag;
    /**
     * Assigned each time the start dialog is built. The release animation reads it back.
     */
    SeekBar customSeekBar;
    /**
     * Set when a message dialog is shown and cleared only when an empty message arrives. Closing
     * the dialog does not clear it.
     */
    private boolean userMessageShowing = false;

    /**
     * Identifier of the root menu. It is read first in onCreate, and the extra chart row is
     * appended only while it is on screen.
     */
    private String MENU_SCREEN = "1";
    /**
     * Marker stored in reserved1 of the appended row, so a tap on that row can be told apart from
     * a menu or variable row.
     */
    private String REAL_TIME_CHART = "REAL_TIME_CHART";

    private CheckSecurityConneciton checkSecurityConnection;
    private Handler handlerSecConn = new Handler();
    private Runnable runnableSecConn;
    /**
     * Period of the login re-check in milliseconds, also used for its first post.
     */
    private int delaySecConn = 10000;
    private boolean runningHandlerSecConn = true;

    /**
     * Kept so a second tap cannot open another edit dialog while one is still showing.
     */
    private CustomDialogEditingVariable customDialogEditingVariable = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved language, so a configuration change does not revert the locale.
        LanguageHelper.configureLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_menu);

        // Applied after setContentView. The text loaded below comes from resources and
        // preferences, not from this call.
        LanguageHelper.configureLocale(this);

        setTitle("");

        deviceIP = (TextView) findViewById(R.id.inverterDisplay_IP);
        deviceIP.setText(PreferencesUtil.getPreferenceString(this,PreferenceName.Loaded_DeviceIp));

        dispayFlag = (TextView) findViewById(R.id.activityDisplayled);

        Util.hideSystemUI(this);

        configureToolbar();
        configureRecyclerView();

        // The first read targets the root menu. backIdentifier stays "0", so Back from here offers
        // to exit.
        actualIdentifier = MENU_SCREEN;
        read(actualIdentifier);

        // Both timers post their first run after a full delay, so the first poll starts 500 ms
        // after creation and the first login check after 10 s.
        getDataRepeatedly();

        checkSecurityConnectionRepeadtely();

        configureButtons();

        // The read started above still runs without a saved IP and ends in its -2 branch. This
        // only swaps the visible views.
        if(Util.isEmpty (PreferencesUtil.getPreferenceString(this,PreferenceName.Loaded_DeviceIp)))
        {
            findViewById(R.id.load_device_text).setVisibility(View.VISIBLE);
            findViewById(R.id.activityDisplay_progressBar).setVisibility(View.GONE);
        }else
        {
            findViewById(R.id.display_linearlayout).setVisibility(View.VISIBLE);
        }

    }


    /**
     * Binds the drawer, its menu handler and the toolbar. The toolbar's navigation icon runs the
     * same onBack as the system Back key.
     */
    private void configureToolbar() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = (NavigationView) findViewById(R.id.navview);

        layToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(layToolbar);

        if (getSupportActionBar() != null) {
            // The up arrow starts hidden on the root menu. It is shown once the user enters a
            // submenu.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        layToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Handle navigation view item clicks here.
                int id = item.getItemId();

                switch (id) {
                    case R.id.buttonInfoApp_menuItem:
                        startActivity(new Intent(DisplayActivity.this, InfoActivity.class));
                        finish();
                        break;

                    case R.id.buttonSettings_menuItem:
                        startActivity(new Intent(DisplayActivity.this, SettingsActivity.class));
                        finish();
                        break;

                    case R.id.buttonAutomaticSearch_menuItem:
                        startActivity(new Intent(DisplayActivity.this, AutomaticSearchActivity.class));
                        finish();
                        break;

                    case R.id.buttonManualSearch_menuItem:
                        startActivity(new Intent(DisplayActivity.this, ManualSearchActivity.class));
                        finish();
                        break;

                    case R.id.buttonMyInverterConfiguration_menuItem:
                        startActivity(new Intent(DisplayActivity.this, InverterConfigurationActivity.class));
                        finish();
                        break;

                    // Clears the saved date, user and password that the periodic login check
                    // posts, then shows the login screen.
                    case R.id.logOut_menuItem:

                        PreferencesUtil.putPreferenceString(DisplayActivity.this,PreferenceName.Last_Enter_Date,"");
                        PreferencesUtil.putPreferenceString(DisplayActivity.this,PreferenceName.UserName_Saved,"");
                        PreferencesUtil.putPreferenceString(DisplayActivity.this,PreferenceName.Password_Saved,"");

                        startActivity(new Intent(DisplayActivity.this, LoginPowerActivity.class));
                        finish();
                        break;
                }

                // Runs for every item, including ones without a case, and always reports the
                // selection as handled.
                drawerLayout.closeDrawers();
                return true;
            }
        });
    }

    /**
     * Binds the recycler view to the shared row list and dispatches taps by row kind: the chart
     * row opens the charts screen, a menu row reads its submenu, and a variable row opens the edit
     * dialog.
     */
    private void configureRecyclerView() {

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.activityDisplay_recyclerView);

        mAdapter = new TableDisplayAdapter(displayModelList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.SetOnItemClickListener(new TableDisplayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                try
                {

                    if (displayModelList.get(position) != null) {
                        // Any tap shows the up arrow, including a tap on a variable row that stays
                        // on the same menu.
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                        //select the screen that we want to navigate

                        if (REAL_TIME_CHART.equals(displayModelList.get(position).getReserved1()))
                        {
                            startActivity(new Intent(DisplayActivity.this, RealtimeChartsActivity.class));
                            finish();
                        } else if (!displayModelList.get(position).isVariable()) {
                            // The row supplies its own back target, so Back from the submenu
                            // returns to the parent the row names.
                            backIdentifier = displayModelList.get(position).getIdentifierBack();
                            actualIdentifier = displayModelList.get(position).getIdentifier();
                            read(actualIdentifier);
                        } else {

                            // The trim tolerates padding in the flag. isRunning comes from the
                            // latest status poll, so the block lasts only while the light shows
                            // run.
                            if (MCFDefinitions.OFF_TO_MODIFY.equals(displayModelList.get(position).getOff_to_modify().trim()) && isRunning) {
                                // Passes through the same guard as device messages, so it is not
                                // shown while userMessageShowing is still set.
                                showUserMessage(getString(R.string.error_stop_inverter));
                            } else {
                                if (customDialogEditingVariable == null || !customDialogEditingVariable.isShowing()) {
                                    customDialogEditingVariable = new CustomDialogEditingVariable(displayModelList, mAdapter, position, DisplayActivity.this);
                                    customDialogEditingVariable.show();
                                }
                            }
                        }
                    }

                }catch (Exception e)
                {
                    LoggerWriter.getInstance().addRecordToLog(e);
                }
            }
        });
    }

    private void configureButtons() {

        findViewById(R.id.activityDisplay_stopbutton).setOnClickListener(this);
        findViewById(R.id.activityDisplay_startbutton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stop needs no confirmation. Start requires the slide-to-accept dialog, and only once a
        // status has been read that is not "0".
        switch (view.getId()) {
            case R.id.activityDisplay_stopbutton:
                stopOrResetDevice();
                break;
            case R.id.activityDisplay_startbutton:
                if (statusIGBT != null && !statusIGBT.equals("0")) {
                    showAcceptBar();
                }
                break;
        }
    }

    /**
     * Starts a full menu read for the identifier. onPreExecute clears the list at once, so the
     * screen stays empty until the result arrives.
     */
    public void read(String identifier) {

        // Stops any running menu read, change check or login task before starting the new read, so
        // only one menu read can fill the list.
        cancelAsyntasks();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // cancelAsyntasks has just set readAsynctask to null, so this branch runs on every call.
        if (readAsynctask == null || readAsynctask.getStatus() == AsyncTask.Status.FINISHED) {

            readAsynctask = new ReadAsynctask();
            readAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, identifier);
        }
    }


    /**
     * Re-reads the current menu to see whether its rows changed, without clearing the screen
     * first. The poll calls this whenever a value changed.
     */
    public void readIfMenuChanged(String identifier) {

        cancelAsyntasks();

        // Both tasks are set to null by cancelAsyntasks just above, so the check passes and a new
        // check always starts.
        if ((readIfMenuChangedAsynctask == null || readIfMenuChangedAsynctask.getStatus() == AsyncTask.Status.FINISHED) && (readAsynctask == null || readAsynctask.getStatus() == AsyncTask.Status.FINISHED) ){

            readIfMenuChangedAsynctask = new ReadIfMenuChangedAsynctask();
            readIfMenuChangedAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, identifier);
        }
    }

    //___________CUSTOM SEEK BAR WHEN ACCEPT BUTTON TOUCHED

    private void showAcceptBar() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_accept_bar, null);
        dialogBuilder.setView(dialogView);

        customSeekBar = (SeekBar) dialogView.findViewById(R.id.seekBar_accept);
        // With a maximum of 100, the progress value shown doubles as the percentage.
        customSeekBar.setMax(100);
        final TextView textView = (TextView) dialogView.findViewById(R.id.text_accept);
        final AlertDialog alertDialog = dialogBuilder.create();

        customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Per-dialog copy of the progress. It starts at 0, so touching the slider shows "0%"
            // before any movement.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                textView.setText(progress + "%");

                // Only the full position sends. For example, dragging to 99 and letting go sends
                // nothing and the slider animates back.
                if (progress == 100) {
                    alertDialog.dismiss();

                    // Sends nothing while an earlier start, stop or reset write is still running.
                    if (writeStartStopAsynctask == null || writeStartStopAsynctask.getStatus() == AsyncTask.Status.FINISHED) {
                        writeStartStopAsynctask = new WriteStartStopAsynctask();
                        // The start code is resolved through Reader.getIdentifierSpecial inside
                        // the task, and the value 1 is written there.
                        writeStartStopAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MCFDefinitions.LOCAL_START_VAR_SPECIAL);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textView.setText(progress + "%");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Animates through the "progress" property from the current position back to 0
                // over one second.
                ObjectAnimator animation = ObjectAnimator.ofInt(customSeekBar, "progress", customSeekBar.getProgress(), 0);
                animation.setDuration(1000);
                animation.start();
            }
        });

        alertDialog.show();
    }

    /**
     * Sends reset when the light shows fault and stop otherwise. It does nothing while an earlier
     * start, stop or reset write is still running.
     */
    private void stopOrResetDevice() {

        if (writeStartStopAsynctask == null || writeStartStopAsynctask.getStatus() == AsyncTask.Status.FINISHED) {

            final String identifier = getStopResetIdentifier();
            writeStartStopAsynctask = new WriteStartStopAsynctask();
            writeStartStopAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, identifier);

        }
    }


    /**
     * The choice follows isInFault as set by the last successful poll.
     */
    private String getStopResetIdentifier() {
        if (isInFault) {
            return MCFDefinitions.LOCAL_RESET_VAR_SPECIAL;
        }
        return MCFDefinitions.LOCAL_STOP_VAR_SPECIAL;
    }

    //____________ TO IMPROVE THAT WE ARE ALWAYS CONNECTED AND THE READING REFRESHING THE VARIABLES

    public void openMenu(View view) {

        // Opens the drawer from the end edge, the same as the toolbar menu item.
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * Starts the self-reposting poll. Each tick starts a value poll unless the previous one is
     * still running, then schedules the next tick on the same handler.
     */
    private void getDataRepeatedly()
    {
        runnable = new Runnable(){
            public void run() {
                // The flag is checked at the top of each tick, so clearing it lets at most one
                // pending tick run before the loop ends.
                if(runningHandler) {

                    // A slow poll is not overlapped: ticks that arrive while it runs only
                    // reschedule.
                    if (readVarAsynctask == null || readVarAsynctask.getStatus() == AsyncTask.Status.FINISHED) {
                        readVarAsynctask = new ReadVarAsynctask();
                        readVarAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    //__________INFINITE LOOP
                    handler.postDelayed(runnable, delay);
                }
            }
        };
        handler.postDelayed(runnable, delay);
    }



    /**
     * Shows a non-empty message once and then suppresses later messages until an empty one
     * arrives. A device message repeated on each poll therefore appears only once.
     */
    private void showUserMessage( String message )
    {
        // An empty message never shows a dialog. Its only effect is to re-arm the next message.
        if( !"".equals(message) ) {

            if (!userMessageShowing) {

                userMessageShowing = true;

                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setMessage(message);
                alertDialog.setTitle("INFO");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.show();
            }
        }else
        {
            userMessageShowing = false;
        }

    }

    /**
     * Starts the self-reposting 10 s timer that re-submits the saved login. It has the same flag
     * rules as the value poll.
     */
    private void checkSecurityConnectionRepeadtely()
    {
        runnableSecConn = new Runnable(){
            public void run() {
                if(runningHandlerSecConn) {

                    // Skipped while the previous check task still runs. That task only enqueues a
                    // request, so it finishes almost at once.
                    if (checkSecurityConnection == null || checkSecurityConnection.getStatus() == AsyncTask.Status.FINISHED) {
                        checkSecurityConnection = new CheckSecurityConneciton();
                        checkSecurityConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    //__________INFINITE LOOP
                    handlerSecConn.postDelayed(runnableSecConn, delaySecConn);
                }
            }
        };
        handlerSecConn.postDelayed(runnableSecConn, delaySecConn);
    }

    // Form values are URL-encoded so that '&' or '=' inside them cannot add or split parameters
    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw value if the UTF-8 encoder cannot be found.
            return String.valueOf(value);
        }
    }

    /**
     * Posts the saved credentials, app id, location and plant name as a form to the sign-in URL.
     * The enqueued callback either refreshes the stored login date or sends the user to the login
     * screen.
     */
    private void login(final String user_email,final  String user_pass,String idapp)
    {
        final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(FORM, "peticion=checknointents&correo=" + encodeFormValue(user_email) + "&password=" + encodeFormValue(user_pass) + "&idapp=" + encodeFormValue(idapp) +
                "&lat=" + encodeFormValue(PreferencesUtil.getPreferenceString(this,PreferenceName.DEVICE_LAT)) + "&long=" + encodeFormValue(PreferencesUtil.getPreferenceString(this,PreferenceName.DEVICE_LON)) +
                "&nplant=" + encodeFormValue(PreferencesUtil.getPreferenceString(this,PreferenceName.Loaded_DevicePlant)));

        Request request = new Request.Builder()
                .url(APIConstants.signInURL(this))
                .post(body)
                .build();

        // The call is asynchronous, so login returns at once and both callbacks run on OkHttp's
        // own thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // On a network failure the user is only logged out once the stored login date is
                // more than 10 days old, as counted by Time.daysBetween.
                String last_data_enter = PreferencesUtil.getPreferenceString(DisplayActivity.this,PreferenceName.Last_Enter_Date );
                Calendar calendarActualDate = Calendar.getInstance();
                // Built as day/month/year without zero padding. The month is incremented because
                // Calendar.MONTH counts from zero. This is the same format that onResponse stores.
                String actualDateString = calendarActualDate.get(Calendar.DAY_OF_MONTH) + "/" + (calendarActualDate.get(Calendar.MONTH) + 1) + "/" + calendarActualDate.get(Calendar.YEAR);


                long diff = Time.daysBetween(last_data_enter, actualDateString);
                if (diff > 10) {

                    Intent Intentd= new Intent(DisplayActivity.this, LoginPowerActivity.class);
                    startActivity(Intentd);
                    finish();
                }
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String respuesta = response.body().string();

                // Defaults to "ko", so an unparseable reply, an empty array or a missing field all
                // lead to the login screen below.
                String status = "ko";

                try {
                    JSONArray jsonArray = new JSONArray(respuesta);
                    // Only the first element of the returned array is consulted.
                    JSONObject jObject = jsonArray.getJSONObject(0);
                    status = jObject.getString("status");
                }catch (JSONException e)
                {
                    LoggerWriter.getInstance().addRecordToLog(e);
                }

                if ("ok".equals(status)) {
                    Calendar calendarActualDate = Calendar.getInstance();
                    String actualDateString = calendarActualDate.get(Calendar.DAY_OF_MONTH) + "/" + (calendarActualDate.get(Calendar.MONTH) + 1) + "/" + calendarActualDate.get(Calendar.YEAR);


                    // Stores today's date, which resets the 10-day allowance that onFailure
                    // checks.
                    PreferencesUtil.putPreferenceString(DisplayActivity.this,PreferenceName.Last_Enter_Date ,actualDateString);


                } else {

                    Intent IntentCode= new Intent(DisplayActivity.this, LoginPowerActivity.class);
                    startActivity(IntentCode);
                    finish();
                }

            }
        });
    }

    //____________________LED FAULT

    private void setLedColor(String IGBTfunction) {


        // A null or non-integer status leaves both the light and the isInFault and isRunning flags
        // as they were.
        if (IGBTfunction != null) {

            if (Util.isInteger(IGBTfunction)) {

                int value = Util.parseInt(IGBTfunction);
                int mask1 = 0x1000;
                int mask2 = 0x8000;
                int result1 = value & mask1;
                int result2 = value & mask2;

                if ((result2 != 0))//FAULT MODE
                {
                    setLedColorFaultColor(true, false);

                } else if (result1 != 0)
                {
                    setLedColorFaultColor(false, false);
                } else {
                    setLedColorFaultColor(false, true);
                }
            }
        }
    }

    /**
     * Compares the device's configuration version and program with the saved ones and opens the
     * forced configuration load when either differs and no load is already in progress.
     */
    private void checkIfReset(String mCFVersionRead, String deviceProgramRead) {

        // Both spellings of the standard program name compare as "0", the form kept in
        // preferences.
        if (deviceProgramRead.equals("Standard") || deviceProgramRead.equals("Est\u00e1ndar")) {
            deviceProgramRead = "0";
        }


        // The saved program is filled in only while it still holds the text "null". Otherwise it
        // changes only through the second branch below.
        if ("null".equals(PreferencesUtil.getPreferenceString(this,PreferenceName.Loaded_DeviceProgram))) {//TO CHANGE IN THE FIRST COMLETE LOAD
            PreferencesUtil.putPreferenceString(this,PreferenceName.Loaded_DeviceProgram, deviceProgramRead);
        }

        if (mCFVersionRead != null) {
            // Only the part before the first "/" is compared. For a saved "12/abc" the read
            // version must equal "12".
            String mCFVersionSaved = PreferencesUtil.getPreferenceString(this,PreferenceName.Loaded_DeviceMCFVersion).split("/")[0];

            // A version change triggers a reload only when the download-version preference is set.
            // A program change needs only the loading flag to be clear.
            if (!mCFVersionRead.equals(mCFVersionSaved) && !PreferencesUtil.getPreferenceBoolean(this,PreferenceName.LOADING_MCF) && PreferencesUtil.getPreferenceBoolean(this,PreferenceName.DONWLOAD_VERSION)) {//resert Device

                updateMCF();

            } else if (!deviceProgramRead.equals(PreferencesUtil.getPreferenceString(this,PreferenceName.Loaded_DeviceProgram)) && !PreferencesUtil.getPreferenceBoolean(this,PreferenceName.LOADING_MCF)) {
                //first load reboot
                PreferencesUtil.putPreferenceString(this,PreferenceName.Loaded_DeviceProgram,deviceProgramRead);
                updateMCF();
            }
        }
    }

    /**
     * Marks a configuration load in progress, so that later polls do not trigger it again, then
     * opens the preview screen in forced mode for the saved plant and closes this one.
     */
    private void updateMCF() {

        PreferencesUtil.putPreferenceBoolean(DisplayActivity.this,PreferenceName.LOADING_MCF ,true);

        Intent myIntent = new Intent(getBaseContext(),InverterConfigurationPreviewActivity.class);
        myIntent.putExtra("FORCE_MCF","true");
        myIntent.putExtra("PLANT_NAME",PreferencesUtil.getPreferenceString(DisplayActivity.this,PreferenceName.Loaded_DevicePlant));
        startActivity(myIntent);
        finish();
    }

    /**
     * run takes precedence over fault. The flags are stored regardless of which background was
     * chosen.
     */
    private void setLedColorFaultColor(boolean fault, boolean run) {
        if (run) {

            dispayFlag.setBackground(ContextCompat.getDrawable(this, R.drawable.background_cicrle_in_shape));

        } else if (fault) {
            dispayFlag.setBackground(ContextCompat.getDrawable(this, R.drawable.background_circle_in_shape_off));

        } else {
            // Neither flag is set: the light falls back to plain white instead of a drawable.
            dispayFlag.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }

        isInFault = fault;
        isRunning = run;
    }

    public String getActualIdentifier()
    {
        return actualIdentifier;
    }

    /**
     * Restarts the poll only if an error ended it. When the loop is still running this does
     * nothing, so a second loop is not started.
     */
    public void restartConnecctionIfWriteError()
    {
        if (!runningHandler) {
            runningHandler = true;
            getDataRepeatedly();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_actionbar, menu);
        return true;
    }

    //* Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.open_menuItem:
                // Opens the same drawer as openMenu.
                drawerLayout.openDrawer(GravityCompat.END);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Routes the system Back key through menu navigation, so it walks up the menus instead of
        // closing the screen at once.
        onBack();
    }

    @Override
    protected void onDestroy() {
        // cancelAsyntasks leaves the value poll alone, so that task is cancelled here on its own.
        cancelAsyntasks();

        if (readVarAsynctask != null) {
            readVarAsynctask.cancel(true);
            readVarAsynctask = null;
        }

        // The flag is cleared and the pending tick is removed, so neither timer posts again.
        runningHandler = false;
        handler.removeCallbacks(runnable);

        runningHandlerSecConn = false;
        handlerSecConn.removeCallbacks(runnableSecConn);

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The same teardown as onDestroy. Polling stops whenever the screen is no longer visible,
        // and onResume restarts it.
        cancelAsyntasks();

        if (readVarAsynctask != null) {
            readVarAsynctask.cancel(true);
            readVarAsynctask = null;
        }

        runningHandler = false;
        handler.removeCallbacks(runnable);

        runningHandlerSecConn = false;
        handlerSecConn.removeCallbacks(runnableSecConn);

        super.onStop();
    }

    @Override
    public void onResume() {

        super.onResume();

        // On the first resume after onCreate both flags are still set, so this only restarts
        // timers after onStop or after a read error cleared them.
        if (!runningHandler) {
            runningHandler = true;
            getDataRepeatedly();
        }

        if( !runningHandlerSecConn )
        {
            runningHandlerSecConn = true;
            checkSecurityConnectionRepeadtely();
        }

    }

    /**
     * Moves one menu level up from backIdentifier: "0" asks whether to exit, MENU_SCREEN returns
     * to the root without the up arrow, and any other value returns to that submenu with the up
     * arrow shown.
     */
    private void onBack() {
        cancelAsyntasks();

        if ("0".equals(backIdentifier)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            AlertDialog alertDialog = new AlertDialog.Builder(DisplayActivity.this).create();
            alertDialog.setMessage(getString(R.string.want_exit_question));


            // The dialog cannot be cancelled by touching outside it, so only "no" or "yes" closes
            // it.
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(android.R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();

                        }
                    });

            alertDialog.show();

        } else if (backIdentifier.equals(MENU_SCREEN)) {

            updateView(false);
        } else {
            updateView(true);
        }
    }

    /**
     * read uses the old backIdentifier as its target. actualIdentifier is set before the read
     * finishes on the UI thread, so the result is built for the right menu. Only then is
     * backIdentifier replaced by that menu's own parent.
     */
    private void updateView(boolean upbutton) {

        read(backIdentifier);
        actualIdentifier = backIdentifier;
        // Asks Reader for the parent of the menu now shown, ready for the next Back.
        backIdentifier = Reader.getBackIdentifier(backIdentifier, this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(upbutton);
    }


    /**
     * Cancels the menu read, the change check and the login task, and clears their references so
     * that new ones can start. The value poll and any start, stop or reset write keep running.
     */
    private void cancelAsyntasks()
    {
        if (readAsynctask != null) {

            // A cancelled read does not reach onPostExecute, so its progress bar is hidden here
            // instead.
            findViewById(R.id.activityDisplay_progressBar).setVisibility(View.GONE);
            readAsynctask.cancel(true);
            readAsynctask = null;
        }
        if (readIfMenuChangedAsynctask != null) {
            readIfMenuChangedAsynctask.cancel(true);
            readIfMenuChangedAsynctask = null;
        }
        if (checkSecurityConnection != null)
        {
            checkSecurityConnection.cancel(true);
            checkSecurityConnection = null;
        }
    }


    /**
     * Reads one menu level into its own list off the UI thread, then swaps it into the shared
     * list. The result codes are 1 for success, -1 for any other error, -2 for no saved device IP,
     * -4 for no network and -5 for a refused or timed-out connection.
     */
    private class ReadAsynctask extends AsyncTask<String, Integer, Integer> {
        /**
         * Rows are collected here rather than in displayModelList, so the shared list is touched
         * only on the UI thread.
         */
        ArrayList<DisplayModel> displayModelListByPass = new ArrayList<DisplayModel>();
        String titleMenu = "";


        @Override
        protected void onPreExecute() {
            findViewById(R.id.activityDisplay_progressBar).setVisibility(View.VISIBLE);
            // The list is cleared before the read starts, so the rows of the old menu are gone
            // even if the read fails.
            displayModelList.clear();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected Integer doInBackground(String... identifier) {

            if (NetworkUtil.getNetConnectivityStatus(DisplayActivity.this)) {

                if( Util.isEmpty(PreferencesUtil.getPreferenceString(DisplayActivity.this,PreferenceName.Loaded_DeviceIp))  )
                {
                    return -2;
                }
                try {

                    titleMenu = Reader.readMenu(identifier[0], DisplayActivity.this, PreferencesUtil.getPreferenceInt(DisplayActivity.this,PreferenceName.Actual_Language), displayModelListByPass);


                } catch (ConnectException connectoonException) {
                    LoggerWriter.getInstance().addRecordToLog(connectoonException);
                    return -5;

                } catch (SocketTimeoutException socketException) {
                    LoggerWriter.getInstance().addRecordToLog(socketException);
                    return -5;

                } catch (Exception e) {
                    LoggerWriter.getInstance().addRecordToLog(e);
                    return -1;
                }
                return 1;
            }
            return -4;
        }

        @Override
        protected void onPostExecute(Integer Result) {

            switch (Result) {
                case 1:
                    ((TextView) findViewById(R.id.activityDisplay_menu_title)).setText(titleMenu);
                    // New rows are appended, relying on onPreExecute having cleared the list.
                    displayModelList.addAll(displayModelListByPass);

                    if(MENU_SCREEN.equalsIgnoreCase(actualIdentifier ))
                    {//ADDING VARIABLE TO CHANGE TO THE VIEW REAL TIME CHARTS
                        DisplayModel model = new DisplayModel();
                        model.setTitle(getString(R.string.realtime_charts));
                        model.setReserved1(REAL_TIME_CHART);
                        model.setVariable(false);
                        displayModelList.add(model);

                    }

                    mAdapter.notifyDataSetChanged();

                    findViewById(R.id.activityDisplay_progressBar).setVisibility(View.GONE);
                    break;

                case -1:
                    // A generic error changes nothing, and the poll keeps running.
                    break;

                case -2:
                    // The error codes that stop the poll leave it stopped until onResume or
                    // restartConnecctionIfWriteError restarts it.
                    runningHandler = false;
                    SnackBarUtil.showSnackBarNavigateToView(DisplayActivity.this, new ManualSearchActivity(), findViewById(R.id.activityDisplay_recyclerView), getString(R.string.error_ip_notsaved_or_loaded), getString(R.string.load_device));
                    break;

                case -4:
                    runningHandler = false;
                    SnackBarUtil.showSecuritySnackBarRefresh(findViewById(R.id.activityDisplay_recyclerView), getString(R.string.error_network), DisplayActivity.this);
                    break;
                case -5:
                    runningHandler = false;
                    SnackBarUtil.showSecuritySnackBarRefresh(findViewById(R.id.activityDisplay_recyclerView), getString(R.string.error_connection), DisplayActivity.this);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * One value-poll tick. It re-reads the variable rows of the current menu, then the status
     * variables and the configuration version, and applies the results on the UI thread. It uses
     * the same result codes as ReadAsynctask.
     */
    private class ReadVarAsynctask extends AsyncTask<Void, Integer, Integer> {
        boolean wasChanged = false;
        /**
         * The rows as they are when the poll starts, copied on the UI thread: a menu read may
         * rebuild displayModelList there while this poll runs.
         */
        ArrayList<DisplayModel> rows = new ArrayList<DisplayModel>(displayModelList);
        String mCFVersion = "";
        String deviceProgram = "";

        @Override
        protected Integer doInBackground(Void... params) {


            if (NetworkUtil.getNetConnectivityStatus(DisplayActivity.this)) {

                if( Util.isEmpty(PreferencesUtil.getPreferenceString(DisplayActivity.this,PreferenceName.Loaded_DeviceIp))  )
                {
                    return -2;
                }

                try {

                    //ACTUALIZATION NEW ADDRESSES INFO
                    boolean newAddresses = Reader.getReadNewModbusAddress(Reader.getIdentifierSpecial(MCFDefinitions.USE_NEW_MODBUS_MAP_VAR_SPECIAL,DisplayActivity.this),DisplayActivity.this);
                    PreferencesUtil.putPreferenceBoolean(DisplayActivity.this,PreferenceName.READ_NEW_ADDRESSES ,newAddresses);

                    // The first pass only counts the variable rows, to size the parallel arrays.
                    // For example, three menu rows and two variable rows give arrays of length 2.
                    int count=0;
                    Iterator<DisplayModel> iterator = rows.iterator();
                    while (iterator.hasNext()) {
                        DisplayModel displayModel = iterator.next();
                        if (displayModel.isVariable()) {
                            count++;
                        }
                    }

                    String identifier[] = new String[count];
                    String value[] = new String[count];

                    int contador =0;
                    Iterator<DisplayModel> iterator2 = rows.iterator();
                    while (iterator2.hasNext()) {
                        DisplayModel displayModel = iterator2.next();
                        if (displayModel.isVariable()) {

                            identifier[contador]= displayModel.getIdentifier();
                            value[contador]= displayModel.getValue();
                            contador++;
                        }
                    }


                    // The current values go in with the identifiers, and the returned array is
                    // assumed to line up with them index by index.
                    String[] valueAfterRead = Reader.readArrayVariables(identifier, DisplayActivity.this, PreferencesUtil.getPreferenceInt(DisplayActivity.this,PreferenceName.Actual_Language),value,newAddresses,true,false);

                    contador = 0;
                    iterator2 = rows.iterator();
                    while (iterator2.hasNext()) {
                        DisplayModel displayModel = iterator2.next();
                        // The third pass walks the rows in the same order as the second, so
                        // contador again picks out the matching read value.
                        if (displayModel.isVariable()) {

                            if( !displayModel.getValue().equals(valueAfterRead[contador]) )
                            {
                                displayModel.setValue(valueAfterRead[contador]);
                                // An integer value also refreshes the fault description decoded
                                // from it. Any other value clears the description.
                                if( Util.isInteger( valueAfterRead[contador] ) )
                                    displayModel.setFaultDescription(Reader.typeFaultSpecial(Integer.valueOf(valueAfterRead[contador]),DisplayActivity.this,PreferencesUtil.getPreferenceInt(DisplayActivity.this,PreferenceName.Actual_Language)));
                                else
                                    displayModel.setFaultDescription("");
                                // Any changed value also starts a menu change check in
                                // onPostExecute.
                                wasChanged = true;
                            }
                            contador++;
                        }
                    }


                    // The order here must match specialValues and the assignments from
                    // valueAfterReadSpecial below, index by index.
                    String specialIdentifiers[] = new String[9];

                    specialIdentifiers[0]=Reader.getIdentifierSpecial(MCFDefinitions.FAULT_CODE_VAR_SPECIAL,DisplayActivity.this);
                    specialIdentifiers[1]=Reader.getIdentifierSpecial(MCFDefinitions.WARNING_CODE_VAR_SPECIAL,DisplayActivity.this);
                    specialIdentifiers[2]=Reader.getIdentifierSpecial(MCFDefinitions.DRIVE_STATUS_VAR_SPECIAL,DisplayActivity.this);
                    specialIdentifiers[3]=Reader.getIdentifierSpecial(MCFDefinitions.STATUS_BAR_1_VAR_SPECIAL,DisplayActivity.this);
                    specialIdentifiers[4]=Reader.getIdentifierSpecial(MCFDefinitions.STATUS_BAR_2_VAR_SPECIAL,DisplayActivity.this);
                    specialIdentifiers[5]=Reader.getIdentifierSpecial(MCFDefinitions.STATUS_REG_VAR_SPECIAL,DisplayActivity.this);
                    specialIdentifiers[6]=Reader.getIdentifierSpecial(MCFDefinitions.USER_MESSAGE_VAR_SPECIAL,DisplayActivity.this);
                    specialIdentifiers[7]=Reader.getIdentifierSpecial(MCFDefinitions.ROLE_VAR_SPECIAL,DisplayActivity.this);
                    specialIdentifiers[8]=Reader.getIdentifierSpecial(MCFDefinitions.MACRO_STATUS_VAR_SPECIAL,DisplayActivity.this);


                    String specialValues[] = new String[9];

                    specialValues[0]=faultBarValue;
                    specialValues[1]=warningBarValue;
                    specialValues[2]=driveBarValue;
                    specialValues[3]=readyBarValue;
                    specialValues[4]=runningBarValue;
                    specialValues[5]=statusIGBT;
                    specialValues[6]=userMessage;
                    // The role and program are passed in from preferences as their previous
                    // values, unlike the other entries, which come from fields.
                    specialValues[7]=""+PreferencesUtil.getPreferenceInt(DisplayActivity.this,PreferenceName.ROLE_VAR_SPECIAL);
                    specialValues[8]=""+PreferencesUtil.getPreferenceString(DisplayActivity.this,PreferenceName.Loaded_DeviceProgram);

                    // This call passes a third true, unlike the row read above.
                    String valueAfterReadSpecial[] = Reader.readArrayVariables(specialIdentifiers, DisplayActivity.this, PreferencesUtil.getPreferenceInt(DisplayActivity.this,PreferenceName.Actual_Language),specialValues,newAddresses,true,true,true);

                    faultBarValue = valueAfterReadSpecial[0];
                    warningBarValue = valueAfterReadSpecial[1];
                    driveBarValue = valueAfterReadSpecial[2];
                    readyBarValue = valueAfterReadSpecial[3];
                    runningBarValue = valueAfterReadSpecial[4];
                    statusIGBT = valueAfterReadSpecial[5];
                    userMessage = valueAfterReadSpecial[6];
                    // The role is stored as an int, parsed by Util.parseInt.
                    PreferencesUtil.putPreferenceInt(DisplayActivity.this,PreferenceName.ROLE_VAR_SPECIAL ,Util.parseInt(valueAfterReadSpecial[7]));
                    deviceProgram = valueAfterReadSpecial[8];

                    // An empty program falls back to the saved one, so checkIfReset does not see a
                    // false change.
                    if( Util.isEmpty(deviceProgram)) { //ONLY IF WE ERROR READING SOMEWHERE
                        deviceProgram = PreferencesUtil.getPreferenceString(DisplayActivity.this,PreferenceName.Loaded_DeviceProgram);
                    }

                    // From here on userMessage holds the text for the code. An empty text re-arms
                    // the message dialog.
                    userMessage = Reader.getUserMessage(Util.parseInt(userMessage), DisplayActivity.this,PreferencesUtil.getPreferenceInt(DisplayActivity.this,PreferenceName.Actual_Language));

                    mCFVersion = ModbusCom.getInstance().readMCFVersion();

                    if( Util.isEmpty(mCFVersion)) //ONLY IF WE ERROR READING SOMEWHERE
                    {
                        // Same fallback as for the program: an empty read version compares as the
                        // saved one, so no reload is triggered.
                        mCFVersion = PreferencesUtil.getPreferenceString(DisplayActivity.this,PreferenceName.Loaded_DeviceMCFVersion).split("/")[0];
                    }

                } catch (ConnectException connectoonException) {
                    LoggerWriter.getInstance().addRecordToLog(connectoonException);
                    return -5;

                } catch (SocketTimeoutException socketException) {
                    LoggerWriter.getInstance().addRecordToLog(socketException);
                    return -5;

                } catch (Exception e) {
                    LoggerWriter.getInstance().addRecordToLog(e);
                    return -1;
                }

                return 1;
            }
            return -4;
        }

        @Override
        protected void onPostExecute(Integer Result) {

            switch (Result) {
                case 1:
                    if (wasChanged) {
                        // Values were updated in place in the shared row objects, so a redraw is
                        // enough to show them.
                        mAdapter.notifyDataSetChanged();

                        // A changed value may mean the device changed the menu, so the current
                        // menu is compared again in the background.
                        readIfMenuChanged(actualIdentifier);
                    }

                    ((TextView) findViewById(R.id.activityDisplay_fault_bar)).setText("F" + faultBarValue);
                    ((TextView) findViewById(R.id.activityDisplay_warning_bar)).setText(warningBarValue);
                    ((TextView) findViewById(R.id.activityDisplay_drive_bar)).setText(driveBarValue);
                    ((TextView) findViewById(R.id.activityDisplay_status1_bar)).setText(readyBarValue);
                    ((TextView) findViewById(R.id.activityDisplay_status2_bar)).setText(runningBarValue);

                    setLedColor(statusIGBT);

                    // This can finish the activity and open the configuration load, so it runs
                    // after the bars and the light are updated.
                    checkIfReset(mCFVersion, deviceProgram);

                    // Called on every successful tick, so an empty message from the device re-arms
                    // the dialog.
                    showUserMessage(userMessage);

                    break;
                case -5:
                    runningHandler = false;
                    SnackBarUtil.showSecuritySnackBarRefresh(findViewById(R.id.activityDisplay_recyclerView), getString(R.string.error_connection), DisplayActivity.this);
                    break;
                case -1:
                    break;
                case -2:
                    runningHandler = false;
                    SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.activityDisplay_recyclerView), getString(R.string.error_ip_notsaved_or_loaded));
                    break;
                case -4:
                    runningHandler = false;
                    SnackBarUtil.showSecuritySnackBarRefresh(findViewById(R.id.activityDisplay_recyclerView), getString(R.string.error_network), DisplayActivity.this);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Re-reads the current menu and replaces the shared rows only if the row count or any title
     * differs. Unchanged menus are left in place, and their values stay as the poll set them.
     */
    private class ReadIfMenuChangedAsynctask extends AsyncTask<String, Integer, Integer> {
        /**
         * The rows are read into a separate list, so the compare can run against what is on
         * screen.
         */
        ArrayList<DisplayModel> displayModelListByPass = new ArrayList<DisplayModel>();
        String titleMenu = "";


        @Override
        protected Integer doInBackground(String... identifier) {
            if (NetworkUtil.getNetConnectivityStatus(DisplayActivity.this)) {

                if( Util.isEmpty(PreferencesUtil.getPreferenceString(DisplayActivity.this,PreferenceName.Loaded_DeviceIp))  )
                {
                    return -2;
                }
                try {

                    titleMenu = Reader.readMenu(identifier[0], DisplayActivity.this, PreferencesUtil.getPreferenceInt(DisplayActivity.this,PreferenceName.Actual_Language), displayModelListByPass );

                } catch (ConnectException connectoonException) {
                    LoggerWriter.getInstance().addRecordToLog(connectoonException);
                    return -5;

                } catch (SocketTimeoutException socketException) {
                    LoggerWriter.getInstance().addRecordToLog(socketException);
                    return -5;

                } catch (Exception e) {
                    LoggerWriter.getInstance().addRecordToLog(e);
                    return -1;
                }


                return 1;
            }
            return -4;
        }

        @Override
        protected void onPostExecute(Integer Result) {

            switch (Result) {
                case 1: {

                    boolean changed = false;
                    // On the root menu the current list carries the extra chart row, so its size
                    // is one larger than the rows read.
                    if (displayModelList.size() == displayModelListByPass.size() + (MENU_SCREEN.equalsIgnoreCase(actualIdentifier) ? 1 : 0)) {

                        // Every title is compared without stopping at the first difference. For a
                        // root with 3 read rows, the current list has 4, so the sizes match and
                        // only the first 3 titles are compared, leaving out the chart row.
                        for (int i = 0; i < displayModelListByPass.size(); i++) {

                            if (!(displayModelList.get(i).getTitle()).equals(displayModelListByPass.get(i).getTitle()) ){
                                changed = true;
                            }
                        }
                    } else {
                        changed = true;
                    }

                    if (changed) {
                        ((TextView) findViewById(R.id.activityDisplay_menu_title)).setText(titleMenu);
                        // The rows are replaced in place, so the adapter keeps the same list. The
                        // chart row is added again below for the root.
                        displayModelList.clear();
                        displayModelList.addAll(displayModelListByPass);

                        if(MENU_SCREEN.equalsIgnoreCase(actualIdentifier ))
                        {//ADDING VARIABLE TO CHANGE TO THE VIEW REAL TIME CHARTS
                            DisplayModel model = new DisplayModel();
                            model.setTitle(getString(R.string.realtime_charts));
                            model.setReserved1(REAL_TIME_CHART);
                            model.setVariable(false);
                            displayModelList.add(model);

                        }

                        mAdapter.notifyDataSetChanged();

                    }
                }
                break;

                case -1:
                    break;

                case -2:
                    runningHandler = false;
                    SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.activityDisplay_recyclerView), getString(R.string.error_ip_notsaved_or_loaded));
                    break;

                case -4:
                    runningHandler = false;
                    SnackBarUtil.showSecuritySnackBarRefresh(findViewById(R.id.activityDisplay_recyclerView), getString(R.string.error_network), DisplayActivity.this);
                    break;
                case -5:
                    runningHandler = false;
                    SnackBarUtil.showSecuritySnackBarRefresh(findViewById(R.id.activityDisplay_recyclerView), getString(R.string.error_connection), DisplayActivity.this);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Writes the value 1 to the variable that Reader.getIdentifierSpecial maps the given key to.
     * It defines no onPostExecute, so its result code is not shown to the user.
     */
    private class WriteStartStopAsynctask extends AsyncTask<String, Integer, Integer>
    {
        @Override
        protected Integer doInBackground(String... params) {
            if (NetworkUtil.getNetConnectivityStatus(DisplayActivity.this)) {

                if( Util.isEmpty(PreferencesUtil.getPreferenceString(DisplayActivity.this,PreferenceName.Loaded_DeviceIp))  )
                {
                    return -2;
                }

                // Read outside the try, so any exception thrown here is not caught by the handlers
                // below.
                boolean newAddresses = Reader.getReadNewModbusAddress(Reader.getIdentifierSpecial(MCFDefinitions.USE_NEW_MODBUS_MAP_VAR_SPECIAL,DisplayActivity.this),DisplayActivity.this);

                try {
                    Editer.writeVariable("1",Reader.getIdentifierSpecial(params[0],DisplayActivity.this), newAddresses, DisplayActivity.this);

                } catch (ConnectException connectoonException) {
                    LoggerWriter.getInstance().addRecordToLog(connectoonException);
                    return -5;

                } catch (SocketTimeoutException socketException) {
                    LoggerWriter.getInstance().addRecordToLog(socketException);
                    return -5;

                } catch (Exception e) {
                    LoggerWriter.getInstance().addRecordToLog(e);
                    return -1;
                }
                return 1;
            }
            return -4;
        }
    }

    /**
     * Submits the saved user name, password and device id through login whenever the network is
     * up. The task itself always returns 0, because the outcome is handled in login's callbacks.
     */
    private class CheckSecurityConneciton extends AsyncTask<String, Integer, Integer> {



        @Override
        protected Integer doInBackground(String... params) {

            if (NetworkUtil.getNetConnectivityStatus(DisplayActivity.this)) {

                //login
                String email = PreferencesUtil.getPreferenceString(DisplayActivity.this,PreferenceName.UserName_Saved);
                String password = PreferencesUtil.getPreferenceString(DisplayActivity.this,PreferenceName.Password_Saved);
                String app_id = Util.getDeviceId();

                // login only enqueues the request, so cancelling this task does not stop its
                // callback from running.
                login(email,password,app_id);

            }
            return 0;
        }

    }
}
