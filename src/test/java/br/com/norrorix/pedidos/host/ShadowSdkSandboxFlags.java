/*
 * Shadows a flags class outside the public SDK, named by string, so the sandbox check answers
 * false under Robolectric.
 */
package br.com.norrorix.pedidos.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * O ActivityThread consulta o SdkSandboxActivityAuthority quando esta flag é verdadeira, o que
 * falha no Robolectric ao iniciar as atividades das abas.
 */
@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
public class ShadowSdkSandboxFlags {

	@Implementation
	protected static boolean sandboxActivitySdkBasedContext() {
		// Always false, so ActivityThread takes its ordinary activity start path.
		return false;
	}
}
