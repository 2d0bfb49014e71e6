/*
 * Logout test: SAI opens ActBloqueio, where 1-2-3 pressed in order confirms the logout, a wrong
 * order turns keys red and starts over, and Voltar cancels. The result of ActBloqueio is handed
 * back through Garcom.devolve, because its caller is a child screen inside a group.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Rule
	public Garcom g = new Garcom();

	private ActBloqueio sai(ActAbreInicio inicio) throws Exception {
		g.clica(inicio, "btnSAI");
		return g.segue(inicio, ActBloqueio.class);
	}

	private static int fundo(ActBloqueio tela, int id) {
		// getCreatedFromResId gives the drawable resource the background came from, so a button's
		// colour can be compared with R.drawable.button_red.
		return shadowOf(((Button) tela.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	// SAI e 1-2-3 no ActBloqueio: PedidosAutenticacaoLogout e volta ao ActLogin; ordem errada fica vermelha e recomeça; Voltar cancela
	@Test
	public void sai123() throws Exception {
		ActAbreInicio inicio = g.entra("1234").actAbreInicio;
		// The count is taken before logging out, so the last check expects exactly one more call.
		int logouts = g.servidor.chamadas("PedidosAutenticacaoLogout");
		ActBloqueio bloqueio = sai(inicio);
		g.tecla(bloqueio, "btn", "1");
		g.clica(bloqueio, "btnVoltar");
		assertTrue(bloqueio.isFinishing());
		// After Voltar the result is delivered, and no screen may be started, meaning a cancel
		// does not log out.
		Garcom.devolve(bloqueio, inicio, ActAbreInicio.ACTION_BLOQUEIO);
		assertNull(shadowOf(inicio).peekNextStartedActivity());

		bloqueio = sai(inicio);
		// After 1, 2 the second 1 is out of order; the test then expects btn1 and btn3 red and the
		// screen still open.
		g.tecla(bloqueio, "btn", "121");
		assertEquals(R.drawable.button_red, fundo(bloqueio, R.id.btn1));
		assertEquals(R.drawable.button_red, fundo(bloqueio, R.id.btn3));
		assertFalse(bloqueio.isFinishing());
		g.tecla(bloqueio, "btn", "123");
		assertTrue(bloqueio.isFinishing());
		Garcom.devolve(bloqueio, inicio, ActAbreInicio.ACTION_BLOQUEIO);

		// The logout call runs off the main thread, so this waits until the login screen is
		// started.
		Garcom.espera(() -> shadowOf(inicio).peekNextStartedActivity() != null);
		g.segue(inicio, ActLogin.class);
		assertEquals(logouts + 1, g.servidor.chamadas("PedidosAutenticacaoLogout"));
		// The server must no longer list employee 1 as logged in.
		assertNull(g.servidor.funcionarioLogado(1));
	}
}
