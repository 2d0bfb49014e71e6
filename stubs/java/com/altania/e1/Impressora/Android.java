// Stand-in de com.altania.e1.Impressora.Android (biblioteca E1 do Mini PDV): informa modelo e numero de
// serie do aparelho. Fora de um Mini PDV os dois vem vazios; um teste simula o aparelho com setDispositivo.
package com.altania.e1.Impressora;

public class Android {
	/** Modelo do aparelho, ex. "MiniPDV M8" ou "MiniPDV M10"; vazio fora de um Mini PDV. */
	public static String modeloDispositivo = "";
	/** Numero de serie; vazio fora de um Mini PDV. */
	public static String numeroSerie = "";

	private Android() {
	}

	/** Simula o aparelho (modelo e numero de serie); setDispositivo("", "") volta a "nao e Mini PDV". */
	public static void setDispositivo(String modelo, String serie) {
		modeloDispositivo = modelo == null ? "" : modelo;
		numeroSerie = serie == null ? "" : serie;
	}

	public static String GetModeloDispositivo() {
		return modeloDispositivo;
	}

	public static String GetNumeroSerie() {
		return numeroSerie;
	}
}
