/*
 * Runs IMSADS end to end against a local ids server that serves stubs/ids.json on a free port,
 * with placeholder ad views from the ad SDK stubs. Before each test, setUp resets IMSADS's static
 * state by reflection, starts a fresh server and activity, and marks the network as online. Tests
 * then call init and idle the main looper until the ads have loaded. They find ads as views whose
 * content description is the ad unit id, and ShadowIMSADS records the native reward callbacks so
 * their order can be asserted.
 */
package com.elvitia.adlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.elvitia.adlibrary.activities.MoreGamesActivity;
import com.sun.net.httpserver.HttpServer;

import server.IdsServer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * IMSADS is listed for instrumentation so that ShadowIMSADS can take the place of its native
 * reward methods, which no loaded library provides in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowIMSADS.class, instrumentedPackages = "com.elvitia.adlibrary.IMSADS")
public class IMSADSTest {
    /**
     * ServerSocket(0) lets the system pick an unused port; the socket is closed again before
     * IdsServer binds that port.
     */
    private static final int PORT = freePort();

    static {
        // Set in a static initializer so that the property exists before RetrofitClient reads
        // ids.base.url, which it does once, when its class is initialised.
        System.setProperty("ids.base.url", "http://localhost:" + PORT + "/");
    }

    private HttpServer server;
    private Activity activity;

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        // IMSADS keeps its state in static fields that outlive a test. Each static field that is
        // not final is reset by type, to false for boolean, 0L for long and null otherwise, while
        // final statics are left alone.
        for (Field field : IMSADS.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? false : field.getType() == long.class ? (Object) 0L : null);
            }
        }
        // The shadow's recorded calls are static too, so they are cleared for the same reason.
        ShadowIMSADS.calls.clear();
        // Each test gets its own server, so a test may stop it to make the ids server unreachable.
        server = IdsServer.start(PORT, Paths.get("stubs/ids.json"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setOnline(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Replaces the active network's capabilities; leaving out NET_CAPABILITY_INTERNET makes the
     * device count as offline.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of idling plus a 10 ms sleep, about five seconds. The ids
        // response arrives on a Retrofit thread, and its posted callback runs only when the looper
        // is idled. If the condition never holds, the test fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Inits for the app and waits until the last ad kind, app open, has loaded. */
    private void initAndLoad(String appId) throws InterruptedException {
        IMSADS.init(activity, appId, "com.elvitia.demo");
        idleUntil(() -> IMSADS.getBannerHeight() > 0 && appOpenLoaded());
    }

    /**
     * Reads the private static mAppOpenAd by reflection, and a non-null value is taken to mean an
     * app-open ad is loaded.
     */
    private static boolean appOpenLoaded() {
        try {
            Field field = IMSADS.class.getDeclaredField("mAppOpenAd");
            field.setAccessible(true);
            return field.get(null) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ad views on screen whose content description is the ad unit id. */
    private ArrayList<View> ads(String adUnitId) {
        ArrayList<View> found = new ArrayList<>();
        // Searching from the decor view covers the whole window and matches content descriptions,
        // where the stubs keep the unit id.
        activity.getWindow().getDecorView().findViewsWithText(found, adUnitId, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initLoadsServerIdsLastMatchWinsAndEmptyIdFallsBack() throws Exception {
        initAndLoad("demo-app");
        assertTrue(activity.getResources().getBoolean(R.bool.banner_flag));
        assertEquals(1, ads("banner-demo").size());
        assertEquals(0, ads("banner-old").size());
        IMSADS.showRectBannerAd();
        idle();
        assertEquals(1, ads(activity.getString(R.string.rect_banner_id)).size());
    }

    @Test
    public void unknownAppAndUnreachableServerFallBack() throws Exception {
        initAndLoad("unknown-app");
        assertEquals(1, ads(activity.getString(R.string.banner_id)).size());
        // Calling tearDown and then setUp resets the static state and starts a new server, which
        // is stopped at once so that the request fails.
        tearDown();
        setUp();
        server.stop(0);
        initAndLoad("demo-app");
        assertEquals(1, ads(activity.getString(R.string.banner_id)).size());
        tearDown();
        setUp();
        Field activityField = IMSADS.class.getDeclaredField("adActivity");
        activityField.setAccessible(true);
        IMSADS.init(activity, "demo-app", "com.elvitia.demo");
        // The activity reference is emptied after each init, as if the activity had been
        // collected, and the test expects no banner to appear.
        activityField.set(null, new WeakReference<Activity>(null));
        idle();
        IMSADS.init(activity, "demo-app", "com.elvitia.demo");
        idle();
        activityField.set(null, new WeakReference<Activity>(null));
        // Waits so that the ids response has arrived before the last idle runs its posted
        // callback.
        Thread.sleep(500);
        idle();
        assertEquals(0, IMSADS.getBannerHeight());
    }

    @Test
    public void bannersShowAndHide() throws Exception {
        initAndLoad("demo-app");
        View banner = ads("banner-demo").get(0);
        assertEquals(banner.getHeight(), IMSADS.getBannerHeight());
        assertEquals(0, ads("rect-banner-fallback").size());
        IMSADS.showRectBannerAd();
        IMSADS.hideBannerAd();
        // The assertions come only after idle(), so the shows and hides are free to take effect
        // later on the main looper.
        idle();
        assertEquals(1, ads("rect-banner-fallback").size());
        assertEquals(View.GONE, banner.getVisibility());
        IMSADS.showBannerAd();
        IMSADS.hideRectBannerAd();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0, ads("rect-banner-fallback").size());
    }

    @Test
    public void interstitialReloadsOnShow() throws Exception {
        initAndLoad("demo-app");
        IMSADS.showInterstitialAd();
        idle();
        assertEquals(1, ads("interstitial-demo").size());
        IMSADS.showInterstitialAd();
        IMSADS.showInterstitialAd();
        idle();
        assertEquals(2, ads("interstitial-demo").size());
        IMSADS.showInterstitialAd();
        idle();
        assertEquals(3, ads("interstitial-demo").size());
    }

    @Test
    public void rewardedGivesRewardThenClosedAndReloads() throws Exception {
        initAndLoad("demo-app");
        IMSADS.showRewardedVideo();
        idle();
        ads("rewarded-demo").get(0).performClick();
        assertEquals(Arrays.asList("rewardCompleted", "rewardClosed"), ShadowIMSADS.calls);
        idle();
        IMSADS.showRewardedVideo();
        idle();
        assertEquals(1, ads("rewarded-demo").size());
    }

    @Test
    public void rewardedInterstitialReloadsAfterDismissal() throws Exception {
        initAndLoad("demo-app");
        IMSADS.showRewardedInterstitial();
        idle();
        ads("rewarded-interstitial-demo").get(0).performClick();
        idle();
        IMSADS.showRewardedInterstitial();
        idle();
        assertEquals(1, ads("rewarded-interstitial-demo").size());
        assertTrue(ShadowIMSADS.calls.isEmpty());
    }

    @Test
    public void appOpenShowsOnceAndNotWhenStale() throws Exception {
        initAndLoad("demo-app");
        IMSADS.showAppOpenAd();
        idle();
        IMSADS.showAppOpenAd();
        idle();
        assertEquals(1, ads("app-open-demo").size());
        ads("app-open-demo").get(0).performClick();
        idleUntil(IMSADSTest::appOpenLoaded);
        // Moves the load time back by 2 * 3600000 + 1 = 7,200,001 ms, one millisecond over two
        // hours, and the ad is then expected not to show.
        IMSADS.loadTime -= 2 * 3600000 + 1;
        IMSADS.showAppOpenAd();
        idle();
        assertEquals(0, ads("app-open-demo").size());
    }

    @Test
    public void moreGamesOpensUrlAndSkipsNextAppOpen() throws Exception {
        initAndLoad("demo-app");
        IMSADS.showMoreGames();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreGamesActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(MoreGamesActivity.class, intent).setup();
        assertEquals("https://games.example/more", shadowOf(IMSADS.webView).getLastLoadedUrl());
        IMSADS.showAppOpenAd();
        idle();
        assertEquals(0, ads("app-open-demo").size());
        IMSADS.showAppOpenAd();
        idle();
        assertEquals(1, ads("app-open-demo").size());
    }

    @Test
    public void moreGamesWithoutUrlOpensNothing() throws Exception {
        initAndLoad("no-games-app");
        IMSADS.showMoreGames();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void speaksOnlyAfterInit() throws Exception {
        IMSADS.textToSpeech("too early");
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        initAndLoad("demo-app");
        IMSADS.textToSpeech("hello");
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("hello", speech.getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, speech.getQueueMode());
    }

    @Test
    public void activityAndNetworkFollowTheActivity() {
        IMSADS.init(activity, "demo-app", "com.elvitia.demo");
        assertEquals(activity, IMSADS.getCurrentActivity());
        assertTrue(IMSADS.isNetworkAvailable());
        setOnline(false);
        assertFalse(IMSADS.isNetworkAvailable());
        setOnline(true);
        activity.finish();
        assertNull(IMSADS.getCurrentActivity());
        assertFalse(IMSADS.isNetworkAvailable());
    }

    @Test
    public void offlineInitLoadsNothingAndOfflineShowsDoNothing() throws Exception {
        setOnline(false);
        IMSADS.init(activity, "demo-app", "com.elvitia.demo");
        Thread.sleep(200);
        idle();
        assertEquals(0, IMSADS.getBannerHeight());
        tearDown();
        setUp();
        initAndLoad("demo-app");
        setOnline(false);
        IMSADS.hideBannerAd();
        IMSADS.showInterstitialAd();
        IMSADS.showAppOpenAd();
        idle();
        assertEquals(View.VISIBLE, ads("banner-demo").get(0).getVisibility());
        assertEquals(0, ads("interstitial-demo").size());
        assertEquals(0, ads("app-open-demo").size());
    }
}
