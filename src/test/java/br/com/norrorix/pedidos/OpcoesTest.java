/*
 * Checks the Opções screen of an item, client identification and the quantity keypad. Results are
 * read from the pedido in memory or from the JSON the test server stored after Enviar. enviado()
 * is the common last step: it switches to the Pedido tab, presses Enviar and waits until movement
 * C10 exists on the server. validacaoCpfCnpj calls Funcoes directly, without any screen.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import br.com.norrorix.genericos.Funcoes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpcoesTest {

	@Rule
	public Garcom g = new Garcom();
	private ActPed ped;

	// Linha pos da lista de uma aba de Opções
	private View linha(ActivityGroup opcoes, String aba, int lista, int pos) {
		// Reaches the list inside one tab of the Opções ActivityGroup by the tab's name.
		ListView lv = (ListView) opcoes.getLocalActivityManager().getActivity(aba).findViewById(lista);
		// A fresh row is built from the adapter with no convertView, so its buttons can be pressed
		// even when the ListView has not laid that row out.
		return lv.getAdapter().getView(pos, null, lv);
	}

	private JsonObject enviado() throws Exception {
		Garcom.aba(ped, ActPed.TAB_PEDIDO);
		g.clica(ped.getLocalActivityManager().getActivity("TAB_PEDIDO"), "btnEnviarPedido");
		// Waits for the server to store C10, since sending runs in the background.
		Garcom.espera(() -> g.servidor.movimento("C10") != null);
		return g.servidor.movimento("C10");
	}

	// quantidade por -/+ e pelo teclado, adicionais, composição e Obs chegam no item enviado
	@Test
	public void opcoesDoItem() throws Exception {
		ped = g.movimento(g.entra("1234"), "C10ENT");
		ActPedOpcoes opcoes = g.codigo(ped, "101ENTER");
		g.clica(opcoes, "btnDec");
		g.clica(opcoes, "btnInc");
		g.clica(opcoes, "btnInc");
		// btnDec at quantity 1 changes nothing, so the quantity goes 1 → 1 → 2 → 3.
		assertEquals("3", Garcom.texto(opcoes, R.id.edQuant).trim());
		// Product 101 is whole-unit, so the keypad hides its comma; typing 4 and ENT replaces the
		// quantity with 4.
		assertEquals(View.INVISIBLE, g.teclado(ped, opcoes, "4ENT").findViewById(R.id.btnCOMMA).getVisibility());
		assertEquals("4", Garcom.texto(opcoes, R.id.edQuant).trim());

		View bacon = linha(opcoes, "TAB_OPCOES_ADICIONAIS", R.id.listViewAdicionais, 0);
		bacon.findViewById(R.id.btnInc).performClick();
		bacon.findViewById(R.id.btnInc).performClick();
		// Tab 2 of Opções is the Obs tab used on the next line.
		Garcom.aba(opcoes, 2);
		((EditText) opcoes.getLocalActivityManager().getActivity("TAB_OPCOES_OBS").findViewById(R.id.edObs)).setText("BEM PASSADO");
		g.clica(opcoes, "btnConfirmar");

		opcoes = g.codigo(ped, "102ENTER");
		// Unchecking row 2 of the composition becomes the observation S/TOMATE on the second item.
		linha(opcoes, "TAB_OPCOES_COMPOSICAO", R.id.listViewComposicao, 2).findViewById(R.id.checkBox).performClick();
		g.clica(opcoes, "btnConfirmar");

		JsonArray grupos = enviado().getAsJsonArray("grupos");
		JsonObject xburger = grupos.get(0).getAsJsonObject().getAsJsonArray("produtos").get(0).getAsJsonObject();
		assertEquals(101, xburger.get("produto_id").getAsInt());
		assertEquals(4.0, xburger.get("quantidade").getAsDouble(), 0.001);
		assertEquals("BEM PASSADO", xburger.get("observacoes").getAsString());
		JsonObject adicional = xburger.getAsJsonArray("adicionais").get(0).getAsJsonObject();
		assertEquals(2.0, adicional.get("quantidade").getAsDouble(), 0.001);
		JsonObject xsalada = grupos.get(1).getAsJsonObject().getAsJsonArray("produtos").get(0).getAsJsonObject();
		assertEquals("S/TOMATE", xsalada.get("observacoes").getAsString());
	}

	// documento inválido barra Enviar e Gravar e mostra Identificar; válido vai com o nome
	@Test
	public void identificacao() throws Exception {
		// Turned on and written before entering, so the Gravar button is there to be tried.
		g.app.getConfigAux().habilita_gravar_pedido = true;
		g.app.ConfigWrite();
		ped = g.movimento(g.entra("1234"), "C10ENT");
		g.clica(g.codigo(ped, "303ENTER"), "btnConfirmar");
		Garcom.aba(ped, ActPed.TAB_IDENT);
		Activity ident = ped.getLocalActivityManager().getActivity("TAB_IDENT");
		((EditText) ident.findViewById(R.id.edDoc)).setText("12345678900");
		((EditText) ident.findViewById(R.id.edNome)).setText("CLIENTE TESTE");
		for (String botao : new String[] { "btnEnviarPedido", "btnGravarPedido" }) {
			Garcom.aba(ped, ActPed.TAB_PEDIDO);
			g.clica(ped.getLocalActivityManager().getActivity("TAB_PEDIDO"), botao);
			// Enviar and Gravar both refuse the invalid document with the same message and jump to
			// the Identificar tab.
			assertEquals("CPF ou CNPJ inválido.", g.mensagem());
			assertEquals(ActPed.TAB_IDENT, ActPed.tab_host.getCurrentTab());
		}
		// No write reached the server while the document was invalid.
		assertEquals(0, g.servidor.chamadas("PedidosPedidoWrite"));

		((EditText) ident.findViewById(R.id.edDoc)).setText("52998224725");
		// With a valid CPF the send goes through and carries both the document and the name.
		JsonObject mov = enviado();
		assertEquals("52998224725", mov.get("cpf_cnpj").getAsString());
		assertEquals("CLIENTE TESTE", mov.get("cliente_nome").getAsString());
	}

	// Teclado de quantidade: vírgula só para produto não inteiro; SAI mantém a quantidade, e ENT logo de início a confirma
	@Test
	public void tecladoDeQuantidade() throws Exception {
		ped = g.movimento(g.entra("1234"), "C10ENT");
		ActPedOpcoes opcoes = g.codigo(ped, "103ENTER");
		// Product 103 is not whole-unit, so the comma is shown and 1,25 is accepted.
		assertEquals(View.VISIBLE, g.teclado(ped, opcoes, "1COMMA25ENT").findViewById(R.id.btnCOMMA).getVisibility());
		assertEquals(1.25, g.app.pedidoSession.quantidade, 0.0001);
		// SAI leaves the keypad without changing the quantity, even after 7 was typed.
		g.teclado(ped, opcoes, "7SAI");
		assertEquals(1.25, g.app.pedidoSession.quantidade, 0.0001);
		// ENT as the first key confirms the current 1.25 and closes the keypad.
		assertTrue(g.teclado(ped, opcoes, "ENT").isFinishing());
		assertEquals(1.25, g.app.pedidoSession.quantidade, 0.0001);
		g.clica(opcoes, "btnConfirmar");
		assertEquals(1.25, g.app.pedidoController.getCurrentPedido().GetFields().produtosGrupo.get(0).fields.produtos.get(0).fields.quantidade, 0.0001);
	}

	// Regras do documento: CPF de 11 e CNPJ de 14 dígitos com os dois dígitos verificadores
	@Test
	public void validacaoCpfCnpj() {
		// A valid number passes. Changing its last check digit or dropping a digit fails it, and a
		// valid 11-digit CPF is not taken as a CNPJ.
		assertTrue(Funcoes.isValidCPF("52998224725"));
		assertTrue(Funcoes.isValidCPF("12345678909"));
		assertFalse(Funcoes.isValidCPF("52998224724"));
		assertFalse(Funcoes.isValidCPF("5299822472"));
		assertTrue(Funcoes.isValidCNPJ("11222333000181"));
		assertFalse(Funcoes.isValidCNPJ("11222333000180"));
		assertFalse(Funcoes.isValidCNPJ("52998224725"));
		// Null returns false instead of throwing.
		assertFalse(Funcoes.isValidCPF(null));
	}
}
