/*
 * Builds a sale cart on the device. Each line lives as two pipe-separated strings at the same
 * index: one shown in the ListView and one holding the fields needed to store it. Entering a
 * barcode loads the product from the local SQLite catalogue and prices it from list 1, with credit
 * interest added under list 3. Adding, deleting, editing, and per-row discounts or surcharges
 * rewrite those strings and adjust the shared running totals in step. Saving parses the hidden
 * strings back into fields, writes header, lines, stock and invoice counter locally, and when
 * CONEX is 1 sends one T-SQL batch to the server, then compares line counts to mark the sale sent
 * or delete the server copy. A location listener fills the coordinates that saving requires.
 */
package com.valvinix.ajerurerjsamovil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//clase para cargar Venta en BD
/**
 * Screen for the detail lines of a sale budget. With the extra "modificar" set to 1 it loads a
 * stored budget's lines from PRESUPUESTOVENTASDETALLE; otherwise it starts a new one.
 * <p>
 * Activity for entering sale detail lines. It looks products up by barcode in the local database,
 * prices them by list and client, and keeps the cart totals and discounts.
 * <p>
 * Screen that saves a sale to the local SQLite database and, when connected, sends it to the
 * central SQL Server as one T-SQL batch.
 */
public class VentaDetalle_Anterior extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    ArrayList<String> Listainstruccionessql;
    public double pendiente;
    /**
     * Rows shown in the cart, fields joined by " | ". Rows added through AddCarrito hold line
     * number, barcode, name, quantity, formatted unit price, formatted amount and discount
     * percent. Several methods read the text after the last bar as that percent.
     */
    ArrayList<String> ListaDetalleMostrar;
    /**
     * Hidden twin of ListaDetalleMostrar, kept at the same index so a position picked in the
     * ListView addresses both. AddCarrito's rows hold fifteen fields: line, product code, barcode,
     * name, quantity, price, IVA, last cost, price again, amount, average cost, commission,
     * discount percent, promotion code and running discount. Grabar reads them back purely by
     * position.
     */
    ArrayList<String> ListaDetalle;
    /**
     * Credit limit from the extras. With payment mode "1" it is shown on screen, and ValidarVenta
     * refuses a sale whose total is above it.
     */
    public double SumaLimiteCliente;
    private String Usuario;
    /**
     * Single listener for the screen, created on the first locationStart call and unregistered in
     * onDestroy.
     */
    private Localizacion Local;
    private EditText codprod;
    private EditText canprod;
    TextView cred;
    TextView cantidaddet;
    //Variables globales
    ListView carrito;
    Button add;
    ArrayAdapter adapter;
    //Producto
    public TextView nomprod;
    public TextView precprod;
    public TextView improd;
    public TextView impdesc;
    public TextView desc_pro;
    public TextView modpag;
    public TextView nomven;
    public TextView nomcli;
    public TextView fecven;
    public TextView totalgral;
    TextView lbldesc;
    TextView lblimpdes;
    /**
     * Cursor into a hidden row while Grabar reads it field by field; each scan starts at pos and
     * leaves it just past the bar where it stopped.
     */
    public int pos;
    //Totales
    public double totalventa;
    ImageButton btnprint;
    private RadioButton profesional;
    private RadioButton contado;
    private RadioButton creditoTarj;
    /**
     * Price list chosen with the radio buttons: 1 for cash, 3 for card credit, 2 for the hidden
     * professional option. List 3 adds PORCINTERESCRED to prices and alone accepts surcharges,
     * while descuento_valido allows discounts only under list 1.
     */
    public int ListaPrecio;
    long precioListaProducto;
    /**
     * Extra that is "1" when a stored budget was opened; it goes through Integer.parseInt in many
     * handlers, so it has to hold an integer string.
     */
    public String modificar;
    public double limcredito;

    /**
     * Incremented for each detail statement built during a send and never reset, so it counts
     * across sends.
     */
    public int contadordetalle;
    public String enviarServ;

    public String IVA;

    public String DIRENVIO;
    public String CODRUTAS;
    public String CODCHOFERES;
    public String UTILIZADO_DESC;
    public String PORCLIMITE;
    public String TOTAL_LIM_DESC;
    public String CODMONEDA;
    public String DESPRODUCTO;
    public String DESCRIPCIONPRODUCTO;
    public String CANTIDADVENTA;
    public String PRECIOVENTABRUTO;
    public String PRECIOVENTANETO;
    public String PRECIOVENTALISTA;
    //Valores a cargar en la BD LOCAL
    public String NUMIVA;
    public String AUXTOTALIVA;
    public double TOTALDETALLE;
    public double TOTALGRAVADA;
    public double TOTALEXENTA;
    public double TOTALIVA;
    public double TOTALGRAL;
    public String CODCONPRESUPUESTOVENTAS;
    public String CODPROMOCION;
    public String ENPROMOCION;


    public String LINEANUMERO;
    public String COMISIONPROFESIONAL;

    public String COSTOULTIMO;
    //ACA SE DEFINAN LAS VARIABLES PARA CARGAR EN LA BASE DE DATOS
    public String CODPRESUPUESTO;
    public String NROVENTA;
    public String NROTIMBRADO;
    public String CODSUCURSAL;
    public String CODVENDEDOR;

    public String FECHAENVIO;
    public String ENVIADO;
    public String ENTREGADO;
    public String SIELIMINO;
    public String CODCONDICION;
    public String CANTIDAD_PRO;
    public double stockproducto = 0;
    public String NUMPRESUPUESTO;

    public String IMPORTE_DESC;
    public String IMPORTE_DESC_aux;
    /**
     * 1 when a row is being deleted and 0 when it is being modified; Borrar and ModificarProducto
     * use it only to pick the toast text.
     */
    public int banmodificar;
    public String CODPEDIDO;
    public String LINEAPEDIDO;
    /**
     * Number given to the next cart line. AddCarrito increments it before use and reloads it from
     * the cantidaddet label afterwards, and deletions decrement it.
     */
    public int conteo;

    public String DESC;
    public String CODPRESUPUESTOFINAL;


    /* AUXILIARES */
    public String v_aux_1;
    public String v_aux_2;


    /**
     * Bar counter for the backward scans in Borrar and ModificarProducto; reset to 0 at the start
     * of each scan.
     */
    public int conteoeliminar;

    //Variables de detalle de Venta, impuestos y totales de la Venta
    //************************************************************************************
    public String COTIZACION1;
    public String COTIZACION2;
    public int clienteExento;
    public String DESC_PROM;
    public String PORCENCOMI;
    public String CODAUXPRESUPFINAL;
    public String SqlVenta; //Setencia Insert solo para sentencia de VENTA
    public String SqlVenta_detalles; //String para Insert Detalles de Productos Solicitados
    public String sqlCommit;


    public String VencimientoFactura;

    public String StockNegativo;
    public String INDEFINIDO;
    public String CUOTAS;
    public String NUMCAJA;
    public String NUMPRESUPUESTOTIMBRADO;
    public String CODCOMPROBANTE;
    public String CODUSUARIO;
    public String ESTADO;
    public String NOMPRODETALLE;
    public String TIPOPRECIO;
    //VARIABLES PARA EL DETALLE DE VENTA
    public String CODPRODUCTO;
    public String TOTALDESCUENTO;
    public double TOTALDESCUENTODETALLE;
    public String CODRUTA;
    public String CODCHOFER;
    /**
     * Trimmed branch number and branch code read in onCreate. codsucursalstock keys every
     * PRODUCTOSUCURSAL stock update and becomes CODSUCURSAL when saving.
     */
    public String codigostock;
    public String codsucursalstock;
    /**
     * List price written as text by PrecioProducto and cargarProducto. PrecioProducto returns it,
     * so a lookup that finds no row returns whatever the previous call left here.
     */
    String PRECIOLISTA = "";
    /**
     * Discount percent of the row taken apart by ModificarCantidad, re-applied by AddCarrito while
     * the flag below is 1.
     */
    String PORCDESC_MOD = "";
    /**
     * Set to 1 only by the Modificar choice of a new sale's long-click menu, and cleared after
     * AddCarrito adds the line back. While it is 1, AddCarrito rebuilds the row's discount from
     * PORCDESC_MOD.
     */
    int banModificarPqElOtroBanNoFunciona = 0;

    public String CANTIDADDETALLE;
    public String CODCLIENTE;
    public String CODCLIENTEPROFESIONAL;
    public String CODEGRESO;
    public String CODEMPRESA;
    public String CODLISTA;
    public String CODPRESUPUESTO_FINAL;
    public String CODPRIORIDAD;
    public String COHEFICIENTE;
    public String COSTOPROMEDIO;
    public String ControlLimite;
    public String DESCUENTO;
    public String ESTADO_PRO;
    public String FECGRA;
    public String FECHAFIN;
    public String FECHAINICIO;
    public String FECHAVENTA;
    /**
     * Coordinates as text. They start from the extras and are overwritten by each Localizacion
     * fix, and both save paths refuse to run while either one is empty.
     */
    public String GPS_LATITUD;
    public String GPS_LONGITUD;
    public double ImporteProd;
    public String MODALIDADPAGO;
    public String ModificaPrecio;
    public String PORCENTAJEDESCUENTO;
    public String PORCEN_DESC;
    public String PORCINTERESCRED;
    public String PREBRUTO;
    public String PREBRUTOANT;
    public String PREDESC;
    public String PRENETO;
    public String PROMEDIOCOMISION;
    public String PorcientoDescuento;
    public String SALDO_DESC;
    public String SqlDeleteNoEnvio;
    public String SqlEnviar; //Sentencia Insert completo de la venta
    public String TIPOVENTA;
    /**
     * Result of the line-count check after a send: set to 0 before the check and to 1 on a
     * mismatch. Grabar leaves the screen only while it is 0.
     */
    public int bancredito;
    public int bandera_1;
    //FIN VARIABLES PARA DETALLE DE VENTA
    public int codauxlista;
    /**
     * Index of the long-clicked cart row. Borrar, Modificar, ModificarCantidad and
     * ModificarProducto read it instead of taking a parameter.
     */
    public int codelim;
    public String codigo_sql;
    public String coduser;
    public int conex;
    public String descText;
    public double descacular;
    public double disponible;
    public String enviado;
    ImageButton guardar;
    /**
     * 1 while a stored budget line is re-entered through Modificar, so AddCarrito gives the
     * re-added line its old LINEANUMERO; AddCarrito resets it to 0.
     */
    public int mod;
    public String nomcliE;
    public String nomvenE;
    public String num;
    /**
     * Filled by traerConfiguracion, which only AddCarrito calls; Grabar copies it into
     * NROTIMBRADO.
     */
    public String numeracionTimbrado;
    public String porcomision;
    public String porcutilidad;
    public int posicion;
    public String sqlCabecera;
    public String sqlDetalle;
    public String sql_envio;
    public String sql_upt_totales;
    /**
     * Cart-wide discount sum rebuilt by recalculaDescuento; AddCarrito, Borrar and
     * calcularmontoproducto also use it as a scratch value for a single line.
     */
    public double totaldescuento;
    /**
     * Discount amount accumulated by CalcularDescuentoPorFila and shown in impdesc until
     * recalculaDescuento rewrites that label.
     */
    public double totaldescuentofinal;
    //Configuracion
    public String ultimoNroFactura;
    public String user;
    /**
     * Used here only for ConexionBD() and its CONEX field, which together decide whether saving
     * writes locally and whether it sends to the server.
     */
    MainActivity Main = new MainActivity();

    /**
     * Rounds by scaling with 10 to the power numeroDecimales, rounding to a long and scaling back.
     * For example, 9090.909 with 2 gives 9090.91, and 12345.6 with 0 gives 12346.0.
     */
    public static Double FormatearDecimales(final Double numero, final Integer numeroDecimales) {
        return Math.round(numero * Math.pow(10, numeroDecimales)) / Math.pow(10, numeroDecimales);
    }

    /**
     * Reads the sale header from the extras, finds the branch used for stock, and either reloads a
     * stored budget into the cart or, for a new sale, starts location updates. The extras must
     * carry codpag and modificar, and in edit mode cantdet, TOTAL and enviado, because they are
     * dereferenced or parsed without checks.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venta_detalle);


        add = (Button) findViewById(R.id.btadd);
        guardar = (ImageButton) findViewById(R.id.imageButton5);
        btnprint = (ImageButton) findViewById(R.id.imageButton3);
        carrito = (ListView) findViewById(R.id.carrito);
        cantidaddet = (TextView) findViewById(R.id.cantidaddet);
        cred = (TextView) findViewById(R.id.cred);
        lbldesc = (TextView) findViewById(R.id.textView83);
        lblimpdes = (TextView) findViewById(R.id.textView84);
        codprod = (EditText) findViewById(R.id.codprod);
        canprod = (EditText) findViewById(R.id.canprod);
        contado = (RadioButton) findViewById(R.id.contadoDetalle);
        creditoTarj = (RadioButton) findViewById(R.id.tarjetaDetalle);
        profesional = (RadioButton) findViewById(R.id.Prof);
        // The professional option is in the layout but hidden, so from the screen only lists 1 and
        // 3 can be picked.
        profesional.setVisibility(View.INVISIBLE);
        nomprod = (TextView) findViewById(R.id.nomprod);
        precprod = (TextView) findViewById(R.id.precprod);
        improd = (TextView) findViewById(R.id.improd);
        modpag = (TextView) findViewById(R.id.modpag);
        fecven = (TextView) findViewById(R.id.fecven);
        nomven = (TextView) findViewById(R.id.nomven);
        nomcli = (TextView) findViewById(R.id.nomcli);
        totalgral = (TextView) findViewById(R.id.totalgral);
        desc_pro = (TextView) findViewById(R.id.descpro);
        impdesc = (TextView) findViewById(R.id.impdesc);


        // Both lists start empty and are filled in step, so the index of a ListView row also picks
        // its hidden twin.
        ListaDetalle = new ArrayList<String>();
        ListaDetalleMostrar = new ArrayList<String>();


        // Text values come from getString and are null when an extra is missing; clienteExento and
        // the credit limit default to 0.
        Bundle bundle = getIntent().getExtras();
        MODALIDADPAGO = bundle.getString("codpag");
        FECHAVENTA = bundle.getString("fecven");
        CODCLIENTE = bundle.getString("codcliE");
        CODVENDEDOR = bundle.getString("codvenE");
        CODLISTA = bundle.getString("LISTA");
        GPS_LATITUD = bundle.getString("LAT");
        GPS_LONGITUD = bundle.getString("LON");
        clienteExento = bundle.getInt("clienteExento");
        Usuario = bundle.getString("Usuario");
        nomvenE = bundle.getString("nomven");
        nomcliE = bundle.getString("nomcli");
        NROVENTA = bundle.getString("NROVENTA");
        NROTIMBRADO = bundle.getString("Nrotimbrado");
        CODRUTA = bundle.getString("CODRUTA");
        CODCHOFER = bundle.getString("CODCHOFER");
        SumaLimiteCliente = bundle.getDouble("limitecliente");
        PORCINTERESCRED = bundle.getString("PORCINTERESCRED");
        PORCLIMITE = bundle.getString("PORCLIMITE");
        totaldescuentofinal = 0;

        // Only modalidad "1" shows the remaining credit limit. The limit is
        // cast to int, so its decimals are dropped before formatting.
        if (MODALIDADPAGO.equals("1")) {
            cred.setVisibility(View.VISIBLE);
            cred.setText("Saldo Lim. crédito: " + ponerPuntos((int) SumaLimiteCliente));
        } else {
            cred.setVisibility(View.INVISIBLE);
        }


        //////////////////////////////////////
        //       BUSCO CODIGO INTERNO
        //////////////////////////////////////
        AjerureSQLite admin2 = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd2 = admin2.getWritableDatabase();

        // The branch whose trimmed NUMSUCURSAL equals CONFIGURACION.CODIGOSUCURSAL supplies both
        // codes. With no match, both fields stay null.
        @SuppressLint("Recycle") Cursor sucStock = bd2.rawQuery("SELECT CODSUCURSAL, RTRIM(NUMSUCURSAL) FROM SUCURSAL WHERE RTRIM(NUMSUCURSAL) = (SELECT CODIGOSUCURSAL FROM CONFIGURACION)", null);
        if (sucStock.moveToFirst()) {
            codigostock = sucStock.getString(1);
            codsucursalstock = sucStock.getString(0);
        }
        admin2.close();
        bd2.close();
        sucStock.close();

        modpag.setText(bundle.getString("modpag"));
        modificar = bundle.getString("modificar");
        enviado = "0";

        // Si se selecciona un presupuesto ya hecho
        if (Integer.parseInt(modificar) == 1) {

            // In edit mode the totals come from the extras, not from the rows, so TOTALGRAL,
            // TOTALDETALLE and totalventa all start at the stored budget total, and the line
            // counter starts at cantdet.
            TOTALGRAL = bundle.getDouble("TOTAL");
            TOTALDETALLE = bundle.getDouble("TOTAL");
            CODPRESUPUESTO = bundle.getString("CODPRESUPUESTO");
            enviado = bundle.getString("enviado");

            cantidaddet.setText(bundle.getString("cantdet").toString());
            CANTIDADDETALLE = bundle.getString("cantdet").toString();
            conteo = Integer.parseInt(bundle.getString("cantdet"));
            totalventa = bundle.getDouble("TOTAL");
            totalgral.setText(ponerPuntos(((int) totalventa)));


            // Either value of enviado disables adding, saving and both inputs, leaving only the
            // print button; any other value keeps the cart editable.
            if (Integer.parseInt(enviado) == 1 || Integer.parseInt(enviado) == 0) {
                add.setEnabled(false);
                guardar.setEnabled(false);
                guardar.setVisibility(View.INVISIBLE);
                btnprint.setVisibility(View.VISIBLE);
                canprod.setEnabled(false);
                codprod.setEnabled(false);

            }

            //////////////////////////////////////
            //       CONSULTA DETALLES
            //////////////////////////////////////
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();

            // Joins each stored line with its product and IVA rate. CODPRESUPUESTO is concatenated
            // into the SQL, so it has to be numeric text.
            @SuppressLint("Recycle") Cursor detalle = bd.rawQuery("SELECT VD.CODPRODUCTO, LINEANUMERO, RTRIM(P.DESPRODUCTO) AS DESPRODUCTO, VD.CANTIDADVENTA," +
                    "VD.PRECIOVENTABRUTO, VD.PRECIOVENTANETO, VD.PRECIOVENTALISTA, VD.IVA, VD.COSTOULTIMO, IVA.COHEFICIENTE, RTRIM(P.CODIGOBARRA), P.COSTOPP FROM PRESUPUESTOVENTASDETALLE VD INNER JOIN PRODUCTOS P ON VD.CODPRODUCTO = P.CODPRODUCTO INNER JOIN IVA IVA ON P.CODIVA = IVA.CODIVA\n" +
                    "WHERE CODPRESUPUESTO =  " + CODPRESUPUESTO, null);

            // Rows loaded here have a different shape from AddCarrito's. The display row has six
            // fields and ends with the line total rather than a discount percent; the hidden row
            // has eleven fields and ends with the average cost.
            while (detalle.moveToNext()) {


                CODPRODUCTO = detalle.getString(0);
                LINEANUMERO = detalle.getString(1);
                DESPRODUCTO = detalle.getString(2);
                CANTIDADVENTA = detalle.getString(3);
                // Reading the price with getDouble and turning it back into text gives the same
                // "11000.0" shape that AddCarrito stores.
                PREBRUTO = Double.toString(detalle.getDouble(4));
                PRENETO = detalle.getString(5);
                PRECIOVENTALISTA = detalle.getString(6);
                NUMIVA = detalle.getString(7);
                COSTOULTIMO = detalle.getString(8);
                COHEFICIENTE = detalle.getString(9);
                COSTOPROMEDIO = detalle.getString(11);

                // Muestro en pantalla la lista de productos
                ListaDetalleMostrar.add(LINEANUMERO + " | " + detalle.getString(10) + " | " + DESPRODUCTO + " | " + CANTIDADVENTA + " | " + Double.parseDouble(PREBRUTO) + " | " + String.valueOf(Double.parseDouble(CANTIDADVENTA) * Double.parseDouble(PREBRUTO)));
                ListaDetalle.add(LINEANUMERO + " | " + CODPRODUCTO + " | " + detalle.getString(10) + " | " + DESPRODUCTO + " | " + CANTIDADVENTA + " | " + PREBRUTO + " | " + NUMIVA + " | " + COSTOULTIMO + " | " + Double.parseDouble(PREBRUTO) + " | " + String.valueOf(Double.parseDouble(CANTIDADVENTA) * Double.parseDouble(PREBRUTO)) + " | " + COSTOPROMEDIO);

            }
            // Each change to the cart builds a new adapter over the same ListaDetalleMostrar and
            // sets it on the ListView.
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaDetalleMostrar);
            carrito.setAdapter(adapter);
            detalle.close();
            admin.close();
            bd.close();
        } else {
            if (GPS_LATITUD.equals("...") || GPS_LONGITUD.equals("...")) {// Si dejo la opcion de ubicacion activada y todavia no la obtuve
                locationStart();
            }
        }


        fecven.setText(FECHAVENTA);
        nomven.setText(nomvenE);
        nomcli.setText(nomcliE);

        /***************
         * OPCION RADIOBUTTON
         **************/
        ListaPrecio = 1;


        // Checking one list disables the other buttons, so the choice is fixed for this cart.
        // AddCarrito reads "contado and creditoTarj both still enabled" as "no list chosen yet".
        contado.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (contado.isChecked()) {
                    ListaPrecio = 1;
                    creditoTarj.setEnabled(false);
                    profesional.setEnabled(false);
                }
            }
        });
        creditoTarj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (creditoTarj.isChecked()) {
                    ListaPrecio = 3;
                    contado.setEnabled(false);
                    profesional.setEnabled(false);
                }
            }
        });
        profesional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (profesional.isChecked()) {
                    ListaPrecio = 2;
                    contado.setEnabled(false);
                    creditoTarj.setEnabled(false);
                }
            }
        });


        // Enter in the barcode field runs the lookup and consumes the key, so no newline reaches
        // the field; every other key passes through.
        codprod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    ConsultaProducto();
                    return true;
                }
                return false;
            }
        });


        // Row actions are wired only when enviado is "0", which holds for every new sale and for
        // budgets opened with enviado 0.
        if (Integer.parseInt(enviado) == 0) {
            /*************
             * CLICK - LV
             ***********/
            carrito.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {

                    AlertDialog.Builder b = new AlertDialog.Builder(VentaDetalle_Anterior.this);
                    b.setIcon(android.R.drawable.ic_dialog_alert);
                    b.setMessage("Seleccione: ");

                    // The discount choice is offered only when the row's last field parses to 0;
                    // tapping a row that already has a percent shows nothing.
                    String fila = ListaDetalleMostrar.get(i);

                    int Filadescuento = fila.lastIndexOf('|');
                    String descuent = fila.substring(Filadescuento + 1, fila.length());

                    if (Double.parseDouble(descuent) == 0) {
                        b.setPositiveButton("Agregar Descuento", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                alertDialogDemo(i);
                            }
                        });
                        b.show();

                    }
                }
            });
            /*************
             * LONG CLICK - LV
             ***********/
            carrito.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position, long arg) {

                    AlertDialog.Builder b = new AlertDialog.Builder(VentaDetalle_Anterior.this);
                    b.setIcon(android.R.drawable.ic_dialog_alert);
                    b.setMessage("Seleccione: ");
                    // The index is stored again when the button is pressed, so the handlers work
                    // on the row this dialog was opened for.
                    codelim = position;
                    b.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            codelim = position;

                            // Deleting is allowed for a new sale, or in edit mode only while no
                            // product is loaded in the entry fields (nomprod still "...").
                            if ((Integer.parseInt(modificar) == 1 && nomprod.getText().toString().equals("...")) || Integer.parseInt(modificar) == 0) {
                                banmodificar = 1;
                                Borrar();
                            } else {
                                Toast.makeText(VentaDetalle_Anterior.this, "Modificacion en proceso...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // In edit mode, Modificar pulls the stored line back into the entry fields and
                    // removes the row. For a new sale, ModificarCantidad does the same from the
                    // cart row itself.
                    if (Integer.parseInt(modificar) == 1) {
                        b.setNegativeButton("Modificar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The edit is refused while another product sits in the entry
                                // fields, so only one line is out of the cart at a time.
                                if ((precprod.getText().equals("..."))) {
                                    codelim = position;
                                    Modificar();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Agregar al carrito primero", Toast.LENGTH_SHORT).show();
                                    dialog.cancel();
                                }
                            }
                        });
                    } else {
                        b.setNegativeButton("Modificar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                banmodificar = 0;  //modificar el detalle existente
                                // Tells AddCarrito to restore this row's discount percent, kept in
                                // PORCDESC_MOD, when the line is added back.
                                banModificarPqElOtroBanNoFunciona = 1;
                                ModificarCantidad();
                            }
                        });
                    }
                    b.show();
                    return true;
                }
            });
        }

        if (codprod.getText().toString().equals("")) {
            codprod.requestFocus();
        } else {
            canprod.requestFocus();
        }
    }

    /**
     * Request code 1 is the product picker started by ConsultaProducto. Its "datos" result fills
     * the barcode, and the second lookup takes the database path because the field is no longer
     * empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if(resultCode== Activity.RESULT_OK){
                String result=data.getStringExtra("datos");
                codprod.setText(result);
                ConsultaProducto();
            }
        }
    }

    /**
     * Reads the stamp number and the invoice start from the configuration row with code 1. Only
     * AddCarrito calls this, so a cart that never had a line added leaves numeracionTimbrado unset
     * for Grabar.
     */
    public void traerConfiguracion(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        Cursor fila = bd.rawQuery("SELECT  MAX(TIMBRADO),MAX(INICIOFACTURA) FROM CONFIGURACION where CODCONFIGURACION =1", null);
        if (fila.moveToFirst()) {

            this.numeracionTimbrado=fila.getString(0);
            this.ultimoNroFactura=fila.getString(1);
        }
        admin.close();
        bd.close();
        fila.close();
    }

    public void traerChoferRuta(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        // CODCLIENTE is concatenated into the SQL; the driver and route found become Grabar's
        // CODCHOFER and CODRUTA.
        Cursor fila = bd.rawQuery("SELECT (CODCHOFER) AS CODCHOFER, (CODRUTA) AS CODRUTA  FROM CLIENTES where CODCLIENTE ="+CODCLIENTE, null);
        if (fila.moveToFirst()) {
            CODCHOFERES=fila.getString(0);
            CODRUTAS=fila.getString(1);
        }
        fila.close();
        bd.close();
        admin.close();
    }

    /**
     * Hides the promotion discount and resets both the label and CODPROMOCION to "0".
     * calcularmontoproducto runs this on every amount calculation.
     */
    public void ocultarDescuento(){
        desc_pro.setVisibility(View.INVISIBLE);
        lbldesc.setVisibility(View.INVISIBLE);
        CODPROMOCION="0";
        desc_pro.setText("0");
    }

    /**
     * Looks for an active promotion (ESTADO 0) for the current CODPRODUCTO under the CODLISTA
     * passed in the extras, not the list chosen with the radio buttons. A match copies its limits,
     * dates and code into fields and sets ENPROMOCION to "1"; no match blanks them, sets "0" and
     * zeroes desc_pro.
     */
    public void consultarPromocion(int consulta){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        Cursor promocion = bd.rawQuery("SELECT PORCEN_DESC, TOTAL_LIM_DESC, UTILIZADO_DESC, SALDO_DESC, FECHA_INICIO, FECHA_FIN, INDEFINIDO, ESTADO, CANTIDAD, CODPROMOCION FROM PROMOCION WHERE ESTADO = 0 AND CODPRODUCTO = " + CODPRODUCTO + " AND CODLISTA = "+CODLISTA, null);
        if (promocion.moveToFirst()) {

            PORCEN_DESC=promocion.getString(0);
            TOTAL_LIM_DESC=promocion.getString(1);
            UTILIZADO_DESC=promocion.getString(2);
            SALDO_DESC=promocion.getString(3);
            FECHAINICIO=promocion.getString(4);
            FECHAFIN=promocion.getString(5);
            INDEFINIDO=promocion.getString(6);
            ESTADO_PRO=promocion.getString(7);
            CANTIDAD_PRO=promocion.getString(8);
            CODPROMOCION=promocion.getString(9);
            ENPROMOCION="1";
            promocion.close();
        }else{

            PORCEN_DESC="";
            TOTAL_LIM_DESC="";
            UTILIZADO_DESC="";
            SALDO_DESC="";
            FECHAINICIO="";
            FECHAFIN="";
            INDEFINIDO="";
            ESTADO_PRO="";
            CANTIDAD_PRO="";
            ENPROMOCION="0";
            desc_pro.setText("0");
            // With consulta 1, the last line discount is taken off the value in impdesc, with
            // "..." or empty counted as 0. So "1500" with totaldescuento 500 becomes "1000.0".
            if(consulta==1) {
                String desc_produc = impdesc.getText().toString();
                if(desc_produc.equals("")||desc_produc.equals("...")) desc_produc="0";
                double desc_prod=Double.parseDouble(desc_produc);
                double descuentotext=desc_prod-totaldescuento;
                impdesc.setText(String.valueOf(descuentotext));
            }
        }
        bd.close();
        admin.close();
    }

    /**
     * An empty barcode opens the product picker with the chosen list and lets onActivityResult
     * continue. Otherwise the product is loaded and its list-1 price row is checked.
     */
    public void ConsultaProducto() {
        if (codprod.getText().toString().equals("")) {
            Intent i= new Intent(VentaDetalle_Anterior.this, ProductosActivity.class);
            i.putExtra("coduso", 2 );
            i.putExtra("CodListaPrecioNuevo", ListaPrecio);//SE ENVIA LA LISTA DE PRECIO
            startActivityForResult(i, 1);

        } else {
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            codauxlista = 1;//PRECIO UNICO
            String codigo = codprod.getText().toString();
            Cursor fila = DatosProducto(codigo, bd);
            CargarDatosProducto(fila);
            bd.close();
            fila.close();
            admin.close();

            //verifica si tiene precio y carga
            AjerureSQLite admin10 = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd10 = admin10.getWritableDatabase();
            // The price check always uses list 1 through codauxlista, whatever list was chosen,
            // and uses the CODPRODUCTO that CargarDatosProducto just set.
            Cursor fila2 = bd10.rawQuery("SELECT PRECIOVENTA FROM PRECIO where CODLISTA = " + codauxlista + " AND CODPRODUCTO = " + CODPRODUCTO, null);

            if (fila2.moveToFirst()) {
                canprod.requestFocus();
            } else {
                Toast.makeText(this, "Este producto no tiene Precio", Toast.LENGTH_SHORT).show();
                codprod.setText("");
                nomprod.setText("...");
                codprod.requestFocus();
            }
            //cierra cursor y la base de datos
            fila2.close();
            bd10.close();
            admin10.close();
        }
    }

    /**
     * Copies the first row of DatosProducto into the entry widgets and fields. The gross price is
     * PRECIOVENTA times the IVA coefficient, rounded to a whole unit: 9091 times 1.1 gives
     * 10000.1, stored as "10000.0". An exempt client (clienteExento 1) gets coefficient 1 and IVA
     * "0", so its price is the list value as stored.
     */
    private void CargarDatosProducto(Cursor fila) {
        if (fila.moveToFirst()) {
            nomprod.setText(fila.getString(0));
            NOMPRODETALLE = fila.getString(0);
            COSTOULTIMO = fila.getString(1);
            NUMIVA = fila.getString(2);
            COHEFICIENTE = fila.getString(4);
            if (clienteExento == 1) {
                COHEFICIENTE = "1";
                NUMIVA = "0";
            }
            double inter2 = 0.0;
            inter2 = Double.parseDouble(fila.getString(3)) * Double.parseDouble(COHEFICIENTE);
            Double inter = FormatearDecimales(inter2, 0);
            PREBRUTO = Double.toString(inter);
            // The label shows the price truncated to int with dot grouping, while PREBRUTO keeps
            // the decimal text that the calculations parse.
            precprod.setText(ponerPuntos((int) Double.parseDouble(PREBRUTO)));
            CODPRODUCTO = fila.getString(5);
            COSTOPROMEDIO = fila.getString(6);
            porcomision = fila.getString(7);
            porcutilidad = fila.getString(8);
        } else {
            codprod.setText("");
            nomprod.setText("...");
            Toast.makeText(this, "No existe Producto con el codigo ingresado", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The outer joins are narrowed by PRE.CODLISTA = 1 in the WHERE clause, so a product without a
     * list-1 price returns no row. The barcode is bound as a parameter and matched against the
     * right-trimmed stored code, and the column order is what CargarDatosProducto reads by index.
     */
    private Cursor DatosProducto(String codigobarra, SQLiteDatabase bd) {
        codauxlista=1;
        return bd.rawQuery("select RTRIM(PRO.DESPRODUCTO), PRO.ULTIMOCOSTO, RTRIM(IVA.NUMIVA), PRE.PRECIOVENTA, IVA.COHEFICIENTE, PRO.CODPRODUCTO, PRO.COSTOPP, PORCENCOMI, PRO.PORCENTAJE\n" +
                "from PRODUCTOS PRO \n" +
                "LEFT OUTER JOIN PRECIO PRE ON PRE.CODPRODUCTO = PRO.CODPRODUCTO \n" +
                "LEFT OUTER JOIN IVA IVA ON PRO.CODIVA = IVA.CODIVA where PRE.CODLISTA = " + codauxlista + " AND RTRIM(PRO.CODIGOBARRA)=?", new String[]{codigobarra});
    }

    /**
     * Adds the entered product as a new cart line. It refuses when no list is chosen, when the
     * barcode is already in the cart, when a field is still empty, or when a discount shows for a
     * product without a promotion. On success it appends to both lists, updates totalventa,
     * TOTALDETALLE and the discount labels, clears the entry fields, and loads the configuration,
     * driver and route that saving needs.
     */
    public void AddCarrito(View v) {
        // Choosing a list disables the other buttons, so both being enabled means no list was
        // chosen.
        if (contado.isEnabled() && creditoTarj.isEnabled()) {
            Toast.makeText(this, "Favor ingrese Lista de Precio!!", Toast.LENGTH_SHORT).show();
        } else {
            if (!codprod.getText().toString().equals("")) {
                boolean yaExiste = ProductoYaIngresado(codprod.getText().toString());
                if (yaExiste) {
                    Toast.makeText(this, "Este producto ya fue ingresado!!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    String codigo = codprod.getText().toString();
                    // The product is reloaded here, so PREBRUTO, IVA and costs come from the
                    // catalogue even when ConsultaProducto already ran.
                    Cursor fila = DatosProducto(codigo, bd);
                    CargarDatosProducto(fila);
                    bd.close();
                    fila.close();
                    admin.close();
                    // Sets improd to price times quantity, rounded; the check below treats an
                    // improd still at "..." as a missing amount.
                    calcularmontoproducto();
                    if (nomprod.getText().toString().equals("...") || canprod.getText().toString().equals("") || precprod.getText().toString().equals("...") || improd.getText().toString().equals("...")) {
                        Toast.makeText(this, "Hay parametros vacios", Toast.LENGTH_SHORT).show();
                    } else {
                        String cantidadactual = canprod.getText().toString();
                        // The decimal comma is turned into a point for the parses below and the
                        // quantity stored in the cart lines.
                        cantidadactual = cantidadactual.replace(",", ".");

                        //Valida si esta en promocion
                        consultarPromocion(0);

                        // A discount still shown for a product with no active promotion cancels
                        // the add and resets the label to "0".
                        if (this.ENPROMOCION.equals("0") && !this.desc_pro.getText().toString().equals("0")) {
                            Toast.makeText(this, "Este producto no tiene descuento por que esta no en una promocion, volver a cargar ", Toast.LENGTH_SHORT).show();
                            this.desc_pro.setText("0");
                            return;
                        } else {

                            recalculaDescuento();// TRAER RECALCULO DE DESCUENTO

                            // Set when the line came from ModificarCantidad, so its old percent is
                            // re-applied to quantity times list price. Quantity 2, price 10000 and
                            // 5 % give a desc of 1000, added to totaldescuento and to the desc_pro
                            // label.
                            if (banModificarPqElOtroBanNoFunciona == 1) {
                                this.PORCEN_DESC = PORCDESC_MOD;
                                double precio = PrecioProducto(codprod.getText().toString());
                                /*  Si la lista de precio es la 3 se le incrementa el porcentaje de interes de credito  */
                                if (ListaPrecio == 3) {
                                    // A price of 10000 with PORCINTERESCRED 15 becomes 11500;
                                    // Math.round keeps the result whole.
                                    precio = Math.round(Double.parseDouble(PREBRUTO) + (Double.parseDouble(PREBRUTO) * (Double.parseDouble(PORCINTERESCRED) / 100)));
                                }
                                double desc = (Double.parseDouble(cantidadactual) * precio) * (Double.parseDouble(PORCEN_DESC) / 100);
                                totaldescuento = totaldescuento + desc;
                                totaldescuento = Math.round(totaldescuento);
                                this.desc_pro.setText(String.valueOf(Math.round(Double.parseDouble(this.desc_pro.getText().toString()) + desc)));
                            }

                            // An empty percent becomes "0", so the row's last field always parses
                            // as a number.
                            if (PORCEN_DESC.equals("")) {
                                PORCEN_DESC = "0";
                            }

                            if (ListaDetalle.size() < 100000) {
                                codprod.setEnabled(true);
                                conteo++;
                                this.totalventa += Double.parseDouble(improd.getText().toString());
                                totalgral.setText(ponerPuntos((int) totalventa));
                                // The toast fires when the list already holds fourteen lines, just
                                // before this one is added.
                                if (ListaDetalle.size() == 14) {
                                    Toast.makeText(this, "Puede agregar un detalle más", Toast.LENGTH_SHORT).show();
                                }
                                cantidaddet.setText(Integer.toString(conteo));

                                // In edit mode, a line re-entered through Modificar takes back its
                                // stored LINEANUMERO. This runs after the label was updated, so
                                // the label still shows the count.
                                if (Integer.parseInt(modificar) == 1) {
                                    if (mod == 1) {
                                        conteo = Integer.parseInt(LINEANUMERO);
                                    }
                                }

                                /*  Si la utilidad no supera el limite, se recalcula el precio de la lista 3 y el importe  */
                                if (ListaPrecio == 3 && Double.parseDouble(porcutilidad) <= Double.parseDouble(PORCLIMITE)) {
                                    PrecioProducto(codprod.getText().toString());
                                    double precio = Math.round(Double.parseDouble(PREBRUTO) + (Double.parseDouble(PREBRUTO) * (Double.parseDouble(PORCINTERESCRED) / 100)));
                                    // The discount comes off the surcharged price and is rounded:
                                    // 11500 with PORCEN_DESC 5 gives 11500 - 575 = 10925.
                                    PREBRUTO = String.valueOf(precio - Math.round(Double.parseDouble(PORCEN_DESC) / 100 * precio));
                                    ImporteProd = Double.parseDouble(cantidadactual) * Double.parseDouble(PREBRUTO);
                                    // The old amount is swapped out of totalventa for the
                                    // recalculated one, so the line is counted once.
                                    this.totalventa -= Double.parseDouble(improd.getText().toString());
                                    improd.setText(String.valueOf(ImporteProd));
                                    this.totalventa += Double.parseDouble(improd.getText().toString());
                                    totalgral.setText(ponerPuntos((int) totalventa));
                                }

                                // Field order in these two strings is what getFila, Borrar, the
                                // discount and surcharge dialogs and Grabar read by position;
                                // changing it means changing every one of those parsers.
                                ListaDetalleMostrar.add((conteo) + " | " + codprod.getText().toString() + " | " + nomprod.getText().toString() + " | " + cantidadactual + " | " + ponerPuntos((int) Double.parseDouble(PREBRUTO)) + " | " + ponerPuntos((int) Double.parseDouble(improd.getText().toString())) + " | " + PORCEN_DESC);
                                ListaDetalle.add((conteo) + " | " + CODPRODUCTO + " | " + codprod.getText().toString() + " | " + NOMPRODETALLE + " | " + cantidadactual + " | " + Double.parseDouble(PREBRUTO) + " | " + NUMIVA + " | " + COSTOULTIMO + " | " + Double.parseDouble(PREBRUTO) + " | " + improd.getText().toString() + " | " + COSTOPROMEDIO + " | " + porcomision + " | " + this.desc_pro.getText().toString() + " | " + CODPROMOCION + " | " + totaldescuento + " | ");
                                adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ListaDetalleMostrar);
                                carrito.setAdapter(adapter);
                                // TOTALDETALLE adds the same amounts as totalventa, but the row
                                // discount and surcharge dialogs leave it unchanged.
                                TOTALDETALLE += Double.parseDouble(improd.getText().toString().trim());
                                PORCEN_DESC = "0";
                                banModificarPqElOtroBanNoFunciona = 0;
                                // The cart-wide discount is rebuilt now that the new row is in the
                                // list and the temporary percent is back to "0".
                                recalculaDescuento();
                                codprod.setText("");
                                canprod.setText("");
                                nomprod.setText("...");
                                precprod.setText("...");
                                improd.setText("...");
                                // conteo is reloaded from the label, so the edit-mode line number
                                // used above does not carry over to the next line.
                                conteo = Integer.parseInt(cantidaddet.getText().toString());
                                mod = 0;
                                // Grabar reads the stamp, invoice start, driver and route loaded
                                // by these two calls, and only this method makes them.
                                traerConfiguracion();
                                traerChoferRuta();
                                Toast.makeText(this, "Producto agregado al carrito", Toast.LENGTH_SHORT).show();
                            } else {
                                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
                                dialogo1.setTitle("Aviso!!");
                                dialogo1.setMessage("Ya tiene 15 detalles agregados");
                                dialogo1.setCancelable(false);
                                dialogo1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogo11, int id) {
                                        dialogo11.cancel();
                                    }
                                });
                                dialogo1.show();
                                codprod.setText("");
                                canprod.setText("");
                                nomprod.setText("...");
                                precprod.setText("...");
                                improd.setText("...");
                                cantidaddet.setText(Integer.toString(conteo));
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(this, "Hay parametros vacios", Toast.LENGTH_SHORT).show();
                return;
            }
            CerrarTecladoMovil();
        }
    }
    /**
     * Each row's percent is its last field, its quantity the fourth field, and its price comes
     * from PrecioProducto on the barcode, plus credit interest under list 3. Quantity 2, price
     * 10000 and 5 % add 1000. PrecioProducto multiplies by the shared COHEFICIENTE and overwrites
     * PRECIOLISTA and porcutilidad, so those two are saved here and restored at the end.
     */
    private void recalculaDescuento(){//RECALCULA EL DESCUENTO TOTAL DE LOS DETALLES AGREGADOS

        String precioTemp = PRECIOLISTA;
        String utilidadTemp= porcutilidad;
        totaldescuento=0;
        for (String linea: ListaDetalleMostrar ) {

            int Filadescuento=linea.lastIndexOf('|');
            final String descuent=linea.substring((Filadescuento+1),linea.length());

            double precio= PrecioProducto(getFila(linea,2));//precio de lista
            /*  Si la lista de precio es la 3 se le incrementa el porcentaje de interes de credito  */
            if(ListaPrecio==3){precio = Math.round((Double.parseDouble(PORCINTERESCRED)/100)*precio + precio);}

            double desc=(Double.parseDouble(getFila(linea,4))*precio)*(Double.parseDouble(descuent)/100);
            totaldescuento = totaldescuento + desc;

        }
        // desc_pro gets the rounded sum as plain digits and impdesc the truncated sum with dot
        // grouping, so 1500.4 shows as "1500" and "1.500".
        desc_pro.setText(String.valueOf(Math.round(totaldescuento)));
        impdesc.setText(ponerPuntos((int)totaldescuento));
        PRECIOLISTA = precioTemp;
        porcutilidad= utilidadTemp;
    }

    /**
     * Returns the text between bar number index-1 and bar number index, keeping the leading space
     * and dropping the character just before the closing bar. For "3 | 779 | Tea | 2 | ...", index
     * 2 gives " 779" and index 4 gives " 2"; callers trim or parse the result. A row with fewer
     * than index bars gives an empty string.
     */
    private String getFila(String fila,int index){
        String respuesta="";
        int aux=0;
        int auxpos=0;
        for (int n=0; n<fila.length();n++){
            if(fila.charAt(n)=='|') {//LLEGO AL CORTE
                aux++;
                if(aux==index-1){//LLEGO AL INICIO DE FILA
                    auxpos=n;
                }
                if(aux==index){//LLEGO AL FINAL DE LA FILA
                    respuesta=fila.substring(auxpos+1,(n-1));
                    break;
                }
            }
        }
        return respuesta;
    }

    /*Carga del producto al EditText */
    public void cargarProducto(String codigobarra) {
        // Like CargarDatosProducto, but the query has no price-list filter, so the first joined
        // price row is used, and it also records PRECIOLISTA. Under list 3, when porcutilidad is
        // within PORCLIMITE, the price with credit interest added goes into precioListaProducto.
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        codauxlista = 1;//ACA SE ESTA FORZANDO A LA LISTA UNICA

        Cursor fila = bd.rawQuery("select RTRIM(PRO.DESPRODUCTO), PRO.ULTIMOCOSTO, RTRIM(IVA.NUMIVA), PRE.PRECIOVENTA, IVA.COHEFICIENTE, PRO.CODPRODUCTO, PRO.COSTOPP, PORCENCOMI, PRO.PORCENTAJE\n" +
                "from PRODUCTOS PRO \n" +
                "LEFT OUTER JOIN PRECIO PRE ON PRE.CODPRODUCTO = PRO.CODPRODUCTO \n" +
                "LEFT OUTER JOIN IVA IVA ON PRO.CODIVA = IVA.CODIVA where RTRIM(PRO.CODIGOBARRA)=?", new String[]{codigobarra});
        if (fila.moveToFirst()) {
            nomprod.setText(fila.getString(0));
            NOMPRODETALLE = fila.getString(0);
            COSTOULTIMO = fila.getString(1);
            NUMIVA = fila.getString(2);
            COHEFICIENTE = fila.getString(4);
            if (clienteExento == 1) {
                COHEFICIENTE = "1";
                NUMIVA = "0";
            }
            double inter2 = Double.parseDouble(fila.getString(3)) * Double.parseDouble(COHEFICIENTE);//precio lista

            Double inter = FormatearDecimales(inter2, 0);
            PREBRUTO = Double.toString(inter);
            PRECIOLISTA=PREBRUTO;
            precprod.setText(ponerPuntos((int) Double.parseDouble(PREBRUTO)));
            CODPRODUCTO = fila.getString(5);
            COSTOPROMEDIO = fila.getString(6);
            porcomision = fila.getString(7);
            porcutilidad = fila.getString(8);

            /*  Si la utilidad no supera el limite, se calcula el precio de la lista 3 con el interes de credito */
            if(ListaPrecio==3 && Double.parseDouble(porcutilidad)<=Double.parseDouble(PORCLIMITE)){
                precioListaProducto = Math.round(Double.parseDouble(PREBRUTO) + (Double.parseDouble(PREBRUTO) * (Double.parseDouble(PORCINTERESCRED) / 100)));
            }

        }
    }

    /*** Funciones correspondientes al Modulo Principal del Detalle ***/

    public double PrecioProducto(String codigobarra) {
        // Returns the list-1 price of a barcode times the shared COHEFICIENTE, rounded to a whole
        // unit, and stores it in PRECIOLISTA along with the product's porcutilidad. The bound
        // barcode is trimmed on both sides in SQL, so " 779" matches. With no matching row it
        // returns the previous PRECIOLISTA.
        String Consulta = "";
        double preciolista = 0;

        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        codauxlista = 1;

        Consulta = "select RTRIM(PRO.DESPRODUCTO), PRO.ULTIMOCOSTO, RTRIM(IVA.NUMIVA), PRE.PRECIOVENTA, IVA.COHEFICIENTE, PRO.CODPRODUCTO, PRO.COSTOPP, PORCENCOMI, PRO.PORCENTAJE\n" +
                "from PRODUCTOS PRO \n" +
                "LEFT OUTER JOIN PRECIO PRE ON PRE.CODPRODUCTO = PRO.CODPRODUCTO \n" +
                "LEFT OUTER JOIN IVA IVA ON PRO.CODIVA = IVA.CODIVA where  PRE.CODLISTA = " + codauxlista + "  AND RTRIM(PRO.CODIGOBARRA)= LTRIM(RTRIM(?))";
        Cursor fila = bd.rawQuery(Consulta, new String[]{String.valueOf(codigobarra)});
        if (fila.moveToFirst()) {
            preciolista = FormatearDecimales(Double.parseDouble(fila.getString(3)) * Double.parseDouble(COHEFICIENTE), 0);
            PRECIOLISTA = Double.toString(preciolista);
            porcutilidad = fila.getString(8);
        }

        return Double.parseDouble(PRECIOLISTA);
    }

    public void ModificarProducto() {

        // Removes the row at codelim from both lists and takes its amount off the totals, without
        // the discount bookkeeping that Borrar does.
        Integer auxeli = 0;

        Double auxi = 0.0;

        // Primero actualizo las variables
        String compr = ListaDetalleMostrar.get(codelim);

        conteoeliminar = 0;

        // Scanning from the end, the text between the second-to-last and last bars is the
        // formatted amount. Dots are removed before parsing, so " 4.500 " reads as 4500.
        for (int n = compr.length() - 1; n > 0; n--) {
            if (compr.charAt(n) == '|') {
                conteoeliminar++;
                if (conteoeliminar == 1) {
                    auxeli = n;
                }
                if (conteoeliminar == 2) {
                    String auxite = compr.substring((n + 1), auxeli);
                    auxite = auxite.replace(".","");
                    auxi = Double.parseDouble(auxite);
                    totalventa -= auxi;
                    totalgral.setText(ponerPuntos((int) totalventa));
                    conteo = conteo - 1;
                    cantidaddet.setText(Integer.toString(conteo));
                    TOTALDETALLE -= auxi;
                    break;
                }
            }
        }
        ListaDetalleMostrar.remove(codelim);
        ListaDetalle.remove(codelim);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaDetalleMostrar);
        carrito.setAdapter(adapter);
        if (banmodificar == 1) {
            Toast.makeText(this, "Borrado", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Modificado", Toast.LENGTH_SHORT).show();
        }

    }


    public void Borrar() {
        // Removes the row at codelim. It reads barcode and quantity from the front of the display
        // row and the amount from the back, takes the amount off totalventa and TOTALDETALLE,
        // adjusts the total discount for this row, and then drops the row from both lists.
        String compr;
        Integer posfinal = 0, auxeli = 0, aux = 0;
        String CodigoBarra = "";
        double cantidad = 0.0;
        Double auxi = 0.0;
        // Primero actualizo las variables
        compr = ListaDetalleMostrar.get(codelim);

        conteoeliminar = 0;
        aux = 0;
        posfinal= 0;

        for (int n = 0; n < compr.length(); n++) {
            if (compr.charAt(n) == '|') {
                aux = aux + 1;
                if (aux == 1) {
                    // codgobarra
                    posfinal = n;
                }
                if (aux == 2) {
                    // codgobarra
                    CodigoBarra = compr.substring((posfinal + 1),(n - 1));
                }
                if (aux == 3) {
                    // Cantidad
                    posfinal = n;
                }
                if (aux == 4) {
                    // Cantidad
                    cantidad = Double.parseDouble(compr.substring((posfinal+ 1),(n-1)));
                    break;
                }
            }
        }


        // Same backward scan as ModificarProducto: for "2 | 779 | Tea | 3 | 1.500 | 4.500 | 0" the
        // amount is 4500.
        for (int n = compr.length() - 1; n > 0; n--) {
            if (compr.charAt(n) == '|') {
                conteoeliminar++;
                if (conteoeliminar == 1) {
                    auxeli = n;
                }
                if (conteoeliminar == 2) {
                    String auxite = compr.substring((n + 1), auxeli);
                    auxite = auxite.replace(".","");
                    auxi = Double.parseDouble(auxite);
                    totalventa -= auxi;
                    totalgral.setText(ponerPuntos((int) totalventa));
                    conteo = conteo - 1;
                    cantidaddet.setText(Integer.toString(conteo));
                    TOTALDETALLE -= auxi;
                    break;
                }
            }
        }

        int Filadescuento = compr.lastIndexOf('|');
        String descuent = compr.substring(Filadescuento + 1,compr.length());

        double preciolista = 0;

        // impdesc shows dot-grouped digits, so dots are dropped and a comma becomes the decimal
        // point before parsing: "1.500" reads as 1500.
        totaldescuento =Double.parseDouble(impdesc.getText().toString().replace(".","").replace(",","."));

        // When the last row goes away the discount is simply zeroed. Otherwise this row's list
        // price times quantity times percent is subtracted, e.g. 10000 x 3 x 5 % = 1500.
        if (ListaDetalleMostrar.size() == 1) {
            totaldescuento = 0;
        } else {
            preciolista = PrecioProducto(CodigoBarra);

            if (ListaPrecio == 3) {
                preciolista = Math.round(Double.parseDouble(PORCINTERESCRED) / 100 * preciolista + preciolista);
            }

            double desc = ((preciolista* cantidad) * (Double.parseDouble(descuent)/ 100));
            totaldescuento = totaldescuento - desc;
            totaldescuento = Math.round(totaldescuento);

        }

        impdesc.setText(String.valueOf(totaldescuento));
        recalculaDescuento();

        ListaDetalleMostrar.remove(codelim);
        ListaDetalle.remove(codelim);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaDetalleMostrar);
        carrito.setAdapter(adapter);
        if (banmodificar == 1) {
            Toast.makeText(this, "Borrado", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Modificado", Toast.LENGTH_SHORT).show();
        }

    }


    private String PrecioLista() {
        String Consulta;
        try {
            String codcliente = "0";
            Consulta = "SELECT ";
            Statement st = Main.ConexionBD().createStatement();
            ResultSet ResultSet1 = st.executeQuery(Consulta);
            while (ResultSet1.next()) {
                codcliente = ResultSet1.getString("CODCLIENTE");
            }
            return codcliente;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Ha ocurrido un inconveniente, favor sincronice!", Toast.LENGTH_LONG).show();
            return "0";
        }
    }


    /*******************************************************/
    /******************* Funciones de Venta ****************/
    /*******************************************************/

    public void ValidarVenta(View v) {
        // An empty cart is rejected. In edit mode, saving is also blocked while a line is out in
        // the entry fields. With payment mode "1", a total above SumaLimiteCliente opens a
        // blocking alert instead of saving; otherwise Grabar runs.
        if (ListaDetalleMostrar.isEmpty() || ListaDetalleMostrar.size() > 1000) {
            Toast.makeText(getApplicationContext(), "Verifique los detalles", Toast.LENGTH_SHORT).show();
        } else {
            // && binds tighter than ||, so this reads: (edit mode and no product pending) or new
            // sale.
            if (Integer.parseInt(modificar) == 1 && nomprod.getText().toString().equals("...") || Integer.parseInt(modificar) == 0) {
                disponible = limcredito - pendiente;
                if(( totalventa > SumaLimiteCliente) && (MODALIDADPAGO.equals("1"))){
                    AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
                    dialogo1.setTitle("Alerta");
                    dialogo1.setMessage("Esta Venta  supera el Limite de Crédito, para continuar consulte con Administración ");
                    dialogo1.setCancelable(false);
                    dialogo1.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogo1, int id) {
                            dialogo1.cancel();
                        }
                    });
                    dialogo1.show();
                } else {
                    Grabar(v);
                    guardar.setEnabled(false);
                }
            } else {
                Toast.makeText(this, "Modificacion en proceso...", Toast.LENGTH_SHORT).show();
            }
        }
    }

//metodo para Grabar la venta en la BD movil y enviarla a la BD remota

    public void Grabar_06122021anterior (View view)
    {
        // Save path over the budget tables PRESUPUESTOVENTAS and PRESUPUESTOVENTASDETALLE, both
        // locally and on the server; ValidarVenta calls Grabar, not this method. Its server batch
        // binds every value through one parameter list, and it ends with a print prompt instead of
        // returning to the sales screen.
        guardar.setEnabled(false);

        // Both coordinates must be non-empty; otherwise a dialog offers to restart location
        // updates.
        if(!GPS_LONGITUD.equals("") && !GPS_LATITUD.equals("")) {
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            // Saving needs the comprobante row with code 1; without it, only a toast is shown.
            Cursor compro = bd.rawQuery("select CODCOMPROBANTE from TIPOCOMPROBANTE where CODCOMPROBANTE = 1", null);
            if (compro.moveToFirst()) {
                CODCOMPROBANTE = compro.getString(0);

                CODMONEDA = "1";
                FECHAENVIO = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                CODSUCURSAL = codsucursalstock;

                FECGRA = FECHAENVIO;



                CODUSUARIO = "1";
                CODEMPRESA = "1";

                PORCENTAJEDESCUENTO = "0";
                TOTALDESCUENTO ="0";
                COTIZACION1 = "1";
                COTIZACION2 = "4120";

                TIPOVENTA  = "2";
                TIPOPRECIO = "0";
                ESTADO = "0";

                DIRENVIO = "";

                // Keeps everything after the first seven characters of NROVENTA, so NROVENTA must
                // be at least seven characters long.
                NUMPRESUPUESTOTIMBRADO = NROVENTA.substring(7);
                NROTIMBRADO = numeracionTimbrado;


                TOTALEXENTA = 0;
                TOTALGRAVADA = 0;
                TOTALIVA = 0;

                TOTALEXENTA = 0;
                TOTALGRAVADA = 0;
                TOTALIVA = 0;
                CUOTAS = "0";
                CODCHOFER = CODCHOFERES;
                CODRUTA = CODRUTAS;
                // The condition code is the payment mode plus one, so mode "1" gives "2";
                // MODALIDADPAGO must be an integer string.
                CODCONDICION = String.valueOf(Integer.parseInt(MODALIDADPAGO) + 1);
                PROMEDIOCOMISION = "0";
                ENTREGADO = "0";
                CODCLIENTEPROFESIONAL = null;
                COMISIONPROFESIONAL = "0";

                // CONEX is read right after ConexionBD(). Values 1 and 0 both allow the local
                // write; only 1 goes on to the send.
                Main.ConexionBD();

                if (Main.CONEX == 1 || Main.CONEX == 0) {
                    if(Integer.parseInt(modificar)==1)
                    {
                        // An edited budget keeps its code and loses its stored lines, which the
                        // loop below writes again; its header is not inserted a second time.
                        bd.execSQL("DELETE FROM PRESUPUESTOVENTASDETALLE WHERE CODPRESUPUESTO = " + CODPRESUPUESTO );
                        CODPRESUPUESTO = CODPRESUPUESTO;
                    }
                    else
                    {
                        // A new budget takes the local maximum code plus one (41 gives 42, an
                        // empty table gives 1) and the sale number from NROVENTA.
                        Cursor fila4 = bd.rawQuery("select max(CODPRESUPUESTO), max(NUMPRESUPUESTO) from PRESUPUESTOVENTAS", null);
                        if (fila4.moveToFirst()) {
                            CODPRESUPUESTO = fila4.getString(0);
                            NUMPRESUPUESTO = fila4.getString(1);

                            if (CODPRESUPUESTO != null)
                                CODPRESUPUESTO = fila4.getString(0);
                            else
                                CODPRESUPUESTO = "0";

                            if (NUMPRESUPUESTO != null)
                                NUMPRESUPUESTO = fila4.getString(1);
                            else
                                NUMPRESUPUESTO = "0";

                            CODPRESUPUESTO = Integer.toString(Integer.parseInt(CODPRESUPUESTO) + 1);
                            NUMPRESUPUESTO = NROVENTA;

                        }
                        Cursor fila5 = bd.rawQuery("select NUMPRESUPUESTO, NROTIMBRADO from PRESUPUESTOVENTAS WHERE NUMPRESUPUESTO = '" + NUMPRESUPUESTO + "' /*AND RTRIM(NROTIMBRADO) = '" + NROTIMBRADO +"'*/", null);
                        if (fila5.moveToFirst()) {
                            String aux = fila5.getString(0);
                            String aux2 = fila5.getString(1);
                        }
                        AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());

                        CANTIDADDETALLE = cantidaddet.getText().toString();
                        // The header is inserted with zero totals; the UPDATE after the line loop
                        // writes the sums.
                        Ajerure.InsertVentaCab(CODPRESUPUESTO, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO, CODEMPRESA, NUMPRESUPUESTO,
                                FECHAVENTA, FECHAENVIO, PORCENTAJEDESCUENTO, String.valueOf(TOTALEXENTA), String.valueOf(TOTALGRAVADA), String.valueOf(TOTALIVA), TOTALDESCUENTO, COTIZACION1, COTIZACION2,
                                MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA, CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONPRESUPUESTOVENTAS, NUMPRESUPUESTOTIMBRADO, CODCHOFER, CODLISTA, CODCONDICION,
                                CODCLIENTEPROFESIONAL, COMISIONPROFESIONAL, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS, NUMCAJA, CODEGRESO, GPS_LATITUD,GPS_LONGITUD,"0", CANTIDADDETALLE,NROTIMBRADO, VentaDetalle.generarNumeroAleatorio());

                        Ajerure.close();

                    }
                    //VENTA A BD MOVIL detalles
                    for (int x = 0; x < ListaDetalle.size(); x++) {

                        // Walks the hidden row field by field. Each loop stops at the next bar,
                        // copies the text before it when the field is needed, and moves pos past
                        // it. Fields keep their surrounding spaces, which is why NUMIVA is trimmed
                        // or compared with " 0 ".
                        String linea = ListaDetalle.get(x);
                        for (int i = 0; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                CODPRODUCTO = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                pos = i + 1;
                                break;
                            }
                        }
                        //DESCRIPCION PRODUCTO
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                DESCRIPCIONPRODUCTO = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                CANTIDADVENTA = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                PREBRUTO = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                NUMIVA = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                COSTOULTIMO = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                COSTOPROMEDIO = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                PORCENCOMI = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        // The net price removes the IVA included in the gross: 11000 at 10 gives
                        // 10000, and 10500 at 5 gives 10000. Any other rate keeps net equal to
                        // gross.
                        if (NUMIVA.trim().equals("10")) {
                            PRENETO = Double.toString((Double.parseDouble(PREBRUTO) / 1.1));
                        } else if (NUMIVA.trim().equals("5")) {
                            PRENETO = Double.toString((Double.parseDouble(PREBRUTO) / 1.05));
                        } else {
                            PRENETO = PREBRUTO;
                        }


                        // Exempt lines add gross times quantity to TOTALEXENTA. Taxed lines add
                        // net times quantity to TOTALGRAVADA and the difference to TOTALIVA, each
                        // rounded after every line. Two units at 11000 with rate 10 add 20000 and
                        // 2000.
                        if (NUMIVA.equals(" 0 ")) {
                            TOTALEXENTA = FormatearDecimales(TOTALEXENTA + Float.parseFloat(PREBRUTO) * Float.parseFloat(CANTIDADVENTA), 0);
                        } else {
                            TOTALGRAVADA = FormatearDecimales(TOTALGRAVADA + Float.parseFloat(PRENETO) * Float.parseFloat(CANTIDADVENTA), 0);
                            TOTALIVA = FormatearDecimales(TOTALIVA + (Float.parseFloat(PREBRUTO) - Float.parseFloat(PRENETO)) * Float.parseFloat(CANTIDADVENTA),0);
                            TOTALDESCUENTO=impdesc.getText().toString();
                        }

                        //LINEANUMERO

                        LINEANUMERO = String.valueOf(x + 1);


                        //DETALLES PARA PRESUPUESTO
                        PRECIOVENTANETO = Double.toString (FormatearDecimales(Double.parseDouble(PRENETO), 2));
                        PRECIOVENTABRUTO = Double.toString (FormatearDecimales(Double.parseDouble(PREBRUTO),0));
                        PRECIOVENTALISTA = Double.toString (FormatearDecimales(Double.parseDouble(PREBRUTO),0));

                        //DETALLES PARA CABECERA
                        IVA = NUMIVA;   //IVA
                        DESCUENTO = "0";
                        DESC="0";

                        //insertVentaDet
                        AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());

                        Ajerure.InsertVentaDet(CODPRODUCTO, CODPRESUPUESTO, CODMONEDA, CANTIDADVENTA, PRECIOVENTABRUTO, PRECIOVENTALISTA, IVA, PRECIOVENTANETO, PORCENCOMI, DESC, COSTOULTIMO, COSTOPROMEDIO, LINEANUMERO, DESCUENTO, LINEAPEDIDO);

                        // Stock in the configured branch goes down by the quantity of each line,
                        // with all three values bound as parameters.
                        bd.execSQL(" UPDATE PRODUCTOSUCURSAL SET CANTIDAD =  CANTIDAD - ? WHERE CODPRODUCTO = ? AND CODSUCURSAL = ?", new Object[]{CANTIDADVENTA, CODPRODUCTO, codsucursalstock});
                    }

                    CANTIDADDETALLE = cantidaddet.getText().toString();

                    // The header totals are written once every line has been summed.
                    bd.execSQL("UPDATE PRESUPUESTOVENTAS SET TOTALEXENTA=" + TOTALEXENTA + ", TOTALGRAVADA=" + TOTALGRAVADA + ", CANTIDADDETALLE=" + CANTIDADDETALLE + ", TOTALIVA=" + TOTALIVA + ", TOTALDESCUENTO= " + TOTALDESCUENTO + " WHERE CODPRESUPUESTO=" + CODPRESUPUESTO);

                    //CABECERA
                    sqlCabecera = sqlCabecera+MODALIDADPAGO+","+CODVENDEDOR+","+CODCLIENTE+","+CODSUCURSAL+","+CODLISTA+","+CODCOMPROBANTE+",'"+NUMPRESUPUESTO+
                            "','"+FECHAVENTA+"',NULL,"+NROTIMBRADO+","+CANTIDADDETALLE+",'"+GPS_LATITUD+"','"+GPS_LONGITUD+"',"+TOTALEXENTA+","+TOTALGRAVADA+","+TOTALIVA+",";

                    //INICIOFACTURA DE CONFIGURACION
                    AjerureSQLite admin2 = new AjerureSQLite(getApplicationContext());
                    SQLiteDatabase bd2 = admin2.getWritableDatabase();

                    //CONSULTAR INICIO DE FACTURA.

                    Cursor fila3 = bd2.rawQuery("SELECT MAX(INICIOFACTURA) FROM CONFIGURACION where CODCONFIGURACION =1", null);
                    if (fila3.moveToFirst()) {
                        int facinicio = Integer.parseInt(fila3.getString(0));
                        int can, cont = 1;
                        if (facinicio > 1000000 && facinicio <= 10000000) {
                            can = cont + facinicio;

                            //numeracion para factura
                            num = "" + can;
                        }



                        if (facinicio >= 100000 && facinicio < 1000000) {
                            can = cont + facinicio;
                            num = "0" + can;
                        }
                        if (facinicio >= 10000 && facinicio < 100000) {
                            can = cont + facinicio;
                            num = "00" + can;
                        }
                        if (facinicio >= 1000 && facinicio < 10000) {
                            can = cont + facinicio;
                            num = "000" + can;
                        }
                        if ((facinicio) > 99 && facinicio < 1000) {
                            can = cont + facinicio;
                            num = "0000" + can;
                        }
                        if ((facinicio) > 9 && facinicio < 100) {
                            can = cont + facinicio;
                            num = "00000" + can;
                        }
                        if (facinicio <= 9) {
                            can = cont + facinicio;
                            num = "000000" + can;
                        }
                        if (facinicio == 99) {
                            can = cont + facinicio;
                            num = "0000" + can;
                        }
                        if (facinicio == 999) {
                            can = cont + facinicio;
                            num = "000" + can;
                        }

                        // The counter moves only for new sales; an edited budget keeps its number.
                        if(Integer.parseInt(modificar)!=1) {
                            bd2.execSQL("update CONFIGURACION SET INICIOFACTURA = " + num + " where CODCONFIGURACION =1");
                        }
                    }

                    fila3.close();

                }

                //CONEXION A BD
                if (Main.CONEX == 1)
                {
                    try{
                        Statement st3 = Main.ConexionBD().createStatement();
                        // The server's maximum code plus one fills CODPRESUPUESTOFINAL for the
                        // statements prepared directly, until the batch's own MAXCOD replaces it.
                        ResultSet rs11 = st3.executeQuery("select ISNULL(max(CODPRESUPUESTO),0) as MAXCOD, max(NUMPRESUPUESTO) as MAXNUM from PRESUPUESTOVENTAS");
                        //Extraemos los datos y guardamos en los Strings
                        if (rs11.next())
                        {
                            //REGISTRO DE LA VENTA
                            CODPRESUPUESTOFINAL =String.valueOf(Integer.parseInt(rs11.getString("MAXCOD")) + 1);

                            NUMPRESUPUESTO = NROVENTA;

                            //INFORMACION PARA TABLA
                            AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());
                            CANTIDADDETALLE = cantidaddet.getText().toString();
                            PreparedStatement st4 = Main.ConexionBD().prepareStatement("select NUMPRESUPUESTO from PRESUPUESTOVENTAS where NUMPRESUPUESTO = ?");
                            st4.setString(1, NUMPRESUPUESTO);
                            ResultSet rs4 = st4.executeQuery();

                            // A sale number already present on the server stops the send and
                            // re-enables saving; what was written locally above stays in place.
                            if (rs4.next()) {

                                Toast.makeText(getApplicationContext(), "Esta Factura ya esta cargada", Toast.LENGTH_LONG).show();
                                guardar.setEnabled(true);
                                return;

                            } else {

                                CANTIDADDETALLE = cantidaddet.getText().toString();
                                // Inside the batch, @CODIGO is the server maximum plus one, and
                                // the INSERTs and the totals UPDATE run only when no header with
                                // that code exists. The CATCH block rolls back, writes to
                                // LOG_ERRORES and selects 0.
                                codigo_sql = "BEGIN TRY \n BEGIN TRANSACTION VentaMovilCENTO \n " +
                        "DECLARE @CODIGO AS NUMERIC(18), @EXISTE AS NUMERIC(18), @NUMERO AS NUMERIC(5), @PCHEQUE AS NUMERIC(18), @EXISTENUM AS CHAR(20) \n" +
                        "BEGIN\n" +
                        "\tSET @CODIGO = (SELECT ISNULL(MAX(CODPRESUPUESTO), 0) + 1 FROM PRESUPUESTOVENTAS) \n" +
                        "\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(MAX(CODPRESUPUESTO)),'0') FROM PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @CODIGO ) \n" +
                        "\tSET @EXISTE = (SELECT ISNULL(MAX(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @CODIGO)\n" +
                        "END \n";
                                codigo_sql += "IF @EXISTENUM = '0' BEGIN \n" +
                        "\tIF @EXISTE > 0 BEGIN\n" +
                        "\t\tSET @CODIGO = (SELECT ISNULL(MAX(CODPRESUPUESTO), 0) + 1 FROM PRESUPUESTOVENTAS)\n" +
                        "\tEND \n";


                                PreparedStatement pstmt3 = Main.ConexionBD().prepareStatement("INSERT INTO PRESUPUESTOVENTAS " +
                                        "(CODPRESUPUESTO,CODMONEDA,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE,CODSUCURSAL,CODUSUARIO,CODEMPRESA,NUMPRESUPUESTO," +
                                        "FECHAVENTA,FECHAENVIO,PORCENTAJEDESCUENTO,TOTALEXENTA,TOTALGRAVADA,TOTALIVA,TOTALDESCUENTO,COTIZACION1,COTIZACION2,MODALIDADPAGO," +
                                        "FECGRA,ESTADO,TIPOVENTA,CODPRIORIDAD,DIRENVIO,TIPOPRECIO,CODCONPRESUPUESTOVENTAS,NUMPRESUPUESTOTIMBRADO," +
                                        "CODCHOFER,CODLISTA,CODCONDICION,CODRUTA,PROMEDIOCOMISION," +
                                        "CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,GPS_LATITUD,GPS_LONGITUD,NROTIMBRADO,CANTIDADDETALLE) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                                //CABECERA
                                SqlVenta = "\nINSERT INTO PRESUPUESTOVENTAS (CODPRESUPUESTO,CODMONEDA,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE,CODSUCURSAL,CODUSUARIO,CODEMPRESA,NUMPRESUPUESTO," +
                                "FECHAVENTA,FECHAENVIO,PORCENTAJEDESCUENTO,TOTALEXENTA,TOTALGRAVADA,TOTALIVA,TOTALDESCUENTO,COTIZACION1,COTIZACION2,MODALIDADPAGO," +
                                "FECGRA,ESTADO,TIPOVENTA,CODPRIORIDAD,DIRENVIO,TIPOPRECIO,CODCONPRESUPUESTOVENTAS,NUMPRESUPUESTOTIMBRADO," +
                                "CODCHOFER,CODLISTA,CODCONDICION,CODRUTA,PROMEDIOCOMISION," +
                                "CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,GPS_LATITUD,GPS_LONGITUD,NROTIMBRADO,CANTIDADDETALLE)";

                                // Values are bound by position in a single loop at send time, so
                                // parametros must follow the order of every "?" in the batch: the
                                // header values first, then thirteen for each detail line.
                                ArrayList<String> parametros = new ArrayList<String>();
                                SqlVenta += "\nVALUES (@CODIGO ,?,?,?,?,?,?,?,?,?,?,?,"
                                        +TOTALEXENTA+","+TOTALGRAVADA+","+TOTALIVA+",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                                parametros.addAll(Arrays.asList(CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO, CODEMPRESA,
                                        NUMPRESUPUESTO, FECHAVENTA, FECHAENVIO, PORCENTAJEDESCUENTO,
                                        TOTALDESCUENTO, COTIZACION1, COTIZACION2, MODALIDADPAGO, FECGRA,
                                        ESTADO, TIPOVENTA, CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONPRESUPUESTOVENTAS, NUMPRESUPUESTOTIMBRADO, CODCHOFER,
                                        CODLISTA, CODCONDICION, CODRUTA, PROMEDIOCOMISION,
                                        CODPEDIDO, ENTREGADO, CUOTAS, NUMCAJA, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, NROTIMBRADO, CANTIDADDETALLE));


                                pstmt3.setString(1, CODPRESUPUESTOFINAL);
                                pstmt3.setString(2, CODMONEDA);
                                pstmt3.setString(3,CODVENDEDOR);
                                pstmt3.setString(4,CODCOMPROBANTE);
                                pstmt3.setString(5,CODCLIENTE);
                                pstmt3.setString(6, CODSUCURSAL);
                                pstmt3.setString(7, CODUSUARIO);
                                pstmt3.setString(8, CODEMPRESA);
                                pstmt3.setString(9,NUMPRESUPUESTO);
                                pstmt3.setString(10, FECHAVENTA);
                                pstmt3.setString(11, FECHAENVIO);
                                pstmt3.setString(12, PORCENTAJEDESCUENTO);
                                pstmt3.setDouble(13,TOTALEXENTA);
                                pstmt3.setDouble(14,TOTALGRAVADA);
                                pstmt3.setDouble(15,TOTALIVA);
                                pstmt3.setString(16,TOTALDESCUENTO);
                                pstmt3.setString(17,COTIZACION1);
                                pstmt3.setString(18,COTIZACION2);
                                pstmt3.setString(19,MODALIDADPAGO);
                                pstmt3.setString(20, FECGRA);
                                pstmt3.setString(21, ESTADO);
                                pstmt3.setString(22,TIPOVENTA);
                                pstmt3.setString(23,CODPRIORIDAD);
                                pstmt3.setString(24,DIRENVIO);
                                pstmt3.setString(25,TIPOPRECIO);
                                pstmt3.setString(26, CODCONPRESUPUESTOVENTAS);
                                pstmt3.setString(27,NUMPRESUPUESTOTIMBRADO);
                                pstmt3.setString(28,CODCHOFER);
                                pstmt3.setString(29,CODLISTA);
                                pstmt3.setString(30,CODCONDICION);
                                pstmt3.setString(31,CODRUTA);
                                pstmt3.setString(32,PROMEDIOCOMISION);
                                pstmt3.setString(33,CODPEDIDO);
                                pstmt3.setString(34,ENTREGADO);
                                pstmt3.setString(35,CUOTAS);
                                pstmt3.setString(36,NUMCAJA);
                                pstmt3.setString(37, CODEGRESO);
                                pstmt3.setString(38,GPS_LATITUD);
                                pstmt3.setString(39,GPS_LONGITUD);
                                pstmt3.setString(40,NROTIMBRADO);
                                pstmt3.setString(41, CANTIDADDETALLE);
                                //VENTA A BD REMOTA detalles

                                SqlVenta_detalles = "\n";
                                for (int x=0; x < ListaDetalle.size(); x++)
                                {
                                    String linea = ListaDetalle.get(x);
                                    for(int i=0; i<linea.length(); i++)
                                    {
                                        if(linea.charAt(i)=='|')
                                        {
                                            pos = i+1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if(linea.charAt(i)=='|')
                                        {
                                            CODPRODUCTO = linea.substring(pos, i);
                                            pos = i+1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    //DESCRIPCION DE PRODUCTO
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            DESCRIPCIONPRODUCTO = linea.substring(pos, i);
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if(linea.charAt(i)=='|')
                                        {
                                            CANTIDADVENTA = linea.substring(pos, i);
                                            pos = i+1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if(linea.charAt(i)=='|')
                                        {
                                            PREBRUTO = linea.substring(pos, i);
                                            pos = i+1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if(linea.charAt(i)=='|')
                                        {
                                            NUMIVA= linea.substring(pos, i);
                                            pos = i+1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            COSTOULTIMO = linea.substring(pos, i);
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            COSTOPROMEDIO = linea.substring(pos, i);
                                            pos = i + 1;
                                            break;
                                        }
                                    }

                                    if (NUMIVA.trim().equals("10")) {
                                        PRENETO = Double.toString((Double.parseDouble(PREBRUTO) / 1.1));
                                    } else if (NUMIVA.trim().equals("5")) {
                                        PRENETO = Double.toString((Double.parseDouble(PREBRUTO) / 1.05));
                                    } else {
                                        PRENETO = PREBRUTO;
                                    }
                                    //LINEANUMERO
                                    LINEANUMERO = String.valueOf(x + 1);

                                    //DETALLES PARA RECIBO
                                    PRECIOVENTANETO = Double.toString (FormatearDecimales(Double.parseDouble(PRENETO), 2));
                                    PRECIOVENTABRUTO = Double.toString (FormatearDecimales(Double.parseDouble(PREBRUTO), 0));
                                    PRECIOVENTALISTA = Double.toString (FormatearDecimales(Double.parseDouble(PREBRUTO), 0));
                                    IVA = NUMIVA;   //IVA
                                    DESCUENTO= "0";   //DESCUENTO
                                    PORCENCOMI ="1";
                                    LINEAPEDIDO = "0";

                                    pstmt3 = Main.ConexionBD().prepareStatement("INSERT INTO PRESUPUESTOVENTASDETALLE (CODPRODUCTO,CODPRESUPUESTO,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                            "PRECIOVENTALISTA,IVA,PRECIOVENTANETO," +
                                            "PORCENCOMI,[DESC],COSTOULTIMO, COSTOPROMEDIO,LINEANUMERO, LINEAPEDIDO) " +
                                            "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                                    SqlVenta_detalles += "\n\nINSERT INTO PRESUPUESTOVENTASDETALLE (CODPRODUCTO,CODPRESUPUESTO,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                            "PRECIOVENTALISTA,IVA,PRECIOVENTANETO," +
                                            "PORCENCOMI,[DESC],COSTOULTIMO, COSTOPROMEDIO,LINEANUMERO, LINEAPEDIDO) \n";
                                    SqlVenta_detalles += "VALUES(?, @CODIGO, ?,?,?,?, ?, ?, ?, ?,?,?,?,?)\n\n";
                                    parametros.addAll(Arrays.asList(CODPRODUCTO, CODMONEDA,
                                            CANTIDADVENTA, PRECIOVENTABRUTO, PRECIOVENTALISTA, IVA,
                                            PRECIOVENTANETO, PORCENCOMI, DESCUENTO, COSTOULTIMO,
                                            COSTOPROMEDIO, LINEANUMERO, LINEAPEDIDO));

                                    pstmt3.setString(1,CODPRODUCTO);
                                    pstmt3.setString(2,CODPRESUPUESTOFINAL);
                                    pstmt3.setString(3,CODMONEDA);
                                    pstmt3.setString(4,CANTIDADVENTA);
                                    pstmt3.setString(5,PRECIOVENTABRUTO);
                                    pstmt3.setString(6,PRECIOVENTALISTA);
                                    pstmt3.setString(7,IVA);//IVA
                                    pstmt3.setString(8,PRECIOVENTANETO);
                                    pstmt3.setString(9,PORCENCOMI);
                                    pstmt3.setString(10,DESCUENTO);
                                    pstmt3.setString(11,COSTOULTIMO);
                                    pstmt3.setString(12,COSTOPROMEDIO);
                                    pstmt3.setString(13,LINEANUMERO);
                                    pstmt3.setString(14,LINEAPEDIDO);
                                    contadordetalle++;

                                }

                                sql_upt_totales = "\nUPDATE PRESUPUESTOVENTAS SET TOTALEXENTA = "+TOTALEXENTA+", " +
                                        "TOTALGRAVADA = "+TOTALGRAVADA+", TOTALIVA = "+TOTALIVA+
                                        " WHERE CODPRESUPUESTO = @CODIGO";
                                PreparedStatement pstmt4 = Main.ConexionBD().prepareStatement("UPDATE PRESUPUESTOVENTAS SET " +
                                        "TOTALEXENTA = ?, TOTALGRAVADA = ?, TOTALIVA = ? WHERE CODPRESUPUESTO = ?");


                                pstmt4.setDouble(1, TOTALEXENTA);
                                pstmt4.setDouble(2, TOTALGRAVADA);
                                pstmt4.setDouble(3, TOTALIVA);
                                pstmt4.setString(4, CODPRESUPUESTOFINAL);
                                pstmt4.execute();

                                String STOTALGRAL = Double.toString(FormatearDecimales(TOTALGRAL, 0));
                                String STOTALDETALLE = Double.toString(FormatearDecimales(TOTALDETALLE,0));

                                sqlCommit="\n END ELSE BEGIN\n SET @CODIGO = -15\n END \n COMMIT TRAN CobranzaMovil \n SELECT @CODIGO AS MAXCOD\n END TRY \n " +
                                        "BEGIN CATCH \n ROLLBACK TRANSACTION VentaMovilCENTO \n INSERT INTO LOG_ERRORES \n " +
                                        "SELECT 'PRESUPUESTOVENTAS Distribuidora Ejemplo', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n SELECT 0 AS MAXCOD\n END CATCH";

                                //String completo
                                SqlEnviar = codigo_sql + SqlVenta + SqlVenta_detalles + sql_upt_totales + sqlCommit;

                                Main.ConexionBD();
                                if (Main.CONEX==1)

                                {
                                    try {
                                        PreparedStatement st1 = Main.ConexionBD().prepareStatement(SqlEnviar);
                                        for (int p = 0; p < parametros.size(); p++) {
                                            st1.setString(p + 1, parametros.get(p));
                                        }
                                        ResultSet rs1 = st1.executeQuery();

                                        // A MAXCOD of 0 or less means nothing was inserted: 0
                                        // comes from the CATCH block and -15 from a taken code. A
                                        // positive value is the server code and leads to the
                                        // line-count check.
                                        if (rs1.next()) {
                                            CODPRESUPUESTOFINAL = rs1.getString("MAXCOD");
                                            if(Integer.parseInt(CODPRESUPUESTOFINAL)<=0)//VERIFICAR SI SE AGREGO LA VENTA
                                                Toast.makeText(getApplicationContext(), "No se ha podido Enviar. Verificar Errores en Log!", Toast.LENGTH_SHORT).show();

                                            else
                                            {
                                                //CONSULTA PARA VERIFICAR LA CANTIDAD DE RENGLONES DE DETALLES DE LA VENTA SEAN LOS MISMOS QUE SE REGISTRO EN PRODUCTIVO

                                                try {
                                                    bandera_1 = 0;
                                                    //VENTA MOBILE
                                                    Cursor Venta_detalle = bd.rawQuery("select count(CODPRODUCTO)from PRESUPUESTOVENTASDETALLE where CODPRESUPUESTO = " + CODPRESUPUESTO, null);

                                                    Statement st_ventadetalle = Main.ConexionBD().createStatement();
                                                    ResultSet rs_ventadetalle = st_ventadetalle.executeQuery("select count(*) as CANTIDAD from PRESUPUESTOVENTASDETALLE where CODPRESUPUESTO = " + CODPRESUPUESTOFINAL);
                                                    rs_ventadetalle.next();
                                                    v_aux_1 = rs_ventadetalle.getString(1);
                                                    Venta_detalle.moveToFirst();
                                                    v_aux_2 = Venta_detalle.getString(0);

                                                    if (Integer.parseInt(v_aux_1) != Integer.parseInt(v_aux_2)) //SE DEBE DE BORRAR LA VENTA TANTO EN PRODUCTIVO COMO EN MOBILE
                                                    {
                                                        // The delete batch removes the server's detail lines
                                                        // first, then any collection rows for the sale, then
                                                        // the header, and the linked cash income when
                                                        // @CODINGRESO is positive. It selects the code, -15
                                                        // when no header was found, or 0 from CATCH.
                                                        SqlDeleteNoEnvio = "BEGIN TRY \n" +
                                                                "BEGIN TRANSACTION DeletePRESUPUESTOVENTASBENTO \n" +
                                                                "DECLARE @VENTA AS NUMERIC(18)," +
                                                                "@CODINGRESO  AS NUMERIC(18), " +
                                                                "@EXITECOBR AS NUMERIC(18), " +
                                                                "@EXISTENUM AS NUMERIC(18), @EXISTEDETALLE AS numeric(18)\n" +
                                                                "\tBEGIN\n" +
                                                                "\t\tSET @VENTA = " + CODPRESUPUESTOFINAL + "\n" +
                                                                "\t\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @VENTA) \n" +
                                                                "\tEND                        \n" +
                                                                "\tBEGIN\n" +
                                                                "\t\tINSERT INTO LOG_ERRORES" +
                                                                "\t\tSELECT 'DIF. ENTRE VENTA MOBILE Y VENTA A PROD.', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(),"+
                                                                "\t\tERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE()"+
                                                                "\tEND                        \n" +
                                                                "\tIF @EXISTENUM > 0 BEGIN " +
                                                                //--PRIMERO ELIMINAMOS PRIMEROS DETALLES Y LUEGO LA VENTA
                                                                "\t\t\n" +
                                                                "\t\tSET @EXISTEDETALLE = (SELECT DISTINCT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTASDETALLE WHERE CODPRESUPUESTO = @VENTA)\n" +
                                                                "\t\t\tIF @EXISTEDETALLE > 0 BEGIN\n" +
                                                                "\t\t\t\tDELETE PRESUPUESTOVENTASDETALLE WHERE CODPRESUPUESTO = @VENTA\n" +
                                                                "\t\t\tEND\n\n" +

                                                                "\t\tSET @EXITECOBR = (SELECT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA)\n" +
                                                                "\t\t\tIF @EXITECOBR > 0 BEGIN\n" +
                                                                "\t\t\t\tDELETE CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA\n" +
                                                                "\t\t\tEND\n" +
                                                                "\t\tSET @CODINGRESO = (SELECT ISNULL(RTRIM(CODINGRESO),0) FROM CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA)\n\n" +
                                                                "\t\tDELETE PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @VENTA\n\n" +
                                                                "\t\tIF @CODINGRESO > 0 BEGIN\n" +
                                                                "\t\t\tDELETE CAJAINGRESOS WHERE CODINGRESO = @CODINGRESO\n" +
                                                                "\t\tEND\n" +
                                                                "\tEND\n" +
                                                                "\tELSE\n" +
                                                                "\tBEGIN\n" +
                                                                "\t\tSET @VENTA = -15\n" +
                                                                "\tEND\n" +
                                                                "\tCOMMIT TRAN DeletePRESUPUESTOVENTASBENTO \n" +
                                                                "\tSELECT @VENTA AS MAXCOD\n" +
                                                                "END TRY \n" +
                                                                "BEGIN CATCH \n" +
                                                                "\tROLLBACK TRANSACTION DeletePRESUPUESTOVENTASBENTO \n" +
                                                                "\tINSERT INTO LOG_ERRORES \n" +
                                                                "    SELECT 'Eliminacion de PRESUPUESTOVENTAS Distribuidora Ejemplo', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n" +
                                                                "\tSELECT 0 AS MAXCOD\n" +
                                                                "END CATCH                ";

                                                        //SE DEBE DE BORRAR LA VENTA YA QUE NO SE ENVIO CORRECTAMENTE
                                                        Statement st_deleteventa = Main.ConexionBD().createStatement();
                                                        ResultSet rs_deleteventa = st_deleteventa.executeQuery(SqlDeleteNoEnvio);
                                                        if (rs_deleteventa.next()) {
                                                            SIELIMINO = rs_deleteventa.getString("MAXCOD");
                                                        }
                                                        bandera_1 = 1;
                                                        //VERIFICAR SI SE BORRO
                                                        if (Integer.parseInt(SIELIMINO) > 0) {

                                                            Toast.makeText(getApplicationContext(), "NO SE HA ENVIADO! VERIFICAR LOG DE ERRORES. VOLVER A INTENTAR.", Toast.LENGTH_SHORT).show();

                                                        }
                                                    }
                                                    // Only a send whose counts matched marks the local
                                                    // budget ENVIADO = "1" together with its send date.
                                                    if (bandera_1 == 0) //SI NO HUBO PROBLEMAS, ENTONCES GUARDAR EN MOBILE.
                                                    {
                                                        Toast.makeText(getApplicationContext(), "VENTA ENVIADA", Toast.LENGTH_SHORT).show();
                                                        ContentValues registro2 = new ContentValues();

                                                        registro2.put("ENVIADO"  , "1");
                                                        registro2.put("FECHAENVIO", FECHAENVIO);

                                                        bd.update("PRESUPUESTOVENTAS", registro2, "CODPRESUPUESTO=" + CODPRESUPUESTO, null);
                                                    }
                                                }
                                                catch (SQLException e)
                                                {
                                                    Log.e("venta: ", e.toString());
                                                }
                                            }
                                        }
                                    }
                                    catch (SQLException e) {
                                        Log.e("venta: ", e.toString());
                                    }
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), "Se enviara despues, No se encuentra Conexión", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    catch (SQLException e)
                    {
                        Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR, INTENTELO DE NUEVO! " + e.getMessage() + "Linea: " + e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();

                    }

                }
                // Every save that gets this far detaches the cart view and asks whether to print;
                // both answers close the screen.
                carrito.setAdapter(null);

                CODPRESUPUESTO = CODPRESUPUESTO;
                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
                dialogo1.setTitle("Importante");
                dialogo1.setMessage("¿ Desea imprimir comprobante?");
                dialogo1.setCancelable(false);
                dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {

                        imprimir(CODPRESUPUESTO);
                    }
                });
                dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {

                        cancelar();
                    }
                });
                dialogo1.show();


            }else{Toast.makeText(this, "No tiene un tipo de comprobante asignado !", Toast.LENGTH_SHORT).show(); }
            bd.close();
        }else{
            final AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
            dialogo1.setTitle("Atención");
            dialogo1.setMessage("No se encuentra localizacion");
            dialogo1.setCancelable(false);
            dialogo1.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    guardar.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Obteniendo Ubicación", Toast.LENGTH_SHORT).show();
                    locationStart();

                }
            });
            dialogo1.show();
        }
    }

	//Metodo Principal para grabar venta y el detalle de la misma, tanto en la base de datos local como en la base de datos central
	//************************************************************************************
	public void Grabar(View v) {
		// Disabling the button first keeps a second tap from starting another save. It is
		// re-enabled only when the server already has the sale number or the location is missing.
		guardar.setEnabled(false);
		// Both coordinate strings must be non-empty; the "..." text that onCreate treats as "not
		// located yet" passes this check.
		if(!GPS_LONGITUD.equals("")&&!GPS_LATITUD.equals("")) {

		AjerureSQLite admin = new AjerureSQLite(this.getApplicationContext());
		SQLiteDatabase bd = admin.getWritableDatabase();

		// Saving needs the comprobante row with code 1; without it, only a toast is shown and
		// nothing is written.
		Cursor compro = bd.rawQuery("select CODCOMPROBANTE from TIPOCOMPROBANTE where CODCOMPROBANTE = 1", null);

		if (compro.moveToFirst()) {

			//Llenado de datos para la cabecera de la Venta
			//************************************************************************************
			CODCOMPROBANTE = compro.getString(0);
			CODMONEDA = "1";
			// One timestamp, day-month-year with time, serves as both FECGRA and FECHAENVIO.
			FECGRA = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
					.format(new Date());
			FECHAENVIO = FECGRA;
			CODSUCURSAL = codsucursalstock;

			// A branch code read as the text "null" falls back to code 7.
			if (CODSUCURSAL.equals("null")) {
				CODSUCURSAL = "7";
			}
			CODUSUARIO = "1";
			CODEMPRESA = "1";
			PORCENTAJEDESCUENTO = "0";
			TOTALDESCUENTO = "0";
			COTIZACION1 = "1";
			COTIZACION2 = "4120";
			TIPOVENTA = "2";
			TIPOPRECIO = "0";
			ESTADO = "0";
			DIRENVIO = "";
			// Keeps everything after the first seven characters of NROVENTA, so NROVENTA must be
			// at least seven characters long.
			NUMPRESUPUESTOTIMBRADO = NROVENTA.substring(7, NROVENTA.length());
			NROTIMBRADO = numeracionTimbrado;

			TOTALEXENTA = 0;
			TOTALGRAVADA = 0;
			TOTALIVA = 0;
			TOTALEXENTA = 0;
			TOTALGRAVADA = 0;
			TOTALIVA = 0;
			CUOTAS = "0";
			CODCHOFER = CODCHOFERES;
			CODRUTA = CODRUTAS;
			// The condition code is the payment mode plus one, so mode "1" gives "2".
			CODCONDICION = String.valueOf(Integer
					.parseInt(MODALIDADPAGO) + 1);
			PROMEDIOCOMISION = "0";
			ENTREGADO = "0";
			CODCLIENTEPROFESIONAL = null;
			COMISIONPROFESIONAL = "0";
			// CONEX is read right after ConexionBD(). Values 1 and 0 both allow the local write;
			// only 1 leads to the send further down.
			Main.ConexionBD();
			// Se guarda en la base local cuando la conexion es 1 o 0
			if (Main.CONEX == 1 || Main.CONEX == 0) {

				// modificar must hold an integer. In edit mode the existing lines give their
				// quantities back to the branch stock and are deleted, then re-inserted; the header
				// is not inserted again and its totals change only through the UPDATE after the loop.
				if (Integer.parseInt(modificar) == 1) {
					//Si se modifica, se devuelve al stock lo del detalle, se borra y se graba todo nuevo
					bd.execSQL("UPDATE PRODUCTOSUCURSAL SET CANTIDAD = CANTIDAD + (SELECT SUM(CANTIDADVENTA) FROM VENTASDETALLE"
									+ " WHERE CODVENTA = ? AND CODPRODUCTO = PRODUCTOSUCURSAL.CODPRODUCTO) WHERE CODSUCURSAL = ?"
									+ " AND CODPRODUCTO IN (SELECT CODPRODUCTO FROM VENTASDETALLE WHERE CODVENTA = ?)",
							new Object[]{CODPRESUPUESTO, codsucursalstock, CODPRESUPUESTO});
					bd.execSQL("DELETE FROM VENTASDETALLE WHERE CODVENTA = ?",
							new Object[]{CODPRESUPUESTO});
					CODPRESUPUESTO = CODPRESUPUESTO;

				} else {
					// Consultar el numero maximo de secuencia para el pedido
					Cursor max = bd.rawQuery(
							"select max(CODVENTA), max(NUMVENTA) from VENTAS",
							null);

					if (max.moveToFirst()) {
						CODPRESUPUESTO = max.getString(0);
						NUMPRESUPUESTO = max.getString(1);

						if (CODPRESUPUESTO != null)
							CODPRESUPUESTO = max.getString(0);
						else
							CODPRESUPUESTO = "0";

						if (NUMPRESUPUESTO != null)
							NUMPRESUPUESTO = max.getString(1);
						else
							NUMPRESUPUESTO = "0";

						CODPRESUPUESTO = Integer.toString((Integer
								.parseInt(CODPRESUPUESTO) + 1));

						NUMPRESUPUESTO = NROVENTA;
					}

					// Avisar si la factura ya esta cargada, por numero de factura unicamente
					Cursor max1 = bd.rawQuery("select NUMVENTA, NROTIMBRADO from VENTAS WHERE NUMVENTA = ?"
								+ " /*AND RTRIM(NROTIMBRADO) = ?*/",
								new String[]{NUMPRESUPUESTO});
						// A local sale with the same number only produces a toast; the header
						// below is inserted either way.
						if (max1.moveToFirst()) {
							String vali1 = max1.getString(0);
							String vali2 = max1.getString(1);
							Toast.makeText(getApplicationContext(), "\u00a1Ya esta cargada!",
									Toast.LENGTH_LONG).show();
						}
					AjerureSQLite Ajerure = new AjerureSQLite(
							getApplicationContext());
					CANTIDADDETALLE = cantidaddet.getText().toString();
					// The header goes in with zero totals and a value from
					// VentaDetalle.generarNumeroAleatorio(); the UPDATE after the loop writes the
					// real totals.
					Ajerure.InsertVentaCab(CODPRESUPUESTO, CODMONEDA,
							CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO,
							CODEMPRESA, NUMPRESUPUESTO, FECHAVENTA, FECHAENVIO,
							PORCENTAJEDESCUENTO,String.valueOf(TOTALEXENTA),
							String.valueOf(TOTALGRAVADA), String.valueOf(TOTALIVA),
							TOTALDESCUENTO, COTIZACION1, COTIZACION2,
							MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA, CODPRIORIDAD,
							DIRENVIO, TIPOPRECIO, CODCONPRESUPUESTOVENTAS,NUMPRESUPUESTOTIMBRADO,
							CODCHOFER,CODLISTA,CODCONDICION,CODCLIENTEPROFESIONAL,COMISIONPROFESIONAL,CODRUTA,
							PROMEDIOCOMISION,CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,
							GPS_LATITUD, GPS_LONGITUD,"0", CANTIDADDETALLE,NROTIMBRADO, VentaDetalle.generarNumeroAleatorio());
					Ajerure.close();

				}

				// CODPRESUPUESTO_FINAL keeps the local code for the line-count query after the
				// send.
				CODPRESUPUESTO_FINAL = CODPRESUPUESTO;
				/*******************************************************************************************************************************************/
				// Se procede a guardar los productos Cargados
				for (int x = 0; x < ListaDetalle.size(); x++) {

					// Reads the hidden row by position. It skips the line number, takes the
					// product code, skips the barcode, then reads name, quantity, gross price, IVA
					// and last cost. It skips the repeated price and the amount, then reads
					// average cost, commission, discount percent and the field after it.
					String fila = ListaDetalle.get(x);
					for (int n = 0; n < fila.length(); n++) {

						if (fila.charAt(n) == '|') {
							pos = n + 1;
							break;

						}

					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							CODPRODUCTO = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							pos = n + 1;
							break;

						}
					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							DESCRIPCIONPRODUCTO = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							CANTIDADVENTA = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							PREBRUTO = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							NUMIVA = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							COSTOULTIMO = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							pos = n + 1;
							break;

						}
					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							pos = n + 1;
							break;

						}
					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							COSTOPROMEDIO = fila.substring(pos, n);
							pos = n + 1;

							break;

						}
					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							PORCENCOMI = fila.substring(pos, n);
							pos = n + 1;

							break;

						}
					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							DESCUENTO = fila.substring(pos, n);
							pos = n + 1;

							break;

						}
					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							// In rows built by AddCarrito or rewritten by
							// CalcularDescuentoPorFila, this fourteenth field holds CODPROMOCION.
							IMPORTE_DESC = fila.substring(pos, n);
							pos = n + 1;

							break;

						}
					}
					// /******************** Calcular IVA ************************/
					if (!DESCUENTO.trim().equals("0")) {
						PREDESC = Double.toString((Double.parseDouble(PREBRUTO) * Double
								.parseDouble(DESCUENTO)) / 100);
					}
					// Net equals gross without the included IVA: 11000 at 10 gives 10000.0, and
					// 10500 at 5 gives 10000.0.
					if (NUMIVA.trim().equals("10")) {

						PRENETO = Double.toString(Double.parseDouble(PREBRUTO) / 1.1);

					} else if (NUMIVA.trim().equals("5")) {
						PRENETO = Double.toString(Double.parseDouble(PREBRUTO) / 1.05);

					} else {

						PRENETO = PREBRUTO;
					}
					// /******************** Calcular IVA ************************/


					if (NUMIVA.equals(" 0 ")) {
						TOTALEXENTA = FormatearDecimales(
								(TOTALEXENTA + Float
                                        .parseFloat(PREBRUTO)
										* (Float.parseFloat(CANTIDADVENTA))), 0);
					} else {  // calcula cuando es iva 10 o 5%
						TOTALGRAVADA = FormatearDecimales(
								(TOTALGRAVADA + Float
										.parseFloat(PRENETO)
										* (Float.parseFloat(CANTIDADVENTA))), 0);

						TOTALIVA = FormatearDecimales(
								(TOTALIVA + ((Float.parseFloat(PREBRUTO) - Float
										.parseFloat(PRENETO)) * (Float
										.parseFloat(CANTIDADVENTA)))), 0);
						// TOTALDESCUENTO takes impdesc's text as displayed, dot grouping included,
						// and is bound into the local UPDATE after the loop.
						TOTALDESCUENTO = impdesc.getText().toString();
					}
					LINEANUMERO = String.valueOf(x + 1);
					PRECIOVENTANETO = Double.toString(FormatearDecimales(
							Double.parseDouble(PRENETO), 2));
					PRECIOVENTABRUTO = Double.toString(FormatearDecimales(
							Double.parseDouble(PREBRUTO), 0));
					PRECIOVENTALISTA = Double.toString(FormatearDecimales(
							Double.parseDouble(PREBRUTO), 0));
					IVA = NUMIVA;
					if (DESCUENTO.toString().equals(""))
						DESCUENTO = "0";
					DESC = "0";
			/*****************Se inserta el detalle de la venta*****************************************************************************************/
					// Inserta detalle de la venta a la db local
					AjerureSQLite Ajerure = new AjerureSQLite(
							getApplicationContext());
					// Each line is inserted under the local code, then the branch stock is reduced
					// by its quantity.
					Ajerure.InsertVentaDet(CODPRODUCTO,
							CODPRESUPUESTO, CODMONEDA, CANTIDADVENTA,
							PRECIOVENTABRUTO, PRECIOVENTALISTA, IVA,
							PRECIOVENTANETO, PORCENCOMI, DESCUENTO,
							COSTOULTIMO, COSTOPROMEDIO, LINEANUMERO,DESC,IMPORTE_DESC);
					// Descuenta la cantidad vendida del stock de la sucursal
					bd.execSQL(" UPDATE PRODUCTOSUCURSAL SET CANTIDAD =  CANTIDAD - ?"
									+ " WHERE CODPRODUCTO = ? AND CODSUCURSAL = ?",
							new Object[]{CANTIDADVENTA, CODPRODUCTO, codsucursalstock});

				}
				/**************************************************************************************************************************************/
				CANTIDADDETALLE = cantidaddet.getText().toString();
				// Totals are written after the loop, so in edit mode they are replaced by sums
				// over the lines just re-inserted.
				bd.execSQL("UPDATE VENTAS SET TOTALEXENTA=?"
						+ ", TOTALGRAVADA=?"
						+ ", CANTIDADDETALLE=?"
						+ ", TOTALIVA=?"
						+ ", TOTALDESCUENTO= ?"
						+ " WHERE CODVENTA=?",
						new Object[]{TOTALEXENTA, TOTALGRAVADA, CANTIDADDETALLE,
								TOTALIVA, TOTALDESCUENTO, CODPRESUPUESTO});
				sqlCabecera += MODALIDADPAGO + "," + CODVENDEDOR + ","
						+ CODCLIENTE + "," + CODSUCURSAL + "," + CODLISTA + "," + CODCOMPROBANTE + ",'"
						+ NUMPRESUPUESTO + "','" + FECHAVENTA + "'," + "NULL" + "," + NROTIMBRADO + ","
						+ CANTIDADDETALLE + ",'" + GPS_LATITUD + "','" + GPS_LONGITUD +"',"
						+ TOTALEXENTA+ "," + TOTALGRAVADA + "," + TOTALIVA + ",";


				//Siguiente numero de factura
				AjerureSQLite admin2 = new AjerureSQLite(this
						.getApplicationContext());
				SQLiteDatabase bd2 = admin2.getWritableDatabase();
				Cursor fila = bd2.rawQuery(
						"SELECT MAX(INICIOFACTURA) FROM CONFIGURACION where CODCONFIGURACION =1", null);
				// Same counter rule as the other save path: 42 becomes "0000043", and the checks
				// for exactly 99 and 999 come last and win.
				if (fila.moveToFirst()) {
					int facinicio= Integer.parseInt(fila.getString(0));
					if(facinicio> 1000000 && facinicio<=10000000) {
						int can=facinicio+1;
						num=""+can+"";
					}if(facinicio>= 100000 && facinicio<1000000) {
						int can=facinicio+1;
						num="0"+can+"";
					}if(facinicio>= 10000 && facinicio<100000) {
						int can=facinicio+1;
						num="00"+can+"";
					}if(facinicio>= 1000 && facinicio<10000) {
						int can=facinicio+1;
						num="000"+can+"";
					}if(facinicio> 99 && facinicio<1000) {
						int can=facinicio+1;
						num="0000"+can+"";
					}if(facinicio> 9 && facinicio<100) {
						int can=facinicio+1;
						num="00000"+can+"";
					}if(facinicio<= 9) {
						int can=facinicio+1;
						num="000000"+can+"";
					}if(facinicio== 99) {
						int can=facinicio+1;
						num="0000"+can+"";
					}if(facinicio== 999) {
						int can=facinicio+1;
						num="000"+can+"";
					}
					// Only new sales advance the stored invoice start.
					if (Integer.parseInt(modificar) != 1) {

						bd2.execSQL("update CONFIGURACION SET INICIOFACTURA = "+num+" where CODCONFIGURACION =1");

					}

				}
				fila.close();
                //******************************************************************FIN DE INSERT VENTAS A DB LOCAL
			}

				/*************cargado los datos de la venta en el servidor*********/

				SqlVenta_detalles = "";
				codigo_sql = "";
				SqlVenta = "";
				SqlEnviar = "";
				sql_upt_totales = "";
				sqlCommit = "";

				// Only CONEX 1 sends. Otherwise the sale stays local and unsent, and the screen
				// stays open with the cart detached.
				if (Main.CONEX == 1) { //Si hay conexion se envia la venta a la base de datos central.
					try {
						Statement st = Main.ConexionBD().createStatement();
						ResultSet rs;
						// The next server code is the maximum plus one; getMaxCodPresupuesto
						// fetches a fresh value again right before sending.
						String select = "select ISNULL(max(CODPRESUPUESTO),0) as MAXCOD, ISNULL(max(NUMPRESUPUESTO),0) as MAXNUM from PRESUPUESTOVENTAS";
						rs = st.executeQuery(select);

						if (rs.next()) {
								CODPRESUPUESTOFINAL = String.valueOf(Integer.parseInt(rs.getString("MAXCOD"))+1);
							    NUMPRESUPUESTO = NROVENTA;

							AjerureSQLite Ajerure = new AjerureSQLite(
									getApplicationContext());
							CANTIDADDETALLE = cantidaddet.getText().toString();
							ResultSet rst;
							String selectcontrol = "select NUMPRESUPUESTO from PRESUPUESTOVENTAS where NUMPRESUPUESTO = ?";
							PreparedStatement ctl = Main.ConexionBD().prepareStatement(selectcontrol);
							ctl.setString(1, NUMPRESUPUESTO);
							rst = ctl.executeQuery();

							// A sale number already on the server stops here and re-enables
							// saving; the local rows written above remain.
							if (rst.next()) {
								Toast.makeText(getApplicationContext(),
										"Esta Factura ya esta cargada",
										Toast.LENGTH_LONG).show();
								guardar.setEnabled(true);
								return;

							} else {

								CANTIDADDETALLE = cantidaddet.getText().toString();

								// @CODIGO is not declared in this batch: every occurrence is
								// replaced by the numeric code before sending, so the checks read
								// like "WHERE CODPRESUPUESTO = 121". @EXISTENUM is "0" only when
								// no header with that code exists.
								codigo_sql = "BEGIN TRY \n BEGIN TRANSACTION VentaMovilCENTO \n " +
										"DECLARE " +
										" @EXISTE AS NUMERIC(18), @NUMERO AS NUMERIC(5), @PCHEQUE AS NUMERIC(18), @EXISTENUM AS CHAR(20), @RV NUMERIC(9) " +
										"\n" +
										"BEGIN\n" +
										"\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(MAX(CODPRESUPUESTO)),'0') FROM PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @CODIGO) " +
										"\n" +
										"\tSET @EXISTE = (SELECT ISNULL(MAX(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @CODIGO)" +
										"\n" +
										"END" +
										" \n";

								// User and seller codes are subqueries resolved on the server from
								// the login name. Single quotes in the name are doubled so it
								// stays one string literal, and a name with no match yields 0.
								String CodUsu = "(SELECT ISNULL(MAX(CODUSUARIO),0) FROM USUARIO WHERE DESUSUARIO = '"
										+ (Usuario == null ? null : Usuario.replace("'", "''")) +"'"
										+ ")";
								String CodVen = "(SELECT ISNULL(MAX(CODVENDEDOR),0) FROM VENDEDOR WHERE USUARIO = "
										+ CodUsu
										+ ")";

								if (CodUsu.trim().toUpperCase().equals("NULL")) {
									CodUsu = "1";
									CodVen = numeroSql(CODVENDEDOR);

								}

								codigo_sql += "IF @EXISTENUM = '0' BEGIN "  + "\n";

								SqlVenta = "";
								// Numbers are written inline through numeroSql or as computed
								// values, and the CODLISTA column receives ListaPrecio. The nine
								// "?" take, in order: number, sale date, send date, discount
								// percent, discount total, FECGRA, address and the two coordinates
								// from parametrosVenta.
								SqlVenta = "\nINSERT INTO PRESUPUESTOVENTAS (CODPRESUPUESTO,CODMONEDA,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE,CODSUCURSAL,CODUSUARIO,CODEMPRESA,NUMPRESUPUESTO,"
												+ "FECHAPRESUPUESTO,FECHAENVIO,PORCENTAJEDESCUENTO,TOTALEXENTA,TOTALGRAVADA,TOTALIVA,TOTALDESCUENTO,COTIZACION1,"
												+ "COTIZACION2,MODALIDADPAGO,FECGRA,ESTADO,TIPOVENTA,DIRENVIO,TIPOPRECIO, CODLISTA,GPS_LATITUD,GPS_LONGITUD,CANTIDADDETALLE)";

								SqlVenta += "\nVALUES (@CODIGO ," + CODMONEDA + "," + CodVen + "," + numeroSql(CODCOMPROBANTE) + ","
										+ numeroSql(CODCLIENTE) + "," + numeroSql(CODSUCURSAL) + "," + CodUsu + "," + CODEMPRESA + ","
										+ "?,?,?"
										+ ",?," + TOTALEXENTA + "," + TOTALGRAVADA + ","
										+ TOTALIVA + ",?," + COTIZACION1 + ","
										+ COTIZACION2 + "," + numeroSql(MODALIDADPAGO) + ",?,"
										+ ESTADO + "," + TIPOVENTA + ",?," + TIPOPRECIO + "," + ListaPrecio + ","
										+ "?,?,"+ numeroSql(CANTIDADDETALLE)+")";
								ArrayList<String> parametrosVenta = new ArrayList<String>();
								parametrosVenta.add(NUMPRESUPUESTO);
								parametrosVenta.add(FECHAVENTA);
								parametrosVenta.add(FECHAENVIO);
								parametrosVenta.add(PORCENTAJEDESCUENTO);
								parametrosVenta.add(TOTALDESCUENTO);
								parametrosVenta.add(FECGRA);
								parametrosVenta.add(DIRENVIO);
								parametrosVenta.add(GPS_LATITUD);
								parametrosVenta.add(GPS_LONGITUD);

								// The send reads each hidden row again, then replaces its discount
								// percent with the last field of the display row at the same
								// index.
								for (int x = 0; x < ListaDetalle.size(); x++) {
									//Datos del detalle de la venta
									//************************************************************************************
									String fila = ListaDetalle.get(x);
									for (int n = 0; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											CODPRODUCTO = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											DESCRIPCIONPRODUCTO = fila.substring(
													pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											CANTIDADVENTA = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											PREBRUTO = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											NUMIVA = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											COSTOULTIMO = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											COSTOPROMEDIO = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											DESCUENTO = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											IMPORTE_DESC = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}

									String filaMost = ListaDetalleMostrar.get(x);
									int Filadescuento = filaMost.lastIndexOf('|');
									DESCUENTO = filaMost.substring(Filadescuento + 1, filaMost.length());
									// Comienzo Control de precio
									double precioLista = PrecioProducto(getFila(
											filaMost, 2));
									// Under list 3, credit interest is added to the list price
									// only when the porcutilidad left by PrecioProducto is within
									// PORCLIMITE.
									if (ListaPrecio == 3) {
										if (Double.parseDouble(porcutilidad) <= Double
												.parseDouble(PORCLIMITE)) {
											precioLista = Math.round(precioLista
													+ ((Double
													.parseDouble(PORCINTERESCRED) / 100) * precioLista));
										}

									}
									// fin precio
									double desc =(Double.parseDouble(DESCUENTO)/100) * precioLista;
									// The server line stores the list price as gross and the
									// difference as RECARGO, computed as stored price plus
									// discount minus list price. A line raised from 10000 to 10300
									// with no discount gives 300. At list 11500 with 5 %, a stored
									// 10925 gives 10925 + 575 - 11500 = 0.
									double recargo = Math.round(Double.parseDouble(PREBRUTO) + desc - precioLista);

									PREBRUTO = String.valueOf(precioLista);
									// IVA is compared with the spaced field text, " 10 " or " 5 ";
									// any other value is treated as exempt, with net equal to
									// gross.
									if (NUMIVA.equals(" 10 ")) {
										PRENETO = Double.toString(Double
												.parseDouble(PREBRUTO) / 1.1);
									} else if (NUMIVA.equals(" 5 ")) {
										PRENETO = Double.toString(Double
												.parseDouble(PREBRUTO) / 1.05);
									} else {

										PRENETO = Double.toString(Double
												.parseDouble(PREBRUTO) / 1);
									}
									LINEANUMERO = String.valueOf(x + 1);
									PRECIOVENTANETO = Double.toString(FormatearDecimales(
											Double.parseDouble(PRENETO), 2));
									PRECIOVENTABRUTO = Double.toString(FormatearDecimales(
											Double.parseDouble(PREBRUTO), 0));
									PRECIOVENTALISTA = Double.toString(FormatearDecimales(
											precioLista, 0));
									IVA = NUMIVA;
									if (DESCUENTO.toString().equals(""))
										DESCUENTO = "0";

									PORCENCOMI = "0";
									 LINEAPEDIDO = "0";

									// Each line is written inline with numeroSql values, so a
									// non-numeric code or quantity throws SQLException before
									// anything is sent, and the outer catch shows it. The
									// commission comes from the server's product row, or 0 when
									// there is none.
									SqlVenta_detalles += "\n"
											+"\n"
											+ "INSERT INTO PRESUPUESTOVENTASDETALLE (CODPRODUCTO,CODPRESUPUESTO,CODMONEDA,CANTIDAD,PRECIOVENTABRUTO,PRECIOVENTALISTA,IVA,PRECIOVENTANETO,"
											+ "PORCENCOMI,DESCUENTO,COSTOULTIMO, LINEANUMERO, RECARGO)"
											+" \n"
											+ "VALUES(" + numeroSql(CODPRODUCTO) + ", "
											+ "@CODIGO" + ", " + CODMONEDA
											+ "," + numeroSql(CANTIDADVENTA) + ","
											+ PRECIOVENTABRUTO + ","
											+ PRECIOVENTALISTA + ", " + numeroSql(IVA)
											+ ", " + PRECIOVENTANETO + ", /*"+PORCENCOMI+"*/ISNULL((SELECT PORCENCOMI FROM PRODUCTOS WHERE CODPRODUCTO = "+numeroSql(CODPRODUCTO)+"),0), " + "\n"
											+ numeroSql(DESCUENTO) + "," + numeroSql(COSTOULTIMO)
											+ "," + LINEANUMERO + ", "+recargo+")"
											+  "\n" +  "\n" ;
									contadordetalle++;

								}

								 sql_upt_totales = "\n" + "UPDATE PRESUPUESTOVENTAS SET TOTALEXENTA = " + TOTALEXENTA + ", TOTALGRAVADA = " + TOTALGRAVADA
								 + ", TOTALIVA = " + TOTALIVA + ", TOTALDESCUENTO = " + numeroSql(TOTALDESCUENTO) + " WHERE CODPRESUPUESTO = @CODIGO \n";

								String TOTALGRAL_redondeado = Double.toString(FormatearDecimales(TOTALGRAL, 0));
								String TOTALDETALLE_redondeado = Double.toString(FormatearDecimales(TOTALDETALLE, 0));


								// The stored procedure runs on the new code and its return value
								// is selected as MAXCOD. The ELSE path selects -15; CATCH rolls
								// back, logs and selects 0.
								sqlCommit = " BEGIN \n" +
										"EXEC @RV = [DBO].[PA_PROCESAR_REGISTROS_VENTAS_PRESUPUESTO] "
										+ CODEMPRESA
										+", @CODIGO , 0" + " \n SELECT @RV AS MAXCOD " +
										"\nEND\n";

								sqlCommit +=  "\n END ELSE BEGIN\n SELECT -15 AS MAXCOD\n END \n COMMIT TRAN VentaMovilCENTO \n SELECT @CODIGO AS MAXCOD\n END TRY \n " +
										"BEGIN CATCH \n ROLLBACK TRANSACTION VentaMovilCENTO \n INSERT INTO LOG_ERRORES \n SELECT 'PRESUPUESTOVENTAS Ajerure " +
										"TIENDA EJEMPLO', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n " +
										"SELECT 0 AS MAXCOD\n END CATCH";

								SqlEnviar = codigo_sql + SqlVenta + SqlVenta_detalles + sql_upt_totales + sqlCommit;

								try {
									Main.ConexionBD();
									if (Main.CONEX == 1) {

										String codventalocal = CODPRESUPUESTOFINAL;
										// The code is read again just before sending, so it
										// reflects sales inserted on the server since the first
										// query; codventalocal keeps the earlier value.
										CODPRESUPUESTOFINAL = ""+getMaxCodPresupuesto();

										// Plain text replacement turns every @CODIGO into the
										// number, e.g. 121, before the statement is prepared.
										sql_envio = SqlEnviar.replace("@CODIGO", CODPRESUPUESTOFINAL);

										PreparedStatement st_envio = Main.ConexionBD()
												.prepareStatement(sql_envio);
										// The parameters are bound by position, matching the nine
										// "?" in the header INSERT.
										for (int p = 0; p < parametrosVenta.size(); p++) {
											st_envio.setString(p + 1, parametrosVenta.get(p));
										}

										CODAUXPRESUPFINAL = CODPRESUPUESTOFINAL;

										ResultSet rs_envio;
										rs_envio = st_envio.executeQuery();

										if (rs_envio.next()) {
											CODPRESUPUESTOFINAL = rs_envio.getString("MAXCOD");
											// Local rows carrying codventalocal are renamed to the
											// code the server returned, and this happens before
											// that code is checked for success.
											UpdateLocalCodVenta(CODPRESUPUESTOFINAL, codventalocal);
											// Only a positive MAXCOD counts as inserted. The local
											// line count of VENTASDETALLE is then compared with
											// the server detail count for CODAUXPRESUPFINAL.
											if (Integer.parseInt(CODPRESUPUESTOFINAL) > 0) {
												bandera_1 = 0;
												//Verificacion final para ver la cantidad de productos realmente grabados
												Cursor Venta_detalle = bd.rawQuery(
														"select count(CODPRODUCTO)from VENTASDETALLE where CODVENTA = ?", new String[]{CODPRESUPUESTO_FINAL});

												Statement st_ventadetalle = Main.ConexionBD().createStatement();
												ResultSet rs_ventadetalle;
												String select_ventadetalle = "select count(CODPRODUCTO) from PRESUPUESTOVENTASDETALLE where CODPRESUPUESTO = " + CODAUXPRESUPFINAL;

												rs_ventadetalle = st_ventadetalle.executeQuery(select_ventadetalle);

												rs_ventadetalle.next();
												v_aux_1 = rs_ventadetalle.getString(1);

												Venta_detalle.moveToFirst();
												v_aux_2 = Venta_detalle.getString(0);

												// Si las cantidades no coinciden, se elimina la venta del servidor
												if (Integer.parseInt(v_aux_1) != Integer.parseInt(v_aux_2)) {

													// Cleanup batch for a count mismatch: it deletes the
													// server detail lines, any collection rows, the
													// header and the linked cash income, and selects the
													// code, -15 when nothing was found, or 0 on error.
													SqlDeleteNoEnvio = "BEGIN TRY \n" +
															"BEGIN TRANSACTION DeletePRESUPUESTOVENTASBENTO \n" +
															"DECLARE @VENTA AS NUMERIC(18)," +
															"@CODINGRESO  AS NUMERIC(18), " +
															"@EXITECOBR AS NUMERIC(18), " +
															"@EXISTENUM AS NUMERIC(18), " +
															"@EXISTEDETALLE AS numeric(18)\n" +
															"\tBEGIN\n" +
															"\t\tSET @VENTA = " + CODPRESUPUESTOFINAL + "\n" +
															"\t\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTAS " +
															"WHERE CODPRESUPUESTO = @VENTA) \n" +
															"\tEND                        \n" +
															"\tBEGIN\n" +
															"\t\tINSERT INTO LOG_ERRORES" +
															"\t\tSELECT 'DIF. ENTRE VENTA MOBILE Y VENTA A PROD.', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE()," +
															"\t\tERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE()" +
															"\tEND                        \n" +
															"\tIF @EXISTENUM > 0 BEGIN \t\t\n" +
															"\t\tSET @EXISTEDETALLE = (SELECT DISTINCT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTASDETALLE WHERE CODPRESUPUESTO = @VENTA)\n" +
															"\t\t\tIF @EXISTEDETALLE > 0 BEGIN\n" +
															"\t\t\t\tDELETE PRESUPUESTOVENTASDETALLE WHERE CODPRESUPUESTO = @VENTA\n" +
															"\t\t\tEND\n" +
															"\n" +
															"\t\tSET @EXITECOBR = (SELECT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA)\n" +
															"\t\t\tIF @EXITECOBR > 0 BEGIN\n" +
															"\t\t\t\tDELETE CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA\n" +
															"\t\t\tEND\n" +
															"\t\tSET @CODINGRESO = (SELECT ISNULL(RTRIM(CODINGRESO),0) FROM CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA)\n" +
															"\n" +
															"\t\tDELETE PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @VENTA\n" +
															"\n" +
															"\t\tIF @CODINGRESO > 0 BEGIN\n" +
															"\t\t\tDELETE CAJAINGRESOS WHERE CODINGRESO = @CODINGRESO\n" +
															"\t\tEND\n" +
															"\tEND\n" +
															"\tELSE\n" +
															"\tBEGIN\n" +
															"\t\tSET @VENTA = -15\n" +
															"\tEND\n" +
															"\tCOMMIT TRAN DeletePRESUPUESTOVENTASBENTO \n" +
															"\tSELECT @VENTA AS MAXCOD\n" +
															"END TRY \n" +
															"BEGIN CATCH \n" +
															"\tROLLBACK TRANSACTION DeletePRESUPUESTOVENTASBENTO \n" +
															"\tINSERT INTO LOG_ERRORES \n" +
															"    SELECT 'Eliminacion de PRESUPUESTOVENTAS Ajerure RJSA', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE()," +
															" ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n" +
															"\tSELECT 0 AS MAXCOD\n" +
															"END CATCH                ";


													Statement st_deleteventa = Main.ConexionBD().createStatement();
													ResultSet rs_deleteventa;
													rs_deleteventa = st_deleteventa.executeQuery(SqlDeleteNoEnvio);

													if(rs_deleteventa.next()){
														SIELIMINO = rs_deleteventa.getString("MAXCOD");
													}

													// Any count difference marks the send as failed, so
													// the sale stays unmarked locally and the screen
													// stays open; the message shows when it was deleted.
													bandera_1 = 1;
													// Any count difference marks the send as failed; the
													// toast appears only when the cleanup batch returned
													// a positive code.
													if (Integer.parseInt(SIELIMINO) > 0) {
														Toast.makeText(getApplicationContext(), "NO SE HA ENVIADO! VERIFICAR LOG DE ERRORES. VOLVER A INTENTAR.", Toast.LENGTH_SHORT).show();
													}

												}
												// With matching counts the local sale is marked
												// ENVIADO = "1" together with its send date.
												if (bandera_1 == 0) {
													Toast.makeText(getApplicationContext(),"VENTA ENVIADA", Toast.LENGTH_SHORT).show();
													//Marca la venta como enviada en la base de datos local

													ContentValues registro = new ContentValues();
													registro.put("ENVIADO", "1");
													registro.put("FECHAENVIO",FECHAENVIO);
													bd.update("VENTAS", registro, "CODVENTA=?", new String[]{CODPRESUPUESTO});
												} // BANDERA 1 SIGNIFICA ERROR
											}else{
												Toast.makeText(getApplicationContext(),"No se ha podido Enviar. Verificar Errores en Log!", Toast.LENGTH_SHORT).show();

											}
										}
									} else {

										Toast.makeText(getApplicationContext(),
												"Se enviara despues, No se encuentra Conexi\u00f3n",
												Toast.LENGTH_SHORT).show();
									}

								} catch (SQLException e) {

									Log.e("venta: ", e.toString());

								}
							}

						}
					} catch (SQLException e) {

						Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR, INTENTELO DE NUEVO! " + e.getMessage()
								+ "Linea: " + e.getStackTrace()[0].getLineNumber(),Toast.LENGTH_SHORT).show();

					}

					// The screen moves on to the sales screen unless a line-count mismatch set
					// bandera_1 to 1, carrying the seller as user and code.
					if (bandera_1 == 0){

						Intent i = new Intent(this, VentaActivity.class);
						String user = "Usuario: " + CODVENDEDOR + "-" + nomvenE;
						i.putExtra("user", user);
						i.putExtra("coduser", CODVENDEDOR);
						i.putExtra("Usuario", Usuario);
						startActivity(i);

						finish();
					}
				}

				// The cart view is detached even when the screen stays open, so the lists still
				// hold the lines but none are shown.
				carrito.setAdapter(null);
				CODPRESUPUESTO = CODPRESUPUESTO;

		} else {
			Toast.makeText(
					VentaDetalle_Anterior.this,
					"No tiene un tipo de comprobante asignado !",
					Toast.LENGTH_SHORT).show();
		}
		bd.close();
		}else{
			AlertDialog.Builder dialogo1 = new AlertDialog.Builder(VentaDetalle_Anterior.this);
			dialogo1.setTitle("Atenci\u00f3n");
			dialogo1.setMessage("No se encuentra localizacion");
			dialogo1.setCancelable(false);
			dialogo1.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogo1, int id) {
				guardar.setEnabled(true);
					Toast.makeText(getApplicationContext(), "Obteniendo Ubicaci\u00f3n", Toast.LENGTH_SHORT).show();
				}
			});
			dialogo1.show();
		}
	}

	// Devuelve el valor numerico tal como se escribe en una sentencia SQL
	private static String numeroSql(String valor) throws SQLException {
		// Null or the text "null" becomes SQL null. Anything else must parse as a BigDecimal and
		// is written in plain notation: " 0123 " gives "123" and "1E+3" gives "1000", while "abc"
		// throws SQLException naming the value.
		if (valor == null || valor.trim().equalsIgnoreCase("null")) {
			return "null";
		}
		try {
			return new BigDecimal(valor.trim()).toPlainString();
		} catch (NumberFormatException e) {
			throw new SQLException("Valor numerico invalido: " + valor);
		}
	}

	public long getMaxCodPresupuesto(){
		// Returns the server maximum plus one, so 120 gives 121. An error, or a result without
		// rows, returns the code already in CODPRESUPUESTOFINAL, which must then hold a number.
		long CODANT = Long.parseLong(CODPRESUPUESTOFINAL);
		try{
			Statement st=Main.ConexionBD().createStatement();
			ResultSet rs_envio=st.executeQuery("SELECT ISNULL(MAX(CODPRESUPUESTO),0) + 1 AS MAXCOD FROM PRESUPUESTOVENTAS");
		
			while(rs_envio.next()){
			return Long.parseLong(rs_envio.getString("MAXCOD"));
			}	
		}catch(Exception e){
			// Ante cualquier error se conserva el codigo actual
		}

		return CODANT;
	}

	private void UpdateLocalCodVenta(String codVentaProduccion, String CodVentaLocal){
		// Renames the local lines first and then the header from CodVentaLocal to the server code;
		// any exception is shown as a toast.
		String SQL="";
		AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
		SQLiteDatabase bd = admin.getWritableDatabase();
		try{
			//Aca actualizar las ventas
			SQL="UPDATE VENTASDETALLE SET CODVENTA = ? WHERE CODVENTA = ?";
			bd.execSQL(SQL, new Object[]{codVentaProduccion, CodVentaLocal});
			SQL="UPDATE VENTAS SET CODVENTA = ? WHERE CODVENTA = ?";
			bd.execSQL(SQL, new Object[]{codVentaProduccion, CodVentaLocal});

		}catch (Exception ex){
			Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	public void Mandar_impresion(View v){
		// Print button handler: after confirmation it opens the print screen for the current
		// CODPRESUPUESTO.
		AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setTitle("Importante");
        dialogo1.setMessage("¿ Desea verificar el monto total ?");
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {            	
            		imprimir(CODPRESUPUESTO);
            }
        });
        dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.cancel();
            }
        });            
        dialogo1.show();
	}
	public void imprimir(String CODPRESUPUESTO) {
		// The print screen receives the budget code and the modificar flag, and this screen
		// closes.
		Intent i = new Intent(this, Impresion.class);
		i.putExtra("CODPRESUPUESTO",CODPRESUPUESTO);
		i.putExtra("modificar",modificar);
		startActivity(i);
		finish();		
		
	}
	public void cancelar() {
		// An edited budget simply closes this screen; a new sale returns to the sales screen with
		// the user extras.
		if(Integer.parseInt(modificar)==1){
			finish();
			return;
		}
		Intent i = new Intent(this, VentaActivity.class);
			i.putExtra("user",user);
			i.putExtra("coduser",coduser);
			i.putExtra("Usuario",Usuario);
		startActivity(i);
		finish();
	}


	public void traerDetalle(String codproducto){
		// Refreshes last cost, IVA, average cost and commission for a product code under CODLISTA;
		// when there is no row, those fields keep their values.
		AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
		SQLiteDatabase bd = admin.getWritableDatabase();
		Cursor fila = bd.rawQuery("select RTRIM(PRO.DESPRODUCTO), PRO.ULTIMOCOSTO, RTRIM(IVA.NUMIVA), PRE.PRECIOVENTA, IVA.COHEFICIENTE, PRO.CODPRODUCTO, PRO.COSTOPP, PORCENCOMI"+
                "\n"+"from PRODUCTOS PRO, PRECIO PRE, IVA IVA "+
                "\n"+"where PRE.CODPRODUCTO=PRO.CODPRODUCTO "+
                "\n"+"AND PRO.CODIVA=IVA.CODIVA AND PRE.CODLISTA = ? AND PRO.CODPRODUCTO = ?",new String[]{CODLISTA, codproducto});

        if (fila.moveToFirst()) {
            COSTOULTIMO = fila.getString(1);
            NUMIVA = fila.getString(2);
            COSTOPROMEDIO = fila.getString(6);
            porcomision = fila.getString(7);
        }

		bd.close();
		fila.close();
	}

    public void locationStart() {
        // Opens the location settings when GPS is off, but carries on. Without the fine-location
        // permission it asks for it with request 1000 and returns, and onRequestPermissionsResult
        // calls this again after a grant. Otherwise it asks both network and GPS for updates every
        // 900000 ms (15 minutes), with no minimum distance.
        LocationManager mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // One listener for the screen: a new request replaces its updates instead of adding more.
        if (Local == null) Local = new Localizacion();
        Local.setMainActivity(this);
        final boolean gpsEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            return;
        }

        mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 900000, 0, Local);
        mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 900000, 0, Local);

    }

    @Override
    protected void onDestroy() {
        // Stops both providers' updates to the shared listener before the activity goes away.
        if (Local != null)
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(Local);
        super.onDestroy();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// A refusal does nothing, so the coordinates keep their current text.
		if(requestCode == 1000){
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				locationStart();
				return;
			}
		}
	}

    /**
     * Called by the listener after it stores the coordinates. A fix with a 0.0 latitude or
     * longitude is skipped, and a geocoder I/O error is only printed.
     */
    public void setLocation(Location loc) {
        //Obtener la direccion de la calle a partir de la latitud y la longitud
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder = new Geocoder(this,
                        Locale.getDefault());
                List<Address> list = geocoder.getFromLocation(
                        loc.getLatitude(), loc.getLongitude(), 1);
                if (!list.isEmpty()) {
                    Address DirCalle = list.get(0);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

	private boolean hayconexion(VentaDetalle vt) {
	    // True when Wi-Fi or mobile data reports connected; a network type the device does not
	    // report counts as not connected.
	    ConnectivityManager connectivityManager = (ConnectivityManager) vt.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo wificon = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo mobilecon = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    return (wificon != null && wificon.isConnected())||(mobilecon != null && mobilecon.isConnected());
}
	
	@Override
	public void onBackPressed() {
		// Back asks for confirmation; edit mode then goes to the sales history screen and a new
		// sale to the sales screen with the seller as user.
		android.support.v7.app.AlertDialog.Builder dialogo1 = new android.support.v7.app.AlertDialog.Builder(this);
        dialogo1.setTitle("Confirmar");
        dialogo1.setMessage("¿Desea salir de los detalles?");
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {            	
				if(Integer.parseInt(modificar)==1){
					Intent i = new Intent(VentaDetalle_Anterior.this, HistorialVentas_Detalle.class);
					startActivity(i);
					finish();
				}else{
					Intent i = new Intent(VentaDetalle_Anterior.this, VentaActivity.class);
	        		i.putExtra("user","Usuario: " + CODVENDEDOR+ "-" + nomvenE);
					i.putExtra("coduser",CODVENDEDOR);
					i.putExtra("Usuario",Usuario);
										startActivity(i);
					finish();		
				}
            }
        });
        dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.cancel();
            }
        });            
        dialogo1.show();

	}
	
	public  void Busqueda (View view){				
		// Search button: the same lookup as pressing Enter in the barcode field.
		ConsultaProducto();
	}
	
	public void calcularmontoproducto() {
		// Sets improd to gross price times quantity, rounded to a whole unit, with a decimal comma
		// accepted, so 11000.0 and "2,5" give 27500.0. It returns at once while quantity or price
		// is missing.
		String des = "0";
		if (canprod.getText().toString().equals("") || precprod.getText().toString().equals("...")) {
			return;
		}
		// With no promotion for the product, this also takes the last line discount off impdesc
		// before the display is reset.
		consultarPromocion(1);
	SimpleDateFormat Formato = new SimpleDateFormat("dd/MM/yyyy");
		try {
				ocultarDescuento();
		} catch (Exception ex) {
			Log.e("Fec",ex.toString());
		}


		if(des.equals("0")){
			improd.setText(String.valueOf(FormatearDecimales(Double.parseDouble(PREBRUTO) * Double.parseDouble(canprod.getText().toString().replace(",", ".")),0)));
		}
		else{
			 totaldescuento = 0;
			totaldescuentofinal = 0;
			Double predes =Double.parseDouble(PREBRUTO) * Double.parseDouble(desc_pro.getText().toString()) / 100;
			predes = Double.parseDouble(PREBRUTO) -  FormatearDecimales(predes,0);
			descacular = Double.parseDouble(PREBRUTO) * Float.parseFloat(desc_pro.getText().toString().replace(",",".")) / 100;
			descacular = FormatearDecimales(descacular,0);
			Double totalneto =predes * Double.parseDouble(canprod.getText().toString());
			totalneto = FormatearDecimales(totalneto,0);
			totaldescuento = descacular * Double.parseDouble(canprod.getText().toString());
			totaldescuento = FormatearDecimales(totaldescuento,0);

			if(impdesc.getText().toString().equals("...")) {
				impdesc.setText("0");
			}
			totaldescuentofinal = Double.parseDouble(impdesc.getText().toString());
			totaldescuentofinal = totaldescuentofinal + totaldescuento;

			improd.setText(String.valueOf(totalneto));
			impdesc.setText(String.valueOf((int) totaldescuentofinal));
		}
		}
	
	public String ponerPuntos( Integer cifra ){
	    // Groups thousands and swaps a comma separator for a dot, so 1234567 gives "1.234.567".
	    // Callers pass values truncated with (int), so decimals are gone before formatting.
	    java.text.DecimalFormat formatea = new java.text.DecimalFormat("###,###.##");
	    	return formatea.format( cifra ).replace(",", ".");
	}						

	//Descuento
	void alertDialogDemo(int i) {
		
		// Prompts for a whole-number percent for cart row i and passes it to
		// CalcularDescuentoPorFila.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);		
		// Clearing these window flags lets the soft keyboard attach to the EditText inside the
		// dialog.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// The index is copied into a final local so the button listener can use it.
		final int j = i;
		final EditText edittext = new EditText(this);			
		edittext.setTextSize(20);
		edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		edittext.setSelection(0, edittext.length());
		edittext.requestFocus();
		alert.setTitle("¡Ingrese descuento!");
		alert.setView(edittext);			
		alert.setPositiveButton("Aceptar",  new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				descText =  edittext.getText().toString();
				CalcularDescuentoPorFila(descText,j);
			}
		});
		alert.setNegativeButton("Cancelar",  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
		}
		});
		alert.show();
	}

	public void CalcularDescuentoPorFila(String DESCUENTO,int i) {
		// Applies a percent discount to one cart row. It checks the input, reads the display row's
		// barcode, quantity, unit price and amount, and refuses list 2 and percents above the
		// product's ceiling. It then swaps the amount in totalventa for the discounted one, adds
		// the discount to totaldescuentofinal, and rewrites the percent, promotion code and
		// discount amount at the end of the hidden row.
		Integer ContBarra=0,auxPos = 0,auxCodigoProd = 0,AuxPosTotal = 0;
		double PRECIOLIST = 0.0;
		double TOTALIMPORTEDESC = 0.0;


       if (DESCUENTO.toString().trim().equals("")) {
           Toast.makeText(this, "¡No se ingreso decuento. Vuelva a intentarlo!", Toast.LENGTH_SHORT).show();
           return;
       }

       String ITEM;
       // The dialog accepts digits only, so the percent arrives as a whole number.
       double DESCUENTOLIST = Double.parseDouble(DESCUENTO);
       posicion = i;
		carrito.setEnabled(true);
		 String fila = ListaDetalleMostrar.get(i);
         String DetalleOculto = ListaDetalle.get(i);
		 String DetalleGuardar = DetalleOculto;
			ArrayList<String> CarritoAux = new ArrayList<String>();
			String AuxFila="";
			String CodProdAu="";
			int Filadescuento = fila.lastIndexOf('|');
			ITEM = fila.substring(Filadescuento + 1,fila.length());
			// The quantity is the fourth field, read through getFila.
			double ProdCant = Double.parseDouble(getFila(fila,4));
			//Recorriendo campo a campo da fila recibica
			for (int n = 1; n !=fila.length(); n++) {
           if (fila.charAt(n)=='|') { ContBarra+=1;

           if (ContBarra==1) {
					auxCodigoProd = n;
				}
				if (ContBarra==2) {
					CodProdAu = fila.substring(auxCodigoProd+1,n-1);
					CodProdAu = CodProdAu.trim();
				}
				
			
			   if (ContBarra==3) {					
				}
				if (ContBarra==4) {
					auxPos = n;
				}
				if (ContBarra==5) {
					AuxFila = fila.substring(0,auxPos+1); //Parte de la fila a la cual nos interesa
					AuxPosTotal = n;
					PRECIOLIST = Double.parseDouble((fila.substring(auxPos+1, n).trim()).replace(".",""));
         }
           if (ContBarra==6) {

               if(ListaPrecio==2) {
                   Toast.makeText(this, "¡A precios de tipo Profesional no se le pueden aplicar descuentos!", Toast.LENGTH_SHORT).show();
                   return;
               }

		   //Verifica que el descuento sea valido segun el porcentaje del producto
		   if(!CodProdAu.equals("")) {
			   AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
			   SQLiteDatabase bd = admin.getWritableDatabase();
			   // The product's PORCENTAJE must hold an integer for parseInt; it sets the ceiling
			   // checked in descuento_valido.
			   Cursor detalle= bd
					   .rawQuery("SELECT PRO.PORCENTAJE  FROM PRODUCTOS PRO "+
						   " WHERE RTRIM(PRO.CODIGOBARRA) = ? ",new String[]{CodProdAu});
			   detalle.moveToNext();

			   Integer PorProduct = Integer.parseInt(detalle.getString(0));
			   if(!descuento_valido(PorProduct, DESCUENTOLIST)){
				   return;
			   }
		   }

				   double TOTALIST = Double.parseDouble((fila.substring(AuxPosTotal+1, n-1).trim()).replace(".",""));


				   //Actualiza el descuento SOLO EN LISTADO DE PRUDUCTOS PEDIDOS
					//Descuenta del total inicial
				   double PRENETOLIST = PRECIOLIST - Math.round(DESCUENTOLIST /100*PRECIOLIST);
					// Price 10000 at 7 % gives a unit of 9300, since the discount is rounded, and
					// quantity 2 gives 18600. totalventa drops the old 20000 and adds 18600, and
					// 1400 goes onto totaldescuentofinal.
					double totalProd = PRENETOLIST * ProdCant;
					totalventa -= TOTALIST;
					totalventa += totalProd;
					totalgral.setText(ponerPuntos((int) totalventa));
					TOTALIMPORTEDESC = (DESCUENTOLIST/100) * PRECIOLIST * ProdCant;

				    if (totaldescuentofinal == 0) {
						totaldescuentofinal = 0.00;
			       }
				    totaldescuentofinal = (totaldescuentofinal +TOTALIMPORTEDESC);

				    	impdesc.setText(String.valueOf(ponerPuntos( (int) totaldescuentofinal)));

                   // The display row keeps its fields up to the quantity and gets the new unit,
                   // amount and percent, e.g. "... | 2 | 9.300 | 18.600 | 7.0".
                   ListaDetalleMostrar.remove(posicion);
						ListaDetalleMostrar.add(posicion,AuxFila+ponerPuntos((int) PRENETOLIST)+" | "+ponerPuntos((int)totalProd)+" | "+DESCUENTOLIST);

						CarritoAux.add(AuxFila+PRENETOLIST+" | "+totalProd);

						adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,ListaDetalleMostrar);
			          	carrito.setAdapter(adapter);

                   break;

               }
           }
			}

	// In the hidden row everything up to the twelfth bar is kept, from line number to commission.
	// The tail becomes percent, CODPROMOCION and the discount as int, which is where Grabar looks
	// for them.
	Integer ContBarra1=0;
	Integer ban=0;
	for (int n = 1; n !=DetalleOculto.length(); n++) {
		if (DetalleOculto.charAt(n)=='|') { ContBarra1+=1;}
		if (ContBarra1==12 && ban==0) {
			Integer auxCodigoProd1 = n;
			String AuxFila1 = DetalleOculto.substring(0,auxCodigoProd1+1);
			ListaDetalle.remove(posicion);
			ListaDetalle.add(posicion,AuxFila1+" "+DESCUENTOLIST+ " | "+CODPROMOCION+" | "+(int)TOTALIMPORTEDESC+" | ");
			ban=1;
		}

	}
	// recalculaDescuento then rewrites desc_pro and impdesc with the sum over all rows.
	recalculaDescuento();
}

	public double traerPrecio(String codigobarra){
		
		return 0.0;
	}


	public void CerrarTecladoMovil(){	
		// Hides the soft keyboard for whichever view has focus; with no focused view nothing
		// happens.
		View view = this.getCurrentFocus();
		 if (view != null) {  
		 InputMethodManager imn = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		 imn.hideSoftInputFromWindow(view.getWindowToken(), 0);
		 }
	}

   	void alertDialogDemo2(int i) {
		
		// Same prompt as the discount dialog, but for a surcharge amount passed to
		// CalcularRecargoPorFila.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		final int j = i;
		final EditText edittextR = new EditText(this);			
		edittextR.setTextSize(20);
		edittextR.setInputType(InputType.TYPE_CLASS_NUMBER);
		edittextR.setSelection(0, edittextR.length());
		edittextR.requestFocus();
		alert.setTitle("¡Ingrese recargo!");
		alert.setView(edittextR);			
		alert.setPositiveButton("Aceptar",  new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				descText =  edittextR.getText().toString();
				CalcularRecargoPorFila(descText,j);
			}
		});
		alert.setNegativeButton("Cancelar",  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
		}
		});
		alert.show();
	}

    /**
     * Adds a fixed surcharge per unit to one cart row, and only under list 3. The display row gets
     * the new unit price, the new amount and a 0 percent. In the hidden row both price fields and
     * the amount are replaced and the rest is kept, while totalventa swaps the old amount for the
     * new one.
     */
    public void CalcularRecargoPorFila(String RECARGO, int index) {
        Integer auxPos = 0, auxCant = 0, ProdCant = 0, auxCodigoProd = 0,ContBarra = 0,AuxPosImporProd = 0;
        Integer AuxPosTotal = 0,AuxPosPRECIOBRUTO = 0,AuxPosNUMIVA = 0,AuxPosPRECIOBRUTO2 = 0;
        double PRECIOLIST =0,PRENETOLIST=0,RECARGOLIST=0,TOTALIMPORTEDESC=0;
        String AuxFila = null,AuxFila1= "",AuxFilaCon = "",AuxFilaConUlt = "";
        double totalProd = 0;

        if (ListaPrecio != 3)
        {
            Toast.makeText(this, "¡Solo por tarjeta se aceptan recargos!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RECARGO.toString().trim().equals(""))
        {
            Toast.makeText(this, "¡No se ingreso recargo. Vuelva a intentarlo!", Toast.LENGTH_SHORT).show();
            return;
        }

        RECARGOLIST = Double.parseDouble(RECARGO);

        posicion=index;
        carrito.setEnabled(true);

        String fila = ListaDetalleMostrar.get(index);
        String DetalleOculto = ListaDetalle.get(index);


        ArrayList<String> CarritoAux = new ArrayList<String>();
        // Recorre la fila mostrada; los campos estan separados por '|'
        for (int i=1; i != fila.length(); i++)
        {
            if (fila.charAt(i)=='|')
            {
                ContBarra = ContBarra + 1;
                if (ContBarra == 1)
                {auxCodigoProd=i;}
                if (ContBarra == 2)
                {String CODIGOBARRA = fila.substring(auxCodigoProd+1,i-1).trim();}
                if (ContBarra == 3)
                {auxCant=i;}
                if(ContBarra == 4)
                {
                    // The quantity is parsed as an integer here, so the row must hold a whole
                    // quantity.
                    ProdCant = Integer.parseInt(fila.substring(auxCant+1,i-1).trim());
                    auxPos=i;
                }
                if(ContBarra == 5)
                {
                    AuxFila = fila.substring(0,auxPos+1);
                    AuxPosTotal=i;
                    PRECIOLIST = Double.parseDouble(fila.substring(auxPos+1,i).trim().replace(".", ""));
                }
                if(ContBarra == 6)
                {
                    double TOTALIST = Double.parseDouble(fila.substring(AuxPosTotal+1, i - 1).trim().replace(".", ""));
                    // The surcharge is rounded and added per unit: 10000 plus 300 gives 10300, and
                    // quantity 2 gives 20600, replacing the old 20000 in totalventa.
                    PRENETOLIST = Math.round(RECARGOLIST)+PRECIOLIST;
                    totalProd = ProdCant * PRENETOLIST;
                    totalventa = totalventa - TOTALIST;
                    totalventa = totalventa + totalProd;
                    totalgral.setText(ponerPuntos((int) totalventa));
                    if (totaldescuentofinal == 0)
                        totaldescuentofinal = 0;
                    totaldescuentofinal = totaldescuentofinal + TOTALIMPORTEDESC;
                    impdesc.setText(String.valueOf(ponerPuntos((int) totaldescuentofinal)));

                    ListaDetalleMostrar.remove(posicion);
                    ListaDetalleMostrar.add(posicion, AuxFila + ponerPuntos((int) PRENETOLIST) + " | " + ponerPuntos((int) totalProd) + " | " + 0);
                    CarritoAux.add(AuxFila + String.valueOf(PRENETOLIST) + " | " + String.valueOf(totalProd));
                    // Setting the same adapter again redraws the list; it wraps
                    // ListaDetalleMostrar, which was changed in place.
                    carrito.setAdapter(adapter);
                    break;
                }
            }
        }

        // Recorre la fila interna del detalle y la reemplaza con el precio recargado
        Integer con2=0;
        Integer BanInaliterable=0;
        // In the hidden row, bars 5 and 6 enclose the gross price, 6 to 8 the IVA and cost (kept),
        // 8 to 9 the second price and 9 to 10 the amount, and everything from bar 10 on is kept.
        // The rebuilt row puts the new price in both price fields and the new amount after them.
        for (int i=1; i != DetalleOculto.length(); i++)
        {
            if (DetalleOculto.charAt(i)=='|')
            {
                con2=con2+1;
                if (con2==5)
                {
                    AuxPosPRECIOBRUTO = i;
                    AuxFila1 = DetalleOculto.substring(0,AuxPosPRECIOBRUTO+1);
                }
                if (con2==6)
                {
                    AuxPosNUMIVA = i;
                    PRECIOLIST = Double.parseDouble(DetalleOculto.substring(AuxPosPRECIOBRUTO+1,i).trim());
                }
                if (con2==8) {
                    AuxPosPRECIOBRUTO2 =i;
                    AuxFilaCon = DetalleOculto.substring(AuxPosNUMIVA,i+1);
                }
                if (con2==9)
                {
                    AuxPosImporProd =i;
                    double TOTALIST = Double.parseDouble(DetalleOculto.substring(AuxPosPRECIOBRUTO2+1,i).trim());

                }
                if (con2==10)
                {
                    Double.parseDouble(DetalleOculto.substring(AuxPosImporProd+1,i).trim());
                    AuxFilaConUlt = DetalleOculto.substring(i,DetalleOculto.length());
                }
                if (con2==12)
                {

                    PRENETOLIST = Math.round(RECARGOLIST)+PRECIOLIST;
                    totalProd = ProdCant * PRENETOLIST;
                }

            }
            // The replacement runs once, as soon as the twelfth bar has been counted.
            if ((con2==12) && BanInaliterable==0)
            {
                ListaDetalle.remove(posicion);
                String Precio_List2 = AuxFila1+" "+ PRENETOLIST+" "+ AuxFilaCon +" "+ PRENETOLIST+" | "+totalProd+AuxFilaConUlt;
                ListaDetalle.add(index, Precio_List2);
                BanInaliterable=1; }
        }
    }
    /**
     * Writes each fix into GPS_LATITUD and GPS_LONGITUD as decimal text and then passes it to
     * setLocation. setMainActivity must run before the first update, as locationStart does.
     */
    public class Localizacion implements LocationListener {



        @Override
        public void onLocationChanged(Location loc) {
            // Este metodo se ejecuta cada vez que el GPS recibe nuevas coordenadas
            // debido a la deteccion de un cambio de ubicacion
            String Text = "" + loc.getLatitude();
            String Text2 = "" + loc.getLongitude();
            GPS_LATITUD = Text;
            GPS_LONGITUD = Text2;

            mainActivity.setLocation(loc);
        }
        VentaDetalle_Anterior mainActivity;
        public VentaDetalle_Anterior getMainActivity() {
            return mainActivity;
        }
        public void setMainActivity(VentaDetalle_Anterior mainActivity) {
            this.mainActivity = mainActivity;
        }
        @Override
        public void onProviderDisabled(String provider) {

        }
        @Override
        public void onProviderEnabled(String provider) {

        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        // Status changes are only logged.
        switch (status) {
            case LocationProvider.AVAILABLE:
                Log.d("debug", "LocationProvider.AVAILABLE");
                break;
            case LocationProvider.OUT_OF_SERVICE:
                Log.d("debug", "LocationProvider.OUT_OF_SERVICE");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.d("debug", "LocationProvider.TEMPORARILY_UNAVAILABLE");
                break;
        }
    }
        }

    /**
     * Loads the cart row at codelim back into the edit fields. The line number is the text before
     * the first bar, without its trailing space, so "3 | ..." yields "3". A row whose line is not
     * stored for the budget stays in the cart as it is.
     */
    public void Modificar(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        String fila = ListaDetalleMostrar.get(codelim);

        for (int i=0; i != fila.length(); i++)
        {
            if (fila.charAt(i)=='|')
            {
                LINEANUMERO = fila.substring(0,i + 1 - 2);
                pos=i+1;
                break;
            }
        }
        // Both the budget code and the line number are bound as parameters, and the columns are
        // read back by index below.
        String select = "SELECT VD.CODPRODUCTO, LINEANUMERO, RTRIM(P.DESPRODUCTO)AS DESPRODUCTO, VD.CANTIDADVENTA, \n" +
                "VD.PRECIOVENTABRUTO, VD.PRECIOVENTANETO, VD.PRECIOVENTALISTA,VD.IVA, VD.COSTOULTIMO, IVA.COHEFICIENTE, P.CODIGOBARRA \n" +
                "FROM PRESUPUESTOVENTASDETALLE VD \n" +
                "INNER JOIN PRODUCTOS P ON VD.CODPRODUCTO = P.CODPRODUCTO\n" +
                "INNER JOIN IVA IVA ON P.CODIVA = IVA.CODIVA WHERE CODPRESUPUESTO =  ? AND LINEANUMERO = ?";

        Cursor detalle = bd.rawQuery(select, new String[]{CODPRESUPUESTO, LINEANUMERO});

        if (detalle.moveToNext())
        {
            CODPRODUCTO = detalle.getString(0);
            LINEANUMERO = detalle.getString(1);
            DESPRODUCTO = detalle.getString(2);
            CANTIDADVENTA = detalle.getString(3);
            PREBRUTO = Double.toString(detalle.getDouble(4));
            PRENETO=detalle.getString(5);
            PRECIOVENTALISTA=detalle.getString(6);
            NUMIVA=detalle.getString(7);
            COSTOULTIMO=detalle.getString(8);
            COHEFICIENTE=detalle.getString(9);

            // The stored values go into the entry fields, the barcode is locked, and mod is set so
            // AddCarrito reuses the line number; Borrar then takes the row and its amount out of
            // the cart.
            nomprod.setText(DESPRODUCTO);
            canprod.setText(CANTIDADVENTA);
            precprod.setText(PREBRUTO);
            codprod.setText(detalle.getString(10));
            codprod.setEnabled(false);
            mod=1;

            Borrar();
        }
    }

    public void ModificarCantidad(){
        // Takes the row at codelim back into the entry fields for a new sale. It keeps the row's
        // percent in PORCEN_DESC and PORCDESC_MOD, reads barcode and unit price from the display
        // row, reloads the product, and removes the row through Borrar so AddCarrito can add it
        // again.
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        Integer aux=0, auxpos=0,auxPP=0;
        String fila, CodigoBarra = "",PrecioP= "";


        fila = ListaDetalleMostrar.get(codelim);
        int Filadescuento = fila.lastIndexOf('|');
        String descuent = fila.substring(Filadescuento+1,fila.length());

        PORCEN_DESC = descuent;
        PORCDESC_MOD = descuent;


        for (int i=0; i != fila.length(); i++)
        {
            if (fila.charAt(i)=='|')
            {
                aux=aux+1;
                if (aux==1)
                {auxpos=i;}
                if (aux==2)
                {CodigoBarra = fila.substring(auxpos+1,i-1);}
                pos=i+1;
                if (aux==4)
                {auxPP =i;}
                if (aux==5)
                {
                    // The unit price is the text between bars 4 and 5 with dot grouping removed: "
                    // 10.000" gives " 10000".
                    PrecioP = fila.substring(auxPP+1,i-1);
                    PrecioP = PrecioP.replace(".","");
                    break;
                }
            }
        }



        // cargarProducto refreshes product fields and PREBRUTO from the catalogue; for lists other
        // than 3 the row's own price is put back afterwards.
        cargarProducto(CodigoBarra.toString().trim());
        String select = "SELECT P.CODPRODUCTO, RTRIM(P.DESPRODUCTO) AS DESPRODUCTO \n" +
                        " FROM PRODUCTOS P \n" +
                        " WHERE TRIM(P.CODIGOBARRA) =  ? ";
        // Both the stored code and the bound barcode are trimmed, so surrounding spaces do not
        // block the match.
        Cursor detalle = bd.rawQuery(select, new String[]{CodigoBarra.toString().trim()});

        if (detalle.moveToNext())
        {
            CODPRODUCTO= detalle.getString(0);
            DESPRODUCTO = detalle.getString(1);
        }

        nomprod.setText(DESPRODUCTO);
        codprod.setText(CodigoBarra.toString().trim());
        if (ListaPrecio!=3) {precprod.setText(PREBRUTO); precprod.setText(ponerPuntos(Integer.parseInt(PrecioP.trim())));PREBRUTO=PrecioP.trim();}
        codprod.setEnabled(false);

        canprod.requestFocus();

        Borrar();
    }

    /**
     * Replaces the last two digits of a price string with "50": "1234" and "1299" both give
     * "1250". No arithmetic is done, so the result can be lower than the input.
     */
    public String RedondearA50(String PRECIO)
    {
        Integer con=0,aux=0,auxpos=0;
        String ultimodig =null,penultdig=null,PRECIOMODIFICADO;
        for (int i=PRECIO.length()-1; i>0; i--)
        {con=con+1;
            if (con==1)
            {auxpos=i;
                ultimodig = PRECIO.substring(i,PRECIO.length());}
            if (con==2) {
                penultdig = PRECIO.substring(i, auxpos);
                aux=i;
                break;
            }

        }
        String PRECIOULTIMO = PRECIO.substring(0,aux);

        if (!(ultimodig.toString().equals("0"))){ ultimodig="0";}
        if (!(penultdig.toString().equals("5"))){ penultdig="5";}
        PRECIOMODIFICADO =  PRECIOULTIMO + penultdig + ultimodig;

        return PRECIOMODIFICADO;
    }

    /**
     * The percent must be positive and the list must be 1. Under list 1 the ceiling depends on the
     * product's utility percent: 20 to 29 allows 5, 30 to 39 allows 7, 40 and above allows 10, and
     * below 20 allows none, so 8 % on a product at 35 is refused. Any other list returns false
     * without a message.
     */
    private boolean descuento_valido(double PorcentajeUtilidad, double descuento)
    {
        if (descuento <= 0)
        {
            Toast.makeText(getApplicationContext(), "Porcentaje de Descuento inválido", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (ListaPrecio == 3)
        {
            Toast.makeText(getApplicationContext(), "Solo contado puede tener descuentos", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (ListaPrecio == 1)
        {
            int maxDescuento = 0;
            if ((PorcentajeUtilidad >= 20) && (PorcentajeUtilidad <= 29))
                maxDescuento = 5;
            else if ((PorcentajeUtilidad >= 30) && (PorcentajeUtilidad <= 39))
                maxDescuento = 7;
            else if (PorcentajeUtilidad >= 40)
                maxDescuento = 10;
            if (descuento > maxDescuento)
            {
                Toast.makeText(getApplicationContext(), "Este Producto no puede tener el descuento seleccionado", Toast.LENGTH_SHORT).show();
                return false;
            }
            else
                return true;
        }
        return false;
    }

    /**
     * Compares the trimmed barcode with the trimmed second field of each display row; the first
     * match ends the search.
     */
    private boolean ProductoYaIngresado(String CodigoBarra)
    {
        for (String linea : this.ListaDetalleMostrar)
        {
            String Codigo = this.getFila(linea, 2);
            if (Codigo.trim().equals(CodigoBarra.trim()))
                return true;
        }
        return false;
    }

}
