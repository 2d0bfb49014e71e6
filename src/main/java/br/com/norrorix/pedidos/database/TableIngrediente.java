/*
 * Stores ingredient rows keyed by fk_produto in SQLite and loads the ones for a product into a
 * reusable list. add inserts one row. queryProduto clears dataSet and refills it sorted by nome,
 * and getDataSet hands out that same list. SetDatabase must be called before add, queryProduto or
 * dropTable.
 */
package br.com.norrorix.pedidos.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrorix.pedidos.AppPedidos;

import java.util.ArrayList;

public class TableIngrediente {

    protected static final String TABLE_NAME = "Ingrediente";

    public static class Fields {
        public int      fk_produto;
        public int      id_produto;
        public String   nome;
        public double   qtde;
        public int      codinterno;
        public boolean  selecionado;
    };
    /**
     * Shared result list. Each queryProduto call clears and refills this one instance, so a list
     * taken earlier from getDataSet changes along with it.
     */
    ArrayList<Fields> dataSet = new ArrayList<Fields>();
    private SQLiteDatabase db;
    private AppPedidos appPedidos;

    public TableIngrediente(AppPedidos appPedidos) {
        this.appPedidos = appPedidos;
    }

    public void SetDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void Create(SQLiteDatabase db) {
        db.execSQL("create table if not exists "+ TABLE_NAME +" ("
                +"                                  fk_produto  integer,"
                +"            id_produto  integer,"
                +"            nome        varchar(32),"
                +"        qtde        double, "
                +"            codinterno  integer,"
                +"            selecionado boolean"
                +"          );"
                +"                             ");
    }

    /**
     * No schema steps exist, so every version keeps the layout from Create.
     */
    public void Upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes all ingredients by dropping the table and recreating it empty.
     */
    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        Create(db);
    }

    public ArrayList<Fields> getDataSet() {
        return dataSet;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
     */
    public long add(Fields f) {
        ContentValues ingrediente = new ContentValues();
        ingrediente.put("fk_produto", f.fk_produto);
        ingrediente.put("id_produto", f.id_produto);
        ingrediente.put("nome", f.nome);
        ingrediente.put("qtde", f.qtde);
        ingrediente.put("codinterno", f.codinterno);
        ingrediente.put("selecionado", f.selecionado);
        return db.insert(TABLE_NAME, null, ingrediente);
    }

    /**
     * Loads every ingredient whose fk_produto matches, ordered by nome, and returns how many were
     * found. A count of zero leaves dataSet empty.
     */
    public int queryProduto(int fk_produto) {

        Cursor c = db.query(TABLE_NAME, null, "fk_produto=?", new String[] { String.valueOf(fk_produto) }, null, null, "nome");
        Fields f;
        dataSet.clear();
        if (c.moveToFirst()) {
            do {
                // Clonar dados
                f = new Fields();
                f.fk_produto = c.getInt(c.getColumnIndex("fk_produto"));
                f.id_produto = c.getInt(c.getColumnIndex("id_produto"));
                f.nome = c.getString(c.getColumnIndex("nome"));
                f.qtde = c.getDouble(c.getColumnIndex("qtde"));
                f.codinterno = c.getInt(c.getColumnIndex("codinterno"));
                // selecionado is set to true on every loaded item rather than read from the stored
                // column.
                f.selecionado = true;
                dataSet.add(f);
            } while (c.moveToNext());
        }

        int count = c.getCount();
        c.close();
        return count;
    }

}
