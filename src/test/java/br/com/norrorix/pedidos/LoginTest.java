package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public Garcom garcom = new Garcom();

	private long linhas(String tabela) {
		return DatabaseUtils.queryNumEntries(garcom.app.db.getReadableDatabase(), tabela);
	}

	// J2: PIN + ENT carrega o catálogo e abre o ActAbre
	@Test
	public void loginCarregaCatalogo() throws Exception {
		ActAbre abre = garcom.entra("1234");

		assertNotNull(abre);
		assertEquals("JOAO", garcom.app.getParametros().logonNome);
		assertEquals(3, linhas("CargaPocketGrupo"));
		assertEquals(9, linhas("Produto"));
		assertEquals(2, linhas("Adicionais"));
		assertEquals(3, linhas("Ingrediente"));
		assertEquals(1, linhas("CodIndustria"));
		assertEquals(1, linhas("ProdutoPromocao"));
	}

	// J2: PIN errado mostra a mensagem do servidor e limpa o campo
	@Test
	public void pinErrado() throws Exception {
		ActLogin tela = garcom.login();
		garcom.tecla(tela, "layLoginKeyBtn", "9999ENT");
		Garcom.espera(() -> garcom.servidor.chamadas("PedidosAutenticacaoLogin") > 0);
		Thread.sleep(200);
		Garcom.idle();

		String msg = garcom.mensagem();
		assertTrue(msg, msg.toLowerCase().contains("senha"));
		assertEquals("", Garcom.texto(tela, R.id.layLoginEditSenha));
	}
}
