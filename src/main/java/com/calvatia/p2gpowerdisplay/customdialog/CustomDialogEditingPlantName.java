/*
 * Shows a modal dialog that renames one plant in a list. The text box starts with the plant's
 * current name. On confirm, the dialog asks the controller to change the name, passing the new
 * text and the trimmed old name. Only when the controller reports success does it update the
 * loaded-plant preference (if that preference names this plant), change the list entry, refresh
 * the adapter and close. The shared editing layout is reused with every field but the plant name
 * hidden, and only the two buttons can close the dialog.
 */
package com.calvatia.p2gpowerdisplay.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calvatia.p2gpowerdisplay.R;
import com.calvatia.p2gpowerdisplay.adapter.TablePlantsAdapter;
import com.calvatia.p2gpowerdisplay.adapter.model.PlantModel;
import com.calvatia.p2gpowerdisplay.controller.CustomDialogEditingInverterController;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.util.ArrayList;

/**
 * Dialog to change the name of a plant.
 * Opens a dialog to input the new name.
 */
public class CustomDialogEditingPlantName extends Dialog implements View.OnClickListener {

    /**
     * The entry at position supplies the old name and is changed in place after a successful
     * rename. Position must be a valid index, or get throws.
     */
    private ArrayList<PlantModel> plantModelList;
    private TablePlantsAdapter mAdapter;
    private Activity activity;
    private boolean statusTransaction;
    private Util util;
    private InputMethodManager inputMethodManager;
    private CustomDialogEditingInverterController customDialogInverterController;
    private TextInputLayout portInputLay;
    private TextInputLayout plantNameInputLay;
    private TextInputLayout deviceNameInputLay;
    private TextInputLayout datalogNameInputLay;
    private Button cancelButton;
    private Button confirmButton;
    private EditText inverterName;
    private EditText inverterPort;
    private EditText plantName;
    private EditText dataLog;
    private LinearLayout linearLayoutIps;
    private int position;

    /**
     * The constructor only stores its arguments. Views are looked up in onCreate, so the view
     * fields stay null until the dialog is first shown.
     */
    public CustomDialogEditingPlantName(ArrayList<PlantModel> plantModelList, TablePlantsAdapter mAdapter, int position, Activity activity) {
        super(activity);
        this.statusTransaction = false;
        this.activity = activity;
        this.plantModelList = plantModelList;
        this.mAdapter = mAdapter;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No tittle for this dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout content associated to this dialog
        setContentView(R.layout.dialog_layout_editing_preview);
        // Get all view elements from layout
        setUpView();
        // Set visibility of views in custom dialog layout
        setUIVisibility();
        // Initialize controllers for logic
        setControllers();
        // Set listeners for view elements in custom dialog layout
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The box is prefilled with the current name, so confirming unchanged text still calls the
        // controller with that same name.
        plantName.setText(plantModelList.get(position).getPlantName());
        // Back presses and outside taps do not close the dialog. Only the cancel button or a
        // successful rename dismisses it.
        setCancelable(false);
        try {
            // Makes the window background transparent. If this throws, the error is logged and
            // onCreate carries on.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editingPreview_cancel:
                // Cancel hides the keyboard and closes the dialog without changing any data.
                util.hideKeyboard(inputMethodManager, plantName);
                dismiss();
                break;
            case R.id.editingPreview_ok:
                // When Util.isEmpty reports the text empty, the else branch shows an error toast
                // and the dialog stays open.
                if (!Util.isEmpty(plantName.getText().toString())) {
                    // The new name is passed as typed, untrimmed, while the old name is trimmed.
                    statusTransaction = customDialogInverterController.changePlantName(plantName.getText().toString(), plantModelList.get(position).getPlantName().trim(), activity);
                    // On a false result nothing else happens: the list, the preference and the
                    // open dialog stay as they were.
                    if (statusTransaction) {
                        // The comparison trims both sides and ignores case, so a stored "Plant A "
                        // matches a list name "plant a". An unset preference reads as "" and
                        // matches only a blank old name.
                        if (PreferencesUtil.getPreferenceString(activity, PreferenceName.Loaded_DevicePlant).trim().equalsIgnoreCase(plantModelList.get(position).getPlantName().trim())) {
                            PreferencesUtil.putPreferenceString(activity, PreferenceName.Loaded_DevicePlant, plantName.getText().toString());
                        }
                        // This must come after the preference check above, which still needs the
                        // old name in the entry.
                        plantModelList.get(position).setPlantName(plantName.getText().toString());
                        mAdapter.notifyDataSetChanged();
                        util.hideKeyboard(inputMethodManager, plantName);
                        dismiss();
                    }

                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_empty), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * onClick relies on both objects. onCreate creates them before the click listeners are
     * attached.
     */
    private void setControllers() {
        util = new Util();
        customDialogInverterController = new CustomDialogEditingInverterController();
    }


    /**
     * Get all the view elements into Logic
     */
    private void setUpView() {
        // These lookups search the layout set by setContentView, so they must run after it. The
        // input method service is kept for hiding the keyboard later.
        linearLayoutIps = findViewById(R.id.editingPreview_editTextIP);
        confirmButton = findViewById(R.id.editingPreview_ok);
        cancelButton = findViewById(R.id.editingPreview_cancel);
        portInputLay = findViewById(R.id.editingPreview_textInputPort);
        plantNameInputLay = findViewById(R.id.editingPreview_textInputPlantName);
        deviceNameInputLay = findViewById(R.id.editingPreview_textInputDeviceName);
        datalogNameInputLay = findViewById(R.id.editingPreview_textInputDataloger);
        inverterPort = findViewById(R.id.editingPreview_editTextPort);
        plantName = findViewById(R.id.editingPreview_editTextPlantName);
        dataLog = findViewById(R.id.editingPreview_editTextDatalogguerName);
        inverterName = findViewById(R.id.editingPreview_editTextInverterName);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Change visibility of element in custom Dialog
     */
    private void setUIVisibility() {

        // The layout also holds inverter, port, datalogger and IP inputs. They are all hidden
        // here, along with their wrappers, so only the plant name field shows.
        linearLayoutIps.setVisibility(View.GONE);
        dataLog.setVisibility(View.GONE);
        plantName.setVisibility(View.VISIBLE);
        inverterName.setVisibility(View.GONE);
        inverterPort.setVisibility(View.GONE);
        portInputLay.setVisibility(View.GONE);
        deviceNameInputLay.setVisibility(View.GONE);
        datalogNameInputLay.setVisibility(View.GONE);
        plantNameInputLay.setVisibility(View.VISIBLE);
    }

}
