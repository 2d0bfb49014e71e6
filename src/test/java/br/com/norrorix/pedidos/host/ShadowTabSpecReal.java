package br.com.norrorix.pedidos.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Substitui o shadow do TabHost.TabSpec do Robolectric sem nenhum método: roda o real.
 */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpecReal {
}
