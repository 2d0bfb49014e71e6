/*
 * Lists the products of an order and colors each row by its state, so unchanged, new, deleted,
 * selected and invalid lines look different. Each ListViewProdPedidoItem carries a state from the
 * STATE_ROW_ constants and, for selected rows, a tipoLista from the TIPO_LISTA_ constants plus the
 * antigo and excluido flags. getView reads these to choose colors for the title and for the panel
 * around it. Rows are inflated once and recycled through a ViewHolder stored in the view's tag,
 * and the title's margins are rebuilt on every bind.
 */
package br.com.norrorix.pedidos.listbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.norrorix.pedidos.R;

import java.util.ArrayList;

public class ListViewProdPedidoAdapter extends BaseAdapter {

	public Activity context;
	public LayoutInflater inflater;
	ArrayList<ListViewProdPedidoItem> itemList;

	/**
	 * Selection styles: BORDA highlights the surrounding panel and keeps the status color on the
	 * title, while PREENCHIDO highlights the title and moves the status color to the panel.
	 */
	public static final int TIPO_LISTA_BORDA = 1;
	public static final int TIPO_LISTA_PREENCHIDO = 2;

	
	/**
	 * Row states read by getView; each maps to one color scheme, and a new item starts as
	 * STATE_ROW_OLD.
	 */
	public static final int STATE_ROW_OLD = 0;
	public static final int STATE_ROW_NEW = 1;
	public static final int STATE_ROW_SELECTED = 2;
	public static final int STATE_ROW_DELETED = 3;
	public static final int STATE_ROW_INVALID = 4;
	
	public ListViewProdPedidoAdapter(Activity context, ArrayList<ListViewProdPedidoItem> itemList) {
		super();
		this.context = context;
		this.itemList = itemList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Classe do item da lista que será exibido na lista.
	public static class ListViewProdPedidoItem {
		/**
		 * antigo and excluido matter only when state is STATE_ROW_SELECTED, where they pick the
		 * status color the selection style shows: not antigo gives the new-row color, antigo with
		 * excluido gives the deleted-row color, and antigo alone gives the old-row color.
		 */
		boolean antigo = false;
		boolean excluido = false;
		String titulo = "";
		int listaHorizontal = 0;
		int state = STATE_ROW_OLD;
		int stateOld = STATE_ROW_OLD;
		int bloco = 0;
		/**
		 * The default 0 matches neither TIPO_LISTA_ constant, so a selected row that keeps it
		 * shows the fallback colors set before the switch.
		 */
		int tipoLista = 0;

		public int getTipoLista() { return tipoLista; }
		public void setTipoLista(int tipoLista) { this.tipoLista = tipoLista; }
		public int getState() { return state; }
		public void setState(int state) { this.state = state; }
		public int getStateOld() { return stateOld; }
		public void setStateOld(int stateOld) { this.stateOld = stateOld; }
		public int getBloco() { return bloco; }
		public void setBloco(int bloco) { this.bloco = bloco; }
		public boolean isAntigo() { return antigo; }
		public void setAntigo(boolean antigo) { this.antigo = antigo; }
		public boolean isExcluido() { return excluido; }
		public void setExcluido(boolean excluido) { this.excluido = excluido;}
		public String getTitulo() { return titulo; }
		public void setTitulo(String titulo) { this.titulo = titulo; }
		public int getListaHorizontal() { return listaHorizontal; }
		public void setListaHorizontal(int listaHorizontal) { this.listaHorizontal = listaHorizontal; }
	}

	// Classe onde fica os objetos visuais que serão dispostos em cada item.
	public static class ViewHolder {
		TextView lbTitulo;
		TextView lbCor;
		LinearLayout layPanel;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return this.itemList.get(position);
	}

	@Override
	public int getCount() {
		return this.itemList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View vi = convertView;

		// Carrega os componentes com base no XML referenciado
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.listview_prod_pedido, null);
			holder.layPanel = (LinearLayout) vi.findViewById(R.id.layList);
			holder.lbTitulo = (TextView) vi.findViewById(R.id.lbTitulo);
			vi.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ListViewProdPedidoItem entry = itemList.get(position);

		// Atribui os valores para cada textBox
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are 6 px left and right and listaHorizontal px top and bottom, so
		// listaHorizontal 4 gives 6, 4, 6, 4; new LayoutParams are built each time so a recycled
		// row takes this item's spacing.
		params.setMargins(6, entry.getListaHorizontal(), 6,
				entry.getListaHorizontal());
		
		holder.lbTitulo.setText(entry.getTitulo());
		holder.lbTitulo.setLayoutParams(params);

		// Linha não alterada
		if (entry.getState() == STATE_ROW_OLD) {
			holder.layPanel.setBackgroundColor(Color.parseColor("#FFEFE5"));
			holder.lbTitulo.setBackgroundColor(Color.parseColor("#FFEFE5"));
			holder.lbTitulo.setTextColor(Color.parseColor("#000000"));
		}
		// Linha nova
		else if (entry.getState() == STATE_ROW_NEW) {
			holder.layPanel.setBackgroundColor(Color.parseColor("#BAFFBA"));
			holder.lbTitulo.setBackgroundColor(Color.parseColor("#BAFFBA"));
			holder.lbTitulo.setTextColor(Color.parseColor("#000000"));
		}
		// Linha excluida
		else if (entry.getState() == STATE_ROW_DELETED) {
			holder.layPanel.setBackgroundColor(Color.parseColor("#FFABAB"));
			holder.lbTitulo.setBackgroundColor(Color.parseColor("#FFABAB"));
			holder.lbTitulo.setTextColor(Color.parseColor("#000000"));
		}
		// Linha Selecionada
		else if (entry.getState() == STATE_ROW_SELECTED) {
			// Fallback colors for a selected row; the switch below replaces them for the two known
			// list types.
			holder.layPanel.setBackgroundColor(Color.parseColor("#00FF00"));
			holder.lbTitulo.setBackgroundColor(Color.parseColor("#FF0000"));


			switch (entry.getTipoLista()) {
				case TIPO_LISTA_BORDA:
					holder.layPanel.setBackgroundColor(Color.parseColor("#336699"));

					// For example, an antigo and excluido row in border style gets the highlight
					// on the panel and the deleted-row color on the title.
					if (entry.isAntigo()) {
						if (entry.isExcluido()) {
							holder.lbTitulo.setBackgroundColor(Color.parseColor("#FFABAB"));
						} else {
							holder.lbTitulo.setBackgroundColor(Color.parseColor("#FFEFE5"));
						}
					} else {
						holder.lbTitulo.setBackgroundColor(Color.parseColor("#BAFFBA"));
					}
					break;

				case TIPO_LISTA_PREENCHIDO:
					holder.lbTitulo.setBackgroundColor(Color.parseColor("#336699"));
					holder.lbTitulo.setTextColor(Color.parseColor("#FFFFFF"));

					// Same status choice as the border style, applied to the panel instead of the
					// title.
					if (entry.isAntigo()) {
						if (entry.isExcluido()) {
							holder.layPanel.setBackgroundColor(Color.parseColor("#FFABAB"));
						} else {
							holder.layPanel.setBackgroundColor(Color.parseColor("#FFEFE5"));
						}
					} else {
						holder.layPanel.setBackgroundColor(Color.parseColor("#BAFFBA"));
					}

					break;
			}

		}
		// Linha inválida
		else if (entry.getState() == STATE_ROW_INVALID) {
			holder.layPanel.setBackgroundColor(Color.parseColor("#800000"));
			holder.lbTitulo.setBackgroundColor(Color.parseColor("#800000"));
			holder.lbTitulo.setTextColor(Color.parseColor("#FFFFFF"));
		}

		return vi;

	}

}
