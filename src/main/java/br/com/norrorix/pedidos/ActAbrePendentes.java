/*
 * Shows the orders saved on the device that are still pending, and lets the user reopen one of
 * them or send them all to the server. Tapping a row calls AtualizaLista with that row's position.
 * AtualizaLista rebuilds the whole list from TablePedido and stores the chosen row's type, number,
 * complement and people count in fields. btnAbrir reads those fields, so it only acts after a row
 * has been tapped. btnEnviarTudo starts ActAbrePendentesTask in the background, and the task
 * reports its outcome in a MessageBox. While it is alive, the activity registers itself in its
 * parent ActAbre.
 */
package br.com.norrorix.pedidos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.genericos.MessageBox;
import br.com.norrorix.genericos.MessageBoxResult;
import br.com.norrorix.genericos.NetworkTask;
import br.com.norrorix.genericos.OnMessageEventListener;
import br.com.norrorix.json.PedidosPedido;
import br.com.norrorix.pedidos.database.TablePedido;
import br.com.norrorix.pedidos.listbox.ListViewProdAbrePedidoListaAdapter;
import br.com.norrorix.webservices.WebServicePedido;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ActAbrePendentes extends ActivityBase {
	private ListView listViewAberto;
	private Button btnAbrir, btnEnviarTudo;
	private TextView lbTitulo;
	private ListViewProdAbrePedidoListaAdapter adapter;
	private ArrayList<ListViewProdAbrePedidoListaAdapter.ListViewProdAbrePedidoListaItem> itemList;
	/**
	 * Fields 33 to 36 hold the selected row and are reset on every AtualizaLista. The movimento
	 * value is split into a one-letter type and the rest as the number, so "C12" gives tipo "C"
	 * and numero "12".
	 */
	private String movimentoTipo;
	private String movimentoNumero;
	private String complemento;
	private Integer pessoas;
	/**
	 * Passed as funcao to the task so that onProcess runs the send step and onPostExecute shows
	 * the success message.
	 */
	private static final int PROGRESS_ENVIAR_TUDO = 101;
	
	private AdapterView.OnItemClickListener handlerItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        	// Rebuilds the list with the tapped position marked as selected, which fills the
        	// selection fields.
        	AtualizaLista(position);
        }
    };
	private View.OnClickListener handlerClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
    		switch (v.getId()) {
    			case R.id.btnAbrir:
    				// After AtualizaLista(-1) both fields are empty, so the button does nothing
    				// until a row has been tapped.
    				if (movimentoTipo.length() == 1 && movimentoNumero.length() > 0) {
    					PedidoController.AbrirMovimentoRetorno retAbrir = appPedidos.pedidoController.AbrirMovimentoLocal(movimentoTipo, Integer.valueOf(movimentoNumero), Integer.valueOf(complemento), pessoas);
    					switch (retAbrir) {
    						case ERRO:
	    					case ERRO_LOCAL:
	    					case ERRO_REMOTO:
	    						new MessageBox(ActAbrePendentes.this, "Ocorreu uma exceção.\nTente novamente.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
	    						break;
	    					case ABERTO_LOCAL:
	    					case ABERTO_REMOTO:
	    						// Blocks further taps before the row is deleted and the activity
	    						// finishes.
	    						SetEnableEvents(false);
	    						// deleta item processado em tela aberto
	    						appPedidos.db.getTablePedido().delete(movimentoTipo + movimentoNumero);
	    						// chama tela de movimento
	    		    			Intent i = new Intent(ActAbrePendentes.this, ActPed.class);
	    			        	startActivity(i);
	    			        	finish();
	    						break;
	    					case RESTRICAO_BLOQUEADA:
	    						new MessageBox(ActAbrePendentes.this, "O movimento está Bloqueado.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
	    						break;
	    					case RESTRICAO_FECHADA:
	    						new MessageBox(ActAbrePendentes.this, "O movimento está Fechado.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
	    						break;
    					}
    				}
    				break;
    			case R.id.btnEnviarTudo:
    				// The buttons are enabled again in the task's onPostExecute, whatever the
    				// outcome.
    				new ActAbrePendentesTask(ActAbrePendentes.this, appPedidos, PROGRESS_ENVIAR_TUDO).startTask();
    				break;
    		}
    	}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.abre_pendentes);

		listViewAberto = (ListView) findViewById(R.id.listViewAberto);
		listViewAberto.setOnItemClickListener(handlerItemClickListener);

		lbTitulo = (TextView)findViewById(R.id.lbTitulo);
		
		btnAbrir = (Button)findViewById(R.id.btnAbrir);
		btnEnviarTudo = (Button)findViewById(R.id.btnEnviarTudo);

		btnAbrir.setOnClickListener(handlerClickListener);
        btnEnviarTudo.setOnClickListener(handlerClickListener);

        // Builds the list with no row selected.
        AtualizaLista(-1);
        ((ActAbre)this.getParent()).actAbrePendentes = this;
    }

    @Override
    protected void onDestroy () {
    	((ActAbre)this.getParent()).actAbrePendentes = null;
    	super.onDestroy();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Reloads the list each time the screen returns to the front, which also clears any
		// selection.
		AtualizaLista(-1);
	}

	public void SetEnableEvents (boolean isEnabled) {
		// isEnableEvents comes from ActivityBase. The views are touched only when the state
		// actually changes.
		if (this.isEnableEvents != isEnabled) {
	        this.isEnableEvents = isEnabled;
			listViewAberto.setEnabled(isEnabled);
	        btnAbrir.setEnabled(isEnabled);
	        btnEnviarTudo.setEnabled(isEnabled);
	        listViewAberto.setClickable(isEnabled);
			btnAbrir.setClickable(isEnabled);
			btnEnviarTudo.setClickable(isEnabled);
	    }
	}
	
	public void AtualizaLista(int itemSelecionado) {
		// The first visible index and its pixel offset are saved here and restored by
		// setSelectionFromTop. Without this, replacing the adapter would scroll the list back to
		// the top.
		int idx = listViewAberto.getFirstVisiblePosition();
		View v = listViewAberto.getChildAt(0);
		int top = v == null ? 0 : v.getTop();

		itemList = new ArrayList<>();

		// The title and buttons stay hidden unless the loop below adds at least one row.
		lbTitulo.setVisibility(View.INVISIBLE);
		btnAbrir.setVisibility(View.INVISIBLE);
		btnEnviarTudo.setVisibility(View.INVISIBLE);

		movimentoTipo = "";
		movimentoNumero = "";
		complemento = "";
		pessoas = 1;
		
		itemList.clear();
		// ConsultarTodos returns the row count and loads the rows that getDataSet returns.
		int qtde = appPedidos.db.getTablePedido().ConsultarTodos();
		if (qtde > 0) {
			ArrayList<TablePedido.Fields> rowset = new ArrayList<TablePedido.Fields>();
			// primeiro converte para arraylist
			rowset.addAll(appPedidos.db.getTablePedido().getDataSet());
			int count = 0;
			for(TablePedido.Fields row : rowset) {
				ListViewProdAbrePedidoListaAdapter.ListViewProdAbrePedidoListaItem item = new ListViewProdAbrePedidoListaAdapter.ListViewProdAbrePedidoListaItem();
				item.setId(row.movimento);
				// When complements are enabled, a movimento starting with "C" shows
				// descricaoComplemento followed by the complement. Any other type shows the
				// complement as "Pessoas:".
				if ( appPedidos.getParametros().possuiComplemento) {
					if (row.movimento.substring(0,1).equals("C"))
						item.setTitulo(row.movimento + " - " + appPedidos.getParametros().descricaoComplemento + row.complemento);
					else
						item.setTitulo(row.movimento + " - Pessoas:" + row.complemento);
				}
				else
					item.setTitulo(row.movimento);
				
				String itens = "";
				Gson gson = new Gson();
				// Each row's json is parsed into an order. Only product groups flagged for insert
				// or delete add lines to the text.
				PedidosPedido.TPedidosPedidoReadResponse pedido = gson.fromJson(row.json, PedidosPedido.TPedidosPedidoReadResponse.class);
				for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupo : pedido.GetFields().produtosGrupo) {
					if ( (produtoGrupo.fields.flag_inserir) || (produtoGrupo.fields.flag_excluir) ) {
						for (PedidosPedido.TPedidosPedidoReadResponse.TProduto produto : produtoGrupo.fields.produtos ) {
							// With the view-total permission, the description is padded to the
							// list width minus 2, followed by quantity times price. For example,
							// quantity 2 at 3.5 shows 7. Without it, the description gets the
							// width plus 7 and no value.
							if (appPedidos.getPermissoes().flagVendaPocketVisualizarTotal)
								itens += Funcoes.FormatarQuantidade(produto.fields.quantidade, 6) + " " +
									Funcoes.PadLeft(produto.fields.produto_descricao, appPedidos.getConfig().tela_largura_lista - 2) + " " +
									Funcoes.FormatDouble(produto.fields.quantidade * produto.fields.valor, 6);
							else
								itens += Funcoes.FormatarQuantidade(produto.fields.quantidade, 6) + " " +
									Funcoes.PadLeft(produto.fields.produto_descricao, appPedidos.getConfig().tela_largura_lista + 7);
							
							// Each product line ends with "+" for insert and "-" for delete. Each
							// marker brings its own newline, so a group with both flags gives two
							// line breaks.
							if (produtoGrupo.fields.flag_inserir)
								itens += "+\n";
							if (produtoGrupo.fields.flag_excluir)
								itens += "-\n";
						}
					}
				}
				// Removes the final newline so the item text does not end with a blank line.
				if (itens.length() > 0)
					itens = itens.substring(0, itens.length() - 1);
				item.setItens(itens);
				item.setSelected(false);
				
				// count follows the list position, so -1 never matches and no row is selected.
				if (count == itemSelecionado) {
					movimentoTipo = row.movimento.substring(0,1);
					movimentoNumero = row.movimento.substring(1);
					complemento = row.complemento;
					pessoas = row.pessoas;
					item.setSelected(true);
				}
				itemList.add(item);
				count++;
				lbTitulo.setVisibility(View.VISIBLE);
				btnAbrir.setVisibility(View.VISIBLE);
				btnEnviarTudo.setVisibility(View.VISIBLE);
			}
		}
		// A new adapter is built on every call from the freshly built itemList.
		adapter = new ListViewProdAbrePedidoListaAdapter(this, itemList);
		listViewAberto.setAdapter(adapter);
		listViewAberto.setSelectionFromTop(idx, top);
	}
	
	// Envia movimentos para enviar tudo
	private class ActAbrePendentesTask extends NetworkTask {
		private AppPedidos appPedidos;
		private WebServicePedido webServicePedido;
		private Integer funcao;

		public ActAbrePendentesTask(Context contexto, AppPedidos appPedidos, Integer funcao) {
			super(contexto, appPedidos.getHttpCommunicationMethod());
			this.appPedidos = appPedidos;
			this.funcao = funcao;
		}

		@Override
		protected void onProcess()  {
			// hp is the HTTP helper supplied by NetworkTask, created with the app's communication
			// method.
			webServicePedido = new WebServicePedido(appPedidos, hp);
			
			// The checks run in order: Wi-Fi, then server connection, then the send. The first
			// failure sets retorno and stops the rest.
			msg = "Verificando conexão.";
			publishProgress(PROGRESS_DEFAULT);
			if (!appPedidos.wifiValid(ActAbrePendentes.this)) {
				retorno = RETURN_ERROR_WIFI;
				return;
			}
			if (!appPedidos.checkConnection()) {
				retorno = RETURN_ERROR_CONNECTION;
				return;
			}
			if (funcao == PROGRESS_ENVIAR_TUDO) {
				msg = "Enviando movimentos.";
				publishProgress(PROGRESS_DEFAULT);
				if (!appPedidos.pedidoController.PedidoEnviarPedido(webServicePedido, false)) {
					retorno = RETURN_ERROR;
					return;
				}
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// A result of 1 is success. The other cases map retorno codes to error messages.
			switch(Funcoes.SafeLongToInt(result)) {
				case  1:
					if (funcao == PROGRESS_ENVIAR_TUDO) {
						new MessageBox(ActAbrePendentes.this, "Pedidos enviados.", MessageBox.AlertType.INFORMATION, MessageBox.AlertButtons.OK).addOnMessageEventListener(new OnMessageEventListener() {
							@Override
							public void onEvent(MessageBoxResult result) {
								((ActAbre)getParent()).setAba(ActAbre.TAB_ABRE_INICIO);
							}
						});
					}
					break;
				case RETURN_ERROR:
					new MessageBox(ActAbrePendentes.this, "Ocorreu um erro.\nTente novamente.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
					break;
				case RETURN_WITH_EXCEPTION:
					new MessageBox(ActAbrePendentes.this, "Ocorreu uma exceção.\nTente novamente.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
					break;
				case RETURN_ERROR_CONNECTION:
					new MessageBox(ActAbrePendentes.this, "Sem conexão com GerPocket.\nTente novamente.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
					break;
				case RETURN_ERROR_WIFI:
					new MessageBox(ActAbrePendentes.this, "Sem conexão com Wifi.\nTente novamente.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
					break;
			}
			// Runs for every result, so the screen never stays disabled after the task.
			SetEnableEvents(true);
		}		
	}
}
