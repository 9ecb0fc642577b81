package e1;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner view: once loaded, a solid placeholder with the word "Ad" at
 * the ad size. The unit id is kept as its content description.
 */
public class i_2 extends TextView {
    private g_2 adSize;
    private c_2 adListener;

    public i_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        setContentDescription(adUnitId);
    }

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads on the main looper: an empty unit id fails, any other shows the placeholder. */
    public void b(f_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(getContentDescription())) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new m_2("empty ad unit id"));
                }
            } else {
                setText("Ad");
                setTextColor(Color.BLACK);
                setBackgroundColor(Color.rgb(255, 193, 7));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }
}
