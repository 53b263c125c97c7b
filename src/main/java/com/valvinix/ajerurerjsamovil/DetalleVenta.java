/*
 * Represents one line of a sale. setProducto loads a product by barcode from the local SQLite
 * tables and fills in its cost, IVA coefficient, margin, wholesale threshold and net price, then
 * derives the list price and the gross price. Later calls change that state: setCantidad can apply
 * or clear the wholesale discount, setPorcDescuento recomputes the net price from the stored list
 * price, and setExento sets the IVA multiplier to 1. getTotal, getTotalSinDescuento and getFila
 * read the final values.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

public class DetalleVenta implements Comparable<DetalleVenta>{
    /**
     * Quantity at or above which setCantidad applies PorcenDescMayorista; a value of 0 turns that
     * rule off, and the discount is then left untouched.
     */
    private int CantidadMayorista;
    private int PorcenDescMayorista;
    private String codigoBarra, desProducto;
    private double precioLista, cantidad;
    /**
     * Holds the last percentage given to setPorcDescuento and is shown as the last column of
     * getFila.
     */
    public double PorcDescuento = 0d ;
    private int codLinea, codLista;
    /**
     * precioVentaBruto is set from the list price when the product is loaded and does not follow
     * later discounts, while precioVentaNeto changes with each discount.
     */
    private double precioVentaBruto, precioVentaNeto;
    private double coeficienteIVA, PorcUtilidad, costoPromedio;
    private String numIVA;
    private  long codProducto;
    public int ListaPrecioVenta;    
    private double costoUltimo, PorcComision;
    /**
     * setProducto passes this context to the database helper, to VentasConfig and to its toasts.
     */
    private final Context context;
  
    /**
     * Leaves context null, so setProducto has no context for its database helper or its toasts.
     */
    public DetalleVenta(){
        context = null;
    }    
    
    public DetalleVenta(Context context){
       this.context = context;
    }   

    @Override
    public int compareTo(DetalleVenta o) {
        if(this.getCodLinea() > o.getCodLinea())
            return 1;
        else if(this.getCodLinea() < o.getCodLinea())
            return -1;
        else
            return 0;
    }
    @Override
    public boolean equals(Object o) {
        
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DetalleVenta that = (DetalleVenta) o;

        // Equality depends only on codProducto, so two lines for the same product are equal even
        // when compareTo orders them apart by codLinea.
        if (codProducto != that.codProducto) return false;

        return true;
    }    
    public void setProducto(String codigobarra, int codLista) {
        // Apostrophes are removed so the barcode can be placed inside a quoted SQL literal.
        codigoBarra = codigobarra.replace("'", "");
        this.codLista = codLista;
        AjerureSQLite admin = new AjerureSQLite(context);
        SQLiteDatabase bd = admin.getWritableDatabase();
        try {

            // The codLista value appears only inside an SQL comment, so the filter always reads
            // price list 1; codLista still controls the card surcharge below. Both barcodes are
            // trimmed before they are compared.
            Cursor fila = bd.rawQuery(
                    "select RTRIM(PRO.DESPRODUCTO) AS DESPRODUCTO, " +
                            "PRO.ULTIMOCOSTO, "+
                            "RTRIM(IVA.NUMIVA) AS NUMIVA, "+
                            "PRE.PRECIOVENTA, "+
                            "IVA.COHEFICIENTE, "+
                            "PRO.CODPRODUCTO, "+
                            "PRO.COSTOPP, "+
                            "PORCENCOMI, "+
                            "PRO.PORCENTAJE, "+
                            "PRO.CANTIDAD, "+
                            "PRO.PORCENCANTIDAD \n" +
                            "from PRODUCTOS PRO \n"+
                            "LEFT OUTER JOIN PRECIO PRE ON PRE.CODPRODUCTO = PRO.CODPRODUCTO \n"+
                            "LEFT OUTER JOIN IVA IVA ON PRO.CODIVA = IVA.CODIVA "+
                            "where  PRE.CODLISTA = /*" + codLista + "*/1 "+
                            " AND RTRIM(PRO.CODIGOBARRA)= LTRIM(RTRIM('" + codigoBarra
                                    .replace("'", "") + "'))", null);

            // Only the first matching row is used.
            if (fila.moveToFirst()) {
                codProducto = fila.getLong(fila.getColumnIndex("CODPRODUCTO"));
                desProducto = fila.getString(fila.getColumnIndex("DESPRODUCTO"));
                costoUltimo = fila.getDouble(fila.getColumnIndex("ULTIMOCOSTO"));
                // A freshly loaded product starts with quantity 0.
                this.cantidad = 0;
                this.coeficienteIVA = fila.getDouble(fila.getColumnIndex("COHEFICIENTE"));
                numIVA = fila.getString(fila.getColumnIndex("NUMIVA"));
                PorcUtilidad =  fila.getDouble(fila.getColumnIndex("PORCENTAJE"));
                this.precioVentaNeto = fila.getDouble(fila.getColumnIndex("PRECIOVENTA"));
                CantidadMayorista = fila.getInt(fila.getColumnIndex("CANTIDAD"));
                PorcenDescMayorista = fila.getInt(fila.getColumnIndex("PORCENCANTIDAD"));
                // The sales settings are read again from the database on each product load.
                VentasConfig config = new VentasConfig(context).getVentasConfig();
                // Example: list 3, porTarjCred 10 and a net price of 10000 give 10000 + 0.1 ×
                // 10000 = 11000, rounded to a whole number. The surcharge applies only when the
                // product's margin does not exceed the configured limit.
                if ((codLista == 3) && (PorcUtilidad <= config.getPorcLimite()))
                {
                    // Recargo por tarjeta de crédito
                    precioVentaNeto =   Math.round(precioVentaNeto + ((config.getPorTarjCred() / 100) * precioVentaNeto));
                }
                // The list price is captured after the surcharge, so later discounts are taken off
                // the surcharged price.
                precioLista = precioVentaNeto;
                // Example: 11000 × a coefficient of 1.1 = 12100, rounded to 0 decimals.
                precioVentaBruto = Funcion.FormatearDecimales(precioVentaNeto * coeficienteIVA, 0);
                costoPromedio = fila.getDouble(fila.getColumnIndex("COSTOPP"));
                PorcComision = fila.getDouble(fila.getColumnIndex("PORCENCOMI"));
               
                fila.close();
            } else {
                // A codProducto of 0 marks that nothing was found; the other fields keep their
                // earlier values.
                Toast.makeText(context, "El producto no existe o no existe precio para el mismo...", Toast.LENGTH_SHORT).show();
                codProducto = 0;

            }

            fila.close();
        } catch (Exception ex) {
            // On any failure, codProducto is also set to 0, just as when nothing is found.
            Toast.makeText(context, "Ha ocurrido un error al recuperar el producto.", Toast.LENGTH_SHORT).show();
            codProducto = 0;

        } finally {
            // Errors while closing are ignored so that they do not replace the earlier result.
            try {
              
                bd.close();
                admin.close();
            } catch (Exception ex) {

            }
        }

    }
    
    public double getPorcComision() {
        return PorcComision;
    }

    public double getCostoPromedio() {
        return costoPromedio;
    }

    public int getCodLista() {
        return codLista;
    }

    
    public double getPrecioVentaBruto() {
        return precioVentaBruto;
    }

    public double getPrecioVentaNeto() {
        return precioVentaNeto;
    }

    /**
     * The gross price is set to the current net price, which may already be discounted. The
     * coefficient of 1 makes getTotal stop multiplying by IVA.
     */
    public void setExento() {
        this.precioVentaBruto = this.precioVentaNeto;
        this.coeficienteIVA = 1d;
        this.numIVA = "0";
    }
    public String getNumIVA() {
        return numIVA;
    }

    public double getPorcUtilidad() {
        return PorcUtilidad;
    }    
    public double getCoeficienteIVA() {
        return coeficienteIVA;
    }
    public double getPorcDescuento() {
        return PorcDescuento;
    }
    /**
     * Always recomputes from precioLista, so discounts do not stack. Example: a list price of
     * 10000 with 5 gives 10000 − 500 = 9500, rounded to 0 decimals; passing 0 restores the list
     * price.
     */
    public void setPorcDescuento(double porcDescuento)
    {
        PorcDescuento = porcDescuento;
        precioVentaNeto = precioLista;        
        this.precioVentaNeto = Funcion.FormatearDecimales(precioLista - ((porcDescuento / 100) * precioLista), 0);        
    }    
    
    public double getCostoUltimo() {
        return costoUltimo;
    }
    public double getPrecioLista() {
        return precioLista;
    }  
    public String getCodigoBarra() {
        return codigoBarra;
    }
    public String getDesProducto() {
        return desProducto;
    }    
    
    /**
     * Example with a threshold of 12 and a wholesale discount of 5: a quantity of 12 applies 5%
     * and shows a toast, while a quantity of 11 resets the discount to 0.
     */
    public void setCantidad(double cantidad, int ListaPrecio, Context context) {
        this.cantidad = cantidad;

        if ((cantidad >= CantidadMayorista) && CantidadMayorista > 0)
        {
            setPorcDescuento(PorcenDescMayorista);
            if(PorcenDescMayorista > 0)
            {
                Toast.makeText(context.getApplicationContext(), "Se aplico un " + PorcenDescMayorista + "% de descuento por ingresar como venta mayorista", Toast.LENGTH_SHORT).show();
            }
        }
        else if (CantidadMayorista > 0)
        {
            setPorcDescuento(0d);
        }           
    }

    /**
     * Only checks the discount and does not apply it. Only list 1 can return true; list 3 shows a
     * toast, and any other list returns false with no message.
     */
    public boolean descuento_valido(double descuento, int ListaPrecio, Context context) {
       
        // A discount of zero or less is rejected on every list.
        if (descuento <= 0)
        {
            Toast.makeText(context, "Porcentaje de Descuento inválido", Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            if (ListaPrecio == 3)
            {
                Toast.makeText(context, "Solo contado puede tener descuentos", Toast.LENGTH_SHORT).show();
                return false;
            }
            else if (ListaPrecio == 1)
            {
                // The maximum depends on the margin: 20–29 allows 5, 30–39 allows 7, and 40 or
                // more allows 10. Any other margin, including values between 29 and 30 such as
                // 29.5, leaves the maximum at 0 and rejects every positive discount.
                int maxDescuento = 0;
                if (PorcUtilidad >= 20d && PorcUtilidad <= 29d)
                    maxDescuento = 5;
                else if (PorcUtilidad >= 30d && PorcUtilidad <= 39d)
                    maxDescuento = 7;
                else if (PorcUtilidad >= 40d)
                    maxDescuento = 10;                    

                if (descuento > maxDescuento)
                {
                    Toast.makeText(context, "Este Producto no puede tener el descuento seleccionado", Toast.LENGTH_SHORT).show();
                    return false;
                }
                else                
                    return true;                  
            }
            else return false;     
        }


    }
    public int getCantidadMayorista() {
        return CantidadMayorista;
    }   
    public int getPorcDescMayorista() {
        return PorcenDescMayorista;
    }

    
    /**
     * The unit price is rebuilt from the current net price times the coefficient and rounded
     * before it is multiplied by the quantity. Example: 9500 × 1.1 = 10450, and × 2 = 20900.
     */
    public double getTotal(int candecimales) {
        double precioUnitario =  Funcion.FormatearDecimales(precioVentaNeto * coeficienteIVA, candecimales);
        return Funcion.FormatearDecimales(cantidad * precioUnitario, candecimales);
    }
    
    /**
     * Uses the gross price fixed at load time, so discounts do not lower it. Example: 11000 × 2 =
     * 22000.
     */
    public double getTotalSinDescuento(int candecimales) {
        
        return Funcion.FormatearDecimales(precioVentaBruto * cantidad, candecimales);
    }    
    public double getCantidad() {
        return cantidad;
    }
    
    public long getCodProducto() {
        return codProducto;
    }

    public void setCodLinea(int codLinea) {
        this.codLinea = codLinea;
    }
    public int getCodLinea() {
        return codLinea;
    }
    
    /**
     * Builds a pipe-separated row. The total and the gross price are cut to int before ponerPuntos
     * adds grouping separators.
     */
    public String getFila() {
        return codLinea + " | " + codigoBarra + " | " + desProducto + " | " + cantidad + " | " + Funcion.ponerPuntos((int)getTotal(0)) + " | " + Funcion.ponerPuntos((int)precioVentaBruto) + " | "  + PorcDescuento;
    }
}
