/*
 * Shows a sales history screen backed by the local VENTAS table. The user types a date into a
 * field that formats itself as DD-MM-YYYY, then picks a filter in the spinner. Each filter method
 * runs one query and rebuilds two lists in the same row order: display strings in ListaSQlite and
 * VentaDatos records in ListVentaDatos, so one list position indexes both. A long press stores the
 * tapped position in codelim. Modificar reads that sale by CODVENTA and opens VentaDetalle in edit
 * mode, while Borrar finds it by the sale number parsed from the display string.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class HistorialVentas_Detalle extends AppCompatActivity {
    private EditText fecha;
    private Spinner filtro;
    ListView ListViewNoEnviadas;
    /**
     * Display rows of the form "NUMVENTA  |  ENVIADO  |  TOTAL  |  fourth column", replaced on
     * every reload; Borrar parses the sale number back out of this text.
     */
    ArrayList<String> ListaSQlite;
    /**
     * Replaced by a new ArrayAdapter after every reload; the spinner's adapter in onCreate is a
     * local variable of the same name and does not touch this field.
     */
    ArrayAdapter adapter;
    /**
     * Working values filled by Modificar and Borrar just before they use them; they carry nothing
     * between calls that the code relies on.
     */
    String codventa, nomcliE, nomvenE, numventa, enviado;
    String MODALIDADPAGO, FECHAVENTA, CODCLIENTE, CODVENDEDOR, CODLISTA, GPS_LATITUD, GPS_LONGITUD, cantdet, NUMEROVENTA;
    String Opcion;
    /**
     * codelim is the list position from the last long press and indexes both ListaSQlite and
     * ListVentaDatos; pos is where the sale number ends inside a display row in Borrar.
     */
    public int pos, codelim;

    String codsucursal, cantidad, codproducto;
    /**
     * Set in Modificar as TOTALGRAVADA + TOTALEXENTA + TOTALIVA - TOTALDESCUENTO and passed on as
     * a Double extra.
     */
    public Double TOTAL;

    /**
     * One VentaDatos per displayed row, in the same order as ListaSQlite.
     */
    public ArrayList<VentaDatos> ListVentaDatos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_ventas_detalle);

        // Masks typing into DD-MM-YYYY by rewriting the whole field on each change; the setText
        // call re-enters onTextChanged, which the current check stops.
        TextWatcher tw = new TextWatcher() {
            // Last text this watcher wrote; when the field already equals it, the change came from
            // our own setText and is ignored.
            private String current = "";
            // Placeholder letters for positions not typed yet, e.g. the digits "12" are padded to
            // "12MMYYYY" and shown as "12-MM-YYYY".
            private String ddmmyyyy = "DDMMYYYY";
            // Used only to look up how many days the chosen month has when the date is complete.
            private Calendar cal = Calendar.getInstance();




            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any date edit resets the spinner to "OPCIONES", which matches no case in the
                // switch, so the list reloads only when a filter is picked again.
                filtro.setSelection(0);
                if (!s.toString().equals(current)) {
                    // Leaves only digits: the pattern drops every non-digit and also dots, so
                    // "12-MM-YYYY" becomes "12".
                    String clean = s.toString().replaceAll("[^\\d.]|\\.", "");
                    String cleanC = current.replaceAll("[^\\d.]|\\.", "");

                    int cl = clean.length();
                    // Cursor position in the formatted text: the digit count plus one for each
                    // hyphen already passed. With 3 digits the loop runs once and sel is 4, right
                    // after "12-3"; with 4 digits it runs twice and sel is 6, after "12-34-".
                    int sel = cl;
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    }
                    //Fix for pressing delete next to a separator
                    if (clean.equals(cleanC)) sel--;

                    // Under 8 digits, the missing tail is taken from the placeholder at the same
                    // offset, so clean always has 8 characters before it is split.
                    if (clean.length() < 8){
                        clean = clean + ddmmyyyy.substring(clean.length());
                    }else{
                        //This part makes sure that when we finish entering numbers
                        //the date is correct, fixing it otherwise
                        int day  = Integer.parseInt(clean.substring(0,2));
                        // Only the first 8 digits are read, so any extra digits typed are dropped.
                        int mon  = Integer.parseInt(clean.substring(2,4));
                        int year = Integer.parseInt(clean.substring(4,8));

                        // Month is clamped to 1..12, e.g. 00 becomes 1 and 13 becomes 12.
                        mon = mon < 1 ? 1 : mon > 12 ? 12 : mon;
                        cal.set(Calendar.MONTH, mon-1);
                        // Year is clamped to 1900..2100 before the day limit is taken from cal.
                        year = (year<1900)?1900:(year>2100)?2100:year;
                        cal.set(Calendar.YEAR, year);
                        // ^ first set year for the line below to work correctly
                        //with leap years - otherwise, date e.g. 29/02/2012
                        //would be automatically corrected to 28/02/2012

                        day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
                        // Rebuilds the 8 digits; %02d pads day and month and leaves a four-digit
                        // year whole.
                        clean = String.format("%02d%02d%02d",day, mon, year);
                    }

                    // Final DD-MM-YYYY text; the filter queries compare it to FECHAVENTA by plain
                    // equality, so only rows holding exactly this text match.
                    clean = String.format("%s-%s-%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8));

                    // A deletion at the start can push sel to -1; it is clamped here and capped to
                    // the text length below.
                    sel = sel < 0 ? 0 : sel;
                    // Stored before setText so that the nested onTextChanged call sees equal text
                    // and returns at once.
                    current = clean;
                    fecha.setText(current);
                    fecha.setSelection(sel < current.length() ? sel : current.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };


        fecha = (EditText) findViewById(R.id.fecha);
        fecha.addTextChangedListener(tw);

        ListViewNoEnviadas = (ListView) findViewById(R.id.lista);
        ListaSQlite = new ArrayList<String>();


        filtro = (Spinner) findViewById(R.id.filtro);

        // Index 0, "OPCIONES", is a prompt with no case in the switch, so selecting it, including
        // the resets from the date field, leaves the list unchanged.
        String[] opciones = {"OPCIONES","TODAS","ENVIADAS", "NO ENVIADAS", "INICIO - FIN"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,opciones);

        filtro.setAdapter(adapter);
        filtro.setSelection(0);


        // A long press opens a chooser for the tapped row; position is captured by the inner
        // listeners.
        this.ListViewNoEnviadas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id)

            {

                final AlertDialog.Builder b = new AlertDialog.Builder(HistorialVentas_Detalle.this);
                b.setIcon(android.R.drawable.ic_dialog_alert);
                b.setMessage("Seleccione: ");

                b.setPositiveButton("", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Stores the row so a later Borrar or Modificar targets it; the dialog
                        // below only closes on either answer.
                        codelim = position;

                        final AlertDialog.Builder c = new AlertDialog.Builder(HistorialVentas_Detalle.this);
                        c.setIcon(android.R.drawable.ic_dialog_alert);
                        c.setMessage(" ");
                        c.setPositiveButton("Si", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });

                        c.setNegativeButton("no", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        c.show();


                    }
                });

                // "Verificar" closes the chooser, records the row and opens it for editing;
                // codelim must be set first because Modificar reads it.
                b.setNegativeButton("Verificar", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        codelim = position;
                        Modificar();
                    }
                });

                b.show();


                // Returning true consumes the long press so no ordinary item click follows.
                return true;
            }
        });


        filtro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Dispatches on the item text, so the case labels must match the strings in
                // opciones exactly.
                Opcion = filtro.getSelectedItem().toString();

                switch (Opcion){
                    case "TODAS":
                        Todas();
                        break;
                    case "ENVIADAS":
                        Enviadas();
                        break;
                    case "NO ENVIADAS":
                        NoEnviadas();
                        break;
                    case "INICIO - FIN":
                        InicioFin();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }





    /**
     * Lists sent and unsent sales whose FECHAVENTA equals the date field. Its SQL total is
     * TOTALGRAVADA + TOTALIVA - TOTALDESCUENTO, which leaves out the TOTALEXENTA that Modificar
     * adds.
     */
    private void Todas(){
        // Fresh lists on every call, so positions always refer to the current query's rows.
        ListaSQlite = new ArrayList<String>();
        ListVentaDatos = new ArrayList<>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        // While the date is incomplete it still holds placeholders, e.g. "12-MM-YYYY", and then no
        // row matches.
        String codigo = fecha.getText().toString();
        Cursor venta = bd.rawQuery("SELECT NUMVENTA, ENVIADO, (TOTALGRAVADA+TOTALIVA-TOTALDESCUENTO) AS TOTAL, FECHAVENTA, CODVENTA " +
                "FROM VENTAS WHERE FECHAVENTA = ?", new String[]{codigo});

        // With no rows, both lists stay empty and the list view is cleared.
        if (venta.moveToFirst()) {
            do {
                // Here the fourth shown column is FECHAVENTA; the other filters show FECGRA in
                // that place.
                ListaSQlite.add(venta.getString(0) + "  |  " + venta.getString(1) + "  |  " + venta.getString(2) + "  |  " + venta.getString(3));

                // Built from the same cursor row as the display string just added, keeping both
                // lists aligned.
                VentaDatos ventaTemp = new VentaDatos();

                ventaTemp.CODVENTA = venta.getLong(4);
                ventaTemp.NUMVENTA = venta.getString(0);
                ventaTemp.ENVIADO = venta.getInt(1);
                ventaTemp.TOTAL = venta.getString(2);
                ventaTemp.FECHAVENTA = venta.getString(3);

                ListVentaDatos.add(ventaTemp);

            }
            while (venta.moveToNext());
        }

        // A new adapter is needed because ListaSQlite now refers to a new list object.
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);
    }

    /**
     * Same as Todas but only rows with ENVIADO = 1.
     */
    private void Enviadas(){
        ListaSQlite = new ArrayList<String>();
        ListVentaDatos = new ArrayList<>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        String codigo = fecha.getText().toString();
        // FECGRA (index 3) is shown, while FECHAVENTA (index 5) goes into the record.
        Cursor venta = bd.rawQuery("SELECT NUMVENTA, ENVIADO,(TOTALGRAVADA+TOTALIVA-TOTALDESCUENTO) AS TOTAL, FECGRA, CODVENTA, FECHAVENTA " +
                "FROM VENTAS WHERE ENVIADO = 1 AND FECHAVENTA = ?", new String[]{codigo});

        if (venta.moveToFirst()) {
            do {
                ListaSQlite.add(venta.getString(0) + "  |  " + venta.getString(1) + "  |  " + venta.getString(2) + "  |  " + venta.getString(3));

                VentaDatos ventaTemp = new VentaDatos();

                ventaTemp.CODVENTA = venta.getLong(4);
                ventaTemp.NUMVENTA = venta.getString(0);
                ventaTemp.ENVIADO = venta.getInt(1);
                ventaTemp.TOTAL = venta.getString(2);
                ventaTemp.FECHAVENTA = venta.getString(5);


                ListVentaDatos.add(ventaTemp);
            }
            while (venta.moveToNext());
        }

        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);

    }


    /**
     * Same as Enviadas but only rows with ENVIADO = 0.
     */
    private void NoEnviadas(){
        ListaSQlite = new ArrayList<String>();
        ListVentaDatos = new ArrayList<>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        String codigo = fecha.getText().toString();
        Cursor venta = bd.rawQuery("SELECT NUMVENTA, ENVIADO,(TOTALGRAVADA+TOTALIVA-TOTALDESCUENTO) AS TOTAL, FECGRA, CODVENTA, FECHAVENTA" +
                " FROM VENTAS WHERE ENVIADO = 0 AND FECHAVENTA = ?", new String[]{codigo});

        if (venta.moveToFirst()) {
            do {
                ListaSQlite.add(venta.getString(0) + "  |  " + venta.getString(1) + "  |  " + venta.getString(2) + "  |  " + venta.getString(3));

                VentaDatos ventaTemp = new VentaDatos();

                ventaTemp.CODVENTA = venta.getLong(4);
                ventaTemp.NUMVENTA = venta.getString(0);
                ventaTemp.ENVIADO = venta.getInt(1);
                ventaTemp.TOTAL = venta.getString(2);
                ventaTemp.FECHAVENTA = venta.getString(5);

                ListVentaDatos.add(ventaTemp);
            }
            while (venta.moveToNext());
        }

        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);

    }

    /**
     * Lists every sale regardless of the typed date.
     */
    private void InicioFin(){
        ListaSQlite = new ArrayList<String>();
        ListVentaDatos = new ArrayList<>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        // No placeholders in this query, so the selection args are null.
        Cursor venta = bd.rawQuery("SELECT NUMVENTA, ENVIADO, (TOTALGRAVADA+TOTALIVA-TOTALDESCUENTO) AS TOTAL, FECGRA, CODVENTA, FECHAVENTA FROM VENTAS", null);

        if (venta.moveToFirst()) {
                do {
                ListaSQlite.add(venta.getString(0) + "  |  " + venta.getString(1) + "  |  " + venta.getString(2) + "  |  " + venta.getString(3));

                VentaDatos ventaTemp = new VentaDatos();

                ventaTemp.CODVENTA = venta.getLong(4);
                ventaTemp.NUMVENTA = venta.getString(0);
                ventaTemp.ENVIADO = venta.getInt(1);
                ventaTemp.TOTAL = venta.getString(2);
                ventaTemp.FECHAVENTA = venta.getString(5);


                ListVentaDatos.add(ventaTemp);
                } while (venta.moveToNext());

            }

        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);
    }



    /**
     * Deletes the sale at codelim. It reads the sale number from the display row, looks up the
     * sale joined to its detail lines, returns the first detail line's quantity to stock, deletes
     * details and sale, then drops the row from the display list.
     */
    public void Borrar() {



        String fila = ListaSQlite.get(codelim);
        // The sale number is the text before the first column separator
        for (int n = 0; n < fila.length(); n++) {
            if (fila.charAt(n) == '|') {
                // Rows start "NUMVENTA  |", so the number ends two characters before the first
                // bar; for "105  |  1  |  ..." the bar is at 5, pos is 3 and numventa is "105".
                pos = n - 2;
                numventa = fila.substring(0,pos);
                break;
            }

        }

        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();


        String codigo = numventa;
        // Returns one row per detail line of the sale.
        Cursor venta = bd.rawQuery("SELECT V.CODVENTA, V.CODSUCURSAL, CANTIDADVENTA, VD.CODPRODUCTO FROM VENTAS V  JOIN VENTASDETALLE VD ON V.CODVENTA = VD.CODVENTA WHERE V.NUMVENTA = ?", new String[]{codigo});

        // Only the first row is read; with no match, nothing in the database changes but the
        // display row is still removed below.
        if (venta.moveToFirst()){
            codventa = venta.getString(0);
            codsucursal = venta.getString(1);
            cantidad = venta.getString(2);
            codproducto = venta.getString(3);

            // Stock is restored before the rows are deleted; the values come from the cursor read
            // above.
            bd.execSQL("UPDATE STOCK SET CANTIDAD = CANTIDAD + " + cantidad + " WHERE CODPRODUCTO = " + codproducto + " AND CODSUCURSAL = " + codsucursal);
            bd.execSQL("DELETE FROM VENTASDETALLE WHERE CODVENTA = " + codventa);
            bd.execSQL("DELETE FROM VENTAS WHERE CODVENTA = " + codventa);

        }



        // Removes by int index, the row the user pressed.
        ListaSQlite.remove(codelim);



        adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);


        Toast.makeText(this, "Borrado", Toast.LENGTH_SHORT).show();

    }

    /**
     * Loads the selected sale by CODVENTA together with client and seller names, then opens
     * VentaDetalle in edit mode. The left joins still return the sale when its client or seller
     * row is absent; the missing names then come back null.
     */
    public void Modificar(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();


        // The code comes from the parallel VentaDatos list, not from parsing the display text as
        // Borrar does.
        codventa = "" + ListVentaDatos.get(codelim).CODVENTA;
        enviado = "" + ListVentaDatos.get(codelim).ENVIADO;


        // Column positions 0-16 are what the reads below and the TOTAL sum depend on; reordering
        // the SELECT changes their meaning.
        Cursor venta = bd.rawQuery("SELECT V.MODALIDADPAGO, V.FECHAVENTA, V.CODCLIENTE, V.CODVENDEDOR, V.CODLISTA, V.GPS_LATITUD, " +
                        "V.GPS_LONGITUD, RTRIM(CL.NOMBRE), RTRIM(CL.APELLIDO), RTRIM(VEN.DESVENDEDOR) , V.TOTALGRAVADA," +
                        " V.TOTALEXENTA, V.TOTALIVA, V.TOTALDESCUENTO, V.CANTIDADDETALLE, V.NUMVENTA, V.ENVIADO FROM VENTAS AS V " +
                        "LEFT JOIN CLIENTES AS CL ON V.CODCLIENTE = CL.CODCLIENTE " +
                        "LEFT JOIN VENDEDOR AS VEN ON V.CODVENDEDOR = VEN.CODVENDEDOR " +
                        "WHERE V.CODVENTA = " + codventa, null);

            if (venta.moveToFirst()) {

                MODALIDADPAGO = venta.getString(0);
                FECHAVENTA = venta.getString(1);
                CODCLIENTE = venta.getString(2);
                CODVENDEDOR = venta.getString(3);
                CODLISTA = venta.getString(4);
                GPS_LATITUD = venta.getString(5);
                GPS_LONGITUD = venta.getString(6);
                // With no matching client row both name parts are null, and the concatenation then
                // yields the text "null null".
                nomcliE = venta.getString(7) + " " + venta.getString(8);
                nomvenE = venta.getString(9);
                cantdet = venta.getString(14);
                NUMEROVENTA = venta.getString(15);
                // Replaces the value taken from ListVentaDatos with the one stored in the
                // database.
                enviado = venta.getString(16);
            }



        // Example: gravada 100, exenta 20, IVA 10, descuento 5 gives TOTAL 125.
        TOTAL = venta.getDouble(10) + venta.getDouble(11) + venta.getDouble(12) - venta.getDouble(13);

        Intent i = new Intent(this, VentaDetalle.class);
        /**ENVIOS VARIABLES DE LOS LISTVIEW*/
        i.putExtra("fecven", FECHAVENTA);
        i.putExtra("codcliE", CODCLIENTE);
        i.putExtra("codvenE",CODVENDEDOR);
        i.putExtra("LISTA", CODLISTA);
        i.putExtra("LAT", GPS_LATITUD);
        i.putExtra("LON", GPS_LONGITUD);
        i.putExtra("nomven", nomvenE);
        i.putExtra("nomcli", nomcliE);
        i.putExtra("TOTAL", TOTAL);
        i.putExtra("enviado", enviado);
        i.putExtra("cantdet", cantdet);
        i.putExtra("NROVENTA", NUMEROVENTA);

        // A payment mode of 0 means CONTADO with codpag "0", as VentaDetalle stores it. Any other
        // number means CREDITO with "1". parseInt throws if MODALIDADPAGO is null or not numeric.
        if(Integer.parseInt(MODALIDADPAGO) == 0){
            i.putExtra("modpag", "CONTADO");
            i.putExtra("codpag", "0");
        }else{
            i.putExtra("modpag", "CREDITO");
            i.putExtra("codpag", "1");
        }
        // Together with codventa, tells VentaDetalle to work on this existing sale.
        i.putExtra("modificar", "1");
        i.putExtra("codventa", codventa);

        // finish closes this screen right after VentaDetalle starts.
        startActivityForResult(i, 1);
        finish();

    }


    /**
     * One record per listed row at the same index as its display string; Modificar reads its
     * CODVENTA and ENVIADO.
     */
    class VentaDatos{

        /**
         * Key used by Modificar to reload the sale.
         */
        public long CODVENTA;
        public String NUMVENTA;
        public int ENVIADO;
        public String TOTAL;
        public String FECHAVENTA;

    }


}
