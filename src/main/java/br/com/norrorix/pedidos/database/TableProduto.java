/*
 * Keeps a local product catalogue in SQLite and answers lookups by group, internal code, industry
 * code, name fragment or product id. Full-row lookups fill the shared dataSet with Fields records
 * and pass each stored price through GetPrecoVenda. GetPrecoVenda lowers the price by the
 * percentage of a rule read from the ProdutoPromocao table when DateTimeFake accepts that rule's
 * tick window. The name search fills the lighter dataSetNome with only the id and name.
 * queryCodigo chains lookups: it tries codinterno first and falls back to TableCodIndustria,
 * reached through appPedidos.db. Each query returns its row count and replaces what its list held
 * before, and SetDatabase must run before any query or insert.
 */
package br.com.norrorix.pedidos.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrorix.genericos.DateTimeFake;
import br.com.norrorix.pedidos.AppPedidos;

import java.util.ArrayList;

public class TableProduto {

    private AppPedidos appPedidos;
    private SQLiteDatabase db;
    /**
     * Refilled by queryCargaGrupo, queryCodInterno and queryIdProduto, so queryCodigo also refills
     * it through them. getDataSet returns this same instance.
     */
    ArrayList<Fields> dataSet = new ArrayList<>();
    /**
     * Filled only by queryNome, so full-row lookups leave it as it was.
     */
    ArrayList<FieldNome> dataSetNome = new ArrayList<>();
    protected static final String TABLE_NAME = "Produto";

    public TableProduto(AppPedidos appPedidos) {

        this.appPedidos = appPedidos;

    }

    public void SetDatabase(SQLiteDatabase db) {

        this.db = db;

    }

    public void Create(SQLiteDatabase db) {

        // SQLite stores the boolean columns as integers. The readers treat only a stored 1 as
        // true.
        db.execSQL("create table if not exists Produto     ( " +
                "                                   fk_grupocargapocket integer,        fk_grupo            integer,        fk_subgrupo         integer,        id_produto          integer,        codinterno          integer,        nome                varchar(32),    precovenda          double,         qtdepadrao          double,         id_unidademedida    integer,        sigla               varchar(5),     valoresinteiros     boolean,        prodcompostovenda   boolean,        taxaservico         boolean      );                                  ");

    }

    public void dropTable() {

        db.execSQL("DROP TABLE IF EXISTS Produto");
        Create(db);

    }

    /**
     * Contains no steps, so an existing Produto table keeps its schema across version changes.
     * Only dropTable rebuilds it from Create.
     */
    public void Upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public ArrayList<Fields> getDataSet() {

        return this.dataSet;

    }

    public ArrayList<FieldNome> getDataSetNome() {

        return this.dataSetNome;

    }

    /**
     * Inserts one row and returns its rowid, or -1 on failure. No key is declared, so adding the
     * same id_produto twice creates two rows.
     */
    public long add(Fields record) {

        ContentValues cv = new ContentValues();
        cv.put("fk_grupocargapocket", record.fk_grupocargapocket);
        cv.put("fk_grupo", record.fk_grupo);
        cv.put("fk_subgrupo", record.fk_subgrupo);
        cv.put("id_produto", record.id_produto);
        cv.put("codinterno", record.codinterno);
        cv.put("nome", record.nome);
        cv.put("precovenda", record.precovenda);
        cv.put("qtdepadrao", record.qtdepadrao);
        cv.put("id_unidademedida", record.id_unidademedida);
        cv.put("sigla", record.sigla);
        cv.put("valoresinteiros", record.valoresinteiros);
        cv.put("prodcompostovenda", record.prodcompostovenda);
        cv.put("taxaservico", record.taxaservico);

        return db.insert("Produto", null, cv);

    }

    /**
     * Loads the products of one group, sorted by nome, with each price already adjusted by
     * GetPrecoVenda.
     */
    public int queryCargaGrupo(int fk_grupocargapocket) {

        Cursor cursor = db.query("Produto", null, "fk_grupocargapocket=?", new String[]{String.valueOf(fk_grupocargapocket)}, null, null, "nome");

        dataSet.clear();
        if(cursor.moveToFirst()) {

            do {

                Fields record = new Fields();

                record.fk_grupocargapocket = cursor.getInt(cursor.getColumnIndex("fk_grupocargapocket"));
                record.fk_grupo = cursor.getInt(cursor.getColumnIndex("fk_grupo"));
                record.fk_subgrupo = cursor.getInt(cursor.getColumnIndex("fk_subgrupo"));
                record.id_produto = cursor.getInt(cursor.getColumnIndex("id_produto"));
                record.codinterno = cursor.getInt(cursor.getColumnIndex("codinterno"));
                record.nome = cursor.getString(cursor.getColumnIndex("nome"));
                record.precovenda = cursor.getDouble(cursor.getColumnIndex("precovenda"));
                record.qtdepadrao = cursor.getDouble(cursor.getColumnIndex("qtdepadrao"));
                record.id_unidademedida = cursor.getInt(cursor.getColumnIndex("id_unidademedida"));
                record.sigla = cursor.getString(cursor.getColumnIndex("sigla"));
                // Converts the stored integer back to a boolean. Any value other than 1, including
                // 0, counts as false.
                record.valoresinteiros = cursor.getInt(cursor.getColumnIndex("valoresinteiros")) == 1;
                record.prodcompostovenda = cursor.getInt(cursor.getColumnIndex("prodcompostovenda")) == 1;
                record.taxaservico = cursor.getInt(cursor.getColumnIndex("taxaservico")) == 1;
                // PROMOCAO
                record.precovenda = GetPrecoVenda(record.id_produto, record.precovenda);
                // At this point precovenda holds the possibly discounted price, so the price
                // stored in the table is not kept in the record.
                dataSet.add(record);

            } while(cursor.moveToNext());

        }

        int total = cursor.getCount();
        cursor.close();

        return total;

    }

    /**
     * Returns the number of products found and leaves them in dataSet. For example, if codigo
     * "123" matches no codinterno but TableCodIndustria has a row for it, that row's fk_produto is
     * loaded through queryIdProduto. The method returns 0 when neither lookup finds anything.
     */
    public int queryCodigo(String codigo) {

        int total = 0;

        total = queryCodInterno(codigo);

        // The industry-code table is consulted only when the internal code finds nothing. When it
        // returns several rows, only the first fk_produto is used.
        if (total == 0) {
            int qtde = appPedidos.db.getTableCodIndustria().queryCodIndustria(codigo);
            if (qtde > 0) {
                TableCodIndustria.Fields field = appPedidos.db.getTableCodIndustria().getDataSet().get(0);
                total = queryIdProduto(field.fk_produto);
            }
        }

        return total;

    }

    /**
     * Matches products by internal code without any ORDER BY, so when several rows match their
     * order is not defined.
     */
    public int queryCodInterno(String cod_interno) {

        Cursor cursor = db.query("Produto", null, "codinterno=?", new String[]{cod_interno}, null, null, null);

        dataSet.clear();
        if(cursor.moveToFirst()) {

            do {

                Fields record = new Fields();

                record.fk_grupocargapocket = cursor.getInt(cursor.getColumnIndex("fk_grupocargapocket"));
                record.fk_grupo = cursor.getInt(cursor.getColumnIndex("fk_grupo"));
                record.fk_subgrupo = cursor.getInt(cursor.getColumnIndex("fk_subgrupo"));
                record.id_produto = cursor.getInt(cursor.getColumnIndex("id_produto"));
                record.codinterno = cursor.getInt(cursor.getColumnIndex("codinterno"));
                record.nome = cursor.getString(cursor.getColumnIndex("nome"));
                record.precovenda = cursor.getDouble(cursor.getColumnIndex("precovenda"));
                record.qtdepadrao = cursor.getDouble(cursor.getColumnIndex("qtdepadrao"));
                record.id_unidademedida = cursor.getInt(cursor.getColumnIndex("id_unidademedida"));
                record.sigla = cursor.getString(cursor.getColumnIndex("sigla"));
                record.valoresinteiros = cursor.getInt(cursor.getColumnIndex("valoresinteiros")) == 1;
                record.prodcompostovenda = cursor.getInt(cursor.getColumnIndex("prodcompostovenda")) == 1;
                record.taxaservico = cursor.getInt(cursor.getColumnIndex("taxaservico")) == 1;
                // PROMOCAO
                record.precovenda = GetPrecoVenda(record.id_produto, record.precovenda);
                dataSet.add(record);

            } while(cursor.moveToNext());

        }

        int total = cursor.getCount();
        cursor.close();

        return total;

    }

    /**
     * Performs a substring search: "arroz" becomes the pattern "%arroz%". SQLite's default LIKE
     * ignores case only for ASCII letters. A % or _ typed by the user acts as a wildcard, and an
     * empty string matches every row whose nome is not null.
     */
    public int queryNome(String nome) {

        Cursor cursor = db.query("Produto", new String[] {"id_produto", "nome"}, "nome LIKE ?", new String[] {"%" + nome + "%"}, null, null, "nome");

        dataSetNome.clear();
        if(cursor.moveToFirst()) {

            do {

                FieldNome record = new FieldNome();

                record.id_produto = cursor.getInt(cursor.getColumnIndex("id_produto"));
                record.nome = cursor.getString(cursor.getColumnIndex("nome"));
                dataSetNome.add(record);

            } while(cursor.moveToNext());

        }

        int total = cursor.getCount();
        cursor.close();

        return total;

    }

    /**
     * Loads the rows for one product id. It is also the final step of queryCodigo's industry-code
     * fallback.
     */
    public int queryIdProduto(int id_produto) {

        Cursor cursor = db.query("Produto", null, "id_produto=?", new String[]{String.valueOf(id_produto)}, null, null, null);

        dataSet.clear();
        if(cursor.moveToFirst()) {

            do {

                Fields record = new Fields();

                record.fk_grupocargapocket = cursor.getInt(cursor.getColumnIndex("fk_grupocargapocket"));
                record.fk_grupo = cursor.getInt(cursor.getColumnIndex("fk_grupo"));
                record.fk_subgrupo = cursor.getInt(cursor.getColumnIndex("fk_subgrupo"));
                record.id_produto = cursor.getInt(cursor.getColumnIndex("id_produto"));
                record.codinterno = cursor.getInt(cursor.getColumnIndex("codinterno"));
                record.nome = cursor.getString(cursor.getColumnIndex("nome"));
                record.precovenda = cursor.getDouble(cursor.getColumnIndex("precovenda"));
                record.qtdepadrao = cursor.getDouble(cursor.getColumnIndex("qtdepadrao"));
                record.id_unidademedida = cursor.getInt(cursor.getColumnIndex("id_unidademedida"));
                record.sigla = cursor.getString(cursor.getColumnIndex("sigla"));
                record.valoresinteiros = cursor.getInt(cursor.getColumnIndex("valoresinteiros")) == 1;
                record.prodcompostovenda = cursor.getInt(cursor.getColumnIndex("prodcompostovenda")) == 1;
                record.taxaservico = cursor.getInt(cursor.getColumnIndex("taxaservico")) == 1;
                // PROMOCAO
                record.precovenda = GetPrecoVenda(record.id_produto, record.precovenda);
                dataSet.add(record);

            } while(cursor.moveToNext());

        }

        int total = cursor.getCount();
        cursor.close();

        return total;

    }

    /**
     * One full Produto row, used as input to add and as the element type of dataSet.
     */
    public static class Fields {

        public int fk_grupocargapocket;
        public int fk_grupo;
        public int fk_subgrupo;
        public int id_produto;
        public int codinterno;
        public String nome;
        public double precovenda;
        public double qtdepadrao;
        public int id_unidademedida;
        public String sigla;
        public boolean valoresinteiros;
        public boolean prodcompostovenda;
        public boolean taxaservico;

    }

    /**
     * A reduced row for name searches, holding only the id and name.
     */
    public static class FieldNome {

        public int id_produto;
        public String nome;

    }

    /**
     * Checks only the first promotion row returned for the product; tipo and diaSemana are not
     * examined here. Each call runs a query and replaces TableProdutoPromocao's dataSet, so a
     * listing of N products issues N extra queries.
     */
    public double GetPrecoVenda(int pintIdProduto, double pdblPrecoVenda) {

        double dblPreco = pdblPrecoVenda;
        int qtde;

        qtde = appPedidos.db.getTableProdutoPromocao().queryProduto(pintIdProduto);
        if(qtde > 0) {
            TableProdutoPromocao.Fields promocao = appPedidos.db.getTableProdutoPromocao().getDataSet().get(0);
            if (DateTimeFake.InRangeTick(promocao.horaInicioTick, promocao.horaFinalTick)) {
                // Applies a percentage discount. For example, with price 20.0 and porcdesc 10, the
                // price becomes 20.0 - (0.1 * 20.0) = 18.0. Because porcdesc is a double, the
                // division keeps its fraction.
                dblPreco = dblPreco - ((promocao.porcdesc / 100) * dblPreco);
            }
        }

        return dblPreco;

    }

}
