/*
 * Shows and edits the account part of the CONFIGURACION row in the local SQLite database: user
 * name, password and branch code. The screen opens read-only, and only a "user" argument equal to
 * "admin" reveals the edit button. Modificar unlocks the fields. Guardar writes them after a
 * confirmation dialog. Cancelar locks the fields and reloads them from the table. When the row
 * already exists, Guardar updates only the account columns, so the printing data that
 * ConfigImpresion keeps in the same row is left untouched.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConfigCuenta extends Fragment {

    /**
     * Staging values for one CONFIGURACION row; Guardar fills every one before writing, but the
     * UPDATE uses six of them and the INSERT twenty.
     */
    public String CODCONFIGURACION, FECGRA, NUMSUCURSAL, PUNTOVENTA, INICIOFACTURA,
            DIRECCIONIP, DIASLIMPIEZA, HORASINCROAUTO, FECHALIMPIEZA, INSTANCIASQL, USUARIO, PASSSQL, DESEMPRESA,
            RUCCONTRIBUYENTE, TELEFONO, DIRECCION, PASSUSUARIO, CODIGOSUCURSAL,
            ESVENDEDOR, ESCOBRADOR, NUMVENDEDOR;

    public TextView usuario,codsucursal,contraseña,codigo;
    public Button guardar,modificar,cancelar;
    /**
     * Login name taken from the fragment arguments; it decides admin access and is what the codigo
     * field displays.
     */
    String user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.fragment_config_cuenta,container,false);
        usuario=(TextView)view.findViewById(R.id.usuario);
        contraseña=(TextView)view.findViewById(R.id.contraseña);
        codigo=(TextView)view.findViewById(R.id.codigo);
        codsucursal=(TextView)view.findViewById(R.id.codsucursal);
        guardar=(Button)view.findViewById(R.id.guardar);
        modificar=(Button)view.findViewById(R.id.modificar);
        cancelar=(Button)view.findViewById(R.id.cancelar);

        //Recibe el parametro con el nombre de usuario que inicio sesion... si es admin o no
        user = getArguments().getString("user");

        // A missing "user" argument throws here, so callers must always supply it; for any other
        // value the edit button keeps its layout visibility.
        if(user.equals("admin")){
            modificar.setVisibility(View.VISIBLE);
        }
        //cargar los datos de la configuracion
        AjerureSQLite admin=new AjerureSQLite(getActivity().getApplicationContext());
        SQLiteDatabase bd=admin.getWritableDatabase();

        //preguntar si ya existe configuracion en el celular

        Cursor verificadatos=bd.rawQuery("SELECT CODCONFIGURACION FROM CONFIGURACION",null);

        // Only an existing row is loaded; on a fresh database the fields keep their layout
        // defaults.
        if(verificadatos.moveToFirst()){
            CargarDatos();
        }



        // The dialog cannot be dismissed by tapping outside, so Guardar runs only on Confirmar;
        // its Cancelar just closes the dialog and keeps the edited text.
        guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getActivity());
                dialogo1.setTitle("Confirmar");
                dialogo1.setMessage("¿Desea guardar esta configuracion?");
                dialogo1.setCancelable(false);
                dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogo1, int id) {
                        Guardar();
                    }
                });
                dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id) {

                        dialogo1.cancel();
                    }
                });

                dialogo1.show();
            }
        });
        modificar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Modificar();
            }
        });

        cancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Cancelar();
            }
        });
        return view;
    }

    /**
     * Copies the first row into the fields; codigo gets the login name from the arguments rather
     * than a stored column, so after any reload it shows who is logged in.
     */
    private void CargarDatos(){
        AjerureSQLite admin=new AjerureSQLite(getActivity().getApplicationContext());
        SQLiteDatabase bd=admin.getWritableDatabase();

        // IFNULL makes getString(3) return an empty string instead of null when no branch code was
        // stored.
        Cursor fila=bd.rawQuery("SELECT USUARIO, PASSUSUARIO, ESVENDEDOR, IFNULL(CODIGOSUCURSAL,'')  FROM CONFIGURACION",null);
        if(fila.moveToFirst()) {
            usuario.setText(fila.getString(0));
            contraseña.setText(fila.getString(1));
            codigo.setText(user);
            codsucursal.setText(fila.getString(3));
        }
    }

    /**
     * Builds the values from the fields and updates or inserts the row with the fixed key "1", so
     * at most one row with that key exists. Trimming stores a field holding only spaces as an
     * empty string.
     */
    public void Guardar(){
        //CARGAR LOS DATOS I1N VARIABLES
        CODCONFIGURACION = "1";
        // Save timestamp, day first with 24-hour time, in the device's default locale.
        FECGRA = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        NUMSUCURSAL = "";
        PUNTOVENTA = "";
        INICIOFACTURA = "";
        DIRECCIONIP = "";
        DIASLIMPIEZA = "";
        HORASINCROAUTO = "";
        FECHALIMPIEZA = "";
        INSTANCIASQL = "";
        USUARIO= usuario.getText().toString().trim();
        PASSSQL = "";
        DESEMPRESA = "";
        RUCCONTRIBUYENTE = "";
        TELEFONO = "";
        DIRECCION = "";
        PASSUSUARIO = contraseña.getText().toString().trim();
        CODIGOSUCURSAL = codsucursal.getText().toString().trim();
        ESVENDEDOR = "1";
        ESCOBRADOR = "";
        NUMVENDEDOR = codigo.getText().toString().trim();

        AjerureSQLite admin = new AjerureSQLite(getActivity().getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        try {
            // 1. VERIFICAR SI EL REGISTRO YA EXISTE
            String sqlSelect = "SELECT CODCONFIGURACION FROM CONFIGURACION WHERE CODCONFIGURACION = ?";
            Cursor fila = bd.rawQuery(sqlSelect, new String[]{CODCONFIGURACION});

            // Existing row: only the timestamp, user, password, seller flag and branch code
            // change, so columns written by ConfigImpresion survive.
            if (fila.moveToFirst()) {
                // Si existe, el registro debe ser actualizado (SOBREESCRITO)
                String sqlUpdate = "UPDATE CONFIGURACION " +
                        "SET FECGRA = ?, USUARIO = ?, PASSUSUARIO = ?, ESVENDEDOR = ?, CODIGOSUCURSAL = ? " +
                        "WHERE CODCONFIGURACION = ?";
                bd.execSQL(sqlUpdate, new String[]{FECGRA, USUARIO, PASSUSUARIO, ESVENDEDOR, CODIGOSUCURSAL, CODCONFIGURACION});
                Toast.makeText(getActivity(), "Configuración Actualizada Exitosamente", Toast.LENGTH_LONG).show();
            } else {
                // Si no existe, INSERT uno nuevo
                String sqlInsert = "INSERT INTO CONFIGURACION (" +
                        "CODCONFIGURACION, FECGRA, NUMSUCURSAL, PUNTOVENTA, INICIOFACTURA, " +
                        "DIRECCIONIP, DIASLIMPIEZA, HORASINCROAUTO, FECHALIMPIEZA, INSTANCIASQL, " +
                        "USUARIO, PASSSQL, DESEMPRESA, RUCCONTRIBUYENTE, TELEFONO, " +
                        "DIRECCION, PASSUSUARIO, CODIGOSUCURSAL, ESVENDEDOR, ESCOBRADOR" +
                        ") VALUES (" +
                        "?, ?, ?, ?, ?, " +
                        "?, ?, ?, ?, ?, " +
                        "?, ?, ?, ?, ?, " +
                        "?, ?, ?, ?, ?" +
                        ")";

                // New row: twenty named columns, with those not taken from the form set to empty
                // strings; TIMBRADO and VALIDEZ are not listed, so they take the table's default.
                bd.execSQL(sqlInsert, new String[]{
                        CODCONFIGURACION, FECGRA, NUMSUCURSAL, PUNTOVENTA, INICIOFACTURA,
                        DIRECCIONIP, DIASLIMPIEZA, HORASINCROAUTO, FECHALIMPIEZA, INSTANCIASQL,
                        USUARIO, PASSSQL, DESEMPRESA, RUCCONTRIBUYENTE, TELEFONO,
                        DIRECCION, PASSUSUARIO, CODIGOSUCURSAL, ESVENDEDOR, ESCOBRADOR
                });
                Toast.makeText(getActivity(), "Configuración Guardada Exitosamente", Toast.LENGTH_LONG).show();
                Cancelar();
            }
            fila.close();
            // Returns to read-only mode and reloads, so the fields show what was actually stored.
            Cancelar();

        } catch (Exception e) {
            // On an SQL failure the error is logged and shown in a toast, Cancelar is not reached,
            // and the form stays editable for a retry.
            Log.e("DB_ERROR", "Error al guardar o actualizar CONFIGURACION: " + e.getMessage());
            Toast.makeText(getActivity(), "Error al guardar la configuración", Toast.LENGTH_LONG).show();
        } finally {
            // Asegúrate de cerrar la base de datos al finalizar
            if (bd != null && bd.isOpen()) {
                bd.close();
            }
        }
    }
    /**
     * Enters edit mode by unlocking the four fields and showing the save and cancel buttons.
     */
    public void Modificar(){
        usuario.setEnabled(true);
        contraseña.setEnabled(true);
        codigo.setEnabled(true);
        codsucursal.setEnabled(true);
        guardar.setVisibility(View.VISIBLE);
        cancelar.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves edit mode and discards unsaved edits by reloading the stored values; Guardar also
     * ends here after a successful write.
     */
    public void Cancelar(){
        usuario.setEnabled(false);
        contraseña.setEnabled(false);
        codigo.setEnabled(false);
        codsucursal.setEnabled(false);
        guardar.setVisibility(View.GONE);
        cancelar.setVisibility(View.GONE);
        CargarDatos();
    }
}
