/*
 * Replaces only getParent of Robolectric's ShadowActivity. ShadowActivityGroupPai extends this
 * class, so ActivityGroup instances use the same parent lookup.
 */
package br.com.norrorix.pedidos.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * getParent() devolve o pai que o Activity.attach recebeu (mParent), como no aparelho.
 */
@Implements(Activity.class)
public class ShadowActivityPai extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	public Activity getParent() {
		// Null when attach received no parent, as for a top-level activity.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
