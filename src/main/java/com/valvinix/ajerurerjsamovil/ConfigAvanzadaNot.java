/*
 * Lists sale notifications joined with their notification type as text rows and, for the admin
 * user, lets a long press toggle a notification's ENVIADO flag between 1 and 0. onCreate builds
 * the rows and wires the long press. The confirm dialog stores the chosen position and calls
 * CambiarEstado, which reads the notification code back out of the row text, flips the flag and
 * reloads the list. The row format and list order are the only link between a position and a
 * notification.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class ConfigAvanzadaNot extends AppCompatActivity {

    public String user;
    public String coduser;
    ListView lista;
    ArrayAdapter adapter;
    public String numventa;
    public String codventa;
    public String enviado;
    /**
     * codelim is the list position of the last confirmed long press; pos is where the code ends
     * inside that row.
     */
    public int pos,codelim;
    ArrayList<String> ListaSQlite;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avanzada_not);

        lista = (ListView)findViewById(R.id.lista);
        ListaSQlite = new ArrayList<String>();

        Bundle bundle = getIntent().getExtras();
        user = bundle.getString("user");
        coduser = bundle.getString("coduser");

        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        // The inner join shows only notifications whose type code exists in TIPONOTIFICACION; each
        // row is CODNOTIFICACION, ENVIADO, type description and date, separated by two spaces, a
        // pipe and two spaces.
        Cursor venta = bd.rawQuery("SELECT NV.CODNOTIFICACION, NV.ENVIADO,TN.DESTIPONOTIFICACION, NV.FECHANOTIFICACION FROM NOTIFICACIONVENTA NV JOIN TIPONOTIFICACION TN ON NV.CODTIPONOTIFICACION = TN.CODTIPONOTIFICACION", null);
        if (venta.moveToFirst()) {
            do {
                ListaSQlite.add(venta.getString(0)+"  |  "+venta.getString(1)+"  |  "+venta.getString(2)+"  |  "+venta.getString(3));
            } while (venta.moveToNext());
        }

        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ListaSQlite);
        lista.setAdapter(adapter);

        // Only the user named admin gets the long-press editor; others see the list read-only.
        if (user.equals("admin")){
            lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position, long arg) {

                    AlertDialog.Builder b = new AlertDialog.Builder(ConfigAvanzadaNot.this);
                    b.setIcon(android.R.drawable.ic_dialog_alert);
                    b.setMessage("¿Cambiar estado?: ");
                    b.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Stored for CambiarEstado, which reads the position from codelim
                            // rather than taking an argument.
                            codelim = position;
                            CambiarEstado();
                        }
                    });
                    b.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //SI EL USUARIO PONE NO CANCELA ---------------------------
                            dialog.cancel();
                        }
                    });
                    b.show();
                    return true;
                }
            });
        }
        else{
            Toast.makeText(this, "Requiere Permisos de Administrador", Toast.LENGTH_LONG).show();
        }
    }

    //METODO INVOCADO EN EL ONCREATE
    //EN ESTE METODO A MEDIDA QUE SE VEN LAS NOTIFICACIONES, POSEE UN LONG CLICK PARA CAMBIAR DE ESTADO LA NOTIFICACION DE ENVIADO A NO-ENVIADO Y VISEVERSA
    public void CambiarEstado(){

        //CONEXION A LA BASE DE DATOS
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        final String fila = ListaSQlite.get(codelim);

        // The first field is the notification code; stepping two back from the first pipe drops
        // the padding, so a row 57  |  0 gives pos 2 and the code 57.
        for (int n=0; n<fila.length(); n++){
            if (fila.charAt(n)=='|'){
                pos = n-2;
                numventa = fila.substring(0,pos);
                break;
            }
        }

        // The code is placed into the SQL as a bare value; if no notification matches, nothing
        // changes and the list is not reloaded.
        Cursor venta = bd.rawQuery("SELECT CODNOTIFICACION, ENVIADO FROM NOTIFICACIONVENTA WHERE CODNOTIFICACION = "+numventa, null);
        if (venta.moveToFirst()) {

            codventa = venta.getString(0);
            enviado = venta.getString(1);

            // Only the text 1 counts as sent; any other value is set to 1.
            if (enviado.equals("1")){
                bd.execSQL("UPDATE NOTIFICACIONVENTA SET ENVIADO = 0 WHERE CODNOTIFICACION = " + numventa );
                Toast.makeText(this, "El estado cambio a No-Enviado", Toast.LENGTH_SHORT).show();
            }
            else{
                bd.execSQL("UPDATE NOTIFICACIONVENTA SET ENVIADO = 1 WHERE CODNOTIFICACION = "+numventa);
                Toast.makeText(this, "El estado cambio a Enviado", Toast.LENGTH_SHORT).show();
            }

            ListaSQlite.clear();
            lista.setAdapter(null);

            // Reloads with the same join and row format so list positions and the parsing above
            // stay aligned.
            Cursor enviados = bd.rawQuery("SELECT NV.CODNOTIFICACION, NV.ENVIADO,TN.DESTIPONOTIFICACION, NV.FECHANOTIFICACION FROM NOTIFICACIONVENTA NV JOIN TIPONOTIFICACION TN ON NV.CODTIPONOTIFICACION = TN.CODTIPONOTIFICACION", null);
            if (enviados.moveToFirst()) {
                do {
                    ListaSQlite.add(enviados.getString(0)+"  |  "+enviados.getString(1)+"  |  "+enviados.getString(2)+"  |  "+enviados.getString(3));
                } while (enviados.moveToNext());
            }

            adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ListaSQlite);
            lista.setAdapter(adapter);
        }

    }

}
