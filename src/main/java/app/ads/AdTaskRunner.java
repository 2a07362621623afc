package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs ad tasks on the main thread; a task replaces the one still pending under its key.
 */
public class AdTaskRunner {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Map<String, Runnable> pending = new HashMap<String, Runnable>();

	public static void execute(final String key, final Runnable task) {
		Runnable old = pending.get(key);
		if (old != null) {
			handler.removeCallbacks(old);
		}
		Runnable run = new Runnable() {
			public void run() {
				pending.remove(key);
				task.run();
			}
		};
		pending.put(key, run);
		handler.post(run);
	}
}
