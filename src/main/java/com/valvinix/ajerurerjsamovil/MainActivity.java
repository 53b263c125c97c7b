/*
 * Runs the app's main screen: a navigation drawer either swaps help and info fragments into
 * content_frame or opens other screens, passing on the user name and code the launching intent
 * supplied. On creation it copies the SQL Server address, database, user and password from the
 * local CONFIGURACION table into static fields, then starts a timer that restarts itself. On each
 * tick it reads every sale and sale notification still marked ENVIADO = 0 in the local SQLite
 * database. For each one it opens a JDBC connection through ConexionBD, inserts the row on the
 * server under a code one above the server's current maximum, and marks the local row as sent. Row
 * values travel through shared instance fields, so the sale pass and the notification pass
 * overwrite the same fields one row at a time.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Its state is split in two: static connection settings shared by every instance and by the
 * setters, and per-row instance fields that the timer overwrites for each record it sends.
 */
public class MainActivity extends AppCompatActivity{


    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Length in ms of the first timer run; onFinish lowers it to 5000 for every later run.
     */
    private long timeLeftInMiliseconds = 10000;

    /**
     * Replaced on each restart, so it always holds the timer now running, which is the one
     * onDestroy must cancel.
     */
    private CountDownTimer countDownTimer;
    /**
     * Filled by TraerDatosConfiguracion or the setters and read only when ConexionBD builds its
     * URL; being static, a change reaches every instance at the next connection.
     */
    public static String ip;
    public static String basedatos;
    public static String usuariobd;
    public static String passbd;
    /**
     * Static guard for placing the Menu fragment: 0 means onCreate should place it, 1 means it is
     * already placed; onBackPressed sets it back to 0.
     */
    public static int bandera = 0;
    public static final int DATABASE_PORT = 1433;
public static final  int TIMEOUT_MS = 2000;
    public String user, coduser;

    /**
     * Scratch copy of one sale header: filled from the local cursor, then bound in the same order
     * to the server INSERT.
     */
    public String CODVENTAFINAL,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE,CODSUCURSAL,CODUSUARIO,CODEMPRESA, NUMVENTA, FECHAVENTA,
    PORCENTAJEDESCUENTO,TOTALDESCUENTO,COTIZACION1,COTIZACION2,MODALIDADPAGO,FECGRA,ESTADO,TIPOVENTA,
    DIRENVIO, PROMEDIOCOMISION, CUOTAS, FECHAENVIO, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, NROTIMBRADO,  NUMVENTAFINAL;
    public String CODMONEDA,CODPRIORIDAD,TIPOPRECIO,CODCONVENTAS,NUMVENTATIMBRADO,CODCHOFER,
            CODLISTA,CODCONDICION,COMISIONPROFESIONAL,CODRUTA, CODPEDIDO, ENTREGADO, NUMCAJA;

    /**
     * Scratch copy of one detail line, overwritten for each local VENTASDETALLE row.
     */
    public String CANTIDAD,CODPRODUCTO, LINEANUMERO, PRECIOVENTABRUTO,PRECIOVENTANETO,PRECIOVENTALISTA,DESCUENTO, CANTIDADDETALLE,
                COSTOULTIMO, LINEAPEDIDO, CODVENTA, IVA, COSTOPROMEDIO, PORCENCOMI;

    /**
     * Kept as double because they are read with getDouble and bound with setDouble, unlike the
     * other fields, which travel as strings.
     */
    public double TOTALEXENTA, TOTALGRAVADA, TOTALIVA;

    /**
     * Set to 1 by ConexionBD only after getConnection returns, and 0 otherwise; callers test it
     * instead of checking the connection for null.
     */
    public int CONEX;
    public String mensaje, CONEXPRUEBA;
    public String MAXLOCAL, MAXSERVER;

    public String CODTIPONOTIFICACION, FECHANOTIFICACION, CODNOTIFICACION, CODNOTIFICACIONANTERIOR;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Precondition: the activity must be started with extras. Without them getExtras returns
        // null and the next line throws.
        Bundle bundle = this.getIntent().getExtras();
        user = bundle.getString("user");
        coduser = bundle.getString("coduser");

        Bundle args = new Bundle();
        args.putString("user",user);
        args.putString("coduser",coduser);

        // Because bandera is static, it outlives this instance, so a new MainActivity in the same
        // process skips placing Menu until onBackPressed resets the flag.
        if (bandera == 0) {
            Menu fragment = new Menu();
            fragment.setArguments(args);
            // Replaced without adding to the back stack, so pressing back from Menu leaves the
            // activity instead of showing an empty frame.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            bandera = 1;
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navview);


        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                Fragment fragment = null;
                boolean fragmentTransaction = false;

                // Items that open another activity only start it. Only the about, manual and
                // policy items set a fragment, and only they reach cambiarFragmento.
                switch (item.getItemId()) {
                    case R.id.menu_geo:
                        Intent myIntent = new Intent(getApplicationContext(), CensoActivity.class);
                        myIntent.putExtra("user", user);
                        // Started with request code 0, and only the user name is passed on, not
                        // coduser.
                        startActivityForResult(myIntent, 0);
                        break;
                    case R.id.menu_acerca:
                        fragment = new Acercade();
                        fragmentTransaction = true;
                        break;
                    case R.id.menu_manual:
                        fragment = new Manual();
                        fragmentTransaction = true;
                        break;
                    case R.id.menu_admin:
                        Intent myIntent2 = new Intent(getApplicationContext(), ConfigAvanzada.class);
                        myIntent2.putExtra("user", user);
                        myIntent2.putExtra("coduser", coduser);
                        startActivity(myIntent2);
                        break;
                    case R.id.menu_ajuste:
                        Intent i = new Intent(getApplicationContext(), Configuraciones.class);
                        i.putExtra("user",user);
                        i.putExtra("coduser",coduser);
                        startActivity(i);
                        break;
                    case R.id.menu_ajustenot:
                        Intent myIntent3 = new Intent(getApplicationContext(), ConfigAvanzadaNot.class);
                        myIntent3.putExtra("user", user);
                        myIntent3.putExtra("coduser", coduser);
                        startActivity(myIntent3);
                        break;
                    case R.id.menu_politica:
                        fragment = new Politica();
                        fragmentTransaction = true;
                        break;
                }
                // The drawer is closed only after a fragment swap; for items that open an activity
                // it stays as it was.
                if (fragmentTransaction) {
                    cambiarFragmento(fragment, item);
                    drawerLayout.closeDrawers();

                }
                // Returning true for every item, handled or not, tells NavigationView to show it
                // as the selected item.
                return true;
            }
        });

        // Loads the server settings and sends what is pending, every few seconds while this is up.
        TraerDatosConfiguracion();
        StartTimer();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from starting yet another timer after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Builds a new connection from the static settings on every call, and never throws. On success
     * it sets CONEX = 1 and returns the connection; on any exception it returns null, leaves CONEX
     * at 0 and puts the exception text in mensaje.
     */
    public Connection ConexionBD() {
        Connection conexion = null;
        String ipx = ip;
        String baseDatosx = basedatos;
        String usuariox = usuariobd;
        String contraseñax = passbd;

        // Reset before the attempt so a failure after an earlier success does not leave CONEX at 1
        // or keep the old message.
        CONEX = 0;
        mensaje = "Conexión Establecida";
        try {
            StrictMode.ThreadPolicy
                    policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            // Permitting everything on this thread lets the JDBC network calls run on the calling
            // thread, which is the main thread when the timer calls in; Android otherwise rejects
            // network access there.
            StrictMode.setThreadPolicy(policy);

            // Loading a JDBC driver class by name runs its static setup, which registers it with
            // DriverManager before getConnection looks for a driver matching the URL.
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver").newInstance();
            String connectionURL = "jdbc:jtds:sqlserver://" + ipx + ";"
                    + "databaseName=" + baseDatosx + ";user=" + usuariox + ";password=" + contraseñax + ";";

            conexion = DriverManager.getConnection(connectionURL);
            CONEX = 1;

        } catch (Exception e) {
            mensaje = e.getMessage();

        }
        return conexion;
    }

    /**
     * Unlike the first Menu placement, this adds the swap to the back stack, so back returns to
     * the previous fragment. setChecked highlights the chosen drawer item.
     */
    private void cambiarFragmento(Fragment fragment, MenuItem item) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
        item.setChecked(true);
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared only after the default back handling, so the next onCreate places
        // Menu again.
        super.onBackPressed();
        bandera = 0;
    }

    /**
     * Reads only the first CONFIGURACION row. If the table is empty, the statics keep their
     * earlier values, which are null on first use, and the next connection attempt fails with
     * CONEX left at 0.
     */
    public void TraerDatosConfiguracion() {
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        Cursor fila = bd.rawQuery("SELECT DIRECCIONIP, INSTANCIASQL, USUARIOSQL, PASSSQL FROM CONFIGURACION",
                null);
        if (fila.moveToFirst()) {
            ip = fila.getString(0);
            basedatos = fila.getString(1);
            usuariobd  = fila.getString(2);
            passbd  = fila.getString(3);
        }
        fila.close();
        // The cursor is closed before the database and the helper, so nothing is read from a
        // closed database.
        bd.close();
        admin.close();
    }

    /**
     * Each call creates and starts a new timer that ticks about every 5000 ms. onFinish calls back
     * here, so the send cycle repeats until onDestroy cancels the current timer.
     */
    private void StartTimer(){

        countDownTimer = new CountDownTimer(timeLeftInMiliseconds, 5000) {
            @Override
            public void onTick(long l) {

                // Envía al servidor las ventas y notificaciones locales aún no enviadas
                AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
                SQLiteDatabase bd = admin.getWritableDatabase();

                // Column positions in this list are what the getString and getDouble indexes below
                // depend on; adding or reordering a column shifts every index after it.
                Cursor falta = bd.rawQuery("SELECT CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE," +
                                "CODSUCURSAL, CODUSUARIO, CODEMPRESA, NUMVENTA, FECHAVENTA, FECHAENVIO," +
                                "PORCENTAJEDESCUENTO, TOTALEXENTA, TOTALGRAVADA, TOTALIVA, TOTALDESCUENTO," +
                                "COTIZACION1, COTIZACION2, MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA," +
                                "CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER," +
                                "CODLISTA, CODCONDICION, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS," +
                                "NUMCAJA, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, CANTIDADDETALLE, NROTIMBRADO FROM VENTAS WHERE ENVIADO = 0", null);
                // A new connection is opened for each unsent sale. When it fails, the row is
                // skipped and keeps ENVIADO = 0, so the next tick retries it.
                while(falta.moveToNext()) {
                    Connection conexion = ConexionBD();
                    if(CONEX == 1) {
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
                    // Column 11 is selected but not used; the server always gets "0" as the
                    // discount percentage.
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
                    DIRENVIO = falta.getString(23);
                    TIPOPRECIO = falta.getString(24);
                    CODCONVENTAS = falta.getString(25);
                    NUMVENTATIMBRADO = falta.getString(26);
                    CODCHOFER = falta.getString(27);
                    // a sale for a client with no driver or route holds the text 'null' there (as in HistorialVentas_Ventas.Enviar)
                    if ("null".equals(CODCHOFER)) CODCHOFER = null;
                    CODLISTA = falta.getString(28);
                    CODCONDICION = falta.getString(29);
                    CODRUTA = falta.getString(30);
                    if ("null".equals(CODRUTA)) CODRUTA = null;
                    PROMEDIOCOMISION = falta.getString(31);
                    CODPEDIDO = falta.getString(32);
                    ENTREGADO = falta.getString(33);
                    CUOTAS = falta.getString(34);
                    NUMCAJA = falta.getString(35);
                    CODEGRESO = falta.getString(36);
                    // what the sale never set holds the text 'null' there too
                    if ("null".equals(CODPRIORIDAD)) CODPRIORIDAD = null;
                    if ("null".equals(CODCONVENTAS)) CODCONVENTAS = null;
                    if ("null".equals(CODPEDIDO)) CODPEDIDO = null;
                    if ("null".equals(NUMCAJA)) NUMCAJA = null;
                    if ("null".equals(CODEGRESO)) CODEGRESO = null;
                    GPS_LATITUD = falta.getString(37);
                    GPS_LONGITUD = falta.getString(38);
                    // Overwrites the FECHAENVIO just read from column 10, so the server and the
                    // local update both get the send time, formatted as day-month-year
                    // hours:minutes:seconds.
                    FECHAENVIO = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                    CANTIDADDETALLE = falta.getString(39);
                    NROTIMBRADO = falta.getString(40);

                    // Not stored locally; every sent sale carries "0".
                    COMISIONPROFESIONAL = "0";

                    // una sola conexión por venta, la probada arriba; al cerrarla se cierran sus sentencias y resultados
                    try (Connection cn = conexion) {
                        Statement stmt = cn.createStatement();
                        // The server's current maximum sale code is read on the same connection
                        // just before the insert, and the new code is derived from it.
                        ResultSet rs = stmt.executeQuery("select max(CODVENTA) as MAXCOD, max("+"NUMVENTA) as MAXNUM from VENTAS");
                        if (rs.next()) {
                            // For example, if the server's highest CODVENTA is 41, the sale goes
                            // out as "42", whatever its local code was.
                            CODVENTAFINAL = String.valueOf(rs.getInt("MAXCOD") + 1); // MAX es NULL en una tabla vacía: getInt da 0, el primer código es 1
                            // The sale number is sent as stored locally and is not renumbered like
                            // the code.
                            NUMVENTAFINAL = NUMVENTA;

                            // The 42 placeholders follow the column list in order; each setX index
                            // below must match its column's position here.
                            PreparedStatement pst = cn.prepareStatement("INSERT into VENTAS (CODVENTA, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE,\n" +
                                    " CODSUCURSAL, CODUSUARIO, CODEMPRESA, NUMVENTA, FECHAVENTA,\n" +
                                    " PORCENTAJEDESCUENTO, TOTALEXENTA, TOTALGRAVADA, TOTALIVA, TOTALDESCUENTO, COTIZACION1, COTIZACION2, MODALIDADPAGO, " +
                                    "FECGRA, ESTADO, TIPOVENTA,\n CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONVENTAS, NUMVENTATIMBRADO, CODCHOFER,\n" +
                                    " CODLISTA, CODCONDICION, COMISIONPROFESIONAL, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS,\n " +
                                    "NUMCAJA, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, FECHAENVIO, NROTIMBRADO, CANTIDADDETALLE)" +
                                    " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                            pst.setString(1, CODVENTAFINAL);
                            pst.setString(2, CODMONEDA);
                            pst.setString(3, CODVENDEDOR);
                            pst.setString(4, CODCOMPROBANTE);
                            pst.setString(5, CODCLIENTE);
                            pst.setString(6, CODSUCURSAL);
                            pst.setString(7, CODUSUARIO);
                            pst.setString(8, CODEMPRESA);
                            pst.setString(9, NUMVENTAFINAL);
                            pst.setString(10, FECHAVENTA);
                            pst.setString(11, PORCENTAJEDESCUENTO);
                            pst.setDouble(12, TOTALEXENTA);
                            pst.setDouble(13, TOTALGRAVADA);
                            pst.setDouble(14, TOTALIVA);
                            pst.setString(15, TOTALDESCUENTO);
                            pst.setString(16, COTIZACION1);
                            pst.setString(17, COTIZACION2);
                            pst.setString(18, MODALIDADPAGO);
                            pst.setString(19, FECGRA);
                            pst.setString(20, ESTADO);
                            pst.setString(21, TIPOVENTA);
                            pst.setString(22, CODPRIORIDAD);
                            pst.setString(23, DIRENVIO);
                            pst.setString(24, TIPOPRECIO);
                            pst.setString(25, CODCONVENTAS);
                            pst.setString(26, NUMVENTATIMBRADO);
                            pst.setString(27, CODCHOFER);
                            pst.setString(28, CODLISTA);
                            pst.setString(29, CODCONDICION);
                            pst.setString(30, COMISIONPROFESIONAL);
                            pst.setString(31, CODRUTA);
                            pst.setString(32, PROMEDIOCOMISION);
                            pst.setString(33, CODPEDIDO);
                            pst.setString(34, ENTREGADO);
                            pst.setString(35, CUOTAS);
                            pst.setString(36, NUMCAJA);
                            pst.setString(37, CODEGRESO);
                            pst.setString(38, GPS_LATITUD);
                            pst.setString(39, GPS_LONGITUD);
                            pst.setString(40, FECHAENVIO);
                            pst.setString(41, NROTIMBRADO);
                            pst.setString(42, CANTIDADDETALLE);

                            pst.execute();

                            // Detail lines are found by the local sale code, then re-keyed to
                            // CODVENTAFINAL on insert so they attach to the server's new header.
                            Cursor faltadet = bd.rawQuery("select CODPRODUCTO, CODVENTA, LINEANUMERO,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO,PRECIOVENTANETO,PRECIOVENTALISTA,COSTOULTIMO,IVA,[DESC],PORCENCOMI, COSTOPROMEDIO" +
                                    " from VENTASDETALLE where CODVENTA = " + CODVENTA, null);

                            while(faltadet.moveToNext()){
                                CODPRODUCTO =  faltadet.getString(0);
                                LINEANUMERO = faltadet.getString(2);
                                // Overwrites the header's currency field with each line's own
                                // currency. The header insert has already run, so it is
                                // unaffected.
                                CODMONEDA = faltadet.getString(3);
                                CANTIDAD = faltadet.getString(4);
                                PRECIOVENTABRUTO = faltadet.getString(5);
                                PRECIOVENTANETO = faltadet.getString(6);
                                PRECIOVENTALISTA = faltadet.getString(7);
                                COSTOULTIMO = faltadet.getString(8);
                                IVA = faltadet.getString(9);
                                // The local [DESC] column is selected but not used; each line goes
                                // out with discount "0" and, below, LINEAPEDIDO "0".
                                DESCUENTO = "0";
                                PORCENCOMI = faltadet.getString(11);
                                COSTOPROMEDIO = faltadet.getString(12);
                                LINEAPEDIDO = "0";

                                // A new statement is prepared for each line and assigned to pst,
                                // replacing the header statement; closing the connection closes
                                // all of them.
                                pst = cn.prepareStatement("INSERT INTO VENTASDETALLE " +
                                        "(CODPRODUCTO, CODVENTA, LINEANUMERO,CODMONEDA," +
                                        " CANTIDADVENTA, PRECIOVENTABRUTO, PRECIOVENTANETO," +
                                        " PRECIOVENTALISTA, COSTOULTIMO, IVA, [DESC], PORCENCOMI, COSTOPROMEDIO, LINEAPEDIDO)" +
                                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                                pst.setString(1, CODPRODUCTO);
                                pst.setString(2, CODVENTAFINAL);
                                pst.setString(3, LINEANUMERO);
                                pst.setString(4, CODMONEDA);
                                pst.setString(5, CANTIDAD);
                                pst.setString(6, PRECIOVENTABRUTO);
                                pst.setString(7, PRECIOVENTANETO);
                                pst.setString(8, PRECIOVENTALISTA);
                                pst.setString(9, COSTOULTIMO);
                                pst.setString(10, IVA);
                                pst.setString(11, DESCUENTO);
                                pst.setString(12, PORCENCOMI);
                                pst.setString(13, COSTOPROMEDIO);
                                pst.setString(14, LINEAPEDIDO);
                                pst.execute();
                            }
                            faltadet.close();

                            ContentValues registro = new ContentValues();

                            // the sale and its lines keep their local code: the server's may be another unsent sale's here
                            registro.put("ENVIADO", "1");
                            registro.put("FECHAENVIO", FECHAENVIO);
                            // Matched by the local code taken from the cursor, not CODVENTAFINAL,
                            // so the row updated is the one just sent.
                            bd.update("VENTAS",registro,"CODVENTA="+CODVENTA, null );

                        }
                        // Shown whenever the try body completes without an SQLException, even if
                        // the max query returned no row and nothing was inserted.
                        Toast.makeText(getApplicationContext(), "VENTA ENVIADA !", Toast.LENGTH_SHORT).show();

                    } catch (SQLException throwables) {

                        // On an SQLException the message is toasted and the local row stays at
                        // ENVIADO = 0, so the next tick sends it again.
                        Toast.makeText(getApplicationContext(), throwables.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }}
                falta.close();

                // With select *, positions 0 to 7 are taken to be the local code, type, seller,
                // client, user, company, latitude and longitude, in table order.
                Cursor falnoti = bd.rawQuery("select * from NOTIFICACIONVENTA where ENVIADO = 0", null);
                while(falnoti.moveToNext()) {
                    // As with sales, one connection per notification, and a failed connection
                    // leaves the row for the next tick.
                    Connection conexion = ConexionBD();
                    if(CONEX == 1) {
                        CODNOTIFICACIONANTERIOR = falnoti.getString(0);
                        CODTIPONOTIFICACION = falnoti.getString(1);
                        CODVENDEDOR = falnoti.getString(2);
                        CODCLIENTE = falnoti.getString(3);
                        CODUSUARIO = falnoti.getString(4);
                        CODEMPRESA = falnoti.getString(5);
                        GPS_LATITUD = falnoti.getString(6);
                        GPS_LONGITUD = falnoti.getString(7);
                        // FECGRA stores the full send timestamp, while FECHANOTIFICACION keeps
                        // only day-month-year.
                        FECGRA = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                        FECHANOTIFICACION = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

                        try (Connection cn = conexion) {
                            Statement stmt = cn.createStatement();
                            ResultSet rs = stmt.executeQuery("select max(CODNOTIFICACION) as MAXCOD from NOTIFICACIONVENTA");
                            if (rs.next()) {
                                // Same scheme as sales: if the server's highest CODNOTIFICACION is
                                // 9, this one is sent as "10".
                                CODNOTIFICACION = String.valueOf(rs.getInt("MAXCOD") + 1);

                                PreparedStatement pst = cn.prepareStatement("INSERT INTO NOTIFICACIONVENTA " +
                                        "(CODNOTIFICACION,CODTIPONOTIFICACION,CODVENDEDOR,CODCLIENTE," +
                                        "CODUSUARIO,CODEMPRESA,GPS_LATITUD,GPS_LONGITUD,FECGRA,FECHANOTIFICACION)" +
                                        " VALUES (?,?,?,?,?,?,?,?,?,?)");
                                pst.setString(1,CODNOTIFICACION);
                                pst.setString(2,CODTIPONOTIFICACION);
                                pst.setString(3,CODVENDEDOR);
                                pst.setString(4,CODCLIENTE);
                                pst.setString(5,CODUSUARIO);
                                pst.setString(6,CODEMPRESA);
                                pst.setString(7,GPS_LATITUD);
                                pst.setString(8,GPS_LONGITUD);
                                pst.setString(9,FECGRA);
                                pst.setString(10,FECHANOTIFICACION);
                                pst.execute();

                                ContentValues registro1 = new ContentValues();
                                registro1.put("ENVIADO","1");
                                registro1.put("FECHANOTIFICACION",FECHANOTIFICACION);
                                // The local row is found by its own earlier code, and its
                                // notification date is replaced with the send day.
                                bd.update("NOTIFICACIONVENTA",registro1,"CODNOTIFICACION="+CODNOTIFICACIONANTERIOR, null);

                                Toast.makeText(getApplicationContext(), "GUARDADO Y ENVIADO !", Toast.LENGTH_SHORT).show();
                            }}

                            catch (SQLException e) {
                                // On failure the row stays unsent locally and is tried again on
                                // the next tick.
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                    }
                }
                falnoti.close();

                admin.close();
                bd.close();

            }

            @Override
            public void onFinish() {
                // Every run after the first lasts 5000 ms instead of 10000; the restart then
                // assigns the new timer to countDownTimer.
                timeLeftInMiliseconds = 5000;
                StartTimer();
            }
        }.start();

    }

    /**
     * Instance setters that write the shared static fields, so the value applies to every
     * MainActivity and to the next ConexionBD call, not only to this instance.
     */
    public void setIp(String ip) {
        MainActivity.ip = ip;
    }

    public void setBasedatos(String basedatos) {
        MainActivity.basedatos = basedatos;
    }

    public void setUsuariobd(String usuariobd) {
        MainActivity.usuariobd = usuariobd;
    }

    public void setPassbd(String passbd) {
        MainActivity.passbd = passbd;
    }

}
