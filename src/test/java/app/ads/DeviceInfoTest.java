/*
 * Checks DeviceInfo's store and locale tests and GameLog's on-off switch under Robolectric.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void playStoreIsFoundOnlyWhenInstalled() {
        // A fresh shadow package manager has no store package, so the check starts out false.
        assertFalse(new DeviceInfo().isPlayStoreInstalled());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing through the shadow makes the package manager report the store package from
        // then on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        assertTrue(new DeviceInfo().isPlayStoreInstalled());
    }

    @Test
    public void onlyTheChineseMainlandLocaleCounts() {
        // The default locale is process-wide, so it is saved here and restored in finally for the
        // tests that follow.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            assertTrue(new DeviceInfo().isChinaLocale());
            // Chinese with another country, and Chinese with no country, both fail, so the check
            // needs both the language and the mainland country.
            Locale.setDefault(Locale.TAIWAN);
            assertFalse(new DeviceInfo().isChinaLocale());
            Locale.setDefault(Locale.CHINESE);
            assertFalse(new DeviceInfo().isChinaLocale());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void gameLogLogsOnlyOnceEnabled() {
        GameLog.log("before", "T");
        // Logging is off at first, so nothing reaches the tag.
        assertEquals(0, ShadowLog.getLogsForTag("GAME7_PLUGINS_006").size());
        GameLog.enable();
        GameLog.log("after", "T");
        // Once logging is enabled, an empty message is still dropped. The one entry puts the
        // second argument first, then a space, then the message.
        GameLog.log("", "T");
        assertEquals(1, ShadowLog.getLogsForTag("GAME7_PLUGINS_006").size());
        assertEquals("T after", ShadowLog.getLogsForTag("GAME7_PLUGINS_006").get(0).msg);
    }
}
