/*
 * Opens two activity classes directly and checks what they show. VentaDetalle_Anterior is built
 * from the extras the sale screen passes, once as a new credit sale and once as a sent budget
 * whose detail rows are first put in the phone database. VendedorPrueba is only opened and its
 * hints read. The last test inflates every generated view binding, which fails if a layout lacks
 * an id or view type its binding names.
 */
package com.valvinix.ajerurerjsamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ContextThemeWrapper;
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

/** The classes from other versions: started directly, as nothing in the app routes to them. */
@RunWith(RobolectricTestRunner.class)
public class AnterioresTest {

    @Before
    public void setUp() {
        // The field is static, so it is reset here and each test starts from the same value
        // whatever ran before.
        MainActivity.bandera = 0;
    }

    /** The extras VentaActivity hands to the detail screen. */
    private static Intent venta(String codpag, String modificar) {
        // codpag "1" gives modpag CREDITO and any other value CONTADO. modificar "0" opens a new
        // sale and "1" a saved one. limitecliente is a double, so the screen's formatting of the
        // credit limit can be checked.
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
        VentaDetalle_Anterior v = Robolectric.buildActivity(VentaDetalle_Anterior.class, venta("1", "0"))
                .setup().get();
        assertEquals("ALMACEN SOL", texto(v, R.id.nomcli));
        assertEquals("15 - ANA PEREZ", texto(v, R.id.nomven));
        assertEquals("15/03/2024", texto(v, R.id.fecven));
        assertEquals("CREDITO", texto(v, R.id.modpag));
        // 1500000.75 is shown with its fraction dropped and dots grouping thousands.
        assertEquals("Saldo Lim. crédito: 1.500.000", texto(v, R.id.cred));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.Prof).getVisibility());
        // Taken from the "LISTA" extra, "1".
        assertEquals(1, v.ListaPrecio);
    }

    @Test
    public void ventaDetalleAnteriorAbreUnPresupuestoEnviadoSoloParaLeer() {
        // Datos.fila below inserts into IVA, PRODUCTOS and PRESUPUESTOVENTASDETALLE, so these
        // tables must exist first.
        new AjerureSQLite(RuntimeEnvironment.getApplication()).CreateTables(); // as the app's start does
        Datos.fila("IVA", "CODIVA", 1, "NUMIVA", "10", "COHEFICIENTE", 11);
        Datos.fila("PRODUCTOS", "CODPRODUCTO", 20, "CODIVA", 1, "DESPRODUCTO", "YERBA 1KG ",
                "CODIGOBARRA", "7840001 ", "COSTOPP", 9000);
        // Ties product 20 to budget 5, the CODPRESUPUESTO the intent passes, with quantity 2 at
        // 12500.
        Datos.fila("PRESUPUESTOVENTASDETALLE", "CODPRODUCTO", 20, "CODPRESUPUESTO", 5, "CANTIDADVENTA", 2,
                "PRECIOVENTABRUTO", 12500, "PRECIOVENTANETO", 12500, "PRECIOVENTALISTA", 12500,
                "COSTOULTIMO", 8000, "IVA", 10, "LINEANUMERO", 1);
        // codpag "0" makes this a cash sale, and enviado "1" marks the budget as already sent,
        // which the checks below show as a read-only screen.
        Intent guardado = venta("0", "1").putExtra("TOTAL", 25000.0).putExtra("CODPRESUPUESTO", "5")
                .putExtra("enviado", "1").putExtra("cantdet", "1");
        VentaDetalle_Anterior v = Robolectric.buildActivity(VentaDetalle_Anterior.class, guardado).setup().get();
        ListView carrito = v.findViewById(R.id.carrito);
        assertEquals(1, carrito.getAdapter().getCount());
        // The row holds line number, barcode, description, quantity, unit price and quantity times
        // price (2 × 12500 = 25000.0). The trailing spaces stored in CODIGOBARRA and DESPRODUCTO
        // are gone.
        assertEquals("1 | 7840001 | YERBA 1KG | 2 | 12500.0 | 25000.0", carrito.getAdapter().getItem(0));
        // TOTAL 25000.0 shows as 25.000, grouped with a dot and without decimals.
        assertEquals("25.000", texto(v, R.id.totalgral));
        assertEquals("1", texto(v, R.id.cantidaddet));
        // The credit-limit label is hidden here, unlike in the new credit sale above.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.cred).getVisibility());
        // Adding lines and typing a product code are both disabled for a sent budget.
        assertFalse(v.findViewById(R.id.btadd).isEnabled());
        assertFalse(v.findViewById(R.id.codprod).isEnabled());
        assertEquals(View.VISIBLE, v.findViewById(R.id.imageButton3).getVisibility());
    }

    @Test
    public void vendedorPruebaAbreConSusCampos() {
        VendedorPrueba v = Robolectric.buildActivity(VendedorPrueba.class).setup().get();
        assertEquals("Código del vendedor", ((EditText) v.findViewById(R.id.editTextId)).getHint().toString());
        assertEquals("Nombre del vendedor", ((EditText) v.findViewById(R.id.editTextNombre)).getHint().toString());
        assertNotNull(v.findViewById(R.id.buttonGrabar));
    }

    /** Each binding finds every id it names, with its view type, in the layout it inflates. */
    @Test
    public void cadaBindingEncuentraSusVistasEnSuLayout() {
        // Wrapped in AppTheme so layouts that use theme attributes can resolve them when inflated.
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
        assertNotNull(ToolbarBinding.inflate(li, null, false).getRoot());
    }
}
