/*
 * Shows one row of a variable table in a dialog and lets the user view or change its value on a
 * connected device over Modbus. For a writable row, a background read first fetches the device's
 * lock level and the row's minimum, maximum and default. setTheMode then shows only the input that
 * fits the row's display type and fills it from the current value. On OK, or after the all-plant
 * confirmation, a save method chosen by the same display type checks the input and stores a shown
 * value and a raw value on the row's model. It then refreshes the table adapter and starts a
 * background Modbus write. After the write, the hosting DisplayActivity rereads the current
 * variable and the dialog closes.
 */
package com.calvatia.p2gpowerdisplay.customdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calvatia.p2gpowerdisplay.DisplayActivity;
import com.calvatia.p2gpowerdisplay.R;
import com.calvatia.p2gpowerdisplay.adapter.TableDisplayAdapter;
import com.calvatia.p2gpowerdisplay.adapter.model.DisplayModel;
import com.calvatia.p2gpowerdisplay.adapter.model.InverterModel;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFDefinitions;
import com.calvatia.p2gpowerdisplay.connection.modbus.ModbusCom;
import com.calvatia.p2gpowerdisplay.connection.reader.Editer;
import com.calvatia.p2gpowerdisplay.connection.reader.Reader;
import com.calvatia.p2gpowerdisplay.controller.InverterConfigurationPreviewController;
import com.calvatia.p2gpowerdisplay.util.InputFilterMinMax;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.NetworkUtil;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.SnackBarUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This is the dialog for editing the variables
 */
public class CustomDialogEditingVariable extends Dialog implements View.OnClickListener {
    /**
     * Buttons are looked up in configureView. The OK button also works as a close button in the
     * read-only and blocked views.
     */
    private Button okButton;
    private Button cancelButton;
    private Button allPlantButton;
    /**
     * Hosting activity, used for strings, preferences and the Reader calls. It is cast to
     * DisplayActivity after a write, so the dialog has to be opened from that activity.
     */
    private Activity activity;
    /**
     * Set to true only by the all-plant confirmation and reset to false by OK, so WriteAsynctask
     * can tell which button started the write.
     */
    private boolean allPlant = false;
    /**
     * Set by the read task when the device lock forbids editing this row. The OK handler then only
     * closes the dialog.
     */
    private boolean isBlocked = false;

    /**
     * Index of the edited row in displayModelList. Every read and write in this dialog goes
     * through the model at this index.
     */
    private int position;
    /**
     * Rows shared with the table adapter. The save methods change the model at position in place
     * and then notify mAdapter.
     */
    private ArrayList<DisplayModel> displayModelList;
    private TableDisplayAdapter mAdapter;
    /**
     * Enumeration spinner, used for enum rows and for numerical rows that carry a non-zero
     * enumeration id.
     */
    private Spinner sppinerValueEnumeration;
    private TextView textViewTitle;
    private EditText editTextValueNumerical;
    private EditText editTextValueString;
    private EditText editTextValueSpecialNumerical;
    /**
     * Filled from the read task's results in its onPostExecute.
     */
    private TextView textViewMax, textViewMin, textViewDefault;
    /**
     * Containers are looked up again in setTheMode and in the blocked view, because they are only
     * needed after the read has finished.
     */
    private LinearLayout editingVariableTableMaxMin, linearLayoutValueTimeRTC, linearLayoutValueBitEnum, linearLayoutValueMAC, linearLayoutValueIP;
    /**
     * Yes/no spinner for the bit entry currently chosen with the left and right buttons.
     */
    private Spinner spinnerBitEnum;
    private ArrayAdapter<String> yesOrNoAdapter;

    private ProgressBar progressBar;
    /**
     * Kept so cancelAsyntasks can stop a read or write that is still running when the dialog
     * closes.
     */
    private ReadAsynctask readAsynctask;
    private WriteAsynctask writeAsynctask;

    /**
     * Pairs from Reader.getListEnumeration. Index 0 is the name shown in the spinner and index 1
     * is the raw value that gets written.
     */
    private List<String[]> listEnum;
    /**
     * Limits and default as text. They are written on the read task's worker thread and read later
     * on the UI thread by saveTypeNumerical, which may swap enumeration names for raw values.
     */
    private String maximum, minimum, dfault;

    //bit enum
    private List<String[]> listEnumForButtons;
    /**
     * Index into listEnumForButtons, whose pairs hold a name and a "0" or "1" state. It wraps
     * around at both ends when the arrow buttons are used.
     */
    private int positionEnum;
    /**
     * Backing list of yesOrNoAdapter, holding the no and yes labels for the current bit. It is
     * cleared and refilled in place so the adapter sees the change.
     */
    private List<String> yesOrNo;

    /**
     * Only stores the arguments. Views cannot be looked up until onCreate has set the content
     * view.
     */
    public CustomDialogEditingVariable(ArrayList<DisplayModel> displayModelList, TableDisplayAdapter mAdapter, int position, Activity a) {
        super(a);
        this.activity = a;
        this.displayModelList = displayModelList;
        this.mAdapter = mAdapter;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_layout_editing_variable);
        // Fills the button fields. Without this call the listeners below would be set on null
        // references.
        configureView();
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        allPlantButton.setOnClickListener(this);

        // A null flag, or any flag that differs from READ_WRITE_VARIABLE after trimming, gives the
        // read-only view. onClick and changeAllPlant repeat the same test.
        if (displayModelList.get(position).getRead_only() == null || !(MCFDefinitions.READ_WRITE_VARIABLE.equals(displayModelList.get(position).getRead_only().trim()))) {

            textViewTitle = (TextView) findViewById(R.id.editingVariable_nameVariable);
            textViewTitle.setText(displayModelList.get(position).getTitle());
            editTextValueNumerical = (EditText) findViewById(R.id.editingVariableNumerical_value);
            editTextValueNumerical.setVisibility(View.VISIBLE);
            // A disabled field used only to display the value, with a 100-character length filter.
            editTextValueNumerical.setEnabled(false);
            editTextValueNumerical.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            // A non-empty fault description is shown in place of the value.
            editTextValueNumerical.setText(getTextForValue(position));
            editingVariableTableMaxMin = (LinearLayout) findViewById(R.id.editingVariableTableMaxMin);
            editingVariableTableMaxMin.setVisibility(View.GONE);
            // Only the OK button stays, relabelled as close, so onClick's read-only branch is the
            // only way out.
            cancelButton.setVisibility(View.GONE);
            allPlantButton.setVisibility(View.GONE);
            findViewById(R.id.editingVariable_linearWhite).setVisibility(View.GONE);
            okButton.setText(activity.getString(R.string.variableClose));
            okButton.setEnabled(true);

        } else {
            textViewTitle = (TextView) findViewById(R.id.editingVariable_nameVariable);
            textViewTitle.setText(displayModelList.get(position).getTitle());

            // A writable row shows nothing editable until the read task has fetched the lock level
            // and limits. Its onPostExecute then calls setTheMode or builds the blocked view.
            readAsynctask = new ReadAsynctask();
            // THREAD_POOL_EXECUTOR lets the task run in parallel instead of waiting behind other
            // AsyncTasks on the default serial executor.
            readAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Back presses and outside touches do not dismiss the dialog. Every exit goes through a
        // button, cancelAsyntasks or the write result.
        setCancelable(false);
        try {
            // Keeps the soft keyboard hidden when the dialog opens and replaces the window's
            // default background with a transparent one.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception ex) {
            LoggerWriter.getInstance().addRecordToLog(ex);
        }
    }

    /**
     * Looks up the views used by both the read-only and writable paths. It is called once from
     * onCreate, after setContentView.
     */
    private void configureView() {
        okButton = (Button) findViewById(R.id.editingVariable_ok);
        cancelButton = (Button) findViewById(R.id.editingVariable_cancel);
        allPlantButton = (Button) findViewById(R.id.editingVariable_AllPlant);
        progressBar = (ProgressBar) findViewById(R.id.editingVariable__progressBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editingVariable_ok:
                // Clears any earlier all-plant choice so that a plain OK writes only to the loaded
                // device.
                allPlant = false;
                // The blocked view, like the read-only one, only closes.
                if (isBlocked || displayModelList.get(position).getRead_only() == null || !(MCFDefinitions.READ_WRITE_VARIABLE.equals(displayModelList.get(position).getRead_only().trim()))) {
                    // Cancelling before dismissing means AsyncTask skips onPostExecute for a task
                    // still in flight, so no result touches the closed dialog.
                    cancelAsyntasks();
                    dismiss();
                    break;
                } else {
                    // The dispatch on display type has to match setTheMode, because each save
                    // method reads the widget that setTheMode made visible. CHAR uses the string
                    // path, current and power types use the numerical one, and so do unknown
                    // types.
                    if (MCFDefinitions.DISP_VAR_TYPE_ENUM.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeEnum();
                    } else if (MCFDefinitions.DISP_VAR_TYPE_TIME_RTC.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeTimeRTC();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_BIT_ENUM.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeBitEnum();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_MAC_ADDR.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeMAC();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_IP_ADDR.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeIP();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_STRING.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeString();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_CHAR.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeString();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_DRV_CUR_INV_CUR.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeNumerical();
                    } else if (MCFDefinitions.DISP_VAR_TYPE_DRV_POW_INV_POW.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeNumerical();
                    } else if (MCFDefinitions.DISP_VAR_TYPE_HEX.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeHEX();
                    } else {
                        saveTypeNumerical();
                    }
                }
                break;
            case R.id.editingVariable_cancel:
                cancelAsyntasks();
                dismiss();
                break;
            // Opens a confirmation first. The write starts only from that dialog's positive
            // button.
            case R.id.editingVariable_AllPlant:
                changeAllPlant();
                break;
            default:
                break;

        }
    }

    /**
     * Asks for confirmation and, on yes, runs the same read-only check and type dispatch as OK
     * with allPlant set, so WriteAsynctask loads the plant's inverters and writes to them.
     */
    private void changeAllPlant() {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(activity.getString(R.string.are_your_sure_allplant));
        // Unlike the editing dialog, this one can be cancelled, which leaves allPlant unchanged
        // and starts no write.
        alertDialog.setCancelable(true);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Has to be set before the save method runs, because WriteAsynctask.onPreExecute
                // reads the flag to decide whether to load the inverter list.
                allPlant = true;
                // This button is hidden in the read-only and blocked views, so a writable row
                // normally reaches the save dispatch below.
                if (displayModelList.get(position).getRead_only() == null || !(MCFDefinitions.READ_WRITE_VARIABLE.equals(displayModelList.get(position).getRead_only().trim()))) {
                    cancelAsyntasks();
                    dismiss();
                } else {
                    if (MCFDefinitions.DISP_VAR_TYPE_ENUM.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeEnum();
                    } else if (MCFDefinitions.DISP_VAR_TYPE_TIME_RTC.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeTimeRTC();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_BIT_ENUM.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeBitEnum();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_MAC_ADDR.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeMAC();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_IP_ADDR.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeIP();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_STRING.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeString();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_CHAR.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeString();

                    } else if (MCFDefinitions.DISP_VAR_TYPE_DRV_CUR_INV_CUR.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeNumerical();
                    } else if (MCFDefinitions.DISP_VAR_TYPE_DRV_POW_INV_POW.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeNumerical();
                    } else if (MCFDefinitions.DISP_VAR_TYPE_HEX.equals(displayModelList.get(position).getDisplay_variable_type())) {
                        saveTypeHEX();
                    } else {
                        saveTypeNumerical();
                    }
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Maps the row's display-unit code to a suffix. The suffix is shown after the title and
     * appended to the stored numeric value. Unknown codes, year and password give an empty string.
     * A null code makes the string switch throw NullPointerException, which the catch logs, so an
     * empty unit is returned.
     */
    private String getUnit(String display_units) {
        String unit = "";
        try {
            switch (display_units) {
                case MCFDefinitions.DISP_UNITS_NONE:
                    unit = "";  // none
                    break;
                case MCFDefinitions.DISP_UNITS_PERCENT:
                    unit = "%";
                    break;
                case MCFDefinitions.DISP_UNITS_HZ:
                    unit = "Hz";
                    break;
                case MCFDefinitions.DISP_UNITS_KHZ:
                    unit = "kHz";
                    break;
                case MCFDefinitions.DISP_UNITS_SECONDS:
                    unit = "s";
                    break;
                case MCFDefinitions.DISP_UNITS_MILIVOLTS:
                    unit = "mV";
                    break;
                case MCFDefinitions.DISP_UNITS_VOLTS:
                    unit = "V";
                    break;
                case MCFDefinitions.DISP_UNITS_KILOVOLTS:
                    unit = "kV";
                    break;
                case MCFDefinitions.DISP_UNITS_WATTS:
                    unit = "W";
                    break;
                case MCFDefinitions.DISP_UNITS_KILOWATTS:
                    unit = "kW";
                    break;
                case MCFDefinitions.DISP_UNITS_MEGAWATTS:
                    unit = "MW";
                    break;
                case MCFDefinitions.DISP_UNITS_WATTS_HOUR:
                    unit = "Wh";
                    break;
                case MCFDefinitions.DISP_UNITS_KILOWATTS_HOUR:
                    unit = "kWh";
                    break;
                case MCFDefinitions.DISP_UNITS_MEGAWATTS_HOUR:
                    unit = "MWh";
                    break;
                case MCFDefinitions.DISP_UNITS_BIT:
                    unit = "bit";
                    break;
                case MCFDefinitions.DISP_UNITS_MILISECONDS:
                    unit = "ms";
                    break;
                case MCFDefinitions.DISP_UNITS_HEX:
                    unit = "hex";
                    break;
                case MCFDefinitions.DISP_UNITS_KOHMS:
                    unit = "k\u03a9";
                    break;
                case MCFDefinitions.DISP_UNITS_OHMS:
                    unit = "\u03a9";
                    break;
                case MCFDefinitions.DISP_UNITS_MEGAOHMS:
                    unit = "M\u03a9";
                    break;
                case MCFDefinitions.DISP_UNITS_RPM:
                    unit = "RPM";
                    break;
                case MCFDefinitions.DISP_UNITS_CELSIUS:
                    unit = "\u00baC";
                    break;
                case MCFDefinitions.DISP_UNITS_AMPS:
                    unit = "A";
                    break;
                case MCFDefinitions.DISP_UNITS_MILIAMPS:
                    unit = "mA";
                    break;
                case MCFDefinitions.DISP_UNITS_MICROSECONDS:
                    unit = "\u00b5s";
                    break;
                case MCFDefinitions.DISP_UNITS_MILIHENRIES:
                    unit = "mH";
                    break;
                case MCFDefinitions.DISP_UNITS_HENRIES:
                    unit = "H";
                    break;
                case MCFDefinitions.DISP_UNITS_CODE:
                    unit = "code";
                    break;
                case MCFDefinitions.DISP_UNITS_FARENHEIT:
                    unit = "F\u00ba";
                    break;
                case MCFDefinitions.DISP_UNITS_MINUTE:
                    unit = "m";
                    break;
                case MCFDefinitions.DISP_UNITS_HOUR:
                    unit = "h";
                    break;
                case MCFDefinitions.DISP_UNITS_YEAR:
                    // Year and password units add no suffix, so showTypeNumerical shows the bare
                    // title without brackets.
                    unit = "";
                    break;
                case MCFDefinitions.DISP_UNITS_DAY:
                    unit = "d";
                    break;
                case MCFDefinitions.DISP_UNITS_PW:
                    unit = "";
                    break;
                case MCFDefinitions.DISP_UNITS_BAR:
                    unit = "bar";
                    break;
                case MCFDefinitions.DISP_UNITS_MILIBAR:
                    unit = "mbar";
                    break;
                case MCFDefinitions.DISP_UNITS_KPA:
                    unit = "kPa";
                    break;
                case MCFDefinitions.DISP_UNITS_PA:
                    unit = "Pa";
                    break;
                case MCFDefinitions.DISP_UNITS_PERCENT_SECOND:
                    unit = "%/s";
                    break;
                case MCFDefinitions.DISP_UNITS_PPR:
                    unit = "PPR";
                    break;
                case MCFDefinitions.DISP_UNITS_GIGAWATTS_HOUR:
                    unit = "GWh";
                    break;
                case MCFDefinitions.DISP_UNITS_KILOVOLTAMPS_REACTIVE:
                    unit = "kVAr";
                    break;
                case MCFDefinitions.DISP_UNITS_BAUDS_PER_SECOND:
                    unit = "bps";
                    break;
                case MCFDefinitions.DISP_UNITS_PERCENT_HZ:
                    unit = "%/Hz";
                    break;
                case MCFDefinitions.DISP_UNITS_KILOVOLTAMPS:
                    unit = "kVA";
                    break;
                case MCFDefinitions.DISP_UNITS_KILOVOLTAMPS_REACTIVE_HOUR:
                    unit = "kVAr/h";
                    break;
                case MCFDefinitions.DISP_UNITS_KILOVOLTAMPS_HOUR:
                    unit = "kVAh";
                    break;
                case MCFDefinitions.DISP_UNITS_DEGREES:
                    unit = "\u00ba";
                    break;
                case MCFDefinitions.DISP_UNITS_MICROFARADS:
                    unit = "\u00b5F";
                    break;
                case MCFDefinitions.DISP_UNITS_MILIHENRIES_PER_KILOMETER:
                    unit = "mH/km";
                    break;
                case MCFDefinitions.DISP_UNITS_OHMS_PER_KILOMETER:
                    unit = "\u03a9/km";
                    break;
                case MCFDefinitions.DIPS_UNITS_MICROFARADS_PER_KILOMETER:
                    unit = "\u00b5F/km";
                    break;
                case MCFDefinitions.DISP_UNITS_KILOMETER:
                    unit = "km";
                    break;
                default:
                    unit = "";
                    break;
            }
        } catch (Exception ex) {
            LoggerWriter.getInstance().addRecordToLog(ex);
        }
        return unit;
    }

    /**
     * Used only by the read-only view. A non-empty fault description wins over the value; a row
     * with both shows only the fault text.
     */
    private String getTextForValue(int position) {
        String returnString = "";
        if (!displayModelList.get(position).getFaultDescription().isEmpty()) {
            returnString = displayModelList.get(position).getFaultDescription();
        } else {
            returnString = displayModelList.get(position).getValue();
        }
        return returnString;
    }

    /**
     * Runs after a successful read. It hides every input, then shows the one matching the display
     * type and fills it through the matching showType method. The max/min table stays for enum,
     * numerical and HEX rows and is hidden for time, bit-enum, MAC, IP, string and char rows.
     */
    private void setTheMode() {
        editingVariableTableMaxMin = (LinearLayout) findViewById(R.id.editingVariableTableMaxMin);
        editingVariableTableMaxMin.setVisibility(View.VISIBLE);
        editTextValueNumerical = (EditText) findViewById(R.id.editingVariableNumerical_value);
        editTextValueNumerical.setVisibility(View.GONE);
        editTextValueString = (EditText) findViewById(R.id.editingVariableString_value);
        editTextValueString.setVisibility(View.GONE);
        sppinerValueEnumeration = (Spinner) findViewById(R.id.editingVariableEnumeration_value);
        sppinerValueEnumeration.setVisibility(View.GONE);
        editTextValueSpecialNumerical = (EditText) findViewById(R.id.editingVariableSpecialPassword_value);
        // The password field gets an InputFilterMinMax built with 0 and 4000. It is shown only for
        // the lock-parameters row and is read in WriteAsynctask.onPreExecute.
        editTextValueSpecialNumerical.setFilters(new InputFilter[]{new InputFilterMinMax("0", "4000")});
        editTextValueSpecialNumerical.setVisibility(View.GONE);
        linearLayoutValueTimeRTC = (LinearLayout) findViewById(R.id.editingVariableTimeRTC_value);
        linearLayoutValueTimeRTC.setVisibility(View.GONE);

        linearLayoutValueMAC = (LinearLayout) findViewById(R.id.editingVariableMAC_value);
        linearLayoutValueMAC.setVisibility(View.GONE);

        linearLayoutValueIP = (LinearLayout) findViewById(R.id.editingVariableIP_value);
        linearLayoutValueIP.setVisibility(View.GONE);

        linearLayoutValueBitEnum = (LinearLayout) findViewById(R.id.editingVariableBitEnum_value);
        linearLayoutValueBitEnum.setVisibility(View.GONE);
        // The lock-parameters row shows the password field in addition to its type's own input,
        // because its write packs both values together.
        if (MCFDefinitions.LOCK_PARAMS_VAR_SPECIAL.equals(displayModelList.get(position).getSpecial())) {
            editTextValueSpecialNumerical.setVisibility(View.VISIBLE);
        }
        if (MCFDefinitions.DISP_VAR_TYPE_ENUM.equals(displayModelList.get(position).getDisplay_variable_type())) {
            sppinerValueEnumeration.setVisibility(View.VISIBLE);
            showTypeEnum();
        } else if (MCFDefinitions.DISP_VAR_TYPE_TIME_RTC.equals(displayModelList.get(position).getDisplay_variable_type())) {
            linearLayoutValueTimeRTC.setVisibility(View.VISIBLE);
            editingVariableTableMaxMin.setVisibility(View.GONE);
            showTypeTimeRTC();

        } else if (MCFDefinitions.DISP_VAR_TYPE_BIT_ENUM.equals(displayModelList.get(position).getDisplay_variable_type())) {
            linearLayoutValueBitEnum.setVisibility(View.VISIBLE);
            editingVariableTableMaxMin.setVisibility(View.GONE);
            showTypeBitEnum();

        } else if (MCFDefinitions.DISP_VAR_TYPE_MAC_ADDR.equals(displayModelList.get(position).getDisplay_variable_type())) {
            linearLayoutValueMAC.setVisibility(View.VISIBLE);
            editingVariableTableMaxMin.setVisibility(View.GONE);
            showTypeMAC();

        } else if (MCFDefinitions.DISP_VAR_TYPE_IP_ADDR.equals(displayModelList.get(position).getDisplay_variable_type())) {
            linearLayoutValueIP.setVisibility(View.VISIBLE);
            editingVariableTableMaxMin.setVisibility(View.GONE);
            showTypeIP();

        } else if (MCFDefinitions.DISP_VAR_TYPE_STRING.equals(displayModelList.get(position).getDisplay_variable_type())) {
            editTextValueString.setVisibility(View.VISIBLE);
            editingVariableTableMaxMin.setVisibility(View.GONE);
            showTypeString();

        } else if (MCFDefinitions.DISP_VAR_TYPE_CHAR.equals(displayModelList.get(position).getDisplay_variable_type())) {
            editTextValueString.setVisibility(View.VISIBLE);
            // setMaxEms(1) narrows the field to about one character width.
            editTextValueString.setMaxEms(1);
            editingVariableTableMaxMin.setVisibility(View.GONE);
            showTypeString();

        } else if (MCFDefinitions.DISP_VAR_TYPE_DRV_CUR_INV_CUR.equals(displayModelList.get(position).getDisplay_variable_type())) {
            editTextValueNumerical.setVisibility(View.VISIBLE);
            showTypeNumerical();
        } else if (MCFDefinitions.DISP_VAR_TYPE_DRV_POW_INV_POW.equals(displayModelList.get(position).getDisplay_variable_type())) {
            editTextValueNumerical.setVisibility(View.VISIBLE);
            showTypeNumerical();
        } else if (MCFDefinitions.DISP_VAR_TYPE_HEX.equals(displayModelList.get(position).getDisplay_variable_type())) {
            // HEX rows use the free-text field so that prefixed text can be typed; saveTypeHEX
            // then checks it with Integer.decode.
            editTextValueString.setVisibility(View.VISIBLE);
            showTypeString();
        } else {
            editTextValueNumerical.setVisibility(View.VISIBLE);
            showTypeNumerical();
        }

    }

    /**
     * Loads the row's enumeration in the current language and preselects the entry whose name
     * equals the current value, both trimmed. If no name matches, the spinner keeps its first
     * entry.
     */
    private void showTypeEnum() {
        listEnum = Reader.getListEnumeration(displayModelList.get(position).getDisplay_enumeration_id(), activity,
                PreferencesUtil.getPreferenceInt(activity, PreferenceName.Actual_Language), displayModelList.get(position).getDisplay_base(),
                displayModelList.get(position).getSigned_variable(), displayModelList.get(position).getDisplay_units());
        List<String> list = new ArrayList<String>();
        for (String[] value : listEnum) {
            list.add(value[0]);
        }
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                    activity, android.R.layout.simple_spinner_dropdown_item, list);
            sppinerValueEnumeration.setAdapter(dataAdapter);
            for (int i = 0; i < listEnum.size(); i++) {
                // The spinner's list was built from listEnum in the same order, so index i refers
                // to the same entry in both.
                if (displayModelList.get(position).getValue().trim().equals((list.get(i)).trim())) {
                    sppinerValueEnumeration.setSelection(i);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    private void showTypeMAC() {
        // Splits the current value on colons into the six byte fields. A value with more than six
        // parts fills the fields from its first six.
        String valueByte = displayModelList.get(position).getValue();
        String[] mac = valueByte.split(":");

        // A value that is not six parts leaves the fields empty.
        if (mac.length >= 6) {
            ((EditText) findViewById(R.id.editingVariableMAC_value1)).setText((mac[0] == null) ? "" : mac[0]);
            ((EditText) findViewById(R.id.editingVariableMAC_value2)).setText((mac[1] == null) ? "" : mac[1]);
            ((EditText) findViewById(R.id.editingVariableMAC_value3)).setText((mac[2] == null) ? "" : mac[2]);
            ((EditText) findViewById(R.id.editingVariableMAC_value4)).setText((mac[3] == null) ? "" : mac[3]);
            ((EditText) findViewById(R.id.editingVariableMAC_value5)).setText((mac[4] == null) ? "" : mac[4]);
            ((EditText) findViewById(R.id.editingVariableMAC_value6)).setText((mac[5] == null) ? "" : mac[5]);
        }
    }


    private void showTypeIP() {
        // split takes a regular expression, so the dot is escaped. A dotted value with four parts
        // fills the fields in order, and any extra parts are ignored.
        String valueByte = displayModelList.get(position).getValue();
        String[] ip = valueByte.split("\\.");
        // A value that is not four parts leaves the fields empty.
        if (ip.length >= 4) {
            ((EditText) findViewById(R.id.editingVariableIP_value1)).setText((ip[0] == null) ? "" : ip[0]);
            ((EditText) findViewById(R.id.editingVariableIP_value2)).setText((ip[1] == null) ? "" : ip[1]);
            ((EditText) findViewById(R.id.editingVariableIP_value3)).setText((ip[2] == null) ? "" : ip[2]);
            ((EditText) findViewById(R.id.editingVariableIP_value4)).setText((ip[3] == null) ? "" : ip[3]);
        }

    }


    /**
     * Used for string, char and HEX rows. The text is shown unchanged.
     */
    private void showTypeString() {
        editTextValueString.setText(displayModelList.get(position).getValue());

    }


    /**
     * Builds one name and bit pair per enumeration entry. It pairs the value's characters from the
     * left with entries taken from the end of the list. With entries A, B, C and value "101", the
     * pairs are C with 1, B with 0 and A with 1. The value needs at least as many characters as
     * there are entries, or charAt throws. An empty enumeration makes get(0) below throw.
     */
    private void showTypeBitEnum() {
        List<String[]> listEnum = Reader.getListEnumeration(displayModelList.get(position).getDisplay_enumeration_id(), activity,
                PreferencesUtil.getPreferenceInt(activity, PreferenceName.Actual_Language),
                displayModelList.get(position).getDisplay_base(), displayModelList.get(position).getSigned_variable(),
                displayModelList.get(position).getDisplay_units());
        String value = displayModelList.get(position).getValue();
        listEnumForButtons = new ArrayList<>();
        for (int i = 0; i < listEnum.size(); i++) {
            String[] aux = new String[2];
            aux[0] = listEnum.get(listEnum.size() - 1 - i)[0];
            aux[1] = value.charAt(i) + "";
            listEnumForButtons.add(aux);
        }

        // Editing starts at the first pair, which holds the value's leftmost character.
        positionEnum = 0;

        yesOrNo = new ArrayList<>();
        yesOrNo.add(listEnumForButtons.get(positionEnum)[0] + ": " + activity.getString(R.string.no));
        yesOrNo.add(listEnumForButtons.get(positionEnum)[0] + ": " + activity.getString(R.string.yes));
        spinnerBitEnum = (Spinner) findViewById(R.id.editingVariableBitEnum_valueEnum);
        yesOrNoAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, yesOrNo);
        spinnerBitEnum.setAdapter(yesOrNoAdapter);

        // Any character other than "0" is shown as yes.
        if ("0".equals(listEnumForButtons.get(positionEnum)[1].trim()))
            spinnerBitEnum.setSelection(0);
        else spinnerBitEnum.setSelection(1);

        // Stores the chosen state in the current pair only. Changes stay in memory until OK calls
        // saveTypeBitEnum.
        spinnerBitEnum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                // Reads the spinner's selected position rather than pos; both refer to the same
                // item here.
                if (spinnerBitEnum.getSelectedItemPosition() == 0) {
                    listEnumForButtons.get(positionEnum)[1] = 0 + "";
                } else {
                    listEnumForButtons.get(positionEnum)[1] = 1 + "";
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Steps back one pair and wraps from the first pair to the last; with three pairs, index 0
        // goes to 2.
        findViewById(R.id.editingVariableBitEnum_LeftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionEnum > 0) {
                    positionEnum--;
                } else {
                    positionEnum = listEnumForButtons.size() - 1;
                }
                // The adapter's backing list is refilled in place, so notifyDataSetChanged
                // relabels both entries for the new pair.
                yesOrNo.clear();
                yesOrNo.add(listEnumForButtons.get(positionEnum)[0] + ": " + activity.getString(R.string.no));
                yesOrNo.add(listEnumForButtons.get(positionEnum)[0] + ": " + activity.getString(R.string.yes));
                yesOrNoAdapter.notifyDataSetChanged();

                // Selecting the stored state can fire the item listener, which only writes the
                // same state back.
                if ("0".equals(listEnumForButtons.get(positionEnum)[1].trim()))
                    spinnerBitEnum.setSelection(0);
                else spinnerBitEnum.setSelection(1);

            }
        });

        findViewById(R.id.editingVariableBitEnum_RigthButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps forward one pair and wraps from the last pair to 0; with three pairs,
                // index 2 goes to 0.
                if (positionEnum < listEnumForButtons.size() - 1) {
                    positionEnum++;
                } else {
                    positionEnum = 0;
                }
                yesOrNo.clear();
                yesOrNo.add(listEnumForButtons.get(positionEnum)[0] + ": " + activity.getString(R.string.no));
                yesOrNo.add(listEnumForButtons.get(positionEnum)[0] + ": " + activity.getString(R.string.yes));
                yesOrNoAdapter.notifyDataSetChanged();
                if ("0".equals(listEnumForButtons.get(positionEnum)[1].trim()))
                    spinnerBitEnum.setSelection(0);
                else spinnerBitEnum.setSelection(1);

            }
        });

    }


    // dd/MM/yyyy HH:mm:ss
    private void showTypeTimeRTC() {
        // If the value does not parse, the calendar keeps the current local time and the pickers
        // show that instead of the stored value.
        String valueRTC = displayModelList.get(position).getValue();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Calendar months are zero-based like DatePicker's, so they are passed on as they are;
        // saveTypeTimeRTC adds one on the way back.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(valueRTC));
        } catch (ParseException ex) {
            LoggerWriter.getInstance().addRecordToLog(ex);
        }
        ((DatePicker) findViewById(R.id.editingVariableTimeRTC_datePicker)).updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) findViewById(R.id.editingVariableTimeRTC_timePicker)).setIs24HourView(true);
        ((TimePicker) findViewById(R.id.editingVariableTimeRTC_timePicker)).setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) findViewById(R.id.editingVariableTimeRTC_timePicker)).setCurrentMinute(cal.get(Calendar.MINUTE));

    }

    /**
     * Fills the field through Util.extractOnlyNumber and adds the unit to the title in brackets. A
     * title "Speed" with the RPM unit shows "Speed (RPM)"; an empty unit leaves the title alone.
     */
    private void showTypeNumerical() {
        editTextValueNumerical.setText(Util.extractOnlyNumber(displayModelList.get(position).getValue()));
        String nameWithUnit = "";
        String nameUnit = getUnit(displayModelList.get(position).getDisplay_units());
        if (Util.isEmpty(nameUnit)) {
            nameWithUnit = displayModelList.get(position).getTitle();
        } else {
            nameWithUnit = displayModelList.get(position).getTitle() + " (" + nameUnit + ")";
        }
        textViewTitle.setText(nameWithUnit);

        // An enumeration id other than "0" adds named presets. The spinner lists every enumeration
        // name plus a final "use number edit" entry that shows the numeric field.
        if (!"0".equals(displayModelList.get(position).getDisplay_enumeration_id())) {
            sppinerValueEnumeration.setVisibility(View.VISIBLE);
            listEnum = Reader.getListEnumeration(displayModelList.get(position).getDisplay_enumeration_id(), activity,
                    PreferencesUtil.getPreferenceInt(activity, PreferenceName.Actual_Language),
                    displayModelList.get(position).getDisplay_base(), displayModelList.get(position).getSigned_variable(),
                    displayModelList.get(position).getDisplay_units());

            List<String> list = new ArrayList<String>();
            for (String[] value : listEnum) {
                list.add(value[0]);
            }
            list.add(activity.getString(R.string.use_number_edit));
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                    activity, android.R.layout.simple_spinner_dropdown_item, list);

            sppinerValueEnumeration.setAdapter(dataAdapter);
            // Ends on the matching entry, or on the last entry ("use number edit") when nothing
            // matches. With an empty enumeration the loop does nothing, and the spinner starts on
            // that single entry.
            for (int i = 0; i < listEnum.size(); i++) {
                if (displayModelList.get(position).getValue().trim().equals(list.get(i).trim())) {
                    sppinerValueEnumeration.setSelection(i);
                    break;
                } else {
                    sppinerValueEnumeration.setSelection(list.size() - 1);
                    continue;
                }
            }

            // Shows the numeric field only while "use number edit" is selected. The check compares
            // item text, not position.
            sppinerValueEnumeration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (activity.getString(R.string.use_number_edit).equals(parent.getItemAtPosition(pos).toString())) {
                        editTextValueNumerical.setVisibility(View.VISIBLE);
                    } else {
                        editTextValueNumerical.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }


    /**
     * Shows the chosen name in the table but writes its raw value. The spinner position indexes
     * listEnum directly because the spinner's list was built from it in the same order.
     */
    private void saveTypeEnum() {
        String selectedItem = sppinerValueEnumeration.getSelectedItem().toString();
        displayModelList.get(position).setValue(selectedItem);
        String[] stringEnum = listEnum.get(sppinerValueEnumeration.getSelectedItemPosition());
        displayModelList.get(position).setValueToWrite(stringEnum[1]);
        mAdapter.notifyDataSetChanged();
        callWrite();
    }

    /**
     * Reads the pickers and rebuilds the text in the dd/MM/yyyy HH:mm:ss pattern with seconds
     * fixed at 0. The formatted result is stored as both the shown and the written value.
     */
    private void saveTypeTimeRTC() {
        int day = ((DatePicker) findViewById(R.id.editingVariableTimeRTC_datePicker)).getDayOfMonth();
        // DatePicker months are zero-based, so one is added to match the MM field of the pattern.
        int month = ((DatePicker) findViewById(R.id.editingVariableTimeRTC_datePicker)).getMonth() + 1;
        int year = ((DatePicker) findViewById(R.id.editingVariableTimeRTC_datePicker)).getYear();

        int hour = ((TimePicker) findViewById(R.id.editingVariableTimeRTC_timePicker)).getCurrentHour();
        int minute = ((TimePicker) findViewById(R.id.editingVariableTimeRTC_timePicker)).getCurrentMinute();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        try {
            // Parsing and then formatting pads single digits, so a minute of 7 comes back as "07".
            // If parsing fails, cal still holds the current time and that time is what gets stored
            // and written.
            cal.setTime(sdf.parse(day + "/" + month + "/" + year + " " + hour + ":" + minute + ":" + 0));
        } catch (ParseException ex) {
            LoggerWriter.getInstance().addRecordToLog(ex);
        }
        displayModelList.get(position).setValue(sdf.format(cal.getTime()));
        displayModelList.get(position).setValueToWrite(sdf.format(cal.getTime()));
        mAdapter.notifyDataSetChanged();
        callWrite();
    }

    /**
     * Accepts any text that Integer.decode can parse, such as "0x1F", "#1F" or "31". The typed
     * text, not the decoded number, is shown and written. Rejected text, including numbers beyond
     * the int range, shows the HEX format error and leaves the dialog open.
     */
    private void saveTypeHEX() {
        try {
            String valueHEX = editTextValueString.getText().toString();
            // throws if the text is not a valid number
            int value = Integer.decode(valueHEX);
            displayModelList.get(position).setValue(valueHEX);
            displayModelList.get(position).setValueToWrite(valueHEX);
            mAdapter.notifyDataSetChanged();
            callWrite();
        } catch (Exception ex) {
            SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.editingVariable_root), activity.getString(R.string.error_HEXFormat));
            ex.printStackTrace();
        }
    }

    /**
     * Copies each pair's state into the same index of the current value, so characters past the
     * number of pairs keep their old state. Value "1010" with three pairs set to 0, 1, 1 becomes
     * "0110".
     */
    private void saveTypeBitEnum() {
        String value = displayModelList.get(position).getValue();
        StringBuilder str = new StringBuilder(value);
        for (int i = 0; i < listEnumForButtons.size(); i++) {
            if ("0".equals(listEnumForButtons.get(i)[1])) {
                str.setCharAt(i, '0');
            } else {
                str.setCharAt(i, '1');
            }
        }
        displayModelList.get(position).setValue(str.toString());
        displayModelList.get(position).setValueToWrite(str.toString());
        mAdapter.notifyDataSetChanged();
        callWrite();
    }

    /**
     * Joins the six fields with colons exactly as typed and uses the result as both the shown and
     * the written value.
     */
    private void saveTypeMAC() {
        String editText1 = ((EditText) findViewById(R.id.editingVariableMAC_value1)).getText().toString();
        String editText2 = ((EditText) findViewById(R.id.editingVariableMAC_value2)).getText().toString();
        String editText3 = ((EditText) findViewById(R.id.editingVariableMAC_value3)).getText().toString();
        String editText4 = ((EditText) findViewById(R.id.editingVariableMAC_value4)).getText().toString();
        String editText5 = ((EditText) findViewById(R.id.editingVariableMAC_value5)).getText().toString();
        String editText6 = ((EditText) findViewById(R.id.editingVariableMAC_value6)).getText().toString();
        displayModelList.get(position).setValue(editText1 + ":" + editText2 + ":" + editText3 + ":" + editText4 + ":" + editText5 + ":" + editText6);
        displayModelList.get(position).setValueToWrite(editText1 + ":" + editText2 + ":" + editText3 + ":" + editText4 + ":" + editText5 + ":" + editText6);
        mAdapter.notifyDataSetChanged();
        callWrite();
    }

    /**
     * Each of the four parts must lie between 0 and 255 after Util.extractOnlyNumber. Any part
     * outside that range shows the range error, and nothing is stored or written.
     */
    private void saveTypeIP() {
        String editText1 = ((EditText) findViewById(R.id.editingVariableIP_value1)).getText().toString();
        String editText2 = ((EditText) findViewById(R.id.editingVariableIP_value2)).getText().toString();
        String editText3 = ((EditText) findViewById(R.id.editingVariableIP_value3)).getText().toString();
        String editText4 = ((EditText) findViewById(R.id.editingVariableIP_value4)).getText().toString();
        if (!checkMaxMin("255", "0", Util.extractOnlyNumber(editText1))
                || !checkMaxMin("255", "0", Util.extractOnlyNumber(editText2))
                || !checkMaxMin("255", "0", Util.extractOnlyNumber(editText3))
                || !checkMaxMin("255", "0", Util.extractOnlyNumber(editText4))) {

            SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.editingVariable_root), activity.getString(R.string.error_maxmin));
        } else {
            displayModelList.get(position).setValue(editText1 + "." + editText2 + "." + editText3 + "." + editText4);
            displayModelList.get(position).setValueToWrite(editText1 + "." + editText2 + "." + editText3 + "." + editText4);
            mAdapter.notifyDataSetChanged();
            callWrite();
        }
    }

    /**
     * Used for string and char rows. The typed text is both the shown and the written value.
     */
    private void saveTypeString() {
        String editText = editTextValueString.getText().toString();
        displayModelList.get(position).setValue(editText);
        displayModelList.get(position).setValueToWrite(editText);
        mAdapter.notifyDataSetChanged();
        callWrite();
    }

    /**
     * Checks the input against the limits from the read task and stores it with its unit for
     * display and without it for writing: input "50" with unit "Hz" shows "50Hz" and writes "50".
     * Rows with an enumeration write either the chosen entry's raw value or, with "use number
     * edit" selected, the typed number.
     */
    private void saveTypeNumerical() {
        String editText;
        String unit = getUnit(displayModelList.get(position).getDisplay_units());
        if (!"0".equals(displayModelList.get(position).getDisplay_enumeration_id())) {
            String selectedItem = sppinerValueEnumeration.getSelectedItem().toString();
            if (activity.getString(R.string.use_number_edit).equals(selectedItem)) {
                editText = editTextValueNumerical.getText().toString();

                // Limits read from the device may come back as enumeration names. This swaps them
                // for their raw values so they can be compared as numbers. The fields themselves
                // are overwritten, so later attempts compare against the swapped values.
                if (listEnum != null) {
                    for (String[] value : listEnum) {
                        if (value[0].equals(minimum))
                            minimum = value[1];
                        else if (value[0].equals(maximum))
                            maximum = value[1];
                    }
                }

                // The limits and the input all pass through Util.extractOnlyNumber before the
                // range check. On failure the range error is shown and nothing is stored.
                if (checkMaxMin(Util.extractOnlyNumber(maximum), Util.extractOnlyNumber(minimum), Util.extractOnlyNumber(editText))) {
                    displayModelList.get(position).setValue(editText + unit);
                    displayModelList.get(position).setValueToWrite(editText);
                    mAdapter.notifyDataSetChanged();
                    callWrite();
                } else {
                    SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.editingVariable_root), activity.getString(R.string.error_maxmin));
                }
            } else {
                // Mirrors saveTypeEnum. "use number edit" is the only extra entry and sits last,
                // so any other position also indexes listEnum.
                displayModelList.get(position).setValue(selectedItem);
                String[] stringEnum = listEnum.get(sppinerValueEnumeration.getSelectedItemPosition());
                displayModelList.get(position).setValueToWrite(stringEnum[1]);
                mAdapter.notifyDataSetChanged();
                callWrite();
            }
        } else {
            editText = editTextValueNumerical.getText().toString();
            if (displayModelList.get(position).getDisplay_variable_type().equals(MCFDefinitions.DISP_VAR_TYPE_HEX)) {

                maximum = String.valueOf(Integer.decode(maximum));
                minimum = String.valueOf(Integer.decode(minimum));
            }

            if (checkMaxMin(Util.extractOnlyNumber(maximum), Util.extractOnlyNumber(minimum), Util.extractOnlyNumber(editText))) {
                displayModelList.get(position).setValue(editText + unit);
                displayModelList.get(position).setValueToWrite(editText);
                mAdapter.notifyDataSetChanged();
                callWrite();
            } else {
                SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.editingVariable_root), activity.getString(R.string.error_maxmin));
            }
        }
    }

    /**
     * Checks that the value is between the minimum and the maximum
     *
     * @param maximumString the maximum allowed
     * @param minimumString the minimum allowed
     * @param value the value to check
     * @return true if the value is within the limits
     */
    private boolean checkMaxMin(String maximumString, String minimumString, String value) {

        boolean ok = true;
        float minimumFloat = Util.parseFloat(minimumString);
        float maximumFloat = Util.parseFloat(maximumString);
        float valueFloat = Util.parseFloat(value);

        // Both ends are inclusive: with minimum "0" and maximum "255", "255" passes and "256"
        // fails.
        if (valueFloat <= maximumFloat && valueFloat >= minimumFloat) {
            ok = true;
        } else {
            ok = false;
        }

        return ok;
    }

    /**
     * To call the write method
     */
    private void callWrite() {
        // A new task is created each time, because an AsyncTask instance can run only once. The
        // field keeps the latest task for cancelAsyntasks.
        writeAsynctask = new WriteAsynctask();
        writeAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Write the variables in a asyntask,  by modbus connection
     */
    private class WriteAsynctask extends AsyncTask<Void, Integer, Integer> {
        /**
         * True once at least one write has succeeded. onPostExecute uses it to choose between
         * closing the dialog and showing the write error.
         */
        boolean ok = false;
        /**
         * Only used for the lock-parameters row; it stays "0" for every other row.
         */
        String password = "0";
        /**
         * Filled in onPreExecute for all-plant writes and left empty otherwise.
         */
        ArrayList<InverterModel> inverters = new ArrayList<>();
        /**
         * IPs of inverters whose write failed, threw, or was skipped by the role check. They are
         * listed in the result snackbar.
         */
        ArrayList<String> errors = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Loads the plant's inverters on the UI thread before doInBackground starts. A failure
            // is logged and leaves the list empty, so the loop writes nothing and ok stays false.
            if (allPlant) {
                try {
                    String plantName = PreferencesUtil.getPreferenceString(activity, PreferenceName.Loaded_DevicePlant);
                    InverterConfigurationPreviewController inverterConfigurationPreviewController = new InverterConfigurationPreviewController();
                    inverters = inverterConfigurationPreviewController.getInverterData(plantName, activity);

                } catch (Exception ex) {
                    LoggerWriter.getInstance().addRecordToLog(ex);
                }
            }
            // Buttons are disabled while the write runs, so a second tap cannot start another
            // write; each result code re-enables or dismisses.
            progressBar.setVisibility(View.VISIBLE);
            okButton.setEnabled(false);
            cancelButton.setEnabled(false);
            allPlantButton.setEnabled(false);

            if (MCFDefinitions.LOCK_PARAMS_VAR_SPECIAL.equals(displayModelList.get(position).getSpecial())) {
                // The password is read here, on the UI thread, so doInBackground never touches the
                // view.
                password = editTextValueSpecialNumerical.getText().toString();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Return codes: -4 means no network, -2 no loaded device IP, -5 connection refused or
            // timed out, -1 any other failure. 1 means the write step finished, with ok telling
            // whether anything was actually written.
            if (NetworkUtil.getNetConnectivityStatus(activity)) {
                if (!Util.isEmpty(PreferencesUtil.getPreferenceString(activity, PreferenceName.Loaded_DeviceIp))) {

                    // Reads a special variable to choose between the old and new Modbus address
                    // maps. The choice is passed to every read and write below.
                    boolean isNew = Reader.getReadNewModbusAddress(Reader.getIdentifierSpecial(MCFDefinitions.USE_NEW_MODBUS_MAP_VAR_SPECIAL, activity), activity);
                    try {
                        String value = "";
                        String valueToWrite = displayModelList.get(position).getValueToWrite();
                        // This branch comes before the all-plant one, so a lock-parameters row is
                        // written only to the loaded device even in all-plant mode.
                        if (MCFDefinitions.LOCK_PARAMS_VAR_SPECIAL.equals(displayModelList.get(position).getSpecial())) {
                            String role = valueToWrite;
                            // Packs the low four bits of the role above bit 12 and ORs the
                            // password below them. Role 2 with password 1234 gives 2 << 12 = 8192,
                            // OR 1234 = 9426, and role 18 is masked to 2. A password up to 4000
                            // stays below 4096, so it does not reach the role bits.
                            value = ((Util.parseInt(role) & 0xf) << 12 | Util.parseInt(password)) + "";
                            ok = Editer.writeVariable(value, displayModelList.get(position).getIdentifier(), isNew, activity);

                        } else if (allPlant) {
                            // The current device's IP and port are saved first, because the loop
                            // rewrites those stored preferences for each inverter.
                            String loadedIp = PreferencesUtil.getPreferenceString(activity, PreferenceName.Loaded_DeviceIp);
                            int loadedPort = PreferencesUtil.getPreferenceInt(activity, PreferenceName.Loaded_DevicePort);
                            for (InverterModel item : inverters) {
                                boolean written = false;
                                PreferencesUtil.putPreferenceString(activity, PreferenceName.Loaded_DeviceIp, item.getInverterIp());
                                PreferencesUtil.putPreferenceInt(activity, PreferenceName.Loaded_DevicePort, item.getPort());

                                try {
                                    // Cleared for each inverter. onPostExecute sets it back to
                                    // true after a successful run.
                                    PreferencesUtil.putPreferenceBoolean(activity, PreferenceName.DONWLOAD_VERSION, false);
                                    // Each inverter's role is read first. The write happens only
                                    // when isYourRole says that role meets the row's display
                                    // priority, so an inverter with too low a role is counted as
                                    // an error.
                                    String valueRole = Reader.readVariable(Reader.getIdentifierSpecial(MCFDefinitions.ROLE_VAR_SPECIAL, activity), activity, 0, "0", isNew, false);
                                    if (isYourRole(Util.parseInt(valueRole), displayModelList.get(position).getDisplay_priority())) {
                                        written = Editer.writeVariable(valueToWrite, displayModelList.get(position).getIdentifier(), isNew, activity);
                                    }
                                } catch (Exception ex) {
                                    // a failure counts as an error for this inverter
                                }
                                // ok becomes true if any inverter was written, so a partial
                                // success still takes the success path and lists the failed IPs.
                                if (!written)
                                    errors.add(item.getInverterIp());
                                else
                                    ok = true;

                            }
                            // Puts the saved IP and port back in preferences and reconnects the
                            // shared ModbusCom to them.
                            PreferencesUtil.putPreferenceString(activity, PreferenceName.Loaded_DeviceIp, loadedIp);
                            PreferencesUtil.putPreferenceInt(activity, PreferenceName.Loaded_DevicePort, loadedPort);
                            ModbusCom.getInstance().connectServer(loadedIp, loadedPort);
                        } else {
                            ok = Editer.writeVariable(valueToWrite, displayModelList.get(position).getIdentifier(), isNew, activity);
                        }

                        // The role is reread after every kind of write and stored in preferences.
                        // An exception here makes the task return -5 or -1 even after a successful
                        // write.
                        String roleRead = Reader.readVariable(Reader.getIdentifierSpecial(MCFDefinitions.ROLE_VAR_SPECIAL, activity), activity,
                                PreferencesUtil.getPreferenceInt(activity, PreferenceName.Actual_Language), PreferencesUtil.getPreferenceInt(activity, PreferenceName.ROLE_VAR_SPECIAL) + "", isNew, false);
                        PreferencesUtil.putPreferenceInt(activity, PreferenceName.ROLE_VAR_SPECIAL, Util.parseInt(roleRead));
                    } catch (ConnectException ex) {
                        LoggerWriter.getInstance().addRecordToLog(ex);
                        return -5;
                    } catch (SocketTimeoutException ex) {
                        LoggerWriter.getInstance().addRecordToLog(ex);
                        return -5;
                    } catch (Exception ex) {
                        LoggerWriter.getInstance().addRecordToLog(ex);
                        return -1;
                    }
                    return 1;

                } else {
                    return -2;
                }

            } else {
                return -4;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            switch (result) {
                case 1:
                    if (ok) {
                        // Partial all-plant success: each failed IP goes on its own line in an
                        // indefinite snackbar on the activity's view, which stays visible after
                        // this dialog closes. The activity is also asked to restart its
                        // connection.
                        if (errors.size() > 0) {
                            String text = activity.getString(R.string.fail_in);
                            for (String item : errors) {
                                text += (item) + "\n";
                            }
                            final Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.activityDisplay_recyclerView), text, Snackbar.LENGTH_INDEFINITE);

                            snackbar.setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    snackbar.dismiss();
                                }
                            });
                            View sbView = snackbar.getView();
                            sbView.setBackgroundResource(android.R.color.black);
                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                            // Raises the line limit to 30 so a long list of failed inverters fits
                            // in the snackbar.
                            textView.setMaxLines(30);
                            snackbar.show();
                            ((DisplayActivity) activity).restartConnecctionIfWriteError();
                        }


                        // Marks the run as done and has the activity reread its current variable
                        // before the dialog closes, so the table shows the device's state after
                        // the write.
                        PreferencesUtil.putPreferenceBoolean(activity, PreferenceName.DONWLOAD_VERSION, true);
                        ((DisplayActivity) activity).read(((DisplayActivity) activity).getActualIdentifier());
                        dismiss();
                    } else {
                        // With the USER_LOGED preference set, a write that changed nothing just
                        // closes the dialog. Otherwise the buttons come back with the write error
                        // so the user can retry.
                        if(PreferencesUtil.getPreferenceBoolean(getContext(), PreferenceName.USER_LOGED)){
                            dismiss();
                        }else {
                            okButton.setEnabled(true);
                            cancelButton.setEnabled(true);
                            allPlantButton.setEnabled(true);
                            SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.editingVariable_root), activity.getString(R.string.error_modbus_write));
                        }
                    }
                    break;
                // A connection error still triggers a reread on the activity and leaves the dialog
                // open for another attempt.
                case -5:
                    SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.editingVariable_root), activity.getString(R.string.error_connection));
                    ((DisplayActivity) activity).read(((DisplayActivity) activity).getActualIdentifier());
                    okButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                    allPlantButton.setEnabled(true);
                    break;
                case -2:
                    SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.editingVariable_root), activity.getString(R.string.error_ip_notsaved_or_loaded));
                    okButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                    allPlantButton.setEnabled(true);
                    break;
                case -4:
                    SnackBarUtil.showSnackBarIndefiniteLargeText(findViewById(R.id.editingVariable_root), activity.getString(R.string.error_network));
                    okButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                    allPlantButton.setEnabled(true);
                    break;
                // Other failures are only logged in doInBackground. Here the buttons are
                // re-enabled without a message.
                case -1:
                    okButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                    allPlantButton.setEnabled(true);
                    break;
                default:
                    break;
            }
            // The progress bar is hidden for every result, including codes that fall through to
            // default.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Check if the role is valid
     *
     * @param yourRole the role read from the device
     * @param roleToShow the role required by the variable
     * @return true if the role is enough
     */
    private static boolean isYourRole(int yourRole, String roleToShow) {
        boolean isRole = true;
        // Priorities "0" to "4" need at least that role: priority "2" accepts role 2 and above and
        // rejects 1. Any other priority text passes. A null priority makes the string switch throw
        // NullPointerException, which the all-plant loop catches and counts as a failed inverter.
        switch (roleToShow) {
            case "0":
                isRole = (yourRole >= 0);
                break;
            case "1":
                isRole = (yourRole >= 1);
                break;
            case "2":
                isRole = (yourRole >= 2);
                break;
            case "3":
                isRole = (yourRole >= 3);
                break;
            case "4":
                isRole = (yourRole >= 4);
                break;
            default:
                isRole = true;
                break;
        }
        return isRole;
    }

    /**
     * Read the minimum, maximum and default values in a asyntask,  by modbus connection
     */
    private class ReadAsynctask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            // Keeps all three buttons disabled until the limits are known, so OK cannot save
            // before setTheMode has shown an input.
            progressBar.setVisibility(View.VISIBLE);
            okButton.setEnabled(false);
            cancelButton.setEnabled(false);
            findViewById(R.id.editingVariable_AllPlant).setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean isNew = Reader.getReadNewModbusAddress(Reader.getIdentifierSpecial(MCFDefinitions.USE_NEW_MODBUS_MAP_VAR_SPECIAL, activity), activity);

            // The lock-parameters special variable gives the address of the device's lock level,
            // which is read next.
            String bitBlocked = Reader.getIdentifierSpecial(MCFDefinitions.LOCK_PARAMS_VAR_SPECIAL, activity);
            int value = Reader.getValueOfAddress(bitBlocked, activity, isNew);

            // Lock level 1 blocks only the speed-reference rows. Level 2 blocks every row outside
            // the exception set. Level 3 leaves only the password row editable. Any other level
            // blocks nothing. A blocked row returns false before any limit is read.
            if (value == 1 && isSpecialBlocked(displayModelList.get(position).getSpecial())) {
                return false;
            }
            if (value == 2 && !isSpecialException(displayModelList.get(position).getSpecial())) {
                return false;
            }
            if (value == 3 && !MCFDefinitions.PASSWORD_VAR_SPECIAL.equals(displayModelList.get(position).getSpecial())) {
                return false;
            }

            // When its fixed flag equals VAL_VARIABLE, the limit is read live from the device
            // using the identifier stored in the limit field. Otherwise the stored number is
            // converted by Reader.convertValue with the row's own identifier. A connection failure
            // or timeout stores the text "ERROR", which the table then shows.
            if (MCFDefinitions.VAL_VARIABLE.equals(displayModelList.get(position).getMinimum_value_fixed())) {
                try {
                    minimum = Reader.readVariable(displayModelList.get(position).getMinimum_value(), activity, PreferencesUtil.getPreferenceInt(activity, PreferenceName.Actual_Language), displayModelList.get(position).getValue(), isNew, true);
                } catch (ConnectException ex) {
                    minimum = "ERROR";
                } catch (SocketTimeoutException ex) {
                    minimum = "ERROR";
                }
            } else {
                try {
                    minimum = Reader.convertValue(Util.parseInt(displayModelList.get(position).getMinimum_value()), displayModelList.get(position).getIdentifier(), activity,
                            PreferencesUtil.getPreferenceInt(activity, PreferenceName.Actual_Language), displayModelList.get(position).getValue(), isNew, true);
                } catch (ConnectException ex) {
                    minimum = "ERROR";
                } catch (SocketTimeoutException ex) {
                    minimum = "ERROR";
                }
            }
            // The maximum follows the same pattern, checked against the row's fixed flag for the
            // maximum.
            if (MCFDefinitions.VAL_VARIABLE.equals(displayModelList.get(position).getMaximun_value_fixed())) {
                try {
                    maximum = Reader.readVariable(displayModelList.get(position).getMaximum_value(), activity, PreferencesUtil.getPreferenceInt(activity, PreferenceName.Actual_Language), displayModelList.get(position).getValue(), isNew, true);
                } catch (ConnectException ex) {
                    maximum = "ERROR";
                } catch (SocketTimeoutException ex) {
                    maximum = "ERROR";
                }
            } else {
                try {
                    maximum = Reader.convertValue(Util.parseInt(displayModelList.get(position).getMaximum_value()), displayModelList.get(position).getIdentifier(), activity,
                            PreferencesUtil.getPreferenceInt(activity, PreferenceName.Actual_Language), displayModelList.get(position).getValue(), isNew, true);
                } catch (ConnectException ex) {
                    maximum = "ERROR";
                } catch (SocketTimeoutException ex) {
                    maximum = "ERROR";
                }
            }
            // The default follows the same pattern, and its result goes into dfault.
            if (MCFDefinitions.VAL_VARIABLE.equals(displayModelList.get(position).getDefault_value_fixed())) {
                try {
                    dfault = Reader.readVariable(displayModelList.get(position).getDefault_value(), activity, PreferencesUtil.getPreferenceInt(activity, PreferenceName.Actual_Language), displayModelList.get(position).getValue(), isNew, true);
                } catch (ConnectException ex) {
                    dfault = "ERROR";
                } catch (SocketTimeoutException ex) {
                    dfault = "ERROR";
                }
            } else {
                try {
                    dfault = Reader.convertValue(Util.parseInt(displayModelList.get(position).getDefault_value()), displayModelList.get(position).getIdentifier(), activity,
                            PreferencesUtil.getPreferenceInt(activity, PreferenceName.Actual_Language), displayModelList.get(position).getValue(), isNew, true);
                } catch (ConnectException ex) {
                    dfault = "ERROR";
                } catch (SocketTimeoutException ex) {
                    dfault = "ERROR";
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Success fills the limits table first, then setTheMode builds the inputs, and only
            // after both are the buttons enabled.
            if (result) {
                textViewMax = (TextView) findViewById(R.id.editingVariable_max);
                textViewMax.setText(maximum);
                textViewMin = (TextView) findViewById(R.id.editingVariable_min);
                textViewMin.setText(minimum);
                textViewDefault = (TextView) findViewById(R.id.editingVariable_default);
                textViewDefault.setText(dfault);
                setTheMode();
                progressBar.setVisibility(View.GONE);
                okButton.setEnabled(true);
                cancelButton.setEnabled(true);
                allPlantButton.setEnabled(true);
            } else {
                // Blocked: the value is shown read-only with a blocked marker and only OK remains.
                // isBlocked makes OK close the dialog instead of saving.
                isBlocked = true;
                textViewTitle = (TextView) findViewById(R.id.editingVariable_nameVariable);
                textViewTitle.setText(displayModelList.get(position).getTitle());
                editTextValueNumerical = (EditText) findViewById(R.id.editingVariableNumerical_value);
                editTextValueNumerical.setVisibility(View.VISIBLE);
                editTextValueNumerical.setEnabled(false);
                editTextValueNumerical.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                editTextValueNumerical.setText(displayModelList.get(position).getValue() + " " + activity.getString(R.string.blocked));
                editingVariableTableMaxMin = (LinearLayout) findViewById(R.id.editingVariableTableMaxMin);
                editingVariableTableMaxMin.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                allPlantButton.setVisibility(View.GONE);
                okButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Whether the special variable is blocked when the block value is 1
     *
     * @param special the special code of the variable
     * @return true if it is blocked
     */
    private boolean isSpecialBlocked(String special) {
        // The local speed reference, the process local speed reference, and MREF1 to MREF7 are the
        // rows blocked at lock level 1.
        return (MCFDefinitions.LOCAL_SPEED_REF_VAR_SPECIAL.equals(special) || MCFDefinitions.PROCESS_LOCAL_REF_SPEED_VAR_SPECIAL.equals(special) || MCFDefinitions.MREF1_VAR_SPECIAL.equals(special) || MCFDefinitions.MREF2_VAR_SPECIAL.equals(special) || MCFDefinitions.MREF3_VAR_SPECIAL.equals(special)
                || MCFDefinitions.MREF4_VAR_SPECIAL.equals(special) || MCFDefinitions.MREF5_VAR_SPECIAL.equals(special) || MCFDefinitions.MREF6_VAR_SPECIAL.equals(special) || MCFDefinitions.MREF7_VAR_SPECIAL.equals(special));
    }

    /**
     * Rows still editable at lock level 2: the password, factory defaults and service group
     * password specials.
     */
    private boolean isSpecialException(String special) {
        return (MCFDefinitions.PASSWORD_VAR_SPECIAL.equals(special) || MCFDefinitions.FACTORY_DEFAULTS_VAR_SPECIAL.equals(special) || MCFDefinitions.SERVICE_GROUP_PASSWORD_VAR_SPECIAL.equals(special));
    }


    /**
     * cancel(true) may interrupt the worker thread and makes AsyncTask skip onPostExecute. Setting
     * the fields to null makes a second call do nothing.
     */
    private void cancelAsyntasks() {
        if (readAsynctask != null) {
            readAsynctask.cancel(true);
            readAsynctask = null;
        }
        if (writeAsynctask != null) {
            writeAsynctask.cancel(true);
            writeAsynctask = null;
        }

    }


}
