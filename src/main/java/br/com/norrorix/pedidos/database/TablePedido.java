/*
 * Keeps orders in a SQLite table keyed by the movimento text. Rows are written from a Fields
 * record through insert or update, and read back into a shared in-memory list that Abrir and
 * ConsultarTodos clear and refill and getDataSet exposes. Create and Upgrade receive the database
 * as an argument, but every other method uses the handle stored by SetDatabase, so SetDatabase
 * must run first. Create builds the full schema, and Upgrade adds to older tables the columns that
 * schema versions 12 and 13 introduced. The json column holds text that is stored and returned
 * without being parsed.
 */
package br.com.norrorix.pedidos.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.norrorix.pedidos.AppPedidos;

import java.util.ArrayList;

public class TablePedido {

    private AppPedidos appPedidos;
    /**
     * Null until SetDatabase is called, so insert, update, delete, the queries and dropTable throw
     * NullPointerException if they run before it.
     */
    private SQLiteDatabase db;
    /**
     * Holds the rows loaded by the last Abrir or ConsultarTodos. getDataSet hands out this same
     * instance, so a caller keeping a reference sees it emptied and refilled by the next query.
     */
    private ArrayList<TablePedido.Fields> dataSet = new ArrayList<>();
    protected static final String TABLE_NAME = "Pedido";

    public TablePedido(AppPedidos appPedidos) {

        this.appPedidos = appPedidos;

    }

    public void SetDatabase(SQLiteDatabase db) {

        this.db = db;

    }

    public void Create(SQLiteDatabase db) {

        // No primary key or unique constraint is declared, so insert can store several rows with
        // the same movimento, and update and delete then act on all of them. SQLite does not
        // enforce the varchar lengths.
        db.execSQL("create table if not exists Pedido " +
                "        ( " +
                "   movimento    varchar(16), " +
                "complemento  varchar(8), " +
                "pessoas      integer, " +
                "cpf_cnpj     varchar(20), " +
                "cliente_nome varchar(128), " +
                "json         varchar(4096) " +
                ");                            ");

    }

    /**
     * Each step tests only oldVersion, so the steps run cumulatively and in order. From 11 both
     * ALTERs run, from 12 only pessoas is added, and from 13 or later nothing changes. newVersion
     * is only logged.
     */
    public void Upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if(oldVersion < 12) {
            Log.d("TableConfig", "Upgrade to 12");
            db.execSQL("ALTER TABLE Pedido ADD COLUMN " + "cliente_nome varchar(128)");
        }

        if(oldVersion < 13) {
            Log.d("TableConfig", "Upgrade to 13");
            db.execSQL("ALTER TABLE Pedido ADD COLUMN " + "pessoas integer");
        }

        Log.d("TableConfig", "Upgrade " + oldVersion + " to " + newVersion + "[END]");
    }

    public void dropTable() {

        db.execSQL("DROP TABLE IF EXISTS Pedido");
        Create(db);

    }

    public ArrayList<TablePedido.Fields> getDataSet() {

        return this.dataSet;

    }

    /**
     * Returns the new rowid, or -1 if the insert fails. A null pessoas is stored as NULL because
     * the field is an Integer.
     */
    public long insert(TablePedido.Fields record) {

        ContentValues cv = new ContentValues();
        cv.put("movimento", record.movimento);
        cv.put("complemento", record.complemento);
        cv.put("pessoas", record.pessoas);
        cv.put("cpf_cnpj", record.cpf_cnpj);
        cv.put("cliente_nome", record.cliente_nome);
        cv.put("json", record.json);

        return db.insert("Pedido", null, cv);

    }

    /**
     * Overwrites every column of all rows whose movimento equals record.movimento and returns how
     * many rows changed. When nothing matches it returns 0 and does not insert a row, so callers
     * must use insert for new orders.
     */
    public long update(TablePedido.Fields record) {

        ContentValues cv = new ContentValues();
        cv.put("movimento", record.movimento);
        cv.put("complemento", record.complemento);
        cv.put("pessoas", record.pessoas);
        cv.put("cpf_cnpj", record.cpf_cnpj);
        cv.put("cliente_nome", record.cliente_nome);
        cv.put("json", record.json);

        return db.update("Pedido", cv, "movimento=?", new String[]{record.movimento});

    }

    /**
     * Returns the number of rows removed, which is 0 when no row has this movimento.
     */
    public long delete(String movimento) {

        return db.delete("Pedido", "movimento=?", new String[]{movimento});

    }

    public long delete(TablePedido.Fields record) {

        return db.delete("Pedido", "movimento=?", new String[]{record.movimento});

    }

    /**
     * Loads every row with this movimento into dataSet and returns how many there were. All
     * matching rows share the same movimento, so the ORDER BY does not decide their order.
     */
    public int Abrir(String movimento) {

        Cursor cursor = db.query("Pedido", null, "movimento=?", new String[]{movimento}, null, null, "movimento");

        // The list is cleared before the loop, so a movimento with no rows leaves it empty and the
        // method returns 0.
        this.dataSet.clear();
        if(cursor.moveToFirst()) {

            do {

                TablePedido.Fields record = new TablePedido.Fields();
                record.movimento = cursor.getString(cursor.getColumnIndex("movimento"));
                record.complemento = cursor.getString(cursor.getColumnIndex("complemento"));
                record.pessoas = cursor.getInt(cursor.getColumnIndex("pessoas"));
                record.cpf_cnpj = cursor.getString(cursor.getColumnIndex("cpf_cnpj"));
                record.cliente_nome = cursor.getString(cursor.getColumnIndex("cliente_nome"));
                record.json = cursor.getString(cursor.getColumnIndex("json"));
                dataSet.add(record);

            } while(cursor.moveToNext());

        }

        // The count is read before close, because a closed cursor can no longer be queried.
        int total = cursor.getCount();
        cursor.close();

        return total;

    }

    /**
     * Loads the whole table into dataSet. There is no ORDER BY, so the order of rows is whatever
     * SQLite returns.
     */
    public int ConsultarTodos() {

        Cursor cursor = db.rawQuery("SELECT * FROM Pedido", null);

        this.dataSet.clear();
        if(cursor.moveToFirst()) {

            do {

                TablePedido.Fields record = new TablePedido.Fields();
                record.movimento = cursor.getString(cursor.getColumnIndex("movimento"));
                record.complemento = cursor.getString(cursor.getColumnIndex("complemento"));
                record.pessoas = cursor.getInt(cursor.getColumnIndex("pessoas"));
                record.cpf_cnpj = cursor.getString(cursor.getColumnIndex("cpf_cnpj"));
                record.cliente_nome = cursor.getString(cursor.getColumnIndex("cliente_nome"));
                record.json = cursor.getString(cursor.getColumnIndex("json"));
                dataSet.add(record);

            } while(cursor.moveToNext());

        }

        int total = cursor.getCount();
        cursor.close();

        return total;

    }

    /**
     * count(*) always yields one row, even for an empty table. The result is therefore decided by
     * its value: 0 gives false, and 1 or more gives true.
     */
    public boolean Existe() {

        boolean existe = false;

        Cursor cursor = db.rawQuery("SELECT count(*) as contagem FROM Pedido", null);

        if(cursor.moveToFirst()) {

            if(cursor.getInt(0) > 0)
                existe = true;

            cursor.close();

        }

        return existe;

    }

    /**
     * Reports whether at least one row has this movimento. Unlike Abrir, it leaves dataSet
     * untouched.
     */
    public boolean Verificar(String movimento) {

        Cursor cursor = db.query("Pedido", null, "movimento=?", new String[]{movimento}, null, null, "movimento");
        boolean existe = cursor.moveToFirst();
        cursor.close();

        return existe;

    }

    /**
     * One row of the table, used both as input to insert and update and as the element type of
     * dataSet.
     */
    public static class Fields {

        public String movimento;
        public String complemento;
        public Integer pessoas;
        public String cpf_cnpj;
        public String cliente_nome;
        public String json;

    }

}
