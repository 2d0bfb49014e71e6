/*
 * Stores the add-ons of each product in the Adicionais table. add inserts one Fields row.
 * queryProduto loads every add-on of one product into the shared dataSet list, sorted by
 * descricao, and getDataSet exposes that list. Create takes a database argument, but add,
 * queryProduto and dropTable use the handle given by SetDatabase, which must be called first.
 */
package br.com.norrorix.pedidos.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrorix.pedidos.AppPedidos;

import java.util.ArrayList;

public class TableAdicionais {

    private AppPedidos appPedidos;

    protected static final String TABLE_NAME = "Adicionais";

    private SQLiteDatabase db;

    /**
     * One row. quant_selecionada is written by add, but queryProduto never reads it back and sets
     * it to 0 instead.
     */
    public static class Fields {
        public int    id_produto;
        public int    id_adprod;
        public String descricao;
        public double valor;
        public int    quant_selecionada;
    }

    /**
     * A result buffer reused by every query. Each queryProduto call clears and refills this same
     * list, so a list obtained earlier from getDataSet shows the newest results.
     */
    ArrayList<Fields> dataSet = new ArrayList<Fields>();

    public TableAdicionais(AppPedidos appPedidos) {
        this.appPedidos = appPedidos;
    }
    
    public void SetDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Does nothing. Because Create uses if not exists, a version change keeps this table and its
     * rows.
     */
    public void Upgrade(SQLiteDatabase db,
                        int oldVersion, int newVersion) {
    }

    public void Create(SQLiteDatabase db) {

        db.execSQL(
                "create table if not exists " + TABLE_NAME + "   ( " +
                     "                               id_produto        integer,        " +
                     "                               id_adprod         integer,        " +
                     "                               descricao         varchar(32),    " +
                     "                               valor             double,         " +
                     "                               quant_selecionada integer      " +
                    ");                                " );
    }

    /**
     * Removes the table with all its rows and then recreates it empty through Create.
     */
    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        Create(db);
    }

    public ArrayList<Fields> getDataSet() {
        return dataSet;
    }

    /**
     * Returns the new rowid, or -1 if SQLiteDatabase.insert fails. Nothing checks for duplicates,
     * so adding the same add-on twice stores two rows.
     */
    public long add(Fields f) {

        ContentValues values = new ContentValues();

        values.put("id_produto",        f.id_produto);
        values.put("id_adprod",         f.id_adprod);
        values.put("descricao",         f.descricao);
        values.put("valor",             f.valor);
        values.put("quant_selecionada", f.quant_selecionada);

        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * The id is bound as text, but the integer affinity of id_produto converts '7' back to 7. So
     * queryProduto(7) matches rows stored with 7.
     */
    public int queryProduto(int id_produto) {

        Cursor c = db.query(TABLE_NAME, null, "id_produto=?"
                , new String[] { 
                String.valueOf(id_produto)
        },
                null, null, "descricao");

        dataSet.clear();

        if (c.moveToFirst()) {
            do {

                Fields f = new Fields();

                f.id_produto        = c.getInt(c.getColumnIndex("id_produto"));
                f.id_adprod         = c.getInt(c.getColumnIndex("id_adprod"));
                f.descricao         = c.getString(c.getColumnIndex("descricao"));
                f.valor             = c.getDouble(c.getColumnIndex("valor"));
                f.quant_selecionada = 0; // default...

                dataSet.add(f);

            } while (c.moveToNext());
        }

        // Equals the number of Fields added above. It is 0 when nothing matched, and dataSet is
        // then empty.
        int count = c.getCount();

        c.close();

        return count;
    }
}
