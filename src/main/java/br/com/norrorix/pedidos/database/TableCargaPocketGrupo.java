/*
 * Keeps the groups that belong to each CargaPocket row, including an image stored as a blob. add
 * inserts one group. queryCargaPocket fills the shared dataSet with every group whose
 * fk_cargapocket matches, ordered by descricao, and returns the count. As in the other tables,
 * SetDatabase must come before add, queryCargaPocket or dropTable.
 */
package br.com.norrorix.pedidos.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrorix.pedidos.AppPedidos;

import java.util.ArrayList;

public class TableCargaPocketGrupo {

    private AppPedidos appPedidos;

    protected static final String TABLE_NAME = "CargaPocketGrupo";

    private SQLiteDatabase db;

    /**
     * fk_cargapocket links a group to a CargaPocket row. imagem_size is stored exactly as given
     * and is never computed from imagem.length, so the caller keeps the two consistent.
     */
    public static class Fields {
        public int    id_grupocargapocket;
        public int    fk_cargapocket;
        public String descricao;
        public byte[] imagem;
        public int    imagem_size;
    }

    /**
     * Shared by every query. Each call replaces the whole contents, so a caller that needs older
     * results has to copy them first.
     */
    ArrayList<Fields> dataSet = new ArrayList<Fields>();

    public TableCargaPocketGrupo(AppPedidos appPedidos) {
        this.appPedidos = appPedidos;
    }
    
    public void SetDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Empty, so upgrades keep this table and any stored images.
     */
    public void Upgrade(SQLiteDatabase db,
                        int oldVersion, int newVersion) {
    }

    public void Create(SQLiteDatabase db) {

        db.execSQL(
                "create table if not exists " + TABLE_NAME + "     ( " +
                     "                                  id_grupocargapocket integer,        " +
                     "                                  fk_cargapocket      integer,        " +
                     "                                  descricao           varchar(32),    " +
                     "                                  imagem              blob,           " +
                     "                                  imagem_size         integer      " +
                    ");                                  ");
    }

    /**
     * Drops the table with all images and recreates it empty.
     */
    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        Create(db);
    }

    public ArrayList<Fields> getDataSet() {
        return dataSet;
    }

    /**
     * Writes the byte array as a blob in one insert. Returns the new rowid, or -1 on failure.
     */
    public long add(Fields f) {

        ContentValues values = new ContentValues();

        values.put("id_grupocargapocket", f.id_grupocargapocket);
        values.put("fk_cargapocket",      f.fk_cargapocket);
        values.put("descricao",           f.descricao);
        values.put("imagem",              f.imagem);
        values.put("imagem_size",         f.imagem_size);

        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Despite the name, this filters on fk_cargapocket, so it returns the groups of one
     * CargaPocket. For example, queryCargaPocket(3) loads every group whose fk_cargapocket is 3.
     */
    public int queryCargaPocket(int fk_cargapocket) {

        Cursor c = db.query(TABLE_NAME, null, "fk_cargapocket=?"
                , new String[] { 
                String.valueOf(fk_cargapocket)
        },
                null, null, "descricao");

        dataSet.clear();

        if (c.moveToFirst()) {
            do {

                Fields f = new Fields();

                f.id_grupocargapocket = c.getInt(c.getColumnIndex("id_grupocargapocket"));
                f.fk_cargapocket      = c.getInt(c.getColumnIndex("fk_cargapocket"));
                f.descricao           = c.getString(c.getColumnIndex("descricao"));
                // Reads the whole blob into memory for each row, so loading many groups holds all
                // their images at once.
                f.imagem              = c.getBlob(c.getColumnIndex("imagem"));
                f.imagem_size         = c.getInt(c.getColumnIndex("imagem_size"));

                dataSet.add(f);

            } while (c.moveToNext());
        }

        int count = c.getCount();

        c.close();

        return count;
    }
}
