// Stand-in de net.sourceforge.zbar.Config (ZBar para Android): so as densidades que ActBarcodeScanner configura.
package net.sourceforge.zbar;

/**
 * Lacks ZBar's ENABLE and other constants.
 */
public class Config {
	/** Varre uma a cada N colunas (0 desliga a varredura nesse eixo). */
	public static final int X_DENSITY = 0x100;
	/** Varre uma a cada N linhas (0 desliga a varredura nesse eixo). */
	public static final int Y_DENSITY = 0x101;

	private Config() {
	}
}
