/*
 * Runs the whole program once as a single Robolectric test, driven by system properties, and
 * reports what the home screen shows. It starts the playback service, adds the given songs to the
 * media store, and optionally copies a push config into the plug-in folder. It then starts the
 * home activity, waiting past the banner's delay. After an optional row tap and button presses, it
 * prints the action bar title, the visible rows, the bottom bar lines, the play, shuffle and
 * repeat images and any notifications. Last, it draws the window into a PNG.
 */
package com.raldaro.apollo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.apptool.mp3.player4.R;
import com.raldaro.apollo.ui.activities.HomeActivity;
import com.smartads.plugin.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the program: mvn test -Dtest=Launcher -Dsongs="Title|Artist|Album;..."
 * Optional: -Dop_push=FILE (the plug-in's push config), -Dtap=ROW (taps a song),
 * -Dpress=play,previous,next,shuffle,repeat (clicks the bottom bar's buttons in turn).
 * Prints what the home screen shows and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Started and registered for binding before the home activity exists, so the activity's
        // bind reaches this service.
        Host.startPlaybackService();
        for (String song : System.getProperty("songs", "").split(";")) {
            String[] parts = (song + "||").split("\\|");
            if (!parts[0].isEmpty()) {
                Host.addSong(parts[0], parts[1], parts[2]);
            }
        }
        if (System.getProperty("op_push") != null) {
            // Copied before the home activity starts, because the push is read when it starts.
            // Files.copy throws if a file named op_push is already there.
            Files.copy(Paths.get(System.getProperty("op_push")), new File(GameApplication.CONFIG, "op_push").toPath());
        }
        HomeActivity home = Host.startHome();
        ListView list = (ListView)home.findViewById(android.R.id.list);
        if (System.getProperty("tap") != null) {
            // ROW is a position in the list as laid out. The idle lets playback start and the
            // bottom bar update before anything is read.
            shadowOf(list).performItemClick(Integer.parseInt(System.getProperty("tap")));
            Host.idle(0);
        }
        for (String button : System.getProperty("press", "").split(",")) {
            if (!button.isEmpty()) {
                find(home, button).performClick();
                Host.idle(0);
            }
        }

        System.out.println("Action bar: " + ((TextView)home.getActionBar().getCustomView()).getText());
        // Only rows laid out as list children are printed, not every adapter item. The checked row
        // is the one playing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Song: " + ((TextView)row.findViewById(android.R.id.text1)).getText()
                    + " / " + ((TextView)row.findViewById(android.R.id.text2)).getText()
                    + (list.isItemChecked(i) ? "  (playing)" : ""));
        }
        // With no songs, the empty view's text is printed instead of rows.
        if (list.getCount() == 0) {
            System.out.println("List: " + ((TextView)list.getEmptyView()).getText());
        }
        System.out.println("Bottom bar: " + ((TextView)home.findViewById(R.id.bottom_action_bar_line_one)).getText()
                + " / " + ((TextView)home.findViewById(R.id.bottom_action_bar_line_two)).getText());
        StringBuilder buttons = new StringBuilder("Buttons:");
        for (String button : new String[] { "play", "shuffle", "repeat" }) {
            // Prints each button's drawable resource entry name, such as btn_play or btn_pause.
            int image = shadowOf(((ImageButton)find(home, button)).getDrawable()).getCreatedFromResId();
            buttons.append(' ').append(home.getResources().getResourceEntryName(image));
        }
        System.out.println(buttons);
        NotificationManager notifications = (NotificationManager)home.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification: " + notification.tickerText);
        }

        // The class runs in native graphics mode, so the drawing holds real pixels. The bitmap
        // takes the decor view's laid-out size.
        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream replaces any earlier screenshot at that path.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }

    private static View find(HomeActivity home, String button) {
        // Turns a button name into the id action_button_<name> by looking up the resource name in
        // the app's package.
        return home.findViewById(home.getResources().getIdentifier("action_button_" + button, "id", home.getPackageName()));
    }
}
