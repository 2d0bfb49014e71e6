/*
 * Fills the Composição tab embedded in ActPedOpcoes with the ingredients held in
 * appPedidos.pedidoSession.auxIngredientes. The list is rebuilt with a new adapter on every
 * resume, marking each ingredient checked from its selecionado flag.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.widget.ListView;

import br.com.norrorix.pedidos.database.TableIngrediente;
import br.com.norrorix.pedidos.listbox.ListViewProdOpcoesComposicaoAdapter;

import java.util.ArrayList;

public class ActPedOpcoesComposicao extends ActivityBase
{
    private ListView listViewComposicao;
	private ArrayList<Object> itemList;
	private ListViewProdOpcoesComposicaoAdapter adapter;

		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.ped_opcoes_composicao);

        // Composicao
        listViewComposicao = (ListView) findViewById(R.id.listViewComposicao);
	}
	
	
	@Override
	protected void onResume()
    {
	    super.onResume();
        
        // Runs on every resume so the list reflects the session's current ingredients.
        AtualizaListaComposicao();
	}
	
	
	/**
	 * Atualiza lista de opção de composicao
	 */
	public void AtualizaListaComposicao()
	{
		// Cria instancia
		itemList = new ArrayList<Object>();
		itemList.clear();
		
		// Cria a lista de ingredientes
		if (appPedidos.pedidoSession.auxIngredientes.size() > 0)
			for (int x = 0; x < appPedidos.pedidoSession.auxIngredientes.size(); x++)
			{
				TableIngrediente.Fields linha = appPedidos.pedidoSession.auxIngredientes.get(x);
				
				// Itens
				ListViewProdOpcoesComposicaoAdapter.ListViewProdOpcoesComposicaoItem listItem = new ListViewProdOpcoesComposicaoAdapter.ListViewProdOpcoesComposicaoItem();
				// The index is the entry's position in auxIngredientes, and the checkbox state
				// comes from its selecionado field.
				listItem.setIndex(x);
				listItem.setId(linha.id_produto);
				listItem.setTitulo(linha.nome);
				listItem.setChecked(linha.selecionado);
				listItem.setListaHorizontal(appPedidos.getConfig().tela_largura_lista);
				
				//Insere na colecao
				itemList.add(listItem);
			}

		// Exibe a lista
		adapter = new ListViewProdOpcoesComposicaoAdapter(this, itemList, appPedidos);
		// A new adapter replaces the previous one, so no item state is kept between refreshes.
		listViewComposicao.setAdapter(adapter);
	}
}
