/*
 * Looks up the album of the song that the playback service reports, and decodes that album's art
 * from the media store's album-art content URI into an ImageView.
 */
package app.ads;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.apptool.mp3.player4.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the current album's art from the media store, else a placeholder.
 */
public class AlbumArtLoader {
	private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
	private final Context context;

	private AlbumArtLoader(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new loader on the application context, so the loader holds no activity.
	 */
	public static AlbumArtLoader getInstance(Context ctx) {
		return new AlbumArtLoader(ctx.getApplicationContext());
	}

	public void load(ImageView view) {
		Bitmap art = null;
		// An album id of -1 means no service or no current song, so the lookup is skipped and the
		// placeholder is shown.
		long albumId = MusicUtils.getAlbumId();
		if (albumId >= 0) {
			// A missing or unreadable art entry throws an IOException, such as
			// FileNotFoundException, here. Art then stays null and the placeholder is used.
			try {
				InputStream in = context.getContentResolver().openInputStream(
						ContentUris.withAppendedId(ALBUM_ART, albumId));
				art = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
			}
		}
		if (art != null) {
			view.setImageBitmap(art);
		} else {
			view.setImageResource(R.drawable.album_art);
		}
	}
}
