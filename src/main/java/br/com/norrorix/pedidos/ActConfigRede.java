/*
 * Edits the network settings in appPedidos.getConfigAux(): mode, SSID, password, security type,
 * and the static IP, mask, gateway and DNS. onCreate binds the views, chains Enter presses from
 * field to field, fills the mode and type spinners, and shows the device's Wi-Fi and Ethernet MAC
 * addresses read through WifiNetwork. onResume loads the config into the views and onPause copies
 * the views back, with spinner positions kept as 1-based numbers. Picking any mode other than Wifi
 * hides the seven table rows. Enter on the last field switches the parent ActConfig to its
 * identification tab.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.norrorix.genericos.WifiNetwork;

public class ActConfigRede extends ActivityBase {

	/**
	 * These seven rows are shown or hidden together by the mode spinner's listener.
	 */
	private TableRow tableRow1;
	private TableRow tableRow2;
	private TableRow tableRow3;
	private TableRow tableRow4;
	private TableRow tableRow5;
	private TableRow tableRow6;
	private TableRow tableRow7;

	private TextView lbRedeInfo = null;

	private String[] arrayRedeModo = { 
			"Wifi", 
			"Ethernet"};
	
	/**
	 * net_type is the position in this array plus one, so "WPA PSK" is saved as 2.
	 */
	private String[] arrayRedeTipo = { 
			"WEP HEX/64-BIT", 
			"WPA PSK",
			"WPA PSK2"};

	public Spinner cbRedeModo 	= null;
	public EditText edRedeSSID		= null;
	public EditText edRedeSenha		= null;
	public Spinner cbRedeTipo 	= null;
	public EditText edRedeIP 		= null;
	public EditText edRedeMascara 	= null;
	public EditText edRedeGateway	= null;
	public EditText edRedeDNS 		= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_config_rede);

		this.tableRow1 = (TableRow) findViewById(R.id.tableRow1);
		this.tableRow2 = (TableRow) findViewById(R.id.tableRow2);
		this.tableRow3 = (TableRow) findViewById(R.id.tableRow3);
		this.tableRow4 = (TableRow) findViewById(R.id.tableRow4);
		this.tableRow5 = (TableRow) findViewById(R.id.tableRow5);
		this.tableRow6 = (TableRow) findViewById(R.id.tableRow6);
		this.tableRow7 = (TableRow) findViewById(R.id.tableRow7);

		cbRedeModo  = (Spinner) findViewById(R.id.cbRedeModo);

		edRedeIP 		= (EditText) findViewById(R.id.edRedeIP);
		// Enter on the IP field moves focus to the mask field with the cursor at its end.
		// Returning true consumes the key-down event; every other event passes through.
		this.edRedeIP.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						edRedeMascara.requestFocus();
						edRedeMascara.setSelection(edRedeMascara.length());
						return true;
					}
				}
				return false;
			}
		});
		
		edRedeSSID 	 	= (EditText) findViewById(R.id.edRedeSSID);
                // Enter moves through the fields in this order: SSID, password, IP, mask, gateway,
                // DNS, then the identification tab.
                this.edRedeSSID.setOnKeyListener(new View.OnKeyListener () {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if(event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch(keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                edRedeSenha.requestFocus();
                                edRedeSenha.setSelection(edRedeSenha.length());
                                return true;
                            }
                        }
                        return false;
                    }
                });
		edRedeSenha		= (EditText) findViewById(R.id.edRedeSenha);
                this.edRedeSenha.setOnKeyListener(new View.OnKeyListener () {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if(event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch(keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                edRedeIP.requestFocus();
                                edRedeIP.setSelection(edRedeIP.length());
                                return true;
                            }
                        }
                        return false;
                    }
                });


		cbRedeTipo  	= (Spinner) findViewById(R.id.cbRedeTipo);

		edRedeIP 		= (EditText) findViewById(R.id.edRedeIP);
		this.edRedeIP.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						edRedeMascara.requestFocus();
						edRedeMascara.setSelection(edRedeMascara.length());
						return true;
					}
				}
				return false;
			}
		});
		
		edRedeMascara 	= (EditText) findViewById(R.id.edRedeMascara);
		this.edRedeMascara.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						edRedeGateway.requestFocus();
						edRedeGateway.setSelection(edRedeGateway.length());
						return true;
					}
				}
				return false;
			}
		});
		
		edRedeGateway	= (EditText) findViewById(R.id.edRedeGateway);
		this.edRedeGateway.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						edRedeDNS.requestFocus();
						edRedeDNS.setSelection(edRedeDNS.length());
						return true;
					}
				}
				return false;
			}
		});
		
		edRedeDNS 		= (EditText) findViewById(R.id.edRedeDNS);
		this.edRedeDNS.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode) {
					// DNS is the last field, so Enter asks the hosting ActConfig, reached through
					// getParent(), to show TAB_GRUPO_IDENT. The cast requires this activity to be
					// embedded in an ActConfig.
					case KeyEvent.KEYCODE_ENTER:
						((ActConfig) getParent()).setAba(ActConfig.TAB_GRUPO_IDENT);
						return true;
					}
				}
				return false;
			}
		});

		lbRedeInfo = (TextView) findViewById(R.id.lbRedeInfo);

		// SetUp Rede
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayRedeModo);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbRedeModo.setAdapter(adapter);
		// Position 0 is Wifi and shows every row; any other position, here Ethernet, hides them
		// all. INVISIBLE keeps the rows' space in the layout, unlike GONE.
		cbRedeModo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
				if (pos == 0) {
					tableRow1.setVisibility(View.VISIBLE);
					tableRow2.setVisibility(View.VISIBLE);
					tableRow3.setVisibility(View.VISIBLE);
					tableRow4.setVisibility(View.VISIBLE);
					tableRow5.setVisibility(View.VISIBLE);
					tableRow6.setVisibility(View.VISIBLE);
					tableRow7.setVisibility(View.VISIBLE);
				} else {
					tableRow1.setVisibility(View.INVISIBLE);
					tableRow2.setVisibility(View.INVISIBLE);
					tableRow3.setVisibility(View.INVISIBLE);
					tableRow4.setVisibility(View.INVISIBLE);
					tableRow5.setVisibility(View.INVISIBLE);
					tableRow6.setVisibility(View.INVISIBLE);
					tableRow7.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ArrayAdapter<String> adapterTipo = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayRedeTipo);
		adapterTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbRedeTipo.setAdapter(adapterTipo);

		// Info
        String strMacWifi = 	"MAC Wifi: "	+ WifiNetwork.getWifiMacAddress();
        String strMacEth  = 	"MAC Ethernet: "+ WifiNetwork.getEthMacAddress();
        this.lbRedeInfo.setText(strMacWifi + "\n" + strMacEth);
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
		// net_modo and net_type are 1-based: net_modo 2 selects position 1, Ethernet, and net_type
		// 3 selects "WPA PSK2".
		cbRedeModo.setSelection(appPedidos.getConfigAux().net_modo - 1);
		edRedeSSID.setText(appPedidos.getConfigAux().net_ssid);
		edRedeSenha.setText(appPedidos.getConfigAux().net_password);
		cbRedeTipo.setSelection(appPedidos.getConfigAux().net_type - 1);
		edRedeIP.setText(appPedidos.getConfigAux().net_local_ip);
		edRedeMascara.setText(appPedidos.getConfigAux().net_local_mask);
		edRedeGateway.setText(appPedidos.getConfigAux().net_local_gateway);
		edRedeDNS.setText(appPedidos.getConfigAux().net_local_dns);
		// Each time the screen resumes, focus starts on SSID, the first field of the Enter chain.
		edRedeSSID.requestFocus();

	}
	

    private void SaveFields() {
    	// This runs on every pause. This class never persists the config; the values stay in the
    	// shared getConfigAux() object.
    	appPedidos.getConfigAux().net_modo 		   	  = cbRedeModo.getSelectedItemPosition() + 1;
    	// Text fields are stored as typed, with no format check, so an empty mask is saved as an
    	// empty string.
    	appPedidos.getConfigAux().net_ssid  		  = edRedeSSID.getText().toString();
    	appPedidos.getConfigAux().net_password 		  = edRedeSenha.getText().toString();
    	appPedidos.getConfigAux().net_type 		   	  = cbRedeTipo.getSelectedItemPosition() + 1;
    	appPedidos.getConfigAux().net_local_ip 	   	  = edRedeIP.getText().toString();
    	appPedidos.getConfigAux().net_local_mask   	  = edRedeMascara.getText().toString();
    	appPedidos.getConfigAux().net_local_gateway   = edRedeGateway.getText().toString();
    	appPedidos.getConfigAux().net_local_dns   	  = edRedeDNS.getText().toString();
	}


}
