package com.calvatia.p2gpowerdisplay.util;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.DisplayActivity;
import com.calvatia.p2gpowerdisplay.R;

/**
 * Snackbars shown by the screens. All run on the UI thread.
 */
public class SnackBarUtil {

    /**
     * An indefinite snackbar on a black background whose text may take up to 30 lines, not yet
     * shown, with an OK action that dismisses it.
     */
    public static Snackbar getSnackBarIndefiniteLargeText(View view, String message) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        View sbView = snackbar.getView();
        sbView.setBackgroundResource(android.R.color.black);
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(30);
        return snackbar;
    }

    public static void showSnackBarIndefiniteLargeText(View view, String message) {
        getSnackBarIndefiniteLargeText(view, message).show();
    }

    /**
     * The display's polling has stopped: the refresh action starts it again.
     */
    public static void showSecuritySnackBarRefresh(View view, String message, final Activity activity) {
        getSnackBarIndefiniteLargeText(view, message).setAction(R.string.refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DisplayActivity) activity).restartConnecctionIfWriteError();
            }
        }).show();
    }

    /**
     * The screen's polling has stopped: the refresh action starts the screen again.
     */
    public static void showSnackBarRefresh(View view, String message, final Activity activity) {
        getSnackBarIndefiniteLargeText(view, message).setAction(R.string.refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.recreate();
            }
        }).show();
    }

    /**
     * The action opens the screen of the class of {@code to}.
     */
    public static void showSnackBarNavigateToView(final Activity from, final Activity to, View view, String message, String action) {
        getSnackBarIndefiniteLargeText(view, message).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                from.startActivity(new Intent(from, to.getClass()));
            }
        }).show();
    }

    /**
     * @param indefinite true keeps it until the action dismisses it.
     */
    public static void showSnackBar(Activity activity, View view, String action, String message, boolean indefinite) {
        final Snackbar snackbar = Snackbar.make(view, message, indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        snackbar.setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }
}
