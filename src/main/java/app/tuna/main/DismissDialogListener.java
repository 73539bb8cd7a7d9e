/*
 * Click listener whose single action is dismissing the dialog it was built with, so one instance
 * can serve any of that dialog's views.
 */
package app.tuna.main;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses its dialog.
 */
public class DismissDialogListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
