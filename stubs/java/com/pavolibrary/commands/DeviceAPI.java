// Stand-in de com.pavolibrary.commands.DeviceAPI (biblioteca do display PIX4): ImplementacaoDisplayPIX4
// so a instancia.
package com.pavolibrary.commands;

import android.content.Context;

public class DeviceAPI {
	public DeviceAPI(Context context) {
		// o aparelho simulado nao precisa do contexto
	}
}
