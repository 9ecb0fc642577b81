package e1;

import android.content.Context;

/** Stand-in for the ad SDK's ad size, in dp. */
public class g_2 {
    /** Medium rectangle. */
    public static final g_2 m = new g_2(300, 250);
    final int width;
    final int height;

    g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Anchored adaptive size: the given width, a height of an eighth of it between 50 and 90. */
    public static g_2 a(Context context, int width) {
        return new g_2(width, Math.max(50, Math.min(90, width / 8)));
    }
}
