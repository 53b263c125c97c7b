/*
 * Runs the start-up screen: it prepares the local SQLite store, loads the server connection
 * settings into the Main object, asks for a serial code while the stored activation flag is 0, and
 * then lets a user sign in. onCreate calls checkDataBase first, so siconex records whether the
 * database file existed, and only when it did not is CONFIGURACION row 1 seeded. Serial activation
 * looks the code up in the remote AJERURESERIALES table over JDBC, marks it used there, and then
 * stores bandserial and idserial locally through ConfirmarSERIAL. Sign-in accepts either the fixed
 * admin pair or a seller code that resolved to a name, and passes the result to MainActivity as
 * extras.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class LoginActivity extends AppCompatActivity {
    private final String TAG = LoginActivity.class.getSimpleName();
    /**
     * True when the local database file could be opened read-only at start-up, meaning it existed
     * before this launch; set by checkDataBase.
     */
    public boolean siconex;
    private EditText user, pass, codven;
    private TextView nomven;
    private ImageButton buscar;
    private String consulta;
    public String coduser;

    /**
     * Activation flag, where 0 means not activated. ConsultarSERIAL loads it from
     * CONFIGURACION.ACTIVADO_SERIAL, a successful activation sets it to 1, and both back-key
     * handlers read it.
     */
    public int bandserial;
    private String estadoserial;
    private String idserial;
    /**
     * Holds the serial text exactly as the user typed it in the dialog.
     */
    public String codigoserial;

    /**
     * Used only for its connection setters and ConexionBD(); it is never started as an activity.
     */
    MainActivity Main = new MainActivity();
    /**
     * Keeps the prepared statement so it can be closed once its result set has been read.
     */
    Statement st;

    static final Integer PHONESTATS = 0x1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs first so that siconex shows whether the database file existed before this launch's
        // own database calls.
        checkDataBase();

        // On a first launch, seeds CONFIGURACION with row 1 so that traerDatosIp, ConsultarSERIAL
        // and ConfirmarSERIAL have a row to read or update.
        if(!siconex)
            insertarSERIALPRUEBA();
        traerDatosIp();

        agregarTabla();
        new AjerureSQLite(getApplicationContext()).CreateTables();
        // The dialog shows when row 1 holds 0 in ACTIVADO_SERIAL, or when row 1 is missing,
        // because bandserial then keeps its default of 0.
        if(ConsultarSERIAL() == 0)
            createLoginDialogo();
        user = (EditText) findViewById(R.id.user);
        pass = (EditText) findViewById(R.id.pass);
        codven = (EditText) findViewById(R.id.codven);
        nomven = (TextView) findViewById(R.id.nomven);
        buscar = (ImageButton) findViewById(R.id.buscar);
        user.requestFocus();
        codven.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent)
            {
                // The Enter key on the seller code field triggers the lookup, and returning true
                // consumes that key event.
                if(keyEvent.getAction()==KeyEvent.ACTION_DOWN&&i== KeyEvent.KEYCODE_ENTER){
                    ConsultaVendedor();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns the versionName of this package, or null if the package manager cannot find the
     * package.
     */
    public String obtenerVersionApp() {
        try {
            PackageInfo paquete = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            return paquete.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the seller picker started by ConsultaVendedor. The chosen code arrives
        // in the "datos" extra and is looked up again to fill in the name.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                String result=data.getStringExtra("datos");
                codven.setText(result);
                ConsultaVendedor();
            }
        }
    }

    /**
     * An empty code opens the picker with coduso 2. Otherwise the code must exactly match a
     * right-trimmed NUMVENDEDOR. A match stores the code in coduser and shows the seller's name. A
     * miss clears the code, resets the name to "...", and opens the picker.
     */
    private void ConsultaVendedor(){
        if(codven.getText().toString().equals("")){
            Intent i = new Intent(this, VendedoresActivity.class);
            i.putExtra("coduso", 2);
            startActivityForResult(i,1);
        }
        else{
            AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = Ajerure.getWritableDatabase();
            Cursor fila = bd.rawQuery("select RTRIM(NUMVENDEDOR), RTRIM(DESVENDEDOR) from VENDEDOR where RTRIM(NUMVENDEDOR)=?", new String[]{codven.getText().toString()});
            if (fila.moveToFirst()) {
                coduser = fila.getString(0);
                nomven.setText(fila.getString(1));
            }else{
                codven.setText("");
                nomven.setText("...");
                Toast.makeText(this, "No existe Vendedor con el codigo ingresado",Toast.LENGTH_SHORT).show();
                Intent i = new Intent(this, VendedoresActivity.class);
                i.putExtra("coduso", 2);
                startActivityForResult(i,1);
            }
            bd.close();
            fila.close();
            Ajerure.close();

        }
    }

    public void Ingresar(View view) {

        // The fixed pair admin/admin goes straight to MainActivity with only the user extra.
        // Otherwise a seller code with a resolved name is required, and coduser is passed as well.
        if(user.getText().toString().equals("admin") && pass.getText().toString().equals("admin")){
            Intent in = new Intent(this, MainActivity.class);
            in.putExtra("user", user.getText().toString());
            startActivity(in);
            finish();
        }
        else if(!codven.getText().toString().equals("") && !nomven.getText().toString().equals("...")){
            Intent in = new Intent(this, MainActivity.class);
            // For example, seller code 7 named ANA gives the user extra "7 - ANA".
            in.putExtra("user", codven.getText().toString() + " - " + nomven.getText().toString());
            in.putExtra("coduser", coduser);
            startActivity(in);
            finish();
        } else {
            Toast.makeText(this, "Hay parametros vacios", Toast.LENGTH_SHORT).show();
        }
    }

    public void Busqueda(View view) {
        ConsultaVendedor();
    }

    /**
     * Builds a modal serial prompt. Its accept button validates the code on the server, and its
     * key listener keeps the back key from closing the prompt until activation.
     */
    public void createLoginDialogo() {
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);

        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();

        View v = inflater.inflate(R.layout.dialogo_serial, null);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        dialogo1.setView(v);
        Button btnAceptar = (Button) v.findViewById(R.id.buttonaceptar);
        final EditText serial = (EditText) v.findViewById(R.id.serial_input);
        final AlertDialog dialog = dialogo1.create();

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String device_model="";
                try {
                    device_model = obtenerNombreDeDispositivo();
                    // substring's end index is exclusive, so a 60-character model name is cut to
                    // its first 49 characters.
                    if(device_model.length()>50){
                        device_model = device_model.substring(0,49);
                    }
                } catch (Exception e) {
                    device_model = "";
                }

                boolean result = true;

                codigoserial = serial.getText().toString();
                if(codigoserial.equals("")){

                    Toast.makeText(getApplicationContext(), "Ingrese un codigo serial", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Compares the typed code with NUMSERIAL after the server function
                    // dbo.fnLeeClave decodes it, with both sides right-trimmed. A NULL ESTADO
                    // reads as "1".
                    consulta = "SELECT RTRIM(isnull(ESTADO,1)) as ESTADO,CODIGOSERIAL AS CODIGOSERIAL " +
                            "FROM AJERURESERIALES WHERE RTRIM(ISNULL(dbo.fnLeeClave(CONVERT(VARBINARY(8000),NUMSERIAL ,0)),'')) = RTRIM(?)";

                    try {
                        PreparedStatement ps = null;
                        try {
                            ps = Main.ConexionBD().prepareStatement(consulta);
                            ps.setString(1, codigoserial);
                            st = ps;
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "No hay Conexion !" , Toast.LENGTH_SHORT).show();
                            result = false;
                        }
                        if (result == true) {
                            ResultSet rs = ps.executeQuery();
                            // If several rows match, the values from the last row are kept. If
                            // none match, estadoserial and idserial are left unchanged.
                            while (rs.next()) {

                                estadoserial = rs.getString("ESTADO");
                                idserial = rs.getString("CODIGOSERIAL");
                            }
                            rs.close();
                            st.close();
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                    catch (SQLException e) {
                        result = false;
                        Toast.makeText(getApplicationContext(), "No hay Conexion !" , Toast.LENGTH_SHORT).show();
                    }

                    // A null status means no matching row was read, and a status of "1" means the
                    // serial is already in use.
                    if(estadoserial == null){
                        Toast.makeText(getApplicationContext(), "El codigo serial no existe", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        if (estadoserial.equals("1")){
                            Toast.makeText(getApplicationContext(), "El codigo serial no esta disponible", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            try{
                                // Marks the serial as used on the server and stamps it with the
                                // server time and the device model. An SQLException here is
                                // caught, and the steps below still run.
                                consulta = "UPDATE AJERURESERIALES SET ESTADO = 1, FECACTIVACION = GETDATE(), DEVICE_MODEL = ?  WHERE CODIGOSERIAL ="+idserial;
                                PreparedStatement comm = Main.ConexionBD().prepareStatement(consulta);
                                comm.setString(1, device_model);
                                comm.executeUpdate();

                            }catch(SQLException e){

                            }
                            // el serial esta vigente!
                            bandserial = 1;
                            // Saves bandserial 1 and idserial into CONFIGURACION row 1, so the
                            // next launch's ConsultarSERIAL returns 1 and skips this dialog.
                            ConfirmarSERIAL();
                            Toast.makeText(getApplicationContext(), "CODIGO HABILITADO! BIENVENIDO", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogo1, int keyCode,
                                 KeyEvent event) {
                // While not activated, the back key sends the task to the background and is
                // consumed, so it cannot dismiss the prompt. After activation, the default
                // handling applies.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (bandserial == 0){
                        moveTaskToBack(true);
                        return true;
                    }
                    else{
                        return false;
                    }
                }
                return false;
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // When not activated, the task is moved to the background first. super.onBackPressed still
        // runs afterward in both cases.
        if(bandserial == 0){
            moveTaskToBack(true);
        }
        super.onBackPressed();
    }

    /**
     * Reads ACTIVADO_SERIAL from row 1 into bandserial and returns it. If row 1 is missing, the
     * method returns whatever bandserial already held.
     */
    public int ConsultarSERIAL(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getReadableDatabase();

        String codconfiguracion = "1";
        //Recuperar el estado de activacion del serial desde el SQLite
        Cursor config = bd.rawQuery("select ACTIVADO_SERIAL, FECACTIVACION,IDSERIAL from CONFIGURACION where CODCONFIGURACION = " + codconfiguracion, null);

        if(config.moveToFirst()){
            //Recuperar el valor de bandserial
            bandserial = config.getInt(0);

        }
        bd.close();
        config.close();
        admin.close();
        return bandserial;
    }

    public void ConfirmarSERIAL (){
        ContentValues valores = new ContentValues();
        valores.put("ACTIVADO_SERIAL", bandserial);
        valores.put("IDSERIAL", idserial);
        valores.put("FECACTIVACION", "SELECT date('now')");

        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        try {
            // Targets row 1 only. If that row is missing, the update changes nothing.
            bd.update("CONFIGURACION", valores, "CODCONFIGURACION = 1", null);

        } catch (SQLiteConstraintException e) {
            Toast.makeText(getApplicationContext(), "Error \n" + e.toString(), Toast.LENGTH_SHORT).show();
        }
        bd.close();
        admin.close();
    }


    //Insertar un registro vacio en la tabla de configuracion
    public void insertarSERIALPRUEBA() {
        // Only CODCONFIGURACION is set. The other columns get whatever defaults the table defines.
        ContentValues valores = new ContentValues();
        valores.put("CODCONFIGURACION", 1);

        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        try {
            bd.insert("CONFIGURACION", null, valores);

        } catch (SQLiteConstraintException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        bd.close();
        admin.close();
    }

    //Establecer los datos con los cuales se va a realizar la conexion con la BD
    public void traerDatosIp() {
        // Reads the connection fields from the first CONFIGURACION row. An empty or null value
        // falls back to its default, and any other value is trimmed, before each is passed to Main
        // through its setter.
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        Cursor config = bd.rawQuery("SELECT DIRECCIONIP, INSTANCIASQL, USUARIOSQL, PASSSQL FROM CONFIGURACION",null);

        String ip = null, basedatos = null, usuariobd = null, passbd = null;
        // With no rows, all four values stay null, so every setting takes its default.
        if(config.moveToFirst()){
            ip = config.getString(0);
            basedatos = config.getString(1);
            usuariobd = config.getString(2);
            passbd = config.getString(3);
        }

        config.close();

        // The stored setting points the app at its server; the given values are the default.
        Main.setIp(TextUtils.isEmpty(ip) ? "203.0.113.10" : ip.trim());
        Main.setBasedatos(TextUtils.isEmpty(basedatos) ? "EMPRESADB" : basedatos.trim());
        Main.setUsuariobd(TextUtils.isEmpty(usuariobd) ? "usuario_app" : usuariobd.trim());
        Main.setPassbd(TextUtils.isEmpty(passbd) ? "CHANGE_ME" : passbd.trim());

        bd.close();
    }


    /**
     * Opens the file read-only only to test that it exists. Any SQLiteException marks it as
     * absent.
     */
    public void checkDataBase() {
        String databasePath = getDatabasePath("AjerureDB1").toString();
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
            checkDB.close();
            siconex = true;
        } catch (SQLiteException e) {
            // database doesn't exist yet.
            siconex = false;
            Log.e("Error", "No existe la base de datos " + e.getMessage());
        }

    }

    private void consultarPermiso(String permiso, Integer callbackId){
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The permission is requested only when it is not yet granted. Both branches make the same
        // request, so the rationale check does not change what happens.
        if(ContextCompat.checkSelfPermission(this, permiso) != PackageManager.PERMISSION_GRANTED){
            // No tenemos permiso, entonces se le pide al usuario
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permiso)){
                ActivityCompat.requestPermissions(this, new String[]{permiso}, callbackId);
            }else{
                ActivityCompat.requestPermissions(this, new String[]{permiso}, callbackId);
            }
        }
    }

    /**
     * Creates the PROMOCION table when sqlite_master has no entry for it, then tries to add the
     * two promotion columns to VENTASDETALLE on every call. Once those columns exist, the ALTER
     * fails and the exception is logged.
     */
    public void agregarTabla() {
        AjerureSQLite admin2 = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd2 = admin2.getReadableDatabase();

        //Agregar la tabla para promociones...

        Cursor existeTabla = bd2.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'PROMOCION'", null);
        if (existeTabla.moveToFirst()) {
            String nombre = existeTabla.getString(0);
        } else {
            String SSQL="";
            SSQL += "CREATE TABLE [PROMOCION](";
            SSQL += " [CODPROMOCION] [numeric](18, 0) NOT NULL,";
            SSQL += "[NUMPROMOCION] [char](20) ,";
            SSQL += "[CODPRODUCTO] [numeric](18, 0) ,";
            SSQL += "[CODLISTA] [numeric](9,0) ,";
            SSQL += "[PORCEN_DESC] [numeric](18, 5) ,";
            SSQL += "[TOTAL_LIM_DESC] [numeric](18, 5) ,";
            SSQL += "[UTILIZADO_DESC] [numeric](18, 5) ,";
            SSQL += "[SALDO_DESC] [numeric](18, 5) ,";
            SSQL += "[FECHA_INICIO] [datetime] ,";
            SSQL += "[FECHA_FIN] [datetime] ,";
            SSQL += "[INDEFINIDO] [tinyint](9, 0) ,";
            SSQL += "[ESTADO] [tinyint](9,0) ,";
            SSQL += "[CANTIDAD] [numeric](18, 5) ,";
            SSQL += "[CODUSUARIO] [numeric](9, 0) ,";
            SSQL += "[CODEMPRESA] [numeric](9, 0) ,";
            SSQL += "[FECGRA] [datetime],";
            SSQL += "[CODSUCURSAL] [numeric](9, 0) )";
            bd2.execSQL(SSQL);
        }
        existeTabla.close();
        try {
            //Dar de alta las columnas para las promociones...
            bd2.execSQL("ALTER TABLE VENTASDETALLE ADD CODPROMOCION NUMERIC(18,5)");
            bd2.execSQL("ALTER TABLE VENTASDETALLE ADD IMPORTE_DESC NUMERIC(18,5)");
        }catch (Exception e){
            Log.e("AG",e.toString());
        }
        admin2.close();
        bd2.close();
    }

    /**
     * Avoids repeating the maker's name. For example, maker "Maker" with model "Maker X1" gives
     * "Maker X1", and model "X1" gives "Maker X1". The prefix check is case-sensitive.
     */
    public String obtenerNombreDeDispositivo() {
        String fabricante = Build.MANUFACTURER;
        String modelo = Build.MODEL;
        if (modelo.startsWith(fabricante)) {
            return modelo;
        } else {
            return fabricante + " " + modelo;
        }
    }
}
