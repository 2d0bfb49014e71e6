/*
 * Robolectric tests of the configuration screens and the app lifecycle. A PIN followed by CFG or
 * SAI on the login pad opens ActConfig or shuts the app down. Each config tab is filled through
 * its widgets and confirmed from the identification tab, and the tests then check the stored
 * TableConfig fields and how the app behaves afterwards. The popup service is run until its tick
 * starts an activity.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.norrorix.pedidos.database.TableConfig;
import gerpocket.ServidorGerPocket;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Rule
	public Garcom g = new Garcom();

	// aba ID grava o Config e o próximo login vai ao novo endereço com o novo terminal
	@Test
	public void identificacaoNovoServidor() throws Exception {
		// A second server on the same data file, started on port 0 so the system picks a free
		// port, which is then typed into the config.
		ServidorGerPocket outro = new ServidorGerPocket(Paths.get("stubs/dados/gerpocket.json"));
		int porta = outro.start(0);
		try {
			ActLogin login = g.login();
			g.tecla(login, "layLoginKeyBtn", "1111CFG");
			// This PIN has no config permission, so only the message appears.
			assertEquals("Sem permissão para configurar o aplicativo.", g.mensagem());

			ActConfig config = abreConfig(login);
			// Tabs run as child activities; aba switches to a tab and returns its current
			// activity.
			Activity id = aba(config, ActConfig.TAB_GRUPO_IDENT);
			texto(id, R.id.edServerPort, String.valueOf(porta));
			opcao(id, R.id.cbImagemColunas, 2);
			opcao(id, R.id.cbTipoLista, 0);
			opcao(id, R.id.cbHttpMetodo, 0);
			marca(id, R.id.cbHabilitaGravarPedido, false);
			// The confirm button sits on the identification tab and saves every tab; the screen
			// finishing shows the save went through.
			g.clica(id, "btnConfirmar");
			assertTrue(id.isFinishing());

			TableConfig.Fields f = g.app.db.getTableConfig().getConfig();
			assertEquals(porta, f.server_port);
			// Each stored value is the chosen position plus one: position 2 gives terminal 3, and
			// position 0 gives 1 for the list type and the HTTP method.
			assertEquals(Arrays.asList(3, 1, 1, false), Arrays.asList(f.id_terminal, f.tipo_lista, f.http_metodo, f.habilita_gravar_pedido));

			ActLogin nova = g.login();
			// A fresh login screen reads the new terminal from the saved config.
			assertEquals("Terminal: 3", Garcom.texto(nova, R.id.layLoginLabelTerminal));
			g.tecla(nova, "layLoginKeyBtn", "1234ENT");
			Garcom.espera(() -> nova.isFinishing());
			// The login reached the second server, which records user 1 on terminal 3, while the
			// rule's own server saw no login call.
			assertEquals(Integer.valueOf(1), outro.funcionarioLogado(3));
			assertEquals(0, g.servidor.chamadas("PedidosAutenticacaoLogin"));
		} finally {
			outro.stop();
		}
	}

	// REDE, TELA, BALANÇA, CAM e ETIQ gravam no Config, reaparecem ao reabrir e valem no app;
	// campo numérico vazio mantém o valor, balança que saiu dos pareados vira -- NENHUM --
	@Test
	public void abasGravamERecarregam() throws Exception {
		// A device that is not in the paired list is saved first, so the save can be seen
		// replacing it with -- NENHUM --.
		g.app.getConfigAux().balanca_device = "Velha, 00:11:22:33:44:66";
		g.app.ConfigWrite();
		// Kept to prove that emptying the list-width field leaves the old value.
		int largura = g.app.getConfigAux().tela_largura_lista;
		ActLogin login = g.login();
		ActConfig config = abreConfig(login);
		Activity rede = aba(config, ActConfig.TAB_GRUPO_REDE);
		// Positions again store as position plus one: mode 1 gives 2, and type 2 gives 3.
		opcao(rede, R.id.cbRedeModo, 1);
		texto(rede, R.id.edRedeSSID, "BAR");
		opcao(rede, R.id.cbRedeTipo, 2);
		texto(rede, R.id.edRedeGateway, "10.0.0.1");
		Activity tela = aba(config, ActConfig.TAB_GRUPO_TELA);
		texto(tela, R.id.edTelaFator, "1.5");
		texto(tela, R.id.edTelaAba, "55");
		texto(tela, R.id.edTelaLista, "");
		opcao(tela, R.id.cbImagemLinhas, 1);
		opcao(tela, R.id.cbImagemColunas, 4);
		opcao(tela, R.id.cbOrientacao, 1);
		Activity devs = aba(config, ActConfig.TAB_GRUPO_DEVS);
		// Position 1 on the baud, decimals and model spinners stores 2400, 3 and the model's name,
		// not raw indexes.
		opcao(devs, R.id.cbSerialBaudRate, 1);
		opcao(devs, R.id.cbBalancaCasas, 1);
		opcao(devs, R.id.cbModeloBalanca, 1);
		marca(devs, R.id.cbEnviarPreco, true);
		Activity cam = aba(config, ActConfig.TAB_GRUPO_CAM);
		marca(cam, R.id.cbCamAberturaMovimento, false);
		marca(cam, R.id.cbCamPesqProduto, false);
		Activity etiq = aba(config, ActConfig.TAB_GRUPO_ETIQ);
		opcao(etiq, R.id.cbPrefixo, 10);
		opcao(etiq, R.id.cbTamCodigo, 1);
		opcao(etiq, R.id.cbTipoDados, 1);
		opcao(etiq, R.id.cbCasasDecimais, 0);
		marca(etiq, R.id.cbUniInteira, true);
		Activity id = aba(config, ActConfig.TAB_GRUPO_IDENT);
		texto(id, R.id.edServerPort, "");
		g.clica(id, "btnConfirmar");

		TableConfig.Fields f = g.app.db.getTableConfig().getConfig();
		// The width is unchanged despite the empty field, and the unpaired scale is now -- NENHUM
		// --.
		assertEquals(Arrays.asList(largura, "-- NENHUM --"), Arrays.asList(f.tela_largura_lista, f.balanca_device));
		assertEquals(Arrays.asList(2, "BAR", 3, "10.0.0.1"), Arrays.asList(f.net_modo, f.net_ssid, f.net_type, f.net_local_gateway));
		// Typed values 1.5 and 55 store as typed; image rows 1 gives 2, columns 4 gives 5, and
		// orientation 1 gives 2.
		assertEquals(Arrays.asList(1.5, 55, 2, 5, 2), Arrays.asList(f.tela_proporcao, f.tela_altura_aba, f.imagem_linhas, f.imagem_colunas, f.orientacao));
		assertEquals(Arrays.asList("2400", 3, "Toledo", true), Arrays.asList(f.balanca_serial_baudrate, f.balanca_casas, f.balanca_marca, f.balanca_enviar_preco));
		assertEquals(Arrays.asList(false, false), Arrays.asList(f.cam_abetura_movimento, f.cam_pesq_produto));
		assertEquals(Arrays.asList("P", "5", "Valor", "2", true), Arrays.asList(f.etiq_prefixo, f.etiq_tam_codigo, f.etiq_tipo_dados, f.etiq_casas_decimais, f.etiq_uni_inteira));

		// Reaberta, cada aba mostra o que foi gravado
		config = abreConfig(g.login());
		assertEquals("BAR", ((EditText) aba(config, ActConfig.TAB_GRUPO_REDE).findViewById(R.id.edRedeSSID)).getText().toString());
		assertEquals("55", ((EditText) aba(config, ActConfig.TAB_GRUPO_TELA).findViewById(R.id.edTelaAba)).getText().toString());
		assertEquals(1, ((Spinner) aba(config, ActConfig.TAB_GRUPO_DEVS).findViewById(R.id.cbModeloBalanca)).getSelectedItemPosition());
		assertFalse(((CheckBox) aba(config, ActConfig.TAB_GRUPO_CAM).findViewById(R.id.cbCamPesqProduto)).isChecked());
		assertEquals(10, ((Spinner) aba(config, ActConfig.TAB_GRUPO_ETIQ).findViewById(R.id.cbPrefixo)).getSelectedItemPosition());

		// Ethernet dispensa o Wi-Fi no login, a altura das abas vale no ActAbre
		ActAbre abre = g.entra("1234");
		// The height of 55 saved on the screen tab becomes the layout height of ActAbre's first
		// tab indicator.
		assertEquals(55, abre.getTabHost().getTabWidget().getChildAt(0).getLayoutParams().height);
		// CAM desligada: C + ENT não abre o leitor
		g.clica(abre.actAbreInicio, "btnC");
		g.clica(abre.actAbreInicio, "btnENT");
		assertNull(shadowOf(abre.actAbreInicio).peekNextStartedActivity());
	}

	// 9173 + SAI para os serviços e fecha o app; outro PIN não tem permissão
	@Test
	public void sai() throws Exception {
		ActLogin login = g.login();
		// This PIN lacks exit permission: the message shows and the login screen stays open.
		g.tecla(login, "layLoginKeyBtn", "5555SAI");
		assertEquals("Sem permissão para finalizar o aplicativo.", g.mensagem());
		assertFalse(login.isFinishing());

		// 9173 with SAI finishes the login screen, sets CloseApp and stops the three services.
		g.tecla(login, "layLoginKeyBtn", "9173SAI");
		assertTrue(login.isFinishing());
		assertTrue(g.app.CloseApp);
		List<String> parados = new ArrayList<>();
		// Drains the stopped-service queue; getNextStoppedService returns null once it is empty,
		// which ends the loop.
		for (Intent i; (i = shadowOf(g.app).getNextStoppedService()) != null; ) {
			parados.add(i.getAction());
		}
		assertTrue(parados.toString(), parados.containsAll(Arrays.asList("SERVICE_POPUP", "SERVICE_KEEP_ALIVE", "SERVICE_MESSAGE")));
	}

	// o tick do ServicePopup reabre o app, o ActLogin com garçom logado volta à sessão, o Bootin abre o login
	@Test
	public void ficaNaFrente() throws Exception {
		ActivityManager am = (ActivityManager) g.app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo processo = new ActivityManager.RunningAppProcessInfo("br.com.norrorix.pedidos", 1, null);
		// Marks the app process as cached, the background state under which the service tick acts.
		processo.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Arrays.asList(processo));

		// Sem tarefa do app: abre o ActLogin com disableInLogin
		Intent aberta = tick();
		assertEquals(ActLogin.class.getName(), aberta.getComponent().getClassName());
		assertTrue(aberta.getBooleanExtra("disableInLogin", false));

		// Com tarefa do app em segundo plano: traz o app (launcher) de volta
		ActivityManager.RunningTaskInfo tarefa = new ActivityManager.RunningTaskInfo();
		tarefa.baseActivity = new ComponentName(g.app, ActAbre.class);
		shadowOf(am).setTasks(Arrays.asList(tarefa));
		// Once a task based on ActAbre exists, the tick sends a launcher intent instead.
		assertTrue(tick().hasCategory(Intent.CATEGORY_LAUNCHER));

		// Garçom logado: o ActLogin passa pelo ActRestore e volta ao ActAbre
		g.entra("1234");
		ActLogin login = g.login();
		// After entra has logged a user in, a new ActLogin finishes at once and hands over to
		// ActRestore, which starts ActAbre.
		assertTrue(login.isFinishing());
		ActRestore restore = g.segue(login, ActRestore.class);
		assertEquals(ActAbre.class.getName(), shadowOf(restore).getNextStartedActivity().getComponent().getClassName());
		// ... mas pelo ServicePopup (disableInLogin) mostra o login
		assertFalse(g.abre(ActLogin.class, aberta).isFinishing());

		// The boot broadcast is limited to the app package; idle lets the receiver run before the
		// started activity is read.
		g.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(g.app.getPackageName()));
		Garcom.idle();
		Intent boot = shadowOf(g.app).getNextStartedActivity();
		assertEquals(ActLogin.class.getName(), boot.getComponent().getClassName());
	}

	// Roda o ServicePopup até o primeiro tick abrir uma tela
	private Intent tick() throws Exception {
		// Drains earlier started activities so the one read below comes from this tick.
		while (shadowOf(g.app).getNextStartedActivity() != null) { }
		ServiceController<ServicePopup> servico = Robolectric.buildService(ServicePopup.class, new Intent("SERVICE_POPUP")).create().startCommand(0, 1);
		Garcom.reinicia(servico);
		try {
			// Polls until the service starts an activity; the finally block destroys the service
			// even if the wait fails.
			Garcom.espera(() -> shadowOf(g.app).peekNextStartedActivity() != null);
			return shadowOf(g.app).getNextStartedActivity();
		} finally {
			servico.destroy();
		}
	}

	private ActConfig abreConfig(ActLogin login) throws Exception {
		// The same PIN path to ActConfig that every config test here uses.
		g.tecla(login, "layLoginKeyBtn", "9173CFG");
		return g.segue(login, ActConfig.class);
	}

	private Activity aba(ActConfig config, int aba) {
		config.setAba(aba);
		// idle lets the tab switch create the child activity before it is read; a null means the
		// tab did not start.
		Garcom.idle();
		Activity tela = config.getLocalActivityManager().getCurrentActivity();
		assertNotNull(tela);
		return tela;
	}

	/**
	 * These helpers set widget values directly, with no key events, and saving reads whatever the
	 * widgets hold.
	 */
	private static void texto(Activity tela, int id, String valor) { ((EditText) tela.findViewById(id)).setText(valor); }
	private static void opcao(Activity tela, int id, int posicao) { ((Spinner) tela.findViewById(id)).setSelection(posicao); }
	private static void marca(Activity tela, int id, boolean valor) { ((CheckBox) tela.findViewById(id)).setChecked(valor); }
}
