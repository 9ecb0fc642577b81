package e1;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's full-screen ad kinds: a load with a non-empty unit id succeeds, and
 * showing lays a plain full-screen placeholder over the activity until the user taps it closed.
 */
public abstract class FullScreenAd {
    final String adUnitId;
    private l_2 callback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <T extends FullScreenAd> void load(T ad, AdLoadCallback<T> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(ad.adUnitId)) {
                loadCallback.onAdFailedToLoad(new m_2("empty ad unit id"));
            } else {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public void c(l_2 callback) {
        this.callback = callback;
    }

    /** Closing gives the reward first, where there is a listener for it, then reports dismissal. */
    protected void show(Activity activity, OnRewardListener rewardListener) {
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setContentDescription(adUnitId);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(33, 33, 33));
        placeholder.setOnClickListener(view -> {
            ((ViewGroup) view.getParent()).removeView(view);
            if (rewardListener != null) {
                rewardListener.a(this);
            }
            callback.onAdDismissedFullScreenContent();
        });
        activity.addContentView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        callback.onAdShowedFullScreenContent();
    }
}
