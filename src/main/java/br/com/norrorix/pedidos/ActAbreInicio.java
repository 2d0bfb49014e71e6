/*
 * Runs the screen that opens a comanda ("C") or table ("W") movement before taking orders.
 * On-screen buttons and hardware keys both feed ButtonAction, which edits the field of the current
 * READ state; ENT moves to a QUERY state, whose SetState branch validates the input and moves on.
 * The steps go movement, then complement (comandas only), number of people and employee password,
 * each switched on by app parameters, and end in STATE_OPEN. Network work runs in
 * ActAbreInicioTask, whose onPostExecute picks the next state or shows a MessageBox and returns to
 * movement entry. The var* fields are set before a task starts and read inside its onProcess.
 */
package br.com.norrorix.pedidos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.genericos.MessageBox;
import br.com.norrorix.genericos.NetworkTask;
import br.com.norrorix.webservices.WebServiceAutenticacao;

/**
 * The parent activity must be an ActAbre, because onCreate and onDestroy cast getParent() to it to
 * register and clear this instance.
 */
public class ActAbreInicio extends ActivityBase {

    // Numero das Actions para startActivityForResult
    public static final int ACTION_BLOQUEIO = 0;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int ACTION_BARCODE_SCANNER = 1;

	/**
	 * Passed as funcao to ActAbreInicioTask to choose which remote step onProcess runs and how
	 * onPostExecute reacts to its result.
	 */
	private static final int PROGRESS_CONSULTA_MOVIMENTO = 101;
	private static final int PROGRESS_CONSULTA_USUARIO = 102;
	private static final int PROGRESS_ABRIR_MOVIMENTO = 103;
	private static final int PROGRESS_LOGOUT = 104;

	/**
	 * Each READ_* state waits for keypad input into one field. Each QUERY_* state is handled at
	 * once inside SetState, which either calls SetState again or starts a task.
	 */
	public enum State {
		STATE_NONE,
		STATE_INITIALIZATION,
		STATE_READ_MOVIMENTO,
		STATE_QUERY_MOVIMENTO,
		STATE_READ_COMPLEMENTO,
		STATE_QUERY_COMPLEMENTO,
		STATE_READ_PESSOAS,
		STATE_QUERY_PESSOAS,
		STATE_READ_FUNCIONARIO,
		STATE_QUERY_FUNCIONARIO,
		STATE_OPEN
	}
	private State oldState = State.STATE_NONE;
	/**
	 * Current state. dispatchKeyEvent ignores typed keys unless it is STATE_READ_MOVIMENTO, and
	 * ButtonAction uses it to choose which field to edit.
	 */
	private State newState = State.STATE_NONE;

	private TextView lbUsuarioLabel;
	private TextView lbUsuario;
	private TextView lbMovimento;
	private TextView lbComplemento;
	private TextView lbPessoas;
	private TextView lbSenha;
	private EditText edMovimento;
	private EditText edComplemento;
	private EditText edPessoas;
	private EditText edSenha;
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
	private Button btnC;
	private Button btnW;
	private Button btnBACK;
	private Button btnENT;
	private Button btnSAI;

	/**
	 * Values of the movement being opened. They are filled in the QUERY branches of SetState and
	 * read by ActAbreInicioTask.onProcess, so each must be set before the task that sends it
	 * starts.
	 */
	private String varMovimentoTipo;
	private Integer varMovimentoNumero;
	private Integer varComplemento;
	private Integer varPessoas;
	private String varSenha;
	
	/**
	 * While true, SetEnableEvents leaves the digit buttons disabled. It is a Boolean that is
	 * unboxed there, so it must be assigned before the first SetEnableEvents call.
	 */
	private Boolean varSomenteLeitor;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abre_inicio);
		lbUsuarioLabel  = (TextView) findViewById(R.id.lbUsuarioLabel);
		lbUsuario       = (TextView) findViewById(R.id.lbPedUsuario);
		lbMovimento     = (TextView) findViewById(R.id.lbMovimento);
		lbComplemento   = (TextView) findViewById(R.id.lbComplemento);
		lbPessoas       = (TextView) findViewById(R.id.lbPessoas);
		lbSenha         = (TextView) findViewById(R.id.lbSenha);
		edMovimento     = (EditText) findViewById(R.id.edMovimento);
		edComplemento   = (EditText) findViewById(R.id.edComplemento);
		edPessoas       = (EditText) findViewById(R.id.edPessoas);
		edSenha         = (EditText) findViewById(R.id.edSenha);
		btn0            = (Button)   findViewById(R.id.btn0);
		btn1            = (Button)   findViewById(R.id.btn1);
		btn2            = (Button)   findViewById(R.id.btn2);
		btn3            = (Button)   findViewById(R.id.btn3);
		btn4            = (Button)   findViewById(R.id.btn4);
		btn5            = (Button)   findViewById(R.id.btn5);
		btn6            = (Button)   findViewById(R.id.btn6);
		btn7            = (Button)   findViewById(R.id.btn7);
		btn8            = (Button)   findViewById(R.id.btn8);
		btn9            = (Button)   findViewById(R.id.btn9);
		btnC            = (Button)   findViewById(R.id.btnC);
		btnW            = (Button)   findViewById(R.id.btnW);
		btnBACK         = (Button)   findViewById(R.id.btnBACK);
		btnENT          = (Button)   findViewById(R.id.btnENT);
		btnSAI          = (Button)   findViewById(R.id.btnSAI);
		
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
		btnC.setOnClickListener(handlerClickListener);
		btnW.setOnClickListener(handlerClickListener);
		btnBACK.setOnClickListener(handlerClickListener);
		btnENT.setOnClickListener(handlerClickListener);
		btnSAI.setOnClickListener(handlerClickListener);
		
		// Marks events as off so that the SetEnableEvents(true) call made on entering
		// STATE_READ_MOVIMENTO sees a change and applies the button settings; SetEnableEvents does
		// nothing when the flag already matches.
		isEnableEvents = false;
		
		// The movement field is disabled and has no key listener, so the soft keyboard cannot type
		// into it. Its text is set by code such as ButtonAction, stateInit, AbrirMesa and
		// onActivityResult.
		varSomenteLeitor = appPedidos.getParametros().AberturaMovSomenteLeitor;
		edMovimento.setEnabled(false);
		edMovimento.setKeyListener(null);
		// Re-reads the parameter when the movement field gains focus and clears the flag when it
		// loses focus. SetEnableEvents reads the flag only when the enable state changes.
		if (varSomenteLeitor) {
			edMovimento.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						varSomenteLeitor = appPedidos.getParametros().AberturaMovSomenteLeitor;
					else
						varSomenteLeitor = false;
				}
			});
		}
		// The same touch and key listeners are attached to the complement, people and password
		// fields, whose text ButtonAction rebuilds; each field starts empty.
		edComplemento.setOnTouchListener(ignoreTouchListener);
		edComplemento.setOnKeyListener(onIgnoreKeyListener);
		edComplemento.setText("");
		edPessoas.setOnTouchListener(ignoreTouchListener);
		edPessoas.setOnKeyListener(onIgnoreKeyListener);
		edPessoas.setText("");
		edSenha.setOnTouchListener(ignoreTouchListener);
		edSenha.setOnKeyListener(onIgnoreKeyListener);
		edSenha.setText("");
		
		((ActAbre) getParent()).actAbreInicio = this;

		// INITIALIZATION sets up the labels and the C/W buttons, then moves straight on to
		// STATE_READ_MOVIMENTO.
		SetState(State.STATE_INITIALIZATION);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Clears the reference that onCreate stored in the parent, so the parent does not keep
	 * pointing at a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		((ActAbre) getParent()).actAbreInicio = null;
		super.onDestroy();
	}

	/**
	 * Returns true for every event, so no key reaches default handling, including the system Back
	 * key. Left SHIFT is checked before the state. Outside STATE_READ_MOVIMENTO, every other key
	 * is swallowed without effect.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// SHIFT esquerdo reinicia a leitura do movimento
		if ((event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Clearing both fields and re-entering STATE_READ_MOVIMENTO restarts entry from any
			// state. SetEnableEvents(true) turns the keypad back on if it had been left off.
			edMovimento.setText("");
			edComplemento.setText("");
			SetState(State.STATE_READ_MOVIMENTO);
			SetEnableEvents(true);
			return true;
		}
		if (newState != State.STATE_READ_MOVIMENTO)
			return true;
		// Only key-down events are mapped, so a press acts once and is not repeated on release.
		// Keys that are not listed are consumed and ignored.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// The period and the numpad dot also map to "C".
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_0: ButtonAction("0"); break;
				case KeyEvent.KEYCODE_1: ButtonAction("1"); break;
				case KeyEvent.KEYCODE_2: ButtonAction("2"); break;
				case KeyEvent.KEYCODE_3: ButtonAction("3"); break;
				case KeyEvent.KEYCODE_4: ButtonAction("4"); break;
				case KeyEvent.KEYCODE_5: ButtonAction("5"); break;
				case KeyEvent.KEYCODE_6: ButtonAction("6"); break;
				case KeyEvent.KEYCODE_7: ButtonAction("7"); break;
				case KeyEvent.KEYCODE_8: ButtonAction("8"); break;
				case KeyEvent.KEYCODE_9: ButtonAction("9"); break;
				case KeyEvent.KEYCODE_C: ButtonAction("C"); break;
				case KeyEvent.KEYCODE_W: ButtonAction("W"); break;
				case KeyEvent.KEYCODE_PERIOD: ButtonAction("C"); break;
				case KeyEvent.KEYCODE_DEL: ButtonAction("BACK"); break;
				case KeyEvent.KEYCODE_ENTER: ButtonAction("ENT"); break;
				case KeyEvent.KEYCODE_NUMPAD_DOT: ButtonAction("C"); break;
			}
		}
		return true;
	}

    /**
     * Acts only when the flag changes, so calling it with the current value leaves the per-button
     * settings made by SetState untouched. Digit buttons also need varSomenteLeitor to be false.
     * Clickability follows enable for all fifteen buttons.
     */
    public void SetEnableEvents(boolean enable) {
		if (isEnableEvents != enable) {
			isEnableEvents = enable;

			btn0.setEnabled(!varSomenteLeitor & enable);
			btn1.setEnabled(!varSomenteLeitor & enable);
			btn2.setEnabled(!varSomenteLeitor & enable);
			btn3.setEnabled(!varSomenteLeitor & enable);
			btn4.setEnabled(!varSomenteLeitor & enable);
			btn5.setEnabled(!varSomenteLeitor & enable);
			btn6.setEnabled(!varSomenteLeitor & enable);
			btn7.setEnabled(!varSomenteLeitor & enable);
			btn8.setEnabled(!varSomenteLeitor & enable);
			btn9.setEnabled(!varSomenteLeitor & enable);
			// C and W ignore enable and follow only the permitirComanda and permitirMesa
			// parameters; when events are off they stay enabled but are made unclickable below.
			btnC.setEnabled(appPedidos.getParametros().permitirComanda);
			btnW.setEnabled(appPedidos.getParametros().permitirMesa);
			btnBACK.setEnabled(enable);
			btnENT.setEnabled(enable);
			btnSAI.setEnabled(enable);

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
			btnC.setClickable(enable);
			btnW.setClickable(enable);
			btnBACK.setClickable(enable);
			btnENT.setClickable(enable);
			btnSAI.setClickable(enable);
		}
    }

    /**
     * Preloads a table code, relabels the field as "Mesa:" and returns to movement entry. It does
     * not run the query, so the user still confirms with ENT.
     */
    public void AbrirMesa(String mesa) {
		SetState(State.STATE_READ_MOVIMENTO);
		lbMovimento.setText("Mesa:");
		edMovimento.setText(mesa);
    }

	/**
	 * Every button first disables the keypad, so a second tap has no effect until ButtonAction
	 * turns it back on. Ids map to the same key strings that dispatchKeyEvent uses, plus SAI,
	 * which comes only from the button.
	 */
	private View.OnClickListener handlerClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			SetEnableEvents(false);
			switch (view.getId()) {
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
				case R.id.btnC:
					ButtonAction("C");
					break;
				case R.id.btnW:
					ButtonAction("W");
					break;
				case R.id.btnBACK:
					ButtonAction("BACK");
					break;
				case R.id.btnENT:
					ButtonAction("ENT");
					break;
				case R.id.btnSAI:
					ButtonAction("SAI");
					break;
			}
		}
	};

	/**
	 * SAI works in any state. Other keys act only in the four READ states: they edit that state's
	 * field through a Validadores builder, and ENT on a non-empty field moves to the matching
	 * QUERY state. Every path ends with SetEnableEvents(true), which undoes the disable made by
	 * the click listener.
	 */
	private void ButtonAction(String Key) {
		if (Key.equals("SAI")) {
			// Opens the lock screen; when it returns RESULT_OK, onActivityResult calls Logout.
			startActivityForResult(new Intent(this, ActBloqueio.class), ACTION_BLOQUEIO);
			SetEnableEvents(true);
			return;
		}
		String texto;
		switch (newState) {
			case STATE_READ_MOVIMENTO:
				texto = edMovimento.getText().toString();
				// ENT on empty text, or on a lone "C" while the camera option is off, stays in
				// this state. The code below writes the unchanged text back, and for "C" it also
				// calls stateInit("C") again.
				if (Key.equals("ENT")) {
					// Apenas "C" digitado: abre a leitura do codigo de barras do movimento, se habilitada
					if (texto.length() > 0)
						if (!texto.equals("C")) {
							SetState(State.STATE_QUERY_MOVIMENTO);
							SetEnableEvents(true);
							return;
						} else {
							// When the cam_abetura_movimento flag is set, a lone "C" plus ENT
							// opens the barcode scanner. The scanned value returns through
							// onActivityResult.
							if (appPedidos.getConfigAux().cam_abetura_movimento) {
								startActivityForResult(new Intent(ActAbreInicio.this, ActBarcodeScanner.class), ACTION_BARCODE_SCANNER);
								SetEnableEvents(true);
								return;
							}
						}
				} else {
					// Any other key rebuilds the text through BuiderMovimento, which gets the
					// current text, the key, 4, and the comanda, table and check-digit parameters,
					// and returns the new field text.
					texto = Validadores.BuiderMovimento(texto, Key, 4,
							appPedidos.getParametros().permitirComanda, appPedidos.getParametros().permitirMesa, appPedidos.getParametros().codigoMovimentoDigitoVerificador);
				}
				// When the rebuilt text is only a prefix letter, stateInit relabels the screen for
				// that type and shows only the fields the parameters ask for. The text is then
				// written back below.
				if (texto.equals("C"))
					stateInit("C");
				if (texto.equals("W"))
					stateInit("W");
				edMovimento.setText(texto);
				// Puts the cursor at the end so the newest character is visible; the other READ
				// branches do the same.
				edMovimento.setSelection(edMovimento.getText().length(), edMovimento.getText().length());
				edMovimento.requestFocus();
				break;
			case STATE_READ_COMPLEMENTO:
				texto = edComplemento.getText().toString();
				if (Key.equals("ENT")) {
					if (texto.length() > 0) {
						SetState(State.STATE_QUERY_COMPLEMENTO);
						SetEnableEvents(true);
						return;
					}
				} else {
					// BACK on an already empty complement goes back to movement entry and is not
					// passed to the builder.
					if ((texto.length() == 0) && (Key.equals("BACK"))) {
						edComplemento.setText("");
						SetState(State.STATE_READ_MOVIMENTO);
						SetEnableEvents(true);
						return;
					}
					texto = Validadores.BuiderNumero(texto, Key, 4);
				}
				edComplemento.setText(texto);
				edComplemento.setSelection(edComplemento.getText().length(), edComplemento.getText().length());
				edComplemento.requestFocus();
				break;
			case STATE_READ_PESSOAS:
				texto = edPessoas.getText().toString();
				if (Key.equals("ENT")) {
					if (texto.length() > 0) {
						SetState(State.STATE_QUERY_PESSOAS);
						SetEnableEvents(true);
						return;
					}
				} else {
					// BACK on an empty people field goes back to the complement only when
					// complements are on and the movement is a comanda. This mirrors the forward
					// path in onPostExecute.
					if ((texto.length() == 0) && (Key.equals("BACK"))) {
						edPessoas.setText("");
						if (appPedidos.getParametros().possuiComplemento && varMovimentoTipo.equals("C"))
							SetState(State.STATE_READ_COMPLEMENTO);
						else
							SetState(State.STATE_READ_MOVIMENTO);
						SetEnableEvents(true);
						return;
					}
					texto = Validadores.BuiderNumero(texto, Key, 4);
				}
				edPessoas.setText(texto);
				edPessoas.setSelection(edPessoas.getText().length(), edPessoas.getText().length());
				edPessoas.requestFocus();
				break;
			case STATE_READ_FUNCIONARIO:
				texto = edSenha.getText().toString();
				if (Key.equals("ENT")) {
					if (texto.length() > 0) {
						SetState(State.STATE_QUERY_FUNCIONARIO);
						SetEnableEvents(true);
						return;
					}
				} else {
					// Any key that leaves the password empty steps back: to people if asked, else
					// to complement for a comanda, else to movement.
					texto = Validadores.BuiderNumero(texto, Key, 8);
					if (texto.length() == 0) {
						edSenha.setText("");
						if (appPedidos.getParametros().solicitarNumeroPessoas)
							SetState(State.STATE_READ_PESSOAS);
						else if (appPedidos.getParametros().possuiComplemento && varMovimentoTipo.equals("C"))
							SetState(State.STATE_READ_COMPLEMENTO);
						else
							SetState(State.STATE_READ_MOVIMENTO);
						SetEnableEvents(true);
						return;
					}
				}
				edSenha.setText(texto);
				edSenha.setSelection(edSenha.getText().length(), edSenha.getText().length());
				edSenha.requestFocus();
				break;
		}
		SetEnableEvents(true);
	}

	/**
	 * Hides all four label/field pairs, then shows the movement pair if the given type is allowed,
	 * the complement pair only for "C" with complements on, and the people and password pairs when
	 * their parameters ask for them. It writes the type letter as the movement text, so the number
	 * is typed after the prefix. If the type's parameter is off, the movement pair stays hidden.
	 */
	public void stateInit(String qualTipo) {
		lbMovimento.setVisibility(View.INVISIBLE);
		edMovimento.setVisibility(View.INVISIBLE);
		lbComplemento.setVisibility(View.INVISIBLE);
		edComplemento.setVisibility(View.INVISIBLE);
		lbPessoas.setVisibility(View.INVISIBLE);
		edPessoas.setVisibility(View.INVISIBLE);
		lbSenha.setVisibility(View.INVISIBLE);
		edSenha.setVisibility(View.INVISIBLE);

		if (qualTipo.equals("C") && appPedidos.getParametros().permitirComanda) {
			lbMovimento.setVisibility(View.VISIBLE);
			edMovimento.setVisibility(View.VISIBLE);
			lbMovimento.setText("Comanda:");
			edMovimento.setText("C");
			edMovimento.setSelection(edMovimento.getText().length(), edMovimento.getText().length());
			edMovimento.requestFocus();
		}
		if (qualTipo.equals("W") && appPedidos.getParametros().permitirMesa) {
			lbMovimento.setVisibility(View.VISIBLE);
			edMovimento.setVisibility(View.VISIBLE);
			lbMovimento.setText("Mesa:");
			edMovimento.setText("W");
			edMovimento.setSelection(edMovimento.getText().length(), edMovimento.getText().length());
			edMovimento.requestFocus();
		}
		if (qualTipo.equals("C") && appPedidos.getParametros().possuiComplemento) {
			lbComplemento.setVisibility(View.VISIBLE);
			edComplemento.setVisibility(View.VISIBLE);
			lbComplemento.setText(appPedidos.getParametros().descricaoComplemento);
		}
		if (appPedidos.getParametros().solicitarNumeroPessoas) {
			lbPessoas.setVisibility(View.VISIBLE);
			edPessoas.setVisibility(View.VISIBLE);
			edPessoas.setText("");
			edPessoas.setSelection(edPessoas.getText().length(), edPessoas.getText().length());
		}
		if (appPedidos.getParametros().solicitarUsuarioAbrirComanda) {
			lbSenha.setVisibility(View.VISIBLE);
			edSenha.setVisibility(View.VISIBLE);
			edSenha.setText("");
		}
	}

	/**
	 * Records the previous state and runs the entry action of the new one. READ branches choose
	 * which field is enabled and focused. QUERY branches store or validate input and then call
	 * SetState again or start a task, so one call can chain through several states, for example
	 * QUERY_PESSOAS to OPEN to the open task.
	 */
	private void SetState(State state) {
		oldState = newState;
		newState = state;
		switch (newState) {
			case STATE_NONE:
				break;
			case STATE_INITIALIZATION:
				lbUsuarioLabel.setText("Usuário: ");
				lbUsuario.setText(appPedidos.getParametros().logonNome);
				if (appPedidos.getParametros().permitirComanda)
					btnC.setVisibility(View.VISIBLE);
				else
					btnC.setVisibility(View.INVISIBLE);
				if (appPedidos.getParametros().permitirMesa)
					btnW.setVisibility(View.VISIBLE);
				else
					btnW.setVisibility(View.INVISIBLE);
				// With check digits on, the C button shows "C." instead of "C". The screen starts
				// in comanda mode when comandas are allowed and in table mode otherwise.
				if (appPedidos.getParametros().permitirComanda) {
					if (appPedidos.getParametros().codigoMovimentoDigitoVerificador)
						btnC.setText("C.");
					else
						btnC.setText("C");
					stateInit("C");
				} else
					stateInit("W");
				// Recursing and returning means the screen never stays in STATE_INITIALIZATION.
				SetState(State.STATE_READ_MOVIMENTO);
				return;
			case STATE_READ_MOVIMENTO:
				SetEnableEvents(true);
				// Only the movement field is enabled; the other three are disabled so they cannot
				// take focus.
				edMovimento.setEnabled(true);
				edMovimento.setSelection(edMovimento.getText().length(), edMovimento.getText().length());
				edMovimento.requestFocus();
				edComplemento.setEnabled(false);
				edPessoas.setEnabled(false);
				edSenha.setEnabled(false);
				break;
			case STATE_QUERY_MOVIMENTO:
				// Validadores splits the field text into type and number. Complement and people
				// are reset to 0 and 1, so a movement that skips those steps is opened with these
				// defaults.
				String movimento = edMovimento.getText().toString();
				varMovimentoTipo = Validadores.ExtraiMovimentoTipo(movimento);
				varMovimentoNumero = Validadores.ExtraiMovimentoNumero(movimento);
				varComplemento = 0;
				varPessoas = 1;
				// Comandas are checked against the codigoInicio to codigoFinal range, tables
				// against 1 to mesas. Only VALIDO starts ConsultaMovimento; every other result
				// shows a warning and falls through to READ_MOVIMENTO below. A type other than "C"
				// or "W" goes back to movement entry without a message.
				if (varMovimentoTipo.equals("C")) {
					Validadores.ValidaMovimentoRetorno retorno = Validadores.ValidaMovimento(movimento,
							appPedidos.getParametros().codigoInicio,
							appPedidos.getParametros().codigoFinal,
							appPedidos.getParametros().codigoMovimentoDigitoVerificador);
					switch (retorno) {
						case DIGITO_VERIFICADOR_INVALIDO:
							new MessageBox(this, "Digito verificador inválido.",
									MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
							break;
						case MOVIMENTO_INVALIDO:
							new MessageBox(this, "Movimento inválido.",
									MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
							break;
						case FORA_DA_FAIXA:
							new MessageBox(this, "Numero do movimento fora da\n" +
									"faixa [" + appPedidos.getParametros().codigoInicio +
									" a " + appPedidos.getParametros().codigoFinal + "].",
									MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
							break;
						case VALIDO:
							// Returning leaves the state at QUERY_MOVIMENTO while the task runs.
							// Typed keys are ignored then, and keypad clicks other than SAI fall
							// through the ButtonAction switch.
							ConsultaMovimento();
							return;
					}
				}
				else if (varMovimentoTipo.equals("W")) {
					Validadores.ValidaMovimentoRetorno retorno = Validadores.ValidaMovimento(movimento,
							1, appPedidos.getParametros().mesas,
							appPedidos.getParametros().codigoMovimentoDigitoVerificador);
					switch (retorno) {
						case DIGITO_VERIFICADOR_INVALIDO:
							new MessageBox(this, "Digito verificador inválido.",
									MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
							break;
						case MOVIMENTO_INVALIDO:
							new MessageBox(this, "Movimento inválido.",
									MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
							break;
						case FORA_DA_FAIXA:
							new MessageBox(this, "Numero da mesa fora da\n" +
									"faixa [1 a " + appPedidos.getParametros().mesas + "].",
									MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
							break;
						case VALIDO:
							ConsultaMovimento();
							return;
					}
				}
				SetState(State.STATE_READ_MOVIMENTO);
				break;
			case STATE_READ_COMPLEMENTO:
				// Enables the digits, BACK and ENT directly, without checking varSomenteLeitor,
				// and disables C and W because the complement is a plain number.
				btn0.setEnabled(true);
				btn1.setEnabled(true);
				btn2.setEnabled(true);
				btn3.setEnabled(true);
				btn4.setEnabled(true);
				btn5.setEnabled(true);
				btn6.setEnabled(true);
				btn7.setEnabled(true);
				btn8.setEnabled(true);
				btn9.setEnabled(true);
				btnC.setEnabled(false);
				btnW.setEnabled(false);
				btnBACK.setEnabled(true);
				btnENT.setEnabled(true);
				edMovimento.setEnabled(false);
				edComplemento.setEnabled(true);
				edComplemento.setSelection(edComplemento.getText().length(), edComplemento.getText().length());
				edComplemento.requestFocus();
				edPessoas.setEnabled(false);
				edSenha.setEnabled(false);
				break;
			case STATE_QUERY_COMPLEMENTO:
				String comp = edComplemento.getText().toString();
				// The "0" prefix makes an empty field parse as 0 instead of throwing: "" becomes
				// "0", which is 0, and "12" becomes "012", which is 12.
				varComplemento = Integer.valueOf("0" + comp);
				// Starts as INVALIDO, so a type other than C or W takes the invalid-message path.
				Validadores.ValidaNumeroRetorno retorno = Validadores.ValidaNumeroRetorno.INVALIDO;
				if (varMovimentoTipo.equals("C"))
					retorno = Validadores.ValidaNumero(comp, appPedidos.getParametros().inicioComplemento, appPedidos.getParametros().finalComplemento);
				else if (varMovimentoTipo.equals("W"))
					retorno = Validadores.ValidaNumero(comp, 1, 999);
				switch (retorno) {
					case INVALIDO:
						if (varMovimentoTipo.equals("C"))
							new MessageBox(this, "Numero do complemento inválido.",
									MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
						else
							new MessageBox(this, "Número de pessoas inválido.",
									MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
						break;
					case FORA_DA_FAIXA:
						if (varMovimentoTipo.equals("C"))
							new MessageBox(this, "Número do complemento\n" +
									" fora da faixa [" + appPedidos.getParametros().inicioComplemento +
									"," + appPedidos.getParametros().finalComplemento + "].",
									MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
						else
							new MessageBox(this, "Número de pessoas inválido.",
									MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
						break;
					case VALIDO:
						// For a valid complement no task is needed; ConsultaComplemento picks the
						// next local step.
						ConsultaComplemento();
						return;
				}
				SetState(State.STATE_READ_COMPLEMENTO);
				break;
			case STATE_READ_PESSOAS:
				btn0.setEnabled(true);
				btn1.setEnabled(true);
				btn2.setEnabled(true);
				btn3.setEnabled(true);
				btn4.setEnabled(true);
				btn5.setEnabled(true);
				btn6.setEnabled(true);
				btn7.setEnabled(true);
				btn8.setEnabled(true);
				btn9.setEnabled(true);
				btnC.setEnabled(false);
				btnW.setEnabled(false);
				btnBACK.setEnabled(true);
				btnENT.setEnabled(true);
				edMovimento.setEnabled(false);
				edComplemento.setEnabled(false);
				edPessoas.setEnabled(true);
				edPessoas.setSelection(edPessoas.getText().length(), edPessoas.getText().length());
				edPessoas.requestFocus();
				edSenha.setEnabled(false);
				break;
			case STATE_QUERY_PESSOAS:
				String pessoas = edPessoas.getText().toString();
				// An empty field counts as one person and is written back so the screen shows the
				// 1 that will be sent.
				if (pessoas.isEmpty())
					pessoas = "1";
				varPessoas = Integer.valueOf("0" + pessoas);
				edPessoas.setText(pessoas);
				if (appPedidos.getParametros().solicitarUsuarioAbrirComanda)
					SetState(State.STATE_READ_FUNCIONARIO);
				else
					SetState(State.STATE_OPEN);
				break;
			case STATE_READ_FUNCIONARIO:
				btn0.setEnabled(true);
				btn1.setEnabled(true);
				btn2.setEnabled(true);
				btn3.setEnabled(true);
				btn4.setEnabled(true);
				btn5.setEnabled(true);
				btn6.setEnabled(true);
				btn7.setEnabled(true);
				btn8.setEnabled(true);
				btn9.setEnabled(true);
				btnC.setEnabled(false);
				btnW.setEnabled(false);
				btnBACK.setEnabled(true);
				btnENT.setEnabled(true);
				edMovimento.setEnabled(false);
				edComplemento.setEnabled(false);
				edPessoas.setEnabled(false);
				edSenha.setEnabled(true);
				// The password is cleared every time this state is entered, so a retry after a
				// rejected login starts empty.
				edSenha.setText("");
				edSenha.requestFocus();
				break;
			case STATE_QUERY_FUNCIONARIO:
				// Kept in varSenha for the login call made by the task.
				varSenha = edSenha.getText().toString();
				ConsultaFuncionario();
				break;
			case STATE_OPEN:
				AbrirMovimento();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave the screen unchanged.
		switch (requestCode) {
			case ACTION_BLOQUEIO: {
				if (resultCode == RESULT_OK) {
					Logout();
				}
				break;
			}
			case ACTION_BARCODE_SCANNER: {
				if (resultCode == RESULT_OK) {
					// The last scanned code, passed through Funcoes.PadTruncLeft with 7, replaces
					// the field text and goes through the same validation as typed input.
					edMovimento.setText(Funcoes.PadTruncLeft(appPedidos.LastBarcodeRead, 7));
					SetState(State.STATE_QUERY_MOVIMENTO);
					SetEnableEvents(true);
				}
				break;
			}
			default:
				break;
		}
	}

    /**
     * The result of the movement check arrives in onPostExecute under PROGRESS_CONSULTA_MOVIMENTO.
     */
    public void ConsultaMovimento() {
		ActAbreInicioTask verificaMovimentoTask =
				new ActAbreInicioTask(this, appPedidos, PROGRESS_CONSULTA_MOVIMENTO);
		verificaMovimentoTask.startTask();
    }

	/**
	 * Makes no network call. It chooses the next step after a valid complement in the same order
	 * that onPostExecute uses after a movement check: people, then password, then opening.
	 */
	public void ConsultaComplemento() {
		if (appPedidos.getParametros().solicitarNumeroPessoas)
			SetState(State.STATE_READ_PESSOAS);
		else if (appPedidos.getParametros().solicitarUsuarioAbrirComanda)
			SetState(State.STATE_READ_FUNCIONARIO);
		else
			SetState(State.STATE_OPEN);
	}

	/**
	 * On RETURN_OK, onPostExecute goes straight on to AbrirMovimento.
	 */
	public void ConsultaFuncionario() {
		ActAbreInicioTask loginUsuarioTask =
				new ActAbreInicioTask(this, appPedidos, PROGRESS_CONSULTA_USUARIO);
		loginUsuarioTask.startTask();
	}

	public void AbrirMovimento() {
		ActAbreInicioTask abrirMovimentoTask =
				new ActAbreInicioTask(this, appPedidos, PROGRESS_ABRIR_MOVIMENTO);
		abrirMovimentoTask.startTask();
	}

	/**
	 * Reached when the lock screen returns RESULT_OK; on success, ActLogin replaces this screen.
	 */
	public void Logout() {
		ActAbreInicioTask logoutUsuarioTask =
				new ActAbreInicioTask(this, appPedidos, PROGRESS_LOGOUT);
		logoutUsuarioTask.startTask();
	}

	/**
	 * One task class serves all four remote operations, chosen by funcao. onProcess sets retorno
	 * and keeps the detailed result objects, and onPostExecute switches first on the result code
	 * and then on funcao.
	 */
	private class ActAbreInicioTask extends NetworkTask {
		private AppPedidos appPedidos;
		private WebServiceAutenticacao webServiceAutenticacao;
		private PedidoController.VerificaMovimentoRetorno verificaMovimentoRetorno;
		private PedidoController.AbrirMovimentoRetorno abrirMovimentoRetorno;
		private Integer funcao;

		public ActAbreInicioTask(Context context, AppPedidos appPedidos, Integer funcao) {
			super(context, appPedidos.getHttpCommunicationMethod());
			this.appPedidos = appPedidos;
			this.funcao = funcao;
		}

		@Override
		protected void onProcess() {

			// Kept in a field because onPostExecute reads its login response to show the server's
			// message on a warning.
			webServiceAutenticacao = new WebServiceAutenticacao(appPedidos, hp);

			// Retornos: -4 sem wifi, -3 sem conexao, -1 erro, 0 resposta invalida
			if (funcao != PROGRESS_LOGOUT) {
				msg = "Verificando conexão.";
				publishProgress(PROGRESS_DEFAULT);
				if (!appPedidos.wifiValid(ActAbreInicio.this)) {
					retorno = RETURN_ERROR_WIFI;
					return;
				}
				if (!appPedidos.checkConnection()) {
					retorno = RETURN_ERROR_CONNECTION;
					return;
				}
			}

			switch (funcao) {
				case PROGRESS_CONSULTA_MOVIMENTO:
					msg = "Consultando movimento.";
					publishProgress(PROGRESS_DEFAULT);
					verificaMovimentoRetorno = appPedidos.pedidoController.VerificaMovimento(hp, varMovimentoTipo, varMovimentoNumero);
					// Only ERRO becomes RETURN_ERROR here. ERRO_LOCAL and ERRO_REMOTO keep the
					// code unchanged and are reported by onPostExecute from the detailed result.
					if (verificaMovimentoRetorno == PedidoController.VerificaMovimentoRetorno.ERRO) {
						retorno = RETURN_ERROR;
					}
					break;
				case PROGRESS_LOGOUT:
					msg = "Desconectando seção.";
					publishProgress(PROGRESS_DEFAULT);
					// A failed logout call sets no code here. Only a response whose retorno_id is
					// not 1 becomes RETURN_WARNING.
					if (webServiceAutenticacao.GetLogoutUsuario()) {
						if (webServiceAutenticacao.getPedidosAutenticacaoLogoutResponse().GetFields().retorno_id != 1) {
							retorno = RETURN_WARNING;
						}
					}
					break;
				case PROGRESS_CONSULTA_USUARIO:
					msg = "Verificando senha.";
					publishProgress(PROGRESS_DEFAULT);
					// Logs the current session out first, then logs in with varSenha. If either
					// call fails the result is RETURN_ERROR, a retorno_id other than 1 is
					// RETURN_WARNING, and on success the new login response is stored in
					// appPedidos.
					if (webServiceAutenticacao.GetLogoutUsuario()) {
						if (webServiceAutenticacao.GetLoginUsuario(varSenha)) {
							if (webServiceAutenticacao.getPedidosAutenticacaoLoginResponse().GetFields().retorno_id != 1) {
								retorno = RETURN_WARNING;
							} else {
								appPedidos.setPedidosAutenticacaoLoginResponse(webServiceAutenticacao.getPedidosAutenticacaoLoginResponse());
							}
						} else
							retorno = RETURN_ERROR;
					} else
						retorno = RETURN_ERROR;
					break;
				case PROGRESS_ABRIR_MOVIMENTO:
					msg = "Abrindo movimento.";
					publishProgress(PROGRESS_DEFAULT);
					// Sends the complement and people values gathered in SetState, or the 0 and 1
					// defaults set in STATE_QUERY_MOVIMENTO.
					abrirMovimentoRetorno = appPedidos.pedidoController.AbrirMovimento(hp, varMovimentoTipo, varMovimentoNumero, varComplemento, varPessoas);
					if (abrirMovimentoRetorno == PedidoController.AbrirMovimentoRetorno.ERRO) {
						retorno = RETURN_ERROR;
					}
					break;
			}
		}

		@Override
		protected void onPostExecute(Long resultado) {
			super.onPostExecute(resultado);
			// The Long result is narrowed with Funcoes.SafeLongToInt so it can be switched against
			// the RETURN_* codes.
			switch (Funcoes.SafeLongToInt(resultado)) {
				case RETURN_OK:
					switch (funcao) {
						case PROGRESS_CONSULTA_MOVIMENTO:
							switch (verificaMovimentoRetorno) {
								case ERRO_LOCAL:
								case ERRO_REMOTO:
								case ERRO:
									// Every failure or restriction goes back to movement entry
									// before showing its message.
									SetState(State.STATE_READ_MOVIMENTO);
									new MessageBox(ActAbreInicio.this, "Ocorreu um erro ao consultar.",
											MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
									break;
								case RESTRICAO_VAZIO:
									SetState(State.STATE_READ_MOVIMENTO);
									new MessageBox(ActAbreInicio.this, "Movimento VAZIO.",
											MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
									break;
								case RESTRICAO_BLOQUEADA:
									SetState(State.STATE_READ_MOVIMENTO);
									new MessageBox(ActAbreInicio.this, "Número do movimento\n" +
											"BLOQUEADO.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
									break;
								case RESTRICAO_FECHADA:
									SetState(State.STATE_READ_MOVIMENTO);
									new MessageBox(ActAbreInicio.this, "Número do movimento\n" +
											"FECHADA.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
									break;
								case VERIFICADO_LOCAL:
								case VERIFICADO_REMOTO:
									// Goes to the first enabled step of complement, people and
									// password, in that order, or opens directly if none is
									// enabled. The complement and people fields are prefilled from
									// the controller's stored values, and "0" or 0 is shown as an
									// empty field.
									boolean abrirComplemento = false;
									boolean abrirPessoas = false;
									boolean abrirFuncionario = false;
									if ((appPedidos.getParametros().possuiComplemento
											&& varMovimentoTipo.equals("C"))) {
										abrirComplemento = true;
										if (appPedidos.pedidoController.pedidoComplementoAux.equals("0"))
											edComplemento.setText("");
										else
											edComplemento.setText(appPedidos.pedidoController.pedidoComplementoAux);
									}
									if (appPedidos.getParametros().solicitarNumeroPessoas) {
										abrirPessoas = true;
										if (appPedidos.pedidoController.pedidoPessoasAux == 0)
											edPessoas.setText("");
										else
											edPessoas.setText(appPedidos.pedidoController.pedidoPessoasAux.toString());
									}
									if (appPedidos.getParametros().solicitarUsuarioAbrirComanda)
										abrirFuncionario = true;
									if (abrirComplemento)
										SetState(State.STATE_READ_COMPLEMENTO);
									else if (abrirPessoas)
										SetState(State.STATE_READ_PESSOAS);
									else if (abrirFuncionario)
										SetState(State.STATE_READ_FUNCIONARIO);
									else
										SetState(State.STATE_OPEN);
									break;
							}
							break;
						case PROGRESS_CONSULTA_USUARIO:
							// Reached only when the login gave retorno_id 1; the movement is
							// opened next.
							AbrirMovimento();
							break;
						case PROGRESS_ABRIR_MOVIMENTO:
							switch (abrirMovimentoRetorno) {
								case ERRO_LOCAL:
								case ERRO_REMOTO:
								case ERRO:
									new MessageBox(ActAbreInicio.this, "Ocorreu um erro ao consultar.",
											MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
									SetState(State.STATE_READ_MOVIMENTO);
									break;
								case ABERTO_LOCAL: {
									// Before going to ActPed, the Pedido table row keyed by type
									// and number is deleted; for example "C" and 12 give "C12".
									appPedidos.db.getTablePedido().delete(varMovimentoTipo + varMovimentoNumero);
									Intent intent = new Intent(ActAbreInicio.this, ActPed.class);
									startActivity(intent);
									finish();
									break;
								}
								case ABERTO_REMOTO: {
									// A remote open goes to ActPed without touching the local
									// table.
									Intent intent = new Intent(ActAbreInicio.this, ActPed.class);
									startActivity(intent);
									finish();
									break;
								}
								case RESTRICAO_BLOQUEADA:
									new MessageBox(ActAbreInicio.this, "Número do movimento\n" +
											"BLOQUEADO.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
									SetState(State.STATE_READ_MOVIMENTO);
									break;
								case RESTRICAO_FECHADA:
									new MessageBox(ActAbreInicio.this, "Número do movimento\n" +
											"FECHADA.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
									SetState(State.STATE_READ_MOVIMENTO);
									break;
							}
							break;
						case PROGRESS_LOGOUT: {
							// After logout, inLogin is set and ActLogin replaces this screen.
							appPedidos.inLogin = true;
							Intent intent = new Intent(ActAbreInicio.this, ActLogin.class);
							startActivity(intent);
							finish();
							break;
						}
					}
					break;
				case RETURN_WARNING:
					switch (funcao) {
						case PROGRESS_LOGOUT: {
							// A logout warning still goes to ActLogin, but without setting
							// inLogin.
							Intent intent = new Intent(ActAbreInicio.this, ActLogin.class);
							startActivity(intent);
							finish();
							break;
						}
						case PROGRESS_CONSULTA_USUARIO:
							// Shows the server's retorno_msg and returns to password entry.
							new MessageBox(ActAbreInicio.this, webServiceAutenticacao.getPedidosAutenticacaoLoginResponse().GetFields().retorno_msg,
									MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
							SetState(State.STATE_READ_FUNCIONARIO);
							edSenha.setText("");
							break;
					}
					break;
				// Each of these codes resets to movement entry whatever funcao failed, so a failed
				// password check or open restarts from the movement number, which keeps its text.
				case RETURN_ERROR:
					new MessageBox(ActAbreInicio.this, "Ocorreu um erro.\nTente novamente.",
							MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
					SetState(State.STATE_READ_MOVIMENTO);
					break;
				case RETURN_WITH_EXCEPTION:
					new MessageBox(ActAbreInicio.this, "Ocorreu uma exceção.\nTente novamente.",
							MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
					SetState(State.STATE_READ_MOVIMENTO);
					break;
				case RETURN_ERROR_CONNECTION:
					new MessageBox(ActAbreInicio.this, "Sem conexão com GerPocket.\nTente novamente.",
							MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
					SetState(State.STATE_READ_MOVIMENTO);
					break;
				case RETURN_ERROR_WIFI:
					new MessageBox(ActAbreInicio.this, "Sem conexão com Wifi.\nTente novamente.",
							MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
					SetState(State.STATE_READ_MOVIMENTO);
					break;
			}
		}
	}
}
