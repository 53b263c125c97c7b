/*
 * Looks up one product by barcode in local SQLite and fills the detail fields; if no product
 * matches, no field is filled. A first query gets the product row with its VAT description and its
 * summed branch stock. Its internal CODPRODUCTO key then drives a second query for one price per
 * list. Both cursors close before the database and its helper close.
 */
package com.valvinix.ajerurerjsamovil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valvinix.ajerurerjsamovil.databinding.ActivityProductosDetalleBinding;

/**
 * A product's local data ("codbarraE" is its barcode): code, description, unit, supplier, VAT,
 * the first two list prices, wholesale quantity and discount, and the branch stock.
 */
public class ProductosDetalle extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityProductosDetalleBinding binding = ActivityProductosDetalleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        String codbarra = getIntent().getStringExtra("codbarraE");

        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getReadableDatabase();
        // The LEFT JOIN keeps products without a VAT row and shows their VAT text as empty. Stock
        // is the sum over all branch rows, or 0 when there are none.
        Cursor fila = bd.rawQuery("SELECT RTRIM(PRO.CODIGOBARRA), RTRIM(PRO.DESPRODUCTO), PRO.CODMEDIDA, PRO.CODPROVEEDOR, " +
                "IFNULL(RTRIM(IVA.DESIVA),''), PRO.CANTIDADMAYORISTA, PRO.PORCENCANTIDAD, PRO.CODPRODUCTO, " +
                "IFNULL((SELECT SUM(PS.CANTIDAD) FROM PRODUCTOSUCURSAL PS WHERE PS.CODPRODUCTO = PRO.CODPRODUCTO), 0) " +
                "FROM PRODUCTOS PRO LEFT JOIN IVA ON PRO.CODIVA = IVA.CODIVA WHERE RTRIM(PRO.CODIGOBARRA) = ?", new String[]{codbarra});
        if (fila.moveToFirst()) {
            binding.codigo.setText(fila.getString(0));
            binding.descripcion.setText(fila.getString(1));
            binding.unidad.setText(fila.getString(2));
            binding.proveedor.setText(fila.getString(3));
            binding.iva.setText(fila.getString(4));
            binding.mayorista.setText(fila.getString(5));
            binding.DescMayorista.setText(fila.getString(6));
            // Column 7, the internal product key, is not shown; it feeds the price query.
            binding.cantidadstock.setText(fila.getString(8));
            // The price with VAT is the list price times the VAT coefficient, or times 1 when
            // there is none. Grouping by list leaves one row per list, ordered by list code.
            Cursor precios = bd.rawQuery("SELECT PRE.PRECIOVENTA * IFNULL(IVA.COHEFICIENTE, 1) FROM PRECIO PRE, PRODUCTOS PRO " +
                    "LEFT JOIN IVA ON PRO.CODIVA = IVA.CODIVA WHERE PRE.CODPRODUCTO = PRO.CODPRODUCTO AND PRO.CODPRODUCTO = ? " +
                    "GROUP BY PRE.CODLISTA ORDER BY PRE.CODLISTA", new String[]{fila.getString(7)});
            if (precios.moveToFirst()) {
                // Rounded to a whole number: 1000 with coefficient 1.1 gives 1100, and 1234.5
                // gives 1235.
                binding.precio1.setText(String.valueOf(Math.round(precios.getDouble(0))));
                // Only the first two lists are shown; a product with a single price leaves precio2
                // as the layout had it.
                if (precios.moveToNext()) {
                    binding.precio2.setText(String.valueOf(Math.round(precios.getDouble(0))));
                }
            }
            precios.close();
        }
        fila.close();
        bd.close();
        admin.close();
    }
}
