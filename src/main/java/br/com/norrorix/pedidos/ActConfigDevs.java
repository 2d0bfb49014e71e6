/*
 * Scale settings tab: one spinner lists scale devices, and the others offer fixed serial,
 * decimal-place and brand choices, all mirrored to and from the shared in-memory config from
 * appPedidos. onCreate builds each list and adapter once, onResume selects the entries whose text
 * matches the stored config values, and onPause writes the selected texts back. Each spinner's
 * adapter wraps its own list field, so a spinner position is also an index into that list; the
 * selection listener and SaveFields both rely on this. The serial, decimal-place and brand tables
 * are shown only while the Mini PDV entry is selected.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;

import br.com.norrorix.bluetooth.BluetoothBalanca;
import br.com.norrorix.genericos.mbAltaniaMiniPDV.MbAltaniaMiniPdvBalanca;

import java.util.ArrayList;
import java.util.List;

public class ActConfigDevs extends ActivityBase {

	/**
	 * Appended by onCreate when the Mini PDV scale reports support; the listener compares against
	 * this exact text to reveal the serial options, and the same text is what SaveFields stores in
	 * balanca_device.
	 */
	public static final String DeviceMiniPdv = "Mini PDV M8-M10";
	
	private Spinner cbBalancaDispositivo;
	/**
	 * Kept as a field because the listener, LoadFields and SaveFields all index it by spinner
	 * position.
	 */
	private List<String> listDevices;
	
	private Spinner cbSerialPort;
	private List<String> listSerialPort;

	private Spinner cbSerialBaudRate;
	private List<String> listSerialBaudRate;

	private Spinner cbSerialBits;
	private List<String> listSerialBits;

	private Spinner cbSerialParity;
	private List<String> listSerialParity;

	private Spinner cbSerialStopBits;
	private List<String> listSerialStopBits;
	
	private Spinner cbBalancaCasas;
	private List<String> listCasas;

	private Spinner cbModeloBalanca;
	private List<String> listModeloBalanca;
	
	private CheckBox cbEnviarPreco;
	
	private TableLayout tableLayoutDispositivo;
	private TableLayout tableLayoutPortaSerial;
	private TableLayout tableLayoutCasas;
	private TableLayout tableLayoutMarca;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_config_devs);

		tableLayoutDispositivo = (TableLayout)this.findViewById(R.id.tableLayoutDispositivo);
		tableLayoutPortaSerial = (TableLayout)this.findViewById(R.id.tableLayoutPortaSerial);
		tableLayoutCasas = (TableLayout)this.findViewById(R.id.tableLayoutCasas);
		tableLayoutMarca = (TableLayout)this.findViewById(R.id.tableLayoutMarca);
		
		// dev balança
		BluetoothBalanca bluetoothBalanca = new BluetoothBalanca();
		listDevices = bluetoothBalanca.getList();
		MbAltaniaMiniPdvBalanca miniPdvBalanca = new MbAltaniaMiniPdvBalanca();
		// Added after the Bluetooth entries, so when present the Mini PDV is the last item in the
		// spinner.
		if (miniPdvBalanca.isSuported())
			listDevices.add(DeviceMiniPdv);
		ArrayAdapter<String> listAdapterDispositivo = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listDevices);
		listAdapterDispositivo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbBalancaDispositivo = (Spinner)findViewById(R.id.cbBalancaDispositivo);
		cbBalancaDispositivo.setAdapter(listAdapterDispositivo);
		cbBalancaDispositivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	// Hiding first and then showing only for the Mini PDV means that switching back to
		    	// a Bluetooth device hides the serial, decimal-place and brand tables again.
		    	tableLayoutPortaSerial.setVisibility(View.INVISIBLE);
		    	tableLayoutCasas.setVisibility(View.INVISIBLE);
				tableLayoutMarca.setVisibility(View.INVISIBLE);
		    	// position indexes listDevices directly because the adapter was built from that
		    	// same list.
		    	if (listDevices.get(position).equals(DeviceMiniPdv)) {
			    	tableLayoutPortaSerial.setVisibility(View.VISIBLE);
			    	tableLayoutCasas.setVisibility(View.VISIBLE);
					tableLayoutMarca.setVisibility(View.VISIBLE);
		    	}
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});		

		// porta serial
		listSerialPort = new ArrayList<String>();
		// A single port is offered, so COM1 is the only value this spinner can save.
		listSerialPort.add("COM1");
		ArrayAdapter<String> listAdapterPorta = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listSerialPort);
		listAdapterPorta.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbSerialPort = (Spinner)findViewById(R.id.cbSerialPort);
		cbSerialPort.setAdapter(listAdapterPorta);

		// baud rate
		listSerialBaudRate = new ArrayList<String>();
		// Rates stay as text and are matched against balanca_serial_baudrate as strings; for
		// example "9600" sits at index 3.
		listSerialBaudRate.add("1200");
		listSerialBaudRate.add("2400");
		listSerialBaudRate.add("4800");
		listSerialBaudRate.add("9600");
		listSerialBaudRate.add("19200");
		ArrayAdapter<String> listAdapterSerialBaudRate = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listSerialBaudRate);
		listAdapterSerialBaudRate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbSerialBaudRate = (Spinner)findViewById(R.id.cbSerialBaudRate);
		cbSerialBaudRate.setAdapter(listAdapterSerialBaudRate);
		
		// serial
		listSerialBits = new ArrayList<String>();
		listSerialBits.add("4");
		listSerialBits.add("5");
		listSerialBits.add("6");
		listSerialBits.add("7");
		listSerialBits.add("8");
		ArrayAdapter<String> listAdapterSerialBits = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listSerialBits);
		listAdapterSerialBits.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbSerialBits = (Spinner)findViewById(R.id.cbSerialBits);
		cbSerialBits.setAdapter(listAdapterSerialBits);
		
		// serial
		listSerialParity = new ArrayList<String>();
		listSerialParity.add("Even");
		listSerialParity.add("Mark");
		listSerialParity.add("None");
		listSerialParity.add("Odd");
		listSerialParity.add("Space");
		ArrayAdapter<String> listAdapterSerialParity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listSerialParity);
		listAdapterSerialParity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbSerialParity = (Spinner)findViewById(R.id.cbSerialParity);
		cbSerialParity.setAdapter(listAdapterSerialParity);
		
		// stop bits
		listSerialStopBits = new ArrayList<String>();
		listSerialStopBits.add("1");
		// "1.5" is text like the other entries, so it needs no numeric conversion on load or save.
		listSerialStopBits.add("1.5");
		listSerialStopBits.add("2");
		ArrayAdapter<String> listAdapterSerialStopBits = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listSerialStopBits);
		listAdapterSerialStopBits.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbSerialStopBits = (Spinner)findViewById(R.id.cbSerialStopBits);
		cbSerialStopBits.setAdapter(listAdapterSerialStopBits);
		
		// casas
		listCasas = new ArrayList<String>();
		// These entries map to an integer field: LoadFields converts balanca_casas with
		// String.valueOf and SaveFields parses it back with Integer.valueOf, so 3 becomes "3",
		// selects index 1, and is saved again as 3.
		listCasas.add("2");
		listCasas.add("3");
		ArrayAdapter<String> listAdapterCasas = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listCasas);
		listAdapterCasas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbBalancaCasas = (Spinner)findViewById(R.id.cbBalancaCasas);
		cbBalancaCasas.setAdapter(listAdapterCasas);

		// modelo
		listModeloBalanca = new ArrayList<String>();
		listModeloBalanca.add("Filizola");
		listModeloBalanca.add("Toledo");
		ArrayAdapter<String> listAdapterMarcaBalanca = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listModeloBalanca);
		listAdapterMarcaBalanca.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbModeloBalanca = (Spinner)findViewById(R.id.cbModeloBalanca);
		cbModeloBalanca.setAdapter(listAdapterMarcaBalanca);
		
		// envia preço
		cbEnviarPreco = (CheckBox)this.findViewById(R.id.cbEnviarPreco);
		// This is only the initial state; onResume always follows onCreate, and LoadFields then
		// replaces it with balanca_enviar_preco.
		cbEnviarPreco.setChecked(true);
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

	// preenchendo os campos
	private void LoadFields() {
		// indexOf returns -1 when the stored text is not in the list, for example a device that no
		// longer appears among the Bluetooth devices; the first entry (devNone) is shown then.
		cbBalancaDispositivo.setSelection(Math.max(0, listDevices.indexOf(this.appPedidos.getConfigAux().balanca_device)));
		// These selections match the stored string exactly, including case; for example a
		// balanca_serial_parity of "None" selects index 2 (Even, Mark, None).
		cbSerialPort.setSelection(listSerialPort.indexOf(this.appPedidos.getConfigAux().balanca_serial_port));
		cbSerialBaudRate.setSelection(listSerialBaudRate.indexOf(this.appPedidos.getConfigAux().balanca_serial_baudrate));
		cbSerialBits.setSelection(listSerialBits.indexOf(this.appPedidos.getConfigAux().balanca_serial_bits));
		cbSerialParity.setSelection(listSerialParity.indexOf(this.appPedidos.getConfigAux().balanca_serial_parity));
		cbSerialStopBits.setSelection(listSerialStopBits.indexOf(this.appPedidos.getConfigAux().balanca_serial_stopbits));
		cbModeloBalanca.setSelection(listModeloBalanca.indexOf(this.appPedidos.getConfigAux().balanca_marca));
		cbBalancaCasas.setSelection(listCasas.indexOf(String.valueOf(this.appPedidos.getConfigAux().balanca_casas)));
		cbEnviarPreco.setChecked(this.appPedidos.getConfigAux().balanca_enviar_preco);
	}
	
	// salvando na configuração em memória
	private void SaveFields() {
		// Each field receives the text of the selected entry from the list that backs its spinner.
		// This reverses LoadFields, so a value saved here matches its entry on the next resume.
		this.appPedidos.getConfigAux().balanca_device = listDevices.get(cbBalancaDispositivo.getSelectedItemPosition());
		this.appPedidos.getConfigAux().balanca_serial_port = listSerialPort.get(cbSerialPort.getSelectedItemPosition());
		this.appPedidos.getConfigAux().balanca_serial_baudrate = listSerialBaudRate.get(cbSerialBaudRate.getSelectedItemPosition());
		this.appPedidos.getConfigAux().balanca_serial_bits = listSerialBits.get(cbSerialBits.getSelectedItemPosition());
		this.appPedidos.getConfigAux().balanca_serial_parity = listSerialParity.get(cbSerialParity.getSelectedItemPosition());
		this.appPedidos.getConfigAux().balanca_serial_stopbits = listSerialStopBits.get(cbSerialStopBits.getSelectedItemPosition());
		this.appPedidos.getConfigAux().balanca_marca = listModeloBalanca.get(cbModeloBalanca.getSelectedItemPosition());
		this.appPedidos.getConfigAux().balanca_casas = Integer.valueOf(listCasas.get(cbBalancaCasas.getSelectedItemPosition()));
		this.appPedidos.getConfigAux().balanca_enviar_preco = cbEnviarPreco.isChecked();
	}

}
