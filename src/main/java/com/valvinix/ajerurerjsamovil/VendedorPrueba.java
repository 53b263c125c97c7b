/*
 * Screen that binds an id field and a name field from its layout. crearTabla creates the
 * VENDEDOR12 table if it is missing, then searches it for the id typed in the id field. When no
 * row matches, it shows a toast and opens VendedoresActivity for a result.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

public class VendedorPrueba extends AppCompatActivity {
    private EditText editvendedor, editId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productosrueba);
        editId = (EditText) findViewById(R.id.editTextId);
        editvendedor = (EditText) findViewById(R.id.editTextNombre);

    }

    public void InsertarSqlLite() {


    }

    public void crearTabla() {
        //Crear las conexiones hacia la tabla
        AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = Ajerure.getWritableDatabase();

        //Crear la tabla VENDEDOR12 si no existe
        bd.execSQL("CREATE TABLE IF NOT EXISTS VENDEDOR12(IDVENDEDOR INT, NOMBREVENDEDOR VARCHAR(50))");
        //Buscar el vendedor con el codigo ingresado
        Cursor fila = bd.rawQuery("SELECT IDVENDEDOR, NOMBREVENDEDOR FROM VENDEDOR12 WHERE IDVENDEDOR = ?",
                new String[]{editId.getText().toString()});
        if (fila.moveToFirst()) {

        } else {
            Toast.makeText(this, "No existe Vendedor con el codigo ingresado", Toast.LENGTH_SHORT).show();
            // The extra coduso = 2 and request code 1 are passed so the result can be told apart
            // when it comes back.
            Intent i = new Intent(this, VendedoresActivity.class);
            i.putExtra("coduso", 2);
            startActivityForResult(i, 1);

        }
        // The database, the cursor and the helper are closed on both branches.
        bd.close();
        fila.close();
        Ajerure.close();
    }

    public void insertarVendedor() {
    }
}
