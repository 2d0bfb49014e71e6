package br.com.norrorix.pedidos.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Um ActivityGroup dentro de outro (ActPedGrupo no ActPed) também chama getParent(): a sombra do
 * ActivityGroup precisa ser uma ShadowActivityPai, senão o Robolectric não consegue chamar o getParent
 * dela (ClassCastException de ShadowActivityGroup). Sem métodos próprios, o ActivityGroup real roda.
 */
@Implements(ActivityGroup.class)
public class ShadowActivityGroupPai extends ShadowActivityPai {
}
