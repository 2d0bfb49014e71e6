package br.com.norrorix.pedidos.host;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * O Paint do Robolectric (gráficos legados) não mede os limites do texto: getTextBounds deixa o
 * retângulo vazio, e Funcoes.GetMaxTextScreenWidth (ActPedProduto) nunca termina. Aqui cada
 * caractere mede meia altura da fonte.
 */
@Implements(Paint.class)
public class ShadowPaintMedida extends ShadowPaint {

	@Implementation
	protected void getTextBounds(String text, int start, int end, Rect bounds) {
		float tamanho = Math.max(getTextSize(), 2f);
		bounds.set(0, -Math.round(tamanho), Math.round((end - start) * tamanho / 2f), 0);
	}
}
