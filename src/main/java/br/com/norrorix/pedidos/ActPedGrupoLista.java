/*
 * Activity hosted inside an ActPedGrupo that lists the product groups of the current carga pocket
 * in a ListView. onCreate queries the groups, turns each one into a list item keyed by its group
 * id and binds the list to an adapter; tapping an item sets that group on pedidoSession and
 * switches the grandparent ActPed to its product tab. The activity registers itself in the
 * parent's actPedGrupoLista field from creation until destruction.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.pedidos.database.TableCargaPocketGrupo;
import br.com.norrorix.pedidos.listbox.ListViewProdGrupoListaAdapter;

import java.util.ArrayList;

public class ActPedGrupoLista extends ActivityBase {

  private ListView listViewGrupo;
  /**
   * Built once in onCreate and handed to the adapter, which reads items from it by position.
   */
  private ArrayList<Object> itemList;
  private ListViewProdGrupoListaAdapter adapter;

  private AdapterView.OnItemClickListener handlerItemClickListener = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      ListViewProdGrupoListaAdapter.ListViewProdGrupoListaItem listItem;

      // Obtém item da lista.
      listItem = (ListViewProdGrupoListaAdapter.ListViewProdGrupoListaItem)adapter.getItem(position);

      appPedidos.pedidoSession.SetGrupo(listItem.getId());
      ((ActPed)((ActPedGrupo)getParent()).getParent()).setAba(ActPed.TAB_PRODUTO);
    }
  };
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    ArrayList<TableCargaPocketGrupo.Fields> dataSet;
    ListViewProdGrupoListaAdapter.ListViewProdGrupoListaItem listItem;

    super.onCreate(savedInstanceState);
    setContentView(R.layout.ped_grupo_lista);
    
    listViewGrupo = (ListView)findViewById(R.id.listViewGrupo);

    itemList = new ArrayList<Object>();

    // Consulta os grupos da carga pocket.
    appPedidos.db.getTableCargaPocketGrupo().queryCargaPocket(appPedidos.getParametros().idCargaPocket);
    dataSet = appPedidos.db.getTableCargaPocketGrupo().getDataSet();

    itemList.clear();

    for(int i=0; i<dataSet.size(); i++) {
      listItem = new ListViewProdGrupoListaAdapter.ListViewProdGrupoListaItem();
      listItem.setId(dataSet.get(i).id_grupocargapocket);
      // The title is padded by PadLeft to a width scaled by tela_proporcao, e.g. 22.0 * 1.5 = 33
      // characters.
      listItem.setTitulo(Funcoes.PadLeft(dataSet.get(i).descricao, (int)(22.0*appPedidos.getConfig().tela_proporcao)));
      listItem.setListaHorizontal(appPedidos.getConfig().tela_largura_lista);
      itemList.add(listItem);
    }
    
    adapter = new ListViewProdGrupoListaAdapter(this, itemList);
    listViewGrupo.setAdapter(adapter);
    listViewGrupo.setOnItemClickListener(handlerItemClickListener);
    
    ((ActPedGrupo)getParent()).actPedGrupoLista = this;
  }

  @Override
  protected void onDestroy()
  {
    ((ActPedGrupo)getParent()).actPedGrupoLista = null;
    super.onDestroy();
  }
  
}
