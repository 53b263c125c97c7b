/*
 * Optionally stores a server address, launches the login screen and dumps it. If a dialog opened
 * at start and a serial was given, the serial is typed and Aceptar clicked before anything is
 * captured. imprimir walks each captured window depth first and prints the text, or the bracketed
 * hint, of every visible TextView. The window is then drawn into a PNG, which NATIVE graphics mode
 * renders for real.
 */
package com.valvinix.ajerurerjsamovil;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (LoginActivity, the launcher) under Robolectric, prints what the
 * screen shows and writes its picture to target/pantalla-*.png. Run: see README.md.
 * -Dservidor=HOST[:PORT] stores the server address in CONFIGURACION first; -Dserial=CODE types a
 * serial into the activation dialog and presses Aceptar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        String servidor = System.getProperty("servidor");
        if (servidor != null) {
            ContentValues config = new ContentValues();
            config.put("CODCONFIGURACION", 1);
            config.put("DIRECCIONIP", servidor);
            // Inserted before LoginActivity is built so its start-up finds the address. insert
            // returns -1 on a clash with an existing row instead of throwing.
            new AjerureSQLite(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("CONFIGURACION", null, config);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Null when the login opened no dialog. The serial branch and the second capture both test
        // for that.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        String serial = System.getProperty("serial");
        if (serial != null && dialogo != null) {
            ((EditText) dialogo.findViewById(R.id.serial_input)).setText(serial);
            ((Button) dialogo.findViewById(R.id.buttonaceptar)).performClick();
            // Runs what the click posted to the main thread, so the captures and the toast reflect
            // Aceptar's result.
            ShadowLooper.idleMainLooper();
        }
        mostrar("login", login.getWindow().getDecorView());
        // Aceptar may have dismissed the dialog, and then only the login screen is captured.
        if (dialogo != null && dialogo.isShowing()) {
            mostrar("serial", dialogo.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[aviso] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void mostrar(String nombre, View raiz) throws Exception {
        System.out.println("== " + nombre + " ==");
        imprimir(raiz);
        // Sized from the decor view's layout under the @Config qualifiers. A view with zero width
        // or height would make createBitmap throw.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        // Resolved against the working directory. If target is missing, FileOutputStream throws
        // FileNotFoundException.
        File archivo = new File("target/pantalla-" + nombre + ".png");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("(imagen: " + archivo.getAbsolutePath() + ")");
    }

    private static void imprimir(View vista) {
        // A hidden or gone view is skipped together with all its children.
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so labels print as text and empty fields
        // print their hint.
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println(((TextView) vista).getText());
        } else if (vista instanceof TextView && ((TextView) vista).getHint() != null) {
            System.out.println("[" + ((TextView) vista).getHint() + "]");
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
