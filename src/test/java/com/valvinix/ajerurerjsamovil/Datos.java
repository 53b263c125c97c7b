package com.valvinix.ajerurerjsamovil;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** Test data: rows in the phone's local database. */
final class Datos {
    private Datos() {
    }

    static SQLiteDatabase local() {
        return new AjerureSQLite(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** Inserts one row: fila("VENDEDOR", "CODVENDEDOR", 1, "NUMVENDEDOR", "7", ...). */
    static void fila(String tabla, Object... pares) {
        ContentValues valores = new ContentValues();
        for (int i = 0; i < pares.length; i += 2) {
            valores.put((String) pares[i], pares[i + 1] == null ? null : String.valueOf(pares[i + 1]));
        }
        local().insertOrThrow(tabla, null, valores);
    }

    static String valor(String consulta, String... args) {
        android.database.Cursor c = local().rawQuery(consulta, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
