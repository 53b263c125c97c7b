package com.valvinix.ajerurerjsamovil;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import standin.sqlserver.Servidor;

/** Test data: rows in the phone's local database and on the SQL Server stand-in. */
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

    /** Starts the SQL Server stand-in, empty, on a free port of this machine; returns "127.0.0.1:PORT". */
    static String servidor() throws Exception {
        int puerto;
        try (ServerSocket libre = new ServerSocket(0)) {
            puerto = libre.getLocalPort();
        }
        Servidor.start(puerto, Files.createTempDirectory("sqlserver").toString());
        return "127.0.0.1:" + puerto;
    }

    /** The phone's CONFIGURACION row pointing at a server address, as LoginActivity reads it. */
    static void configurar(String direccion) {
        fila("CONFIGURACION", "CODCONFIGURACION", 1, "DIRECCIONIP", direccion, "INSTANCIASQL", "EMPRESADB",
                "USUARIOSQL", "app", "PASSSQL", 1);
    }

    static Connection remoto(String direccion) throws Exception {
        return DriverManager.getConnection("jdbc:jtds:sqlserver://" + direccion + ";databaseName=EMPRESADB;user=app;password=1;");
    }

    /** Runs a statement on the stand-in, or a query whose first column of the first row it returns. */
    static String remoto(String direccion, String sql, Object... parametros) throws Exception {
        try (Connection conexion = remoto(direccion); PreparedStatement st = conexion.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                st.setObject(i + 1, parametros[i]);
            }
            if (!st.execute()) {
                return null;
            }
            ResultSet rs = st.getResultSet();
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
