/*
 * Lists the products of the current group held in pedidoSession inside the parent ActPed screen.
 * Tapping a row makes that product the current one and switches the parent to its options tab. The
 * activity registers itself on the parent in onCreate and clears the reference in onDestroy, so
 * the parent can call UpdateListProdutos only while it exists. The list is rebuilt on every
 * resume.
 */
package br.com.norrorix.pedidos;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.pedidos.database.TableProduto;
import br.com.norrorix.pedidos.listbox.ListViewProdProdutoAdapter;

import java.util.ArrayList;

/**
 * 
 * @category 		Atividades
 * 
 */
public class ActPedProduto extends ActivityBase {
    private ArrayList<Object>            itemList;
    private ListViewProdProdutoAdapter   adapter;
	private ListView                     listViewProdutos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// CRIA A APLICATIVO
		super.onCreate(savedInstanceState);
		// getParent is cast to ActPed here and in the click handler, so this activity must be
		// hosted by ActPed.
		setContentView(R.layout.ped_produto);

		// CARREGA OS COMPONENTES
		listViewProdutos = (ListView) findViewById(R.id.listViewProdutos);
		
		// CRIA A LISTA DE ITENS
		itemList = new ArrayList<Object>();
		
		// INICIAZA AS LISTAS POO
		listViewProdutos.setOnItemClickListener(handlerItemClickListener);
		
		// LOCAL GLOBAL
		((ActPed)getParent()).actPedProduto = this;
	}
	
	@Override
	protected void onDestroy() {
		// LOCAL GLOBAL
		((ActPed)getParent()).actPedProduto = null;
		
		// ENCERRA A APLICATIVO
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		UpdateListProdutos();
	}
	
	// ATUALIZAÇÃO DE CONTEÚDO DA LISTVIEW PRODUTO
	public void UpdateListProdutos() {
		// RECUPERA O TÍTULO
		LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The row layout is inflated only to read the title label's typeface and text size for
		// measuring the screen width.
		View vTitulo = inflate.inflate(R.layout.listview_prod_produto, null);

		TextView lbTitulo = (TextView) vTitulo.findViewById(R.id.lbTitulo);

		// CALCULA A LARGURA DA STRING
		int tmax = Funcoes.GetMaxTextScreenWidth(this, lbTitulo.getTypeface(), lbTitulo.getTextSize());
	
		// LIMPA A LISTA
		itemList.clear();
	
		// ADICIONA AS INFORMACOES
		if (appPedidos.pedidoSession.hasGrupoProdutos()) {
			for (TableProduto.Fields row : appPedidos.pedidoSession.auxGrupoProdutos) {
				ListViewProdProdutoAdapter.ListViewProdProdutoItem item = new ListViewProdProdutoAdapter.ListViewProdProdutoItem();
			
				item.setId(row.id_produto);
				// The name column gets tmax - 16 characters, so when tmax is 40 the name is padded
				// to 24.
				item.setTitulo(Funcoes.PadLeft(String.valueOf(row.codinterno), 5) + " " + Funcoes.PadLeft(row.nome, tmax - 16) + " " + Funcoes.FormatDouble(row.precovenda, 6));
				item.setListaHorizontal(appPedidos.getConfig().tela_largura_lista);
			
				itemList.add(item);
			}
		}
		
		// REINICIA A LISTA
		adapter = new ListViewProdProdutoAdapter(this, itemList);
		// A new adapter is built each time; the click handler reads this.adapter, so it always
		// indexes the current list.
		listViewProdutos.setAdapter(adapter);
	}

	// AÇÃO BOTÃO CLICADO NA LISTA NORMAL
	private android.widget.AdapterView.OnItemClickListener handlerItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
			// The index is used against the adapter rather than itemList, which stays valid
			// because both were built from the same list.
			ListViewProdProdutoAdapter.ListViewProdProdutoItem item = (ListViewProdProdutoAdapter.ListViewProdProdutoItem) ActPedProduto.this.adapter.getItem(index);
			
			ActPed actParent = ((ActPed)getParent());

			// INICIALIZA O PRODUTO
			appPedidos.pedidoSession.SetProduto(item.getId(), PedidoSession.ProdutoOrigem.Selecionado);
			
			// PÁGINA OPÇÕES
			actParent.setAba(ActPed.TAB_OPCOES);
		}
	};
}
