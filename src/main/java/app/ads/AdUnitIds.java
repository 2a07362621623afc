/*
 * Ad unit names that Plugins reads when it builds each tag's ads.
 */
package app.ads;

public class AdUnitIds {
	public static String interstitialId = "main_interstitial";
	public static String nativeId = "main_native";
	public static String bannerId = "main_banner";
}
