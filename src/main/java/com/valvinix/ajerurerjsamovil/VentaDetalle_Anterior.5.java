package com.valvinix.ajerurerjsamovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen that saves a sale to the local SQLite database and, when connected, sends it to the
 * central SQL Server as one T-SQL batch.
 */
public class VentaDetalle_Anterior extends Activity implements
		ActivityCompat.OnRequestPermissionsResultCallback {
	//Variables de detalle de Venta, impuestos y totales de la Venta
	//************************************************************************************
	public String COTIZACION1, COTIZACION2, CODVENDEDOR,
			CODCLIENTEPROFESIONAL, PROMEDIOCOMISION,  GPS_LATITUD, GPS_LONGITUD,
			COMISIONPROFESIONAL,CODPRESUPUESTOFINAL,CODAUXPRESUPFINAL, CODPRESUPUESTO_FINAL,
			SqlVenta_detalles,sql_upt_totales,PRENETO, sqlCommit, codsucursalstock,
			PRECIOVENTANETO, PRECIOVENTABRUTO, PRECIOVENTALISTA, CODSUCURSAL, CODUSUARIO,
			CODEMPRESA, PORCENTAJEDESCUENTO, TOTALDESCUENTO, FECHAENVIO, FECHAVENTA,
			TIPOVENTA, TIPOPRECIO, CODPRIORIDAD, DIRENVIO, CODMONEDA,
			CODCOMPROBANTE, NUMPRESUPUESTO, FECGRA, ESTADO,IMPORTE_DESC,v_aux_1,v_aux_2,sql_envio,SqlDeleteNoEnvio;
	public String NUMPRESUPUESTOTIMBRADO, CODCHOFER, CODRUTA, CODLISTA,CODEGRESO,SIELIMINO,CODPEDIDO,
			 PORCLIMITE,  PORCINTERESCRED;
	public String CODPRODUCTO, CANTIDADDETALLE, IVA, PREBRUTO, DESCRIPCIONPRODUCTO,nomvenE,codigo_sql,SqlVenta,SqlEnviar;
	public String COSTOULTIMO, LINEANUMERO, CANTIDADVENTA, COSTOPROMEDIO, PORCENCOMI,
			DESCUENTO, PREDESC, CUOTAS, DESC;
	public String NROTIMBRADO, sqlCabecera,  ENTREGADO;
	public double TOTALGRAVADA, TOTALEXENTA, TOTALIVA;
	public double TOTALDETALLE, TOTALGRAL;
	public String NROVENTA, MODALIDADPAGO, NUMIVA, NUMCAJA,porcutilidad,CODCLIENTE,num;
	public String CODCONDICION,CODCONPRESUPUESTOVENTAS,CODPRESUPUESTO;
	public int contadordetalle, ListaPrecio,bandera_1, pos;
	public String CODCHOFERES,CODRUTAS;
	public String LINEAPEDIDO, modificar, numeracionTimbrado;
	ArrayList<String> ListaDetalle;
	ArrayList<String> ListaDetalleMostrar;
	public TextView impdesc;
	ImageButton guardar;
	TextView cantidaddet;
	ListView carrito;
	private String Usuario;

	/**
	 * Used only for ConexionBD() and its CONEX flag.
	 */
	MainActivity Main = new MainActivity();

	//Metodo Principal para grabar venta y el detalle de la misma, tanto en la base de datos local como en la base de datos central
	//************************************************************************************
	public void Grabar(View v) {
		// Disabled so a second tap cannot save the sale twice. Only the location retry and the
		// server duplicate check enable it again.
		guardar.setEnabled(false);
		// Both coordinates must be non-null; when either is empty nothing is saved and a dialog is
		// shown.
		if(!GPS_LONGITUD.equals("")&&!GPS_LATITUD.equals("")) {

		AjerureSQLite admin = new AjerureSQLite(this.getApplicationContext());
		SQLiteDatabase bd = admin.getWritableDatabase();

		Cursor compro = bd.rawQuery("select CODCOMPROBANTE from TIPOCOMPROBANTE where CODCOMPROBANTE = 1", null);

		if (compro.moveToFirst()) {

			//Llenado de datos para la cabecera de la Venta
			//************************************************************************************
			CODCOMPROBANTE = compro.getString(0);
			CODMONEDA = "1";
			FECGRA = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
					.format(new Date());
			FECHAENVIO = FECGRA;
			CODSUCURSAL = codsucursalstock;

			// codsucursalstock can carry the text "null"; the header then uses branch 7, while the
			// stock update below still uses codsucursalstock.
			if (CODSUCURSAL.equals("null")) {
				CODSUCURSAL = "7";
			}
			CODUSUARIO = "1";
			CODEMPRESA = "1";
			PORCENTAJEDESCUENTO = "0";
			TOTALDESCUENTO = "0";
			COTIZACION1 = "1";
			COTIZACION2 = "4120";
			TIPOVENTA = "2";
			TIPOPRECIO = "0";
			ESTADO = "0";
			DIRENVIO = "";
			// NROVENTA must be at least seven characters; the stamped number is everything from
			// index 7, e.g. "001-001-0000123" gives "0000123".
			NUMPRESUPUESTOTIMBRADO = NROVENTA.substring(7, NROVENTA.length());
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
			// MODALIDADPAGO must be an integer string; the condition is one above it, e.g. "0"
			// gives "1".
			CODCONDICION = String.valueOf(Integer
					.parseInt(MODALIDADPAGO) + 1);
			PROMEDIOCOMISION = "0";
			ENTREGADO = "0";
			CODCLIENTEPROFESIONAL = null;
			COMISIONPROFESIONAL = "0";
			// Local saving happens when CONEX is 0 or 1 after ConexionBD(); the send below needs
			// 1, so the totals it uses always come from the local pass.
			Main.ConexionBD();
			// Se guarda en la base local cuando la conexion es 1 o 0
			if (Main.CONEX == 1 || Main.CONEX == 0) {

				// modificar must hold an integer. In edit mode the existing lines are deleted and
				// re-inserted and the header is not inserted again; its totals change only through
				// the UPDATE after the loop.
				if (Integer.parseInt(modificar) == 1) {
					//Si se modifica, se borra el detalle y se graba todo nuevo
					bd.execSQL("DELETE FROM VENTASDETALLE WHERE CODVENTA = ?",
							new Object[]{CODPRESUPUESTO});
					CODPRESUPUESTO = CODPRESUPUESTO;

				} else {
					// Consultar el numero maximo de secuencia para el pedido
					Cursor max = bd.rawQuery(
							"select max(CODVENTA), max(NUMVENTA) from VENTAS",
							null);

					// The new local code is max(CODVENTA) + 1, with an empty table counting as 0,
					// so the first sale gets 1. The sale number comes from NROVENTA, not from the
					// max.
					if (max.moveToFirst()) {
						CODPRESUPUESTO = max.getString(0);
						NUMPRESUPUESTO = max.getString(1);

						if (CODPRESUPUESTO != null)
							CODPRESUPUESTO = max.getString(0);
						else
							CODPRESUPUESTO = "0";

						if (NUMPRESUPUESTO != null)
							NUMPRESUPUESTO = max.getString(1);
						else
							NUMPRESUPUESTO = "0";

						CODPRESUPUESTO = Integer.toString((Integer
								.parseInt(CODPRESUPUESTO) + 1));

						NUMPRESUPUESTO = NROVENTA;
					}

					// Avisar si la factura ya esta cargada, por numero de factura unicamente
					Cursor max1 = bd.rawQuery("select NUMVENTA, NROTIMBRADO from VENTAS WHERE NUMVENTA = ?"
								+ " /*AND RTRIM(NROTIMBRADO) = ?*/",
								new String[]{NUMPRESUPUESTO});
						// A repeated number only shows a warning; saving continues.
						if (max1.moveToFirst()) {
							String vali1 = max1.getString(0);
							String vali2 = max1.getString(1);
							Toast.makeText(getApplicationContext(), "\u00a1Ya esta cargada!",
									Toast.LENGTH_LONG).show();
						}
					AjerureSQLite Ajerure = new AjerureSQLite(
							getApplicationContext());
					// The header line count is the text of cantidaddet; on the server it goes
					// through numeroSql, so it must be numeric.
					CANTIDADDETALLE = cantidaddet.getText().toString();
					Ajerure.InsertVentaCab(CODPRESUPUESTO, CODMONEDA,
							CODVENDEDOR, CODCOMPROBANTE, CODCLIENTE, CODSUCURSAL, CODUSUARIO,
							CODEMPRESA, NUMPRESUPUESTO, FECHAVENTA, FECHAENVIO,
							PORCENTAJEDESCUENTO,String.valueOf(TOTALEXENTA),
							String.valueOf(TOTALGRAVADA), String.valueOf(TOTALIVA),
							TOTALDESCUENTO, COTIZACION1, COTIZACION2,
							MODALIDADPAGO, FECGRA, ESTADO, TIPOVENTA, CODPRIORIDAD,
							DIRENVIO, TIPOPRECIO, CODCONPRESUPUESTOVENTAS,NUMPRESUPUESTOTIMBRADO,
							CODCHOFER,CODLISTA,CODCONDICION,CODCLIENTEPROFESIONAL,COMISIONPROFESIONAL,CODRUTA,
							PROMEDIOCOMISION,CODPEDIDO,ENTREGADO,CUOTAS,NUMCAJA,CODEGRESO,
							GPS_LATITUD, GPS_LONGITUD,"0", CANTIDADDETALLE,NROTIMBRADO);
					Ajerure.close();

				}

				// Kept for the line count check after the send.
				CODPRESUPUESTO_FINAL = CODPRESUPUESTO;
				/*******************************************************************************************************************************************/
				// Se procede a guardar los productos Cargados
				for (int x = 0; x < ListaDetalle.size(); x++) {

					String fila = ListaDetalle.get(x);
					for (int n = 0; n < fila.length(); n++) {

						if (fila.charAt(n) == '|') {
							pos = n + 1;
							break;

						}

					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							CODPRODUCTO = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							pos = n + 1;
							break;

						}
					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							DESCRIPCIONPRODUCTO = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							CANTIDADVENTA = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							PREBRUTO = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							NUMIVA = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {
							COSTOULTIMO = fila.substring(pos, n);
							pos = n + 1;
							break;
						}

					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							pos = n + 1;
							break;

						}
					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							pos = n + 1;
							break;

						}
					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							COSTOPROMEDIO = fila.substring(pos, n);
							pos = n + 1;

							break;

						}
					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							PORCENCOMI = fila.substring(pos, n);
							pos = n + 1;

							break;

						}
					}

					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							DESCUENTO = fila.substring(pos, n);
							pos = n + 1;

							break;

						}
					}
					for (int n = pos; n < fila.length(); n++) {
						if (fila.charAt(n) == '|') {

							IMPORTE_DESC = fila.substring(pos, n);
							pos = n + 1;

							break;

						}
					}
					// /******************** Calcular IVA ************************/
					if (!DESCUENTO.trim().equals("0")) {
						PREDESC = Double.toString((Double.parseDouble(PREBRUTO) * Double
								.parseDouble(DESCUENTO)) / 100);
					}
					// The rate is compared after trimming: "10" divides by 1.1, "5" by 1.05,
					// anything else keeps net equal to gross. E.g. 11000 at 10 gives 10000 net and
					// 1000 IVA.
					if (NUMIVA.trim().equals("10")) {

						PRENETO = Double.toString(Double.parseDouble(PREBRUTO) / 1.1);

					} else if (NUMIVA.trim().equals("5")) {
						PRENETO = Double.toString(Double.parseDouble(PREBRUTO) / 1.05);

					} else {

						PRENETO = PREBRUTO;
					}
					// /******************** Calcular IVA ************************/


					if (NUMIVA.equals(" 0 ")) {
						// Reached only when the raw rate is exactly " 0 " with spaces; any other
						// text, an unpadded "0" included, is added to the taxed and IVA totals
						// instead.
						TOTALEXENTA = FormatearDecimales(
								(TOTALEXENTA + Float
                                        .parseFloat(PREBRUTO)
										* (Float.parseFloat(CANTIDADVENTA))), 0);
					} else {  // calcula cuando es iva 10 o 5%
						TOTALGRAVADA = FormatearDecimales(
								(TOTALGRAVADA + Float
										.parseFloat(PRENETO)
										* (Float.parseFloat(CANTIDADVENTA))), 0);

						TOTALIVA = FormatearDecimales(
								(TOTALIVA + ((Float.parseFloat(PREBRUTO) - Float
										.parseFloat(PRENETO)) * (Float
										.parseFloat(CANTIDADVENTA)))), 0);
						// The discount total is read from impdesc only when a taxed line exists; a
						// sale with only exempt lines keeps "0".
						TOTALDESCUENTO = impdesc.getText().toString();
					}
					// Line numbers start at 1, in list order.
					LINEANUMERO = String.valueOf(x + 1);
					PRECIOVENTANETO = Double.toString(FormatearDecimales(
							Double.parseDouble(PRENETO), 2));
					PRECIOVENTABRUTO = Double.toString(FormatearDecimales(
							Double.parseDouble(PREBRUTO), 0));
					PRECIOVENTALISTA = Double.toString(FormatearDecimales(
							Double.parseDouble(PREBRUTO), 0));
					IVA = NUMIVA;
					if (DESCUENTO.toString().equals(""))
						DESCUENTO = "0";
					DESC = "0";
			/*****************Se inserta el detalle de la venta*****************************************************************************************/
					// Inserta detalle de la venta a la db local
					AjerureSQLite Ajerure = new AjerureSQLite(
							getApplicationContext());
					Ajerure.InsertVentaDet(CODPRODUCTO,
							CODPRESUPUESTO, CODMONEDA, CANTIDADVENTA,
							PRECIOVENTABRUTO, PRECIOVENTALISTA, IVA,
							PRECIOVENTANETO, PORCENCOMI, DESCUENTO,
							COSTOULTIMO, COSTOPROMEDIO, LINEANUMERO,DESC,IMPORTE_DESC);
					// Descuenta la cantidad vendida del stock de la sucursal
					bd.execSQL(" UPDATE PRODUCTOSUCURSAL SET CANTIDAD =  CANTIDAD - ?"
									+ " WHERE CODPRODUCTO = ? AND CODSUCURSAL = ?",
							new Object[]{CANTIDADVENTA, CODPRODUCTO, codsucursalstock});

				}
				/**************************************************************************************************************************************/
				CANTIDADDETALLE = cantidaddet.getText().toString();
				// Written after the loop so the header gets the totals summed from all lines.
				bd.execSQL("UPDATE VENTAS SET TOTALEXENTA=?"
						+ ", TOTALGRAVADA=?"
						+ ", CANTIDADDETALLE=?"
						+ ", TOTALIVA=?"
						+ ", TOTALDESCUENTO= ?"
						+ " WHERE CODVENTA=?",
						new Object[]{TOTALEXENTA, TOTALGRAVADA, CANTIDADDETALLE,
								TOTALIVA, TOTALDESCUENTO, CODPRESUPUESTO});
				sqlCabecera += MODALIDADPAGO + "," + CODVENDEDOR + ","
						+ CODCLIENTE + "," + CODSUCURSAL + "," + CODLISTA + "," + CODCOMPROBANTE + ",'"
						+ NUMPRESUPUESTO + "','" + FECHAVENTA + "'," + "NULL" + "," + NROTIMBRADO + ","
						+ CANTIDADDETALLE + ",'" + GPS_LATITUD + "','" + GPS_LONGITUD +"',"
						+ TOTALEXENTA+ "," + TOTALGRAVADA + "," + TOTALIVA + ",";


				//Siguiente numero de factura
				AjerureSQLite admin2 = new AjerureSQLite(this
						.getApplicationContext());
				SQLiteDatabase bd2 = admin2.getWritableDatabase();
				Cursor fila = bd2.rawQuery(
						"SELECT MAX(INICIOFACTURA) FROM CONFIGURACION where CODCONFIGURACION =1", null);
				// Next invoice number, one above the stored start, left-padded to seven digits: 41
				// gives "0000042". The checks for 99 and 999 run last and override the range
				// checks, so 99 gives "0000100" rather than "00000100".
				if (fila.moveToFirst()) {
					int facinicio= Integer.parseInt(fila.getString(0));
					if(facinicio> 1000000 && facinicio<=10000000) {
						int can=facinicio+1;
						num=""+can+"";
					}if(facinicio>= 100000 && facinicio<1000000) {
						int can=facinicio+1;
						num="0"+can+"";
					}if(facinicio>= 10000 && facinicio<100000) {
						int can=facinicio+1;
						num="00"+can+"";
					}if(facinicio>= 1000 && facinicio<10000) {
						int can=facinicio+1;
						num="000"+can+"";
					}if(facinicio> 99 && facinicio<1000) {
						int can=facinicio+1;
						num="0000"+can+"";
					}if(facinicio> 9 && facinicio<100) {
						int can=facinicio+1;
						num="00000"+can+"";
					}if(facinicio<= 9) {
						int can=facinicio+1;
						num="000000"+can+"";
					}if(facinicio== 99) {
						int can=facinicio+1;
						num="0000"+can+"";
					}if(facinicio== 999) {
						int can=facinicio+1;
						num="000"+can+"";
					}
					// The counter only advances for a new sale; an edit keeps its number.
					if (Integer.parseInt(modificar) != 1) {

						bd2.execSQL("update CONFIGURACION SET INICIOFACTURA = "+num+" where CODCONFIGURACION =1");

					}

				}
				fila.close();
                //******************************************************************FIN DE INSERT VENTAS A DB LOCAL
			}

				/*************cargado los datos de la venta en el servidor*********/

				SqlVenta_detalles = "";
				codigo_sql = "";
				SqlVenta = "";
				SqlEnviar = "";
				sql_upt_totales = "";
				sqlCommit = "";

				if (Main.CONEX == 1) { //Si hay conexion se envia la venta a la base de datos central.
					try {
						Statement st = Main.ConexionBD().createStatement();
						ResultSet rs;
						String select = "select ISNULL(max(CODPRESUPUESTO),0) as MAXCOD, ISNULL(max(NUMPRESUPUESTO),0) as MAXNUM from PRESUPUESTOVENTAS";
						rs = st.executeQuery(select);

						if (rs.next()) {
								CODPRESUPUESTOFINAL = String.valueOf(Integer.parseInt(rs.getString("MAXCOD"))+1);
							    NUMPRESUPUESTO = NROVENTA;

							AjerureSQLite Ajerure = new AjerureSQLite(
									getApplicationContext());
							CANTIDADDETALLE = cantidaddet.getText().toString();
							ResultSet rst;
							String selectcontrol = "select NUMPRESUPUESTO from PRESUPUESTOVENTAS where NUMPRESUPUESTO = ?";
							PreparedStatement ctl = Main.ConexionBD().prepareStatement(selectcontrol);
							ctl.setString(1, NUMPRESUPUESTO);
							rst = ctl.executeQuery();

							// The number already exists on the server: the local record written
							// above stays, the button is enabled again and the method returns
							// without clearing the cart.
							if (rst.next()) {
								Toast.makeText(getApplicationContext(),
										"Esta Factura ya esta cargada",
										Toast.LENGTH_LONG).show();
								guardar.setEnabled(true);
								return;

							} else {

								CANTIDADDETALLE = cantidaddet.getText().toString();

								codigo_sql = "BEGIN TRY \n BEGIN TRANSACTION VentaMovilCENTO \n " +
										"DECLARE " +
										" @EXISTE AS NUMERIC(18), @NUMERO AS NUMERIC(5), @PCHEQUE AS NUMERIC(18), @EXISTENUM AS CHAR(20), @RV NUMERIC(9) " +
										"\n" +
										"BEGIN\n" +
										"\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(MAX(CODPRESUPUESTO)),'0') FROM PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @CODIGO) " +
										"\n" +
										"\tSET @EXISTE = (SELECT ISNULL(MAX(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @CODIGO)" +
										"\n" +
										"END" +
										" \n";

								// The user name goes inside a quoted literal with single quotes
								// doubled; a null Usuario becomes the literal 'null'.
								String CodUsu = "(SELECT ISNULL(MAX(CODUSUARIO),0) FROM USUARIO WHERE DESUSUARIO = '"
										+ (Usuario == null ? null : Usuario.replace("'", "''")) +"'"
										+ ")";
								String CodVen = "(SELECT ISNULL(MAX(CODVENDEDOR),0) FROM VENDEDOR WHERE USUARIO = "
										+ CodUsu
										+ ")";

								if (CodUsu.trim().toUpperCase().equals("NULL")) {
									CodUsu = "1";
									CodVen = numeroSql(CODVENDEDOR);

								}

								// The header, details and totals run only when the code is not yet
								// on the server; otherwise the script returns -15. The first
								// MAXCOD row read back is @RV from the procedure on success, -15
								// for an existing code, or 0 when the CATCH block rolled back.
								codigo_sql += "IF @EXISTENUM = '0' BEGIN "  + "\n";

								SqlVenta = "";
								SqlVenta = "\nINSERT INTO PRESUPUESTOVENTAS (CODPRESUPUESTO,CODMONEDA,CODVENDEDOR,CODCOMPROBANTE,CODCLIENTE,CODSUCURSAL,CODUSUARIO,CODEMPRESA,NUMPRESUPUESTO,"
												+ "FECHAPRESUPUESTO,FECHAENVIO,PORCENTAJEDESCUENTO,TOTALEXENTA,TOTALGRAVADA,TOTALIVA,TOTALDESCUENTO,COTIZACION1,"
												+ "COTIZACION2,MODALIDADPAGO,FECGRA,ESTADO,TIPOVENTA,DIRENVIO,TIPOPRECIO, CODLISTA,GPS_LATITUD,GPS_LONGITUD,CANTIDADDETALLE)";

								SqlVenta += "\nVALUES (@CODIGO ," + CODMONEDA + "," + CodVen + "," + numeroSql(CODCOMPROBANTE) + ","
										+ numeroSql(CODCLIENTE) + "," + numeroSql(CODSUCURSAL) + "," + CodUsu + "," + CODEMPRESA + ","
										+ "?,?,?"
										+ ",?," + TOTALEXENTA + "," + TOTALGRAVADA + ","
										+ TOTALIVA + ",?," + COTIZACION1 + ","
										+ COTIZACION2 + "," + numeroSql(MODALIDADPAGO) + ",?,"
										+ ESTADO + "," + TIPOVENTA + ",?," + TIPOPRECIO + "," + ListaPrecio + ","
										+ "?,?,"+ numeroSql(CANTIDADDETALLE)+")";
								// The nine values are bound to the "?" marks of the header insert
								// in this exact order: number, sale date, send date, discount
								// percent, discount total, FECGRA, address, latitude, longitude.
								// The detail, totals and commit text must add no "?" of their own,
								// or the binding shifts.
								ArrayList<String> parametrosVenta = new ArrayList<String>();
								parametrosVenta.add(NUMPRESUPUESTO);
								parametrosVenta.add(FECHAVENTA);
								parametrosVenta.add(FECHAENVIO);
								parametrosVenta.add(PORCENTAJEDESCUENTO);
								parametrosVenta.add(TOTALDESCUENTO);
								parametrosVenta.add(FECGRA);
								parametrosVenta.add(DIRENVIO);
								parametrosVenta.add(GPS_LATITUD);
								parametrosVenta.add(GPS_LONGITUD);

								// Same row layout as the local pass, except that commission is not
								// read here (it is set to "0" below) and the discount read here is
								// replaced by the one from ListaDetalleMostrar.
								for (int x = 0; x < ListaDetalle.size(); x++) {
									//Datos del detalle de la venta
									//************************************************************************************
									String fila = ListaDetalle.get(x);
									for (int n = 0; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											CODPRODUCTO = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											DESCRIPCIONPRODUCTO = fila.substring(
													pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											CANTIDADVENTA = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											PREBRUTO = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											NUMIVA = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											COSTOULTIMO = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											COSTOPROMEDIO = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											DESCUENTO = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											pos = n + 1;
											break;
										}
									}
									for (int n = pos; n < fila.length(); n++) {
										if (fila.charAt(n) == '|') {
											IMPORTE_DESC = fila.substring(pos, n);
											pos = n + 1;
											break;
										}
									}

									String filaMost = ListaDetalleMostrar.get(x);
									// The discount sent to the server is the text after the last
									// '|' of the matching display row, so ListaDetalleMostrar must
									// have an entry at the same index.
									int Filadescuento = filaMost.lastIndexOf('|');
									DESCUENTO = filaMost.substring(Filadescuento + 1, filaMost.length());
									// Comienzo Control de precio
									double precioLista = PrecioProducto(getFila(
											filaMost, 2));
									// On list 3, when the utility percent is at or under the
									// limit, credit interest is added to the list price, e.g.
									// 10000 at 5 becomes 10500, rounded to a whole number.
									if (ListaPrecio == 3) {
										if (Double.parseDouble(porcutilidad) <= Double
												.parseDouble(PORCLIMITE)) {
											precioLista = Math.round(precioLista
													+ ((Double
													.parseDouble(PORCINTERESCRED) / 100) * precioLista));
										}

									}
									// fin precio
									double desc =(Double.parseDouble(DESCUENTO)/100) * precioLista;
									// The price sent becomes the list price and the gap goes to
									// RECARGO. E.g. list 10000 with discount 10 gives desc 1000; a
									// line sold at 9500 gives recargo 9500 + 1000 - 10000 = 500.
									double recargo = Math.round(Double.parseDouble(PREBRUTO) + desc - precioLista);

									PREBRUTO = String.valueOf(precioLista);
									// Here the rate is compared with its surrounding spaces (" 10
									// ", " 5 "); any other text is sent with the net equal to the
									// gross.
									if (NUMIVA.equals(" 10 ")) {
										PRENETO = Double.toString(Double
												.parseDouble(PREBRUTO) / 1.1);
									} else if (NUMIVA.equals(" 5 ")) {
										PRENETO = Double.toString(Double
												.parseDouble(PREBRUTO) / 1.05);
									} else {

										PRENETO = Double.toString(Double
												.parseDouble(PREBRUTO) / 1);
									}
									LINEANUMERO = String.valueOf(x + 1);
									PRECIOVENTANETO = Double.toString(FormatearDecimales(
											Double.parseDouble(PRENETO), 2));
									PRECIOVENTABRUTO = Double.toString(FormatearDecimales(
											Double.parseDouble(PREBRUTO), 0));
									PRECIOVENTALISTA = Double.toString(FormatearDecimales(
											precioLista, 0));
									IVA = NUMIVA;
									if (DESCUENTO.toString().equals(""))
										DESCUENTO = "0";

									PORCENCOMI = "0";
									 LINEAPEDIDO = "0";

									SqlVenta_detalles += "\n"
											+"\n"
											+ "INSERT INTO PRESUPUESTOVENTASDETALLE (CODPRODUCTO,CODPRESUPUESTO,CODMONEDA,CANTIDAD,PRECIOVENTABRUTO,PRECIOVENTALISTA,IVA,PRECIOVENTANETO,"
											+ "PORCENCOMI,DESCUENTO,COSTOULTIMO, LINEANUMERO, RECARGO)"
											+" \n"
											+ "VALUES(" + numeroSql(CODPRODUCTO) + ", "
											+ "@CODIGO" + ", " + CODMONEDA
											+ "," + numeroSql(CANTIDADVENTA) + ","
											+ PRECIOVENTABRUTO + ","
											+ PRECIOVENTALISTA + ", " + numeroSql(IVA)
											+ ", " + PRECIOVENTANETO + ", /*"+PORCENCOMI+"*/ISNULL((SELECT PORCENCOMI FROM PRODUCTOS WHERE CODPRODUCTO = "+numeroSql(CODPRODUCTO)+"),0), " + "\n"
											+ numeroSql(DESCUENTO) + "," + numeroSql(COSTOULTIMO)
											+ "," + LINEANUMERO + ", "+recargo+")"
											+  "\n" +  "\n" ;
									contadordetalle++;

								}

								 sql_upt_totales = "\n" + "UPDATE PRESUPUESTOVENTAS SET TOTALEXENTA = " + TOTALEXENTA + ", TOTALGRAVADA = " + TOTALGRAVADA
								 + ", TOTALIVA = " + TOTALIVA + ", TOTALDESCUENTO = " + numeroSql(TOTALDESCUENTO) + " WHERE CODPRESUPUESTO = @CODIGO \n";

								String dev_cheques_git = Double.toString(FormatearDecimales(TOTALGRAL, 0));
								String TOTALGRAL_git = Double.toString(FormatearDecimales(TOTALDETALLE, 0));


								// The procedure gets the company, the sale code and 0; on success
								// its return value is what the caller reads as MAXCOD.
								sqlCommit = " BEGIN \n" +
										"EXEC @RV = [DBO].[PA_PROCESAR_REGISTROS_VENTAS_PRESUPUESTO] "
										+ CODEMPRESA
										+", @CODIGO , 0" + " \n SELECT @RV AS MAXCOD " +
										"\nEND\n";

								sqlCommit +=  "\n END ELSE BEGIN\n SELECT -15 AS MAXCOD\n END \n COMMIT TRAN VentaMovilCENTO \n SELECT @CODIGO AS MAXCOD\n END TRY \n " +
										"BEGIN CATCH \n ROLLBACK TRANSACTION VentaMovilCENTO \n INSERT INTO LOG_ERRORES \n SELECT 'PRESUPUESTOVENTAS Ajerure " +
										"TIENDA EJEMPLO', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE(), ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n " +
										"SELECT 0 AS MAXCOD\n END CATCH";

								SqlEnviar = codigo_sql + SqlVenta + SqlVenta_detalles + sql_upt_totales + sqlCommit;

								try {
									Main.ConexionBD();
									if (Main.CONEX == 1) {

										// The code sent is taken from getMaxCodPresupuesto() at
										// send time; the max + 1 read earlier is kept in
										// codventalocal and handed to UpdateLocalCodVenta together
										// with the code the server returns.
										String codventalocal = CODPRESUPUESTOFINAL;
										CODPRESUPUESTOFINAL = ""+getMaxCodPresupuesto();

										// Every "@CODIGO" in the script is replaced as plain text
										// by the code, so that token must appear nowhere else and
										// the code must be numeric text.
										sql_envio = SqlEnviar.replace("@CODIGO", CODPRESUPUESTOFINAL);

										PreparedStatement st_envio = Main.ConexionBD()
												.prepareStatement(sql_envio);
										for (int p = 0; p < parametrosVenta.size(); p++) {
											st_envio.setString(p + 1, parametrosVenta.get(p));
										}

										// Keeps the code that was sent, because
										// CODPRESUPUESTOFINAL is overwritten by the returned
										// MAXCOD below; the server line count uses this copy.
										CODAUXPRESUPFINAL = CODPRESUPUESTOFINAL;

										ResultSet rs_envio;
										rs_envio = st_envio.executeQuery();

										if (rs_envio.next()) {
											CODPRESUPUESTOFINAL = rs_envio.getString("MAXCOD");
											// Called with the returned value before it is checked,
											// so 0 and -15 are passed too.
											UpdateLocalCodVenta(CODPRESUPUESTOFINAL, codventalocal);
											// Only a MAXCOD above 0 counts as sent; otherwise the
											// log message is shown and the local sale stays
											// unmarked.
											if (Integer.parseInt(CODPRESUPUESTOFINAL) > 0) {
												bandera_1 = 0;
												//Verificacion final para ver la cantidad de productos realmente grabados
												Cursor Venta_detalle = bd.rawQuery(
														"select count(CODPRODUCTO)from VENTASDETALLE where CODVENTA = ?", new String[]{CODPRESUPUESTO_FINAL});

												Statement st_ventadetalle = Main.ConexionBD().createStatement();
												ResultSet rs_ventadetalle;
												String select_ventadetalle = "select count(CODPRODUCTO) from PRESUPUESTOVENTASDETALLE where CODPRESUPUESTO = " + CODAUXPRESUPFINAL;

												rs_ventadetalle = st_ventadetalle.executeQuery(select_ventadetalle);

												rs_ventadetalle.next();
												v_aux_1 = rs_ventadetalle.getString(1);

												Venta_detalle.moveToFirst();
												v_aux_2 = Venta_detalle.getString(0);

												// Si las cantidades no coinciden, se elimina la venta del servidor
												if (Integer.parseInt(v_aux_1) != Integer.parseInt(v_aux_2)) {

													// The delete targets the code returned as MAXCOD and
													// removes its lines and cash collections, then the
													// header, then the cash income. It returns that code
													// when deleted, -15 when not found, and 0 on error.
													SqlDeleteNoEnvio = "BEGIN TRY \n" +
															"BEGIN TRANSACTION DeletePRESUPUESTOVENTASBENTO \n" +
															"DECLARE @VENTA AS NUMERIC(18)," +
															"@CODINGRESO  AS NUMERIC(18), " +
															"@EXITECOBR AS NUMERIC(18), " +
															"@EXISTENUM AS NUMERIC(18), " +
															"@EXISTEDETALLE AS numeric(18)\n" +
															"\tBEGIN\n" +
															"\t\tSET @VENTA = " + CODPRESUPUESTOFINAL + "\n" +
															"\t\tSET @EXISTENUM = (SELECT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTAS " +
															"WHERE CODPRESUPUESTO = @VENTA) \n" +
															"\tEND                        \n" +
															"\tBEGIN\n" +
															"\t\tINSERT INTO LOG_ERRORES" +
															"\t\tSELECT 'DIF. ENTRE VENTA MOBILE Y VENTA A PROD.', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE()," +
															"\t\tERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE()" +
															"\tEND                        \n" +
															"\tIF @EXISTENUM > 0 BEGIN \t\t\n" +
															"\t\tSET @EXISTEDETALLE = (SELECT DISTINCT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM PRESUPUESTOVENTASDETALLE WHERE CODPRESUPUESTO = @VENTA)\n" +
															"\t\t\tIF @EXISTEDETALLE > 0 BEGIN\n" +
															"\t\t\t\tDELETE PRESUPUESTOVENTASDETALLE WHERE CODPRESUPUESTO = @VENTA\n" +
															"\t\t\tEND\n" +
															"\n" +
															"\t\tSET @EXITECOBR = (SELECT ISNULL(RTRIM(CODPRESUPUESTO),0) FROM CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA)\n" +
															"\t\t\tIF @EXITECOBR > 0 BEGIN\n" +
															"\t\t\t\tDELETE CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA\n" +
															"\t\t\tEND\n" +
															"\t\tSET @CODINGRESO = (SELECT ISNULL(RTRIM(CODINGRESO),0) FROM CAJAFACTURASCOBRADAS WHERE CODPRESUPUESTO = @VENTA)\n" +
															"\n" +
															"\t\tDELETE PRESUPUESTOVENTAS WHERE CODPRESUPUESTO = @VENTA\n" +
															"\n" +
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
															"    SELECT 'Eliminacion de PRESUPUESTOVENTAS Ajerure RJSA', ERROR_NUMBER(), ERROR_SEVERITY(), ERROR_STATE()," +
															" ERROR_PROCEDURE(), ERROR_LINE(), ERROR_MESSAGE(), GETDATE() \n" +
															"\tSELECT 0 AS MAXCOD\n" +
															"END CATCH                ";


													Statement st_deleteventa = Main.ConexionBD().createStatement();
													ResultSet rs_deleteventa;
													rs_deleteventa = st_deleteventa.executeQuery(SqlDeleteNoEnvio);

													if(rs_deleteventa.next()){
														SIELIMINO = rs_deleteventa.getString("MAXCOD");
													}

													// Only a positive result marks the send as failed;
													// the sale then stays unmarked locally and the
													// screen stays open.
													if (Integer.parseInt(SIELIMINO) > 0) {
														bandera_1 = 1;
														Toast.makeText(getApplicationContext(), "NO SE HA ENVIADO! VERIFICAR LOG DE ERRORES. VOLVER A INTENTAR.", Toast.LENGTH_SHORT).show();
													}

												}
												if (bandera_1 == 0) {
													Toast.makeText(getApplicationContext(),"VENTA ENVIADA", Toast.LENGTH_SHORT).show();
													//Marca la venta como enviada en la base de datos local

													ContentValues registro = new ContentValues();
													registro.put("ENVIADO", "1");
													registro.put("FECHAENVIO",FECHAENVIO);
													bd.update("VENTAS", registro, "CODVENTA=?", new String[]{CODPRESUPUESTO});
												} // BANDERA 1 SIGNIFICA ERROR
											}else{
												Toast.makeText(getApplicationContext(),"No se ha podido Enviar. Verificar Errores en Log!", Toast.LENGTH_SHORT).show();

											}
										}
									} else {

										Toast.makeText(getApplicationContext(),
												"Se enviara despues, No se encuentra Conexi\u00f3n",
												Toast.LENGTH_SHORT).show();
									}

								} catch (SQLException e) {

									Log.e("venta: ", e.toString());

								}
							}

						}
					} catch (SQLException e) {

						Toast.makeText(getApplicationContext(), "NO SE PUDO ENVIAR, INTENTELO DE NUEVO! " + e.getMessage()
								+ "Linea: " + e.getStackTrace()[0].getLineNumber(),Toast.LENGTH_SHORT).show();

					}

					// bandera_1 is reset to 0 only after a positive MAXCOD and otherwise keeps its
					// last value, starting at 0, so this also runs after an SQLException or a
					// non-positive MAXCOD.
					if (bandera_1 == 0){

						Intent i = new Intent(this, VentaActivity.class);
						String user = "Usuario: " + CODVENDEDOR + "-" + nomvenE;
						i.putExtra("user", user);
						i.putExtra("coduser", CODVENDEDOR);
						i.putExtra("Usuario", Usuario);
						startActivity(i);

						finish();
					}
				}

				// Cleared after every save that passes the comprobante check, except when the
				// server duplicate check returns early.
				carrito.setAdapter(null);
				CODPRESUPUESTO = CODPRESUPUESTO;

		} else {
			Toast.makeText(
					VentaDetalle_Anterior.this,
					"No tiene un tipo de comprobante asignado !",
					Toast.LENGTH_SHORT).show();
		}
		bd.close();
		}else{
			AlertDialog.Builder dialogo1 = new AlertDialog.Builder(VentaDetalle_Anterior.this);
			dialogo1.setTitle("Atenci\u00f3n");
			dialogo1.setMessage("No se encuentra localizacion");
			dialogo1.setCancelable(false);
			// Retry only enables the button again; the user must tap save to try once more.
			dialogo1.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogo1, int id) {
				guardar.setEnabled(true);
					Toast.makeText(getApplicationContext(), "Obteniendo Ubicaci\u00f3n", Toast.LENGTH_SHORT).show();
				}
			});
			dialogo1.show();
		}
	}

	// Devuelve el valor numerico tal como se escribe en una sentencia SQL
	private static String numeroSql(String valor) throws SQLException {
		if (valor == null || valor.trim().equalsIgnoreCase("null")) {
			return "null";
		}
		try {
			return new BigDecimal(valor.trim()).toPlainString();
		} catch (NumberFormatException e) {
			throw new SQLException("Valor numerico invalido: " + valor);
		}
	}


}
