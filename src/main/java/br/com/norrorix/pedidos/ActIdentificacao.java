/*
 * Shows the document number and customer name of the order that
 * pedidoController.getCurrentPedido() returns, and writes every edit straight back into that
 * order's fields.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ActIdentificacao extends ActivityBase {

    private EditText edDoc;
    private EditText edNome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.identificacao);

        // Create a watcher for automatic save
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each change in either field copies both texts, which is why one watcher can
                // serve both EditTexts. getCurrentPedido() is called again on each change, so
                // edits go to whichever order is current at that moment.
                appPedidos.pedidoController.getCurrentPedido().GetFields().cpf_cnpj = edDoc.getText().toString();
                appPedidos.pedidoController.getCurrentPedido().GetFields().cliente_nome = edNome.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        // Document EditText
        edDoc = (EditText) findViewById(R.id.edDoc);
        // The text is set before the watcher is attached, so filling the field from the order does
        // not trigger a write back.
        edDoc.setText(appPedidos.pedidoController.getCurrentPedido().GetFields().cpf_cnpj);
        edDoc.addTextChangedListener(watcher);
        // Client Name EditText
        edNome = (EditText) findViewById(R.id.edNome);
        edNome.setText(appPedidos.pedidoController.getCurrentPedido().GetFields().cliente_nome);
        edNome.addTextChangedListener(watcher);
	}

}
