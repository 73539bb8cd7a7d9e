// Replacement for the scroll picker library's pivot: the point an item scales around on one axis.
package b.g.a.h;

import android.view.View;

public class b_2 {
    /** The axis: 0 for X, 1 for Y. */
    public final int a;

    public b_2(int axis) {
        this.a = axis;
    }

    /** Puts the view's pivot at its centre on this pivot's axis. */
    public void a(View view) {
        if (a == 0) {
            view.setPivotX(view.getWidth() / 2f);
        } else {
            view.setPivotY(view.getHeight() / 2f);
        }
    }

    /** Pivots on the X axis. */
    public enum b_3 {
        CENTER;

        public b_2 h() {
            return new b_2(0);
        }
    }

    /** Pivots on the Y axis. */
    public enum c_2 {
        CENTER;

        public b_2 h() {
            return new b_2(1);
        }
    }
}
