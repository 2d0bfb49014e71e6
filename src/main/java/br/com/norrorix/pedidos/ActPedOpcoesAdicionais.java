/*
 * Fills the Adicionais tab embedded in ActPedOpcoes with the additionals held in
 * appPedidos.pedidoSession.auxAdicionais. The list is rebuilt with a new adapter on every resume,
 * so changes made in the session show up each time the tab comes back.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.widget.ListView;

import br.com.norrorix.pedidos.database.TableAdicionais;
import br.com.norrorix.pedidos.listbox.ListViewProdOpcoesAdicionaisAdapter;

import java.util.ArrayList;

public class ActPedOpcoesAdicionais extends ActivityBase
{
    private ListView listViewAdicionais;
	private ArrayList<Object> itemList;
	private ListViewProdOpcoesAdicionaisAdapter adapter;

		
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ped_opcoes_adicionais);

        // Adicionais
        listViewAdicionais = (ListView) findViewById(R.id.listViewAdicionais);
	}
	
	
	@Override
    protected void onResume()
	{
        super.onResume();
        
        // Runs on every resume, not only in onCreate, so the list reflects the session's current
        // additionals.
        AtualizaListaAdicionais();
	}
	
	
	/**
	 * Atualiza lista de opção adicionais
	 */
	public void AtualizaListaAdicionais()
	{
		// Cria instancia
		itemList = new ArrayList<Object>();
		itemList.clear();
		
		// Cria a lista de adicionais
		if (appPedidos.pedidoSession.hasAdicionais())
			for (int x = 0; x < appPedidos.pedidoSession.auxAdicionais.size(); x++)
			{
				TableAdicionais.Fields adicional = appPedidos.pedidoSession.auxAdicionais.get(x);
				
				// Itens
				ListViewProdOpcoesAdicionaisAdapter.ListViewProdOpcoesAdicionaisItem listItem = new ListViewProdOpcoesAdicionaisAdapter.ListViewProdOpcoesAdicionaisItem();
				// The index is the entry's position in auxAdicionais, and the quantity shown is
				// its quant_selecionada.
				listItem.setIndex(x);
				listItem.setId(adicional.id_adprod);
				listItem.setTitulo(adicional.descricao);
				listItem.setQtd(adicional.quant_selecionada);
				listItem.setListaHorizontal(appPedidos.getConfig().tela_largura_lista);
				
				// Insere na colecao
				itemList.add(listItem);
			}

		// Exibe a lista
		adapter = new ListViewProdOpcoesAdicionaisAdapter(this, itemList, appPedidos);
		// A new adapter replaces the previous one, so no item state is kept between refreshes.
		listViewAdicionais.setAdapter(adapter);
	}
		
}
