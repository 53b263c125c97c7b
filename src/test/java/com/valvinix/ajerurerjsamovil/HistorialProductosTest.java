/*
 * Drives the sales history, the product catalogue and a sale's detail screen against a local
 * database that setUp fills with three products, their branch stock, prices, one client and one
 * seller. setUp runs before each test, and each test then adds its own sales. The screens are
 * reached as a user would reach them: from a menu button on MainActivity, through the Intent that
 * screen starts, and on to the next Intent. Lists and filters that update later are flushed by
 * idling the main looper, or by polling until the expected row count appears.
 */
package com.valvinix.ajerurerjsamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HistorialProductosTest {

    @Before
    public void setUp() {
        // Static state survives between tests in the same run, so it is reset before each one.
        MainActivity.bandera = 0;
        // The coefficient 1.1 is what turns list prices into shown prices: 1000 becomes 1100, 900
        // becomes 990 and 2000 becomes 2200 in the tests below.
        Datos.fila("IVA", "CODIVA", 2, "NUMIVA", "10", "DESIVA", "IVA 10%", "COHEFICIENTE", 1.1);
        // Synced char columns come padded, as SQL Server sends them.
        Datos.fila("PRODUCTOS", "CODPRODUCTO", 10, "CODIGOBARRA", "7790001   ", "DESPRODUCTO", "ARROZ BLANCO   ",
                "CODIVA", 2, "CODMEDIDA", 1, "CODPROVEEDOR", 44, "CANTIDADMAYORISTA", 12, "PORCENCANTIDAD", 5);
        // Products 11 and 12 leave the optional columns out. Only product 10 has supplier,
        // wholesale and measure values for the detail screen to show.
        Datos.fila("PRODUCTOS", "CODPRODUCTO", 11, "CODIGOBARRA", "7790002", "DESPRODUCTO", "YERBA MATE", "CODIVA", 2);
        Datos.fila("PRODUCTOS", "CODPRODUCTO", 12, "CODIGOBARRA", "7790003", "DESPRODUCTO", "SAL FINA", "CODIVA", 2);
        Datos.fila("PRODUCTOSUCURSAL", "CODPRODUCTO", 10, "CODSUCURSAL", 1, "CANTIDAD", 30);
        Datos.fila("PRODUCTOSUCURSAL", "CODPRODUCTO", 11, "CODSUCURSAL", 1, "CANTIDAD", 4);
        // Zero stock keeps SAL FINA out of the catalogue list, which shows two rows, while the
        // product count still reads 3.
        Datos.fila("PRODUCTOSUCURSAL", "CODPRODUCTO", 12, "CODSUCURSAL", 1, "CANTIDAD", 0);
        // List 1 comes once per client type; list 2 once.
        precio(1, 10, 1, 1000);
        // A second client type repeats list 1 for product 10. The detail screen still shows a
        // single price for list 1, 1100.
        precio(2, 10, 1, 1000);
        // List 2 gives product 10 its second price: 900 * 1.1 = 990.
        precio(1, 10, 2, 900);
        precio(1, 11, 1, 2000);
        // Client and seller names carry trailing blanks. The detail screens show "JUAN GOMEZ" and
        // "ANA PEREZ", so the app trims them.
        Datos.fila("CLIENTES", "CODCLIENTE", 5, "NOMBRE", "JUAN   ", "APELLIDO", "GOMEZ   ", "LIMCREDITO", 0, "PENDIENTE", 0);
        Datos.fila("VENDEDOR", "CODVENDEDOR", 3, "NUMVENDEDOR", "15", "DESVENDEDOR", "ANA PEREZ   ");
    }

    /**
     * Adds one price row for branch 1, currency 1 and company 1. Only client type, product, list
     * and amount vary.
     */
    private static void precio(int tipo, int producto, int lista, int valor) {
        Datos.fila("PRECIO", "CODTIPOCLIENTE", tipo, "CODSUCURSAL", 1, "CODPRODUCTO", producto, "CODMONEDA", 1,
                "CODEMPRESA", 1, "CODLISTA", lista, "PRECIOVENTA", valor);
    }

    /** A sale as VentaDetalle saves it: header and one line of 2 x 550 (1000 + 100 IVA), cash. */
    private static void venta(int codventa, String numventa, int enviado) {
        // The header totals 1000 taxed + 100 IVA = 1100, which is the amount the history row
        // shows. The enviado argument decides which of the ENVIADAS and NO ENVIADAS filters lists
        // the sale.
        Datos.fila("VENTAS", "CODVENTA", codventa, "CODVENDEDOR", 3, "CODCLIENTE", 5, "NUMVENTA", numventa,
                "FECHAVENTA", "15-03-2024", "TOTALEXENTA", 0, "TOTALGRAVADA", 1000, "TOTALIVA", 100, "TOTALDESCUENTO", 0,
                "MODALIDADPAGO", 0, "FECGRA", "15-03-2024 10:00:00", "CODLISTA", 1, "GPS_LATITUD", "-25.3",
                "GPS_LONGITUD", "-57.6", "ENVIADO", enviado, "CANTIDADDETALLE", 1);
        // One line of quantity 2 at a gross price of 550 gives 1100, which matches the header
        // total.
        Datos.fila("VENTASDETALLE", "CODPRODUCTO", 10, "CODVENTA", codventa, "CODMONEDA", 1, "CANTIDADVENTA", 2,
                "PRECIOVENTABRUTO", 550, "PRECIOVENTANETO", 500, "PRECIOVENTALISTA", 550, "IVA", 10, "LINEANUMERO", 1);
    }

    /**
     * Opens the menu as admin and taps a button. It returns the Intent that button started, so the
     * next screen gets the same extras a real tap would give it.
     */
    private static Intent menu(int boton) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("user", "admin")).setup().get();
        main.findViewById(boton).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Picks the spinner entry whose text equals the option. If no entry matches, the selection
     * stays as it was. Idling the looper lets the selection listener run and refill the list
     * before the list is read.
     */
    private static ListView filtrar(HistorialVentas_Detalle historial, String opcion) {
        Spinner filtro = historial.findViewById(R.id.filtro);
        for (int i = 0; i < filtro.getCount(); i++) {
            if (filtro.getItemAtPosition(i).equals(opcion)) {
                filtro.setSelection(i);
            }
        }
        // The selection change reaches its listener only through the main looper. Without this
        // line the list would still hold the previous filter's rows.
        ShadowLooper.idleMainLooper();
        return historial.findViewById(R.id.lista);
    }

    /**
     * Returns the visible text of a TextView by id, so assertions compare plain strings.
     */
    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Covers the date field's formatting, the three date filters, the date-free INICIO - FIN
     * listing, and opening an unsent sale through Verificar.
     */
    @Test
    public void historialFiltraLasVentasDeLaFechaYVerificarAbreLaVenta() {
        venta(1, "001-001-0000015", 1);
        venta(2, "001-001-0000016", 0);
        Intent intent = menu(R.id.historial);
        HistorialVentas_Detalle historial = Robolectric.buildActivity(HistorialVentas_Detalle.class, intent).setup().get();
        EditText fecha = historial.findViewById(R.id.fecha);
        // Eight typed digits come back with dashes, as the next assertion shows. The filters match
        // on that formatted date.
        fecha.setText("15032024");
        assertEquals("15-03-2024", fecha.getText().toString());

        ListView lista = filtrar(historial, "TODAS");
        assertEquals(2, lista.getCount());
        // Each row reads number | sent flag | total | date. Here that is 1 for sent and 1100 for
        // 1000 + 100 IVA.
        assertEquals("001-001-0000015  |  1  |  1100  |  15-03-2024", lista.getItemAtPosition(0));
        lista = filtrar(historial, "ENVIADAS");
        assertEquals(1, lista.getCount());
        assertTrue(((String) lista.getItemAtPosition(0)).startsWith("001-001-0000015  |  1  |"));
        lista = filtrar(historial, "NO ENVIADAS");
        assertEquals(1, lista.getCount());
        assertTrue(((String) lista.getItemAtPosition(0)).startsWith("001-001-0000016  |  0  |"));

        // Another date lists none, INICIO - FIN lists every sale whatever the date
        fecha.setText("16032024");
        assertEquals(0, filtrar(historial, "TODAS").getCount());
        lista = filtrar(historial, "INICIO - FIN");
        assertEquals(2, lista.getCount());
        assertTrue(((String) lista.getItemAtPosition(1)).startsWith("001-001-0000016  |  0  |"));

        // Verificar on the unsent sale opens it in VentaDetalle, read-only with printing
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 1, 1);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Verificar", dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Verificar finishes the history screen as it opens the sale, so going back skips the
        // history.
        assertTrue(historial.isFinishing());
        Intent abrir = shadowOf(historial).getNextStartedActivity();
        assertEquals(VentaDetalle.class.getName(), abrir.getComponent().getClassName());
        // modificar "1" opens an existing sale rather than a new one. codventa "2" names the sale
        // that was long-pressed.
        assertEquals("1", abrir.getStringExtra("modificar"));
        assertEquals("2", abrir.getStringExtra("codventa"));
        assertEquals("0", abrir.getStringExtra("enviado"));

        VentaDetalle detalle = Robolectric.buildActivity(VentaDetalle.class, abrir).setup().get();
        ListView carrito = detalle.findViewById(R.id.carrito);
        assertEquals(1, carrito.getCount());
        // The row reads line | barcode | name | quantity | price | subtotal. The padded barcode
        // and name come back trimmed, and 2 x 550.0 = 1100.0.
        assertEquals("1 | 7790001 | ARROZ BLANCO | 2 | 550.0 | 1100.0", carrito.getItemAtPosition(0));
        assertEquals("1100.0", texto(detalle, R.id.totalgral));
        assertEquals("1", texto(detalle, R.id.cantidaddet));
        assertEquals("CONTADO", texto(detalle, R.id.modpag));
        assertEquals("JUAN GOMEZ", texto(detalle, R.id.nomcli));
        assertEquals("ANA PEREZ", texto(detalle, R.id.nomven));
        assertEquals("15-03-2024", texto(detalle, R.id.fecven));
        // The add button is disabled and imageButton5 is hidden, so the opened sale cannot be
        // edited.
        assertFalse(detalle.findViewById(R.id.btadd).isEnabled());
        assertEquals(View.INVISIBLE, detalle.findViewById(R.id.imageButton5).getVisibility());
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.imageButton3).getVisibility());
    }

    /**
     * With every client row deleted, Verificar still sends the sale's payment mode, seller name
     * and total. Those values come from the sale and the seller rather than from the client.
     */
    @Test
    public void verificarAbreLaVentaAunqueSuClienteYaNoEsteEnElTelefono() {
        venta(1, "001-001-0000015", 0);
        Datos.local().delete("CLIENTES", null, null);
        HistorialVentas_Detalle historial = Robolectric.buildActivity(HistorialVentas_Detalle.class, menu(R.id.historial)).setup().get();
        ((EditText) historial.findViewById(R.id.fecha)).setText("15032024");
        ListView lista = filtrar(historial, "TODAS");
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent abrir = shadowOf(historial).getNextStartedActivity();
        assertEquals("1", abrir.getStringExtra("codventa"));
        assertEquals("CONTADO", abrir.getStringExtra("modpag"));
        assertEquals("ANA PEREZ", abrir.getStringExtra("nomven"));
        // The total travels as a double: 1000 taxed + 100 IVA = 1100.0. The delta of 0 demands an
        // exact match.
        assertEquals(1100.0, abrir.getDoubleExtra("TOTAL", 0), 0);
    }

    /**
     * Polls up to 200 times, about two seconds in all. Each pass sleeps so work outside the main
     * thread can finish, then idles the looper to deliver what it posted. If the count never
     * matches it returns quietly, and the caller's own assertEquals reports the mismatch.
     */
    private static void esperarFiltro(ListView lista, int filas) throws InterruptedException {
        for (int i = 0; i < 200 && lista.getCount() != filas; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void catalogoListaLosProductosConStockFiltraYMuestraElDetalle() throws Exception {
        ProductosActivity productos = Robolectric.buildActivity(ProductosActivity.class, menu(R.id.productos)).setup().get();
        ListView lista = productos.findViewById(R.id.ListViewProductos);
        assertEquals(2, lista.getCount());
        assertEquals("7790001  |  ARROZ BLANCO", lista.getItemAtPosition(0));
        assertEquals("7790002  |  YERBA MATE", lista.getItemAtPosition(1));
        assertEquals("PRODUCTOS: 3", texto(productos, R.id.productos));

        ((EditText) productos.findViewById(R.id.buspro)).setText("yer");
        esperarFiltro(lista, 1);
        assertEquals(1, lista.getCount());
        assertEquals("7790002  |  YERBA MATE", lista.getItemAtPosition(0));
        ((EditText) productos.findViewById(R.id.buspro)).setText("");
        esperarFiltro(lista, 2);
        assertEquals(2, lista.getCount());

        // Tapping the first row opens the detail screen keyed by that row's trimmed barcode.
        lista.performItemClick(null, 0, 0);
        Intent intent = shadowOf(productos).getNextStartedActivity();
        assertEquals(ProductosDetalle.class.getName(), intent.getComponent().getClassName());
        assertEquals("7790001", intent.getStringExtra("codbarraE"));
        ProductosDetalle detalle = Robolectric.buildActivity(ProductosDetalle.class, intent).setup().get();
        assertEquals("7790001", texto(detalle, R.id.codigo));
        assertEquals("ARROZ BLANCO", texto(detalle, R.id.descripcion));
        assertEquals("1", texto(detalle, R.id.unidad));
        assertEquals("44", texto(detalle, R.id.proveedor));
        assertEquals("IVA 10%", texto(detalle, R.id.iva));
        // 1000 * 1.1 = 1100 for list 1, and 900 * 1.1 = 990 for list 2, both shown without
        // decimals.
        assertEquals("1100", texto(detalle, R.id.precio1));
        assertEquals("990", texto(detalle, R.id.precio2));
        assertEquals("12", texto(detalle, R.id.mayorista));
        assertEquals("5", texto(detalle, R.id.DescMayorista));
        // The stock shown is branch 1's CANTIDAD, 30.
        assertEquals("30", texto(detalle, R.id.cantidadstock));

        // Enter searches by code or name; typing on refines the list shown
        EditText buspro = productos.findViewById(R.id.buspro);
        buspro.setText("7790");
        // Enter runs a search on the typed text. The later edit then narrows that result to the
        // one barcode.
        buspro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        buspro.setText("7790002");
        esperarFiltro(lista, 1);
        assertEquals(1, lista.getCount());
        assertEquals("7790002  |  YERBA MATE", lista.getItemAtPosition(0));
    }

    @Test
    public void desdeLaVentaElCatalogoDevuelveElProductoElegido() {
        // The extras a new sale needs, with modificar "0", so VentaDetalle opens in edit mode and
        // not on a saved sale.
        Intent nueva = new Intent().putExtra("LISTA", "1").putExtra("fecven", "15-03-2024").putExtra("codcliE", "5")
                .putExtra("codvenE", "3").putExtra("LAT", "-25.3").putExtra("LON", "-57.6").putExtra("nomven", "ANA PEREZ")
                .putExtra("nomcli", "JUAN GOMEZ").putExtra("NROVENTA", "001-001-0000017").putExtra("codpag", "0")
                .putExtra("modpag", "CONTADO").putExtra("modificar", "0");
        VentaDetalle venta = Robolectric.buildActivity(VentaDetalle.class, nueva).setup().get();
        EditText codprod = venta.findViewById(R.id.codprod);
        // Enter on an empty product code opens the catalogue to pick from, marked with coduso 2.
        codprod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent catalogo = shadowOf(venta).getNextStartedActivity();
        assertEquals(ProductosActivity.class.getName(), catalogo.getComponent().getClassName());
        assertEquals(2, catalogo.getIntExtra("coduso", 0));

        ProductosActivity productos = Robolectric.buildActivity(ProductosActivity.class, catalogo).setup().get();
        ((ListView) productos.findViewById(R.id.ListViewProductos)).performItemClick(null, 1, 1);
        assertTrue(productos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(productos).getResultCode());
        Intent eleccion = shadowOf(productos).getResultIntent();
        assertEquals("7790002", eleccion.getStringExtra("datos"));

        // Feeding the result back fills the code and looks the product up. "CANT. 4.0" is branch
        // 1's stock, and 2000 * 1.1 = 2200.0 is its list 1 price.
        shadowOf(venta).receiveResult(catalogo, Activity.RESULT_OK, eleccion);
        assertEquals("7790002", codprod.getText().toString());
        assertEquals("YERBA MATE - CANT. 4.0", texto(venta, R.id.nomprod));
        assertEquals("2200.0", texto(venta, R.id.precprod));
    }
}
