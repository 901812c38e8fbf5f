// Stand-in for easypermissions (the served 3.0.0 needs androidx, which is not served here).
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests runtime permissions through the support library.
 */
public class EasyPermissions {

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
		ActivityCompat.requestPermissions(host, perms, requestCode);
	}

	/**
	 * The callers handle the result themselves; nothing is forwarded.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
	}
}
