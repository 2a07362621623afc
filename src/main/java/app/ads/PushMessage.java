/*
 * Fields of one push message, each defaulting to an empty string.
 */
package app.ads;

public class PushMessage {
	public String id = "";
	public String type = "";
	public String packageName = "";
	public String action = "";
	public String icon = "";
	public String img = "";
	public String title = "";
	public String message = "";
}
