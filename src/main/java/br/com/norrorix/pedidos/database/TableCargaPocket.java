/*
 * Keeps the CargaPocket table, where each row pairs an integer id with a description. add inserts
 * one row. queryCargaPocket fills the shared dataSet list with the rows for one id, ordered by
 * descricao, and returns how many rows it found. SetDatabase must be called before add,
 * queryCargaPocket or dropTable, because they use that handle and not the one passed to Create.
 */
package br.com.norrorix.pedidos.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrorix.pedidos.AppPedidos;

import java.util.ArrayList;

public class TableCargaPocket {

    private AppPedidos appPedidos;

    protected static final String TABLE_NAME = "CargaPocket";

    private SQLiteDatabase db;

    public static class Fields {
        public int    id_cargapocket;
        public String descricao;
    }

    /**
     * Cleared and refilled by every query, so getDataSet always returns this same list object.
     */
    ArrayList<Fields> dataSet = new ArrayList<Fields>();

    public TableCargaPocket(AppPedidos appPedidos) {
        this.appPedidos = appPedidos;
    }
    
    public void SetDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Empty, so schema version changes leave this table as it is.
     */
    public void Upgrade(SQLiteDatabase db,
                        int oldVersion, int newVersion) {
    }

    public void Create(SQLiteDatabase db) {

        db.execSQL(
                "create table if not exists " + TABLE_NAME + " ( " +
                     "                                 id_cargapocket integer,         " +
                     "                                 descricao      varchar(32)   " +
                     ");                              " );
    }

    /**
     * Drops the table and recreates it empty, so the table still exists after the call.
     */
    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        Create(db);
    }

    public ArrayList<Fields> getDataSet() {
        return dataSet;
    }

    /**
     * Returns the rowid from SQLiteDatabase.insert, or -1 on failure. Nothing keeps id_cargapocket
     * unique.
     */
    public long add(Fields f) {

        ContentValues values = new ContentValues();

        values.put("id_cargapocket", f.id_cargapocket);
        values.put("descricao",      f.descricao);

        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Matches every row with this id, since duplicates are allowed, and returns the cursor count.
     */
    public int queryCargaPocket(int id_cargapocket) {

        Cursor c = db.query(TABLE_NAME, null, "id_cargapocket=?"
                , new String[] { 
                String.valueOf(id_cargapocket)
        },
                null, null, "descricao");

        dataSet.clear();

        if (c.moveToFirst()) {
            do {

                Fields f = new Fields();

                f.id_cargapocket = c.getInt(c.getColumnIndex("id_cargapocket"));
                f.descricao      = c.getString(c.getColumnIndex("descricao"));

                dataSet.add(f);

            } while (c.moveToNext());
        }

        int count = c.getCount();

        c.close();

        return count;
    }
}
