/*
 * Keeps one customer record in two stores at once: a local SQLite table opened through
 * AjerureSQLite and a remote database reached over JDBC through Main.ConexionBD(). The activity
 * opens locked, either blank or filled from the local row matching the numCliente extra. The new
 * and modify buttons unlock the form and set CODCONFIGURACION and the save button's tag, and
 * GuardarCliente reads both to choose between uniqueness checks plus an insert, or a partial
 * update. Each write goes to the local table first and then to the remote one with the same bound
 * values, and a failed remote insert removes the local row again. RUC input is checked against a
 * modulus-11 check digit from calcular, and BuscarClienteSet can fill the identity fields from a
 * remote listaruc table.
 */
package com.valvinix.ajerurerjsamovil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Form values are copied into public string fields during a save, and a few fields carry state
 * between calls: CODCLIENTEANT from ConsultarClientes, CODCONFIGURACION from the new and modify
 * actions, and PosCar, LongRUC and aux from RUC parsing.
 */
public class ClienteNuevoBento extends AppCompatActivity {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    EditText edtCodCliente;
    EditText edtNombre;
    EditText edtApellido;
    EditText edtCedula;
    EditText edtRUC;
    EditText edtDireccion;
    EditText edtTelefono;
    EditText edtEmail;
    Button nuevocliente;
    Button guardarcliente;
    Button cancelarcliente;
    Button eliminarcliente;
    Button modcliente;
    /**
     * Used only to obtain the remote connection; every remote statement in this class is created
     * on the object that ConexionBD() returns.
     */
    MainActivity  Main = new MainActivity();
    public String numcliente;
    public String CodBand;
    public String CodVEN;
    public String APECLIEN;
    public String NOMCLIEN;
    public String CEDCLIEN;
    public String RUCCLIEN;
    public String DIRCLIEN;
    public String TELCLIEN;
    public String EMAILCLIEN;
    /**
     * Set to "0" by NuevoClient and to "1" by Modificar. GuardarCliente updates only when it is
     * "1" and a local row for numcliente exists, and inserts otherwise. It stays null until one of
     * those two methods runs.
     */
    public String CODCONFIGURACION;
    /**
     * CODCLIENTEANT holds the internal CODCLIENTE of the loaded record. It is "" until
     * ConsultarClientes finds a row, and it is the target of the update and of the sales check
     * before a delete.
     */
    public String usugra,codempresa,codplancuenta,codsuc,codzona,codvendedor,limcredito,codtipocliente,estadocliente,web, CODCLIENTEANT;
    public String strFecha,CODIGOCLIEN,observacion,diasVencimiento,condicionVenta,codcobrador,codruta1,codrubro1, CODLISTA,mayorista,codchofer1,fechaNacimiento,fechaingreso, porcentaje, SQL, SQLPRO, SQLPROUP;
    public String FECGRA;
    Button btnSetCliente;
    public String c,sqlset,RUCSET,email;
    /**
     * aux is the RUC part before the hyphen, which the insert and the update reuse as NUMCLIENTE
     * when no cédula is given. DV is the computed check digit.
     */
    String aux,auxD,DV;
    /**
     * Hyphen position and trimmed length of the RUC text. They are set by the RUC parsing in
     * GuardarCliente or BuscarClienteSet and read later in the same call.
     */
    private Integer PosCar;
    private Integer LongRUC;
    private String mParam1;
    private String mParam2;
    public String codclientecheck;

    //Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cliente_nuevo_bento);

        numcliente = "00";;
        // Extras: numCliente picks the record, with "00" meaning none. codVEND becomes CODVENDEDOR
        // on insert, and CodBandera decides which buttons are shown.
        Bundle b = getIntent().getExtras();
        numcliente  = b.getString("numCliente");
        CodVEN      = b.getString("codVEND");
        CodBand     = b.getString("CodBandera");
        CODCLIENTEANT = "";
        edtCodCliente = findViewById(R.id.EdtCodCliente);
        edtNombre = findViewById(R.id.EdtNombreCliente);
        edtApellido = findViewById(R.id.EdtApellidoCliente);
        edtCedula = findViewById(R.id.EdtCedulaCliente);
        edtRUC = findViewById(R.id.EdtRucCliente);
        edtDireccion = findViewById(R.id.EdtDireccionCliente);
        edtTelefono = findViewById(R.id.EdtTelefonoCliente);
        edtEmail = findViewById(R.id.EdtEmailCliente);
        nuevocliente = findViewById(R.id.btnNuevoClienteAg);
        guardarcliente = findViewById(R.id.btnGuardarClienteNuevo);
        modcliente = findViewById(R.id.btnModificarClienteNuevo);
        cancelarcliente = findViewById(R.id.btnCancelarClienteNuevo);
        eliminarcliente = findViewById(R.id.btnEliminarNuevoCliente);
        btnSetCliente  = findViewById(R.id.btnSetCliente);

        // All inputs start locked. Only NuevoClient, Modificar or a successful listaruc lookup
        // unlock them.
        edtCodCliente.setEnabled(false);;
        edtNombre.setEnabled(false);;
        edtApellido.setEnabled(false);;
        edtCedula.setEnabled(false);;
        edtRUC.setEnabled(false);;
        edtDireccion.setEnabled(false);;
        edtTelefono.setEnabled(false);;
        edtEmail.setEnabled(false);;
        btnSetCliente.setEnabled(false);

        // With flag "0" only viewing, modifying and deleting remain; with "1" only creating and
        // saving remain. Any other value leaves every button visible.
        if ("0".equals(CodBand)) {
            guardarcliente.setVisibility(View.GONE);
            btnSetCliente.setVisibility(View.GONE);
        }
        if ("1".equals(CodBand)) {
            modcliente.setVisibility(View.GONE);
            eliminarcliente.setVisibility(View.GONE);
        }

        // Any value other than "00" loads the matching local row, which also sets CODCLIENTEANT.
        if (!("00".equals(numcliente)))  {
            ConsultarClientes();
        }


        // An SQLException from any handler is only printed to the log; the user gets no message
        // for it.
        nuevocliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    NuevoClient();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        });

        eliminarcliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EliminarCliente();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        });

        // The lookup button stays disabled until NuevoClient enables it, or until a failed remote
        // insert reopens the form.
        btnSetCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BuscarClienteSet();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        });

        guardarcliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GuardarCliente();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        });

        modcliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Modificar();
            }
        });

        cancelarcliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelarCliente();
            }
        });
    }

    /**
     * Puts the form in create mode: CODCONFIGURACION "0" and the tag "guardar" make GuardarCliente
     * run the remote uniqueness checks and take the insert branch.
     */
    public void NuevoClient() throws SQLException {


        CODCONFIGURACION = "0";
        edtCodCliente.setEnabled(true);
        edtNombre.setEnabled(true);;
        edtApellido.setEnabled(true);;
        edtCedula.setEnabled(true);;
        edtRUC.setEnabled(true);
        edtDireccion.setEnabled(true);
        edtTelefono.setEnabled(true);
        edtEmail.setEnabled(true);
        btnSetCliente.setEnabled(true);

        Statement st_envio= Main.ConexionBD().createStatement();
        ResultSet rs_envio = st_envio.executeQuery("SELECT (ISNULL(MAX(CODCLIENTE),0) + 1) AS MAXCOD FROM CLIENTES");
        rs_envio.next();

        // Blanks every field so no value from a previously loaded record is carried into the new
        // one.
        edtCodCliente.setText("");
        edtNombre.setText("");
        edtApellido.setText("");
        edtCedula.setText("");
        edtRUC.setText("");
        edtDireccion.setText("");
        edtTelefono.setText("");
        edtEmail.setText("");
        edtCodCliente.requestFocus();

        // Shows save and the listaruc lookup even when the CodBandera flag hid them at start.
        guardarcliente.setVisibility(View.VISIBLE);
        cancelarcliente.setVisibility(View.VISIBLE);
        modcliente.setVisibility(View.GONE);
        btnSetCliente.setVisibility(View.VISIBLE);
        btnSetCliente.setEnabled(true);
        guardarcliente.setTag("guardar");

    }

    /**
     * The "modificar" tag skips the remote uniqueness checks in GuardarCliente, and
     * CODCONFIGURACION "1" selects the update branch when a local row for numcliente exists.
     * Fields keep their loaded values, so the user edits in place.
     */
    public void Modificar(){
        CODCONFIGURACION = "1";
        edtCodCliente.setEnabled(true);;
        edtNombre.setEnabled(true);;
        edtApellido.setEnabled(true);;
        edtCedula.setEnabled(true);;
        edtRUC.setEnabled(true);;
        edtDireccion.setEnabled(true);;
        edtTelefono.setEnabled(true);;
        edtEmail.setEnabled(true);;
        guardarcliente.setVisibility(View.VISIBLE);
        cancelarcliente.setVisibility(View.VISIBLE);
        guardarcliente.setTag("modificar");
    }

    /**
     * Closes the activity. It is also the last step of every completed save, so a successful save
     * never returns the user to this form.
     */
    public void CancelarCliente()  {
        edtCodCliente.setEnabled(true);;
        edtNombre.setEnabled(true);;
        edtApellido.setEnabled(true);;
        edtCedula.setEnabled(true);;
        edtRUC.setEnabled(true);;
        edtDireccion.setEnabled(true);;
        edtTelefono.setEnabled(true);;
        edtEmail.setEnabled(true);;
        guardarcliente.setVisibility(View.GONE);
        cancelarcliente.setVisibility(View.GONE);
        finish();
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast and focus on the
     * field: name or surname, cédula without a hyphen, remote uniqueness of code, cédula and RUC
     * for new records, at least one of cédula or RUC, and the RUC check digit. It then updates the
     * loaded row or inserts a new one, locally first and then remotely.
     */
    public void GuardarCliente() throws SQLException {

        // Year-first timestamp, as Sincronizacion reads max(FECGRA); used only by the local insert.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        FECGRA = dateFormat.format(date);

        CODIGOCLIEN = edtCodCliente.getText().toString();
        NOMCLIEN = edtNombre.getText().toString();
        APECLIEN = edtApellido.getText().toString();
        CEDCLIEN= edtCedula.getText().toString();
        RUCCLIEN = edtRUC.getText().toString();
        DIRCLIEN = edtDireccion.getText().toString();
        TELCLIEN = edtTelefono.getText().toString();
        EMAILCLIEN = edtEmail.getText().toString();


        // Either name or surname is enough; the save stops only when both are blank.
        if (NOMCLIEN.trim().equals("") && APECLIEN.trim().equals("")) {
            Toast.makeText(getApplicationContext(),
                    "¡Debe ingresar Nombre o Razón Social!", Toast.LENGTH_LONG).show();
            edtNombre.requestFocus();
            return;
        }

        if ((CEDCLIEN.toString().indexOf("-" ) > 0 ) ){
            Toast.makeText(getApplicationContext(),
                    "¡La cédula no debe tener guion medio!", Toast.LENGTH_LONG).show();
            edtCedula.setText("");
            edtCedula.requestFocus();
            return;
        }

        // Each check counts remote rows of company 1 against trimmed values. The cédula and RUC
        // checks exclude CODCLIENTE 0 and fail only when the typed value is non-empty, so a blank
        // cédula or RUC never counts as a duplicate.
        if (!guardarcliente.getTag().equals("modificar") ) {  //si es nuevo controlo que no se repita el numero
            PreparedStatement st_NUM= Main.ConexionBD().prepareStatement("SELECT COUNT(CODCLIENTE) AS maximo FROM CLIENTES where RTRIM(NUMCLIENTE) = ? and codempresa = 1");
            st_NUM.setString(1, CODIGOCLIEN.toString().trim());
            ResultSet rs_NUM = st_NUM.executeQuery();
            rs_NUM.next();
            rs_NUM.getString("maximo");
            // The count is read as text; any value other than "0" means the code is already taken.
            if (!(rs_NUM.getString("maximo").toString().equals("0"))) {
                Toast.makeText(getApplicationContext(),
                        "¡Ya existe Codigo!", Toast.LENGTH_LONG).show();
                edtCodCliente.setText("");
                edtCodCliente.requestFocus();
                return;
            }

            PreparedStatement st_CI= Main.ConexionBD().prepareStatement("SELECT COUNT(CODCLIENTE) AS maximo FROM CLIENTES where CODCLIENTE <> 0 AND RTRIM(NUMCEDULA) = ? and codempresa = 1");
            st_CI.setString(1, CEDCLIEN.toString().trim());
            ResultSet rs_CI = st_CI.executeQuery();
            rs_CI.next();
            if (!(rs_CI.getString("maximo").trim().equals("0")) && !CEDCLIEN.trim().equals("") ) {
                Toast.makeText(getApplicationContext(),
                        "¡Ya existe cliente con esa cédula!", Toast.LENGTH_LONG).show();
                edtCedula.setText("");
                edtCedula.requestFocus();
                return;
            }

            PreparedStatement st_RUC= Main.ConexionBD().prepareStatement("SELECT COUNT(CODCLIENTE) AS maximo FROM CLIENTES where CODCLIENTE <> 0 AND RTRIM(RUC) = ? and codempresa = 1");
            st_RUC.setString(1, RUCCLIEN.toString().trim());
            ResultSet rs_RUC = st_RUC.executeQuery();
            rs_RUC.next();
            if (!(rs_RUC.getString("maximo").trim().equals("0")) && !RUCCLIEN.trim().equals("") ) {
                Toast.makeText(getApplicationContext(),
                        "¡Ya existe cliente con ese RUC!", Toast.LENGTH_LONG).show();
                edtRUC.setText("");
                edtRUC.requestFocus();
                return;
            }

        }

        // Applies to both branches. Requiring one identity number also ensures the NUMCLIENTE
        // placeholder in the insert below is always emitted.
        if (CEDCLIEN.trim().equals("") && RUCCLIEN.trim().equals("")) {
            Toast.makeText(getApplicationContext(),
                    "¡Ingrese RUC o Cédula!", Toast.LENGTH_LONG).show();
            edtCedula.requestFocus();
            return;
        }

        if (RUCCLIEN.toString().trim().equals("")) {
            if (CEDCLIEN.toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(),
                        "¡Ingrese Cédula o RUC!", Toast.LENGTH_LONG).show();
                edtCedula.setText("");
                edtCedula.requestFocus();
                return;
            }
        } else {
            // The RUC must be a base, a hyphen and the digit, with at least one character before
            // the hyphen. For "1234-3", PosCar is 4, LongRUC is 6, and RUCSET and aux become
            // "1234".
            if ((RUCCLIEN.toString().indexOf("-" ) > 0 ) ) {
                PosCar = RUCCLIEN.toString().indexOf("-");
                LongRUC = RUCCLIEN.toString().trim().length();
                RUCSET = RUCCLIEN.toString().substring(0, PosCar);
            }

            // No hyphen (index -1) and a leading hyphen (index 0) both stop here.
            if (RUCCLIEN.toString().indexOf("-") <= 0) {
                Toast.makeText(getApplicationContext(),
                        "¡Ingrese el dígito verificador!", Toast.LENGTH_LONG).show();
                edtRUC.setText("");
                edtRUC.requestFocus();
                return;
            }

            aux = RUCCLIEN.toString().substring(0, PosCar);

            // True when at least one character follows the hyphen; for "1234-3", 5 < 6.
            if (RUCCLIEN.toString().indexOf("-") + 1 < LongRUC) {
                auxD = RUCCLIEN.toString().substring(PosCar + 1, LongRUC);
                // getDV("1234") weights the digits 4, 3, 2, 1 by 2, 3, 4, 5 for a total of 30. 30
                // mod 11 is 8, so DV is "3" and "1234-3" passes.
                DV = getDV(aux);
                // Leading zeros are allowed, so "06" typed after the hyphen matches a computed "6".
                // Anything else after the hyphen, a letter or a second hyphen, is a wrong digit.
                if (!auxD.toString().trim().matches("0*" + DV.toString().trim())) {
                    Toast.makeText(getApplicationContext(),
                            "¡El digito verificador ingresado es incorrecto! El correcto es = " + DV, Toast.LENGTH_LONG).show();
                    edtRUC.setText("");
                    edtRUC.requestFocus();
                    return;
                }
            } else {
                // A trailing hyphen, as in "1234-", gives 5 == 5 and asks for the digit.
                if (RUCCLIEN.toString().indexOf("-") + 1 == LongRUC) {
                    Toast.makeText(getApplicationContext(),
                            "¡Ingrese el dígito verificador!", Toast.LENGTH_LONG).show();
                    edtRUC.setText("");
                    edtRUC.requestFocus();
                    return;
                }
            }
        }

        // Whether a local row exists for numcliente, together with CODCONFIGURACION, decides
        // update over insert. With numcliente "00" no row matches unless one stores "00", so a new
        // record is inserted.
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        Cursor config = bd.rawQuery("SELECT CODCLIENTE FROM CLIENTES   WHERE RTRIM(NUMCLIENTE) = ?", new String[]{numcliente.toString().trim()});

        SQL = "";

        if (config.moveToFirst() && CODCONFIGURACION.toString().trim().equals("1") ) { //si se modifica
            List<String> valoresUpdate = new ArrayList<>();
            // A column is appended only for a non-blank field, and its value is pushed to
            // valoresUpdate in the same order, so blank inputs keep the stored values. With only
            // name and cédula filled, the statement sets NOMBRE, NUMCEDULA and NUMCLIENTE, and the
            // list holds name, cédula, cédula.
            SQL =  "UPDATE CLIENTES SET  FECGRA = datetime('now')  ";

            if(!( APECLIEN.toString().trim().equals("")) ) { SQL = SQL + ", APELLIDO = ? "; valoresUpdate.add(APECLIEN.trim()); }
            if(!( NOMCLIEN.toString().trim().equals("")) ) { SQL = SQL + ", NOMBRE = ? "; valoresUpdate.add(NOMCLIEN.trim()); }
            if(!( TELCLIEN.toString().trim().equals("")) ) { SQL = SQL + ", TELEFONO = ? "; valoresUpdate.add(TELCLIEN.trim()); }
            if((!( EMAILCLIEN.toString().trim().equals("")) ) ) {SQL = SQL + ", EMAIL = ? "; valoresUpdate.add(EMAILCLIEN.trim()); }
            if((!( DIRCLIEN.toString().trim().equals("")) ) ) {SQL = SQL + ", DIRECCION = ? "; valoresUpdate.add(DIRCLIEN.trim()); }
            if((!( RUCCLIEN.toString().trim().equals("")) ) ) {SQL = SQL + ", RUC = ? "; valoresUpdate.add(RUCCLIEN.trim()); }
            if((!( CEDCLIEN.toString().trim().equals("")) ) )  {SQL = SQL + ", NUMCEDULA = ?"; valoresUpdate.add(CEDCLIEN.trim()); }

            // NUMCLIENTE follows the cédula when present, and otherwise the RUC base before the
            // hyphen.
            if (!CEDCLIEN.trim().equals("")){
                SQL = SQL + ", NUMCLIENTE = ?";
                valoresUpdate.add(CEDCLIEN.toString().trim());
            } else {
                if (!RUCCLIEN.trim().equals("")){
                    SQL = SQL + ", NUMCLIENTE = ?";
                    valoresUpdate.add(aux.toString().trim());
                }
            }

            // The row is addressed by the internal CODCLIENTE loaded in ConsultarClientes rather
            // than by NUMCLIENTE, so changing NUMCLIENTE does not lose the target.
            SQL = SQL + " WHERE CODCLIENTE = " + CODCLIENTEANT.toString().trim();
            // Binds the collected values to the ? placeholders in order.
            bd.execSQL(SQL, valoresUpdate.toArray());

            Toast.makeText(getApplicationContext(),
                    "Datos de clientes Actualizados Exitosamente", Toast.LENGTH_LONG).show();

            edtCodCliente.setEnabled(false);;
            edtNombre.setEnabled(false);;
            edtApellido.setEnabled(false);;
            edtCedula.setEnabled(false);;
            edtRUC.setEnabled(false);;
            edtDireccion.setEnabled(false);;
            edtTelefono.setEnabled(false);;
            edtEmail.setEnabled(false);;

            // The remote side uses GETDATE() where SQLite uses datetime('now').
            SQLPROUP = "UPDATE CLIENTES SET FECGRA = GETDATE()  ";

            // mismas condiciones y orden de parametros que la actualizacion local
            if(!( APECLIEN.toString().trim().equals("")) ) { SQLPROUP = SQLPROUP + ", APELLIDO = ? "; }
            if(!( NOMCLIEN.toString().trim().equals("")) ) { SQLPROUP = SQLPROUP + ", NOMBRE = ? "; }
            if(!( TELCLIEN.toString().trim().equals("")) ) { SQLPROUP = SQLPROUP + ", TELEFONO = ? "; }
            if((!( EMAILCLIEN.toString().trim().equals("")) ) ) {SQLPROUP = SQLPROUP + ", EMAIL = ? "; }
            if((!( DIRCLIEN.toString().trim().equals("")) ) ) {SQLPROUP = SQLPROUP + ", DIRECCION = ? "; }
            if((!( RUCCLIEN.toString().trim().equals("")) ) ) {SQLPROUP = SQLPROUP + ", RUC = ? "; }
            if((!( CEDCLIEN.toString().trim().equals("")) ) )  {SQLPROUP = SQLPROUP + ", NUMCEDULA = ?"; }

            if (!CEDCLIEN.trim().equals("")){
                SQLPROUP = SQLPROUP +  ", NUMCLIENTE = ?";
            } else {
                if (!RUCCLIEN.trim().equals("")){
                    SQLPROUP = SQLPROUP + ", NUMCLIENTE = ?";
                }
            }

            SQLPROUP = SQLPROUP + " WHERE CODCLIENTE = " + CODCLIENTEANT.toString().trim();

            // The local value list binds the remote placeholders. This works only because SQLPROUP
            // appends placeholders under identical conditions and in the same order.
            PreparedStatement st_act= Main.ConexionBD().prepareStatement(SQLPROUP);
            for (int p = 0; p < valoresUpdate.size(); p++) {
                st_act.setString(p + 1, valoresUpdate.get(p));
            }
            st_act.executeUpdate();
            Toast.makeText(getApplicationContext(),
                    "Datos de clientes Actualizados Exitosamente", Toast.LENGTH_LONG).show();

        } else { //if si es un nuevo ingreso


            // Fixed defaults for the new customer. The string "null" is spliced into the SQL as
            // the NULL keyword, and CODVENDEDOR falls back to 1 when the codVEND extra is blank.
            usugra = "1";
            codempresa = "1";
            codplancuenta = "null";
            codsuc = "1";
            codzona = "1";
            codvendedor = CodVEN;
            if (codvendedor.toString().trim().equals("")){
                codvendedor = "1";
            }
            codtipocliente = "2";
            estadocliente = "0";
            web = "null";
            limcredito = "0";
            fechaingreso = "";
            strFecha = "";
            porcentaje = "0";
            observacion = "Ingresado por Ajerure";
            diasVencimiento = "0";
            condicionVenta = "null";
            CODLISTA = "1";
            codchofer1 = "null";
            codrubro1 = "null";
            mayorista = "null";
            fechaNacimiento = "";
            codruta1 = "1";
            codcobrador = "1";

            // The code comes from the remote maximum plus one and is used for both rows, so they
            // share CODCLIENTE; "0" means the remote query failed.
            String codcliente = maxCodCliente();

            if (codcliente.equals("0")  )  {
                Toast.makeText(getApplicationContext(),
                        "Clientes desactualizados, favor sincronice antes de crear el cliente!", Toast.LENGTH_LONG).show();
                return;
            }

            List<String> valoresInsert = new ArrayList<>();

            // The column order here must match the value order below, both literal and bound.
            SQL = "INSERT INTO CLIENTES(" +
                    "CODCLIENTE, " +
                    "NUMCLIENTE, " +
                    "NOMBRE, " +
                    "APELLIDO, " +

                    " CODUSUARIO, " +
                    "CODEMPRESA,  " +
                    " CODPLANCUENTA, " +
                    "CODZONA, " +
                    "CODRUTA, " +
                    " CODCOBRADOR, " +
                    "CODVENDEDOR, " +
                    "CODTIPOCLIENTE, " +
                    " NUMCEDULA, " +
                    "RUC, " +
                    "DIRECCION, " +

                    " TELEFONO, " +
                    "CELULAR, " +
                    "FAX, " +
                    " WEB, " +
                    "LIMCREDITO, " +
                    " FECHAINGRESO, " +
                    "FECGRA, " +
                    "PORCENTAJE, " +

                    " OBSERVACION, " +
                    "DIASVENCIMIENTO, " +
                    "CONDICIONVENTA, " +
                    " CODLISTA, " +
                    "CODCHOFER, " +
                    "CODRUBROCLIENTE, " +
                    " MAYORISTA," +
                    "FECHANACIMIENTO," +
                    "CODSUCURSAL," +
                    "ESTADOCLIENTE, " +
                    "EMAIL) " +

            "VALUES (" +
                    "/*(SELECT IFNULL(MAX(CODCLIENTE),0) + 1 FROM CLIENTES)*/ "+ codcliente + ", " ;

            // Always adds one placeholder, since an earlier check ensures cédula or RUC is
            // present. Its value is the cédula, or else the RUC base held in aux.
            if (!CEDCLIEN.trim().equals("")){
                SQL = SQL + "?, ";
                valoresInsert.add(CEDCLIEN.toString().trim());
            } else {
                if (!RUCCLIEN.trim().equals("")){
                    SQL = SQL + "?, ";
                    valoresInsert.add(aux.toString().trim());
                }
            }
             // There are ten placeholders in all: NUMCLIENTE, name and surname, then six for
             // cédula, RUC, address, telephone, cellular and fax, then email. FECHAINGRESO, FECGRA
             // and FECHANACIMIENTO all get the same FECGRA timestamp, and OBSERVACION is inlined
             // as an upper-case quoted literal.
             SQL = SQL + "?,?,  " +
                    usugra + "," +
                    codempresa + ", " +
                    codplancuenta + ", " +
                    codzona + ", " +
                    codruta1 + ", " +
                    codcobrador + ", " +
                    codvendedor +  ", " +
                    codtipocliente + " , ?, ?,?,?,?,?," +
                    web + ", " +
                    limcredito + ", '" +
                    FECGRA + "', '" +
                    FECGRA + "', " +
                    porcentaje + ", '" +
                    observacion.toString().trim().toUpperCase() + "', " +
                    diasVencimiento + ", " +
                    condicionVenta + ", " +
                    CODLISTA + ", " +
                    codchofer1 + ", " +
                    codrubro1 + "," +
                    mayorista + " , '" +
                    FECGRA + "' , " +
                    codsuc + " , " +
                    estadocliente + " , ?)" ;

            // The order follows the placeholders after NUMCLIENTE: NOMBRE, APELLIDO, NUMCEDULA,
            // RUC, DIRECCION, TELEFONO, CELULAR, FAX, EMAIL. The telephone fills all three phone
            // columns, name, surname and address are stored upper-case, and the email is stored as
            // typed without trimming.
            valoresInsert.add(NOMCLIEN.toString().trim().toUpperCase());
            valoresInsert.add(APECLIEN.toString().trim().toUpperCase());
            valoresInsert.add(CEDCLIEN.toString().trim());
            valoresInsert.add(RUCCLIEN.toString().trim());
            valoresInsert.add(DIRCLIEN.toString().trim().toUpperCase());
            valoresInsert.add(TELCLIEN.toString().trim());
            valoresInsert.add(TELCLIEN.toString().trim());
            valoresInsert.add(TELCLIEN.toString().trim());
            valoresInsert.add(EMAILCLIEN);

            // The local row is written first; if the remote insert below fails, it is deleted
            // again by codcliente.
            bd.execSQL(SQL, valoresInsert.toArray());


            // The form is locked as if saved before the remote insert runs; the catch below
            // restores the editable state on failure.
            edtCodCliente.setEnabled(false);;
            edtNombre.setEnabled(false);;
            edtApellido.setEnabled(false);;
            edtCedula.setEnabled(false);;
            edtRUC.setEnabled(false);;
            edtDireccion.setEnabled(false);;
            edtTelefono.setEnabled(false);;
            edtEmail.setEnabled(false);;
            guardarcliente.setVisibility(View.GONE);
            cancelarcliente.setVisibility(View.GONE);
            modcliente.setVisibility(View.VISIBLE);
            btnSetCliente.setEnabled(false);

             // Same columns and placeholder layout as the local insert, so valoresInsert binds it
             // unchanged; getdate() replaces the formatted timestamp.
             SQLPRO = "INSERT INTO CLIENTES(" +
                    "CODCLIENTE, " +
                    "NUMCLIENTE, " +
                    "NOMBRE, " +
                    "APELLIDO, " +

                    " CODUSUARIO, " +
                    "CODEMPRESA,  " +
                    " CODPLANCUENTA, " +
                    "CODZONA, " +
                    "CODRUTA, " +
                    " CODCOBRADOR, " +
                    "CODVENDEDOR, " +
                    "CODTIPOCLIENTE, " +
                    " NUMCEDULA, " +
                    "RUC, " +
                    "DIRECCION, " +

                    " TELEFONO, " +
                    "CELULAR, " +
                    "FAX, " +
                    " WEB, " +
                    "LIMCREDITO, " +
                    " FECHAINGRESO, " +
                    "FECGRA, " +
                    "PORCENTAJE, " +

                    " OBSERVACION, " +
                    "DIASVENCIMIENTO, " +
                    "CONDICIONVENTA, " +
                    " CODLISTA, " +
                    "CODCHOFER, " +
                    "CODRUBROCLIENTE, " +
                    " MAYORISTA," +
                    "FECHANACIMIENTO," +
                    "CODSUCURSAL," +
                    "ESTADOCLIENTE, " +
                    "EMAIL) " +

                    "VALUES (" +
                    "/*(SELECT ISNULL(MAX(CODCLIENTE),0) + 1 FROM CLIENTES)*/"+ codcliente + ", " ;

            if (!CEDCLIEN.trim().equals("")){
                SQLPRO = SQLPRO + "?, ";
            } else {
                if (!RUCCLIEN.trim().equals("")){
                    SQLPRO = SQLPRO + "?, ";
                }
            }

            SQLPRO = SQLPRO + "?,?,  " +
                    usugra + "," +
                    codempresa + ", " +
                    codplancuenta + ", " +
                    codzona + ", " +
                    codruta1 + ", " +
                    codcobrador + ", " +
                    codvendedor +  ", " +
                    codtipocliente + " , ?, ?,?,?,?,?," +
                    web + ", " +
                    limcredito + ", " +
                    "getdate(), " +
                    "getdate(), " +
                    porcentaje + ", '" +
                    observacion.toString().trim().toUpperCase() + "', " +
                    diasVencimiento + ", " +
                    condicionVenta + ", " +
                    CODLISTA + ", " +
                    codchofer1 + ", " +
                    codrubro1 + "," +
                    mayorista + " , " +
                    "getdate() , " +
                    codsuc + " , " +
                    estadocliente + " , ?)" ;

            PreparedStatement st_insert= Main.ConexionBD().prepareStatement(SQLPRO);

            try  {
                for (int p = 0; p < valoresInsert.size(); p++) {
                    st_insert.setString(p + 1, valoresInsert.get(p));
                }
                st_insert.execute();
            } catch(SQLException e) {
                // Undoes the local insert and reopens the form for another attempt. Returning here
                // skips CancelarCliente, so the activity stays open.
                bd.execSQL("DELETE FROM CLIENTES WHERE CODCLIENTE = " + codcliente);
                bd.close();
                Toast.makeText(getApplicationContext(),
                        "Error al guardar! Vuelva a intentarlo...", Toast.LENGTH_LONG).show();

                edtCodCliente.setEnabled(true);;
                edtNombre.setEnabled(true);;
                edtApellido.setEnabled(true);;
                edtCedula.setEnabled(true);;
                edtRUC.setEnabled(true);;
                edtDireccion.setEnabled(true);;
                edtTelefono.setEnabled(true);;
                edtEmail.setEnabled(true);;
                guardarcliente.setVisibility(View.VISIBLE);
                cancelarcliente.setVisibility(View.VISIBLE);
                modcliente.setVisibility(View.GONE);
                btnSetCliente.setEnabled(true);
                return;

            }

            Toast.makeText(getApplicationContext(),
                    "¡Datos de clientes Guardados Exitosamente!", Toast.LENGTH_LONG).show();
        }
        // Reached only after both stores have been written.
        CancelarCliente();
    }

    /**
     * Returns the remote highest CODCLIENTE plus one as text, which is 1 for an empty table
     * because of ISNULL. Any exception shows a toast and returns "0", the value GuardarCliente
     * treats as failure.
     */
    private String maxCodCliente() {
        try {
            String codcliente = "0";
            String Consulta = "SELECT ISNULL(MAX(CODCLIENTE),0) + 1 AS CODCLIENTE FROM CLIENTES";
            Statement st = Main.ConexionBD().createStatement();
            ResultSet ResultSet1 = st.executeQuery(Consulta);
            // The aggregate yields one row and the loop keeps its value; if no row comes back, the
            // result stays "0".
            while (ResultSet1.next()) {
                codcliente = ResultSet1.getString("CODCLIENTE");
            }
            return codcliente;
        } catch (Exception e){
            Toast.makeText(getApplicationContext(),
                    "Ha ocurrido un inconveniente, favor sincronice!", Toast.LENGTH_LONG).show();
            return "0";
        }
    }

    /**
     * Refuses while remote ventas rows reference CODCLIENTEANT. Otherwise it deletes by the code
     * shown in the form, from the local table and then from the remote one.
     */
    public void EliminarCliente() throws SQLException {

        PreparedStatement st_envio= Main.ConexionBD().prepareStatement("select count(*) MAXCOD from ventas where codcliente = ?");
        st_envio.setString(1, CODCLIENTEANT.trim());
        ResultSet rs_envio = st_envio.executeQuery();
        rs_envio.next();

        // MAXCOD is the count of sales rows; any positive count blocks the delete.
        if (Integer.parseInt(rs_envio.getString("MAXCOD")) > 0) {
            Toast.makeText(getApplicationContext(),
                    "¡No se puede eliminar porque ya cuenta con operaciones!", Toast.LENGTH_LONG).show();
            return;
        }

        // Deletes the company's rows whose trimmed NUMCLIENTE matches, first locally and then
        // remotely with the same statement.
        String SQLDelete = "DELETE FROM CLIENTES WHERE RTRIM(NUMCLIENTE) = ? and codempresa = 1";
        // Read before the field is cleared below; both deletes use this saved value.
        String numEliminar = edtCodCliente.getText().toString().trim();

        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        bd.execSQL(SQLDelete, new Object[]{numEliminar});

        Toast.makeText(getApplicationContext(),
                "¡Datos de clientes Eliminados Exitosamente!", Toast.LENGTH_LONG).show();

        edtCodCliente.setText("");
        edtNombre.setText("");;
        edtApellido.setText("");;
        edtCedula.setText("");;
        edtRUC.setText("");;
        edtDireccion.setText("");;
        edtTelefono.setText("");;
        edtEmail.setText("");;
        edtNombre.requestFocus();

        edtCodCliente.setEnabled(false);;
        edtNombre.setEnabled(false);;
        edtApellido.setEnabled(false);;
        edtCedula.setEnabled(false);;
        edtRUC.setEnabled(false);;
        edtDireccion.setEnabled(false);;
        edtTelefono.setEnabled(false);;
        edtEmail.setEnabled(false);;

        PreparedStatement st_deleteCLIENTE= Main.ConexionBD().prepareStatement(SQLDelete);
        st_deleteCLIENTE.setString(1, numEliminar);
        st_deleteCLIENTE.executeUpdate();
    }

    /**
     * Loads the local row whose trimmed NUMCLIENTE equals numcliente, with IFNULL turning null
     * text columns into empty strings. Column 8, the internal CODCLIENTE, is kept in CODCLIENTEANT
     * for the later update and delete. With no match the form stays blank and CODCLIENTEANT keeps
     * "".
     */
    public void ConsultarClientes() {

        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        String codigox = numcliente.toString().trim();
        Cursor clien = bd.rawQuery("SELECT IFNULL(RTRIM(NUMCLIENTE),''), IFNULL(RTRIM(NOMBRE),''), IFNULL(RTRIM(APELLIDO),''), IFNULL(RTRIM(NUMCEDULA),''), RUC, IFNULL(RTRIM(DIRECCION),''), IFNULL(RTRIM(TELEFONO),''), IFNULL(RTRIM(EMAIL), ''), CODCLIENTE FROM CLIENTES WHERE RTRIM(NUMCLIENTE)= ?", new String[]{codigox});

        if (clien.moveToFirst()) {
            edtCodCliente.setText(clien.getString(0));
            edtNombre.setText(clien.getString(1));
            edtApellido.setText(clien.getString(2));
            edtCedula.setText(clien.getString(3));
            edtRUC.setText(clien.getString(4));
            edtDireccion.setText(clien.getString(5));
            edtTelefono.setText(clien.getString(6));
            edtEmail.setText(clien.getString(7));
            CODCLIENTEANT = clien.getString(8);
            edtCodCliente.setEnabled(false);;
            edtNombre.setEnabled(false);;
            edtApellido.setEnabled(false);;
            edtCedula.setEnabled(false);;
            edtRUC.setEnabled(false);;
            edtDireccion.setEnabled(false);;
            edtTelefono.setEnabled(false);;
            edtEmail.setEnabled(false);;
            guardarcliente.setVisibility(View.GONE);
            cancelarcliente.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the RUC base in the remote listaruc table. The typed check digit is ignored by the
     * search and replaced by the stored CODIGO: for "1234-9" the query uses "1234", and a row with
     * CODIGO "3" rewrites the field to "1234-3".
     */
    public void BuscarClienteSet () throws SQLException {

        edtRUC = findViewById(R.id.EdtRucCliente);
        if (edtRUC.getText().toString().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(),
                    "¡Debe cargar RUC!", Toast.LENGTH_LONG).show();
            edtRUC.requestFocus();
            return;
        }

        if (!edtRUC.getText().toString().contains("-")) {
            Toast.makeText(getApplicationContext(),
                    "¡Debe cargar digito verificador!", Toast.LENGTH_LONG).show();
            edtRUC.requestFocus();
            return;
        }

        PosCar = edtRUC.getText().toString().indexOf("-");
        LongRUC = edtRUC.getText().toString().length();
        RUCSET = edtRUC.getText().toString().substring(0, PosCar);

        sqlset = "select TOP 1 DENOMINACION, NUMRUC, CODIGO  from listaruc  where NUMRUC = ? ";
        PreparedStatement st_set= Main.ConexionBD().prepareStatement(sqlset);
        st_set.setString(1, RUCSET.toString().trim());

        ResultSet rs_set = st_set.executeQuery();

        // On a hit the identity fields are filled and locked, and only address, telephone and
        // email stay editable. DENOMINACION goes to the surname field, and NUMRUC goes to both the
        // cédula and the code.
        if (rs_set.next()) {
            edtApellido.setText(rs_set.getString("DENOMINACION"));
            edtCedula.setText(rs_set.getString("NUMRUC"));
            edtRUC.setText(RUCSET + "-" +  rs_set.getString("CODIGO"));
            edtCodCliente.setText(rs_set.getString("NUMRUC"));


            edtCodCliente.setEnabled(false);;
            edtNombre.setEnabled(false);;
            edtApellido.setEnabled(false);;
            edtCedula.setEnabled(false);;
            edtRUC.setEnabled(false);;
            edtDireccion.setEnabled(true);;
            edtTelefono.setEnabled(true);;
            edtEmail.setEnabled(true);;
            edtTelefono.requestFocus();

            guardarcliente.setVisibility(View.VISIBLE);
            modcliente.setVisibility(View.VISIBLE);
            cancelarcliente.setVisibility(View.VISIBLE);
            btnSetCliente.setVisibility(View.GONE);

        } else {
            Toast.makeText(getApplicationContext(),
                    "¡No se encuentra en lista!", Toast.LENGTH_LONG).show();
            edtRUC.requestFocus();
        }
    }

    /**
     * Check digit of the RUC base, with weights cycling up to 11.
     */
    public String getDV(String RUC) {
        return calcular(RUC, 11);
    }

    /**
     * Computes a modulus-11 check digit of numero. Digits are kept and any other character is
     * replaced by its decimal character code. The digits are then weighted from the right by 2, 3
     * and upward to basemax, restarting at 2.
     */
    public String   calcular(String numero,Integer basemax) {
        String numero_al = "";
        Integer aux_codigo;
        Integer k = 2;
        Integer total = 0;
        Integer numero_aux;
        Integer i;
        Integer resto;
        Integer digito;

        Integer tamanio_numero = numero.length();

        // las letras se reemplazan por su codigo numerico
        for (int y = 0; y < numero.length(); y++) {
            numero.toString().substring(y, y + 1);
            char aa = numero.toString().substring(y, y + 1).charAt(0);
            aux_codigo =  (int) aa;
            // '0' to '9' are codes 48 to 57. 'A' (65) becomes the two digits "65", so "A1" becomes
            // "651".
            if ((aux_codigo >= 48) && (aux_codigo <= 57)) {
                numero_al = numero_al + aa;
            } else {
                numero_al = numero_al + aux_codigo;
            }
        }

        // Walks from the last digit. With basemax 11 the weights run from 2 to 11 and then wrap to
        // 2, so the eleventh digit from the right gets weight 2 again.
        for (i = numero_al.toString().length(); i != 0; i--) {
            if (k > basemax)
                k = 2;
            numero_aux = Integer.parseInt(numero_al.toString().substring(i - 1, i));
            total = total + numero_aux * k;
            k++;
        }
        resto =0;
        // Remainders 0 and 1 give digit 0, and any other remainder gives 11 minus it, so the
        // result is always a single character from "0" to "9".
        resto = total % 11;
        if (resto > 1)
            digito = 11 - resto;
        else
            digito = 0;

        return String.valueOf(digito);
    }
}
