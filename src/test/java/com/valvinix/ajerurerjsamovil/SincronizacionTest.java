/*
 * Runs the sync screen against a server seeded with master data, and checks both the per-table
 * counts it shows and the rows left in the phone's database. AsyncTask work goes to a paused
 * executor, so each sync runs to its end only when sincronizar calls runAll and then idles the
 * main looper. One test syncs twice: the second run shows only rows with a newer FECGRA as
 * updated, and it carries stock and the balances of the logged-in seller's clients. A third test
 * points at an address with no server, then checks the screen's wake lock across pause, resume and
 * leaving.
 */
package com.valvinix.ajerurerjsamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.Servidor;

/** The menu's sincro button: Sincronizacion copies the server's master data into the phone. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacionTest {
    /**
     * Holds the AsyncTask background work queued until runAll, so the sync ends at a point the
     * test picks instead of racing with it.
     */
    private final PausedExecutorService fondo = new PausedExecutorService();
    private MainActivity main;
    private ActivityController<Sincronizacion> pantalla;

    @Before
    public void setUp() {
        MainActivity.bandera = 0;
        // Must run before any screen is built, or its AsyncTask would go to the default executor.
        ShadowPausedAsyncTask.overrideExecutor(fondo);
    }

    @After
    public void tearDown() {
        // Queued work is dropped and the server is stopped after every test, so neither reaches
        // the next test.
        fondo.shutdownNow();
        Servidor.stop();
    }

    /** The phone points at the server and its branch is 1, as the settings screen leaves it. */
    private static void configurar(String servidor) {
        Datos.configurar(servidor);
        // Branch 1 is the one whose prices and stock are copied. The branch-2 stock row in the
        // seed data stays out.
        Datos.local().execSQL("UPDATE CONFIGURACION SET CODIGOSUCURSAL = '1'");
    }

    /** Seller 15, logged in, taps sincro on the menu, and the sync runs to its end. */
    private Sincronizacion sincronizar() {
        // The menu is built once per test and reused, so a second sync starts from the same
        // logged-in seller 15.
        if (main == null) {
            main = LoginTest.abrirMain(new Intent().putExtra("user", "15 - ANA PEREZ").putExtra("coduser", "15"));
        }
        main.findViewById(R.id.sincro).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup starts the screen, which queues the sync. runAll then executes it, and idling the
        // looper delivers the results to the screen. Reversing these steps would read the counts
        // before they are set.
        pantalla = Robolectric.buildActivity(Sincronizacion.class, intent).setup();
        fondo.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return pantalla.get();
    }

    private static String texto(Sincronizacion s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /**
     * Expects ids in the order on device, inserted, updated, and checks each label's text.
     */
    private static void cuentas(Sincronizacion s, int dis, int ing, int act, int... ids) {
        assertEquals("En dispositivo: " + dis, texto(s, ids[0]));
        assertEquals("Ingresados: " + ing, texto(s, ids[1]));
        assertEquals("Actualizados: " + act, texto(s, ids[2]));
    }

    private static int filas(String tabla) {
        return Integer.parseInt(Datos.valor("SELECT COUNT(*) FROM " + tabla));
    }

    /** Two sellers, three active clients, two active products with prices and stock in branch 1. */
    private static void datos(String s) throws Exception {
        // Both branches go to the server, and the first sync copies both of them to the phone.
        Datos.remoto(s, "INSERT INTO SUCURSAL (CODSUCURSAL, CODUSUARIO, CODEMPRESA, NUMSUCURSAL, DESSUCURSAL, FECGRA)"
                + " VALUES (1, 1, 1, '1', 'CENTRAL', '01-03-2024 08:00:00'), (2, 1, 1, '2', 'NORTE', '01-03-2024 08:00:00')");
        Datos.remoto(s, "INSERT INTO VENDEDOR (CODVENDEDOR, CODEMPRESA, NUMVENDEDOR, DESVENDEDOR, FECGRA, ESTADOVENDEDOR)"
                + " VALUES (15, 1, '15', 'ANA PEREZ', '01-03-2024 09:00:00', 0), (16, 1, '16', 'LUIS GOMEZ', '01-03-2024 09:30:00', 0)");
        // an inactive client (43), an inactive product (9) with its price, and stock of another branch stay out
        Datos.remoto(s, "INSERT INTO CLIENTES (CODCLIENTE, CODEMPRESA, CODVENDEDOR, NUMCLIENTE, NOMBRE, FECGRA, ESTADOCLIENTE)"
                + " VALUES (40, 1, 15, 'C40', 'LUIS', '02-03-2024 10:00:00', 0), (41, 1, 15, 'C41', 'ROSA', '02-03-2024 10:05:00', 0),"
                + " (42, 1, 16, 'C42', 'JUAN', '02-03-2024 10:10:00', 0), (43, 1, 15, 'C43', 'EVA', '02-03-2024 10:15:00', 1)");
        // Product 9 has PRODUCTOACTIVO 0. Its price, the third PRECIO row, is left out along with
        // it, which gives two prices after the first sync.
        Datos.remoto(s, "INSERT INTO PRODUCTOS (CODPRODUCTO, CODEMPRESA, DESPRODUCTO, CODIVA, PRODUCTOACTIVO, FECGRA) VALUES"
                + " (7, 1, 'YERBA 1KG', 1, 1, '03-03-2024 08:00:00'), (8, 1, 'AZUCAR 1KG', 1, 1, '03-03-2024 08:00:00'),"
                + " (9, 1, 'SAL 1KG', 1, 0, '03-03-2024 08:00:00')");
        Datos.remoto(s, "INSERT INTO PRECIO (CODTIPOCLIENTE, CODSUCURSAL, CODPRIORIDAD, CODPRODUCTO, CODMONEDA, CODUSUARIO,"
                + " CODEMPRESA, PRECIOVENTA, CODLISTA, CODLISTABASE, FECGRA) VALUES (1, 1, 1, 7, 1, 1, 1, 25000, 1, 1, '03-03-2024 08:00:00'),"
                + " (1, 1, 1, 8, 1, 1, 1, 9000, 1, 1, '03-03-2024 08:00:00'), (1, 1, 1, 9, 1, 1, 1, 3000, 1, 1, '03-03-2024 08:00:00')");
        // Only branch 1 stock counts: products 7 and 8 give 2 rows, while (8, 2, 99) stays out.
        Datos.remoto(s, "INSERT INTO PRODUCTOSUCURSAL (CODPRODUCTO, CODSUCURSAL, CANTIDAD, FECGRA)"
                + " VALUES (7, 1, 30, '03-03-2024 08:00:00'), (8, 1, 12, '03-03-2024 08:00:00'), (8, 2, 99, '03-03-2024 08:00:00')");
    }

    @Test
    public void laPrimeraSincronizacionCopiaLosDatosDelServidor() throws Exception {
        String servidor = Datos.servidor();
        datos(servidor);
        configurar(servidor);
        Sincronizacion sincro = sincronizar();
        assertEquals("Sincronizacion Exitosa", texto(sincro, R.id.error));
        // On the first sync the phone starts empty, so each table shows 0 on the device and all
        // its rows as inserted.
        cuentas(sincro, 0, 2, 0, R.id.disven, R.id.ingven, R.id.actven);
        // the counts' row still names its table
        ViewGroup vendedores = (ViewGroup) sincro.findViewById(R.id.disven).getParent();
        assertEquals("Vendedores", ((TextView) vendedores.getChildAt(0)).getText().toString());
        // Three clients come in, including 42, which belongs to seller 16. Clients are not limited
        // to the logged-in seller, only active ones are.
        cuentas(sincro, 0, 3, 0, R.id.discli, R.id.ingcli, R.id.actcli);
        cuentas(sincro, 0, 2, 0, R.id.dispro, R.id.ingpro, R.id.actpro);
        cuentas(sincro, 0, 2, 0, R.id.dispre, R.id.ingpre, R.id.actpre);
        cuentas(sincro, 0, 2, 0, R.id.disprosuc, R.id.ingprosuc, R.id.actprosuc);
        assertEquals(2, filas("VENDEDOR"));
        assertEquals(3, filas("CLIENTES"));
        assertEquals(2, filas("PRODUCTOS"));
        assertEquals("9000", Datos.valor("SELECT PRECIOVENTA FROM PRECIO WHERE CODPRODUCTO = 8"));
        assertEquals("12", Datos.valor("SELECT CANTIDAD FROM PRODUCTOSUCURSAL WHERE CODPRODUCTO = 8"));
        assertEquals(2, filas("SUCURSAL"));

        // A fresh login finds seller 16 by number, so the synced sellers are what the login reads.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText codven = login.findViewById(R.id.codven);
        codven.setText("16");
        codven.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("LUIS GOMEZ", ((TextView) login.findViewById(R.id.nomven)).getText().toString());
    }

    @Test
    public void laSegundaSincronizacionTraeSoloLoCambiadoYElSaldoDeLosClientesDelVendedor() throws Exception {
        String servidor = Datos.servidor();
        datos(servidor);
        configurar(servidor);
        sincronizar();
        // The newer FECGRA is what marks a row as changed. Rows left at their old FECGRA count as
        // unchanged on the second sync.
        Datos.remoto(servidor, "UPDATE VENDEDOR SET DESVENDEDOR = 'ANA P. PEREZ', FECGRA = '05-03-2024 12:00:00' WHERE CODVENDEDOR = 15");
        Datos.remoto(servidor, "UPDATE PRECIO SET PRECIOVENTA = 9500, FECGRA = '05-03-2024 12:00:00' WHERE CODPRODUCTO = 8");
        // product 8 sells out in branch 1
        Datos.remoto(servidor, "UPDATE PRODUCTOSUCURSAL SET CANTIDAD = 0 WHERE CODPRODUCTO = 8 AND CODSUCURSAL = 1");
        // new debts of client 40 (seller 15's) and 42 (seller 16's); the client rows themselves do not change
        Datos.remoto(servidor, "INSERT INTO VENTAS (CODVENTA, CODCLIENTE, COTIZACION1) VALUES (500, 40, 1), (501, 42, 1)");
        Datos.remoto(servidor, "INSERT INTO FACTURACOBRAR (CODVENTA, SALDOCUOTA) VALUES (500, 150000), (501, 80000)");
        Sincronizacion sincro = sincronizar();
        assertEquals("Hay 1 productos en esta Sucursal que no tienen Stock,\n FAVOR CONSULTAR CON LA CENTRAL ", texto(sincro, R.id.error));
        // 2 rows on the device, 0 new and 1 updated: only seller 15 has a newer FECGRA.
        cuentas(sincro, 2, 0, 1, R.id.disven, R.id.ingven, R.id.actven);
        cuentas(sincro, 2, 0, 1, R.id.dispre, R.id.ingpre, R.id.actpre);
        cuentas(sincro, 3, 0, 0, R.id.discli, R.id.ingcli, R.id.actcli);
        cuentas(sincro, 2, 0, 0, R.id.dispro, R.id.ingpro, R.id.actpro);
        assertEquals("ANA P. PEREZ", Datos.valor("SELECT DESVENDEDOR FROM VENDEDOR WHERE CODVENDEDOR = 15"));
        assertEquals("LUIS GOMEZ", Datos.valor("SELECT DESVENDEDOR FROM VENDEDOR WHERE CODVENDEDOR = 16"));
        assertEquals("9500", Datos.valor("SELECT PRECIOVENTA FROM PRECIO WHERE CODPRODUCTO = 8"));
        // The price change updates its row in place. It does not add one, so PRECIO keeps 2 rows.
        assertEquals(2, filas("PRECIO"));
        // Client 40 belongs to seller 15, the one syncing, and takes the 150000 balance. Client 42
        // belongs to seller 16 and keeps 0 despite its 80000.
        assertEquals("150000", Datos.valor("SELECT PENDIENTE FROM CLIENTES WHERE CODCLIENTE = 40"));
        assertEquals("0", Datos.valor("SELECT PENDIENTE FROM CLIENTES WHERE CODCLIENTE = 42"));
        assertEquals("0", Datos.valor("SELECT CANTIDAD FROM PRODUCTOSUCURSAL WHERE CODPRODUCTO = 8 AND CODSUCURSAL = 1"));
    }

    @Test
    public void sinServidorNadaCambiaYLaPantallaLoDice() {
        // No server answers at this address, so the sync fails with the connection message.
        configurar("127.0.0.1:9");
        Datos.fila("VENDEDOR", "CODVENDEDOR", 15, "NUMVENDEDOR", "15", "DESVENDEDOR", "ANA PEREZ");
        Datos.fila("PROMOCION", "CODPROMOCION", 3, "CODPRODUCTO", 7);
        Sincronizacion sincro = sincronizar();
        assertEquals("NO SE ENCUENTRA CONEXIÓN CON EL SERVIDOR", texto(sincro, R.id.error));
        assertEquals("NO SE ENCUENTRA CONEXIÓN CON EL SERVIDOR", ShadowToast.getTextOfLatestToast());
        cuentas(sincro, 0, 0, 0, R.id.disven, R.id.ingven, R.id.actven);
        // The rows that were on the phone before the failed sync are still there, and nothing new
        // arrives.
        assertEquals(1, filas("VENDEDOR"));
        assertEquals(1, filas("PROMOCION"));
        assertEquals(0, filas("CLIENTES"));
        // going home lets the phone sleep, coming back keeps the screen on again
        pantalla.pause().saveInstanceState(new Bundle()).stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        pantalla.restart().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // leaving the screen lets the phone sleep again
        sincro.onBackPressed();
        // Leaving with back and destroying the screen leaves the lock released.
        pantalla.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
