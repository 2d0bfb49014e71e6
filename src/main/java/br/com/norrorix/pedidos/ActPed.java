/*
 * Hosts the order-entry flow as five tabs, each running its own activity inside this activity
 * group. setAba restyles the tab bar, sets which tabs are visible and selects a tab; it runs once
 * at startup and again on every tab change. onResume rebuilds a header line from the current order
 * and the logon parameters. Activity monitoring starts in onCreate and stops in onDestroy.
 */
package br.com.norrorix.pedidos;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class ActPed extends ActivityGroupBase {

	/**
	 * Each value matches the order in which onCreate adds the tabs (group, product, options,
	 * identify, order), so these values double as TabWidget child indices.
	 */
	public static final int TAB_GRUPO 				= 0;
	public static final int TAB_PRODUTO 			= 1;
	public static final int TAB_OPCOES	 			= 2;
	public static final int TAB_IDENT	 			= 3;
	public static final int TAB_PEDIDO	 			= 4;
	
	/**
	 * Set to null in onCreate; this activity only keeps the references for other code to fill in.
	 */
	public ActPedGrupo actPedGrupo;
	public ActPedOpcoes actPedOpcoes;
	public ActPedPedido actPedPedido;
	public ActPedProduto actPedProduto;
	
	/**
	 * Static, so it always refers to the tab host of the most recently created ActPed.
	 */
	public static TabHost tab_host;
	private TabHost.TabSpec tabGrupo;
	private TabHost.TabSpec tabProduto;
	private TabHost.TabSpec tabOpcoes;
	private TabHost.TabSpec tabPedido;
	private TabHost.TabSpec tabIdent;
	
	private ActivityStatus activityStatus;
	
	private TextView lbPedUsuario;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ped);

		actPedGrupo = null;
		actPedOpcoes = null;
		actPedPedido = null;
		actPedProduto = null;
		
		// configura aba
		
		tab_host = (TabHost)findViewById(R.id.tabhost);
		// TabHost needs the local activity manager before it can add tabs whose content is an
		// Intent.
		tab_host.setup(this.getLocalActivityManager());

		tabGrupo = tab_host.newTabSpec("TAB_GRUPO");
		tabGrupo.setIndicator("Novo Item");
		tabGrupo.setContent(new Intent(this, ActPedGrupo.class));
		tab_host.addTab(tabGrupo);
		
		tabProduto = tab_host.newTabSpec("TAB_PRODUTO");
		tabProduto.setIndicator("Produto");
		tabProduto.setContent(new Intent(this, ActPedProduto.class));
		tab_host.addTab(tabProduto);
	
		tabOpcoes = tab_host.newTabSpec("TAB_OPCOES");
		tabOpcoes.setIndicator("Opções");
		tabOpcoes.setContent(new Intent(this, ActPedOpcoes.class));
		tab_host.addTab(tabOpcoes);
		
		tabIdent = tab_host.newTabSpec("TAB_IDENT");
		tabIdent.setIndicator("Identificar");
		tabIdent.setContent(new Intent(this, ActIdentificacao.class));
		tab_host.addTab(tabIdent);
	
		tabPedido = tab_host.newTabSpec("TAB_PEDIDO");
		tabPedido.setIndicator("Pedido");
		tabPedido.setContent(new Intent(this, ActPedPedido.class));
		tab_host.addTab(tabPedido);
	
		// Must run after all five tabs are added, because setAba looks up every tab by index.
		setAba(TAB_GRUPO);
		
		// configura tamanhos
    	if (appPedidos.getConfig().tela_altura_aba != 0) {
        	tab_host.getTabWidget().getChildAt(TAB_GRUPO).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba;
        	tab_host.getTabWidget().getChildAt(TAB_PRODUTO).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba;
        	tab_host.getTabWidget().getChildAt(TAB_OPCOES).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba;
        	tab_host.getTabWidget().getChildAt(TAB_PEDIDO).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba;
        	tab_host.getTabWidget().getChildAt(TAB_IDENT).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba;
    	}
    	
    	lbPedUsuario = (TextView)findViewById(R.id.lbPedUsuario);
    	
		// Registered after the first setAba, so the initial selection does not fire this listener.
		tab_host.setOnTabChangedListener(tabChangedListener);
		
		// inicia monitoramento de atividade
		activityStatus = new ActivityStatus(this);
		activityStatus.StatusBegin();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The header starts with the order type followed by its number. When complements are
		// enabled, type "C" gets the complement description and value appended, and any other type
		// starts empty instead, so the text begins with " | ". The people count is added only if
		// that parameter is on, and the user name is always added, giving for example "C12 |
		// Pessoas: 4 | Usuário: <nome>".
		String text = appPedidos.pedidoController.getCurrentPedido().GetFields().movimento_tipo + appPedidos.pedidoController.getCurrentPedido().GetFields().movimento_numero;
		if (appPedidos.getParametros().possuiComplemento) {
			if (appPedidos.pedidoController.getCurrentPedido().GetFields().movimento_tipo.equals("C")) {
				text += " " + appPedidos.getParametros().descricaoComplemento + appPedidos.pedidoController.getCurrentPedido().GetFields().complemento; 
			}
			else {
				text = "";
			}
		}
		
		if (appPedidos.getParametros().solicitarNumeroPessoas) {
			text = text + " | Pessoas: " + appPedidos.pedidoController.getCurrentPedido().GetFields().pessoas;
		}
		text = text + " | Usuário: " + appPedidos.getParametros().logonNome;
		
		lbPedUsuario.setText(text);
	}
	
	@Override
	public void onDestroy() {
		// Stops the monitoring started in onCreate.
		activityStatus.StatusStop();
		super.onDestroy();
	}
	
	/**
	 * Seleciona a aba informada, destacando-a e ajustando a visibilidade das demais.
	 * 
	 * @param aba índice da aba
	 */
	public void setAba(int aba) {
		// Resseta formatação
		tab_host.getTabWidget().getChildAt(TAB_GRUPO).setBackgroundColor(Color.DKGRAY);
		tab_host.getTabWidget().getChildAt(TAB_PRODUTO).setBackgroundColor(Color.DKGRAY);
		tab_host.getTabWidget().getChildAt(TAB_OPCOES).setBackgroundColor(Color.DKGRAY);
		tab_host.getTabWidget().getChildAt(TAB_PEDIDO).setBackgroundColor(Color.DKGRAY);
		tab_host.getTabWidget().getChildAt(TAB_IDENT).setBackgroundColor(Color.DKGRAY);

		((LinearLayout.LayoutParams)tab_host.getTabWidget().getChildAt(TAB_GRUPO).getLayoutParams()).setMargins(0, 2, 2, 0);
		((LinearLayout.LayoutParams)tab_host.getTabWidget().getChildAt(TAB_PRODUTO).getLayoutParams()).setMargins(0, 2, 2, 0);
		((LinearLayout.LayoutParams)tab_host.getTabWidget().getChildAt(TAB_OPCOES).getLayoutParams()).setMargins(0, 2, 2, 0);
		((LinearLayout.LayoutParams)tab_host.getTabWidget().getChildAt(TAB_PEDIDO).getLayoutParams()).setMargins(0, 2, 2, 0);
		((LinearLayout.LayoutParams)tab_host.getTabWidget().getChildAt(TAB_IDENT).getLayoutParams()).setMargins(0, 2, 2, 0);

		((TextView)tab_host.getTabWidget().getChildAt(TAB_GRUPO).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		((TextView)tab_host.getTabWidget().getChildAt(TAB_PRODUTO).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		((TextView)tab_host.getTabWidget().getChildAt(TAB_OPCOES).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		((TextView)tab_host.getTabWidget().getChildAt(TAB_PEDIDO).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		((TextView)tab_host.getTabWidget().getChildAt(TAB_IDENT).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		// Group and order stay visible on every tab. Product shows on the product and options
		// tabs, and options shows only on its own tab. The identify tab's visibility is never
		// changed here. A value outside 0 to 4 leaves every tab reset and the current tab
		// unchanged.
		switch (aba) {
		case TAB_GRUPO:
			tab_host.getTabWidget().getChildAt(TAB_GRUPO).setVisibility(View.VISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_PRODUTO).setVisibility(View.INVISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_OPCOES).setVisibility(View.INVISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_PEDIDO).setVisibility(View.VISIBLE);
			tab_host.setCurrentTab(TAB_GRUPO);
			tab_host.getTabWidget().getChildAt(TAB_GRUPO).setBackgroundColor(Color.parseColor("#E6E6E6"));
			((TextView)tab_host.getTabWidget().getChildAt(TAB_GRUPO).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
			break;
			
		case TAB_PRODUTO:
			tab_host.getTabWidget().getChildAt(TAB_GRUPO).setVisibility(View.VISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_PRODUTO).setVisibility(View.VISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_OPCOES).setVisibility(View.INVISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_PEDIDO).setVisibility(View.VISIBLE);
			tab_host.setCurrentTab(TAB_PRODUTO);
			tab_host.getTabWidget().getChildAt(TAB_PRODUTO).setBackgroundColor(Color.parseColor("#E6E6E6"));
			((TextView)tab_host.getTabWidget().getChildAt(TAB_PRODUTO).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
			break;
			
		case TAB_OPCOES:
			tab_host.getTabWidget().getChildAt(TAB_GRUPO).setVisibility(View.VISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_PRODUTO).setVisibility(View.VISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_OPCOES).setVisibility(View.VISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_PEDIDO).setVisibility(View.VISIBLE);
			tab_host.setCurrentTab(TAB_OPCOES);
			tab_host.getTabWidget().getChildAt(TAB_OPCOES).setBackgroundColor(Color.parseColor("#E6E6E6"));
			((TextView)tab_host.getTabWidget().getChildAt(TAB_OPCOES).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
			break;
			
		case TAB_IDENT:
			tab_host.getTabWidget().getChildAt(TAB_GRUPO).setVisibility(View.VISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_PRODUTO).setVisibility(View.INVISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_OPCOES).setVisibility(View.INVISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_PEDIDO).setVisibility(View.VISIBLE);
			tab_host.setCurrentTab(TAB_IDENT);
			tab_host.getTabWidget().getChildAt(TAB_IDENT).setBackgroundColor(Color.parseColor("#E6E6E6"));
			((TextView)tab_host.getTabWidget().getChildAt(TAB_IDENT).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
			break;
			
		case TAB_PEDIDO:
			tab_host.getTabWidget().getChildAt(TAB_GRUPO).setVisibility(View.VISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_PRODUTO).setVisibility(View.INVISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_OPCOES).setVisibility(View.INVISIBLE);
			tab_host.getTabWidget().getChildAt(TAB_PEDIDO).setVisibility(View.VISIBLE);
			tab_host.setCurrentTab(TAB_PEDIDO);
			tab_host.getTabWidget().getChildAt(TAB_PEDIDO).setBackgroundColor(Color.parseColor("#E6E6E6"));
			((TextView)tab_host.getTabWidget().getChildAt(TAB_PEDIDO).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
			break;
			
		}
	}
	
	private TabHost.OnTabChangeListener tabChangedListener = new TabHost.OnTabChangeListener() {
		public void onTabChanged(String tabId) {
			// Re-applies the styling and visibility for whichever tab the user has just selected.
			setAba(tab_host.getCurrentTab());
		}
	};
}
