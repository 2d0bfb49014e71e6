/*
 * Builds the product-group screen as a tab host of five embedded activities, each run through the
 * local activity manager, and keeps exactly one tab highlighted. While alive, the group registers
 * itself in the parent ActPed, and its child tabs register themselves in the public fields here.
 * On each resume it picks the tab to show. Composite order mode comes first, then a one-shot flag
 * set after a barcode scan that asks it to stay put, then the configured start tab. Barcode
 * scanner results arrive at this activity and are forwarded to the code-entry tab.
 */
package br.com.norrorix.pedidos;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class ActPedGrupo extends ActivityGroupBase {

    
    /**
     * Request codes for the barcode scanner. The code tab launches it through this group, so
     * results come back to this activity and are routed by these values.
     */
    public static final int ACTION_BARCODE_SCANNER_ADD = 0;
    public static final int ACTION_BARCODE_SCANNER_SEL = 1;

	/**
	 * Indices into the TabWidget's children. They hold only because onCreate adds the tabs in this
	 * same order, so adding or reordering a tab must keep both in step.
	 */
	public static final int TAB_GRUPO_IMAGEM 	= 0;
	public static final int TAB_GRUPO_LISTA 	= 1;
	public static final int TAB_GRUPO_CODIGO 	= 2;
	public static final int TAB_GRUPO_NOME 		= 3;
	public static final int TAB_GRUPO_COMPOSTO 	= 4;
	
	/**
	 * Each child sets its field to itself in onCreate and back to null in onDestroy, as the code
	 * tab does; the field is null while that tab has not been created.
	 */
	public ActPedGrupoImagem actPedGrupoImagem;
	public ActPedGrupoLista actPedGrupoLista;
	public ActPedGrupoCodigo actPedGrupoCodigo;
	public ActPedGrupoNome actPedGrupoNome;
	public ActPedGrupoComposto actPedGrupoComposto;
	
	/**
	 * One-shot flag: when true, the next onResume leaves the current tab alone and clears the
	 * flag. The code tab sets it on a scanner result, which Android delivers before onResume, so
	 * closing the scanner does not jump back to the start tab.
	 */
	public boolean IgnoreApresInicialGrupo = false;

	private TabHost tab_host;
	
	private TabHost.TabSpec tabGrupoImagem;
	private TabHost.TabSpec tabGrupoLista;
	private TabHost.TabSpec tabGrupoCodigo;
	private TabHost.TabSpec tabGrupoNome;
	private TabHost.TabSpec tabGrupoComposto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ped_grupo);
		
		tab_host = (TabHost) findViewById(R.id.tabhost);
		
		// Passing the local activity manager is what lets setContent(Intent) run each tab as an
		// embedded activity. setup must come before any addTab.
		tab_host.setup(this.getLocalActivityManager());

		// ABA IMAGEM - TAB_GRUPO_IMAGEM
		String tab_id = "TAB_GRUPO_IMAGEM";
		String tab_titulo = "Grupo";
		Intent tab_pag = new Intent(this, ActPedGrupoImagem.class);
		
		tabGrupoImagem = tab_host.newTabSpec(tab_id);
		tabGrupoImagem.setIndicator(tab_titulo);
		tabGrupoImagem.setContent(tab_pag);
		tab_host.addTab(tabGrupoImagem);

		// ABA LISTA - TAB_GRUPO_LISTA
		tab_id = "TAB_GRUPO_LISTA";
		tab_titulo = "Lista";
		tab_pag = new Intent(this, ActPedGrupoLista.class);
		
		tabGrupoLista = tab_host.newTabSpec(tab_id);
		tabGrupoLista.setIndicator(tab_titulo);
		tabGrupoLista.setContent(tab_pag);
		tab_host.addTab(tabGrupoLista);
		
		// ABA CODIGO - TAB_GRUPO_CODIGO
		tab_id = "TAB_GRUPO_CODIGO";
		tab_titulo = "Código";
		tab_pag = new Intent(this, ActPedGrupoCodigo.class);
		
		tabGrupoCodigo = tab_host.newTabSpec(tab_id);
		tabGrupoCodigo.setIndicator(tab_titulo);
		tabGrupoCodigo.setContent(tab_pag);
		tab_host.addTab(tabGrupoCodigo);

		// ABA NOME - TAB_GRUPO_NOME
		tab_id = "TAB_GRUPO_NOME";
		tab_titulo = "Nome";
		tab_pag = new Intent(this, ActPedGrupoNome.class);
		
		tabGrupoNome = tab_host.newTabSpec(tab_id);
		tabGrupoNome.setIndicator(tab_titulo);
		tabGrupoNome.setContent(tab_pag);
		tab_host.addTab(tabGrupoNome);

		// ABA COMPOSTO
		tab_id = "TAB_GRUPO_COMPOSTO";
		tab_titulo = "Composto";
		tab_pag = new Intent(this, ActPedGrupoComposto.class);
		
		tabGrupoComposto = tab_host.newTabSpec(tab_id);
		tabGrupoComposto.setIndicator(tab_titulo);
		tabGrupoComposto.setContent(tab_pag);
		tab_host.addTab(tabGrupoComposto);

		// Zero keeps the widget's own tab height; any other configured value is forced on all five
		// tab indicators.
		if(appPedidos.getConfig().tela_altura_aba != 0)
		{
			tab_host.getTabWidget().getChildAt(TAB_GRUPO_IMAGEM).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba;
			tab_host.getTabWidget().getChildAt(TAB_GRUPO_LISTA).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba;
			tab_host.getTabWidget().getChildAt(TAB_GRUPO_CODIGO).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba;
			tab_host.getTabWidget().getChildAt(TAB_GRUPO_NOME).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba;
            tab_host.getTabWidget().getChildAt(TAB_GRUPO_COMPOSTO).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba;
		}
		
		// Registered only after all five tabs exist. setAba touches every tab indicator, so firing
		// it while tabs are still being added would reach children that are not there yet.
		tab_host.setOnTabChangedListener(tabChangedListener);
		
		((ActPed) this.getParent()).actPedGrupo = this;
	}
	
    @Override
    protected void onDestroy () {

        ((ActPed) this.getParent()).actPedGrupo = null;

		super.onDestroy();
	}

	/**
	 * Runs on user taps and on setCurrentTab, passing the new index to setAba so the highlight
	 * follows whichever tab is showing.
	 */
	private TabHost.OnTabChangeListener tabChangedListener = new TabHost.OnTabChangeListener() {
	    public void onTabChanged(String tabId) {
	    	setAba(tab_host.getCurrentTab());
	    }
	};
	
	@Override
	public void onResume() {
		super.onResume();
		
        // Composite mode wins over both the flag and the start tab. In that case the flag stays
        // set and is consumed by a later resume.
        if (appPedidos.pedidoController.isPedidoModoComposto()) {
            setAba(TAB_GRUPO_COMPOSTO);
        } else if (IgnoreApresInicialGrupo) {
            IgnoreApresInicialGrupo = false;
        } else {
            // Expected to be one of the TAB_GRUPO_ indices; any other value leaves every tab
            // unhighlighted and the current tab unchanged.
            setAba(appPedidos.getParametros().apresInicialGrupo);
        }
	}
	
	/**
	 * Resets all five indicators to dark gray with white titles and equal margins, then lights the
	 * chosen one and makes it current. When the tab really changes, setCurrentTab fires
	 * tabChangedListener, which calls setAba once more with the same index. That nested call finds
	 * the tab already current, so it only restyles and stops.
	 */
	public void setAba(int aba) {
	
		tab_host.getTabWidget().getChildAt(TAB_GRUPO_IMAGEM).setBackgroundColor(Color.DKGRAY);
		tab_host.getTabWidget().getChildAt(TAB_GRUPO_LISTA).setBackgroundColor(Color.DKGRAY);
		tab_host.getTabWidget().getChildAt(TAB_GRUPO_CODIGO).setBackgroundColor(Color.DKGRAY);
		tab_host.getTabWidget().getChildAt(TAB_GRUPO_NOME).setBackgroundColor(Color.DKGRAY);
        tab_host.getTabWidget().getChildAt(TAB_GRUPO_COMPOSTO).setBackgroundColor(Color.DKGRAY);

		// Top margin for every indicator; the right margin of 2 spaces the tabs apart.
		int h = 2;

	    LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) tab_host.getTabWidget().getChildAt(TAB_GRUPO_IMAGEM).getLayoutParams();
	    vlp.setMargins(0,h,2,0);
	    vlp = (LinearLayout.LayoutParams) tab_host.getTabWidget().getChildAt(TAB_GRUPO_LISTA).getLayoutParams();
	    vlp.setMargins(0,h,2,0);
	    vlp = (LinearLayout.LayoutParams) tab_host.getTabWidget().getChildAt(TAB_GRUPO_CODIGO).getLayoutParams();
	    vlp.setMargins(0,h,2,0);
	    vlp = (LinearLayout.LayoutParams) tab_host.getTabWidget().getChildAt(TAB_GRUPO_NOME).getLayoutParams();
	    vlp.setMargins(0,h,2,0);
        vlp = (LinearLayout.LayoutParams) tab_host.getTabWidget().getChildAt(TAB_GRUPO_COMPOSTO).getLayoutParams();
        vlp.setMargins(0,h,2,0);

		// Altera a cor dos textos das abas para branco
		((TextView) tab_host.getTabWidget().getChildAt(TAB_GRUPO_IMAGEM).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		((TextView) tab_host.getTabWidget().getChildAt(TAB_GRUPO_LISTA).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		((TextView) tab_host.getTabWidget().getChildAt(TAB_GRUPO_CODIGO).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		((TextView) tab_host.getTabWidget().getChildAt(TAB_GRUPO_NOME).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
        ((TextView) tab_host.getTabWidget().getChildAt(TAB_GRUPO_COMPOSTO).findViewById(android.R.id.title)).setTextColor(Color.WHITE);

		switch (aba) {
		
			case TAB_GRUPO_IMAGEM:
				// The light background is paired with a black title so the selected tab stays
				// readable, while the others keep white titles on dark gray.
				tab_host.getTabWidget().getChildAt(TAB_GRUPO_IMAGEM).setBackgroundColor(Color.parseColor("#E6E6E6"));
				tab_host.setCurrentTab(TAB_GRUPO_IMAGEM);
				((TextView) tab_host.getTabWidget().getChildAt(TAB_GRUPO_IMAGEM).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
				break;
			case TAB_GRUPO_LISTA:
				tab_host.getTabWidget().getChildAt(TAB_GRUPO_LISTA).setBackgroundColor(Color.parseColor("#E6E6E6"));
				tab_host.setCurrentTab(TAB_GRUPO_LISTA);
				((TextView) tab_host.getTabWidget().getChildAt(TAB_GRUPO_LISTA).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
				break;
			case TAB_GRUPO_CODIGO:
				tab_host.getTabWidget().getChildAt(TAB_GRUPO_CODIGO).setBackgroundColor(Color.parseColor("#E6E6E6"));
				tab_host.setCurrentTab(TAB_GRUPO_CODIGO);
				((TextView) tab_host.getTabWidget().getChildAt(TAB_GRUPO_CODIGO).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
				break;
			case TAB_GRUPO_NOME: 
				tab_host.getTabWidget().getChildAt(TAB_GRUPO_NOME).setBackgroundColor(Color.parseColor("#E6E6E6"));
				tab_host.setCurrentTab(TAB_GRUPO_NOME);
				((TextView) tab_host.getTabWidget().getChildAt(TAB_GRUPO_NOME).findViewById(android.R.id.title)).setTextColor(Color.BLACK);

				break;
            case TAB_GRUPO_COMPOSTO:
                tab_host.getTabWidget().getChildAt(TAB_GRUPO_COMPOSTO).setBackgroundColor(Color.parseColor("#E6E6E6"));
                tab_host.setCurrentTab(TAB_GRUPO_COMPOSTO);
                ((TextView) tab_host.getTabWidget().getChildAt(TAB_GRUPO_COMPOSTO).findViewById(android.R.id.title)).setTextColor(Color.BLACK);

                break;
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The scanner was started with this group as the caller, so its result lands here. It is
        // handed to the current child, cast as the code tab because that tab launched the scan.
        if ((requestCode == ACTION_BARCODE_SCANNER_ADD) || (requestCode == ACTION_BARCODE_SCANNER_SEL)) {
        	ActPedGrupoCodigo act = (ActPedGrupoCodigo) this.getLocalActivityManager().getCurrentActivity();
        	act.onActivityResult(requestCode, resultCode, data);
        }

    }

    
}
