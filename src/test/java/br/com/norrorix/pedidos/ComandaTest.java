package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TabWidget;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Gráficos nativos: ActPedProduto mede o texto com Paint.getTextBounds, que no modo LEGACY dá largura 0
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ComandaTest {

	private Garcom garcom;

	@Before
	public void inicio() throws Exception {
		garcom = new Garcom();
	}

	@After
	public void fim() {
		garcom.fim();
	}

	// Toca C/W + número + ENT no INICIO e espera o ActPed
	private ActPed abre(ActAbre abre, String teclas) throws Exception {
		ActAbreInicio inicio = abre.actAbreInicio;
		garcom.tecla(inicio, "btn", teclas);
		Garcom.espera(() -> shadowOf(inicio).peekNextStartedActivity() != null);
		return garcom.segue(inicio, ActPed.class);
	}

	private static void aba(Activity grupo, int indice) {
		TabWidget abas = grupo.findViewById(android.R.id.tabs);
		assertTrue(abas.getChildTabViewAt(indice).performClick());
		Garcom.idle();
	}

	private static void linha(ListView lista, int posicao) {
		assertTrue(lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, lista.getAdapter().getItemId(posicao)));
		Garcom.idle();
	}

	// Lista, grupo, produto, Opções, Confirmar (grupos e produtos em ordem de nome: BEBIDAS 0, COZINHA 1, PIZZAS 2)
	private void item(ActPed ped, int grupo, int produto) {
		aba(ped.actPedGrupo, ActPedGrupo.TAB_GRUPO_LISTA);
		linha((ListView) ped.actPedGrupo.actPedGrupoLista.findViewById(R.id.listViewGrupo), grupo);
		linha((ListView) ped.actPedProduto.findViewById(R.id.listViewProdutos), produto);
		garcom.clica(ped.actPedOpcoes, "btnConfirmar");
	}

	// Aba Pedido, Enviar; espera a volta ao ActAbre
	private ActAbre envia(ActPed ped) throws Exception {
		aba(ped, ActPed.TAB_PEDIDO);
		Activity pedido = ped.getLocalActivityManager().getCurrentActivity();
		garcom.clica(pedido, "btnEnviarPedido");
		Garcom.espera(() -> pedido.isFinishing());
		return garcom.segue(pedido, ActAbre.class);
	}

	// J10, J15, J25: C12, Lista, BEBIDAS, SUCO NATURAL, Enviar; reaberta a comanda mostra o item enviado
	@Test
	public void comandaDeAPontaAPonta() throws Exception {
		ActAbre abre = garcom.entra("1234");
		ActPed ped = abre(abre, "C12ENT");
		assertEquals("C12 | Usuário: JOAO", Garcom.texto(ped, R.id.lbPedUsuario));

		item(ped, 0, 2);
		assertEquals(8.00, garcom.app.pedidoController.getCurrentPedido().GetFields().subtotal, 0.001);
		assertEquals(0.80, garcom.app.pedidoController.getCurrentPedido().GetFields().taxa_servico, 0.001);
		abre = envia(ped);

		JsonObject mov = garcom.servidor.movimento("C12");
		assertNotNull(mov);
		JsonArray grupos = mov.getAsJsonArray("grupos");
		assertEquals(1, grupos.size());
		assertEquals("ATIVO", grupos.get(0).getAsJsonObject().get("status").getAsString());
		assertEquals(302, grupos.get(0).getAsJsonObject().getAsJsonArray("produtos").get(0).getAsJsonObject().get("produto_id").getAsInt());

		ped = abre(abre, "C12ENT");
		assertEquals(1, garcom.app.pedidoController.getCurrentPedido().GetFields().produtosGrupo.size());
		assertTrue(!garcom.app.pedidoController.getCurrentPedido().GetFields().produtosGrupo.get(0).fields.flag_inserir);
	}
}
