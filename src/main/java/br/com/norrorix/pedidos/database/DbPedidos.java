/*
 * SQLiteOpenHelper for pedidos.db, schema version 13, that owns one helper object per table and
 * hands them all a single shared database handle. The constructor builds every table helper, opens
 * the database, and then gives each helper the open handle. When the database is opened, onCreate
 * and onUpgrade are called, and they pass their own db argument to the matching method of each
 * table. Callers reach the tables through the getters. dropDatabase and dropPedidosTemp drop the
 * stored data, split into two groups.
 */
package br.com.norrorix.pedidos.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.norrorix.pedidos.AppPedidos;

public class DbPedidos extends SQLiteOpenHelper {

  /**
   * SQLiteOpenHelper compares this with the version saved in the file. A file saved at version 12
   * gets onUpgrade(db, 12, 13) when it is first opened, and a missing file gets onCreate.
   */
  private static final int DATABASE_VERSION = 13;
  private static final String DATABASE_NAME = "pedidos.db";

  private Context context;
  private AppPedidos appPedidos;

  // instancia das tabelas...
  private TableAdicionais tableAdicionais;
  private TableCargaPocket tableCargaPocket;
  private TableCargaPocketGrupo tableCargaPocketGrupo;
  private TableConfig tableConfig;
  private TableIngrediente tableIngrediente;
  private TablePedido tablePedido;
  private TableProduto tableProduto;
  private TableCodIndustria tableCodIndustria;
  private TableProdutoPromocao tableProdutoPromocao;

  /**
   * The one handle shared by every table. It is assigned only after getWritableDatabase returns,
   * so it is still null while onCreate or onUpgrade run.
   */
  private SQLiteDatabase db;

  public DbPedidos(Context context, AppPedidos appPedidos) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);

    Log.d("DbPedidos","constructor [BEGIN]");

    this.context = context;
    this.appPedidos = appPedidos;

    // instancia as tabelas...
    tableAdicionais        = new TableAdicionais(appPedidos);
    tableCargaPocket       = new TableCargaPocket(appPedidos);
    tableCargaPocketGrupo  = new TableCargaPocketGrupo(appPedidos);
    tableConfig            = new TableConfig(appPedidos);
    tableIngrediente       = new TableIngrediente(appPedidos);
    tablePedido            = new TablePedido(appPedidos);
    tableProduto           = new TableProduto(appPedidos);
    tableCodIndustria      = new TableCodIndustria(appPedidos);
    tableProdutoPromocao   = new TableProdutoPromocao(appPedidos);

    // obtém ponteiro para o objeto de banco de dados...
    db = this.getWritableDatabase();
    // atribui o ponteiro do banco pra cada table...
    tableAdicionais.SetDatabase(db); 
    // Every table gets the same handle. Their add, query and dropTable methods use it, so none of
    // them may be called on a table before this block.
    tableCargaPocket.SetDatabase(db); 
    tableCargaPocketGrupo.SetDatabase(db); 
    tableConfig.SetDatabase(db); 
    tableIngrediente.SetDatabase(db); 
    tablePedido.SetDatabase(db); 
    tableProduto.SetDatabase(db); 
    tableCodIndustria.SetDatabase(db);
    tableProdutoPromocao.SetDatabase(db);

    Log.d("DbPedidos","constructor [END]");
  }

  /**
   * Runs inside getWritableDatabase when the file has just been created. This happens before the
   * db field is set, so each table builds its schema through the parameter, starting with config.
   */
  @Override
  public
  void onCreate(SQLiteDatabase db) {

    Log.d("DbPedidos","onCreate [BEGIN]");

    tableConfig.Create(db);       
    tableAdicionais.Create(db);
    tableCargaPocket.Create(db);
    tableCargaPocketGrupo.Create(db);
    tableIngrediente.Create(db);
    tablePedido.Create(db);
    tableProduto.Create(db);
    tableCodIndustria.Create(db);
    tableProdutoPromocao.Create(db);

    Log.d("DbPedidos","onCreate [END]");
  }

  /**
   * Passes both version numbers to every table so each one can change its own schema. The Upgrade
   * methods of Adicionais, CargaPocket, CargaPocketGrupo and CodIndustria are empty, so for those
   * tables an upgrade from 12 to 13 leaves the tables and their rows as they are.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db,
                        int oldVersion, int newVersion) {

    Log.d("DbPedidos","onUpgrade [BEGIN]");

    tableConfig.Upgrade(db,           oldVersion, newVersion);       
    tableAdicionais.Upgrade(db,       oldVersion, newVersion);
    tableCargaPocket.Upgrade(db,      oldVersion, newVersion);
    tableCargaPocketGrupo.Upgrade(db, oldVersion, newVersion);
    tableIngrediente.Upgrade(db,      oldVersion, newVersion);
    tablePedido.Upgrade(db,           oldVersion, newVersion);
    tableProduto.Upgrade(db,          oldVersion, newVersion);
    tableCodIndustria.Upgrade(db,     oldVersion, newVersion);
    tableProdutoPromocao.Upgrade(db,  oldVersion, newVersion);

    Log.d("DbPedidos","onUpgrade [EMD]");
  }

  public TableAdicionais getTableAdicionais() {
    return tableAdicionais;
  }

  /**
   * These setters only replace the reference and do not call SetDatabase. An object passed in here
   * must already hold an open handle before it is used.
   */
  public void setTableAdicionais(TableAdicionais tableAdicionais) {
    this.tableAdicionais = tableAdicionais;
  }

  public TableCargaPocket getTableCargaPocket() {
    return tableCargaPocket;
  }

  public void setTableCargaPocket(TableCargaPocket tableCargaPocket) {
    this.tableCargaPocket = tableCargaPocket;
  }

  public TableCargaPocketGrupo getTableCargaPocketGrupo() {
    return tableCargaPocketGrupo;
  }

  public void setTableCargaPocketGrupo(TableCargaPocketGrupo tableCargaPocketGrupo) {
    this.tableCargaPocketGrupo = tableCargaPocketGrupo;
  }

  public TableConfig getTableConfig() {
    return tableConfig;
  }

  public void setTableConfig(TableConfig tableConfig) {
    this.tableConfig = tableConfig;
  }

  public TableIngrediente getTableIngrediente() {
    return tableIngrediente;
  }

  public void setTableIngrediente(TableIngrediente tableIngrediente) {
    this.tableIngrediente = tableIngrediente;
  }

  public TablePedido getTablePedido() {
    return tablePedido;
  }

  public void setTablePedido(TablePedido tablePedido) {
    this.tablePedido = tablePedido;
  }

  public TableProduto getTableProduto() {
    return tableProduto;
  }

  public void setTableProduto(TableProduto tableProduto) {
    this.tableProduto = tableProduto;
  }

  public TableCodIndustria getTableCodIndustria() {
    return tableCodIndustria;
  }

  public void setTableCodIndustria(TableCodIndustria tableCodIndustria) {
    this.tableCodIndustria = tableCodIndustria;
  }

  public TableProdutoPromocao getTableProdutoPromocao() {
    return tableProdutoPromocao;
  }

  public void setTableProdutoPromocao(TableProdutoPromocao tableProdutoPromocao) {
    this.tableProdutoPromocao = tableProdutoPromocao;
  }

  /**
   * Drops the tables holding loaded data, but keeps Config and Pedido so that settings and orders
   * survive. For the table classes shown, dropTable recreates each table empty straight away, so
   * inserts can follow at once.
   */
  public void dropDatabase() {
    tableAdicionais.dropTable();
    tableCargaPocket.dropTable();
    tableCargaPocketGrupo.dropTable();
    // não deleta a table config...
    tableIngrediente.dropTable();
    // não deleta pedidos...
    tableProduto.dropTable();
    tableCodIndustria.dropTable();
    tableProdutoPromocao.dropTable();
  }

  /**
   * Drops only the Pedido table, which dropDatabase leaves in place.
   */
  public void dropPedidosTemp() {
    tablePedido.dropTable();
  }

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public AppPedidos getAppPedidos() {
    return appPedidos;
  }

  public void setAppPedidos(AppPedidos appPedidos) {
    this.appPedidos = appPedidos;
  }
}
