/*
 * Shows a dialog-sized screen that collects a transfer for one order item from an on-screen keypad
 * and submits it in a background network task. For items that are not composite, the user first
 * enters a quantity; every item then needs a destination movement code, and each entry is
 * validated. Button clicks go through handlerClickListener to ButtonAction, which acts according
 * to currentState, while SetState updates the screen and chains the state transitions. The produto
 * field is shared: onResume fills it from the launching intent, the QUERY states write
 * mov_quantidade and mov_destino, and the task and Encerrar read them. Encerrar always returns
 * "total" and "quant" to the caller, whether the transfer succeeded or was canceled.
 */
package br.com.norrorix.pedidos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.genericos.MessageBox;
import br.com.norrorix.genericos.NetworkTask;
import br.com.norrorix.webservices.WebServicePedido;

public class ActPedPedidoTransf extends ActivityBase {
	
	// LOCAIS
	private static final int PROGRESS_TRANSFERIR = 101;

    /**
     * READ states wait for keypad input, QUERY states validate and immediately move on,
     * INITIALIZATION picks the first READ state, and STATE_TRANFERIR starts the network task.
     */
    public enum State {
        STATE_NONE                  ,
        STATE_INITIALIZATION        ,
        STATE_READ_QUANTIDADE       ,
        STATE_QUERY_QUANTIDADE      ,
        STATE_READ_MOVIMENTO        ,
        STATE_QUERY_MOVIMENTO       ,
        STATE_TRANFERIR
    }

    /**
     * ButtonAction only handles digits and ENT in the two READ states, so in any other state only
     * SAI has an effect.
     */
    private State currentState = State.STATE_NONE;

	private TextView lbTitle;
	private TextView lbQuant;
	private EditText edQuant;
	private EditText edMovimento;
	private Button btn0;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btnENT;
	private Button btnSAI;
	private Button btnBACK;
	private Button btnC0;
	private Button btnC1;
	
	/**
	 * Filled from the intent extras; mov_quantidade is replaced by a valid typed quantity, and
	 * mov_destino by the validated movement code.
	 */
	public class Produto {
		public String  descricao;
		public boolean composto;
		public int     composto_grupo;
		public int     ordem;
		public int     qtde_original;
		public int     qtde_min;
		public int     qtde_max;

		public String mov_origem;
		public String mov_destino;
		public double mov_quantidade;
	}
	
	/**
	 * Remembers the last value applied, so SetEnableEvents only touches the buttons when the value
	 * changes.
	 */
	private boolean isEnableEvents = true;
	private Produto produto;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ped_pedido_transf);
        
    	Window window = getWindow();
        // Sizes the window to 90% of the screen width and 80% of its height; a width of 800 gives
        // 800 - 80 = 720.
        window.setLayout((int) (appPedidos.getDevice().telaLargura - (0.1D * appPedidos.getDevice().telaLargura.doubleValue())), ((int) (appPedidos.getDevice().telaAltura - (0.2D * appPedidos.getDevice().telaAltura.doubleValue()))));

    	lbQuant       = (TextView) findViewById(R.id.lbQuant);
    	lbTitle       = (TextView) findViewById(R.id.lbTitle);
    	edQuant       = (EditText) findViewById(R.id.edQuant);
    	edQuant.setOnTouchListener(ignoreTouchListener);
    	edMovimento   = (EditText) findViewById(R.id.edMovimento);
    	edMovimento.setOnTouchListener(ignoreTouchListener);
    	
        btn0         = (Button) findViewById(R.id.btn0);
        btn1         = (Button) findViewById(R.id.btn1);
        btn2         = (Button) findViewById(R.id.btn2);
        btn3         = (Button) findViewById(R.id.btn3);
        btn4         = (Button) findViewById(R.id.btn4);
        btn5         = (Button) findViewById(R.id.btn5);
        btn6         = (Button) findViewById(R.id.btn6);
        btn7         = (Button) findViewById(R.id.btn7);
        btn8         = (Button) findViewById(R.id.btn8);
        btn9         = (Button) findViewById(R.id.btn9);
        btnENT       = (Button) findViewById(R.id.btnENT);
        btnSAI       = (Button) findViewById(R.id.btnSAI);
        btnBACK      = (Button) findViewById(R.id.btnBACK);
        btnC0        = (Button) findViewById(R.id.btnC0);
        btnC1        = (Button) findViewById(R.id.btnC1);
        
        // All fifteen buttons share one listener, which turns the view ID into a key string.
        btn0.setOnClickListener(handlerClickListener);
        btn1.setOnClickListener(handlerClickListener);
        btn2.setOnClickListener(handlerClickListener);
        btn3.setOnClickListener(handlerClickListener);
        btn4.setOnClickListener(handlerClickListener);
        btn5.setOnClickListener(handlerClickListener);
        btn6.setOnClickListener(handlerClickListener);
        btn7.setOnClickListener(handlerClickListener);
        btn8.setOnClickListener(handlerClickListener);
        btn9.setOnClickListener(handlerClickListener);
        btnENT.setOnClickListener(handlerClickListener);
        btnSAI.setOnClickListener(handlerClickListener);
        btnBACK.setOnClickListener(handlerClickListener);
        btnC0.setOnClickListener(handlerClickListener);
        btnC1.setOnClickListener(handlerClickListener);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // This runs on every resume, so produto is rebuilt from the intent and entry restarts at
        // INITIALIZATION, which discards a typed quantity.
        Bundle extras = getIntent().getExtras();

        // Without extras, produto stays null and currentState stays STATE_NONE, so keypad keys
        // other than SAI do nothing.
        if (extras != null) {
            produto = new Produto();

            produto.descricao      = extras.getString ("descricao");
            produto.composto       = extras.getBoolean("composto");
            produto.composto_grupo = extras.getInt    ("composto_grupo");
            produto.ordem          = extras.getInt    ("ordem");
            produto.qtde_original  = extras.getInt    ("qtde_original");
            produto.qtde_min       = extras.getInt    ("qtde_min");
            produto.qtde_max       = extras.getInt    ("qtde_max");
            produto.mov_origem     = extras.getString ("mov_origem");
            produto.mov_destino    = extras.getString ("mov_destino");
            produto.mov_quantidade = extras.getDouble ("mov_quantidade");

            SetState(State.STATE_INITIALIZATION);
        }
    }
    
    @Override
    public void onDestroy() { 
		super.onDestroy(); 
    } 
    
    public void SetEnableEvents(boolean value) {
		if (isEnableEvents != value) {
	    	isEnableEvents = value;
	    	
	        btn0.setEnabled(value);
	        btn1.setEnabled(value);
	        btn2.setEnabled(value);
	        btn3.setEnabled(value);
	        btn4.setEnabled(value);
	        btn5.setEnabled(value);
	        btn6.setEnabled(value);
	        btn7.setEnabled(value);
	        btn8.setEnabled(value);
	        btn9.setEnabled(value);
	    	btnBACK.setEnabled(value);
	    	btnENT.setEnabled(value);
	    	btnSAI.setEnabled(value);
	    	btnC0.setEnabled(value);
	    	btnC1.setEnabled(value);
	        
	        btn0.setClickable(value);
	        btn1.setClickable(value);
	        btn2.setClickable(value);
	        btn3.setClickable(value);
	        btn4.setClickable(value);
	        btn5.setClickable(value);
	        btn6.setClickable(value);
	        btn7.setClickable(value);
	        btn8.setClickable(value);
	        btn9.setClickable(value);
	    	btnBACK.setClickable(value);
	    	btnENT.setClickable(value);
	    	btnSAI.setClickable(value);
	    	btnC0.setClickable(value);
	    	btnC1.setClickable(value);
		}
    }

    private View.OnClickListener handlerClickListener = new View.OnClickListener() {
    	@Override
        public void onClick(View v) {
    		// btnC0 always sends "C" and btnC1 always sends "W", whatever label they show; an
    		// unlisted ID is ignored.
    		switch (v.getId()) {
    		case R.id.btnBACK    : ButtonAction("BACK"); break;
    		case R.id.btnENT     : ButtonAction("ENT");  break;
    		case R.id.btnSAI     : ButtonAction("SAI");  break;
    		case R.id.btn0       : ButtonAction("0");    break;
    		case R.id.btn1       : ButtonAction("1");    break;
    		case R.id.btn2       : ButtonAction("2");    break;
    		case R.id.btn3       : ButtonAction("3");    break;
    		case R.id.btn4       : ButtonAction("4");    break;
    		case R.id.btn5       : ButtonAction("5");    break;
    		case R.id.btn6       : ButtonAction("6");    break;
    		case R.id.btn7       : ButtonAction("7");    break;
    		case R.id.btn8       : ButtonAction("8");    break;
    		case R.id.btn9       : ButtonAction("9");    break;
    		case R.id.btnC0      : ButtonAction("C");    break;
    		case R.id.btnC1      : ButtonAction("W");    break;
    		}
        }
    };
    
    private void ButtonAction(String key) {
    	// SAI closes as canceled in any state, including while the transfer task is running.
    	if (key.equals("SAI")) {
			Encerrar(false);
    	}
    	else {
            String str;
    		switch (currentState) {
    			case STATE_READ_QUANTIDADE :
                    str = edQuant.getText().toString();
                    if (key.equals("ENT")) {
                    	// ENT on an empty field is ignored, so the QUERY state always receives at
                    	// least one character.
                    	if (str.length() > 0) {
                        	SetState(State.STATE_QUERY_QUANTIDADE);
                    	}
                    }
                    else {
                        // Every key other than ENT, including BACK, is passed with the current
                        // text and 4 to BuiderNumero, and the field shows whatever it returns.
                        str = Validadores.BuiderNumero(str, key, 4);
                        edQuant.setText(str);
                        // setText moves the caret, so it is put back at the end after each key.
                        edQuant.setSelection(edQuant.getText().length());
    				}
    			break;
    			
    			case STATE_READ_MOVIMENTO :
                    str = edMovimento.getText().toString();
                    if (key.equals("ENT")) {
                    	if (str.length() > 0) {
                        	SetState(State.STATE_QUERY_MOVIMENTO);
                    	}
                    }
                    else {
                        // The builder receives the same comanda, mesa and check-digit flags that
                        // decide the C0/C1 labels in READ_MOVIMENTO.
                        str = Validadores.BuiderMovimento(str, key, 4, appPedidos.getParametros().permitirComanda, appPedidos.getParametros().permitirMesa, appPedidos.getParametros().codigoMovimentoDigitoVerificador);
                        edMovimento.setText(str);
                        edMovimento.setSelection(edMovimento.getText().length());
                        // Erasing the movement field completely returns to quantity entry, which
                        // refills the quantity with qtde_original. Composite products have none.
                        if (str.length() == 0 && !produto.composto) {
                    		SetState(State.STATE_READ_QUANTIDADE);
                    	}
                    }
    			break;
    		}
    	}
    }
    
    /**
     * States chain by calling SetState recursively, so currentState ends as the last state entered. A
     * QUERY state either advances and returns, or shows a message and drops back to its READ
     * state.
     */
    private void SetState(final State state) {
    	// This is set before the switch, so a nested SetState call overwrites it with the later
    	// state.
    	currentState = state;
    	
    	String str;
        
		switch (state) {
		    case STATE_INITIALIZATION:
		    	lbTitle.setText(produto.descricao);
		    	// Composite items skip quantity entry by hiding its label and field and going
		    	// straight to movement entry.
		    	if (produto.composto) {
			        lbQuant.setVisibility(View.INVISIBLE);
			        edQuant.setVisibility(View.INVISIBLE);
			        edMovimento.setVisibility(View.VISIBLE);
	        		SetState(State.STATE_READ_MOVIMENTO);
		    	}
		    	else {
			        lbQuant.setVisibility(View.VISIBLE);
			        edQuant.setVisibility(View.VISIBLE);
			        edMovimento.setVisibility(View.VISIBLE);
	        		SetState(State.STATE_READ_QUANTIDADE);
		    	}
		    	break;
		    		
		    case STATE_READ_QUANTIDADE:
		        edMovimento.setEnabled(false);
		        
		        // The field is always refilled with qtde_original, so a rejected entry is
		        // replaced: with qtde_original 3, an out-of-range 9 shows the message and then the
		        // field shows 3 again.
		        edQuant.setText(String.valueOf(produto.qtde_original));
		        edQuant.setSelection(edQuant.getText().length());
		        edQuant.setEnabled(true);
		        edQuant.requestFocus();
		        
		        // The letter keys are blanked and disabled during quantity entry, so "C" and "W"
		        // cannot arrive in this state.
		        btnC0.setText("");
		        btnC1.setText("");
		        btnC0.setEnabled(false);
		        btnC1.setEnabled(false);
		        break;
		        
		    case STATE_QUERY_QUANTIDADE:
		    	Validadores.ValidaNumeroRetorno queryQuantidadeValidadorRetorno;
                str = edQuant.getText().toString();
    			// Only VALIDO advances, and its return skips the fallback below; every other
    			// result shows its message, if it has one, and falls through to READ_QUANTIDADE.
    			queryQuantidadeValidadorRetorno = Validadores.ValidaNumero(str, produto.qtde_min, produto.qtde_max);
	       		switch(queryQuantidadeValidadorRetorno) {
	    			case VALIDO         :
	    		    	// A typed "2" is stored as 2.0; Encerrar and the task compare this double
	    		    	// with the int qtde_original.
	    		    	produto.mov_quantidade = Double.valueOf(str);
    	        		SetState(State.STATE_READ_MOVIMENTO);
	    				return;
	       		    case FORA_DA_FAIXA  : new MessageBox(this, "Quantidade não permitida.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK); break;
	       		    case INVALIDO       : new MessageBox(this, "Quantidade inválida.",      MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK); break;
	    		}
        		SetState(State.STATE_READ_QUANTIDADE);
		    	break;

		    case STATE_READ_MOVIMENTO:
		        edQuant.setEnabled(false);
		        
		        edMovimento.setEnabled(true);
		        // Unlike the quantity field, the movement text is kept here, so a value trimmed by
		        // QUERY_MOVIMENTO stays for editing.
		        edMovimento.setSelection(edMovimento.getText().length());
		        edMovimento.requestFocus();
		        
		        if (appPedidos.getParametros().permitirComanda) {
		        	// With a check digit the label is "C." and without one it is "C", but the key
		        	// sent is "C" in both cases.
		        	if (appPedidos.getParametros().codigoMovimentoDigitoVerificador) btnC0.setText("C.");
		        	else                                                             btnC0.setText("C");
		        	btnC0.setEnabled(true);
		        }
		        else {
		        	btnC0.setText("");
		        	btnC0.setEnabled(false);
		        }

		        if (appPedidos.getParametros().permitirMesa) {
		        	btnC1.setText("W");
		        	btnC1.setEnabled(true);
		        }
		        else {
		        	btnC1.setText("");
		        	btnC1.setEnabled(false);
		        }
		        break;
		        
		    case STATE_QUERY_MOVIMENTO:
		    	Validadores.ValidaMovimentoRetorno queryMovimentoValidadorRetorno;
                str = edMovimento.getText().toString();
        		// The number must fall within codigoInicio..codigoFinal, and the check-digit flag
        		// decides whether a verifier is also checked.
        		queryMovimentoValidadorRetorno = Validadores.ValidaMovimento(str, appPedidos.getParametros().codigoInicio, appPedidos.getParametros().codigoFinal, appPedidos.getParametros().codigoMovimentoDigitoVerificador);
	       		switch(queryMovimentoValidadorRetorno) {
    				case VALIDO                       :
    					// The destination stored is the extracted type followed by the extracted
    					// number, not the raw text.
    					produto.mov_destino = Validadores.ExtraiMovimentoTipo(str) + Validadores.ExtraiMovimentoNumero(str);
    		        	SetState(State.STATE_TRANFERIR);
	    				return;
	    				
	       		    // substring(0,1) is safe because ENT only enters this state with non-empty
	       		    // text; out-of-range and bad-check-digit entries keep only their first
	       		    // character, while an invalid movement is cleared.
	       		    case FORA_DA_FAIXA                : str = str.substring(0,1);
	    		                                        new MessageBox(this, "Numero do movimento fora da\nfaixa ["+appPedidos.getParametros().codigoInicio+","+appPedidos.getParametros().codigoFinal+"].", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK); break;
	    		
	    			case MOVIMENTO_INVALIDO           : str = "";
	    												new MessageBox(this, "Movimento inválido.",          MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK); break;
	    			case DIGITO_VERIFICADOR_INVALIDO  : str = str.substring(0,1);
	    												new MessageBox(this, "Digito verificador inválido.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK); break;
	    		}
                // The trimmed text is written before READ_MOVIMENTO, which keeps it and moves the
                // caret to its end.
                edMovimento.setText(str);
        		SetState(State.STATE_READ_MOVIMENTO);
		    	break;
		    	
		    case STATE_TRANFERIR:
				// currentState stays STATE_TRANFERIR until onPostExecute picks another state, so
				// digits and ENT are ignored while the request runs.
				new ActPedPedidoTransfTask(this, appPedidos, PROGRESS_TRANSFERIR).startTask();
				break;
		}
		
    }
    
    private void Encerrar(boolean value) {
		Intent it = new Intent();
		Bundle b = new Bundle();
		// total is true only when the quantity equals qtde_original exactly; with 5 and 2.0 it is
		// false and quant is 2.0. For composite items, quant is the value from the intent.
		b.putBoolean("total", ((produto.mov_quantidade == produto.qtde_original)));
		b.putDouble ("quant", produto.mov_quantidade);
		it.putExtras(b);
		
		if (value) setResult(Activity.RESULT_OK, it);
		else       setResult(Activity.RESULT_CANCELED, it);
        
    	finish();
    }
    
    private class ActPedPedidoTransfTask extends NetworkTask {
        private WebServicePedido webServicePedido;
		private AppPedidos appPedidos;
		private Integer    funcao;

		public ActPedPedidoTransfTask(Context context, AppPedidos appPedidos, Integer functionID) {
			super(context, appPedidos.getHttpCommunicationMethod());
			this.appPedidos = appPedidos;
			this.funcao     = functionID;
		}

		@Override
		protected void onProcess() {
			// Built in onProcess and kept in a field because onPostExecute reads the server's
			// response from it.
			webServicePedido = new WebServicePedido(appPedidos, hp);

			msg = "Verificando conex\u00e3o.";
			publishProgress(PROGRESS_DEFAULT);

			// The Wi-Fi check comes first, then the server connection; each failure stores its own
			// code and skips the request.
			if (appPedidos.wifiValid(ActPedPedidoTransf.this)) {
				if (appPedidos.checkConnection()) {
					if (funcao == PROGRESS_TRANSFERIR) {
						msg = "Transferindo item . . .";
				        publishProgress(PROGRESS_DEFAULT);

						double quantidadeTransferida = produto.mov_quantidade;
						// Moving the whole quantity sends 0 instead: qtde_original 4 and quantity
						// 4 send 0, while quantity 2 sends 2.
						if (quantidadeTransferida == produto.qtde_original) quantidadeTransferida = 0;
				        // A false result from the web service maps to RETURN_ERROR.
				        if(!webServicePedido.GetPedidoTransferencia(produto.mov_origem, produto.mov_destino, appPedidos.getParametros().logonId, produto.composto, produto.composto_grupo, produto.ordem, quantidadeTransferida)) {
							retorno = RETURN_ERROR;
						}
					}
				}
				else {
					retorno = RETURN_ERROR_CONNECTION;
				}
			}
			else {
				retorno = RETURN_ERROR_WIFI;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);

			// -4 to -1 show a message and return to movement entry, and 0 does so for a transfer.
			// 1 means the call completed, and the server's retorno_id decides the rest.
			switch (Funcoes.SafeLongToInt(result)) {
				// Connection and error codes show a message and go back to movement entry, which
				// keeps the typed code.
				case RETURN_ERROR_WIFI: new MessageBox(ActPedPedidoTransf.this, "Sem conex\u00e3o com Wifi.\nTente novamente.",     MessageBox.AlertType.ERROR,   MessageBox.AlertButtons.OK); SetState(State.STATE_READ_MOVIMENTO); break;
				case RETURN_ERROR_CONNECTION: new MessageBox(ActPedPedidoTransf.this, "Sem conex\u00e3o com GerPocket.\nTente novamente.", MessageBox.AlertType.ERROR,   MessageBox.AlertButtons.OK); SetState(State.STATE_READ_MOVIMENTO); break;
				case RETURN_WITH_EXCEPTION: new MessageBox(ActPedPedidoTransf.this, "Ocorreu uma exce\u00e7\u00e3o.\nTente novamente.",  MessageBox.AlertType.ERROR,   MessageBox.AlertButtons.OK); SetState(State.STATE_READ_MOVIMENTO); break;
				case RETURN_ERROR: new MessageBox(ActPedPedidoTransf.this, "Ocorreu um erro.\nTente novamente.",                MessageBox.AlertType.ERROR,   MessageBox.AlertButtons.OK); SetState(State.STATE_READ_MOVIMENTO); break;
				case RETURN_WARNING:
					if (funcao == PROGRESS_TRANSFERIR) SetState(State.STATE_READ_MOVIMENTO);
					break;
				case RETURN_OK:
					switch (funcao) {
						case PROGRESS_TRANSFERIR     :
							// For -1 the server's message is shown, and for 0 a generic error;
							// both restart at INITIALIZATION, which refills the quantity with
							// qtde_original. A value of 1 closes with RESULT_OK. Any other value
							// changes nothing and leaves the state at STATE_TRANFERIR.
							switch (webServicePedido.getPedidosPedidoTransferenciasResponse().GetFields().retorno_id) {
								case -1: new MessageBox(ActPedPedidoTransf.this, webServicePedido.getPedidosPedidoTransferenciasResponse().GetFields().retorno_msg, MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK); SetState(State.STATE_INITIALIZATION); break;
								case 0 : new MessageBox(ActPedPedidoTransf.this, "Ocorreu um erro durante\na transfer\u00eancia.",                                 MessageBox.AlertType.ERROR,   MessageBox.AlertButtons.OK); SetState(State.STATE_INITIALIZATION); break;
								case 1 : Encerrar(true);
							}
							break;
					}
					break;
			}
		}
    }
    
}
