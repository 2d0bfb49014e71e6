/*
 * Edits the server address, port, terminal, list style, HTTP method and order-saving option held
 * in appPedidos.getConfigAux(). onCreate binds the views and fills the three spinners from fixed
 * string arrays. onResume copies the config into the views through LoadFields, and onPause copies
 * the views back through SaveFields, so the shared config object matches the screen once the
 * activity pauses. Spinner choices are kept in the config as 1-based numbers. Both buttons close
 * the screen, but only Confirmar persists the config with ConfigWrite.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

public class ActConfigIdent extends ActivityBase {

	private Button btnCancelar;
	private Button btnConfirmar;

	/**
	 * The stored id_terminal is the position in this array plus one, so "Terminal 5" at position 4
	 * is saved as 5.
	 */
	private String[] arrayTerminais = { 
			"Terminal 1", "Terminal 2", "Terminal 3",
			"Terminal 4", "Terminal 5", "Terminal 6", "Terminal 7",
			"Terminal 8", "Terminal 9", "Terminal 10", "Terminal 11",
			"Terminal 12", "Terminal 13", "Terminal 14", "Terminal 15",
			"Terminal 16", "Terminal 17", "Terminal 18", "Terminal 19",
			"Terminal 20", "Terminal 21", "Terminal 22", "Terminal 23",
			"Terminal 24", "Terminal 25", "Terminal 26", "Terminal 27",
			"Terminal 28", "Terminal 29", "Terminal 30" };
	
	private String[] arrayTipoLista = { 
			"Borda",
			"Preenchido"};
	
	private String[] arrayHttpMetodo = { 
			"Apache",
			"Google"};

	public EditText edServerIP		= null;
	public EditText edServerPort 	= null;
	public Spinner cbTerminal    	= null;
	public Spinner cbTipoLista  	= null;
	public Spinner cbHttpMetodo		= null;
	public Spinner cbMemoria 		= null;
	public CheckBox cbHabilitaGravarPedido = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_config_ident);

		this.edServerIP 		= (EditText) findViewById(R.id.edServerIP);
		// Enter on the IP field moves focus to the port field and puts the cursor after its last
		// character. Returning true consumes the key-down event; other keys and key-up events
		// return false and are handled normally.
		this.edServerIP.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						edServerPort.requestFocus();
						edServerPort.setSelection(edServerPort.length());
						return true;
					}
				}
				return false;
			}
		});

		this.edServerPort 	= (EditText) findViewById(R.id.edServerPort);
		// Enter on the port field keeps focus there and moves the cursor to the end, consuming the
		// key-down event.
		this.edServerPort.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						edServerPort.requestFocus();
						edServerPort.setSelection(edServerPort.length());
						return true;
					}
				}
				return false;
			}
		});

		this.cbTerminal  	= (Spinner) findViewById(R.id.cbImagemColunas);
		this.cbTipoLista 	= (Spinner) findViewById(R.id.cbTipoLista);
		this.cbHttpMetodo 	= (Spinner) findViewById(R.id.cbHttpMetodo);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayTerminais);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.cbTerminal.setAdapter(adapter);

		ArrayAdapter<String> adapterTipoLista = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayTipoLista);
		adapterTipoLista.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.cbTipoLista.setAdapter(adapterTipoLista);
		
		ArrayAdapter<String> adapterHttpMetodo = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayHttpMetodo);
		adapterHttpMetodo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.cbHttpMetodo.setAdapter(adapterHttpMetodo);
		
		this.btnCancelar 	  = (Button) findViewById(R.id.btnCancelar);
		this.btnCancelar.setOnClickListener(handlerClickListener);

		this.btnConfirmar 	  = (Button) findViewById(R.id.btnConfirmar);
		this.btnConfirmar.setOnClickListener(handlerClickListener);

		// Opções
		cbHabilitaGravarPedido = (CheckBox) findViewById(R.id.cbHabilitaGravarPedido);
		// The checkbox starts cleared here; onResume runs after onCreate and sets it from
		// habilita_gravar_pedido.
		cbHabilitaGravarPedido.setChecked(false);
    }

	@Override
	public void onResume() {
		super.onResume();

		// This runs after onCreate and on every return to the screen, so the views show the shared
		// config as it stands at that moment.
		LoadFields();
	}

	@Override
	public void onPause() {
		super.onPause();

		SaveFields();
	}

    private void LoadFields() {
		this.edServerIP.setText(appPedidos.getConfigAux().server_ip);
		this.edServerPort.setText(String.valueOf(appPedidos.getConfigAux().server_port));
		// Config values are 1-based, so id_terminal 5 selects position 4, "Terminal 5".
		this.cbTerminal.setSelection(appPedidos.getConfigAux().id_terminal - 1);
		this.cbTipoLista.setSelection(appPedidos.getConfigAux().tipo_lista - 1);
		this.cbHttpMetodo.setSelection(appPedidos.getConfigAux().http_metodo - 1);
    	this.cbHabilitaGravarPedido.setChecked(appPedidos.getConfigAux().habilita_gravar_pedido);
    }

    private void SaveFields() {
    	appPedidos.getConfigAux().server_ip  		   = this.edServerIP.getText().toString();
    	try {
    		// Integer.valueOf throws NumberFormatException for "", for "80a" or for a value past
    		// the int range such as "99999999999". In that case server_port keeps its earlier
    		// value.
    		appPedidos.getConfigAux().server_port 		   = Integer.valueOf( this.edServerPort.getText().toString() );
    	} catch (NumberFormatException e) {
    		// porta vazia ou não numérica: fica a anterior
    	}
    	// Positions are stored plus one to match the 1-based values that LoadFields subtracts one
    	// from.
    	appPedidos.getConfigAux().id_terminal 		   = this.cbTerminal.getSelectedItemPosition() + 1;
    	appPedidos.getConfigAux().tipo_lista   	 	   = this.cbTipoLista.getSelectedItemPosition() + 1;
    	appPedidos.getConfigAux().http_metodo  	 	   = this.cbHttpMetodo.getSelectedItemPosition() + 1;
		appPedidos.getConfigAux().habilita_gravar_pedido      = this.cbHabilitaGravarPedido.isChecked(); 	
	}

    /**
     * Every click ends in finish(), which leads to onPause and so to SaveFields into the shared
     * config. Only Confirmar also writes the config out with ConfigWrite and sets
     * AppPedidos.ActLoginConfigureWifiOnResume.
     */
    private View.OnClickListener handlerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()) {
				case R.id.btnConfirmar:
					SaveFields();
					appPedidos.ConfigWrite();
					AppPedidos.ActLoginConfigureWifiOnResume = true;
					break;
			}
			finish();
		}
	};

}
