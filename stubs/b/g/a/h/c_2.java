// Replacement for the scroll picker library's scale transformer: the centred item is largest.
package b.g.a.h;

import android.view.View;

public class c_2 {
    /** Pivot on the X axis. */
    public b_2 a = b_2.b_3.CENTER.h();
    /** Pivot on the Y axis. */
    public b_2 b_4 = b_2.c_2.CENTER.h();
    /** Scale of an item one item width or more from the centre. */
    public float c = 0.8f;
    /** Scale added at the centre (maximum minus minimum). */
    public float d = 0.2f;

    /**
     * Scales an item by its distance from the centre, in item widths (0 centred, -1 or 1 one
     * item away).
     */
    public void a(View item, float position) {
        a.a(item);
        b_4.a(item);
        float scale = c + d * (1f - Math.min(1f, Math.abs(position)));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
