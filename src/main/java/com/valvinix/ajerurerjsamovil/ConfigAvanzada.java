package com.valvinix.ajerurerjsamovil;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ConfigAvanzada extends AppCompatActivity {

    public String user;
    public String coduser;
    ListView lista;
    Button delete;
    Button vaciar;
    Button backup;
    ArrayAdapter adapter;
    public String numventa;
    public String codventa;
    public String enviado;
    /**
     * codelim is the list position chosen by a long click and pos is the end index of the sale
     * number inside that row; both are set just before CambiarEstado reads them.
     */
    public int pos,codelim;
    /**
     * Display rows formatted as "NUMVENTA  |  ENVIADO  |  TOTAL  |  FECGRA"; the adapter is built
     * on this list, so its indices match ListView positions, and CambiarEstado parses the sale
     * number back out of these strings.
     */
    ArrayList<String> ListaSQlite;
    CheckBox clientes,productos,vendedores,precios,moneda,empresa,iva,comprobantes,cobradores,tipocliente,tiponotificacion,bancos,tarjetas,notificacionpedido,pedido,detalle;
    /**
     * Set by copiaBD on every call, even when the copy then fails.
     */
    String nombreBackup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avanzada);

        lista = (ListView)findViewById(R.id.lista);
        // The field named delete holds the btn_backup view, which is made visible only for the
        // admin user.
        delete = (Button)findViewById(R.id.btn_backup);
        vaciar = (Button)findViewById(R.id.vaciar);
        backup = (Button)findViewById(R.id.btn_backup_1);

        ListaSQlite = new ArrayList<String>();

        // The launching Intent must carry the "user" and "coduser" extras; user is compared with
        // "admin" below.
        Bundle bundle = getIntent().getExtras();
        user = bundle.getString("user");
        coduser = bundle.getString("coduser");

        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        // TOTAL is computed in SQL per row: TOTALGRAVADA 100, TOTALIVA 21 and TOTALDESCUENTO 10
        // give 111. There is no ORDER BY, so rows appear in whatever order SQLite returns them.
        Cursor venta = bd.rawQuery("SELECT NUMVENTA, ENVIADO,(TOTALGRAVADA+TOTALIVA-TOTALDESCUENTO) AS TOTAL, FECGRA FROM VENTAS", null);
        if (venta.moveToFirst()) {
            do {
                ListaSQlite.add(venta.getString(0)+"  |  "+venta.getString(1)+"  |  "+venta.getString(2)+"  |  "+venta.getString(3));
            } while (venta.moveToNext());
        }

        // simple_list_item_1 shows each string as a single text line.
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ListaSQlite);
        lista.setAdapter(adapter);

        // Only the exact string "admin" unlocks the long-click state change and the vaciar button;
        // other users still see the list and can use the backup button.
        if (user.equals("admin")){
            delete.setVisibility(View.VISIBLE);
            vaciar.setEnabled(true);

            lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position, long arg) {

                    AlertDialog.Builder b = new AlertDialog.Builder(ConfigAvanzada.this);
                    b.setIcon(android.R.drawable.ic_dialog_alert);
                    b.setMessage("¿Cambiar estado?: ");
                    b.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The position is stored in a field because CambiarEstado takes no
                            // arguments; it indexes ListaSQlite directly.
                            codelim = position;
                            CambiarEstado();
                        }
                    });
                    b.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    b.show();
                    // Returning true consumes the long click, so no regular item click fires after
                    // it.
                    return true;
                }
            });
        }
        else{
            Toast.makeText(this, "Requiere Permisos de Administrador", Toast.LENGTH_LONG).show();
        }

        // This listener is set outside the admin check, so every user can start a backup.
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                realizarBackup();
            }
        });
    }

    //METODO INVOCADO EN EL ONCREATE
    //EN ESTE METODO A MEDIDA QUE SE VEN LAS VENTAS, POSEE UN LONG CLICK PARA CAMBIAR DE ESTADO LA VENTA DE ENVIADO A NO-ENVIADO Y VISEVERSA
    public void CambiarEstado(){

        //CONEXION A LA BASE DE DATOS
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        final String fila = ListaSQlite.get(codelim);

        // Finds the first '|' and keeps everything before it minus the two padding spaces. For the
        // row "1023  |  1  |  111.0  |  ..." the bar is at index 6, so pos is 4 and numventa
        // becomes "1023". Rows built by this class always contain the separator.
        for (int n=0; n<fila.length(); n++){
            if (fila.charAt(n)=='|'){
                pos = n-2;
                numventa = fila.substring(0,pos);
                break;
            }
        }

        // The sale is looked up again by NUMVENTA because the list rows do not carry CODVENTA; if
        // no row matches, nothing is updated and the list is not rebuilt. If several rows share a
        // NUMVENTA, only the first one returned is switched.
        Cursor venta = bd.rawQuery("SELECT CODVENTA, ENVIADO FROM VENTAS WHERE NUMVENTA = ?", new String[]{numventa});
        if (venta.moveToFirst()) {

            codventa = venta.getString(0);
            enviado = venta.getString(1);

            // Only the stored text "1" counts as sent; any other value is switched to 1.
            if (enviado.equals("1")){
                bd.execSQL("UPDATE VENTAS SET ENVIADO = 0 WHERE CODVENTA = " + codventa );
                Toast.makeText(this, "El estado cambio a No-Enviado", Toast.LENGTH_SHORT).show();
            }
            else{
                bd.execSQL("UPDATE VENTAS SET ENVIADO = 1 WHERE CODVENTA = "+codventa);
                Toast.makeText(this, "El estado cambio a Enviado", Toast.LENGTH_SHORT).show();
            }

            // The adapter is detached and the list refilled with the same query as onCreate, so
            // the shown ENVIADO column reflects the update; a new adapter is then attached over
            // the refilled list.
            ListaSQlite.clear();
            lista.setAdapter(null);

            Cursor enviados = bd.rawQuery("SELECT NUMVENTA, ENVIADO,(TOTALGRAVADA+TOTALIVA-TOTALDESCUENTO) AS TOTAL, FECGRA FROM VENTAS", null);
            if (enviados.moveToFirst()) {
                do {
                    ListaSQlite.add(enviados.getString(0)+"  |  "+enviados.getString(1)+"  |  "+enviados.getString(2)+"  |  "+enviados.getString(3));
                } while (enviados.moveToNext());
            }

            adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ListaSQlite);
            lista.setAdapter(adapter);
        }

    }

    //METODO INVOCADO EN EL LAYOUT
    //EN ESTE METODO CREA UN DIALOGO PARA CONFIRMAR QUE SE VAN A ELIMINAR LAS FACTURAS ENVIADAS
    public void Confirmar(View v){
        final AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setTitle("Confirmar");
        dialogo1.setMessage("Se eliminaran las ventas no Enviadas ¿Está Seguro?");
        // Not cancelable, so neither back nor a touch outside closes it; one of the two buttons
        // must be chosen.
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                eliminar();
            }
        });
        dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.cancel();
            }
        });
        dialogo1.show();

    }

    //METODO INVOCADO EN EL CONFIRMAR()
    //EN ESTE MÉTODO SE ELIMINAN LAS FACTURAS PREVIAMENTE ENVIADAS AL SERVIDOR
    public void eliminar(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        String codventa;

        // Only sales with ENVIADO = 1 are selected, and each is removed one CODVENTA at a time.
        Cursor eliminar = bd.rawQuery(" SELECT CODVENTA FROM VENTAS WHERE ENVIADO = 1", null);

        while (eliminar.moveToNext()) {
            codventa = eliminar.getString(0);
            // Detail rows are deleted before their VENTAS row for the same CODVENTA. Only the
            // database changes here; ListaSQlite and the visible list keep their rows.
            bd.execSQL("DELETE FROM VENTASDETALLE WHERE CODVENTA = "+codventa);
            bd.execSQL("DELETE FROM VENTAS WHERE CODVENTA = "+codventa);
        }
    }

    //METODO INVOCADO DESDE EL LAYOUT
    //EN ESTE MÉTODO SE CREA UN DIALOGO PARA BORRAR LOS DATOS DEL TELEFONO
    public void crearDialogoVaciar(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ConfigAvanzada.this);

        // A new view is inflated on each opening, so the checkboxes start in their layout state
        // and the fields are rebound to these new views.
        View dialogView = getLayoutInflater().inflate(R.layout.dialogo_vaciar,null);
        builder.setView(dialogView);

        Button confirmar = (Button)dialogView.findViewById(R.id.confirmar);
        Button todos = (Button)dialogView.findViewById(R.id.todos);
        Button ninguno = (Button)dialogView.findViewById(R.id.ninguno);

        todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Todos();
            }
        });
        ninguno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ninguno();
            }
        });

        clientes = (CheckBox)dialogView.findViewById(R.id.clientes);
        productos = (CheckBox)dialogView.findViewById(R.id.productos);
        vendedores = (CheckBox)dialogView.findViewById(R.id.vendedores);
        precios = (CheckBox)dialogView.findViewById(R.id.precios);
        moneda = (CheckBox)dialogView.findViewById(R.id.moneda);
        empresa = (CheckBox)dialogView.findViewById(R.id.empresa);
        iva = (CheckBox)dialogView.findViewById(R.id.iva);
        comprobantes = (CheckBox)dialogView.findViewById(R.id.comprobantes);
        cobradores = (CheckBox)dialogView.findViewById(R.id.cobradores);
        tipocliente = (CheckBox)dialogView.findViewById(R.id.tipocliente);
        tiponotificacion = (CheckBox)dialogView.findViewById(R.id.tiponotificacion);
        bancos = (CheckBox)dialogView.findViewById(R.id.bancos);
        tarjetas = (CheckBox)dialogView.findViewById(R.id.tarjetas);
        notificacionpedido = (CheckBox)dialogView.findViewById(R.id.notificacionpedido);
        detalle = (CheckBox)dialogView.findViewById(R.id.detalle);
        pedido = (CheckBox)dialogView.findViewById(R.id.pedido);

        // The dialog is created before the confirm listener is set so that the listener can close
        // it.
        final AlertDialog dialog = builder.create();
        confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmar2 only shows a second dialog; Vaciar runs later from its positive
                // button and still reads the checkbox fields after this dialog has been cancelled.
                Confirmar2();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    //METODO EN EL CREAR DIALOGO PARA VACIAR
    //EN ESTE MÉTODO MUESTRA UN ALERT PARA CONFIRMAR EL VACIADO
    public void Confirmar2(){
        final AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setTitle("Confirmar");
        dialogo1.setMessage("Se eliminaran datos de la BD ¿Está Seguro?");
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                Vaciar();
            }
        });
        dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.cancel();
            }
        });
        dialogo1.show();
    }

    //METODO INVOCADO EN EL CONFIRMAR2
    //EN ESTE MÉTODO VACIA LOS DATOS QUE SE HAYAN SELECCIONADO EN EL LAYOUT
    public void Vaciar(){
        //ABRIMOS LA CONEXION A LA BD
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        // Each checked box empties one whole table with no WHERE clause, independently of the
        // others; unchecked tables are untouched, and with no transaction around them, deletes
        // already run stay done if a later one throws.
        if (clientes.isChecked()) {
            bd.execSQL("DELETE FROM CLIENTES");
        }
        if (productos.isChecked()) {
            bd.execSQL("DELETE FROM PRODUCTOS");
        }
        if (vendedores.isChecked()) {
            bd.execSQL("DELETE FROM VENDEDOR");
        }
        if (precios.isChecked()) {
            bd.execSQL("DELETE FROM PRECIO");
        }
        if (moneda.isChecked()) {
            bd.execSQL("DELETE FROM MONEDA");
        }
        if (empresa.isChecked()) {
            bd.execSQL("DELETE FROM EMPRESA");
        }
        if (iva.isChecked()) {
            bd.execSQL("DELETE FROM IVA");
        }
        if (comprobantes.isChecked()) {
            bd.execSQL("DELETE FROM TIPOCOMPROBANTE");
        }
        if (tipocliente.isChecked()) {
            bd.execSQL("DELETE FROM TIPOCLIENTE");
        }
        if (tiponotificacion.isChecked()) {
            bd.execSQL("DELETE FROM TIPONOTIFICACION");
        }
        if (cobradores.isChecked()) {
            bd.execSQL("DELETE FROM COBRADOR");
        }
        if (bancos.isChecked()) {
            bd.execSQL("DELETE FROM BANCO");
        }
        if (tarjetas.isChecked()) {
            bd.execSQL("DELETE FROM TIPOTARJETA");
        }
        if (notificacionpedido.isChecked()) {
            bd.execSQL("DELETE FROM NOTIFICACIONPRESUPUESTOVENTA");
        }
        if (pedido.isChecked()) {
            bd.execSQL("DELETE FROM PRESUPUESTOVENTAS");
        }
        if (detalle.isChecked()) {
            bd.execSQL("DELETE FROM PRESUPUESTOVENTASDETALLE");
        }

        bd.close();
        // The toast appears whichever boxes were checked, including none.
        Toast.makeText(getApplicationContext(),"VACIADO", Toast.LENGTH_LONG).show();

    }

    //METODO OPCIONAL INVOCADO EN EL CREARDIALOGOVACIAR()
    //ESTE MÉTODO MARCA TODOS LOS CHECKBOX CUANDO SE PRESIONA EL BTNTODOS
    public void Todos(){
        // Sets all sixteen checkboxes; Ninguno clears the same sixteen.
        clientes.setChecked(true);
        productos.setChecked(true);
        vendedores.setChecked(true);
        precios.setChecked(true);
        moneda.setChecked(true);
        empresa.setChecked(true);
        iva.setChecked(true);
        comprobantes.setChecked(true);
        cobradores.setChecked(true);
        tipocliente.setChecked(true);
        tiponotificacion.setChecked(true);
        bancos.setChecked(true);
        tarjetas.setChecked(true);
        notificacionpedido.setChecked(true);
        pedido.setChecked(true);
        detalle.setChecked(true);

    }

    //METODO OPCIONAL INVOCADO EN EL CREARDIALOGOVACIAR()
    //ESTE MÉTODO DESMARCA TODOS LOS CHECKBOX CUANDO SE PRESIONA EL BTNNINGUNO
    public void Ninguno(){
        clientes.setChecked(false);
        productos.setChecked(false);
        vendedores.setChecked(false);
        precios.setChecked(false);
        moneda.setChecked(false);
        empresa.setChecked(false);
        iva.setChecked(false);
        comprobantes.setChecked(false);
        cobradores.setChecked(false);
        tipocliente.setChecked(false);
        tiponotificacion.setChecked(false);
        bancos.setChecked(false);
        tarjetas.setChecked(false);
        notificacionpedido.setChecked(false);
        pedido.setChecked(false);
        detalle.setChecked(false);

    }

    //BACKUP------------------------------------------------------------------------------------------------------------

    //METODO INVOCADO EN EL METODO REALIZARBACKUP()
    public boolean copiaBD(String BaseDeDatos) {
        boolean estado = false;
        try {
            // The copy is written to the public Downloads directory and read from the app's
            // database under the device data directory.
            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File data = Environment.getDataDirectory();

            // The name follows the pattern "backup_vtas_RJSA" + "dd-MM-yyyy_HH-mm-ss" + ".db".
            // realizarBackup rebuilds the path from nombreBackup, so this must be set before that
            // method reads it.
            String fechax=new SimpleDateFormat("dd-MM-yyyy").format(new Date())+"_"+new SimpleDateFormat("HH-mm-ss").format(new Date());
            nombreBackup="backup_vtas_RJSA"+fechax+".db";//nombre del backup

            // If Downloads is not writable, nothing is copied and false is returned, while
            // nombreBackup already holds the new name.
            if (sd.canWrite()) {
                // File collapses the doubled slashes, so with data directory /data this resolves
                // to /data/data/<package>/databases/<BaseDeDatos>.
                String currentDBPath = "//data//" + getPackageName()
                        + "//databases//" + BaseDeDatos+"";
                String backupDBPath = nombreBackup;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                // A missing database file also yields false, without an exception.
                if (currentDB.exists()) {
                    @SuppressWarnings("resource")
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    @SuppressWarnings("resource")
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();

                    // Copies the whole source, src.size() bytes, into the new file from offset 0;
                    // FileOutputStream truncates any file already at that name.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    estado = true;
                }
            }
        } catch (Exception e) {
            Log.e("copyFile", "Error copiando archivo: " + e.getMessage());
        }
        // True only when the file existed and the transfer finished without exception; any
        // exception is logged under the tag copyFile and gives false.
        return estado;
    }

    //METODO INVOCADO EN EL BTNBACKUP1
    //ESTE MÉTODO ES EL QUE REALIZA EL BACKUP LLAMANDO A METODOS INTERNOS
    public void realizarBackup() {
        // Without the storage permission this call only requests it; the copy happens on a later
        // call once verificarPermiso returns true.
        if (verificarPermiso()) {
            if (copiaBD("AjerureDB1")) {
                Toast.makeText(this, "Copia realizada Correctamente", Toast.LENGTH_LONG).show();
                try {
                    // Rebuilds the same path copiaBD wrote to, from the shared nombreBackup.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + nombreBackup);
                    // The authority string must match a FileProvider declared by this app;
                    // otherwise getUriForFile throws and the catch shows the exception text as a
                    // toast.
                    Uri selectedUri = FileProvider.getUriForFile(
                            this.getApplicationContext(),
                            "android.support.constraint.provider",
                            file);

                    Intent target = new Intent(Intent.ACTION_SEND);
                    target.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    target.setType("application/*");
                    target.putExtra(Intent.EXTRA_STREAM, selectedUri);
                    startActivity(Intent.createChooser(target, "Open folder"));
                    startActivity(target);
                } catch (Exception ex) {
                    Toast.makeText(this,ex.toString(),Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "La copia no se realizo", Toast.LENGTH_LONG).show();
            }
        } else {
            // 1000 is the request code that comes back with the user's answer to the permission
            // prompt.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    //METODO INVOCADO EN EL REALIZARBACKUP()
    public boolean verificarPermiso() {
        // True only for PERMISSION_GRANTED; a denied or not yet requested permission gives false.
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    //BACKUP------------------------------------------------------------------------------------------------------------

}
