/*
 * Drives the SDK's banner and interstitial loading end to end against a local HTTP ad server
 * started before each test, and checks what each load reports to its listener. setUp starts the
 * server on a free port and wraps the application context so that the remote-config URL resource
 * resolves to that server. It then configures the shared SASConfiguration singleton with that
 * context. loadBanner and the interstitial test register listeners that fill AtomicReferences, and
 * waitFor pumps the Robolectric main looper until one of them is set. One test builds its banner
 * on a context whose config URL points at a second HttpServer that announces a longer ad-call body
 * than it sends.
 */
package com.callara.displaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.webkit.WebView;

import com.callara.displaysdk.ad.banner.SASBannerView;
import com.callara.displaysdk.ad.interstitial.SASInterstitialManager;
import com.callara.displaysdk.exception.SASException;
import com.callara.displaysdk.exception.SASNoAdException;
import com.callara.displaysdk.model.SASAdInfo;
import com.callara.displaysdk.model.SASAdPlacement;
import com.callara.displaysdk.model.SASAdStatus;
import com.callara.displaysdk.util.SASConfiguration;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import adserver.AdServer;
import com.sun.net.httpserver.HttpServer;

/**
 * Loads ads from the ad server stand-in (stubs/adserver) through the SDK's whole chain: remote config, ad call,
 * parsing, adapter selection, HTML rendering in a web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SASAdLoadingTest.LoadingWebView.class)
public class SASAdLoadingTest {

    /** A web view that finishes loading the markup it is given, as a device's would. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        /**
         * Reports a successful page load to the web view's clients before handing the markup to
         * the base shadow, so code that waits on page-load callbacks can go on to report the ad as
         * loaded.
         */
        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /** The app's context, with the sas_remote_config_url string resource pointing at the stand-in. */
    static class StandInContext extends ContextWrapper {
        /**
         * Resource id handed out for the config-URL name. getString answers this id with the given
         * URL and passes every other id to the real resources.
         */
        private static final int URL_ID = 0x7f7f0001;
        private final Resources resources;

        StandInContext(Context base, String remoteConfigUrl) {
            super(base);
            Resources real = base.getResources();
            // Built on the real assets, metrics and configuration, so every lookup other than the
            // config URL behaves as the application's own.
            resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                @Override
                public int getIdentifier(String name, String defType, String defPackage) {
                    // Matches on the name alone, so any defType or package asking for
                    // sas_remote_config_url gets URL_ID.
                    return "sas_remote_config_url".equals(name) ? URL_ID : super.getIdentifier(name, defType, defPackage);
                }

                @Override
                public String getString(int id) {
                    return id == URL_ID ? remoteConfigUrl : super.getString(id);
                }
            };
        }

        @Override
        public Resources getResources() {
            return resources;
        }

        /**
         * Returning this rather than the base application keeps callers of getApplicationContext()
         * on the overridden resources. The real application context would resolve the URL from its
         * own resources.
         */
        @Override
        public Context getApplicationContext() {
            return this;
        }
    }

    private AdServer adServer;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server bind a free port, which is read back through getBaseUrl(). The
        // stub path is resolved against the working directory.
        adServer = new AdServer(Paths.get("stubs/adserver"), 0);
        adServer.start();
        context = new StandInContext(RuntimeEnvironment.getApplication(),
            adServer.getBaseUrl() + "/api/config/VERSIONID_PLACEHOLDER/SITEID_PLACEHOLDER");
        // The singleton keeps this setting across tests, so it is reset before every configure
        // call.
        SASConfiguration.INSTANCE.setCreativeFeedbackButtonDisplayed(false);
        SASConfiguration.INSTANCE.configure(context);
    }

    @After
    public void tearDown() {
        // Frees the port. The cut-off test's own server is stopped in that test's finally block
        // instead.
        adServer.stop();
    }

    @Test
    public void bannerFromTheStandInIsLoaded() {
        // Format 10 must yield an ad: adInfo is set, failure stays null, and the aspect ratio is
        // 320 by 50, that is 6.4.
        BannerResult result = loadBanner(10);
        assertNull(result.failure.get());
        assertNotNull(result.adInfo.get());
        assertEquals(320.0 / 50.0, result.adInfo.get().getAspectRatio(), 1e-9);
    }

    @Test
    public void formatWithoutAdFailsWithNoAd() {
        // Format 99 must end in onBannerAdFailedToLoad with type NO_AD wrapping a
        // SASNoAdException, and onBannerAdLoaded must never be called.
        BannerResult result = loadBanner(99);
        assertNull(result.adInfo.get());
        SASException failure = result.failure.get();
        assertNotNull(failure);
        assertEquals(SASException.Type.NO_AD, failure.getType());
        assertTrue(failure.getCause() instanceof SASNoAdException);
    }

    @Test
    public void adCallCutOffInItsBodyFailsAsNetworkError() throws Exception {
        // The loopback address with port 0 picks a free port, and a backlog of 0 uses the system
        // default.
        HttpServer cutOff = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + cutOff.getAddress().getPort();
        cutOff.createContext("/", exchange -> {
            // A request whose path ends in /ac is treated as the ad call. Every other path,
            // including the config request, gets config JSON whose adCallBaseURL points back at
            // this server.
            boolean adCall = exchange.getRequestURI().getPath().endsWith("/ac");
            byte[] body = (adCall ? "{\"ad\": {" : "{\"TTL\": 3600, \"version\": \"1\", \"smart\": {\"networkId\": 1, \"adCallBaseURL\": \"" + base + "\"}}")
                .getBytes(StandardCharsets.UTF_8);
            // For the ad call the header announces 1000 bytes but only the 8 bytes of truncated
            // JSON are written before closing, so the client sees the body end early. Other
            // responses declare their exact length.
            exchange.sendResponseHeaders(200, adCall ? 1000 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        cutOff.start();
        try {
            // loadBanner builds its banner on this field, so that banner's config and ad call go
            // to the cut-off server. The truncated body must surface as NETWORK_ERROR.
            context = new StandInContext(RuntimeEnvironment.getApplication(), base + "/api/config/VERSIONID_PLACEHOLDER/SITEID_PLACEHOLDER");
            SASException failure = loadBanner(10).failure.get();
            assertNotNull(failure);
            assertEquals(SASException.Type.NETWORK_ERROR, failure.getType());
        } finally {
            // Runs even when an assertion fails, so the port is always released.
            cutOff.stop(0);
        }
    }

    @Test
    public void interstitialManagerLoadsAnAd() {
        // Format 14 must load an interstitial of 320 by 480, a ratio of about 0.667, and leave the
        // manager in READY.
        SASInterstitialManager manager = new SASInterstitialManager(context, new SASAdPlacement(1, 1, 14, ""));
        AtomicReference<SASAdInfo> loaded = new AtomicReference<>();
        AtomicReference<SASException> failure = new AtomicReference<>();
        manager.setInterstitialManagerListener(new SASInterstitialManager.InterstitialManagerListener() {
            @Override public void onInterstitialAdLoaded(SASAdInfo adInfo) { loaded.set(adInfo); }
            @Override public void onInterstitialAdFailedToLoad(SASException exception) { failure.set(exception); }
            @Override public void onInterstitialAdShown() { }
            @Override public void onInterstitialAdFailedToShow(SASException exception) { }
            @Override public void onInterstitialAdClosed() { }
            @Override public void onInterstitialAdClicked() { }
        });
        manager.loadAd();
        // Waits for either callback, so a failure ends the wait at once instead of at the 20 s
        // limit.
        waitFor(() -> loaded.get() != null || failure.get() != null);
        assertNull(failure.get());
        assertEquals(320.0 / 480.0, loaded.get().getAspectRatio(), 1e-9);
        assertEquals(SASAdStatus.READY, manager.getAdStatus());
    }

    /**
     * Holds the two banner outcomes. The listener's anonymous class can set these final
     * references, and the waiting loop reads them.
     */
    static class BannerResult {
        final AtomicReference<SASAdInfo> adInfo = new AtomicReference<>();
        final AtomicReference<SASException> failure = new AtomicReference<>();
    }

    private BannerResult loadBanner(int formatId) {
        BannerResult result = new BannerResult();
        SASBannerView banner = new SASBannerView(context);
        banner.setBannerListener(new SASBannerView.BannerListener() {
            @Override public void onBannerAdLoaded(SASAdInfo adInfo) { result.adInfo.set(adInfo); }
            @Override public void onBannerAdFailedToLoad(SASException exception) { result.failure.set(exception); }
            @Override public void onBannerAdClicked() { }
            @Override public void onBannerAdExpanded() { }
            @Override public void onBannerAdCollapsed() { }
            @Override public void onBannerAdRequestClose() { }
            @Override public void onBannerAdAudioStart() { }
            @Override public void onBannerAdAudioStop() { }
        });
        banner.loadAd(new SASAdPlacement(1, 1, formatId, ""));
        // On timeout both references stay null and the caller's assertions fail.
        waitFor(() -> result.adInfo.get() != null || result.failure.get() != null);
        // Runs after the wait in every case: success, failure or timeout.
        banner.onDestroy();
        return result;
    }

    /** Runs the main looper until {@code done} holds, for at most 20 s. */
    private static void waitFor(BooleanSupplier done) {
        // Wall-clock deadline. Each pass idles the main looper, running callbacks posted to it,
        // then sleeps 10 ms so that work on other threads, such as network calls, can progress.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One last idle after the loop, so tasks posted just as the condition became true or the
        // time ran out still run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
