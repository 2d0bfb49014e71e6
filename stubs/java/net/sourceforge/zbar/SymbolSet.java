// Stand-in de net.sourceforge.zbar.SymbolSet (ZBar para Android): os simbolos da ultima varredura.
package net.sourceforge.zbar;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Only Iterable here, with no size(), unlike ZBar's SymbolSet, which is a Collection.
 */
public class SymbolSet implements Iterable<Symbol> {
	private final List<Symbol> symbols;

	SymbolSet(List<Symbol> symbols) {
		this.symbols = Collections.unmodifiableList(symbols);
	}

	@Override
	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
