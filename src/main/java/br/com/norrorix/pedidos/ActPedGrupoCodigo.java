/*
 * Lets the user type a product code on an on-screen or hardware keypad, or scan one, and then
 * either select the product for the options tab or add it straight to the order. Digits build up
 * in a read-only field capped at 13 characters, and every key press locks the keypad, edits the
 * field and unlocks it. After a successful add the field shows the product description in angle
 * brackets, and the next key press clears it. A 13-character code with no direct match is tried as
 * a scale label that carries a product code plus a weight or price.
 */
package br.com.norrorix.pedidos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.norrorix.genericos.MessageBox;
import br.com.norrorix.pedidos.database.TableProduto;

public class ActPedGrupoCodigo extends ActivityBase  {

	/**
	 * Display only: onCreate turns off focus, cursor, editing and the key listener. The text
	 * changes only through ButtonAction, the add and select results, and the scanner result.
	 */
	private EditText edCodigo;
	
	private Button btnOK;
	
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
	
	private Button btnE0;
	private Button btnE1;
	
	private Button btnENTER;
	private Button btnBACK;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ped_grupo_codigo);
        
        edCodigo = (EditText) findViewById(R.id.edCodigo);
        edCodigo.setFocusable(false);
        edCodigo.setCursorVisible(false);
        edCodigo.setText("");
        edCodigo.setEnabled(false);
        edCodigo.setKeyListener(null);
        
        btn0 = (Button) findViewById(R.id.btn0);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        btn4 = (Button) findViewById(R.id.btn4);
        btn5 = (Button) findViewById(R.id.btn5);
        btn6 = (Button) findViewById(R.id.btn6);
        btn7 = (Button) findViewById(R.id.btn7);
        btn8 = (Button) findViewById(R.id.btn8);
        btn9 = (Button) findViewById(R.id.btn9);
        btnBACK = (Button) findViewById(R.id.btnBACK);
        btnE0 = (Button) findViewById(R.id.btnE0);
        btnE1 = (Button) findViewById(R.id.btnE1);
        btnENTER = (Button) findViewById(R.id.btnENTER);
        btnOK = (Button) findViewById(R.id.btnOK);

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
        btnBACK.setOnClickListener(handlerClickListener);
        btnE0.setOnClickListener(handlerClickListener);
        btnE1.setOnClickListener(handlerClickListener);
        btnENTER.setOnClickListener(handlerClickListener);
        btnOK.setOnClickListener(handlerClickListener);
        
        ((ActPedGrupo) this.getParent()).actPedGrupoCodigo = this;

	}
	
    @Override
    protected void onDestroy () {
    	
    	((ActPedGrupo) this.getParent()).actPedGrupoCodigo = null;
    	
		super.onDestroy();
	}
	
	/**
	 * Acts on key release only, so each physical press adds one character. It returns true for
	 * every event of any key code, whether down or up, so none go on to default handling.
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event){
	    
	    if(event.getAction() == KeyEvent.ACTION_UP){               
	        int keyCode = event.getKeyCode();
	        
	        switch(keyCode) {
	            case KeyEvent.KEYCODE_0:
	            	ButtonAction("0");
	                break;
	            case KeyEvent.KEYCODE_1:
	            	ButtonAction("1");
	                break;
	            case KeyEvent.KEYCODE_2:
	            	ButtonAction("2");
	            	break;
	            case KeyEvent.KEYCODE_3:
	            	ButtonAction("3");
	            	break;
	            case KeyEvent.KEYCODE_4:
	            	ButtonAction("4");
	            	break;
	            case KeyEvent.KEYCODE_5:
	            	ButtonAction("5");
	            	break;
	            case KeyEvent.KEYCODE_6:
	            	ButtonAction("6");
	            	break;
	            case KeyEvent.KEYCODE_7:
	            	ButtonAction("7");
	            	break;
	            case KeyEvent.KEYCODE_8:
	            	ButtonAction("8");
	            	break;
	            case KeyEvent.KEYCODE_9:
	            	ButtonAction("9");
	            	break;
	            case KeyEvent.KEYCODE_ENTER: 
	            	ButtonAction("ENT");               
	        }
	    }
	    
	    return true;
	}	
	
	// Eventos dos botões
	private View.OnClickListener handlerClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {

            switch (v.getId()) {
                case R.id.btn0:
                    ButtonAction("0");
                    break;
                case R.id.btn1:
                    ButtonAction("1");
                    break;
                case R.id.btn2:
                    ButtonAction("2");
                    break;
                case R.id.btn3:
                    ButtonAction("3");
                    break;
                case R.id.btn4:
                    ButtonAction("4");
                    break;
                case R.id.btn5:
                    ButtonAction("5");
                    break;
                case R.id.btn6:
                    ButtonAction("6");
                    break;
                case R.id.btn7:
                    ButtonAction("7");
                    break;
                case R.id.btn8:
                    ButtonAction("8");
                    break;
                case R.id.btn9:
                    ButtonAction("9");
                    break;
                case R.id.btnBACK:
                    ButtonAction("BACK");
                    break;
                case R.id.btnENTER:
                    ButtonAction("ENT");
                    break;
                // OK adds rather than selects. The keypad is locked before AdicionarProduto, which
                // unlocks it again on every path.
                case R.id.btnOK:
                    SetEnableEvents(false);
                    AdicionarProduto();
                    break;
            }
        }
    		
	};
	
	/**
	 * Switches enabled and clickable state together for all fifteen buttons, blocking further taps
	 * while an action is handled.
	 */
	public void SetEnableEvents (boolean enable) {

        btn0.setEnabled(enable);
        btn1.setEnabled(enable);
        btn2.setEnabled(enable);
        btn3.setEnabled(enable);
        btn4.setEnabled(enable);
        btn5.setEnabled(enable);
        btn6.setEnabled(enable);
        btn7.setEnabled(enable);
        btn8.setEnabled(enable);
        btn9.setEnabled(enable);
        btnBACK.setEnabled(enable);
        btnE0.setEnabled(enable);
        btnE1.setEnabled(enable);
        btnENTER.setEnabled(enable);
        btnOK.setEnabled(enable);

        btn0.setClickable(enable);
        btn1.setClickable(enable);
        btn2.setClickable(enable);
        btn3.setClickable(enable);
        btn4.setClickable(enable);
        btn5.setClickable(enable);
        btn6.setClickable(enable);
        btn7.setClickable(enable);
        btn8.setClickable(enable);
        btn9.setClickable(enable);
        btnBACK.setClickable(enable);
        btnE0.setClickable(enable);
        btnE1.setClickable(enable);
        btnENTER.setClickable(enable);
        btnOK.setClickable(enable);

    }
	
	/**
	 * Central keypad handler; key is a digit, BACK or ENT. Example: field 123 with key 4 gives
	 * 1234, BACK on 1234 gives 123, and a digit on a full 13-character field is dropped. The
	 * keypad is unlocked at the end whichever branch ran, including after SelecionarProduto.
	 */
	private void ButtonAction (String key) {
		SetEnableEvents(false);
		
		// A leading '<' marks the description shown after an add, not a code, so any key clears it
		// first; BACK then has nothing to remove.
		if(edCodigo.getText().length()>0) {
			if(edCodigo.getText().toString().charAt(0) == '<') {
				edCodigo.setText("");
			}
		}
		
		if(key.equals("BACK")) {
			if((edCodigo.getText().length()>0) && (edCodigo.getText().length()<=13)) edCodigo.setText(edCodigo.getText().subSequence(0, edCodigo.getText().length()-1));
		}
		else if(key.equals("ENT")) {
			SetEnableEvents(false);
			SelecionarProduto();
		}
		else {
			if(edCodigo.getText().length()<13) edCodigo.setText(edCodigo.getText().toString() + key);
		}
		
		SetEnableEvents(true);
		
	}
	
	/**
	 * Looks up the typed code. On a match it stores the first matching product in the order
	 * session as typed and moves the parent ActPed to its options tab. An empty field instead
	 * starts the scanner in select mode when camera search is enabled, and the scanner result
	 * calls back into this method. A code with no direct match is tried as a scale label before
	 * the not-found warning, and the field ends empty on every path.
	 */
	public void SelecionarProduto() {
        
		if(edCodigo.getText().toString().equals("")) {
			if(appPedidos.getConfigAux().cam_pesq_produto) {
			      Intent it = new Intent(this, ActBarcodeScanner.class);
	                this.getParent().startActivityForResult(it, ActPedGrupo.ACTION_BARCODE_SCANNER_SEL);
				}
			
			SetEnableEvents(true);
			return;
		}

        if (edCodigo.getText().length() > 0) {
			if(appPedidos.db.getTableProduto().queryCodigo(edCodigo.getText().toString()) > 0) {
				TableProduto.Fields p = appPedidos.db.getTableProduto().getDataSet().get(0);
				// ActPed is two levels up: this tab's parent is the group, whose parent is ActPed.
				ActPed act = (ActPed) ((ActPedGrupo) this.getParent()).getParent();
                appPedidos.pedidoSession.SetProduto(p.id_produto, PedidoSession.ProdutoOrigem.CodigoDigitado);
				act.setAba(ActPed.TAB_OPCOES);
			}
			else if(!VerificaCodBalanca(edCodigo.getText().toString())) {
				new MessageBox((ActPedGrupo) this.getParent(), "" + "Produto não encontrado.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
			}
		}
		else {
			new MessageBox((ActPedGrupo) this.getParent(), "" + "Informe o código do produto.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
		}
		
		edCodigo.setText("");
		
		SetEnableEvents(true);
		
	}
	
	/**
	 * Adds the typed code to the order through the order controller and reports the outcome. An
	 * empty field, or one still showing the bracketed description from the last add, starts the
	 * scanner in add mode when camera search is enabled; otherwise OK only unlocks the keypad.
	 */
	public void AdicionarProduto() {
		
		if((edCodigo.getText().toString().equals("")) || (edCodigo.getText().toString().substring(0,1).equals("<"))) {
			
			if(appPedidos.getConfigAux().cam_pesq_produto) {
		      Intent it = new Intent(this, ActBarcodeScanner.class);
                this.getParent().startActivityForResult(it, ActPedGrupo.ACTION_BARCODE_SCANNER_ADD);
			}
			
			SetEnableEvents(true);
			return;
		}


        PedidoController.AdicionarProdutoRetorno retorno = appPedidos.pedidoController.AdicionarProduto(edCodigo.getText().toString());

        switch (retorno) {
            case ESTOURO_VALOR_LIMITE:
                new MessageBox((ActPedGrupo) this.getParent(), "" + "Produto não incluso.\nEstouro no limite do pedido.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
                edCodigo.setText("");
                break;
            case ERRO:
                new MessageBox((ActPedGrupo) this.getParent(), "" + "Ocorreu um erro durante\ninserção.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
                edCodigo.setText("");
                break;
            case INSERIDO:
                // The bracketed description stays in the field as feedback. Its leading '<' is
                // what ButtonAction and the check above use to treat it as not a code.
                edCodigo.setText("<" + appPedidos.pedidoSession.descricao + ">");
                break;
            case INEXISTENTE:
                new MessageBox((ActPedGrupo) this.getParent(), "" + "Produto não encontrado.", MessageBox.AlertType.WARNING,
                        MessageBox.AlertButtons.OK);
                edCodigo.setText("");
                break;
        }


		SetEnableEvents(true);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	
        if ((requestCode == ActPedGrupo.ACTION_BARCODE_SCANNER_ADD) || (requestCode == ActPedGrupo.ACTION_BARCODE_SCANNER_SEL)) {
        	ActPedGrupo parent = ((ActPedGrupo) this.getParent());
        	if(parent != null) {
        		// Stops the group's next onResume from switching to the start tab, keeping the
        		// user on this tab after the scanner closes.
        		parent.IgnoreApresInicialGrupo = true;
        	}

        	if (resultCode == Activity.RESULT_OK) {
            	// The scanned text replaces the field and goes through the same add or select path
            	// as typed input, chosen by request code. A cancelled scan leaves the field as it
            	// was.
            	edCodigo.setText(appPedidos.LastBarcodeRead);
            	if(requestCode == ActPedGrupo.ACTION_BARCODE_SCANNER_ADD) {
            		AdicionarProduto();
            	} else if(requestCode == ActPedGrupo.ACTION_BARCODE_SCANNER_SEL) {
            		SelecionarProduto();
            	}
        	}
        }
	}
    
    /**
     * Reads a 13-character code as a scale label: prefix at index 0, then the product code, then a
     * weight or price ending at index 11, plus an integer quantity in indices 7 to 11; the last
     * character is not read. Example with prefix 2, code length 5, 3 decimals, type peso and label
     * 2001230012345: code 00123 gives 123, integer part 001 and decimals 234 give weight 1.234,
     * and indices 7 to 11 give 1234. Any parse error returns false.
     */
    private boolean VerificaCodBalanca(String etiqueta)
	{
		if(etiqueta.length() != 13) {
			return false;
		}

		int TamanhoCodigo 	= 0;
		String string_cod 	= null;
		int codigo 			= -1;
		String tipo_dados 	= null;
		int casas_decimais  = 0;
		double peso			= 0.0;
		double valor		= 0.0;
		boolean unidade_inteira = false;
		String prefixo = "";
		int qtd_inteira = 0;

		prefixo = appPedidos.getConfigAux().etiq_prefixo;
		String tam_codigo = appPedidos.getConfigAux().etiq_tam_codigo;
		tipo_dados = appPedidos.getConfigAux().etiq_tipo_dados.toLowerCase();
		String str_casas_decimais = appPedidos.getConfigAux().etiq_casas_decimais;
		unidade_inteira = appPedidos.getConfigAux().etiq_uni_inteira;

		try
		{
			// Verica o prefixo
			if (!etiqueta.substring(0, 1).equals(prefixo)) {
				return false;
			}
	
			// Le o codigo
			TamanhoCodigo = Integer.valueOf(tam_codigo);
			string_cod = etiqueta.substring(1, 1+TamanhoCodigo);
			codigo = Integer.valueOf(string_cod);
	
			// Código inválido
			if (codigo == 0) {
				return false;
			}else{
				casas_decimais = Integer.valueOf(str_casas_decimais);

				// Le o peso ou o valor, dependendo da configuracao
				if(tipo_dados.equals("peso")){
					String inteira = etiqueta.substring(TamanhoCodigo + 1, 12 - casas_decimais);
					String decimal = etiqueta.substring(12 - casas_decimais, 12);
					peso = Double.valueOf(inteira + "." + decimal);
				}else if(tipo_dados.equals("valor")){
					String inteira = etiqueta.substring(TamanhoCodigo + 1, 12 - casas_decimais);
					String decimal = etiqueta.substring(12 - casas_decimais, 12);
					valor = Double.valueOf(inteira + "." + decimal);
				}
				
				qtd_inteira = Integer.valueOf(etiqueta.substring(7, 12));
			}
		}
		catch(Exception ex)
		{
			return false;
		}

		// Le o produto na base de dados
		if(appPedidos.db.getTableProduto().queryCodigo(String.valueOf(codigo)) == 0) {
			return false;
		}

		TableProduto.Fields p = appPedidos.db.getTableProduto().getDataSet().get(0);
        appPedidos.pedidoSession.SetProduto(p.id_produto, PedidoSession.ProdutoOrigem.CodigoDeBarrasInterno);

		// An integer quantity needs all three conditions: a nonzero value at indices 7 to 11, a
		// product marked for whole values and a configuration that allows it. Otherwise a weight
		// is used as is, and a price becomes a quantity by dividing by the session's valor, e.g.
		// 10.50 over 3.50 gives 3. With neither, this method leaves the quantity unchanged.
		if(qtd_inteira > 0 && p.valoresinteiros && unidade_inteira) {
			appPedidos.pedidoSession.quantidade = qtd_inteira;
		} else {
			if(peso > 0) {
				appPedidos.pedidoSession.quantidade = peso;
			}
			if(valor > 0) {
				appPedidos.pedidoSession.quantidade = valor/appPedidos.pedidoSession.valor;
			}
		}

		ActPed act = (ActPed) ((ActPedGrupo) this.getParent()).getParent();
		
		// A matched label selects the product and changes tab just like a direct match, so
		// SelecionarProduto then only clears the field.
		act.setAba(ActPed.TAB_OPCOES);

		return true;
		
	}
}
