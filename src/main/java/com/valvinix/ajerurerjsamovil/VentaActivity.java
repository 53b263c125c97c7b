/*
 * A sales-entry screen. On creation it takes the seller from the intent extras, reads the invoice
 * settings from the local CONFIGURACION table, builds the next invoice number and starts location
 * updates. Seller and customer codes are looked up in local SQLite tables, either when Enter is
 * pressed or through picker screens whose results come back in onActivityResult. GuardarCabecera
 * asks whether the sale happened. Yes sends the collected fields to VentaDetalle; no records a
 * NOTIFICACIONVENTA row locally, and also remotely when Main.CONEX is 1. The location listener
 * writes the lat and lon text views, and both branches read their coordinates from there.
 */
package com.valvinix.ajerurerjsamovil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the permission callback so the fine-location request made in locationStart with code
 * 1000 comes back to onRequestPermissionsResult.
 */
public class VentaActivity extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    private RadioButton contado, credito;
    private EditText codven, codcli;
    private TextView fecven, nomven, dir, user, lat, lon,nrofac,timbradonumero;
    private TextView nomcli, tipo, ruc, direccion, telefono;
    /**
     * CODVENDEDOR comes from the "coduser" extra and goes back out as "coduser" to VentaDetalle;
     * CODLISTA and CODCLIENTE are filled by ConsultaCliente.
     */
    public String CODVENDEDOR, CODLISTA, CODCLIENTE;
    private String Nrotimbrado;
    /**
     * Internal codes found by the lookups (the CODVENDEDOR and CODCLIENTE columns), as opposed to
     * the numbers typed into codven and codcli.
     */
    public String codvenE, codcliE;

    /**
     * GPS_LATITUD and GPS_LONGITUD stay null until a notification is recorded, which is why
     * ConsultaVendedor compares them as "...".equals(...) rather than calling equals on them.
     */
    public String FECHANOTIFICACION, CODEMPRESA, codchofer,GPS_LATITUD,GPS_LONGITUD;
    public String codruta;
    public String CODTIPONOTIFICACION, CODNOTIFICACION,CODUSUARIO;
    public String FECGRA;
    /**
     * The invoice number without dashes, built by generarNumearacionFactura and passed to
     * VentaDetalle as NROVENTA.
     */
    public String numVentas;

    private String puntoventa,sucursal,facinicio;

    /**
     * Used as the running index while NotificacionVenta fills its reason list.
     */
    int conteo;
    /**
     * Used only for ConexionBD(), whose return value serves as a JDBC connection, and for its
     * CONEX flag in the notification path.
     */
    MainActivity Main = new MainActivity();

    private LocationManager locManager;
    private Location loc;
    /**
     * The one listener registered for both providers; onDestroy unregisters it.
     */
    private Localizacion Local;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venta);


        contado = (RadioButton) findViewById(R.id.contado);
        credito = (RadioButton) findViewById(R.id.credito);
        codven = (EditText)findViewById(R.id.codven);
        codcli = (EditText)findViewById(R.id.codcli);
        dir = (TextView)findViewById(R.id.dir);
        user = (TextView)findViewById(R.id.user);
        lat = (TextView)findViewById(R.id.lat);
        lon = (TextView)findViewById(R.id.lon);
        fecven = (TextView)findViewById(R.id.fecven);
        nomven = (TextView)findViewById(R.id.nomven);
        nomcli = (TextView)findViewById(R.id.nomcli);
        tipo = (TextView)findViewById(R.id.tipo);
        ruc = (TextView)findViewById(R.id.ruc);
        direccion = (TextView)findViewById(R.id.direccion);
        telefono = (TextView)findViewById(R.id.telefono);
        nrofac=(TextView)findViewById(R.id.nrofac);
        timbradonumero=(TextView)findViewById(R.id.timbradonumero);


        // The launching intent must carry extras. The seller is prefilled only when both "coduser"
        // and "user" are present, and ConsultaVendedor then fills nomven from the local table.
        Bundle bundle = this.getIntent().getExtras();
         if(bundle.getString("coduser")!= null)
         {
             if(bundle.getString("user")!= null) {
                 user.setText(bundle.getString("user"));
                 CODVENDEDOR = bundle.getString("coduser");
                 codven.setText(CODVENDEDOR);
                 ConsultaVendedor();
             }
         }


        String fechax = new SimpleDateFormat("dd-MM-yyyy").format(
                new Date());
        // May open the location settings screen first if GPS is off; see locationStart.
        locationStart();
            fecven.setText(fechax);

            // Focus goes to the first empty code field: the seller field if it is still blank,
            // otherwise the customer field.
            if (codven.getText().toString().equals("")) {
                codven.requestFocus();
            }else
                codcli.requestFocus();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Enter on the seller field runs the lookup; returning true consumes the key so it is not
        // handled again.
        codven.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    ConsultaVendedor();
                    return true;
                }
                return false;
            }
        });

        // Enter on the customer field runs the customer lookup; a java.sql.SQLException is only
        // printed, and the key is consumed either way.
        codcli.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    try {
                        ConsultaCliente();
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        AjerureSQLite admin =
                new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        // Each column is an aggregate wrapped in IFNULL, so the query returns exactly one row even
        // with no CODCONFIGURACION 1, and missing values arrive as empty strings instead of null.
        Cursor fila = bd.rawQuery
                ("SELECT IFNULL(MAX(INICIOFACTURA),''),IFNULL(MAX(PUNTOVENTA), ''), " +
                        "IFNULL(MAX(NUMSUCURSAL),''),IFNULL(MAX(TIMBRADO),'') FROM CONFIGURACION " +
                        "where CODCONFIGURACION =1", null);

        if (fila.moveToFirst()) {
            facinicio = fila.getString(0);
            puntoventa = fila.getString(1);
            sucursal = fila.getString(2);
            Nrotimbrado=fila.getString(3);

            // Provisional display with the raw values; generarNumearacionFactura replaces it with
            // the padded number.
            nrofac.setText(sucursal+"--"+puntoventa+"-"+facinicio);
            timbradonumero.setText(Nrotimbrado);
        }

        // All four settings must be non-empty; otherwise the screen warns and closes, since the
        // number builder parses them as integers.
        if(!facinicio.equals("")&&!puntoventa.equals("")&& !sucursal.equals("")&& !Nrotimbrado.equals("")){
            generarNumearacionFactura();
        }else {
            Toast.makeText(this,"Verificar Configuracion",Toast.LENGTH_LONG).show();
            finish();
        }

        bd.close();
        fila.close();
        admin.close();

    }
    /**
     * Request code 1 is the seller picker and 2 the customer picker. The chosen code comes back in
     * the "datos" extra, is put in the field and the matching lookup is run again. Results other
     * than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {

        if (requestCode == 1) {
            if (resultCode ==RESULT_OK) {
                String result=data.getStringExtra("datos");
                codven.setText(result);
                ConsultaVendedor();

            }
        }

        if (requestCode == 2) {
            if (resultCode ==RESULT_OK) {
                String result=data.getStringExtra("datos");
                codcli.setText(result);
                try {
                    ConsultaCliente();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        }

    }

    /**
     * Rereads the settings and builds the next invoice number as facinicio plus one, zero-padded
     * to seven digits. Example: sucursal "1", puntoventa "2", facinicio "41" gives
     * "001-002-0000042" on screen and "0010020000042" in numVentas.
     */
    public void generarNumearacionFactura() {

        int cont = 1;

        String     num="";
        String  numSucursal = "";
        String  numCaja = "";


        AjerureSQLite admin =
                new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        // No IFNULL here, so this relies on onCreate having already checked that all four values
        // are non-empty.
        Cursor fila = bd.rawQuery
                ("SELECT MAX(INICIOFACTURA),MAX(PUNTOVENTA), MAX(NUMSUCURSAL),MAX(TIMBRADO) " +
                        "FROM CONFIGURACION where CODCONFIGURACION =1", null);

        if (fila.moveToFirst()) {
            facinicio = fila.getString(0);
            puntoventa = fila.getString(1);
            sucursal = fila.getString(2);
            Nrotimbrado = fila.getString(3);
        }


        // Sucursal must parse as an integer or parseInt throws. A three-character value is used as
        // is, a value up to 9 shorter than three characters gets two leading zeros and one from 10
        // to 99 gets one, so "1" becomes "001" and "12" becomes "012".
        if (sucursal.length() == 3) {
            numSucursal = sucursal;

        }
        if (Integer.parseInt(sucursal)<=9 && sucursal.length()<3)
            numSucursal = "00" + sucursal;
        if (Integer.parseInt(sucursal)>9 && sucursal.length()<3)
            numSucursal = "0" + sucursal;


        if (puntoventa.length() == 3) {
            numCaja = puntoventa;

        }
        // The same rule applies to the point of sale: "2" becomes "002", "12" becomes "012" and
        // "123" stays "123".
        if (Integer.parseInt(puntoventa)<=9 && puntoventa.length()<3)
            numCaja = "00" +puntoventa;
        if (Integer.parseInt(puntoventa)>9 && puntoventa.length()<3)
            numCaja = "0" +puntoventa;

        //rango de 1000000 a 10000000
        if(Integer.parseInt(facinicio)>=1000000 && Integer.parseInt(facinicio)<=10000000)
        {
            // Numbers of seven digits or more get no padding, so 1000000 becomes "1000001".
            int can = Integer.parseInt(facinicio) + cont;
            num = ""+can;

        }
        //rango de 100000 a 999999
        if(Integer.parseInt(facinicio)>=100000 && Integer.parseInt(facinicio)<1000000)
        {
            int can = Integer.parseInt(facinicio) + cont;
            num = "0"+can;
        }
        //rango de 10000 a 99999
        if(Integer.parseInt(facinicio)>=10000 && Integer.parseInt(facinicio)<100000)
        {
            int can = Integer.parseInt(facinicio) + cont;
            num = "00"+can;
        }
        //rango de 1000 a 9999
        if(Integer.parseInt(facinicio)>=1000 && Integer.parseInt(facinicio)<10000)
        {
            int can = Integer.parseInt(facinicio) + cont;
            num = "000"+can;

        }
        //rango de 100 a 999
        if(Integer.parseInt(facinicio)>=100 && Integer.parseInt(facinicio)<1000)
        {
            int can = Integer.parseInt(facinicio) + cont;
            num = "0000"+can;
        }
        //rango de 10 a 99
        if(Integer.parseInt(facinicio)>9 && Integer.parseInt(facinicio)<100)
        {
            int can = Integer.parseInt(facinicio) + cont;
            num = "00000"+can;
        }

        //rango menos de 9
        if(Integer.parseInt(facinicio)<9)
        {
            int can = Integer.parseInt(facinicio) + cont;
            num = "000000"+can;
        }

        //rango de 9
        if(Integer.parseInt(facinicio)==9)
        {
            int can = Integer.parseInt(facinicio) + cont;
            num = "00000"+can;

        }
        //rango de 99
        if(Integer.parseInt(facinicio)==99)
        {
            int can = Integer.parseInt(facinicio) + cont;
            num= "0000"+can;
        }
        //rango de 999
        if (Integer.parseInt(facinicio) == 999) {
            int can = Integer.parseInt(facinicio) + cont;
            num = "000"+can;
        }
        //rango de 9999
        if (Integer.parseInt(facinicio) == 9999) {
            int can = Integer.parseInt(facinicio) + cont;
            num = "00"+can;
        }
        //rango de 99999
        if (Integer.parseInt(facinicio) == 99999) {
            int can = Integer.parseInt(facinicio) + cont;
            num = "0"+can;
        }
        //rango de 999999
        if (Integer.parseInt(facinicio) == 999999) {
            int can = Integer.parseInt(facinicio) + cont;
            num = ""+can;
        }
        // Shown with dashes but stored without them; Nrotimbrado is shown again from the fresh
        // read.
        nrofac.setText(numSucursal+"-"+numCaja+"-"+num);
        numVentas=numSucursal+numCaja+num;
        timbradonumero.setText(Nrotimbrado);


        fila.close();
        bd.close();
        admin.close();
    }

    /**
     * With an empty field it opens VendedoresActivity (coduso 2) for request code 1. Otherwise it
     * matches the trimmed NUMVENDEDOR with a bound parameter.
     */
    public void ConsultaVendedor() {

        if (codven.getText().toString().equals("")) {

            Intent i = new Intent(this, VendedoresActivity.class);
            i.putExtra("coduso",2);
            startActivityForResult(i,1);

        } else {
            AjerureSQLite admin =
                    new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();

            String codigo = codven.getText().toString();

            Cursor fila = bd.rawQuery
                    ("SELECT CODVENDEDOR, NUMVENDEDOR, RTRIM(DESVENDEDOR) AS DESVENDEDOR " +
                            "from VENDEDOR where RTRIM(NUMVENDEDOR)=?", new String[]{codigo});

            // A match stores the internal seller code in codvenE and shows the trimmed name.
            if (fila.moveToFirst()) { //RECUPERA LOS VALORES DE CONSULTA DEL BD
                codvenE = fila.getString(0);
                nomven.setText(fila.getString(2));

                // Once seller, customer and coordinates are all set, location updates are
                // requested again. The listener object is reused, so this refreshes the fix
                // instead of adding listeners.
                if (!nomven.getText().toString().equals("...")&&
                        !nomcli.getText().toString().equals("...")&&
                        !"...".equals(GPS_LATITUD) &&
                        !"...".equals(GPS_LONGITUD) &&
                        !codcli.getText().toString().equals("")&&
                        !codven.getText().toString().equals("")){
                    Toast.makeText(this,"Obteniendo Ubicación",Toast.LENGTH_SHORT).show();
                    locationStart();
                }
            }else{
                // No match clears the field and puts back the "..." placeholder that the check
                // above tests for.
                codven.setText("");
                nomven.setText("...");
                Toast.makeText(this, "No existe Vendedor con el codigo ingresado",Toast.LENGTH_SHORT).show();
            }

            fila.close();
            bd.close();
            admin.close();

        }

    }

        /**
         * With an empty field it opens ClientesActivity for request code 2 and passes codvenE as
         * codvendedor. Otherwise it looks the customer up by the trimmed NUMCLIENTE.
         */
        public void ConsultaCliente() throws SQLException {

        if (codcli.getText().toString().equals("")) {

            Intent i = new Intent(this, ClientesActivity.class);
            i.putExtra("coduso",2);
            i.putExtra("codvendedor",codvenE);
            startActivityForResult(i,2);

        } else {
            AjerureSQLite admin =
                    new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();

            String codigo = codcli.getText().toString();

            // An inner join with TIPOCLIENTE, so a customer whose type code has no TIPOCLIENTE row
            // is reported as not found.
            Cursor fila = bd.rawQuery
                    ("   SELECT IFNULL(RTRIM(CLI.NOMBRE),'') AS NOMBRE, IFNULL(RTRIM(CLI.APELLIDO),'') AS APELLIDO, \n" +
                            "RTRIM(TIP.DESTIPOCLIENTE) AS TIPOCLIENTE, IFNULL(RTRIM (CLI.RUC),'') AS RUC, \n" +
                            "IFNULL(RTRIM(CLI.DIRECCION),'') AS DIRECCION, IFNULL (RTRIM(CLI.TELEFONO),'') AS TELEEFONO,\n" +
                            "(CLI.CODLISTA) AS CODLISTA, (CLI.CODCLIENTE) AS CODCLIENTE\n" +
                            "from CLIENTES CLI, TIPOCLIENTE TIP\n" +
                            "where CLI.CODTIPOCLIENTE = TIP.CODTIPOCLIENTE AND RTRIM(CLI.NUMCLIENTE) = ?", new String[]{codigo});

                if (fila.moveToFirst()) { //RECUPERA LOS VALORES DE CONSULTA DEL BD
                // Name and surname come through IFNULL, so a missing surname gives "Name " rather
                // than "null".
                nomcli.setText(fila.getString(0)+ " "+fila.getString(1));
                tipo.setText(fila.getString(2));
                ruc.setText(fila.getString(3));
                direccion.setText(fila.getString(4));
                telefono.setText(fila.getString(5));
                CODLISTA = fila.getString(6);
                // The same internal code goes to CODCLIENTE, used by the notification, and to
                // codcliE, sent to the detail screen.
                CODCLIENTE =codcliE = fila.getString(7);
            }else{
                    codcli.setText("");
                    nomcli.setText("...");
                    Toast.makeText(this, "No existe Cliente con el codigo ingresado",Toast.LENGTH_SHORT).show();
                }

            fila.close();
            bd.close();
            admin.close();

        }

    }

        /**
         * Checks only that both code fields have text, not that their lookups found a row, before
         * asking whether the sale took place.
         */
        public void GuardarCabecera(View v) {

            if (!codcli.getText().toString().equals("") && !codven.getText().toString().equals("")) {

                 AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setIcon(android.R.drawable.ic_menu_help);
            b.setMessage("Pudo realizar la venta ?");
            // Yes hands everything the detail screen needs to VentaDetalle, including the invoice
            // number, stamp number and current coordinate text.
            b.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent i = new Intent(VentaActivity.this, VentaDetalle.class);
                    i.putExtra("codvenE", codvenE);
                    i.putExtra("codcliE", codcliE);
                    i.putExtra("nomven", nomven.getText().toString());
                    i.putExtra("nomcli", nomcli.getText().toString());
                    i.putExtra("fecven", fecven.getText().toString());
                    i.putExtra("LISTA", CODLISTA);
                    i.putExtra("LAT",lat.getText().toString());
                    i.putExtra("LON",lon.getText().toString());
                    i.putExtra("NROVENTA",numVentas);
                    i.putExtra("Nrotimbrado",Nrotimbrado);


                    // Credit is chosen whenever contado is unchecked: CONTADO sends codpag "0",
                    // anything else sends CREDITO and "1".
                    if (contado.isChecked()) {
                        i.putExtra("modpag", "CONTADO");
                        i.putExtra("codpag", "0");
                    } else {
                        i.putExtra("modpag", "CREDITO");
                        i.putExtra("codpag", "1");
                    }
                    i.putExtra("modificar","0");
                    i.putExtra("user",user.getText().toString());
                    i.putExtra("coduser", CODVENDEDOR);
                    startActivity(i);
                    // Finishing here keeps Back from returning to this header screen.
                    finish();
                }
            });
            b.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // No leads to choosing and recording the reason the sale did not happen.
                    NotificacionVenta();

                }
            });
            b.show();

        }else
                Toast.makeText(this, "Hay parametros vacios",Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts the reason types first so the array can be sized, then fills it with "NUMBER |
     * DESCRIPTION" strings in the same table order.
     */
    private void NotificacionVenta(){

        conteo = 0;


        AjerureSQLite admin =
                new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        Cursor cantidad = bd.rawQuery("SELECT count(CODTIPONOTIFICACION) FROM TIPONOTIFICACION", null);
        cantidad.moveToFirst();
        // The count is stored in conteo only to size the array, then conteo is reset so it can
        // serve as the fill index.
        CharSequence[] items = new CharSequence[conteo = cantidad.getInt(0)];
        conteo = 0;

        Cursor notifi = bd.rawQuery("select RTRIM(NUMTIPONOTIFICACION), " +
                "RTRIM(DESTIPONOTIFICACION)" +
                " from TIPONOTIFICACION", null);

        while (notifi.moveToNext())
        {
            items[conteo] =notifi.getString(0)+" | "+notifi.getString(1);
            conteo++;
        }
        admin.close();
        cantidad.close();
        notifi.close();
        bd.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione el motivo:")
                .setItems(items, new DialogInterface.OnClickListener() {

                    // Each pick stores one notification. It is inserted locally, and when the
                    // remote connection is up it is also inserted remotely and marked as sent.
                    public void onClick(DialogInterface dialog, int which) {
                        // el codigo del motivo es el texto antes de " | "
                        for (int n = 0; n < items[which].length(); n++) {
                            if (items[which].charAt(n) == '|') {
                                // Cuts the code from the text before the pipe, dropping the space
                                // before it. Example: "3 | Cerrado" has '|' at index 2, so
                                // subSequence(0, 1) gives "3".
                                CODTIPONOTIFICACION = (String) items[which].subSequence(0, n - 1);
                                break;
                            }
                        }
                        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
                        SQLiteDatabase bd = admin.getWritableDatabase();
                        ContentValues registro = new ContentValues();

                        // User and company codes are fixed at "1" for every notification.
                        CODUSUARIO = "1";
                        CODEMPRESA = "1";
                        GPS_LATITUD = lat.getText().toString();
                        GPS_LONGITUD =lon.getText().toString();
                        // FECGRA carries the time of saving; FECHANOTIFICACION carries the day
                        // only.
                        FECGRA = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());

                        FECHANOTIFICACION = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

                        Cursor vend = bd.rawQuery("SELECT CODVENDEDOR FROM VENDEDOR " +
                                "WHERE RTRIM(NUMVENDEDOR) = ?", new String[]{codven.getText().toString()});
                        // Resolves the internal seller code from the typed number and falls back
                        // to the intent's CODVENDEDOR when nothing matches.
                        String codvendedor = vend.moveToFirst() ? vend.getString(0) : CODVENDEDOR;
                        vend.close();
                        Main.ConexionBD();

                        // Online path. The local row is written with ENVIADO "0" before the remote
                        // insert and updated to "1" only afterwards. If the remote insert throws,
                        // the local copy stays marked as unsent and the user is told to retry.
                        if (Main.CONEX == 1) {

                            try {
                                ResultSet rs = Main.ConexionBD().createStatement().executeQuery("select max(CODNOTIFICACION) as MAXCOD from NOTIFICACIONVENTA");
                                if (rs.next()) {
                                    // The next code is the remote maximum plus one, so a remote
                                    // max of 41 gives 42 and an empty table 1. The same code is used
                                    // for both the local and the remote row.
                                    CODNOTIFICACION = String.valueOf(rs.getInt("MAXCOD") + 1);

                                    registro.put("CODNOTIFICACION", CODNOTIFICACION);
                                    registro.put("CODTIPONOTIFICACION", CODTIPONOTIFICACION);
                                    registro.put("CODVENDEDOR", codvendedor);
                                    registro.put("CODCLIENTE", CODCLIENTE);
                                    registro.put("CODUSUARIO", CODUSUARIO);
                                    registro.put("CODEMPRESA", CODEMPRESA);
                                    registro.put("GPS_LATITUD", GPS_LATITUD);
                                    registro.put("GPS_LONGITUD", GPS_LONGITUD);
                                    registro.put("FECGRA", FECGRA);
                                    registro.put("ENVIADO", "0");
                                    registro.put("FECHANOTIFICACION", FECHANOTIFICACION);

                                    bd.insert("NOTIFICACIONVENTA",null,registro);


                                    PreparedStatement pst = Main.ConexionBD().prepareStatement("INSERT INTO NOTIFICACIONVENTA " +
                                            "(CODNOTIFICACION,CODTIPONOTIFICACION,CODVENDEDOR,CODCLIENTE,CODUSUARIO,CODEMPRESA,GPS_LATITUD,GPS_LONGITUD,FECGRA,FECHANOTIFICACION) " +
                                            "VALUES (?,?,?,?,?,?,?,?,?,?)");
                                    pst.setString(1, CODNOTIFICACION);
                                    pst.setString(2, CODTIPONOTIFICACION);
                                    pst.setString(3, codvendedor);
                                    pst.setString(4, CODCLIENTE);
                                    pst.setString(5, CODUSUARIO);
                                    pst.setString(6, CODEMPRESA);
                                    pst.setString(7, GPS_LATITUD);
                                    pst.setString(8, GPS_LONGITUD);
                                    pst.setString(9, FECGRA);
                                    pst.setString(10, FECHANOTIFICACION);
                                    pst.execute();

                                    registro = new ContentValues();
                                    registro.put("ENVIADO", "1");
                                    registro.put("FECHANOTIFICACION", FECHANOTIFICACION);
                                    // The update selects the row by the code just inserted, which
                                    // is numeric text, so it is concatenated into the WHERE
                                    // clause.
                                    bd.update("NOTIFICACIONVENTA", registro, "CODNOTIFICACION=" + CODNOTIFICACION, null);
                                    Toast.makeText(getApplicationContext(), "GUARDADO Y ENVIADO !", Toast.LENGTH_SHORT).show();
                                }
                            } catch (SQLException e) {
                                Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR, INTENTELO DE NUEVO !", Toast.LENGTH_SHORT).show();
                            }
                        } else {


                            // Offline path: the code is the local maximum plus one, e.g. 41
                            // becomes 42. The row is kept with ENVIADO "0", the same flag the
                            // online path sets to "1" after sending.
                            Cursor fila = bd.rawQuery("select max(CODNOTIFICACION) as ultimo from NOTIFICACIONVENTA", null);
                            if(fila.moveToFirst())
                                CODNOTIFICACION = String.valueOf(fila.getInt(0) + 1);
                            registro.put("CODNOTIFICACION", CODNOTIFICACION);
                            registro.put("CODTIPONOTIFICACION", CODTIPONOTIFICACION);
                            registro.put("CODVENDEDOR", codvendedor);
                            registro.put("CODCLIENTE", CODCLIENTE);
                            registro.put("CODUSUARIO", CODUSUARIO);
                            registro.put("CODEMPRESA", CODEMPRESA);
                            registro.put("GPS_LATITUD", GPS_LATITUD);
                            registro.put("GPS_LONGITUD", GPS_LONGITUD);
                            registro.put("FECGRA", FECGRA);
                            registro.put("ENVIADO", "0");
                            registro.put("FECHANOTIFICACION", FECHANOTIFICACION);
                            bd.insert("NOTIFICACIONVENTA",null,registro);
                            Toast.makeText(getApplicationContext(), "GUARDADO INTERNAMENTE, SE ENVIARA DESPUES !", Toast.LENGTH_SHORT).show();
                        }

                        admin.close();
                        bd.close();

                    }
                });
        Dialog dialog = builder.create();

        dialog.show();

    }

    /**
     * Registers the shared listener for network and GPS updates. Without fine-location permission
     * it asks for it and stops; onRequestPermissionsResult calls back here once it is granted.
     */
    public void locationStart() {
        LocationManager mlocManager = null;
        // One listener for the screen: a new request replaces its updates instead of adding more.
        if (Local == null) Local = new Localizacion();
        Local.setMainActivity(this);
        final boolean gpsEnabled;
        mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = mlocManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // A disabled GPS only opens the settings screen; registration continues and the network
        // provider can still deliver fixes.
        if (!gpsEnabled) {
            Intent settingsIntent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {

            // Returning here leaves no updates registered until the permission result arrives.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1000);
            return;
        }

        // A zero minimum time and distance means every update from either provider reaches the
        // listener.
        mlocManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, Local);
        mlocManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0, Local);

        lat.getText().toString().equals("...");


    }
    /**
     * Unregisters the listener, an inner class tied to this activity, so updates stop once the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (Local != null)
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(Local);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only a grant for request 1000 restarts location; a denial leaves the coordinates unset.
        if (requestCode == 1000 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationStart();
            return;
        }
    }

    /**
     * Reverse-geocodes a fix to its first address line in dir. A fix with either coordinate
     * exactly 0.0 is skipped, and a geocoder IOException is only printed.
     */
    public void setLocation(Location loc) {
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder = new Geocoder(this,
                        Locale.getDefault());
                List<Address> list = geocoder.getFromLocation(
                        loc.getLatitude(), loc.getLongitude(), 1);
                if (!list.isEmpty()) {
                    Address DirCalle = list.get(0);
                    dir.setText(DirCalle.getAddressLine(0));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * As an inner class it writes the enclosing activity's lat and lon views directly.
     */
    public class Localizacion implements LocationListener {
        VentaActivity mainActivity;

        public VentaActivity getMainActivity() {
            return mainActivity;
        }
        public void setMainActivity(VentaActivity mainActivity) {
            this.mainActivity = mainActivity;
        }
        /**
         * Stores the coordinates as plain decimal text; GuardarCabecera and NotificacionVenta read
         * these views rather than a Location object.
         */
        @Override
        public void onLocationChanged(Location loc)
        {
            String Text = ""
                    + loc.getLatitude();
            String Text2 = ""
                    + loc.getLongitude();
            lat.setText(Text);
            lon.setText(Text2);
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        /**
         * Status changes are only logged; nothing on screen reacts to them.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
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

}
