/*
 * Lists a product's composition ingredients as checkbox rows with a padded title, letting the user
 * toggle each one. The checked state is kept in two places: the row's
 * ListViewProdOpcoesComposicaoItem and the entry at the same position in
 * appPedidos.pedidoSession.auxIngredientes. Binding reads the item's flag, while a click flips the
 * session flag and copies it to both the checkbox and the item, so the two lists must line up
 * position by position. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package br.com.norrorix.pedidos.listbox;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.pedidos.AppPedidos;
import br.com.norrorix.pedidos.R;

import java.util.ArrayList;

public class ListViewProdOpcoesComposicaoAdapter extends BaseAdapter {

	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;
	public AppPedidos appPedidos;

	public ListViewProdOpcoesComposicaoAdapter(Activity context, ArrayList<Object> itemList, AppPedidos appPedidos) {
		super();
		this.context = context;
		this.itemList = itemList;
		this.appPedidos = appPedidos;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Classe do item da lista que será exibido na lista.
	public static class ListViewProdOpcoesComposicaoItem {
		int index;
		int id;
		String titulo;
		boolean checked;

		int listaHorizontal = 0;
		public int getIndex() { return index; }
		public void setIndex(int index) { this.index = index; }
		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getTitulo() { return titulo; }
		public void setTitulo(String titulo) { this.titulo = titulo; }
		public boolean isChecked() { return checked; }
		public void setChecked(boolean checked) { this.checked = checked; }
		public int getListaHorizontal() { return listaHorizontal; }
		public void setListaHorizontal(int listaHorizontal) { this.listaHorizontal = listaHorizontal; }

	}

	// Classe onde fica os objetos visuais que serão dispostos em cada item.
	public static class ViewHolder {
		TextView lbText;
		CheckBox checkBox;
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
		final ViewHolder holder;
		View vi = convertView;

		if (convertView == null) {

			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.listview_prod_opcoes_composicao, null);
			holder.checkBox = (CheckBox) vi.findViewById(R.id.checkBox);
			holder.lbText = (TextView) vi.findViewById(R.id.lbText);

			vi.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ListViewProdOpcoesComposicaoItem entry = (ListViewProdOpcoesComposicaoItem) itemList.get(position);


		// setChecked does not fire the click listener, so restoring the state here does not flip
		// the session flag.
		holder.checkBox.setChecked(entry.isChecked());
		// The pad width is the configured screen proportion times 22, truncated: a proportion of
		// 1.5 gives 33.
		holder.lbText.setText(Funcoes.PadLeft(entry.getTitulo(), (int)(appPedidos.getConfig().tela_proporcao * 22.0)));

		if (entry.getListaHorizontal() > 0) {
			holder.lbText.setPadding(0, entry.getListaHorizontal(), 0, entry.getListaHorizontal());
		}

		// Replacing the listener on every bind ties a recycled checkbox to the position it now
		// shows.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ListViewProdOpcoesComposicaoItem entryClick = (ListViewProdOpcoesComposicaoItem) itemList.get(position);

				// The session flag is the source of truth: it is negated, and then the widget and
				// the item are set from it rather than from the checkbox's own toggled state.
				appPedidos.pedidoSession.auxIngredientes.get(position).selecionado = !appPedidos.pedidoSession.auxIngredientes.get(position).selecionado;

				holder.checkBox.setChecked(appPedidos.pedidoSession.auxIngredientes.get(position).selecionado);
				entryClick.setChecked(appPedidos.pedidoSession.auxIngredientes.get(position).selecionado);

			}
		});

		return vi;

	}

	
}
