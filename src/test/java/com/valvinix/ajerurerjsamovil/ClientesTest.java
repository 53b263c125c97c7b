/*
 * Checks the client list and the client form against both the phone's database and a server
 * reached through MainActivity.ip and basedatos. setUp seeds the same client 40 (number 1111,
 * company 1) on both sides so that they agree, and tearDown stops the server after each test.
 * abrir opens the form with a number, a seller code and a flag, and llenar fills the fields that a
 * save validates. The tests check that new, modify and delete reach both databases. They check
 * that duplicates and wrong check digits are refused before anything is written. They also check
 * that the RUC lookup fills the form from the server's LISTARUC.
 */
package com.valvinix.ajerurerjsamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.Servidor;

/** The client list and the client form: new, modify, delete and the RUC lookup, on the phone and on the server. */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest {
    /**
     * Address of this test's server, kept so that assertions can query it directly.
     */
    private String servidor;

    @Before
    public void setUp() throws Exception {
        servidor = Datos.servidor();
        // These statics are set before any activity opens, since the activities connect with them.
        MainActivity.ip = servidor;
        MainActivity.basedatos = "EMPRESADB";
        // Local copy of client 40, matching the server row inserted next column for column.
        Datos.fila("CLIENTES", "CODCLIENTE", 40, "NUMCLIENTE", "1111", "NOMBRE", "LUIS", "APELLIDO", "GOMEZ",
                "NUMCEDULA", "1111", "TELEFONO", "021444", "CODEMPRESA", 1);
        Datos.remoto(servidor, "INSERT INTO CLIENTES (CODCLIENTE, NUMCLIENTE, NOMBRE, APELLIDO, NUMCEDULA, TELEFONO, CODEMPRESA)"
                + " VALUES (40, '1111', 'LUIS', 'GOMEZ', '1111', '021444', 1)");
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, also after a failed test.
        Servidor.stop();
    }

    /** The form as ClientesActivity opens it for a picked client. */
    private static ClienteNuevoBento abrir(String numCliente) {
        // codVEND "3" is the seller that a new client is saved under; it reads back as CODVENDEDOR
        // at the end of the first test.
        return Robolectric.buildActivity(ClienteNuevoBento.class, new Intent().putExtra("numCliente", numCliente)
                .putExtra("codVEND", "3").putExtra("CodBandera", "0")).setup().get();
    }

    private static EditText campo(ClienteNuevoBento f, int id) {
        return f.findViewById(id);
    }

    /**
     * The phone number is always 0981222, which the server keeps as CELULAR.
     */
    private static void llenar(ClienteNuevoBento f, String codigo, String nombre, String cedula, String ruc) {
        campo(f, R.id.EdtCodCliente).setText(codigo);
        campo(f, R.id.EdtNombreCliente).setText(nombre);
        campo(f, R.id.EdtCedulaCliente).setText(cedula);
        campo(f, R.id.EdtRucCliente).setText(ruc);
        campo(f, R.id.EdtTelefonoCliente).setText("0981222");
    }

    @Test
    public void nuevoClienteQuedaEnElTelefonoYEnElServidor() throws Exception {
        ClienteNuevoBento f = abrir("1111");
        // The save button stays hidden until a mode such as new or modify is chosen.
        assertEquals(View.GONE, f.findViewById(R.id.btnGuardarClienteNuevo).getVisibility());
        f.findViewById(R.id.btnNuevoClienteAg).performClick();
        assertEquals(View.VISIBLE, f.findViewById(R.id.btnGuardarClienteNuevo).getVisibility());
        // Choosing new clears the fields shown for client 1111.
        assertEquals("", campo(f, R.id.EdtNombreCliente).getText().toString());
        llenar(f, "2222", "ana", "2222", "");
        f.findViewById(R.id.btnGuardarClienteNuevo).performClick();
        assertEquals("¡Datos de clientes Guardados Exitosamente!", ShadowToast.getTextOfLatestToast());
        // A successful save closes the form.
        assertTrue(f.isFinishing());
        // The new client takes 41, one past 40, the only code in either database.
        assertEquals("41", Datos.valor("SELECT CODCLIENTE FROM CLIENTES WHERE RTRIM(NUMCLIENTE) = '2222'"));
        assertEquals("ANA", Datos.valor("SELECT RTRIM(NOMBRE) FROM CLIENTES WHERE CODCLIENTE = 41"));
        assertEquals("3", Datos.valor("SELECT CODVENDEDOR FROM CLIENTES WHERE CODCLIENTE = 41"));
        // year first, as the sync's max(FECGRA) reads it
        assertTrue(Datos.valor("SELECT FECGRA FROM CLIENTES WHERE CODCLIENTE = 41").matches("20\\d\\d-\\d\\d-\\d\\d \\d\\d:.*"));
        // Typed as "ana", stored upper-case on the server as on the phone.
        assertEquals("ANA", Datos.remoto(servidor, "SELECT NOMBRE FROM CLIENTES WHERE CODCLIENTE = 41 AND NUMCLIENTE = '2222'"));
        assertEquals("0981222", Datos.remoto(servidor, "SELECT CELULAR FROM CLIENTES WHERE CODCLIENTE = 41"));
    }

    @Test
    public void codigoCedulaORucQueElServidorYaTieneODigitoErradoSeRechazan() throws Exception {
        // Client 50 exists only on the server, so every refusal below must come from checks
        // against the server.
        Datos.remoto(servidor, "INSERT INTO CLIENTES (CODCLIENTE, NUMCLIENTE, NUMCEDULA, RUC, CODEMPRESA)"
                + " VALUES (50, '5000', '5555', '80012345-0', 1)");
        ClienteNuevoBento f = abrir("1111");
        f.findViewById(R.id.btnNuevoClienteAg).performClick();
        // Each case holds code, ID number, RUC and the expected toast, and clashes on one field at
        // a time. The last three share base 80099999 and expect the same message, so a letter or a
        // trailing dash after the digit is refused like a wrong digit.
        String[][] casos = {{"5000", "9999", "", "¡Ya existe Codigo!"}, {"9999", "5555", "", "¡Ya existe cliente con esa cédula!"},
                {"9999", "", "80012345-0", "¡Ya existe cliente con ese RUC!"},
                {"9999", "", "80099999-5", "¡El digito verificador ingresado es incorrecto! El correcto es = 1"},
                {"9999", "", "80099999-A", "¡El digito verificador ingresado es incorrecto! El correcto es = 1"},
                {"9999", "", "80099999-1-", "¡El digito verificador ingresado es incorrecto! El correcto es = 1"}};
        // The same form is reused; each fill overwrites the previous case's fields.
        for (String[] caso : casos) {
            llenar(f, caso[0], "ANA", caso[1], caso[2]);
            f.findViewById(R.id.btnGuardarClienteNuevo).performClick();
            assertEquals(caso[3], ShadowToast.getTextOfLatestToast());
        }
        // Nothing was accepted: the form is still open, the server holds only 40 and 50, and the
        // phone holds only 40.
        assertFalse(f.isFinishing());
        assertEquals("2", Datos.remoto(servidor, "SELECT COUNT(*) FROM CLIENTES"));
        assertEquals("1", Datos.valor("SELECT COUNT(*) FROM CLIENTES"));
    }

    @Test
    public void modificarDesdeLaListaCambiaElTelefonoEnAmbos() throws Exception {
        ClientesActivity lista = Robolectric.buildActivity(ClientesActivity.class,
                new Intent().putExtra("coduso", 1).putExtra("codvendedor", "3")).setup().get();
        ListView clientes = lista.findViewById(R.id.ListViewClientes);
        // Row 0 is client 40, the only client seeded.
        shadowOf(clientes).performItemClick(0);
        // The click starts the form instead of editing in place; the recorded intent is reopened
        // below so that the form gets exactly the list's extras.
        Intent abierto = shadowOf(lista).getNextStartedActivity();
        assertEquals(ClienteNuevoBento.class.getName(), abierto.getComponent().getClassName());
        ClienteNuevoBento f = Robolectric.buildActivity(ClienteNuevoBento.class, abierto).setup().get();
        assertEquals("LUIS", campo(f, R.id.EdtNombreCliente).getText().toString());
        // Modify, like new, reveals the save button.
        f.findViewById(R.id.btnModificarClienteNuevo).performClick();
        assertEquals(View.VISIBLE, f.findViewById(R.id.btnGuardarClienteNuevo).getVisibility());
        campo(f, R.id.EdtTelefonoCliente).setText("0991777");
        f.findViewById(R.id.btnGuardarClienteNuevo).performClick();
        assertEquals("Datos de clientes Actualizados Exitosamente", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
        // Local TELEFONO is read trimmed, as in the other local queries on this table.
        assertEquals("0991777", Datos.valor("SELECT RTRIM(TELEFONO) FROM CLIENTES WHERE CODCLIENTE = 40"));
        assertEquals("0991777", Datos.remoto(servidor, "SELECT TELEFONO FROM CLIENTES WHERE CODCLIENTE = 40"));
    }

    @Test
    public void eliminarSoloUnClienteSinVentasEnElServidor() throws Exception {
        Datos.fila("CLIENTES", "CODCLIENTE", 41, "NUMCLIENTE", "2222", "NOMBRE", "ANA");
        Datos.remoto(servidor, "INSERT INTO CLIENTES (CODCLIENTE, NUMCLIENTE, NOMBRE) VALUES (41, '2222', 'ANA')");
        // The sale exists only on the server, so the refusal is decided by the server's VENTAS.
        Datos.remoto(servidor, "INSERT INTO VENTAS (CODVENTA, CODCLIENTE) VALUES (1, 41)");
        abrir("2222").findViewById(R.id.btnEliminarNuevoCliente).performClick();
        assertEquals("¡No se puede eliminar porque ya cuenta con operaciones!", ShadowToast.getTextOfLatestToast());
        assertEquals("ANA", Datos.valor("SELECT RTRIM(NOMBRE) FROM CLIENTES WHERE CODCLIENTE = 41"));
        assertEquals("ANA", Datos.remoto(servidor, "SELECT NOMBRE FROM CLIENTES WHERE CODCLIENTE = 41"));

        // another company's client with the same number stays
        Datos.fila("CLIENTES", "CODCLIENTE", 60, "NUMCLIENTE", "1111", "NOMBRE", "PEDRO", "CODEMPRESA", 2);
        // Client 60 shares number 1111 with client 40 but belongs to company 2, on both sides.
        Datos.remoto(servidor, "INSERT INTO CLIENTES (CODCLIENTE, NUMCLIENTE, NOMBRE, CODEMPRESA) VALUES (60, '1111', 'PEDRO', 2)");
        // Deleting number 1111 from company 1's form removes client 40 only.
        abrir("1111").findViewById(R.id.btnEliminarNuevoCliente).performClick();
        assertEquals("¡Datos de clientes Eliminados Exitosamente!", ShadowToast.getTextOfLatestToast());
        assertNull(Datos.valor("SELECT NOMBRE FROM CLIENTES WHERE CODCLIENTE = 40"));
        assertNull(Datos.remoto(servidor, "SELECT NOMBRE FROM CLIENTES WHERE CODCLIENTE = 40"));
        assertEquals("PEDRO", Datos.valor("SELECT NOMBRE FROM CLIENTES WHERE CODCLIENTE = 60"));
        assertEquals("PEDRO", Datos.remoto(servidor, "SELECT NOMBRE FROM CLIENTES WHERE CODCLIENTE = 60"));
    }

    @Test
    public void buscarRucEnLaListaDelServidor() throws Exception {
        // The list keeps the RUC base apart from its CODIGO, here '0'.
        Datos.remoto(servidor, "INSERT INTO LISTARUC (NUMRUC, DENOMINACION, CODIGO) VALUES ('80012345', 'EMPRESA SA', '0')");
        ClienteNuevoBento f = abrir("1111");
        f.findViewById(R.id.btnNuevoClienteAg).performClick();
        // In order: empty RUC, base without digit, and a base the list lacks.
        String[][] casos = {{"", "¡Debe cargar RUC!"}, {"80012345", "¡Debe cargar digito verificador!"},
                {"80099999-1", "¡No se encuentra en lista!"}};
        for (String[] caso : casos) {
            campo(f, R.id.EdtRucCliente).setText(caso[0]);
            f.findViewById(R.id.btnSetCliente).performClick();
            assertEquals(caso[1], ShadowToast.getTextOfLatestToast());
        }
        // The typed digit 7 is replaced by the list's CODIGO, giving 80012345-0. The base 80012345
        // also becomes the client code, and the company name goes into the surname field.
        campo(f, R.id.EdtRucCliente).setText("80012345-7");
        f.findViewById(R.id.btnSetCliente).performClick();
        assertEquals("EMPRESA SA", campo(f, R.id.EdtApellidoCliente).getText().toString());
        assertEquals("80012345-0", campo(f, R.id.EdtRucCliente).getText().toString());
        assertEquals("80012345", campo(f, R.id.EdtCodCliente).getText().toString());

        // Saving right after the lookup stores those filled fields on both sides.
        f.findViewById(R.id.btnGuardarClienteNuevo).performClick();
        assertEquals("EMPRESA SA", Datos.remoto(servidor, "SELECT APELLIDO FROM CLIENTES WHERE NUMCLIENTE = '80012345'"));
        assertEquals("80012345-0", Datos.valor("SELECT RTRIM(RUC) FROM CLIENTES WHERE RTRIM(NUMCLIENTE) = '80012345'"));
    }
}
