// Stand-in de net.sourceforge.zbar.Symbol (ZBar para Android): um codigo encontrado pelo ImageScanner.
package net.sourceforge.zbar;

/**
 * Only the text is kept; ZBar's Symbol also has getType().
 */
public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	/** O texto decodificado. */
	public String getData() {
		return data;
	}
}
