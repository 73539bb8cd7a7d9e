package b.e.b.a.c.p;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses its dialog.
 */
public class a_2 implements View.OnClickListener {

    public final Dialog dialog;

    public a_2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
