/*
 * Drives the MESAS tab of ActAbre against the Garcom rule's test server. mesas() opens the tab and
 * waits for the 20-button map, botoes() walks the view tree down to the buttons, and mapa() turns
 * them into one line of text so a test can compare the whole map at once. The tests sort by
 * attention, tap tables to start an order, and run a table swap. The swap's confirmation goes
 * through ActBloqueio and comes back to ActAbreMesas as an activity result. Server calls are
 * counted before each action and awaited after it, since requests and redraws finish in the
 * background.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MesasTest {

	/**
	 * JUnit builds a new test instance per test, so each test gets its own Garcom with the app,
	 * the test server and the screen helpers.
	 */
	@Rule
	public Garcom garcom = new Garcom();

	// Abre a aba MESAS como o garçom (toque na aba) e espera o mapa do servidor
	private ActAbreMesas mesas(ActAbre abre) throws Exception {
		// The count is read before the tap, so the wait below passes only on a new status request,
		// not on one left from login.
		int antes = garcom.servidor.chamadas("PedidosPedidoMesaStatus");
		abre.getTabHost().getTabWidget().getChildAt(ActAbre.TAB_ABRE_MESAS).performClick();
		Garcom.espera(() -> garcom.servidor.chamadas("PedidosPedidoMesaStatus") > antes);
		// The request alone is not enough: the buttons are built after the reply, so this also
		// waits for actAbreMesas to exist with all 20 tables drawn.
		Garcom.espera(() -> abre.actAbreMesas != null && botoes(abre.actAbreMesas).size() == 20);
		return abre.actAbreMesas;
	}

	private static List<Button> botoes(ActAbreMesas tela) {
		List<Button> r = new ArrayList<>();
		// The grid sits at layMesas, then a ScrollView, then a vertical LinearLayout of rows; each
		// cell is a LinearLayout whose first child is the table's Button.
		LinearLayout grade = (LinearLayout) ((android.widget.ScrollView) ((LinearLayout) tela.findViewById(R.id.layMesas)).getChildAt(0)).getChildAt(0);
		for (int l = 0; l < grade.getChildCount(); l++) {
			LinearLayout linha = (LinearLayout) grade.getChildAt(l);
			for (int c = 0; c < linha.getChildCount(); c++)
				r.add((Button) ((LinearLayout) linha.getChildAt(c)).getChildAt(0));
		}
		return r;
	}

	private static String mapa(ActAbreMesas tela) {
		StringBuilder s = new StringBuilder();
		for (Button b : botoes(tela)) {
			int fundo = shadowOf(b.getBackground()).getCreatedFromResId();
			// Each table becomes its number plus a mark from its background resource: nothing for
			// vazia, A for aberta, F for fechada, ! for atenção and ? for any other drawable. An
			// open table 5 reads "5A".
			s.append(b.getText()).append(fundo == R.drawable.theme_mesa_vazia ? "" : fundo == R.drawable.theme_mesa_aberta ? "A" : fundo == R.drawable.theme_mesa_fechada ? "F" : fundo == R.drawable.theme_mesa_atencao ? "!" : "?").append(' ');
		}
		// trim drops the space appended after the last table.
		return s.toString().trim();
	}

	private Button mesa(ActAbreMesas tela, int numero) {
		for (Button b : botoes(tela))
			if (b.getText().toString().equals(String.valueOf(numero))) return b;
		// A table number missing from the map fails the test here instead of returning null.
		throw new AssertionError("mesa " + numero);
	}

	// o mapa de mesas, por mesa e por atenção; tocar numa mesa a leva ao INICIO
	@Test
	public void mapaDeMesas() throws Exception {
		ActAbre abre = garcom.entra("1234");
		ActAbreMesas tela = mesas(abre);
		// The default order is by table number; the server reports 5 open, 7 needing attention and
		// 9 closed.
		assertEquals("1 2 3 4 5A 6 7! 8 9F 10 11 12 13 14 15 16 17 18 19 20", mapa(tela));
		assertEquals("ORDEM_MESA", garcom.servidor.ultimaRequisicao("PedidosPedidoMesaStatus").get("action").getAsString());

		int antes = garcom.servidor.chamadas("PedidosPedidoMesaStatus");
		garcom.clica(tela, "btnOrdemAtencao");
		// Both conditions are needed: the count proves ORDEM_ATENCAO was sent, and the "7!" prefix
		// proves the redraw from its reply is done.
		Garcom.espera(() -> garcom.servidor.chamadas("PedidosPedidoMesaStatus") > antes && mapa(tela).startsWith("7!"));
		assertEquals("ORDEM_ATENCAO", garcom.servidor.ultimaRequisicao("PedidosPedidoMesaStatus").get("action").getAsString());
		// Attention order puts 7!, 5A and 9F first, then the empty tables in ascending order.
		assertEquals("7! 5A 9F 1 2 3 4 6 8 10 11 12 13 14 15 16 17 18 19 20", mapa(tela));

		mesa(tela, 9).performClick();
		Garcom.idle();
		// A closed table only shows the message, and the tab stays on MESAS.
		assertEquals("Atenção ! Mesa fechada . . .", garcom.mensagem());
		assertEquals(ActAbre.TAB_ABRE_MESAS, abre.getTabHost().getCurrentTab());

		mesa(tela, 5).performClick();
		Garcom.idle();
		assertEquals(ActAbre.TAB_ABRE_INICIO, abre.getTabHost().getCurrentTab());
		ActAbreInicio inicio = abre.actAbreInicio;
		// The open table 5 fills edMovimento as "W5", and ENT then sends movimento_numero 5 to
		// PedidosPedidoVerifica.
		assertEquals("W5", Garcom.texto(inicio, R.id.edMovimento));
		garcom.clica(inicio, "btnENT");
		Garcom.espera(() -> garcom.servidor.chamadas("PedidosPedidoVerifica") > 0);
		assertEquals(5, garcom.servidor.ultimaRequisicao("PedidosPedidoVerifica").get("movimento_numero").getAsInt());
	}

	// Troca: origem e destino tocados no mapa; devolve o pedido de confirmação (ActBloqueio)
	private ShadowActivity.IntentForResult troca(ActAbre abre, ActAbreMesas tela, int origem, int destino) {
		garcom.clica(tela, "btnTrocaMesa");
		mesa(tela, origem).performClick();
		mesa(tela, destino).performClick();
		Garcom.idle();
		// Robolectric only records the confirmation activity and does not run it. Callers must
		// open ActBloqueio from the returned intent and hand its result back themselves.
		return shadowOf((Activity) abre).getNextStartedActivityForResult();
	}

	// Troca, mesa aberta, mesa vazia, 1-2-3: o servidor move o pedido e o mapa recarrega
	@Test
	public void trocaDeMesa() throws Exception {
		ActAbre abre = garcom.entra("1234");
		ActAbreMesas tela = mesas(abre);
		ShadowActivity.IntentForResult pedido = troca(abre, tela, 5, 12);
		ActBloqueio bloqueio = garcom.abre(ActBloqueio.class, pedido.intent);
		assertEquals("Tecle 1,2,3 para confirmar.", Garcom.texto(bloqueio, R.id.lbTitulo));
		garcom.tecla(bloqueio, "btn", "123");
		// The result goes to the ActAbreMesas screen, which made the request, with the request
		// code from the recorded intent.
		Garcom.devolve(bloqueio, tela, pedido.requestCode);

		// The latest dialog must not be the ProgressDialog shown during the request; only the
		// result message means the swap is done.
		Garcom.espera(() -> garcom.servidor.chamadas("PedidosPedidoMesaTroca") > 0
				&& ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(5, garcom.servidor.ultimaRequisicao("PedidosPedidoMesaTroca").get("origem").getAsInt());
		// Counted before mensagem(), so the status reload that follows the swap message is
		// measured from here.
		int antes = garcom.servidor.chamadas("PedidosPedidoMesaStatus");
		assertEquals("Mesa 5 transferida para a mesa 12.", garcom.mensagem());
		Garcom.espera(() -> garcom.servidor.chamadas("PedidosPedidoMesaStatus") > antes && mapa(tela).contains("12A"));
		assertEquals("1 2 3 4 5 6 7! 8 9F 10 11 12A 13 14 15 16 17 18 19 20", mapa(tela));
		// On the server the order has left table 5, which is now empty.
		assertEquals("VAZIA", garcom.servidor.statusMesa(5));
	}

	// origem vazia ou fechada, destino ocupado e Voltar no ActBloqueio não trocam nada
	@Test
	public void trocaRecusada() throws Exception {
		ActAbre abre = garcom.entra("1234");
		ActAbreMesas tela = mesas(abre);
		garcom.clica(tela, "btnTrocaMesa");
		// Each refused tap keeps swap mode open, so the next tap is still read as part of the same
		// swap. After 1 and 9 are refused as origins, 5 is accepted, 7 is refused as destination
		// and 12 is accepted.
		mesa(tela, 1).performClick();
		assertEquals("Mesa de origem sem movimento . . .", garcom.mensagem());
		mesa(tela, 9).performClick();
		assertEquals("Mesa de origem fechada . . .", garcom.mensagem());
		mesa(tela, 5).performClick();
		mesa(tela, 7).performClick();
		assertEquals("Mesa de destino não deve conter movimento . . .", garcom.mensagem());
		mesa(tela, 12).performClick();
		Garcom.idle();

		ShadowActivity.IntentForResult pedido = shadowOf((Activity) abre).getNextStartedActivityForResult();
		ActBloqueio bloqueio = garcom.abre(ActBloqueio.class, pedido.intent);
		garcom.clica(bloqueio, "btnVoltar");
		Garcom.devolve(bloqueio, tela, pedido.requestCode);
		// A request that must never happen can't be awaited, so a fixed pause gives any stray
		// background request time to reach the server before the zero count.
		Thread.sleep(300);
		Garcom.idle();
		assertEquals(0, garcom.servidor.chamadas("PedidosPedidoMesaTroca"));
		assertEquals("ABERTA", garcom.servidor.statusMesa(5));
	}
}
