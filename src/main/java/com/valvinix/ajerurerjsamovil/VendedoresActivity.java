/*
 * Loads all sellers once in onCreate as "code  |  name" rows and shows how many there are. The
 * list is narrowed as the search box changes, and a tap returns the code cut from the row. Unlike
 * the client list, these rows are not reloaded when the screen resumes.
 */
package com.valvinix.ajerurerjsamovil;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Seller picker: lists the local VENDEDOR rows and returns the picked NUMVENDEDOR as "datos".
 */
public class VendedoresActivity extends AppCompatActivity {
    ListView ListViewVendedores;
    EditText buspro;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendedores);
        ListViewVendedores = (ListView) findViewById(R.id.ListViewVendedores);
        buspro = (EditText) findViewById(R.id.buspro);
        TextView vendedores = (TextView) findViewById(R.id.vendedores);

        ArrayList<String> lista = new ArrayList<>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getReadableDatabase();
        // RTRIM strips trailing spaces from both columns, so neither the row text nor the returned
        // code carries any.
        Cursor fila = bd.rawQuery("SELECT RTRIM(NUMVENDEDOR), RTRIM(DESVENDEDOR) FROM VENDEDOR ORDER BY NUMVENDEDOR", null);
        while (fila.moveToNext()) {
            lista.add(fila.getString(0) + "  |  " + fila.getString(1));
        }
        fila.close();
        bd.close();
        admin.close();
        // The count covers all sellers and does not change with the filter.
        vendedores.setText("VENDEDORES: " + lista.size());

        // The adapter is given lista itself; the filter below works on the adapter's data.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lista);
        ListViewVendedores.setAdapter(adapter);
        buspro.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence texto, int inicio, int antes, int cantidad) {
                // ArrayAdapter's default filter keeps rows whose whole text, or any
                // space-separated word of it, starts with the typed text, ignoring case.
                adapter.getFilter().filter(texto);
            }

            public void beforeTextChanged(CharSequence texto, int inicio, int cantidad, int despues) {
            }

            @Override
            public void afterTextChanged(Editable texto) {
            }
        });

        ListViewVendedores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The row comes through the adapter's filtered data, so the row that was tapped is
                // the one returned.
                String linea = (String) ListViewVendedores.getItemAtPosition(pos);
                Intent returnIntent = new Intent();
                // The trimmed text before the first '|' is returned: "15  |  NAME" gives "15".
                returnIntent.putExtra("datos", linea.substring(0, linea.indexOf('|')).trim());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }
}
