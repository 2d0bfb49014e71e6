/*
 * Common base for screens. It caches the application as AppPedidos, offers listeners that swallow
 * touches and keys so a field changes only from code, and broadcasts a close-system-dialogs
 * request whenever the window loses focus, unless a subclass has turned that off.
 */
package br.com.norrorix.pedidos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base das atividades: guarda a aplicação e os ouvintes que deixam os campos alimentados
 * pelo teclado da tela sem teclado virtual.
 */
public class ActivityBase extends Activity {

	protected AppPedidos appPedidos;
	protected boolean isEnableEvents = true;
	private boolean closeSystemDialogs = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The cast is unchecked: if the manifest's application class is not AppPedidos, every
		// screen fails here.
		appPedidos = (AppPedidos) getApplication();
		super.onCreate(savedInstanceState);
	}

	// Consome o toque, o campo não abre o teclado virtual
	protected View.OnTouchListener ignoreTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	// Descarta as teclas
	protected View.OnKeyListener onIgnoreKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return true;
		}
	};

	// Liga ou desliga o fechamento dos diálogos do sistema ao perder o foco
	public void setCloseSystemDialogs(boolean closeSystemDialogs) {
		this.closeSystemDialogs = closeSystemDialogs;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (!hasFocus && closeSystemDialogs) {
			sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}
}
