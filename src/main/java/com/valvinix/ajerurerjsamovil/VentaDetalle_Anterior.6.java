package com.valvinix.ajerurerjsamovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VentaDetalle_Anterior extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
	MainActivity Main = new MainActivity();
	public String porcomision;
	public double totaldescuentofinal;
	public double totaldescuento, totalventa;
	public double descacular;
	private EditText canprod;
	ArrayList<String> ListaDetalleMostrar,ListaDetalle;
	public  TextView desc_pro,totalgral,impdesc,improd,precprod;
	public String descText;
	public int ListaPrecio;
	public int posicion;
	public String user, coduser, modificar;
	private String Usuario;

	/**
	 * Returns the next free budget code from the remote PRESUPUESTOVENTAS table.
	 * CODPRESUPUESTOFINAL is parsed outside the try, so it must be numeric. On any query error, or
	 * when no row comes back, that current code is returned instead.
	 */
	public long getMaxCodPresupuesto(){
		long CODANT = Long.parseLong(CODPRESUPUESTOFINAL);
		try{
			Statement st=Main.ConexionBD().createStatement();
			// On an empty table MAX is NULL, so ISNULL turns it into 0 and the first code handed
			// out is 1.
			ResultSet rs_envio=st.executeQuery("SELECT ISNULL(MAX(CODPRESUPUESTO),0) + 1 AS MAXCOD FROM PRESUPUESTOVENTAS");
		
			while(rs_envio.next()){
			return Long.parseLong(rs_envio.getString("MAXCOD"));
			}	
		}catch(Exception e){
			// Ante cualquier error se conserva el codigo actual
		}

		return CODANT;
	}

	/**
	 * Changes the local sale code to the production code, first in the details and then in the
	 * header. If the first update throws, the second one is not run and the error is shown as a
	 * toast.
	 */
	private void UpdateLocalCodVenta(String codVentaProduccion, String CodVentaLocal){
		String SQL="";
		AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
		SQLiteDatabase bd = admin.getWritableDatabase();
		try{
			//Aca actualizar las ventas
			SQL="UPDATE VENTASDETALLE SET CODVENTA = ? WHERE CODVENTA = ?";
			bd.execSQL(SQL, new Object[]{codVentaProduccion, CodVentaLocal});
			SQL="UPDATE VENTAS SET CODVENTA = ? WHERE CODVENTA = ?";
			bd.execSQL(SQL, new Object[]{codVentaProduccion, CodVentaLocal});

		}catch (Exception ex){
			Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	public void Mandar_impresion(View v){
		AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setTitle("Importante");
        dialogo1.setMessage("¿ Desea verificar el monto total ?");
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {            	
            		imprimir(CODPRESUPUESTO);
            }
        });
        dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.cancel();
            }
        });            
        dialogo1.show();
	}
	/**
	 * Impresion receives the budget code and the edit flag. This screen is finished so that back
	 * does not return here.
	 */
	public void imprimir(String CODPRESUPUESTO) {
		Intent i = new Intent(this, Impresion.class);
		i.putExtra("CODPRESUPUESTO",CODPRESUPUESTO);
		i.putExtra("modificar",modificar);
		startActivity(i);
		finish();		
		
	}
	/**
	 * modificar must parse as an int. A value of 1 means an existing sale is being edited, so this
	 * screen just closes.
	 */
	public void cancelar() {
		if(Integer.parseInt(modificar)==1){
			finish();
			return;
		}
		Intent i = new Intent(this, VentaActivity.class);
			i.putExtra("user",user);
			i.putExtra("coduser",coduser);
			i.putExtra("Usuario",Usuario);
		startActivity(i);
		finish();
	}



	public String CODPRESUPUESTO,CODPRESUPUESTOFINAL,CODLISTA,NUMIVA,nomvenE,CODVENDEDOR,PREBRUTO,CODPROMOCION,COSTOULTIMO,COSTOPROMEDIO;
    ListView carrito;
	ArrayAdapter adapter;

	/**
	 * Fills COSTOULTIMO, NUMIVA, COSTOPROMEDIO and porcomision for the product under price list
	 * CODLISTA. When nothing matches, these fields keep their previous values.
	 */
	public void traerDetalle(String codproducto){
		AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
		SQLiteDatabase bd = admin.getWritableDatabase();
		Cursor fila = bd.rawQuery("select RTRIM(PRO.DESPRODUCTO), PRO.ULTIMOCOSTO, RTRIM(IVA.NUMIVA), PRE.PRECIOVENTA, IVA.COHEFICIENTE, PRO.CODPRODUCTO, PRO.COSTOPP, PORCENCOMI"+
                "\n"+"from PRODUCTOS PRO, PRECIO PRE, IVA IVA "+
                "\n"+"where PRE.CODPRODUCTO=PRO.CODPRODUCTO "+
                "\n"+"AND PRO.CODIVA=IVA.CODIVA AND PRE.CODLISTA = ? AND PRO.CODPRODUCTO = ?",new String[]{CODLISTA, codproducto});

        if (fila.moveToFirst()) {
            COSTOULTIMO = fila.getString(1);
            NUMIVA = fila.getString(2);
            COSTOPROMEDIO = fila.getString(6);
            porcomision = fila.getString(7);
        }

		bd.close();
		fila.close();
	}

    public void locationStart() {
        LocationManager mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        Localizacion Local = new Localizacion();
        final boolean gpsEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            return;
        }

        // 900000 ms is 15 minutes, and distance 0 means no minimum movement. Both providers report
        // to the same listener.
        mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 900000, 0, Local);
        mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 900000, 0, Local);

    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// 1000 matches the request code in locationStart. On a grant the setup is run again; a
		// denial does nothing.
		if(requestCode == 1000){
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				locationStart();
				return;
			}
		}
	}

    public void setLocation(Location loc) {
        //Obtener la direccion de la calle a partir de la latitud y la longitud
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder = new Geocoder(this,
                        Locale.getDefault());
                List<Address> list = geocoder.getFromLocation(
                        loc.getLatitude(), loc.getLongitude(), 1);
                if (!list.isEmpty()) {
                    Address DirCalle = list.get(0);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * A null NetworkInfo counts as not connected. Either Wi-Fi or mobile is enough to return true.
	 */
	private boolean hayconexion(VentaDetalle vt) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) vt.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo wificon = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo mobilecon = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    return (wificon != null && wificon.isConnected())||(mobilecon != null && mobilecon.isConnected());
}
	
	@Override
	public void onBackPressed() {
		android.support.v7.app.AlertDialog.Builder dialogo1 = new android.support.v7.app.AlertDialog.Builder(this);
        dialogo1.setTitle("Confirmar");
        dialogo1.setMessage("¿Desea salir de los detalles?");
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {            	
				// Same modificar rule as in cancelar. When not editing, the seller data is passed
				// back to VentaActivity.
				if(Integer.parseInt(modificar)==1){
					Intent i = new Intent(VentaDetalle_Anterior.this, HistorialVentas_Detalle.class);
					startActivity(i);
					finish();
				}else{
					Intent i = new Intent(VentaDetalle_Anterior.this, VentaActivity.class);
	        		i.putExtra("user","Usuario: " + CODVENDEDOR+ "-" + nomvenE);
					i.putExtra("coduser",CODVENDEDOR);
					i.putExtra("Usuario",Usuario);
										startActivity(i);
					finish();		
				}
            }
        });
        dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.cancel();
            }
        });            
        dialogo1.show();

	}
	
	public  void Busqueda (View view){				
		ConsultaProducto();
	}
	
	/**
	 * Returns early while the quantity is empty or the price still shows the "..." placeholder.
	 * Example: PREBRUTO 1500 and quantity 3 give 4500.
	 */
	public void calcularmontoproducto() {
		String des = "0";
		if (canprod.getText().toString().equals("") || precprod.getText().toString().equals("...")) {
			return;
		}
		consultarPromocion(1);
	SimpleDateFormat Formato = new SimpleDateFormat("dd/MM/yyyy");
		try {
				ocultarDescuento();
		} catch (Exception ex) {
			Log.e("Fec",ex.toString());
		}


		if(des.equals("0")){
			improd.setText(String.valueOf(FormatearDecimales(Double.parseDouble(PREBRUTO) * Double.parseDouble(canprod.getText().toString()),0)));
		}
		else{
			 totaldescuento = 0;
			totaldescuentofinal = 0;
			Double predes =Double.parseDouble(PREBRUTO) * Double.parseDouble(desc_pro.getText().toString()) / 100;
			predes = Double.parseDouble(PREBRUTO) -  FormatearDecimales(predes,0);
			// Here a comma is accepted as the decimal separator, so "12,5" parses as 12.5.
			descacular = Double.parseDouble(PREBRUTO) * Float.parseFloat(desc_pro.getText().toString().replace(",",".")) / 100;
			descacular = FormatearDecimales(descacular,0);
			Double totalneto =predes * Double.parseDouble(canprod.getText().toString());
			totalneto = FormatearDecimales(totalneto,0);
			totaldescuento = descacular * Double.parseDouble(canprod.getText().toString());
			totaldescuento = FormatearDecimales(totaldescuento,0);

			// "..." means no discount has been shown yet. It is reset to 0 so it can be parsed.
			if(impdesc.getText().toString().equals("...")) {
				impdesc.setText("0");
			}
			totaldescuentofinal = Double.parseDouble(impdesc.getText().toString());
			totaldescuentofinal = totaldescuentofinal + totaldescuento;

			improd.setText(String.valueOf(totalneto));
			impdesc.setText(String.valueOf((int) totaldescuentofinal));
		}
		}
	
	/**
	 * Integers only. Where the locale groups digits with commas, 1234567 becomes "1.234.567".
	 */
	public String ponerPuntos( Integer cifra ){
	    java.text.DecimalFormat formatea = new java.text.DecimalFormat("###,###.##");
	    	return formatea.format( cifra ).replace(",", ".");
	}						

	//Descuento
	void alertDialogDemo(int i) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);		
		// Clearing these flags lets the soft keyboard open for the EditText inside the dialog.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		final int j = i;
		final EditText edittext = new EditText(this);			
		edittext.setTextSize(20);
		// Digits only, with no decimal point. An empty entry is caught before parsing.
		edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		edittext.setSelection(0, edittext.length());
		edittext.requestFocus();
		alert.setTitle("¡Ingrese descuento!");
		alert.setView(edittext);			
		alert.setPositiveButton("Aceptar",  new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				descText =  edittext.getText().toString();
				CalcularDescuentoPorFila(descText,j);
			}
		});
		alert.setNegativeButton("Cancelar",  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
		}
		});
		alert.show();
	}

	/**
	 * Rows in the shown list are fields separated by '|'. The barcode sits between bars 1 and 2,
	 * the unit price between bars 4 and 5, and the line total between bars 5 and 6. The scan
	 * starts at index 1, so a bar in position 0 is not counted.
	 */
	public void CalcularDescuentoPorFila(String DESCUENTO,int i) {
		Integer ContBarra=0,auxPos = 0,auxCodigoProd = 0,AuxPosTotal = 0;
		double PRECIOLIST = 0.0;
		double TOTALIMPORTEDESC = 0.0;


       if (DESCUENTO.toString().trim().equals("")) {
           Toast.makeText(this, "¡No se ingreso decuento. Vuelva a intentarlo!", Toast.LENGTH_SHORT).show();
           return;
       }

       String ITEM;
       double DESCUENTOLIST = Double.parseDouble(DESCUENTO);
       posicion = i;
		carrito.setEnabled(true);
		 String fila = ListaDetalleMostrar.get(i);
         String DetalleOculto = ListaDetalle.get(i);
		 String DetalleGuardar = DetalleOculto;
			ArrayList<String> CarritoAux = new ArrayList<String>();
			String AuxFila="";
			String CodProdAu="";
			int Filadescuento = fila.lastIndexOf('|');
			ITEM = fila.substring(Filadescuento + 1,fila.length());
			double ProdCant = Double.parseDouble(getFila(fila,4));
			//Recorriendo campo a campo da fila recibica
			for (int n = 1; n !=fila.length(); n++) {
           if (fila.charAt(n)=='|') { ContBarra+=1;

           if (ContBarra==1) {
					auxCodigoProd = n;
				}
				if (ContBarra==2) {
					// The end index stops before the space that precedes the bar, and trim removes
					// any remaining padding.
					CodProdAu = fila.substring(auxCodigoProd+1,n-1);
					CodProdAu = CodProdAu.trim();
				}
				
			
			   if (ContBarra==3) {					
				}
				if (ContBarra==4) {
					auxPos = n;
				}
				if (ContBarra==5) {
					AuxFila = fila.substring(0,auxPos+1); //Parte de la fila a la cual nos interesa
					AuxPosTotal = n;
					// Dots are thousands separators here, so "1.250" is read as 1250.
					PRECIOLIST = Double.parseDouble((fila.substring(auxPos+1, n).trim()).replace(".",""));
         }
           if (ContBarra==6) {

               // This check runs before anything is changed. With price list 2 the row and all
               // totals stay untouched.
               if(ListaPrecio==2) {
                   Toast.makeText(this, "¡A precios de tipo Profesional no se le pueden aplicar descuentos!", Toast.LENGTH_SHORT).show();
                   return;
               }

		   //Verifica que el descuento sea valido segun el porcentaje del producto
		   if(!CodProdAu.equals("")) {
			   AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
			   SQLiteDatabase bd = admin.getWritableDatabase();
			   Cursor detalle= bd
					   .rawQuery("SELECT PRO.PORCENTAJE  FROM PRODUCTOS PRO "+
						   " WHERE RTRIM(PRO.CODIGOBARRA) = ? ",new String[]{CodProdAu});
			   detalle.moveToNext();

			   Integer PorProduct = Integer.parseInt(detalle.getString(0));
			   // If descuento_valido rejects the value, the method returns with both lists and all
			   // totals unchanged.
			   if(!descuento_valido(PorProduct, DESCUENTOLIST)){
				   return;
			   }
		   }

				   double TOTALIST = Double.parseDouble((fila.substring(AuxPosTotal+1, n-1).trim()).replace(".",""));


				   //Actualiza el descuento SOLO EN LISTADO DE PRUDUCTOS PEDIDOS
					//Descuenta del total inicial
				   double PRENETOLIST = PRECIOLIST - Math.round(DESCUENTOLIST /100*PRECIOLIST);
					double totalProd = PRENETOLIST * ProdCant;
					totalventa -= TOTALIST;
					totalventa += totalProd;
					totalgral.setText(ponerPuntos((Integer) (int) totalventa));
					// This amount is not rounded. For the same numbers it is 0.1 * 1250 * 4 = 500,
					// and it is added onto any discount already accumulated.
					TOTALIMPORTEDESC = (DESCUENTOLIST/100) * PRECIOLIST * ProdCant;

				    if (totaldescuentofinal == 0) {
						totaldescuentofinal = 0.00;
			       }
				    totaldescuentofinal = (totaldescuentofinal +TOTALIMPORTEDESC);

				    	impdesc.setText(String.valueOf(ponerPuntos( (Integer)(int) totaldescuentofinal)));

                   ListaDetalleMostrar.remove(posicion);
						// The shown row keeps its text up to the 4th bar. The rest is rebuilt as
						// net price, line total and discount percent.
						ListaDetalleMostrar.add(posicion,AuxFila+ponerPuntos((Integer)(int) PRENETOLIST)+" | "+ponerPuntos((Integer)(int)totalProd)+" | "+DESCUENTOLIST);

						CarritoAux.add(AuxFila+PRENETOLIST+" | "+totalProd);

						new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,ListaDetalleMostrar);
			          	carrito.setAdapter(adapter);

                   break;

               }
           }
			}

	// The hidden row keeps everything up to and including its 12th bar. The rest becomes discount,
	// CODPROMOCION and the discount amount cut to int. ban makes sure this replacement happens
	// only once. A row with fewer than 12 bars is left as it was.
	Integer ContBarra1=0;
	Integer ban=0;
	for (int n = 1; n !=DetalleOculto.length(); n++) {
		if (DetalleOculto.charAt(n)=='|') { ContBarra1+=1;}
		if (ContBarra1==12 && ban==0) {
			Integer auxCodigoProd1 = n;
			String AuxFila1 = DetalleOculto.substring(0,auxCodigoProd1+1);
			ListaDetalle.remove(posicion);
			ListaDetalle.add(posicion,AuxFila1+" "+DESCUENTOLIST+ " | "+CODPROMOCION+" | "+(int)TOTALIMPORTEDESC+" | ");
			ban=1;
		}

	}
	recalculaDescuento();
}

	public double traerPrecio(String codigobarra){
		
		return 0.0;
	}


	/**
	 * Does nothing when no view has focus.
	 */
	public void CerrarTecladoMovil(){	
		View view = this.getCurrentFocus();
		 if (view != null) {  
		 InputMethodManager imn = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		 imn.hideSoftInputFromWindow(view.getWindowToken(), 0);
		 }
	}

   	/**
   	 * Same dialog as the discount one, but the value goes to CalcularRecargoPorFila. Both dialogs
   	 * share descText.
   	 */
   	void alertDialogDemo2(int i) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		final int j = i;
		final EditText edittextR = new EditText(this);			
		edittextR.setTextSize(20);
		edittextR.setInputType(InputType.TYPE_CLASS_NUMBER);
		edittextR.setSelection(0, edittextR.length());
		edittextR.requestFocus();
		alert.setTitle("¡Ingrese recargo!");
		alert.setView(edittextR);			
		alert.setPositiveButton("Aceptar",  new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				descText =  edittextR.getText().toString();
				CalcularRecargoPorFila(descText,j);
			}
		});
		alert.setNegativeButton("Cancelar",  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
		}
		});
		alert.show();
	}
	
}
