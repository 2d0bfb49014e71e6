// Stand-in de androidx.core.app.ActivityCompat (AndroidX core): so requestPermissions, que ActLogin usa.
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {
	private ActivityCompat() {
	}

	/** Antes da API 23 as permissoes vem da instalacao, entao nao ha o que pedir. */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Below API 23 no result callback follows, unlike AndroidX, which posts
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23) {
			activity.requestPermissions(permissions, requestCode);
		}
	}
}
