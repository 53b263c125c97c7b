/*
 * Robolectric tests for the settings screens: the account and printing configuration,
 * VentasConfig's sales settings, the advanced lists of sales and notifications, emptying tables,
 * and the database backup. Each test starts from setUp, writes fixture rows with Datos.fila and
 * opens screens with abrir under a user name. It then drives the screens with click and confirmar
 * and checks toasts, views and rows read with Datos.valor. The user name decides rights: 'admin'
 * can edit and toggle, while '15 - ANA' gets hidden buttons and no long-press listener.
 */
package com.valvinix.ajerurerjsamovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

    @Before
    public void setUp() {
        // bandera is static, so it is reset to keep a value left by an earlier test from carrying
        // over.
        MainActivity.bandera = 0;
        // the app's start: CONFIGURACION row 1 and the tables CreateTables adds
        Robolectric.buildActivity(LoginActivity.class).setup();
    }

    private static <T extends android.app.Activity> T abrir(Class<T> clase, String user) {
        // coduser is always '15'; only the user name varies between calls.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), clase).putExtra("user", user).putExtra("coduser", "15");
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    private static void click(View vista) {
        vista.performClick();
        // Runs queued main-thread work so that dialogs and toasts caused by the click exist before
        // the next step.
        ShadowLooper.idleMainLooper();
    }

    /** Presses the latest alert's positive button ("Si", "Confirmar"). */
    private static void confirmar() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * ids and textos are paired by index, so textos must have at least as many entries as ids.
     */
    private static void escribir(View raiz, int[] ids, String[] textos) {
        for (int i = 0; i < ids.length; i++) {
            ((TextView) raiz.findViewById(ids[i])).setText(textos[i]);
        }
    }

    private static void leer(View raiz, int[] ids, String[] textos) {
        for (int i = 0; i < ids.length; i++) {
            assertEquals(textos[i], ((TextView) raiz.findViewById(ids[i])).getText().toString());
        }
    }

    private static View fragmento(Configuraciones c, int marco) {
        // The fragment is found by its container id, so each frame must already hold its fragment
        // once setup has finished.
        return c.getSupportFragmentManager().findFragmentById(marco).getView();
    }

    /**
     * Order matters: modificar enables the fields, the texts are typed in, guardar opens a
     * confirmation, and confirmar accepts it.
     */
    private static void guardar(View raiz, int[] ids, String[] textos) {
        click(raiz.findViewById(R.id.modificar));
        escribir(raiz, ids, textos);
        click(raiz.findViewById(R.id.guardar));
        confirmar();
    }

    @Test
    public void cuentaEImpresionGuardanEnConfiguracionYVuelvenAMostrarse() {
        int[] cuenta = {R.id.usuario, R.id.contraseña, R.id.codsucursal};
        String[] datosCuenta = {"ana", "clave7", "3"};
        int[] impresion = {R.id.empresa, R.id.ruc, R.id.telefono, R.id.direccion, R.id.codsucursal,
                R.id.codpuntoventa, R.id.iniciofactura, R.id.timbradonumero, R.id.valideztimbrado};
        String[] datosImpresion = {"ACME SA", "80012345-6", "021555", "Calle 1", "001", "002", "0000101",
                "12345678", "31-12-2030"};
        Configuraciones pantalla = abrir(Configuraciones.class, "admin");
        guardar(fragmento(pantalla, R.id.cuenta_frame), cuenta, datosCuenta);
        // The account and printing fragments report success with toasts spelled differently, and
        // each assertion matches its own spelling exactly.
        assertEquals("Configuración Actualizada Exitosamente", ShadowToast.getTextOfLatestToast());
        guardar(fragmento(pantalla, R.id.impresion_frame), impresion, datosImpresion);
        assertEquals("Configuracion Actualizada Exitosamente", ShadowToast.getTextOfLatestToast());

        // Both fragments write the single CONFIGURACION row 1. Joining the columns with '|' lets
        // one comparison check all twelve values. Each form has its own codsucursal field: the
        // account one lands in CODIGOSUCURSAL as '3', the printing one in NUMSUCURSAL as '001'.
        assertEquals("ana|clave7|3|ACME SA|80012345-6|021555|Calle 1|001|002|0000101|12345678|31-12-2030",
                Datos.valor("SELECT USUARIO||'|'||PASSUSUARIO||'|'||CODIGOSUCURSAL||'|'||DESEMPRESA||'|'||"
                        + "RUCCONTRIBUYENTE||'|'||TELEFONO||'|'||DIRECCION||'|'||NUMSUCURSAL||'|'||PUNTOVENTA||'|'||"
                        + "INICIOFACTURA||'|'||TIMBRADO||'|'||VALIDEZ FROM CONFIGURACION WHERE CODCONFIGURACION = 1"));
        // A freshly opened screen must read the saved values back from the database.
        pantalla = abrir(Configuraciones.class, "admin");
        leer(fragmento(pantalla, R.id.cuenta_frame), cuenta, datosCuenta);
        leer(fragmento(pantalla, R.id.impresion_frame), impresion, datosImpresion);
        // a user other than admin gets no edit button
        pantalla = abrir(Configuraciones.class, "15 - ANA");
        assertEquals(View.GONE, fragmento(pantalla, R.id.cuenta_frame).findViewById(R.id.modificar).getVisibility());
        assertEquals(View.GONE, fragmento(pantalla, R.id.impresion_frame).findViewById(R.id.modificar).getVisibility());
    }

    @Test
    public void configuracionDeVentasVuelveConSusPorcentajesDecimales() {
        VentasConfig config = new VentasConfig(RuntimeEnvironment.getApplication());
        // setVentasConfig stores the values and getVentasConfig reloads them, so the getters must
        // return 2.5, 7.5 and 3.25 exactly (delta 0).
        config.setVentasConfig(1, 30, 2.5, 1, 0, 7.5, 3.25);
        config.getVentasConfig();
        assertEquals(2.5, config.getPorcientoDescuento(), 0);
        assertEquals(7.5, config.getPorcLimite(), 0);
        assertEquals(3.25, config.getPorTarjCred(), 0);
    }

    private static void venta(int cod, int enviado) {
        // NUMVENTA is '100' followed by the code, so sale 2 shows as 1002. The list's third field,
        // 105, equals TOTALGRAVADA 100 plus TOTALIVA 10 minus TOTALDESCUENTO 5. The detail row
        // lets the delete be checked in VENTASDETALLE too.
        Datos.fila("VENTAS", "CODVENTA", cod, "NUMVENTA", "100" + cod, "FECGRA", "01-01-2024", "ENVIADO", enviado,
                "TOTALGRAVADA", 100, "TOTALIVA", 10, "TOTALDESCUENTO", 5);
        Datos.fila("VENTASDETALLE", "CODPRODUCTO", 7, "CODVENTA", cod);
    }

    private static void mantenerPulsado(ListView lista, int posicion) {
        // Calls the listener directly without a row view, then accepts the confirmation it opens.
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, posicion, posicion);
        confirmar();
    }

    @Test
    public void listaDeVentasCambiaEstadoYEliminaLasEnviadas() {
        // Sale 1 is already sent and sale 2 is not. After two toggles sale 2 is back to 0, so the
        // delete must remove only sale 1, from both tables.
        venta(1, 1);
        venta(2, 0);
        ConfigAvanzada pantalla = abrir(ConfigAvanzada.class, "admin");
        ListView lista = pantalla.findViewById(R.id.lista);
        assertEquals(2, lista.getAdapter().getCount());
        // Position 1 is sale 2, and its second field is ENVIADO.
        assertEquals("1002  |  0  |  105  |  01-01-2024", lista.getAdapter().getItem(1));
        mantenerPulsado(lista, 1);
        assertEquals("El estado cambio a Enviado", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Datos.valor("SELECT ENVIADO FROM VENTAS WHERE CODVENTA = 2"));
        assertEquals("1002  |  1  |  105  |  01-01-2024", lista.getAdapter().getItem(1));
        mantenerPulsado(lista, 1);
        assertEquals("El estado cambio a No-Enviado", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Datos.valor("SELECT ENVIADO FROM VENTAS WHERE CODVENTA = 2"));

        // On this screen btn_backup is the button whose confirmation deletes the sent sales.
        View eliminar = pantalla.findViewById(R.id.btn_backup);
        assertEquals(View.VISIBLE, eliminar.getVisibility());
        click(eliminar);
        confirmar();
        assertEquals("2", Datos.valor("SELECT GROUP_CONCAT(CODVENTA) FROM VENTAS"));
        assertEquals("2", Datos.valor("SELECT GROUP_CONCAT(CODVENTA) FROM VENTASDETALLE"));

        // For a non-admin user the screen shows a toast on opening, hides the delete button,
        // disables vaciar and sets no long-press listener on the list.
        pantalla = abrir(ConfigAvanzada.class, "15 - ANA");
        assertEquals("Requiere Permisos de Administrador", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pantalla.findViewById(R.id.btn_backup).getVisibility());
        assertFalse(pantalla.findViewById(R.id.vaciar).isEnabled());
        assertNull(((ListView) pantalla.findViewById(R.id.lista)).getOnItemLongClickListener());
    }

    @Test
    public void vaciarTodosDejaVaciasLasTablasMarcadas() {
        String[] tablas = {"CLIENTES", "PRODUCTOS", "VENDEDOR", "PRECIO", "MONEDA", "EMPRESA", "IVA",
                "TIPOCOMPROBANTE", "COBRADOR", "TIPOCLIENTE", "TIPONOTIFICACION", "BANCO", "TIPOTARJETA",
                "NOTIFICACIONPRESUPUESTOVENTA", "PRESUPUESTOVENTAS", "PRESUPUESTOVENTASDETALLE"};
        SQLiteDatabase bd = Datos.local();
        for (String tabla : tablas) {
            ContentValues fila = new ContentValues();
            Cursor columnas = bd.rawQuery("PRAGMA table_info(" + tabla + ")", null);
            while (columnas.moveToNext()) {
                if (columnas.getInt(3) == 1) {
                    fila.put(columnas.getString(1), 1);
                }
            }
            columnas.close();
            bd.insertOrThrow(tabla, null, fila);
        }
        ConfigAvanzada pantalla = abrir(ConfigAvanzada.class, "admin");
        click(pantalla.findViewById(R.id.vaciar));
        Dialog dialogo = ShadowDialog.getLatestDialog();
        click(dialogo.findViewById(R.id.todos));
        click(dialogo.findViewById(R.id.confirmar));
        assertFalse(dialogo.isShowing());
        confirmar();
        assertEquals("VACIADO", ShadowToast.getTextOfLatestToast());
        for (String tabla : tablas) {
            assertEquals(tabla, "0", Datos.valor("SELECT COUNT(*) FROM " + tabla));
        }
    }

    @Test
    public void copiaDeSeguridadLlegaADescargasYSeComparte() throws Exception {
        File descargas = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // as on a phone: Downloads lies in external storage, and /data/data/<package> is the app's folder
        ShadowEnvironment.setExternalStorageDirectory(descargas.getParentFile().toPath());
        File datos = Files.createTempDirectory("datos").toFile();
        new File(datos, "data").mkdir();
        // The symlink makes datos/data/<package> point at the app folder that holds the databases
        // folder, so a path built from the data directory reaches AjerureDB1.
        Files.createSymbolicLink(new File(datos, "data/" + RuntimeEnvironment.getApplication().getPackageName()).toPath(),
                RuntimeEnvironment.getApplication().getDatabasePath("AjerureDB1").getParentFile().getParentFile().toPath());
        File antes = Environment.getDataDirectory();
        // Environment.getDataDirectory reads this static field. It is restored in finally so later
        // tests see the real directory even if the click throws.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", datos);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Opened as a non-admin user, and the backup still runs.
        ConfigAvanzada pantalla = abrir(ConfigAvanzada.class, "15 - ANA");
        try {
            click(pantalla.findViewById(R.id.btn_backup_1));
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", antes);
        }
        assertEquals("Copia realizada Correctamente", ShadowToast.getTextOfLatestToast());
        File copia = new File(descargas, pantalla.nombreBackup);
        assertTrue(copia.getName().startsWith("backup_vtas_RJSA") && copia.getName().endsWith(".db"));
        // shared storage (FAT) refuses ':' in a file name
        assertFalse(copia.getName().contains(":"));
        // A size equal to the live database file shows a full copy, and the > 0 check rules out
        // both files being empty.
        assertEquals(RuntimeEnvironment.getApplication().getDatabasePath("AjerureDB1").length(), copia.length());
        assertTrue(copia.length() > 0);

        // After copying, the screen starts a share Intent whose stream is a content Uri under the
        // provider authority, ending in the backup's file name.
        Intent envio = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("android.support.constraint.provider", uri.getAuthority());
        assertEquals(copia.getName(), uri.getLastPathSegment());
    }

    @Test
    public void listaDeNotificacionesCambiaEstado() {
        Datos.fila("TIPONOTIFICACION", "CODTIPONOTIFICACION", 1, "DESTIPONOTIFICACION", "CERRADO");
        // Notifications 57 and 58 are created, so list position 1 is 58.
        for (int cod = 57; cod <= 58; cod++) {
            Datos.fila("NOTIFICACIONVENTA", "CODNOTIFICACION", cod, "CODTIPONOTIFICACION", 1, "CODVENDEDOR", 15,
                    "CODCLIENTE", 9, "ENVIADO", 0, "FECHANOTIFICACION", "02-01-2024");
        }
        ConfigAvanzadaNot pantalla = abrir(ConfigAvanzadaNot.class, "admin");
        ListView lista = pantalla.findViewById(R.id.lista);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("58  |  0  |  CERRADO  |  02-01-2024", lista.getAdapter().getItem(1));
        mantenerPulsado(lista, 1);
        assertEquals("El estado cambio a Enviado", ShadowToast.getTextOfLatestToast());
        // Ordered by code, '0,1' shows that only notification 58 changed.
        assertEquals("0,1", Datos.valor("SELECT GROUP_CONCAT(ENVIADO) FROM NOTIFICACIONVENTA ORDER BY CODNOTIFICACION"));
        assertEquals("58  |  1  |  CERRADO  |  02-01-2024", lista.getAdapter().getItem(1));
        mantenerPulsado(lista, 1);
        assertEquals("El estado cambio a No-Enviado", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Datos.valor("SELECT ENVIADO FROM NOTIFICACIONVENTA WHERE CODNOTIFICACION = 58"));
    }

    @Test
    public void sinPermisoDeAlmacenamientoNiAdministrador() {
        // without the storage permission the backup only asks for it
        ConfigAvanzada avanzada = abrir(ConfigAvanzada.class, "admin");
        // No storage permission is granted in this test, so the click only requests it and
        // nombreBackup stays null.
        click(avanzada.findViewById(R.id.btn_backup_1));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(avanzada).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(avanzada.nombreBackup);
        // a user other than admin sees the notifications but cannot toggle them
        ConfigAvanzadaNot pantalla = abrir(ConfigAvanzadaNot.class, "15 - ANA");
        assertEquals("Requiere Permisos de Administrador", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) pantalla.findViewById(R.id.lista)).getOnItemLongClickListener());
    }
}
