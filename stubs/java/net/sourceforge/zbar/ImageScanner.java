// Stand-in de net.sourceforge.zbar.ImageScanner (ZBar para Android): decodifica o quadro Y800 com o
// ZXing (PlanarYUVLuminanceSource + HybridBinarizer + MultiFormatReader, TRY_HARDER).
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
	private final MultiFormatReader leitor = new MultiFormatReader();
	private final Map<DecodeHintType, Object> dicas = new EnumMap<>(DecodeHintType.class);
	private int densidadeX = 1;
	private int densidadeY = 1;
	private boolean cache = false;
	// com cache: quantos quadros seguidos cada simbolo apareceu
	private Map<String, Integer> vistos = new HashMap<>();
	private SymbolSet resultados = new SymbolSet(new ArrayList<Symbol>());

	public ImageScanner() {
		dicas.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	}

	/**
	 * So as densidades contam (valem para todas as simbologias). O ZXing nao pula linhas, entao o
	 * valor so liga (&gt; 0) ou desliga (0) a varredura no eixo.
	 */
	public void setConfig(int symbology, int config, int value) {
		// The symbology argument and every config other than the densities are ignored here, so
		// ENABLE cannot turn a format off and every ZXing format stays on, unlike ZBar, which
		// applies such settings per symbology.
		if (config == Config.X_DENSITY) {
			densidadeX = value;
		} else if (config == Config.Y_DENSITY) {
			densidadeY = value;
		}
	}

	/** Com cache o simbolo so e informado no segundo quadro seguido em que aparece, e uma vez so. */
	public void enableCache(boolean enable) {
		cache = enable;
		vistos = new HashMap<>();
	}

	/** Devolve quantos simbolos achou (0 se nenhum); eles ficam em getResults(). */
	public int scanImage(Image image) {
		String formato = image.getFormat();
		if (!"Y800".equals(formato) && !"GREY".equals(formato)) {
			throw new UnsupportedOperationException("formato de imagem nao suportado: " + formato);
		}
		int w = image.getWidth();
		int h = image.getHeight();
		byte[] dados = image.getData();
		if (dados == null || w <= 0 || h <= 0 || dados.length < w * h) {
			throw new IllegalArgumentException("dados da imagem menores que " + w + "x" + h);
		}

		// chave formato+texto -> simbolo, na ordem em que foram achados
		Map<String, Symbol> achados = new LinkedHashMap<>();
		if (densidadeX > 0) {
			decodificar(new PlanarYUVLuminanceSource(dados, w, h, 0, 0, w, h, false), achados);
		}
		if (densidadeY > 0) {
			// o ZBar tambem varre as colunas: codigos de barras em pe sao lidos girando o quadro 90 graus
			byte[] girado = new byte[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					girado[x * h + (h - 1 - y)] = dados[y * w + x];
				}
			}
			decodificar(new PlanarYUVLuminanceSource(girado, h, w, 0, 0, h, w, false), achados);
		}

		List<Symbol> lista = new ArrayList<>();
		if (cache) {
			Map<String, Integer> agora = new HashMap<>();
			for (Map.Entry<String, Symbol> e : achados.entrySet()) {
				Integer antes = vistos.get(e.getKey());
				int vezes = antes == null ? 1 : antes + 1;
				agora.put(e.getKey(), vezes);
				if (vezes == 2) {
					lista.add(e.getValue());
				}
			}
			vistos = agora;
		} else {
			lista.addAll(achados.values());
		}
		resultados = new SymbolSet(lista);
		return lista.size();
	}

	public SymbolSet getResults() {
		return resultados;
	}

	private void decodificar(LuminanceSource fonte, Map<String, Symbol> achados) {
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(fonte));
		try {
			for (Result r : new GenericMultipleBarcodeReader(leitor).decodeMultiple(bitmap, dicas)) {
				String texto = r.getText();
				BarcodeFormat tipo = r.getBarcodeFormat();
				// como o ZBar (UPC-A desligado por padrao), o UPC-A sai como EAN-13, com o zero na frente
				if (tipo == BarcodeFormat.UPC_A) {
					tipo = BarcodeFormat.EAN_13;
					texto = "0" + texto;
				}
				String chave = tipo + ":" + texto;
				if (!achados.containsKey(chave)) {
					achados.put(chave, new Symbol(texto));
				}
			}
		} catch (NotFoundException e) {
			// nada neste sentido
		} finally {
			leitor.reset();
		}
	}
}
