package com.valvinix.ajerurerjsamovil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

/**
 * Screen for the detail lines of a sale budget. With the extra "modificar" set to 1 it loads a
 * stored budget's lines from PRESUPUESTOVENTASDETALLE; otherwise it starts a new one.
 */
public class VentaDetalle_Anterior extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    ArrayList<String> Listainstruccionessql;
    public double pendiente;
    ArrayList<String> ListaDetalleMostrar;
    ArrayList<String> ListaDetalle;
    public double SumaLimiteCliente;
    private String Usuario;
    private EditText codprod;
    private EditText canprod;
    TextView cred;
    TextView cantidaddet;
    ListView carrito;
    Button add;
    ArrayAdapter adapter;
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
    public int pos;
    public double totalventa;
    ImageButton btnprint;
    private RadioButton profesional;
    private RadioButton contado;
    private RadioButton creditoTarj;
    public int ListaPrecio;
    long precioListaProducto;
    public String modificar;
    public double limcredito;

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
    public int banmodificar;
    public String CODPEDIDO;
    public String LINEAPEDIDO;
    public int conteo;

    public String DESC;
    public String CODPRESUPUESTOFINAL;


    /* AUXILIARES */
    public String v_aux_1;
    public String v_aux_2;


    public int conteoeliminar;

    public String COTIZACION1;
    public String COTIZACION2;
    public int clienteExento;
    public String DESC_PROM;
    public String PORCENCOMI;
    public String CODAUXPRESUPFINAL;
    public String SqlVenta;
    public String SqlVenta_detalles;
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
    public String CODPRODUCTO;
    public String TOTALDESCUENTO;
    public double TOTALDESCUENTODETALLE;
    public String CODRUTA;
    public String CODCHOFER;
    public String codigostock;
    public String codsucursalstock;
    String PRECIOLISTA = "";
    String PORCDESC_MOD = "";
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
    public String SqlEnviar;
    public String TIPOVENTA;
    public int bancredito;
    public int bandera_1;
    public int codauxlista;
    public int codelim;
    public String codigo_sql;
    public String coduser;
    public int conex;
    public String descText;
    public double descacular;
    public double disponible;
    public String enviado;
    ImageButton guardar;
    public int mod;
    public String nomcliE;
    public String nomvenE;
    public String num;
    public String numeracionTimbrado;
    public String porcomision;
    public String porcutilidad;
    public int posicion;
    public String sqlCabecera;
    public String sqlDetalle;
    public String sql_envio;
    public String sql_upt_totales;
    public double totaldescuento;
    public double totaldescuentofinal;
    public String ultimoNroFactura;
    public String user;
    MainActivity Main = new MainActivity();

    /**
     * Rounds to numeroDecimales places by scaling, rounding to a whole number and scaling back,
     * e.g. (1.236, 2) gives 123.6, then 124, then 1.24. A null numero throws on unboxing.
     */
    public static Double FormatearDecimales(final Double numero, final Integer numeroDecimales) {
        return Math.round(numero * Math.pow(10, numeroDecimales)) / Math.pow(10, numeroDecimales);
    }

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


        ListaDetalle = new ArrayList<String>();
        ListaDetalleMostrar = new ArrayList<String>();


        // Every extra read below must be present. codpag and modificar are parsed or compared
        // directly, so if either is missing, onCreate throws.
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

        // Only modalidad "1" shows the remaining credit limit (0 is View.VISIBLE). The limit is
        // cast to int, so its decimals are dropped before formatting.
        if (MODALIDADPAGO.equals("1")) {
            cred.setVisibility(0);
            cred.setText("Saldo Lim. crédito: " + ponerPuntos((int) SumaLimiteCliente));
        } else {
            cred.setVisibility(View.INVISIBLE);
        }


        //////////////////////////////////////
        //       BUSCO CODIGO INTERNO
        //////////////////////////////////////
        AjerureSQLite admin2 = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd2 = admin2.getWritableDatabase();

        // Finds the branch whose trimmed number equals the one in CONFIGURACION. If no row
        // matches, codigostock and codsucursalstock stay null.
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

            // Both totals start from the stored budget total; the lines are not summed again here.
            TOTALGRAL = bundle.getDouble("TOTAL");
            TOTALDETALLE = bundle.getDouble("TOTAL");
            CODPRESUPUESTO = bundle.getString("CODPRESUPUESTO");
            enviado = bundle.getString("enviado");

            cantidaddet.setText(bundle.getString("cantdet").toString());
            CANTIDADDETALLE = bundle.getString("cantdet").toString();
            // "cantdet" must be integer text, or parseInt throws.
            conteo = Integer.parseInt(bundle.getString("cantdet"));
            totalventa = bundle.getDouble("TOTAL");
            totalgral.setText(ponerPuntos(((int) totalventa)));


            // A stored budget whose enviado is 0 or 1 opens read-only: adding, saving and typing a
            // code or quantity are disabled, and printing is offered instead.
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

            // The inner joins drop any line whose product or IVA row is missing. Column 10 is the
            // trimmed barcode and column 11 (COSTOPP) is kept as COSTOPROMEDIO.
            @SuppressLint("Recycle") Cursor detalle = bd.rawQuery("SELECT VD.CODPRODUCTO, LINEANUMERO, RTRIM(P.DESPRODUCTO) AS DESPRODUCTO, VD.CANTIDADVENTA," +
                    "VD.PRECIOVENTABRUTO, VD.PRECIOVENTANETO, VD.PRECIOVENTALISTA, VD.IVA, VD.COSTOULTIMO, IVA.COHEFICIENTE, RTRIM(P.CODIGOBARRA), P.COSTOPP FROM PRESUPUESTOVENTASDETALLE VD INNER JOIN PRODUCTOS P ON VD.CODPRODUCTO = P.CODPRODUCTO INNER JOIN IVA IVA ON P.CODIVA = IVA.CODIVA\n" +
                    "WHERE CODPRESUPUESTO =  " + CODPRESUPUESTO, null);

            while (detalle.moveToNext()) {


                CODPRODUCTO = detalle.getString(0);
                LINEANUMERO = detalle.getString(1);
                DESPRODUCTO = detalle.getString(2);
                CANTIDADVENTA = detalle.getString(3);
                PREBRUTO = Double.toString(detalle.getDouble(4));
                PRENETO = detalle.getString(5);
                PRECIOVENTALISTA = detalle.getString(6);
                NUMIVA = detalle.getString(7);
                COSTOULTIMO = detalle.getString(8);
                COHEFICIENTE = detalle.getString(9);
                COSTOPROMEDIO = detalle.getString(11);

                // Muestro en pantalla la lista de productos
                ListaDetalleMostrar.add(LINEANUMERO + " | " + detalle.getString(10) + " | " + DESPRODUCTO + " | " + CANTIDADVENTA + " | " + Double.parseDouble(PREBRUTO) + " | " + String.valueOf(Double.parseDouble(CANTIDADVENTA) * Double.parseDouble(PREBRUTO)));
                // Full row for later use, in the same order as ListaDetalleMostrar, so index i is
                // the same line in both lists. Its fields are line, product code, barcode,
                // description, quantity, gross price, IVA, last cost, gross price again, subtotal
                // and average cost.
                ListaDetalle.add(LINEANUMERO + " | " + CODPRODUCTO + " | " + detalle.getString(10) + " | " + DESPRODUCTO + " | " + CANTIDADVENTA + " | " + PREBRUTO + " | " + NUMIVA + " | " + COSTOULTIMO + " | " + Double.parseDouble(PREBRUTO) + " | " + String.valueOf(Double.parseDouble(CANTIDADVENTA) * Double.parseDouble(PREBRUTO)) + " | " + COSTOPROMEDIO);

            }
            // The adapter is only created on this path; for a new sale it is still null at this
            // point.
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaDetalleMostrar);
            carrito.setAdapter(adapter);
            detalle.close();
            admin.close();
            bd.close();
        } else {
            // "..." in either coordinate means the position has not been obtained yet, so tracking
            // starts only for new sales that still lack it.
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


        // Enter on key-down runs the product lookup and consumes the event. Other keys and key-up
        // pass through to the field.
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


        // List actions exist only while enviado is 0. A new sale always has it, because enviado is
        // set to "0" before the stored value can replace it.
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

                    String fila = ListaDetalleMostrar.get(i);

                    // Takes the text after the last '|'. In rows built here that is quantity ×
                    // gross price; parseDouble ignores the leading space.
                    int Filadescuento = fila.lastIndexOf('|');
                    String descuent = fila.substring(Filadescuento + 1, fila.length());

                    // The dialog is shown only when that value is zero; otherwise a tap does
                    // nothing.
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
                    // Remembers the pressed row; it is set again on confirm so Borrar and
                    // Modificar see this row.
                    codelim = position;
                    b.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            codelim = position;

                            // Deleting is allowed for a new sale, or for a stored budget only
                            // while nomprod still reads "...". Otherwise a message is shown and
                            // nothing is removed.
                            if ((Integer.parseInt(modificar) == 1 && nomprod.getText().toString().equals("...")) || Integer.parseInt(modificar) == 0) {
                                banmodificar = 1;
                                Borrar();
                            } else {
                                Toast.makeText(VentaDetalle_Anterior.this, "Modificacion en proceso...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // For a stored budget, "Modificar" calls Modificar; for a new sale it calls
                    // ModificarCantidad.
                    if (Integer.parseInt(modificar) == 1) {
                        b.setNegativeButton("Modificar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Modificar runs only while precprod still reads "..."; otherwise
                                // the user is asked to add the pending product to the cart first.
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

                                // Both flags are set before ModificarCantidad runs, so it sees
                                // this as an edit of an existing line.
                                banmodificar = 0;  //modificar el detalle existente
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

        // Focus goes to the product code while it is empty, otherwise to the quantity.
        if (codprod.getText().toString().equals("")) {
            codprod.requestFocus();
        } else {
            canprod.requestFocus();
        }
    }

}
