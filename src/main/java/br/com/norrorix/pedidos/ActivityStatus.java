/*
 * Logs the simple class name of the wrapped activity, tagged BEGIN or STOP. The caller decides
 * when to call each, and nothing here tracks state.
 */
package br.com.norrorix.pedidos;

import android.app.Activity;
import android.util.Log;

/**
 * Monitoramento de atividade: registra no log quando a tela começa e termina.
 */
public class ActivityStatus {

	private final static String TAG = "ActivityStatus";
	private Activity activity;

	public ActivityStatus(Activity activity) {
		this.activity = activity;
	}

	public void StatusBegin() {
		Log.i(TAG, activity.getClass().getSimpleName() + " [BEGIN]");
	}

	public void StatusStop() {
		Log.i(TAG, activity.getClass().getSimpleName() + " [STOP]");
	}
}
