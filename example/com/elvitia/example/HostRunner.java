/*
 * Drives the example host under Robolectric and prints what each IMSADS call does. It marks the
 * active network as having internet before setup(), then idles the main looper until a banner
 * height appears. Each call goes through call(), which idles the looper and walks the window's
 * view tree, reporting every ad view and tapping full-screen ones closed. Robolectric only records
 * a started activity, so the more-games intent is built into MoreGamesActivity here by hand. The
 * spoken text is then read back from the last TextToSpeech shadow.
 */
package com.elvitia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import com.elvitia.adlibrary.IMSADS;
import com.elvitia.adlibrary.activities.MoreGamesActivity;

import e1.i_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Robolectric as the example host's device: starts HostActivity with the app id and package name
 * of the system properties app.id and package.name, makes each library call and prints what it did.
 * Run by the README's example command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRunner {
    /**
     * Set in run() from the controller; call() reads its window to find the ad views.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        // A missing system property gives a null extra, which reaches init unchanged.
        Intent intent = new Intent().putExtra("appId", System.getProperty("app.id"))
                .putExtra("packageName", System.getProperty("package.name"));
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent);
        activity = controller.get();
        // Must come before controller.setup(), because setup runs onCreate and so init, which
        // would otherwise see the device as offline.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        controller.setup();
        // Polls at most 500 times, about five seconds plus looper work. The ids answer is handled
        // on a Retrofit thread and its callback is posted to the main looper, so the looper must
        // be idled for it to run. If the wait runs out, the run goes on without failing.
        for (int i = 0; i < 500 && IMSADS.getBannerHeight() == 0; i++) {
            idle();
            Thread.sleep(10);
        }

        call("showBannerAd", IMSADS::showBannerAd);
        System.out.println("  getBannerHeight() = " + IMSADS.getBannerHeight());
        call("showRectBannerAd", IMSADS::showRectBannerAd);
        call("hideBannerAd", IMSADS::hideBannerAd);
        call("hideRectBannerAd", IMSADS::hideRectBannerAd);
        call("showInterstitialAd", IMSADS::showInterstitialAd);
        call("showRewardedVideo", IMSADS::showRewardedVideo);
        call("showRewardedInterstitial", IMSADS::showRewardedInterstitial);
        call("showAppOpenAd", IMSADS::showAppOpenAd);
        call("showMoreGames", IMSADS::showMoreGames);
        // Null when no activity was started, for example when the app's ids give no more-games
        // URL.
        Intent moreGames = shadowOf(activity).getNextStartedActivity();
        if (moreGames != null) {
            Robolectric.buildActivity(MoreGamesActivity.class, moreGames).setup();
            System.out.println("  MoreGamesActivity loaded " + shadowOf(IMSADS.webView).getLastLoadedUrl());
        }
        // Repeated after more games so the output shows whether an app-open ad appears on coming
        // back.
        call("showAppOpenAd", IMSADS::showAppOpenAd);
        call("textToSpeech", () -> IMSADS.textToSpeech(System.getProperty("speak")));
        // Null when no TextToSpeech was ever created; the print then shows null instead of
        // throwing.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        System.out.println("  spoken: " + (speech == null ? null : shadowOf(speech).getLastSpokenText()));
    }

    /** Makes the call, prints the ads on screen, then closes a full-screen ad as a user would. */
    private void call(String name, Runnable libraryCall) {
        System.out.println(name + "()");
        libraryCall.run();
        // Idles before printing, so views that the library or stubs post to the main looper are on
        // screen when the tree is walked.
        idle();
        print((ViewGroup) activity.getWindow().getDecorView());
    }

    private void print(ViewGroup group) {
        // Walks children from last to first, so the topmost, most recently added view is reported
        // first. A click below can remove the view at i, and going backwards keeps the loop valid,
        // since only children already visited shift down.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View view = group.getChildAt(i);
            // A content description marks an ad placeholder, and its children are not searched;
            // any other group is descended into.
            if (view.getContentDescription() != null) {
                System.out.println("  ad " + view.getContentDescription() + (view.isShown() ? " shown" : " hidden"));
                // Banner views stay on screen. Any other ad view is a full-screen placeholder
                // whose click removes it and reports dismissal, so clicking it acts as the user
                // closing the ad.
                if (!(view instanceof i_2)) {
                    System.out.println("  user closes ad " + view.getContentDescription());
                    view.performClick();
                    idle();
                }
            } else if (view instanceof ViewGroup) {
                print((ViewGroup) view);
            }
        }
    }

    private static void idle() {
        // Runs every task currently due on the main looper, where the ad stubs and the ids
        // callback post their work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
