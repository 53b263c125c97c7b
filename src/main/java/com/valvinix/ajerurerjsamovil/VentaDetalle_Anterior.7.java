package com.valvinix.ajerurerjsamovil;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

public class VentaDetalle_Anterior extends Activity
    implements ActivityCompat.OnRequestPermissionsResultCallback
{
public TextView precprod, totalgral,impdesc,nomprod;
private EditText canprod, codprod;
ArrayAdapter adapter;
public String CODPRESUPUESTO,CODPRODUCTO, DESPRODUCTO, CANTIDADVENTA, PREBRUTO, PRENETO,PRECIOVENTALISTA,NUMIVA,COSTOULTIMO,COHEFICIENTE,PORCEN_DESC, LINEANUMERO;
public int pos, posicion,codelim,mod,ListaPrecio;
public double totaldescuentofinal,totalventa;
ArrayList<String> ListaDetalle, ListaDetalleMostrar;
public String GPS_LATITUD,GPS_LONGITUD;
ListView carrito;
String PORCDESC_MOD = "";

    /**
     * Applies a per-unit surcharge to the cart row at index, only for price list 3. The amount is
     * rounded and added to the unit price. For example, unit price "10.000", surcharge "250.6" and
     * quantity 3 give 10251 per unit and a row total of 30753.
     */
    public void CalcularRecargoPorFila(String RECARGO, int index) {
        Integer auxPos = 0, auxCant = 0, ProdCant = 0, auxCodigoProd = 0,ContBarra = 0,AuxPosImporProd = 0;
        Integer AuxPosTotal = 0,AuxPosPRECIOBRUTO = 0,AuxPosNUMIVA = 0,AuxPosPRECIOBRUTO2 = 0;
        double PRECIOLIST =0,PRENETOLIST=0,RECARGOLIST=0,TOTALIMPORTEDESC=0;
        String AuxFila = null,AuxFila1= "",AuxFilaCon = "",AuxFilaConUlt = "";
        double totalProd = 0;

        if (ListaPrecio != 3)
        {
            Toast.makeText(this, "¡Solo por tarjeta se aceptan recargos!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RECARGO.toString().trim().equals(""))
        {
            Toast.makeText(this, "¡No se ingreso recargo. Vuelva a intentarlo!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a blank value is rejected above, so non-numeric text makes parseDouble throw.
        RECARGOLIST = Double.parseDouble(RECARGO);

        posicion=index;
        carrito.setEnabled(true);

        String fila = ListaDetalleMostrar.get(index);
        String s3 = ListaDetalle.get(index);


        ArrayList<String> CarritoAux = new ArrayList<String>();
        // Recorre la fila mostrada; los campos estan separados por '|'
        for (int i=1; i != fila.length(); i++)
        {
            if (fila.charAt(i)=='|')
            {
                ContBarra = ContBarra + 1;
                if (ContBarra == 1)
                {auxCodigoProd=i;}
                if (ContBarra == 2)
                {String CODIGOBARRA = fila.substring(auxCodigoProd+1,i-1).trim();}
                if (ContBarra == 3)
                {auxCant=i;}
                if(ContBarra == 4)
                {
                    // Ending at i-1 drops the space in front of the bar.
                    ProdCant = Integer.parseInt(fila.substring(auxCant+1,i-1).trim());
                    auxPos=i;
                }
                if(ContBarra == 5)
                {
                    AuxFila = fila.substring(0,auxPos+1);
                    AuxPosTotal=i;
                    // Dots are stripped before parsing, so "12.500" is read as 12500.
                    PRECIOLIST = Double.parseDouble(fila.substring(auxPos+1,i).trim().replace(".", ""));
                }
                if(ContBarra == 6)
                {
                    double TOTALIST = Double.parseDouble(fila.substring(AuxPosTotal+1, i - 1).trim().replace(".", ""));
                    PRENETOLIST = Math.round(RECARGOLIST)+PRECIOLIST;
                    totalProd = ProdCant * PRENETOLIST;
                    // The old row total is taken out before the new one is added, so the grand
                    // total stays consistent.
                    totalventa = totalventa - TOTALIST;
                    totalventa = totalventa + totalProd;
                    totalgral.setText(ponerPuntos((int) totalventa));
                    if (totaldescuentofinal == 0)
                        totaldescuentofinal = 0;
                    // TOTALIMPORTEDESC stays 0 in this method, so the discount total is only
                    // redrawn.
                    totaldescuentofinal = totaldescuentofinal + TOTALIMPORTEDESC;
                    impdesc.setText(String.valueOf(ponerPuntos((int) totaldescuentofinal)));

                    ListaDetalleMostrar.remove(posicion);
                    // The row keeps its position, and its last field, the discount, is written as
                    // 0.
                    ListaDetalleMostrar.add(posicion, AuxFila + ponerPuntos((int) PRENETOLIST) + " | " + ponerPuntos((int) totalProd) + " | " + 0);
                    CarritoAux.add(AuxFila + String.valueOf(PRENETOLIST) + " | " + String.valueOf(totalProd));
                    carrito.setAdapter(adapter);
                    break;
                }
            }
        }

        // Recorre la fila interna del detalle y la reemplaza con el precio recargado
        Integer con2=0;
        Integer BanInaliterable=0;
        // This second pass relies on ProdCant from the first pass, so the two loops must keep this
        // order.
        for (int i=1; i != s3.length(); i++)
        {
            if (s3.charAt(i)=='|')
            {
                con2=con2+1;
                if (con2==5)
                {
                    AuxPosPRECIOBRUTO = i;
                    AuxFila1 = s3.substring(0,AuxPosPRECIOBRUTO+1);
                }
                if (con2==6)
                {
                    AuxPosNUMIVA = i;
                    PRECIOLIST = Double.parseDouble(s3.substring(AuxPosPRECIOBRUTO+1,i).trim());
                }
                if (con2==8) {
                    AuxPosPRECIOBRUTO2 =i;
                    AuxFilaCon = s3.substring(AuxPosNUMIVA,i+1);
                }
                if (con2==9)
                {
                    AuxPosImporProd =i;
                    double TOTALIST = Double.parseDouble(s3.substring(AuxPosPRECIOBRUTO2+1,i).trim());

                }
                if (con2==10)
                {
                    Double.parseDouble(s3.substring(AuxPosImporProd+1,i).trim());
                    AuxFilaConUlt = s3.substring(i,s3.length());
                }
                if (con2==12)
                {

                    // Same formula as the displayed row, so both lists hold the same unit price.
                    PRENETOLIST = Math.round(RECARGOLIST)+PRECIOLIST;
                    totalProd = ProdCant * PRENETOLIST;
                }

            }
            // This check runs on every character after the 12th bar. The flag makes the remove and
            // insert happen only once.
            if ((con2==12) && BanInaliterable==0)
            {
                // posicion was set to index above, so the row is removed and reinserted at the
                // same slot.
                ListaDetalle.remove(posicion);
                String Precio_List2 = AuxFila1+" "+ PRENETOLIST+" "+ AuxFilaCon +" "+ PRENETOLIST+" | "+totalProd+AuxFilaConUlt;
                ListaDetalle.add(index, Precio_List2);
                BanInaliterable=1; }
        }
    }
    /**
     * Keeps the latest coordinates as text and passes each fix on to mainActivity, which must be
     * set before the first update arrives.
     */
    public class Localizacion implements LocationListener {



        @Override
        public void onLocationChanged(Location loc) {
            // Este metodo se ejecuta cada vez que el GPS recibe nuevas coordenadas
            // debido a la deteccion de un cambio de ubicacion
            String Text = "" + loc.getLatitude();
            String Text2 = "" + loc.getLongitude();
            GPS_LATITUD = Text;
            GPS_LONGITUD = Text2;

            mainActivity.setLocation(loc);
        }
        VentaDetalle mainActivity;
        public VentaDetalle getMainActivity() {
            return mainActivity;
        }
        public void setMainActivity(VentaDetalle mainActivity) {
            this.mainActivity = mainActivity;
        }
        @Override
        public void onProviderDisabled(String provider) {

        }
        @Override
        public void onProviderEnabled(String provider) {

        }
        /**
         * Status changes are only logged and do not affect the stored coordinates.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        switch (status) {
            case LocationProvider.AVAILABLE:
                Log.d("debug", "LocationProvider.AVAILABLE");
                break;
            case LocationProvider.OUT_OF_SERVICE:
                Log.d("debug", "LocationProvider.OUT_OF_SERVICE");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.d("debug", "LocationProvider.TEMPORARILY_UNAVAILABLE");
                break;
        }
    }
        }

    /**
     * Loads the cart row at codelim back into the edit fields. The line number is the text before
     * the first bar, without its trailing space, so "3 | ..." yields "3".
     */
    public void Modificar(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        String fila = ListaDetalleMostrar.get(codelim);

        for (int i=0; i != fila.length(); i++)
        {
            if (fila.charAt(i)=='|')
            {
                LINEANUMERO = fila.substring(0,i + 1 - 2);
                pos=i+1;
                break;
            }
        }
        String select = "SELECT VD.CODPRODUCTO, LINEANUMERO, RTRIM(P.DESPRODUCTO)AS DESPRODUCTO, VD.CANTIDADVENTA, \n" +
                "VD.PRECIOVENTABRUTO, VD.PRECIOVENTANETO, VD.PRECIOVENTALISTA,VD.IVA, VD.COSTOULTIMO, IVA.COHEFICIENTE, P.CODIGOBARRA \n" +
                "FROM PRESUPUESTOVENTASDETALLE VD \n" +
                "INNER JOIN PRODUCTOS P ON VD.CODPRODUCTO = P.CODPRODUCTO\n" +
                "INNER JOIN IVA IVA ON P.CODIVA = IVA.CODIVA WHERE CODPRESUPUESTO =  ? AND LINEANUMERO = ?";

        Cursor detalle = bd.rawQuery(select, new String[]{CODPRESUPUESTO, LINEANUMERO});

        if (detalle.moveToNext())
        {
            CODPRODUCTO = detalle.getString(0);
            LINEANUMERO = detalle.getString(1);
            DESPRODUCTO = detalle.getString(2);
            CANTIDADVENTA = detalle.getString(3);
            PREBRUTO = Double.toString(detalle.getDouble(4));
            PRENETO=detalle.getString(5);
            PRECIOVENTALISTA=detalle.getString(6);
            NUMIVA=detalle.getString(7);
            COSTOULTIMO=detalle.getString(8);
            COHEFICIENTE=detalle.getString(9);
        }

        nomprod.setText(DESPRODUCTO);
        canprod.setText(CANTIDADVENTA);
        precprod.setText(PREBRUTO);
        codprod.setText(detalle.getString(10));
        codprod.setEnabled(false);
        // Marks the form as editing an existing line.
        mod=1;

        Borrar();
    }

    /**
     * Reloads the row at codelim for a quantity change. The barcode is field 2, and the unit price
     * sits between the 4th and 5th bars.
     */
    public void ModificarCantidad(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        Integer aux=0, auxpos=0,auxPP=0;
        String fila, CodigoBarra = "",PrecioP= "";


        fila = ListaDetalleMostrar.get(codelim);
        int Filadescuento = fila.lastIndexOf('|');
        // Everything after the last bar is the discount, leading space included.
        String descuent = fila.substring(Filadescuento+1,fila.length());

        PORCEN_DESC = descuent;
        PORCDESC_MOD = descuent;


        for (int i=0; i != fila.length(); i++)
        {
            if (fila.charAt(i)=='|')
            {
                aux=aux+1;
                if (aux==1)
                {auxpos=i;}
                if (aux==2)
                {CodigoBarra = fila.substring(auxpos+1,i-1);}
                // pos ends up just past the last bar read, which is the 5th when the row is
                // complete.
                pos=i+1;
                if (aux==4)
                {auxPP =i;}
                if (aux==5)
                {
                    PrecioP = fila.substring(auxPP+1,i-1);
                    PrecioP = PrecioP.replace(".","");
                    break;
                }
            }
        }



        cargarProducto(CodigoBarra.toString().trim());
        String select = "SELECT P.CODPRODUCTO, RTRIM(P.DESPRODUCTO) AS DESPRODUCTO \n" +
                        " FROM PRODUCTOS P \n" +
                        " WHERE TRIM(P.CODIGOBARRA) =  ? ";
        Cursor detalle = bd.rawQuery(select, new String[]{CodigoBarra.toString().trim()});

        if (detalle.moveToNext())
        {
            CODPRODUCTO= detalle.getString(0);
            DESPRODUCTO = detalle.getString(1);
        }

        nomprod.setText(DESPRODUCTO);
        codprod.setText(CodigoBarra.toString().trim());
        // For price list 3 the price shown comes from cargarProducto, not from the row.
        if (ListaPrecio!=3) {precprod.setText(PREBRUTO); precprod.setText(ponerPuntos(Integer.parseInt(PrecioP.trim())));PREBRUTO=PrecioP.trim();}
        codprod.setEnabled(false);

        canprod.requestFocus();

        Borrar();
    }

    /**
     * Always replaces the last two characters with "50", whatever they were. "12345" and "12399"
     * both become "12350". The input is expected to have at least three characters.
     */
    public String RedondearA50(String PRECIO)
    {
        Integer con=0,aux=0,auxpos=0;
        String ultimodig =null,penultdig=null,PRECIOMODIFICADO;
        for (int i=PRECIO.length()-1; i>0; i--)
        {con=con+1;
            if (con==1)
            {auxpos=i;
                ultimodig = PRECIO.substring(i,PRECIO.length());}
            if (con==2) {
                penultdig = PRECIO.substring(i, auxpos);
                aux=i;
                break;
            }

        }
        String PRECIOULTIMO = PRECIO.substring(0,aux);

        if (!(ultimodig.toString().equals("0"))){ ultimodig="0";}
        if (!(penultdig.toString().equals("5"))){ penultdig="5";}
        PRECIOMODIFICADO =  PRECIOULTIMO + penultdig + ultimodig;

        return PRECIOMODIFICADO;
    }

    /**
     * Only price list 1 can accept a discount. Every other list returns false.
     */
    private boolean descuento_valido(double PorcentajeUtilidad, double descuento)
    {
        if (descuento <= 0)
        {
            Toast.makeText(getApplicationContext(), "Porcentaje de Descuento inválido", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (ListaPrecio == 3)
        {
            Toast.makeText(getApplicationContext(), "Solo contado puede tener descuentos", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (ListaPrecio == 1)
        {
            int maxDescuento = 0;
            // Margin tiers: 20 to 29 allows 5, 30 to 39 allows 7, and 40 or more allows 10. Below
            // 20, or between tiers such as 29.5, the limit is 0, so any positive discount is
            // refused. With a margin of 35, a discount of 7 passes and 8 is refused.
            if ((PorcentajeUtilidad >= 20) && (PorcentajeUtilidad <= 29))
                maxDescuento = 5;
            else if ((PorcentajeUtilidad >= 30) && (PorcentajeUtilidad <= 39))
                maxDescuento = 7;
            else if (PorcentajeUtilidad >= 40)
                maxDescuento = 10;
            if (descuento > maxDescuento)
            {
                Toast.makeText(getApplicationContext(), "Este Producto no puede tener el descuento seleccionado", Toast.LENGTH_SHORT).show();
                return false;
            }
            else
                return true;
        }
        return false;
    }

    /**
     * Compares the trimmed barcode against field 2 of every displayed row.
     */
    private boolean ProductoYaIngresado(String CodigoBarra)
    {
        for (String linea : this.ListaDetalleMostrar)
        {
            String Codigo = this.getFila(linea, 2);
            if (Codigo.trim().equals(CodigoBarra.trim()))
                return true;
        }
        return false;
    }
}
