/*
 * Shows and edits the printing data kept in the shared CONFIGURACION row: company name, RUC,
 * phone, address, branch and point-of-sale codes, the invoice start value, and the timbrado number
 * and its validity. It follows the same read-only/edit cycle as the account screen. Only "admin"
 * sees the edit button, Modificar unlocks the nine fields, Guardar saves after a confirmation
 * dialog, and Cancelar locks them and reloads from the table. When a row exists, only these
 * columns are updated, so the user and password stored by ConfigCuenta are kept.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigImpresion extends Fragment  {

    /**
     * Staging values for the row; TIMBRADO and VALIDEZ are the two columns the account screen
     * never writes.
     */
    public String CODCONFIGURACION, FECGRA, NUMSUCURSAL, PUNTOVENTA, INICIOFACTURA,
            DIRECCIONIP, DIASLIMPIEZA, HORASINCROAUTO, FECHALIMPIEZA, INSTANCIASQL, USUARIO, PASSSQL, DESEMPRESA,
            RUCCONTRIBUYENTE, TELEFONO, DIRECCION, PASSUSUARIO, CODIGOSUCURSAL,
            ESVENDEDOR, ESCOBRADOR, TIMBRADO, VALIDEZ;

    public TextView empresa,ruc,telefono,direccion,codsucursal,codpuntoventa,iniciofactura,timbradonumero,valideztimbrado;
    public Button guardar,modificar,cancelar;
    private EditText fecha;
    String user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_config_impresion,container,false);
        empresa=(TextView)view.findViewById(R.id.empresa);
        ruc=(TextView)view.findViewById(R.id.ruc);
        telefono=(TextView)view.findViewById(R.id.telefono);
        direccion=(TextView)view.findViewById(R.id.direccion);
        codsucursal=(TextView)view.findViewById(R.id.codsucursal);
        codpuntoventa=(TextView)view.findViewById(R.id.codpuntoventa);
        iniciofactura=(TextView)view.findViewById(R.id.iniciofactura);
        guardar=(Button)view.findViewById(R.id.guardar);
        modificar=(Button)view.findViewById(R.id.modificar);
        cancelar=(Button)view.findViewById(R.id.cancelar);
        timbradonumero=(TextView) view.findViewById(R.id.timbradonumero);
        valideztimbrado=(TextView) view.findViewById(R.id.valideztimbrado);

        //Recibe el parametro con el nombre de usuario que inicio sesion... si es admin o no
        user = getArguments().getString("user");

        // A missing "user" argument throws here; any value other than "admin" keeps the edit
        // button at its layout visibility.
        if(user.equals("admin")){
            modificar.setVisibility(View.VISIBLE);
        }
        //cargar los datos de la configuracion
        AjerureSQLite admin=new AjerureSQLite(getActivity().getApplicationContext());
        SQLiteDatabase bd=admin.getWritableDatabase();

        //preguntar si ya existe configuracion en el celular

        Cursor verificadatos=bd.rawQuery("SELECT CODCONFIGURACION FROM CONFIGURACION",null);

        if(verificadatos.moveToFirst()){
            CargarDatos();
        }


        // Same confirmation flow as the account screen: Guardar runs only when Confirmar is
        // pressed.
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
     * Fills the nine fields from the first row, in the column order of the SELECT; index 7 is the
     * timbrado number and index 8 its validity.
     */
    private void CargarDatos(){
        AjerureSQLite admin=new AjerureSQLite(getActivity().getApplicationContext());
        SQLiteDatabase bd=admin.getWritableDatabase();

        Cursor fila=bd.rawQuery("SELECT DESEMPRESA, RUCCONTRIBUYENTE, TELEFONO, DIRECCION, NUMSUCURSAL, PUNTOVENTA, INICIOFACTURA,TIMBRADO,VALIDEZ FROM CONFIGURACION",null);
        if(fila.moveToFirst()) {
            empresa.setText(fila.getString(0));
            ruc.setText(fila.getString(1));
            telefono.setText(fila.getString(2));
            direccion.setText(fila.getString(3));
            codsucursal.setText(fila.getString(4));
            codpuntoventa.setText(fila.getString(5));
            iniciofactura.setText(fila.getString(6));
            timbradonumero.setText(fila.getString(7));
            valideztimbrado.setText(fila.getString(8));
        }
    }

    /**
     * Reads the nine fields without trimming, unlike the account screen. The existence check
     * accepts any row, but the UPDATE matches only key "1". It therefore relies on the row having
     * been created with that key, which both save methods do.
     */
    public void Guardar(){
        //CARGAR LOS DATOS I1N VARIABLES
        CODCONFIGURACION = "1";
        // Timestamp pattern matches the account screen, using the default locale implicitly.
        FECGRA = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
        NUMSUCURSAL = codsucursal.getText().toString();
        PUNTOVENTA = codpuntoventa.getText().toString();
        INICIOFACTURA = iniciofactura.getText().toString();
        DIRECCIONIP = "";
        DIASLIMPIEZA = "";
        HORASINCROAUTO = "";
        FECHALIMPIEZA = "";
        INSTANCIASQL = "";
        USUARIO= "";
        PASSSQL = "";
        DESEMPRESA = empresa.getText().toString();
        RUCCONTRIBUYENTE = ruc.getText().toString();
        TELEFONO = telefono.getText().toString();
        DIRECCION = direccion.getText().toString();
        PASSUSUARIO = "";
        CODIGOSUCURSAL = "";
        ESVENDEDOR = "";
        ESCOBRADOR = "";
        TIMBRADO= timbradonumero.getText().toString();
        VALIDEZ= valideztimbrado.getText().toString();

        AjerureSQLite admin=new AjerureSQLite(getActivity().getApplicationContext());
        SQLiteDatabase bd=admin.getWritableDatabase();

        //preguntar si ya existe configuracion en el celular

        Cursor verificadatos=bd.rawQuery("SELECT CODCONFIGURACION FROM CONFIGURACION",null);

        // Existing row: only the timestamp and the nine printing columns change. Otherwise the
        // INSERT gives no column list, so its twenty-two values must match the table's columns in
        // number and order; a schema change that adds or reorders columns breaks it.
        if(verificadatos.moveToFirst()){
            bd.execSQL("UPDATE CONFIGURACION SET FECGRA = ?," +
                    " DESEMPRESA = ?, RUCCONTRIBUYENTE = ?," +
                    " TELEFONO = ?, DIRECCION = ?,NUMSUCURSAL = ?," +
                    " PUNTOVENTA = ?, INICIOFACTURA = ? , TIMBRADO= ?, VALIDEZ = ?" +
                    "  WHERE CODCONFIGURACION = ?",
                    new String[]{FECGRA, DESEMPRESA, RUCCONTRIBUYENTE, TELEFONO, DIRECCION, NUMSUCURSAL,
                            PUNTOVENTA, INICIOFACTURA, TIMBRADO, VALIDEZ, CODCONFIGURACION});
            Toast.makeText(getActivity(), "Configuracion Actualizada Exitosamente", Toast.LENGTH_LONG).show();
            Cancelar();
        }else{
            //INSERTAR LOS DATOS EN LA TABLA

            bd.execSQL("INSERT INTO CONFIGURACION VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new String[]{CODCONFIGURACION, FECGRA, NUMSUCURSAL, PUNTOVENTA, INICIOFACTURA, DIRECCIONIP,
                            DIASLIMPIEZA, HORASINCROAUTO, FECHALIMPIEZA, INSTANCIASQL, USUARIO, PASSSQL, DESEMPRESA,
                            RUCCONTRIBUYENTE, TELEFONO, DIRECCION, PASSUSUARIO, CODIGOSUCURSAL, ESVENDEDOR,
                            ESCOBRADOR, TIMBRADO, VALIDEZ});

            // The new row has empty user, password, branch-code and seller columns until the
            // account screen is saved.
            Toast.makeText(getActivity(), "Configuracion Guardada Exitosamente", Toast.LENGTH_LONG).show();
            //DESHABILITAR LAS CAJAS DE TEXTOS Y ACTUALIZAR LA INTERFAZ
            Cancelar();
        }

    }

    /**
     * Unlocks all nine fields and shows the save and cancel buttons.
     */
    public void Modificar(){
        empresa.setEnabled(true);
        ruc.setEnabled(true);
        telefono.setEnabled(true);
        direccion.setEnabled(true);
        codsucursal.setEnabled(true);
        codpuntoventa.setEnabled(true);
        iniciofactura.setEnabled(true);
        timbradonumero.setEnabled(true);
        valideztimbrado.setEnabled(true);
        guardar.setVisibility(View.VISIBLE);
        cancelar.setVisibility(View.VISIBLE);
    }

    /**
     * Locks the fields, hides the buttons and reloads, discarding unsaved edits; both save paths
     * finish here.
     */
    public void Cancelar(){
        empresa.setEnabled(false);
        ruc.setEnabled(false);
        telefono.setEnabled(false);
        direccion.setEnabled(false);
        codsucursal.setEnabled(false);
        codpuntoventa.setEnabled(false);
        iniciofactura.setEnabled(false);
        timbradonumero.setEnabled(false);
        valideztimbrado.setEnabled(false);
        guardar.setVisibility(View.GONE);
        cancelar.setVisibility(View.GONE);
        CargarDatos();
    }
}
