/*
 * Lists optional add-ons for a product; each row shows a padded title, a quantity, and decrement
 * and increment buttons. The quantity lives in two places: the row's
 * ListViewProdOpcoesAdicionaisItem and the entry at the same position in
 * appPedidos.pedidoSession.auxAdicionais. The buttons change the session entry first, then copy
 * the value to the item and the label, so auxAdicionais must match itemList position by position.
 * Rows are recycled through a ViewHolder, and each getView call attaches fresh click listeners
 * bound to the current position.
 */
package br.com.norrorix.pedidos.listbox;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.pedidos.AppPedidos;
import br.com.norrorix.pedidos.R;

import java.util.ArrayList;

public class ListViewProdOpcoesAdicionaisAdapter extends BaseAdapter {

	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;
	public AppPedidos appPedidos;

	public ListViewProdOpcoesAdicionaisAdapter(Activity context, ArrayList<Object> itemList, AppPedidos appPedidos) {
		super();
		this.context = context;
		this.itemList = itemList;
		this.appPedidos = appPedidos;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Classe do item da lista que será exibido na lista.
	public static class ListViewProdOpcoesAdicionaisItem {
		int index;
		int id;
		String titulo;
		int qtd;

		int listaHorizontal = 0;
		public int getIndex() { return index; }
		public void setIndex(int index) { this.index = index; }
		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getTitulo() { return titulo; }
		public void setTitulo(String titulo) { this.titulo = titulo; }
		public int getQtd() { return qtd; }
		public void setQtd(int qtd) { this.qtd = qtd; }
		public int getListaHorizontal() { return listaHorizontal; }
		public void setListaHorizontal(int listaHorizontal) { this.listaHorizontal = listaHorizontal; }

	}

	// Classe onde fica os objetos visuais que serão dispostos em cada item.
	public static class ViewHolder {
		TextView lbTitulo;
		TextView lbQuant;
		Button btnDec;
		Button btnInc;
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
			vi = inflater.inflate(R.layout.listview_prod_opcoes_adicionais, null);
			holder.lbTitulo = (TextView) vi.findViewById(R.id.lbTitulo);
			holder.lbQuant = (TextView) vi.findViewById(R.id.lbQuant);
			holder.btnDec = (Button) vi.findViewById(R.id.btnDec);
			holder.btnInc = (Button) vi.findViewById(R.id.btnInc);

			vi.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ListViewProdOpcoesAdicionaisItem entry = (ListViewProdOpcoesAdicionaisItem) itemList.get(position);


		// The pad width scales with the configured screen proportion and is truncated to int: a
		// tela_proporcao of 1.3 gives (int) 18.2 = 18.
		holder.lbTitulo.setText(" - " + Funcoes.PadLeft(entry.getTitulo(), (int)(appPedidos.getConfig().tela_proporcao * 14.0)));
		// The quantity is formatted by Funcoes.PadRight with width 2, matching the two-digit
		// maximum the increment button allows.
		holder.lbQuant.setText(Funcoes.PadRight(String.valueOf(entry.getQtd()), 2));

		if (entry.getListaHorizontal() > 0) {
			holder.lbTitulo.setPadding(0, entry.getListaHorizontal(), 0, entry.getListaHorizontal());
		}

		// Listeners are set again on every bind, so a recycled row's buttons act on the position
		// it shows now, not the one it showed earlier.
		holder.btnDec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ListViewProdOpcoesAdicionaisItem entryClick = (ListViewProdOpcoesAdicionaisItem) itemList.get(position);

				// Decrement stops at 0, so the quantity never goes negative; at 0 a click changes
				// nothing.
				if (appPedidos.pedidoSession.auxAdicionais.get(position).quant_selecionada > 0) {

					appPedidos.pedidoSession.auxAdicionais.get(position).quant_selecionada--;

					entryClick.setQtd(appPedidos.pedidoSession.auxAdicionais.get(position).quant_selecionada);

					holder.lbQuant.setText(Funcoes.PadRight(String.valueOf(appPedidos.pedidoSession.auxAdicionais.get(position).quant_selecionada), 2));
				}

			}
		});

		holder.btnInc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ListViewProdOpcoesAdicionaisItem entryClick = (ListViewProdOpcoesAdicionaisItem) itemList.get(position);

				// Increment stops at 99: from 98 a click gives 99, and further clicks leave it at
				// 99.
				if (appPedidos.pedidoSession.auxAdicionais.get(position).quant_selecionada < 99) {

					appPedidos.pedidoSession.auxAdicionais.get(position).quant_selecionada++;

					entryClick.setQtd(appPedidos.pedidoSession.auxAdicionais.get(position).quant_selecionada);

					holder.lbQuant.setText(Funcoes.PadRight(String.valueOf(appPedidos.pedidoSession.auxAdicionais.get(position).quant_selecionada), 2));
				}

			}
		});

		return vi;

	}



}
