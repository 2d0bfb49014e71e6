/*
 * Runs the PIN login screen: an on-screen keypad fills the password field, and ENT starts a
 * background task that checks Wi-Fi and the server, checks for an app update, logs the user in,
 * reloads the local product data and then opens ActAbre. Every key press first turns all keys off
 * through SetEnableEvents(false), and each path turns them back on when it finishes, so a click
 * can't arrive while one is still being handled. The login task records in progress the stage it
 * reached, and onPostExecute uses that with the returned code to choose a message, run the APK
 * update or navigate. Side tasks set up Wi-Fi and connect the configured scale, which is stored on
 * the shared appPedidos object.
 */
package br.com.norrorix.pedidos;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.norrorix.bluetooth.BluetoothBalanca;
import br.com.norrorix.genericos.CustomAlertDialog;
import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.genericos.MessageBox;
import br.com.norrorix.genericos.MessageBox.AlertButtons;
import br.com.norrorix.genericos.MessageBox.AlertType;
import br.com.norrorix.genericos.MessageBoxResult;
import br.com.norrorix.genericos.NetworkTask;
import br.com.norrorix.genericos.OnMessageEventListener;
import br.com.norrorix.genericos.ScreenTask;
import br.com.norrorix.genericos.mbAltaniaMiniPDV.MbAltaniaMiniPdvBalanca;
import br.com.norrorix.webservices.WebServiceAutenticacao;
import br.com.norrorix.webservices.WebServiceCargaDados;
import br.com.norrorix.webservices.WebServiceFuncoes;
import br.com.norrorix.webservices.WebServiceUpdate;

import java.io.File;
import java.util.Arrays;

/**
 * Login activity. State shared with other screens lives on appPedidos: inLogin, FirstExec,
 * CloseApp, the configuration and the services.
 */
public class ActLogin extends ActivityBase {
	private static final String TAG = "ActLogin";

	/**
	 * Started in onCreate and stopped in onDestroy, so the two calls always come as a pair.
	 */
	private ActivityStatus activityStatus;
	/**
	 * Shared between LoginNetTask and onPostExecute. It is cleared at the start of every login
	 * attempt; when it is non-empty, RETURN_ERROR shows it in place of the generic error text.
	 */
	protected String errorMessage;

	private TextView layLoginLabelVersao;
	private TextView layLoginLabelTerminal;
	private EditText layLoginEditSenha;
	private Button layLoginKeyBtn0;
	private Button layLoginKeyBtn1;
	private Button layLoginKeyBtn2;
	private Button layLoginKeyBtn3;
	private Button layLoginKeyBtn4;
	private Button layLoginKeyBtn5;
	private Button layLoginKeyBtn6;
	private Button layLoginKeyBtn7;
	private Button layLoginKeyBtn8;
	private Button layLoginKeyBtn9;
	private Button layLoginKeyBtnBACK;
	private Button layLoginKeyBtnCFG;
	private Button layLoginKeyBtnE;
	private Button layLoginKeyBtnENT;
	private Button layLoginKeyBtnSAI;

	private final static int PROGRESS_VERIFICANDO_CONEXAO = 100;
	private final static int PROGRESS_VERSAO_APLICATIVO = 101;
	private final static int PROGRESS_LOGIN_USUARIO = 102;
	private final static int PROGRESS_CARGA_DADOS = 103;
	private final static int PROGRESS_TIMESTAMP_SERVIDOR = 104;
	private final static int PROGRESS_PRODUTO_PROMOCAO = 105;
	private final static int PROGRESS_FINALIZADO = 106;

	/**
	 * The data load runs only while this is below 2. KeyboardListener sets it back to 0 on every
	 * key.
	 */
	private int developerMode=0;

	private static boolean firstRequestPermission = true;
	private boolean isExternalStorageManager = true;

	/**
	 * Request code passed to requestPermissions. It has the same value as
	 * PROGRESS_VERIFICANDO_CONEXAO, but the two are used in unrelated places.
	 */
	private final static int REQUESTE_PERMISSION = 100;
	/**
	 * Runtime permissions exist only on Android 6 (M) and later. If any one of the four
	 * permissions is missing, all four are requested together, and the system asks only for those
	 * not yet granted.
	 */
	private void requestPermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
			|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
			|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
			|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{   Manifest.permission.CAMERA
						                                              , Manifest.permission.WRITE_EXTERNAL_STORAGE
						                                              , Manifest.permission.READ_PHONE_STATE
						                                              , Manifest.permission.ACCESS_FINE_LOCATION }, REQUESTE_PERMISSION);
			}
		}
	}

	/**
	 * Shared click handler for every keypad button. It turns events off first, and each branch
	 * must turn them back on, either directly or when its dialog or task finishes.
	 */
	private View.OnClickListener handlerClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			//Se estiver ativo, desativa os eventos click
			SetEnableEvents(false);
			// Digit keys and BACK go through KeyboardListener, which turns events back on itself.
			switch(v.getId()) {
				case R.id.layLoginKeyBtn0:
					KeyboardListener("0");
					break;
				case R.id.layLoginKeyBtn1:
					KeyboardListener("1");
					break;
				case R.id.layLoginKeyBtn2:
					KeyboardListener("2");
					break;
				case R.id.layLoginKeyBtn3:
					KeyboardListener("3");
					break;
				case R.id.layLoginKeyBtn4:
					KeyboardListener("4");
					break;
				case R.id.layLoginKeyBtn5:
					KeyboardListener("5");
					break;
				case R.id.layLoginKeyBtn6:
					KeyboardListener("6");
					break;
				case R.id.layLoginKeyBtn7:
					KeyboardListener("7");
					break;
				case R.id.layLoginKeyBtn8:
					KeyboardListener("8");
					break;
				case R.id.layLoginKeyBtn9:
					KeyboardListener("9");
					break;
				case R.id.layLoginKeyBtnBACK:
					KeyboardListener("<");
					break;
				case R.id.layLoginKeyBtnCFG:
					// A fixed code typed in the password field opens ActConfig. Events stay off
					// here, and onResume turns them on again when the user returns. Any other text
					// also starts Wi-Fi setup and shows a warning.
					if(layLoginEditSenha.getText().toString().equals("9173")) {
						Intent intentConfig = new Intent(ActLogin.this, ActConfig.class);
						startActivity(intentConfig);
					} else {
						// Habilitar o wifi
						new WifiTask(ActLogin.this).execute();

						new MessageBox(
								ActLogin.this,
								"Sem permissão para configurar o aplicativo.",
								AlertType.WARNING,
								AlertButtons.OK
						).addOnMessageEventListener(new OnMessageEventListener() {
							public void onEvent(MessageBoxResult result) {
								SetEnableEvents(true);
							}
						});
					}
					// Runs on both branches, so a wrong or correct code never stays in the field.
					ClearPassword();
					break;
				case R.id.layLoginKeyBtnE:
					SetEnableEvents(true);
					break;
				case R.id.layLoginKeyBtnENT:
					// Login only starts when Wi-Fi is valid. Without this check the network task
					// would fail at once with RETURN_ERROR_WIFI.
					if(appPedidos.wifiValid(ActLogin.this)) {
						new LoginNetTask(ActLogin.this, appPedidos).execute();
					} else {

						if(appPedidos.Wifi_MsgLastError == "") {
							new MessageBox(
									ActLogin.this,
									"Estabilizando o Wifi.\nTente novamente . . .",
									AlertType.INFORMATION,
									AlertButtons.OK
							).addOnMessageEventListener(new OnMessageEventListener() {
								public void onEvent(MessageBoxResult result) {
									// Checked again when the dialog is dismissed, because the
									// background Wi-Fi check may have recorded an error in the
									// meantime. In that case the system Wi-Fi settings screen is
									// opened.
									if(appPedidos.Wifi_MsgLastError != "") {
										startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
									}
									SetEnableEvents(true);
								}

							});
						} else {
							appPedidos.wifiShowError(ActLogin.this);
							SetEnableEvents(true);
						}
					}

					break;


				case R.id.layLoginKeyBtnSAI:
					if(layLoginEditSenha.getText().toString().equals("9173")) {
						// Set so that the next start of the app runs the one-time Wi-Fi and scale
						// setup again in onCreate.
						appPedidos.FirstExec = true;
						CloseApplication(true);
					} else {
						new MessageBox(
								ActLogin.this,
								"Sem permissão para finalizar o aplicativo.",
								AlertType.WARNING,
								AlertButtons.OK
						).addOnMessageEventListener(new OnMessageEventListener() {
							public void onEvent(MessageBoxResult result) {
								SetEnableEvents(true);
							}
						});
					}
					// The typed code is cleared even when it was accepted.
					ClearPassword();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Views are looked up before anything else, because SetEnableEvents and the later steps
	    // use the button fields.
	    setContentView(R.layout.login);
		this.layLoginEditSenha = (EditText) this.findViewById(R.id.layLoginEditSenha);
		this.layLoginLabelVersao = (TextView) this.findViewById(R.id.layLoginLabelVersao);
		this.layLoginLabelTerminal = (TextView) this.findViewById(R.id.layLoginLabelTerminal);

		this.layLoginEditSenha.setText("");
		// Touches on the password field are ignored, so it can only change through the on-screen
		// keypad.
		this.layLoginEditSenha.setOnTouchListener(ignoreTouchListener);

		this.layLoginKeyBtn0 = (Button) this.findViewById(R.id.layLoginKeyBtn0);
		this.layLoginKeyBtn1 = (Button) this.findViewById(R.id.layLoginKeyBtn1);
		this.layLoginKeyBtn2 = (Button) this.findViewById(R.id.layLoginKeyBtn2);
		this.layLoginKeyBtn3 = (Button) this.findViewById(R.id.layLoginKeyBtn3);
		this.layLoginKeyBtn4 = (Button) this.findViewById(R.id.layLoginKeyBtn4);
		this.layLoginKeyBtn5 = (Button) this.findViewById(R.id.layLoginKeyBtn5);
		this.layLoginKeyBtn6 = (Button) this.findViewById(R.id.layLoginKeyBtn6);
		this.layLoginKeyBtn7 = (Button) this.findViewById(R.id.layLoginKeyBtn7);
		this.layLoginKeyBtn8 = (Button) this.findViewById(R.id.layLoginKeyBtn8);
		this.layLoginKeyBtn9 = (Button) this.findViewById(R.id.layLoginKeyBtn9);
		this.layLoginKeyBtnBACK = (Button) this.findViewById(R.id.layLoginKeyBtnBACK);
		this.layLoginKeyBtnCFG = (Button) this.findViewById(R.id.layLoginKeyBtnCFG);
		this.layLoginKeyBtnE = (Button) this.findViewById(R.id.layLoginKeyBtnE);
		this.layLoginKeyBtnENT = (Button) this.findViewById(R.id.layLoginKeyBtnENT);
		this.layLoginKeyBtnSAI = (Button) this.findViewById(R.id.layLoginKeyBtnSAI);

		this.layLoginKeyBtn0.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtn1.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtn2.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtn3.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtn4.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtn5.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtn6.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtn7.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtn8.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtn9.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtnBACK.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtnCFG.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtnE.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtnENT.setOnClickListener(this.handlerClickListener);
		this.layLoginKeyBtnSAI.setOnClickListener(this.handlerClickListener);

		// The exact effect of this call belongs to ActivityBase; it is made here before any key is
		// turned on.
		this.setCloseSystemDialogs(false);

		// Keys stay off until onResume, so no click can arrive before the configuration has been
		// read.
		SetEnableEvents(false);

		activityStatus = new ActivityStatus(this);
		activityStatus.StatusBegin();

		//Se solicitado por quem chamou a tela, habilita o login
		Intent intent = getIntent();
		// A caller can put disableInLogin=true in the extras to force inLogin on. When the extra
		// is absent, getBoolean returns false and nothing changes.
		if(intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
				Boolean disableInLogin = b.getBoolean("disableInLogin");
				if (disableInLogin != null) {
					if (disableInLogin) {
						Log.i(TAG, "appPedidos.inLogin setted true");
						appPedidos.inLogin = true;
					}
				}
			}
		}


		//Inicia o serviço de popup
		if(!Funcoes.isMyServiceRunning(this, ServicePopup.class)) {
			// CloseApp is reset before the popup service starts, so a flag set by an earlier
			// CloseApplication doesn't remain.
			appPedidos.CloseApp = false;
			appPedidos.StartServicePopup();
		}


		// If not in login mode, this screen hands over to ActRestore and stops here. The Wi-Fi,
		// scale and permission steps below are then skipped.
		if(!appPedidos.inLogin) {
			Log.i(TAG, "appPedidos.inLogin is false");
			startActivity(new Intent(ActLogin.this, ActRestore.class));
			finish();
			return;
		}

		// FirstExec makes the Wi-Fi and scale setup run only once per app start. On that first
		// start the scale task runs twice, because onResume, which follows, also starts it.
		if(appPedidos.FirstExec) {
			appPedidos.FirstExec = false;
			new WifiTask(ActLogin.this).execute();

			//Conecta a balança
			new BalancaTask(this).execute();
		}

		// Runs only after the inLogin check, so permissions are requested only when the login
		// screen actually stays open.
		requestPermission();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The configuration is read again on every resume, so changes made in ActConfig show up in
		// the version and terminal labels and in the scale setup when the user returns.
		appPedidos.ConfigRead();
		layLoginLabelVersao.setText("v." + appPedidos.getAppVersion());
		layLoginLabelTerminal.setText("Terminal: " + String.valueOf(appPedidos.getConfig().id_terminal));
		// Turns the keys back on after onCreate, after returning from ActConfig, or after any
		// other screen left them off.
		SetEnableEvents(true);

		// A one-shot flag set elsewhere on appPedidos asks for Wi-Fi setup on the next resume. It
		// is cleared before the task starts, so it runs once. The scale task below runs on every
		// resume.
		if(appPedidos.ActLoginConfigureWifiOnResume) {
			appPedidos.ActLoginConfigureWifiOnResume = false;
			new WifiTask(ActLogin.this).execute();
		}

		//Conecta a balança
		new BalancaTask(this).execute();
	}


	@Override
	public void onDestroy()
	{
		// Ends the status tracking started in onCreate before the base class tears down the
		// activity.
		activityStatus.StatusStop();
		super.onDestroy();
	}

	/**
	 * Turns all fifteen keys on or off together. isEnableEvents is the inherited flag, and
	 * comparing against it skips the work when nothing changes. setEnabled and setClickable are
	 * both set.
	 */
	public void SetEnableEvents(boolean isEnableEvents){
		if(this.isEnableEvents != isEnableEvents) {
			this.isEnableEvents = isEnableEvents;
			layLoginKeyBtn0.setEnabled(isEnableEvents);
			layLoginKeyBtn1.setEnabled(isEnableEvents);
			layLoginKeyBtn2.setEnabled(isEnableEvents);
			layLoginKeyBtn3.setEnabled(isEnableEvents);
			layLoginKeyBtn4.setEnabled(isEnableEvents);
			layLoginKeyBtn5.setEnabled(isEnableEvents);
			layLoginKeyBtn6.setEnabled(isEnableEvents);
			layLoginKeyBtn7.setEnabled(isEnableEvents);
			layLoginKeyBtn8.setEnabled(isEnableEvents);
			layLoginKeyBtn9.setEnabled(isEnableEvents);
			layLoginKeyBtnBACK.setEnabled(isEnableEvents);
			layLoginKeyBtnCFG.setEnabled(isEnableEvents);
			layLoginKeyBtnE.setEnabled(isEnableEvents);
			layLoginKeyBtnENT.setEnabled(isEnableEvents);
			layLoginKeyBtnSAI.setEnabled(isEnableEvents);

			layLoginKeyBtn0.setClickable(isEnableEvents);
			layLoginKeyBtn1.setClickable(isEnableEvents);
			layLoginKeyBtn2.setClickable(isEnableEvents);
			layLoginKeyBtn3.setClickable(isEnableEvents);
			layLoginKeyBtn4.setClickable(isEnableEvents);
			layLoginKeyBtn5.setClickable(isEnableEvents);
			layLoginKeyBtn6.setClickable(isEnableEvents);
			layLoginKeyBtn7.setClickable(isEnableEvents);
			layLoginKeyBtn8.setClickable(isEnableEvents);
			layLoginKeyBtn9.setClickable(isEnableEvents);
			layLoginKeyBtnBACK.setClickable(isEnableEvents);
			layLoginKeyBtnCFG.setClickable(isEnableEvents);
			layLoginKeyBtnE.setClickable(isEnableEvents);
			layLoginKeyBtnENT.setClickable(isEnableEvents);
			layLoginKeyBtnSAI.setClickable(isEnableEvents);
		}
	}

	/**
	 * Empties the password field.
	 */
	public void ClearPassword(){
		layLoginEditSenha.setText("");
	}

	/**
	 * Handles a digit or "<". The password is limited to 10 characters: an 11th digit is not
	 * added, and the device vibrates for 50 ms instead. "<" removes the last character, so "123"
	 * becomes "12", and it does nothing on an empty field.
	 */
	public void KeyboardListener(String keyboardValue) {
		developerMode = 0;
		if(keyboardValue.equals("<")) {
			if(layLoginEditSenha.getText().length() > 0)
				layLoginEditSenha.setText(layLoginEditSenha.getText().subSequence(0, layLoginEditSenha.getText().length() - 1));
		} else {
			if(layLoginEditSenha.getText().length() < 10){
				layLoginEditSenha.append(keyboardValue);
			} else {
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(50);

			}
		}
		// Moves the cursor to the end, so the next append and the next delete act on the last
		// character.
		layLoginEditSenha.setSelection(layLoginEditSenha.getText().length(), layLoginEditSenha.getText().length());
		// Turns the keys back on that the click handler turned off.
		SetEnableEvents(true);
	}



	/**
	 * Background login pipeline. onProcess runs the stages in order and stops at the first
	 * failure. progress keeps the last stage reached and retorno the result code, and
	 * onPostExecute on the UI thread reads both.
	 */
	private class LoginNetTask extends NetworkTask {
		/**
		 * Last stage reached. Only PROGRESS_FINALIZADO means every stage passed.
		 */
		private Integer progress;
		private AppPedidos appPedidos;
		WebServiceAutenticacao webServiceAutenticacao;
		WebServiceUpdate webServiceUpdate;
		WebServiceCargaDados webServiceCargaDados;
		WebServiceFuncoes webServiceFuncoes;

		/**
		 * hp, msg, retorno and the progress codes come from NetworkTask; hp is built from the
		 * app's configured HTTP method.
		 */
		public LoginNetTask(Context context, AppPedidos appPedidos) {
			super(context, appPedidos.getHttpCommunicationMethod());
			this.appPedidos = appPedidos;
		}

		@Override
		protected void onProcess() {
			// Cleared so that a message left by an earlier attempt isn't shown for this one.
			errorMessage = "";
			webServiceAutenticacao = new WebServiceAutenticacao(appPedidos, hp);
			webServiceUpdate = new WebServiceUpdate(appPedidos, hp);
			webServiceCargaDados = new WebServiceCargaDados(appPedidos, hp);
			webServiceFuncoes = new WebServiceFuncoes(appPedidos, hp);

			// Each stage sets progress and msg and then publishes, so the screen always shows the
			// current step.
			progress = PROGRESS_VERIFICANDO_CONEXAO;
			msg = "Verificando conexão.";
			publishProgress(PROGRESS_DEFAULT);
			// Wi-Fi is checked again inside the task, because it may have dropped since ENT was
			// pressed.
			if(appPedidos.wifiValid(ActLogin.this)) {
				if (appPedidos.checkConnection()) {

					progress = PROGRESS_VERSAO_APLICATIVO;
					msg = "Verificando versão.";
					publishProgress(PROGRESS_DEFAULT);

					// GZIP is turned on for the update check, the group load and the promotion
					// load, and turned off for login and the date/time call.
					hp.setHeaderAcceptEncodingGZIP(true);
					if (webServiceUpdate.GetUpdate()) {
						// Login continues only when the update check returns retorno_id 1 or 3.
						// Any other id gives RETURN_WARNING, and onPostExecute then inspects
						// webServiceUpdate.
						if(Arrays.asList(1, 3).contains(webServiceUpdate.getPedidosUpdateAndroidApkResponse().GetFields().retorno_id)) {
							hp.setHeaderAcceptEncodingGZIP(false);

							progress = PROGRESS_LOGIN_USUARIO;
							msg = "Autenticando usuário.";
							publishProgress(PROGRESS_DEFAULT);

							//Forçar um logout do usuário
							if(webServiceAutenticacao.GetLogoutUsuario()) {
								// Logout is forced first (the call just above) so that a session
								// left on the server doesn't block the new login. The password
								// typed on the keypad is sent as is.
								if (webServiceAutenticacao.GetLoginUsuario(layLoginEditSenha.getText().toString())) {
									// Only retorno_id 1 counts as success. Other ids give
									// RETURN_WARNING, and the server's retorno_msg is shown.
									if (webServiceAutenticacao.getPedidosAutenticacaoLoginResponse().GetFields().retorno_id == 1) {
										appPedidos.setPedidosAutenticacaoLoginResponse(webServiceAutenticacao.getPedidosAutenticacaoLoginResponse());
										// Keep-alive starts as soon as the login succeeds.
										// onPostExecute stops it again if any later stage fails.
										appPedidos.StartServiceKeepAlive();
										hp.setHeaderAcceptEncodingGZIP(true);

										//Executa carga dados caso não seja developer
										if (developerMode < 2) {

											progress = PROGRESS_CARGA_DADOS;
											msg = "Limpando base de dados.";
											publishProgress(PROGRESS_DEFAULT);

											// The local database is dropped before new data is
											// fetched, so a load that fails halfway leaves a
											// partly filled database.
											webServiceCargaDados.DropDatabase();

											msg = "Obtendo carga de dados.";
											publishProgress(PROGRESS_DEFAULT);
											if (webServiceCargaDados.GetCargaDadosGrupo(appPedidos.getParametros().idCargaPocket)) {
												// The bar has one step per group. With 3 groups the
												// maximum is 3 and the positions go 0, 1, 2.
												setShowProgressBar(true);
												publishProgress(PROGRESS_SET_MAX, webServiceCargaDados.GetGrupoCounter()); //Informa o range da barra de progresso
												publishProgress(PROGRESS_SET_POSITION, 0); //Reseta o progress
												publishProgress(PROGRESS_DEFAULT);

												// GetGrupoCounter is called again on every pass of
												// the loop. Any group that fails ends the whole
												// login with RETURN_ERROR and the generic message.
												for(int i = 0; i < webServiceCargaDados.GetGrupoCounter(); i++) {
													msg = "Obtendo grupo:\n" + webServiceCargaDados.GetGrupoDescricao(i);
													publishProgress(PROGRESS_DEFAULT);
													publishProgress(PROGRESS_SET_POSITION, i);
													if (!webServiceCargaDados.GetCargaDadosGrupoProduto(i)) {
														retorno = RETURN_ERROR;
														return;
													}
												}
												// The bar is only hidden when every group loaded;
												// the error returns above leave it as it is.
												setShowProgressBar(false);
											} else {
												// The only place that sets a specific errorMessage;
												// RETURN_ERROR shows it.
												errorMessage = "Nenhum grupo cadastrado nesta carga de dados, verifique.";
												retorno = RETURN_ERROR;
												return;
											}
										}

										//Obtém o timestamp do servidor
										hp.setHeaderAcceptEncodingGZIP(false);
										progress = PROGRESS_TIMESTAMP_SERVIDOR;
										msg = "Obtendo data/hora servidor.";
										publishProgress(PROGRESS_DEFAULT);
										// The server date/time is required, because the promotion
										// load below is queried with it.
										if (!webServiceFuncoes.GetFuncoesDateTime()) {
											retorno = RETURN_ERROR;
											return;
										}

										hp.setHeaderAcceptEncodingGZIP(true);

										progress = PROGRESS_PRODUTO_PROMOCAO;
										msg = "Obtendo produtos em promoção.";
										publishProgress(PROGRESS_DEFAULT);
										// Fetches the products on promotion for the server
										// timestamp just obtained.
										if (!webServiceCargaDados.GetCargaDadosProdPromocao(webServiceFuncoes.GetDateTime())) {
											retorno = RETURN_ERROR;
											return;
										}
										hp.setHeaderAcceptEncodingGZIP(false);

										// Reached only when every stage passed. A failure in an
										// earlier stage returns before this line or leaves
										// progress at that earlier stage.
										progress = PROGRESS_FINALIZADO;
									} else {
										// Server refused the credentials. progress stays
										// PROGRESS_LOGIN_USUARIO, so the server's message is
										// shown.
										retorno = RETURN_WARNING;
									}
								} else {
									retorno = RETURN_ERROR;
								}
							} else {
								retorno = RETURN_ERROR;
							}
						} else {
							// Update check answered with an id other than 1 or 3. progress stays
							// PROGRESS_VERSAO_APLICATIVO, and the update dialog or install may
							// follow.
							retorno = RETURN_WARNING;
						}
					} else {
						retorno = RETURN_ERROR;
					}
				} else {
					if(appPedidos.Wifi_MsgLastError == ""){
						retorno = RETURN_ERROR_CONNECTION;
					} else {
						retorno = RETURN_ERROR_WIFI;
					}
				}
			} else {
				// Wi-Fi was not valid at the start of the task.
				retorno = RETURN_ERROR_WIFI;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);

			// result is converted to an int to pick the case. Every case that doesn't leave the
			// screen falls through to the shared cleanup at the end.
			switch (Funcoes.SafeLongToInt(result)) {
				case RETURN_ERROR_WIFI: {
					if(appPedidos.Wifi_MsgLastError == ""){
						new MessageBox(
								ActLogin.this,
								"Sem conexão com Wifi.\nTente novamente.",
								AlertType.ERROR,
								AlertButtons.OK
						);
					} else {
						appPedidos.wifiShowError(ActLogin.this);
					}

					break;
				}
				case RETURN_ERROR_CONNECTION: {
					new MessageBox(
							ActLogin.this,
							"Sem conexão com GerPocket.\nTente novamente.",
							AlertType.ERROR,
							AlertButtons.OK
					);
					break;
				}
				case RETURN_WITH_EXCEPTION: {
					new MessageBox(
							ActLogin.this,
							"Ocorreu uma exceção.\nTente novamente.",
							AlertType.ERROR,
							AlertButtons.OK
					);
					break;
				}
				case RETURN_ERROR: {
					// Empty means no stage left a specific text, so the generic error is shown.
					if(errorMessage.isEmpty()) {
						new MessageBox(
								ActLogin.this,
								"Ocorreu um erro.\nTente novamente.",
								AlertType.WARNING,
								AlertButtons.OK
						);
					} else {
						new MessageBox(
								ActLogin.this,
								errorMessage,
								AlertType.WARNING,
								AlertButtons.OK
						);
					}

					break;
				}
				case RETURN_WARNING: {
					// Picks the warning text from the stage where the pipeline stopped.
					switch (progress) {
						case PROGRESS_VERSAO_APLICATIVO: {
							// 0 shows the server's message and goes on into the update steps
							// below. Ids other than 0 and 2 leave the switch with no action.
							int retornoId = webServiceUpdate.getPedidosUpdateAndroidApkResponse().GetFields().retorno_id;
							if (retornoId == 0) {
								new MessageBox(
										ActLogin.this,
										webServiceUpdate.getPedidosUpdateAndroidApkResponse().GetFields().retorno_msg,
										AlertType.WARNING,
										AlertButtons.OK
								);

								ClearPassword();
							} else if (retornoId != 2) {
								break;
							}

							// The popup service is stopped before the install starts.
							appPedidos.StopServicePopup();

							//Remove o APK antigo antes de gravar a nova versão
							boolean deleted = false;

							// A missing old file counts as deleted, so only a failed delete stops
							// the update.
							File fileDelete = new File(appPedidos.getAndroidFullInstallInternal());
							if (fileDelete.exists()) {
								if(fileDelete.delete()) {
									deleted = true;
								}
							} else {
								deleted = true;
							}
							if(deleted) {
								if (appPedidos.getAndroidFullInstallInternal() != null) {
									// Writes the downloaded package from the response to the
									// internal install path. If the write fails, the "download
									// failed" message is shown instead.
									if (webServiceUpdate.getPedidosUpdateAndroidApkResponse().GetFields().arquivo.Write(appPedidos.getAndroidFullInstallInternal())) {
										// Also copies the file to the external path, so it can be
										// reached from the downloads folder in the last fallback.
										if (isExternalStorageManager) {
											Funcoes.CopyFile(appPedidos.getAndroidFullInstallInternal(), appPedidos.getAndroidFullInstallExternal());
										}

										// Direct install needs Android 8 (O) or later and
										// permission for this app to request installs. Any
										// exception here is logged and leaves the flag false.
										boolean canRequestInstall = false;
										try {
											canRequestInstall = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
													&& getPackageManager().canRequestPackageInstalls();
										} catch (Exception e) {
											Log.e("AppPedidos", e.toString());
										}

										// Up to four ways are tried in order: direct install,
										// viewing the APK file, the unknown-sources settings, and
										// a manual dialog. The first that starts finishes this
										// screen and returns, which skips the cleanup at the end.
										if (canRequestInstall) {
											try {
												String fileName = appPedidos.getAndroidFullInstallInternal();
												File apkFile = new File(fileName);
												// The authority must match the FileProvider declared
												// for the app, or getUriForFile throws and the code
												// falls to the next method.
												Uri uri = FileProvider.getUriForFile(
														ActLogin.this
														, "br.com.norrorix.pedidos.fileprovider"
														, apkFile
												);
												Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
												intent.setData(uri);
												// Lets the installer read the content URI that
												// points to the private APK file.
												intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, getApplicationInfo().packageName);
												startActivity(intent);
												finish();
												return;
											} catch (Exception e) {
												Log.e("AppPedidos", e.toString());
											}
										}

										try {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											String fileName = appPedidos.getAndroidFullInstallInternal();
											intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
											startActivity(intent);
											finish();
											return;
										} catch (Exception e) {
											Log.e("AppPedidos", e.toString());
											try {
												// Opens this package's "install unknown apps"
												// setting so the user can allow it and try again.
												Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
												intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
												startActivity(intent);
												finish();
												return;
											} catch (Exception e2) {
												Log.e("AppPedidos", e2.toString());
												// Last fallback: a dialog that can't be cancelled
												// asks the user to update by hand. Its OK button
												// opens the public downloads folder and closes the
												// screen.
												CustomAlertDialog alertDialog = new CustomAlertDialog(ActLogin.this);
												alertDialog.setMessage("Proceder a atualização do sistema manualmente,\nabrindo a pasta download.");
												alertDialog.setCancelable(false);
												alertDialog.setTitle("Informação!");
												alertDialog.setIcon(R.drawable.msg_info);
												alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																//Abre a pasta de downloads
																try {
																	Uri selectedUri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
																	Intent webIntent = new Intent(Intent.ACTION_VIEW);
																	webIntent.setDataAndType(selectedUri, "*/*");
																	startActivity(webIntent);
																	finish();
																} catch (Exception e) {
																	Log.e("AppPedidos", e.toString());
																}
															}
														}
												);
												alertDialog.show();
											}
										}
									} else {
										new MessageBox(
												ActLogin.this,
												"Falha ao fazer o download\nda atualização.",
												AlertType.WARNING,
												AlertButtons.OK
										);
									}
								} else {
									new MessageBox(
											ActLogin.this,
											"Memória auxiliar não montada.\nTente novamente.",
											AlertType.WARNING,
											AlertButtons.OK
									);
								}
							} else {
								new MessageBox(
										ActLogin.this,
										"Falha ao excluir APK antigo.",
										AlertType.WARNING,
										AlertButtons.OK
								);
							}


							ClearPassword();
							break;
						}
						// Shows the server's reason for refusing the login.
						case PROGRESS_LOGIN_USUARIO: {
							new MessageBox(
									ActLogin.this,
									webServiceAutenticacao.getPedidosAutenticacaoLoginResponse().GetFields().retorno_msg,
									AlertType.WARNING,
									AlertButtons.OK
							);

							ClearPassword();
							break;
						}
						// These three cases show only the stage name as text.
						case PROGRESS_CARGA_DADOS: {
							new MessageBox(
									ActLogin.this,
									"PROGRESS_CARGA_DADOS",
									AlertType.WARNING,
									AlertButtons.OK
							);
							break;
						}
						case PROGRESS_TIMESTAMP_SERVIDOR: {
							new MessageBox(
									ActLogin.this,
									"PROGRESS_TIMESTAMP_SERVIDOR",
									AlertType.WARNING,
									AlertButtons.OK
							);
							break;
						}
						case PROGRESS_PRODUTO_PROMOCAO: {
							new MessageBox(
									ActLogin.this,
									"PROGRESS_PRODUTO_PROMOCAO",
									AlertType.WARNING,
									AlertButtons.OK
							);
							break;
						}
					}
					break;
				}
				case RETURN_OK: {
					// Only PROGRESS_FINALIZADO leads to ActAbre. inLogin is cleared first, so a
					// later return to this screen goes to ActRestore.
					switch (progress) {
						case PROGRESS_FINALIZADO: {
							// With update id 3, login went ahead, but the server message must be
							// acknowledged before the screen changes.
							if(webServiceUpdate.getPedidosUpdateAndroidApkResponse().GetFields().retorno_id == 3) {
								new MessageBox(
										ActLogin.this,
										webServiceUpdate.getPedidosUpdateAndroidApkResponse().GetFields().retorno_msg,
										AlertType.WARNING,
										AlertButtons.OK
								).addOnMessageEventListener(new OnMessageEventListener() {
									public void onEvent(MessageBoxResult result) {
										appPedidos.inLogin = false;
										Intent intent = new Intent(ActLogin.this, ActAbre.class);
										startActivity(intent);
										finish();
									}
								});
							} else {
								appPedidos.inLogin = false;
								Intent intent = new Intent(ActLogin.this, ActAbre.class);
								startActivity(intent);
								finish();
							}
							// Returns so the cleanup below doesn't run; the keep-alive service
							// keeps running for the session.
							return;
						}
					}
					break;
				}
			}

			// Shared end for every result that stays on this screen: empty the field, turn the
			// keys on, and stop the keep-alive started by a login that succeeded.
			ClearPassword();
			SetEnableEvents(true);
			appPedidos.StopServiceKeepAlive();
		}
	}

	/**
	 * Background task that connects the scale chosen in the configuration and publishes it on
	 * appPedidos.
	 */
	private class BalancaTask extends ScreenTask {

		public BalancaTask(Context context) {
			super(context);
		}

		@Override
		protected void onProcess() {
			msg = "Verificando balança . . .";
			publishProgress(PROGRESS_DEFAULT);
			// Both scale references are cleared first. Then at most one gets set, and a failed
			// connection leaves both null.
			appPedidos.setBalanca(null);
			appPedidos.setMbAltaniaMiniPdvBalanca(null);
			// "-- NENHUM --" means no scale. "Mini PDV M8-M10" uses the serial scale object, and
			// any other value is passed as the Bluetooth device to connect.
			if(!appPedidos.getConfig().balanca_device.equals("-- NENHUM --")) {
				if(appPedidos.getConfig().balanca_device.equals("Mini PDV M8-M10")) {
					msg = "Verificando balança (Mini Pdv) . . .";
					publishProgress(PROGRESS_DEFAULT);
					MbAltaniaMiniPdvBalanca mbAltaniaMiniPdvBalanca = new MbAltaniaMiniPdvBalanca(); //Altania deixa apenas preparado - ainda não conecta
					// When the device isn't supported, nothing is set and the scale stays null.
					if (mbAltaniaMiniPdvBalanca.isSuported()) {

						// Baud rate, data bits and stop bits must be numeric text for
						// Integer.valueOf. Parity uses only the first character of its setting.
						mbAltaniaMiniPdvBalanca.serial_baud_rate = Integer.valueOf(appPedidos.getConfig().balanca_serial_baudrate);
						mbAltaniaMiniPdvBalanca.serial_data_bits = Integer.valueOf(appPedidos.getConfig().balanca_serial_bits);
						mbAltaniaMiniPdvBalanca.serial_parity = appPedidos.getConfig().balanca_serial_parity.charAt(0);
						mbAltaniaMiniPdvBalanca.serial_stop_bits = Integer.valueOf(appPedidos.getConfig().balanca_serial_stopbits);

						// Only Filizola and Toledo set modelo; any other brand keeps the object's
						// default.
						if (appPedidos.getConfig().balanca_marca.equals("Filizola")) {
							mbAltaniaMiniPdvBalanca.modelo = MbAltaniaMiniPdvBalanca.Modelo.bmFilizola;
						}
						if (appPedidos.getConfig().balanca_marca.equals("Toledo")) {
							mbAltaniaMiniPdvBalanca.modelo = MbAltaniaMiniPdvBalanca.Modelo.bmToleto;
						}
						// Decimal places and the send-price setting are copied from the
						// configuration onto the serial scale.
						mbAltaniaMiniPdvBalanca.casas_decimais = appPedidos.getConfig().balanca_casas;
						mbAltaniaMiniPdvBalanca.balanca_enviar_preco = appPedidos.getConfig().balanca_enviar_preco;

						msg = "Configurando balança (Mini Pdv) . . .";
						publishProgress(PROGRESS_DEFAULT);
						appPedidos.setMbAltaniaMiniPdvBalanca(mbAltaniaMiniPdvBalanca);
					}
				} else {
					msg = "Verificando balança (Bluetooth) . . .";
					publishProgress(PROGRESS_DEFAULT);
					// The scale is stored only after connect succeeds and decimals and price
					// sending are configured.
					BluetoothBalanca balanca = new BluetoothBalanca();
					//Se conectado, configura a balança
					if (balanca.connect(appPedidos.getConfig().balanca_device)) {

						balanca.setCasasDecimais(appPedidos.getConfig().balanca_casas);
						balanca.balanca_enviar_preco = appPedidos.getConfig().balanca_enviar_preco;

						msg = "Configurando balança (Bluetooth) . . .";
						publishProgress(PROGRESS_DEFAULT);
						appPedidos.setBalanca(balanca);
					}
				}
			}
		}

	}

	/**
	 * Runs the app's Wi-Fi check in the background while a screen message is shown.
	 */
	private class WifiTask extends ScreenTask {

		public WifiTask(Context context) {
			super(context);
		}

		@Override
		protected void onProcess() {
			msg = "Configurando wifi...";
			publishProgress(PROGRESS_DEFAULT);
			// The two true arguments are passed on to VerificaWifi, whose effect is defined on
			// appPedidos.
			appPedidos.VerificaWifi(true, true);
		}

	}

	/**
	 * Shuts the app down from the login screen: it marks CloseApp, stops the popup, keep-alive and
	 * message services, and then finishes the activity.
	 */
	private void CloseApplication(boolean callLoucher) {
		Log.i(TAG, "CloseApp");
		appPedidos.CloseApp = true;
		appPedidos.StopServicePopup();
		appPedidos.StopServiceKeepAlive();
		appPedidos.StopServiceMessage();

		if (callLoucher) {
			// callLoucher opens the system chooser for the home screen through the Android
			// resolver component.
			try {
				//Chama a tela de escolha do loucher
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
				startActivity(i);
			} catch (Exception e) {
				// If the chooser can't be started, this package's preferred-activity defaults are
				// cleared instead, and the app still finishes.
				getPackageManager().clearPackagePreferredActivities(getPackageName());
				Log.i(TAG, "Nao foi possível chamar a tela de escolha de loucher");
			}
		}
		// Always runs, with or without the chooser.
		finish();
	}


}
