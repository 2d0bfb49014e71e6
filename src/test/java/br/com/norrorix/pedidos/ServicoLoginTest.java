/*
 * Robolectric tests of the login flow, each one driven through the garcom rule, which holds the
 * app, the screens and garcom.servidor. A test either sets up what the server will offer or drives
 * the login keypad with tecla. It then polls with Garcom.espera until the server's counters or
 * recorded requests, or the screen itself, reach the awaited state. The assertions run only after
 * that wait. The cases cover the keep-alive service started after login, saving an offered APK and
 * handing it to the installer, sending the MD5 of an APK already on disk, and the return code 3
 * notice that lets the login go on.
 */
package br.com.norrorix.pedidos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ServicoLoginTest {

	@Rule
	public Garcom garcom = new Garcom();

	// depois do login o ServiceKeepAlive avisa o servidor com o terminal
	@Test
	public void keepAlive() throws Exception {
		garcom.entra("1234");
		Intent intent;
		// Started services are taken from Robolectric's queue in order until the keep-alive one
		// turns up. If the queue runs dry first, getNextStartedService gives null and the assert
		// fails with its message instead of a NullPointerException on getAction.
		do {
			intent = shadowOf(garcom.app).getNextStartedService();
			assertNotNull("ServiceKeepAlive não iniciado", intent);
		} while (!"SERVICE_KEEP_ALIVE".equals(intent.getAction()));

		// Robolectric only records startService and does not run the service, so the test builds
		// it from the captured intent and delivers the start command by hand.
		ServiceController<ServiceKeepAlive> servico = Robolectric.buildService(ServiceKeepAlive.class, intent).create().startCommand(0, 1);
		// The wake lock below is read only after the server has counted a keep-alive, so it is the
		// lock this run took.
		Garcom.espera(() -> garcom.servidor.keepAlives(1) > 0);
		// um novo início troca o agendamento e mantém a trava; o fim a libera
		PowerManager.WakeLock trava = ShadowPowerManager.getLatestWakeLock();
		Garcom.reinicia(servico);
		servico.destroy();
		assertFalse(trava.isHeld());
	}

	// o APK oferecido é gravado no cache e o instalador o recebe pelo FileProvider
	@Test
	public void atualizaApk() throws Exception {
		byte[] apk = "PK-nova-versao-do-Pedidos".getBytes("UTF-8");
		garcom.servidor.oferecerApk(apk, 2, null);
		// Install requests are allowed and external storage is reported mounted, so both copies
		// checked below, internal and external, get written.
		shadowOf(garcom.app.getPackageManager()).setCanRequestPackageInstalls(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		ActLogin tela = garcom.login();
		garcom.tecla(tela, "layLoginKeyBtn", "1234ENT");
		// The APK files and the installer intent are checked only once the login screen is
		// finishing.
		Garcom.espera(() -> tela.isFinishing());

		assertArrayEquals(apk, Files.readAllBytes(Paths.get(garcom.app.getAndroidFullInstallInternal())));
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(garcom.app.getAndroidFullInstallExternal())));
		Intent instalador = shadowOf(tela).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, instalador.getAction());
		// Reading the intent's URI through the content resolver proves it maps back to the saved
		// file's bytes via the FileProvider.
		try (InputStream in = garcom.app.getContentResolver().openInputStream(instalador.getData())) {
			assertArrayEquals(apk, in.readAllBytes());
		}
	}

	// o APK já gravado é reconhecido pelo MD5 mesmo quando este começa por um byte zero
	@Test
	public void apkJaGravado() throws Exception {
		byte[] apk = "PK-versao-290".getBytes("UTF-8");
		// The same bytes are placed at the internal install path beforehand, so the digest sent to
		// the server has to come from the file already on disk.
		Files.write(Paths.get(garcom.app.getAndroidFullInstallInternal()), apk);
		garcom.servidor.oferecerApk(apk, 2, null);
		garcom.tecla(garcom.login(), "layLoginKeyBtn", "1234ENT");
		Garcom.espera(() -> garcom.servidor.chamadas("PedidosUpdateAndroidApk") > 0);
		// The expected digest begins with 00. A hex conversion that drops leading zeros would send
		// 30 characters and fail this comparison.
		assertEquals("00ac43e8d026e6a644d5de60743fc9c2", garcom.servidor.ultimaRequisicao("PedidosUpdateAndroidApk").get("md5").getAsString());
	}

	// retorno 3 mostra a mensagem e o login segue
	@Test
	public void avisoDeVersao() throws Exception {
		garcom.servidor.oferecerApk(null, 3, "Nova versão disponível.");
		ActLogin tela = garcom.login();
		garcom.tecla(tela, "layLoginKeyBtn", "1234ENT");
		// The promotion load request shows the login went past the version check. The short sleep
		// and idle then let the main looper post the message before it is read.
		Garcom.espera(() -> garcom.servidor.chamadas("PedidosCargaDadosProdutoPromocao") > 0);
		Thread.sleep(200);
		Garcom.idle();

		assertEquals("Nova versão disponível.", garcom.mensagem());
		garcom.segue(tela, ActAbre.class);
	}
}
