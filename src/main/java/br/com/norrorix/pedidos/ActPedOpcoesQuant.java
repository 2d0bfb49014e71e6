/*
 * Shows a numeric keypad dialog for editing a quantity, prefilled from the shared order session's
 * quantity. Every button goes through one click listener into ButtonAction. That method either
 * cancels, edits the text with Validadores.BuiderNumeroFloat, or returns the value to the caller
 * as a float extra named "SetQuantidade" with RESULT_OK. The prefilled text starts fully selected,
 * so the first key press replaces it instead of appending to it.
 */
package br.com.norrorix.pedidos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import br.com.norrorix.genericos.Funcoes;

public class ActPedOpcoesQuant extends ActivityBase {
    private Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn0,btnCOMMA,btnBACK,btnENT,btnSAI;
    private EditText edQuant;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyb_quant);

        Window window = getWindow();
        // The dialog takes 90% of the screen width and 80% of its height; for a width of 1080 that
        // gives 1080 - 108 = 972 pixels.
        window.setLayout(  (int) (appPedidos.getDevice().telaLargura-(appPedidos.getDevice().telaLargura*0.1)),
                (int) (appPedidos.getDevice().telaAltura-(appPedidos.getDevice().telaAltura*0.2))  );

        edQuant = (EditText) findViewById(R.id.edQuant);
        edQuant.setOnTouchListener(ignoreTouchListener);
        edQuant.setText(Funcoes.FormatarQuantidade(appPedidos.pedidoSession.quantidade));
        // The full selection is what the check in ButtonAction looks for to wipe the prefilled
        // value on the first digit, BACK or COMMA.
        edQuant.setSelection(0, edQuant.getText().length());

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

        btnENT = (Button) findViewById(R.id.btnENT);
        btnSAI = (Button) findViewById(R.id.btnSAI);

        btnBACK = (Button) findViewById(R.id.btnBACK);
        btnCOMMA = (Button) findViewById(R.id.btnCOMMA);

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
        btnCOMMA.setOnClickListener(handlerClickListener);

        // When the session allows only whole quantities, the comma key is hidden. INVISIBLE keeps
        // its space in the layout, so the other keys do not shift.
        if(appPedidos.pedidoSession.valoresinteiros==true){
            btnCOMMA.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Maps each button id to the code string ButtonAction expects. An id not listed here does
     * nothing.
     */
    private View.OnClickListener handlerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnENT:ButtonAction("ENT");break;
                case R.id.btnSAI:ButtonAction("SAI");break;
                case R.id.btnBACK:ButtonAction("BACK");break;
                case R.id.btnCOMMA:ButtonAction("COMMA");break;

                case R.id.btn0:ButtonAction("0");break;
                case R.id.btn1:ButtonAction("1");break;
                case R.id.btn2:ButtonAction("2");break;
                case R.id.btn3:ButtonAction("3");break;
                case R.id.btn4:ButtonAction("4");break;
                case R.id.btn5:ButtonAction("5");break;
                case R.id.btn6:ButtonAction("6");break;
                case R.id.btn7:ButtonAction("7");break;
                case R.id.btn8:ButtonAction("8");break;
                case R.id.btn9:ButtonAction("9");break;
            }
        }
    };
    /**
     * Sets both enabled and clickable on all fourteen keypad buttons, including the comma key even
     * when it is hidden.
     */
    public void SetEnableEvents(boolean enable){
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
        btnENT.setEnabled(enable);
        btnSAI.setEnabled(enable);
        btnCOMMA.setEnabled(enable);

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
        btnENT.setClickable(enable);
        btnSAI.setClickable(enable);
        btnCOMMA.setClickable(enable);
    }
    /**
     * SAI ends the dialog with RESULT_CANCELED. Any other code first checks for a full selection,
     * then either confirms (ENT) or edits the text.
     */
    private void ButtonAction(String codigo){
        if (codigo.equals("SAI")){
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }else {
            //Se todo o texto estiver selecionado, apaga (ENT confirma o texto como está)
            if(!codigo.equals("ENT") && edQuant.getSelectionStart()==0  && edQuant.getSelectionEnd()==edQuant.getText().length()){
                edQuant.setText("");
            }
            //pega texto do Edittex
            String edtextreplace=edQuant.getText().toString();

            if (codigo.equals("ENT")) {
                // When the field is empty, ENT does nothing and the dialog stays open.
                if(edtextreplace.length()>0 ) {
                    Intent intent = new Intent();
                    Bundle args = new Bundle();
                    // The leading "0" lets a value that starts with a decimal point still parse,
                    // for example ".5" becomes "0.5" = 0.5, while "12" becomes "012" = 12.0.
                    args.putFloat("SetQuantidade",Float.valueOf("0"+edtextreplace));
                    intent.putExtras(args);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }else{
                //Construir numeros com 4 casas
                edtextreplace=Validadores.BuiderNumeroFloat(edtextreplace,codigo,4);
                // The builder's result replaces the whole field, so any formatting or limit it
                // applies is what the user sees.
                edQuant.setText(edtextreplace);
                // Moving the caret to the end with no selection means the next key appends to the
                // text, because the full-selection check no longer matches unless the text is
                // empty.
                edQuant.setSelection(edQuant.getText().length());
            }
        }
    }
}
