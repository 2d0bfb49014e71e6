/*
 * Item note tab: the text field and pedidoSession.obs mirror each other. Each edit writes the
 * field into the session, and each resume copies the session back into the field.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Aba de observação do item: o texto fica em pedidoSession.obs.
 */
public class ActPedOpcoesObs extends ActivityBase
{
	private EditText edObs;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ped_opcoes_obs);

		edObs = (EditText) findViewById(R.id.edObs);
		edObs.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				appPedidos.pedidoSession.obs = s.toString();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Setting the text also fires the watcher, which writes the same value back into the
		// session.
		edObs.setText(appPedidos.pedidoSession.obs);
	}
}
