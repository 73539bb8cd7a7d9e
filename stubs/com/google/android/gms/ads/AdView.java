// Stand-in for the ad SDK's banner view: an empty view that never fills, so nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import b.e.b.a.a.e_2;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Load a banner: the stand-in has no ad service, so nothing loads. */
    public void a(e_2 request) {
    }
}
