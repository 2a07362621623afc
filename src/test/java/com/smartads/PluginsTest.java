/*
 * Tests the ad plug-in: Plugins' lifecycle calls and the Ngs flow, the interstitial and native
 * loaders, and AdTaskRunner. Load and close results arrive only once the main looper runs, so the
 * tests idle it before checking. The recorder listener and the PluginAdListener both append to one
 * events list, and the tests assert its order. setUp clears AdSession's showing state left by
 * earlier tests.
 */
package com.smartads;

import static com.raldaro.apollo.Host.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.apptool.mp3.player4.R;
import com.facebook.ads.NativeAd;
import com.raldaro.apollo.Host;
import com.smartads.ads.AdActivity;
import com.smartads.ads.AdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdEventListener;
import app.ads.AdSession;
import app.ads.AdTaskRunner;
import app.ads.AdUnitIds;
import app.ads.CardShadowDrawable;
import app.ads.FacebookInterstitial;
import app.ads.FacebookNative;
import app.ads.ImageLoader;
import app.ads.PluginAdListener;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private final List<String> events = new ArrayList<String>();

    private final AdEventListener recorder = new AdEventListener() {
        public void onAdLoaded() {
            events.add("loaded");
        }

        public void onAdFailed(String error) {
            events.add("failed");
        }

        public void onAdClosed() {
            events.add("closed");
        }
    };

    @Before
    public void setUp() {
        AdSession.onAdDismissed();
    }

    private static File cached(String url) throws InterruptedException {
        // The file may appear after the call that requested it, so this polls up to 100 times at
        // 50 ms, five seconds in all, and returns the file whether or not it appeared.
        File file = ImageLoader.getCacheFile(RuntimeEnvironment.getApplication(), url);
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        return file;
    }

    @Test
    public void ngsShowsTheInterstitialThenTheNativeAdAndTheListenerHearsBoth() throws Exception {
        Plugins.onEnter("T", app);
        Plugins.initNgsAd("T");
        Plugins.setPluginAdListener(new PluginAdListener() {
            public void onAdShown(String adTag, AdType adType) {
                events.add("shown " + adTag + " " + adType);
            }

            public void onAdClosed(String adTag, AdType adType) {
                events.add("closed " + adTag + " " + adType);
            }
        });
        Plugins.loadNewNgsAd("T");
        idle(0);
        // Before onResume the plug-in shows nothing, so no event is recorded.
        Plugins.adNgs("T", -1);
        assertTrue(events.isEmpty());

        Plugins.onResume("T", app);
        Plugins.adNgs("T", -1);
        // Two calls give one shown event, because the second comes while the first ad is still
        // showing.
        Plugins.adNgs("T", -1);
        assertEquals("[shown T Ngs]", events.toString());
        assertTrue(AdSession.isShowing());
        // The interstitial's close arrives on the looper and ends the show.
        idle(0);
        assertEquals("[shown T Ngs, closed T Ngs]", events.toString());
        assertFalse(AdSession.isShowing());

        // The next show is the native ad, which starts AdActivity.
        Plugins.adNgs("T", -1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        NativeAd ad = FacebookNative.shownAd;
        for (NativeAd.Image image : new NativeAd.Image[] { ad.getAdIcon(), ad.getAdCoverImage(), ad.getAdChoicesIcon() }) {
            // Each cached file must match the bytes at its URL, so the images AdActivity decodes
            // are the ad's own.
            try (InputStream in = new java.net.URL(image.getUrl()).openStream()) {
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(cached(image.getUrl()).toPath()));
            }
        }

        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        assertEquals(ad.getAdTitle(), ((TextView)activity.findViewById(R.id.ad_title)).getText());
        assertEquals(ad.getAdBody(), ((TextView)activity.findViewById(R.id.ad_body)).getText());
        assertEquals(ad.getAdCallToAction(), ((TextView)activity.findViewById(R.id.ad_call_to_action)).getText());
        for (int id : new int[] { R.id.ad_icon, R.id.ad_cover, R.id.ad_choices }) {
            // Each image view received a decoded bitmap from the cache.
            assertTrue(((BitmapDrawable)((ImageView)activity.findViewById(id)).getDrawable()).getBitmap().getWidth() > 0);
        }
        assertTrue(activity.findViewById(R.id.ad_card).getBackground() instanceof CardShadowDrawable);
        activity.findViewById(R.id.ad_close).performClick();
        assertTrue(activity.isFinishing());
        // Closing the activity reports the Ngs ad as closed through the plug-in listener.
        assertEquals("closed T Ngs", events.get(events.size() - 1));
        assertFalse(AdSession.isShowing());

        Plugins.onDestroy("T");
        Plugins.adNgs("T", -1);
        // After onDestroy the show call adds nothing, leaving shown, closed, shown, closed: four
        // events.
        assertEquals(4, events.size());
    }

    @Test
    public void homeReloadsAfterACloseAndShowsOneMoreOnceOneWasShown() {
        Host.startHome();
        Plugins.adNgs("MainActivity", -1);
        assertTrue(AdSession.isShowing());
        // The close arrives, after which home reloads the interstitial.
        idle(0);
        assertFalse(AdSession.isShowing());
        // The poll shows one more: the reloaded interstitial, not the native ad.
        for (int i = 0; i < 20 && !AdSession.isShowing(); i++) {
            // Runs queued tasks one at a time, up to 20, and stops as soon as an ad shows.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(AdSession.isShowing());
        // No activity was started, so the extra show was not the native AdActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLoadFailsForAnEmptyIdAndALaterLoadWorks() {
        String nativeId = AdUnitIds.nativeId;
        FacebookNative nativeAd = new FacebookNative("N", app);
        nativeAd.setListener(recorder);
        // An empty id makes the load fail; the real id is restored in finally so later loads and
        // tests use it.
        AdUnitIds.nativeId = "";
        try {
            nativeAd.load();
            idle(0);
        } finally {
            AdUnitIds.nativeId = nativeId;
        }
        assertEquals("[failed]", events.toString());
        assertFalse(nativeAd.isLoaded());
        nativeAd.load();
        idle(0);
        // The same object loads successfully after a failure.
        assertEquals("[failed, loaded]", events.toString());
        assertTrue(nativeAd.isLoaded());
    }

    @Test
    public void anInterstitialLoadsOnceAtATimeAndShowsOnlyWhenLoaded() {
        FacebookInterstitial interstitial = new FacebookInterstitial("I", app);
        interstitial.setListener(recorder);
        // A show before any load does nothing.
        interstitial.show();
        interstitial.load();
        // A second load while one is pending adds no event, so only one loaded appears.
        interstitial.load();
        idle(0);
        assertFalse(AdSession.isShowing());
        assertEquals("[loaded]", events.toString());

        interstitial.show();
        assertTrue(AdSession.isShowing());
        idle(0);
        // Closing the shown interstitial is reported once.
        assertEquals("[loaded, closed]", events.toString());

        interstitial.load();
        idle(0);
        // After destroy, show does nothing even though a load has just finished.
        interstitial.destroy();
        interstitial.show();
        assertFalse(AdSession.isShowing());
    }

    @Test
    public void aTaskReplacesTheOnePendingUnderItsKeyOnly() {
        // The second task under key a replaces the first before it runs, while key b's task is
        // kept. Both run on the next looper pass, giving a2 then b1.
        AdTaskRunner.execute("a", () -> events.add("a1"));
        AdTaskRunner.execute("a", () -> events.add("a2"));
        AdTaskRunner.execute("b", () -> events.add("b1"));
        assertTrue(events.isEmpty());
        idle(0);
        assertEquals("[a2, b1]", events.toString());
    }
}
