package br.com.norrorix.pedidos.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Substitui o ShadowTabHost do Robolectric sem nenhum método: o TabHost real roda e inicia
 * as atividades das abas pelo LocalActivityManager.
 */
@Implements(TabHost.class)
public class ShadowTabHostReal extends ShadowViewGroup {
}
