/*
 * Lists products and hands a chosen barcode on to the next step. The first list, from
 * ConsultarProductos, holds only products with stock in PRODUCTOSUCURSAL. Typing passes the text
 * to the adapter's filter, while Enter runs a new prefix query in FiltrarProductos and replaces
 * the adapter. Tapping a row takes the barcode from the text before "|". Depending on the coduso
 * extra, it then opens ProductosDetalle or returns the barcode to the caller.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ProductosActivity extends AppCompatActivity{
    /**
     * Barcode taken from the tapped row, with all spaces removed.
     */
    String codbarraE;
    ListView ListViewProductos;
    TextView productos;
    EditText buspro;
    ArrayList<String> ListaSQlite;

    ArrayAdapter adapter;
    private CustomAdapter mCustomAdapter;
    /**
     * Mode chosen by the caller: 1 opens the product detail, and any other value returns the
     * barcode as a result.
     */
    int coduso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos);
        // The launching intent must carry extras. Without them getExtras() returns null and this
        // line throws.
        coduso = getIntent().getExtras().getInt("coduso");
        ListViewProductos = (ListView) findViewById(R.id.ListViewProductos);
        buspro = (EditText)findViewById(R.id.buspro);
        productos = (TextView)findViewById(R.id.productos);

        ConsultarProductos();

        // Must come after ConsultarProductos, which fills ListaSQlite with the rows this adapter
        // shows.
        mCustomAdapter = new CustomAdapter(this, ListaSQlite);
        ListViewProductos.setAdapter(mCustomAdapter);
        // Each edit passes the current text to CustomAdapter's filter, with no new database query.
        buspro.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // When user changed the Text
                mCustomAdapter.getFilter().filter(arg0);
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        buspro.requestFocus();
        buspro.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter replaces the list with a fresh database query that does not depend on the
                // adapter's filter.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    FiltrarProductos();
                    return true;
                }
                return false;
            }
        });



        ListViewProductos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Rows read "code  |  name". For example, "7790 1  |  SAL" gives "7790 1  " before
                // the bar, and removing the spaces yields "77901". Every row built here contains
                // the bar.
                String linea = (String) ListViewProductos.getItemAtPosition(pos);
                int prod = linea.indexOf('|');
                codbarraE = linea.substring(0, prod).replace(" ", "");
                PasarDatos();
            }
        });
    }


    private void PasarDatos(){
        // Mode 1 opens the detail screen for the barcode. Any other mode sends the barcode back in
        // the "datos" extra with RESULT_OK and closes the screen.
        if(coduso == 1){

            Intent i = new Intent(this, ProductosDetalle.class);
            i.putExtra("codbarraE", codbarraE);
            startActivityForResult(i,1);
        }
        else{
            Intent returnIntent = new Intent();
            returnIntent.putExtra("datos",codbarraE);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Lists only products whose PRODUCTOSUCURSAL quantity is above 0, but the count label counts
     * every PRODUCTOS row regardless of stock. A product joined to several branch rows can appear
     * more than once.
     */
    private void ConsultarProductos(){
        ListaSQlite = new ArrayList<>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getReadableDatabase();

        Cursor produ = bd.rawQuery("SELECT RTRIM(P.CODIGOBARRA), RTRIM(P.DESPRODUCTO) FROM PRODUCTOS P JOIN PRODUCTOSUCURSAL PS ON P.CODPRODUCTO = PS.CODPRODUCTO WHERE PS.CANTIDAD > 0 ", null);
        if (produ.moveToFirst()) {
            do {
                String codinterno = produ.getString(0);
                String producto = produ.getString(1);
                ListaSQlite.add(codinterno + "  |  " + producto);
            } while (produ.moveToNext());
        }
        produ.close();

        Cursor cant = bd.rawQuery("SELECT COUNT(CODPRODUCTO) FROM PRODUCTOS", null);
        if (cant.moveToFirst()) {
            String cantidad = cant.getString(0);
            productos.setText("PRODUCTOS: "+cantidad);
        }
        cant.close();

        bd.close();
        admin.close();

    }

    /**
     * Matches the text as a prefix of either the description or the barcode, with no stock
     * condition, ordered by barcode. For example, "SAL" becomes "SAL%", and empty text matches
     * every product.
     */
    private void FiltrarProductos(){
        ListaSQlite = new ArrayList<>();
        //Realizar la consulta filtrando por descripcion o codigo de barra...
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getReadableDatabase();

        String nombre = buspro.getText().toString();

        Cursor produ = bd.rawQuery("SELECT RTRIM(CODIGOBARRA), RTRIM(DESPRODUCTO) FROM PRODUCTOS WHERE DESPRODUCTO LIKE ? OR CODIGOBARRA LIKE ? ORDER BY CODIGOBARRA",new String[]{nombre+"%", nombre+"%"});

        if (produ.moveToFirst()) {
            do {
                String codinterno = produ.getString(0);
                String producto = produ.getString(1);
                ListaSQlite.add(codinterno + "  |  " + producto);
            } while (produ.moveToNext());
        }

        mCustomAdapter = new CustomAdapter(this, ListaSQlite);
        ListViewProductos.setAdapter(mCustomAdapter);
        produ.close();

        bd.close();
        admin.close();

    }
}
