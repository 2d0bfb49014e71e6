/*
 * Exercises the Pedido tab of ActPed: reviewing new, sent and deleted items, changing them,
 * sending, saving on the device, the pending list, and transfers between movements. The helpers
 * find list rows by their cleaned title through reflection, so one toca() serves every adapter.
 * Results are read from the rows on screen or from the movements stored by the test server. Most
 * tests enter W5, whose server data already holds a sent X-BURGER and REFRIGERANTE LATA. When a
 * screen finishes, g.segue picks up the activity it started before the next step touches it.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executors;

import br.com.norrorix.pedidos.listbox.ListViewProdAbrePedidoListaAdapter.ListViewProdAbrePedidoListaItem;
import br.com.norrorix.pedidos.listbox.ListViewProdPedidoAdapter.ListViewProdPedidoItem;

// Hospedeiro: NATIVE mede o texto de verdade (Funcoes.GetMaxTextScreenWidth não termina com o Paint sem medida)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PedidoTest {

	/**
	 * JUnit builds a new test instance per test, so g is a fresh Garcom each time.
	 */
	@Rule
	public Garcom g = new Garcom();

	// Novo Item: aba Lista, o grupo, o produto e Confirmar nas Opções
	private void adiciona(ActPed ped, String grupo, String produto) throws Exception {
		Garcom.aba(ped.actPedGrupo, ActPedGrupo.TAB_GRUPO_LISTA);
		// Rows are chosen by part of their title, so group and product names only need to appear
		// in the row text.
		toca(ped.actPedGrupo.actPedGrupoLista, R.id.listViewGrupo, grupo);
		toca(ped.actPedProduto, R.id.listViewProdutos, produto);
		g.clica(ped.actPedOpcoes, "btnConfirmar");
	}

	private ActPedPedido pedido(ActPed ped) {
		Garcom.aba(ped, ActPed.TAB_PEDIDO);
		// Once its tab is selected, the tab host's current activity is the Pedido screen.
		return (ActPedPedido) ped.getLocalActivityManager().getCurrentActivity();
	}

	private static void toca(Activity tela, int lista, Object linha) throws Exception {
		ListView lv = tela.findViewById(lista);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// An Integer picks the row by position. Anything else is matched as text against each
			// row's cleaned title, and the first match wins.
			if (linha instanceof Integer ? linha.equals(i) : titulo(lv.getAdapter().getItem(i)).contains(linha.toString())) {
				Garcom.toca(tela, lista, i);
				return;
			}
		}
		// When no row matches, the test fails with the text that was looked for.
		fail("sem a linha " + linha);
	}

	private static Object linha(Activity tela, int lista, int i) {
		return ((ListView) tela.findViewById(lista)).getAdapter().getItem(i);
	}

	private static int linhas(Activity tela, int lista) {
		return ((ListView) tela.findViewById(lista)).getAdapter().getCount();
	}

	private static String titulo(Object item) throws Exception {
		// Adapter items share no common type here, so getTitulo is called by reflection; an item
		// without it throws NoSuchMethodException.
		return limpa((String) item.getClass().getMethod("getTitulo").invoke(item));
	}

	private static String limpa(String texto) {
		// Spaces around line breaks go first, then runs of spaces shrink to one: "2  X-BURGER
		// 37.00 \n  1 AD" becomes "2 X-BURGER 37.00\n1 AD".
		return texto.replaceAll(" *\n *", "\n").replaceAll(" +", " ").trim();
	}

	private static String estado(ActPedPedido tela, int i) {
		ListViewProdPedidoItem it = (ListViewProdPedidoItem) linha(tela, R.id.listViewPedido, i);
		// isAntigo marks an item already sent. The result reads "enviado" or "novo", with "
		// apagado" added for a deleted item.
		return (it.isAntigo() ? "enviado" : "novo") + (it.isExcluido() ? " apagado" : "");
	}

	private static int visivel(Activity tela, int id) {
		return tela.findViewById(id).getVisibility();
	}

	// Espera a caixa com o texto e a fecha pelo OK
	private void aviso(String texto) throws Exception {
		Garcom.espera(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog and its message can be missing while the request still runs, so both are
			// checked before the text is read.
			return d != null && shadowOf(d).getMessage() != null && shadowOf(d).getMessage().toString().contains(texto);
		});
		g.mensagem();
	}

	private JsonObject grupo(String movimento, int i) {
		return g.servidor.movimento(movimento).getAsJsonArray("grupos").get(i).getAsJsonObject();
	}

	private static String produto(JsonObject grupo) {
		JsonObject p = grupo.getAsJsonArray("produtos").get(0).getAsJsonObject();
		// The quantity prints as a double, so two units read "2.0".
		return p.get("quantidade").getAsDouble() + " " + p.get("produto_descricao").getAsString() + " " + grupo.get("status").getAsString();
	}

	// novos, enviados e apagados à parte, totais com taxa, Agrupar e o total da conta ou do pedido
	@Test
	public void revisaPedido() throws Exception {
		ActPed ped = g.movimento(g.entra("1234"), "W5ENT");
		adiciona(ped, "BEBIDAS", "REFRIGERANTE");
		ActPedPedido tela = pedido(ped);
		toca(tela, R.id.listViewPedido, "X-BURGER");
		g.clica(tela, "btnApagarItem");

		// The deleted sent X-BURGER stays in the list, marked, instead of disappearing.
		assertEquals("enviado apagado", estado(tela, 0));
		assertEquals("enviado", estado(tela, 1));
		assertEquals("novo", estado(tela, 2));
		assertTrue(titulo(linha(tela, R.id.listViewPedido, 0)).startsWith("2 X-BURGER 37.00\n1 AD BACON 3.00\nBEM PASSADO\nL:"));
		assertEquals("1 REFRIGERANTE LATA 6.00", titulo(linha(tela, R.id.listViewPedido, 2)));
		// 40.00 of X-BURGER with bacon plus 24.00 for the four refrigerantes is 64.00, and adding
		// 10% gives 70.40. Tapping switches to the new item alone: 6.00 plus 10% is 6.60.
		assertEquals("TOT+TX R$ 70.40", Garcom.texto(tela, R.id.lbInfo02).replaceAll(" +", " "));
		g.clica(tela, "lbInfo02");
		assertEquals("PED+TX R$ 6.60", Garcom.texto(tela, R.id.lbInfo02).replaceAll(" +", " "));
		assertEquals("W5", Garcom.texto(tela, R.id.lbInfo01));

		g.clica(tela, "btnAgrupa");
		// The grouped view has a header row and one row per product; the three sent refrigerantes
		// and the new one sum to 4, for 24.00.
		assertEquals(3, linhas(tela, R.id.listViewPedido));
		assertTrue(titulo(linha(tela, R.id.listViewPedido, 0)).contains("VISUALIZAÇÃO AGRUPADA"));
		assertTrue(titulo(linha(tela, R.id.listViewPedido, 1)).startsWith("2 X-BURGER 37.00\nL:"));
		assertTrue(titulo(linha(tela, R.id.listViewPedido, 2)).startsWith("4 REFRIGERANTE LATA 24.00"));
		toca(tela, R.id.listViewPedido, 2);
		// A grouped row can't be deleted.
		assertEquals(View.INVISIBLE, visivel(tela, R.id.btnApagarItem));
		g.clica(tela, "btnAgrupa");
		assertEquals(3, linhas(tela, R.id.listViewPedido));
		// Ungrouping restores the separate rows, with the new item still at position 2.
		assertEquals("novo", estado(tela, 2));
	}

	// Apagar/Recuperar, Clonar, - e + num item; o Enviar manda exatamente isso
	@Test
	public void alteraItens() throws Exception {
		ActPed ped = g.movimento(g.entra("1234"), "W5ENT");
		adiciona(ped, "BEBIDAS", "REFRIGERANTE");
		ActPedPedido tela = pedido(ped);
		toca(tela, R.id.listViewPedido, 2);
		// A new item can change quantity but can't be transferred; a sent item, checked further
		// down, is the reverse.
		assertEquals(View.VISIBLE, visivel(tela, R.id.btnQuantInc));
		assertEquals(View.INVISIBLE, visivel(tela, R.id.btnTransf));
		g.clica(tela, "btnQuantInc");
		// Clonar copies the selected item, now at quantity 2, into a new row 3, which btnQuantDec
		// then lowers to 1.
		g.clica(tela, "btnClonar");
		toca(tela, R.id.listViewPedido, 3);
		g.clica(tela, "btnQuantDec");
		assertEquals("2 REFRIGERANTE LATA 12.00", titulo(linha(tela, R.id.listViewPedido, 2)));
		assertEquals("1 REFRIGERANTE LATA 6.00", titulo(linha(tela, R.id.listViewPedido, 3)));

		toca(tela, R.id.listViewPedido, 0);
		g.clica(tela, "btnApagarItem");
		toca(tela, R.id.listViewPedido, 1);
		toca(tela, R.id.listViewPedido, 0);
		// Selecting a deleted item turns the delete button into Recupera Item, and pressing it
		// restores the item.
		assertEquals("Recupera Item", Garcom.texto(tela, R.id.btnApagarItem));
		g.clica(tela, "btnApagarItem");
		assertEquals("enviado", estado(tela, 0));
		toca(tela, R.id.listViewPedido, 1);
		assertEquals(View.INVISIBLE, visivel(tela, R.id.btnQuantInc));
		assertEquals(View.VISIBLE, visivel(tela, R.id.btnTransf));
		g.clica(tela, "btnApagarItem");

		g.clica(tela, "btnEnviarPedido");
		Garcom.espera(tela::isFinishing);
		JsonArray grupos = g.servidor.movimento("W5").getAsJsonArray("grupos");
		// The server keeps the sent groups in order and appends the two new ones. The deleted sent
		// REFRIGERANTE goes as CANCELADO with its full 3.0.
		assertEquals(4, grupos.size());
		assertEquals("2.0 X-BURGER ATIVO", produto(grupo("W5", 0)));
		assertEquals("3.0 REFRIGERANTE LATA CANCELADO", produto(grupo("W5", 1)));
		assertEquals("2.0 REFRIGERANTE LATA ATIVO", produto(grupo("W5", 2)));
		assertEquals("1.0 REFRIGERANTE LATA ATIVO", produto(grupo("W5", 3)));
		g.segue(tela, ActAbre.class);
	}

	// o limite do pedido barra + e Clonar; - não passa de 1
	@Test
	public void limitesDeQuantidadeEClone() throws Exception {
		ActPed ped = g.movimento(g.entra("1234"), "C70ENT");
		adiciona(ped, "COZINHA", "X-BURGER");
		ActPedPedido tela = pedido(ped);
		toca(tela, R.id.listViewPedido, 1);
		g.clica(tela, "btnQuantInc");
		// C70 has a 50.00 limit and a 13.20 bill. The X-BURGER at 18.50 brings it to 31.70, and
		// one more 18.50 would make 50.20, so + and Clonar are both refused.
		assertEquals("Quantidade não modificada.\nEstouro no limite do pedido.", g.mensagem());
		g.clica(tela, "btnClonar");
		assertEquals("Quantidade não modificada.\nEstouro no limite do pedido.", g.mensagem());
		toca(tela, R.id.listViewPedido, 1);
		g.clica(tela, "btnQuantDec");
		// Quantity 1 is the floor: - is refused instead of reaching 0.
		assertEquals("Quantidade não modificada.\nQuantidade inválida.", g.mensagem());
		assertEquals(2, linhas(tela, R.id.listViewPedido));
		// No refused action changed the row.
		assertEquals("1 X-BURGER 18.50", titulo(linha(tela, R.id.listViewPedido, 1)));
	}

	// sem flagVendaPocketVisualizarTotal, flagVendaExcluir e flagPermiteTransferenciaDeItem (MARIA)
	@Test
	public void semPermissoes() throws Exception {
		// User 5678 enters through the Início keypad instead of g.movimento: the movement is
		// typed, the people count loads, then ENT and the code again open ActPed.
		ActAbreInicio inicio = g.entra("5678").actAbreInicio;
		g.tecla(inicio, "btn", "W5ENT");
		Garcom.espera(() -> Garcom.texto(inicio, R.id.edPessoas).equals("4"));
		g.tecla(inicio, "btn", "ENT5678ENT");
		Garcom.espera(() -> shadowOf(inicio).peekNextStartedActivity() != null);
		ActPedPedido tela = pedido(g.segue(inicio, ActPed.class));

		// Without the total permission, the total label is empty and rows show no prices.
		assertEquals("", Garcom.texto(tela, R.id.lbInfo02));
		assertTrue(titulo(linha(tela, R.id.listViewPedido, 1)).startsWith("3 REFRIGERANTE LATA\nL:"));
		toca(tela, R.id.listViewPedido, 1);
		g.clica(tela, "btnApagarItem");
		assertEquals("Sem permissão para excluir.", g.mensagem());
		g.clica(tela, "btnTransf");
		assertEquals("Sem permissão de transferência.", g.mensagem());
		// Both refusals leave the sent item untouched.
		assertEquals("enviado", estado(tela, 1));
	}

	// Gravar guarda o pedido na tabela Pedido e volta ao ActAbre; Cancelar descarta as mudanças
	@Test
	public void gravaECancela() throws Exception {
		g.app.getConfigAux().habilita_gravar_pedido = true;
		g.app.ConfigWrite();
		ActPed ped = g.movimento(g.entra("1234"), "C123ENT");
		adiciona(ped, "BEBIDAS", "AGUA");
		ActPedPedido tela = pedido(ped);
		assertEquals(View.VISIBLE, visivel(tela, R.id.btnGravarPedido));
		g.clica(tela, "btnGravarPedido");
		Garcom.espera(tela::isFinishing);
		ActAbre abre = g.segue(tela, ActAbre.class);

		// The device table holds one saved row for C123, with the item inside its JSON, while the
		// server received nothing.
		assertEquals(1, g.app.db.getTablePedido().Abrir("C123"));
		assertTrue(g.app.db.getTablePedido().getDataSet().get(0).json.contains("AGUA MINERAL"));
		assertEquals(0, g.servidor.chamadas("PedidosPedidoWrite"));
		assertNull(g.servidor.movimento("C123"));

		ActPedPedido tela2 = pedido(g.movimento(abre, "W5ENT"));
		toca(tela2, R.id.listViewPedido, 0);
		g.clica(tela2, "btnApagarItem");
		g.clica(tela2, "btnCancelarPedido");
		// Cancelar finishes the screen at once with no request. The saved C123 row is still the
		// only one, and W5 on the server still has its X-BURGER.
		assertTrue(tela2.isFinishing());
		g.segue(tela2, ActAbre.class);
		assertEquals(1, g.app.db.getTablePedido().ConsultarTodos());
		assertEquals(0, g.servidor.chamadas("PedidosPedidoWrite"));
		assertEquals("2.0 X-BURGER ATIVO", produto(grupo("W5", 0)));
	}

	// Grava no aparelho: movimento, um item novo e, se pedido, apaga o primeiro item enviado
	private ActAbre grava(ActAbre abre, String movimento, String grupo, String produto, boolean apaga) throws Exception {
		ActPed ped = g.movimento(abre, movimento + "ENT");
		adiciona(ped, grupo, produto);
		ActPedPedido tela = pedido(ped);
		// Deleting row 0 expects a sent item there, so apaga is true only for a movement that
		// already has server items.
		if (apaga) {
			toca(tela, R.id.listViewPedido, 0);
			g.clica(tela, "btnApagarItem");
		}
		g.clica(tela, "btnGravarPedido");
		Garcom.espera(tela::isFinishing);
		return g.segue(tela, ActAbre.class);
	}

	// PENDENTES lista os pedidos gravados (+ e -) e pisca; Abrir reabre; Enviar tudo manda cada um na ordem da tabela
	@Test
	public void pendentes() throws Exception {
		// Hospedeiro: cada ActAbre que o teste deixa para trás segue piscando no executor serial do AsyncTask
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
		// Saves C121 with a new item, and W5 with its sent X-BURGER deleted plus a new
		// REFRIGERANTE.
		ActAbre abre = grava(g.entra("1234"), "C121", "BEBIDAS", "AGUA", false);
		abre = grava(abre, "W5", "BEBIDAS", "REFRIGERANTE", true);
		TabHost abas = abre.getTabHost();
		// The PENDENTES tab blinks while saved orders exist; the wait catches its green phase.
		Garcom.espera(() -> ((ColorDrawable) abas.getTabWidget().getChildAt(ActAbre.TAB_ABRE_ABERTOS).getBackground()).getColor() == Color.GREEN);

		Garcom.aba(abre, ActAbre.TAB_ABRE_ABERTOS);
		ActAbrePendentes lista = abre.actAbrePendentes;
		assertEquals(2, linhas(lista, R.id.listViewAberto));
		ListViewProdAbrePedidoListaItem c121 = (ListViewProdAbrePedidoListaItem) linha(lista, R.id.listViewAberto, 0);
		ListViewProdAbrePedidoListaItem w5 = (ListViewProdAbrePedidoListaItem) linha(lista, R.id.listViewAberto, 1);
		assertEquals("C121", c121.getTitulo());
		// + marks an added item and - a deleted one; descriptions are cut to fit, as in
		// "REFRIGERANTE LA".
		assertEquals("1 AGUA MINERAL 4.00+", limpa(c121.getItens()));
		assertEquals("W5", w5.getTitulo());
		assertEquals("2 X-BURGER 37.00-\n1 REFRIGERANTE LA 6.00+", limpa(w5.getItens()));

		toca(lista, R.id.listViewAberto, 0);
		g.clica(lista, "btnAbrir");
		ActPed ped = g.segue(lista, ActPed.class);
		assertEquals("C121", Garcom.texto(pedido(ped), R.id.lbInfo01));
		// Opening a saved order takes it out of the table, leaving only W5.
		assertEquals(1, g.app.db.getTablePedido().ConsultarTodos());
		ActPedPedido tela = pedido(ped);
		assertEquals("novo", estado(tela, 0));
		g.clica(tela, "btnGravarPedido");
		Garcom.espera(tela::isFinishing);
		// Saving C121 again puts it after W5 in the table.
		abre = g.segue(tela, ActAbre.class);

		Garcom.aba(abre, ActAbre.TAB_ABRE_ABERTOS);
		g.clica(abre.actAbrePendentes, "btnEnviarTudo");
		aviso("Pedidos enviados.");
		assertEquals(0, g.app.db.getTablePedido().ConsultarTodos());
		// There is one write per saved order, and the table empties. The last write is of type C
		// because C121 now follows W5.
		assertEquals(2, g.servidor.chamadas("PedidosPedidoWrite"));
		assertEquals("C", g.servidor.ultimaRequisicao("PedidosPedidoWrite").get("movimento_tipo").getAsString());
		assertEquals("1.0 AGUA MINERAL ATIVO", produto(grupo("C121", 0)));
		assertEquals("2.0 X-BURGER CANCELADO", produto(grupo("W5", 0)));
		assertEquals("1.0 REFRIGERANTE LATA ATIVO", produto(grupo("W5", 2)));
		// ActAbre stays open after the pending orders are sent.
		assertFalse(abre.isFinishing());
	}

	// Transf: tecla a quantidade (ou mantém) e o destino; devolve o resultado ao Pedido
	private ActPedPedidoTransf transfere(ActPedPedido tela, int linha, String quantidade, String destino) throws Exception {
		toca(tela, R.id.listViewPedido, linha);
		g.clica(tela, "btnTransf");
		ActPedPedidoTransf transf = g.segue(tela, ActPedPedidoTransf.class);
		// The quantity digits and ENT come first, then btnC1 before the destination digits and
		// ENT.
		g.tecla(transf, "btn", quantidade + "ENT");
		g.clica(transf, "btnC1");
		g.tecla(transf, "btn", destino + "ENT");
		return transf;
	}

	// parte de um item enviado vai para outro movimento; aqui diminui, lá aparece ao abrir
	@Test
	public void transfereItem() throws Exception {
		ActPed ped = g.movimento(g.entra("1234"), "W5ENT");
		ActPedPedido tela = pedido(ped);
		// BACK clears the default quantity, so 2 of the three sent refrigerantes go to W6.
		ActPedPedidoTransf transf = transfere(tela, 1, "BACK2", "6");
		Garcom.espera(transf::isFinishing);
		Garcom.devolve(transf, tela, ActPedPedido.ACTIVITY_TRANSFER);

		assertEquals(2.0, g.servidor.ultimaRequisicao("PedidosPedidoTransferencia").get("quantidade").getAsDouble(), 0);
		// Row 1 keeps 1 unit, 6.00, here and on the server.
		assertTrue(titulo(linha(tela, R.id.listViewPedido, 1)).startsWith("1 REFRIGERANTE LATA 6.00"));
		assertEquals("1.0 REFRIGERANTE LATA ATIVO", produto(grupo("W5", 1)));
		// Cancelar discards only the local changes; the server has already done the transfer.
		g.clica(tela, "btnCancelarPedido");
		ActPedPedido destino = pedido(g.movimento(g.segue(tela, ActAbre.class), "W6ENT"));
		// W6 shows the two transferred units, 12.00.
		assertTrue(titulo(linha(destino, R.id.listViewPedido, 0)).startsWith("2 REFRIGERANTE LATA 12.00"));
	}

	// destino fechado mostra a recusa do servidor e recomeça; a quantidade toda tira o item daqui
	@Test
	public void transfereTudoERecusa() throws Exception {
		ActPedPedido tela = pedido(g.movimento(g.entra("1234"), "W5ENT"));
		// An empty quantity keeps the whole 2 X-BURGER; W9 is closed on the server.
		ActPedPedidoTransf transf = transfere(tela, 0, "", "9");
		aviso("Movimento W9 FECHADA.");
		// After the refusal the quantity is kept and the keypad starts over. ENT confirms the
		// quantity, and BACK clears the refused destination before 6 is typed.
		assertEquals("2", Garcom.texto(transf, R.id.edQuant));
		g.clica(transf, "btnENT");
		g.clica(transf, "btnBACK");
		g.tecla(transf, "btn", "6ENT");
		Garcom.espera(transf::isFinishing);
		Garcom.devolve(transf, tela, ActPedPedido.ACTIVITY_TRANSFER);

		// Moving the whole item sends quantity 0.0, and the row leaves this movement.
		assertEquals(0.0, g.servidor.ultimaRequisicao("PedidosPedidoTransferencia").get("quantidade").getAsDouble(), 0);
		assertEquals(1, linhas(tela, R.id.listViewPedido));
		assertTrue(titulo(linha(tela, R.id.listViewPedido, 0)).startsWith("3 REFRIGERANTE"));
		assertEquals("2.0 X-BURGER ATIVO", produto(grupo("W6", 0)));
		// W5 on the server keeps one group, the REFRIGERANTE.
		assertEquals(1, g.servidor.movimento("W5").getAsJsonArray("grupos").size());
	}

	// sem conexão a transferência avisa e o teclado volta ao destino para nova tentativa
	@Test
	public void transfereSemConexao() throws Exception {
		ActPedPedido tela = pedido(g.movimento(g.entra("1234"), "W5ENT"));
		g.servidor.stop();
		ActPedPedidoTransf transf = transfere(tela, 1, "", "6");
		aviso("Sem conexão com GerPocket.");
		g.clica(transf, "btnBACK");
		// BACK after the failure leaves only the W prefix, ready for another destination.
		assertEquals("W", Garcom.texto(transf, R.id.edMovimento));
	}

	// composto não tem quantidade: apagar todo o destino segue no destino
	@Test
	public void transfereComposto() throws Exception {
		g.entra("1234");
		// The screen is started directly with the extras it reads, as the Pedido screen would for
		// a composto item.
		Intent intent = new Intent(g.app, ActPedPedidoTransf.class);
		intent.putExtra("descricao", "PIZZA");
		intent.putExtra("composto", true);
		intent.putExtra("mov_origem", "W5");
		ActPedPedidoTransf transf = g.abre(ActPedPedidoTransf.class, intent);
		// A composto has no quantity step, so btnC1 goes straight to the destination. 6 then BACK
		// erases it, and BACK with btnC1 starts the destination again.
		g.clica(transf, "btnC1");
		g.tecla(transf, "btn", "6BACK");
		g.clica(transf, "btnBACK");
		g.clica(transf, "btnC1");
		g.tecla(transf, "btn", "6ENT");
		Garcom.espera(() -> g.servidor.chamadas("PedidosPedidoTransferencia") > 0);
		// Only the second destination, 6, is sent.
		assertEquals(6, g.servidor.ultimaRequisicao("PedidosPedidoTransferencia").get("movimento_destino_numero").getAsInt());
	}
}
