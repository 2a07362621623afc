package app.ads;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads ad images into the app's cache off the main thread; they are shown from there.
 */
public class ImageLoader {

	public static File getCacheFile(Context ctx, String url) {
		return new File(ctx.getCacheDir(), "ad_" + Integer.toHexString(url.hashCode()));
	}

	public static void preload(Context ctx, final String url) {
		final File file = getCacheFile(ctx, url);
		new Thread(new Runnable() {
			public void run() {
				// Written under another name first, so a reader never sees half a file.
				File part = new File(file.getPath() + ".part");
				try (InputStream in = new URL(url).openStream();
						OutputStream out = new FileOutputStream(part)) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} catch (IOException e) {
					GameLog.log("Image Load Failed:" + url, "GameAD");
					part.delete();
					return;
				}
				part.renameTo(file);
			}
		}).start();
	}
}
