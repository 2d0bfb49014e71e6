/*
 * Login tests: a correct PIN fills the local catalog tables, a wrong PIN shows the server's
 * message and clears the field, and the wifi check switches wifi back on and recognises the
 * network it joins. Each test gets a new Garcom rule, with its own server and config, created
 * before the test and closed after it.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public Garcom garcom = new Garcom();

	private long linhas(String tabela) {
		// Counts rows with DatabaseUtils.queryNumEntries on the app's readable database.
		return DatabaseUtils.queryNumEntries(garcom.app.db.getReadableDatabase(), tabela);
	}

	// PIN + ENT carrega o catálogo e abre o ActAbre
	@Test
	public void loginCarregaCatalogo() throws Exception {
		ActAbre abre = garcom.entra("1234");

		assertNotNull(abre);
		assertEquals("JOAO", garcom.app.getParametros().logonNome);
		// The expected counts are the rows the server serves from the data file the rule loads in
		// before().
		assertEquals(3, linhas("CargaPocketGrupo"));
		assertEquals(9, linhas("Produto"));
		assertEquals(2, linhas("Adicionais"));
		assertEquals(3, linhas("Ingrediente"));
		assertEquals(1, linhas("CodIndustria"));
		assertEquals(1, linhas("ProdutoPromocao"));
	}

	// PIN errado mostra a mensagem do servidor e limpa o campo
	@Test
	public void pinErrado() throws Exception {
		ActLogin tela = garcom.login();
		garcom.tecla(tela, "layLoginKeyBtn", "9999ENT");
		// Waiting for the server to count the login call does not mean the reply has been handled,
		// hence the short sleep and idle before the dialog is read.
		Garcom.espera(() -> garcom.servidor.chamadas("PedidosAutenticacaoLogin") > 0);
		Thread.sleep(200);
		Garcom.idle();

		String msg = garcom.mensagem();
		assertTrue(msg, msg.toLowerCase().contains("senha"));
		// The password field must be empty after the error dialog closes.
		assertEquals("", Garcom.texto(tela, R.id.layLoginEditSenha));
	}

	// com o wifi desligado, a verificação o liga e reconhece a rede configurada em que o aparelho entrou
	@Test
	public void wifiReligado() throws Exception {
		garcom.app.getConfigAux().net_modo = 1;
		garcom.app.getConfigAux().net_ssid = "BAR";
		garcom.app.getConfigAux().net_local_ip = "192.168.0.50";
		// The config is rewritten with the wifi settings before VerificaWifi reads it.
		garcom.app.ConfigWrite();
		WifiManager wifi = (WifiManager) garcom.app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		WifiInfo rede = ShadowWifiInfo.newInstance();
		shadowOf(rede).setSSID("BAR");
		shadowOf(rede).setInetAddress(InetAddress.getByName("192.168.0.50"));
		// The helper thread busy-waits until the check switches wifi on, and only then sets the
		// connection info, so the network appears only after wifi is back.
		new Thread(() -> {
			while (!wifi.isWifiEnabled()) Thread.yield();
			shadowOf(wifi).setConnectionInfo(rede);
		}).start();

		assertTrue(garcom.app.VerificaWifi(false, false));
		// The configured-networks list stays empty, so the network was recognised without the app
		// adding one.
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
	}
}
