/*
 * Edits the screen-layout settings in appPedidos.getConfigAux(): a proportion factor, three sizes,
 * the image grid's rows and columns, and the orientation. onCreate binds the views, links the four
 * text fields into a loop of Enter presses, fills the spinners, and shows resolution, brand, model
 * and MAC address from appPedidos.getDevice(). onResume loads the config into the views and
 * onPause writes the views back through SaveFields, with spinner positions stored 1-based.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class ActConfigTela extends ActivityBase {

	// Combo Box
	private String[] arrayImagemLinhas = {"1", "2", "3", "4", "5", "6", "7"};
	private String[] arrayImagemColunas = {"1", "2", "3", "4", "5", "6", "7"};
	/**
	 * orientacao holds the position plus one, so "0º" is 1 and "270º" is 4.
	 */
	private String[] arrayOrientacao = {"0º", "90º", "180º", "270º"};

	public EditText edTelaFator     	= null;
	public EditText edTelaLista     	= null;
	public EditText edTelaAba     		= null;
	public EditText edTelaListaHorizontal	= null;
	public Spinner cbImagemLinhas   	= null;
	public Spinner cbImagemColunas    	= null;
	public Spinner cbOrientacao 		= null;
	private TextView lbTelaInfo			= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_config_tela);

		this.edTelaFator    	= (EditText) findViewById(R.id.edTelaFator);
		// Enter moves focus to the next field with the cursor at its end, in the order factor,
		// list, tab, horizontal list, then back to factor.
		this.edTelaFator.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						edTelaLista.requestFocus();
						edTelaLista.setSelection(edTelaLista.length());
						return true;
					}
				}
				return false;
			}
		});

		this.edTelaLista    	= (EditText) findViewById(R.id.edTelaLista);
		this.edTelaLista.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						edTelaAba.requestFocus();
						edTelaAba.setSelection(edTelaAba.length());
						return true;
					}
				}
				return false;
			}
		});

		
		this.edTelaAba    		= (EditText) findViewById(R.id.edTelaAba);
		this.edTelaAba.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						edTelaListaHorizontal.requestFocus();
						edTelaListaHorizontal.setSelection(edTelaListaHorizontal.length());
						return true;
					}
				}
				return false;
			}
		});
		
		this.edTelaListaHorizontal	= (EditText) findViewById(R.id.edTelaListaHorizontal);
		this.edTelaListaHorizontal.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						// The last field wraps back to the first, so Enter never moves focus out
						// of the four text fields.
						edTelaFator.requestFocus();
						edTelaFator.setSelection(edTelaFator.length());
						return true;
					}
				}
				return false;
			}
		});
		
		cbImagemLinhas    		= (Spinner) findViewById(R.id.cbImagemLinhas);
		ArrayAdapter<String> adapterLinhas = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayImagemLinhas);
		adapterLinhas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbImagemLinhas.setAdapter(adapterLinhas);

		cbImagemColunas    		= (Spinner) findViewById(R.id.cbImagemColunas);
		ArrayAdapter<String> adapterColunas = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayImagemColunas);
		adapterColunas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbImagemColunas.setAdapter(adapterColunas);

		cbOrientacao    		= (Spinner) findViewById(R.id.cbOrientacao);
		ArrayAdapter<String> adapterOrientacao = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayOrientacao);
		adapterOrientacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbOrientacao.setAdapter(adapterOrientacao);

		lbTelaInfo   		= (TextView) findViewById(R.id.lbTelaInfo);
		// Height is printed before width. These device values are read once here and are not
		// refreshed on resume.
		lbTelaInfo.setText("Resolução: " + appPedidos.getDevice().telaAltura + " x " + appPedidos.getDevice().telaLargura +
				"\nMarca: "         + appPedidos.getDevice().marca +
				"\nModelo: "        + appPedidos.getDevice().modelo + 
				"\nMAC Wifi: "	      + appPedidos.getDevice().macAddress);
		
	}

    @Override
    public void onResume() {
        super.onResume();

        LoadFields();
    }

    @Override
    public void onPause() {
        super.onPause();

        SaveFields();
    }

    private void LoadFields() {
    	// String.valueOf on the double gives text such as "1.0", which SaveFields can parse back.
    	edTelaFator.setText(String.valueOf(appPedidos.getConfigAux().tela_proporcao));
    	edTelaLista.setText(String.valueOf(appPedidos.getConfigAux().tela_largura_lista));
    	edTelaAba.setText(String.valueOf(appPedidos.getConfigAux().tela_altura_aba));
    	edTelaListaHorizontal.setText(String.valueOf(appPedidos.getConfigAux().tela_altura_lista));
    	cbImagemLinhas.setSelection(appPedidos.getConfigAux().imagem_linhas - 1);
    	cbImagemColunas.setSelection(appPedidos.getConfigAux().imagem_colunas - 1);
    	// A stored orientacao of 2 selects position 1, "90º".
    	cbOrientacao.setSelection(appPedidos.getConfigAux().orientacao - 1);
    }

    /**
     * The factor is parsed as a double and the three sizes as ints; an empty or non-numeric field
     * keeps the previous value. Spinners store position + 1.
     */
    private void SaveFields() {
    	try {
    		// Double.valueOf accepts "1.5" but throws on "1,5", so a value typed with a decimal
    		// comma leaves tela_proporcao unchanged.
    		appPedidos.getConfigAux().tela_proporcao 	   	= Double.valueOf(edTelaFator.getText().toString());
    	} catch (NumberFormatException e) {
    	}
    	try {
    		appPedidos.getConfigAux().tela_largura_lista   	= Integer.valueOf(edTelaLista.getText().toString());
    	} catch (NumberFormatException e) {
    	}
    	try {
    		appPedidos.getConfigAux().tela_altura_aba   	= Integer.valueOf(edTelaAba.getText().toString());
    	} catch (NumberFormatException e) {
    	}
    	try {
    		appPedidos.getConfigAux().tela_altura_lista   	= Integer.valueOf(edTelaListaHorizontal.getText().toString());
    	} catch (NumberFormatException e) {
    	}
    	// Positions are stored plus one, matching the minus one in LoadFields.
    	appPedidos.getConfigAux().imagem_linhas 		= cbImagemLinhas.getSelectedItemPosition() + 1;
    	appPedidos.getConfigAux().imagem_colunas 		= cbImagemColunas.getSelectedItemPosition() + 1;
        appPedidos.getConfigAux().orientacao 			= cbOrientacao.getSelectedItemPosition() + 1;
    }


}
