/*
 * Shows a list of group titles, one TextView per row, with optional extra vertical padding per
 * item. The list is typed as ArrayList<Object>, but getView casts each element to
 * ListViewProdGrupoListaItem, so every element must be of that class or the cast throws
 * ClassCastException. Rows are inflated once and recycled through a ViewHolder kept in the view's
 * tag.
 */
package br.com.norrorix.pedidos.listbox;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.norrorix.pedidos.R;

import java.util.ArrayList;

public class ListViewProdGrupoListaAdapter extends BaseAdapter {

	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;

	public ListViewProdGrupoListaAdapter(Activity context, ArrayList<Object> itemList) {
		super();
		this.context = context;
		this.itemList = itemList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Classe do item da lista que será exibido na lista.
	public static class ListViewProdGrupoListaItem {
		int id;
		String titulo;

		/**
		 * Pixels of top and bottom padding for the title; the default of 0 leaves the layout's own
		 * padding untouched.
		 */
		int listaHorizontal = 0;
		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getTitulo() { return titulo; }
		public void setTitulo(String titulo) { this.titulo = titulo; }
		public int getListaHorizontal() { return listaHorizontal; }
		public void setListaHorizontal(int listaHorizontal) { this.listaHorizontal = listaHorizontal; }

	}

	// Classe onde fica os objetos visuais que serão dispostos em cada item.
	public static class ViewHolder {
		TextView lbTitulo;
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

		// With no recycled row, one is inflated and its title view is cached in a holder set as
		// the tag.
		if (convertView == null) {

			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.listview_prod_grupo_lista, null);
			holder.lbTitulo = (TextView) vi.findViewById(R.id.lbTitulo);

			vi.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ListViewProdGrupoListaItem entry = (ListViewProdGrupoListaItem) itemList.get(position);


		holder.lbTitulo.setText(entry.getTitulo());

		// Only positive values apply: for example, 8 sets top and bottom padding to 8 and forces
		// left and right to 0.
		if (entry.getListaHorizontal() > 0) {
			holder.lbTitulo.setPadding(0, entry.getListaHorizontal(), 0, entry.getListaHorizontal());
		}
		

		return vi;

	}

	
}
