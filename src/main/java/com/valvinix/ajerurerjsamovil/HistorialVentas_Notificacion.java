/*
 * Lists sale notifications from the local SQLite table NOTIFICACIONVENTA for a date typed in a
 * masked dd-MM-yyyy field, filtered by a spinner choice, and uploads the unsent ones to a remote
 * database. The date field's watcher rewrites each edit into the mask and resets the spinner, so a
 * list is only rebuilt when an option is picked again. NoEnviadas must run before Enviar: it fills
 * the list that Enviar checks, shows the send button and stores the row count that sizes both
 * progress bars. EnviarTask then reads the unsent rows again itself, inserts each one remotely,
 * flags it locally as sent and reports progress through shared fields.
 */
package com.valvinix.ajerurerjsamovil;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HistorialVentas_Notificacion extends AppCompatActivity {
    /**
     * Used only for its ConexionBD() call and its CONEX flag while sending; no other member of it
     * is touched here.
     */
    MainActivity Main = new MainActivity();
    ListView ListViewNoEnviadas;
    /**
     * Rows of the current list as display strings; each filter method rebuilds it, and Enviar
     * checks it to decide whether there is anything to send.
     */
    ArrayList<String> ListaSQlite;
    ArrayAdapter adapter;
    Button enviar;
    private EditText fecha;
    private Spinner filtro;
    String Opcion;
    /**
     * Per-row values filled by doInBackground for the notification being sent; they are reassigned
     * for every cursor row, so they hold only the latest one.
     */
    String CODTIPONOTIFICACION, CODCLIENTE, CODVENDEDOR, CODUSUARIO, GPS_LATITUD, GPS_LONGITUD;
    String FECHANOTIFICACION;
    String FECGRA;
    String CODEMPRESA;
    /**
     * Running count of rows the server confirmed, kept as text; onProgressUpdate and onPostExecute
     * read it.
     */
    String progresoEnvio;
    String sqlNotifi;
    /**
     * Holds the text of the most recent SQLException during a send, or is empty; it is appended to
     * the final dialog.
     */
    String mensaje;
    String CODNOTIFICACION;
    /**
     * Number of unsent rows found by the last NoEnviadas call, as text; it is the max of both
     * progress dialogs.
     */
    String cantidadnotificacion;
    String FECHAENVIO;
    /**
     * Static, so the background task's callbacks can reach both dialogs; recreated on every
     * onCreate. The first shows live progress, the second the final result with an Aceptar button.
     */
    public static ProgressDialog progressDialog;
    public static ProgressDialog progressDialog2;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_ventas_notificacion);

        enviar = (Button) findViewById(R.id.enviar);

        progressDialog = new ProgressDialog(HistorialVentas_Notificacion.this);
        progressDialog.setMessage("Enviando....");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);

        progressDialog2 = new ProgressDialog(HistorialVentas_Notificacion.this);
        progressDialog2.setMessage("Venta(s) Enviada(s)....");
        progressDialog2.setIndeterminate(false);
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog2.setCancelable(true);


        TextWatcher tw = new TextWatcher() {
            private String current = "";
            private final String ddmmyyyy = "DDMMYYYY";

            private final Calendar cal = Calendar.getInstance();

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the date resets the spinner to the placeholder entry, so the list is
                // not tied to a stale date until an option is chosen again.
                filtro.setSelection(0);

                // Guards against recursion: setText below fires this callback again with the
                // formatted text, which equals current and is ignored.
                if (!s.toString().equals(current)) {
                    // Keeps digits only; the dot is allowed by the character class but removed by
                    // the second alternative.
                    String clean = s.toString().replaceAll("[^\\d.]|\\.", "");
                    String cleanC = current.replaceAll("[^\\d.]|\\.", "");

                    int cl = clean.length();
                    int sel = cl;
                    // Cursor position gets one extra slot per completed pair of day and month
                    // digits to skip the dashes; e.g. 4 digits give sel 6, right after "15-03-".
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    }
                    //Fix for pressing delete next to a separator
                    if (clean.equals(cleanC)) sel--;

                    // Under eight digits the rest is filled from the mask, e.g. "1503" becomes
                    // "1503YYYY" and then "15-03-YYYY".
                    if (clean.length() < 8) {
                        clean = clean + ddmmyyyy.substring(clean.length());
                    } else {
                        //This part makes sure that when we finish entering numbers
                        //the date is correct, fixing it otherwise
                        int day = Integer.parseInt(clean.substring(0, 2));
                        int mon = Integer.parseInt(clean.substring(2, 4));
                        int year = Integer.parseInt(clean.substring(4, 8));

                        // Month is clamped to 1..12 and year to 1900..2100 before the day is
                        // checked against that month's length.
                        mon = mon < 1 ? 1 : mon > 12 ? 12 : mon;
                        cal.set(Calendar.MONTH, mon - 1);
                        year = (year < 1900) ? 1900 : (year > 2100) ? 2100 : year;
                        cal.set(Calendar.YEAR, year);
                        // ^ first set year for the line below to work correctly
                        //with leap years - otherwise, date e.g. 29/02/2012
                        //would be automatically corrected to 28/02/2012

                        day = (day > cal.getActualMaximum(Calendar.DATE)) ? cal.getActualMaximum(Calendar.DATE) : day;
                        // The year takes four digits here even though the pattern asks for at
                        // least two.
                        clean = String.format("%02d%02d%02d", day, mon, year);
                    }

                    clean = String.format("%s-%s-%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8));

                    sel = sel < 0 ? 0 : sel;
                    current = clean;
                    fecha.setText(current);
                    // Keeps the cursor within the new text's length.
                    fecha.setSelection(sel < current.length() ? sel : current.length());


                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        fecha = (EditText) findViewById(R.id.fecha);
        fecha.addTextChangedListener(tw);


        ListViewNoEnviadas = (ListView) findViewById(R.id.lista);
        filtro = (Spinner) findViewById(R.id.filtro);
        // The padded first entry matches no case in the switch, so selecting it leaves the list as
        // it is.
        String[] opcion = {"   OPCIONES", "TODAS","ENVIADAS", "NO ENVIADAS","INICIO - FIN"};

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, opcion);
        filtro.setAdapter(adapter);
        filtro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Opcion = filtro.getSelectedItem().toString();

                switch (Opcion) {
                    case "TODAS": {
                        Todas();
                        break;
                    }

                    case "ENVIADAS": {
                        Enviadas();
                        break;
                    }

                    case "NO ENVIADAS": {
                        NoEnviadas();
                        break;
                    }

                    case "INICIO - FIN": {
                        InicioFin();
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Lists every notification whose stored FECHANOTIFICACION text equals the field text exactly,
     * so rows must be stored in the same dd-MM-yyyy form to match; columns are joined with " | ".
     */
    private void Todas() {
        ListaSQlite = new ArrayList<String>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

       String codigo = fecha.getText().toString();

        Cursor notif = bd.rawQuery("SELECT CODNOTIFICACION, CODCLIENTE, CODVENDEDOR, FECHANOTIFICACION FROM NOTIFICACIONVENTA WHERE FECHANOTIFICACION = ?",new String[]{codigo});
        if(notif.moveToFirst()) {
            do{
                ListaSQlite.add(notif.getString(0)+"  |  "+notif.getString(1)+"  |  "+notif.getString(2)+"  |  "+notif.getString(3));
            }while (notif.moveToNext());
        }
        adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);
    }



    /**
     * Same as Todas but limited to rows with ENVIADO = 1.
     */
    private void Enviadas() {
        ListaSQlite = new ArrayList<String>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        String codigo = fecha.getText().toString();

        Cursor notif = bd.rawQuery("SELECT CODNOTIFICACION, CODCLIENTE, CODVENDEDOR, FECHANOTIFICACION FROM NOTIFICACIONVENTA WHERE ENVIADO = 1 AND FECHANOTIFICACION = ?",new String[]{codigo});
        if(notif.moveToFirst()) {
            do{
                ListaSQlite.add(notif.getString(0)+"  |  "+notif.getString(1)+"  |  "+notif.getString(2)+"  |  "+notif.getString(3));
            }while (notif.moveToNext());
        }
        adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);
    }

    /**
     * Lists unsent rows for the date, adding the notification type as a fifth column. The send
     * button is shown only when at least one row exists, and c becomes the progress maximum that
     * EnviarTask uses.
     */
    private void NoEnviadas() {
        ListaSQlite = new ArrayList<String>();
        int c = 0;
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        String codigo = fecha.getText().toString();

        Cursor notif = bd.rawQuery("SELECT CODNOTIFICACION, CODCLIENTE, CODVENDEDOR, FECHANOTIFICACION, CODTIPONOTIFICACION FROM NOTIFICACIONVENTA WHERE ENVIADO = 0 AND FECHANOTIFICACION = ?",new String[]{codigo});
        if(notif.moveToFirst()) {
            enviar.setVisibility(View.VISIBLE);
            do{
                ListaSQlite.add(notif.getString(0)+"  |  "+notif.getString(1)+"  |  "+notif.getString(2)+"  |  "+notif.getString(3)+"  |  "
                +notif.getString(4));
                c++;
            }while (notif.moveToNext());
        }

        cantidadnotificacion = String.valueOf(c);
        adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);
    }

    /**
     * Ignores the date field and lists every stored notification, with its ENVIADO flag as the
     * last column.
     */
    private void InicioFin() {
        ListaSQlite = new ArrayList<String>();
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        Cursor notif = bd.rawQuery("SELECT CODNOTIFICACION, CODCLIENTE, CODVENDEDOR, FECHANOTIFICACION, ENVIADO FROM NOTIFICACIONVENTA",null);
        if(notif.moveToFirst()) {
            do{
                ListaSQlite.add(notif.getString(0)+"  |  "+notif.getString(1)+"  |  "+notif.getString(2)+"  |  "+notif.getString(3)+"  |  "+notif.getString(4));
            }while (notif.moveToNext());
        }
        adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,ListaSQlite);
        ListViewNoEnviadas.setAdapter(adapter);
    }

    /**
     * The button is disabled while deciding and re-enabled at once only when there is nothing to
     * send; otherwise it stays disabled until onPostExecute, and hidden. The list holds whatever
     * the last filter produced, but the task reads unsent rows again itself, so clearing the list
     * here does not change what is sent.
     */
    public void Enviar(View view) {
        enviar.setEnabled(false);
        if (ListaSQlite.isEmpty()) {
            Toast.makeText(this, "No hay ventas pendientes", Toast.LENGTH_SHORT).show();
            enviar.setEnabled(true);
        } else {
            EnviarTask enviar_venta = new EnviarTask(getApplicationContext());
            enviar_venta.execute();
            enviar.setVisibility(View.INVISIBLE);
            ListaSQlite.clear();
            adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ListaSQlite);
            ListViewNoEnviadas.setAdapter(adapter);
        }
    }


    //Tarea Asincrona que envia al servidor las notificaciones pendientes de la fecha
    private class EnviarTask extends AsyncTask<String, Void, String> {
        private final Context context;
        int ban_aceptar = 0;


        public EnviarTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            //mostramos el progreso
            progressDialog.setCanceledOnTouchOutside(false);
            // Max comes from the count that NoEnviadas stored.
            progressDialog.setMax(Integer.parseInt(cantidadnotificacion));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            enviar.setEnabled(true);
            ban_aceptar=1;
            // mensaje is empty unless a send threw, in which case its error text follows.
            progressDialog2.setMessage("Venta(s) Enviada(s)!!\n"+mensaje);
            progressDialog2.setMax(Integer.parseInt(cantidadnotificacion));
            // Fills the bar up to the number of rows the server confirmed.
            progressDialog2.incrementProgressBy(Integer.parseInt(progresoEnvio));
            progressDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    progressDialog2.dismiss();
                }
            });
            progressDialog2.show();
        }

        protected String doInBackground(String... params) {
            AjerureSQLite admin = new AjerureSQLite(context);
            SQLiteDatabase bd = admin.getWritableDatabase();

            String codigo = fecha.getText().toString();

            int count = 0;
            // Reset before the loop so an earlier run's error or count does not carry over.
            mensaje = "";
            progresoEnvio = "0";

            // Same rows NoEnviadas listed, read again on this thread; the date comes from the
            // field at send time.
            Cursor falta = bd.rawQuery("SELECT CODTIPONOTIFICACION,CODVENDEDOR,CODCLIENTE,CODUSUARIO,CODEMPRESA,GPS_LATITUD,GPS_LONGITUD,FECHANOTIFICACION,CODNOTIFICACION FROM NOTIFICACIONVENTA WHERE ENVIADO = 0 AND FECHANOTIFICACION = ?", new String[]{codigo});
            while (falta.moveToNext()) {
                CODTIPONOTIFICACION = falta.getString(0);
                CODVENDEDOR = falta.getString(1);
                CODCLIENTE = falta.getString(2);
                CODUSUARIO = falta.getString(3);
                GPS_LATITUD = falta.getString(5);
                GPS_LONGITUD = falta.getString(6);
                FECHANOTIFICACION = falta.getString(7);
                CODNOTIFICACION = falta.getString(8);
                FECHAENVIO = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                FECGRA = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());

                // User and company are always sent as "1", whatever the local row holds.
                CODUSUARIO = "1";

                CODEMPRESA = "1";


                Main.ConexionBD();
                sqlNotifi = "";
                // Rows are sent only when CONEX is 1 after the connection call; otherwise the row
                // is skipped and stays ENVIADO = 0 for a later try.
                if (Main.CONEX == 1) {
                    try {
                        // One batch: computes the next server code as MAX+1 (or 1 for an empty
                        // table), inserts the row with it, and selects it back so executeQuery
                        // gets a result. The nine placeholders match setString 1 to 9, in column
                        // order from CODTIPONOTIFICACION to FECHANOTIFICACION.
                        sqlNotifi = sqlNotifi + "DECLARE @CODIGO AS NUMERIC(18) " + "\n" + "BEGIN " +
                                "\n" + "       SET @CODIGO = (SELECT ISNULL(MAX(CODNOTIFICACION), 0) + 1 FROM NOTIFICACIONVENTA) " +
                                "\n" + "END " + "\n" + "INSERT INTO NOTIFICACIONVENTA " + " " +
                                "\n" + "(CODNOTIFICACION,CODTIPONOTIFICACION,CODVENDEDOR,CODCLIENTE,CODUSUARIO,CODEMPRESA,FECGRA,GPS_LATITUD,GPS_LONGITUD, " +
                                "\n" + "FECHANOTIFICACION)  values (@CODIGO,?,?,?" +
                                ",?,?," +
                                "?,?,?,?)" +
                                "\n" +"\n" + " SELECT @CODIGO AS CODNOTIF";

                        PreparedStatement st = Main.ConexionBD().prepareStatement(sqlNotifi);
                        st.setString(1, CODTIPONOTIFICACION);
                        st.setString(2, CODVENDEDOR);
                        st.setString(3, CODCLIENTE);
                        st.setString(4, CODUSUARIO);
                        st.setString(5, CODEMPRESA);
                        st.setString(6, FECGRA);
                        st.setString(7, GPS_LATITUD);
                        st.setString(8, GPS_LONGITUD);
                        st.setString(9, FECHANOTIFICACION);
                        ResultSet rs = st.executeQuery();
                        // A returned code counts as one confirmed send; publishProgress makes
                        // onProgressUpdate run on the UI thread with the new total.
                        if (rs.next()) {
                            count = count+1;
                            progresoEnvio = String.valueOf(count);
                            publishProgress();
                        }
                        rs.close();
                        st.close();

                        ContentValues registro1 = new ContentValues();
                        registro1.put("ENVIADO", "1");
                        // The local row is flagged as sent once the statement ran without
                        // SQLException, matched by its local code.
                        bd.update("NOTIFICACIONVENTA", registro1, "CODNOTIFICACION=" + CODNOTIFICACION, null);

                    } catch (SQLException e) {
                        // On failure the local flag is not changed, so the row stays pending, and
                        // the loop goes on with the next row.
                        mensaje = e.toString();
                    }
                }
            }
            falta.close();
            bd.close();
            admin.close();
            // onPostExecute does not read this result; it reports through the shared fields
            // instead.
            return "OK";
        }


        protected void onProgressUpdate (Void... values){
            // progresoEnvio holds the running total of sent notifications
            progressDialog.setProgress(Integer.parseInt(progresoEnvio));
        }
    }

}
