/*
 * Feeds a ListView with rows that each show a title and an item text, and paints both texts in one
 * of two background colors according to the item's selected flag. The constructor keeps the
 * caller's list itself, and getCount, getItem and getView read that list on every call. Rows are
 * inflated once and then reused through a ViewHolder kept in the view's tag.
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

public class ListViewProdAbrePedidoListaAdapter extends BaseAdapter {

	public Activity context;
	public LayoutInflater inflater;
	ArrayList<ListViewProdAbrePedidoListaItem> itemList;

	public ListViewProdAbrePedidoListaAdapter(Activity context, ArrayList<ListViewProdAbrePedidoListaItem> itemList) {
		super();
		this.context = context;
		this.itemList = itemList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Classe do item da lista que será exibido na lista.
	public static class ListViewProdAbrePedidoListaItem {
		/**
		 * getView reads titulo, itens and selected; id is not shown in the row.
		 */
		String id;
		boolean selected;
		String titulo;
		String itens;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public boolean isSelected() { return selected; }
		public void setSelected(boolean selected) { this.selected = selected; }
		public String getTitulo() { return titulo; }
		public void setTitulo(String titulo) { this.titulo = titulo; }
		public String getItens() { return itens; }
		public void setItens(String itens) { this.itens = itens; }

	}

	// Classe onde fica os objetos visuais que serão dispostos em cada item.
	public static class ViewHolder {
		TextView lbTitulo;
		TextView lbItens;
		LinearLayout layPanel;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so rows are told apart only by position.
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

		// With no recycled row, a new one is inflated and its child views are found once and
		// cached in the holder; a recycled row already carries that holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.listview_prod_abre_pedidos_lista, null);
			holder.lbTitulo = (TextView) vi.findViewById(R.id.lbTitulo);
			holder.lbItens = (TextView) vi.findViewById(R.id.lbItens);
			holder.layPanel = (LinearLayout) vi.findViewById(R.id.layList);

			vi.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ListViewProdAbrePedidoListaItem entry = itemList.get(position);

		// Atribui os valores para cada textBox
		holder.lbTitulo.setText(entry.getTitulo());
		holder.lbItens.setText(entry.getItens());

		// Both branches set both views, so a recycled row never keeps the color of the item it
		// showed before.
		if (entry.isSelected()) {
			holder.lbTitulo.setBackgroundColor(Color.parseColor("#C7DAFF"));
			holder.lbItens.setBackgroundColor(Color.parseColor("#C7DAFF"));

		} else {
			holder.lbTitulo.setBackgroundColor(Color.parseColor("#FFEFE5"));
			holder.lbItens.setBackgroundColor(Color.parseColor("#FFEFE5"));
		}



		return vi;

	}

}
