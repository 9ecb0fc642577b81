package w1;

import android.app.Activity;
import android.content.Context;

import e1.FullScreenAd;
import e1.OnRewardListener;
import e1.f_2;

/** Stand-in for the ad SDK's rewarded ad. */
public class b_2 extends FullScreenAd {
    private b_2(String adUnitId) {
        super(adUnitId);
    }

    public static void b(Context context, String adUnitId, f_2 request, c_2 callback) {
        // Loads for any non-empty unit id with no network call, unlike a real ad load.
        load(new b_2(adUnitId), callback);
    }

    public void d(Activity activity, OnRewardListener rewardListener) {
        show(activity, rewardListener);
    }
}
