/*
 * Covers the login screen and the main menu. It tests the first-run serial dialog, admin and
 * seller logins, the seller picker reached from an unknown code, the empty-field warning, and each
 * entry of the side menu. Most tests build LoginActivity on an empty database, and some add a
 * seller row first. abrirMain is package-visible so that other tests can open the menu with a
 * given user.
 */
package com.valvinix.ajerurerjsamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Static state lasts from one test to the next, so it is set back to 0 before each.
        MainActivity.bandera = 0;
    }

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sends only the key-down of Enter, which is enough for the field's key listener to act on it.
     */
    private static void enter(EditText campo) {
        campo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Builds MainActivity through its whole start-up with the given Intent. SincronizacionTest
     * also uses it to reach the sincro button.
     */
    static MainActivity abrirMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void abreConElDialogoSerialEnUnaInstalacionNueva() {
        LoginActivity login = login();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertNotNull(dialogo.findViewById(R.id.serial_input));
        // With no seller looked up yet, the seller name field shows "...".
        assertEquals("...", ((TextView) login.findViewById(R.id.nomven)).getText().toString());
        // the empty configuration row stands, and the next start finds the database
        assertEquals("1", Datos.valor("SELECT CODCONFIGURACION FROM CONFIGURACION"));
        assertEquals(0, login().bandserial);
    }

    @Test
    public void adminEntraAlMenuConSuUsuario() {
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.user)).setText("admin");
        ((EditText) login.findViewById(R.id.pass)).setText("admin");
        // Ingresar is called directly, passing null for its View argument, instead of through a
        // click.
        login.Ingresar(null);
        Intent siguiente = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        MainActivity main = abrirMain(siguiente);
        assertEquals("admin", ((TextView) main.findViewById(R.id.usuario)).getText().toString());
        // Salir, then logging in again, shows the menu again
        main.findViewById(R.id.salir).performClick();
        assertTrue(main.isFinishing());
        // The same Intent opens the menu again with the user shown, after Salir has finished the
        // first one.
        assertEquals("admin", ((TextView) abrirMain(siguiente).findViewById(R.id.usuario)).getText().toString());
    }

    @Test
    public void vendedorLocalMuestraSuNombreYEntra() {
        // The seller's code is 3 but its number is 15. The login looks sellers up by number.
        Datos.fila("VENDEDOR", "CODVENDEDOR", 3, "NUMVENDEDOR", "15", "DESVENDEDOR", "ANA PEREZ");
        LoginActivity login = login();
        EditText codven = login.findViewById(R.id.codven);
        codven.setText("15");
        enter(codven);
        assertEquals("ANA PEREZ", ((TextView) login.findViewById(R.id.nomven)).getText().toString());
        login.Ingresar(null);
        Intent siguiente = shadowOf(login).getNextStartedActivity();
        // The user extra joins number and name as "15 - ANA PEREZ". coduser carries the number 15,
        // not the code 3.
        assertEquals("15 - ANA PEREZ", siguiente.getStringExtra("user"));
        assertEquals("15", siguiente.getStringExtra("coduser"));
    }

    @Test
    public void codigoDesconocidoOVacioAbreElSelectorYLaEleccionLoCompleta() {
        Datos.fila("VENDEDOR", "CODVENDEDOR", 3, "NUMVENDEDOR", "15", "DESVENDEDOR", "ANA PEREZ");
        LoginActivity login = login();
        EditText codven = login.findViewById(R.id.codven);
        codven.setText("99");
        enter(codven);
        // An unknown number shows a toast and also starts the seller picker.
        assertEquals("No existe Vendedor con el codigo ingresado", ShadowToast.getTextOfLatestToast());
        Intent selector = shadowOf(login).getNextStartedActivity();
        assertEquals(VendedoresActivity.class.getName(), selector.getComponent().getClassName());
        // Pressing Enter again starts the picker a second time. Each failed lookup opens it anew.
        enter(codven);
        selector = shadowOf(login).getNextStartedActivity();
        assertEquals(VendedoresActivity.class.getName(), selector.getComponent().getClassName());

        VendedoresActivity vendedores = Robolectric.buildActivity(VendedoresActivity.class, selector).setup().get();
        ListView lista = vendedores.findViewById(R.id.ListViewVendedores);
        // Picking the first seller returns its number in "datos". Fed back to the login, that
        // number fills the code field and the name.
        lista.performItemClick(null, 0, 0);
        assertTrue(vendedores.isFinishing());
        Intent eleccion = shadowOf(vendedores).getResultIntent();
        assertEquals("15", eleccion.getStringExtra("datos"));
        shadowOf(login).receiveResult(selector, Activity.RESULT_OK, eleccion);
        assertEquals("15", codven.getText().toString());
        assertEquals("ANA PEREZ", ((TextView) login.findViewById(R.id.nomven)).getText().toString());
    }

    @Test
    public void ingresarSinDatosAvisa() {
        LoginActivity login = login();
        login.Ingresar(null);
        assertEquals("Hay parametros vacios", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cadaItemDelMenuLateralAbreSuPantalla() {
        MainActivity main = abrirMain(new Intent().putExtra("user", "admin"));
        NavigationView nav = main.findViewById(R.id.navview);
        // The pantallas and clases arrays pair each entry by index: each menu item starts the
        // activity at the same index, passing the user extra on.
        int[] pantallas = {R.id.menu_geo, R.id.menu_admin, R.id.menu_ajuste, R.id.menu_ajustenot};
        Class<?>[] clases = {CensoActivity.class, ConfigAvanzada.class, Configuraciones.class, ConfigAvanzadaNot.class};
        for (int i = 0; i < pantallas.length; i++) {
            nav.getMenu().performIdentifierAction(pantallas[i], 0);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(clases[i].getName(), intent.getComponent().getClassName());
            assertEquals("admin", intent.getStringExtra("user"));
            // Building each started screen checks that it starts up from that Intent without
            // failing.
            Robolectric.buildActivity(clases[i].asSubclass(Activity.class), intent).setup();
        }
        int[] fragmentos = {R.id.menu_acerca, R.id.menu_manual, R.id.menu_politica};
        Class<?>[] tipos = {Acercade.class, Manual.class, Politica.class};
        for (int i = 0; i < fragmentos.length; i++) {
            nav.getMenu().performIdentifierAction(fragmentos[i], 0);
            // Fragment transactions are applied later, so this flushes them before the frame is
            // read. Otherwise the old fragment, or none, would be found.
            main.getSupportFragmentManager().executePendingTransactions();
            Fragment fragmento = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(tipos[i], fragmento.getClass());
            // A non-null view shows that the fragment built its layout.
            assertNotNull(fragmento.getView());
        }
    }
}
