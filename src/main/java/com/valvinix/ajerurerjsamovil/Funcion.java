/*
 * Static helpers used across the app: a MAX lookup on any table filtered by one field and
 * codempresa, rounding to a given number of decimals, number formatting with grouping separators,
 * running a raw SQL statement, showing a toast from any thread, and an email pattern check. Both
 * database helpers open a connection through AjerureSQLite and close it in a finally block.
 */
package com.valvinix.ajerurerjsamovil;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Funcion {

    public Funcion() {

    }

    //Devuelve el valor máximo de nombre_campo en nombre_tabla para los registros
    //cuyo campo_buscado coincide con variable_ingresada y pertenecen a codigo_empresa
    @SuppressWarnings("unchecked")
    public static <T> T validar_tabla(String nombre_campo,
                                      String nombre_tabla,
                                      String campo_buscado,
                                      String variable_ingresada,
                                      int codigo_empresa, Context context) {

        AjerureSQLite admin = new AjerureSQLite(context);
        SQLiteDatabase bd = admin.getWritableDatabase();

        // The table name, the column names and codempresa are joined into the SQL text; only
        // variable_ingresada is bound as a parameter.
        Cursor fila = bd.rawQuery("SELECT MAX(" + nombre_campo + ")" + " AS maximo" + " FROM " + nombre_tabla
                + " where " + campo_buscado + " = ?"
                + " and codempresa = " + codigo_empresa + " ",
                new String[]{String.valueOf(variable_ingresada)});

        try {
            if (fila.moveToFirst()) {
                // MAX over zero matching rows still returns one row holding NULL, so the result is
                // null in that case. The value is a String cast to T, so a caller expecting
                // another type gets a ClassCastException when it assigns the result.
                return (T) fila.getString(0);
            }

        } catch (Exception ex) {
            return null;
        } finally {
            try {
                bd.close();
            } catch (Exception ex) {

            }
        }
        return null;
    }

    /**
     * Example: 1234.567 with 2 decimals becomes round(123456.7) = 123457, divided by 100, giving
     * 1234.57. With 0 decimals it rounds to a whole number.
     */
    public static Double FormatearDecimales(Double numero, Integer numeroDecimales) {
        return Math.round(numero * Math.pow(10, numeroDecimales)) / Math.pow(10, numeroDecimales);
    }

    /**
     * Grouping and decimal symbols follow the default locale; for example, 1234567 gives 1,234,567
     * under an English locale.
     */
    public static String ponerPuntos(Integer cifra) {
        DecimalFormat formatea = new DecimalFormat("###,###.##");
        return formatea.format(cifra);
    }

    /**
     * Any SQL error is shown as a long toast with the exception message and is not rethrown.
     */
    public static void execQuery(Context context, String query) {
        SQLiteDatabase bd = (new AjerureSQLite(context)).getReadableDatabase();
        try {

            bd.execSQL(query);
        } catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();

        } finally {
            bd.close();
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from a background thread.
     */
    public static void MensajeEnHiloPrincipal(final Activity activity, final String mensaje)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Toast.makeText(activity.getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The pattern is compiled on every call, and the whole string must match.
     */
    public static boolean validarCorreoElectronico(String correo)
    {
        // Patrón para validar el email
        Pattern patron = Pattern.compile(PATRON_CORREO_ELECTRONICO);
        Matcher matcher = patron.matcher(correo);

        return matcher.matches();
    }

    /**
     * Patrón para validar correos electrónicos
     */
    private static final String PATRON_CORREO_ELECTRONICO =
            "^[a-zA-Z0-9_+&*-]+(?:\\." +
                    "[a-zA-Z0-9_+&*-]+)*@" +
                    "(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                    "A-Z]{2,7}$";

}
