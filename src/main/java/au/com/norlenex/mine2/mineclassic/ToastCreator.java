/*
 * Pops up a long-lasting toast centred on screen whose only content is an indeterminate progress
 * bar, as a loading indicator for the given activity.
 */
package au.com.norlenex.mine2.mineclassic;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.Toast;

public class ToastCreator {
	public static void createLoadingToast(Activity parentActivity)
	{
		parentActivity.getLayoutInflater();

		Toast t = new Toast(parentActivity.getApplicationContext());
		t.setView(new ProgressBar(parentActivity));
		t.setGravity(Gravity.CENTER, 0, 0);
		t.setDuration(Toast.LENGTH_LONG);
		t.show();
	}
}
