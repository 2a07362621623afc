package com.raldaro.apollo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.apptool.mp3.player4.R;
import com.raldaro.apollo.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program: mvn test -Dtest=Launcher -Dsongs="Title|Artist|Album;..."
 * Prints what the home screen shows and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Host.startPlaybackService();
        for (String song : System.getProperty("songs", "").split(";")) {
            String[] parts = (song + "||").split("\\|");
            if (!parts[0].isEmpty()) {
                Host.addSong(parts[0], parts[1], parts[2]);
            }
        }
        HomeActivity home = Host.startHome();

        System.out.println("Action bar: " + ((TextView)home.getActionBar().getCustomView()).getText());
        ListView list = (ListView)home.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Song: " + ((TextView)row.findViewById(android.R.id.text1)).getText()
                    + " / " + ((TextView)row.findViewById(android.R.id.text2)).getText());
        }
        if (list.getCount() == 0) {
            System.out.println("List: " + ((TextView)list.getEmptyView()).getText());
        }
        System.out.println("Bottom bar: " + ((TextView)home.findViewById(R.id.bottom_action_bar_line_one)).getText()
                + " / " + ((TextView)home.findViewById(R.id.bottom_action_bar_line_two)).getText());

        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
