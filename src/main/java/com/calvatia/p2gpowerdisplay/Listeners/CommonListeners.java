/*
 * Links IP octet fields so that typing moves the focus along from one field to the next.
 */
package com.calvatia.p2gpowerdisplay.Listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CommonListeners {

    /**
     * Moves the focus to the next IP field once an octet has its three digits.
     */
    public static void setIpListeners(EditText current, final EditText next) {
        current.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses the whole field's length, so any edit that leaves exactly three
                // characters, including deleting back down to three, moves the focus.
                if (s.length() == 3) {
                    next.requestFocus();
                }
            }
        });
    }
}
