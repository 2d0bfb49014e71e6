/*
 * End-to-end Robolectric tests of opening and sending orders. The Garcom rule drives logins, the
 * on-screen key pads and tab switches against a local test server. Each test checks screen texts,
 * the current order held by pedidoController, and the JSON the server recorded. The helpers aviso,
 * item and envia capture the steps most tests repeat, and item and envia depend on the order
 * screen's tab layout.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

// Gráficos nativos: ActPedProduto mede o texto com Paint.getTextBounds, que no modo LEGACY dá largura 0
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ComandaTest {

	/**
	 * Public and annotated with Rule so JUnit wraps every test in it; every step below goes
	 * through this instance.
	 */
	@Rule
	public Garcom garcom = new Garcom();

	// Mensagem que a tela mostra ao fim da tarefa de rede (a caixa "Aguarde" também é um AlertDialog)
	private String aviso() throws Exception {
		// Waits for a visible dialog that is not a ProgressDialog. The wait dialog shown during a
		// network task is also an AlertDialog and would otherwise be read too early.
		Garcom.espera(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return garcom.mensagem();
	}

	// Lista, grupo, produto, Opções, Confirmar (grupos e produtos em ordem de nome: BEBIDAS 0, COZINHA 1, PIZZAS 2)
	private void item(ActPed ped, int grupo, int produto) {
		// Forces the list tab first, since a previous item may have left the group screen on
		// another tab.
		Garcom.aba(ped.actPedGrupo, ActPedGrupo.TAB_GRUPO_LISTA);
		// Positions are list indexes, so they break if the name ordering of the test data changes.
		Garcom.toca(ped.actPedGrupo.actPedGrupoLista, R.id.listViewGrupo, grupo);
		Garcom.toca(ped.actPedProduto, R.id.listViewProdutos, produto);
		garcom.clica(ped.actPedOpcoes, "btnConfirmar");
	}

	// Aba Pedido, Enviar; espera a volta ao ActAbre
	private ActAbre envia(ActPed ped, boolean fechamento) throws Exception {
		Garcom.aba(ped, ActPed.TAB_PEDIDO);
		// The Pedido tab runs as a child activity, so it is fetched after the tab switch to get
		// that tab.
		Activity pedido = ped.getLocalActivityManager().getCurrentActivity();
		if (fechamento)
			((CheckBox) pedido.findViewById(R.id.cbFechamento)).performClick();
		garcom.clica(pedido, "btnEnviarPedido");
		// Sending finishes asynchronously; only once the screen is finishing is the next started
		// activity the ActAbre to follow.
		Garcom.espera(() -> pedido.isFinishing());
		return garcom.segue(pedido, ActAbre.class);
	}

	// C12, Lista, BEBIDAS, SUCO NATURAL, Enviar; reaberta a comanda mostra o item enviado
	@Test
	public void comandaDeAPontaAPonta() throws Exception {
		ActAbre abre = garcom.entra("1234");
		ActPed ped = garcom.movimento(abre, "C12ENT");
		// The header joins the movement code and the user name returned for this PIN.
		assertEquals("C12 | Usuário: JOAO", Garcom.texto(ped, R.id.lbPedUsuario));

		item(ped, 0, 2);
		// For this user, confirming returns to the group tab; digitoVerificadorEVoltarGrupo shows
		// a user who lands on the product tab instead.
		assertEquals(ActPed.TAB_GRUPO, ActPed.tab_host.getCurrentTab());
		assertEquals(8.00, garcom.app.pedidoController.getCurrentPedido().GetFields().subtotal, 0.001);
		// The service fee is 10% of the subtotal: 8.00 gives 0.80, and the Pedido tab later shows
		// 8.80.
		assertEquals(0.80, garcom.app.pedidoController.getCurrentPedido().GetFields().taxa_servico, 0.001);
		abre = envia(ped, false);

		// Reads what the server stored for C12: one group with status ATIVO whose first product is
		// 302, the item chosen above.
		JsonObject mov = garcom.servidor.movimento("C12");
		assertNotNull(mov);
		JsonArray grupos = mov.getAsJsonArray("grupos");
		assertEquals(1, grupos.size());
		assertEquals("ATIVO", grupos.get(0).getAsJsonObject().get("status").getAsString());
		assertEquals(302, grupos.get(0).getAsJsonObject().getAsJsonArray("produtos").get(0).getAsJsonObject().get("produto_id").getAsInt());

		// Reopening the same movement loads the sent item back from the server with flag_inserir
		// false.
		ped = garcom.movimento(abre, "C12ENT");
		assertEquals(1, garcom.app.pedidoController.getCurrentPedido().GetFields().produtosGrupo.size());
		assertFalse(garcom.app.pedidoController.getCurrentPedido().GetFields().produtosGrupo.get(0).fields.flag_inserir);
		Garcom.aba(ped, ActPed.TAB_PEDIDO);
		// The exact string, padding spaces included, is asserted, so any change to the total's
		// format breaks this.
		assertEquals("TOT+TX R$    8.80", Garcom.texto(ped.getLocalActivityManager().getCurrentActivity(), R.id.lbInfo02));
	}

	// mesa W5 com itens já enviados; o total da conta soma os anteriores; Enviar com Fechamento fecha a mesa
	@Test
	public void mesaComFechamento() throws Exception {
		ActAbre abre = garcom.entra("1234");
		ActPed ped = garcom.movimento(abre, "W5ENT");
		assertEquals("W5 | Usuário: JOAO", Garcom.texto(ped, R.id.lbPedUsuario));
		// W5 already holds two product groups from earlier sends.
		assertEquals(2, garcom.app.pedidoController.getCurrentPedido().GetFields().produtosGrupo.size());

		item(ped, 0, 2);
		Garcom.aba(ped, ActPed.TAB_PEDIDO);
		// 2 X-BURGER 37.00 + BACON 3.00 + 3 REFRIGERANTE 18.00 + taxa 5.80, mais SUCO 8.00 + taxa 0.80
		assertEquals("TOT+TX R$   72.60", Garcom.texto(ped.getLocalActivityManager().getCurrentActivity(), R.id.lbInfo02));
		// With the close checkbox ticked, the server marks the table FECHADA and stores the same
		// total the screen showed.
		envia(ped, true);

		JsonObject mov = garcom.servidor.movimento("W5");
		assertEquals("FECHADA", mov.get("status").getAsString());
		// Three groups: the two already there plus the one just sent.
		assertEquals(3, mov.getAsJsonArray("grupos").size());
		assertEquals(72.60, mov.get("total").getAsDouble(), 0.001);
	}

	// complemento, pessoas e senha de outro garçom pedidos pelos parâmetros de MARIA; senha errada recusada
	@Test
	public void comandaComComplementoPessoasESenha() throws Exception {
		ActAbre abre = garcom.entra("5678");
		ActAbreInicio inicio = abre.actAbreInicio;
		garcom.tecla(inicio, "btn", "C13ENT");
		// C13 is refused with an empty-movement notice, so the screen stays on the start tab for
		// the next entry.
		assertEquals("Movimento VAZIO.", aviso());

		garcom.tecla(inicio, "btn", "C70ENT");
		// For C70 the complement field fills with 12 only after the server answers, so the test
		// waits for it.
		Garcom.espera(() -> Garcom.texto(inicio, R.id.edComplemento).equals("12"));
		garcom.tecla(inicio, "btn", "BACK");
		// The first BACK leaves the complement, the second erases its last digit, and then 100 is
		// one over the 99 limit.
		garcom.tecla(inicio, "btn", "BACK100ENT");
		assertEquals("Número do complemento\n fora da faixa [1,99].", garcom.mensagem());
		garcom.tecla(inicio, "btn", "BACK");
		garcom.tecla(inicio, "btn", "BACK");
		// Three BACK keys erase 100, then 12 passes and the people field shows 2.
		garcom.tecla(inicio, "btn", "BACK12ENT");
		assertEquals("2", Garcom.texto(inicio, R.id.edPessoas));
		// BACK replaces the 2 with 3. Then 9999 is a wrong password for another waiter and is
		// refused.
		garcom.tecla(inicio, "btn", "BACK3ENT");
		garcom.tecla(inicio, "btn", "9999ENT");
		assertTrue(aviso().toLowerCase().contains("senha"));
		// movimento types the correct password and returns the opened order screen.
		ActPed ped = garcom.movimento(abre, "5678ENT");

		assertEquals("C70 Cartao:12 | Pessoas: 3 | Usuário: MARIA", Garcom.texto(ped, R.id.lbPedUsuario));
		assertEquals(Integer.valueOf(3), garcom.app.pedidoController.getCurrentPedido().GetFields().pessoas);
	}

	// mesa com complemento e sem pessoas: apagar a senha volta à mesa, não ao complemento (só de comanda)
	@Test
	public void mesaVoltaDaSenha() throws Exception {
		ActAbreInicio inicio = garcom.entra("5678").actAbreInicio;
		// Turns off the people prompt on the live parameters, so for a table the password step
		// follows the movement directly.
		garcom.app.getParametros().solicitarNumeroPessoas = false;
		garcom.tecla(inicio, "btn", "W5ENT");
		// An empty and enabled password field marks the end of the server lookup.
		Garcom.espera(() -> Garcom.texto(inicio, R.id.edSenha).isEmpty() && inicio.findViewById(R.id.edSenha).isEnabled());
		// The 7 goes into the password. BACK erases it and returns focus to the movement field, so
		// the 1 is appended to W5, giving W51.
		garcom.tecla(inicio, "btn", "7BACK1");
		assertEquals("W51", Garcom.texto(inicio, R.id.edMovimento));
	}

	// recusas pelo teclado: fora da faixa, BLOQUEADO, FECHADA
	@Test
	public void recusasDeAbertura() throws Exception {
		ActAbreInicio inicio = garcom.entra("1234").actAbreInicio;
		garcom.tecla(inicio, "btn", "C1000ENT");
		// Range checks: C1000 is over 999 and W21 is over 20. These messages are read directly,
		// with no wait for a network task.
		assertEquals("Numero do movimento fora da\nfaixa [1 a 999].", garcom.mensagem());
		garcom.tecla(inicio, "btn", "W21ENT");
		assertEquals("Numero da mesa fora da\nfaixa [1 a 20].", garcom.mensagem());
		garcom.tecla(inicio, "btn", "C50ENT");
		// C50, C60 and W9 pass the range check but are refused by their server status, so aviso
		// waits for the network task.
		assertEquals("Número do movimento\nBLOQUEADO.", aviso());
		garcom.tecla(inicio, "btn", "C60ENT");
		assertEquals("Número do movimento\nFECHADA.", aviso());
		garcom.tecla(inicio, "btn", "W9ENT");
		assertEquals("Número do movimento\nFECHADA.", aviso());
		// None of the refusals started another screen.
		assertTrue(shadowOf(inicio).peekNextStartedActivity() == null);
	}

	// dígito verificador de PEDRO (C123.7) e voltarGrupo 1, que volta à aba Produto
	@Test
	public void digitoVerificadorEVoltarGrupo() throws Exception {
		ActAbre abre = garcom.entra("1357");
		ActAbreInicio inicio = abre.actAbreInicio;
		garcom.tecla(inicio, "btn", "C123ENT");
		// This user requires a check digit, so C123 without one is refused.
		assertEquals("Digito verificador inválido.", garcom.mensagem());
		// C fecha o número ("C123."), o dígito seguinte é o verificador e um novo dígito o troca
		garcom.tecla(inicio, "btn", "C5ENT");
		// C123.5 carries a wrong digit and is refused again.
		assertEquals("Digito verificador inválido.", garcom.mensagem());
		// The 7 replaces the 5, giving C123.7, which matches CalculaDigVerCodMov and opens the
		// order.
		ActPed ped = garcom.movimento(abre, "7ENT");
		assertEquals("C123 | Usuário: PEDRO", Garcom.texto(ped, R.id.lbPedUsuario));

		item(ped, 0, 1);
		// This user's voltarGrupo 1 leaves the screen on the product tab after confirming.
		assertEquals(ActPed.TAB_PRODUTO, ActPed.tab_host.getCurrentTab());
		assertEquals(6.00, garcom.app.pedidoController.getCurrentPedido().GetFields().subtotal, 0.001);
	}

	// C70 (limite 50.00, conta 13.20): a PIZZA PORTUGUESA (44.00) estoura o limite; o SUCO entra
	@Test
	public void limiteDoPedido() throws Exception {
		ActPed ped = garcom.movimento(garcom.entra("1234"), "C70ENT");
		// 13.20 on the account plus the 44.00 pizza is 57.20, over the 50.00 limit, so the item is
		// refused and only the existing group remains.
		item(ped, 2, 2);
		assertEquals("Produto não incluso.\nEstouro no limite do pedido.", garcom.mensagem());
		assertEquals(1, garcom.app.pedidoController.getCurrentPedido().GetFields().produtosGrupo.size());
		// The 8.00 juice keeps the account under 50.00, so a second group is added.
		item(ped, 0, 2);
		assertEquals(2, garcom.app.pedidoController.getCurrentPedido().GetFields().produtosGrupo.size());
	}

	// Enviar manda antes o pedido gravado no aparelho (C14), depois o atual (C12)
	@Test
	public void enviaGravadosAntes() throws Exception {
		ActPed ped = garcom.movimento(garcom.entra("1234"), "C14ENT");
		item(ped, 0, 1);
		Garcom.aba(ped, ActPed.TAB_PEDIDO);
		Activity pedido = ped.getLocalActivityManager().getCurrentActivity();
		// Saving keeps the order on the device only; the server has nothing for C14 afterwards.
		garcom.clica(pedido, "btnGravarPedido");
		Garcom.espera(() -> pedido.isFinishing());
		assertNull(garcom.servidor.movimento("C14"));

		ped = garcom.movimento(garcom.segue(pedido, ActAbre.class), "C12ENT");
		item(ped, 0, 2);
		envia(ped, false);
		// Two write calls: the saved C14 first, then C12, the last request recorded.
		assertEquals(2, garcom.servidor.chamadas("PedidosPedidoWrite"));
		assertEquals(12, garcom.servidor.ultimaRequisicao("PedidosPedidoWrite").get("movimento_numero").getAsInt());
		assertEquals(1, garcom.servidor.movimento("C14").getAsJsonArray("grupos").size());
		// Once both orders are sent, the local order table holds nothing.
		assertFalse(garcom.app.db.getTablePedido().Existe());
	}

	// regras dos Validadores: faixas inclusivas, dígito verificador só na comanda
	@Test
	public void regrasDosValidadores() {
		// Leading zeros are accepted, and the digit after the dot is the check digit: 7 for C123,
		// as computed below.
		assertEquals(Validadores.ValidaMovimentoRetorno.VALIDO, Validadores.ValidaMovimento("C0123.7", 1, 999, true));
		// A dot with no digit after it is invalid when the check digit is required.
		assertEquals(Validadores.ValidaMovimentoRetorno.MOVIMENTO_INVALIDO, Validadores.ValidaMovimento("C123.", 1, 999, true));
		// Bounds are inclusive: W20 with a maximum of 20 passes, and W0 below the minimum of 1
		// fails.
		assertEquals(Validadores.ValidaMovimentoRetorno.VALIDO, Validadores.ValidaMovimento("W20", 1, 20, true));
		assertEquals(Validadores.ValidaMovimentoRetorno.FORA_DA_FAIXA, Validadores.ValidaMovimento("W0", 1, 20, false));
		assertEquals(7, PedidoController.CalculaDigVerCodMov("C123"));
		assertEquals(Validadores.ValidaNumeroRetorno.VALIDO, Validadores.ValidaNumero("99", 1, 99));
		// An empty string gives INVALIDO, not an out-of-range result.
		assertEquals(Validadores.ValidaNumeroRetorno.INVALIDO, Validadores.ValidaNumero("", 1, 99));
	}
}
