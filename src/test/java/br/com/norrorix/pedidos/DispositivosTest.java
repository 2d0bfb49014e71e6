package br.com.norrorix.pedidos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.altania.e1.Balanca.BalancaE1;
import com.altania.e1.DisplayPIX4.PIX4;
import com.altania.e1.Impressora.Android;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.EAN13Writer;
import com.pavolibrary.commands.Dsp280API;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import br.com.norrorix.bluetooth.BluetoothBalanca;
import br.com.norrorix.genericos.mbAltaniaMiniPDV.MbAltaniaMiniPdvBalanca;

@RunWith(RobolectricTestRunner.class)
public class DispositivosTest {

	@Rule
	public Garcom g = new Garcom();

	@Before
	public void inicio() throws Exception {
		BalancaE1.reset();
		Dsp280API.reset();
	}

	@After
	public void fim() {
		Android.setDispositivo("", "");
	}

	// balança Bluetooth (Filizola, 3 casas) escolhida no BALANÇA dá o peso ao entrar e no Peso, e recebe o preço
	@Test
	public void balancaBluetooth() throws Exception {
		pareia();
		configuraBalanca(1, 1, 0);
		ActPed ped = g.movimento(g.entra("1234"), "C80ENT");
		BluetoothSocket socket = ReflectionHelpers.getField(g.app.getBalanca(), "socket");
		shadowOf(socket).getInputStreamFeeder().write(ascii("\u0002 01250 005990 007487\u0003"));
		assertNotNull(g.codigo(ped, "103ENTER"));
		assertEquals(1.25, g.app.pedidoSession.quantidade, 0.0001);
		InputStream balanca = shadowOf(socket).getOutputStreamSink();
		assertArrayEquals(ascii("\u0002005990\u0003\u0005"), balanca.readNBytes(balanca.available()));

		shadowOf(socket).getInputStreamFeeder().write(ascii("\u0002 00875 005990 005241\u0003"));
		g.clica(ped.actPedOpcoes, "btnPeso");
		assertEquals(0.875, g.app.pedidoSession.quantidade, 0.0001);

		// a quantidade digitada no teclado fica; a volta às Opções não lê a balança de novo
		shadowOf(socket).getInputStreamFeeder().write(ascii("\u0002 01250 005990 007487\u0003"));
		g.teclado(ped, ped.actPedOpcoes, "2ENT");
		assertEquals(2.0, g.app.pedidoSession.quantidade, 0.0001);
	}

	// balança serial do Mini PDV (Toledo, 2 casas) pelo BalancaE1
	@Test
	public void balancaMiniPdv() throws Exception {
		Android.setDispositivo("MiniPDV M8", "SERIE123");
		BalancaE1.setFormatoResposta(BalancaE1.RESPOSTA_TOLEDO);
		BalancaE1.setCasasDecimais(2);
		BalancaE1.setPeso(0.85);
		configuraBalanca(1, 0, 1);
		ActPed ped = g.movimento(g.entra("1234"), "C81ENT");
		assertNotNull(g.codigo(ped, "103ENTER"));
		assertEquals(0.85, g.app.pedidoSession.quantidade, 0.0001);
		assertEquals(59.90, BalancaE1.getPrecoRecebido(), 0.001);
		assertEquals("9600,8,N,1", BalancaE1.getConfiguracaoSerial());

		BalancaE1.setPeso(1.5);
		g.clica(ped.actPedOpcoes, "btnPeso");
		assertEquals(1.5, g.app.pedidoSession.quantidade, 0.0001);
	}

	// C + ENT abre a câmera, o código lido abre a comanda; Código vazio + ENTER lê o código de indústria
	@Test
	public void leitorDeCodigos() throws Exception {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ActAbreInicio inicio = g.entra("1234").actAbreInicio;
		g.clica(inicio, "btnC");
		g.clica(inicio, "btnENT");
		Intent pedido = shadowOf(inicio).peekNextStartedActivity();
		ActBarcodeScanner leitor = g.segue(inicio, ActBarcodeScanner.class);
		// fora da tela a câmera fica livre; de volta, o leitor a reabre
		Camera camera = ReflectionHelpers.getField(leitor, "mCamera");
		new Instrumentation().callActivityOnPause(leitor);
		assertTrue(shadowOf(camera).isReleased());
		new Instrumentation().callActivityOnResume(leitor);
		le(leitor, new Code128Writer().encode("C80", BarcodeFormat.CODE_128, 160, 60));
		assertEquals(Activity.RESULT_OK, shadowOf(leitor).getResultCode());
		shadowOf(inicio).receiveResult(pedido, Activity.RESULT_OK, shadowOf(leitor).getResultIntent());
		Garcom.espera(() -> shadowOf(inicio).peekNextStartedActivity() != null);
		ActPed ped = g.segue(inicio, ActPed.class);
		assertEquals(Integer.valueOf(80), g.app.pedidoController.getCurrentPedido().GetFields().movimento_numero);

		ActPedGrupo grupo = ped.actPedGrupo;
		grupo.setAba(ActPedGrupo.TAB_GRUPO_CODIGO);
		Garcom.idle();
		g.clica(grupo.actPedGrupoCodigo, "btnENTER");
		pedido = shadowOf((Activity) grupo).peekNextStartedActivity();
		leitor = g.segue(grupo, ActBarcodeScanner.class);
		le(leitor, new EAN13Writer().encode("7899999000015", BarcodeFormat.EAN_13, 240, 80));
		shadowOf((Activity) grupo).receiveResult(pedido, shadowOf(leitor).getResultCode(), shadowOf(leitor).getResultIntent());
		assertEquals(301, g.app.pedidoSession.id_produto);
		assertNotNull(ped.actPedOpcoes);
	}

	// sem câmera, ou sem código em 11 focos, o leitor cancela
	@Test
	public void leitorCancela() {
		ActBarcodeScanner semCamera = Robolectric.buildActivity(ActBarcodeScanner.class).setup().get();
		assertTrue(semCamera.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(semCamera).getResultCode());

		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ActBarcodeScanner leitor = Robolectric.buildActivity(ActBarcodeScanner.class).setup().get();
		Camera camera = superficie(leitor);
		for (int i = 0; i < 10; i++) {
			shadowOf(camera).invokeAutoFocusCallback(false, camera);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertTrue(!leitor.isFinishing());
		shadowOf(camera).invokeAutoFocusCallback(false, camera);
		assertTrue(leitor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(leitor).getResultCode());
		assertTrue(shadowOf(camera).isReleased());
	}

	// as chamadas do PIX4 chegam ao Dsp280API com os valores dados e devolvem o que o PIX4 faz das respostas
	@Test
	public void displayPix4() throws Exception {
		new PIX4(g.app);
		assertEquals(0, PIX4.AbreConexaoDisplay());
		assertEquals("USB:19200", Dsp280API.getConexao());
		assertEquals(0, PIX4.InicializaDisplay());
		Dsp280API.setVersaoFirmware(215);
		assertEquals(215, PIX4.ObtemVersaoFirmware());

		assertEquals(0, PIX4.ApresentaQrCode("00020126pix", 120, 10, 20));
		assertEquals(Arrays.asList("00020126pix", 120, 10, 20), Arrays.asList(Dsp280API.getQrCode().texto, Dsp280API.getQrCode().tamanho, Dsp280API.getQrCode().x, Dsp280API.getQrCode().y));
		assertEquals(-1, PIX4.ApresentaQrCode("x", 14, 0, 0));

		assertEquals(0, PIX4.ApresentaTextoColorido("TOTAL 18,50", 2, 24, 30, 40, "#FF0000"));
		Dsp280API.Texto texto = Dsp280API.getUltimoTexto();
		assertEquals(Arrays.asList("TOTAL 18,50", 2, 24, 30, 40, Color.RED), Arrays.asList(texto.texto, texto.id, texto.tamanho, texto.posH, texto.posV, texto.cor));
		assertEquals(-1, PIX4.ApresentaTextoColorido("x", 21, 24, 0, 0, "#FF0000"));

		File imagem = File.createTempFile("logo", ".png");
		Files.write(imagem.toPath(), new byte[] {1, 2, 3});
		assertEquals(0, PIX4.CarregaImagemDisplay("logo", imagem.getPath(), 100, 50));
		assertEquals(0, PIX4.ApresentaImagem("logo", 5, 6, 1));
		Dsp280API.Imagem mostrada = Dsp280API.getImagemApresentada();
		assertEquals(Arrays.asList("logo", 100, 50, 5, 6, 1), Arrays.asList(mostrada.id, mostrada.largura, mostrada.altura, mostrada.x, mostrada.y, mostrada.tipo));
		assertEquals(-1, PIX4.ApresentaImagem("logo", 0, 0, 2));

		assertEquals(0, PIX4.DefineEstiloPadrao(3));
		assertEquals(0, PIX4.AlteraEstilo(5));
		assertEquals(-1, PIX4.AlteraEstilo(6));
		assertEquals(Arrays.asList(3, 5), Arrays.asList(Dsp280API.getEstiloPadrao(), Dsp280API.getEstilo()));
		assertEquals(0, PIX4.ReinicializaDisplay());
		assertEquals(3, Dsp280API.getEstilo());

		assertEquals(0, PIX4.DesconectarDisplay());
		assertEquals(-1, PIX4.DesconectarDisplay());
		assertEquals(-1, PIX4.ObtemVersaoFirmware());
	}

	// Quadros da balança Bluetooth: Filizola (22 bytes) e Toledo (7 bytes), 2 e 3 casas; quadro inválido ou sem resposta dá null
	@Test
	public void quadrosBluetooth() throws Exception {
		pareia();
		BluetoothBalanca balanca = new BluetoothBalanca();
		assertTrue(balanca.connect("Balanca, 00:11:22:33:44:55"));
		BluetoothSocket socket = ReflectionHelpers.getField(balanca, "socket");
		assertEquals(12.50, pesa(balanca, socket, 2, "\u0002 01250 000000 000000\u0003"), 0.0001);
		assertEquals(1.250, pesa(balanca, socket, 3, "\u0002 01250 000000 000000\u0003"), 0.0001);
		assertEquals(3.07, pesa(balanca, socket, 2, "\u000200307\u0003"), 0.0001);
		assertEquals(0.307, pesa(balanca, socket, 3, "\u000200307\u0003"), 0.0001);
		shadowOf(socket).getInputStreamFeeder().write(ascii("\u0002X01250 000000 000000\u0003"));
		assertNull(balanca.get());
		assertNull(balanca.get());
		assertTrue(!new BluetoothBalanca().connect("Outra, 00:11:22:33:44:55"));

		// Um aparelho sem nome conecta pela entrada "null, endereço"; trocar de balança fecha a conexão anterior
		BluetoothDevice semNome = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:FF");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(semNome));
		assertTrue(new BluetoothBalanca().connect(balanca.getList().get(1)));
		assertTrue(!balanca.connect("Outra, 00:11:22:33:44:55"));
		assertTrue(!socket.isConnected());
	}

	// Leitura do Mini PDV: Filizola e Toledo, 2 e 3 casas; aparelho não suportado e serial indisponível dão os códigos de erro
	@Test
	public void quadrosMiniPdv() {
		assertEquals(MbAltaniaMiniPdvBalanca.BALANCA_NOT_SUPPORTED, new MbAltaniaMiniPdvBalanca().LerPeso(), 0);
		Android.setDispositivo("MiniPDV M10", "S1");
		BalancaE1.setPeso(1.234);
		assertEquals(1.234, miniPdv(MbAltaniaMiniPdvBalanca.Modelo.bmFilizola, 3), 0.0001);
		BalancaE1.setFormatoResposta(BalancaE1.RESPOSTA_TOLEDO);
		assertEquals(1.234, miniPdv(MbAltaniaMiniPdvBalanca.Modelo.bmToleto, 3), 0.0001);
		BalancaE1.setCasasDecimais(2);
		BalancaE1.setPeso(12.34);
		assertEquals(12.34, miniPdv(MbAltaniaMiniPdvBalanca.Modelo.bmToleto, 2), 0.0001);
		BalancaE1.setFormatoResposta(BalancaE1.RESPOSTA_FILIZOLA);
		assertEquals(12.34, miniPdv(MbAltaniaMiniPdvBalanca.Modelo.bmFilizola, 2), 0.0001);
		BalancaE1.setSerialDisponivel(false);
		assertEquals(MbAltaniaMiniPdvBalanca.BALANCA_SERIAL_OPEN_FAIL, miniPdv(MbAltaniaMiniPdvBalanca.Modelo.bmFilizola, 2), 0);
	}

	private static double miniPdv(MbAltaniaMiniPdvBalanca.Modelo modelo, int casas) {
		MbAltaniaMiniPdvBalanca balanca = new MbAltaniaMiniPdvBalanca();
		balanca.modelo = modelo;
		balanca.casas_decimais = casas;
		return balanca.LerPeso();
	}

	private static double pesa(BluetoothBalanca balanca, BluetoothSocket socket, int casas, String quadro) throws Exception {
		balanca.setCasasDecimais(casas);
		shadowOf(socket).getInputStreamFeeder().write(ascii(quadro));
		return balanca.get().getPeso();
	}

	private void pareia() {
		shadowOf(g.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothDevice balanca = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(balanca).setName("BALANCA");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(balanca));
	}

	// Escolhe a balança na aba BALANÇA (dispositivo, casas, marca), com envio de preço, e confirma
	private void configuraBalanca(int dispositivo, int casas, int marca) throws Exception {
		ActLogin login = g.login();
		g.tecla(login, "layLoginKeyBtn", "9173CFG");
		ActConfig config = g.segue(login, ActConfig.class);
		config.setAba(ActConfig.TAB_GRUPO_DEVS);
		Garcom.idle();
		Activity devs = config.getLocalActivityManager().getCurrentActivity();
		((Spinner) devs.findViewById(R.id.cbBalancaDispositivo)).setSelection(dispositivo);
		((Spinner) devs.findViewById(R.id.cbBalancaCasas)).setSelection(casas);
		((Spinner) devs.findViewById(R.id.cbModeloBalanca)).setSelection(marca);
		((CheckBox) devs.findViewById(R.id.cbEnviarPreco)).setChecked(true);
		config.setAba(ActConfig.TAB_GRUPO_IDENT);
		Garcom.idle();
		g.clica(config.getLocalActivityManager().getCurrentActivity(), "btnConfirmar");
	}

	// A superfície do preview é criada (no aparelho, pelo sistema) e a câmera passa a entregar quadros
	private static Camera superficie(ActBarcodeScanner leitor) {
		Camera camera = ReflectionHelpers.getField(leitor, "mCamera");
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(320, 240);
		camera.setParameters(p);
		SurfaceView preview = ReflectionHelpers.getField(leitor, "mPreview");
		SurfaceHolder holder = preview.getHolder();
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		return camera;
	}

	// Um quadro NV21 do preview com o código de barras no meio (plano Y: preto 0, branco 255)
	private static void le(ActBarcodeScanner leitor, BitMatrix codigo) {
		Camera camera = superficie(leitor);
		Camera.Size s = camera.getParameters().getPreviewSize();
		byte[] quadro = new byte[s.width * s.height * 3 / 2];
		Arrays.fill(quadro, (byte) 0xFF);
		int x0 = (s.width - codigo.getWidth()) / 2, y0 = (s.height - codigo.getHeight()) / 2;
		for (int y = 0; y < codigo.getHeight(); y++) {
			for (int x = 0; x < codigo.getWidth(); x++) {
				if (codigo.get(x, y)) {
					quadro[(y0 + y) * s.width + x0 + x] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(quadro);
		assertTrue(leitor.isFinishing());
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}
}
