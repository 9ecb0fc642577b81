/*
 * Shows ads, text-to-speech and a more-games screen for one host activity, with all state held in
 * static fields. init keeps a weak reference to the activity and a main-thread handler and, when
 * online, calls o_2.a; its callback logs each reported status, creates the speech engine and asks
 * a server for ad unit ids. Whether that request succeeds or fails, loadAds loads each ad kind
 * whose boolean resource is true, using the server id or a string resource. Loaded ads sit in
 * static fields that the public show methods use on the main thread, and listeners clear and
 * reload the full-screen ones. Reward events go to native code through rewardCompleted and
 * rewardClosed.
 */
package com.elvitia.adlibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.elvitia.adlibrary.activities.MoreGamesActivity;
import com.elvitia.adlibrary.dataclasses.AdUnit;
import com.elvitia.adlibrary.dataclasses.IdResponse;
import com.elvitia.adlibrary.network.RetrofitClient;

import e1.c_2;
import e1.f_2;
import e1.g_2;
import e1.i_2;
import e1.l_2;
import e1.m_2;
import e1.o_2;

import g1.a_2;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import w1.b_2;

public class IMSADS {
    /**
     * Weak, so the library does not keep a destroyed activity alive; each use checks get() for
     * null and most also check isFinishing().
     */
    private static WeakReference<Activity> adActivity;
    /**
     * Created in init, and every show method checks it for null, so show calls before init do
     * nothing.
     */
    private static Handler mHandler;
    /**
     * Set while an app open ad is on screen and cleared on its dismissal, so showAppOpenAd cannot
     * show it twice at once.
     */
    private static boolean isShowingAd = false;
    private static a_2 mAppOpenAd = null;
    private static x1.a_2 mRewardedInterstitialAd = null;
    private static b_2 mRewardedAd = null;
    private static p1.a_2 mInterstitialAd = null;
    private static i_2 bannerAdView;
    private static i_2 rectBannerAdView;
    private static TextToSpeech textToSpeech;
    private static IdResponse idResponse;
    /**
     * Set after the more-games screen starts; the next showAppOpenAd call resets it instead of
     * showing an ad.
     */
    public static boolean isOpenMoreGame = false;
    public static ProgressDialog progressBar;
    /**
     * Milliseconds since the epoch when the app open ad last loaded; 0 until the first load.
     */
    public static long loadTime = 0;
    /**
     * These names are matched exactly against each AdUnit name in the server response by getAdId.
     */
    private static final String nameRewarded = "Rewarded";
    private static final String nameAppOpen = "AppOpen";
    private static final String nameRewardedInterstitial = "RewardedInterstitial";
    private static final String nameBanner = "Banner";
    private static final String nameRectBanner = "RectBanner";
    private static final String nameInterstitial = "Interstitial";
    public static WebView webView;

    /**
     * Must run before any other method, since it supplies the activity and handler that all of
     * them check. With no network it returns at once and nothing ever loads.
     */
    public static void init(Activity context, String appId, String packageName) {
        adActivity = new WeakReference<>(context);
        mHandler = new Handler(Looper.getMainLooper());
        if (isNetworkAvailable()) {
            // Everything else (speech, id request, ad loading) happens only inside this callback,
            // so nothing starts until it reports back.
            o_2.a(
                    adActivity.get().getApplicationContext(),
                    (k1.b_2 initializationStatus) -> {
                        // Initialization may report back after the activity is gone; nothing then
                        // starts.
                        if (adActivity.get() == null) {
                            return;
                        }
                        Map<String, k1.a_2> statusMap = initializationStatus.a();
                        for (String adapterClass : statusMap.keySet()) {
                            k1.a_2 status = statusMap.get(adapterClass);
                            if (status != null) {
                                Log.e("AdMobManager", String.format(
                                        "Adapter name: %s, Description: %s, Latency: %d",
                                        adapterClass, status.a(), status.b()));
                            }
                        }
                        // textToSpeech stays null until this callback runs, and the textToSpeech
                        // method skips speaking until then.
                        textToSpeech = new TextToSpeech(adActivity.get().getApplicationContext(), new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                // The language is set only when the engine reports success; on
                                // ERROR the engine keeps its default.
                                if (status != TextToSpeech.ERROR) {
                                    textToSpeech.setLanguage(Locale.US);

                                }
                            }
                        });
                        callIdsApi(appId, packageName);
                    }
            );
        }
    }

    /**
     * Returns null when init has not run, the activity was collected, or it is finishing, so
     * callers must check for null.
     */
    public static Activity getCurrentActivity() {
        if (adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing()) {
            return adActivity.get();
        }
        return null;
    }

    /**
     * Also returns false before init or once the activity is gone, which is why every load and
     * show method fails quietly then.
     */
    public static boolean isNetworkAvailable() {
        if (adActivity == null || adActivity.get() == null || adActivity.get().isFinishing()) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) adActivity.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // From Android Q on, only the active network is asked whether it offers internet; a null
        // active network or missing capabilities give false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NetworkCapabilities nwc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (nwc == null) {
                return false;
            } else {
                return nwc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        } else {
            // On older versions it returns true as soon as any network reports itself connected,
            // otherwise false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Network[] allNetworks = cm.getAllNetworks();
                for (Network network : allNetworks) {
                    final NetworkInfo netInfo = cm.getNetworkInfo(network);
                    if (netInfo != null && netInfo.isConnected()) {
                        return true;
                    }
                }
            } else {
                final NetworkInfo[] allNetworkInfos = cm.getAllNetworkInfo();
                for (NetworkInfo netInfo : allNetworkInfos) {
                    if (netInfo != null && netInfo.isConnected()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * The request runs in the background through Retrofit's enqueue, and the callbacks set
     * idResponse before loading, so getAdId can already see the server ids.
     */
    private static void callIdsApi(String appId, String packageName) {
        Call<IdResponse> call = RetrofitClient.getInstance().getMyApi().getIds(appId, packageName);
        call.enqueue(new Callback<IdResponse>() {
            @Override
            public void onResponse(Call<IdResponse> call, Response<IdResponse> response) {
                // body() is null for an unsuccessful HTTP status, and then getAdId falls back to
                // the resource ids.
                idResponse = response.body();
                loadAds();
            }

            @Override
            public void onFailure(Call<IdResponse> call, Throwable t) {
                t.printStackTrace();
                // A failed request still loads ads, only with the ids from string resources.
                loadAds();
            }
        });
    }

    /**
     * Only changes visibility and does not load anything; if the banner was never loaded (flag off
     * or offline at load) the call does nothing.
     */
    public static void showBannerAd() {
        if (bannerAdView != null && adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && mHandler != null && isNetworkAvailable()) {
            mHandler.post(() -> bannerAdView.setVisibility(View.VISIBLE));
        }
    }

    public static void hideBannerAd() {
        if (bannerAdView != null && adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && mHandler != null && isNetworkAvailable()) {
            mHandler.post(() -> bannerAdView.setVisibility(View.GONE));
        }
    }

    public static void showRectBannerAd() {
        if (rectBannerAdView != null && adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && mHandler != null && isNetworkAvailable()) {
            mHandler.post(() -> rectBannerAdView.setVisibility(View.VISIBLE));
        }
    }

    public static void hideRectBannerAd() {
        if (rectBannerAdView != null && adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && mHandler != null && isNetworkAvailable()) {
            mHandler.post(() -> rectBannerAdView.setVisibility(View.GONE));
        }
    }

    /**
     * Returns 0 with no banner, and also while the banner has not been laid out yet, since a view
     * reports height 0 before layout.
     */
    public static int getBannerHeight() {
        if (bannerAdView != null) {
            return bannerAdView.getHeight();
        }
        return 0;
    }

    public static void showAppOpenAd() {
        // Returning from the more-games screen skips one app open ad.
        if (isOpenMoreGame) {
            isOpenMoreGame = false;
        } else if (mAppOpenAd != null && adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && mHandler != null && isNetworkAvailable()) {
            mHandler.post(() -> {
                // Checked inside the task because isShowingAd can change between posting and
                // running. The ad shows only if it loaded less than two hours ago; one loaded at
                // 10:00 is still shown at 11:30 but skipped at 12:30, and it stays in the field.
                if (!isShowingAd && wasLoadTimeLessThanNHoursAgo()) {
                    mAppOpenAd.d(adActivity.get());
                }
            });
        }
    }

    public static void showInterstitialAd() {
        if (mInterstitialAd != null && adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && mHandler != null && isNetworkAvailable()) {
            // Checked again in the posted task: an earlier show may have cleared the field.
            mHandler.post(() -> {
                if (mInterstitialAd != null) {
                    mInterstitialAd.e(adActivity.get());
                }
            });
        }
    }

    public static void showRewardedVideo() {
        if (mRewardedAd != null && adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && mHandler != null && isNetworkAvailable()) {
            // Earning the reward calls rewardCompleted; rewardClosed comes separately from the
            // dismiss listener set in loadRewardedAd.
            mHandler.post(() -> mRewardedAd.d(adActivity.get(), rewardItem -> rewardCompleted()));
        }
    }

    public static void showRewardedInterstitial() {
        if (mRewardedInterstitialAd != null && adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && mHandler != null && isNetworkAvailable()) {
            mHandler.post(() -> mRewardedInterstitialAd.d(adActivity.get(), rewardItem -> {

            }));
        }
    }

    public static void showMoreGames() {
        // Needs a server response carrying a request URL, so after a failed id request this does
        // nothing.
        if (adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && idResponse != null && mHandler != null && idResponse.getData() != null && idResponse.getData().getRequestUrl() != null && isNetworkAvailable()) {
            mHandler.post(() -> {
                Intent intent = new Intent(adActivity.get(), MoreGamesActivity.class);
                intent.putExtra("url", idResponse.getData().getRequestUrl());
                adActivity.get().startActivity(intent);
                // Set after startActivity so that the app open ad the host shows when the user
                // returns is skipped once.
                isOpenMoreGame = true;
            });
        }
    }

    /**
     * QUEUE_FLUSH drops any speech still playing or queued and starts this text at once.
     */
    public static void textToSpeech(String text) {
        if (textToSpeech != null) {
            // The four-argument speak overload exists from Lollipop on; older versions use the
            // three-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                //noinspection deprecation
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * Implemented in native code and called from the rewarded video's reward callback.
     */
    public static native void rewardCompleted();

    /**
     * Implemented in native code and called from the rewarded ad's dismiss listener, after the
     * field is cleared and before the next load starts.
     */
    public static native void rewardClosed();

    /**
     * Reached only from the id request callbacks, after init has set adActivity, so the reference
     * itself is not null here.
     */
    private static void loadAds() {
        // The id request may finish after the activity is gone; nothing then loads.
        if (adActivity.get() == null) {
            return;
        }
        // Each ad kind is turned on or off by its own boolean resource, so a build can drop a kind
        // without code changes.
        if (adActivity.get().getResources().getBoolean(R.bool.banner_flag)) {
            loadBannerAd();
        }
        if (adActivity.get().getResources().getBoolean(R.bool.rect_banner_flag)) {
            loadRectBannerAd();
        }
        if (adActivity.get().getResources().getBoolean(R.bool.interstitial_flag)) {
            loadInterstitial();
        }
        if (adActivity.get().getResources().getBoolean(R.bool.rewarded_flag)) {
            loadRewardedAd();
        }
        if (adActivity.get().getResources().getBoolean(R.bool.rewarded_interstitial_flag)) {
            loadRewardedInterstitial();
        }
        if (adActivity.get().getResources().getBoolean(R.bool.app_open_ad_flag)) {
            loadAppOpenAd();
        }
    }

    private static void loadBannerAd() {
        if (adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && isNetworkAvailable()) {
            // Server id for "Banner" if present, otherwise the banner_id string resource.
            String strAdUnitId = getAdId(nameBanner, R.string.banner_id);
            // Built with the application context; only the layout that holds it uses the activity.
            bannerAdView = new i_2(adActivity.get().getApplicationContext());
            // Width comes from the screen, see getAdSize.
            g_2 adSize = getAdSize();
            // Set the ad size and ad unit ID for the ad view.
            bannerAdView.setAdSize(adSize);
            bannerAdView.setAdUnitId(strAdUnitId);
            f_2 adRequest =
                    new f_2.a_2().c();
            bannerAdView.b(adRequest);
            bannerAdView.setAdListener(new c_2() {
                @Override
                public void onAdFailedToLoad(m_2 loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            });
            // The same parameters serve both for the banner inside bannerLayout, where the
            // top-align rule applies, and for bannerLayout added to the activity.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            RelativeLayout bannerLayout = new RelativeLayout(adActivity.get());
            bannerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            bannerLayout.addView(bannerAdView, adParams);
            // addContentView lays the banner layer over the activity's existing content rather
            // than replacing it.
            adActivity.get().addContentView(bannerLayout, adParams);
        }
    }

    private static void loadRectBannerAd() {
        if (adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && isNetworkAvailable()) {
            String strAdUnitId = getAdId(nameRectBanner, R.string.rect_banner_id);
            rectBannerAdView = new i_2(adActivity.get().getApplicationContext());
            // Unlike the main banner, this size does not depend on screen width.
            g_2 adSize = g_2.m;
            // Set the ad size and ad unit ID for the ad view.
            rectBannerAdView.setAdSize(adSize);
            rectBannerAdView.setAdUnitId(strAdUnitId);
            f_2 adRequest =
                    new f_2.a_2().c();
            rectBannerAdView.b(adRequest);
            rectBannerAdView.setAdListener(new c_2() {
                @Override
                public void onAdFailedToLoad(m_2 loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            });
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            RelativeLayout bannerLayout = new RelativeLayout(adActivity.get());
            bannerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            bannerLayout.addView(rectBannerAdView, adParams);
            adActivity.get().addContentView(bannerLayout, adParams);
            // Hidden right after being added, so it stays invisible until showRectBannerAd.
            // hideRectBannerAd posts the change and needs the network check to pass.
            hideRectBannerAd();
        }
    }

    private static void loadInterstitial() {
        if (adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && isNetworkAvailable()) {
            String strAdUnitId = getAdId(nameInterstitial, R.string.interstitial_id);
            f_2 adRequest =
                    new f_2.a_2().c();
            p1.a_2.b(
                    adActivity.get().getApplicationContext(),
                    strAdUnitId,
                    adRequest,
                    new p1.b_2() {
                        @Override
                        public void onAdFailedToLoad(m_2 loadAdError) {
                            // No retry on failure; showInterstitialAd does nothing until another
                            // load succeeds.
                            mInterstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(p1.a_2 interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.c(
                                    new l_2() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {

                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Cleared as soon as the ad appears and a new load
                                            // starts at once, so the next show uses a fresh ad and
                                            // dismissal needs no handling.
                                            mInterstitialAd = null;
                                            loadInterstitial();
                                        }
                                    });
                        }
                    });
        }
    }

    private static void loadRewardedAd() {
        if (adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && isNetworkAvailable()) {
            String strAdUnitId = getAdId(nameRewarded, R.string.rewarded_id);
            f_2 adRequest =
                    new f_2.a_2().c();
            b_2.b(
                    adActivity.get().getApplicationContext(),
                    strAdUnitId,
                    adRequest,
                    new w1.c_2() {
                        @Override
                        public void onAdFailedToLoad(m_2 loadAdError) {
                            // No retry on failure, so showRewardedVideo stays inactive until the
                            // next successful load.
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(b_2 rewardedAd) {
                            mRewardedAd = rewardedAd;
                            mRewardedAd.c(
                                    new l_2() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Cleared before rewardClosed runs, so a show call
                                            // made from native code at that moment finds no ad
                                            // until the reload below completes.
                                            mRewardedAd = null;
                                            rewardClosed();
                                            loadRewardedAd();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                        }
                    });
        }
    }

    private static void loadRewardedInterstitial() {
        if (adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && isNetworkAvailable()) {
            String strAdUnitId = getAdId(nameRewardedInterstitial, R.string.rewarded_interstitial_id);
            f_2 adRequest =
                    new f_2.a_2().c();
            x1.a_2.b(
                    adActivity.get().getApplicationContext(),
                    strAdUnitId,
                    adRequest,
                    new x1.b_2() {
                        @Override
                        public void onAdFailedToLoad(m_2 loadAdError) {
                        }

                        @Override
                        public void onAdLoaded(x1.a_2 rewardedInterstitialAd) {
                            mRewardedInterstitialAd = rewardedInterstitialAd;
                            mRewardedInterstitialAd.c(
                                    new l_2() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // On dismissal the used ad is dropped and a new one
                                            // requested; a failed load leaves the field as it was.
                                            mRewardedInterstitialAd = null;
                                            loadRewardedInterstitial();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                        }
                    });
        }
    }

    private static void loadAppOpenAd() {
        if (adActivity != null && adActivity.get() != null && !adActivity.get().isFinishing() && isNetworkAvailable()) {
            String strAdUnitId = getAdId(nameAppOpen, R.string.app_open_ad_id);
            // The current orientation is passed with the request, so the ad is requested for the
            // screen as it is at load time.
            int screenOrientation = adActivity.get().getResources().getConfiguration().orientation;
            f_2 request = new f_2.a_2().c();
            a_2.b(
                    adActivity.get().getApplicationContext(),
                    strAdUnitId,
                    request, screenOrientation,
                    new a_2.a_3() {
                        @Override
                        public void onAdLoaded(a_2 appOpenAd) {
                            mAppOpenAd = appOpenAd;
                            // Stamped on every successful load; wasLoadTimeLessThanNHoursAgo
                            // measures from here.
                            loadTime = (new Date()).getTime();
                            mAppOpenAd.c(new l_2() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // After dismissal the ad is dropped, the showing flag is
                                    // cleared and a new load begins, so each app open ad is shown
                                    // at most once.
                                    mAppOpenAd = null;
                                    isShowingAd = false;
                                    loadAppOpenAd();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Set when the ad appears, blocking further show attempts
                                    // until dismissal.
                                    isShowingAd = true;
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(m_2 loadAdError) {
                        }
                    });
        }
    }

    /**
     * Uses the activity's display, so it must run while the activity is still attached.
     */
    private static g_2 getAdSize() {
        Display display = adActivity.get().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, truncating: 1080 px at density 2.75 gives
        // 392.7, so 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return g_2.a(adActivity.get(), adWidth);
    }

    /**
     * Looks up the server-supplied id whose name equals adName, for example "Banner". The
     * loop does not stop at the first match, so the last matching entry wins. An empty id counts
     * as absent and falls back to the resource string.
     */
    private static String getAdId(String adName, int id) {
        // Starts empty and stays empty when no name matches, which sends the lookup to the
        // resource fallback.
        String adId = "";
        if (idResponse != null && idResponse.getData() != null && idResponse.getData().getAdUnitList() != null) {
            List<AdUnit> adUnitList = idResponse.getData().getAdUnitList();
            for (AdUnit adUnit : adUnitList) {
                if (adUnit.getName().equals(adName)) {
                    adId = adUnit.getAd_unit_id();
                }
            }
            if (!adId.equals("")) return adId;
        }
        // Reached when there is no server response, no list, or no non-empty match.
        return adActivity.get().getString(id);
    }

    // True if the app open ad was loaded within the last two hours.
    private static boolean wasLoadTimeLessThanNHoursAgo() {
        // Two hours is 3,600,000 ms times 2, or 7,200,000 ms. An ad loaded 7,000,000 ms ago
        // passes; one loaded 7,300,000 ms ago does not.
        return (new Date()).getTime() - IMSADS.loadTime < (3600000 * 2);
    }
}
