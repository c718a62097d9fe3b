/* Stand-in for the IronSource integration helper: there are no adapters to check. */
package d.f.d.l1;

import android.app.Activity;
import android.util.Log;

public class a {
	/** Logs the integration check. */
	public static void h(Activity activity) {
		Log.i("IronSource", "Integration check: no adapters in " + activity.getPackageName());
	}
}
