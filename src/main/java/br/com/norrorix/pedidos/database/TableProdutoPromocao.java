/*
 * Stores discount rules per product: a product id, a type, a weekday, start and end ticks, and a
 * percentage. Rules are written through add. queryProduto loads all the rules of one product into
 * the shared dataSet, which TableProduto.GetPrecoVenda reads through getDataSet and which it
 * consults only at its first element. SetDatabase must run before add, queryProduto or dropTable.
 */
package br.com.norrorix.pedidos.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrorix.pedidos.AppPedidos;

import java.util.ArrayList;

public class TableProdutoPromocao {

    private AppPedidos appPedidos;
    private SQLiteDatabase db;
    /**
     * Replaced by each queryProduto call, including the ones GetPrecoVenda makes while products
     * are loaded. A reference obtained earlier therefore changes under the caller.
     */
    ArrayList<Fields> dataSet = new ArrayList<>();
    protected static final String TABLE_NAME = "ProdutoPromocao";

    public TableProdutoPromocao(AppPedidos appPedidos) {

        this.appPedidos = appPedidos;

    }

    public void SetDatabase(SQLiteDatabase db) {

        this.db = db;

    }

    public void Create(SQLiteDatabase db) {

        // The tick columns are SQLite integers, which hold 64-bit values, so they are read back
        // with getLong into long fields without loss.
        db.execSQL("create table if not exists ProdutoPromocao ( " +
                "                                 fk_produto     integer,         tipo           integer,         diaSemana      integer,         horaInicioTick integer,         horaFinalTick  integer,         porcdesc       double        );                              ");

    }

    public void dropTable() {

        db.execSQL("DROP TABLE IF EXISTS ProdutoPromocao");
        Create(db);

    }

    /**
     * Contains no steps, so existing ProdutoPromocao tables keep the schema they were created
     * with.
     */
    public void Upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public ArrayList<Fields> getDataSet() {

        return this.dataSet;

    }

    /**
     * Inserts one rule and returns its rowid, or -1 on failure. A product may have several rules.
     */
    public long add(Fields record) {

        ContentValues cv = new ContentValues();
        cv.put("fk_produto", record.fk_produto);
        cv.put("tipo", record.tipo);
        cv.put("diaSemana", record.diaSemana);
        cv.put("horaInicioTick", record.horaInicioTick);
        cv.put("horaFinalTick", record.horaFinalTick);
        cv.put("porcdesc", record.porcdesc);

        return db.insert("ProdutoPromocao", null, cv);

    }

    /**
     * Returns how many rules exist for the product, 0 if none. No ORDER BY is given, so which rule
     * appears first in dataSet is up to SQLite.
     */
    public int queryProduto(int id_produto) {

        Cursor cursor = db.query("ProdutoPromocao", null, "fk_produto=?", new String[]{String.valueOf(id_produto)}, null, null, null);

        dataSet.clear();
        if(cursor.moveToFirst()) {

            do {

                Fields record = new Fields();

                record.fk_produto = cursor.getInt(cursor.getColumnIndex("fk_produto"));
                record.tipo = cursor.getInt(cursor.getColumnIndex("tipo"));
                record.diaSemana = cursor.getInt(cursor.getColumnIndex("diaSemana"));
                record.horaInicioTick = cursor.getLong(cursor.getColumnIndex("horaInicioTick"));
                record.horaFinalTick = cursor.getLong(cursor.getColumnIndex("horaFinalTick"));
                record.porcdesc = cursor.getDouble(cursor.getColumnIndex("porcdesc"));
                dataSet.add(record);

            } while(cursor.moveToNext());

        }

        int total = cursor.getCount();
        cursor.close();

        return total;

    }

    /**
     * One rule row. porcdesc is a percentage, so 10 means ten percent, as GetPrecoVenda divides it
     * by 100.
     */
    public static class Fields {

        public int fk_produto;
        public int tipo;
        public int diaSemana;
        public long horaInicioTick;
        public long horaFinalTick;
        public double porcdesc;

    }

}
