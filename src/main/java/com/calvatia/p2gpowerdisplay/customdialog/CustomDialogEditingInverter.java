/*
 * A dialog that edits one inverter entry: its name, its datalogger name, an IPv4 address split
 * over four fields, and a port. onCreate fills the fields from the list item at position. On
 * confirm, the fields are checked and saved through the controller. Only if the save succeeds does
 * the dialog update the "loaded device" preferences (when this entry is the loaded one), the list
 * item and adapter, and the plant database row found by the old name. It then dismisses and, if
 * needed, asks the activity to reload. For that reload, the activity must be an
 * InverterConfigurationPreviewActivity. Cancel dismisses without saving.
 */
package com.calvatia.p2gpowerdisplay.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvatia.p2gpowerdisplay.InverterConfigurationPreviewActivity;
import com.calvatia.p2gpowerdisplay.Listeners.CommonListeners;
import com.calvatia.p2gpowerdisplay.R;
import com.calvatia.p2gpowerdisplay.adapter.TableInvertersAdapter;
import com.calvatia.p2gpowerdisplay.adapter.model.InverterModel;
import com.calvatia.p2gpowerdisplay.connection.database.PlantDB.SQLPlantManager;
import com.calvatia.p2gpowerdisplay.controller.CustomDialogEditingInverterController;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.util.ArrayList;

public class CustomDialogEditingInverter extends Dialog implements
        View.OnClickListener {

    //cancel/ok button
    private Button confirmButton, cancelButton;

    //ip fields
    private EditText inverterIP1, inverterIP2, inverterIP3, inverterIP4;

    //editing
    private EditText inverterPort, inverterName, inverterDataLoger;
    /**
     * The name as it was before editing. It is needed because the list item is overwritten before
     * the plant database is searched by name.
     */
    private String savedDeviceName;

    //hides the keybords when we are done
    private InputMethodManager inputMethodManager;
    /**
     * Shared with the adapter and edited in place, so the table shows changes after
     * notifyDataSetChanged.
     */
    private ArrayList<InverterModel> inverterModelList;

    private TableInvertersAdapter mAdapter;
    /**
     * Index of the edited item in inverterModelList. Every read assumes it is in range.
     */
    private int position;
    private Activity activity;
    /**
     * Result of the controller save. When false, the dialog stays open with no message.
     */
    private boolean statusTransaction = false;
    private TextInputLayout dataLogInputText;

    private CustomDialogEditingInverterController customDialogInverterController;

    private SQLPlantManager sqlPlantManager;

    /**
     * Only stores its arguments. Views, the controller and the database manager are created in
     * onCreate.
     */
    public CustomDialogEditingInverter(ArrayList<InverterModel> inverterModelList, TableInvertersAdapter mAdapter, int position, Activity activity) {

        super(activity);
        this.activity = activity;
        this.inverterModelList = inverterModelList;
        this.mAdapter = mAdapter;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //first int value sets the layout for the dialog
        setContentView(R.layout.dialog_layout_editing_preview);

        // Must run before any field is used below, since it finds the views and fills the IP
        // fields.
        setUpView();
        setUpControllers();

        sqlPlantManager = new SQLPlantManager(activity.getApplicationContext());

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        savedDeviceName = inverterModelList.get(position).getInverterName();
        inverterName.setText(inverterModelList.get(position).getInverterName());
        inverterPort.setText(inverterModelList.get(position).getPort() + "");

        // With no datalogger, its field is hidden and left empty, and validation on confirm skips
        // it.
        if (inverterModelList.get(position).isHaveDatalogguer())
            inverterDataLoger.setText(inverterModelList.get(position).getDatalogguerName());
        else {
            inverterDataLoger.setText("");
            dataLogInputText.setVisibility(View.GONE);
            inverterDataLoger.setVisibility(View.GONE);
        }
        // Back and outside touches do not close the dialog, so only the two buttons end it.
        setCancelable(false);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }

        //handler with editTexts
        CommonListeners.setIpListeners(inverterIP1, inverterIP2);
        CommonListeners.setIpListeners(inverterIP2, inverterIP3);
        CommonListeners.setIpListeners(inverterIP3, inverterIP4);
        CommonListeners.setIpListeners(inverterIP4, inverterPort);


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            //cancel button
            case R.id.editingPreview_cancel:
                Util.hideKeyboard(inputMethodManager, inverterIP1);
                dismiss();
                break;
            //ok button
            case R.id.editingPreview_ok:
                //manual configuration
                if (!Util.isEmpty(inverterName.getText().toString()) && ((inverterModelList.get(position).isHaveDatalogguer()) ? !Util.isEmpty(inverterDataLoger.getText().toString()) : true) && !Util.isEmpty(inverterIP1.getText().toString())
                        && !Util.isEmpty(inverterIP2.getText().toString()) && !Util.isEmpty(inverterIP3.getText().toString())
                        && !Util.isEmpty(inverterIP4.getText().toString()) && !Util.isEmpty(inverterPort.getText().toString())) {
                    //put all the info together
                    String theIP = getTheIp();
                    // Null means one of the four parts failed the checks in getTheIp.
                    if (theIP != null) {

                        //1)saving the device
                         statusTransaction = customDialogInverterController.changeInverterName(inverterModelList.get(position).getId(), inverterName.getText().toString(), inverterDataLoger.getText().toString(), theIP, Util.parseInt(inverterPort.getText().toString()), activity);
                        if (statusTransaction) {
                            boolean reloadInverter = false;

                            //2)check if we are editing the on loaded
                            if (PreferencesUtil.getPreferenceString(activity, PreferenceName.Loaded_DeviceIp).trim().equalsIgnoreCase(inverterModelList.get(position).getInverterIp().trim())
                                    &&  PreferencesUtil.getPreferenceString(activity, PreferenceName.Loaded_DevicePlant).trim().equalsIgnoreCase(inverterModelList.get(position).getPlantName().trim())
                                    &&  PreferencesUtil.getPreferenceString(activity, PreferenceName.Loaded_DeviceName).trim().equalsIgnoreCase(inverterModelList.get(position).getInverterName().trim())) {
                                reloadInverter = true;
                                PreferencesUtil.putPreferenceString(activity, PreferenceName.Loaded_DeviceName, inverterName.getText().toString());
                                PreferencesUtil.putPreferenceString(activity, PreferenceName.Loaded_DeviceIp, theIP);
                                PreferencesUtil.putPreferenceString(activity, PreferenceName.Loaded_DatalogguerName, inverterDataLoger.getText().toString());
                                PreferencesUtil.putPreferenceInt(activity, PreferenceName.Loaded_DevicePort, Util.parseInt(inverterPort.getText().toString()));
                            }

                            //3) refresh table
                            inverterModelList.get(position).setInverterName(inverterName.getText().toString());
                            inverterModelList.get(position).setDatalogguerName(inverterDataLoger.getText().toString());
                            inverterModelList.get(position).setInverterIp(theIP);
                            inverterModelList.get(position).setPort(Util.parseInt(inverterPort.getText().toString()));
                            mAdapter.notifyDataSetChanged();

                            //3)refresh the plant database
                            Cursor deviceCursor = sqlPlantManager.retrieveTypeForDevice(savedDeviceName, inverterModelList.get(position).getPlantName());

                            // Type and ID are copied from the existing row, while name, IP and
                            // port come from the updated list entry. An inverter never loaded has
                            // no row to update.
                            if (deviceCursor != null && deviceCursor.moveToFirst())
                                sqlPlantManager.updateDeviceFromPlant(inverterModelList.get(position).getPlantName(), inverterModelList.get(position).getInverterName(), inverterModelList.get(position).getInverterIp(), String.valueOf(inverterModelList.get(position).getPort()), deviceCursor.getString(deviceCursor.getColumnIndex("deviceType")), deviceCursor.getString(deviceCursor.getColumnIndex("deviceID")));
                            // The cursor is closed whether or not a row was found.
                            if (deviceCursor != null)
                                deviceCursor.close();



                            //4) close the dialog and reload the inverter if it was the loaded one
                            Util.hideKeyboard(inputMethodManager, inverterIP1);
                            // Dismissed before the reload, so the activity reloads with the dialog
                            // already gone.
                            dismiss();

                            if (reloadInverter)
                                ((InverterConfigurationPreviewActivity) activity).loadInverter(position);
                        }

                    } else {//the ip is incorrect

                        Toast.makeText(activity, activity.getString(R.string.preview_manualip_is_incorrect), Toast.LENGTH_LONG).show();
                    }
                    //there is an error
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_empty), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }

    }

    private String getTheIp() {

        String ip1 = inverterIP1.getText().toString();
        String ip2 = inverterIP2.getText().toString();
        String ip3 = inverterIP3.getText().toString();
        String ip4 = inverterIP4.getText().toString();

        if (!Util.isEmpty(ip1) && Util.isSmallerThan255(ip1)) {

            if (!Util.isEmpty(ip2) && Util.isSmallerThan255(ip2)) {

                if (!Util.isEmpty(ip3) && Util.isSmallerThan255(ip3)) {

                    if (!Util.isEmpty(ip4) && Util.isSmallerThan255(ip4)) {

                        return ip1 + "." + ip2 + "." + ip3 + "." + ip4;
                    }
                }
            }
        }
        return null;
    }


    private void setUpControllers() {

        customDialogInverterController = new CustomDialogEditingInverterController();
    }

    /**
     * Looks up all views and splits the stored IP on dots into the four fields. The stored IP must
     * have at least four dot-separated parts, or indexing partsIp fails.
     */
    private void setUpView() {

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        confirmButton = (Button) findViewById(R.id.editingPreview_ok);
        cancelButton = (Button) findViewById(R.id.editingPreview_cancel);
        inverterIP1 = (EditText) findViewById(R.id.editingPreview_editTextIP1);
        inverterIP2 = (EditText) findViewById(R.id.editingPreview_editTextIP2);
        inverterIP3 = (EditText) findViewById(R.id.editingPreview_editTextIP3);
        inverterIP4 = (EditText) findViewById(R.id.editingPreview_editTextIP4);
        inverterPort = (EditText) findViewById(R.id.editingPreview_editTextPort);
        inverterName = (EditText) findViewById(R.id.editingPreview_editTextInverterName);
        inverterDataLoger = (EditText) findViewById(R.id.editingPreview_editTextDatalogguerName);
        dataLogInputText = (TextInputLayout) findViewById(R.id.editingPreview_textInputDataloger);

        String[] partsIp = inverterModelList.get(position).getInverterIp().split("\\.");
        inverterIP1.setText(partsIp[0]);
        inverterIP2.setText(partsIp[1]);
        inverterIP3.setText(partsIp[2]);
        inverterIP4.setText(partsIp[3]);
    }

}
