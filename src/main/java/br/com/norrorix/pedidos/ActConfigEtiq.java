/*
 * Label settings tab with four spinners of fixed text choices (prefix, code length, data type,
 * decimal places) and one checkbox, mirrored to and from the shared in-memory config from
 * appPedidos. onCreate builds each list and adapter once. onResume selects the entries that match
 * the stored config text, and onPause writes the selected texts back. A stored value can be shown
 * only if it appears in the matching list.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class ActConfigEtiq extends ActivityBase {

	private Spinner cbPrefixo;
	private List<String> listPrefixo;
	
	private Spinner cbTamCodigo;
	private List<String> listTamCodigo;

	private Spinner cbTipoDados;
	private List<String> listTipoDados;

	private Spinner cbCasasDecimais;
	private List<String> listCasasDecimais;

	private CheckBox cbUniInteira;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_config_etiq);

		// prefixo
		listPrefixo = new ArrayList<String>();
		// Eleven prefixes, the digits 0 to 9 followed by "P", all kept as one-character strings.
		listPrefixo.add("0");
		listPrefixo.add("1");
		listPrefixo.add("2");
		listPrefixo.add("3");
		listPrefixo.add("4");
		listPrefixo.add("5");
		listPrefixo.add("6");
		listPrefixo.add("7");
		listPrefixo.add("8");
		listPrefixo.add("9");
		listPrefixo.add("P");
		ArrayAdapter<String> listAdapterPrefixo = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listPrefixo);
		listAdapterPrefixo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbPrefixo = (Spinner)findViewById(R.id.cbPrefixo);
		cbPrefixo.setAdapter(listAdapterPrefixo);
		
		// código
		listTamCodigo = new ArrayList<String>();
		// Lengths are stored as text in etiq_tam_codigo, so a stored "5" selects index 1.
		listTamCodigo.add("4");
		listTamCodigo.add("5");
		listTamCodigo.add("6");
		ArrayAdapter<String> listAdapterCodigo = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listTamCodigo);
		listAdapterCodigo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbTamCodigo = (Spinner)findViewById(R.id.cbTamCodigo);
		cbTamCodigo.setAdapter(listAdapterCodigo);
		
		// dados
		listTipoDados = new ArrayList<String>();
		listTipoDados.add("Peso");
		listTipoDados.add("Valor");
		ArrayAdapter<String> listAdapterDados = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listTipoDados);
		listAdapterDados.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbTipoDados = (Spinner)findViewById(R.id.cbTipoDados);
		cbTipoDados.setAdapter(listAdapterDados);
		
		// casas
		listCasasDecimais = new ArrayList<String>();
		// These are the same choices as the scale tab's decimal places, but here
		// etiq_casas_decimais holds the string itself, so no integer conversion takes place.
		listCasasDecimais.add("2");
		listCasasDecimais.add("3");
		ArrayAdapter<String> listAdapterCasas = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listCasasDecimais);
		listAdapterCasas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbCasasDecimais = (Spinner)findViewById(R.id.cbCasasDecimais);
		cbCasasDecimais.setAdapter(listAdapterCasas);
		
		// uni inteira
		cbUniInteira = (CheckBox)this.findViewById(R.id.cbUniInteira);
		// This is only the initial state; LoadFields in onResume replaces it with
		// etiq_uni_inteira.
		cbUniInteira.setChecked(false);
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
		// indexOf matches the stored text exactly; for example an etiq_tipo_dados of "Valor"
		// selects index 1.
		cbPrefixo.setSelection(listPrefixo.indexOf(this.appPedidos.getConfigAux().etiq_prefixo));
		cbTamCodigo.setSelection(listTamCodigo.indexOf(this.appPedidos.getConfigAux().etiq_tam_codigo));
		cbTipoDados.setSelection(listTipoDados.indexOf(this.appPedidos.getConfigAux().etiq_tipo_dados));
		cbCasasDecimais.setSelection(listCasasDecimais.indexOf(this.appPedidos.getConfigAux().etiq_casas_decimais));
		cbUniInteira.setChecked(this.appPedidos.getConfigAux().etiq_uni_inteira);
	}
	
	// salvando na configuração em memória
	private void SaveFields() {
		// Selected positions index the lists that back the adapters, so each field receives the
		// displayed text, which LoadFields can match again on the next resume.
		this.appPedidos.getConfigAux().etiq_prefixo = listPrefixo.get(cbPrefixo.getSelectedItemPosition());
		this.appPedidos.getConfigAux().etiq_tam_codigo = listTamCodigo.get(cbTamCodigo.getSelectedItemPosition());
		this.appPedidos.getConfigAux().etiq_tipo_dados = listTipoDados.get(cbTipoDados.getSelectedItemPosition());
		this.appPedidos.getConfigAux().etiq_casas_decimais = listCasasDecimais.get(cbCasasDecimais.getSelectedItemPosition());
		this.appPedidos.getConfigAux().etiq_uni_inteira = cbUniInteira.isChecked();
	}
	
}
