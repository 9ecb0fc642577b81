package e1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import k1.OnInitListener;

/** Stand-in for the ad SDK's entry point: initializing reports one ready adapter on the main looper. */
public class o_2 {
    public static void a(Context context, OnInitListener listener) {
        k1.b_2 status = new k1.b_2(Collections.singletonMap(o_2.class.getName(), new k1.a_2("stand-in", 0)));
        new Handler(Looper.getMainLooper()).post(() -> listener.a(status));
    }
}
