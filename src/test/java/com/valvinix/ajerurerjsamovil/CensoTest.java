/*
 * Drives CensoActivity to check the client census. A client code typed and submitted with Enter
 * fills the client's name and address, a simulated GPS fix fills the coordinates, and button2
 * saves them. setUp seeds local client 40 and grants fine location, and each test then calls
 * abrir, buscar and ubicar in that order. When no server answers, the census stays on the phone.
 * When a server answers, it also reaches the server's CLIENTES. Without a client or a location the
 * save is refused with a toast.
 */
package com.valvinix.ajerurerjsamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.Servidor;

@RunWith(RobolectricTestRunner.class)
public class CensoTest {

    @Before
    public void setUp() {
        // no server listens here
        MainActivity.ip = "127.0.0.1:9";
        // Columns go in as name/value pairs; NUMCLIENTE "C40" is the code the tests type, and
        // CODCLIENTE 40 is the key the later SELECTs read back.
        Datos.fila("CLIENTES", "CODCLIENTE", 40, "NUMCLIENTE", "C40", "NOMBRE", "LUIS", "APELLIDO", "GOMEZ",
                "DIRECCION", "AVDA 1", "TELEFONO", "021444", "CODZONA", 2, "ESTADOCLIENTE", 0);
        // Granted before abrir so the activity can receive the fix that ubicar simulates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static CensoActivity abrir() {
        // setup() runs the activity through create, start and resume, so its views are ready for
        // input when this returns.
        return Robolectric.buildActivity(CensoActivity.class, new Intent().putExtra("user", "admin")).setup().get();
    }

    static void ubicar(double latitud, double longitud) {
        Location lugar = new Location(LocationManager.GPS_PROVIDER);
        lugar.setLatitude(latitud);
        lugar.setLongitude(longitud);
        LocationManager gestor = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the fix to the registered listeners by posting to the main looper; the
        // idle that follows runs that callback before the caller asserts on the lat field.
        shadowOf(gestor).simulateLocation(lugar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void buscar(CensoActivity censo, String codigo) {
        EditText codcli = censo.findViewById(R.id.codcli);
        codcli.setText(codigo);
        // Only the Enter key-down is dispatched; the lookup runs on it, and no key-up is sent.
        codcli.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void censoGuardaLaUbicacionDelClienteEnElTelefono() {
        CensoActivity censo = abrir();
        buscar(censo, "C40");
        assertEquals("LUIS GOMEZ", ((TextView) censo.findViewById(R.id.nomcli)).getText().toString());
        assertEquals("AVDA 1", ((TextView) censo.findViewById(R.id.direccion)).getText().toString());
        ubicar(-25.3, -57.6);
        // The field shows the double's own text, so -25.3 reads back as "-25.3".
        assertEquals("-25.3", ((TextView) censo.findViewById(R.id.lat)).getText().toString());
        censo.findViewById(R.id.button2).performClick();
        assertEquals("-25.3", Datos.valor("SELECT GPS_LATITUD FROM CLIENTES WHERE CODCLIENTE = 40"));
        assertEquals("-57.6", Datos.valor("SELECT GPS_LONGITUD FROM CLIENTES WHERE CODCLIENTE = 40"));
        // One stamped row, because client 40 is the only client this test writes.
        assertEquals(1, Integer.parseInt(Datos.valor("SELECT COUNT(*) FROM CLIENTES WHERE FECGRACENSO IS NOT NULL")));
        // The save falls back to the phone because MainActivity.ip points where nothing answers.
        assertEquals("GUARDADO INTERNAMENTE, No hay Conexion !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conElServidorElCensoQuedaTambienEnSusClientes() throws Exception {
        String servidor = Datos.servidor();
        // The finally stops the server even when an assertion fails.
        try {
            // The server needs its own client 40 so that the census has a row to update there.
            Datos.remoto(servidor, "INSERT INTO CLIENTES (CODCLIENTE, NUMCLIENTE, NOMBRE) VALUES (40, 'C40', 'LUIS')");
            // Both statics are set before abrir, because the activity opens with whatever they
            // hold.
            MainActivity.ip = servidor;
            MainActivity.basedatos = "EMPRESADB";
            CensoActivity censo = abrir();
            buscar(censo, "C40");
            ubicar(-25.3, -57.6);
            censo.findViewById(R.id.button2).performClick();
            assertEquals("CENSO GUARDADO", ShadowToast.getTextOfLatestToast());
            assertEquals("-25.3", Datos.remoto(servidor, "SELECT GPS_LATITUD FROM CLIENTES WHERE CODCLIENTE = 40"));
            assertEquals("-57.6", Datos.remoto(servidor, "SELECT GPS_LONGITUD FROM CLIENTES WHERE CODCLIENTE = 40"));
            assertEquals("1", Datos.remoto(servidor, "SELECT COUNT(*) FROM CLIENTES WHERE FECGRACENSO IS NOT NULL"));
        } finally {
            Servidor.stop();
        }
    }

    @Test
    public void censoSinClienteOSinUbicacionNoGuarda() {
        CensoActivity censo = abrir();
        // "X1" was never seeded, so the lookup fails.
        buscar(censo, "X1");
        assertEquals("No existe Cliente con el codigo ingresado", ShadowToast.getTextOfLatestToast());
        ubicar(-25.3, -57.6);
        censo.findViewById(R.id.button2).performClick();
        // A location alone is not enough: with no client found, the save is refused.
        assertEquals("Ingrese un cliente", ShadowToast.getTextOfLatestToast());

        // A fresh activity without ubicar, so this save has a client but no location.
        censo = abrir();
        buscar(censo, "C40");
        censo.findViewById(R.id.button2).performClick();
        assertEquals("No se encuentra localizacion", ShadowToast.getTextOfLatestToast());
        // Null shows that the refused save wrote nothing for client 40.
        assertNull(Datos.valor("SELECT GPS_LATITUD FROM CLIENTES WHERE CODCLIENTE = 40"));
        // an unknown code after a found client leaves none of that client's data
        buscar(censo, "X1");
        assertEquals("...|||||", VentaTest.textos(censo, R.id.nomcli, R.id.direccion, R.id.telefono3, R.id.telefono4,
                R.id.zona, R.id.estado));
    }
}
