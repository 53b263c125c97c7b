/*
 * Builds and fills the app's local SQLite database through Android's SQLiteOpenHelper. On a device
 * without the database file, the first getWritableDatabase call runs onCreate, which creates the
 * main tables one statement at a time using SQL Server style bracketed names and types.
 * CreateTables then adds further tables and a PRODUCTOS column that onCreate lacks, so it must run
 * before any code touches those. InsertVentaCab writes one VENTAS header row and InsertVentaDet
 * writes one VENTASDETALLE line, each binding every value as text through valores and closing the
 * connection afterwards. Both inserts depend on the tables' declared column order, because their
 * INSERT statements carry no column list.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This single helper owns the database name and version. The insert methods close the shared
 * SQLiteDatabase it hands out after each write, and the next getWritableDatabase call reopens it.
 */
public class AjerureSQLite extends SQLiteOpenHelper {

    /**
     * Name of the database file in the app's private databases folder. A different name would make
     * the helper create and fill a new, empty file and leave the old one where it is.
     */
    private static final String NOMBRE_BD = "AjerureDB1";
    /**
     * Schema version stored in the file. onCreate runs only when no file exists yet; a higher
     * number here would call onUpgrade, whose body is empty, so existing installs would keep their
     * current tables.
     */
    private static final int VERSION_BD = 1;

    /**
     * Passing null as the factory gives the default cursors. No file is opened or created here;
     * that happens on the first getWritableDatabase or getReadableDatabase call.
     */
    public AjerureSQLite(Context contexto) {
        super(contexto, NOMBRE_BD, null, VERSION_BD);
    }

    /**
     * The helper calls this once, for a new file, inside a transaction it opens. If any CREATE
     * below throws, the whole creation rolls back and the next open tries again. SQLite does not
     * check the lengths or precisions in char(40) or numeric(18, 5); it only picks a column
     * affinity from the type name. So numeric and datetime columns store digit strings as numbers,
     * char and varchar columns keep text, and tinyint columns hold integers. None of these tables
     * declares a primary key or a unique index, so every row with a repeated code is accepted.
     */
    @Override
    public void onCreate(SQLiteDatabase AjerureDB) {
        String SSQL;
        // SQLite accepts the bracketed names as quoted identifiers. DECIMALES is declared bit, a
        // type name that gets numeric affinity, so a bound "1" is stored as the integer 1.
        SSQL = "CREATE TABLE [MONEDA]( [CODMONEDA] [numeric](9,0) NOT NULL," +
                "[CODUSUARIO] [numeric](9,0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[NUMMONEDA] [char](5) NULL," +
                "[DESMONEDA] [char](40) NULL," +
                "[SIMBOLO] [char](3) NULL," +
                "[FECGRA] [datetime] NULL," +
                "[PRIORIDAD] [tinyint] NULL," +
                "[DECIMALES] [bit] NULL)";
        // Each execSQL call runs a single statement, so every table needs its own call rather than
        // one script separated by semicolons.
        AjerureDB.execSQL(SSQL);


        // CODEMPRESA is EMPRESA's only NOT NULL column; every other field may be left null.
        SSQL = "CREATE TABLE [EMPRESA](" +
                "[CODEMPRESA] [numeric](9, 0) NOT NULL," +
                "[USUGRA] [numeric](9, 0) NULL," +
                "[NOMFANTASIA] [char](80) NULL," +
                "[NOMCONTRIBUYENTE] [char](80) NULL," +
                "[RUCCONTRIBUYENTE] [char](20) NULL," +
                "[DESEMPRESA] [char](80) NULL," +
                "[DIRECCION] [char](80) NULL," +
                "[TELEFONO] [char](25) NULL," +
                "[EMAIL] [char](50) NULL," +
                "[NUMREGPATRONAL] [char](10) NULL," +
                "[RETENTOR] [tinyint] NULL," +
                "[NOMREPRESENTANTE] [char](80) NULL," +
                "[RUCREPRESENTANTE] [char](20) NULL," +
                "[FECGRA] [datetime] NULL," +
                "[LOCALIDAD] [char](40) NULL," +
                "[NUMREGISTRO] [char](10) NULL)";
        AjerureDB.execSQL(SSQL);


        // PORCENTAJEIVA and COHEFICIENTE have numeric affinity. A bound "10.00" is stored as the
        // integer 10 and "0.0909" as a real, not as text. A missing space, as in (18, 5)NULL,
        // still parses.
        SSQL = "CREATE TABLE [IVA](" +
                "[CODIVA][numeric] (9, 0) NOT NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[NUMIVA] [char](5) NULL," +
                "[DESIVA] [char](35) NULL," +
                "[PORCENTAJEIVA] [numeric](18, 5)NULL," +
                "[COHEFICIENTE] [numeric](18, 5)NULL," +
                "[PRIORIDAD] [tinyint]NULL," +
                "[FECGRA] [datetime]NULL," +
                "[CUENTADEBE] [numeric](25, 0)NULL," +
                "[CUENTAHABER] [numeric](25, 0)NULL)";
        AjerureDB.execSQL(SSQL);

        // varchar(9, 0) still gets text affinity, so NUMSUCURSAL and CODIGOSUCURSAL keep leading
        // zeros. The type name bolean contains none of the words SQLite looks for, so ESVENDEDOR
        // and ESCOBRADOR fall back to numeric affinity.
        SSQL = "CREATE TABLE [CONFIGURACION](" +
                "[CODCONFIGURACION] [numeric](9, 0) NOT NULL," +
                "[FECGRA] [datetime] NULL," +
                "[NUMSUCURSAL] [varchar](9, 0) NULL," +
                "[PUNTOVENTA] [char](20) NULL," +
                "[INICIOFACTURA] [char](20) NULL," +
                "[DIRECCIONIP] [char](20) NULL," +
                "[DIASLIMPIEZA] [numeric](9, 0) NULL," +
                "[HORASINCROAUTO] [numeric](20, 0) NULL," +
                "[FECHALIMPIEZA] [datetime] NULL," +
                "[USUARIO] [char](20) NULL," +
                "[PASSUSUARIO] [numeric](20) NULL," +
                "[INSTANCIASQL] [char](80) NULL," +
                "[USUARIOSQL] [char](80) NULL," +
                "[PASSSQL] [numeric](20, 0) NULL," +
                "[DESEMPRESA] [char](40) NULL," +
                "[RUCCONTRIBUYENTE] [char](20) NULL," +
                "[TELEFONO] [char](20) NULL," +
                "[DIRECCION] [char](40) NULL," +
                "[CODIGOSUCURSAL] [varchar](9,0) NULL," +
                "[ESVENDEDOR] [bolean] NULL," +
                "[ESCOBRADOR] [bolean] NULL," +
                "[ACTIVADO_SERIAL] [tinyint] NULL," +
                "[FECACTIVACION] [datetime] NULL, " +
                "[IDSERIAL] [tinyint] NULL," +
                "[TIMBRADO] [varchar] (25) NULL," +
                "[VALIDEZ] [datetime] NULL )";
        AjerureDB.execSQL(SSQL);

        // CONDICIONVENTA has no NULL clause, which SQLite treats the same as NULL: the column is
        // optional.
        SSQL = "CREATE TABLE [TIPOCOMPROBANTE](" +
                "[CODCOMPROBANTE] [numeric](9, 0) NOT NULL," +
                "[CODPLANCUENTA] [numeric](25, 0) NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[NUMTIPOCOMPRO] [char](5) NULL," +
                "[DESCOMPROBANTE] [char](40) NULL," +
                "[FECGRA] [datetime] NULL," +
                "[MODALIDADPAGO] [tinyint] NULL," +
                "[CONDICIONVENTA] [tinyint] )";
        AjerureDB.execSQL(SSQL);

        // NROPLANILLA and NROCUENTA are numeric(18, 5) like PORCENCOMI, so a value bound there is
        // stored as a number whenever the text parses as one.
        SSQL = "CREATE TABLE [COBRADOR](" +
                "[CODCOBRADOR] [numeric](9, 0) NOT NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[NUMCOBRADOR] [char](5) NULL," +
                "[USUARIO] [numeric](9, 0) NULL," +
                "[DESCOBRADOR] [char](40) NULL," +
                "[FECGRA] [datetime] NULL," +
                "[PORCENCOMI] [numeric](18, 5) NULL," +
                "[NROPLANILLA] [numeric](18, 5) NULL," +
                "[NROCUENTA] [numeric](18, 5) NULL," +
                "[ESTADOCOBRADOR] [tinyint] NULL," +
                "[ZONA] [tinyint] NULL)";
        AjerureDB.execSQL(SSQL);

        // DIRECCION, TELEFONO and CELULAR declare two numbers in varchar(60, 0). SQLite ignores
        // both and gives the columns text affinity, so phone numbers keep their leading zeros.
        SSQL = "CREATE TABLE [VENDEDOR](" +
                "[CODVENDEDOR] [numeric](9, 0) NOT NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[NUMVENDEDOR] [char](5) NULL," +
                "[USUARIO] [numeric](9, 0) NULL," +
                "[DESVENDEDOR] [char](40) NULL," +
                "[FECGRA] [datetime] NULL," +
                "[DIRECCION] [varchar](60, 0) NULL," +
                "[TELEFONO] [varchar](35, 0) NULL," +
                "[CELULAR] [varchar](35, 0) NULL," +
                "[CODTIPOVENDEDOR] [numeric](9, 0) NULL," +
                "[CODSUCURSALPERTENECE] [numeric](9, 0) NULL," +
                "[CODSUCURSALPRODUCTO] [numeric](9, 0) NULL," +
                "[CODSUPERVISOR] [numeric](18, 0) NULL," +
                "[CEDULA] [char](30) NULL," +
                "[CODCOBRADOR] [numeric](9, 0) NULL," +
                "[MAXIMO] [numeric](18, 5) NULL," +
                "[MINIMO] [numeric](18, 5) NULL," +
                "[PORCENCOMI] [numeric](18, 5) NULL," +
                "[ESTADOVENDEDOR] [tinyint] NULL," +
                "[TIENEDESCUENTO] [tinyint] NULL," +
                "[PORCENCOMIOFERTA] [numeric](18, 5) NULL)";
        AjerureDB.execSQL(SSQL);

        // CODCLIENTE is numeric(18, 0), wider than the (9, 0) codes, and tables that refer to a
        // client (VENTAS, NOTIFICACIONVENTA) use the same width. GPS_LATITUD and GPS_LONGITUD are
        // varchar, so coordinates stay text, while PENDIENTE has numeric affinity.
        SSQL = "CREATE TABLE [CLIENTES](" +
                "[CODCLIENTE] [numeric](18, 0) NOT NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[CODPLANCUENTA] [numeric](25, 0) NULL," +
                "[CODZONA] [numeric](9, 0) NULL," +
                "[CODCOBRADOR] [numeric](9, 0) NULL," +
                "[CODVENDEDOR] [numeric](9, 0) NULL," +
                "[CODTIPOCLIENTE] [numeric](9, 0) NULL," +
                "[NUMCLIENTE] [char](30) NULL," +
                "[NOMBRE] [char](80) NULL," +
                "[APELLIDO] [char](80) NULL," +
                "[NUMCEDULA] [char](30) NULL," +
                "[RUC] [char](20) NULL," +
                "[DIRECCION] [char](80) NULL," +
                "[TELEFONO] [char](40) NULL," +
                "[CELULAR] [char](25) NULL," +
                "[FAX] [char](25) NULL," +
                "[EMAIL] [char](50) NULL," +
                "[WEB] [char](150) NULL," +
                "[LIMCREDITO] [numeric](18, 5) NULL," +
                "[FECHAINGRESO] [datetime] NULL," +
                "[FECGRA] [datetime] NULL," +
                "[PORCENTAJE] [numeric](18, 5) NULL," +
                "[OBSERVACION] [varchar](3000) NULL," +
                "[DIASVENCIMIENTO] [numeric](9, 0) NULL," +
                "[CONDICIONVENTA] [char](100) NULL," +
                "[DIRENVIO] [char](80) NULL," +
                "[CLIENTEEXENTO] [tinyint] NULL," +
                "[CODIGOCOMISION] [varchar](50) NULL," +
                "[NUMEROTOL] [varchar](50) NULL," +
                "[CODSUCURSAL] [numeric](9, 0) NULL," +
                "[FECHANACIMIENTO] [datetime] NULL," +
                "[CODEJECUTIVOCTA] [numeric](9, 0) NULL," +
                "[CODCIRCUITO] [numeric](18, 0) NULL," +
                "[CODLISTA] [numeric](9, 0) NULL," +
                "[ESTADOCLIENTE] [tinyint] NULL," +
                "[CODCIUDAD] [numeric](9, 0) NULL," +
                "[BARRIO] [char](80) NULL," +
                "[CODCHOFER] [numeric](9, 0) NULL," +
                "[CODRUTA] [numeric](9, 0) NULL," +
                "[CODRUBROCLIENTE] [numeric](9, 0) NULL," +
                "[TIPOCLIENTE] [tinyint] NULL," +
                "[MAYORISTA] [tinyint] NULL," +
                "[DESCUENTOPERMISO] [tinyint] NULL," +
                "[SECUENCIA] [numeric](5, 0) NULL," +
                "[FRECUENCIA] [varchar](7) NULL," +
                "[GPS_LATITUD] [varchar](20) NULL," +
                "[GPS_LONGITUD] [varchar](20) NULL," +
                "[FECGRACENSO] [datetime] NULL," +
                "[PENDIENTE] [numeric](18,5) NULL)";
        AjerureDB.execSQL(SSQL);

        // CLIENTES.CODTIPOCLIENTE and PRECIO.CODTIPOCLIENTE match these codes, all numeric(9, 0).
        // Nothing enforces the link, because no foreign keys are declared anywhere here.
        SSQL = "CREATE TABLE [TIPOCLIENTE](" +
                "[CODTIPOCLIENTE] [numeric](9, 0) NOT NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[NUMTIPOCLIENTE] [char](5) NULL," +
                "[DESTIPOCLIENTE] [char](40) NULL," +
                "[FECGRA] [datetime] NULL," +
                "[RUC] [varchar](30) NULL," +
                "[DIRECCION] [varchar](80) NULL," +
                "[TELEFONO] [varchar](40) NULL)";
        AjerureDB.execSQL(SSQL);

        // NOTIFICACIONVENTA.CODTIPONOTIFICACION refers to these codes, again without a declared
        // foreign key.
        SSQL = "CREATE TABLE [TIPONOTIFICACION](" +
                "[CODTIPONOTIFICACION] [numeric](9, 0) NOT NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[NUMTIPONOTIFICACION] [char](5) NULL," +
                "[DESTIPONOTIFICACION] [char](100) NULL," +
                "[FECGRA] [datetime] NULL)";
        AjerureDB.execSQL(SSQL);

        // WEB is char(150), but as with every length in this schema it is not enforced: longer
        // text is stored whole.
        SSQL = "CREATE TABLE [BANCO](" +
                "[CODBANCO] [numeric](9, 0) NOT NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[NUMBANCO] [char](5) NULL," +
                "[DESBANCO] [char](40) NULL," +
                "[DIRECCION] [char](80) NULL," +
                "[TELEFONO] [char](25) NULL," +
                "[WEB] [char](150) NULL," +
                "[EMAIL] [char](50) NULL," +
                "[FECGRA] [datetime] NULL)";
        AjerureDB.execSQL(SSQL);

        // IMAGEN is declared image, a name containing none of the words SQLite checks (INT, CHAR,
        // CLOB, TEXT, BLOB, REAL, FLOA, DOUB), so it gets numeric affinity; bytes bound as a blob
        // are still kept as a blob. GARANTIA and OPCIONIMPRIMIR default to 0 when an insert leaves
        // them out, and OPCIONIMPRIMIR rejects an explicit null. PORCENTAJE is not declared here;
        // CreateTables appends it as the last column.
        SSQL = "CREATE TABLE [PRODUCTOS](" +
                "[CODPRODUCTO] [numeric](18, 0) NOT NULL," +
                "[CODRUBRO] [numeric](9, 0) NULL," +
                "[CODFAMILIA] [numeric](9, 0) NULL," +
                "[CODLINEA] [numeric](9, 0) NULL," +
                "[NUMCOLOR] [char](5) NULL," +
                "[COL_CODEMPRESA] [numeric](9, 0) NULL," +
                "[NUMTALLE] [char](5) NULL," +
                "[TAL_CODEMPRESA] [numeric](9, 0) NULL," +
                "[CODIVA] [numeric](9, 0) NULL," +
                "[CODMEDIDA] [numeric](9, 0) NULL," +
                "[CODMONEDA] [numeric](9, 0) NULL," +
                "[CODESTADOPRODUCTO] [numeric](9, 0) NULL," +
                "[CUENTAMERCADERIA] [numeric](25, 0) NULL," +
                "[CUENTAVENTA] [numeric](25, 0) NULL," +
                "[CUENTACOSTO] [numeric](25, 0) NULL," +
                "[CODDESCUENTO] [numeric](9, 0) NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[CODPROVEEDOR] [numeric](18, 0) NULL," +
                "[DESPRODUCTO] [char](80) NULL," +
                "[CODIGOBARRA] [char](25) NULL," +
                "[COSTOANTERIOR] [numeric](18, 5) NULL," +
                "[STOCKMINIMO] [numeric](18, 5) NULL," +
                "[STOCKMAXIMO] [numeric](18, 5) NULL," +
                "[FECHAINGRESO] [datetime] NULL," +
                "[CODIGOORIGINAL] [char](25) NULL," +
                "[PRODUCTOACTIVO] [tinyint] NULL," +
                "[ULTIMOCOSTO] [numeric](18, 5) NULL," +
                "[PORCENCOMI] [numeric](18, 5) NULL," +
                "[IMAGEN] [image] NULL," +
                "[FECGRA] [datetime] NULL," +
                "[COSTOPP] [numeric](18, 5) NULL," +
                "[FECHAPP] [datetime] NULL," +
                "[USUPP] [numeric](9, 0) NULL," +
                "[ORDPRE] [numeric](9, 0) NULL," +
                "[EMPREUSUPP] [numeric](9, 0) NULL," +
                "[PESOMINIMO] [numeric](18, 5) NULL," +
                "[PESOMAXIMO] [numeric](18, 5) NULL," +
                "[CANTIDADMAYORISTA] [numeric](18, 5) NULL," +
                "[ACTUALIZARSTOCK] [tinyint] NULL," +
                "[CODCATEGORIA] [numeric](9, 0) NULL," +
                "[CODSUBCATEGORIA] [numeric](9, 0) NULL," +
                "[CODMARCA] [numeric](9, 0) NULL," +
                "[STOCKPAQUETE] [numeric](18, 5) NULL," +
                "[CANTIDAD] [numeric](18, 5) NULL," +
                "[PORCENCANTIDAD] [numeric](18, 5) NULL," +
                "[OBSERVACION] [varchar](300) NULL," +
                "[CODIGOANTERIOR] [char](25) NULL," +
                "[DESCRIPCION] [char](80) NULL," +
                "[CODIGOULTIMO] [char](25) NULL," +
                "[GARANTIA] [tinyint] NULL DEFAULT ((0))," +
                "[OPCIONIMPRIMIR] [tinyint] NOT NULL DEFAULT ((0))," +
                "[CANTIDADSTOCK] [numeric](18, 5) NULL)";
        AjerureDB.execSQL(SSQL);

        // A price row needs CODTIPOCLIENTE, CODSUCURSAL, CODPRODUCTO, CODMONEDA, CODEMPRESA and
        // CODLISTA all set, since each is NOT NULL. No unique key covers them, so the same
        // combination can be stored more than once, and queries will see every copy.
        SSQL = "CREATE TABLE [PRECIO](" +
                "[CODTIPOCLIENTE] [numeric](9, 0) NOT NULL, " +
                "[CODSUCURSAL] [numeric](9, 0) NOT NULL," +
                "[CODPRIORIDAD] [numeric](9, 0) NULL," +
                "[CODPRODUCTO] [numeric](18, 0) NOT NULL," +
                "[CODMONEDA] [numeric](9, 0) NOT NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NOT NULL," +
                "[PRECIOVENTA] [numeric](18, 5) NULL," +
                "[CODLISTA] [numeric](9, 0) NOT NULL," +
                "[PORCENTAJE] [numeric](18, 5) NULL," +
                "[CODLISTABASE] [numeric](9, 0) NULL," +
                "[REDONDEO] [numeric](9, 5) NULL," +
                "[ESTADO] [tinyint] NULL," +
                "[FECGRA] [datetime] NULL)";
        AjerureDB.execSQL(SSQL);

        // Stock per product and branch, identified by CODPRODUCTO plus CODSUCURSAL, both NOT NULL.
        // CANTIDADPEDIDOPENDIENTE is int, so a bound "2.0" is stored as the integer 2.
        SSQL = "CREATE TABLE [PRODUCTOSUCURSAL](" +
                "[CODPRODUCTO] [numeric](18, 0) NOT NULL," +
                "[CODSUCURSAL] [numeric](9, 0) NOT NULL," +
                "[CANTIDAD] [numeric](18, 5) NULL," +
                "[STOCKINICIAL] [numeric](18, 5) NULL," +
                "[ULTIMOINVENTARIO] [datetime] NULL," +
                "[UBICACION] [char](5) NULL," +
                "[FECGRA] [datetime] NULL," +
                "[COSTOPPALCIERRE] [numeric](18, 5) NULL," +
                "[CANTIDADLIMITE] [numeric](18, 5) NULL," +
                "[CANTIDADPEDIDOPENDIENTE] [int] NULL)";
        AjerureDB.execSQL(SSQL);

        // Besides CODSUCURSAL, SUCURSAL also makes CODUSUARIO NOT NULL.
        SSQL = "CREATE TABLE [SUCURSAL](" +
                "[CODSUCURSAL] [numeric](9, 0) NOT NULL," +
                "[CODUSUARIO] [numeric](9, 0) NOT NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[NUMSUCURSAL] [char](10) NULL," +
                "[DESSUCURSAL] [char] (40) NULL," +
                "[FECGRA] [datetime] NULL)";
        AjerureDB.execSQL(SSQL);

        // Only CODTRANSFERENCIA is NOT NULL. CODSUCURSAL and SUCURSALDESTINO are both numeric(9,
        // 0) codes, the same width as SUCURSAL.CODSUCURSAL.
        SSQL = "CREATE TABLE [TRANFERENCIA](" +
                "[CODTRANSFERENCIA] [numeric](18, 0) NOT NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[CODSUCURSAL] [numeric](9, 0) NULL," +
                "[NUMTRANSFERENCIA] [varchar](25) NULL," +
                "[FECHATRANSFERENCIA] [datetime] NULL," +
                "[SUCURSALDESTINO] [numeric](9, 0) NULL," +
                "[COTIZACION1] [numeric](18, 5) NULL," +
                "[COTIZACION2] [numeric](18, 5) NULL," +
                "[FECGRA] [datetime] NULL," +
                "[CODCOMPROBANTE] [numeric](9, 0) NULL," +
                "[CODMONEDA] [numeric](9, 0) NULL," +
                "[ASR] [tinyint] NULL," +
                "[OBSERVACION] [varchar](200) NULL)";
        AjerureDB.execSQL(SSQL);

        // The four codes before CODUSUARIO are required. ENVIADO is NOT NULL with a default of 0,
        // so a row inserted without it starts at 0. NOTIFICACIONPRESUPUESTOVENTA in CreateTables
        // repeats this exact column list.
        SSQL = "CREATE TABLE [NOTIFICACIONVENTA](" +
                "[CODNOTIFICACION] [numeric](9, 0) NOT NULL," +
                "[CODTIPONOTIFICACION] [numeric](9, 0) NOT NULL," +
                "[CODVENDEDOR] [numeric](9, 0) NOT NULL," +
                "[CODCLIENTE] [numeric](18, 0) NOT NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[GPS_LATITUD] [char](20) NULL," +
                "[GPS_LONGITUD] [char](20) NULL," +
                "[FECGRA] [datetime] NULL," +
                "[ENVIADO] [tinyint] NOT NULL DEFAULT ((0))," +
                "[FECHANOTIFICACION] [datetime] NULL)";
        AjerureDB.execSQL(SSQL);

        // NUMERIC and numeric name the same type, because SQLite's affinity check ignores case.
        SSQL = "CREATE TABLE [TIPOLISTA](" +
                "[CODLISTA] [numeric] (9,0) NOT NULL," +
                "[NUMLISTA] [char](5) NULL," +
                "[DESLISTA] [varchar] (40) NULL," +
                "[CODUSUARIO] [NUMERIC] (9,0) NULL," +
                "[CODEMPRESA] [NUMERIC] (9,0) NULL," +
                "[FECGRA] [datetime]  NULL)";
        AjerureDB.execSQL(SSQL);

        // Column order matters here: InsertVentaCab inserts with VALUES and no column list,
        // binding 45 values in exactly this sequence. FECGRA and ENVIADO are NOT NULL, but that
        // insert always supplies all 45 values. So ENVIADO's default 0 is not applied on that
        // path, and a null argument arrives as the text null, which passes the NOT NULL check.
        SSQL = "CREATE TABLE [VENTAS](" +
        "[CODVENTA] [numeric](18, 0) NOT NULL," +
                "[CODMONEDA] [numeric](9, 0) NULL," +
                "[CODVENDEDOR] [numeric](9, 0) NULL," +
                "[CODCOMPROBANTE] [numeric](9, 0) NULL," +
                "[CODCLIENTE] [numeric](18, 0) NULL," +
                "[CODSUCURSAL] [numeric](9, 0) NULL," +
                "[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL," +
                "[NUMVENTA] [varchar](20, 0) NULL," +
                "[FECHAVENTA] [datetime] NULL," +
                "[FECHAENVIO] [datetime] NULL," +
                "[PORCENTAJEDESCUENTO] [numeric](18, 5) NULL," +
                "[TOTALEXENTA] [numeric](18, 5) NULL," +
                "[TOTALGRAVADA] [numeric](18, 5) NULL," +
                "[TOTALIVA] [numeric](18, 5) NULL," +
                "[TOTALDESCUENTO] [numeric](18, 5) NULL," +
                "[COTIZACION1] [numeric](18, 5) NULL," +
                "[COTIZACION2] [numeric](18, 5) NULL," +
                "[MODALIDADPAGO] [tinyint] NULL," +
                "[FECGRA] [datetime] NOT NULL," +
                "[ESTADO] [tinyint] NULL," +
                "[TIPOVENTA] [tinyint] NULL," +
                "[CODPRIORIDAD] [NUMERIC](9,5) NULL," +
                "[DIRENVIO] [char](80) NULL," +
                "[TIPOPRECIO] [tinyint] NULL," +
                "[CODCONVENTAS] [numeric](25) NULL," +
                "[NUMVENTATIMBRADO] [numeric](25) NULL," +
                "[CODCHOFER] [numeric](9,5) NULL," +
                "[CODLISTA] [numeric](9,0) NULL," +
                "[CODCONDICION] [numeric](9,0) NULL," +
                "[CODCLIENTEPROFESIONAL] [numeric](18,0) NULL," +
                "[COMISIONPROFESIONAL] [numeric](18,5) NULL," +
                "[CODRUTA] [numeric](9,0) NULL," +
                "[PROMEDIOCOMISION] [numeric](9,0) NULL," +
                "[CODPEDIDO] [numeric](18,0) NULL," +
                "[ENTREGADO] [tinyint] NULL," +
                "[CUOTAS] [numeric](3,0) NULL," +
                "[NUMCAJA] [numeric](9,0) NULL," +
                "[CODEGRESO] [numeric](18,0) NULL," +
                "[NROTIMBRADO] [varchar](25) NULL," +
                "[GPS_LATITUD] [varchar](20) NULL," +
                "[GPS_LONGITUD] [varchar](20) NULL," +
                "[ENVIADO] [tinyint] NOT NULL DEFAULT ((0))," +
                "[CANTIDADDETALLE] [varchar](25) NULL," +
                "[N_ALEATORIO] [varchar](9) NULL)";
        AjerureDB.execSQL(SSQL);

        // The table has thirteen columns in this order. DESC is an SQL keyword and works as a
        // column name only because it is bracketed, so every query must quote it the same way.
        SSQL = "CREATE TABLE [VENTASDETALLE](" +
                "[CODPRODUCTO] [numeric](18,0) NOT NULL," +
                "[CODVENTA] [numeric](18,0) NOT NULL," +
                "[CODMONEDA] [numeric](9,0) NULL," +
                "[CANTIDADVENTA] [numeric](18,0)  NULL," +
                "[PRECIOVENTABRUTO] [numeric](18,5) NULL," +
                "[PRECIOVENTANETO] [numeric](18,5) NULL," +
                "[PRECIOVENTALISTA] [numeric](18,5) NULL," +
                "[COSTOPROMEDIO] [numeric](18,5) NULL," +
                "[COSTOULTIMO] [numeric](18,5) NULL," +
                "[IVA] [numeric](9,5) NULL," +
                "[DESC] [numeric](9,5) NULL," +
                "[PORCENCOMI] [numeric](6,5) NULL," +
                "[LINEANUMERO] [numeric](18,5) NULL)";
        AjerureDB.execSQL(SSQL);

        // Columns without a NULL clause accept null. tinyint(9, 0) gives INDEFINIDO and ESTADO
        // integer affinity. FECHA_INICIO and FECHA_FIN have numeric affinity, but a date written
        // with dashes is not a number, so it stays text.
        SSQL = "CREATE TABLE [PROMOCION]( "+
        "[CODPROMOCION] [numeric](18, 0) NOT NULL,"+
                "[NUMPROMOCION] [char](20) ,"+
                "[CODPRODUCTO] [numeric](18, 0) ,"+
                "[CODLISTA] [numeric](9,0) ,"+
                "[PORCEN_DESC] [numeric](18, 5) ,"+
                "[TOTAL_LIM_DESC] [numeric](18, 5) ,"+
                "[UTILIZADO_DESC] [numeric](18, 5) ,"+
                "[SALDO_DESC] [numeric](18, 5) ,"+
                "[FECHA_INICIO] [datetime] ,"+
                "[FECHA_FIN] [datetime] ,"+
                "[INDEFINIDO] [tinyint](9, 0) ,"+
                "[ESTADO] [tinyint](9,0) ,"+
                "[CANTIDAD] [numeric](18, 5) ,"+
                "[CODUSUARIO] [numeric](9, 0) ,"+
                "[CODEMPRESA] [numeric](9, 0) ,"+
                "[FECGRA] [datetime],"+
                "[CODSUCURSAL] [numeric](9, 0) )";
        // This is onCreate's last statement. A table added here only reaches fresh installs,
        // because onCreate never runs again on an existing file.
        AjerureDB.execSQL(SSQL);
    }

    /**
     * With VERSION_BD at 1 the helper does not call this on an existing install, and raising the
     * version would only record the new number without touching any table. The tables beyond
     * onCreate's come from CreateTables' IF NOT EXISTS statements instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase AjerureDB, int i, int j) {   }

    /**
     * Creates, where they don't exist yet, the tables that the screens use and onCreate doesn't
     * make, and PRODUCTOS' column PORCENTAJE. Safe to run on every start.
     */
    public void CreateTables() {
        SQLiteDatabase AjerureDB = getWritableDatabase();
        // Each CREATE uses IF NOT EXISTS, so a repeated call leaves existing tables and their rows
        // alone. It also means a table that already exists with a different column list is not
        // changed.
        AjerureDB.execSQL("CREATE TABLE IF NOT EXISTS [VENTASCONFIG]([CODCONFIG] [numeric](9, 0) NOT NULL," +
                "[VENCIMIENTOFACTURA] [numeric](9, 0) NULL,[PORCIENTODESCUENTO] [numeric](18, 5) NULL," +
                "[CONTROLLIMITE] [numeric](18, 5) NULL,[MODIFICAPRECIO] [tinyint] NULL," +
                "[PORCLIMITE] [numeric](18, 5) NULL,[PORCTARJCRED] [numeric](18, 5) NULL)");
        // CABECERATEMP and DETALLETEMP are ordinary tables, not SQLite TEMP tables, so their rows
        // stay in the file across restarts.
        AjerureDB.execSQL("CREATE TABLE IF NOT EXISTS [CABECERATEMP]([CODTEMP] [numeric](9, 0) NOT NULL," +
                "[CODCLIENTE] [numeric](18, 0) NULL,[MODALIDAD] [tinyint] NULL,[CODLISTA] [numeric](9, 0) NULL)");
        AjerureDB.execSQL("CREATE TABLE IF NOT EXISTS [DETALLETEMP]([CODPRODUCTO] [numeric](18, 0) NOT NULL," +
                "[CANTIDAD] [numeric](18, 5) NULL,[PORCENDESC] [numeric](18, 5) NULL)");
        // PRESUPUESTOVENTAS shares the total columns, NROTIMBRADO, CANTIDADDETALLE, FECHAENVIO and
        // ENVIADO with VENTAS, with the same types and ENVIADO's default of 0.
        AjerureDB.execSQL("CREATE TABLE IF NOT EXISTS [PRESUPUESTOVENTAS]([CODPRESUPUESTO] [numeric](18, 0) NOT NULL," +
                "[NUMPRESUPUESTO] [varchar](20) NULL,[NROTIMBRADO] [varchar](25) NULL," +
                "[TOTALEXENTA] [numeric](18, 5) NULL,[TOTALGRAVADA] [numeric](18, 5) NULL," +
                "[TOTALIVA] [numeric](18, 5) NULL,[TOTALDESCUENTO] [numeric](18, 5) NULL," +
                "[CANTIDADDETALLE] [varchar](25) NULL,[FECHAENVIO] [datetime] NULL," +
                "[ENVIADO] [tinyint] NOT NULL DEFAULT ((0)))");
        // A reduced copy of VENTASDETALLE's columns: CODPRESUPUESTO replaces CODVENTA, there is no
        // CODMONEDA, COSTOPROMEDIO, DESC or PORCENCOMI, and CANTIDADVENTA is (18, 5).
        AjerureDB.execSQL("CREATE TABLE IF NOT EXISTS [PRESUPUESTOVENTASDETALLE]([CODPRODUCTO] [numeric](18, 0) NOT NULL," +
                "[CODPRESUPUESTO] [numeric](18, 0) NOT NULL,[CANTIDADVENTA] [numeric](18, 5) NULL," +
                "[PRECIOVENTABRUTO] [numeric](18, 5) NULL,[PRECIOVENTANETO] [numeric](18, 5) NULL," +
                "[PRECIOVENTALISTA] [numeric](18, 5) NULL,[COSTOULTIMO] [numeric](18, 5) NULL," +
                "[IVA] [numeric](9, 5) NULL,[LINEANUMERO] [numeric](18, 5) NULL)");
        AjerureDB.execSQL("CREATE TABLE IF NOT EXISTS [TIPOTARJETA]([CODTIPOTARJETA] [numeric](9, 0) NOT NULL," +
                "[NUMTIPOTARJETA] [char](5) NULL,[DESTIPOTARJETA] [char](40) NULL,[FECGRA] [datetime] NULL)");
        // Same columns, types and defaults as NOTIFICACIONVENTA, kept in a separate table.
        AjerureDB.execSQL("CREATE TABLE IF NOT EXISTS [NOTIFICACIONPRESUPUESTOVENTA]([CODNOTIFICACION] [numeric](9, 0) NOT NULL," +
                "[CODTIPONOTIFICACION] [numeric](9, 0) NOT NULL,[CODVENDEDOR] [numeric](9, 0) NOT NULL," +
                "[CODCLIENTE] [numeric](18, 0) NOT NULL,[CODUSUARIO] [numeric](9, 0) NULL," +
                "[CODEMPRESA] [numeric](9, 0) NULL,[GPS_LATITUD] [char](20) NULL,[GPS_LONGITUD] [char](20) NULL," +
                "[FECGRA] [datetime] NULL,[ENVIADO] [tinyint] NOT NULL DEFAULT ((0)),[FECHANOTIFICACION] [datetime] NULL)");
        // table_info returns one row per column of PRODUCTOS, with the column name at index 1.
        // Once the ALTER below has run in an earlier call, this scan finds PORCENTAJE and nothing
        // is added again.
        Cursor columnas = AjerureDB.rawQuery("PRAGMA table_info(PRODUCTOS)", null);
        boolean tienePorcentaje = false;
        while (columnas.moveToNext()) {
            // The comparison ignores case because SQLite column names are case-insensitive. Using
            // |= means the loop reads every row even after a match.
            tienePorcentaje |= columnas.getString(1).equalsIgnoreCase("PORCENTAJE");
        }
        columnas.close();
        if (!tienePorcentaje) {
            // ADD appends PORCENTAJE after CANTIDADSTOCK as the last column, with null in every
            // existing row. From then on, any INSERT into PRODUCTOS without a column list must
            // supply one more value.
            AjerureDB.execSQL("ALTER TABLE [PRODUCTOS] ADD [PORCENTAJE] [numeric](18, 5) NULL");
        }
    }

    // Convierte cada campo en texto ligado; null se guarda como "null", igual que al concatenar.
    private static Object[] valores(String... campos) {
        // Every value is bound as text, and SQLite then applies the column's affinity. "1001" sent
        // to a numeric column is stored as the integer 1001 and "12.50" as the real 12.5, while
        // char and varchar columns keep the text as given. The text null is not a number, so it
        // stays text even in numeric columns, and IS NULL does not match it.
        Object[] args = new Object[campos.length];
        for (int i = 0; i < campos.length; i++) {
            // For a String argument, String.valueOf resolves to its Object overload, which is what
            // turns null into the four-letter text instead of throwing.
            args[i] = String.valueOf(campos[i]);
        }
        return args;
    }

    /**
     * Writes one VENTAS row from 45 text arguments. Near the end the parameter order differs from
     * the table's: NROTIMBRADO comes after CANTIDADDETALLE here but before GPS_LATITUD in VENTAS.
     * That is why the values list below follows the columns, not the parameters. A failing insert
     * surfaces as an SQLException from execSQL, before the close is reached.
     */
    public void InsertVentaCab(  String CODVENTA, String CODMONEDA, String CODVENDEDOR, String CODCOMPROBANTE,
                                 String CODCLIENTE, String CODSUCURSAL, String CODUSUARIO, String CODEMPRESA,
                                 String NUMVENTA, String FECHAVENTA, String FECHAENVIO, String PORCENTAJEDESCUENTO,
                                 String TOTALEXENTA, String TOTALGRAVADA, String TOTALIVA, String TOTALDESCUENTO,
                                 String COTIZACION1, String COTIZACION2, String MODALIDADPAGO, String FECGRA,
                                 String ESTADO, String TIPOVENTA, String CODPRIORIDAD, String DIRENVIO, String TIPOPRECIO,
                                 String CODCONVENTAS, String NUMVENTATIMBRADO, String CODCHOFER, String CODLISTA,
                                 String CODCONDICION, String CODCLIENTEPROFESIONAL, String COMISIONPROFESIONAL,
                                 String CODRUTA, String PROMEDIOCOMISION, String CODPEDIDO, String ENTREGADO,
                                 String CUOTAS, String NUMCAJA, String CODEGRESO, String GPS_LATITUD, String GPS_LONGITUD,
                                 String ENVIADO, String CANTIDADDETALLE, String NROTIMBRADO, String N_ALEATORIO) {

        // Opens the helper's shared connection, running onCreate first on a new install.
        SQLiteDatabase bd = getWritableDatabase();
        if (bd != null) {
            // The placeholders are laid out in rows of ten, 4 × 10 + 5 = 45, one per VENTAS
            // column. Adding a column to VENTAS means adding a ? here and a value below at the
            // same position.
            bd.execSQL("INSERT INTO VENTAS VALUES("
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?)",
                    valores(
                      CODVENTA                  , CODMONEDA                 , CODVENDEDOR        ,
                      CODCOMPROBANTE            , CODCLIENTE                , CODSUCURSAL        ,
                      CODUSUARIO                , CODEMPRESA                , NUMVENTA           ,
                      FECHAVENTA                , FECHAENVIO                , PORCENTAJEDESCUENTO,
                      TOTALEXENTA               , TOTALGRAVADA              , TOTALIVA           ,
                      TOTALDESCUENTO            , COTIZACION1               , COTIZACION2        ,
                      MODALIDADPAGO             , FECGRA                    , ESTADO             ,
                      TIPOVENTA                 , CODPRIORIDAD              , DIRENVIO           ,
                      TIPOPRECIO                , CODCONVENTAS              , NUMVENTATIMBRADO   ,
                      CODCHOFER                 , CODLISTA                  , CODCONDICION       ,
                      CODCLIENTEPROFESIONAL     , COMISIONPROFESIONAL       ,
                      CODRUTA                   , PROMEDIOCOMISION          , CODPEDIDO          ,
                      ENTREGADO                 , CUOTAS                    , NUMCAJA            ,
                      CODEGRESO                 , NROTIMBRADO               ,
                      GPS_LATITUD               , GPS_LONGITUD              ,
                      ENVIADO                   , CANTIDADDETALLE           ,
                      N_ALEATORIO));
            // Because the connection is closed after each row, a header and its lines written
            // through separate calls are separate implicit transactions. If a later InsertVentaDet
            // fails, this header stays stored.
            bd.close();
        }
    }

    /**
     * A line is tied to its header only by CODVENTA matching a VENTAS row; no key enforces that
     * link.
     */
    public void InsertVentaDet(String CODPRODUCTO, String CODVENTA, String CODMONEDA, String CANTIDADVENTA,
                               String PRECIOVENTABRUTO, String PRECIOVENTALISTA, String IVA, String PRECIOVENTANETO,
                               String PORCENCOMI, String DESC, String COSTOULTIMO, String COSTOPROMEDIO, String LINEANUMERO,
                               String CODPROMOCION, String IMPORTEDES) {

        SQLiteDatabase bd = getWritableDatabase();
        if (bd != null) {
            // The values follow VENTASDETALLE's column order, not the parameter order. For
            // example, PRECIOVENTANETO, the eighth parameter, is bound sixth, and IVA, the seventh
            // parameter, is bound tenth.
            bd.execSQL("INSERT INTO VENTASDETALLE VALUES("
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?)",
                    valores(
                      CODPRODUCTO               , CODVENTA                  , CODMONEDA     ,
                      CANTIDADVENTA             , PRECIOVENTABRUTO          , PRECIOVENTANETO ,
                      PRECIOVENTALISTA          , COSTOPROMEDIO             , COSTOULTIMO   ,
                      IVA                       , DESC                      , PORCENCOMI    ,
                      LINEANUMERO               , CODPROMOCION              , IMPORTEDES));
            // Closes per call just as InsertVentaCab does, so each line is its own implicit
            // transaction, and writing many lines reopens the database once per line.
            bd.close();
        }
    }
}
