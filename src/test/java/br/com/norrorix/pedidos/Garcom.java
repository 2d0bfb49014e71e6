/*
 * A JUnit rule that lets tests use the app through its screens against a local ServidorGerPocket.
 * before() starts the server on a free port and writes that port into the app's config. after()
 * closes every screen opened through abre(), newest first, and then stops the server. The helpers
 * chain together: login/entra open the login screen and type a PIN, segue opens the screen the
 * current one started, and tecla/clica press buttons by resource-id name. After each action idle()
 * drains the main looper, and espera keeps draining it while network work finishes on other
 * threads.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import gerpocket.ServidorGerPocket;

/**
 * Apoio dos testes (regra JUnit): o garçom usa o app pelas telas, contra o stand-in do GerPocket em 127.0.0.1.
 */
public class Garcom extends ExternalResource {

	public ServidorGerPocket servidor;
	public AppPedidos app;
	/**
	 * Controllers of every activity opened by abre(), in opening order, so after() can reach all
	 * of them.
	 */
	private List<ActivityController<?>> telas = new ArrayList<>();

	// Sobe o servidor numa porta livre e aponta o Config para ele (ActConfigIdent grava o mesmo)
	@Override
	protected void before() throws Exception {
		servidor = new ServidorGerPocket(Paths.get("stubs/dados/gerpocket.json"));
		// start(0) lets the server pick a free port and returns it, so the config gets the real
		// port and the run never depends on a fixed port being free.
		int porta = servidor.start(0);
		app = (AppPedidos) RuntimeEnvironment.getApplication();
		// These are granted before any screen opens, so the app's permission checks find them
		// already allowed.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		app.getConfigAux().server_ip = "127.0.0.1";
		app.getConfigAux().server_port = porta;
		app.getConfigAux().net_modo = 2;
		// This persists the fields set just above, so it has to come after them.
		app.ConfigWrite();
	}

	// Encerra as telas abertas (o ActAbre pisca os pendentes num AsyncTask serial até o onPause)
	@Override
	protected void after() {
		// Walks backwards so that screens opened on top are closed before the ones beneath them.
		for (int i = telas.size() - 1; i >= 0; i--) {
			try {
				telas.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a tela já foi encerrada
			}
		}
		// The server is stopped only after the screens, so it is still running while they pause
		// and stop.
		servidor.stop();
	}

	public <T extends Activity> T abre(Class<T> classe, Intent intent) {
		// The controller is added to telas before setup(), so after() still tries to close the
		// screen even if creating it throws.
		ActivityController<T> controle = Robolectric.buildActivity(classe, intent);
		telas.add(controle);
		controle.setup();
		// setup() drives the screen through create and resume; idle() then runs whatever those
		// steps posted before the activity is returned.
		idle();
		return controle.get();
	}

	// A próxima tela que a atual iniciou
	@SuppressWarnings("unchecked")
	public <T extends Activity> T segue(Activity atual, Class<T> classe) throws Exception {
		// This takes the intent off the shadow's queue, so a second segue for the same start finds
		// nothing and fails the assertNotNull.
		Intent intent = shadowOf(atual).getNextStartedActivity();
		assertNotNull("nenhuma tela iniciada", intent);
		// The class comes from the intent's component and not from classe; asSubclass throws if
		// the started screen is not a classe, so segue(tela, ActAbre.class) fails when login
		// started something else.
		return abre((Class<T>) Class.forName(intent.getComponent().getClassName()).asSubclass(classe), intent);
	}

	public ActLogin login() {
		// Uses the package manager's launch intent for the app, so the login screen opens as the
		// launcher would open it.
		return abre(ActLogin.class, RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("br.com.norrorix.pedidos"));
	}

	// Digita o PIN e ENT; devolve o ActAbre aberto pelo login
	public ActAbre entra(String pin) throws Exception {
		final ActLogin tela = login();
		// For "1234" this presses layLoginKeyBtn1, 2, 3, 4 and then layLoginKeyBtnENT.
		tecla(tela, "layLoginKeyBtn", pin + "ENT");
		// peek leaves the started intent queued, so segue can still take it on the next line.
		espera(() -> tela.isFinishing() || shadowOf(tela).peekNextStartedActivity() != null);
		return segue(tela, ActAbre.class);
	}

	// C/W + número + ENT (e o que mais a abertura pedir) no INICIO; devolve o ActPed aberto
	public ActPed movimento(ActAbre abre, String teclas) throws Exception {
		// The keys go to the ActAbreInicio child that ActAbre holds, not to ActAbre itself.
		ActAbreInicio inicio = abre.actAbreInicio;
		tecla(inicio, "btn", teclas);
		espera(() -> shadowOf(inicio).peekNextStartedActivity() != null);
		return segue(inicio, ActPed.class);
	}

	// Toca a quantidade, digita no teclado e volta às Opções. O teclado, como no aparelho, pausa o ActPed e
	// suas abas; ao fechar, o resultado vai à aba que o pediu (o ActivityGroup o faz em
	// dispatchActivityResult, que o Robolectric não roteia) e o ActPed é retomado.
	public ActPedOpcoesQuant teclado(ActPed ped, ActPedOpcoes opcoes, String teclas) {
		// A synthetic ACTION_DOWN on the quantity field is what the test relies on to make ped
		// start the keypad for a result, which the next line reads.
		opcoes.findViewById(R.id.edQuant).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowActivity.IntentForResult pedido = shadowOf((Activity) ped).getNextStartedActivityForResult();
		new Instrumentation().callActivityOnPause(ped);
		ActPedOpcoesQuant teclado = abre(ActPedOpcoesQuant.class, pedido.intent);
		tecla(teclado, "btn", teclas);
		// The result code and intent that the keypad set are passed straight to opcoes with the
		// original request code.
		opcoes.onActivityResult(pedido.requestCode, shadowOf(teclado).getResultCode(), shadowOf(teclado).getResultIntent());
		new Instrumentation().callActivityOnResume(ped);
		Garcom.idle();
		return teclado;
	}

	// Um novo início do serviço substitui o agendamento (executor "service") do anterior
	public static void reinicia(ServiceController<?> servico) {
		// The old executor is read before the restart so the assertion can prove that the new
		// start shut it down.
		ExecutorService anterior = ReflectionHelpers.getField(servico.get(), "service");
		servico.startCommand(0, 2);
		assertTrue(anterior.isShutdown());
	}

	// Toca uma aba de um TabHost
	public static void aba(Activity tela, int indice) {
		TabWidget abas = tela.findViewById(android.R.id.tabs);
		// performClick returns true only when a click listener ran, so a tab without a handler
		// fails here.
		assertTrue(abas.getChildTabViewAt(indice).performClick());
		idle();
	}

	// Aba Novo Item, aba Código e as teclas; devolve as Opções (que o ENTER abre)
	public ActPedOpcoes codigo(ActPed ped, String teclas) {
		// The outer tab is selected first, so that ped.actPedGrupo and its code tab can be
		// reached.
		aba(ped, ActPed.TAB_GRUPO);
		aba(ped.actPedGrupo, ActPedGrupo.TAB_GRUPO_CODIGO);
		tecla(ped.actPedGrupo.actPedGrupoCodigo, "btn", teclas);
		return ped.actPedOpcoes;
	}

	// Toca a linha de uma lista da tela
	public static void toca(Activity tela, int lista, int posicao) {
		ListView lv = tela.findViewById(lista);
		// Builds a fresh row view from the adapter, with a null convertView, because
		// performItemClick needs a view; the call is true only if an item-click listener handled
		// it.
		assertTrue(lv.performItemClick(lv.getAdapter().getView(posicao, null, lv), posicao, lv.getAdapter().getItemId(posicao)));
		idle();
	}

	// Toca as teclas de um teclado da tela: prefixo + cada dígito, ou um nome de tecla inteiro
	public void tecla(Activity tela, String prefixo, String teclas) {
		// The split happens before and after every digit: "9999ENT" becomes 9, 9, 9, 9, ENT;
		// "C12ENT" becomes C, 1, 2, ENT; "ENT" stays whole.
		for (String t : teclas.split("(?<=\\d)|(?=\\d)")) {
			clica(tela, prefixo + t);
		}
	}

	public void clica(Activity tela, String id) {
		// The id is looked up by name at runtime; for example prefixo "btn" plus "1" resolves to
		// R.id.btn1.
		int res = tela.getResources().getIdentifier(id, "id", tela.getPackageName());
		assertTrue("botao " + id, tela.findViewById(res).performClick());
		idle();
	}

	// Hospedeiro: entrega o resultado da tela aberta ao filho que a pediu (como o ActivityGroup faz) e retoma o grupo
	public static void devolve(Activity aberta, Activity filho, int pedido) throws Exception {
		// filho is the embedded screen, and getParent() returns the group that hosts it.
		Activity pai = filho.getParent();
		// The host is paused before the result and resumed after it, matching what happens when a
		// started screen returns.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(pai);
		// The hidden method is called by reflection with the child's mEmbeddedID, so the group
		// routes the result to that child; the argument list must match the method exactly,
		// including the ComponentCaller type loaded by name and passed as null.
		ReflectionHelpers.callInstanceMethod(Activity.class, pai, "dispatchActivityResult",
				from(String.class, ReflectionHelpers.getField(filho, "mEmbeddedID")), from(int.class, pedido),
				from(int.class, shadowOf(aberta).getResultCode()), from(Intent.class, shadowOf(aberta).getResultIntent()),
				new ReflectionHelpers.ClassParameter<>(Class.forName("android.app.ComponentCaller"), null), from(String.class, "teste"));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(pai);
		idle();
	}

	public static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	// Mensagem da última caixa de diálogo aberta, que então é fechada pelo botão OK
	public String mensagem() {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("nenhuma mensagem", dialogo);
		String texto = shadowOf(dialogo).getMessage().toString();
		// OK is clicked to dismiss the dialog; reset() then clears the latest-dialog record, so a
		// later mensagem() cannot read the same dialog again.
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
		idle();
		return texto;
	}

	public static void idle() {
		// This runs only the tasks already queued on the main looper and does not wait for other
		// threads, which is why espera exists.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Roda o looper principal até a condição (as tarefas de rede rodam em outras threads)
	public static void espera(BooleanSupplier condicao) throws InterruptedException {
		// The budget is 20 seconds; each round sleeps 20 ms and drains the looper so results
		// posted from background tasks are handled, and an unmet condition fails with "tempo
		// esgotado".
		long limite = System.currentTimeMillis() + 20000;
		while (!condicao.getAsBoolean()) {
			assertTrue("tempo esgotado", System.currentTimeMillis() < limite);
			Thread.sleep(20);
			idle();
		}
	}
}
