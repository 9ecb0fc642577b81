package p1;

import android.app.Activity;
import android.content.Context;

import e1.FullScreenAd;
import e1.f_2;

/** Stand-in for the ad SDK's interstitial ad. */
public class a_2 extends FullScreenAd {
    private a_2(String adUnitId) {
        super(adUnitId);
    }

    public static void b(Context context, String adUnitId, f_2 request, b_2 callback) {
        // Loads for any non-empty unit id without a network call, unlike a real ad load.
        load(new a_2(adUnitId), callback);
    }

    public void e(Activity activity) {
        show(activity, null);
    }
}
