/*
 * Camera settings tab whose two checkboxes mirror flags in the shared in-memory config from
 * appPedidos. onResume copies the stored flags into the boxes, and onPause copies the boxes back,
 * so edits reach the config each time the tab is paused.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.widget.CheckBox;

public class ActConfigCam extends ActivityBase {

	public CheckBox cbCamAberturaMovimento = null;
	public CheckBox cbCamPesqProduto  = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_config_cam);
		this.cbCamAberturaMovimento = (CheckBox)this.findViewById(R.id.cbCamAberturaMovimento);
		this.cbCamPesqProduto = (CheckBox)this.findViewById(R.id.cbCamPesqProduto);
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
		// The config is read again on every resume, so changes other code makes to it while this
		// tab is paused appear here.
		cbCamAberturaMovimento.setChecked(this.appPedidos.getConfigAux().cam_abetura_movimento);
		cbCamPesqProduto.setChecked(this.appPedidos.getConfigAux().cam_pesq_produto);
	}
	
	// salvando na configuração em memória
	private void SaveFields() {
		this.appPedidos.getConfigAux().cam_abetura_movimento = this.cbCamAberturaMovimento.isChecked();
		this.appPedidos.getConfigAux().cam_pesq_produto = this.cbCamPesqProduto.isChecked();
	}

}
