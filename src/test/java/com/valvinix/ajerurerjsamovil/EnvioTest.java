/*
 * Checks how pending sales and notifications reach the server. Sends start from the Enviar buttons
 * of HistorialVentas_Ventas and HistorialVentas_Notificacion, from older send routines, and from
 * MainActivity's timer. setUp resets MainActivity.bandera and ip and makes AsyncTask run inline,
 * so background sends finish before the assertions. Each test starts a server and runs
 * LoginActivity through arrancar. It then writes pending rows with venta or notificacion, sends
 * them, and compares counts and columns on both sides. The checks cover each row going once with
 * all its lines, ENVIADO being set only after the server accepts, invoices already on the server
 * being skipped, and connections being closed.
 */
package com.valvinix.ajerurerjsamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.sqlserver.Servidor;

/** Sending what is pending: sales and notifications from their history screens, and MainActivity's background send. */
@RunWith(RobolectricTestRunner.class)
public class EnvioTest {
    /**
     * Used as the sale and notification date and typed into the history's date field, so the rows
     * made here are the ones listed.
     */
    private static final String HOY = "17-12-2024";

    @Before
    public void setUp() {
        MainActivity.bandera = 0;
        MainActivity.ip = null;
        // With the inline executor, a send started by performClick completes inside that call.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void tearDown() {
        Servidor.stop();
    }

    /** Points the phone at a server and passes the app's start (LoginActivity adds VENTASDETALLE's extra columns). */
    private static void arrancar(String servidor) {
        Datos.configurar(servidor);
        Robolectric.buildActivity(LoginActivity.class).setup();
    }

    /** A server that already holds other sellers' sales and notifications. */
    private static String servidorConDatos() throws Exception {
        String servidor = Datos.servidor();
        // The server already holds sale 1 under another number, so sales sent in these tests take
        // later codes.
        Datos.remoto(servidor, "INSERT INTO VENTAS (CODVENTA, NUMVENTA, FECHAVENTA) VALUES (1, '0010010000500', '16-12-2024')");
        // A notification of seller 9 for client 9, unrelated to the ones the tests send.
        Datos.remoto(servidor, "INSERT INTO NOTIFICACIONVENTA (CODNOTIFICACION, CODTIPONOTIFICACION, CODVENDEDOR, CODCLIENTE) VALUES (1, 1, 9, 9)");
        return servidor;
    }

    /**
     * A sale as VentaDetalle.Grabar saves it offline, for a client with no driver or route: two lines of
     * 550 with IVA 10; what Grabar never sets goes in as null (stored as the text 'null').
     */
    private static void venta(int codventa, String numventa) {
        AjerureSQLite ajerure = new AjerureSQLite(RuntimeEnvironment.getApplication());
        // Arguments go in Grabar's order. The number's last six digits come from substring(7), for
        // example "0010010000001" gives "000001". "12345678" is the NROTIMBRADO that
        // ubicacionRemota reads back.
        ajerure.InsertVentaCab(String.valueOf(codventa), "1", "3", "40", "5", "1", "1", "1", numventa, HOY,
                HOY + " 10:00:00", "0", "0.0", "1000.0", "100.0", "0", "1", "4120", "0", HOY + " 10:00:00", "0", "2",
                null, "", "0", null, numventa.substring(7), null, "1", "1", null, "0", null, "0", null, "0", "0", null,
                null, "-25.3", "-57.6", "0", "2", "12345678", "123456789");
        for (int linea = 1; linea <= 2; linea++) {
            // Line codes 9 + linea give 10 and 11, line numbers 1 and 2, and every line carries
            // codventa, so each sale has two lines.
            ajerure.InsertVentaDet(String.valueOf(9 + linea), String.valueOf(codventa), "1", "1", "550.0", "550.0", " 10 ",
                    "500.0", "0", "0", "300", "300", String.valueOf(linea), "0", null);
        }
    }

    private static void notificacion(int codigo, int cliente) {
        // ENVIADO 0 is what makes the notification pending.
        Datos.fila("NOTIFICACIONVENTA", "CODNOTIFICACION", codigo, "CODTIPONOTIFICACION", 2, "CODVENDEDOR", 3,
                "CODCLIENTE", cliente, "CODUSUARIO", 1, "CODEMPRESA", 1, "GPS_LATITUD", "-25.3", "GPS_LONGITUD", "-57.6",
                "FECGRA", HOY + " 09:00:00", "ENVIADO", 0, "FECHANOTIFICACION", HOY);
    }

    /** Opens a history screen on today's date with a filter chosen; returns the rows it lists. */
    private static ListView filtrar(Activity historial, String opcion) {
        ((EditText) historial.findViewById(R.id.fecha)).setText(HOY);
        Spinner filtro = historial.findViewById(R.id.filtro);
        // Selects the option whose label equals opcion; with no match the selection is left as it
        // was.
        for (int i = 0; i < filtro.getCount(); i++) {
            if (filtro.getItemAtPosition(i).equals(opcion)) {
                filtro.setSelection(i);
            }
        }
        // Idling lets the selection listener run and refill the list before it is returned.
        ShadowLooper.idleMainLooper();
        return historial.findViewById(R.id.lista);
    }

    private static int entero(String valor) {
        // A null result (no row) counts as 0, and parsing through Double also accepts decimal text
        // such as "2.0", truncating it.
        return valor == null ? 0 : (int) Double.parseDouble(valor);
    }

    /** Lines of the local sale with this number, found through its header's code. */
    private static int lineasLocales(String numventa) {
        // Counting through the header's CODVENTA shows whether the lines still point at their sale
        // after a send.
        return entero(Datos.valor("SELECT COUNT(*) FROM VENTASDETALLE D JOIN VENTAS V ON D.CODVENTA = V.CODVENTA WHERE V.NUMVENTA = ?", numventa));
    }

    private static int lineasRemotas(String servidor, String numventa) throws Exception {
        return entero(Datos.remoto(servidor, "SELECT COUNT(*) FROM VENTASDETALLE D JOIN VENTAS V ON D.CODVENTA = V.CODVENTA WHERE V.NUMVENTA = ?", numventa));
    }

    @Test
    public void enviarSubeLasVentasPendientesConSusLineasUnaSolaVez() throws Exception {
        String servidor = servidorConDatos();
        arrancar(servidor);
        venta(1, "0010010000001");
        venta(2, "0010010000002");
        HistorialVentas_Ventas historial = Robolectric.buildActivity(HistorialVentas_Ventas.class).setup().get();
        // Both sales are pending before the send.
        assertEquals(2, filtrar(historial, "NO ENVIADAS").getCount());
        View enviar = historial.findViewById(R.id.enviar);
        assertEquals(View.VISIBLE, enviar.getVisibility());
        enviar.performClick();

        // showedToast searches every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("VENTA ENVIADA"));
        // Once sent, the sales leave the NO ENVIADAS list.
        assertEquals(0, ((ListView) historial.findViewById(R.id.lista)).getCount());
        for (String numventa : new String[]{"0010010000001", "0010010000002"}) {
            assertEquals(2, lineasRemotas(servidor, numventa));
            assertEquals(2, lineasLocales(numventa));
            assertEquals("1", Datos.valor("SELECT ENVIADO FROM VENTAS WHERE NUMVENTA = ?", numventa));
            // A send replaces the offline FECHAENVIO.
            assertNotEquals(HOY + " 10:00:00", Datos.valor("SELECT FECHAENVIO FROM VENTAS WHERE NUMVENTA = ?", numventa));
        }
        // The 1000.0 passed to venta reads back from the server with five decimals.
        assertEquals("1000.00000", Datos.remoto(servidor, "SELECT TOTALGRAVADA FROM VENTAS WHERE NUMVENTA = '0010010000002'"));

        // Sent sales are listed under TODAS, but a second Enviar sends none of them again.
        assertEquals(2, filtrar(historial, "TODAS").getCount());
        // Called directly, so it runs even if the button is disabled after the first send.
        historial.Enviar(enviar);
        // 3 sales = the seeded one + two sent once; 4 lines = 2 sales × 2 lines.
        assertEquals(3, entero(Datos.remoto(servidor, "SELECT COUNT(*) FROM VENTAS")));
        assertEquals(4, entero(Datos.remoto(servidor, "SELECT COUNT(*) FROM VENTASDETALLE")));
    }

    /** Where the server holds the sale: its location and stamp. */
    private static String ubicacionRemota(String servidor, String numventa) throws Exception {
        // CONCAT joins the three columns with spaces, for example "-25.3 -57.6 12345678".
        return Datos.remoto(servidor, "SELECT CONCAT(GPS_LATITUD, ' ', GPS_LONGITUD, ' ', NROTIMBRADO) FROM VENTAS WHERE NUMVENTA = ?", numventa);
    }

    @Test
    public void enUnServidorVacioLaPrimeraVentaEsLaUnoYElBotonSirveOtraVez() throws Exception {
        String servidor = Datos.servidor();
        arrancar(servidor);
        venta(1, "0010010000001");
        HistorialVentas_Ventas historial = Robolectric.buildActivity(HistorialVentas_Ventas.class).setup().get();
        filtrar(historial, "NO ENVIADAS");
        View enviar = historial.findViewById(R.id.enviar);
        enviar.performClick();
        // On an empty server the first sale takes code 1.
        assertEquals("1", Datos.remoto(servidor, "SELECT CODVENTA FROM VENTAS WHERE NUMVENTA = '0010010000001'"));
        assertEquals("1", Datos.valor("SELECT ENVIADO FROM VENTAS WHERE CODVENTA = 1"));

        // A sale made afterwards is listed with the button ready to send it.
        venta(2, "0010010000002");
        filtrar(historial, "NO ENVIADAS");
        assertEquals(View.VISIBLE, enviar.getVisibility());
        assertTrue(enviar.isEnabled());
    }

    @Test
    public void lasRutinasAnterioresSubenCadaVentaConSusLineasYSuUbicacion() throws Exception {
        String servidor = servidorConDatos();
        arrancar(servidor);
        venta(1, "0010010000001");
        venta(2, "0010010000002");
        HistorialVentas_Ventas historial = Robolectric.buildActivity(HistorialVentas_Ventas.class).setup().get();
        filtrar(historial, "NO ENVIADAS");
        // The two older routines run one after the other, each on the sales pending at its call.
        historial.Enviar_ORIGINAL(historial.findViewById(R.id.enviar));
        assertEquals("2", Datos.valor("SELECT COUNT(*) FROM VENTAS WHERE ENVIADO = 1"));
        venta(3, "0010010000003");
        venta(4, "0010010000004");
        filtrar(historial, "NO ENVIADAS");
        historial.Enviar_play(historial.findViewById(R.id.enviar));

        for (int codventa = 1; codventa <= 4; codventa++) {
            // Appending codventa builds the same numbers venta received, "0010010000001" to
            // "0010010000004".
            String numventa = "001001000000" + codventa;
            assertEquals(2, lineasRemotas(servidor, numventa));
            assertEquals("-25.3 -57.6 12345678", ubicacionRemota(servidor, numventa));
            // the sale keeps its local code, with its lines
            assertEquals(String.valueOf(codventa), Datos.valor("SELECT CODVENTA FROM VENTAS WHERE NUMVENTA = ?", numventa));
            assertEquals(2, lineasLocales(numventa));
            assertEquals("1", Datos.valor("SELECT ENVIADO FROM VENTAS WHERE NUMVENTA = ?", numventa));
        }
        // 5 = the seeded sale + the four sent.
        assertEquals(5, entero(Datos.remoto(servidor, "SELECT COUNT(*) FROM VENTAS")));
    }

    @Test
    public void laRutinaAnteriorNoDaPorEnviadaLaVentaQueElServidorRechaza() throws Exception {
        String servidor = Datos.servidor();
        // lines left by a sale deleted on the server hold the code the first sale takes
        Datos.remoto(servidor, "INSERT INTO VENTASDETALLE (CODPRODUCTO, CODVENTA, LINEANUMERO) VALUES (10, 1, 1)");
        arrancar(servidor);
        venta(1, "0010010000001");
        HistorialVentas_Ventas historial = Robolectric.buildActivity(HistorialVentas_Ventas.class).setup().get();
        filtrar(historial, "NO ENVIADAS");
        historial.Enviar_Anterior_01122021(historial.findViewById(R.id.enviar));
        // On that failure the sale stays unsent and the server keeps no header for it.
        assertEquals("No se ha podido Enviar. Verificar Errores en Log!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Datos.valor("SELECT ENVIADO FROM VENTAS WHERE CODVENTA = 1"));
        assertEquals(0, entero(Datos.remoto(servidor, "SELECT COUNT(*) FROM VENTAS")));
    }

    @Test
    public void sinServidorOYaEnElServidorLaVentaNoSeSube() throws Exception {
        // Nothing answers this address, so every send fails to connect.
        arrancar("127.0.0.1:9");
        venta(1, "0010010000001");
        HistorialVentas_Ventas historial = Robolectric.buildActivity(HistorialVentas_Ventas.class).setup().get();
        filtrar(historial, "NO ENVIADAS");
        historial.findViewById(R.id.enviar).performClick();
        assertEquals("NO SE PUDO ENVIAR VENTA, NO SE ENCUENTRA CONEXIÓN!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Datos.valor("SELECT ENVIADO FROM VENTAS WHERE CODVENTA = 1"));
        // The failed send leaves FECHAENVIO and both lines as venta wrote them.
        assertEquals(HOY + " 10:00:00", Datos.valor("SELECT FECHAENVIO FROM VENTAS WHERE CODVENTA = 1"));
        assertEquals(2, lineasLocales("0010010000001"));

        // The server already holds this invoice of the same day: it is skipped, not sent twice.
        String servidor = servidorConDatos();
        // Same number and same day as the pending sale, under code 7.
        Datos.remoto(servidor, "INSERT INTO VENTAS (CODVENTA, NUMVENTA, FECHAVENTA) VALUES (7, '0010010000001', ?)", HOY);
        // The ip is switched and a new activity opened, so this send reaches the seeded server.
        MainActivity.ip = servidor;
        historial = Robolectric.buildActivity(HistorialVentas_Ventas.class).setup().get();
        filtrar(historial, "NO ENVIADAS");
        historial.findViewById(R.id.enviar).performClick();
        // The message puts the invoice number directly after "Factura".
        assertEquals("La Factura0010010000001 ya esta Enviada", ShadowToast.getTextOfLatestToast());
        // Only sales 1 and 7, and no lines: the duplicate added nothing.
        assertEquals(2, entero(Datos.remoto(servidor, "SELECT COUNT(*) FROM VENTAS")));
        assertEquals(0, entero(Datos.remoto(servidor, "SELECT COUNT(*) FROM VENTASDETALLE")));
    }

    @Test
    public void enviarSubeLasNotificacionesPendientesUnaSolaVez() throws Exception {
        String servidor = servidorConDatos();
        arrancar(servidor);
        notificacion(1, 5);
        notificacion(2, 6);
        HistorialVentas_Notificacion historial = Robolectric.buildActivity(HistorialVentas_Notificacion.class).setup().get();
        assertEquals(2, filtrar(historial, "NO ENVIADAS").getCount());
        historial.findViewById(R.id.enviar).performClick();
        // Idles the main looper so that anything the send posted there runs before the checks.
        ShadowLooper.idleMainLooper();

        // The notification keeps its date on the server.
        assertEquals("1", Datos.remoto(servidor, "SELECT COUNT(*) FROM NOTIFICACIONVENTA WHERE CODCLIENTE = 5 AND FECHANOTIFICACION = ?", HOY));
        assertEquals("1", Datos.remoto(servidor, "SELECT COUNT(*) FROM NOTIFICACIONVENTA WHERE CODCLIENTE = 6"));
        assertEquals("2", Datos.valor("SELECT COUNT(*) FROM NOTIFICACIONVENTA WHERE ENVIADO = 1"));

        assertEquals(2, filtrar(historial, "TODAS").getCount());
        historial.Enviar(historial.findViewById(R.id.enviar));
        ShadowLooper.idleMainLooper();
        // 3 = the seeded notification + the two sent; the second Enviar added none.
        assertEquals("3", Datos.remoto(servidor, "SELECT COUNT(*) FROM NOTIFICACIONVENTA"));

        // A notification made afterwards is listed with the button ready to send it.
        notificacion(3, 7);
        filtrar(historial, "NO ENVIADAS");
        assertTrue(historial.findViewById(R.id.enviar).isEnabled());
    }

    @Test
    public void elTemporizadorDeMainActivityEnviaLoPendiente() throws Exception {
        String servidor = servidorConDatos();
        arrancar(servidor);
        // Cleared so that the next assertion shows MainActivity restoring ip from the
        // configuration written by arrancar.
        MainActivity.ip = null;
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("user", "admin").putExtra("coduser", "1")).setup();
        assertEquals(servidor, MainActivity.ip);
        venta(1, "0010010000001");
        notificacion(1, 5);

        // Advances simulated time by five seconds, running whatever the timer posted within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, lineasRemotas(servidor, "0010010000001"));
        assertEquals("1", Datos.valor("SELECT ENVIADO FROM VENTAS WHERE NUMVENTA = '0010010000001'"));
        assertEquals(2, lineasLocales("0010010000001"));
        assertEquals("1", Datos.remoto(servidor, "SELECT COUNT(*) FROM NOTIFICACIONVENTA WHERE CODCLIENTE = 5"));
        assertEquals("1", Datos.valor("SELECT ENVIADO FROM NOTIFICACIONVENTA WHERE CODNOTIFICACION = 1"));
    }

    @Test
    public void elTemporizadorSubeAlServidorVacioLoGuardadoEnLaVentaYCierraSusConexiones() throws Exception {
        String servidor = Datos.servidor();
        arrancar(servidor);
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("user", "admin").putExtra("coduser", "1")).setup();
        venta(1, "0010010000001");
        // No WHERE clause is needed: the phone holds only the one sale.
        Datos.local().execSQL("UPDATE VENTAS SET CODPRIORIDAD = 2, CODCONVENTAS = 5, CODPEDIDO = 7, NUMCAJA = 3, CODEGRESO = 9");
        notificacion(1, 5);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the first sale and notification on an empty server take code 1
        assertEquals("1", Datos.remoto(servidor, "SELECT CODVENTA FROM VENTAS WHERE NUMVENTA = '0010010000001'"));
        assertEquals(2, lineasRemotas(servidor, "0010010000001"));
        assertEquals("1", Datos.remoto(servidor, "SELECT CODNOTIFICACION FROM NOTIFICACIONVENTA WHERE CODCLIENTE = 5"));
        // Each value set locally reads back unchanged on the server, in this column order.
        assertEquals("2 5 7 3 9", Datos.remoto(servidor, "SELECT CONCAT(CODPRIORIDAD, ' ', CODCONVENTAS, ' ', CODPEDIDO, ' ', NUMCAJA, ' ', CODEGRESO) FROM VENTAS"));
        // no connection of the send is left open: the only session is this query's own
        assertEquals("1", Datos.remoto(servidor, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
    }
}
