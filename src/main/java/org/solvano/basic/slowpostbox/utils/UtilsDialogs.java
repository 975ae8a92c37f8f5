/*
 * Shows a modal dialog from a title and message, either with the AppCompat builder or with the
 * Material Components builder. Both label buttons with the app's ok and cancel strings and add the
 * cancel button only when a negative listener is passed.
 */
package org.solvano.basic.slowpostbox.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.solvano.basic.slowpostbox.R;

public class UtilsDialogs {

    /**
     * show Dialog
     */
    public static void showDialog(Context context,
                                  String title,
                                  String message,
                                  DialogInterface.OnClickListener onClickListenerPositive,
                                  DialogInterface.OnClickListener onClickListenerNegative) {

        final AlertDialog.Builder dlg = new AlertDialog.Builder(context);

        dlg.setTitle(title);
        dlg.setMessage(message);

        // A null positive listener still shows the button, which then only closes the dialog.
        dlg.setPositiveButton(R.string.ok, onClickListenerPositive);
        if (onClickListenerNegative != null)
            dlg.setNegativeButton(R.string.cancel, onClickListenerNegative);

        AlertDialog alertDialog = dlg.create();
        // Outside touches and the back key cannot close the dialog, so it ends only through one of
        // its buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * show Dialog with Material Design
     */
    public static void showDialogMaterial(Context context,
                                          String title,
                                          String message,
                                          DialogInterface.OnClickListener onClickListenerPositive,
                                          DialogInterface.OnClickListener onClickListenerNegative) {

        final MaterialAlertDialogBuilder dlg = new MaterialAlertDialogBuilder(context);

        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.setPositiveButton(R.string.ok, onClickListenerPositive);
        if (onClickListenerNegative != null)
            dlg.setNegativeButton(R.string.cancel, onClickListenerNegative);

        // Unlike showDialog, the default cancel behaviour stays, so an outside touch or the back
        // key can close the dialog without calling either listener.
        dlg.show();
    }
}
