/*
 * Shows the option screen for the product held in appPedidos.pedidoSession, inside the parent
 * ActPed, and adds that product to the order on confirmation. Every onResume rebuilds the whole
 * layout: weight mode when values are not integer-only and a Bluetooth or MbAltania scale exists,
 * quantity mode otherwise, each with three embedded tabs (Adicionais, Composição, Obs). Quantity
 * changes from the +/- buttons, the scale or the ActPedOpcoesQuant screen all go into
 * pedidoSession.quantidade and are redrawn by SetQuantidade. When the quantity screen returns,
 * onActivityResult sets ignoreResume, so the following onResume keeps the earlier tab and skips
 * the scale reading. The parent ActPed holds this instance in actPedOpcoes from onCreate until
 * onDestroy.
 */
package br.com.norrorix.pedidos;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norrorix.bluetooth.BluetoothBalancaRetorno;
import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.genericos.MessageBox;
import br.com.norrorix.genericos.MessageBoxResult;
import br.com.norrorix.genericos.OnMessageEventListener;
import br.com.norrorix.genericos.mbAltaniaMiniPDV.MbAltaniaMiniPdvBalanca;

public class ActPedOpcoes extends ActivityGroupBase 
{
	/**
	 * Request code for ActPedOpcoesQuant, matched in onActivityResult.
	 */
	private static final int ACT_PED_OPCOES_QUANT                = 0;
	/**
	 * TabWidget child indexes; they rely on setLayout adding the tabs in this order, and setAba
	 * loops from 0 up to TAB_OPCOES_OBS, so Obs must stay last.
	 */
	private static final int TAB_OPCOES_ADICIONAIS               = 0;
	private static final int TAB_OPCOES_COMPOSICAO               = 1;
	private static final int TAB_OPCOES_OBS                      = 2;
	/**
	 * Values of mode; they decide which layout is loaded and therefore which of btnDec/btnInc or
	 * btnPeso get bound.
	 */
	private static final int TAB_MODE_QTDE                       = 0;
	private static final int TAB_MODE_PESO                       = 1;
	/**
	 * Set by onActivityResult when the quantity screen returns; onResume reads it once and clears
	 * it.
	 */
	private boolean ignoreResume                                 = false;
	private TextView lbProduto;
	private EditText edQuant;
	private Button btnDec;
    private Button btnInc;
    private Button btnPeso;
    private Button btnConfirmar;
    /**
     * Layout mode of the current content view; SetEnableEvents and onResume switch on it so they
     * only touch the buttons bound for that layout.
     */
    private int mode;
  
	private TabHost tab_host                                     = null;
	private TabHost.TabSpec tabOpcoesAdicionais;
	private TabHost.TabSpec tabOpcoesComposicao;
	private TabHost.TabSpec tabOpcoesObs;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((ActPed) this.getParent()).actPedOpcoes = this;
	}
    
    /**
     * Replaces the entire content view and rebinds every view field and listener; onResume calls
     * this each time, so the view fields point at freshly inflated views after every resume.
     */
    private void setLayout(int mode) 
    {
    	this.mode = mode;
    	switch (mode)
    	{
	        case TAB_MODE_QTDE:
	        	// Layout modo: Quantidade
	        	setContentView(R.layout.ped_opcoes_modo_qtde);
			    btnDec = (Button) findViewById(R.id.btnDec);    	
			    btnDec.setOnClickListener(handlerClickListener);
			    btnInc = (Button) findViewById(R.id.btnInc);
			    btnInc.setOnClickListener(handlerClickListener);
			    break;
	
	        case TAB_MODE_PESO:
	        	// Layout modo: Peso
	        	setContentView(R.layout.ped_opcoes_modo_peso);
			    btnPeso = (Button) findViewById(R.id.btnPeso);
			    btnPeso.setOnClickListener(handlerClickListener);
			    break;
	    }
    	
		// PRINCIPAL TAB
	    if (tab_host != null) tab_host.clearAllTabs();
	    tab_host = (TabHost) findViewById(R.id.tabhost);
	    // setup with the local activity manager is needed because each tab's content is an Intent
	    // that starts an activity; without it, adding those tabs fails.
	    tab_host.setup(this.getLocalActivityManager());

	    // TAB ITEM 1
	    tabOpcoesAdicionais = tab_host.newTabSpec("TAB_OPCOES_ADICIONAIS");
	    tabOpcoesAdicionais.setIndicator("Adicionais");
	    tabOpcoesAdicionais.setContent(new Intent(this, ActPedOpcoesAdicionais.class));
	    tab_host.addTab(tabOpcoesAdicionais);
	   
	    // TAB ITEM 2
	    tabOpcoesComposicao = tab_host.newTabSpec("TAB_OPCOES_COMPOSICAO");
	    tabOpcoesComposicao.setIndicator("Composição");
	    tabOpcoesComposicao.setContent(new Intent(this, ActPedOpcoesComposicao.class));
	    tab_host.addTab(tabOpcoesComposicao);
	    
	    // TAB ITEM 3
	    tabOpcoesObs = tab_host.newTabSpec("TAB_OPCOES_OBS");
	    tabOpcoesObs.setIndicator("Obs");
	    tabOpcoesObs.setContent(new Intent(this, ActPedOpcoesObs.class));
	    tab_host.addTab(tabOpcoesObs);

	    // Forca alturas diferentes das tabs
        if (appPedidos.getConfig().tela_altura_aba != 0)
        {
		    // Tab height is the configured value minus 10, e.g. 70 gives 60; with a configured 0
		    // the layout's own height is kept.
		    tab_host.getTabWidget().getChildAt(TAB_OPCOES_ADICIONAIS).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba - 10;
		    tab_host.getTabWidget().getChildAt(TAB_OPCOES_COMPOSICAO).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba - 10;
		    tab_host.getTabWidget().getChildAt(TAB_OPCOES_OBS).getLayoutParams().height        = appPedidos.getConfig().tela_altura_aba - 10;
        }
	    
        // Label produto
     	lbProduto = (TextView) findViewById(R.id.lbProduto);
        
     	// Quantidade
     	edQuant = (EditText) findViewById(R.id.edQuant);
     	// With no focus, the soft keyboard never opens; the touch listener opens the quantity
     	// screen instead.
     	edQuant.setFocusable(false);       	//Essas duas linhas previnem o acesso
     	edQuant.setCursorVisible(false);	//ao teclado.
     	edQuant.setOnTouchListener(ignoreTouchListener);
  	    
	    // Confirmar
	    btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
	    btnConfirmar.setOnClickListener(handlerClickListener);
	    
	    // Tab mudou
	    tab_host.setOnTabChangedListener(tabChangedListener);
    }
   
    @Override
    public void onResume() 
    {
    	super.onResume();

    	// The tab shown before the quantity screen, restored after the layout is rebuilt below.
    	int abaAtual = (tab_host != null) ? tab_host.getCurrentTab() : 0;
    	// Captured before ignoreResume is cleared below, because the scale decision further down
    	// still needs it.
    	boolean voltaQuant = ignoreResume;

    	// Configura layout
    	if (!appPedidos.pedidoSession.valoresinteiros)
    	{
    		if (appPedidos.getBalanca() != null)
    			setLayout(TAB_MODE_PESO);
    		else
        	if (appPedidos.getMbAltaniaMiniPdvBalanca() != null)
    			setLayout(TAB_MODE_PESO);

    		// Nao há balanca, forca modo quantidade
    		else
    			setLayout(TAB_MODE_QTDE);
    	}
    	else
    	{
        	// Forca modo quantidade
    		setLayout(TAB_MODE_QTDE);
    	}

    	// Every resume picks the starting tab. Returning from the quantity screen then shows the
    	// tab that was current before, once.
    	setAba(-1);
    	if (ignoreResume)
    	{
    		ignoreResume = false;
    		// Overrides the tab chosen by setAba(-1) with the one shown before the quantity screen
    		// opened.
    		tab_host.setCurrentTab(abaAtual);
    	}
		
    	if (appPedidos.pedidoSession.hasProdutos())
    	{
    		// The name is padded to a width of tela_proporcao × 24 truncated to int, e.g. a
    		// proportion of 1.5 gives 36.
    		lbProduto.setText(Funcoes.PadCenter(appPedidos.pedidoSession.auxProdutos.get(0).nome, (int) (appPedidos.getConfig().tela_proporcao * 24.0)));
    		
        	// Balanca (a quantidade digitada na tela de quantidade não é trocada pelo peso)
    		if (!voltaQuant)
    			GetBalancaQuant();
    		// Shows pedidoSession.quantidade whatever its source: scale, quantity screen or the
    		// value already in the session.
    		SetQuantidade();
    	}
    	
    	// Redimensiona
    	switch (mode)
    	{
	        // In composed-order mode the quantity controls are hidden; INVISIBLE keeps their space
	        // in the layout.
	        case TAB_MODE_QTDE:
	        	// Modo composto
	    		if (appPedidos.pedidoController.isPedidoModoComposto())
	    		{
	    			edQuant.setVisibility(View.INVISIBLE);
	    			btnDec.setVisibility(View.INVISIBLE);
	    			btnInc.setVisibility(View.INVISIBLE);
	    		}
	    		else
	    		{
	    			edQuant.setVisibility(View.VISIBLE);
	    			btnDec.setVisibility(View.VISIBLE);
	    			btnInc.setVisibility(View.VISIBLE);
	    		}
	    		break;
	    		
	        case TAB_MODE_PESO:
	        	// Modo composto
	    		if (appPedidos.pedidoController.isPedidoModoComposto())
	    		{
	    			edQuant.setVisibility(View.INVISIBLE);
	    			btnPeso.setVisibility(View.INVISIBLE);
	    		}
	    		else
	    		{
	    			edQuant.setVisibility(View.VISIBLE);
	    			btnPeso.setVisibility(View.VISIBLE);
	    		}
	    		break;
    	}
    }

    
    @Override
    protected void onDestroy()
    {
		((ActPed) this.getParent()).actPedOpcoes = null;
    	super.onDestroy();
    }
	
	
	/**
	 * Replaces keyboard entry: a press on edQuant opens ActPedOpcoesQuant for a result.
	 */
	protected View.OnTouchListener ignoreTouchListener = new View.OnTouchListener() 
	{
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Abre a tela de digitacao da quantidade ao tocar no campo
            if (v.getId() == R.id.edQuant && event.getAction() == MotionEvent.ACTION_DOWN)
            {
                Intent intent = null;
               	intent = new Intent(ActPedOpcoes.this, ActPedOpcoesQuant.class);
                startActivityForResult(intent, ACT_PED_OPCOES_QUANT);
                // Returning true consumes the press so the EditText does not handle it.
                return true;
            }
            else
                return false;
        }
	};
   
	
	private TabHost.OnTabChangeListener tabChangedListener = new TabHost.OnTabChangeListener()
	{
		@Override 
		public void onTabChanged(String tabId) 
		{
	    	// Every tab change restyles all tabs and highlights the new current one.
	    	setAba(tab_host.getCurrentTab());
		}
	};

	
	/**
	 * Ativa/desativa eventos dos botoes
	 * @param enable
	 */
	public void SetEnableEvents(boolean enable)
	{
		// Only the buttons bound for the current mode are touched, since the others may never have
		// been looked up; both enabled and clickable are switched so taps are blocked during an
		// operation.
		switch (mode)
		{
			case TAB_MODE_QTDE:
				btnInc.setEnabled(enable);
				btnDec.setEnabled(enable);
				btnConfirmar.setEnabled(enable);
				btnInc.setClickable(enable);
				btnDec.setClickable(enable);
				btnConfirmar.setClickable(enable);
	    	    break;
			case TAB_MODE_PESO:
				btnPeso.setEnabled(enable);
				btnConfirmar.setEnabled(enable);
				btnPeso.setClickable(enable);
				btnConfirmar.setClickable(enable);
	    	    break;
		}
	}

	
	/**
	 * Atualiza a quantidade exibida
	 */
	public void SetQuantidade()
	{
		// Atualiza interface grafica
		edQuant.setText(Funcoes.FormatarQuantidade(appPedidos.pedidoSession.quantidade));
	}
	
	
	/**
	 * Each button disables the controls, changes pedidoSession.quantidade, redraws it and
	 * re-enables; btnConfirmar leaves them disabled and Confirmar or its message callback
	 * re-enables them.
	 */
	private View.OnClickListener handlerClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.btnDec:
					SetEnableEvents(false);
					// Decrement only happens above 1.0: 2.0 becomes 1.0 and 1.0 stays, but 1.5
					// becomes 0.5.
					if (appPedidos.pedidoSession.quantidade > 1.0)
						appPedidos.pedidoSession.quantidade -= 1.0;
					SetQuantidade();
					SetEnableEvents(true);
					break;
				case R.id.btnInc:
					SetEnableEvents(false);
					// Increment only happens below 99.0: 98.0 becomes 99.0 and 99.0 stays, while
					// 98.5 becomes 99.5.
					if (appPedidos.pedidoSession.quantidade < 99.0)
						appPedidos.pedidoSession.quantidade += 1.0;
					SetQuantidade();
					SetEnableEvents(true);
					break;
				case R.id.btnPeso:
					SetEnableEvents(false);
					GetBalancaQuant();
					SetQuantidade();
					SetEnableEvents(true);
					break;
				case R.id.btnConfirmar:
					SetEnableEvents(false);
					Confirmar();
					break;
			}
		}
	};
	

	/**
	 * Obtem o valor da quantidade lida pela balanca
	 */
	private void GetBalancaQuant() 
	{
		// Products from an internal barcode keep the quantity they already have and the scale is
		// not read.
		if (appPedidos.pedidoSession.origem == PedidoSession.ProdutoOrigem.CodigoDeBarrasInterno)
			return;
		
		// Integer-only sessions never consult a scale.
		if (!appPedidos.pedidoSession.valoresinteiros)
		{
			// Verifica se ha balanca Bluetooth configurada
			if (appPedidos.getBalanca() != null )
			{
				// The unit price is handed to the scale before the reading is requested.
				appPedidos.getBalanca().preco = appPedidos.pedidoSession.valor;
				// A null return means the reading failed; a toast is shown and the quantity is
				// left unchanged.
				BluetoothBalancaRetorno bb = appPedidos.getBalanca().get();
				if (bb != null)
					appPedidos.pedidoSession.quantidade = bb.getPeso();
				else
					Toast.makeText(ActPedOpcoes.this.getApplicationContext(), "Falha ao obter o peso.", Toast.LENGTH_SHORT).show();
			}
			
			// Verifica se ha balanca MbAltania configurada
			if (appPedidos.getMbAltaniaMiniPdvBalanca() != null )
			{
				appPedidos.getMbAltaniaMiniPdvBalanca().preco = appPedidos.pedidoSession.valor;
				MbAltaniaMiniPdvBalanca mbb = appPedidos.getMbAltaniaMiniPdvBalanca();
				if (mbb != null)
				{
					double retorno = mbb.LerPeso();
					// Values above BALANCA_NOT_SUPPORTED are taken as the weight; values at or
					// below it are handled as error codes and leave the quantity unchanged.
					if (retorno > MbAltaniaMiniPdvBalanca.BALANCA_NOT_SUPPORTED)
					{
						appPedidos.pedidoSession.quantidade = retorno;
					}
					else
					{
						// The error value is rounded to int to match the code constants; any code
						// not listed is shown in the toast as is.
						switch ((int) Math.round(retorno))
						{
							case MbAltaniaMiniPdvBalanca.BALANCA_NOT_SUPPORTED:
								Toast.makeText(ActPedOpcoes.this.getApplicationContext(), "Falha ao obter o peso: Balança não suportada !", Toast.LENGTH_SHORT).show();
				            	break;
							case MbAltaniaMiniPdvBalanca.BALANCA_SERIAL_OPEN_FAIL:
								Toast.makeText(ActPedOpcoes.this.getApplicationContext(), "Falha ao obter o peso: Abertura da porta serial falhou !", Toast.LENGTH_SHORT).show();
				            	break;
							case MbAltaniaMiniPdvBalanca.BALANCA_INVALID_RX:
								Toast.makeText(ActPedOpcoes.this.getApplicationContext(), "Falha ao obter o peso: Recepção inválida !", Toast.LENGTH_SHORT).show();
				            	break;
							case MbAltaniaMiniPdvBalanca.BALANCA_INVALID_WEIGTH:
								Toast.makeText(ActPedOpcoes.this.getApplicationContext(), "Falha ao obter o peso: Pesagem inválida, tente novamente.", Toast.LENGTH_SHORT).show();
				            	break;
							default:
								Toast.makeText(ActPedOpcoes.this.getApplicationContext(), "Unexpected value: " + (int) Math.round(retorno), Toast.LENGTH_SHORT).show();
					    	    break;
			    	    }					
					}
				}
				else
					Toast.makeText(ActPedOpcoes.this.getApplicationContext(), "Falha ao obter o peso.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * Configura o layout da aba
	 */
	public void setAba(int id_aba)
	{
		// Configura a cor de fundo
		for (int tabCount = 0; tabCount <= TAB_OPCOES_OBS; tabCount++)
		{
        	// Forca escuro
			tab_host.getTabWidget().getChildAt(tabCount).setBackgroundColor(Color.DKGRAY);

        	// Forca espaco escuro entre abas
            ((LinearLayout.LayoutParams) tab_host.getTabWidget().getChildAt(tabCount).getLayoutParams()).setMargins(0, 2, 2, 0);
            
        	// Forca fonte branca
    	    TextView tv = (TextView) tab_host.getTabWidget().getChildAt(tabCount).findViewById(android.R.id.title);
    	    // Every call first resets all three tabs to a dark background with white text and a
    	    // 2-pixel top and right margin, so the earlier highlight is gone before the chosen tab
    	    // is highlighted at the end.
    	    tv.setTextColor(Color.WHITE);
		}
		
		// Ainda nao foi inicializado forca aba inicial
		if (id_aba == -1)
		{
			// Starting tab priority with -1: Adicionais when the session has additionals, else
			// Composição when it has ingredients, else Obs, e.g. ingredients only selects
			// Composição.
			boolean selecionouTabAdicionais = false;
			
			// Esconde/exibe aba Adicionais
			if (appPedidos.pedidoSession.hasAdicionais())
			{
				tab_host.getTabWidget().getChildAt(TAB_OPCOES_ADICIONAIS).setVisibility(View.VISIBLE);
				tab_host.setCurrentTabByTag("TAB_OPCOES_ADICIONAIS");
				selecionouTabAdicionais = true;
			}
			else
			{
				tab_host.getTabWidget().getChildAt(TAB_OPCOES_ADICIONAIS).setVisibility(View.INVISIBLE);
			}

			// Esconde/exibe aba Composicao
			if (appPedidos.pedidoSession.hasIngredientes())
			{
				tab_host.getTabWidget().getChildAt(TAB_OPCOES_COMPOSICAO).setVisibility(View.VISIBLE);
				if (!selecionouTabAdicionais)
					tab_host.setCurrentTabByTag("TAB_OPCOES_COMPOSICAO");
			}
			else
			{
				tab_host.getTabWidget().getChildAt(TAB_OPCOES_COMPOSICAO).setVisibility(View.INVISIBLE);

				// With additionals but no ingredients, Obs visibility is left as it is and
				// Adicionais stays selected.
				if (!selecionouTabAdicionais)
				{
					tab_host.getTabWidget().getChildAt(TAB_OPCOES_OBS).setVisibility(View.VISIBLE);
					tab_host.setCurrentTabByTag("TAB_OPCOES_OBS");
				}
			}
			
			// Obtem a aba selecionada
			id_aba = tab_host.getCurrentTab();
		}

		// Forca cor de fundo da aba escolhida
		tab_host.getTabWidget().getChildAt(id_aba).setBackgroundColor(Color.parseColor("#E6E6E6"));

    	// Forca fonte preta
	    TextView tv = (TextView) tab_host.getTabWidget().getChildAt(id_aba).findViewById(android.R.id.title);
	    // The chosen tab gets a light background and black text against the dark ones.
	    tv.setTextColor(Color.BLACK);
	}
    
	
	/**
	 * Efetua a inclusao do produto no pedido
	 */
	private void Confirmar()
	{
		// Adiciona o produto
		PedidoController.AdicionarProdutoRetorno inRet = appPedidos.pedidoController.AdicionarProduto(); 
			
		// Foi inserido
		switch (inRet)
		{
			// Each outcome of AdicionarProduto shows its own message and re-enables the buttons
			// that the btnConfirmar branch disabled.
			case ERRO:
				new MessageBox(ActPedOpcoes.this, "Ocorreu um erro durante\ninserção.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
	    	    SetEnableEvents(true);
			    break;
				
			case INSERIDO:
				// Troca a aba conforme o parametro voltarGrupo
				ActPed principal = (ActPed) ActPedOpcoes.this.getParent();
				// voltarGrupo 0, 1 or 2 moves the parent to the group, product or order tab; any
				// other value leaves the parent tab unchanged.
				switch (appPedidos.getParametros().voltarGrupo) 
				{
					case 0:
						principal.setAba(ActPed.TAB_GRUPO);
						break;
	
					case 1:
						principal.setAba(ActPed.TAB_PRODUTO);
						break;
	
					case 2:
						principal.setAba(ActPed.TAB_PEDIDO);
						break;
				}
	
	    	    SetEnableEvents(true);
				break;
	
			case INEXISTENTE:
				new MessageBox(ActPedOpcoes.this, "Produto não encontrado.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
	    	    SetEnableEvents(true);
				break;
	
			case ESTOURO_VALOR_LIMITE:
				new MessageBox(ActPedOpcoes.this, "Produto não incluso.\nEstouro no limite do pedido.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
	    	    SetEnableEvents(true);
				break;
	
			// This outcome shows no message, only re-enabling the buttons.
			case DECREMENTO_INVALIDO:
	    	    SetEnableEvents(true);
				break;
				
			case COMPOSTO_NAO_PERMITIDO:
				// The tab switch and re-enabling wait until the message box reports its result.
				new MessageBox(ActPedOpcoes.this, "Este produto não é do tipo composto.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK).addOnMessageEventListener(new OnMessageEventListener()
				{
					@Override
					public void onEvent(MessageBoxResult result)
					{
						// Troca a aba conforme o parametro voltarGrupo
						ActPed principal = (ActPed) ActPedOpcoes.this.getParent();
						switch (appPedidos.getParametros().voltarGrupo) 
						{
							case 0:
								principal.setAba(ActPed.TAB_GRUPO);
								break;
	
							case 1:
								principal.setAba(ActPed.TAB_PRODUTO);
								break;
	
							case 2:
								principal.setAba(ActPed.TAB_PEDIDO);
								break;
						}
	
						SetEnableEvents(true);
					}
				});
				break;

			default:
				break;
    	}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) 
		{
			case ACT_PED_OPCOES_QUANT:
				if (resultCode == RESULT_OK)
				{
					Bundle bundle = intent.getExtras();
					if (bundle != null)
					{
						// A missing key yields 0, which fails the 0.001 threshold below, so the
						// quantity stays unchanged; e.g. 2.5 is stored while 0 is ignored.
						Float quant = bundle.getFloat("SetQuantidade");
						if (quant != null)
						{
							if (quant > 0.001)
							{
								appPedidos.pedidoSession.quantidade = quant;
								SetQuantidade();
							}
						}
					}
				}
				
				// Set for every return, including a cancel, so the next onResume keeps the current
				// tab and does not read the scale.
				ignoreResume = true;
				break;
		}    		
	}
	
	/**
	 * Re-enables the current mode's buttons when a message box fires its event.
	 */
	public OnMessageEventListener handlerEventListenerMB = new OnMessageEventListener()
	{
		@Override
		public void onEvent(MessageBoxResult result) 
		{
	    	SetEnableEvents(true);
		}
	};	

}
