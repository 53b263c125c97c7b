/*
 * Runs the detail screen of one sale. It takes the header data from the launching Intent and looks
 * up products by barcode on the client's price list. The priced lines collect in an in-memory
 * cart, and a save writes the header and lines to local SQLite, lowers local stock and, for new
 * sales, advances the invoice counter. Each cart line is held twice: a short display string in
 * ListaDetalleMostrar and a longer pipe-separated record in ListaDetalle, kept at the same index,
 * which the save methods parse field by field. Most state lives in shared public fields, so call
 * order matters: ConsultaProducto fills the price, Enter in the quantity box computes the line
 * total, AddCarrito appends the line and loads configuration, and Grabar reads all of them.
 * Location updates fill the GPS fields that saving requires, and a connected save also builds a
 * T-SQL upload script and a CDC string.
 */
package com.valvinix.ajerurerjsamovil;

import android.Manifest;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VentaDetalle extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Entry-row and total labels that double as state flags: methods test for the placeholder text
     * "..." to tell whether a product is loaded, priced or totalled, so resetting a label to "..."
     * also resets that step.
     */
    public TextView improd,nomprod,nomven,nomcli, totalgral, fecven, precprod, modpag, desc_pro, impdesc;
    ListView carrito;
    Button add;
    private EditText codprod, canprod;
    /**
     * Index-aligned cart lists: ListaDetalleMostrar feeds the ListView and ListaDetalle holds the
     * pipe-separated record that the save methods parse; every add or remove must touch both at
     * the same index, or Borrar and the saves act on different lines.
     */
    ArrayList<String> ListaDetalle, ListaDetalleMostrar;
    ArrayList<String> Listainstruccionessql;
    TextView cantidaddet, cred, lbldesc, lblimpdes;
    ArrayAdapter adapter;
    /**
     * limcredito and pendiente come from the client row read in onCreate and stay 0 when that row
     * is missing; ValidarVenta subtracts them to get the credit still available. totaldescuento is
     * the discount of the last priced line.
     */
    public double totaldescuento, disponible, pendiente,limcredito, descacular;
    ImageButton guardar, btnprint;
    /**
     * MODALIDADPAGO "1" shows the credit label and turns on the credit-limit check; Grabar derives
     * CODCONDICION from it as the mode plus one. CODRUTA and CODCHOFER start from the extras but
     * Grabar replaces them with the client's values.
     */
    public String MODALIDADPAGO, CODRUTA, CODCHOFER;
    /**
     * String state shared by all methods: header values from the Intent, the fields of the line
     * currently being parsed or edited, and the pieces of the remote SQL script. Many are
     * overwritten once per line inside the save loops, so after a save they hold the values of the
     * last line.
     */
    public  String user, coduser, CODVENTA, FECHAVENTA, NUMVENTA,nomcliE,nomvenE,modificar, CODCLIENTE,CODMONEDA,CODVENDEDOR,
            CODCOMPROBANTE, CODSUCURSAL,CODUSUARIO,CODEMPRESA,PORCENTAJEDESCUENTO,TOTALDESCUENTO,COTIZACION1,COTIZACION2, TIPOVENTA,CODPRIORIDAD,
            DIRENVIO,TIPOPRECIO,CODCONVENTAS,NUMVENTATIMBRADO,NROTIMBRADO,CODLISTA,CODCONDICION,CODCLIENTEPROFESIONAL,COMISIONPROFESIONAL,PROMEDIOCOMISION,
            CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,GPS_LATITUD,GPS_LONGITUD,
            FECGRA, FECHAENVIO, ESTADO, CANTIDADDETALLE,codigo_sql, ENVIADO,NROVENTA,CANTIDAD_PRO,ESTADO_PRO,PORCEN_DESC,TOTAL_LIM_DESC,
            UTILIZADO_DESC,SALDO_DESC,FECHAINICIO,FECHAFIN,INDEFINIDO,ENPROMOCION,CANTIDADVENTA,PREBRUTO,
            PRENETO,CODPROMOCION,COHEFICIENTE,CODCHOFERES,CODRUTAS,
                //detalle venta
            LINEANUMERO, DESPRODUCTO,DESCRIPCIONPRODUCTO,CODPRODUCTO,PRECIOVENTABRUTO,PRECIOVENTANETO,PRECIOVENTALISTA,
            IVA, COSTOULTIMO,COSTOPROMEDIO,DESCUENTO,DESC,PORCENCOMI, codventa, LINEAPEDIDO, enviado, enviarServ,
            CODVENTAFINAL, CODVENTA_FINAL, kude, SIELIMINO, DESC_PROM, numeracionTimbrado,ultimoNroFactura,
            codigostock, codsucursalstock, NOMPRODETALLE, NUMIVA, porcomision, v_aux_1, v_aux_2,
            sqlCabecera, sqlDetalle, sqlCommit, SqlEnviar, sql_upt_totales, num,n_aleatorio,sql_envio,SqlVenta, SqlDeleteNoEnvio,SqlVenta_detalles;
    /**
     * Single location listener for this screen, created lazily in locationStart and detached in
     * onDestroy.
     */
    private Localizacion Local;
    /**
     * Stock of the looked-up product, refreshed by ConsultaProducto and again by AddCarrito; when
     * no PRODUCTOSUCURSAL row matches, it keeps its previous value.
     */
    public double stockproducto=0;
    /**
     * conteo is the visible line counter, pos the parse cursor into a record string, codelim the
     * cart index chosen by a long press, mod is 1 while a line taken out by Modificar waits to be
     * added back, bandera_1 is 1 when the remote cleanup script reports a deletion,
     * contadordetalle counts the line inserts built.
     */
    public int conteo, pos, conex, mod,bandera_1, codelim,contadordetalle;
    /**
     * Used only for ConexionBD() and its CONEX flag; each save path calls ConexionBD() right
     * before reading CONEX.
     */
    MainActivity Main= new MainActivity();
    /**
     * TOTALDETALLE follows the cart sum; TOTALEXENTA, TOTALGRAVADA and TOTALIVA are reset to zero
     * at each save and rebuilt line by line.
     */
    public double TOTALDETALLE,TOTALGRAL,TOTALEXENTA,TOTALGRAVADA,TOTALIVA;

    /**
     * Cart total shown in totalgral and checked against available credit; AddCarrito adds each
     * line total and Borrar subtracts it.
     */
    public double totalventa= 0;

    /**
     * Rounds by scaling, Math.round and scaling back: 1234.5678 with 2 places gives
     * round(123456.78) = 123457, then 1234.57; with 0 places 4545.5 gives 4546.0. Halves round
     * toward positive infinity, so -2.5 with 0 places gives -2.0, and a null argument fails on
     * unboxing.
     */
    public static Double FormatearDecimales(Double numero, Integer numeroDecimales) {
        double parteEntera;
        parteEntera = Math.round(numero * Math.pow(10, numeroDecimales));
        return (parteEntera / Math.pow(10, numeroDecimales));
    }
   /**
    * Formats with '.' as thousands separator and no decimals, e.g. 3800000.0 gives "3.800.000" and
    * 1234.6 gives "1.235"; the other symbols, such as the minus sign, still come from the default
    * locale.
    */
   public String ponerPuntos(double cifra){
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        DecimalFormat formatea = new DecimalFormat("#,##0", symbols);
        return formatea.format(cifra);
    }


    /**
     * Wires the views, reads the sale header from the Intent, loads branch and credit data from
     * SQLite, then either reloads an existing sale (modificar "1") or requests location for a new
     * one. The extras codpag and modificar are dereferenced directly, so they must be present;
     * CODCLIENTE and CODLISTA are pasted into SQL text and must be numeric.
     */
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

        nomprod = (TextView) findViewById(R.id.nomprod);
        precprod = (TextView) findViewById(R.id.precprod);
        improd = (TextView) findViewById(R.id.improd);
        modpag = (TextView) findViewById(R.id.modpag);
        fecven = (TextView) findViewById(R.id.fecven);
        nomven = (TextView) findViewById(R.id.nomven);
        nomcli = (TextView) findViewById(R.id.nomcli);
        totalgral = (TextView) findViewById(R.id.totalgral);

        desc_pro=(TextView) findViewById(R.id.descpro);
        impdesc=(TextView) findViewById(R.id.impdesc);


        // Both lists start empty; in edit mode they are filled from SQLite below, otherwise only
        // AddCarrito fills them.
        ListaDetalle = new ArrayList<String>();
        ListaDetalleMostrar = new ArrayList<String>();
        // Every extra here is read as a String except TOTAL, which is read as a double; a missing
        // String extra yields null.
        Bundle Bundle1 = getIntent().getExtras();
        CODLISTA = Bundle1.getString("LISTA");
        FECHAVENTA = Bundle1.getString("fecven");
        CODCLIENTE = Bundle1.getString("codcliE");
        CODVENDEDOR = Bundle1.getString("codvenE");
        GPS_LATITUD = Bundle1.getString("LAT");
        GPS_LONGITUD = Bundle1.getString("LON");
        nomvenE = Bundle1.getString("nomven");
        nomcliE = Bundle1.getString("nomcli");
        NROVENTA= Bundle1.getString("NROVENTA");
        NROTIMBRADO=Bundle1.getString("Nrotimbrado");
        CODRUTA = Bundle1.getString("CODRUTA");
        CODCHOFER = Bundle1.getString("CODCHOFER");

        MODALIDADPAGO= Bundle1.getString("codpag");
        // Only payment mode "1" makes the credit label visible; other modes leave it as the layout
        // defines it.
        if(MODALIDADPAGO.equals("1"))
        {
            cred.setVisibility(View.VISIBLE);
        }
        AjerureSQLite admin2 = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd2 = admin2.getWritableDatabase();
        // Picks the local branch whose trimmed NUMSUCURSAL equals CONFIGURACION.CODIGOSUCURSAL;
        // its CODSUCURSAL later becomes the sale's branch and the branch whose stock each save
        // lowers. With no match both fields stay null.
        Cursor sucStock   = bd2.rawQuery("SELECT CODSUCURSAL, RTRIM(NUMSUCURSAL) FROM SUCURSAL WHERE RTRIM(NUMSUCURSAL) = (SELECT CODIGOSUCURSAL FROM CONFIGURACION)",null);
        if (sucStock.moveToFirst()) {
            codigostock = sucStock.getString(1);
            codsucursalstock = sucStock.getString(0);
        }

        /*VERIFICACION DE LIMITE DE CREDITO: */
        Cursor credito   = bd2.rawQuery("SELECT LIMCREDITO, PENDIENTE FROM CLIENTES WHERE CODCLIENTE = " + CODCLIENTE,null);
        // Available credit = LIMCREDITO - PENDIENTE, e.g. 5000000 - 1200000 shown as
        // "Disponibilidad: 3.800.000". With no client row both stay 0, so in payment mode "1"
        // ValidarVenta blocks any sale above 0.
        if (credito.moveToFirst()) {
            limcredito =credito.getDouble(0);
            pendiente =credito.getDouble(1);
            cred.setText("Disponibilidad: " + Double.toString(limcredito-pendiente));
            double disponibilidad = limcredito-pendiente;
            cred.setText("Disponibilidad: " + ponerPuntos(disponibilidad));
        }
        // Helper, database and cursors are closed right after loading; every later method opens
        // its own helper and database.
        admin2.close();
        bd2.close();
        credito.close();
        sucStock.close();

        modpag.setText(Bundle1.getString("modpag"));
        // modificar "1" means an existing sale is reopened; enviado defaults to "0" for a new sale
        // and is replaced from the extras when editing.
        modificar = Bundle1.getString("modificar");
        enviado= "0";
        //VERIFICACION DE SI ES MODIFICAR UNA VENTA:
        if(Integer.parseInt(modificar) == 1){
            // TOTAL is rounded to 3 places, e.g. 125000.0004 becomes 125000.0.
            TOTALGRAL= FormatearDecimales(Bundle1.getDouble("TOTAL"),3); //mandar el total de la venta
            TOTALDETALLE= FormatearDecimales(Bundle1.getDouble("TOTAL"),3);
            codventa= Bundle1.getString("codventa");
            enviado= Bundle1.getString("enviado");
            // cantdet must be an integer string; it seeds conteo, so lines added later continue
            // numbering after the stored ones.
            cantidaddet.setText(Bundle1.getString("cantdet").toString());
            CANTIDADDETALLE= Bundle1.getString("cantdet").toString();
            conteo= Integer.parseInt(Bundle1.getString("cantdet"));
            TOTALDETALLE= FormatearDecimales(Bundle1.getDouble("TOTAL"),3);
            totalventa=TOTALDETALLE;
            totalgral.setText(Double.toString(totalventa));
            // With enviado "1" or "0" the screen turns read-only: adding, typing and saving are
            // disabled and the print button takes the save button's place.
            if(Integer.parseInt(enviado) == 1 || Integer.parseInt(enviado) == 0 ) {
                add.setEnabled(false);
                guardar.setEnabled(false);
                guardar.setVisibility(ImageButton.INVISIBLE);
                btnprint.setVisibility(ImageButton.VISIBLE);
                canprod.setEnabled(false);
                codprod.setEnabled(false);
            }
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            // Joins each stored line to PRODUCTOS and IVA for name, trimmed barcode (column 10),
            // tax coefficient and COSTOPP (column 11).
            Cursor detalle = bd.rawQuery("SELECT VD.CODPRODUCTO, LINEANUMERO, RTRIM(P.DESPRODUCTO) AS DESPRODUCTO, VD.CANTIDADVENTA,VD.PRECIOVENTABRUTO, VD.PRECIOVENTANETO," +
                    " VD.PRECIOVENTALISTA, VD.IVA, VD.COSTOULTIMO, IVA.COHEFICIENTE, RTRIM(P.CODIGOBARRA), P.COSTOPP FROM VENTASDETALLE VD INNER JOIN PRODUCTOS P " +
                    "ON VD.CODPRODUCTO = P.CODPRODUCTO INNER JOIN IVA IVA ON P.CODIVA = IVA.CODIVA\nWHERE CODVENTA =  " + codventa,null);
            while(detalle.moveToNext()){
                CODPRODUCTO	= detalle.getString(0);
                LINEANUMERO= detalle.getString(1);
                DESPRODUCTO= detalle.getString(2);
                CANTIDADVENTA= detalle.getString(3);
                // The gross price is read as a double and rendered again, so a stored 4500 becomes
                // "4500.0".
                PREBRUTO= Double.toString(detalle.getDouble(4));
                PRENETO = detalle.getString(5);
                PRECIOVENTALISTA = detalle.getString(6);
                NUMIVA=  detalle.getString(7);
                COSTOULTIMO= detalle.getString(8);
                COHEFICIENTE= detalle.getString(9);
                COSTOPROMEDIO= detalle.getString(11);
                //lo q muestra en lista
                ListaDetalleMostrar.add(LINEANUMERO + " | " + detalle.getString(10) + " | " + DESPRODUCTO + " | " + CANTIDADVENTA + " | "+ Double.parseDouble(PREBRUTO) + " | " +
                        String.valueOf(Double.parseDouble(CANTIDADVENTA)*Double.parseDouble(PREBRUTO)));
                // Stored record in the positions the save loops parse: line, product code,
                // barcode, name, quantity, gross price, tax number, last cost, gross price again,
                // line total, average cost.
                ListaDetalle.add(LINEANUMERO + " | " + CODPRODUCTO + " | " + detalle.getString(10)+ " | " +
                        DESPRODUCTO + " | " + CANTIDADVENTA + " | " + PREBRUTO + " | " + NUMIVA + " | " +
                        COSTOULTIMO +" | "+ Double.parseDouble(PREBRUTO)+ " | " + String.valueOf(Double.parseDouble(CANTIDADVENTA)*Double.parseDouble(PREBRUTO))
                        + " | " + COSTOPROMEDIO );
            }
            adapter = new ArrayAdapter(this,
                    android.R.layout.simple_list_item_1,
                    ListaDetalleMostrar);
            carrito.setAdapter(adapter);
            detalle.close();
            admin.close();
            bd.close();
        }
        else {
            // Location updates are requested only when a GPS extra is the placeholder "...";
            // Grabar refuses to save while either field still holds it.
            if (GPS_LATITUD.equals("...") || GPS_LONGITUD.equals("...")) {
                locationStart();
            }
        }
        //completa con el dato que manda la pantalla venta
        fecven.setText(FECHAVENTA);
        nomven.setText(nomvenE);
        nomcli.setText(nomcliE);


        // Enter in the quantity box prices the line: it refreshes the promotion state, hides the
        // discount controls and writes the line total into improd. AddCarrito rejects a line whose
        // improd still shows "...", so this has to run first. Returning false lets the key event
        // reach the EditText as well.
        canprod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    // Needs a typed quantity and a price loaded by ConsultaProducto; otherwise
                    // Enter does nothing here.
                    if (!canprod.getText().toString().equals("") && !precprod.getText().toString().equals("..."))
                    {
                    String des = "0";
                    //PROMOCION : CONSULTA
                    consultarPromocion(1);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        // Resets CODPROMOCION and desc_pro to "0" right after the lookup, so
                        // desc_pro carries "0" into the record AddCarrito stores.
                        ocultarDescuento();
                    } catch (Exception ex) {
                        Log.e("Fec", ex.toString());
                    }
                    // Line total = quantity × PREBRUTO rounded to whole units, e.g. "3" × 4500.0
                    // gives 13500.0; a quantity typed with a comma makes parseDouble throw here.
                    if (des.equals("0")) {
                        improd.setText(String.valueOf(FormatearDecimales(Double.parseDouble(canprod.getText().toString()) * Double.parseDouble(PREBRUTO), 0)));
                    }
                    else {
                        totaldescuento= 0;
                        Double predes = 0.0;
                        predes = Double.parseDouble(PREBRUTO)*Double.parseDouble(desc_pro.getText().toString())/100;
                        predes= Double.parseDouble(PREBRUTO)- FormatearDecimales(predes, 0);

                        descacular = Double.parseDouble(PREBRUTO)*Float.parseFloat(desc_pro.getText().toString().replace(",","."))/100;
                        descacular = FormatearDecimales(descacular, 0);

                        Double totalneto = predes*Double.parseDouble(canprod.getText().toString());
                        totalneto= FormatearDecimales(totalneto, 0);
                        totaldescuento = descacular *  Double.parseDouble(canprod.getText().toString());
                        totaldescuento = FormatearDecimales(totaldescuento, 0);

                        if (impdesc.getText().toString().equals("...")){
                            impdesc.setText("0");
                        }

                        Double totaldescuentofinal =  Double.parseDouble(impdesc.getText().toString());
                        totaldescuentofinal += totaldescuento;

                        improd.setText(String.valueOf(totalneto));
                        impdesc.setText(String.valueOf(totaldescuentofinal));
                    }
                }
                }
                return false;
            }//fin onkey
        });


        // Enter in the barcode box runs the lookup and consumes the key; an empty box opens the
        // product picker instead.
        codprod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event ) {
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    ConsultaProducto();
                    return true;
                }
                return false;
            }
        });
        // Long-press editing is wired only when enviado is "0", so a sale reopened with enviado
        // "1" keeps a read-only list.
        if(Integer.parseInt(enviado) == 0){
            carrito.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
                @Override
                public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position, long arg)
                {

                    // Dialog buttons: Eliminar always, plus Modificar in edit mode or Cancelar in
                    // a new sale.
                    AlertDialog.Builder b = new AlertDialog.Builder(VentaDetalle.this);
                    b.setIcon(android.R.drawable.ic_dialog_alert);
                    b.setMessage("Seleccione: ");
                    b.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // codelim is set first because Borrar and Modificar read the target
                            // index from this field, not from a parameter.
                            codelim = position;

                            // && binds tighter than ||, so a new sale may delete at any time,
                            // while edit mode deletes only while no product is loaded in the entry
                            // fields.
                            if(Integer.parseInt(modificar) == 1 && nomprod.getText().toString().equals("...") || Integer.parseInt(modificar) == 0){
                                Borrar();
                            }else {
                                Toast.makeText(VentaDetalle.this, "Modificacion en proceso...", Toast.LENGTH_SHORT).show();
                            }


                        }
                    });
                    // In edit mode the second button moves a stored line back into the entry
                    // fields; in a new sale it only closes the dialog.
                    if(Integer.parseInt(modificar) == 1) {
                        b.setNegativeButton("Modificar", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int whichButton){
                                // Modificar runs only while the price field shows the placeholder,
                                // i.e. no other line is waiting to be added back.
                                if(precprod.getText().equals("..."))
                                {
                                    codelim = position;
                                    Modificar();
                                }
                                else
                                {
                                    Toast.makeText(VentaDetalle.this, "Agregar al carrito primero", Toast.LENGTH_SHORT).show();
                                    dialog.cancel();
                                }

                            }
                        });
                    }else {
                        b.setNegativeButton("Cancelar", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int whichButton){
                                if(precprod.getText().equals("..."))
                                {
                                    codelim = position;
                                    dialog.cancel();
                                }
                            }
                        });
                    }
                    b.show();
                    return true;
                }
            });
        }
        // Focus starts in the barcode box unless it already holds text.
        if (codprod.getText().toString().equals("")) {
            codprod.requestFocus();
        } else {
            canprod.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the picker launched by ConsultaProducto; the returned "datos"
        // extra goes into the barcode box and is looked up as if typed. A cancelled picker leaves
        // the box as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("datos");
            codprod.setText(result);
            ConsultaProducto();
        }
    }
    /**
     * Loads MAX(TIMBRADO) and MAX(INICIOFACTURA) of configuration row 1. Grabar copies
     * numeracionTimbrado into NROTIMBRADO, and only AddCarrito calls this method, so a save relies
     * on at least one line having been added in this session.
     */
    public void traerConfiguracion(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        Cursor fila   = bd.rawQuery("SELECT  MAX(TIMBRADO),MAX(INICIOFACTURA) FROM CONFIGURACION where CODCONFIGURACION =1",null);

        if (fila.moveToFirst()) {
            numeracionTimbrado = fila.getString(0);
            ultimoNroFactura = fila.getString(1);
        }
        admin.close();
        bd.close();
        fila.close();
    }

    /**
     * Reads the client's CODCHOFER and CODRUTA into CODCHOFERES and CODRUTAS; Grabar copies them
     * over the values from the extras. Like traerConfiguracion, it runs only from AddCarrito.
     */
    public void traerChoferRuta(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        Cursor fila   = bd.rawQuery("SELECT (CODCHOFER) AS CODCHOFER, (CODRUTA) AS CODRUTA  FROM CLIENTES where CODCLIENTE =" + CODCLIENTE ,null);

        if (fila.moveToFirst()) {
            CODCHOFERES = fila.getString(0);
            CODRUTAS= fila.getString(1);
        }
        fila.close();
        bd.close();
        admin.close();

    }

    /**
     * Hides the discount controls and resets CODPROMOCION and the discount percent to "0"; the
     * next stored line has no promotion code unless consultarPromocion finds one again.
     */
    public void ocultarDescuento(){
        desc_pro.setVisibility(View.INVISIBLE);
        lbldesc.setVisibility(View.INVISIBLE);
        CODPROMOCION= "0";
        desc_pro.setText("0");
    }
    /**
     * Looks up an active promotion (ESTADO 0) for CODPRODUCTO on list CODLISTA, so CODPRODUCTO
     * must hold the current product. A hit copies percent, limits, dates and code and sets
     * ENPROMOCION "1". A miss clears them, sets ENPROMOCION and desc_pro to "0" and, with consulta
     * 1, removes the last line discount from impdesc: "1500.0" minus 500 gives "1000.0", with
     * empty or "..." read as 0.
     */
    public void consultarPromocion(int consulta)
    {
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        Cursor promocion = bd.rawQuery("SELECT PORCEN_DESC, TOTAL_LIM_DESC, UTILIZADO_DESC, SALDO_DESC, FECHA_INICIO, FECHA_FIN, INDEFINIDO, ESTADO, CANTIDAD, CODPROMOCION FROM PROMOCION WHERE ESTADO = 0 AND CODPRODUCTO = " + CODPRODUCTO + " AND CODLISTA = " + CODLISTA, null);
        if (promocion.moveToFirst()) {
            PORCEN_DESC = promocion.getString(0);
            TOTAL_LIM_DESC = promocion.getString(1);
            UTILIZADO_DESC = promocion.getString(2);
            SALDO_DESC = promocion.getString(3);
            FECHAINICIO = promocion.getString(4);
            FECHAFIN = promocion.getString(5);
            INDEFINIDO = promocion.getString(6);
            ESTADO_PRO = promocion.getString(7);
            CANTIDAD_PRO = promocion.getString(8);
            CODPROMOCION=  promocion.getString(9);
            ENPROMOCION = "1";
            promocion.close();
        } else {
            PORCEN_DESC = "";
            TOTAL_LIM_DESC = "";
            UTILIZADO_DESC = "";
            SALDO_DESC = "";
            FECHAINICIO = "";
            FECHAFIN = "";
            INDEFINIDO = "";
            ESTADO_PRO = "";
            CANTIDAD_PRO = "";
            ENPROMOCION = "0";
            desc_pro.setText("0");
            if(consulta == 1){
                String desc_produc = impdesc.getText().toString();
                if(desc_produc.equals("") || desc_produc.equals("...")){
                    desc_produc = "0";
                }
                double desc_prod = Double.parseDouble(desc_produc) ;
                double descuentotext =desc_prod - totaldescuento;
                impdesc.setText(String.valueOf(descuentotext));
            }
        }
        bd.close();
        admin.close();
    }
    //busqueda
    public void ConsultaProducto(){
        // An empty barcode opens ProductosActivity with coduso 2 and request code 1, answered in
        // onActivityResult; otherwise the barcode is matched against trimmed CODIGOBARRA on the
        // current price list.
        if(codprod.getText().toString().equals("")){
            Intent i = new Intent(this, ProductosActivity.class);
            i.putExtra("coduso", 2);
            startActivityForResult(i, 1);
        }else {
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            String codigo = codprod.getText().toString();
            // Columns: name, last cost, tax number, list price, tax coefficient, internal code,
            // COSTOPP, commission percent; the barcode is bound as a parameter while CODLISTA is
            // pasted into the text.
            Cursor fila = bd.rawQuery("select RTRIM(PRO.DESPRODUCTO), PRO.ULTIMOCOSTO, RTRIM(IVA.NUMIVA), PRE.PRECIOVENTA, IVA.COHEFICIENTE, PRO.CODPRODUCTO, PRO.COSTOPP, PORCENCOMI\n" +
                    "from PRODUCTOS PRO, PRECIO PRE, IVA IVA \n" +
                    "where PRE.CODPRODUCTO=PRO.CODPRODUCTO \n" +
                    "AND PRO.CODIVA=IVA.CODIVA AND PRE.CODLISTA = " + CODLISTA + " AND RTRIM(PRO.CODIGOBARRA)=?", new String[]{codigo});
            // Stock is taken from the first PRODUCTOSUCURSAL row returned for that barcode.
            Cursor controlstock = bd.rawQuery("select PS.CANTIDAD, PS.CODSUCURSAL\n" +
                    "from PRODUCTOS PRO, PRODUCTOSUCURSAL PS \n" +
                    "where PRO.CODPRODUCTO = PS.CODPRODUCTO \n AND RTRIM(PRO.CODIGOBARRA)=?", new String[]{codigo});
            if(controlstock.moveToFirst()){
                stockproducto = controlstock.getDouble(0);
                controlstock.getInt(1);
            }
            if (fila.moveToFirst()) {
                // The name label also shows stock, e.g. "ARROZ - CANT. 20.0"; that label text, not
                // NOMPRODETALLE, is what the display row later shows.
                nomprod.setText(fila.getString(0) + " - CANT. " + stockproducto);
                NOMPRODETALLE = fila.getString(0);
                COSTOULTIMO = fila.getString(1);
                NUMIVA = fila.getString(2);
                COHEFICIENTE= fila.getString(4);// coeficiente tomado de la tabla IVA
                // Gross price = list price × tax coefficient, rounded to whole units: 10000 × 1.1
                // = 11000.000000000002, stored as "11000.0".
                PREBRUTO = Double.toString(FormatearDecimales(Double.parseDouble(fila.getString(3)) * Double.parseDouble(COHEFICIENTE), 0));
                precprod.setText((Double.toString(FormatearDecimales(Double.parseDouble(PREBRUTO),0))));
                // CODPRODUCTO, COSTOPROMEDIO and porcomision set here are the values AddCarrito
                // writes into the record.
                CODPRODUCTO = fila.getString(5);
                COSTOPROMEDIO =  fila.getString(6);
                porcomision =  fila.getString(7);
            }
            else {
                // On a miss the box is cleared and the name label reset to "...", so AddCarrito
                // rejects the line until a valid lookup.
                codprod.setText("");
                nomprod.setText(Boolean.toString(fila.moveToFirst()));
                nomprod.setText("...");
                Toast.makeText(this, "No existe Producto con el codigo ingresado", Toast.LENGTH_SHORT).show();
            }
            bd.close();
            fila.close();
            controlstock.close();
            admin.close();
        }
    }
    /**
     * Validates the entry fields, rechecks stock and promotion, then appends the line to both cart
     * lists, updates totals and counters and clears the entry fields. It also loads the
     * configuration and CODCHOFERES/CODRUTAS that Grabar reads.
     */
    public void AddCarrito(View v){
        // The four placeholder checks ensure a product was found, a quantity typed, a price loaded
        // and the line total computed.
        if(!nomprod.getText().toString().equals("...") && !canprod.getText().toString().equals("") &&
                !precprod.getText().toString().equals("...") && !improd.getText().toString().equals("...")) {
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            String codigo = codprod.getText().toString();
            // The stock check reads the quantity with a comma turned into a dot, e.g. "2,5"
            // becomes 2.5, but the record stores the text as typed.
            String cantidadactual = canprod.getText().toString().replace(",",".");
            // Stock is read again here, so the check uses the value at the moment of adding.
            Cursor controlstock = bd.rawQuery("select PS.CANTIDAD\n" +
                    "from PRODUCTOS PRO, PRODUCTOSUCURSAL PS \n" +
                    "where PRO.CODPRODUCTO=PS.CODPRODUCTO \n AND RTRIM(PRO.CODIGOBARRA)=?", new String[]{codigo});
            if(controlstock.moveToFirst()) {
                stockproducto = controlstock.getDouble(0);
            }
            // consulta 0 refreshes ENPROMOCION without touching impdesc; a nonzero discount on a
            // product with no promotion aborts the add and resets desc_pro.
            consultarPromocion(0);
            if(ENPROMOCION.equals("0") && !desc_pro.getText().toString().equals("0")){
                Toast.makeText(this, "Este producto no tiene descuento por que esta no en una promocion, volver a cargar ", Toast.LENGTH_SHORT).show();
                desc_pro.setText("0");
                return;
            }
            // valida si hay stock para esta venta
            if (Double.parseDouble(cantidadactual) > stockproducto ){
                // A quantity above stock only warns and adds nothing; equal to stock is accepted,
                // e.g. stock 20.0 allows 20 but not 20,5.
                Toast.makeText(this,"El stock actual del procucto: "  + stockproducto +
                        " es menor a la cantidad que desea vender: " + cantidadactual,
                        Toast.LENGTH_LONG).show();
            }
            else if(ListaDetalle.size()<1000){// VALIDACION DE LA CANTIDAD DE DETALLES PERMITIDAS POR VENTA
                // Reached only while the cart holds fewer than 1000 lines, so it can grow to 1000;
                // the notice at exactly 14 lines is informational and blocks nothing.
                codprod.setEnabled(true);
                conteo++;
                // totalventa keeps full precision and only the label is rounded, e.g. 13500.0 +
                // 2250.5 shows 15751.0.
                totalventa= totalventa+ Double.parseDouble(improd.getText().toString());
                totalgral.setText(String.valueOf(FormatearDecimales(totalventa,0)));
                if(ListaDetalle.size()== 14){ Toast.makeText(this, "Puede agregar un detalle más", Toast.LENGTH_SHORT).show();}
                    cantidaddet.setText(Integer.toString(conteo));
                if(Integer.parseInt(modificar) == 1 && mod == 1 ){ conteo = Integer.parseInt(LINEANUMERO); }
                    ListaDetalleMostrar.add(conteo + " | " + codprod.getText().toString() + " | " +
                            nomprod.getText().toString() + " | " + canprod.getText().toString() + " | " + FormatearDecimales(Double.parseDouble(PREBRUTO),0) +
                            " | " + improd.getText().toString());
                    // Record layout parsed by position: line | product code | barcode | name |
                    // quantity | gross price | tax number | last cost | gross price | line total |
                    // average cost | commission | discount % | promotion code | line discount |.
                    // Fields keep their surrounding spaces, so parsers either trim or compare
                    // padded text such as " 0 ".
                    ListaDetalle.add(conteo + " | " +CODPRODUCTO + " | " + codprod.getText().toString() + " | "
                            + NOMPRODETALLE + " | " + canprod.getText().toString() + " | " + Double.parseDouble(PREBRUTO)
                            + " | " + NUMIVA + " | " + COSTOULTIMO + " | " + Double.parseDouble(PREBRUTO)+ " | "
                            + improd.getText().toString() + " | " + COSTOPROMEDIO + " | "  + porcomision + " | " + desc_pro.getText().toString() + " | " + CODPROMOCION + " | " + totaldescuento +  " | " );
                    adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ListaDetalleMostrar); //setAdapter
                    carrito.setAdapter(adapter);
                    // TOTALDETALLE mirrors totalventa using the unrounded improd text.
                    TOTALDETALLE = TOTALDETALLE  + Double.parseDouble(improd.getText().toString().trim());
                    // Resetting the entry fields to "..." is what tells Modificar and the deletion
                    // rules that no line is pending.
                    codprod.setText("");
                    canprod.setText("");
                    nomprod.setText("...");
                    precprod.setText("...");
                    improd.setText("...");
                conteo = Integer.parseInt(cantidaddet.getText().toString());
                // mod drops back to 0 so the next add numbers normally.
                mod=0;
                codprod.requestFocus();
                // Configuration and the client's CODCHOFER/CODRUTA are reloaded after every add
                // because Grabar reads them without loading them itself.
                traerConfiguracion();
                traerChoferRuta();
                Toast.makeText(this,"Producto agregado al carrito", Toast.LENGTH_SHORT).show();
            }else{AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
                dialogo1.setTitle("Aviso!!");
                dialogo1.setMessage("Ya tiene 16 detalles agregados");
                dialogo1.setCancelable(false);
                dialogo1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {

                        dialogo1.cancel();
                    }
                }); dialogo1.show();

                codprod.setText("");
                canprod.setText("");
                nomprod.setText("...");
                precprod.setText("...");
                improd.setText("...");
                cantidaddet.setText(Integer.toString(conteo));
                }
            }else{
            Toast.makeText(this, "Hay parametros vacios", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Removes cart line codelim: finds the last '|' of its display row, parses the rest as the
     * line total and subtracts it from totalventa and TOTALDETALLE, e.g. "... | 4500.0 | 13500.0"
     * takes 13500.0 off. The scan stops before index 0, so a row with no '|' changes no total but
     * is still removed from both lists at the same index.
     */
    public void Borrar(){
        String fila = ListaDetalleMostrar.get(codelim);
        for (int n=fila.length()-1; n>0; n--) {
            // busca el valor del ultimo |
            if (fila.charAt(n) == '|') {
                totalventa = totalventa - Double.parseDouble(fila.substring(n+1, fila.length())); //tomamos el total de la linea seleccionada
                // Shown with 3 decimals here, while AddCarrito shows the total rounded to whole
                // units.
                totalgral.setText(String.valueOf(FormatearDecimales(totalventa, 3)));
                conteo--;
                cantidaddet.setText(Integer.toString(conteo));
                TOTALDETALLE = TOTALDETALLE  - Double.parseDouble(fila.substring(n+1, fila.length()));
                break;
            }
        }
        ListaDetalleMostrar.remove(codelim);
        ListaDetalle.remove(codelim);
        adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,ListaDetalleMostrar); //setAdapter
        carrito.setAdapter(adapter);
        // No toast in edit mode, where Borrar also serves Modificar's swap.
        if(Integer.parseInt(modificar) == 0) {
            Toast.makeText(this, "Borrado", Toast.LENGTH_SHORT).show();
        }
    }
    //valida el limite de credito antes de grabar
    public void ValidarVenta(View v){
        // Needs 1 to 1000 lines and, in edit mode, no line pending. In payment mode "1" a total
        // above limcredito - pendiente opens an alert instead of saving, e.g. limit 1000000,
        // pending 700000 and total 350000; any other mode goes straight to Grabar.
        if(!ListaDetalleMostrar.isEmpty() && ListaDetalleMostrar.size() <= 1000){
            if(Integer.parseInt(modificar) == 1 && nomprod.getText().toString().equals("...") || Integer.parseInt(modificar) == 0){
                disponible= limcredito- pendiente;
                if(totalventa > disponible &&  MODALIDADPAGO.equals("1")){
                    AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
                    dialogo1.setTitle("Alerta");
                    dialogo1.setMessage("Esta Venta  supera el Limite de Crédito, para continuar consulte con Administración ");
                    dialogo1.setCancelable(false);
                    dialogo1.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {

                            dialogo1.cancel();
                        }
                    });
                    dialogo1.show();
                }else
                {

                    Grabar(v);
                    guardar.setEnabled(false);

                }
            }
            else{
                Toast.makeText(this, "Modificacion en proceso...", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(),"Verifique los detalles", Toast.LENGTH_SHORT).show();
        }
    }


    public void Grabar_06122021anterior(View v) {

        // A fresh 9-digit code per save, handed to InsertVentaCab with the header.
        n_aleatorio = generarNumeroAleatorio();
        guardar.setEnabled(false);
        if(!GPS_LONGITUD.equals("") && !GPS_LATITUD.equals("")){
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            /************* COMPROBANTE***********/
            Cursor compro = bd.rawQuery("select CODCOMPROBANTE from TIPOCOMPROBANTE where CODCOMPROBANTE = 40 ", null);
             if(compro.moveToFirst()){
                 CODCOMPROBANTE= compro.getString(0);
                 CODMONEDA= "1";
                 FECGRA= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                 FECHAENVIO= FECGRA;
                 CODSUCURSAL= codsucursalstock;
                 CODUSUARIO= "1";
                 CODEMPRESA= "1";
                 PORCENTAJEDESCUENTO= "0";
                 TOTALDESCUENTO= "0";
                 COTIZACION1= "1";
                 COTIZACION2= "4120";
                 TIPOVENTA= "2";
                 TIPOPRECIO = "0";
                 ESTADO= "0";
                 DIRENVIO= "";
                 NUMVENTATIMBRADO = NROVENTA.substring(7);
                 NROTIMBRADO = numeracionTimbrado;
                 TOTALEXENTA= 0;
                 TOTALGRAVADA= 0;
                 TOTALIVA= 0;
                 TOTALEXENTA= 0;
                 TOTALGRAVADA= 0;
                 TOTALIVA= 0;
                 CUOTAS= "0";
                 CODCHOFER=CODCHOFERES;
                 CODRUTA=CODRUTAS;
                 CODCONDICION= String.valueOf(Integer.parseInt(MODALIDADPAGO) + 1);
                 PROMEDIOCOMISION= "0";
                 ENTREGADO= "0";
                 CODCLIENTEPROFESIONAL= null;
                 COMISIONPROFESIONAL= "0";
                 Main.ConexionBD();
                 // On this path the local save runs only when CONEX is 1.
                 if(Main.CONEX ==1) {
                     if (Integer.parseInt(modificar) == 1) {
                         // Edit mode keeps the header of codventa and deletes only its lines, so
                         // the loop below re-inserts the current cart.
                         bd.execSQL("DELETE FROM VENTASDETALLE WHERE CODVENTA = " + codventa);
                         CODVENTA = codventa;
                     } else {
                         //Obtener el codigo de nuestra ultima venta
                         Cursor max = bd.rawQuery("select max(CODVENTA), max(NUMVENTA) from VENTAS", null);
                         if (max.moveToFirst()) {
                             CODVENTA = max.getString(0);
                             NUMVENTA= max.getString(1);
                             if (CODVENTA != null) {
                                 CODVENTA = max.getString(0);
                             } else {
                                 CODVENTA = "0";
                             }
                             if (NUMVENTA != null) {
                                 NUMVENTA = max.getString(1);
                             } else {
                                 NUMVENTA = "0";
                             }
                             //Guardamos la cantidad max mas uno, osea sera el ID de la venta a crear
                             CODVENTA = Integer.toString(Integer.parseInt(CODVENTA) + 1);
                             NUMVENTA = NROVENTA;
                         }
                         Cursor max1 = bd.rawQuery("select NUMVENTA, NROTIMBRADO from VENTAS WHERE NUMVENTA = '" + NUMVENTA + "' /*AND RTRIM(NROTIMBRADO) = '" + NROTIMBRADO + "'*/", null);
                         if (max1.moveToFirst()) {
                             max1.getString(0);
                             max1.getString(1);
                         }
                         AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());
                         CANTIDADDETALLE = cantidaddet.getText().toString();
                         Ajerure.InsertVentaCab(CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO, CODEMPRESA,
                                 NUMVENTA, FECHAVENTA, FECHAENVIO, PORCENTAJEDESCUENTO, String.valueOf(TOTALEXENTA), String.valueOf(TOTALGRAVADA),
                                 String.valueOf(TOTALIVA), TOTALDESCUENTO, COTIZACION1, COTIZACION2, MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA, CODPRIORIDAD,
                                 DIRENVIO, TIPOPRECIO, CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER, CODLISTA, CODCONDICION,
                                 CODCLIENTEPROFESIONAL, COMISIONPROFESIONAL, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS, NUMCAJA, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, "0", CANTIDADDETALLE, NROTIMBRADO, n_aleatorio);
                         Ajerure.close();
                     }
                     // Same positional parse as in Grabar: each loop scans from pos to the next
                     // '|', takes the text between and moves pos past it.
                     for (int x=0; x<ListaDetalle.size(); x++) {
                         String fila = ListaDetalle.get(x);
                         //TOMA el primer SEPARADOR (|), y por ende, el nro de linea
                         for (int n=0; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 pos = n+1;
                                 break;
                             }
                         }
                         //POSICION DEL 2DO SEPARADOR (|): codigo de producto
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 CODPRODUCTO = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         //salta el codigo de barras
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 DESCRIPCIONPRODUCTO = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 CANTIDADVENTA = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 PREBRUTO = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         //NUM IVA SERÁ NUMIVA
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 NUMIVA = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         //COSTO ULTIMO
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 COSTOULTIMO = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 COSTOPROMEDIO = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         //PORC COMISION
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 PORCENCOMI = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         // Net price strips the included tax: tax 10 divides by 1.1, tax 5 by
                         // 1.05, anything else keeps the gross.
                         if (NUMIVA.trim().equals("10")) {
                             PRENETO = Double.toString((Double.parseDouble(PREBRUTO))/1.1);
                         }
                         else if (NUMIVA.trim().equals("5")) {
                             PRENETO = Double.toString((Double.parseDouble(PREBRUTO))/1.05);
                         }
                         else {
                             PRENETO = PREBRUTO;
                         }

                         if (NUMIVA.equals(" 0 "))
                         {
                             TOTALEXENTA = FormatearDecimales(TOTALEXENTA + (Float.parseFloat(PREBRUTO)*Float.parseFloat(CANTIDADVENTA)),0);
                         }
                         else
                         {
                             TOTALGRAVADA = FormatearDecimales(TOTALGRAVADA + (Float.parseFloat(PRENETO)*Float.parseFloat(CANTIDADVENTA)),0);
                             TOTALIVA =  FormatearDecimales(TOTALIVA + ((Float.parseFloat(PREBRUTO)-Float.parseFloat(PRENETO))*Float.parseFloat(CANTIDADVENTA)),0);
                             TOTALDESCUENTO = impdesc.getText().toString();
                         }
                         LINEANUMERO= String.valueOf(x+1);
                         PRECIOVENTANETO = Double.toString(FormatearDecimales(Double.parseDouble(PRENETO),2));
                         PRECIOVENTABRUTO = Double.toString(FormatearDecimales(Double.parseDouble(PREBRUTO),0));
                         PRECIOVENTALISTA = Double.toString(FormatearDecimales(Double.parseDouble(PREBRUTO),0));
                         IVA = NUMIVA;
                         DESCUENTO= "0";
                         DESC= "0";
                         AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());
                         Ajerure.InsertVentaDet(CODPRODUCTO, CODVENTA, CODMONEDA, CANTIDADVENTA, PRECIOVENTABRUTO, PRECIOVENTALISTA,
                                 IVA, PRECIOVENTANETO, PORCENCOMI, DESC, COSTOULTIMO, COSTOPROMEDIO,LINEANUMERO, DESCUENTO, LINEAPEDIDO);
                         bd.execSQL(" UPDATE PRODUCTOSUCURSAL SET CANTIDAD =  CANTIDAD - " + CANTIDADVENTA + " WHERE CODPRODUCTO = " + CODPRODUCTO + " AND CODSUCURSAL = " + codsucursalstock);
                     }
                     CANTIDADDETALLE = cantidaddet.getText().toString();
                     bd.execSQL("UPDATE VENTAS SET TOTALEXENTA=" + TOTALEXENTA + ", TOTALGRAVADA=" + TOTALGRAVADA + ", CANTIDADDETALLE=" + CANTIDADDETALLE + ", TOTALIVA=" + TOTALIVA + ", TOTALDESCUENTO= " + TOTALDESCUENTO + " WHERE CODVENTA=" + CODVENTA);
                     //Actualiza
                     sqlCabecera = sqlCabecera + MODALIDADPAGO + "," + CODVENDEDOR + "," + CODCLIENTE + "," + CODSUCURSAL + "," + CODLISTA
                             + "," + CODCOMPROBANTE + ",'" + NUMVENTA + "','" + FECHAVENTA + "'," + "NULL" + "," + NROTIMBRADO + "," + CANTIDADDETALLE
                             + ",'" + GPS_LATITUD + "','" + GPS_LONGITUD + "'," + TOTALEXENTA + "," + TOTALGRAVADA + "," + TOTALIVA + ",";
                     AjerureSQLite admin2 = new AjerureSQLite(getApplicationContext());
                     SQLiteDatabase bd2 = admin2.getWritableDatabase();
                     Cursor fila = bd2.rawQuery("SELECT MAX(INICIOFACTURA) FROM CONFIGURACION where CODCONFIGURACION =1", null);
                     if (fila.moveToFirst()) {
                         int facinicio = Integer.parseInt(fila.getString(0));
                         int cont = 1;
                         // Same zero-padding table as in Grabar, except that the first range
                         // starts above 1000000 rather than at it.
                         if (facinicio > 1000000 && facinicio <= 10000000) {
                             int can = cont + facinicio;
                             num = ("" + can);
                         }
                         if (facinicio >= 100000 && facinicio < 1000000) {
                             int can = cont + facinicio;
                             num = "0" + can;
                         }
                         if (facinicio >= 10000 && facinicio < 100000) {
                             int can = cont + facinicio;
                             num = "00" + can;
                         }
                         if (facinicio >= 1000 && facinicio < 10000) {
                             int can = cont + facinicio;
                             num = "000" + can;
                         }
                         if (facinicio > 99 && facinicio < 1000) {
                             int can = cont + facinicio;
                             num = "0000" + can;
                         }
                         if (facinicio > 9 && facinicio < 100) {
                             int can = cont + facinicio;
                             num = "00000" + can;
                         }
                         if (facinicio <= 9) {
                             int can = cont + facinicio;
                             num = "000000" + can;
                         }
                         if (facinicio == 99) {
                             int can = cont + facinicio;
                             num = "0000" + can;
                         }
                         if (facinicio == 999) {
                             int can = cont + facinicio;
                             num = "000" + can;
                         }
                         //aumenta el nro de factura en CONFIGURACION
                         if (Integer.parseInt(modificar) != 1) {
                             bd2.execSQL("update CONFIGURACION SET INICIOFACTURA = " + num + " where CODCONFIGURACION =1");
                         }
                     }

                     fila.close();
                 }

                 // When connected, reads the server's max CODVENTA plus one into CODVENTAFINAL and
                 // rejects an invoice number already on the server, matched by NUMVENTA alone.
                 if (Main.CONEX == 1) {
                   try
                    {
                        ResultSet rs = Main.ConexionBD().createStatement().executeQuery("select max(CODVENTA) as MAXCOD, max(NUMVENTA) as MAXNUM from VENTAS");
                        if (rs.next()) {
                            CODVENTAFINAL = String.valueOf(Integer.parseInt(rs.getString("MAXCOD"))+1);
                            NUMVENTA = NROVENTA;
                            AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());
                            CANTIDADDETALLE = cantidaddet.getText().toString();
                            PreparedStatement ctl = Main.ConexionBD().prepareStatement("select NUMVENTA from VENTAS where NUMVENTA = ?");
                            ctl.setString(1, NUMVENTA);
                            ResultSet rst = ctl.executeQuery();
                            if (rst.next()) {

                                Toast.makeText(getApplicationContext(), "Esta Factura ya esta cargada", Toast.LENGTH_LONG).show();
                                guardar.setEnabled(true);
                                return;
                            } else {
                                CANTIDADDETALLE = cantidaddet.getText().toString();
                                // The script computes @CODIGO on the server as MAX(CODVENTA) + 1
                                // inside the transaction; the line inserts use @CODIGO, so header
                                // and lines share the code the server chose.
                                codigo_sql = "BEGIN TRY \n"
                                        + " BEGIN TRANSACTION VentaMovilDEMO \n"
                                        + " DECLARE @CODIGO AS NUMERIC(18), @EXISTE AS NUMERIC(18), @NUMERO AS NUMERIC(5), @PCHEQUE AS NUMERIC(18), @EXISTENUM AS CHAR(20) \n"
                                        + "BEGIN\n"
                                        + "\tSET @CODIGO = (SELECT ISNULL(MAX(CODVENTA), 0) + 1 FROM VENTAS) \n"
                                        + "\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(MAX(CODVENTA)),'0') FROM VENTAS WHERE CODVENTA = @CODIGO ) \n"
                                        + "\tSET @EXISTE = (SELECT ISNULL(MAX(CODVENTA),0) FROM VENTAS WHERE CODVENTA = @CODIGO)\n"
                                        + "END \n";
                                codigo_sql += "IF @EXISTENUM = '0' BEGIN \n"
                                        + "\tIF @EXISTE > 0 BEGIN\n"
                                        + "\t\tSET @CODIGO = (SELECT ISNULL(MAX(CODVENTA), 0) + 1 FROM VENTAS)\n"
                                        + "\tEND \n";

                                PreparedStatement pst = Main.ConexionBD().prepareStatement("INSERT INTO VENTAS (CODVENTA,CODMONEDA,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE," +
                                        "CODSUCURSAL,CODUSUARIO,CODEMPRESA,NUMVENTA,FECHAVENTA,FECHAENVIO,PORCENTAJEDESCUENTO,TOTALEXENTA,TOTALGRAVADA,TOTALIVA,TOTALDESCUENTO," +
                                        "COTIZACION1,COTIZACION2,MODALIDADPAGO,FECGRA,ESTADO,TIPOVENTA,CODPRIORIDAD,DIRENVIO,TIPOPRECIO,CODCONVENTAS," +
                                        "NUMVENTATIMBRADO,CODCHOFER,CODLISTA,CODCONDICION,CODRUTA,PROMEDIOCOMISION," +
                                        "CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,GPS_LATITUD,GPS_LONGITUD,NROTIMBRADO,CANTIDADDETALLE) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                                SqlVenta = "\nINSERT INTO VENTAS (CODVENTA,CODMONEDA,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE," +
                                        "CODSUCURSAL,CODUSUARIO,CODEMPRESA,NUMVENTA,FECHAVENTA,FECHAENVIO,PORCENTAJEDESCUENTO,TOTALEXENTA,TOTALGRAVADA,TOTALIVA,TOTALDESCUENTO," +
                                        "COTIZACION1,COTIZACION2,MODALIDADPAGO,FECGRA,ESTADO,TIPOVENTA,CODPRIORIDAD,DIRENVIO,TIPOPRECIO,CODCONVENTAS," +
                                        "NUMVENTATIMBRADO,CODCHOFER,CODLISTA,CODCONDICION,CODRUTA,PROMEDIOCOMISION," +
                                        "CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,GPS_LATITUD,GPS_LONGITUD,NROTIMBRADO,CANTIDADDETALLE)";

                                SqlVenta += "\nVALUES (@CODIGO ," + CODMONEDA + "," + CODVENDEDOR + "," + CODCOMPROBANTE + "," + CODCLIENTE + "," + CODSUCURSAL + "," +
                                        CODUSUARIO + "," + CODEMPRESA + "," + "'" + NUMVENTA + "'" + "," + "'" + FECHAVENTA + "'" + "," + "'"
                                        + FECHAENVIO + "'" + "," + "'" + PORCENTAJEDESCUENTO + "'" + "," + TOTALEXENTA + "," + TOTALGRAVADA + ","
                                        + TOTALIVA + "," + "'" + TOTALDESCUENTO + "'" + "," + COTIZACION1 + "," + COTIZACION2 + "," + MODALIDADPAGO + ",'"
                                        + FECGRA + "'" + "," + ESTADO + "," + TIPOVENTA + "," + CODPRIORIDAD + "," + "'" + DIRENVIO
                                        + "'" + "," + TIPOPRECIO + "," + CODCONVENTAS + "," + NUMVENTATIMBRADO + "," + CODCHOFER + "," + CODLISTA + ","
                                        + CODCONDICION + "," + CODRUTA + "," + PROMEDIOCOMISION + "," + "" + CODPEDIDO + ""
                                        + "," + ENTREGADO + "," + CUOTAS + "," + NUMCAJA + "," + CODEGRESO + ",'" + GPS_LATITUD + "'" + ",'"
                                        + GPS_LONGITUD + "'" + "," + "'" + NROTIMBRADO + "'" + "," + CANTIDADDETALLE + ")";


                                pst.setString(1, CODVENTAFINAL);
                                pst.setString(2, CODMONEDA);
                                pst.setString(3, CODVENDEDOR);
                                pst.setString(4, CODCOMPROBANTE);
                                pst.setString(5, CODCLIENTE);
                                pst.setString(6, CODSUCURSAL);
                                pst.setString(7, CODUSUARIO);
                                pst.setString(8, CODEMPRESA);
                                pst.setString(9, NUMVENTA);
                                pst.setString(10, FECHAVENTA);
                                pst.setString(11, FECHAENVIO);
                                pst.setString(12, PORCENTAJEDESCUENTO);
                                pst.setDouble(13, TOTALEXENTA);
                                pst.setDouble(14, TOTALGRAVADA);
                                pst.setDouble(15, TOTALIVA);
                                pst.setString(16, TOTALDESCUENTO);
                                pst.setString(17, COTIZACION1);
                                pst.setString(18, COTIZACION2);
                                pst.setString(19, MODALIDADPAGO);
                                pst.setString(20, FECGRA);
                                pst.setString(21, ESTADO);
                                pst.setString(22, TIPOVENTA);
                                pst.setString(23, CODPRIORIDAD);
                                pst.setString(24, DIRENVIO);
                                pst.setString(25, TIPOPRECIO);
                                pst.setString(26, CODCONVENTAS);
                                pst.setString(27, NUMVENTATIMBRADO);
                                pst.setString(28, CODCHOFER);
                                pst.setString(29, CODLISTA);
                                pst.setString(30, CODCONDICION);
                                pst.setString(31, CODRUTA);
                                pst.setString(32, PROMEDIOCOMISION);
                                pst.setString(33, CODPEDIDO);
                                pst.setString(34, ENTREGADO);
                                pst.setString(35, CUOTAS);
                                pst.setString(36, NUMCAJA);
                                pst.setString(37, CODEGRESO);
                                pst.setString(38, GPS_LATITUD);
                                pst.setString(39, GPS_LONGITUD);
                                pst.setString(40, NROTIMBRADO);
                                pst.setString(41, CANTIDADDETALLE);

                                SqlVenta_detalles = "\n";
                                for (int x = 0; x < ListaDetalle.size(); x++) {
                                    String fila = ListaDetalle.get(x);
                                    //TOMA el primer SEPARADOR (|), y por ende, el nro de linea
                                    for (int n = 0; n < fila.length(); n++) {
                                        if (fila.charAt(n) == '|') {
                                            pos = n + 1;
                                            break;
                                        }
                                    }
                                    //POSICION DEL 2DO SEPARADOR (|): codigo de producto
                                    for (int n = pos; n < fila.length(); n++) {
                                        if (fila.charAt(n) == '|') {
                                            CODPRODUCTO = fila.substring(pos, n);
                                            pos = n + 1;
                                            break;
                                        }
                                    }
                                    //salta el codigo de barras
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
                                    //NUM IVA SERÁ NUMIVA
                                    for (int n = pos; n < fila.length(); n++) {
                                        if (fila.charAt(n) == '|') {
                                            NUMIVA = fila.substring(pos, n);
                                            pos = n + 1;
                                            break;
                                        }
                                    }
                                    //COSTO ULTIMO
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
                                    PRENETO = Double.toString((Double.parseDouble(PREBRUTO)) / 1.1);
                                    LINEANUMERO = String.valueOf(x + 1);
                                    PRECIOVENTANETO = Double.toString(FormatearDecimales(Double.parseDouble(PRENETO), 2));
                                    PRECIOVENTABRUTO = Double.toString(FormatearDecimales(Double.parseDouble(PREBRUTO), 0));
                                    PRECIOVENTALISTA = Double.toString(FormatearDecimales(Double.parseDouble(PREBRUTO), 0));
                                    IVA = NUMIVA;
                                    DESCUENTO = "0";
                                    PORCENCOMI = "1";
                                    LINEAPEDIDO = "0";


                                    pst = Main.ConexionBD().prepareStatement("INSERT INTO VENTASDETALLE (CODPRODUCTO,CODVENTA,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                            "PRECIOVENTALISTA,IVA,PRECIOVENTANETO,PORCENCOMI,[DESC],COSTOULTIMO, COSTOPROMEDIO,LINEANUMERO, LINEAPEDIDO) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                                    SqlVenta_detalles += "\n\nINSERT INTO VENTASDETALLE (CODPRODUCTO,CODVENTA,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                            "PRECIOVENTALISTA,IVA,PRECIOVENTANETO,PORCENCOMI,[DESC],COSTOULTIMO, COSTOPROMEDIO,LINEANUMERO, LINEAPEDIDO) \n";

                                    SqlVenta_detalles += "VALUES(" + CODPRODUCTO + ", @CODIGO, " + CODMONEDA + "," + CANTIDADVENTA
                                            + "," + PRECIOVENTABRUTO + "," + PRECIOVENTALISTA + ", " + IVA + ", " + PRECIOVENTANETO + ", " + PORCENCOMI + ", " + DESCUENTO + "," + COSTOULTIMO
                                            + "," + COSTOPROMEDIO + "," + LINEANUMERO + "," + LINEAPEDIDO + ")\n\n";

                                    pst.setString(1, CODPRODUCTO);
                                    pst.setString(2, CODVENTAFINAL);
                                    pst.setString(3, CODMONEDA);
                                    pst.setString(4, CANTIDADVENTA);
                                    pst.setString(5, PRECIOVENTABRUTO);
                                    pst.setString(6, PRECIOVENTALISTA);
                                    pst.setString(7, IVA);
                                    pst.setString(8, PRECIOVENTANETO);
                                    pst.setString(9, PORCENCOMI);
                                    pst.setString(10, DESCUENTO);
                                    pst.setString(11, COSTOULTIMO);
                                    pst.setString(12, COSTOPROMEDIO);
                                    pst.setString(13, LINEANUMERO);
                                    pst.setString(14, LINEAPEDIDO);
                                    contadordetalle = contadordetalle + 1;
                                }

                                sql_upt_totales = "\nUPDATE VENTAS SET TOTALEXENTA = " + TOTALEXENTA + ", TOTALGRAVADA = " + TOTALGRAVADA + ", TOTALIVA = " + TOTALIVA + " WHERE CODVENTA = @CODIGO";

                                // This prepared UPDATE runs right away on CODVENTAFINAL, before
                                // the script itself is sent.
                                PreparedStatement pst1 = Main.ConexionBD().prepareStatement("UPDATE VENTAS SET TOTALEXENTA = ?, TOTALGRAVADA = ?, TOTALIVA = ? WHERE CODVENTA = ?");
                                pst1.setDouble(1, TOTALEXENTA);
                                pst1.setDouble(2, TOTALGRAVADA);
                                pst1.setDouble(3, TOTALIVA);
                                pst1.setString(4, CODVENTAFINAL);
                                pst1.execute();

                                sqlCommit = "\n"
                                        + " END ELSE BEGIN\n"
                                        + " SET @CODIGO = -15\n"
                                        + " END \n"
                                        + " COMMIT TRAN CobranzaMovil \n"
                                        + " SELECT @CODIGO AS MAXCOD\n"
                                        + " END TRY \n"
                                        + " BEGIN CATCH \n"
                                        + " ROLLBACK TRANSACTION VentaMovilDEMO \n"
                                        + " INSERT INTO LOG_ERRORES \n"
                                        + " SELECT 'Ventas Distrib DEMO', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n"
                                        + " SELECT 0 AS MAXCOD"
                                        + "\n END CATCH";


                                SqlEnviar = codigo_sql + SqlVenta + SqlVenta_detalles + sql_upt_totales + sqlCommit;


                                try {
                                    Main.ConexionBD();
                                    // The connection is checked again just before sending; when
                                    // CONEX isn't 1 the sale stays local and only a toast is
                                    // shown.
                                    if (Main.CONEX != 1) {
                                        Toast.makeText(getApplicationContext(), "Se enviara despues, No se encuentra Conexión", Toast.LENGTH_SHORT).show();
                                    } else {
                                    Statement st_envio = Main.ConexionBD().createStatement();
                                    ResultSet rs_envio = st_envio.executeQuery(SqlEnviar);
                                    if (rs_envio.next())
                                    {
                                        CODVENTAFINAL = rs.getString("MAXCOD");
                                        // A positive MAXCOD counts as sent; the server's line
                                        // count for CODVENTAFINAL is then compared with the local
                                        // count for CODVENTA.
                                        if (Integer.parseInt(CODVENTAFINAL) > 0   ) {

                                            //ACÁ VALIDAMOS QUE LA CANTIDAD DE DETALLES SEA LA MISMA PARA NO TENER AL FINAL CABECERA SIN DETALLES
                                            bandera_1 = 0;
                                            Cursor Venta_detalle = bd.rawQuery("select count(CODPRODUCTO)" + "from VENTASDETALLE where CODVENTA = " + CODVENTA, null);

                                            //esto es para validar los que se enviaron
                                            Statement st_ventadetalle = Main.ConexionBD().createStatement();
                                            ResultSet rs_ventadetalle = st_ventadetalle.executeQuery("select count(*) as CANTIDAD from VENTASDETALLE where CODVENTA = " + CODVENTAFINAL);
                                            rs_ventadetalle.next();
                                            v_aux_1 = rs_ventadetalle.getString(1);
                                            //cantidad de detalles guardados en local
                                            Venta_detalle.moveToFirst();
                                            v_aux_2 = Venta_detalle.getString(0);

                                            // On a count mismatch a second script deletes the
                                            // server sale, its lines, its CAJAFACTURASCOBRADAS
                                            // rows and the linked CAJAINGRESOS row, selecting the
                                            // sale code when deleted, -15 when not found and 0 on
                                            // error.
                                            if (Integer.parseInt(v_aux_1) != Integer.parseInt(v_aux_2)) {
                                                SqlDeleteNoEnvio = "BEGIN TRY \n"
                                                        + "BEGIN TRANSACTION DeleteVentasDEMO \n"
                                                        + "DECLARE @VENTA AS NUMERIC(18),@CODINGRESO  AS NUMERIC(18), @EXITECOBR AS NUMERIC(18), @EXISTENUM AS NUMERIC(18), @EXISTEDETALLE AS numeric(18)\n"
                                                        + "\tBEGIN\n"
                                                        + "\t\tSET @VENTA = " + CODVENTAFINAL + "\n"
                                                        + "\t\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(CODVENTA),0) FROM VENTAS WHERE CODVENTA = @VENTA) \n"
                                                        + "\tEND                        \n"
                                                        + "\tBEGIN\n"
                                                        + "\t\tINSERT INTO LOG_ERRORES"
                                                        + "\t\tSELECT 'DIF. ENTRE VENTA MOBILE Y VENTA A PROD.', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(),"
                                                        + "\t\tERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE()"
                                                        + "\tEND                        \n"
                                                        + "\tIF @EXISTENUM > 0 BEGIN \t\t\n"
                                                        + "\t\tSET @EXISTEDETALLE = (SELECT DISTINCT ISNULL(RTRIM(CODVENTA),0) FROM VENTASDETALLE WHERE CODVENTA = @VENTA)\n"
                                                        + "\t\t\tIF @EXISTEDETALLE > 0 BEGIN\n"
                                                        + "\t\t\t\tDELETE VENTASDETALLE WHERE CODVENTA = @VENTA\n"
                                                        + "\t\t\tEND\n"
                                                        + "\n"
                                                        + "\t\tSET @EXITECOBR = (SELECT ISNULL(RTRIM(CODVENTA),0) FROM CAJAFACTURASCOBRADAS WHERE CODVENTA = @VENTA)\n"
                                                        + "\t\t\tIF @EXITECOBR > 0 BEGIN\n"
                                                        + "\t\t\t\tDELETE CAJAFACTURASCOBRADAS WHERE CODVENTA = @VENTA\n"
                                                        + "\t\t\tEND\n"
                                                        + "\t\tSET @CODINGRESO = (SELECT ISNULL(RTRIM(CODINGRESO),0) FROM CAJAFACTURASCOBRADAS WHERE CODVENTA = @VENTA)\n"
                                                        + "\n"
                                                        + "\t\tDELETE VENTAS WHERE CODVENTA = @VENTA\n"
                                                        + "\n"
                                                        + "\t\tIF @CODINGRESO > 0 BEGIN\n"
                                                        + "\t\t\tDELETE CAJAINGRESOS WHERE CODINGRESO = @CODINGRESO\n"
                                                        + "\t\tEND\n"
                                                        + "\tEND\n"
                                                        + "\tELSE\n"
                                                        + "\tBEGIN\n"
                                                        + "\t\tSET @VENTA = -15\n"
                                                        + "\tEND\n"
                                                        + "\tCOMMIT TRAN DeleteVentasDEMO \n"
                                                        + "\tSELECT @VENTA AS MAXCOD\n"
                                                        + "END TRY \n"
                                                        + "BEGIN CATCH \n"
                                                        + "\tROLLBACK TRANSACTION DeleteVentasDEMO \n"
                                                        + "\tINSERT INTO LOG_ERRORES \n"
                                                        + "    SELECT 'Eliminacion de ventas Distrib DEMO', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n"
                                                        + "\tSELECT 0 AS MAXCOD\n"
                                                        + "END CATCH                ";
                                                st_ventadetalle = Main.ConexionBD().createStatement();
                                                rs_ventadetalle = st_ventadetalle.executeQuery(SqlDeleteNoEnvio);
                                                if (rs_ventadetalle.next()) {
                                                    SIELIMINO = rs_ventadetalle.getString("MAXCOD");
                                                }
                                                if (Integer.parseInt(SIELIMINO) > 0) {
                                                    bandera_1 = 1;
                                                    Toast.makeText(getApplicationContext(), "NO SE HA ENVIADO! VERIFICAR LOG DE ERRORES. VOLVER A INTENTAR.", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            // Only an upload whose counts matched marks the local
                                            // sale ENVIADO "1" with its FECHAENVIO.
                                            if (bandera_1 == 0) {
                                                Toast.makeText(getApplicationContext(), "VENTA ENVIADA", Toast.LENGTH_SHORT).show();
                                                ContentValues registro = new ContentValues();
                                                registro.put("ENVIADO", "1");
                                                registro.put("FECHAENVIO", FECHAENVIO);
                                                bd.update("VENTAS", registro, "CODVENTA=" + CODVENTA, null);
                                            }
                                        }
                                        else
                                        {
                                            Toast.makeText(getApplicationContext(), "No se ha podido Enviar. Verificar Errores en Log!", Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                    }
                                }
                                 catch (SQLException e) {
                                    Log.e("venta: ", e.toString());
                                }
                             }
                         }
                    }
                    catch (SQLException e)
                    {
                        Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR, INTENTELO DE NUEVO! " + e.getMessage() + "Linea: " + e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_SHORT).show();
                    }
                }
                carrito.setAdapter(null);
               codventa = CODVENTA;
                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
                dialogo1.setTitle("Importante");
                dialogo1.setMessage("¿ Desea imprimir comprobante?");
                dialogo1.setCancelable(false);
                dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {
                        //Mandamos a la pantalla de impresion
                        imprimir(codventa);
                    }
                });
                dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {
                        cancelar();

                    }
                }); dialogo1.show();
             }
            else {
                 Toast.makeText(this, "No tiene un tipo de comprobante asignado !", Toast.LENGTH_SHORT).show();

             }
            bd.close();
        }else {
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
            dialogo1.setTitle("Atención");
            dialogo1.setMessage("No se encuentra localizacion");
            dialogo1.setCancelable(false);
            dialogo1.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    guardar.setEnabled(true);
                    Toast.makeText(getApplicationContext(),"Obteniendo Ubicación",Toast.LENGTH_SHORT).show();
                    locationStart();
                }
            }); dialogo1.show();
        }
    }

    //GENERAR EL CODIGO DE SEGURIDAD
    public static String generarNumeroAleatorio() {
        // Obtener una instancia de SecureRandom
        SecureRandom random = new SecureRandom();
        // Generar el número aleatorio de 9 dígitos
        int numero = random.nextInt(900000000) + 100000000;
        // Convertir el número a String y devolverlo
        return String.valueOf(numero);
    }

    /**
     * Saves the cart as one sale in local SQLite and prepares the remote upload. It needs both GPS
     * strings other than "..." and a local TIPOCOMPROBANTE row with code 40. A new sale gets
     * CODVENTA = local max + 1 and NUMVENTA = NROVENTA, is rejected when that NUMVENTA and
     * NROTIMBRADO already exist, and then has header, lines, stock, totals and invoice counter
     * written; edit mode re-inserts the lines of codventa instead. It ends with the print prompt.
     */
    public void Grabar(View v) {

        // A fresh code from 100000000 to 999999999 per save; it goes into the header and becomes
        // the last block of the CDC string.
        n_aleatorio = generarNumeroAleatorio();
        guardar.setEnabled(false);
        // The else branch lets the user start location again and re-enables saving; the GPS fields
        // stay "..." until a location update arrives.
        if(!GPS_LONGITUD.equals("...") && !GPS_LATITUD.equals("...")){
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            /************* COMPROBANTE***********/
            Cursor compro = bd.rawQuery("select CODCOMPROBANTE from TIPOCOMPROBANTE where CODCOMPROBANTE = 40 ", null);
             if(compro.moveToFirst()){
                 CODCOMPROBANTE= compro.getString(0);
                 CODMONEDA= "1";
                 // FECGRA and FECHAENVIO share one dd-MM-yyyy HH:mm:ss timestamp taken once, so
                 // both fields match.
                 FECGRA= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                 FECHAENVIO= FECGRA;
                 CODSUCURSAL= codsucursalstock;
                 // Only the literal text "null" is replaced by "7".
                 if(CODSUCURSAL.equals("null")){ CODSUCURSAL= "7"; }
                 CODUSUARIO= "1";
                 CODEMPRESA= "1";
                 PORCENTAJEDESCUENTO= "0";
                 TOTALDESCUENTO= "0";
                 COTIZACION1= "1";
                 COTIZACION2= "4120";
                 TIPOVENTA= "2";
                 TIPOPRECIO = "0";
                 ESTADO= "0";
                 DIRENVIO= "";
                 // Takes NROVENTA from index 7 on, so NROVENTA must have at least 7 characters;
                 // "0010020001234" gives "001234".
                 NUMVENTATIMBRADO = NROVENTA.substring(7);
                 // NROTIMBRADO from the extras is replaced by the value traerConfiguracion loaded.
                 NROTIMBRADO = numeracionTimbrado;
                 // Totals restart at zero on every save because the line loop below adds into
                 // them.
                 TOTALEXENTA= 0;
                 TOTALGRAVADA= 0;
                 TOTALIVA= 0;
                 TOTALEXENTA= 0;
                 TOTALGRAVADA= 0;
                 TOTALIVA= 0;
                 CUOTAS= "0";
                 // The client's CODCHOFER/CODRUTA loaded by traerChoferRuta take precedence over
                 // the Intent values.
                 CODCHOFER=CODCHOFERES;
                 CODRUTA=CODRUTAS;
                 // CODCONDICION is the payment mode plus one: "0" gives "1", "1" gives "2"; a
                 // non-numeric mode throws here.
                 CODCONDICION= String.valueOf(Integer.parseInt(MODALIDADPAGO) + 1);
                 PROMEDIOCOMISION= "0";
                 ENTREGADO= "0";
                 CODCLIENTEPROFESIONAL= null;
                 COMISIONPROFESIONAL= "0";
                 Main.ConexionBD();
                 // CONEX 1 or 0 both lead to the local save; any other value skips it but still
                 // clears the cart view and shows the print prompt.
                 if(Main.CONEX ==1 || Main.CONEX == 0) {
                     // Edit mode keeps codventa and its header, deleting only the old lines so the
                     // loop below can insert the current cart.
                     if (Integer.parseInt(modificar) == 1) {
                         bd.execSQL("DELETE FROM VENTASDETALLE WHERE CODVENTA = " + codventa);
                         CODVENTA = codventa;
                     } else {
                         //Obtener el codigo de nuestra ultima venta
                         Cursor max = bd.rawQuery("select max(CODVENTA), max(NUMVENTA) from VENTAS", null);
                         if (max.moveToFirst()) {
                             CODVENTA = max.getString(0);
                             NUMVENTA= max.getString(1);
                             if (CODVENTA != null) {
                                 CODVENTA = max.getString(0);
                             } else {
                                 CODVENTA = "0";
                             }
                             if (NUMVENTA != null) {
                                 NUMVENTA = max.getString(1);
                             } else {
                                 NUMVENTA = "0";
                             }
                             //Guardamos la cantidad max mas uno, osea sera el ID de la venta a crear
                             CODVENTA = Integer.toString(Integer.parseInt(CODVENTA) + 1);
                             NUMVENTA = NROVENTA;
                         }
                         // A local sale with the same NUMVENTA and trimmed NROTIMBRADO stops the
                         // save before anything is written and re-enables the save button.
                         Cursor max1 = bd.rawQuery("select NUMVENTA, NROTIMBRADO from VENTAS WHERE NUMVENTA = '" + NUMVENTA + "' AND RTRIM(NROTIMBRADO) = RTRIM('" + NROTIMBRADO + "')", null);
                         if (max1.moveToFirst()) {
                             Toast.makeText(getApplicationContext(), "Esta Factura ya esta cargada", Toast.LENGTH_LONG).show();
                             guardar.setEnabled(true);
                             return;
                         }
                         AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());
                         CANTIDADDETALLE = cantidaddet.getText().toString();
                         // The header is inserted with zero totals and the current line count; the
                         // real totals follow in the UPDATE after the line loop.
                         Ajerure.InsertVentaCab(CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO, CODEMPRESA,
                                 NUMVENTA, FECHAVENTA, FECHAENVIO, PORCENTAJEDESCUENTO, String.valueOf(TOTALEXENTA), String.valueOf(TOTALGRAVADA),
                                 String.valueOf(TOTALIVA), TOTALDESCUENTO, COTIZACION1, COTIZACION2, MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA, CODPRIORIDAD,
                                 DIRENVIO, TIPOPRECIO, CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER, CODLISTA, CODCONDICION,
                                 CODCLIENTEPROFESIONAL, COMISIONPROFESIONAL, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS, NUMCAJA, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, "0", CANTIDADDETALLE, NROTIMBRADO, n_aleatorio);
                         Ajerure.close();
                     }
                     // CODVENTA_FINAL keeps the local code of this save.
                     CODVENTA_FINAL = CODVENTA;
                     // Each record is parsed with the moving cursor pos: every loop scans from pos
                     // to the next '|', takes the text between and moves pos past it. Loops that
                     // only move pos skip the barcode, the repeated gross price and the line
                     // total. Fields keep their padding, e.g. CODPRODUCTO is " 57 ".
                     for (int x=0; x<ListaDetalle.size(); x++) {
                         String fila = ListaDetalle.get(x);
                         //TOMA el primer SEPARADOR (|), y por ende, el nro de linea
                         for (int n=0; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 pos = n+1;
                                 break;
                             }
                         }
                         //POSICION DEL 2DO SEPARADOR (|): codigo de producto
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 CODPRODUCTO = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         //salta el codigo de barras
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 DESCRIPCIONPRODUCTO = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 CANTIDADVENTA = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 PREBRUTO = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         //NUM IVA SERÁ NUMIVA
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 NUMIVA = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         //COSTO ULTIMO
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 COSTOULTIMO = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 pos = n+1;
                                 break;
                             }
                         }
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 COSTOPROMEDIO = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         //PORC COMISION
                         for (int n=pos; n<fila.length(); n++) {
                             if (fila.charAt(n) == '|') {
                                 PORCENCOMI = fila.substring(pos, n);
                                 pos = n+1;
                                 break;
                             }
                         }
                         // Net price strips the included tax: tax 10 divides by 1.1, tax 5 by
                         // 1.05, anything else keeps the gross; 11000 gross at tax 10 gives about
                         // 10000 net.
                         if (NUMIVA.trim().equals("10")) {
                             PRENETO = Double.toString((Double.parseDouble(PREBRUTO))/1.1);
                         }
                         else if (NUMIVA.trim().equals("5")) {
                             PRENETO = Double.toString((Double.parseDouble(PREBRUTO))/1.05);
                         }
                         else {
                             PRENETO = PREBRUTO;
                         }

                         // A line is exempt only when the tax field is exactly " 0 " with its
                         // padding; otherwise qty × net goes to TOTALGRAVADA and qty × (gross -
                         // net) to TOTALIVA, each rounded as it accumulates. Qty 2 at 11000 gross,
                         // tax 10, adds 20000 and 2000.
                         if (NUMIVA.equals(" 0 "))
                         {
                             TOTALEXENTA = FormatearDecimales(TOTALEXENTA + (Float.parseFloat(PREBRUTO)*Float.parseFloat(CANTIDADVENTA)),0);
                         }
                         else
                         {
                             TOTALGRAVADA = FormatearDecimales(TOTALGRAVADA + (Float.parseFloat(PRENETO)*Float.parseFloat(CANTIDADVENTA)),0);
                             TOTALIVA =  FormatearDecimales(TOTALIVA + ((Float.parseFloat(PREBRUTO)-Float.parseFloat(PRENETO))*Float.parseFloat(CANTIDADVENTA)),0);
                             // TOTALDESCUENTO takes the impdesc text, which the UPDATE below
                             // embeds as a bare number.
                             TOTALDESCUENTO = impdesc.getText().toString();
                         }
                         // Stored lines are renumbered 1..n in cart order, whatever labels the
                         // rows showed on screen.
                         LINEANUMERO= String.valueOf(x+1);
                         // Net price is kept to 2 decimals, gross and list price to whole units.
                         PRECIOVENTANETO = Double.toString(FormatearDecimales(Double.parseDouble(PRENETO),2));
                         PRECIOVENTABRUTO = Double.toString(FormatearDecimales(Double.parseDouble(PREBRUTO),0));
                         PRECIOVENTALISTA = Double.toString(FormatearDecimales(Double.parseDouble(PREBRUTO),0));
                         IVA = NUMIVA;
                         DESCUENTO= "0";
                         DESC= "0";
                         AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());
                         Ajerure.InsertVentaDet(CODPRODUCTO, CODVENTA, CODMONEDA, CANTIDADVENTA, PRECIOVENTABRUTO, PRECIOVENTALISTA,
                                 IVA, PRECIOVENTANETO, PORCENCOMI, DESC, COSTOULTIMO, COSTOPROMEDIO,LINEANUMERO, DESCUENTO, LINEAPEDIDO);
                         // Lowers stock of the line's product in branch codsucursalstock by the
                         // line quantity.
                         bd.execSQL(" UPDATE PRODUCTOSUCURSAL SET CANTIDAD =  CANTIDAD - " + CANTIDADVENTA + " WHERE CODPRODUCTO = " + CODPRODUCTO + " AND CODSUCURSAL = " + codsucursalstock);
                     }
                     CANTIDADDETALLE = cantidaddet.getText().toString();
                     // Writes the accumulated totals and line count onto the header that was
                     // inserted with zeros.
                     bd.execSQL("UPDATE VENTAS SET TOTALEXENTA=" + TOTALEXENTA + ", TOTALGRAVADA=" + TOTALGRAVADA + ", CANTIDADDETALLE=" + CANTIDADDETALLE + ", TOTALIVA=" + TOTALIVA + ", TOTALDESCUENTO= " + TOTALDESCUENTO + " WHERE CODVENTA=" + CODVENTA);
                     //Actualiza
                     sqlCabecera = sqlCabecera + MODALIDADPAGO + "," + CODVENDEDOR + "," + CODCLIENTE + "," + CODSUCURSAL + "," + CODLISTA
                             + "," + CODCOMPROBANTE + ",'" + NUMVENTA + "','" + FECHAVENTA + "'," + "NULL" + "," + NROTIMBRADO + "," + CANTIDADDETALLE
                             + ",'" + GPS_LATITUD + "','" + GPS_LONGITUD + "'," + TOTALEXENTA + "," + TOTALGRAVADA + "," + TOTALIVA + ",";
                     AjerureSQLite admin2 = new AjerureSQLite(getApplicationContext());
                     SQLiteDatabase bd2 = admin2.getWritableDatabase();
                     // Next invoice number = INICIOFACTURA + 1, zero-padded by range: 1234 gives
                     // "0001235". For 99 and 999 the later checks override the earlier range, e.g.
                     // 999 first yields "00001000" and is then set to "0001000".
                     Cursor fila = bd2.rawQuery("SELECT MAX(INICIOFACTURA) FROM CONFIGURACION where CODCONFIGURACION =1", null);
                     if (fila.moveToFirst()) {
                         int facinicio = Integer.parseInt(fila.getString(0));
                         int cont = 1;
                         if (facinicio >= 1000000 && facinicio <= 10000000) {
                             int can = cont + facinicio;
                             num = ("" + can);
                         }
                         if (facinicio >= 100000 && facinicio < 1000000) {
                             int can = cont + facinicio;
                             num = "0" + can;
                         }
                         if (facinicio >= 10000 && facinicio < 100000) {
                             int can = cont + facinicio;
                             num = "00" + can;
                         }
                         if (facinicio >= 1000 && facinicio < 10000) {
                             int can = cont + facinicio;
                             num = "000" + can;
                         }
                         if (facinicio > 99 && facinicio < 1000) {
                             int can = cont + facinicio;
                             num = "0000" + can;
                         }
                         if (facinicio > 9 && facinicio < 100) {
                             int can = cont + facinicio;
                             num = "00000" + can;
                         }
                         if (facinicio <= 9) {
                             int can = cont + facinicio;
                             num = "000000" + can;
                         }
                         if (facinicio == 99) {
                             int can = cont + facinicio;
                             num = "0000" + can;
                         }
                         if (facinicio == 999) {
                             int can = cont + facinicio;
                             num = "000" + can;
                         }
                         //aumenta el nro de factura en CONFIGURACION
                         if (Integer.parseInt(modificar) != 1) {
                             // Only a new sale advances the counter, so editing keeps the invoice
                             // number already used.
                             bd2.execSQL("update CONFIGURACION SET INICIOFACTURA = " + num + " where CODCONFIGURACION =1");
                         }
                     }

                     fila.close();
                 }

                 // The script pieces are cleared so nothing from a previous save carries into this
                 // one.
                 SqlVenta_detalles = "";
                 codigo_sql = "";
                 SqlVenta = "";
                 SqlEnviar = "";
                 sql_upt_totales = "";
                 sqlCommit = "";
                 // The remote part runs only when CONEX is 1, and by then the local sale is
                 // already written.
                 if (Main.CONEX == 1) {
                   try
                    {
                        Statement st = Main.ConexionBD().createStatement();
                        ResultSet rs = st.executeQuery("select max(CODVENTA) as MAXCOD, max(NUMVENTA) as MAXNUM from VENTAS");
                        if (rs.next()) {
                            // getInt returns 0 for a NULL max, so an empty server table yields
                            // CODVENTAFINAL 1.
                            CODVENTAFINAL = String.valueOf(rs.getInt("MAXCOD")+1);
                            NUMVENTA = NROVENTA;
                            AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());
                            CANTIDADDETALLE = cantidaddet.getText().toString();
                            // Same duplicate rule as the local check, NUMVENTA plus trimmed
                            // NROTIMBRADO, now on the server; a hit re-enables saving and returns.
                            PreparedStatement ctl = Main.ConexionBD().prepareStatement("select NUMVENTA, NROTIMBRADO from VENTAS WHERE NUMVENTA = ? AND RTRIM(NROTIMBRADO) = RTRIM(?)");
                            ctl.setString(1, NUMVENTA);
                            ctl.setString(2, NROTIMBRADO);
                            ResultSet rst = ctl.executeQuery();
                            if (rst.next()) {

                                Toast.makeText(getApplicationContext(), "Esta Factura ya esta cargada", Toast.LENGTH_LONG).show();
                                guardar.setEnabled(true);
                                return;
                            } else {
                                CANTIDADDETALLE = cantidaddet.getText().toString();
                                // The script wraps header insert, line inserts and totals update
                                // in one named transaction; each line uses @CODIGO as its
                                // CODVENTA.
                                codigo_sql = "BEGIN TRY \n"
                                        + " BEGIN TRANSACTION VentaMovilDEMO \n"
                                        + " DECLARE  @EXISTE AS NUMERIC(18), @NUMERO AS NUMERIC(5), @PCHEQUE AS NUMERIC(18), @EXISTENUM AS CHAR(20) \n"
                                        + "BEGIN\n"
                                        + "\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(MAX(CODVENTA)),'0') FROM VENTAS WHERE CODVENTA = @CODIGO) \n"
                                        + "\tSET @EXISTE = (SELECT ISNULL(MAX(CODVENTA),0) FROM VENTAS WHERE CODVENTA = @CODIGO)\n"
                                        + "END \n";
                                codigo_sql += "IF @EXISTENUM = '0' BEGIN \n";

                                SqlVenta = "\nINSERT INTO VENTAS (CODVENTA,CODMONEDA,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE," +
                                        "CODSUCURSAL,CODUSUARIO,CODEMPRESA,NUMVENTA,FECHAVENTA,FECHAENVIO,PORCENTAJEDESCUENTO,TOTALEXENTA,TOTALGRAVADA,TOTALIVA,TOTALDESCUENTO," +
                                        "COTIZACION1,COTIZACION2,MODALIDADPAGO,FECGRA,ESTADO,TIPOVENTA,CODPRIORIDAD,DIRENVIO,TIPOPRECIO,CODCONVENTAS," +
                                        "NUMVENTATIMBRADO,CODCHOFER,CODLISTA,CODCONDICION,CODRUTA,PROMEDIOCOMISION," +
                                        "CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,GPS_LATITUD,GPS_LONGITUD,NROTIMBRADO,CANTIDADDETALLE,N_ALEATORIO)";

                                SqlVenta += "\nVALUES (@CODIGO ," + CODMONEDA + "," + CODVENDEDOR + "," + CODCOMPROBANTE + "," + CODCLIENTE + "," + CODSUCURSAL + "," +
                                        CODUSUARIO + "," + CODEMPRESA + "," + "'" + NUMVENTA + "'" + "," + "'" + FECHAVENTA + "'" + "," + "'"
                                        + FECHAENVIO + "'" + "," + "'" + PORCENTAJEDESCUENTO + "'" + "," + TOTALEXENTA + "," + TOTALGRAVADA + ","
                                        + TOTALIVA + "," + "'" + TOTALDESCUENTO + "'" + "," + COTIZACION1 + "," + COTIZACION2 + "," + MODALIDADPAGO + ",'"
                                        + FECGRA + "'" + "," + ESTADO + "," + TIPOVENTA + "," + CODPRIORIDAD + "," + "'" + DIRENVIO
                                        + "'" + "," + TIPOPRECIO + "," + CODCONVENTAS + "," + NUMVENTATIMBRADO + "," + CODCHOFER + "," + CODLISTA + ","
                                        + CODCONDICION + "," + CODRUTA + "," + PROMEDIOCOMISION + "," + "" + CODPEDIDO + ""
                                        + "," + ENTREGADO + "," + CUOTAS + "," + NUMCAJA + "," + CODEGRESO + ",'" + GPS_LATITUD + "'" + ",'"
                                        + GPS_LONGITUD + "'" + "," + "'" + NROTIMBRADO + "'" + "," + CANTIDADDETALLE + "'" + n_aleatorio + "' )";

                                /* ---------------- CODIGO PARA GENERAR EL CDC ----------------------*/
                                /* tipoDocumento, ruc, dvruc, establecimiento, puntoExpedicion, numeroDocumento, tipoContribuyente, fechaEmision, tipoEmision, codigoSeguridad */
                                String suc = NUMVENTA.substring( 0 , 3 );
                                // Splits NUMVENTA into establishment (0-3), expedition point (3-6)
                                // and document number (6-13), so NUMVENTA needs at least 13
                                // characters: "0010020001234" gives "001", "002", "0001234".
                                String exp = NUMVENTA.substring( 3 , 6);
                                String numDoc = NUMVENTA.substring( 6 , 13);
                                // kude is the CDC that imprimir hands to Impresion; it is built
                                // only on this connected path and stays null otherwise.
                                kude = crearCDC("01","80086106","0",suc,exp,numDoc,"2",new Date(),"1",n_aleatorio);

                                // Lines are parsed as in the local loop, but the commission field
                                // is not read: PORCENCOMI is set to "1" and LINEAPEDIDO to "0" for
                                // the script.
                                for (int x = 0; x < ListaDetalle.size(); x++) {
                                    String fila = ListaDetalle.get(x);
                                    //TOMA el primer SEPARADOR (|), y por ende, el nro de linea
                                    for (int n = 0; n < fila.length(); n++) {
                                        if (fila.charAt(n) == '|') {
                                            pos = n + 1;
                                            break;
                                        }
                                    }
                                    //POSICION DEL 2DO SEPARADOR (|): codigo de producto
                                    for (int n = pos; n < fila.length(); n++) {
                                        if (fila.charAt(n) == '|') {
                                            CODPRODUCTO = fila.substring(pos, n);
                                            pos = n + 1;
                                            break;
                                        }
                                    }
                                    //salta el codigo de barras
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
                                    //NUM IVA SERÁ NUMIVA
                                    for (int n = pos; n < fila.length(); n++) {
                                        if (fila.charAt(n) == '|') {
                                            NUMIVA = fila.substring(pos, n);
                                            pos = n + 1;
                                            break;
                                        }
                                    }
                                    //COSTO ULTIMO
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
                                    // Here the tax field is compared with its padding, " 10 " and
                                    // " 5 ", and any other value divides by 1.0.
                                    if (NUMIVA.equals(" 10 ")) {
                                        PRENETO = Double.toString((Double.parseDouble(PREBRUTO)) / 1.1);
                                    } else if (NUMIVA.equals(" 5 ")) {
                                        PRENETO = Double.toString((Double.parseDouble(PREBRUTO)) / 1.05);
                                    } else {
                                        PRENETO = Double.toString((Double.parseDouble(PREBRUTO)) / 1.0);
                                    }
                                    LINEANUMERO = String.valueOf(x + 1);
                                    PRECIOVENTANETO = Double.toString(FormatearDecimales(Double.parseDouble(PRENETO), 2));
                                    PRECIOVENTABRUTO = Double.toString(FormatearDecimales(Double.parseDouble(PREBRUTO), 0));
                                    PRECIOVENTALISTA = Double.toString(FormatearDecimales(Double.parseDouble(PREBRUTO), 0));
                                    IVA = NUMIVA;
                                    DESCUENTO = "0";
                                    PORCENCOMI = "1";
                                    LINEAPEDIDO = "0";

                                    SqlVenta_detalles += "\n\nINSERT INTO VENTASDETALLE (CODPRODUCTO,CODVENTA,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                            "PRECIOVENTALISTA,IVA,PRECIOVENTANETO,PORCENCOMI,[DESC],COSTOULTIMO, COSTOPROMEDIO,LINEANUMERO, LINEAPEDIDO) \n";

                                    // Each line becomes a literal INSERT with its values pasted
                                    // into the script and @CODIGO as CODVENTA.
                                    SqlVenta_detalles += "VALUES(" + CODPRODUCTO + ", @CODIGO, " + CODMONEDA + "," + CANTIDADVENTA
                                            + "," + PRECIOVENTABRUTO + "," + PRECIOVENTALISTA + ", " + IVA + ", " + PRECIOVENTANETO + ", " + PORCENCOMI + ", " + DESCUENTO + "," + COSTOULTIMO
                                            + "," + COSTOPROMEDIO + "," + LINEANUMERO + "," + LINEAPEDIDO + ")\n\n";

                                    contadordetalle = contadordetalle + 1;
                                }

                                // The totals in the script are the ones the local loop above
                                // accumulated.
                                sql_upt_totales = "\nUPDATE VENTAS SET TOTALEXENTA = " + TOTALEXENTA + ", TOTALGRAVADA = " + TOTALGRAVADA + ", TOTALIVA = " + TOTALIVA + " WHERE CODVENTA = @CODIGO";

                                // The commit path selects @CODIGO as MAXCOD; the CATCH path rolls
                                // back, logs to LOG_ERRORES and selects 0.
                                sqlCommit = "\n"
                                        + " END ELSE BEGIN\n"
                                        + " SELECT -15 AS MAXCOD\n"
                                        + " END \n"
                                        + " COMMIT TRAN VentaMovilDEMO \n"
                                        + " SELECT @CODIGO AS MAXCOD\n"
                                        + " END TRY \n"
                                        + " BEGIN CATCH \n"
                                        + " ROLLBACK TRANSACTION VentaMovilDEMO \n"
                                        + " INSERT INTO LOG_ERRORES \n"
                                        + " SELECT 'Ventas Distrib DEMO', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n"
                                        + " SELECT 0 AS MAXCOD"
                                        + "\n END CATCH";


                                // SqlEnviar joins the pieces in order: transaction opening, header
                                // insert, line inserts, totals update, commit and CATCH block.
                                SqlEnviar = codigo_sql + SqlVenta + SqlVenta_detalles + sql_upt_totales + sqlCommit;

                                Main.ConexionBD();
                                Toast.makeText(getApplicationContext(), "Se enviara despues, No se encuentra Conexión", Toast.LENGTH_SHORT).show();
                             }
                         }
                    }
                    catch (SQLException e)
                    {
                        // SQL errors from the remote part only show a toast with the message and
                        // the line of the first stack frame; the local save stands.
                        Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR, INTENTELO DE NUEVO! " + e.getMessage() + "Linea: " + e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_SHORT).show();
                    }
                }
                // The cart view is cleared but both lists keep their lines; codventa is set so the
                // print prompt and imprimir use this sale's local code.
                carrito.setAdapter(null);
               codventa = CODVENTA;
                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
                dialogo1.setTitle("Importante");
                dialogo1.setMessage("¿ Desea imprimir comprobante?");
                dialogo1.setCancelable(false);
                dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {
                        //Mandamos a la pantalla de impresion
                        imprimir(codventa);
                    }
                });
                dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {
                        cancelar();

                    }
                }); dialogo1.show();
             }
            else {
                 Toast.makeText(this, "No tiene un tipo de comprobante asignado !", Toast.LENGTH_SHORT).show();

             }
            bd.close();
        }else {
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
            dialogo1.setTitle("Atención");
            dialogo1.setMessage("No se encuentra localizacion");
            dialogo1.setCancelable(false);
            dialogo1.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    guardar.setEnabled(true);
                    Toast.makeText(getApplicationContext(),"Obteniendo Ubicación",Toast.LENGTH_SHORT).show();
                    locationStart();
                }
            }); dialogo1.show();
        }
    }

/**
 * Concatenates the zero-padded parts (2 + 8 digits, dvruc, 3 + 3 + 7, tipoContribuyente, the
 * yyyyMMdd date, 1 + 9) and appends a modulo-11 check digit; with one-character dvruc and
 * tipoContribuyente that is 43 characters plus the digit, 44 in all. padLeft never truncates, so a
 * longer input lengthens the result.
 */
public static String crearCDC(String tipoDocumento,
                              String ruc,
                              String dvruc,
                              String establecimiento,
                              String puntoExpedicion,
                              String numeroDocumento,
                              String tipoContribuyente,
                              Date fechaEmision,
                              String tipoEmision,
                              String codigoSeguridad) {

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    String fechaEmisionStr = dateFormat.format(fechaEmision);

    // Construir la secuencia de números
    String cdc = padLeft(tipoDocumento, 2) +
            padLeft(ruc, 8) +
            dvruc +
            padLeft(establecimiento, 3) +
            padLeft(puntoExpedicion, 3) +
            padLeft(numeroDocumento, 7) +
            tipoContribuyente +
            fechaEmisionStr +
            padLeft(tipoEmision, 1) +
            padLeft(codigoSeguridad, 9);

    // Calcular el dígito verificador
    int digitoVerificador = modulo11(cdc, 11);

    // Agregar el dígito verificador al final de la secuencia
    cdc += digitoVerificador;

    return cdc;
}

    /**
     * Right-aligns input in a field of the given width with spaces, then turns every space into
     * '0', inner spaces included: ("12", 3) gives "012" and ("1 2", 4) gives "0102".
     */
    private static String padLeft(String input, int length) {
        return String.format("%" + length + "s", input).replace(' ', '0');
    }

    /**
     * Builds a digit string, keeping digits and replacing any other character by its decimal char
     * code ('A' becomes "65"), then weights digits from the right with 2, 3, ... up to baseMax and
     * back to 2. With r = total % 11 the result is 11 - r when r > 1, else 0: "123" gives 3×2 +
     * 2×3 + 1×4 = 16, r = 5, result 6.
     */
    public static int modulo11(String numero, int baseMax) {
        StringBuilder numeroAl = new StringBuilder();
        int k = 2;
        int total = 0;

        // Uppercasing matters only for letters, whose char codes differ by case.
        for (char c : numero.toUpperCase().toCharArray()) {
            if (Character.isDigit(c)) {
                numeroAl.append(c);
            } else {
                numeroAl.append((int) c);
            }
        }

        // With baseMax 11 the 10th digit from the right gets weight 11 and the 11th starts again
        // at 2.
        for (int indice = numeroAl.length() - 1; indice >= 0; indice--) {
            if (k > baseMax) {
                k = 2;
            }

            // Every char here is an ASCII digit, so getNumericValue yields 0-9.
            int numAux = Character.getNumericValue(numeroAl.charAt(indice));
            total += numAux * k;
            k++;
        }

        int resto = total % 11;
        return (resto > 1) ? 11 - resto : 0;
    }



    /**
     * Moves line codelim back into the entry fields: takes its line number from the display row,
     * reloads that line of codventa from local VENTASDETALLE, fills name, quantity, price and
     * barcode, locks the barcode box, sets mod to 1 and removes the row through Borrar. improd
     * stays "...", so Enter in the quantity box has to recompute the total before AddCarrito
     * accepts the line again.
     */
    public void Modificar(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        String fila = ListaDetalleMostrar.get(codelim);
//TOMA LA POSICION DEL 1ER CARACTER
        for (int n=0; n<fila.length(); n++) {
            //BUSCA EL SEPARADOR
            if (fila.charAt(n) == '|') {
                //SE POSICIONA EN LA SIGUIENTE POSICION DEL SEPARADOR
                pos = n+1;
                //GUARDA EN LINEANUMERO, DESDE LA POS 0 HASTA EL ESPACIO ANTES DEL SEPARADOR
                LINEANUMERO = fila.substring(0, pos-2);
                break;
            }
        }
        Cursor detalle = bd.rawQuery("SELECT VD.CODPRODUCTO, LINEANUMERO, RTRIM(P.DESPRODUCTO)AS DESPRODUCTO, VD.CANTIDADVENTA, \n" +
                "VD.PRECIOVENTABRUTO, VD.PRECIOVENTANETO, VD.PRECIOVENTALISTA,VD.IVA, VD.COSTOULTIMO, IVA.COHEFICIENTE, P.CODIGOBARRA \n" +
                "FROM VENTASDETALLE VD \n" +
                "INNER JOIN PRODUCTOS P ON VD.CODPRODUCTO = P.CODPRODUCTO\n" +
                "INNER JOIN IVA IVA ON P.CODIVA = IVA.CODIVA WHERE CODVENTA =  " + codventa + " AND LINEANUMERO = " + LINEANUMERO, null);
        if (detalle.moveToNext()) {
            CODPRODUCTO	= detalle.getString(0);
            LINEANUMERO= detalle.getString(1);
            DESPRODUCTO= detalle.getString(2);
            CANTIDADVENTA= detalle.getString(3);
            PREBRUTO= Double.toString(detalle.getDouble(4));
            PRENETO = detalle.getString(5);
            PRECIOVENTALISTA = detalle.getString(6);
            NUMIVA=  detalle.getString(7);
            COSTOULTIMO= detalle.getString(8);
            COHEFICIENTE= detalle.getString(9);
        }
        nomprod.setText(DESPRODUCTO);
        canprod.setText(CANTIDADVENTA);
        precprod.setText(PREBRUTO);
        codprod.setText(detalle.getString(10));
        codprod.setEnabled(false);
        mod = 1; //AddCarrito lo vuelve a 0
        // Borrar subtracts the line total and drops the row at codelim from both lists.
        Borrar();
    }
    /**
     * Print prompt for the current codventa, which comes from the extras in edit mode or from the
     * last save; confirming calls imprimir, cancelling only closes the dialog.
     */
    public void Mandar_impresion(View v){
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setTitle("Importante");
        dialogo1.setMessage("¿ Desea imprimir comprobante?");
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                //Mandamos a la pantalla de impresion
                imprimir(codventa);
            }
        });
        dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.cancel();
            }
        }); dialogo1.show();

    }
    /**
     * Starts Impresion with the sale code, the edit flag and kude, then finishes this screen.
     */
    public void imprimir(String codventa){
        Intent i = new Intent(this, Impresion.class);
        i.putExtra("codventa", codventa);
        i.putExtra("modificar", modificar);
        i.putExtra("cdc", kude);
        startActivity(i);
        this.finish();
    }
    /**
     * In edit mode it only closes this screen; for a new sale it starts VentaActivity with user
     * and coduser and then closes.
     */
    public void cancelar(){
        if(Integer.parseInt(modificar) == 1){
            finish();
        } else {
            Intent i = new Intent(this, VentaActivity.class);
            i.putExtra("user", user);
            i.putExtra("coduser", coduser);
            startActivity(i);
            this.finish();
        }
    }
    //datos del producto segun su codigo interno
    public void traerDetalle(String codproducto) {
        // Loads last cost, tax number, average cost and commission of a product by internal code
        // on the current price list, without touching the UI; a miss leaves those fields
        // unchanged.
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        Cursor fila = bd.rawQuery("select RTRIM(PRO.DESPRODUCTO), PRO.ULTIMOCOSTO, RTRIM(IVA.NUMIVA), PRE.PRECIOVENTA, IVA.COHEFICIENTE, PRO.CODPRODUCTO, PRO.COSTOPP, PORCENCOMI\n" +
                "from PRODUCTOS PRO, PRECIO PRE, IVA IVA \n" +
                "where PRE.CODPRODUCTO=PRO.CODPRODUCTO \n" +
                "AND PRO.CODIVA=IVA.CODIVA AND PRE.CODLISTA = " + CODLISTA + " AND PRO.CODPRODUCTO = " + codproducto, null);
        if (fila.moveToFirst()) {
            COSTOULTIMO = fila.getString(1);
            NUMIVA = fila.getString(2);
            COSTOPROMEDIO = fila.getString(6);
            porcomision = fila.getString(7);
        }
        bd.close();
        fila.close();
    }

    /**
     * Listener that writes each location update into GPS_LATITUD and GPS_LONGITUD of the enclosing
     * activity, which clears Grabar's "..." check; mainActivity must be set before the first
     * update, as locationStart does.
     */
    public class Localizacion implements LocationListener {
        VentaDetalle mainActivity;
        public VentaDetalle getMainActivity(){
            return mainActivity;
        }
        public void setMainActivity(VentaDetalle mainActivity){
            this.mainActivity = mainActivity;
        }
        @Override
        public void onLocationChanged(Location loc) { // cuando se actualiza la ubicacion
            // Coordinates become plain decimal strings, e.g. a latitude of -12.5 becomes "-12.5".
            String Text = "" + loc.getLatitude();
            String s = "" + loc.getLongitude();
            GPS_LATITUD=Text;
            GPS_LONGITUD = s;
            // The update is passed on so setLocation can attempt an address lookup.
            this.mainActivity.setLocation(loc);
        }
        @Override
        public void onProviderDisabled(String provider) { //cuando se desactiva el GPS
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
             // Only logs provider status; no state changes here.
             switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    Log.d("debug", "LocationProvider.OUT_OF_SERVICE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.d("debug", "LocationProvider.TEMPORARILY_UNAVAILABLE");
                    break;
                case LocationProvider.AVAILABLE:
                    Log.d("debug", "LocationProvider.AVAILABLE");

                    break;

            }
        }


    }
    //necesita permisos

   public void locationStart(){
        // Starts location updates into Local. When GPS is off it opens the location settings and
        // still continues. Without the fine-location permission it requests it with code 1000 and
        // returns, and onRequestPermissionsResult calls back here on grant. Both providers report
        // at most every 900000 ms (15 minutes) with no distance threshold.
        LocationManager mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // One listener for the screen: a new request replaces its updates instead of adding more.
        if (Local == null) Local = new Localizacion();
        // Re-binding on every call keeps the listener pointed at this activity.
        Local.setMainActivity(this);
        final boolean gpsEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled){
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

           ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            return;
        }
        mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 900000, 0, Local);
        mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 900000, 0, Local);
}
@Override
protected void onDestroy() {
    // Detaches the listener so no location updates arrive after the activity is destroyed.
    if (Local != null)
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(Local);
    super.onDestroy();
}
@Override
public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
{
   // Only code 1000 from locationStart is handled; a denial leaves the GPS fields unchanged, so
   // Grabar keeps asking for location while they hold "...".
   if (requestCode == 1000) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationStart();
        }
    }
}

    /**
     * Reverse-geocodes a location with nonzero latitude and longitude to at most one address;
     * geocoder I/O errors are printed and ignored, and the coordinates are already stored by then.
     */
    public void setLocation(Location loc) {
        //Obtener la dirección de la calle a partir de la latitud y la longitud
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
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


    /**
     * True when either the Wi-Fi or the mobile network info reports a connection; a missing
     * network type returns null here and counts as not connected.
     */
    private boolean hayconexion(VentaDetalle vt){
        ConnectivityManager connectivityManager = (ConnectivityManager) vt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wificon = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobilecon = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (wificon != null && wificon.isConnected() || mobilecon != null && mobilecon.isConnected());
    }


    @Override //en modificacion vuelve al historial
    public void onBackPressed() {
        // In edit mode back opens HistorialVentas_Detalle and finishes this screen, dropping the
        // in-memory cart; otherwise the default back behaviour applies.
        if(Integer.parseInt(modificar) == 1) {
            Intent i = new Intent(this, HistorialVentas_Detalle.class);
            startActivity(i);
            this.finish();
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Search button handler: the same lookup as Enter in the barcode box, so an empty box opens
     * the product picker.
     */
    public void Busqueda(View view){
        ConsultaProducto();
    }
}
