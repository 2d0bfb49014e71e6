package br.com.norrorix.pedidos.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Um ActivityGroup aninhado (ActPedGrupo, ActPedOpcoes dentro do ActPed) também pede getParent():
 * substitui o ShadowActivityGroup do Robolectric pelo mesmo getParent() real, e o resto roda o
 * LocalActivityManager real.
 */
@Implements(ActivityGroup.class)
public class ShadowActivityGroupPai extends ShadowActivityPai {
}
