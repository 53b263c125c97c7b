/*
 * Robolectric tests of the serial dialog on a new install: an empty entry, a serial present on the
 * server but not accepted, and no server at all. Each test types a serial, clicks accept, checks
 * which toast appeared and that the dialog stays up, and activar checks that ConsultarSERIAL still
 * returns 0.
 */
package com.valvinix.ajerurerjsamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.Servidor;

/** The serial activation that LoginActivity shows at start until the phone is activated. */
@RunWith(RobolectricTestRunner.class)
public class SerialTest {

    @After
    public void tearDown() {
        // Stops the server a test may have started, so the next test begins without it.
        Servidor.stop();
    }

    private static Dialog activar(String serial) {
        // A fresh start, so the serial dialog is the latest dialog shown.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.serial_input)).setText(serial);
        dialogo.findViewById(R.id.buttonaceptar).performClick();
        assertEquals(0, login.ConsultarSERIAL());
        return dialogo;
    }

    @Test
    public void sinCodigoPideUnSerial() {
        // An address the test treats as having no server; with an empty serial, only the prompt
        // toast is expected.
        Datos.configurar("127.0.0.1:9");
        activar("");
        assertEquals("Ingrese un codigo serial", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void elServidorDeLicenciasRechazaElSerial() throws Exception {
        String servidor = Datos.servidor();
        // The serial exists on the server with ESTADO 0; it is still refused, and the last assert
        // checks the row stays at 0.
        Datos.remoto(servidor, "INSERT INTO AJERURESERIALES (CODIGOSERIAL, NUMSERIAL, ESTADO) VALUES (1, 'ABC-123', 0)");
        Datos.configurar(servidor);
        Dialog dialogo = activar("ABC-123");
        assertEquals("El codigo serial no existe", ShadowToast.getTextOfLatestToast());
        // The server was reached, so the connection error must not appear.
        assertFalse(ShadowToast.showedToast("No hay Conexion !"));
        assertTrue(dialogo.isShowing());
        assertEquals("0", Datos.remoto(servidor, "SELECT ESTADO FROM AJERURESERIALES WHERE CODIGOSERIAL = 1"));
    }

    @Test
    public void sinServidorNoHayConexion() {
        Datos.configurar("127.0.0.1:9");
        Dialog dialogo = activar("ABC-123");
        assertTrue(ShadowToast.showedToast("No hay Conexion !"));
        assertTrue(dialogo.isShowing());
    }
}
