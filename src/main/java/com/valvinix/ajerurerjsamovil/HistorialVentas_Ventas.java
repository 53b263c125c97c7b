/*
 * Lists sales kept in the local SQLite table VENTAS for a date typed into a masked dd-MM-yyyy
 * field, and sends the unsent ones (ENVIADO = 0) with their VENTASDETALLE lines to a remote SQL
 * Server database as T-SQL batches. The spinner picks which listing method fills ListaSQlite and
 * the list view. Each Enviar method refuses to run while ListaSQlite is empty, so a listing must
 * come first. The send paths copy one local row at a time into shared fields, concatenate them
 * into SQL and run it on the object Main.ConexionBD() returns. On success they mark the local row
 * ENVIADO = 1; EnviarTask repeats that loop on a background thread with progress dialogs.
 */
package com.valvinix.ajerurerjsamovil;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity whose public fields double as scratch storage for the sale being sent. The send loops
 * overwrite the same CODxxx, TOTALxxx and detail fields row by row, and the SQL text is built from
 * whatever those fields hold at that moment. Values from one sale therefore stay in place until
 * the next row replaces them.
 */
public class HistorialVentas_Ventas extends AppCompatActivity {

    /**
     * Display strings for the list view. For sales each entry reads 'NUMVENTA | ENVIADO | total |
     * date'. Each listing method replaces the list. The send methods take an empty list to mean
     * nothing is pending and stop before touching the database.
     */
    ArrayList<String> ListaSQlite;
    /**
     * Adapter bound to ListViewNoEnviadas, replaced by a fresh ArrayAdapter whenever ListaSQlite
     * is rebuilt or cleared. The spinner adapter in onCreate is a local variable of the same name
     * and does not change this field.
     */
    ArrayAdapter adapter;
    ArrayList<String> Listacodigo;
    ArrayList<String> instruccionesSQL;
    /**
     * Used for its ConexionBD() method and its CONEX flag. Every send path calls ConexionBD()
     * first and then reads CONEX, and goes on to the server only when CONEX equals 1.
     */
    MainActivity Main = new MainActivity();
    Button enviar;
    private EditText fecha;
    ListView ListViewNoEnviadas;
    private Spinner filtro;
    /**
     * Opcion holds the spinner text last selected. progresoEnvio is the running count of sales
     * EnviarTask has sent, kept as text and parsed back to an int by the progress callbacks.
     */
    public String Opcion, progresoEnvio;
    public int CONEX;
    //Sql para Ventas
    public String SqlVentas, SqlDeleteNoEnvio, SqlEnviar, SqlVenta_detalles, codigo_sql, CODPRODUCTO, CODVENTAFINAL,
            CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO, CODEMPRESA,
            NUMVENTA, NUMVENTAFINAL, FECHAVENTA, FECHAENVIO, PORCENTAJEDESCUENTO, TOTALDESCUENTO,
            COTIZACION1, COTIZACION2, MODALIDADPAGO, ESTADO, TIPOVENTA, CODEGRESO,
            CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER, CODLISTA, CODCONDICION,
            COMISIONPROFESIONAL, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS, NUMCAJA, FECGRA,
            GPS_LATITUD, GPS_LONGITUD, CANTIDADDETALLE, NROTIMBRADO, n_aleatorio;
    /**
     * Read with getDouble, so when concatenated into SQL they print in Java's double format: a
     * stored 1500 becomes 1500.0, and values from ten million up print in exponent form such as
     * 1.0E7.
     */
    public double TOTALEXENTA, TOTALGRAVADA, TOTALIVA;

    /**
     * cantidadventa is the number of pending rows NoEnviadas counted, stored as text. EnviarTask
     * parses it for the dialogs' maximum, so it must hold digits before the task starts.
     */
    public String sqlVenta, sqlVentadetalle, CANTIDAD, PRECIOVENTABRUTO, PRECIOVENTANETO, COSTOULTIMO, IVA, DESCUENTO, PORCENCOMI, LINEANUMERO,
            LINEAPEDIDO, COSTOPROMEDIO, PRECIOVENTALISTA, SIELIMINO, sql_upt_totales, sqlCommit, cantidadventa;

    //Declaramos el element para el ProgressDialog
    public static ProgressDialog progressDialog,progressDialog2;
    /**
     * mensaje carries the duplicate notice EnviarTask shows at the end. v_aux_1 and v_aux_2 hold
     * the server and local line counts that Enviar compares after inserting a sale.
     */
    public String mensaje, user ,v_aux_1,v_aux_2;


    /**
     * Builds the two progress dialogs, attaches the date mask to the fecha field, and routes
     * spinner choices to the listing methods. No list appears until the user picks an entry: the
     * spinner's initial selection is the '   OPCIONES' placeholder, which matches no case in the
     * switch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_ventas_ventas);

        instruccionesSQL = new ArrayList<>();
        Listacodigo = new ArrayList<>();


        //Declaramos el progressDialog
        progressDialog = new ProgressDialog(this);
        // Tracks sends while EnviarTask runs. It uses a horizontal determinate style so its
        // maximum can be set to the number of pending sales in onPreExecute.
        progressDialog.setMessage("Enviando....");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);

        // Summary dialog shown after EnviarTask finishes. onPostExecute replaces this message with
        // the outcome and adds an Aceptar button that dismisses it.
        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setMessage("Venta(s) Enviada(s)....");
        progressDialog2.setIndeterminate(false);
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog2.setCancelable(true);

        // Input mask that turns whatever is typed into dd-MM-yyyy text. Digits are kept, unfilled
        // places are padded from the DDMMYYYY template, and a full eight-digit entry is clamped
        // into a real date. The watcher rewrites the field with setText, which fires it again; the
        // comparison with current makes that second pass do nothing.
        TextWatcher tw = new TextWatcher() {
            // Last text this watcher wrote into the field. It starts empty, so the first keystroke
            // differs from it and is processed.
            private String current = "";
            // Letters from this template fill the places not yet typed. A partial entry therefore
            // still splits into 2+2+4 characters before the dashes go in.
            private final String ddmmyyyy = "DDMMYYYY";
            // Reused to find how many days the entered month has in the entered year.
            private final Calendar cal = Calendar.getInstance();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit resets the spinner to the placeholder and hides the send button. After
                // changing the date the user must pick a filter again before anything can be sent
                // for the new date.
                filtro.setSelection(0);
                enviar.setVisibility(View.INVISIBLE);
                if (!s.toString().equals(current)) {
                    // Strips every non-digit and every dot, so '15-MM-YYYY' becomes '15'. cleanC
                    // does the same to the previous text so the two digit strings can be compared.
                    String clean = s.toString().replaceAll("[^\\d.]|\\.", "");
                    String cleanC = current.replaceAll("[^\\d.]|\\.", "");

                    // Cursor target is one place per digit plus one for each dash passed; the loop
                    // adds 1 at two and at four digits. For 1 digit sel is 1, for 2 digits it is 3
                    // (after the first dash), and for 5 digits it is 7. When a dash is deleted the
                    // digits stay the same as before, and the decrement below moves the cursor
                    // back one place.
                    int cl = clean.length();
                    int sel = cl;
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    }
                    //Fix for pressing delete next to a dash
                    if (clean.equals(cleanC)) sel--;

                    // Partial entry: typing '1' gives '1DMMYYYY', shown as '1D-MM-YYYY' with the
                    // cursor after the 1. Typing '5' next gives '15-MM-YYYY' with the cursor after
                    // the dash.
                    if (clean.length() < 8) {
                        clean = clean + ddmmyyyy.substring(clean.length());
                    } else {
                        //This part makes sure that when we finish entering numbers
                        //the date is correct, fixing it otherwise
                        int day = Integer.parseInt(clean.substring(0, 2));
                        // Complete entry: the substrings read the first eight digits as day, month
                        // and year. A ninth digit is dropped, since the rebuilt string holds
                        // eight.
                        int mon = Integer.parseInt(clean.substring(2, 4));
                        int year = Integer.parseInt(clean.substring(4, 8));

                        // Month is clamped to 1..12, so 00 becomes 01 and 13 becomes 12. Calendar
                        // months are zero-based, hence mon - 1.
                        mon = mon < 1 ? 1 : mon > 12 ? 12 : mon;
                        cal.set(Calendar.MONTH, mon - 1);
                        // Year is clamped to 1900..2100, so a typed 1850 becomes 1900 and 2150
                        // becomes 2100.
                        year = (year < 1900) ? 1900 : (year > 2100) ? 2100 : year;
                        cal.set(Calendar.YEAR, year);
                        // ^ first set year for the line below to work correctly
                        //with leap years - otherwise, date e.g. 29/02/2012
                        //would be automatically corrected to 28/02/2012

                        day = (day > cal.getActualMaximum(Calendar.DATE)) ? cal.getActualMaximum(Calendar.DATE) : day;
                        // Rebuilds the eight digits from the corrected parts. %02d on a four-digit
                        // year still writes all four digits, so the string stays eight characters
                        // long.
                        clean = String.format("%02d%02d%02d", day, mon, year);
                    }

                    // Inserts dashes after the day and the month. This produces the dd-MM-yyyy
                    // text that the listing and send queries compare against FECHAVENTA.
                    clean = String.format("%s-%s-%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8));

                    // The decrement above can take sel below 0 when no digits remain. It is
                    // clamped to 0 here and to the text length when the cursor is placed.
                    sel = sel < 0 ? 0 : sel;
                    // Current is stored before setText, so the nested onTextChanged call sees
                    // identical text and returns at once.
                    current = clean;
                    fecha.setText(current);
                    fecha.setSelection(sel < current.length() ? sel : current.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        fecha = findViewById(R.id.fecha);
        fecha.addTextChangedListener(tw);

        enviar = findViewById(R.id.enviar);

        ListViewNoEnviadas = findViewById(R.id.lista);

        filtro = (Spinner) findViewById(R.id.filtro);
        // Spinner entries; the first is a placeholder with leading spaces that matches no case
        // below. Selecting it, which the date watcher does on every edit, leaves the current list
        // on screen.
        String[] arreglo = new String[]{"   OPCIONES", "TODAS", "ENVIADAS", "NO ENVIADAS", "INICIO - FIN"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arreglo);
        filtro.setAdapter(adapter);
        filtro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch uses the entry text, not the position, so the strings in the switch
                // must stay identical to the array above.
                Opcion = filtro.getSelectedItem().toString();

                switch (Opcion) {
                    case "TODAS":
                        Todas();
                        break;
                    case "ENVIADAS":
                        Enviadas();
                        break;
                    case "NO ENVIADAS":
                        NoEnviadas();
                        break;
                    case "INICIO - FIN":
                        InicioFin();
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Lists every local sale whose FECHAVENTA equals the field text, sent or not, and hides the
     * send button. The third column is TOTALGRAVADA + TOTALIVA - TOTALDESCUENTO computed by
     * SQLite: 1000 + 100 - 50 shows 1050, and TOTALEXENTA is not included.
     */
    private void Todas() {
        enviar.setVisibility(View.INVISIBLE);
        ListaSQlite = new ArrayList<String>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        // Matching is plain text equality with the bound parameter, so only rows stored in the
        // same dd-MM-yyyy layout appear.
        String codigo = fecha.getText().toString();
        Cursor venta = bd.rawQuery("SELECT NUMVENTA, ENVIADO, (TOTALGRAVADA+TOTALIVA-TOTALDESCUENTO) AS TOTAL, FECHAVENTA FROM VENTAS WHERE FECHAVENTA = ?", new String[]{codigo});
        if (venta.moveToFirst()) {
            do {
                // The fourth column here is FECHAVENTA; the other sale listings show FECGRA in
                // that place.
                ListaSQlite.add(venta.getString(0) + "  |  " + venta.getString(1) + "  |  " + venta.getString(2) + "  |  " + venta.getString(3));

            } while (venta.moveToNext());
        }
        // A new adapter is set instead of notifying the old one, because ListaSQlite was replaced
        // by a new list object above.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);
        // The adapter keeps only the built strings, so the cursor, the database and the helper are
        // closed once the loop has copied the rows.
        venta.close();
        bd.close();
        admin.close();
    }


    /**
     * Same listing limited to rows with ENVIADO = 1 for the field's date, with FECGRA as the last
     * column. The send button is hidden because nothing shown here is pending.
     */
    private void Enviadas() {
        enviar.setVisibility(View.INVISIBLE);
        ListaSQlite = new ArrayList<String>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        String codigo = fecha.getText().toString();
        Cursor venta = bd.rawQuery("SELECT NUMVENTA, ENVIADO," +
                "(TOTALGRAVADA+TOTALIVA-TOTALDESCUENTO) AS TOTAL, FECGRA FROM VENTAS WHERE ENVIADO = 1 AND FECHAVENTA = ?", new String[]{codigo});
        if (venta.moveToFirst()) {
            do {
                ListaSQlite.add(venta.getString(0) + "  |  " + venta.getString(1) + "  |  " + venta.getString(2) + "  |  " + venta.getString(3));

            } while (venta.moveToNext());
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);
        venta.close();
        bd.close();
        admin.close();
    }

    /**
     * Lists the date's rows with ENVIADO = 0, the same set the send methods later read, and counts
     * them into cantidadventa for EnviarTask's dialogs. The button is shown and enabled only when
     * at least one row exists. With no rows, the button and cantidadventa keep whatever state they
     * had before.
     */
    private void NoEnviadas() {
        ListaSQlite = new ArrayList<String>();
        // Row counter: three pending sales leave cantidadventa holding "3".
        int c = 0;
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        String codigo = fecha.getText().toString();
        Cursor venta = bd.rawQuery("SELECT NUMVENTA, ENVIADO," +
                "(TOTALGRAVADA+TOTALIVA-TOTALDESCUENTO) AS TOTAL, FECGRA FROM VENTAS WHERE ENVIADO = 0 AND FECHAVENTA = ?", new String[]{codigo});

        if (venta.moveToFirst()) {
            // The button is made visible inside moveToFirst, which ties it to a non-empty result —
            // the same condition the send methods require through ListaSQlite.
            enviar.setVisibility(View.VISIBLE);
            enviar.setEnabled(true);
            do {
                ListaSQlite.add(venta.getString(0) + "  |  " + venta.getString(1) + "  |  " + venta.getString(2) + "  |  " + venta.getString(3));
                c++;

            } while (venta.moveToNext());
            cantidadventa = String.valueOf(c);
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);
        venta.close();
        bd.close();
        admin.close();
    }


    /**
     * Lists every local sale regardless of date or ENVIADO and shows the send button. The send
     * methods still read only ENVIADO = 0 rows for the date in the field. What appears here can be
     * more than a send would transmit; a non-empty list here just passes their empty-list check.
     */
    private void InicioFin() {
        enviar.setVisibility(View.VISIBLE);
        enviar.setEnabled(true);
        ListaSQlite = new ArrayList<String>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        Cursor venta = bd.rawQuery("SELECT NUMVENTA, ENVIADO," +
                "(TOTALGRAVADA+TOTALIVA-TOTALDESCUENTO) AS TOTAL, FECGRA FROM VENTAS", null);
        if (venta.moveToFirst()) {
            do {
                ListaSQlite.add(venta.getString(0) + "  |  " + venta.getString(1) + "  |  " + venta.getString(2) + "  |  " + venta.getString(3));

            } while (venta.moveToNext());
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);
        venta.close();
        bd.close();
        admin.close();
    }


    /**
     * Sends the date's unsent sales one at a time. Each sale becomes a batch that computes a
     * server code as MAX(CODVENTA) + 1 and inserts the header and then the lines, all in one
     * executeQuery call. The button is disabled first; with an empty ListaSQlite the method only
     * shows a toast, and the button stays disabled until NoEnviadas or InicioFin re-enables it.
     */
    public void Enviar_ORIGINAL(View view) {
        enviar.setEnabled(false);
        // ListaSQlite comes from the last listing, so this check reflects what was shown, not a
        // fresh query. The query below decides what is actually sent.
        if (ListaSQlite.isEmpty() == true) {
            Toast.makeText(this, "No hay ventas pendientes", Toast.LENGTH_SHORT).show();
        } else {
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            String codigo = fecha.getText().toString();
            // Column order fixes the getString indexes below. Index 0 is CODVENTA, 8 is NUMVENTA,
            // 12 to 14 are the double totals, 27 is CODCHOFER, 30 is CODRUTA and 41 is
            // N_ALEATORIO. Adding or moving a column means shifting every later index.
            Cursor falta = bd.rawQuery("SELECT CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE," +
                    "CODSUCURSAL, CODUSUARIO, CODEMPRESA, NUMVENTA, FECHAVENTA, FECHAENVIO," +
                    "PORCENTAJEDESCUENTO, TOTALEXENTA, TOTALGRAVADA, TOTALIVA, TOTALDESCUENTO," +
                    "COTIZACION1, COTIZACION2, MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA," +
                    "CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER," +
                    "CODLISTA, CODCONDICION, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS," +
                    "NUMCAJA, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, CANTIDADDETALLE, NROTIMBRADO," +
                    "N_ALEATORIO " +
                    "FROM VENTAS  WHERE ENVIADO = 0 AND FECHAVENTA = ?", new String[]{codigo});

            while (falta.moveToNext()) {
                // Connection is checked once per sale. If the link drops midway, the rows that
                // follow get the no-connection toast while rows already sent stay marked.
                Main.ConexionBD();
                if ((Main.CONEX) == 1) {
                    // Both SQL buffers are emptied per sale. Without this, the next batch would
                    // also carry the previous sale's header and lines, since they are built with
                    // +=.
                    sqlVenta = "";
                    sqlVentadetalle = "";

                    CODVENTA = falta.getString(0);
                    CODMONEDA = falta.getString(1);
                    CODVENDEDOR = falta.getString(2);
                    CODCOMPROBANTE = falta.getString(3);
                    CODCLIENTE = falta.getString(4);
                    CODSUCURSAL = falta.getString(5);
                    CODUSUARIO = falta.getString(6);
                    CODEMPRESA = falta.getString(7);
                    NUMVENTA = falta.getString(8);
                    FECHAVENTA = falta.getString(9);
                    FECHAENVIO = falta.getString(10);
                    // Sent as 0 whatever index 11 holds, as COMISIONPROFESIONAL is further down.
                    PORCENTAJEDESCUENTO = "0";
                    TOTALEXENTA = falta.getDouble(12);
                    TOTALGRAVADA = falta.getDouble(13);
                    TOTALIVA = falta.getDouble(14);
                    // TOTALDESCUENTO stays text and is written unquoted. It must therefore be a
                    // plain number with a dot as decimal separator, or the text null.
                    TOTALDESCUENTO = falta.getString(15);
                    COTIZACION1 = falta.getString(16);
                    COTIZACION2 = falta.getString(17);
                    MODALIDADPAGO = falta.getString(18);
                    FECGRA = falta.getString(19);
                    ESTADO = falta.getString(20);
                    TIPOVENTA = falta.getString(21);
                    CODPRIORIDAD = falta.getString(22);
                    // N_ALEATORIO is the last selected column, index 41. It is later quoted
                    // through sqlTexto.
                    n_aleatorio = falta.getString(41);
                    DIRENVIO = falta.getString(23);
                    TIPOPRECIO = falta.getString(24);
                    CODCONVENTAS = falta.getString(25);
                    NUMVENTATIMBRADO = falta.getString(26);
                    CODCHOFER = falta.getString(27);

                    // A stored text 'null' becomes Java null. Either way, the concatenation writes
                    // the letters null unquoted, which SQL Server reads as NULL.
                    if (CODCHOFER.equals("null")) {
                        CODCHOFER = null;
                    }

                    CODLISTA = falta.getString(28);
                    CODCONDICION = falta.getString(29);
                    CODRUTA = falta.getString(30);

                    if (CODRUTA.equals("null")) {
                        CODRUTA = null;
                    }

                    PROMEDIOCOMISION = falta.getString(31);
                    CODPEDIDO = falta.getString(32);
                    ENTREGADO = falta.getString(33);
                    CUOTAS = falta.getString(34);
                    NUMCAJA = falta.getString(35);
                    CODEGRESO = falta.getString(36);
                    GPS_LATITUD = falta.getString(37);
                    GPS_LONGITUD = falta.getString(38);
                    SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    // The FECHAENVIO read at index 10 is replaced by the device's current time in
                    // dd-MM-yyyy HH:mm:ss. That stamp goes to the server and back into the local
                    // row.
                    FECHAENVIO = formateador.format(new Date());
                    CANTIDADDETALLE = falta.getString(39);
                    NROTIMBRADO = falta.getString(40);
                    COMISIONPROFESIONAL = "0";
                    // The local NUMVENTA is sent unchanged as the server's NUMVENTA, which is why
                    // the duplicate check looks the sale up by this value.
                    NUMVENTAFINAL = NUMVENTA;

                    try {

                        // Duplicate guard with a bound parameter. If the server already has this
                        // NUMVENTA, the toast shows, the button is re-enabled and the method
                        // returns. This row stays ENVIADO = 0, and later rows in the cursor wait
                        // for another tap.
                        PreparedStatement ctl = Main.ConexionBD().prepareStatement("select NUMVENTA from VENTAS where NUMVENTA = ?");
                        ctl.setString(1, NUMVENTA);
                        ResultSet rst = ctl.executeQuery();

                        if (rst.next()) {
                            Toast.makeText(getApplicationContext(), "Esta Factura ya esta Enviada", Toast.LENGTH_LONG).show();
                            enviar.setEnabled(true);
                            return;
                        }


                            // @CODIGO is computed on the server as the highest CODVENTA plus one
                            // (1 on an empty table, through ISNULL), used as the header's CODVENTA
                            // and returned as CODVENTAF. Text columns go through sqlTexto inside
                            // quotes. Numeric columns are concatenated raw, so their stored text
                            // must already be a valid SQL literal.
                            sqlVenta = sqlVenta + "DECLARE @CODIGO AS NUMERIC(18) \n" +
                                    "BEGIN \n" +
                                    "       SET @CODIGO = (SELECT ISNULL(MAX(CODVENTA), 0) + 1 FROM VENTAS) \n" +
                                    "END \n" +
                                    "INSERT into VENTAS (CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO, " +
                                    "CODEMPRESA, NUMVENTA, FECHAVENTA,\n FECHAENVIO, PORCENTAJEDESCUENTO," +
                                    "TOTALEXENTA,TOTALGRAVADA,TOTALIVA, TOTALDESCUENTO, COTIZACION1, COTIZACION2,  " +
                                    "MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA, CODPRIORIDAD, DIRENVIO, TIPOPRECIO, " +
                                    "CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER, CODLISTA, CODCONDICION, COMISIONPROFESIONAL, " +
                                    "CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS, NUMCAJA, CODEGRESO, GPS_LATITUD, " +
                                    "GPS_LONGITUD, NROTIMBRADO, CANTIDADDETALLE, N_ALEATORIO ) values (@CODIGO," +
                                    CODMONEDA + "," +
                                    CODVENDEDOR + "," +
                                    CODCOMPROBANTE + "," +
                                    CODCLIENTE + "," +
                                    CODSUCURSAL + "," +
                                    CODUSUARIO + "," +
                                    CODEMPRESA + ",'" +
                                    sqlTexto(NUMVENTAFINAL) + "','" +
                                    sqlTexto(FECHAVENTA) + "','" +
                                    sqlTexto(FECHAENVIO) + "'," +
                                    PORCENTAJEDESCUENTO + "," +
                                    TOTALEXENTA + "," +
                                    TOTALGRAVADA + "," +
                                    TOTALIVA + "," +
                                    TOTALDESCUENTO + "," +
                                    COTIZACION1 + "," +
                                    COTIZACION2 + "," +
                                    MODALIDADPAGO + ",'" +
                                    sqlTexto(FECGRA) + "'," +
                                    ESTADO + "," +
                                    TIPOVENTA + "," +
                                    CODPRIORIDAD + ",'" +
                                    sqlTexto(DIRENVIO) + "'," +
                                    TIPOPRECIO + "," +
                                    CODCONVENTAS + ",'" +
                                    sqlTexto(NUMVENTATIMBRADO) + "'," +
                                    CODCHOFER + "," +
                                    CODLISTA + "," +
                                    CODCONDICION + "," +
                                    COMISIONPROFESIONAL + "," +
                                    CODRUTA + "," +
                                    PROMEDIOCOMISION + "," + CODPEDIDO + "," + ENTREGADO + "," +
                                    CUOTAS + "," + NUMCAJA + "," + CODEGRESO + ",'" + sqlTexto(GPS_LATITUD) + "','" + sqlTexto(GPS_LONGITUD) + "','" + sqlTexto(NROTIMBRADO) + "'," + CANTIDADDETALLE + ", '" + sqlTexto(n_aleatorio) + "')" +
                                    "\n\n SELECT @CODIGO AS CODVENTAF";

                            // Lines are found by the local CODVENTA, but every line insert below
                            // uses @CODIGO, so on the server the lines belong to the new code.
                            Cursor faltadet = bd.rawQuery("select CODPRODUCTO, CODVENTA, LINEANUMERO,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                    "PRECIOVENTANETO,PRECIOVENTALISTA,COSTOULTIMO,IVA,[DESC],PORCENCOMI, COSTOPROMEDIO from VENTASDETALLE where CODVENTA = " + CODVENTA, null);
                            while (faltadet.moveToNext()) {

                                CODPRODUCTO = faltadet.getString(0);
                                LINEANUMERO = faltadet.getString(2);
                                CODMONEDA = faltadet.getString(3);
                                // A decimal comma would split the VALUES list into an extra value,
                                // so "2,5" is rewritten as "2.5" before concatenation.
                                CANTIDAD = faltadet.getString(4).replace(",", ".");
                                PRECIOVENTABRUTO = faltadet.getString(5);
                                PRECIOVENTANETO = faltadet.getString(6);
                                PRECIOVENTALISTA = faltadet.getString(7);
                                COSTOULTIMO = faltadet.getString(8);
                                IVA = faltadet.getString(9);
                                // Line discount and LINEAPEDIDO are sent as 0 whatever the stored
                                // [DESC] holds; the value at index 10 is not read.
                                DESCUENTO = "0";
                                PORCENCOMI = faltadet.getString(11);
                                COSTOPROMEDIO = faltadet.getString(12);
                                LINEAPEDIDO = "0";



                                    // Appended after the header text that ends with SELECT
                                    // @CODIGO. A T-SQL variable lives for the whole batch, so
                                    // these inserts still see the same @CODIGO.
                                    sqlVentadetalle = sqlVentadetalle + "\n" +
                                            "\n INSERT INTO VENTASDETALLE (CODPRODUCTO,CODVENTA,LINEANUMERO,CODMONEDA,CANTIDADVENTA," +
                                            "PRECIOVENTABRUTO,PRECIOVENTANETO,PRECIOVENTALISTA,COSTOULTIMO,IVA,[DESC],PORCENCOMI, COSTOPROMEDIO, LINEAPEDIDO)" +
                                            "VALUES(" + CODPRODUCTO + ", @CODIGO, " + LINEANUMERO + "," + CODMONEDA + "," + CANTIDAD + "," + PRECIOVENTABRUTO + "," +
                                            PRECIOVENTANETO + "," + PRECIOVENTALISTA + "," + COSTOULTIMO + "," + IVA + "," + DESCUENTO + "," + PORCENCOMI + "," +
                                            COSTOPROMEDIO + "," + LINEAPEDIDO + ")";

                            }
                            faltadet.close();


                            Statement st = Main.ConexionBD().createStatement();
                            // Header and lines are sent as one batch so they share @CODIGO. An
                            // SQLException jumps to the catch below, and the local row stays
                            // unsent.
                            ResultSet rs = st.executeQuery(sqlVenta + sqlVentadetalle) ;
                            if (rs.next()) {
                                // Integer.parseInt normalises the returned code to plain digits,
                                // so "0105" becomes "105". Only the first row of the result is
                                // read.
                                CODVENTAFINAL = String.valueOf(Integer.parseInt(rs.getString("CODVENTAF")));
                            }

                            ContentValues registro1 = new ContentValues();
                            // the sale and its lines keep their local code: the server's may be another unsent sale's here
                            registro1.put("NUMVENTA", NUMVENTAFINAL);
                            // The local row is marked only after executeQuery returned without
                            // exception. ENVIADO = 1 keeps it out of every later send query.
                            registro1.put("ENVIADO", "1");
                            registro1.put("FECHAENVIO", FECHAENVIO);
                            bd.update("VENTAS", registro1, "CODVENTA=" + CODVENTA, null);

                            Toast.makeText(getApplicationContext(), "VENTA ENVIADA !", Toast.LENGTH_SHORT).show();

                            ContentValues registro = new ContentValues();
                            registro.put("ENVIADO", "1");
                            registro.put("FECHAENVIO", FECHAENVIO);
                            bd.update("VENTAS", registro, "CODVENTA=" + CODVENTA, null);

                            // The list is emptied after the first sale goes through, while the
                            // loop carries on with the remaining rows. A second tap finds
                            // ListaSQlite empty until a listing is chosen again.
                            enviar.setVisibility(View.INVISIBLE);
                            ListaSQlite.clear();
                            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaSQlite);
                            ListViewNoEnviadas.setAdapter(adapter);



                    } catch (SQLException e) {
                        // The toast appends the line number of the exception's first stack frame;
                        // the local row keeps ENVIADO = 0.
                        Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR VENTA, INTENTELO DE NUEVO" + "Linea: " + e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR VENTA, NO SE ENCUENTRA CONEXIÓN!",
                            Toast.LENGTH_SHORT).show();
                }
            }
            falta.close();
        }
    }

    /**
     * Repeats the steps of the method above: the same pending-sales query, a duplicate guard that
     * stops at the first NUMVENTA already on the server, one batch per sale, and local marking on
     * success.
     */
    public void Enviar_play(View view) {
        enviar.setEnabled(false);
        if (ListaSQlite.isEmpty() == true) {
            Toast.makeText(this, "No hay ventas pendientes", Toast.LENGTH_SHORT).show();
        } else {
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            String codigo = fecha.getText().toString();

            // Same column order, so the same getString indexes apply below.
            Cursor falta = bd.rawQuery("SELECT CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE," +
                    "CODSUCURSAL, CODUSUARIO, CODEMPRESA, NUMVENTA, FECHAVENTA, FECHAENVIO," +
                    "PORCENTAJEDESCUENTO, TOTALEXENTA, TOTALGRAVADA, TOTALIVA, TOTALDESCUENTO," +
                    "COTIZACION1, COTIZACION2, MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA," +
                    "CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER," +
                    "CODLISTA, CODCONDICION, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS," +
                    "NUMCAJA, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, CANTIDADDETALLE, NROTIMBRADO , N_ALEATORIO " +
                    "FROM VENTAS  WHERE ENVIADO = 0 AND FECHAVENTA = ?", new String[]{codigo});

            while (falta.moveToNext()) {
                Main.ConexionBD();
                if ((Main.CONEX) == 1) {
                    // Buffers are emptied per sale for the same reason: the batch text is built
                    // with +=.
                    sqlVenta = "";
                    sqlVentadetalle = "";
                    CODVENTA = falta.getString(0);
                    CODMONEDA = falta.getString(1);
                    CODVENDEDOR = falta.getString(2);
                    CODCOMPROBANTE = falta.getString(3);
                    CODCLIENTE = falta.getString(4);
                    CODSUCURSAL = falta.getString(5);
                    CODUSUARIO = falta.getString(6);
                    CODEMPRESA = falta.getString(7);
                    NUMVENTA = falta.getString(8);
                    FECHAVENTA = falta.getString(9);
                    FECHAENVIO = falta.getString(10);
                    PORCENTAJEDESCUENTO = "0";
                    TOTALEXENTA = falta.getDouble(12);
                    TOTALGRAVADA = falta.getDouble(13);
                    TOTALIVA = falta.getDouble(14);
                    TOTALDESCUENTO = falta.getString(15);
                    COTIZACION1 = falta.getString(16);
                    COTIZACION2 = falta.getString(17);
                    MODALIDADPAGO = falta.getString(18);
                    FECGRA = falta.getString(19);
                    ESTADO = falta.getString(20);
                    TIPOVENTA = falta.getString(21);
                    CODPRIORIDAD = falta.getString(22);
                    n_aleatorio = falta.getString(41);
                    DIRENVIO = falta.getString(23);
                    TIPOPRECIO = falta.getString(24);
                    CODCONVENTAS = falta.getString(25);
                    NUMVENTATIMBRADO = falta.getString(26);
                    CODCHOFER = falta.getString(27);

                    if (CODCHOFER.equals("null")) {
                        CODCHOFER = null;
                    }

                    CODLISTA = falta.getString(28);
                    CODCONDICION = falta.getString(29);
                    CODRUTA = falta.getString(30);

                    if (CODRUTA.equals("null")) {
                        CODRUTA = null;
                    }

                    PROMEDIOCOMISION = falta.getString(31);
                    CODPEDIDO = falta.getString(32);
                    ENTREGADO = falta.getString(33);
                    CUOTAS = falta.getString(34);
                    NUMCAJA = falta.getString(35);
                    CODEGRESO = falta.getString(36);
                    GPS_LATITUD = falta.getString(37);
                    GPS_LONGITUD = falta.getString(38);
                    SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    FECHAENVIO = formateador.format(new Date());
                    CANTIDADDETALLE = falta.getString(39);
                    NROTIMBRADO = falta.getString(40);
                    COMISIONPROFESIONAL = "0";
                    NUMVENTAFINAL = NUMVENTA;

                    try {

                        // On a duplicate, the return ends the whole loop; the row stays ENVIADO =
                        // 0 and is offered again next time.
                        PreparedStatement ctl = Main.ConexionBD().prepareStatement("select NUMVENTA from VENTAS where NUMVENTA = ?");
                        ctl.setString(1, NUMVENTA);
                        ResultSet rst = ctl.executeQuery();

                        if (rst.next()) {
                            Toast.makeText(getApplicationContext(), "Esta Factura ya esta Enviada", Toast.LENGTH_LONG).show();
                            enviar.setEnabled(true);
                            return;
                        }


                            // Batch text identical to the method above. The trailing SELECT
                            // returns the code as CODVENTAF before the line inserts appended after
                            // it run.
                            sqlVenta = sqlVenta + "DECLARE @CODIGO AS NUMERIC(18) \n" +
                                    "BEGIN \n" +
                                    "       SET @CODIGO = (SELECT ISNULL(MAX(CODVENTA), 0) + 1 FROM VENTAS) \n" +
                                    "END \n" +
                                    "INSERT into VENTAS (CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO, " +
                                    "CODEMPRESA, NUMVENTA, FECHAVENTA,\n FECHAENVIO, PORCENTAJEDESCUENTO," +
                                    "TOTALEXENTA,TOTALGRAVADA,TOTALIVA, TOTALDESCUENTO, COTIZACION1, COTIZACION2,  " +
                                    "MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA, CODPRIORIDAD, DIRENVIO, TIPOPRECIO, " +
                                    "CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER, CODLISTA, CODCONDICION, COMISIONPROFESIONAL, " +
                                    "CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS, NUMCAJA, CODEGRESO, GPS_LATITUD, " +
                                    "GPS_LONGITUD, NROTIMBRADO, CANTIDADDETALLE, N_ALEATORIO) values (@CODIGO," +
                                    CODMONEDA + "," +
                                    CODVENDEDOR + "," +
                                    CODCOMPROBANTE + "," +
                                    CODCLIENTE + "," +
                                    CODSUCURSAL + "," +
                                    CODUSUARIO + "," +
                                    CODEMPRESA + ",'" +
                                    sqlTexto(NUMVENTAFINAL) + "','" +
                                    sqlTexto(FECHAVENTA) + "','" +
                                    sqlTexto(FECHAENVIO) + "'," +
                                    PORCENTAJEDESCUENTO + "," +
                                    TOTALEXENTA + "," +
                                    TOTALGRAVADA + "," +
                                    TOTALIVA + "," +
                                    TOTALDESCUENTO + "," +
                                    COTIZACION1 + "," +
                                    COTIZACION2 + "," +
                                    MODALIDADPAGO + ",'" +
                                    sqlTexto(FECGRA) + "'," +
                                    ESTADO + "," +
                                    TIPOVENTA + "," +
                                    CODPRIORIDAD + ",'" +
                                    sqlTexto(DIRENVIO) + "'," +
                                    TIPOPRECIO + "," +
                                    CODCONVENTAS + ",'" +
                                    sqlTexto(NUMVENTATIMBRADO) + "'," +
                                    CODCHOFER + "," +
                                    CODLISTA + "," +
                                    CODCONDICION + "," +
                                    COMISIONPROFESIONAL + "," +
                                    CODRUTA + "," +
                                    PROMEDIOCOMISION + "," + CODPEDIDO + "," + ENTREGADO + "," +
                                    CUOTAS + "," + NUMCAJA + "," + CODEGRESO + ",'" + sqlTexto(GPS_LATITUD) + "','" + sqlTexto(GPS_LONGITUD) + "','" + sqlTexto(NROTIMBRADO) + "'," + CANTIDADDETALLE + ", '" + sqlTexto(n_aleatorio) + "')" +
                                    "\n\n SELECT @CODIGO AS CODVENTAF";

                            Cursor faltadet = bd.rawQuery("select CODPRODUCTO, CODVENTA, LINEANUMERO,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                    "PRECIOVENTANETO,PRECIOVENTALISTA,COSTOULTIMO,IVA,[DESC],PORCENCOMI, COSTOPROMEDIO from VENTASDETALLE where CODVENTA = " + CODVENTA, null);
                            while (faltadet.moveToNext()) {

                                CODPRODUCTO = faltadet.getString(0);
                                LINEANUMERO = faltadet.getString(2);
                                CODMONEDA = faltadet.getString(3);
                                // Decimal comma to dot, e.g. "1,75" to "1.75", so the value list
                                // keeps its count.
                                CANTIDAD = faltadet.getString(4).replace(",", ".");
                                PRECIOVENTABRUTO = faltadet.getString(5);
                                PRECIOVENTANETO = faltadet.getString(6);
                                PRECIOVENTALISTA = faltadet.getString(7);
                                COSTOULTIMO = faltadet.getString(8);
                                IVA = faltadet.getString(9);
                                DESCUENTO = "0";
                                PORCENCOMI = faltadet.getString(11);
                                COSTOPROMEDIO = faltadet.getString(12);
                                LINEAPEDIDO = "0";



                                    sqlVentadetalle = sqlVentadetalle + "\n" +
                                            "\n INSERT INTO VENTASDETALLE (CODPRODUCTO,CODVENTA,LINEANUMERO,CODMONEDA,CANTIDADVENTA," +
                                            "PRECIOVENTABRUTO,PRECIOVENTANETO,PRECIOVENTALISTA,COSTOULTIMO,IVA,[DESC],PORCENCOMI, COSTOPROMEDIO, LINEAPEDIDO)" +
                                            "VALUES(" + CODPRODUCTO + ", @CODIGO, " + LINEANUMERO + "," + CODMONEDA + "," + CANTIDAD + "," + PRECIOVENTABRUTO + "," +
                                            PRECIOVENTANETO + "," + PRECIOVENTALISTA + "," + COSTOULTIMO + "," + IVA + "," + DESCUENTO + "," + PORCENCOMI + "," +
                                            COSTOPROMEDIO + "," + LINEAPEDIDO + ")";

                            }
                            faltadet.close();


                            Statement st = Main.ConexionBD().createStatement();
                            // One batch per sale; success marks the row locally, and an
                            // SQLException leaves it pending with a toast.
                            ResultSet rs = st.executeQuery(sqlVenta + sqlVentadetalle) ;
                            if (rs.next()) {
                                CODVENTAFINAL = String.valueOf(Integer.parseInt(rs.getString("CODVENTAF")));
                            }

                            ContentValues registro1 = new ContentValues();
                            // the sale and its lines keep their local code: the server's may be another unsent sale's here
                            registro1.put("NUMVENTA", NUMVENTAFINAL);
                            registro1.put("ENVIADO", "1");
                            registro1.put("FECHAENVIO", FECHAENVIO);
                            bd.update("VENTAS", registro1, "CODVENTA=" + CODVENTA, null);

                            Toast.makeText(getApplicationContext(), "VENTA ENVIADA !", Toast.LENGTH_SHORT).show();

                            ContentValues registro = new ContentValues();
                            registro.put("ENVIADO", "1");
                            registro.put("FECHAENVIO", FECHAENVIO);
                            bd.update("VENTAS", registro, "CODVENTA=" + CODVENTA, null);

                            // Clearing the list after the first success means a new listing is
                            // needed before another tap does anything.
                            enviar.setVisibility(View.INVISIBLE);
                            ListaSQlite.clear();
                            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaSQlite);
                            ListViewNoEnviadas.setAdapter(adapter);


                    } catch (SQLException e) {
                        Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR VENTA, INTENTELO DE NUEVO" + "Linea: " + e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR VENTA, NO SE ENCUENTRA CONEXIÓN!",
                            Toast.LENGTH_SHORT).show();
                }
            }
            falta.close();
        }
    }



    /**
     * Sends the date's unsent sales inside a server transaction and then checks the result. For
     * each row it skips invoices already on the server, builds a TRY/TRANSACTION batch inserting
     * header, lines and totals, and reads back the code used. It then compares the server's line
     * count with the local one. Matching counts mark the local row sent. A mismatch runs a delete
     * batch on the server and returns, leaving the remaining rows for another tap.
     */
    public void Enviar(View view) {
        enviar.setEnabled(false);
        if ((ListaSQlite.isEmpty()) == true) {
            Toast.makeText(this, "No hay ventas pendientes", Toast.LENGTH_SHORT).show();
        } else {
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            String codigo = fecha.getText().toString();
            // N_ALEATORIO at index 41 as in the other send paths. Rows are selected by ENVIADO = 0
            // and the exact date text in the field.
            Cursor falta = bd.rawQuery("SELECT CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE," +
                    "CODSUCURSAL, CODUSUARIO, CODEMPRESA, NUMVENTA, FECHAVENTA, FECHAENVIO," +
                    "PORCENTAJEDESCUENTO, TOTALEXENTA, TOTALGRAVADA, TOTALIVA, TOTALDESCUENTO," +
                    "COTIZACION1, COTIZACION2, MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA," +
                    "CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER," +
                    "CODLISTA, CODCONDICION, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS," +
                    "NUMCAJA, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, CANTIDADDETALLE, NROTIMBRADO, N_ALEATORIO " +
                    "   FROM VENTAS  WHERE ENVIADO = 0  AND FECHAVENTA = ?", new String[]{codigo});

            while (falta.moveToNext()) {
                // All six SQL pieces are reset per row because SqlEnviar concatenates them.
                // Without the reset, text left from a previous row, including the lines appended
                // with +=, would leak into this row's batch.
                SqlEnviar = "";
                codigo_sql = "";
                SqlVentas = "";
                SqlVenta_detalles = "";
                sql_upt_totales = "";
                sqlCommit = "";
                Main.ConexionBD();
                if ((Main.CONEX) == 1) {
                    CODVENTA = falta.getString(0);
                    CODMONEDA = falta.getString(1);
                    CODVENDEDOR = falta.getString(2);
                    CODCOMPROBANTE = falta.getString(3);
                    CODCLIENTE = falta.getString(4);
                    CODSUCURSAL = falta.getString(5);
                    // A stored text 'null' is replaced by the fixed code 7 so the insert gets a
                    // number. Any other value passes through unchanged.
                    if (CODSUCURSAL.equals("null")){
                        CODSUCURSAL="7";
                    }
                    CODUSUARIO = falta.getString(6);
                    CODEMPRESA = falta.getString(7);
                    NUMVENTA = falta.getString(8);
                    FECHAVENTA = falta.getString(9);
                    FECHAENVIO = falta.getString(10);
                    // Unlike the other paths, this one sends the stored discount percentage,
                    // quoted through sqlTexto below.
                    PORCENTAJEDESCUENTO = falta.getString(11);
                    TOTALEXENTA = falta.getDouble(12);
                    TOTALGRAVADA = falta.getDouble(13);
                    TOTALIVA = falta.getDouble(14);
                    TOTALDESCUENTO = falta.getString(15);
                    COTIZACION1 = falta.getString(16);
                    COTIZACION2 = falta.getString(17);
                    MODALIDADPAGO = falta.getString(18);
                    FECGRA = falta.getString(19);
                    ESTADO = falta.getString(20);
                    TIPOVENTA = falta.getString(21);
                    CODPRIORIDAD = falta.getString(22);
                    DIRENVIO = falta.getString(23);
                    TIPOPRECIO = falta.getString(24);
                    CODCONVENTAS = falta.getString(25);
                    n_aleatorio= falta.getString(41);

                    NUMVENTATIMBRADO = falta.getString(26);
                    CODCHOFER = falta.getString(27);

                    if (CODCHOFER.equals("null")) {
                        CODCHOFER = null;
                    }

                    CODLISTA = falta.getString(28);
                    CODCONDICION = falta.getString(29);
                    CODRUTA = falta.getString(30);

                    if (CODRUTA.equals("null")) {
                        CODRUTA = null;
                    }

                    PROMEDIOCOMISION = falta.getString(31);
                    CODPEDIDO = falta.getString(32);
                    ENTREGADO = falta.getString(33);
                    CUOTAS = falta.getString(34);
                    NUMCAJA = falta.getString(35);
                    CODEGRESO = falta.getString(36);
                    GPS_LATITUD = falta.getString(37);
                    GPS_LONGITUD = falta.getString(38);
                    SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    FECHAENVIO = formateador.format(new Date());
                    CANTIDADDETALLE = falta.getString(39);
                    NROTIMBRADO = falta.getString(40);

                    try {

                        // Duplicate guard keyed on NUMVENTA and FECHAVENTA together, so the same
                        // number on another date does not count as sent. On a hit, continue moves
                        // to the next row. This row stays ENVIADO = 0 locally and is offered again
                        // on the next send.
                        PreparedStatement ctl = Main.ConexionBD().prepareStatement("select NUMVENTA from VENTAS where NUMVENTA = ? AND FECHAVENTA = ?");
                        ctl.setString(1, NUMVENTA);
                        ctl.setString(2, FECHAVENTA);
                        ResultSet rst = ctl.executeQuery();
                        if (rst.next()) {
                            Toast.makeText(getApplicationContext(), "La Factura" + NUMVENTA + " ya esta Enviada", Toast.LENGTH_LONG).show();
                            enviar.setEnabled(true);
                            continue;
                        }


                        Statement st = Main.ConexionBD().createStatement();
                        // An aggregate query without GROUP BY yields one row, so the block below
                        // runs whenever this query succeeds. CODVENTAFINAL is set to MAXCOD + 1
                        // here and later replaced by the code the batch returns. The batch
                        // computes its own @CODIGO.
                        ResultSet rs = st.executeQuery("select max(CODVENTA) as MAXCOD, max(NUMVENTA) as MAXNUM from VENTAS");


                        if (rs.next()) {
                            CODVENTAFINAL = String.valueOf(rs.getInt("MAXCOD") + 1);
                            NUMVENTAFINAL = NUMVENTA;


                            // Opens the TRY block and the named transaction, then sets @CODIGO to
                            // the highest CODVENTA + 1. @EXISTENUM comes out '0' and @EXISTE 0
                            // when no row has that code, since MAX over no rows is NULL and ISNULL
                            // replaces it.
                            codigo_sql = "BEGIN TRY \n" +
                                    " BEGIN TRANSACTION VentaMovilRJSA \n" +
                                    " DECLARE @CODIGO AS NUMERIC(18), @EXISTE AS NUMERIC(18), @NUMERO AS NUMERIC(5), @PCHEQUE AS NUMERIC(18), @EXISTENUM AS CHAR(20) \n" +
                                    "BEGIN\n" +
                                    "\tSET @CODIGO = (SELECT ISNULL(MAX(CODVENTA), 0) + 1 FROM VENTAS) \n" +
                                    "\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(MAX(CODVENTA)),'0') FROM VENTAS WHERE CODVENTA = @CODIGO) \n" +
                                    "\tSET @EXISTE = (SELECT ISNULL(MAX(CODVENTA),0) FROM VENTAS WHERE CODVENTA = @CODIGO)\n" +
                                    "END \n";

                            // Opens an IF ... BEGIN that sqlCommit closes with END ELSE. The
                            // inserts run only when @EXISTENUM is '0'; otherwise @CODIGO becomes
                            // -15. Inside, @EXISTE > 0 leads to recomputing the code.
                            codigo_sql = codigo_sql + "IF @EXISTENUM = '0' BEGIN \n" +
                                    "\tIF @EXISTE > 0 BEGIN\n" +
                                    "\t\tSET @CODIGO = (SELECT ISNULL(MAX(CODVENTA), 0) + 1 FROM VENTAS)\n" +
                                    "\tEND \n";

                            // The column list must match the VALUES below one for one. CODVENTA
                            // takes @CODIGO, and the other columns follow in this exact order.
                            SqlVentas = "\nINSERT INTO VENTAS (CODVENTA,CODMONEDA,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE,CODSUCURSAL,CODUSUARIO,CODEMPRESA,NUMVENTA,FECHAVENTA,FECHAENVIO,PORCENTAJEDESCUENTO,TOTALEXENTA,TOTALGRAVADA,TOTALIVA,TOTALDESCUENTO,COTIZACION1,COTIZACION2,MODALIDADPAGO,FECGRA,ESTADO,TIPOVENTA,CODPRIORIDAD,DIRENVIO,TIPOPRECIO,CODCONVENTAS,NUMVENTATIMBRADO,CODCHOFER,CODLISTA,CODCONDICION,CODRUTA,PROMEDIOCOMISION,CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,GPS_LATITUD,GPS_LONGITUD,NROTIMBRADO,CANTIDADDETALLE, N_ALEATORIO)";
                            // Text columns go through sqlTexto in quotes, and here that includes
                            // PORCENTAJEDESCUENTO and TOTALDESCUENTO. NUMVENTATIMBRADO is written
                            // raw in this batch, so it must hold digits or the text null.
                            SqlVentas = SqlVentas + "\nVALUES (@CODIGO ," +
                                    CODMONEDA + "," +
                                    CODVENDEDOR + "," +
                                    CODCOMPROBANTE + "," +
                                    CODCLIENTE + "," +
                                    CODSUCURSAL + "," +
                                    CODUSUARIO + "," +
                                    CODEMPRESA + ",'" +
                                    sqlTexto(NUMVENTA) + "','" +
                                    sqlTexto(FECHAVENTA) + "','" +
                                    sqlTexto(FECHAENVIO) + "','" +
                                    sqlTexto(PORCENTAJEDESCUENTO) + "'," +
                                    TOTALEXENTA + "," +
                                    TOTALGRAVADA + "," +
                                    TOTALIVA + ",'" +
                                    sqlTexto(TOTALDESCUENTO) + "'," +
                                    COTIZACION1 + "," +
                                    COTIZACION2 + "," +
                                    MODALIDADPAGO + ",'" +
                                    sqlTexto(FECGRA) + "'," +
                                    ESTADO + "," +
                                    TIPOVENTA + "," +
                                    CODPRIORIDAD + ",'" +
                                    sqlTexto(DIRENVIO) + "'," +
                                    TIPOPRECIO + "," +
                                    CODCONVENTAS + "," +
                                    NUMVENTATIMBRADO + "," +
                                    CODCHOFER + "," +
                                    CODLISTA + "," +
                                    CODCONDICION + "," +
                                    CODRUTA + "," +
                                    PROMEDIOCOMISION + "," +
                                    CODPEDIDO + "," +
                                    ENTREGADO + "," +
                                    CUOTAS + "," +
                                    NUMCAJA + "," +
                                    CODEGRESO + ",'" +
                                    sqlTexto(GPS_LATITUD) + "','" +
                                    sqlTexto(GPS_LONGITUD) + "','" +
                                    sqlTexto(NROTIMBRADO) + "'," +
                                    CANTIDADDETALLE + ", '" +
                                    sqlTexto(n_aleatorio) + "')";

                            // Local lines are read by the local CODVENTA. The inserts below attach
                            // them to @CODIGO on the server.
                            Cursor faltadet = bd.rawQuery("select CODPRODUCTO, CODVENTA, LINEANUMERO,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                    "PRECIOVENTANETO,PRECIOVENTALISTA,COSTOULTIMO,IVA,[DESC],PORCENCOMI, COSTOPROMEDIO from VENTASDETALLE where CODVENTA = " + CODVENTA, null);
                            while (faltadet.moveToNext()) {

                                CODPRODUCTO = faltadet.getString(0);
                                LINEANUMERO = faltadet.getString(2);
                                CODMONEDA = faltadet.getString(3);
                                // CANTIDADVENTA is copied without the comma-to-dot step used in
                                // the other paths, so the stored text must already use a dot.
                                CANTIDAD = faltadet.getString(4);
                                PRECIOVENTABRUTO = faltadet.getString(5);
                                PRECIOVENTANETO = faltadet.getString(6);
                                PRECIOVENTALISTA = faltadet.getString(7);
                                COSTOULTIMO = faltadet.getString(8);
                                IVA = faltadet.getString(9);
                                DESCUENTO = "0";
                                PORCENCOMI = faltadet.getString(11);
                                COSTOPROMEDIO = faltadet.getString(12);
                                LINEAPEDIDO = "0";

                                // Values follow this INSERT's column order, which differs from the
                                // other paths: CODMONEDA is third, and LINEANUMERO and LINEAPEDIDO
                                // come last; keep both lists in step. CODMONEDA now holds the
                                // line's value, after the header text already used the sale's.
                                SqlVenta_detalles = SqlVenta_detalles + "\n\n" +
                                        "INSERT INTO VENTASDETALLE (CODPRODUCTO,CODVENTA,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO,PRECIOVENTALISTA,IVA,PRECIOVENTANETO,PORCENCOMI,[DESC],COSTOULTIMO, COSTOPROMEDIO,LINEANUMERO, LINEAPEDIDO) \n" +
                                        "VALUES(" + CODPRODUCTO + ", @CODIGO, " + CODMONEDA + "," + CANTIDAD + "," + PRECIOVENTABRUTO + "," + PRECIOVENTALISTA + ", " + IVA + ", " + PRECIOVENTANETO + ", " + PORCENCOMI + ", " + DESCUENTO + "," + COSTOULTIMO + "," + COSTOPROMEDIO + "," + LINEANUMERO + "," + LINEAPEDIDO + ")\n" +
                                        "\n";

                            }
                            faltadet.close();


                            // Rewrites the header totals inside the same transaction after the
                            // lines are inserted, using the values read from the local row.
                            sql_upt_totales = "\nUPDATE VENTAS SET TOTALEXENTA = " + TOTALEXENTA + ", TOTALGRAVADA = " + TOTALGRAVADA + ", TOTALIVA = " + TOTALIVA + " WHERE CODVENTA = @CODIGO";
                            // Closes the IF with an ELSE that sets @CODIGO to -15, commits, and
                            // returns the code as MAXCOD. The CATCH rolls back, writes
                            // ERROR_NUMBER(), ERROR_MESSAGE() and related values to LOG_ERRORES,
                            // and returns 0. So MAXCOD > 0 means inserted, -15 means the code was
                            // taken, and 0 means the batch failed.
                            sqlCommit = "\n" +
                                    " END ELSE BEGIN\n" +
                                    " SET @CODIGO = -15\n" +
                                    " END \n" +
                                    " COMMIT TRAN VentaMovilRJSA \n" +
                                    " SELECT @CODIGO AS MAXCOD\n" +
                                    " END TRY \n" +
                                    " BEGIN CATCH \n" +
                                    " ROLLBACK TRANSACTION VentaMovilRJSA \n" +
                                    " INSERT INTO LOG_ERRORES \n" +
                                    " SELECT 'Ventas Ajerure RJSA', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n" +
                                    " SELECT 0 AS MAXCOD\n" +
                                    " END CATCH";
                              // The order is fixed by the BEGIN/END pairs. TRY, transaction and IF
                              // are opened first, then the inserts and the totals update run, and
                              // the ELSE, COMMIT and CATCH close them. Reordering the pieces
                              // breaks the batch.
                              SqlEnviar = codigo_sql + SqlVentas + SqlVenta_detalles + sql_upt_totales + sqlCommit;


                            try {
                                // Connection is checked again right before the batch. Without it,
                                // the toast says the sale will go later, and the local row stays
                                // ENVIADO = 0.
                                Main.ConexionBD();
                                if ((Main.CONEX) == 1) {
                                    Statement st_envio = Main.ConexionBD().createStatement();
                                    ResultSet rs_envio = st_envio.executeQuery(SqlEnviar);

                                    if (rs_envio.next()) {

                                        // Only a positive code counts as an insert. -15 and 0 both
                                        // go to the else branch with the log toast.
                                        CODVENTAFINAL = rs_envio.getString("MAXCOD");
                                        if (Integer.parseInt(CODVENTAFINAL) > 0) {


                                            // Verification: local lines are counted by the local
                                            // CODVENTA and server lines by the code the batch
                                            // returned. Each count is read from the first row of
                                            // its result: v_aux_1 is the server's count, v_aux_2
                                            // the local one.
                                            Cursor Venta_detalle = bd.rawQuery("select count(CODPRODUCTO)from VENTASDETALLE where CODVENTA = "+CODVENTA, null);
                                            Statement st_ventadetalle = Main.ConexionBD().createStatement();
                                            ResultSet rs_ventadetalle = st_ventadetalle.executeQuery("select count(CODPRODUCTO) from VENTASDETALLE where CODVENTA = " + CODVENTAFINAL);


                                            //----- Diferencia entre Venta mobile y Venta al System -------//
                                            rs_ventadetalle.next();
                                            v_aux_1 = rs_ventadetalle.getString(1);

                                            Venta_detalle.moveToFirst();
                                            v_aux_2 = Venta_detalle.getString(0);


                                            // For example, 5 local lines against 4 on the server
                                            // runs the delete batch, while 5 against 5 marks the
                                            // sale sent.
                                            if (Integer.parseInt(v_aux_1) != Integer.parseInt(v_aux_2)) {
                                                // Delete batch for the code just inserted, in its
                                                // own transaction. It first logs a row labelled with
                                                // the count difference; outside a CATCH the ERROR_
                                                // functions return NULL, so that row carries only
                                                // the label and GETDATE(). If the sale exists, it
                                                // deletes its lines, its CAJAFACTURASCOBRADAS rows,
                                                // the VENTAS row and, when @CODINGRESO > 0, the
                                                // CAJAINGRESOS row. It returns the code, -15 when
                                                // the sale is missing, or 0 from the CATCH.
                                                SqlDeleteNoEnvio = "BEGIN TRY \n" +
                                                        "BEGIN TRANSACTION DeleteVentasRJSA \n" +
                                                        "DECLARE @VENTA AS NUMERIC(18),@CODINGRESO  AS NUMERIC(18), @EXITECOBR AS NUMERIC(18), @EXISTENUM AS NUMERIC(18), @EXISTEDETALLE AS numeric(18)\n" +
                                                        "\tBEGIN\n" +
                                                        "\t\tSET @VENTA = " + CODVENTAFINAL + "\n" +
                                                        "\t\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(CODVENTA),0) FROM VENTAS WHERE CODVENTA = @VENTA) \n" +
                                                        "\tEND                        \n" +
                                                        "\tBEGIN\n" +
                                                        "\t\tINSERT INTO LOG_ERRORES" +
                                                        "\t\tSELECT 'DIF. ENTRE VENTA MOBILE Y VENTA A PROD.', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE()," +
                                                        "\t\tERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE()" +
                                                        "\tEND                        \n" +
                                                        "\tIF @EXISTENUM > 0 BEGIN \t\t\n" +
                                                        "\t\tSET @EXISTEDETALLE = (SELECT DISTINCT ISNULL(RTRIM(CODVENTA),0) FROM VENTASDETALLE WHERE CODVENTA = @VENTA)\n" +
                                                        "\t\t\tIF @EXISTEDETALLE > 0 BEGIN\n" +
                                                        "\t\t\t\tDELETE VENTASDETALLE WHERE CODVENTA = @VENTA\n" +
                                                        "\t\t\tEND\n" +
                                                        "\n" +
                                                        "\t\tSET @EXITECOBR = (SELECT ISNULL(RTRIM(CODVENTA),0) FROM CAJAFACTURASCOBRADAS WHERE CODVENTA = @VENTA)\n" +
                                                        "\t\t\tIF @EXITECOBR > 0 BEGIN\n" +
                                                        "\t\t\t\tDELETE CAJAFACTURASCOBRADAS WHERE CODVENTA = @VENTA\n" +
                                                        "\t\t\tEND\n" +
                                                        "\t\tSET @CODINGRESO = (SELECT ISNULL(RTRIM(CODINGRESO),0) FROM CAJAFACTURASCOBRADAS WHERE CODVENTA = @VENTA)\n" +
                                                        "\n" +
                                                        "\t\tDELETE VENTAS WHERE CODVENTA = @VENTA\n" +
                                                        "\n" +
                                                        "\t\tIF @CODINGRESO > 0 BEGIN\n" +
                                                        "\t\t\tDELETE CAJAINGRESOS WHERE CODINGRESO = @CODINGRESO\n" +
                                                        "\t\tEND\n" +
                                                        "\tEND\n" +
                                                        "\tELSE\n" +
                                                        "\tBEGIN\n" +
                                                        "\t\tSET @VENTA = -15\n" +
                                                        "\tEND\n" +
                                                        "\tCOMMIT TRAN DeleteVentasRJSA \n" +
                                                        "\tSELECT @VENTA AS MAXCOD\n" +
                                                        "END TRY \n" +
                                                        "BEGIN CATCH \n" +
                                                        "\tROLLBACK TRANSACTION DeleteVentasRJSA \n" +
                                                        "\tINSERT INTO LOG_ERRORES \n" +
                                                        "    SELECT 'Eliminacion de ventas Ajerure RJSA', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n" +
                                                        "\tSELECT 0 AS MAXCOD\n" +
                                                        "END CATCH                ";

                                                Statement st_deleteventa = Main.ConexionBD().createStatement();
                                                ResultSet rs_deleteventa = st_deleteventa.executeQuery(SqlDeleteNoEnvio);

                                                if (rs_deleteventa.next()) {
                                                    SIELIMINO = rs_deleteventa.getString("MAXCOD");
                                                }

                                                // A positive result means the server copy was
                                                // removed, and the toast asks for a retry. In every
                                                // mismatch case the method then returns: the local
                                                // row stays unsent and the remaining rows in the
                                                // cursor are not tried.
                                                if (Integer.parseInt(SIELIMINO) > 0) {
                                                    Toast.makeText(getApplicationContext(), "NO SE HA ENVIADO! VERIFICAR LOG DE ERRORES. VOLVER A INTENTAR.", Toast.LENGTH_SHORT).show();

                                                }

                                                return;

                                                //----- FIN Diferencia entre Venta mobile y Venta al System -------//
                                            } else {

                                                // Counts match: the sale is marked sent locally with
                                                // the timestamp built for this send.
                                                Toast.makeText(getApplicationContext(), "VENTA ENVIADA", Toast.LENGTH_SHORT).show();
                                                ContentValues registro = new ContentValues();
                                                // the sale and its lines keep their local code: the server's may be another unsent sale's here
                                                registro.put("ENVIADO", "1");
                                                registro.put("FECHAENVIO", FECHAENVIO);
                                                bd.update("VENTAS", registro, "CODVENTA=" + CODVENTA, null);

                                            }
                                        } else {
                                            // Reached for -15 (code already taken) and for 0 (the
                                            // CATCH ran). Nothing is marked locally, so the sale
                                            // is tried again next time.
                                            Toast.makeText(getApplicationContext(), "No se ha podido Enviar. Verificar Errores en Log!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Se enviara despues, No se encuentra Conexión", Toast.LENGTH_SHORT).show();
                                }

                            } catch (SQLException ex) {
                                // SQL errors while sending or verifying are only logged. Control
                                // then falls through to clear the list, and the row stays ENVIADO
                                // = 0.
                                Log.e("venta: ", ex.toString());
                            }



                        }

                        // Runs after each sale that reaches the batch stage, whatever its outcome,
                        // so the visible list is emptied after the first one.
                        enviar.setVisibility(View.INVISIBLE);
                        ListaSQlite.clear();
                        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaSQlite);
                        ListViewNoEnviadas.setAdapter(adapter);

                    } catch (SQLException e) {
                        // Errors from the duplicate check or the max query land here; the row
                        // stays pending.
                        Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR VENTA, INTENTELO DE NUEVO\n" + e.toString() + "Linea: " + e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR VENTA, NO SE ENCUENTRA CONEXIÓN!",
                            Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    /**
     * Transactional send like Enviar but without the line-count check: a positive MAXCOD marks the
     * sale sent at once. On a duplicate it instead marks the local row sent, clears ListaSQlite
     * and returns, ending the loop for the remaining rows.
     */
    public void Enviar_Anterior_01122021(View view) {
        enviar.setEnabled(false);
        if ((ListaSQlite.isEmpty()) == true) {
            Toast.makeText(this, "No hay ventas pendientes", Toast.LENGTH_SHORT).show();
        } else {
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            String codigo = fecha.getText().toString();
            Cursor falta = bd.rawQuery("SELECT CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE," +
                    "CODSUCURSAL, CODUSUARIO, CODEMPRESA, NUMVENTA, FECHAVENTA, FECHAENVIO," +
                    "PORCENTAJEDESCUENTO, TOTALEXENTA, TOTALGRAVADA, TOTALIVA, TOTALDESCUENTO," +
                    "COTIZACION1, COTIZACION2, MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA," +
                    "CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER," +
                    "CODLISTA, CODCONDICION, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS," +
                    "NUMCAJA, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, CANTIDADDETALLE, NROTIMBRADO,N_ALEATORIO " +
                    "FROM VENTAS  WHERE ENVIADO = 0 AND FECHAVENTA = ?", new String[]{codigo});

            while (falta.moveToNext()) {
                SqlEnviar = "";
                codigo_sql = "";
                SqlVentas = "";
                SqlVenta_detalles = "";
                sql_upt_totales = "";
                sqlCommit = "";
                Main.ConexionBD();
                if ((Main.CONEX) == 1) {
                    CODVENTA = falta.getString(0);
                    CODMONEDA = falta.getString(1);
                    CODVENDEDOR = falta.getString(2);
                    CODCOMPROBANTE = falta.getString(3);
                    CODCLIENTE = falta.getString(4);
                    CODSUCURSAL = falta.getString(5);
                    if (CODSUCURSAL.equals("null")){
                        CODSUCURSAL="7";
                    }
                    CODUSUARIO = falta.getString(6);
                    CODEMPRESA = falta.getString(7);
                    NUMVENTA = falta.getString(8);
                    FECHAVENTA = falta.getString(9);
                    FECHAENVIO = falta.getString(10);
                    PORCENTAJEDESCUENTO = falta.getString(11);
                    TOTALEXENTA = falta.getDouble(12);
                    TOTALGRAVADA = falta.getDouble(13);
                    TOTALIVA = falta.getDouble(14);
                    TOTALDESCUENTO = falta.getString(15);
                    COTIZACION1 = falta.getString(16);
                    COTIZACION2 = falta.getString(17);
                    MODALIDADPAGO = falta.getString(18);
                    FECGRA = falta.getString(19);
                    ESTADO = falta.getString(20);
                    TIPOVENTA = falta.getString(21);
                    CODPRIORIDAD = falta.getString(22);
                    DIRENVIO = falta.getString(23);
                    TIPOPRECIO = falta.getString(24);
                    CODCONVENTAS = falta.getString(25);
                    n_aleatorio = falta.getString(41);
                    NUMVENTATIMBRADO = falta.getString(26);
                    CODCHOFER = falta.getString(27);

                    if (CODCHOFER.equals("null")) {
                        CODCHOFER = null;
                    }

                    CODLISTA = falta.getString(28);
                    CODCONDICION = falta.getString(29);
                    CODRUTA = falta.getString(30);

                    if (CODRUTA.equals("null")) {
                        CODRUTA = null;
                    }

                    PROMEDIOCOMISION = falta.getString(31);
                    CODPEDIDO = falta.getString(32);
                    ENTREGADO = falta.getString(33);
                    CUOTAS = falta.getString(34);
                    NUMCAJA = falta.getString(35);
                    CODEGRESO = falta.getString(36);
                    GPS_LATITUD = falta.getString(37);
                    GPS_LONGITUD = falta.getString(38);
                    SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    FECHAENVIO = formateador.format(new Date());
                    CANTIDADDETALLE = falta.getString(39);
                    NROTIMBRADO = falta.getString(40);

                    try {

                        PreparedStatement ctl = Main.ConexionBD().prepareStatement("select NUMVENTA from VENTAS where NUMVENTA = ? AND FECHAVENTA = ?");
                        ctl.setString(1, NUMVENTA);
                        ctl.setString(2, FECHAVENTA);
                        ResultSet rst = ctl.executeQuery();
                        // Duplicate check on NUMVENTA and FECHAVENTA as in Enviar, but here a hit
                        // ends the whole send instead of moving on.
                        if (rst.next()) {
                            Toast.makeText(getApplicationContext(), "La Factura" + NUMVENTA + " ya esta Enviada", Toast.LENGTH_LONG).show();
                            enviar.setEnabled(true);
                            // A duplicate is taken as already delivered: the local row gets
                            // ENVIADO = 1 and the current timestamp, so it leaves the pending
                            // query.
                            ContentValues registro = new ContentValues();
                            registro.put("ENVIADO", "1");
                            registro.put("FECHAENVIO", FECHAENVIO);
                            bd.update("VENTAS", registro, "CODVENTA=" + CODVENTA, null);
                            ListaSQlite.clear();
                            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaSQlite);
                            return;
                        }


                        Statement st = Main.ConexionBD().createStatement();
                        ResultSet rs = st.executeQuery("select max(CODVENTA) as MAXCOD, max(NUMVENTA) as MAXNUM from VENTAS");


                        if (rs.next()) {
                            CODVENTAFINAL = String.valueOf(rs.getInt("MAXCOD") + 1);
                            NUMVENTAFINAL = NUMVENTA;


                            codigo_sql = "BEGIN TRY \n" +
                                    " BEGIN TRANSACTION VentaMovilRJSA \n" +
                                    " DECLARE @CODIGO AS NUMERIC(18), @EXISTE AS NUMERIC(18), @NUMERO AS NUMERIC(5), @PCHEQUE AS NUMERIC(18), @EXISTENUM AS CHAR(20) \n" +
                                    "BEGIN\n" +
                                    "\tSET @CODIGO = (SELECT ISNULL(MAX(CODVENTA), 0) + 1 FROM VENTAS) \n" +
                                    "\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(MAX(CODVENTA)),'0') FROM VENTAS WHERE CODVENTA = @CODIGO) \n" +
                                    "\tSET @EXISTE = (SELECT ISNULL(MAX(CODVENTA),0) FROM VENTAS WHERE CODVENTA = @CODIGO)\n" +
                                    "END \n";

                            // Same IF/ELSE framing as in Enviar; sqlCommit below closes it and
                            // turns an occupied code into -15.
                            codigo_sql = codigo_sql + "IF @EXISTENUM = '0' BEGIN \n" +
                                    "\tIF @EXISTE > 0 BEGIN\n" +
                                    "\t\tSET @CODIGO = (SELECT ISNULL(MAX(CODVENTA), 0) + 1 FROM VENTAS)\n" +
                                    "\tEND \n";

                            SqlVentas = "\nINSERT INTO VENTAS (CODVENTA,CODMONEDA,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE,CODSUCURSAL,CODUSUARIO,CODEMPRESA,NUMVENTA,FECHAVENTA,FECHAENVIO,PORCENTAJEDESCUENTO,TOTALEXENTA,TOTALGRAVADA,TOTALIVA,TOTALDESCUENTO,COTIZACION1,COTIZACION2,MODALIDADPAGO,FECGRA,ESTADO,TIPOVENTA,CODPRIORIDAD,DIRENVIO,TIPOPRECIO,CODCONVENTAS,NUMVENTATIMBRADO,CODCHOFER,CODLISTA,CODCONDICION,CODRUTA,PROMEDIOCOMISION,CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,GPS_LATITUD,GPS_LONGITUD,NROTIMBRADO,CANTIDADDETALLE, N_ALEATORIO)";
                            SqlVentas = SqlVentas + "\nVALUES (@CODIGO ," +
                                    CODMONEDA + "," +
                                    CODVENDEDOR + "," +
                                    CODCOMPROBANTE + "," +
                                    CODCLIENTE + "," +
                                    CODSUCURSAL + "," +
                                    CODUSUARIO + "," +
                                    CODEMPRESA + ",'" +
                                    sqlTexto(NUMVENTA) + "','" +
                                    sqlTexto(FECHAVENTA) + "','" +
                                    sqlTexto(FECHAENVIO) + "','" +
                                    sqlTexto(PORCENTAJEDESCUENTO) + "'," +
                                    TOTALEXENTA + "," +
                                    TOTALGRAVADA + "," +
                                    TOTALIVA + ",'" +
                                    sqlTexto(TOTALDESCUENTO) + "'," +
                                    COTIZACION1 + "," +
                                    COTIZACION2 + "," +
                                    MODALIDADPAGO + ",'" +
                                    sqlTexto(FECGRA) + "'," +
                                    ESTADO + "," +
                                    TIPOVENTA + "," +
                                    CODPRIORIDAD + ",'" +
                                    sqlTexto(DIRENVIO) + "'," +
                                    TIPOPRECIO + "," +
                                    CODCONVENTAS + "," +
                                    NUMVENTATIMBRADO + "," +
                                    CODCHOFER + "," +
                                    CODLISTA + "," +
                                    CODCONDICION + "," +
                                    CODRUTA + "," +
                                    PROMEDIOCOMISION + "," +
                                    CODPEDIDO + "," +
                                    ENTREGADO + "," +
                                    CUOTAS + "," +
                                    NUMCAJA + "," +
                                    CODEGRESO + ",'" +
                                    sqlTexto(GPS_LATITUD) + "','" +
                                    sqlTexto(GPS_LONGITUD) + "','" +
                                    sqlTexto(NROTIMBRADO) + "'," +
                                    CANTIDADDETALLE + ", '" +
                                    sqlTexto(n_aleatorio) + "')";

                            Cursor faltadet = bd.rawQuery("select CODPRODUCTO, CODVENTA, LINEANUMERO,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                    "PRECIOVENTANETO,PRECIOVENTALISTA,COSTOULTIMO,IVA,[DESC],PORCENCOMI, COSTOPROMEDIO from VENTASDETALLE where CODVENTA = " + CODVENTA, null);
                            while (faltadet.moveToNext()) {

                                CODPRODUCTO = faltadet.getString(0);
                                LINEANUMERO = faltadet.getString(2);
                                CODMONEDA = faltadet.getString(3);
                                // Quantity is copied as stored, so a decimal comma in it would add
                                // a value to the VALUES list.
                                CANTIDAD = faltadet.getString(4);
                                PRECIOVENTABRUTO = faltadet.getString(5);
                                PRECIOVENTANETO = faltadet.getString(6);
                                PRECIOVENTALISTA = faltadet.getString(7);
                                COSTOULTIMO = faltadet.getString(8);
                                IVA = faltadet.getString(9);
                                DESCUENTO = "0";
                                PORCENCOMI = faltadet.getString(11);
                                COSTOPROMEDIO = faltadet.getString(12);
                                LINEAPEDIDO = "0";

                                // Column and value order as in Enviar, with LINEANUMERO and
                                // LINEAPEDIDO last.
                                SqlVenta_detalles = SqlVenta_detalles + "\n\n" +
                                        "INSERT INTO VENTASDETALLE (CODPRODUCTO,CODVENTA,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO,PRECIOVENTALISTA,IVA,PRECIOVENTANETO,PORCENCOMI,[DESC],COSTOULTIMO, COSTOPROMEDIO,LINEANUMERO, LINEAPEDIDO) \n" +
                                        "VALUES(" + CODPRODUCTO + ", @CODIGO, " + CODMONEDA + "," + CANTIDAD + "," + PRECIOVENTABRUTO + "," + PRECIOVENTALISTA + ", " + IVA + ", " + PRECIOVENTANETO + ", " + PORCENCOMI + ", " + DESCUENTO + "," + COSTOULTIMO + "," + COSTOPROMEDIO + "," + LINEANUMERO + "," + LINEAPEDIDO + ")\n" +
                                        "\n";

                            }
                            faltadet.close();


                            sql_upt_totales = "\nUPDATE VENTAS SET TOTALEXENTA = " + TOTALEXENTA + ", TOTALGRAVADA = " + TOTALGRAVADA + ", TOTALIVA = " + TOTALIVA + " WHERE CODVENTA = @CODIGO";
                            sqlCommit = "\n" +
                                    " END ELSE BEGIN\n" +
                                    " SET @CODIGO = -15\n" +
                                    " END \n" +
                                    " COMMIT TRAN VentaMovilRJSA \n" +
                                    " SELECT @CODIGO AS MAXCOD\n" +
                                    " END TRY \n" +
                                    " BEGIN CATCH \n" +
                                    " ROLLBACK TRANSACTION VentaMovilRJSA \n" +
                                    " INSERT INTO LOG_ERRORES \n" +
                                    " SELECT 'Ventas Ajerure RJSA', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n" +
                                    " SELECT 0 AS MAXCOD\n" +
                                    " END CATCH";
                            // Pieces are concatenated in the order their BEGIN/END pairs need.
                            SqlEnviar = codigo_sql + SqlVentas + SqlVenta_detalles + sql_upt_totales + sqlCommit;


                            try {
                                Main.ConexionBD();
                                if ((Main.CONEX) == 1) {
                                    Statement st_envio = Main.ConexionBD().createStatement();
                                    ResultSet rs_envio = st_envio.executeQuery(SqlEnviar);

                                    if (rs_envio.next()) {

                                        CODVENTAFINAL = rs_envio.getString("MAXCOD");
                                        // A positive code marks the sale sent right away; there is
                                        // no count comparison with the server's lines.
                                        if (Integer.parseInt(CODVENTAFINAL) > 0) {

                                            Toast.makeText(getApplicationContext(), "VENTA ENVIADA", Toast.LENGTH_SHORT).show();
                                            ContentValues registro = new ContentValues();
                                            registro.put("ENVIADO", "1");
                                            registro.put("FECHAENVIO", FECHAENVIO);
                                            bd.update("VENTAS", registro, "CODVENTA=" + CODVENTA, null);

                                        } else {
                                            Toast.makeText(getApplicationContext(), "No se ha podido Enviar. Verificar Errores en Log!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // The second connection check failed, so the sale stays
                                    // pending for a later tap.
                                    Toast.makeText(getApplicationContext(), "Se enviara despues, No se encuentra Conexión", Toast.LENGTH_SHORT).show();
                                }

                            } catch (SQLException ex) {
                                Log.e("venta: ", ex.toString());
                            }
                        }

                        enviar.setVisibility(View.INVISIBLE);
                        ListaSQlite.clear();
                        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaSQlite);
                        ListViewNoEnviadas.setAdapter(adapter);

                    } catch (SQLException e) {
                        Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR VENTA, INTENTELO DE NUEVO\n" + e.toString() + "Linea: " + e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR VENTA, NO SE ENCUENTRA CONEXIÓN!",
                            Toast.LENGTH_SHORT).show();
                }

            }
        }

    }



    //-------------------------------------------- NOTIFICACIONES --------------------------------------------//

        private void NoGuardadas() {
        // Fills the same list view with every row of NOTIFICACIONVENTA, formatted 'CODNOTIFICACION
        // | CODCLIENTE | CODVENDEDOR | FECHANOTIFICACION'. It replaces ListaSQlite, so the send
        // methods' empty-list check then depends on notifications, not sales.
        ListaSQlite = new ArrayList<String>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        Cursor notif = bd.rawQuery("SELECT CODNOTIFICACION, CODCLIENTE, CODVENDEDOR, FECHANOTIFICACION FROM NOTIFICACIONVENTA", null);
        if (notif.moveToFirst()) {
            do {
                ListaSQlite.add(notif.getString(0) + "  |  " + notif.getString(1) + "  |  " + notif.getString(2) + "  |  " + notif.getString(3));

            } while (notif.moveToNext());
        }
        notif.close();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);
        }
    //--------------------------------------------FIN NOTIFICACIONES --------------------------------------------//



    private static String sqlTexto(String valor) {
        // Prepares a value for a single-quoted SQL literal by doubling each apostrophe, so ab'c
        // becomes ab''c. String.valueOf turns a Java null into the text null, which then lands
        // inside the quotes as the word null rather than as SQL NULL.
        return String.valueOf(valor).replace("'", "''");
    }

    /**
     * Background version of the simple send loop. onPreExecute sizes and shows progressDialog from
     * cantidadventa, and doInBackground sends each pending sale and publishes a running count.
     * onProgressUpdate moves the bar, and onPostExecute switches to progressDialog2 with the
     * outcome. cantidadventa must already hold a number, which NoEnviadas sets when it lists at
     * least one pending sale; otherwise Integer.parseInt throws before anything is sent.
     */
    private class EnviarTask extends AsyncTask<String, Void, String> {
        //Declaramos el Context y el ban_aceptar
        private final Context context;

        int ban_aceptar = 0;

        /**
         * The context is kept to open the local database from doInBackground.
         */
        public EnviarTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCanceledOnTouchOutside(false);
            // The maximum is the pending count from the last NoEnviadas listing, for example 4
            // when four rows were shown.
            progressDialog.setMax(Integer.parseInt(cantidadventa));
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            ban_aceptar=1;

            // mensaje holds at most one duplicate notice, because each duplicate overwrites it.
            // With no duplicates it is empty and only the title shows.
            progressDialog2.setMessage("Venta(s) Enviada(s)!!\n"+mensaje);
            progressDialog2.setMax(Integer.parseInt(cantidadventa));
            // The summary bar advances by the final count, so 3 sent out of 4 pending shows 3 of a
            // maximum of 4.
            progressDialog2.incrementProgressBy(Integer.parseInt(progresoEnvio));
            progressDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog2.dismiss();
                }
            });

            progressDialog2.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Opens its own database from the stored context and closes it at the end, separately
            // from the listing methods.
            AjerureSQLite admin = new AjerureSQLite(context);
            SQLiteDatabase bd = admin.getWritableDatabase();
            String codigo = fecha.getText().toString();
            int count=0;
            // Resets the shared result fields so a second run does not show the previous summary.
            mensaje="";
            progresoEnvio="0";
            Cursor falta = bd.rawQuery("SELECT CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE," +
                    "CODSUCURSAL, CODUSUARIO, CODEMPRESA, NUMVENTA, FECHAVENTA, FECHAENVIO," +
                    "PORCENTAJEDESCUENTO, TOTALEXENTA, TOTALGRAVADA, TOTALIVA, TOTALDESCUENTO," +
                    "COTIZACION1, COTIZACION2, MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA," +
                    "CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER," +
                    "CODLISTA, CODCONDICION, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS," +
                    "NUMCAJA, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, CANTIDADDETALLE, NROTIMBRADO, N_ALEATORIO " +
                    "FROM VENTAS  WHERE ENVIADO = 0 AND FECHAVENTA = ?", new String[]{codigo});

            while (falta.moveToNext()) {
                Main.ConexionBD();
                // Rows met while CONEX is not 1 are skipped without a message and stay ENVIADO =
                // 0.
                if ((Main.CONEX) == 1) {
                    sqlVenta = "";
                    sqlVentadetalle = "";
                    CODVENTA = falta.getString(0);
                    CODMONEDA = falta.getString(1);
                    CODVENDEDOR = falta.getString(2);
                    CODCOMPROBANTE = falta.getString(3);
                    CODCLIENTE = falta.getString(4);
                    CODSUCURSAL = falta.getString(5);
                    CODUSUARIO = falta.getString(6);
                    CODEMPRESA = falta.getString(7);
                    NUMVENTA = falta.getString(8);
                    FECHAVENTA = falta.getString(9);
                    FECHAENVIO = falta.getString(10);
                    PORCENTAJEDESCUENTO = "0";
                    TOTALEXENTA = falta.getDouble(12);
                    TOTALGRAVADA = falta.getDouble(13);
                    TOTALIVA = falta.getDouble(14);
                    TOTALDESCUENTO = falta.getString(15);
                    COTIZACION1 = falta.getString(16);
                    COTIZACION2 = falta.getString(17);
                    MODALIDADPAGO = falta.getString(18);
                    FECGRA = falta.getString(19);
                    ESTADO = falta.getString(20);
                    TIPOVENTA = falta.getString(21);
                    CODPRIORIDAD = falta.getString(22);
                    n_aleatorio = falta.getString(41);
                    DIRENVIO = falta.getString(23);
                    TIPOPRECIO = falta.getString(24);
                    CODCONVENTAS = falta.getString(25);
                    NUMVENTATIMBRADO = falta.getString(26);
                    CODCHOFER = falta.getString(27);

                    if (CODCHOFER.equals("null")) {
                        CODCHOFER = null;
                    }

                    CODLISTA = falta.getString(28);
                    CODCONDICION = falta.getString(29);
                    CODRUTA = falta.getString(30);

                    if (CODRUTA.equals("null")) {
                        CODRUTA = null;
                    }

                    PROMEDIOCOMISION = falta.getString(31);
                    CODPEDIDO = falta.getString(32);
                    ENTREGADO = falta.getString(33);
                    CUOTAS = falta.getString(34);
                    NUMCAJA = falta.getString(35);
                    CODEGRESO = falta.getString(36);
                    GPS_LATITUD = falta.getString(37);
                    GPS_LONGITUD = falta.getString(38);
                    SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    FECHAENVIO = formateador.format(new Date());
                    CANTIDADDETALLE = falta.getString(39);
                    NROTIMBRADO = falta.getString(40);
                    COMISIONPROFESIONAL = "0";
                    NUMVENTAFINAL = NUMVENTA;

                    try {
                        PreparedStatement ctl = Main.ConexionBD().prepareStatement("select NUMVENTA from VENTAS where NUMVENTA = ?");
                        ctl.setString(1, NUMVENTA);
                        ResultSet rst = ctl.executeQuery();
                        // A duplicate records a message and the loop goes on to the next row,
                        // unlike the UI-thread methods that stop at the first one. The duplicate
                        // row is not marked sent.
                        if (rst.next()) {
                            mensaje="La factura nro "+NUMVENTA+" ya fue enviada";
                            enviar.setEnabled(true);
                        } else {

                        // The check's statement and result are closed before the batch runs.
                        rst.close();
                        ctl.close();

                        // Same batch text as the first send method: the code is computed on the
                        // server as MAX(CODVENTA) + 1 and returned as CODVENTAF.
                        sqlVenta = sqlVenta + "DECLARE @CODIGO AS NUMERIC(18) \n" +
                                "BEGIN \n" +
                                "       SET @CODIGO = (SELECT ISNULL(MAX(CODVENTA), 0) + 1 FROM VENTAS) \n" +
                                "END \n" +
                                "INSERT into VENTAS (CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO, " +
                                "CODEMPRESA, NUMVENTA, FECHAVENTA,\n FECHAENVIO, PORCENTAJEDESCUENTO," +
                                "TOTALEXENTA,TOTALGRAVADA,TOTALIVA, TOTALDESCUENTO, COTIZACION1, COTIZACION2,  " +
                                "MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA, CODPRIORIDAD, DIRENVIO, TIPOPRECIO, " +
                                "CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER, CODLISTA, CODCONDICION, COMISIONPROFESIONAL, " +
                                "CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS, NUMCAJA, CODEGRESO, GPS_LATITUD, " +
                                "GPS_LONGITUD, NROTIMBRADO, CANTIDADDETALLE,N_ALEATORIO) values (@CODIGO," +
                                CODMONEDA + "," +
                                CODVENDEDOR + "," +
                                CODCOMPROBANTE + "," +
                                CODCLIENTE + "," +
                                CODSUCURSAL + "," +
                                CODUSUARIO + "," +
                                CODEMPRESA + ",'" +
                                sqlTexto(NUMVENTAFINAL) + "','" +
                                sqlTexto(FECHAVENTA) + "','" +
                                sqlTexto(FECHAENVIO) + "'," +
                                PORCENTAJEDESCUENTO + "," +
                                TOTALEXENTA + "," +
                                TOTALGRAVADA + "," +
                                TOTALIVA + "," +
                                TOTALDESCUENTO + "," +
                                COTIZACION1 + "," +
                                COTIZACION2 + "," +
                                MODALIDADPAGO + ",'" +
                                sqlTexto(FECGRA) + "'," +
                                ESTADO + "," +
                                TIPOVENTA + "," +
                                CODPRIORIDAD + ",'" +
                                sqlTexto(DIRENVIO) + "'," +
                                TIPOPRECIO + "," +
                                CODCONVENTAS + ",'" +
                                sqlTexto(NUMVENTATIMBRADO) + "'," +
                                CODCHOFER + "," +
                                CODLISTA + "," +
                                CODCONDICION + "," +
                                COMISIONPROFESIONAL + "," +
                                CODRUTA + "," +
                                PROMEDIOCOMISION + "," + CODPEDIDO + "," + ENTREGADO + "," +
                                CUOTAS + "," + NUMCAJA + "," + CODEGRESO + ",'" + sqlTexto(GPS_LATITUD) + "','" + sqlTexto(GPS_LONGITUD) + "','" + sqlTexto(NROTIMBRADO) + "'," + CANTIDADDETALLE + ",'"+sqlTexto(n_aleatorio)+"')" +
                                "\n\n SELECT @CODIGO AS CODVENTAF";

                        Cursor faltadet = bd.rawQuery("select CODPRODUCTO, CODVENTA, LINEANUMERO,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                "PRECIOVENTANETO,PRECIOVENTALISTA,COSTOULTIMO,IVA,[DESC],PORCENCOMI, COSTOPROMEDIO from VENTASDETALLE where CODVENTA = " + CODVENTA, null);
                        while (faltadet.moveToNext()) {

                            CODPRODUCTO = faltadet.getString(0);
                            LINEANUMERO = faltadet.getString(2);
                            CODMONEDA = faltadet.getString(3);
                            // Decimal comma to dot, so "2,5" becomes "2.5" in the VALUES list.
                            CANTIDAD = faltadet.getString(4).replace(",", ".");
                            PRECIOVENTABRUTO = faltadet.getString(5);
                            PRECIOVENTANETO = faltadet.getString(6);
                            PRECIOVENTALISTA = faltadet.getString(7);
                            COSTOULTIMO = faltadet.getString(8);
                            IVA = faltadet.getString(9);
                            DESCUENTO = "0";
                            PORCENCOMI = faltadet.getString(11);
                            COSTOPROMEDIO = faltadet.getString(12);
                            LINEAPEDIDO = "0";



                                sqlVentadetalle = sqlVentadetalle + "\n" +
                                        "\n INSERT INTO VENTASDETALLE (CODPRODUCTO,CODVENTA,LINEANUMERO,CODMONEDA,CANTIDADVENTA," +
                                        "PRECIOVENTABRUTO,PRECIOVENTANETO,PRECIOVENTALISTA,COSTOULTIMO,IVA,[DESC],PORCENCOMI, COSTOPROMEDIO, LINEAPEDIDO)" +
                                        "VALUES(" + CODPRODUCTO + ", @CODIGO, " + LINEANUMERO + "," + CODMONEDA + "," + CANTIDAD + "," + PRECIOVENTABRUTO + "," +
                                        PRECIOVENTANETO + "," + PRECIOVENTALISTA + "," + COSTOULTIMO + "," + IVA + "," + DESCUENTO + "," + PORCENCOMI + "," +
                                        COSTOPROMEDIO + "," + LINEAPEDIDO + ")";

                        }
                        faltadet.close();


                        Statement st = Main.ConexionBD().createStatement();
                        ResultSet rs = st.executeQuery(sqlVenta + sqlVentadetalle);
                        // count grows only when the batch returns a code. progresoEnvio carries it
                        // as text to the UI callbacks.
                        if (rs.next()) {
                            CODVENTAFINAL = String.valueOf(Integer.parseInt(rs.getString("CODVENTAF")));
                            count++;
                            progresoEnvio=String.valueOf(count);
                            publishProgress();
                        }
                        rs.close();
                        st.close();

                        // The local row is marked sent once the batch ran without SQLException,
                        // even if no code was read back.
                        ContentValues registro1 = new ContentValues();
                        registro1.put("ENVIADO", "1");
                        registro1.put("FECHAENVIO", FECHAENVIO);
                        bd.update("VENTAS", registro1, "CODVENTA=" + CODVENTA, null);
                        }
                    } catch (SQLException e) {
                        // la venta queda con ENVIADO = 0
                    }
                }
            }

            falta.close();
            bd.close();
            admin.close();
            // The returned text is not read by onPostExecute, which builds its message from
            // mensaje and progresoEnvio.
            return "OK";
        }

        @Override
        protected void onProgressUpdate(Void... progreso) {
            // Adds the value progresoEnvio holds when the callback runs, which is the running
            // count rather than 1: after the second send, for example, it adds 2.
            progressDialog.incrementProgressBy(Integer.parseInt(progresoEnvio));
        }

    }
}
