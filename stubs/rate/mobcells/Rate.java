// Stand-in for MobCells' quit-rate prompt: a plain dialog asking whether to quit.
package rate.mobcells;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Rate {
	public static void showQuitRate(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("Quit?")
				.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}
