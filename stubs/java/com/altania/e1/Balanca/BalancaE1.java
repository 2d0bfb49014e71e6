// Stand-in de com.altania.e1.Balanca.BalancaE1 (biblioteca E1 do Mini PDV): balanca serial simulada.
// Responde ao ENQ (0x05) do DirectIO com o peso definido por setPeso, no quadro que
// MbAltaniaMiniPdvBalanca le, e guarda o preco que recebe no quadro STX + 6 digitos + ETX.
package com.altania.e1.Balanca;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class BalancaE1 {
	/** Resposta Filizola (22 bytes): STX, ' ', peso(5), ' ', preco(6), ' ', total(6), ETX; peso nos indices 2..6. */
	public static final int RESPOSTA_FILIZOLA = 0;
	/** Resposta Toledo (7 bytes): STX, peso(5), ETX; peso nos indices 1..5. */
	public static final int RESPOSTA_TOLEDO = 1;

	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;
	private static final byte ENQ = 0x05;

	// o que o teste define
	private static double peso = 0;
	private static int casasDecimais = 3;
	private static int formatoResposta = RESPOSTA_FILIZOLA;
	private static boolean serialDisponivel = true;

	// o que a balanca recebeu
	private static double precoRecebido = 0;
	private static String configuracaoSerial = "";
	private static boolean serialAberta = false;

	private BalancaE1() {
	}

	/** Peso em kg que a balanca mostra. Negativo sai como "NNNNN" e acima da capacidade como "SSSSS". */
	public static synchronized void setPeso(double kg) {
		peso = kg;
	}

	/** Casas decimais dos 5 digitos do peso (padrao 3, como MbAltaniaMiniPdvBalanca): 1.234 kg sai "01234". */
	public static synchronized void setCasasDecimais(int casas) {
		casasDecimais = casas;
	}

	/** RESPOSTA_FILIZOLA (padrao, o modelo bmFilizola) ou RESPOSTA_TOLEDO (bmToleto). */
	public static synchronized void setFormatoResposta(int formato) {
		formatoResposta = formato;
	}

	/** false simula a porta serial indisponivel: AbrirSerial falha. */
	public static synchronized void setSerialDisponivel(boolean disponivel) {
		serialDisponivel = disponivel;
	}

	/** Ultimo preco recebido (0 se nenhum); entra no total da resposta Filizola. */
	public static synchronized double getPrecoRecebido() {
		return precoRecebido;
	}

	/** Ultima abertura, como "9600,8,N,1". */
	public static synchronized String getConfiguracaoSerial() {
		return configuracaoSerial;
	}

	/** Volta ao estado inicial (peso 0, 3 casas, Filizola, serial disponivel e fechada, sem preco). */
	public static synchronized void reset() {
		peso = 0;
		casasDecimais = 3;
		formatoResposta = RESPOSTA_FILIZOLA;
		serialDisponivel = true;
		precoRecebido = 0;
		configuracaoSerial = "";
		serialAberta = false;
	}

	// o formato da resposta e o da balanca ligada (setFormatoResposta), nao o configurado
	public static int ConfigurarModeloBalanca(int modelo) {
		return 0;
	}

	public static int ConfigurarProtocoloComunicacao(int protocolo) {
		return 0;
	}

	/** 0 quando abre; -1 se a serial esta indisponivel. */
	public static synchronized int AbrirSerial(int baudRate, int dataBits, char parity, int stopBits) {
		if (!serialDisponivel) {
			return -1;
		}
		configuracaoSerial = baudRate + "," + dataBits + "," + parity + "," + stopBits;
		serialAberta = true;
		return 0;
	}

	public static synchronized int Fechar() {
		serialAberta = false;
		return 0;
	}

	/**
	 * Envia tamEnvio bytes de envio e devolve quantos bytes de resposta gravou em resposta (no maximo
	 * tamResposta), ou -1 com a serial fechada. O ultimo parametro nao muda nada aqui.
	 */
	public static synchronized int DirectIO(byte[] envio, int tamEnvio, byte[] resposta, int tamResposta, boolean opcao) {
		if (!serialAberta) {
			return -1;
		}
		if (tamEnvio >= 8 && envio[0] == STX && envio[7] == ETX) {
			// preco: 6 digitos com 2 decimais, ex. "001250" = 12.50; a balanca nao responde
			String digitos = new String(envio, 1, 6, StandardCharsets.US_ASCII);
			if (digitos.matches("[0-9]{6}")) {
				precoRecebido = Integer.parseInt(digitos) / 100.0;
			}
			return 0;
		}
		if (tamEnvio >= 1 && envio[0] == ENQ) {
			byte[] quadro = montarResposta().getBytes(StandardCharsets.US_ASCII);
			int n = Math.min(quadro.length, Math.min(tamResposta, resposta.length));
			System.arraycopy(quadro, 0, resposta, 0, n);
			return n;
		}
		return 0;
	}

	private static String montarResposta() {
		String pesoTxt;
		long unidades = Math.round(peso * Math.pow(10, casasDecimais));
		if (peso < 0) {
			pesoTxt = "NNNNN";
		} else if (unidades > 99999) {
			pesoTxt = "SSSSS";
		} else {
			pesoTxt = String.format(Locale.ROOT, "%05d", unidades);
		}
		if (formatoResposta == RESPOSTA_TOLEDO) {
			return (char) STX + pesoTxt + (char) ETX;
		}
		long preco = Math.round(precoRecebido * 100);
		long total = pesoTxt.charAt(0) >= '0' && pesoTxt.charAt(0) <= '9' ? Math.round(peso * precoRecebido * 100) : 0;
		return (char) STX + " " + pesoTxt + " " + String.format(Locale.ROOT, "%06d %06d", preco % 1000000, total % 1000000) + (char) ETX;
	}
}
