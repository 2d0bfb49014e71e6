/*
 * Binds a list of product title items to rows of a ListView. The activity creates the adapter with
 * a list whose entries must be ListViewProdProdutoItem. For each position, getView inflates a row
 * layout only when there is no view to recycle, caches the title TextView in a ViewHolder stored
 * as the view's tag, and fills it from the item at that position. The constructor keeps the
 * caller's list reference, so the adapter reads whatever that list holds each time it is asked.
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

public class ListViewProdProdutoAdapter extends BaseAdapter
{   
    public Activity context;
    public LayoutInflater inflater;
    /**
     * Entries are stored as Object; getView casts each one to ListViewProdProdutoItem, so any
     * other type at a position throws ClassCastException when that row is drawn.
     */
    ArrayList<Object> itemList;
    
    public static class ListViewProdProdutoItem
    {
    	int id;
        String titulo;
        /**
         * Vertical padding in pixels for the row title; the default 0 leaves the layout's own
         * padding untouched.
         */
        int listaHorizontal = 0;
        
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitulo() {
			return titulo;
		}

		public void setTitulo(String titulo) {
			this.titulo = titulo;
		}

		public int getListaHorizontal() {
			return listaHorizontal;
		}

		public void setListaHorizontal(int listaHorizontal) {
			this.listaHorizontal = listaHorizontal;
		}
    }
    
    public static class ViewHolder 
    {
        TextView lbTitulo;
    }

    public ListViewProdProdutoAdapter(Activity context, ArrayList<Object> itemList)
    {
        super();
        this.context = context;
        this.itemList = itemList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        return itemList.size();
    }

    public Object getItem(int position)
    {
        return itemList.get(position);
    }

    public long getItemId(int position)
    {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
 
        // A null convertView means there is no row to recycle, so a fresh one is inflated and its
        // holder attached as the tag; a recycled row reuses the holder from its tag and skips the
        // findViewById lookup.
        if(convertView == null)
        {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.listview_prod_produto, null);

            holder.lbTitulo = (TextView) convertView.findViewById(R.id.lbTitulo);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        ListViewProdProdutoItem data = (ListViewProdProdutoItem) itemList.get(position);

        holder.lbTitulo.setText(data.getTitulo());
        
        // For example, a value of 12 gives 12 pixels above and below the title and none at the
        // sides.
        if(data.getListaHorizontal() > 0)
        	holder.lbTitulo.setPadding(0,data.getListaHorizontal(),0,data.getListaHorizontal());

        return convertView;
    }
}
