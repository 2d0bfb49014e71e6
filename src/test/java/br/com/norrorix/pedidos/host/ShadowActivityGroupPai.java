package br.com.norrorix.pedidos.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Um ActivityGroup dentro de outro (ActPedGrupo, ActPedOpcoes em ActPed) também vê o pai real:
 * sem esta sombra o ShadowActivityGroup do Robolectric não aceita o getParent() de ShadowActivityPai.
 */
@Implements(ActivityGroup.class)
public class ShadowActivityGroupPai extends ShadowActivityPai {
}
