/*
 * Tests the push flow that reads two files in GameApplication.CONFIG: op_push describes one
 * message as key=value lines, and slen records past shows as time=id lines. setUp writes op_push
 * before each test, and shownDaysAgo rewrites slen to fake a show history. The tests check that
 * starting the home activity posts a notification built from op_push and records its id. They
 * check that PushChecker spaces out repeat shows by how often the id was shown, that old history
 * is dropped, and that a message for an installed package is never picked.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apptool.mp3.player4.R;
import com.raldaro.apollo.ui.activities.HomeActivity;
import com.smartads.plugin.GameApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();

    private static void write(String name, String text) throws IOException {
        // FileWriter without append replaces the whole file on every call.
        try (FileWriter out = new FileWriter(new File(GameApplication.CONFIG, name))) {
            out.write(text);
        }
    }

    @Before
    public void setUp() throws IOException {
        write("op_push", "id=p1\ntype=op\npname=com.example.game\naction=open_game\n"
                + "img=http://example.com/p1.png\ntitle=New game\nmessage=Try it today\n");
    }

    /** One show of p1 per age, in days. */
    private void shownDaysAgo(long... ages) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ages.length; i++) {
            // Each entry is moved back i more milliseconds, so the times stay distinct even for
            // equal ages. For ages (4, 4) the times are now minus 4 days, and now minus 4 days
            // minus 1 ms.
            text.append(System.currentTimeMillis() - ages[i] * DAY - i).append("=p1\n");
        }
        write("slen", text.toString());
    }

    @Test
    public void theStartPostsThePushAndRecordsIt() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        NotificationManager manager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one notification, for the single op_push message.
        assertEquals(1, all.size());
        Notification notification = all.get(0);
        assertEquals("New game", notification.tickerText);
        // Inflates the notification's custom RemoteViews so the texts it sets can be read back.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("New game", ((TextView)view.findViewById(R.id.tv_name)).getText());
        assertEquals("Try it today", ((TextView)view.findViewById(R.id.tv_explain)).getText());
        // A tap returns to the home activity, carrying op_push's image URL and action as extras.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://example.com/p1.png", intent.getStringExtra("img"));
        assertEquals("open_game", intent.getStringExtra("action"));
        // The post is recorded in the history under the message id.
        assertEquals("[p1]", new PushHistory(app).loadIds(app).toString());
    }

    @Test
    public void aPushWaitsThreeDaysAfterOneShowAndFiveAfterTwo() throws IOException {
        PushChecker checker = new PushChecker(app);
        // With no history, the message is picked.
        assertNotNull(checker.pickMessageToShow());
        shownDaysAgo(2);
        // One show two days ago is still inside the three-day wait.
        assertNull(checker.pickMessageToShow());
        shownDaysAgo(4);
        // One show four days ago is past the three days, so the message is picked again.
        assertEquals("New game", checker.pickMessageToShow().title);
        shownDaysAgo(4, 4);
        // Two shows raise the wait to five days, so four days is not enough.
        assertNull(checker.pickMessageToShow());
        shownDaysAgo(6, 6);
        // Two shows six days ago are past the five-day wait.
        assertNotNull(checker.pickMessageToShow());
        shownDaysAgo(1, 1, 1);
        // Three recent shows, each one day old: not picked.
        assertNull(checker.pickMessageToShow());
    }

    @Test
    public void historyOlderThanTenDaysIsCleared() throws IOException {
        shownDaysAgo(11, 11, 11);
        // Eleven-day-old entries fall outside the ten-day window, so the message is picked and the
        // stored history comes back empty.
        assertNotNull(new PushChecker(app).pickMessageToShow());
        assertTrue(new PushHistory(app).loadIds(app).isEmpty());
    }

    @Test
    public void anInstalledAppIsNeverPushed() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        // The message's pname is installed, so nothing is picked even with no history at all.
        assertNull(new PushChecker(app).pickMessageToShow());
    }
}
