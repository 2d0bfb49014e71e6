/*
 * Finishes right after opening ActAbre with clear-top and single-top, so an existing ActAbre comes
 * forward and the screens above it close.
 */
package br.com.norrorix.pedidos;

import android.content.Intent;
import android.os.Bundle;

/**
 * Aberta pelo ActLogin quando ainda há um garçom logado: volta à sessão aberta (ActAbre).
 */
public class ActRestore extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(this, ActAbre.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
