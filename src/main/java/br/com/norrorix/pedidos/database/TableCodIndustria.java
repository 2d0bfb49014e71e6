/*
 * Maps industry codes to product ids in the CodIndustria table. add inserts one code and product
 * pair. queryCodIndustria fills the shared dataSet with every row whose codigo equals the given
 * string and returns how many it found. SetDatabase must be called before add, queryCodIndustria
 * or dropTable.
 */
package br.com.norrorix.pedidos.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrorix.pedidos.AppPedidos;

import java.util.ArrayList;

public class TableCodIndustria {

    private AppPedidos appPedidos;

    protected static final String TABLE_NAME = "CodIndustria";

    private SQLiteDatabase db;

    /**
     * fk_produto holds a product id, and codigo holds the industry code text, declared as
     * varchar(15).
     */
    public static class Fields {
        public int    fk_produto;
        public String codigo;
    }

    ArrayList<Fields> dataSet = new ArrayList<Fields>();

    public TableCodIndustria(AppPedidos appPedidos) {
        this.appPedidos = appPedidos;
    }
    
    public void SetDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void Upgrade(SQLiteDatabase db,
                        int oldVersion, int newVersion) {
    }

    public void Create(SQLiteDatabase db) {

        db.execSQL(
                "create table if not exists " + TABLE_NAME + " ( " +
                     "                                 fk_produto  integer,            " +
                     "                                 codigo      varchar(15)      " +
                     ");                              ");
    }

    /**
     * Drops the table and recreates it empty through Create.
     */
    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        Create(db);
    }

    public ArrayList<Fields> getDataSet() {
        return dataSet;
    }

    /**
     * Returns the rowid from SQLiteDatabase.insert, or -1 on failure. The same code can be stored
     * for several products.
     */
    public long add(Fields f) {

        ContentValues values = new ContentValues();

        values.put("fk_produto", f.fk_produto);
        values.put("codigo",     f.codigo);

        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Compares codigo with = under SQLite's default binary collation, so the match is exact and
     * case-sensitive. No ordering is requested, so when several products share a code, their order
     * is not defined.
     */
    public int queryCodIndustria(String codigo) {

        Cursor c = db.query(TABLE_NAME, null, "codigo=?"
                , new String[] { 
                codigo
        },
                null, null, null);

        dataSet.clear();

        if (c.moveToFirst()) {
            do {

                Fields f = new Fields();

                f.fk_produto = c.getInt(c.getColumnIndex("fk_produto"));
                f.codigo     = c.getString(c.getColumnIndex("codigo"));

                dataSet.add(f);

            } while (c.moveToNext());
        }

        // Count of matching rows, which equals dataSet.size(). 0 means the code is unknown.
        int count = c.getCount();

        c.close();

        return count;
    }
}
