package com.valvinix.ajerurerjsamovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

//clase para cargar Venta en BD
public class VentaDetalle_Anterior extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback
{

    //Variables globales

    ListView carrito;
    ImageButton guardar;

    public String numeracionTimbrado;

    //ACA SE DEFINAN LAS VARIABLES PARA CARGAR EN LA BASE DE DATOS
    public String CODPRESUPUESTO;
    public String CODPRESUPUESTOFINAL;
    public String CODMONEDA;
    public String CODVENDEDOR;
    public String CODCOMPROBANTE;
    public String CODCLIENTE;
    public String CODSUCURSAL;
    public String CODUSUARIO;
    public String CODEMPRESA;
    public String NUMPRESUPUESTO;
    public String NROVENTA;
    public String FECHAVENTA;
    public String FECHAENVIO;
    public String FECGRA;
    public String PORCENTAJEDESCUENTO;
    public double TOTALEXENTA;
    public double TOTALIVA;
    public double TOTALGRAVADA;
    public String TOTALDESCUENTO;
    public String COTIZACION1;
    public String COTIZACION2;
    public String MODALIDADPAGO;
    public String ESTADO;
    public String TIPOVENTA;
    public String CODPRIORIDAD;
    public String DIRENVIO;
    public String TIPOPRECIO;
    public String CODCONPRESUPUESTOVENTAS;
    public String NUMPRESUPUESTOTIMBRADO;
    public String CODCHOFER;
    public String CODCHOFERES;
    public String CODRUTAS;
    public String CODLISTA;
    public String CODCONDICION;
    public String CODCLIENTEPROFESIONAL;
    public String COMISIONPROFESIONAL;
    public String CODRUTA;
    public String PROMEDIOCOMISION;
    public String CODPEDIDO;
    public String ENTREGADO;
    public String CUOTAS;
    public String NUMCAJA;
    public String CODEGRESO;
    public String GPS_LATITUD;
    public String GPS_LONGITUD;
    public String NROTIMBRADO;
    public String CANTIDADDETALLE;

    public String modificar;

    //VARIABLES PARA EL DETALLE DE VENTA
    public String CODPRODUCTO, PRECIOVENTABRUTO, PRECIOVENTANETO, PREBRUTO, PRENETO,PORCENCOMI,DESC,NUMIVA, PRECIOVENTALISTA,IVA,DESCUENTO,LINEANUMERO,LINEAPEDIDO;
    public String COSTOULTIMO, COSTOPROMEDIO;
    public int contadordetalle;
    public String sql_upt_totales;
    public String sqlCabecera;

    public String sqlCommit;
    public String SqlEnviar; //Sentencia Insert completo de la venta
    public String SqlVenta; //Setencia Insert solo para sentencia de VENTA
    public String SqlVenta_detalles; //String para Insert Detalles de Productos Solicitados

    public String SqlDeleteNoEnvio;
    public String SIELIMINO;
    public String v_aux_1, v_aux_2;
    public int bandera_1;

    //FIN VARIABLES PARA DETALLE DE VENTA

    public String CANTIDADVENTA;
    public double TOTALDETALLE,TOTALGRAL;

    public String codigo_sql;
    ArrayList<String> ListaDetalle;
    public int pos;
    public String DESCRIPCIONPRODUCTO;
    public TextView impdesc;
    TextView cantidaddet;

    MainActivity Main = new MainActivity();
    public String num;
    public String codsucursalstock;

//metodo para Grabar la venta en la BD movil y enviarla a la BD remota

    public void Grabar_06122021anterior (View view)
    {
        guardar.setEnabled(false);

        if(!GPS_LONGITUD.equals("") && !GPS_LATITUD.equals("")) {
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor compro = bd.rawQuery("select CODCOMPROBANTE from TIPOCOMPROBANTE where CODCOMPROBANTE = 1", null);
            if (compro.moveToFirst()) {
                CODCOMPROBANTE = compro.getString(0);

                CODMONEDA = "1";
                FECHAENVIO = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                CODSUCURSAL = codsucursalstock;

                FECGRA = FECHAENVIO;



                CODUSUARIO = "1";
                CODEMPRESA = "1";

                PORCENTAJEDESCUENTO = "0";
                TOTALDESCUENTO ="0";
                COTIZACION1 = "1";
                COTIZACION2 = "4120";

                TIPOVENTA  = "2";
                TIPOPRECIO = "0";
                ESTADO = "0";

                DIRENVIO = "";

                NUMPRESUPUESTOTIMBRADO = NROVENTA.substring(7);
                NROTIMBRADO = numeracionTimbrado;


                TOTALEXENTA = 0;
                TOTALGRAVADA = 0;
                TOTALIVA = 0;

                TOTALEXENTA = 0;
                TOTALGRAVADA = 0;
                TOTALIVA = 0;
                CUOTAS = "0";
                CODCHOFER = CODCHOFERES;
                CODRUTA = CODRUTAS;
                CODCONDICION = String.valueOf(Integer.parseInt(MODALIDADPAGO) + 1);
                PROMEDIOCOMISION = "0";
                ENTREGADO = "0";
                CODCLIENTEPROFESIONAL = null;
                COMISIONPROFESIONAL = "0";

                Main.ConexionBD();

                if (Main.CONEX == 1) {
                    if(Integer.parseInt(modificar)==1)
                    {
                        bd.execSQL("DELETE FROM PRESUPUESTOVENTASDETALLE WHERE CODPRESUPUESTO = " + CODPRESUPUESTO );
                        CODPRESUPUESTO = CODPRESUPUESTO;
                    }
                    else
                    {
                        Cursor fila4 = bd.rawQuery("select max(CODPRESUPUESTO), max(NUMPRESUPUESTO) from PRESUPUESTOVENTAS", null);
                        if (fila4.moveToFirst()) {
                            CODPRESUPUESTO = fila4.getString(0);
                            NUMPRESUPUESTO = fila4.getString(1);

                            if (CODPRESUPUESTO != null)
                                CODPRESUPUESTO = fila4.getString(0);
                            else
                                CODPRESUPUESTO = "0";

                            if (NUMPRESUPUESTO != null)
                                NUMPRESUPUESTO = fila4.getString(1);
                            else
                                NUMPRESUPUESTO = "0";

                            CODPRESUPUESTO = Integer.toString(Integer.parseInt(CODPRESUPUESTO) + 1);
                            NUMPRESUPUESTO = NROVENTA;

                        }
                        Cursor fila5 = bd.rawQuery("select NUMPRESUPUESTO, NROTIMBRADO from PRESUPUESTOVENTAS WHERE NUMPRESUPUESTO = '" + NUMPRESUPUESTO + "' /*AND RTRIM(NROTIMBRADO) = '" + NROTIMBRADO +"'*/", null);
                        if (fila5.moveToFirst()) {
                            String aux = fila5.getString(0);
                            String aux2 = fila5.getString(1);
                        }
                        AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());

                        CANTIDADDETALLE = cantidaddet.getText().toString();
                        Ajerure.InsertVentaCab(CODPRESUPUESTO, CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO, CODEMPRESA, NUMPRESUPUESTO,
                                FECHAVENTA, FECHAENVIO, PORCENTAJEDESCUENTO, String.valueOf(TOTALEXENTA), String.valueOf(TOTALGRAVADA), String.valueOf(TOTALIVA), TOTALDESCUENTO, COTIZACION1, COTIZACION2,
                                MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA, CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONPRESUPUESTOVENTAS, NUMPRESUPUESTOTIMBRADO, CODCHOFER, CODLISTA, CODCONDICION,
                                CODCLIENTEPROFESIONAL, COMISIONPROFESIONAL, CODRUTA, PROMEDIOCOMISION, CODPEDIDO, ENTREGADO, CUOTAS, NUMCAJA, CODEGRESO, GPS_LATITUD,GPS_LONGITUD,"0", CANTIDADDETALLE,NROTIMBRADO);

                        Ajerure.close();

                    }
                    //VENTA A BD MOVIL detalles
                    for (int x = 0; x < ListaDetalle.size(); x++) {

                        String linea = ListaDetalle.get(x);
                        for (int i = 0; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                CODPRODUCTO = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                pos = i + 1;
                                break;
                            }
                        }
                        //DESCRIPCION PRODUCTO
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                DESCRIPCIONPRODUCTO = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                CANTIDADVENTA = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                PREBRUTO = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                NUMIVA = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                COSTOULTIMO = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                COSTOPROMEDIO = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        for (int i = pos; i < linea.length(); i++) {
                            if (linea.charAt(i) == '|') {
                                PORCENCOMI = linea.substring(pos, i);
                                pos = i + 1;
                                break;
                            }
                        }
                        if (NUMIVA.trim().equals("10")) {
                            PRENETO = Double.toString((Double.parseDouble(PREBRUTO) / 1.1));
                        } else if (NUMIVA.trim().equals("5")) {
                            PRENETO = Double.toString((Double.parseDouble(PREBRUTO) / 1.05));
                        } else {
                            PRENETO = PREBRUTO;
                        }


                        if (NUMIVA.equals(" 0 ")) {
                            TOTALEXENTA = FormatearDecimales(TOTALEXENTA + Float.parseFloat(PREBRUTO) * Float.parseFloat(CANTIDADVENTA), 0);
                        } else {
                            TOTALGRAVADA = FormatearDecimales(TOTALGRAVADA + Float.parseFloat(PRENETO) * Float.parseFloat(CANTIDADVENTA), 0);
                            TOTALIVA = FormatearDecimales(TOTALIVA + (Float.parseFloat(PREBRUTO) - Float.parseFloat(PRENETO)) * Float.parseFloat(CANTIDADVENTA),0);
                            TOTALDESCUENTO=impdesc.getText().toString();
                        }

                        //LINEANUMERO

                        LINEANUMERO = String.valueOf(x + 1);


                        //DETALLES PARA PRESUPUESTO
                        PRECIOVENTANETO = Double.toString (FormatearDecimales(Double.parseDouble(PRENETO), 2));
                        PRECIOVENTABRUTO = Double.toString (FormatearDecimales(Double.parseDouble(PREBRUTO),0));
                        PRECIOVENTALISTA = Double.toString (FormatearDecimales(Double.parseDouble(PREBRUTO),0));

                        //DETALLES PARA CABECERA
                        IVA = NUMIVA;   //IVA
                        DESCUENTO = "0";
                        DESC="0";

                        //insertVentaDet
                        AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());

                        Ajerure.InsertVentaDet(CODPRODUCTO, CODPRESUPUESTO, CODMONEDA, CANTIDADVENTA, PRECIOVENTABRUTO, PRECIOVENTALISTA, IVA, PRECIOVENTANETO, PORCENCOMI, DESC, COSTOULTIMO, COSTOPROMEDIO, LINEANUMERO, DESCUENTO, LINEAPEDIDO);

                        bd.execSQL(" UPDATE PRODUCTOSUCURSAL SET CANTIDAD =  CANTIDAD - ? WHERE CODPRODUCTO = ? AND CODSUCURSAL = ?", new Object[]{CANTIDADVENTA, CODPRODUCTO, codsucursalstock});
                    }

                    CANTIDADDETALLE = cantidaddet.getText().toString();

                    bd.execSQL("UPDATE PRESUPUESTOVENTAS SET TOTALEXENTA=" + TOTALEXENTA + ", TOTALGRAVADA=" + TOTALGRAVADA + ", CANTIDADDETALLE=" + CANTIDADDETALLE + ", TOTALIVA=" + TOTALIVA + ", TOTALDESCUENTO= " + TOTALDESCUENTO + " WHERE CODPRESUPUESTO=" + CODPRESUPUESTO);

                    //CABECERA
                    sqlCabecera = sqlCabecera+MODALIDADPAGO+","+CODVENDEDOR+","+CODCLIENTE+","+CODSUCURSAL+","+CODLISTA+","+CODCOMPROBANTE+",'"+NUMPRESUPUESTO+
                            "','"+FECHAVENTA+"',NULL,"+NROTIMBRADO+","+CANTIDADDETALLE+",'"+GPS_LATITUD+"','"+GPS_LONGITUD+"',"+TOTALEXENTA+","+TOTALGRAVADA+","+TOTALIVA+",";

                    //INICIOFACTURA DE CONFIGURACION
                    AjerureSQLite admin2 = new AjerureSQLite(getApplicationContext());
                    SQLiteDatabase bd2 = admin2.getWritableDatabase();

                    //CONSULTAR INICIO DE FACTURA.

                    Cursor fila3 = bd2.rawQuery("SELECT MAX(INICIOFACTURA) FROM CONFIGURACION where CODCONFIGURACION =1", null);
                    if (fila3.moveToFirst()) {
                        int facinicio = Integer.parseInt(fila3.getString(0));
                        int can, cont = 1;
                        if (facinicio > 1000000 && facinicio <= 10000000) {
                            can = cont + facinicio;

                            //numeracion para factura
                            num = "" + can;
                        }



                        if (facinicio >= 100000 && facinicio < 1000000) {
                            can = cont + facinicio;
                            num = "0" + can;
                        }
                        if (facinicio >= 10000 && facinicio < 100000) {
                            can = cont + facinicio;
                            num = "00" + can;
                        }
                        if (facinicio >= 1000 && facinicio < 10000) {
                            can = cont + facinicio;
                            num = "000" + can;
                        }
                        if ((facinicio) > 99 && facinicio < 1000) {
                            can = cont + facinicio;
                            num = "0000" + can;
                        }
                        if ((facinicio) > 9 && facinicio < 100) {
                            can = cont + facinicio;
                            num = "00000" + can;
                        }
                        if (facinicio <= 9) {
                            can = cont + facinicio;
                            num = "000000" + can;
                        }
                        if (facinicio == 99) {
                            can = cont + facinicio;
                            num = "0000" + can;
                        }
                        if (facinicio == 999) {
                            can = cont + facinicio;
                            num = "000" + can;
                        }

                        if(Integer.parseInt(modificar)!=1) {
                            bd2.execSQL("update CONFIGURACION SET INICIOFACTURA = " + num + " where CODCONFIGURACION =1");
                        }
                    }

                    fila3.close();

                }

                //CONEXION A BD
                if (Main.CONEX == 1)
                {
                    try{
                        Statement st3 = Main.ConexionBD().createStatement();
                        ResultSet rs11 = st3.executeQuery("select ISNULL(max(CODPRESUPUESTO),0) as MAXCOD, max(NUMPRESUPUESTO) as MAXNUM from PRESUPUESTOVENTAS");
                        //Extraemos los datos y guardamos en los Strings
                        if (rs11.next())
                        {
                            //REGISTRO DE LA VENTA
                            CODPRESUPUESTOFINAL =String.valueOf(Integer.parseInt(rs11.getString("MAXCOD")) + 1);

                            NUMPRESUPUESTO = NROVENTA;

                            //INFORMACION PARA TABLA
                            AjerureSQLite Ajerure = new AjerureSQLite(getApplicationContext());
                            CANTIDADDETALLE = cantidaddet.getText().toString();
                            PreparedStatement st4 = Main.ConexionBD().prepareStatement("select NUMPRESUPUESTO from PRESUPUESTOVENTAS where NUMPRESUPUESTO = ?");
                            st4.setString(1, NUMPRESUPUESTO);
                            ResultSet rs4 = st4.executeQuery();

                            if (rs4.next()) {

                                Toast.makeText(getApplicationContext(), "Esta Factura ya esta cargada", Toast.LENGTH_LONG).show();
                                guardar.setEnabled(true);
                                return;

                            } else {

                                CANTIDADDETALLE = cantidaddet.getText().toString();
                                codigo_sql = "BEGIN TRY \n BEGIN TRANSACTION VentaMovilCENTO \n " +
                        "DECLARE @CODIGO AS NUMERIC(18), @EXISTE AS NUMERIC(18), @NUMERO AS NUMERIC(5), @PCHEQUE AS NUMERIC(18), @EXISTENUM AS CHAR(20) \n" +
                        "BEGIN\n" +
                        "\tSET @CODIGO = (SELECT ISNULL(MAX(CODPRESUPUESTO), 0) + 1 FROM PRESUPUESTOVENTAS) \n" +
                        "\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(MAX(CODPRESUPUESTO)),'0') FROM PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @CODIGO ) \n" +
                        "\tSET @EXISTE = (SELECT ISNULL(MAX(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @CODIGO)\n" +
                        "END \n";
                                codigo_sql += "IF @EXISTENUM = '0' BEGIN \n" +
                        "\tIF @EXISTE > 0 BEGIN\n" +
                        "\t\tSET @CODIGO = (SELECT ISNULL(MAX(CODPRESUPUESTO), 0) + 1 FROM PRESUPUESTOVENTAS)\n" +
                        "\tEND \n";


                                PreparedStatement pstmt3 = Main.ConexionBD().prepareStatement("INSERT INTO PRESUPUESTOVENTAS " +
                                        "(CODPRESUPUESTO,CODMONEDA,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE,CODSUCURSAL,CODUSUARIO,CODEMPRESA,NUMPRESUPUESTO," +
                                        "FECHAVENTA,FECHAENVIO,PORCENTAJEDESCUENTO,TOTALEXENTA,TOTALGRAVADA,TOTALIVA,TOTALDESCUENTO,COTIZACION1,COTIZACION2,MODALIDADPAGO," +
                                        "FECGRA,ESTADO,TIPOVENTA,CODPRIORIDAD,DIRENVIO,TIPOPRECIO,CODCONPRESUPUESTOVENTAS,NUMPRESUPUESTOTIMBRADO," +
                                        "CODCHOFER,CODLISTA,CODCONDICION,CODRUTA,PROMEDIOCOMISION," +
                                        "CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,GPS_LATITUD,GPS_LONGITUD,NROTIMBRADO,CANTIDADDETALLE) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                                //CABECERA
                                SqlVenta = "\nINSERT INTO PRESUPUESTOVENTAS (CODPRESUPUESTO,CODMONEDA,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE,CODSUCURSAL,CODUSUARIO,CODEMPRESA,NUMPRESUPUESTO," +
                                "FECHAVENTA,FECHAENVIO,PORCENTAJEDESCUENTO,TOTALEXENTA,TOTALGRAVADA,TOTALIVA,TOTALDESCUENTO,COTIZACION1,COTIZACION2,MODALIDADPAGO," +
                                "FECGRA,ESTADO,TIPOVENTA,CODPRIORIDAD,DIRENVIO,TIPOPRECIO,CODCONPRESUPUESTOVENTAS,NUMPRESUPUESTOTIMBRADO," +
                                "CODCHOFER,CODLISTA,CODCONDICION,CODRUTA,PROMEDIOCOMISION," +
                                "CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,GPS_LATITUD,GPS_LONGITUD,NROTIMBRADO,CANTIDADDETALLE)";

                                ArrayList<String> parametros = new ArrayList<String>();
                                SqlVenta += "\nVALUES (@CODIGO ,?,?,?,?,?,?,?,?,?,?,?,"
                                        +TOTALEXENTA+","+TOTALGRAVADA+","+TOTALIVA+",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                                parametros.addAll(Arrays.asList(CODMONEDA, CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO, CODEMPRESA,
                                        NUMPRESUPUESTO, FECHAVENTA, FECHAENVIO, PORCENTAJEDESCUENTO,
                                        TOTALDESCUENTO, COTIZACION1, COTIZACION2, MODALIDADPAGO, FECGRA,
                                        ESTADO, TIPOVENTA, CODPRIORIDAD, DIRENVIO, TIPOPRECIO, CODCONPRESUPUESTOVENTAS, NUMPRESUPUESTOTIMBRADO, CODCHOFER,
                                        CODLISTA, CODCONDICION, CODRUTA, PROMEDIOCOMISION,
                                        CODPEDIDO, ENTREGADO, CUOTAS, NUMCAJA, CODEGRESO, GPS_LATITUD, GPS_LONGITUD, NROTIMBRADO, CANTIDADDETALLE));


                                pstmt3.setString(1, CODPRESUPUESTOFINAL);
                                pstmt3.setString(2, CODMONEDA);
                                pstmt3.setString(3,CODVENDEDOR);
                                pstmt3.setString(4,CODCOMPROBANTE);
                                pstmt3.setString(5,CODCLIENTE);
                                pstmt3.setString(6, CODSUCURSAL);
                                pstmt3.setString(7, CODUSUARIO);
                                pstmt3.setString(8, CODEMPRESA);
                                pstmt3.setString(9,NUMPRESUPUESTO);
                                pstmt3.setString(10, FECHAVENTA);
                                pstmt3.setString(11, FECHAENVIO);
                                pstmt3.setString(12, PORCENTAJEDESCUENTO);
                                pstmt3.setDouble(13,TOTALEXENTA);
                                pstmt3.setDouble(14,TOTALGRAVADA);
                                pstmt3.setDouble(15,TOTALIVA);
                                pstmt3.setString(16,TOTALDESCUENTO);
                                pstmt3.setString(17,COTIZACION1);
                                pstmt3.setString(18,COTIZACION2);
                                pstmt3.setString(19,MODALIDADPAGO);
                                pstmt3.setString(20, FECGRA);
                                pstmt3.setString(21, ESTADO);
                                pstmt3.setString(22,TIPOVENTA);
                                pstmt3.setString(23,CODPRIORIDAD);
                                pstmt3.setString(24,DIRENVIO);
                                pstmt3.setString(25,TIPOPRECIO);
                                pstmt3.setString(26, CODCONPRESUPUESTOVENTAS);
                                pstmt3.setString(27,NUMPRESUPUESTOTIMBRADO);
                                pstmt3.setString(28,CODCHOFER);
                                pstmt3.setString(29,CODLISTA);
                                pstmt3.setString(30,CODCONDICION);
                                pstmt3.setString(31,CODRUTA);
                                pstmt3.setString(32,PROMEDIOCOMISION);
                                pstmt3.setString(33,CODPEDIDO);
                                pstmt3.setString(34,ENTREGADO);
                                pstmt3.setString(35,CUOTAS);
                                pstmt3.setString(36,NUMCAJA);
                                pstmt3.setString(37, CODEGRESO);
                                pstmt3.setString(38,GPS_LATITUD);
                                pstmt3.setString(39,GPS_LONGITUD);
                                pstmt3.setString(40,NROTIMBRADO);
                                pstmt3.setString(41, CANTIDADDETALLE);
                                //VENTA A BD REMOTA detalles

                                SqlVenta_detalles = "\n";
                                for (int x=0; x < ListaDetalle.size(); x++)
                                {
                                    String linea = ListaDetalle.get(x);
                                    for(int i=0; i<linea.length(); i++)
                                    {
                                        if(linea.charAt(i)=='|')
                                        {
                                            pos = i+1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if(linea.charAt(i)=='|')
                                        {
                                            CODPRODUCTO = linea.substring(pos, i);
                                            pos = i+1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    //DESCRIPCION DE PRODUCTO
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            DESCRIPCIONPRODUCTO = linea.substring(pos, i);
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if(linea.charAt(i)=='|')
                                        {
                                            CANTIDADVENTA = linea.substring(pos, i);
                                            pos = i+1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if(linea.charAt(i)=='|')
                                        {
                                            PREBRUTO = linea.substring(pos, i);
                                            pos = i+1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if(linea.charAt(i)=='|')
                                        {
                                            NUMIVA= linea.substring(pos, i);
                                            pos = i+1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            COSTOULTIMO = linea.substring(pos, i);
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    for(int i=pos; i<linea.length(); i++)
                                    {
                                        if (linea.charAt(i) == '|') {
                                            COSTOPROMEDIO = linea.substring(pos, i);
                                            pos = i + 1;
                                            break;
                                        }
                                    }

                                    PRENETO = Double.toString((Double.parseDouble(PREBRUTO) / 1.1));
                                    //LINEANUMERO
                                    LINEANUMERO = String.valueOf(x + 1);

                                    //DETALLES PARA RECIBO
                                    PRECIOVENTANETO = Double.toString (FormatearDecimales(Double.parseDouble(PRENETO), 2));
                                    PRECIOVENTABRUTO = Double.toString (FormatearDecimales(Double.parseDouble(PREBRUTO), 0));
                                    PRECIOVENTALISTA = Double.toString (FormatearDecimales(Double.parseDouble(PREBRUTO), 0));
                                    IVA = NUMIVA;   //IVA
                                    DESCUENTO= "0";   //DESCUENTO
                                    PORCENCOMI ="1";
                                    LINEAPEDIDO = "0";

                                    pstmt3 = Main.ConexionBD().prepareStatement("INSERT INTO PRESUPUESTOVENTASDETALLE (CODPRODUCTO,CODPRESUPUESTO,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                            "PRECIOVENTALISTA,IVA,PRECIOVENTANETO," +
                                            "PORCENCOMI,[DESC],COSTOULTIMO, COSTOPROMEDIO,LINEANUMERO, LINEAPEDIDO) " +
                                            "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                                    SqlVenta_detalles += "\n\nINSERT INTO PRESUPUESTOVENTASDETALLE (CODPRODUCTO,CODPRESUPUESTO,CODMONEDA,CANTIDADVENTA,PRECIOVENTABRUTO," +
                                            "PRECIOVENTALISTA,IVA,PRECIOVENTANETO," +
                                            "PORCENCOMI,[DESC],COSTOULTIMO, COSTOPROMEDIO,LINEANUMERO, LINEAPEDIDO) \n";
                                    SqlVenta_detalles += "VALUES(?, @CODIGO, ?,?,?,?, ?, ?, ?, ?,?,?,?,?)\n\n";
                                    parametros.addAll(Arrays.asList(CODPRODUCTO, CODMONEDA,
                                            CANTIDADVENTA, PRECIOVENTABRUTO, PRECIOVENTALISTA, IVA,
                                            PRECIOVENTANETO, PORCENCOMI, DESCUENTO, COSTOULTIMO,
                                            COSTOPROMEDIO, LINEANUMERO, LINEAPEDIDO));

                                    pstmt3.setString(1,CODPRODUCTO);
                                    pstmt3.setString(2,CODPRESUPUESTOFINAL);
                                    pstmt3.setString(3,CODMONEDA);
                                    pstmt3.setString(4,CANTIDADVENTA);
                                    pstmt3.setString(5,PRECIOVENTABRUTO);
                                    pstmt3.setString(6,PRECIOVENTALISTA);
                                    pstmt3.setString(7,IVA);//IVA
                                    pstmt3.setString(8,PRECIOVENTANETO);
                                    pstmt3.setString(9,PORCENCOMI);
                                    pstmt3.setString(10,DESCUENTO);
                                    pstmt3.setString(11,COSTOULTIMO);
                                    pstmt3.setString(12,COSTOPROMEDIO);
                                    pstmt3.setString(13,LINEANUMERO);
                                    pstmt3.setString(14,LINEAPEDIDO);
                                    contadordetalle++;

                                }

                                sql_upt_totales = "\nUPDATE PRESUPUESTOVENTAS SET TOTALEXENTA = "+TOTALEXENTA+", " +
                                        "TOTALGRAVADA = "+TOTALGRAVADA+", TOTALIVA = "+TOTALIVA+
                                        " WHERE CODPRESUPUESTO = @CODIGO";
                                PreparedStatement pstmt4 = Main.ConexionBD().prepareStatement("UPDATE PRESUPUESTOVENTAS SET " +
                                        "TOTALEXENTA = ?, TOTALGRAVADA = ?, TOTALIVA = ? WHERE CODPRESUPUESTO = ?");


                                pstmt4.setDouble(1, TOTALEXENTA);
                                pstmt4.setDouble(2, TOTALGRAVADA);
                                pstmt4.setDouble(3, TOTALIVA);
                                pstmt4.setString(4, CODPRESUPUESTOFINAL);
                                pstmt4.execute();

                                String STOTALGRAL = Double.toString(FormatearDecimales(TOTALGRAL, 0));
                                String STOTALDETALLE = Double.toString(FormatearDecimales(TOTALDETALLE,0));

                                sqlCommit="\n END ELSE BEGIN\n SET @CODIGO = -15\n END \n COMMIT TRAN CobranzaMovil \n SELECT @CODIGO AS MAXCOD\n END TRY \n " +
                                        "BEGIN CATCH \n ROLLBACK TRANSACTION VentaMovilCENTO \n INSERT INTO LOG_ERRORES \n " +
                                        "SELECT 'PRESUPUESTOVENTAS Distribuidora Ejemplo', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n SELECT 0 AS MAXCOD\n END CATCH";

                                //String completo
                                SqlEnviar = codigo_sql + SqlVenta + SqlVenta_detalles + sql_upt_totales + sqlCommit;

                                Main.ConexionBD();
                                if (Main.CONEX==1)

                                {
                                    try {
                                        PreparedStatement st1 = Main.ConexionBD().prepareStatement(SqlEnviar);
                                        for (int p = 0; p < parametros.size(); p++) {
                                            st1.setString(p + 1, parametros.get(p));
                                        }
                                        ResultSet rs1 = st1.executeQuery();

                                        if (rs1.next()) {
                                            CODPRESUPUESTOFINAL = rs1.getString("MAXCOD");
                                            if(Integer.parseInt(CODPRESUPUESTOFINAL)<=0)//VERIFICAR SI SE AGREGO LA VENTA
                                                Toast.makeText(getApplicationContext(), "No se ha podido Enviar. Verificar Errores en Log!", Toast.LENGTH_SHORT).show();

                                            else
                                            {
                                                //CONSULTA PARA VERIFICAR LA CANTIDAD DE RENGLONES DE DETALLES DE LA VENTA SEAN LOS MISMOS QUE SE REGISTRO EN PRODUCTIVO

                                                try {
                                                    bandera_1 = 0;
                                                    //VENTA MOBILE
                                                    Cursor Venta_detalle = bd.rawQuery("select count(CODPRODUCTO)from PRESUPUESTOVENTASDETALLE where CODPRESUPUESTO = " + CODPRESUPUESTO, null);

                                                    Statement st_ventadetalle = Main.ConexionBD().createStatement();
                                                    ResultSet rs_ventadetalle = st_ventadetalle.executeQuery("select count(*) as CANTIDAD from PRESUPUESTOVENTASDETALLE where CODPRESUPUESTO = " + CODPRESUPUESTOFINAL);
                                                    rs_ventadetalle.next();
                                                    v_aux_1 = rs_ventadetalle.getString(1);
                                                    Venta_detalle.moveToFirst();
                                                    v_aux_2 = Venta_detalle.getString(0);

                                                    if (Integer.parseInt(v_aux_1) != Integer.parseInt(v_aux_2)) //SE DEBE DE BORRAR LA VENTA TANTO EN PRODUCTIVO COMO EN MOBILE
                                                    {
                                                        SqlDeleteNoEnvio = "BEGIN TRY \n" +
                                                                "BEGIN TRANSACTION DeletePRESUPUESTOVENTASBENTO \n" +
                                                                "DECLARE @VENTA AS NUMERIC(18)," +
                                                                "@CODINGRESO  AS NUMERIC(18), " +
                                                                "@EXITECOBR AS NUMERIC(18), " +
                                                                "@EXISTENUM AS NUMERIC(18), @EXISTEDETALLE AS numeric(18)\n" +
                                                                "\tBEGIN\n" +
                                                                "\t\tSET @VENTA = " + CODPRESUPUESTOFINAL + "\n" +
                                                                "\t\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @VENTA) \n" +
                                                                "\tEND                        \n" +
                                                                "\tBEGIN\n" +
                                                                "\t\tINSERT INTO LOG_ERRORES" +
                                                                "\t\tSELECT 'DIF. ENTRE VENTA MOBILE Y VENTA A PROD.', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(),"+
                                                                "\t\tERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE()"+
                                                                "\tEND                        \n" +
                                                                "\tIF @EXISTENUM > 0 BEGIN " +
                                                                //--PRIMERO ELIMINAMOS PRIMEROS DETALLES Y LUEGO LA VENTA
                                                                "\t\t\n" +
                                                                "\t\tSET @EXISTEDETALLE = (SELECT DISTINCT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTASDETALLE WHERE CODPRESUPUESTO = @VENTA)\n" +
                                                                "\t\t\tIF @EXISTEDETALLE > 0 BEGIN\n" +
                                                                "\t\t\t\tDELETE PRESUPUESTOVENTASDETALLE WHERE CODPRESUPUESTO = @VENTA\n" +
                                                                "\t\t\tEND\n\n" +

                                                                "\t\tSET @EXITECOBR = (SELECT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA)\n" +
                                                                "\t\t\tIF @EXITECOBR > 0 BEGIN\n" +
                                                                "\t\t\t\tDELETE CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA\n" +
                                                                "\t\t\tEND\n" +
                                                                "\t\tSET @CODINGRESO = (SELECT ISNULL(RTRIM(CODINGRESO),0) FROM CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA)\n\n" +
                                                                "\t\tDELETE PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @VENTA\n\n" +
                                                                "\t\tIF @CODINGRESO > 0 BEGIN\n" +
                                                                "\t\t\tDELETE CAJAINGRESOS WHERE CODINGRESO = @CODINGRESO\n" +
                                                                "\t\tEND\n" +
                                                                "\tEND\n" +
                                                                "\tELSE\n" +
                                                                "\tBEGIN\n" +
                                                                "\t\tSET @VENTA = -15\n" +
                                                                "\tEND\n" +
                                                                "\tCOMMIT TRAN DeletePRESUPUESTOVENTASBENTO \n" +
                                                                "\tSELECT @VENTA AS MAXCOD\n" +
                                                                "END TRY \n" +
                                                                "BEGIN CATCH \n" +
                                                                "\tROLLBACK TRANSACTION DeletePRESUPUESTOVENTASBENTO \n" +
                                                                "\tINSERT INTO LOG_ERRORES \n" +
                                                                "    SELECT 'Eliminacion de PRESUPUESTOVENTAS Distribuidora Ejemplo', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n" +
                                                                "\tSELECT 0 AS MAXCOD\n" +
                                                                "END CATCH                ";

                                                        //SE DEBE DE BORRAR LA VENTA YA QUE NO SE ENVIO CORRECTAMENTE
                                                        Statement st_deleteventa = Main.ConexionBD().createStatement();
                                                        ResultSet rs_deleteventa = st_deleteventa.executeQuery(SqlDeleteNoEnvio);
                                                        if (rs_deleteventa.next()) {
                                                            SIELIMINO = rs_deleteventa.getString("MAXCOD");
                                                        }
                                                        //VERIFICAR SI SE BORRO
                                                        if (Integer.parseInt(SIELIMINO) > 0) {

                                                            bandera_1 = 1;
                                                            Toast.makeText(getApplicationContext(), "NO SE HA ENVIADO! VERIFICAR LOG DE ERRORES. VOLVER A INTENTAR.", Toast.LENGTH_SHORT).show();

                                                        }
                                                    }
                                                    if (bandera_1 == 0) //SI NO HUBO PROBLEMAS, ENTONCES GUARDAR EN MOBILE.
                                                    {
                                                        Toast.makeText(getApplicationContext(), "VENTA ENVIADA", Toast.LENGTH_SHORT).show();
                                                        ContentValues registro2 = new ContentValues();

                                                        registro2.put("ENVIADO"  , "1");
                                                        registro2.put("FECHAENVIO", FECHAENVIO);

                                                        bd.update("PRESUPUESTOVENTAS", registro2, "CODPRESUPUESTO=" + CODPRESUPUESTO, null);
                                                    }
                                                }
                                                catch (SQLException e)
                                                {
                                                    Log.e("venta: ", e.toString());
                                                }
                                            }
                                        }
                                    }
                                    catch (SQLException e) {
                                        Log.e("venta: ", e.toString());
                                    }
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), "Se enviara despues, No se encuentra Conexión", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    catch (SQLException e)
                    {
                        Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR, INTENTELO DE NUEVO! " + e.getMessage() + "Linea: " + e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();

                    }

                }
                carrito.setAdapter(null);

                CODPRESUPUESTO = CODPRESUPUESTO;
                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
                dialogo1.setTitle("Importante");
                dialogo1.setMessage("¿ Desea imprimir comprobante?");
                dialogo1.setCancelable(false);
                dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {

                        imprimir(CODPRESUPUESTO);
                    }
                });
                dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {

                        cancelar();
                    }
                });
                dialogo1.show();


            }else{Toast.makeText(this, "No tiene un tipo de comprobante asignado !", Toast.LENGTH_SHORT).show(); }
            bd.close();
        }else{
            final AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
            dialogo1.setTitle("Atención");
            dialogo1.setMessage("No se encuentra localizacion");
            dialogo1.setCancelable(false);
            dialogo1.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    guardar.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Obteniendo Ubicación", Toast.LENGTH_SHORT).show();
                    locationStart();

                }
            });
            dialogo1.show();
        }
    }

}
