/*
 * Shows all local clients as "code  |  name" rows, narrowed by the search box. A tapped row's code
 * is cut from its text before it is used. The rows are rebuilt in onResume, so changes made in a
 * screen opened from here show when the user returns.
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

import com.valvinix.ajerurerjsamovil.databinding.ActivityClientesBinding;

import java.util.ArrayList;

/**
 * Client list: "coduso" 1 opens the picked client in ClienteNuevoBento, "coduso" 2 returns its
 * NUMCLIENTE as "datos".
 */
public class ClientesActivity extends AppCompatActivity {
    ActivityClientesBinding binding;
    ArrayAdapter<String> adapter;
    int coduso;
    String codvendedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityClientesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Defaults to 2, so a caller that sends no "coduso" gets the pick-and-return behaviour.
        coduso = getIntent().getIntExtra("coduso", 2);
        codvendedor = getIntent().getStringExtra("codvendedor");

        // The adapter starts empty; ConsultarClientes fills it in onResume, which always follows
        // onCreate.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        binding.ListViewClientes.setAdapter(adapter);
        binding.buspro.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence texto, int inicio, int antes, int cantidad) {
                // ArrayAdapter's default filter runs asynchronously and keeps rows whose whole
                // text, or any space-separated word of it, starts with the typed text, ignoring
                // case.
                adapter.getFilter().filter(texto);
            }

            public void beforeTextChanged(CharSequence texto, int inicio, int cantidad, int despues) {
            }

            @Override
            public void afterTextChanged(Editable texto) {
            }
        });

        binding.ListViewClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The list view asks the adapter, so this returns the filtered row at this
                // position, not the row at that index of the full list.
                String linea = (String) binding.ListViewClientes.getItemAtPosition(pos);
                // The code is the trimmed text before the first '|': "1043  |  NAME" gives "1043".
                String numcliente = linea.substring(0, linea.indexOf('|')).trim();
                if (coduso == 1) {
                    Intent i = new Intent(ClientesActivity.this, ClienteNuevoBento.class);
                    i.putExtra("numCliente", numcliente);
                    i.putExtra("codVEND", codvendedor);
                    i.putExtra("CodBandera", "0");
                    startActivity(i);
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", numcliente);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConsultarClientes();
    }

    private void ConsultarClientes() {
        ArrayList<String> lista = new ArrayList<>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getReadableDatabase();
        // The rows sort by the raw NOMBRE column, not by the joined name; rows with a NULL NOMBRE
        // sort first in SQLite.
        Cursor fila = bd.rawQuery("SELECT RTRIM(NUMCLIENTE), IFNULL(RTRIM(NOMBRE),'') || ' ' || IFNULL(RTRIM(APELLIDO),'') FROM CLIENTES ORDER BY NOMBRE", null);
        while (fila.moveToNext()) {
            // The trim drops the trailing space left when APELLIDO is empty.
            lista.add(fila.getString(0) + "  |  " + fila.getString(1).trim());
        }
        fila.close();
        bd.close();
        admin.close();
        // This counts all clients, not only those that match the current search.
        binding.clientes.setText("CLIENTES: " + lista.size());
        adapter.clear();
        adapter.addAll(lista);
        // Re-applies the search text typed so far to the reloaded rows.
        adapter.getFilter().filter(binding.buspro.getText());
    }
}
