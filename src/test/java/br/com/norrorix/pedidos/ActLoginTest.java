/*
 * Robolectric test that opens the login screen through the Garcom rule, types a PIN on its key
 * pad, and checks the version label, the terminal label and the PIN field.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActLoginTest {

	@Rule
	public Garcom garcom = new Garcom();

	// o launcher abre o ActLogin com versão, terminal e teclado (o app aponta para o stand-in do GerPocket)
	@Test
	public void inicia() throws Exception {
		ActLogin tela = garcom.login();
		// The PIN is typed through the on-screen keys rather than setText, so the key handlers are
		// what fill the password field.
		garcom.tecla(tela, "layLoginKeyBtn", "42");

		String versao = Garcom.texto(tela, R.id.layLoginLabelVersao);
		String terminal = Garcom.texto(tela, R.id.layLoginLabelTerminal);
		String pin = ((EditText) tela.findViewById(R.id.layLoginEditSenha)).getText().toString();
		System.out.println("Tela de login: " + versao + " | " + terminal + " | PIN: " + pin + " | servidor: " + garcom.app.getUrl());

		assertEquals("v.6.0.23.0", versao);
		assertEquals("Terminal: 1", terminal);
		assertEquals("42", pin);
	}
}
