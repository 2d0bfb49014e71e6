/*
 * Adds items to the current pedido through the Novo Item screens: the group image grid, internal
 * and bar codes, name search, and the composto builder. Each test checks the PedidosPedido groups
 * kept by pedidoController. Most steps go through the real ActPed tabs, so checks read the current
 * tab after each tap: choosing a product moves to Opções, and confirming moves back to Grupo.
 * etiquetaDeBalanca and precoDoComposto change the app's config and parameters inside the test
 * before acting. precoDoComposto calls PedidoController directly, with no screen.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import br.com.norrorix.json.PedidosPedido;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NovoItemTest {

	/**
	 * JUnit builds a new test instance per test, so g is a fresh Garcom each time.
	 */
	@Rule
	public Garcom g = new Garcom();
	private ActPed ped;

	/**
	 * The groups of the pedido in memory; each new item or composto appends one group.
	 */
	private List<PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo> itens() {
		return g.app.pedidoController.getCurrentPedido().GetFields().produtosGrupo;
	}

	private PedidosPedido.TPedidosPedidoReadResponse.TProduto ultimo() {
		// The first product of the last group, which is the item just confirmed.
		return itens().get(itens().size() - 1).fields.produtos.get(0);
	}

	/**
	 * Collects every ImageView below v, depth-first in child order.
	 */
	private static void imagens(View v, List<ImageView> lista) {
		if (v instanceof ImageView)
			lista.add((ImageView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				imagens(((ViewGroup) v).getChildAt(i), lista);
	}

	private ImageView imagemGrupo(int grupo) {
		List<ImageView> lista = new ArrayList<>();
		// Searches the whole window of the image grid and requires exactly three images, one per
		// group in the test data.
		imagens(ped.actPedGrupo.actPedGrupoImagem.getWindow().getDecorView(), lista);
		assertEquals(3, lista.size());
		for (ImageView v : lista)
			if (v.getTag().equals(grupo))
				return v;
		// A null here makes the caller fail with a NullPointerException when it uses the image.
		return null;
	}

	// a grade de imagens do Grupo leva aos produtos do grupo; produto, Opções, Confirmar
	@Test
	public void gradeDeImagens() throws Exception {
		ped = g.movimento(g.entra("1234"), "C10ENT");
		// 4 linhas x 3 colunas: os 3 grupos enchem a primeira coluna, um por linha
		assertEquals(4, g.app.getConfig().imagem_linhas);
		// Different grandparents mean different rows. With 4 rows of 3 columns, the three groups
		// fill the first column downwards.
		assertNotSame(imagemGrupo(11).getParent().getParent(), imagemGrupo(12).getParent().getParent());
		// Group 11 has a picture; group 12 has none, so its ImageView holds no drawable.
		assertNotNull(imagemGrupo(11).getDrawable());
		assertNull(imagemGrupo(12).getDrawable());

		assertTrue(imagemGrupo(11).performClick());
		Garcom.idle();
		assertEquals(ActPed.TAB_PRODUTO, ActPed.tab_host.getCurrentTab());
		// Group 11 lists three products; position 1 is X-BURGER.
		assertEquals(3, ((ListView) ped.actPedProduto.findViewById(R.id.listViewProdutos)).getCount());
		Garcom.toca(ped.actPedProduto, R.id.listViewProdutos, 1);
		assertEquals(ActPed.TAB_OPCOES, ActPed.tab_host.getCurrentTab());
		assertTrue(Garcom.texto(ped.actPedOpcoes, R.id.lbProduto).contains("X-BURGER"));
		g.clica(ped.actPedOpcoes, "btnConfirmar");

		assertEquals(1, itens().size());
		assertEquals(101, (int) ultimo().fields.produto_id);
		// The item takes the product price, 18.50 for quantity 1.
		assertEquals(18.50, ultimo().fields.valor, 0.001);
		// After Confirmar, the screen returns to the Grupo tab for the next item.
		assertEquals(ActPed.TAB_GRUPO, ActPed.tab_host.getCurrentTab());
	}

	// código interno + ENTER abre Opções; código de barras + OK inclui direto; etiqueta de balança
	@Test
	public void codigo() throws Exception {
		ped = g.movimento(g.entra("1234"), "C10ENT");
		// An internal code with ENTER only opens Opções; nothing is added until Confirmar.
		g.codigo(ped, "301ENTER");
		assertEquals(ActPed.TAB_OPCOES, ActPed.tab_host.getCurrentTab());
		assertTrue(Garcom.texto(ped.actPedOpcoes, R.id.lbProduto).contains("REFRIGERANTE"));
		g.clica(ped.actPedOpcoes, "btnConfirmar");
		assertEquals(301, (int) ultimo().fields.produto_id);

		// A bar code with OK adds the item at once with quantity 1, skipping Opções. It then
		// writes the product name in angle brackets back into edCodigo.
		g.codigo(ped, "7899999000015OK");
		ActPedGrupoCodigo cod = ped.actPedGrupo.actPedGrupoCodigo;
		assertEquals(2, itens().size());
		assertEquals(301, (int) ultimo().fields.produto_id);
		assertEquals(1.0, ultimo().fields.quantidade, 0.001);
		assertEquals("<REFRIGERANTE LATA>", Garcom.texto(cod, R.id.edCodigo));

		// The scale label is typed on the same code screen and, like an internal code, opens
		// Opções with the quantity read from the label.
		g.tecla(cod, "btn", "2010300012500ENTER");
		assertEquals(ActPed.TAB_OPCOES, ActPed.tab_host.getCurrentTab());
		g.clica(ped.actPedOpcoes, "btnConfirmar");
		assertEquals(103, (int) ultimo().fields.produto_id);
		assertEquals(1.25, ultimo().fields.quantidade, 0.0001);
		// The item keeps the 1.25 quantity from the label and valor 59.90.
		assertEquals(59.90, ultimo().fields.valor, 0.001);
	}

	// parte do nome lista os produtos; tocar um abre Opções
	@Test
	public void nome() throws Exception {
		ped = g.movimento(g.entra("1234"), "C10ENT");
		Garcom.aba(ped.actPedGrupo, ActPedGrupo.TAB_GRUPO_NOME);
		ActPedGrupoNome nome = ped.actPedGrupo.actPedGrupoNome;
		((EditText) nome.findViewById(R.id.edNome)).setText("pizza");
		// Setting the text is enough to filter; idle lets the list refresh before the three
		// matches are counted.
		Garcom.idle();
		assertEquals(3, ((ListView) nome.findViewById(R.id.listViewNome)).getCount());
		Garcom.toca(nome, R.id.listViewNome, 2);
		assertEquals(ActPed.TAB_OPCOES, ActPed.tab_host.getCurrentTab());
		assertTrue(Garcom.texto(ped.actPedOpcoes, R.id.lbProduto).contains("PORTUGUESA"));
	}

	// Escolhe a parte: pela grade (primeira parte) ou direto na aba Produto (as seguintes)
	private void parte(int n, int grupo, int produto) {
		ActPedGrupoComposto comp = ped.actPedGrupo.actPedGrupoComposto;
		// lbProd0 plus n names the part's label, so n must be a single digit.
		g.clica(comp, "lbProd0" + n);
		// Only the first part starts on the Grupo tab and needs the group image. Later parts open
		// straight on the Produto tab of the group already chosen.
		if (ActPed.tab_host.getCurrentTab() == ActPed.TAB_GRUPO) {
			assertTrue(imagemGrupo(grupo).performClick());
			Garcom.idle();
		}
		Garcom.toca(ped.actPedProduto, R.id.listViewProdutos, produto);
		g.clica(ped.actPedOpcoes, "btnConfirmar");
	}

	// composto de 3 partes pelo maior preço; produto fora do composto recusado; Cancelar descarta
	@Test
	public void composto() throws Exception {
		ped = g.movimento(g.entra("1234"), "C10ENT");
		Garcom.aba(ped.actPedGrupo, ActPedGrupo.TAB_GRUPO_COMPOSTO);
		g.clica(ped.actPedGrupo.actPedGrupoComposto, "btn3");
		// Group 13's product is refused as not composto, so part 1 is filled again from group 12.
		parte(1, 13, 1);
		assertEquals("Este produto não é do tipo composto.", g.mensagem());
		parte(1, 12, 0);
		parte(2, 12, 1);
		parte(3, 12, 2);
		assertTrue(Garcom.texto(ped.actPedGrupo.actPedGrupoComposto, R.id.lbProd03).contains("PORTUGUESA"));
		g.clica(ped.actPedGrupo.actPedGrupoComposto, "btnConfirmar");

		assertEquals(1, itens().size());
		PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo grupo = itens().get(0);
		assertTrue(grupo.fields.composto);
		assertEquals(3, grupo.fields.produtos.size());
		for (PedidosPedido.TPedidosPedidoReadResponse.TProduto p : grupo.fields.produtos)
			assertEquals(44.0, p.fields.valor, 0.001);
		assertEquals(44.0, g.app.pedidoController.getCurrentPedido().GetFields().subtotal, 0.001);

		g.clica(ped.actPedGrupo.actPedGrupoComposto, "btn2");
		parte(1, 12, 0);
		g.clica(ped.actPedGrupo.actPedGrupoComposto, "btnCancelar");
		assertEquals(1, itens().size());
		// Cancelar drops the second composto, keeps the first group and leaves composto mode.
		assertFalse(g.app.pedidoController.isPedidoModoComposto());
	}

	// C70 (limite 50.00, conta 13.20): a parte que estoura o limite é recusada e a parte segue vazia
	@Test
	public void parteAcimaDoLimite() throws Exception {
		ped = g.movimento(g.entra("1234"), "C70ENT");
		Garcom.aba(ped.actPedGrupo, ActPedGrupo.TAB_GRUPO_COMPOSTO);
		g.clica(ped.actPedGrupo.actPedGrupoComposto, "btn2");
		parte(1, 12, 2);
		assertEquals("Produto não incluso.\nEstouro no limite do pedido.", g.mensagem());
		// The refused part stays empty in the temporary composto, where produto_id -1 marks a slot
		// not yet filled.
		assertEquals(-1, (int) g.app.pedidoController.getCurrentPedidoCompostoTemp().GetFields().produtosGrupo.get(0).fields.produtos.get(0).fields.produto_id);
	}

	// Etiqueta de balança (ETIQ): peso, valor, unidades inteiras; prefixo ou código errado não acham
	@Test
	public void etiquetaDeBalanca() throws Exception {
		ped = g.movimento(g.entra("1234"), "C10ENT");
		String[][] casos = {
				// prefixo, tipo, casas, unidade inteira, etiqueta, quantidade esperada (-1: não achou)
				{ "2", "Peso", "3", "0", "2010300012500", "1.25" },
				{ "2", "Valor", "2", "0", "2010300119800", "2.0" },
				{ "2", "Peso", "3", "1", "2030100000030", "3.0" },
				{ "2", "Peso", "3", "0", "3010300012500", "-1" },
				{ "2", "Peso", "3", "0", "2000000012500", "-1" },
				{ "2", "Peso", "3", "0", "201030001250", "-1" } };
		for (String[] c : casos) {
			// The config fields are overwritten before each scan, so each row runs under its own
			// label settings.
			g.app.getConfigAux().etiq_prefixo = c[0];
			g.app.getConfigAux().etiq_tipo_dados = c[1];
			g.app.getConfigAux().etiq_casas_decimais = c[2];
			g.app.getConfigAux().etiq_uni_inteira = c[3].equals("1");
			g.codigo(ped, c[4] + "ENTER");
			if (c[5].equals("-1")) {
				// The label is the assertion message, so a failing row names itself. The last
				// three rows have a wrong prefix, a code with no product, and only twelve digits.
				assertEquals(c[4], "Produto não encontrado.", g.mensagem());
			} else {
				assertEquals(c[4], ActPed.TAB_OPCOES, ActPed.tab_host.getCurrentTab());
				// The quantity decoded from the label waits in pedidoSession until Confirmar: 1.25
				// for the first row, 3.0 when whole units are on.
				assertEquals(c[4], Double.parseDouble(c[5]), g.app.pedidoSession.quantidade, 0.0001);
			}
		}
	}

	// Preço do composto: a parte mais cara ou a média (cobrarMaiorPrecoCompostoVenda); incompleto não fecha
	@Test
	public void precoDoComposto() throws Exception {
		ped = g.movimento(g.entra("1234"), "C10ENT");
		PedidoController pc = g.app.pedidoController;
		// Runs once charging the dearest part and once charging the average, adding a two-part
		// composto to the same pedido each time.
		for (boolean maior : new boolean[] { true, false }) {
			g.app.getParametros().cobrarMaiorPrecoCompostoVenda = maior;
			// The part count and the current slot are set before each product, as the composto
			// screen does.
			pc.setCompostoPartes(2);
			pc.setCompostoItem(0);
			g.app.pedidoSession.SetProduto(201, PedidoSession.ProdutoOrigem.Selecionado);
			assertEquals(PedidoController.AdicionarProdutoRetorno.INSERIDO, pc.AdicionarProduto());
			// The composto stays incomplete until every part has a product.
			assertFalse(pc.isCompostoCompleto());
			pc.setCompostoItem(1);
			g.app.pedidoSession.SetProduto(202, PedidoSession.ProdutoOrigem.Selecionado);
			pc.AdicionarProduto();
			assertTrue(pc.isCompostoCompleto());
			assertEquals(PedidoController.AdicionarProdutoRetorno.INSERIDO, pc.setCompostoConfirmar());
			PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo grupo = itens().get(itens().size() - 1);
			for (PedidosPedido.TPedidosPedidoReadResponse.TProduto p : grupo.fields.produtos) {
				// Parts 201 and 202 give 40.0 when the dearest is charged and 38.0 as the average,
				// each part with quantity 0.5.
				assertEquals(maior ? 40.0 : 38.0, p.fields.valor, 0.001);
				assertEquals(0.5, p.fields.quantidade, 0.001);
			}
		}
		// The two compostos add up: 2 × 0.5 × 40.0 + 2 × 0.5 × 38.0 = 40.0 + 38.0 = 78.0.
		assertEquals(78.0, pc.getCurrentPedido().GetFields().subtotal, 0.001);
	}
}
