/*
 * Message tests: logging in makes the app start ServiceMessage, which the test hosts itself; the
 * service counts messages on the server and starts ActMsgListener. The test then drives
 * previous/next, OK with and without a reply, and Adiar, and checks what the server recorded. The
 * service controllers and the message screen are created here, outside Garcom's list, so fim()
 * closes them after each test.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MensagemTest {

	@Rule
	public Garcom garcom = new Garcom();
	/**
	 * Services started by rodaServico, oldest first; the tests take them out with remove(0).
	 */
	private final List<ServiceController<ServiceMessage>> servicos = new ArrayList<>();
	private ActivityController<ActMsgListener> controle;

	@After
	public void fim() {
		if (controle != null) controle.pause().stop().destroy();
		for (ServiceController<ServiceMessage> s : servicos) s.destroy();
	}

	// O host roda o ServiceMessage que o app pediu por último
	private void rodaServico() {
		Intent intent = null, i;
		// Drains every started-service intent and keeps only the last SERVICE_MESSAGE one, so
		// earlier starts are discarded.
		while ((i = shadowOf(garcom.app).getNextStartedService()) != null)
			if ("SERVICE_MESSAGE".equals(i.getAction())) intent = i;
		assertTrue("ServiceMessage não iniciado", intent != null);
		servicos.add(Robolectric.buildService(ServiceMessage.class, intent).create().startCommand(0, 1));
	}

	// ANA entra, o serviço conta as mensagens e abre o ActMsgListener (o ActAbre fica por baixo, em pausa)
	private ActMsgListener abreMensagens() throws Exception {
		ActAbre abre = garcom.entra("2468");
		rodaServico();
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] tela = new Intent[1];
		Garcom.espera(() -> {
			// Each getNextStartedActivity call consumes an intent, so intents for other screens
			// are dropped while the loop waits for ActMsgListener.
			Intent i = shadowOf(garcom.app).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(ActMsgListener.class.getName())) tela[0] = i;
			return tela[0] != null;
		});
		// o serviço se encerra para não abrir a tela de novo
		Intent parada = null, i;
		// The stop is checked the same way, and it must be an explicit intent for the app's own
		// package.
		while ((i = shadowOf(garcom.app).getNextStoppedService()) != null)
			if ("SERVICE_MESSAGE".equals(i.getAction())) parada = i;
		assertEquals("SERVICE_MESSAGE", parada.getAction());
		assertEquals(garcom.app.getPackageName(), parada.getPackage());
		// The service is removed before it is destroyed, so fim() does not destroy it a second
		// time.
		servicos.remove(0).destroy();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(abre);

		controle = Robolectric.buildActivity(ActMsgListener.class, tela[0]).setup();
		ActMsgListener msgs = controle.get();
		// A header starting with "1/" shows the first message has been loaded.
		Garcom.espera(() -> Garcom.texto(msgs, R.id.tvMsgHeader).startsWith("1/"));
		return msgs;
	}

	// a mensagem do servidor aparece, anterior/próxima, OK com resposta, Adiar; a tela fecha e a contagem volta
	@Test
	public void mensagens() throws Exception {
		ActMsgListener tela = abreMensagens();
		// The count request must carry the employee id the server holds for this PIN.
		assertEquals(3, garcom.servidor.ultimaRequisicao("PedidosMensagemContagem").get("funcionario_id").getAsInt());
		assertEquals("1/2 JOAO", Garcom.texto(tela, R.id.tvMsgHeader));
		assertEquals("Mesa 5 pediu a conta.", Garcom.texto(tela, R.id.tvMsgText));
		// Only the date is compared, because the send time itself cannot be predicted.
		assertTrue(Garcom.texto(tela, R.id.tvMsgInfo).startsWith("Enviado: " + LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
		assertFalse(tela.findViewById(R.id.btnMsgAnterior).isEnabled());
		garcom.clica(tela, "btnMsgProximo");
		assertEquals("2/2 MARIA", Garcom.texto(tela, R.id.tvMsgHeader));
		assertFalse(tela.findViewById(R.id.btnMsgProximo).isEnabled());
		garcom.clica(tela, "btnMsgAnterior");
		assertEquals("Mesa 5 pediu a conta.", Garcom.texto(tela, R.id.tvMsgText));

		((EditText) tela.findViewById(R.id.edMsgResponder)).setText("Ja vou");
		garcom.clica(tela, "btnMsgOK");
		// The confirmed message leaves the list, so the header drops to one of one.
		Garcom.espera(() -> Garcom.texto(tela, R.id.tvMsgHeader).equals("1/1 MARIA"));
		JsonObject msg = garcom.servidor.mensagem(1);
		assertTrue(msg.get("confirmada").getAsBoolean());
		assertEquals("Ja vou", msg.get("resposta").getAsString());

		garcom.clica(tela, "btnMsgAdiar");
		AlertDialog adiar = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the Adiar list is expected to postpone by 10 minutes.
		shadowOf(adiar).clickOnItem(2);
		Garcom.espera(() -> tela.isFinishing());
		assertEquals(10, garcom.servidor.ultimaRequisicao("PedidosMensagemEnviar").get("adiar_minutos").getAsInt());
		assertFalse(garcom.servidor.mensagem(2).get("confirmada").getAsBoolean());
		// Checking for more than 9 minutes ahead leaves a minute of slack for time that passes
		// between the request and this check.
		assertTrue(LocalDateTime.parse(garcom.servidor.mensagem(2).get("adiada_ate").getAsString(), DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")).isAfter(LocalDateTime.now().plusMinutes(9)));

		// fechada a tela, a contagem recomeça e não acha mais nada
		controle.pause().stop().destroy();
		// Cleared so that fim() does not destroy the screen again.
		controle = null;
		int contagens = garcom.servidor.chamadas("PedidosMensagemContagem");
		rodaServico();
		Garcom.espera(() -> garcom.servidor.chamadas("PedidosMensagemContagem") > contagens);
		// After the new count arrives, the sleep and idle give any screen start time to be queued;
		// none may appear.
		Thread.sleep(500);
		Garcom.idle();
		assertNull(shadowOf(garcom.app).getNextStartedActivity());

		// um novo início troca a contagem e mantém a trava; o fim a libera
		ServiceController<ServiceMessage> servico = servicos.remove(0);
		// The wake lock is read first so the test can show it survives the restart and is released
		// only when the service is destroyed.
		PowerManager.WakeLock trava = ShadowPowerManager.getLatestWakeLock();
		Garcom.reinicia(servico);
		servico.destroy();
		assertFalse(trava.isHeld());
	}

	// sem servidor a busca avisa; anterior/próxima então fecham a tela em vez de derrubar o app
	@Test
	public void semServidor() throws Exception {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(garcom.entra("2468"));
		// The server stops after login, so only the message screen's fetch fails.
		garcom.servidor.stop();
		controle = Robolectric.buildActivity(ActMsgListener.class).setup();
		ActMsgListener tela = controle.get();
		// ProgressDialog is itself an AlertDialog, so the loading dialog is skipped until the
		// error dialog shows up.
		Garcom.espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Sem conexão com GerPocket.\nTente novamente.", garcom.mensagem());
		// With no messages loaded, next is expected to close the screen.
		garcom.clica(tela, "btnMsgProximo");
		assertTrue(tela.isFinishing());
	}

	// OK sem resposta só confirma; Adiar com <Cancelar> não envia nada; a última confirmada fecha a tela
	@Test
	public void confirmaSemResposta() throws Exception {
		ActMsgListener tela = abreMensagens();
		garcom.clica(tela, "btnMsgOK");
		Garcom.espera(() -> Garcom.texto(tela, R.id.tvMsgHeader).equals("1/1 MARIA"));
		assertTrue(garcom.servidor.mensagem(1).get("confirmada").getAsBoolean());
		// Without a reply, resposta is stored as JSON null.
		assertTrue(garcom.servidor.mensagem(1).get("resposta").isJsonNull());
		assertFalse(tela.findViewById(R.id.btnMsgAnterior).isEnabled() || tela.findViewById(R.id.btnMsgProximo).isEnabled());

		garcom.clica(tela, "btnMsgAdiar");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Thread.sleep(300);
		Garcom.idle();
		// The only Enviar call is the earlier OK, so choosing item 0 sent nothing.
		assertEquals(1, garcom.servidor.chamadas("PedidosMensagemEnviar"));
		assertEquals("Favor buscar os pratos na cozinha.", Garcom.texto(tela, R.id.tvMsgText));

		garcom.clica(tela, "btnMsgOK");
		Garcom.espera(() -> tela.isFinishing());
		assertTrue(garcom.servidor.mensagem(2).get("confirmada").getAsBoolean());
		// A confirmed message has no postponement recorded.
		assertTrue(garcom.servidor.mensagem(2).get("adiada_ate").isJsonNull());
	}
}
