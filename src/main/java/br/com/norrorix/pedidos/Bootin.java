/*
 * Opens ActLogin whenever this receiver gets a broadcast, adding NEW_TASK because a receiver's
 * context has no activity task.
 */
package br.com.norrorix.pedidos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Bootin extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intNew = new Intent( context, ActLogin.class );
		intNew.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK  );
		context.startActivity(intNew);
		return;
	}
}
