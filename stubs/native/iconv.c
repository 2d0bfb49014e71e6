/* Stand-in da libiconv nativa que o ZBar traz no aparelho: ActBarcodeScanner so a carrega
 * (System.loadLibrary("iconv")); aqui ela fica vazia. */
