// Stand-in de com.pavolibrary.commands.Dsp280API (biblioteca do display de cliente PIX4): simula um
// display so (o estado e estatico) e guarda o que ele mostra para o teste ler: ultimo texto, QR code,
// imagens carregadas e apresentada, estilos, conexao. Os metodos DSP_* falham sem conexao.
package com.pavolibrary.commands;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Dsp280API {
	/** Um texto na tela. */
	public static final class Texto {
		public final String texto;
		public final int id, tamanho, posH, posV, cor;

		Texto(String texto, int id, int tamanho, int posH, int posV, int cor) {
			this.texto = texto;
			this.id = id;
			this.tamanho = tamanho;
			this.posH = posH;
			this.posV = posV;
			this.cor = cor;
		}
	}

	/** O QR code na tela. */
	public static final class QrCode {
		public final String texto;
		public final int tamanho, x, y;

		QrCode(String texto, int tamanho, int x, int y) {
			this.texto = texto;
			this.tamanho = tamanho;
			this.x = x;
			this.y = y;
		}
	}

	/** Uma imagem carregada (caminho, largura, altura) ou apresentada (x, y, tipo). */
	public static final class Imagem {
		public final String id, caminho;
		public final int largura, altura, x, y, tipo;

		Imagem(String id, String caminho, int largura, int altura, int x, int y, int tipo) {
			this.id = id;
			this.caminho = caminho;
			this.largura = largura;
			this.altura = altura;
			this.x = x;
			this.y = y;
			this.tipo = tipo;
		}
	}

	private static int versaoFirmware = 100;
	private static boolean conectado = false;
	private static String porta = null;
	private static int baudrate = 0;
	private static int estiloPadrao = 1;
	private static int estilo = 1;
	private static Texto ultimoTexto = null;
	private static QrCode qrCode = null;
	private static final Map<String, Imagem> imagensCarregadas = new HashMap<>();
	private static Imagem imagemApresentada = null;

	public Dsp280API(Context context) {
		// o aparelho simulado nao precisa do contexto
	}

	// ---- para os testes ----

	/** Versao que DSP_GetFirmwareVersion_LCD informa (padrao 100). */
	public static synchronized void setVersaoFirmware(int versao) {
		versaoFirmware = versao;
	}

	/** Porta e baudrate da ultima conexao, ex. "USB:19200". */
	public static synchronized String getConexao() {
		return porta + ":" + baudrate;
	}

	public static synchronized int getEstiloPadrao() {
		return estiloPadrao;
	}

	public static synchronized int getEstilo() {
		return estilo;
	}

	/** Ultimo texto enviado desde a ultima limpeza da tela, ou null. */
	public static synchronized Texto getUltimoTexto() {
		return ultimoTexto;
	}

	/** QR code na tela, ou null. */
	public static synchronized QrCode getQrCode() {
		return qrCode;
	}

	/** Imagens carregadas por id (copia); ficam no display mesmo apos init/restart. */
	public static synchronized Map<String, Imagem> getImagensCarregadas() {
		return new HashMap<>(imagensCarregadas);
	}

	/** Imagem na tela, ou null. */
	public static synchronized Imagem getImagemApresentada() {
		return imagemApresentada;
	}

	/** Volta ao estado de fabrica (desconectado, sem conteudo nem imagens, estilo 1, firmware 100). */
	public static synchronized void reset() {
		versaoFirmware = 100;
		conectado = false;
		porta = null;
		baudrate = 0;
		estiloPadrao = 1;
		estilo = 1;
		imagensCarregadas.clear();
		limparTela();
	}

	private static void limparTela() {
		ultimoTexto = null;
		qrCode = null;
		imagemApresentada = null;
	}

	// ---- API da biblioteca ----

	/** 0 conectado. */
	public int connect(String port, int baud, int flag) {
		synchronized (Dsp280API.class) {
			porta = port;
			baudrate = baud;
			conectado = true;
			return 0;
		}
	}

	/** 0 desconectado; -1 se ja estava desconectado. */
	public int disconnect() {
		synchronized (Dsp280API.class) {
			if (!conectado) {
				return -1;
			}
			conectado = false;
			return 0;
		}
	}

	public boolean isConnect() {
		synchronized (Dsp280API.class) {
			return conectado;
		}
	}

	/** Inicializa e limpa a tela. */
	public boolean DSP_Init() {
		synchronized (Dsp280API.class) {
			if (!conectado) {
				return false;
			}
			limparTela();
			return true;
		}
	}

	/** Reinicia: tela limpa e o estilo volta ao padrao. */
	public boolean DSP_Restart() {
		synchronized (Dsp280API.class) {
			if (!conectado) {
				return false;
			}
			estilo = estiloPadrao;
			limparTela();
			return true;
		}
	}

	/** Versao do firmware, ou -1 sem conexao. */
	public int DSP_GetFirmwareVersion_LCD() {
		synchronized (Dsp280API.class) {
			return conectado ? versaoFirmware : -1;
		}
	}

	public boolean DSP_ShowQrCode(String text, int size, int x, int y) {
		synchronized (Dsp280API.class) {
			if (!conectado || text == null || text.isEmpty()) {
				return false;
			}
			qrCode = new QrCode(text, size, x, y);
			return true;
		}
	}

	/** Mostra o texto; o ultimo fica para o teste. */
	public boolean DSP_ShowColorText(String text, int id, int textSize, int posH, int posV, int color) {
		synchronized (Dsp280API.class) {
			if (!conectado || text == null) {
				return false;
			}
			ultimoTexto = new Texto(text, id, textSize, posH, posV, color);
			return true;
		}
	}

	/** 0 carregada; -1 sem conexao ou arquivo ilegivel. */
	public int DSP_UploadPicture(String id, String path, int width, int height) {
		synchronized (Dsp280API.class) {
			if (!conectado || id == null || path == null || !new File(path).canRead()) {
				return -1;
			}
			imagensCarregadas.put(id, new Imagem(id, path, width, height, 0, 0, 0));
			return 0;
		}
	}

	/** Mostra uma imagem ja carregada no display (as de antes desta execucao tambem contam). */
	public boolean DSP_ShowPicture(String id, int x, int y, int type) {
		synchronized (Dsp280API.class) {
			if (!conectado || id == null) {
				return false;
			}
			Imagem carregada = imagensCarregadas.get(id);
			imagemApresentada = new Imagem(id, carregada == null ? null : carregada.caminho,
					carregada == null ? 0 : carregada.largura, carregada == null ? 0 : carregada.altura, x, y, type);
			return true;
		}
	}

	/** Estilo permanente (1..5); passa a ser tambem o atual. */
	public boolean DSP_SetDefaultStyle(int style) {
		synchronized (Dsp280API.class) {
			if (!conectado || style < 1 || style > 5) {
				return false;
			}
			estiloPadrao = style;
			estilo = style;
			return true;
		}
	}

	/** Estilo atual (1..5), ate o proximo restart. */
	public boolean DSP_SwitchStyle(int style) {
		synchronized (Dsp280API.class) {
			if (!conectado || style < 1 || style > 5) {
				return false;
			}
			estilo = style;
			return true;
		}
	}
}
