/*
 * Runs a two-stage search for devices on the local network and hands the results to
 * PreviewIpsActivity. A pull on the swipe layout, and one automatic refresh at creation, clears
 * the table, cancels running tasks and starts StartSearchAutomatic, which adds each address that
 * UDPBroadcast returns to ipModelList, the list behind the adapter. If at least one address was
 * found, that task's onPostExecute starts StartCheckIps, which passes the same list to
 * AutomaticSearchController.checkIps and then filters it and chooses between opening the preview
 * directly or after a snackbar confirmation. Both tasks report 0 for success, 1 for an exception
 * and 2 for no network. cancelAsyntasks runs before each new search and on back, stop and destroy.
 */
package com.calvatia.p2gpowerdisplay;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.adapter.TableIpAdapter;
import com.calvatia.p2gpowerdisplay.adapter.model.IpModel;
import com.calvatia.p2gpowerdisplay.connection.udp.UDPBroadcast;
import com.calvatia.p2gpowerdisplay.controller.AutomaticSearchController;
import com.calvatia.p2gpowerdisplay.util.LanguageHelper;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.NetworkUtil;
import com.calvatia.p2gpowerdisplay.util.SnackBarUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

public class AutomaticSearchActivity extends AppCompatActivity {

    private TableIpAdapter mAdapter;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private TextView swipeRefreshTitle;

    /**
     * Shared by the adapter, the UI-thread runnables of StartSearchAutomatic and the background
     * checkIps call; it is created once in configureRecyclerView and only cleared afterwards, so
     * the adapter keeps the same instance.
     */
    private ArrayList<IpModel> ipModelList;

    /**
     * Kept so the next refresh can dismiss a confirmation snackbar left over from the previous
     * search.
     */
    private Snackbar  snackbarIsSaved;

    /**
     * Null when no task of that kind is pending; cancelAsyntasks resets both to null after
     * cancelling.
     */
    private StartCheckIps startCheckIps;
    private StartSearchAutomatic startSearchAutomatic;


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the chosen locale, since a configuration change can bring back the system
        // language.
        LanguageHelper.configureLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automatic_search);
        LanguageHelper.configureLocale(this);
        setTitle(R.string.automatic_search);

        Util.hideSystemUI(this); //"Immersive" mode (hiding system bars)

        configureToolbar();

        configureRecyclerView();

        // Must follow configureRecyclerView: the refresh started here clears ipModelList and
        // notifies mAdapter at once, and both are null before that call.
        configureSwipeRefreshing();
    }

    //-------------------------------------------------------------------------------------
    //UI CONFIGURATION METHODS
    //-------------------------------------------------------------------------------------

    private void configureToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the up arrow is enabled only when an action bar
        // exists.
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

    private void configureSwipeRefreshing() {

        swipeRefreshTitle = (TextView) findViewById(R.id.activityAutomaticSearch_swipeRefreshTitle);

        // Configura el SwipeRefreshLayout
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activityAutomaticSearch_swipeRefresh);

        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               onRefreshAction();
            }
        };

        mySwipeRefreshLayout.setOnRefreshListener(refreshListener);

        // Posted to the view's queue, so the spinner is switched on after the current setup pass
        // instead of inside it.
        mySwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mySwipeRefreshLayout.setRefreshing(true);
            }
        });

        // Called by hand because setRefreshing(true) only shows the spinner and does not fire the
        // listener; without this line no search would start until the user swipes.
        refreshListener.onRefresh();
    }

    private void configureRecyclerView() {

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.activityAutomaticSearch_recyclerView);

        //Inicializamos el arraylist
        ipModelList = new ArrayList< >();

        mAdapter = new TableIpAdapter(ipModelList, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    //-------------------------------------------------------------------------------------
    //UTILS
    //-------------------------------------------------------------------------------------
    private void deleteAllTableData() {
        //Borrar todos los datos
        ipModelList.clear();
        // The adapter reads ipModelList directly, so it must be told the list changed or it keeps
        // showing the old rows.
        mAdapter.notifyDataSetChanged();
    }

    //-------------------------------------------------------------------------------------
    //LISTENERS
    //-------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default handling and cancels the tasks and reopens DisplayActivity.
        onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelAsyntasks();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancelled here as well as in onDestroy, so a search does not keep broadcasting while the
        // screen is not visible.
        cancelAsyntasks();
        // A cancelled task never turns the spinner off, and a spinning layout takes no new swipe.
        setNotVisibleSwipeRefresh();
    }
    //-------------------------------------------------------------------------------------
    //ACTIONS
    //-------------------------------------------------------------------------------------
    private void onBack() {

        // Cancelled first, so no search keeps running after the screen goes back to
        // DisplayActivity.
        cancelAsyntasks();

        Intent intent = new Intent(AutomaticSearchActivity.this, DisplayActivity.class);
        startActivity(intent);

        finish();
    }

    private void onRefreshAction() {

        //Si hubo una iteracion previa
        deleteAllTableData();

        //cancelar las asynctasks si estaban activas en modo background
        cancelAsyntasks();

        //Si hubo ya un search automatico y un snackbar
        if (snackbarIsSaved != null) {
            // Dismissing it keeps an old "already saved" prompt from starting the preview with a
            // list that is about to be refilled.
            snackbarIsSaved.dismiss();
        }

        //Iniciar busqueda de sistemas
        startSearchAutomatic = new StartSearchAutomatic();
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of waiting behind other
        // AsyncTasks on the default serial executor.
        startSearchAutomatic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //-------------------------------------------------------------------------------------
    //CANCEL ALL POSSIBLE ASYNCTASK
    //-------------------------------------------------------------------------------------
    private void cancelAsyntasks() {

        // cancel(true) also interrupts the worker thread; setting the field to null makes a second
        // call a no-op.
        if (startSearchAutomatic != null) {
            startSearchAutomatic.cancel(true);
            startSearchAutomatic = null;
        }

        if (startCheckIps != null) {
            startCheckIps.cancel(true);
            startCheckIps = null;
        }

    }

    /**
     * First stage: collects responding addresses into the table, then passes them on to
     * StartCheckIps.
     */
    private class StartSearchAutomatic extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            swipeRefreshTitle.setText(R.string.waiting_for_search);
        }


        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                //Primero comprobamos la red
                if (NetworkUtil.getNetConnectivityStatus(getApplicationContext())) {

                    // One broadcaster serves the whole loop, and each setUDPBroadcast call yields
                    // at most one address.
                    UDPBroadcast udpBroadcast = new UDPBroadcast();

                    while (true) {
                        // Each non-null result is one responding address and becomes one table
                        // row. A null result or a cancel (a new search has begun) ends the loop.
                        final String ip = udpBroadcast.setUDPBroadcast();

                        if (ip == null || isCancelled()) {
                            break;
                        }

                        // The list backs the adapter, so it is only changed on the UI thread,
                        // together with the notify call, and not once the task is cancelled.
                        AutomaticSearchActivity.this.runOnUiThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (isCancelled()) {
                                    return;
                                }

                                ipModelList.add(new IpModel(ip));
                                mAdapter.notifyDataSetChanged();
                            }
                        }));
                    }

                    // Also reached when the loop ends by cancellation; AsyncTask then calls
                    // onCancelled rather than onPostExecute, so no message or second stage
                    // follows.
                    return 0;

                } else {

                    // 2 means no connectivity, and no broadcast is sent at all.
                    return 2;
                }
            } catch (Exception e) {
                // Any exception from the network check or the broadcast is logged and reported as
                // 1.
                LoggerWriter.getInstance().addRecordToLog(e);
                return 1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (result == 0) {
                // Zero rows after a successful loop means no device answered the broadcast.
                if (ipModelList.size() == 0) {
                    SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.activityAutomaticSearch_coordinatorLayout), getString(R.string.please_check_network));
                    setNotVisibleSwipeRefresh();

                } else {

                    //Iniciar la comprobacion de las IPs encontradas
                    startCheckIps = new StartCheckIps();
                    startCheckIps.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }

            } else if (result == 1) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.activityAutomaticSearch_coordinatorLayout), getString(R.string.error_unknown));
                setNotVisibleSwipeRefresh();

            } else if (result == 2){
                SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.activityAutomaticSearch_coordinatorLayout), getString(R.string.error_network));
                setNotVisibleSwipeRefresh();
            }
        }
    }

    /**
     * Second stage: checks the found entries, keeps those with modules and opens the preview.
     */
    private class StartCheckIps extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            swipeRefreshTitle.setText(R.string.waiting_for_search);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                //Primero comprobamos la red
                if (NetworkUtil.getNetConnectivityStatus(getApplicationContext())) {

                    AutomaticSearchController automaticSearchController = new AutomaticSearchController();
                    // Runs on the background thread against the same list the adapter shows; the
                    // filtering that follows reads each entry's module count and saved flag after
                    // this call.
                    automaticSearchController.checkIps(ipModelList, AutomaticSearchActivity.this);

                    return 0;

                } else {

                    return 2;
                }

            } catch (Exception e){
                LoggerWriter.getInstance().addRecordToLog(e);
                return 1;
            }
        }


        @Override
        protected void onPostExecute(Integer result) {


            if (result == 0 && ipModelList != null && ipModelList.size() > 0){

                // With several entries, those with zero or fewer modules are removed first. For
                // example, three entries with 4, 0 and 2 modules leave two rows; if both are
                // saved, the user is asked to confirm, and if only one is saved, 1 ≠ 2 and the
                // preview opens at once.
                if (ipModelList.size() > 1) {

                    //Eliminar los que tengan como num modulos 0 (automatic search mode)
                    for (Iterator<IpModel> iterator = ipModelList.iterator(); iterator.hasNext();) {
                        IpModel ipModel = iterator.next();
                        if (ipModel.getNumberOfModules() <= 0) {
                            iterator.remove();
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    // Stays 0 when filtering removed every entry, so neither branch below runs and
                    // only the zero-modules message is shown.
                    int numberOfHubsSaved = 0;

                    // Saved entries are counted when any entry is left after filtering.
                    if (ipModelList.size() > 0) {

                        for (Iterator<IpModel> iterator = ipModelList.iterator(); iterator.hasNext();) {
                            IpModel ipModel = iterator.next();
                            if (ipModel.isSavedInBBDD()) {
                                numberOfHubsSaved++;
                            }
                        }
                    } else {
                        SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.activityAutomaticSearch_coordinatorLayout), getString(R.string.error_ips_0modules));
                    }

                    // True only when every remaining entry is saved and at least one remains.
                    if (numberOfHubsSaved == ipModelList.size() && numberOfHubsSaved != 0) {
                        snackbarIsSaved = SnackBarUtil.getSnackBarIndefiniteLargeText(findViewById(R.id.activityAutomaticSearch_coordinatorLayout), getString(R.string.error_datasaved_allinverters));
                        snackbarIsSaved.setAction(android.R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent newIntent = new Intent(AutomaticSearchActivity.this, PreviewIpsActivity.class);
                                // The list goes out as a Serializable extra, and the preview opens
                                // only if the user confirms with the snackbar action.
                                newIntent.putExtra("dataReturned", ipModelList);
                                startActivity(newIntent);
                            }
                        });
                        snackbarIsSaved.show();

                    } else if (ipModelList.size() > 0) {
                        Intent newIntent = new Intent(AutomaticSearchActivity.this, PreviewIpsActivity.class);
                        newIntent.putExtra("dataReturned", ipModelList);
                        startActivity(newIntent);
                    }

                } else if (ipModelList.size() == 1){

                    if (ipModelList.get(0).getNumberOfModules() > 0) {

                        if (ipModelList.get(0).isSavedInBBDD()) {
                            snackbarIsSaved = SnackBarUtil.getSnackBarIndefiniteLargeText(findViewById(R.id.activityAutomaticSearch_coordinatorLayout), getString(R.string.error_datasaved));
                            snackbarIsSaved.setAction(android.R.string.yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent newIntent = new Intent(AutomaticSearchActivity.this, PreviewIpsActivity.class);
                                    newIntent.putExtra("dataReturned", ipModelList);
                                    startActivity(newIntent);
                                }
                            });
                            snackbarIsSaved.show();

                        } else {
                            Intent newIntent = new Intent(AutomaticSearchActivity.this, PreviewIpsActivity.class);
                            newIntent.putExtra("dataReturned", ipModelList);
                            startActivity(newIntent);
                        }

                    } else {
                        SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.activityAutomaticSearch_coordinatorLayout), getString(R.string.error_ips_0modules));
                    }

                }

            } else if (result == 0 && ipModelList != null && ipModelList.size() <= 0) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.activityAutomaticSearch_coordinatorLayout), getString(R.string.please_check_network_nop2g));


            } else if (result == 1 || ipModelList == null) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.activityAutomaticSearch_coordinatorLayout), getString(R.string.error_unknown));

            } else if (result == 2) {
                SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.activityAutomaticSearch_coordinatorLayout), getString(R.string.error_network));

            }

            // Reached on every outcome of the check stage, so the spinner and title are always
            // reset when it ends.
            setNotVisibleSwipeRefresh();
        }
    }

    /**
     * Stops the spinner and restores the swipe hint so the user can start another search.
     */
    private void setNotVisibleSwipeRefresh() {
        mySwipeRefreshLayout.setRefreshing(false);
        swipeRefreshTitle.setText(R.string.swipe_down);
    }
}
