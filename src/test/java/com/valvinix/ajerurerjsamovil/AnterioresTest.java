/*
 * Robolectric tests that start VentaDetalle_Anterior and VendedorPrueba directly with hand-built
 * extras and check what they show, compute and store. A further test checks that every generated
 * view binding inflates its layout. venta builds the extras for a sale screen, and tienda and
 * producto fill the settings, VAT rates, prices and stock. nueva opens a new sale with location
 * permission and picks a price list, and agregar types a code and quantity and presses add.
 * pantalla keeps the latest controller so a test can close that screen through its lifecycle.
 */
package com.valvinix.ajerurerjsamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinix.ajerurerjsamovil.databinding.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The classes from other versions: started directly, as nothing in the app routes to them. */
@RunWith(RobolectricTestRunner.class)
public class AnterioresTest {

    @Before
    public void setUp() {
        // The static flag is reset so state left by another test does not leak in.
        MainActivity.bandera = 0;
    }

    /** The extras VentaActivity hands to the detail screen. */
    private static Intent venta(String codpag, String modificar) {
        // codpag '1' selects CREDITO and any other value CONTADO. LAT and LON '...' mean no
        // location yet.
        return new Intent(RuntimeEnvironment.getApplication(), VentaDetalle_Anterior.class)
                .putExtra("codpag", codpag).putExtra("modpag", codpag.equals("1") ? "CREDITO" : "CONTADO")
                .putExtra("modificar", modificar).putExtra("fecven", "15/03/2024")
                .putExtra("codvenE", "3").putExtra("nomven", "15 - ANA PEREZ")
                .putExtra("codcliE", "8").putExtra("nomcli", "ALMACEN SOL").putExtra("LISTA", "1")
                .putExtra("LAT", "...").putExtra("LON", "...").putExtra("limitecliente", 1500000.75);
    }

    private static String texto(VentaDetalle_Anterior v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void ventaDetalleAnteriorAbreUnaVentaNuevaACredito() {
        // codpag '1' with modificar '0' opens a new credit sale.
        VentaDetalle_Anterior v = Robolectric.buildActivity(VentaDetalle_Anterior.class, venta("1", "0"))
                .setup().get();
        assertEquals("ALMACEN SOL", texto(v, R.id.nomcli));
        assertEquals("15 - ANA PEREZ", texto(v, R.id.nomven));
        assertEquals("15/03/2024", texto(v, R.id.fecven));
        assertEquals("CREDITO", texto(v, R.id.modpag));
        // The 1500000.75 limit is shown without decimals and with dot grouping, as 1.500.000.
        assertEquals("Saldo Lim. crédito: 1.500.000", texto(v, R.id.cred));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.Prof).getVisibility());
        assertEquals(1, v.ListaPrecio);
    }

    @Test
    public void ventaDetalleAnteriorAbreUnPresupuestoEnviadoSoloParaLeer() {
        // The tables are created directly because no LoginActivity runs in this test.
        new AjerureSQLite(RuntimeEnvironment.getApplication()).CreateTables(); // as the app's start does
        Datos.fila("IVA", "CODIVA", 1, "NUMIVA", "10", "COHEFICIENTE", 11);
        Datos.fila("PRODUCTOS", "CODPRODUCTO", 20, "CODIVA", 1, "DESPRODUCTO", "YERBA 1KG ",
                "CODIGOBARRA", "7840001 ", "COSTOPP", 9000);
        // Budget 5 has one line of 2 × 12500 = 25000, which matches the TOTAL extra below.
        Datos.fila("PRESUPUESTOVENTASDETALLE", "CODPRODUCTO", 20, "CODPRESUPUESTO", 5, "CANTIDADVENTA", 2,
                "PRECIOVENTABRUTO", 12500, "PRECIOVENTANETO", 12500, "PRECIOVENTALISTA", 12500,
                "COSTOULTIMO", 8000, "IVA", 10, "LINEANUMERO", 1);
        // modificar '1' with enviado '1' opens budget 5 read-only: add and code entry are disabled
        // and the credit view is hidden.
        Intent guardado = venta("0", "1").putExtra("TOTAL", 25000.0).putExtra("CODPRESUPUESTO", "5")
                .putExtra("enviado", "1").putExtra("cantdet", "1");
        VentaDetalle_Anterior v = Robolectric.buildActivity(VentaDetalle_Anterior.class, guardado).setup().get();
        ListView carrito = v.findViewById(R.id.carrito);
        assertEquals(1, carrito.getAdapter().getCount());
        // The trailing spaces in DESPRODUCTO and CODIGOBARRA are gone in the cart line, and the
        // leading 1 is LINEANUMERO.
        assertEquals("1 | 7840001 | YERBA 1KG | 2 | 12500.0 | 25000.0", carrito.getAdapter().getItem(0));
        assertEquals("25.000", texto(v, R.id.totalgral));
        assertEquals("1", texto(v, R.id.cantidaddet));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.cred).getVisibility());
        assertFalse(v.findViewById(R.id.btadd).isEnabled());
        assertFalse(v.findViewById(R.id.codprod).isEnabled());
        assertEquals(View.VISIBLE, v.findViewById(R.id.imageButton3).getVisibility());
    }

    /** A product with its VAT, its list-1 price before VAT, its margin and its stock in branch 1. */
    private static void producto(int cod, String barras, String nombre, int iva, int precio, int margen) {
        // Every product gets the same costs, 700 and 650, and PORCENCOMI 1; only the code, name,
        // VAT, price and PORCENTAJE vary.
        Datos.fila("PRODUCTOS", "CODPRODUCTO", cod, "CODIGOBARRA", barras, "DESPRODUCTO", nombre, "CODIVA", iva,
                "ULTIMOCOSTO", 700, "COSTOPP", 650, "PORCENCOMI", 1, "PORCENTAJE", margen);
        Datos.fila("PRECIO", "CODTIPOCLIENTE", 1, "CODSUCURSAL", 1, "CODPRODUCTO", cod, "CODMONEDA", 1, "CODEMPRESA", 1,
                "CODLISTA", 1, "PRECIOVENTA", precio);
        // Stock of 30 in branch 1, which a saved sale reduces.
        Datos.fila("PRODUCTOSUCURSAL", "CODPRODUCTO", cod, "CODSUCURSAL", 1, "CANTIDAD", 30);
    }

    /** The phone's settings (no server listens at 127.0.0.1:9) and two products, as the app's start leaves them. */
    private static void tienda() {
        Datos.fila("CONFIGURACION", "CODCONFIGURACION", 1, "DIRECCIONIP", "127.0.0.1:9", "INSTANCIASQL", "EMPRESADB",
                "CODIGOSUCURSAL", "1", "INICIOFACTURA", 1234, "TIMBRADO", "12345678");
        Robolectric.buildActivity(LoginActivity.class).setup();
        Datos.fila("SUCURSAL", "CODSUCURSAL", 1, "CODUSUARIO", 1, "NUMSUCURSAL", "1");
        // CODIVA 2 is 10% with coefficient 1.1 and CODIVA 1 is 5% with 1.05. ARROZ uses code 2 and
        // YERBA code 1.
        Datos.fila("IVA", "CODIVA", 2, "NUMIVA", "10", "COHEFICIENTE", 1.1);
        Datos.fila("IVA", "CODIVA", 1, "NUMIVA", "5", "COHEFICIENTE", 1.05);
        producto(10, "7790001", "ARROZ BLANCO", 2, 1000, 15);
        producto(11, "7790002", "YERBA MATE", 1, 2000, 15);
    }

    private static void agregar(VentaDetalle_Anterior v, String barras, String cantidad) {
        ((EditText) v.findViewById(R.id.codprod)).setText(barras);
        ((EditText) v.findViewById(R.id.canprod)).setText(cantidad);
        v.findViewById(R.id.btadd).performClick();
    }

    /**
     * Static so that a test can close the last screen nueva opened.
     */
    private static ActivityController<VentaDetalle_Anterior> pantalla;

    /** A new sale that takes its location from the first fix; list 1 (contado) or 3 (tarjeta, with 10% interest). */
    private static VentaDetalle_Anterior nueva(int lista) {
        // Granted before setup so the screen can register for location fixes when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        pantalla = Robolectric.buildActivity(VentaDetalle_Anterior.class, venta("0", "0")
                .putExtra("NROVENTA", "0010020001235").putExtra("PORCINTERESCRED", "10").putExtra("PORCLIMITE", "20"))
                .setup();
        VentaDetalle_Anterior v = pantalla.get();
        // contadoDetalle picks price list 1 and tarjetaDetalle list 3.
        v.findViewById(lista == 1 ? R.id.contadoDetalle : R.id.tarjetaDetalle).performClick();
        return v;
    }

    @Test
    public void carritoAnteriorTomaLaComaLaUbicacionLaPromocionEnTarjetaYRechazaUnCodigoDesconocido() {
        tienda();
        VentaDetalle_Anterior v = nueva(1);
        CensoTest.ubicar(-25.3, -57.6);
        // The fields now hold the fix's coordinates instead of the '...' passed in the extras.
        assertEquals("-25.3|-57.6", v.GPS_LATITUD + "|" + v.GPS_LONGITUD);
        // a quantity typed with a decimal comma
        agregar(v, "7790001", "1,5");
        ListView carrito = v.findViewById(R.id.carrito);
        // '1,5' is read as 1.5. Price 1000 × 1.1 VAT gives 1.100, and × 1.5 gives 1.650. The last
        // field is the promotion percent, 0 here.
        assertEquals("1 | 7790001 | ARROZ BLANCO | 1.5 | 1.100 | 1.650 | 0", carrito.getItemAtPosition(0));
        assertEquals("1.650", texto(v, R.id.totalgral));
        // a code that names no product, typed after another product was looked up, adds nothing
        EditText codigo = v.findViewById(R.id.codprod);
        codigo.setText("7790002");
        // Enter looks 7790002 up first, so the add below tries the unknown code 999 right after a
        // successful lookup.
        codigo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        agregar(v, "999", "2");
        assertEquals("Hay parametros vacios", ShadowToast.getTextOfLatestToast());
        assertEquals(1, carrito.getCount());
        // closed, the screen no longer listens for fixes
        pantalla.pause().stop().destroy();
        // Both counts must be 0 once the screen is destroyed.
        assertEquals("0|0", VentaTest.escuchas());

        // on list 3 a 10% promotion takes 10% off the price with interest: 1100 + 10% = 1210, less 121
        Datos.fila("PROMOCION", "CODPROMOCION", 7, "CODPRODUCTO", 10, "CODLISTA", 1, "PORCEN_DESC", 10, "ESTADO", 0);
        v = nueva(3);
        agregar(v, "7790001", "2");
        carrito = v.findViewById(R.id.carrito);
        // 1210 less 10% is 1089, and × 2 gives 2178.
        assertEquals("1 | 7790001 | ARROZ BLANCO | 2 | 1.089 | 2.178 | 10", carrito.getItemAtPosition(0));
        assertEquals("2.178", texto(v, R.id.totalgral));
    }

    /** The earlier save, Grabar_06122021anterior, with no server to reach. */
    @Test
    public void grabarAnteriorSinServidorGuardaLaVentaEnElTelefono() {
        tienda();
        Datos.fila("TIPOCOMPROBANTE", "CODCOMPROBANTE", 1);
        VentaDetalle_Anterior v = nueva(1);
        agregar(v, "7790001", "2");
        // The save is called directly, with null as its View argument.
        v.Grabar_06122021anterior(null);
        assertEquals("1|0010020001235|8|3|0", Datos.valor("SELECT CODVENTA || '|' || NUMVENTA || '|' || CODCLIENTE || '|' || "
                + "CODVENDEDOR || '|' || ENVIADO FROM VENTAS"));
        assertEquals("1|10|2", Datos.valor("SELECT CODVENTA || '|' || CODPRODUCTO || '|' || CANTIDADVENTA FROM VENTASDETALLE"));
        // The stock of 30 minus the 2 units sold.
        assertEquals("28", Datos.valor("SELECT CANTIDAD FROM PRODUCTOSUCURSAL WHERE CODPRODUCTO = 10"));
        assertEquals("¿ Desea imprimir comprobante?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A stored budget line without its line number: Modificar finds no such line and keeps it in the cart. */
    @Test
    public void modificarAnteriorUnaLineaSinSuNumeroNoLaQuita() {
        new AjerureSQLite(RuntimeEnvironment.getApplication()).CreateTables(); // as the app's start does
        Datos.fila("IVA", "CODIVA", 1, "NUMIVA", "10", "COHEFICIENTE", 11);
        Datos.fila("PRODUCTOS", "CODPRODUCTO", 20, "CODIVA", 1, "DESPRODUCTO", "YERBA 1KG ", "CODIGOBARRA", "7840001 ");
        Datos.fila("PRESUPUESTOVENTASDETALLE", "CODPRODUCTO", 20, "CODPRESUPUESTO", 5, "CANTIDADVENTA", 2,
                "PRECIOVENTABRUTO", 12500, "PRECIOVENTANETO", 12500, "PRECIOVENTALISTA", 12500, "IVA", 10);
        Intent guardado = venta("0", "1").putExtra("TOTAL", 25000.0).putExtra("CODPRESUPUESTO", "5")
                .putExtra("enviado", "0").putExtra("cantdet", "1");
        VentaDetalle_Anterior v = Robolectric.buildActivity(VentaDetalle_Anterior.class, guardado).setup().get();
        ListView carrito = v.findViewById(R.id.carrito);
        carrito.getOnItemLongClickListener().onItemLongClick(carrito, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Without LINEANUMERO the first field reads 'null', and after the negative button the line
        // and the total both remain.
        assertEquals("null | 7840001 | YERBA 1KG | 2 | 12500.0 | 25000.0", carrito.getAdapter().getItem(0));
        assertEquals("25.000", texto(v, R.id.totalgral));
    }

    @Test
    public void vendedorPruebaAbreConSusCamposYBuscaElCodigoEnSuTabla() {
        VendedorPrueba v = Robolectric.buildActivity(VendedorPrueba.class).setup().get();
        assertEquals("Código del vendedor", ((EditText) v.findViewById(R.id.editTextId)).getHint().toString());
        assertEquals("Nombre del vendedor", ((EditText) v.findViewById(R.id.editTextNombre)).getHint().toString());
        assertNotNull(v.findViewById(R.id.buttonGrabar));
        // crearTabla looks the typed code up in its table: only an unknown one opens the seller list
        ((EditText) v.findViewById(R.id.editTextId)).setText("5");
        // Unknown code 5 gives a toast and starts VendedoresActivity.
        v.crearTabla();
        assertEquals("No existe Vendedor con el codigo ingresado", ShadowToast.getTextOfLatestToast());
        assertEquals(VendedoresActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        // Once VENDEDOR12 holds seller 5, the same call shows no toast and starts nothing.
        Datos.fila("VENDEDOR12", "IDVENDEDOR", 5, "NOMBREVENDEDOR", "ANA PEREZ");
        // Cleared so that the null check sees only toasts from the second call.
        ShadowToast.reset();
        v.crearTabla();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(v).getNextStartedActivity());
    }

    /** Each binding finds every id it names, with its view type, in the layout it inflates. */
    @Test
    public void cadaBindingEncuentraSusVistasEnSuLayout() {
        // A themed context, so layouts that use theme attributes can inflate.
        LayoutInflater li = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        assertNotNull(AcercadeBinding.inflate(li).getRoot());
        assertNotNull(ActivityAvanzadaBinding.inflate(li).getRoot());
        assertNotNull(ActivityAvanzadaNotBinding.inflate(li).getRoot());
        assertNotNull(ActivityCensoBinding.inflate(li).getRoot());
        assertNotNull(ActivityClientesBinding.inflate(li).getRoot());
        assertNotNull(ActivityMenuBinding.inflate(li).getRoot());
        assertNotNull(ActivityProductosBinding.inflate(li).getRoot());
        assertNotNull(ActivityProductosDetalleBinding.inflate(li).getRoot());
        assertNotNull(ActivitySincronizacionBinding.inflate(li).getRoot());
        assertNotNull(ActivityVentaDetalleBinding.inflate(li).getRoot());
        assertNotNull(DialogoSerialBinding.inflate(li).getRoot());
        assertNotNull(DialogoVaciarBinding.inflate(li).getRoot());
        assertNotNull(FragmentAcercadeBinding.inflate(li).getRoot());
        assertNotNull(FragmentClienteNuevoBentoBinding.inflate(li).getRoot());
        assertNotNull(FragmentClienteNuevoBinding.inflate(li).getRoot());
        assertNotNull(FragmentConfigCuentaBinding.inflate(li).getRoot());
        assertNotNull(FragmentConfigImpresionBinding.inflate(li).getRoot());
        assertNotNull(PoliticaBinding.inflate(li).getRoot());
        assertNotNull(ProductosruebaBinding.inflate(li).getRoot());
        assertNotNull(StockBinding.inflate(li).getRoot());
        // ToolbarBinding is inflated with a null parent and without attaching.
        assertNotNull(ToolbarBinding.inflate(li, null, false).getRoot());
    }
}
