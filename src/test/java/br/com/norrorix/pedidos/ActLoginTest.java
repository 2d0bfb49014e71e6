package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActLoginTest {

	// J1: o launcher abre o ActLogin com versão, terminal e teclado
	@Test
	public void inicia() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("br.com.norrorix.pedidos");
		ActLogin tela = (ActLogin) Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(android.app.Activity.class), launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		TextView versao = tela.findViewById(R.id.layLoginLabelVersao);
		TextView terminal = tela.findViewById(R.id.layLoginLabelTerminal);
		EditText senha = tela.findViewById(R.id.layLoginEditSenha);
		((Button) tela.findViewById(R.id.layLoginKeyBtn4)).performClick();
		((Button) tela.findViewById(R.id.layLoginKeyBtn2)).performClick();
		System.out.println("Tela de login: " + versao.getText() + " | " + terminal.getText() + " | PIN: " + senha.getText());

		assertEquals("v.6.0.23.0", versao.getText().toString());
		assertEquals("Terminal: 1", terminal.getText().toString());
		assertEquals(2, senha.getText().length());
	}
}
