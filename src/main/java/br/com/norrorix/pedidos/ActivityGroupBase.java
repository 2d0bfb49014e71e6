/*
 * Tabbed-screen counterpart of ActivityBase: it only caches the application as AppPedidos, with
 * the same unchecked cast, before the platform onCreate.
 */
package br.com.norrorix.pedidos;

import android.app.ActivityGroup;
import android.os.Bundle;

/**
 * Base das atividades com abas.
 */
@SuppressWarnings("deprecation")
public class ActivityGroupBase extends ActivityGroup {

	protected AppPedidos appPedidos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appPedidos = (AppPedidos) getApplication();
		super.onCreate(savedInstanceState);
	}
}
