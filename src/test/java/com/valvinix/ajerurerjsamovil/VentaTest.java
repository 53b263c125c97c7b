package com.valvinix.ajerurerjsamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.sqlserver.Servidor;

@RunWith(RobolectricTestRunner.class)
public class VentaTest {

    @Before
    public void setUp() {
        MainActivity.bandera = 0;
        // the phone's settings (no server listens at 127.0.0.1:9): branch 1, point of sale 2, last invoice 1234
        Datos.fila("CONFIGURACION", "CODCONFIGURACION", 1, "DIRECCIONIP", "127.0.0.1:9", "INSTANCIASQL", "EMPRESADB",
                "CODIGOSUCURSAL", "1", "NUMSUCURSAL", "1", "PUNTOVENTA", "2", "INICIOFACTURA", 1234, "TIMBRADO", "12345678",
                "VALIDEZ", "31-12-2025", "DESEMPRESA", "Distribuidora Sur", "RUCCONTRIBUYENTE", "80012345-6",
                "DIRECCION", "Ruta 2", "TELEFONO", "021555");
        // the app's start adds the columns the sale lines need
        Robolectric.buildActivity(LoginActivity.class).setup();
        Datos.fila("SUCURSAL", "CODSUCURSAL", 1, "CODUSUARIO", 1, "NUMSUCURSAL", "1");
        Datos.fila("VENDEDOR", "CODVENDEDOR", 3, "NUMVENDEDOR", "15", "DESVENDEDOR", "ANA PEREZ   ");
        Datos.fila("TIPOCLIENTE", "CODTIPOCLIENTE", 1, "DESTIPOCLIENTE", "MINORISTA");
        Datos.fila("CLIENTES", "CODCLIENTE", 5, "NUMCLIENTE", "C5", "NOMBRE", "JUAN", "APELLIDO", "GOMEZ", "RUC", "4444444-1",
                "DIRECCION", "AVDA 1", "TELEFONO", "021444", "CODLISTA", 1, "CODTIPOCLIENTE", 1, "LIMCREDITO", 100000);
        Datos.fila("CLIENTES", "CODCLIENTE", 6, "NUMCLIENTE", "C6", "NOMBRE", "ROSA", "APELLIDO", "BENITEZ", "CODTIPOCLIENTE", 1);
        Datos.fila("IVA", "CODIVA", 2, "NUMIVA", "10", "COHEFICIENTE", 1.1);
        Datos.fila("IVA", "CODIVA", 1, "NUMIVA", "5", "COHEFICIENTE", 1.05);
        producto(10, "7790001", "ARROZ BLANCO", 2, 1000, 30);
        producto(11, "7790002", "YERBA MATE", 1, 2000, 10);
        Datos.fila("TIPOCOMPROBANTE", "CODCOMPROBANTE", 40);
        Datos.fila("TIPONOTIFICACION", "CODTIPONOTIFICACION", 3, "NUMTIPONOTIFICACION", "3", "DESTIPONOTIFICACION", "CERRADO");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        Servidor.stop();
    }

    /** A product with its VAT, its list-1 price before VAT and its stock in branch 1. */
    private static void producto(int cod, String barras, String nombre, int iva, int precio, int stock) {
        Datos.fila("PRODUCTOS", "CODPRODUCTO", cod, "CODIGOBARRA", barras, "DESPRODUCTO", nombre, "CODIVA", iva,
                "ULTIMOCOSTO", 700, "COSTOPP", 650, "PORCENCOMI", 1);
        Datos.fila("PRECIO", "CODTIPOCLIENTE", 1, "CODSUCURSAL", 1, "CODPRODUCTO", cod, "CODMONEDA", 1, "CODEMPRESA", 1,
                "CODLISTA", 1, "PRECIOVENTA", precio);
        Datos.fila("PRODUCTOSUCURSAL", "CODPRODUCTO", cod, "CODSUCURSAL", 1, "CANTIDAD", stock);
    }

    /** The header as the menu's "ventas" button opens it for seller 15. */
    private static VentaActivity cabecera() {
        Intent intent = new Intent().putExtra("user", "15 - ANA PEREZ").putExtra("coduser", "15");
        return Robolectric.buildActivity(VentaActivity.class, intent).setup().get();
    }

    private static void enter(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
        activity.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The texts of the views, joined with "|". */
    static String textos(Activity activity, int... ids) {
        String[] textos = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            textos[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
        }
        return String.join("|", textos);
    }

    /** The columns of the table's local rows: "|" between columns, "," between rows; null for no row. */
    private static String filas(String tabla, String columnas) {
        return Datos.valor("SELECT GROUP_CONCAT(" + columnas.replace(",", " || '|' || ") + ") FROM (SELECT * FROM " + tabla
                + " ORDER BY ROWID)");
    }

    private static void boton(int cual) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(cual).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String mensaje() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static ActivityController<VentaDetalle> pantallaDetalle;

    /** The header for client C5, located or not, and its dialog's "SI": the detail screen it opens. */
    private static VentaDetalle detalle(boolean ubicado) {
        VentaActivity venta = cabecera();
        enter(venta, R.id.codcli, "C5");
        if (ubicado) {
            CensoTest.ubicar(-25.3, -57.6);
        }
        venta.GuardarCabecera(null);
        boton(DialogInterface.BUTTON_POSITIVE);
        pantallaDetalle = Robolectric.buildActivity(VentaDetalle.class, shadowOf(venta).getNextStartedActivity()).setup();
        return pantallaDetalle.get();
    }

    private static void agregar(VentaDetalle detalle, String barras, String cantidad) {
        enter(detalle, R.id.codprod, barras);
        enter(detalle, R.id.canprod, cantidad);
        detalle.findViewById(R.id.btadd).performClick();
    }

    /** 2 x ARROZ (1000 + 10% = 1100) and 3 x YERBA (2000 + 5% = 2100), saved. */
    private static VentaDetalle guardada() {
        VentaDetalle detalle = detalle(true);
        agregar(detalle, "7790001", "2");
        agregar(detalle, "7790002", "3");
        detalle.findViewById(R.id.imageButton5).performClick();
        return detalle;
    }

    /** Starts the SQL Server stand-in with these rows and points the app at it. */
    private static String servidor(String... filas) throws Exception {
        String servidor = Datos.servidor();
        for (String fila : filas) {
            Datos.remoto(servidor, fila);
        }
        MainActivity.ip = servidor;
        MainActivity.basedatos = "EMPRESADB";
        return servidor;
    }

    @Test
    public void cabeceraMuestraVendedorYClienteLaListaCompletaUnCodigoDesconocidoYAbreElDetalle() {
        ActivityController<VentaActivity> pantalla = Robolectric.buildActivity(VentaActivity.class,
                new Intent().putExtra("user", "15 - ANA PEREZ").putExtra("coduser", "15")).setup();
        VentaActivity venta = pantalla.get();
        assertEquals("ANA PEREZ|001-002-0001235|12345678", textos(venta, R.id.nomven, R.id.nrofac, R.id.timbradonumero));
        // an unknown client code is cleared; Enter on the empty code opens the client list, whose pick fills it
        enter(venta, R.id.codcli, "X9");
        assertEquals("No existe Cliente con el codigo ingresado||...",
                ShadowToast.getTextOfLatestToast() + "|" + textos(venta, R.id.codcli, R.id.nomcli));
        enter(venta, R.id.codcli, "");
        Intent intent = shadowOf(venta).getNextStartedActivity();
        assertEquals(".ClientesActivity|2", intent.getComponent().getShortClassName() + "|" + intent.getIntExtra("coduso", 0));
        ClientesActivity clientes = Robolectric.buildActivity(ClientesActivity.class, intent).setup().get();
        ListView lista = clientes.findViewById(R.id.ListViewClientes);
        assertEquals("C6  |  ROSA BENITEZ", lista.getItemAtPosition(1));
        lista.performItemClick(null, 1, 1);
        shadowOf(venta).receiveResult(intent, shadowOf(clientes).getResultCode(), shadowOf(clientes).getResultIntent());
        assertEquals("C6|ROSA BENITEZ", textos(venta, R.id.codcli, R.id.nomcli));

        enter(venta, R.id.codcli, "C5");
        assertEquals("JUAN GOMEZ|MINORISTA|4444444-1|AVDA 1|021444",
                textos(venta, R.id.nomcli, R.id.tipo, R.id.ruc, R.id.direccion, R.id.telefono));
        CensoTest.ubicar(-25.3, -57.6);
        // looking the seller up again with all filled restarts the location: still one listener per provider
        enter(venta, R.id.codven, "15");
        assertEquals("Obteniendo Ubicación", ShadowToast.getTextOfLatestToast());
        assertEquals("1|1", escuchas());
        venta.GuardarCabecera(null);
        TextView pregunta = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Pudo realizar la venta ?", pregunta.getText().toString());
        boton(DialogInterface.BUTTON_POSITIVE);
        intent = shadowOf(venta).getNextStartedActivity();
        String extras = intent.getComponent().getShortClassName();
        for (String clave : "codvenE codcliE nomcli LISTA NROVENTA Nrotimbrado LAT LON modpag".split(" ")) {
            extras += "|" + intent.getStringExtra(clave);
        }
        assertEquals(".VentaDetalle|3|5|JUAN GOMEZ|1|0010020001235|12345678|-25.3|-57.6|CONTADO", extras);
        assertTrue(venta.isFinishing());
        // the closed header no longer listens for fixes
        pantalla.pause().stop().destroy();
        assertEquals("0|0", escuchas());
    }

    /** The location listeners of the network and the GPS provider. */
    static String escuchas() {
        LocationManager gestor = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        return shadowOf(gestor).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size() + "|"
                + shadowOf(gestor).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
    }

    @Test
    public void numeroDeFacturaConTresCifrasDeSucursalYCajaYSieteDeNumeroEnLosLimites() {
        String[][] casos = {{"9", "12", "9999", "009-012-0010000"}, {"12", "9", "99999", "012-009-0100000"},
                {"123", "1", "999999", "123-001-1000000"}, {"1", "2", "1000000", "001-002-1000001"}};
        for (String[] caso : casos) {
            Datos.local().execSQL("UPDATE CONFIGURACION SET NUMSUCURSAL = ?, PUNTOVENTA = ?, INICIOFACTURA = ?",
                    new Object[]{caso[0], caso[1], caso[2]});
            assertEquals(caso[3], textos(cabecera(), R.id.nrofac));
        }
        // a sale saved at 1000000 numbers its invoice 1000001, and the counter follows
        guardada();
        assertEquals("0010021000001|1000001", filas("VENTAS", "NUMVENTA") + "|" + filas("CONFIGURACION", "INICIOFACTURA"));
    }

    @Test
    public void detalleSumaDosProductosPorCodigoDeBarrasYRechazaLaCantidadVacia() {
        VentaDetalle detalle = detalle(true);
        assertEquals("ANA PEREZ|JUAN GOMEZ|CONTADO", textos(detalle, R.id.nomven, R.id.nomcli, R.id.modpag));
        enter(detalle, R.id.codprod, "7790001");
        enter(detalle, R.id.canprod, "2");
        assertEquals("ARROZ BLANCO - CANT. 30.0|1100.0|2200.0", textos(detalle, R.id.nomprod, R.id.precprod, R.id.improd));
        detalle.findViewById(R.id.btadd).performClick();
        agregar(detalle, "7790002", "3");
        ListView carrito = detalle.findViewById(R.id.carrito);
        assertEquals(2, carrito.getCount());
        assertEquals("1 | 7790001 | ARROZ BLANCO - CANT. 30.0 | 2 | 1100.0 | 2200.0", carrito.getItemAtPosition(0));
        assertEquals("2 | 7790002 | YERBA MATE - CANT. 10.0 | 3 | 2100.0 | 6300.0", carrito.getItemAtPosition(1));
        assertEquals("8500.0|2", textos(detalle, R.id.totalgral, R.id.cantidaddet));

        // an unknown barcode after a looked-up product is cleared with its name, so nothing can be added;
        // the search then opens the product list, whose pick fills the code
        enter(detalle, R.id.codprod, "7790001");
        enter(detalle, R.id.codprod, "999");
        assertEquals("No existe Producto con el codigo ingresado||...",
                ShadowToast.getTextOfLatestToast() + "|" + textos(detalle, R.id.codprod, R.id.nomprod));
        enter(detalle, R.id.canprod, "1");
        detalle.findViewById(R.id.btadd).performClick();
        assertEquals("Hay parametros vacios", ShadowToast.getTextOfLatestToast());
        assertEquals(2, carrito.getCount());
        detalle.findViewById(R.id.ventas2).performClick();
        Intent intent = shadowOf(detalle).getNextStartedActivity();
        assertEquals(".ProductosActivity|2", intent.getComponent().getShortClassName() + "|" + intent.getIntExtra("coduso", 0));
        ProductosActivity productos = Robolectric.buildActivity(ProductosActivity.class, intent).setup().get();
        ListView lista = productos.findViewById(R.id.ListViewProductos);
        assertEquals("7790002  |  YERBA MATE", lista.getItemAtPosition(1));
        lista.performItemClick(null, 1, 1);
        shadowOf(detalle).receiveResult(intent, shadowOf(productos).getResultCode(), shadowOf(productos).getResultIntent());
        assertEquals("7790002|YERBA MATE - CANT. 10.0", textos(detalle, R.id.codprod, R.id.nomprod));

        // without a quantity nothing is added
        enter(detalle, R.id.canprod, "");
        detalle.findViewById(R.id.btadd).performClick();
        assertEquals("Hay parametros vacios", ShadowToast.getTextOfLatestToast());
        assertEquals(2, carrito.getCount());
    }

    @Test
    public void grabarGuardaLaVentaSinEnviarAvanzaLaFacturaYBajaElStock() {
        guardada();
        assertEquals("1|0010020001235|12345678|5|3|40|0|8000|500|0|2|-25.3|-57.6|0", filas("VENTAS", "CODVENTA,NUMVENTA,"
                + "NROTIMBRADO,CODCLIENTE,CODVENDEDOR,CODCOMPROBANTE,MODALIDADPAGO,TOTALGRAVADA,TOTALIVA,TOTALEXENTA,"
                + "CANTIDADDETALLE,GPS_LATITUD,GPS_LONGITUD,ENVIADO"));
        assertEquals("1|1|10|2|1100|10,1|2|11|3|2100|5",
                filas("VENTASDETALLE", "CODVENTA,LINEANUMERO,CODPRODUCTO,CANTIDADVENTA,PRECIOVENTABRUTO,IVA"));
        assertEquals("1235", filas("CONFIGURACION", "INICIOFACTURA"));
        assertEquals("28,7", filas("PRODUCTOSUCURSAL", "CANTIDAD"));
        assertEquals("¿ Desea imprimir comprobante?", mensaje());
    }

    @Test
    public void grabarSinComprobanteSinUbicacionOConLaFacturaEnElServidorNoSigue() throws Exception {
        Datos.local().execSQL("DELETE FROM TIPOCOMPROBANTE");
        guardada();
        assertEquals("No tiene un tipo de comprobante asignado !", ShadowToast.getTextOfLatestToast());
        Datos.fila("TIPOCOMPROBANTE", "CODCOMPROBANTE", 40);

        VentaDetalle detalle = detalle(false);
        agregar(detalle, "7790001", "2");
        detalle.findViewById(R.id.imageButton5).performClick();
        assertEquals("No se encuentra localizacion", mensaje());
        assertNull(filas("VENTAS", "CODVENTA"));
        assertNull(filas("VENTASDETALLE", "CODVENTA"));
        assertEquals("1234|30,10", filas("CONFIGURACION", "INICIOFACTURA") + "|" + filas("PRODUCTOSUCURSAL", "CANTIDAD"));
        // the detail waits for a fix beside the two headers; closed, it no longer listens
        assertEquals("3|3", escuchas());
        pantallaDetalle.pause().stop().destroy();
        assertEquals("2|2", escuchas());

        // the phone already holds invoice 001-002-0001235 of this timbrado: nothing is saved, the number stays
        Datos.fila("VENTAS", "CODVENTA", 9, "NUMVENTA", "0010020001235", "NROTIMBRADO", "12345678", "FECGRA", "01-01-2025");
        ShadowAlertDialog.reset();
        guardada();
        assertEquals("Esta Factura ya esta cargada", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("9|1234|30,10", filas("VENTAS", "CODVENTA") + "|" + filas("CONFIGURACION", "INICIOFACTURA") + "|"
                + filas("PRODUCTOSUCURSAL", "CANTIDAD"));
        assertNull(filas("VENTASDETALLE", "CODVENTA"));
        Datos.local().execSQL("DELETE FROM VENTAS");

        // the server already holds invoice 001-002-0001235 of this timbrado: no print dialog follows
        servidor("INSERT INTO VENTAS (CODVENTA, NUMVENTA, NROTIMBRADO) VALUES (70, '0010020001235', '12345678')");
        ShadowAlertDialog.reset();
        guardada();
        assertEquals("Esta Factura ya esta cargada", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The paired printer: Robolectric's Bluetooth stand-ins. */
    private static BluetoothDevice impresora() {
        BluetoothDevice impresora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impresora).setName("MPT-II");
        shadowOf(impresora).setBondState(BluetoothDevice.BOND_BONDED);
        return impresora;
    }

    /** Waits (5 s at most) for the printing screen's connection to the printer. */
    private static void conectada(Impresion impresion) throws InterruptedException {
        for (int i = 0; i < 500 && impresion.mmOutputStream == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(impresion.mmOutputStream);
    }

    @Test
    public void impresionMuestraLaVentaYLaEscribeEnLaImpresora() throws Exception {
        BluetoothDevice impresora = impresora();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(impresora));

        // saved with the server up, the sale gets its CDC
        servidor("INSERT INTO VENTAS (CODVENTA, NUMVENTA, NROTIMBRADO) VALUES (70, '0010020001200', '12345678')");
        VentaDetalle detalle = guardada();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(detalle).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("codventa"));
        // a printer slow to answer: the socket the app gets holds its connect() until let go (a screen
        // that waited for it on the main thread would wait for this thread's 20 s)
        BluetoothSocket enlace = impresora.createRfcommSocketToServiceRecord(null);
        shadowOf(enlace).blockConnect();
        CountDownLatch soltar = new CountDownLatch(1);
        new Thread(() -> {
            try { soltar.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            shadowOf(enlace).unblockConnect();
        }).start();
        Impresion impresion = Robolectric.buildActivity(Impresion.class, intent).setup().get();
        assertNull(impresion.mmOutputStream);
        soltar.countDown();
        conectada(impresion);
        assertEquals("DISTRIBUIDORA SUR|0010020001235|FACTURA CONTADO",
                textos(impresion, R.id.empresa, R.id.comprobante, R.id.modalidad));
        ListView lineas = impresion.findViewById(R.id.detalle);
        assertEquals("2|2 ARROZ BLANCO  2.200|3 YERBA MATE  6.300",
                lineas.getCount() + "|" + lineas.getItemAtPosition(0) + "|" + lineas.getItemAtPosition(1));
        assertEquals("TOTAL      : 8.500   |  GRAVADA 10% :   2.200|  GRAVADA 5%   :    6.300|200|300|  TOTAL IVA        :   500",
                textos(impresion, R.id.total, R.id.gravada10, R.id.gravada5, R.id.iva10, R.id.iva5, R.id.totaliva));

        // what the printer receives, read back from the socket while the app writes
        final InputStream recibido = shadowOf(impresion.mmSocket).getOutputStreamSink();
        final ByteArrayOutputStream leido = new ByteArrayOutputStream();
        Thread lector = new Thread(() -> {
            try { for (int b; (b = recibido.read()) >= 0; leido.write(b)) { } } catch (IOException cerrado) { }
        });
        lector.start();
        // each press prints the original and the copy; a second press prints them again
        impresion.findViewById(R.id.imprimir).performClick();
        impresion.findViewById(R.id.imprimir).performClick();
        impresion.closeBT();
        lector.join(5000);
        String impreso = leido.toString("UTF-8");
        assertTrue(impreso, impreso.startsWith("DISTRIBUIDORA SUR80012345-6\nRUTA 2021555\nTIMBRADO 12345678"));
        assertEquals(impreso, 5, impreso.split("TIMBRADO 12345678\n").length);
        assertTrue(impreso, impreso.matches("(?s).*CLIENTE: JUAN GOMEZ.*\n2 ARROZ BLANCO .*\n3 YERBA MATE .*TOTAL +: +8.500.*"));
        // the sale's CDC on screen, and the printer's QR of its URL: store command, URL, print command
        String cdc = intent.getStringExtra("cdc");
        assertEquals(44 + "|" + cdc, cdc.length() + "|" + textos(impresion, R.id.textCDC));
        String url = "https://ekuatia.set.gov.py/consultas/" + cdc;
        assertTrue(impreso, impreso.contains("\u001d(k" + (char) (url.length() + 3) + "\u00001P0" + url + "\u001d(k\u0003\u00001Q0"));
    }

    @Test
    public void impresionConElBluetoothApagadoPideEncenderloYLuegoConecta() throws Exception {
        // off, a phone lists no paired device
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        VentaDetalle detalle = guardada();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Impresion impresion = Robolectric.buildActivity(Impresion.class, shadowOf(detalle).getNextStartedActivity()).setup().get();
        Intent pedido = shadowOf(impresion).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, pedido.getAction());
        // the user turns it on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(impresora()));
        shadowOf(impresion).receiveResult(pedido, Activity.RESULT_OK, null);
        conectada(impresion);
        impresion.closeBT();
    }

    @Test
    public void sinVentaGuardaElMotivoEnElTelefonoYConElServidorTambienAlli() throws Exception {
        VentaActivity venta = cabecera();
        enter(venta, R.id.codcli, "C5");
        CensoTest.ubicar(-25.3, -57.6);
        venta.GuardarCabecera(null);
        boton(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog motivos = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("3 | CERRADO", motivos.getListView().getItemAtPosition(0));
        motivos.getListView().performItemClick(null, 0, 0);
        assertEquals("GUARDADO INTERNAMENTE, SE ENVIARA DESPUES !", ShadowToast.getTextOfLatestToast());
        // seller 15's code is 3
        String columnas = "CODNOTIFICACION,CODTIPONOTIFICACION,CODVENDEDOR,CODCLIENTE,GPS_LATITUD,GPS_LONGITUD,ENVIADO";
        assertEquals("1|3|3|5|-25.3|-57.6|0", filas("NOTIFICACIONVENTA", columnas));

        // with the server up the code follows the server's last one, and the row is sent
        String servidor = servidor("INSERT INTO NOTIFICACIONVENTA (CODNOTIFICACION, CODTIPONOTIFICACION, CODVENDEDOR, CODCLIENTE)"
                + " VALUES (41, 1, 1, 1)");
        venta.GuardarCabecera(null);
        boton(DialogInterface.BUTTON_NEGATIVE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("GUARDADO Y ENVIADO !", ShadowToast.getTextOfLatestToast());
        assertEquals("1|3|3|5|-25.3|-57.6|0,42|3|3|5|-25.3|-57.6|1", filas("NOTIFICACIONVENTA", columnas));
        assertEquals("3|3|5|-25.3", Datos.remoto(servidor, "SELECT CODTIPONOTIFICACION || '|' || CODVENDEDOR || '|' || CODCLIENTE || '|' || GPS_LATITUD"
                + " FROM NOTIFICACIONVENTA WHERE CODNOTIFICACION = 42"));
    }

    @Test
    public void conElServidorVacioLaVentaYLaPrimeraNotificacionTomanElCodigoUnoTambienSinVendedorPrevio() throws Exception {
        String servidor = servidor();
        // the sale's server lookup finds no sale there; its print dialog's "Cancelar" opens a header without seller
        VentaDetalle detalle = guardada();
        assertEquals("¿ Desea imprimir comprobante?", mensaje());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        VentaActivity venta = Robolectric.buildActivity(VentaActivity.class, shadowOf(detalle).getNextStartedActivity()).setup().get();
        assertEquals("|...", textos(venta, R.id.codven, R.id.nomven));
        enter(venta, R.id.codven, "15");
        enter(venta, R.id.codcli, "C5");
        venta.GuardarCabecera(null);
        boton(DialogInterface.BUTTON_NEGATIVE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("GUARDADO Y ENVIADO !", ShadowToast.getTextOfLatestToast());
        assertEquals("1|3|3|5|1", filas("NOTIFICACIONVENTA", "CODNOTIFICACION,CODTIPONOTIFICACION,CODVENDEDOR,CODCLIENTE,ENVIADO"));
        assertEquals("1|3|5", Datos.remoto(servidor, "SELECT CODNOTIFICACION || '|' || CODVENDEDOR || '|' || CODCLIENTE"
                + " FROM NOTIFICACIONVENTA"));
    }
}
