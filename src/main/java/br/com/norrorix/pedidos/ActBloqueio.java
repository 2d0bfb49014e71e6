/*
 * A dialog-sized screen that closes with RESULT_OK only after buttons 1, 2 and 3 are pressed in
 * that order. That success also stops the app's message and keep-alive services. Any wrong press
 * turns all three buttons red and restarts the sequence. Voltar closes the screen with
 * RESULT_CANCELED. An optional "titulo" extra replaces the default title.
 */
package br.com.norrorix.pedidos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ActBloqueio extends ActivityBase {
	private Button btn1, btn2, btn3, btnVoltar;
	private TextView lbTitulo;
	/**
	 * Counts the correct presses in a row, from 0 to 3.
	 */
	private int soma;
	
	private View.OnClickListener handlerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// Buttons are disabled while a press is handled. Every path in ProcessButton or the
        	// finishing actions turns them back on.
        	SetEnableEvents(false);
            switch (v.getId()) {
            	case R.id.btn1:
            		ProcessButton(1);
            		break;
            	case R.id.btn2:
            		ProcessButton(2);
            		break;
            	case R.id.btn3:
            		ProcessButton(3);
	        		break;
	       		case R.id.btnVoltar:
        			ActionCancel();
	        		break;
            }
        }
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bloqueio);

    	Window window = this.getWindow();
    	// Sizes the window to 90% of the screen width and 60% of its height. For example, a 1080
    	// by 1920 screen gives 972 by 1152.
    	window.setLayout((int)(appPedidos.getDevice().telaLargura - (appPedidos.getDevice().telaLargura * 0.10)), (int)(appPedidos.getDevice().telaAltura - (appPedidos.getDevice().telaAltura * 0.40)));

        lbTitulo = (TextView)findViewById(R.id.lbTitulo);
        lbTitulo.setText("Tecle 1,2,3 para sair.");
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String titulo = extras.getString("titulo");
			if (titulo != null)
				lbTitulo.setText(titulo);
		}

		btn1 = (Button)findViewById(R.id.btn1);
        btn2 = (Button)findViewById(R.id.btn2);
        btn3 = (Button)findViewById(R.id.btn3);
        btnVoltar = (Button) findViewById(R.id.btnVoltar);
        
        btn1.setOnClickListener(handlerClickListener);
        btn2.setOnClickListener(handlerClickListener);
        btn3.setOnClickListener(handlerClickListener);
        btnVoltar.setOnClickListener(handlerClickListener);
        
        soma = 0;
    }
	
	public void SetEnableEvents (boolean isEnabled) {
        btn1.setEnabled(isEnabled);
        btn2.setEnabled(isEnabled);
        btn3.setEnabled(isEnabled);
        btnVoltar.setEnabled(isEnabled);
        btn1.setClickable(isEnabled);
        btn2.setClickable(isEnabled);
        btn3.setClickable(isEnabled);
        btnVoltar.setClickable(isEnabled);
	}

	private void ProcessButton(Integer Botao) {
		// Each step accepts only the next expected button. With soma at 1, pressing 2 advances to
		// 2, while pressing 1 again falls through to the reset.
		if ((soma == 0) && (Botao == 1)) {
            btn1.setBackgroundResource(R.drawable.button_pressed);
        	soma++;
			SetEnableEvents(true);
        	return;
        }
		if ((soma == 1) && (Botao == 2)) {
            btn2.setBackgroundResource(R.drawable.button_pressed);
        	soma++;
			SetEnableEvents(true);
			return;
        }
		if ((soma == 2) && (Botao == 3)) {
            btn3.setBackgroundResource(R.drawable.button_pressed);
        	soma++;
        	ActionOk();
        	return;
        }
        // Reached by any press out of order, including a repeat of a button already pressed.
        btn1.setBackgroundResource(R.drawable.button_red);
        btn2.setBackgroundResource(R.drawable.button_red);
        btn3.setBackgroundResource(R.drawable.button_red);
		soma = 0;
		SetEnableEvents(true);
	}

	private void ActionCancel() {
		setResult(RESULT_CANCELED, new Intent());
	    finish();
		SetEnableEvents(true);
	}

	private void ActionOk() {
		setResult(RESULT_OK, new Intent());
	    finish();
	    // The services are stopped only on the OK path, never on cancel.
	    appPedidos.StopServiceMessage();
	    appPedidos.StopServiceKeepAlive();
		SetEnableEvents(true);
	}
}
