package app.ads;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;

import com.apptool.mp3.player4.R;
import com.raldaro.apollo.ui.activities.HomeActivity;

public class ActionBarHelper {
	private final Context context;
	private Activity activity;

	public ActionBarHelper(Context context) {
		this.context = context;
	}

	public void attach(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The bar's own title is hidden, so the title is shown as the bar's custom view.
	 */
	public void setup(ActionBar actionBar, String title) {
		TextView titleView = new TextView(context);
		titleView.setTextAppearance(context, android.R.style.TextAppearance_Holo_Widget_ActionBar_Title);
		titleView.setSingleLine(true);
		titleView.setText(title);
		actionBar.setCustomView(titleView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Adds the attached activity's own options: the home menu's for HomeActivity.
	 */
	public void addOptions(Menu menu) {
		if (activity instanceof HomeActivity) {
			activity.getMenuInflater().inflate(R.menu.home, menu);
		}
	}
}
