/*
 * Holds the sales settings stored in the VENTASCONFIG table. The constructor has the helper create
 * the tables; getVentasConfig then copies the first row into the fields, and setVentasConfig
 * writes one set of values back. DetalleVenta reads the card surcharge percentage and the margin
 * limit through new VentasConfig(context).getVentasConfig().
 */
package com.valvinix.ajerurerjsamovil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

public class VentasConfig {

    /**
     * Every field stays 0 until getVentasConfig finds a row.
     */
    private int codConfig,vencimientoFactura, modificaPrecio;
    private double porcientoDescuento,controlLimite, porcLimite, porTarjCred;
    private final Context context;

    public Context getContext() {
        return context;
    }

    public int getCodConfig() {
        return codConfig;
    }

    public int getVencimientoFactura() {
        return vencimientoFactura;
    }

    public double getPorcientoDescuento() {
        return porcientoDescuento;
    }

    public double getControlLimite() {
        return controlLimite;
    }

    public int getModificaPrecio() {
        return modificaPrecio;
    }

    public double getPorcLimite() {
        return porcLimite;
    }

    /**
     * CreateTables runs on every construction, before any read or write.
     */
    public VentasConfig(Context context){
        this.context = context;
        AjerureSQLite Ajerure = new AjerureSQLite(context);

        Ajerure.CreateTables();
    }

    public double getPorTarjCred() {
        return porTarjCred;
    }

    /**
     * Reads the first row only. Codes are read with getInt, percentages and the limit with
     * getDouble. When the table is empty, the fields keep their previous values and a long toast
     * is shown. Returns this so a call can be chained after the constructor.
     */
    public VentasConfig getVentasConfig(){
        SQLiteDatabase bd = (new AjerureSQLite(context)).getWritableDatabase();

        Cursor cursor = bd.rawQuery("SELECT CODCONFIG, VENCIMIENTOFACTURA, PORCIENTODESCUENTO," +
                "CONTROLLIMITE, MODIFICAPRECIO,PORCTARJCRED, PORCLIMITE " +
                "FROM VENTASCONFIG", null);

        if(cursor.moveToFirst()){
            this.codConfig = cursor.getInt(cursor.getColumnIndex("CODCONFIG"));
            this.vencimientoFactura = cursor.getInt(cursor.getColumnIndex("VENCIMIENTOFACTURA"));
            this.porcientoDescuento = cursor.getDouble(cursor.getColumnIndex("PORCIENTODESCUENTO"));
            this.controlLimite = cursor.getDouble(cursor.getColumnIndex("CONTROLLIMITE"));
            this.modificaPrecio = cursor.getInt(cursor.getColumnIndex("MODIFICAPRECIO"));
            this.porTarjCred = cursor.getDouble(cursor.getColumnIndex("PORCTARJCRED"));
            this.porcLimite = cursor.getDouble(cursor.getColumnIndex("PORCLIMITE"));
        } else {
            Toast.makeText(context,
                    "Ha ocurrido un error al recuperar la configuración de ventas",
                    Toast.LENGTH_LONG).show();
        }

        cursor.close();
        bd.close();

        return this;
    }

    /**
     * Updates the table if it has any row and inserts a row otherwise. The fields of this object
     * are not changed, so getVentasConfig must be called again to see the new values.
     */
    public void setVentasConfig(int codConfig, int vencimientoFactura, double porcientoDescuento,
                           double controlLimite, int modificaPrecio, double porcLimite, double porTarjCred){


        SQLiteDatabase bd = (new AjerureSQLite(context)).getWritableDatabase();


        try {

            Cursor cursor = bd.rawQuery("SELECT * FROM "+ "VENTASCONFIG", null);

            if (cursor.moveToFirst()){
            // The UPDATE has no WHERE clause, so it sets these values on every row in the table.
            bd.execSQL("UPDATE VENTASCONFIG SET " +
                    "CODCONFIG =" + codConfig +
                    ", VENCIMIENTOFACTURA  = "+ vencimientoFactura +
                    ",PORCIENTODESCUENTO =" + porcientoDescuento +
                    ", CONTROLLIMITE = " + controlLimite +
                    ",MODIFICAPRECIO =" + modificaPrecio +
                    ", PORCLIMITE=" +porcLimite+
                    ", PORCTARJCRED =" + porTarjCred);
            } else {
                // The numbers are written into the statement as text, in the column order listed.
                bd.execSQL("INSERT INTO VENTASCONFIG (CODCONFIG, VENCIMIENTOFACTURA, " +
                        "PORCIENTODESCUENTO, CONTROLLIMITE,MODIFICAPRECIO,PORCLIMITE,PORCTARJCRED) " +
                        "VALUES (" +
                        codConfig + ", " +
                        vencimientoFactura + "," +
                        porcientoDescuento + "," +
                        controlLimite + "," +
                        modificaPrecio +", "+
                        porcLimite+", "+
                        porTarjCred + ")");
            }

            cursor.close();

        }catch (Exception e) {
            // A failure shows a short toast and is not rethrown; the finally block still closes
            // the database.
            Toast.makeText(context,
                    "Ha ocurrido un error al actualizar la configuración de venta del dispositivo",
                    Toast.LENGTH_SHORT).show();
            }
        finally {
            bd.close();
        }




    }

}
