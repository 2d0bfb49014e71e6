/*
 * Builds the settings screen as a tab host with six tabs, each running its own settings activity:
 * identification, network, screen, scale, camera and label. onCreate wires the host to the group's
 * local activity manager, adds the tabs in a fixed order and then sets every tab indicator's
 * height. setAba jumps to a tab by position, so the TAB_GRUPO_* constants must match the add
 * order.
 */
package br.com.norrorix.pedidos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class ActConfig extends ActivityGroupBase {

	/**
	 * Positions equal to the order in which onCreate adds the tabs; for example TAB_GRUPO_CAM is 4
	 * because the camera tab is added fifth, before the label tab.
	 */
	public static final int TAB_GRUPO_IDENT = 0;
	public static final int TAB_GRUPO_REDE = 1;
	public static final int TAB_GRUPO_TELA = 2;
	public static final int TAB_GRUPO_DEVS = 3;
	public static final int TAB_GRUPO_CAM = 4;
	public static final int TAB_GRUPO_ETIQ = 5;

	private TabHost tab_host;
	private TabHost.TabSpec TabGrupoIdent;
	private TabHost.TabSpec TabGrupoRede;
	private TabHost.TabSpec TabGrupoTela;
	private TabHost.TabSpec TabGrupoDevs;
	private TabHost.TabSpec TabGrupoEtiq;
	private TabHost.TabSpec TabGrupoCam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_config);

		// criando o objeto para trabalhar com a TAB
		tab_host = (TabHost)findViewById(R.id.tabhost);
		// Setup with the local activity manager is what allows tabs whose content is an Intent, so
		// it must run before any addTab call.
		tab_host.setup(getLocalActivityManager());

		// primeiro grupo
		TabGrupoIdent = tab_host.newTabSpec("TAB_GRUPO_IDENT");
		TabGrupoIdent.setIndicator("ID");
		TabGrupoIdent.setContent(new Intent(this, ActConfigIdent.class));
		tab_host.addTab(TabGrupoIdent);

		// segundo grupo
		TabGrupoRede = tab_host.newTabSpec("TAB_GRUPO_REDE");
		TabGrupoRede.setIndicator("REDE");
		TabGrupoRede.setContent(new Intent(this, ActConfigRede.class));
		tab_host.addTab(TabGrupoRede);

		// terceiro grupo
		TabGrupoTela = tab_host.newTabSpec("TAB_GRUPO_TELA");
		TabGrupoTela.setIndicator("TELA");
		TabGrupoTela.setContent(new Intent(this, ActConfigTela.class));
		tab_host.addTab(TabGrupoTela);
		
		// quarto grupo
		TabGrupoDevs = tab_host.newTabSpec("TAB_GRUPO_DEVS");
		TabGrupoDevs.setIndicator("BALANÇA");
		TabGrupoDevs.setContent(new Intent(this, ActConfigDevs.class));
		tab_host.addTab(TabGrupoDevs);

		// quinto grupo
		TabGrupoCam = tab_host.newTabSpec("TAB_GRUPO_CAM");
		TabGrupoCam.setIndicator("CAM");
		TabGrupoCam.setContent(new Intent(this, ActConfigCam.class));
		tab_host.addTab(TabGrupoCam);

		TabGrupoEtiq = tab_host.newTabSpec("TAB_GRUPO_ETIQ");
		TabGrupoEtiq.setIndicator("ETIQ");
		TabGrupoEtiq.setContent(new Intent(this, ActConfigEtiq.class));
		tab_host.addTab(TabGrupoEtiq);

		// The height is in pixels and is applied per indicator by position, so this must follow
		// all six addTab calls.
		tab_host.getTabWidget().getChildAt(TAB_GRUPO_IDENT).getLayoutParams().height = 80;
		tab_host.getTabWidget().getChildAt(TAB_GRUPO_REDE).getLayoutParams().height = 80;
		tab_host.getTabWidget().getChildAt(TAB_GRUPO_TELA).getLayoutParams().height = 80;
		tab_host.getTabWidget().getChildAt(TAB_GRUPO_DEVS).getLayoutParams().height = 80;
		tab_host.getTabWidget().getChildAt(TAB_GRUPO_CAM).getLayoutParams().height = 80;
		tab_host.getTabWidget().getChildAt(TAB_GRUPO_ETIQ).getLayoutParams().height = 80;
	}
	
	/**
	 * tab_host is only assigned in onCreate, so this must not be called before it.
	 */
	public void setAba(int aba) {
		tab_host.setCurrentTab(aba);
	}
	
}
