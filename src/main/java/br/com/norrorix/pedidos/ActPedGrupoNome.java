/*
 * Name-search tab inside the product group screen. Every edit of the text field reruns a product
 * query by name and refills the list. Tapping a row loads that product into the order session and
 * switches the outer order screen to the options tab. While alive, the tab registers itself on its
 * parent ActPedGrupo and clears that link on destroy.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import br.com.norrorix.pedidos.database.TableProduto;
import br.com.norrorix.pedidos.listbox.ListViewProdGrupoNomeAdapter;

import java.util.ArrayList;

/**
 * Aba "Nome": lista os produtos cujo nome contém o texto digitado.
 */
public class ActPedGrupoNome extends ActivityBase
{
	private EditText edNome;
	private ListView listViewNome;
	/**
	 * The adapter shares this list by reference, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private ArrayList<Object> itemList = new ArrayList<Object>();
	private ListViewProdGrupoNomeAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ped_grupo_nome);

		edNome = (EditText) findViewById(R.id.edNome);
		listViewNome = (ListView) findViewById(R.id.listViewNome);

		adapter = new ListViewProdGrupoNomeAdapter(this, itemList);
		listViewNome.setAdapter(adapter);
		listViewNome.setOnItemClickListener(handlerItemClickListener);

		edNome.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				// Trimmed, so a field holding only spaces counts as empty and leaves the list
				// empty.
				AtualizaLista(s.toString().trim());
			}
		});

		((ActPedGrupo)getParent()).actPedGrupoNome = this;
	}

	@Override
	protected void onDestroy()
	{
		((ActPedGrupo)getParent()).actPedGrupoNome = null;
		super.onDestroy();
	}

	// Consulta os produtos pelo nome
	private void AtualizaLista(String nome)
	{
		itemList.clear();

		// An empty search skips the query and only refreshes the now-empty list.
		if (nome.length() > 0) {
			// queryNome fills the dataset that getDataSetNome returns, so these two calls must
			// stay in this order.
			appPedidos.db.getTableProduto().queryNome(nome);
			for (TableProduto.FieldNome row : appPedidos.db.getTableProduto().getDataSetNome()) {
				ListViewProdGrupoNomeAdapter.ListViewProdGrupoNomeItem item = new ListViewProdGrupoNomeAdapter.ListViewProdGrupoNomeItem();
				item.setId(row.id_produto);
				item.setTitulo(row.nome);
				item.setListaHorizontal(appPedidos.getConfig().tela_largura_lista);
				itemList.add(item);
			}
		}

		adapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener handlerItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row is read back from the adapter by position. Below, getParent is applied twice
			// because this tab lives in ActPedGrupo, which itself lives in ActPed.
			ListViewProdGrupoNomeAdapter.ListViewProdGrupoNomeItem item = (ListViewProdGrupoNomeAdapter.ListViewProdGrupoNomeItem) adapter.getItem(position);

			// INICIALIZA O PRODUTO
			appPedidos.pedidoSession.SetProduto(item.getId(), PedidoSession.ProdutoOrigem.Selecionado);

			// PÁGINA OPÇÕES
			((ActPed)((ActPedGrupo)getParent()).getParent()).setAba(ActPed.TAB_OPCOES);
		}
	};
}
