/*
 * Fetches the pending messages from the server as soon as the screen opens, then shows them one at
 * a time with previous and next buttons. For the message on screen the user can postpone it by a
 * chosen number of minutes or confirm it, with an optional typed reply. Every network call goes
 * through MsgListenerNetTask, which runs either the fetch or the send action. The fetch stores the
 * WebServiceMensagem that later sends reuse, so a send only works after a successful fetch. A
 * message the server confirms is removed from the fetched list, and the screen closes once that
 * list is empty. A screen wake lock is held from creation until destroy.
 */
package br.com.norrorix.pedidos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.genericos.MessageBox;
import br.com.norrorix.genericos.NetworkTask;
import br.com.norrorix.json.PedidosMensagem;
import br.com.norrorix.webservices.WebServiceMensagem;

public class ActMsgListener extends ActivityBase {

	/**
	 * These codes tell the shared network task which request to run, and tell onPostExecute how to
	 * react to the result.
	 */
	private static final int ACTION_MENSAGEM_OBTER			= 100;
	private static final int ACTION_MENSAGEM_ENVIAR			= 101;
	
	private TextView tvMsgHeader;
	private TextView tvMsgInfo;
	private TextView tvMsgText;

	private EditText edMsgResponder;
	
	private ImageButton btnMsgAnterior;
	private ImageButton btnMsgAdiar;
	private ImageButton btnMsgOK;
	private ImageButton btnMsgProximo;
	
	private WebServiceMensagem webServiceMensagem = null;
	
	/**
	 * Index into the fetched message list. The buttons just add or subtract one, and AtualizaLista
	 * clamps the value back into range before using it.
	 */
	private Integer posicao = 0;
	/**
	 * Id of the message on screen, set by AtualizaLista and sent by the postpone and confirm
	 * requests.
	 */
	private Integer currentMensagemId = 0;
	
	private AlertDialog dialogAdiar;
	
	private PowerManager mgr = null;
	private PowerManager.WakeLock fullWakeLock = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_listener);
		// Sizes the window to 90% of the screen width and 80% of its height. For example, a 1000 x
		// 2000 screen gives a 900 x 1600 window.
		getWindow().setLayout(
				(int)(appPedidos.getDevice().telaLargura - (appPedidos.getDevice().telaLargura * 0.1)), 
				(int)(appPedidos.getDevice().telaAltura - (appPedidos.getDevice().telaAltura * 0.2))
			);
		
		tvMsgHeader = (TextView)findViewById(R.id.tvMsgHeader);
		tvMsgInfo = (TextView)findViewById(R.id.tvMsgInfo);
		tvMsgText = (TextView)findViewById(R.id.tvMsgText);
		
		edMsgResponder = (EditText)findViewById(R.id.edMsgResponder);
		
		btnMsgAnterior = (ImageButton)findViewById(R.id.btnMsgAnterior);
		btnMsgAdiar = (ImageButton)findViewById(R.id.btnMsgAdiar);
		btnMsgOK = (ImageButton)findViewById(R.id.btnMsgOK);
		btnMsgProximo = (ImageButton)findViewById(R.id.btnMsgProximo);

		btnMsgAnterior.setOnClickListener(handlerClickListener);
		btnMsgAdiar.setOnClickListener(handlerClickListener);
		btnMsgOK.setOnClickListener(handlerClickListener);
		btnMsgProximo.setOnClickListener(handlerClickListener);
		
		// mantém a tela ligada enquanto as mensagens são exibidas
		mgr = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
		// The lock is created only if none exists, and the isHeld check keeps acquire from running
		// on a lock that is already held.
		if (fullWakeLock == null) {
    		fullWakeLock = mgr.newWakeLock(
		        PowerManager.FULL_WAKE_LOCK | 
		        PowerManager.ACQUIRE_CAUSES_WAKEUP,
		        "ListeningLockFull");
    	}
		
		if (fullWakeLock != null && !fullWakeLock.isHeld()) {
            fullWakeLock.acquire();
        }
		
		// Runs last in onCreate because the fetch result is drawn into the views found above.
		DoMensagemObter();
	}
	
	@Override
	public void onDestroy() {
		// Releases the lock taken in onCreate before the activity goes away.
		if (fullWakeLock != null) {
			fullWakeLock.release();
    	}
		
		// Calls the app's StartServiceMessage every time this screen is destroyed.
		appPedidos.StartServiceMessage();
		
		super.onDestroy();
	}
	
	/**
	 * Exibe a mensagem da posição atual e ajusta os botões de navegação.
	 * Fecha a tela quando não há mensagens.
	 */
	private void AtualizaLista() {
		// Sem busca concluída (sem wifi ou sem conexão) não há lista, e a tela fecha.
		PedidosMensagem.TPedidosMensagemObterResponse response = (webServiceMensagem == null) ? null : webServiceMensagem.GetMensagemObterResponse();
		if (response != null) {
			if (response.GetFields().mensagens.size() > 0) {
				// Clamping lets callers move past either end. For example, with 3 messages a
				// posicao of 3 becomes 2, and -1 becomes 0.
				if (posicao < 0) {
					posicao = 0;
				}
				
				if (posicao > response.GetFields().mensagens.size() - 1) {
					posicao = response.GetFields().mensagens.size() - 1;
				}
				
				PedidosMensagem.TPedidosMensagemObterResponse.TMensagem mensagem = response.GetFields().mensagens.get(posicao);

				tvMsgHeader.setText(String.valueOf(posicao + 1) + "/" + String.valueOf(response.GetFields().mensagens.size()) + " " + mensagem.fields.apelido);
				tvMsgInfo.setText("Enviado: " + mensagem.fields.dataenvio);
				tvMsgText.setText(mensagem.fields.mensagem);

				// Both buttons start disabled, then each is enabled where a move is possible. With
				// 3 messages, posicao 0 enables only next, 1 enables both, and 2 enables only
				// previous.
				btnMsgAnterior.setEnabled(false);
				btnMsgProximo.setEnabled(false);

				if ((posicao != 0) && 
					(response.GetFields().mensagens.size() > 1)) {
					btnMsgAnterior.setEnabled(true);
				}

				if (posicao != (response.GetFields().mensagens.size() - 1)) {
					btnMsgProximo.setEnabled(true);
				}
				
				// Cleared on every redraw so a reply typed for one message is not sent with the
				// next.
				edMsgResponder.setText("");
				
				currentMensagemId = mensagem.fields.id_msg;
			}
			else {
				// Reached when every message has been removed, for example after the last one is
				// confirmed.
				finish();
			}
		}
		else {
			finish();
		}
	}
	
	/**
	 * Removes the message at posicao from the response's own list, then redraws. Removing the last
	 * of 3 messages at posicao 2 leaves posicao 2, which AtualizaLista clamps to 1.
	 */
	private void RemoveAtual() {
		PedidosMensagem.TPedidosMensagemObterResponse response = webServiceMensagem.GetMensagemObterResponse();
		if ((response != null) && 
			(response.GetFields().mensagens.size() > 0)) {
			PedidosMensagem.TPedidosMensagemObterResponse.TMensagem mensagem = response.GetFields().mensagens.get(posicao);
			response.GetFields().mensagens.remove(mensagem);
			AtualizaLista();
		}
	}

	/**
	 * Busca as mensagens pendentes no servidor.
	 */
	private void DoMensagemObter() {
		MsgListenerNetTask task = new MsgListenerNetTask(this, appPedidos, ACTION_MENSAGEM_OBTER);
		task.execute();
	}
	
	/**
	 * Pergunta por quanto tempo adiar a mensagem atual e envia o pedido.
	 */
	private void DoMensagemAdiar() {
		// The list index of the tapped item picks the minutes in the switch below. For example,
		// "30 Minutos" is index 4, which gives 30. Index 0 cancels and sends nothing.
		final CharSequence[] items = {"<Cancelar>", "5 Minutos", "10 Minutos", "15 Minutos", "30 Minutos", "1 Hora", "2 Horas"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("Adiar mensagem:");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int item) {
				if (item != 0) {
					int minutos = 0;
					switch (item) {
					case 1: minutos = 5; break;
					case 2: minutos = 10; break;
					case 3: minutos = 15; break;
					case 4: minutos = 30; break;
					case 5: minutos = 60; break;
					case 6: minutos = 120; break;
					}
					
					// The id is read when the option is tapped, so the request targets the message
					// shown at that moment.
					MsgListenerNetTask task = new MsgListenerNetTask(ActMsgListener.this, appPedidos, ACTION_MENSAGEM_ENVIAR);
					task.is_adiar = true;
					task.mensagem_id = currentMensagemId;
					task.adiar_minutos = minutos;
					task.execute();
				}
			}
			
		});
		
		dialogAdiar = builder.create();
		dialogAdiar.show();
	}
	
	/**
	 * Confirma a mensagem atual, enviando a resposta digitada se houver.
	 */
	private void DoMensagemOk() {
		// Always sent as a confirmation. The reply flag and text are added only when the reply
		// field is not empty.
		MsgListenerNetTask task = new MsgListenerNetTask(ActMsgListener.this, appPedidos, ACTION_MENSAGEM_ENVIAR);
		task.is_confirmar = true;
		task.mensagem_id = currentMensagemId;
		if (edMsgResponder.getText().length() > 0) {
			task.is_responder = true;
			task.mensagem = edMsgResponder.getText().toString();
		}
		task.execute();
	}
	
	/**
	 * Runs one action chosen by the constructor's action code. The caller sets the public request
	 * fields before execute, onProcess sets retorno, and onPostExecute turns the result into
	 * dialogs or list updates.
	 */
	private class MsgListenerNetTask extends NetworkTask {
		public Boolean is_adiar = false;
		public Boolean is_confirmar = false;
		public Boolean is_responder = false;
		public String mensagem;
		public Integer mensagem_id;
		public Integer adiar_minutos;
		
		private Integer action;
		private AppPedidos appPedidos;
		
		public MsgListenerNetTask(final Context context, AppPedidos appPedidos, int action) {
			super(context, appPedidos.getHttpCommunicationMethod());
			this.appPedidos = appPedidos;
			this.action = action;
		}
		
		@Override 
		protected void onProcess() {
			// Checks the Wi-Fi and then the connection before any request. The first failure sets
			// retorno and skips the request.
			msg = "Verificando conexão.";
			publishProgress(PROGRESS_DEFAULT);
			if (!appPedidos.wifiValid(ActMsgListener.this)) {
				retorno = RETURN_ERROR_WIFI;
			}
			else if (!appPedidos.checkConnection()) {
				retorno = RETURN_ERROR_CONNECTION;
			}
			else {
				if (action == ACTION_MENSAGEM_OBTER) {
					// Each fetch replaces the activity's WebServiceMensagem, and the send branch
					// below reuses it to make its requests and read their responses.
					webServiceMensagem = new WebServiceMensagem(appPedidos, hp);
					if (!webServiceMensagem.GetMensagemObterRequest()) {
						retorno = RETURN_WARNING;
					}
				}
				else if (action == ACTION_MENSAGEM_ENVIAR) {
					if (!webServiceMensagem.GetMensagemEnviarRequest(
								is_adiar, is_confirmar, is_responder, 
								mensagem_id, mensagem, adiar_minutos)
							) {
						retorno = RETURN_WARNING;
					}
				}
			}
		}

		@Override 
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// The result is narrowed to int so it can be compared with the task's return codes.
			int retorno = Funcoes.SafeLongToInt(result);
			if (retorno == RETURN_ERROR_WIFI) {
				new MessageBox(
						ActMsgListener.this, 
						"Sem conexão com Wifi.\nTente novamente.", 
						MessageBox.AlertType.ERROR, 
						MessageBox.AlertButtons.OK
					);
			}
			else if (retorno == RETURN_ERROR_CONNECTION) {
				new MessageBox(
						ActMsgListener.this, 
						"Sem conexão com GerPocket.\nTente novamente.", 
						MessageBox.AlertType.ERROR, 
						MessageBox.AlertButtons.OK
					);
			}
			else if (retorno == RETURN_WITH_EXCEPTION) {
				new MessageBox(
						ActMsgListener.this, 
						"Ocorreu uma exceção.\nTente novamente.", 
						MessageBox.AlertType.ERROR, 
						MessageBox.AlertButtons.OK
					);
			}
			else if (retorno == RETURN_ERROR) {
				new MessageBox(
						ActMsgListener.this, 
						"Ocorreu um erro.\nTente novamente.", 
						MessageBox.AlertType.WARNING, 
						MessageBox.AlertButtons.OK
					);
			}
			else if (retorno == RETURN_WARNING) {
				// A failed fetch or send shows an error and then closes the screen.
				if (action == ACTION_MENSAGEM_OBTER) {
					new MessageBox(
							ActMsgListener.this, 
							"Não foi possível obter a mensagem.", 
							MessageBox.AlertType.ERROR, 
							MessageBox.AlertButtons.OK
						);
					finish();
				}
				else if (action == ACTION_MENSAGEM_ENVIAR) {
					new MessageBox(
							ActMsgListener.this, 
							"Não foi possível enviar a confirmação.", 
							MessageBox.AlertType.ERROR, 
							MessageBox.AlertButtons.OK
						);
					finish();
				}
			}
			else if (retorno == RETURN_OK) {
				if (action == ACTION_MENSAGEM_OBTER) {
					AtualizaLista();
				}
				else if (action == ACTION_MENSAGEM_ENVIAR) {
					// The message is removed only when the server reports it as confirmed.
					// Otherwise it stays in the list and a warning is shown.
					if (webServiceMensagem.GetMensagemEnviarResponse().GetFields().confirmado) {
						RemoveAtual();
					}
					else {
						new MessageBox(
								ActMsgListener.this, 
								"Não foi possível enviar a confirmação.", 
								MessageBox.AlertType.WARNING, 
								MessageBox.AlertButtons.OK
							);
					}
				}
			}
		}
	}
	
	/**
	 * Previous and next only change posicao. AtualizaLista then clamps it and redraws the message.
	 */
	private View.OnClickListener handlerClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnMsgAnterior: 
				posicao--;
				AtualizaLista();
				break;
				
			case R.id.btnMsgAdiar: 
				DoMensagemAdiar();
				break;

			case R.id.btnMsgOK: 
				DoMensagemOk();
				break;
				
			case R.id.btnMsgProximo: 
				posicao++;
				AtualizaLista();
				break;
			}
		}
	};
	
}
