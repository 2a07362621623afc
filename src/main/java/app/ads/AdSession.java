package app.ads;

/**
 * Whether a full-screen ad is up; no other one is shown meanwhile.
 */
public class AdSession {
	private static boolean showing = false;

	public static void onAdShown() {
		showing = true;
	}

	public static void onAdDismissed() {
		showing = false;
	}

	public static boolean isShowing() {
		return showing;
	}
}
