// Stand-in de androidx.core.content.ContextCompat (AndroidX core): so checkSelfPermission, que ActLogin usa.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
	private ContextCompat() {
	}

	/** PackageManager.PERMISSION_GRANTED ou PERMISSION_DENIED para este processo. */
	public static int checkSelfPermission(Context context, String permission) {
		if (permission == null) {
			throw new NullPointerException("permission must be non-null");
		}
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
