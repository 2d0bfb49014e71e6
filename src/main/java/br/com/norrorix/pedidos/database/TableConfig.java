/*
 * Keeps the app's settings in a single-row SQLite table. Create and Upgrade build or extend the
 * schema, getConfig reads the row into a Fields object, and setConfig writes one back. When the
 * table is empty, getConfig fills in defaults and adjusts the screen values for a few exact screen
 * sizes read from appPedidos. It then always passes the result to setConfig, so the first read
 * also inserts the row. SetDatabase must be called before dropTable, getConfig or setConfig,
 * because those use the stored db rather than a parameter.
 */
package br.com.norrorix.pedidos.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.norrorix.pedidos.AppPedidos;

public class TableConfig {

    /**
     * Name of the table used by every statement here. setConfig inserts only when it is empty, so
     * the table holds one row as long as rows come only from that method.
     */
    protected static final String TABLE_NAME = "Config";

    /**
     * Values stored in the orientacao column. ORIENTACAO_0 (1) is the default in getConfig and
     * matches the DEFAULT 1 that Upgrade gives existing rows.
     */
    public static final int ORIENTACAO_0 = 1;
    public static final int ORIENTACAO_90 = 2;
    public static final int ORIENTACAO_180 = 3;
    public static final int ORIENTACAO_270 = 4;

    /**
     * Values of http_metodo. Upgrade gives old rows 1 (APACHE), while an empty table gets 2
     * (GOOGLE) from getConfig.
     */
    public static final int METODO_HTTP_APACHE = 1;
    public static final int METODO_HTTP_GOOGLE = 2;


    /**
     * In-memory copy of the one config row. Each field maps to a column of the same name, except
     * tipo_terminal, which has no column and is set to 3 on both read paths.
     */
    public static class Fields {
        public String   server_ip;
        public int      server_port;
        public int      id_terminal;
        public int      tipo_terminal;
        public int      tipo_lista;
        /**
         * Booleans reach the table as 1 or 0 through ContentValues and are turned back into
         * booleans in getConfig.
         */
        public boolean  is_debug;
        public int      modo_sistema;

        public int      net_modo;
        public String   net_ssid;
        public String   net_password;
        public int      net_type;
        public String   net_local_ip;
        public String   net_local_mask;
        public String   net_local_gateway;
        public String   net_local_dns;

        /**
         * Stored in a column declared as number and read back with getDouble, so fractional values
         * such as 1.4 survive.
         */
        public double   tela_proporcao;
        public int      tela_altura_aba;
        public int      tela_largura_lista;
        public int      tela_altura_lista;

        public int      imagem_linhas;
        public int      imagem_colunas;

        public int      http_metodo;

        public String   balanca_device;
        public String   balanca_serial_port;
        public String   balanca_serial_baudrate;
        public String   balanca_serial_bits;
        public String   balanca_serial_parity;
        public String   balanca_serial_stopbits;
        public String   balanca_marca;
        public int      balanca_casas;
        public boolean  balanca_enviar_preco;

        /**
         * Holds one of the ORIENTACAO_ constants, 1 to 4.
         */
        public int orientacao;

        public boolean cam_abetura_movimento;
        public boolean cam_pesq_produto;

        public String   etiq_prefixo;
        public String   etiq_tam_codigo;
        public String   etiq_tipo_dados;
        public String   etiq_casas_decimais;
        public boolean  etiq_uni_inteira;
        public boolean  habilita_gravar_pedido;
    };
    /**
     * Database used by dropTable, getConfig and setConfig. It stays null until SetDatabase is
     * called.
     */
    private SQLiteDatabase db;
    /**
     * Source of the device screen height and width that getConfig matches when building defaults.
     */
    private AppPedidos appPedidos;

    public TableConfig(AppPedidos appPedidos) {
        this.appPedidos = appPedidos;
    }

    public void SetDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Creates the table in its full current layout, so a fresh table needs no Upgrade step.
     * Because of "if not exists", a repeat call leaves the existing table and its row untouched.
     */
    public void Create(SQLiteDatabase db) {

        Log.d("TableConfig", "Create [BEGIN]");
        db.execSQL("create table if not exists "+ TABLE_NAME
                +" (    server_ip                  varchar(16),"
                +"    server_port                integer,"
                +"    id_terminal                integer,"
                +"    tipo_lista                 integer,"
                +"    is_debug                   boolean,"
                +"    modo_sistema               int, "
                +" "
                +"    net_modo                   int,"
                +"    net_ssid                   varchar(16),"
                +"    net_password               varchar(16),"
                +"    net_type                   int,"
                +"    net_local_ip               varchar(16),"
                +"    net_local_mask             varchar(16),"
                +"    net_local_gateway          varchar(16),"
                +"    net_local_dns              varchar(16), "
                +" "
                +"    tela_proporcao             number,"
                +"    tela_altura_aba            int,"
                +"    tela_largura_lista         int,"
                +"    tela_altura_lista          int, "
                +" "
                +"    imagem_linhas              int,"
                +"    imagem_colunas             int, "
                +" "
                +"    http_metodo                int, "
                +" "
                +"    balanca_device             varchar(64),"
                +"    balanca_casas              int, "
                +" "
                +"    balanca_serial_port        varchar(6),"
                +"    balanca_serial_baudrate    varchar(6),"
                +"    balanca_serial_bits        varchar(1),"
                +"    balanca_serial_parity      varchar(6),"
                +"    balanca_serial_stopbits    varchar(5),"
                +"    balanca_marca              varchar(32),"
                +"    balanca_enviar_preco       boolean, "
                +" "
                +"    orientacao                 int, "
                +" "
                +"    cam_abetura_movimento      boolean,"
                +"    cam_pesq_produto           boolean, "
                +" "
                +"    etiq_prefixo               varchar(1),"
                +"    etiq_tam_codigo            varchar(1),"
                +"    etiq_tipo_dados            varchar(5),"
                +"    etiq_casas_decimais        varchar(1),"
                +"    etiq_uni_inteira           boolean, "
                +" "
                +"    habilita_gravar_pedido     boolean"
                +"  ); ");
        Log.d("TableConfig", "Create [END]");
    }

    /**
     * Adds columns in steps keyed on oldVersion. The blocks are independent ifs, not else-ifs, so
     * every step newer than oldVersion runs, in ascending order. Example: oldVersion 7 runs the
     * blocks for 8, 9, 10 and 11. newVersion is only logged. Each block must run only against a
     * table that still lacks its columns, because ADD COLUMN stops with an SQLite error on a name
     * that already exists.
     */
    public void Upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("TableConfig", "Upgrade "+ oldVersion +" to "+ newVersion +"[BEGIN]");

        if (oldVersion < 2)
        {
            Log.d("TableConfig", "Upgrade to 2");
            // The DEFAULT values fill the existing row and match what getConfig gives a fresh
            // config: 4 and 3.
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN imagem_linhas INTEGER DEFAULT 4");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN imagem_colunas INTEGER DEFAULT 3");
        }

        if (oldVersion < 3)
        {
            Log.d("TableConfig", "Upgrade to 3");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN http_metodo INTEGER DEFAULT 1");
        }

        // There is no step for version 4, so an upgrade from 3 or 4 goes straight to this block.
        if (oldVersion < 5)
        {
            Log.d("TableConfig", "Upgrade to 5");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN balanca_device VARCHAR(64) DEFAULT '-- NENHUM --'");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN balanca_casas INTEGER DEFAULT 2");
        }

        if (oldVersion < 6)
        {
            Log.d("TableConfig", "Upgrade to 6");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN orientacao INTEGER DEFAULT 1");
        }

        if (oldVersion < 7)
        {
            Log.d("TableConfig", "Upgrade to 7");
            // DEFAULT 1 turns both camera options on for an existing row. This matches the true
            // that getConfig sets, and the > 0 test used when reading them.
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN cam_abetura_movimento BOOLEAN DEFAULT 1");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN cam_pesq_produto BOOLEAN DEFAULT 1");
        }

        if (oldVersion < 8)
        {
            Log.d("TableConfig", "Upgrade to 8");
            // The serial defaults are text, matching the varchar columns and the strings that
            // getConfig puts in a fresh config.
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN balanca_serial_port VARCHAR(6) DEFAULT 'COM1'");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN balanca_serial_baudrate VARCHAR(6) DEFAULT '9600'");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN balanca_serial_bits VARCHAR(1) DEFAULT '8'");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN balanca_serial_parity VARCHAR(6) DEFAULT 'None'");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN balanca_serial_stopbits VARCHAR(5) DEFAULT '1'");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN balanca_marca VARCHAR(32) DEFAULT 'Filizola'");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN balanca_enviar_preco BOOLEAN DEFAULT 0");
        }

        if (oldVersion < 9)
        {
            Log.d("TableConfig", "Upgrade to 9");
            // Etiqueta
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN etiq_prefixo VARCHAR(1) DEFAULT '2'");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN etiq_tam_codigo VARCHAR(1) DEFAULT '4'");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN etiq_tipo_dados VARCHAR(5) DEFAULT 'Peso'");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN etiq_casas_decimais VARCHAR(1) DEFAULT '3'");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN etiq_uni_inteira BOOLEAN DEFAULT 0");
        }

        if (oldVersion < 10)
        {
            Log.d("TableConfig", "Upgrade to 10");
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN habilita_gravar_pedido BOOLEAN DEFAULT 1");
        }

        if (oldVersion < 11)
        {
            Log.d("TableConfig", "Upgrade to 11");
            // The default 1 matches the net_modo that getConfig gives a fresh config.
            db.execSQL("ALTER TABLE "+ TABLE_NAME +" ADD COLUMN net_modo INTEGER DEFAULT 1");
        }

        Log.d("TableConfig", "Upgrade "+ oldVersion +" to "+ newVersion +"[END]");
    }

    /**
     * Resets the settings by dropping and recreating the table. The next getConfig then sees zero
     * rows and writes the defaults again.
     */
    public void dropTable() {
        Log.d("TableConfig", "Drop table "+ TABLE_NAME +"[BEGIN]");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        Create(db);
        Log.d("TableConfig", "Drop table "+ TABLE_NAME +"[END]");
    }

    /**
     * Returns the stored settings, or defaults when the table has no row. In both cases it writes
     * the result back through setConfig before returning it.
     */
    public Fields getConfig() {
        Fields f = new Fields();

        // Reads all rows with no filter or order. Only the first one is ever used.
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);

        // Empty table: builds the defaults from constants, then lets the screen checks below
        // override the four tela_ values.
        if  (c.getCount() == 0) {
            f.server_ip       = "203.0.113.200";
            f.server_port     = 1001;
            f.id_terminal     = 1;
            f.tipo_terminal   = 3;
            f.tipo_lista      = 2;
            f.is_debug        = false;
            f.modo_sistema    = 0;

            f.net_modo        = 1;
            f.net_ssid        = "123456789";
            f.net_password    = "2121212121";
            f.net_type        = 1;

            f.net_local_ip    = "203.0.113.141";
            f.net_local_mask  = "255.255.255.0";
            f.net_local_gateway = "203.0.113.241";
            f.net_local_dns   = "203.0.113.241";

            f.tela_proporcao        = 1.1;
            f.tela_altura_aba       =  0;
            f.tela_largura_lista    = 17;
            f.tela_altura_lista     = 10;

            f.balanca_device             = "-- NENHUM --";
            f.balanca_serial_port        = "COM1";
            f.balanca_serial_baudrate    = "9600";
            f.balanca_serial_bits        = "8";
            f.balanca_serial_parity      = "None";
            f.balanca_serial_stopbits    = "1";
            f.balanca_marca              = "Filizola";
            f.balanca_casas              = 2;
            f.balanca_enviar_preco       = false;

            f.imagem_linhas = 4;
            f.imagem_colunas = 3;

            f.http_metodo = METODO_HTTP_APACHE;
            // The second assignment overrides the first, so a fresh config uses METODO_HTTP_GOOGLE
            // (2).
            f.http_metodo = METODO_HTTP_GOOGLE;

            // Recalcular config de tela para aparelhos conhecidos
            if (       (appPedidos.getDevice().telaAltura   == 600)
                   &&  (appPedidos.getDevice().telaLargura  == 1024) ) {
                // Each screen check compares the exact height and width from
                // appPedidos.getDevice(). All the pairs differ, so at most one block applies, and
                // any other size keeps the general values set above. Example: height 600 with
                // width 1024 gives proportion 1.4, list width 43 and list height 8, while height
                // 1024 with width 600 gives the same except list width 42.
                f.tela_proporcao        = 1.4;
                f.tela_altura_aba       =  0;
                f.tela_largura_lista    = 43;
                f.tela_altura_lista     =  8;
            }
            if (       (appPedidos.getDevice().telaAltura   == 1232)
                    &&  (appPedidos.getDevice().telaLargura  == 800) ) {
                f.tela_proporcao        = 1.6;
                f.tela_altura_aba       =  0;
                f.tela_largura_lista    = 60;
                f.tela_altura_lista     =  8;
            }
            if (       (appPedidos.getDevice().telaAltura   == 1024)
                    &&  (appPedidos.getDevice().telaLargura  == 600) ) {
                f.tela_proporcao        = 1.4;
                f.tela_altura_aba       =  0;
                f.tela_largura_lista    = 42;
                f.tela_altura_lista     =  8;
            }
            if (       (appPedidos.getDevice().telaAltura   == 800)
                    &&  (appPedidos.getDevice().telaLargura  == 480) ) {
                f.tela_proporcao        = 1.1;
                f.tela_altura_aba       =  0;
                f.tela_largura_lista    = 15;
                f.tela_altura_lista     = 19;
            }

            if (       (appPedidos.getDevice().telaAltura   == 480)
                    &&  (appPedidos.getDevice().telaLargura  == 320) ) {
                f.tela_proporcao        = 1.1;
                f.tela_altura_aba       =  0;
                f.tela_largura_lista    = 15;
                f.tela_altura_lista     = 17;
            }

            if (       (appPedidos.getDevice().telaAltura   == 320)
                    &&  (appPedidos.getDevice().telaLargura  == 240) ) {
                f.tela_proporcao        = 1.1;
                f.tela_altura_aba       = 35;
                f.tela_largura_lista    =  8;
                f.tela_altura_lista     = 18;
            }

            if (       (appPedidos.getDevice().telaAltura   == 764)
                    &&  (appPedidos.getDevice().telaLargura  == 480) ) {
                f.tela_proporcao        = 2.25;
                f.tela_altura_aba       = 40;
                f.tela_largura_lista    = 15;
                f.tela_altura_lista     = 42;
            }

            if (       (appPedidos.getDevice().telaAltura   == 600)
                    &&  (appPedidos.getDevice().telaLargura  == 976) ) {
                f.tela_proporcao        = 1.4;
                f.tela_altura_aba       = 24;
                f.tela_largura_lista    = 0;
                f.tela_altura_lista     = 10;
            }


            // Set again after the screen checks, to the same values given earlier. None of the
            // screen blocks change them.
            f.balanca_device        = "-- NENHUM --";
            f.balanca_casas         = 2;

            f.orientacao            = ORIENTACAO_0;

            f.cam_abetura_movimento = true;
            f.cam_pesq_produto      = true;

            f.etiq_prefixo          = "2";
            f.etiq_tam_codigo       = "4";
            f.etiq_tipo_dados       = "Peso";
            f.etiq_casas_decimais   = "3";
            f.etiq_uni_inteira      = false;

            f.habilita_gravar_pedido= true;
        }
        else
        {
            // getCount was already nonzero here, and only the first row is read even if more
            // exist.
            if (c.moveToFirst()) {
                f.server_ip       = c.getString(c.getColumnIndex("server_ip"));
                f.server_port     = c.getInt(   c.getColumnIndex("server_port"));
                f.id_terminal     = c.getInt(   c.getColumnIndex("id_terminal"));
                // tipo_terminal has no column, so it is fixed at 3 here, the same value as in the
                // defaults branch.
                f.tipo_terminal   = 3;
                f.tipo_lista      = c.getInt(   c.getColumnIndex("tipo_lista"));
                // The value was stored as 1 or 0, so the test == 1 turns it back into a boolean.
                // The camera fields below use > 0, which also accepts other positive numbers.
                f.is_debug        = c.getInt(   c.getColumnIndex("is_debug")) == 1;
                f.modo_sistema    = c.getInt(   c.getColumnIndex("modo_sistema"));

                // Each column is looked up by name with getColumnIndex, so the order of columns in
                // the table does not affect these reads.
                f.net_modo              = c.getInt(c.getColumnIndex("net_modo"));
                f.net_ssid              = c.getString(c.getColumnIndex("net_ssid"));
                f.net_password          = c.getString(c.getColumnIndex("net_password"));
                f.net_type              = c.getInt(c.getColumnIndex("net_type"));

                f.net_local_ip          = c.getString(c.getColumnIndex("net_local_ip"));
                f.net_local_mask        = c.getString(c.getColumnIndex("net_local_mask"));
                f.net_local_gateway     = c.getString(c.getColumnIndex("net_local_gateway"));
                f.net_local_dns         = c.getString(c.getColumnIndex("net_local_dns"));

                f.tela_proporcao        = c.getDouble(c.getColumnIndex("tela_proporcao"));
                f.tela_altura_aba       = c.getInt(   c.getColumnIndex("tela_altura_aba"));
                f.tela_largura_lista    = c.getInt(   c.getColumnIndex("tela_largura_lista"));
                f.tela_altura_lista     = c.getInt(   c.getColumnIndex("tela_altura_lista"));

                f.imagem_linhas     = c.getInt(c.getColumnIndex("imagem_linhas"));
                f.imagem_colunas    = c.getInt(c.getColumnIndex("imagem_colunas"));

                f.http_metodo           = c.getInt(c.getColumnIndex("http_metodo"));

                f.balanca_device        = c.getString(  c.getColumnIndex("balanca_device"));
                f.balanca_serial_port        = c.getString(  c.getColumnIndex("balanca_serial_port"));
                f.balanca_serial_baudrate    = c.getString(  c.getColumnIndex("balanca_serial_baudrate"));
                f.balanca_serial_bits        = c.getString(  c.getColumnIndex("balanca_serial_bits"));
                f.balanca_serial_parity      = c.getString(  c.getColumnIndex("balanca_serial_parity"));
                f.balanca_serial_stopbits    = c.getString(  c.getColumnIndex("balanca_serial_stopbits"));
                f.balanca_marca         = c.getString(  c.getColumnIndex("balanca_marca"));
                f.balanca_casas         = c.getInt(c.getColumnIndex("balanca_casas"));
                f.balanca_enviar_preco  = c.getInt(c.getColumnIndex("balanca_enviar_preco")) == 1;

                f.orientacao            = c.getInt( c.getColumnIndex("orientacao"));

                f.cam_abetura_movimento = c.getInt( c.getColumnIndex("cam_abetura_movimento"))  > 0;
                f.cam_pesq_produto      = c.getInt( c.getColumnIndex("cam_pesq_produto"))       > 0;

                f.etiq_prefixo          = c.getString( c.getColumnIndex("etiq_prefixo"));
                f.etiq_tam_codigo       = c.getString( c.getColumnIndex("etiq_tam_codigo"));
                f.etiq_tipo_dados       = c.getString( c.getColumnIndex("etiq_tipo_dados"));
                f.etiq_casas_decimais   = c.getString( c.getColumnIndex("etiq_casas_decimais"));
                f.etiq_uni_inteira      = c.getInt( c.getColumnIndex("etiq_uni_inteira")) == 1;

                f.habilita_gravar_pedido    = c.getInt( c.getColumnIndex("habilita_gravar_pedido")) == 1;
            }
        }
        // The cursor is closed before setConfig, which opens and closes its own cursor.
        c.close();

        // Because the row is written back on every read, the defaults branch inserts the first row
        // and the read branch updates the row with the values it just read.
        setConfig(f);

        return f;
    }

    /**
     * Saves fields as the single config row. It inserts when the table is empty and otherwise
     * updates every row with these values. tipo_terminal is not written.
     */
    public void setConfig(Fields fields) {
        ContentValues cv = new ContentValues();

        cv.put("server_ip",      fields.server_ip);
        cv.put("server_port",    fields.server_port);
        cv.put("id_terminal",    fields.id_terminal);
        cv.put("tipo_lista",     fields.tipo_lista);
        // ContentValues takes the boolean, and it reaches SQLite as 1 or 0. getConfig reads it
        // back with == 1.
        cv.put("is_debug",       fields.is_debug);
        cv.put("modo_sistema",   fields.modo_sistema);

        cv.put("net_modo",          fields.net_modo);
        cv.put("net_ssid",          fields.net_ssid);
        cv.put("net_password",      fields.net_password);
        cv.put("net_type",          fields.net_type);
        cv.put("net_local_ip",      fields.net_local_ip);
        cv.put("net_local_mask",    fields.net_local_mask);
        cv.put("net_local_gateway", fields.net_local_gateway);
        cv.put("net_local_dns",     fields.net_local_dns);

        // Stored as a double, matching the getDouble read in getConfig.
        cv.put("tela_proporcao",     fields.tela_proporcao);
        cv.put("tela_altura_aba",    fields.tela_altura_aba);
        cv.put("tela_largura_lista", fields.tela_largura_lista);
        cv.put("tela_altura_lista",  fields.tela_altura_lista);

        cv.put("imagem_linhas",     fields.imagem_linhas);
        cv.put("imagem_colunas",    fields.imagem_colunas);

        cv.put("http_metodo", fields.http_metodo);

        cv.put("balanca_device",        fields.balanca_device);
        cv.put("balanca_serial_port",        fields.balanca_serial_port);
        cv.put("balanca_serial_baudrate",        fields.balanca_serial_baudrate);
        cv.put("balanca_serial_bits",        fields.balanca_serial_bits);
        cv.put("balanca_serial_parity",        fields.balanca_serial_parity);
        cv.put("balanca_serial_stopbits",        fields.balanca_serial_stopbits);
        cv.put("balanca_marca",         fields.balanca_marca);
        cv.put("balanca_casas",         fields.balanca_casas);
        cv.put("balanca_enviar_preco",  fields.balanca_enviar_preco);

        cv.put("orientacao",            fields.orientacao);

        cv.put("cam_abetura_movimento", fields.cam_abetura_movimento);
        cv.put("cam_pesq_produto", fields.cam_pesq_produto);

        cv.put("etiq_prefixo",         fields.etiq_prefixo);
        cv.put("etiq_tam_codigo",         fields.etiq_tam_codigo);
        cv.put("etiq_tipo_dados",         fields.etiq_tipo_dados);
        cv.put("etiq_casas_decimais",         fields.etiq_casas_decimais);
        cv.put("etiq_uni_inteira",         fields.etiq_uni_inteira);

        cv.put("habilita_gravar_pedido",  fields.habilita_gravar_pedido);

        // Atualizar se já existe registro.
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
        // The row count alone decides between insert and update; the contents of the cursor are
        // never read.
        int linhas = c.getCount();
        c.close();
        if  (linhas == 0) {
            db.insert(TABLE_NAME, null, cv);
        }
        else {
            // A null where clause updates every row, which keeps the single config row in step
            // with fields without needing a key.
            db.update(TABLE_NAME, cv, null, null);
        }
    }

}
