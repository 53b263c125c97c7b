/*
 * Persists an in-progress sale in two tables, CABECERATEMP for the header and DETALLETEMP for
 * product lines, so the sale can be rebuilt later. Each header setter writes its value to the
 * table at once through Funcion.execQuery, and addDetalle and removeDetalle write lines without
 * touching the in-memory list. existe reports whether a header is stored, getTemporal rebuilds the
 * header plus one DetalleVenta per stored line with current prices, and clear empties both tables.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class VentaTemporal {

    private int codTemp, codCliente, modalidadPago, codLista;
    private String numCliente;
    private List<DetalleVenta> detalle;

    public int getCodCliente() {
        return codCliente;
    }

    /**
     * The UPDATE has no WHERE clause, so it changes every header row; the modality and list
     * setters behave the same way.
     */
    public void setCodCliente(int codCliente){
        this.codCliente = codCliente;
        Funcion.execQuery(context, "UPDATE CABECERATEMP SET CODCLIENTE = " + codCliente);
    }

    public String getNumCliente(){
        return this.numCliente;
    }

    public void setNumCliente(String numCliente){
        this.numCliente = numCliente;

    }

    public int getModalidadPago() {
        return modalidadPago;
    }
    public void setModalidadPago(int modalidadPago){
        this.modalidadPago = modalidadPago;
        Funcion.execQuery(context, "UPDATE CABECERATEMP SET MODALIDAD = " + modalidadPago);
    }

    public int getCodLista() {
        return codLista;
    }
    public void setCodLista(int codLista){
        this.codLista = codLista;
        Funcion.execQuery(context, "UPDATE CABECERATEMP SET CODLISTA = " + codLista);
    }

    public List<DetalleVenta> getDetalle() {
        return detalle;
    }
    /**
     * Stores only the product, quantity and discount, since getTemporal reloads prices by barcode;
     * the in-memory detalle list is not changed.
     */
    public void addDetalle(DetalleVenta detalle){
        Funcion.execQuery(context, "INSERT INTO DETALLETEMP (CODPRODUCTO, CANTIDAD, PORCENDESC) " +
                "VALUES(" + detalle.getCodProducto() +
                ", "+
                detalle.getCantidad()+
                " , "+
                detalle.getPorcDescuento() +
                ") ");
    }

    /**
     * Deletes every stored line with that product code.
     */
    public void removeDetalle(DetalleVenta detalle){
        Funcion.execQuery(context, "DELETE FROM DETALLETEMP WHERE CODPRODUCTO = " + detalle.getCodProducto());
    }

    public VentaTemporal(Context context, int codTemp){
        this.context = context;
        this.codTemp = codTemp;
    }

    private Context context;

    public static void clear(Context context){

        Funcion.execQuery(context,"DELETE FROM CABECERATEMP ");
        Funcion.execQuery(context,"DELETE FROM DETALLETEMP");
    }

    /**
     * Inserts a header with CODTEMP fixed at 1, which makes existe return true; the fields in
     * memory stay at their defaults, and any existing header row is not removed first.
     */
    public VentaTemporal(Context context, int codCliente, int Modalidad, int codLista){
        this.context= context;
        Funcion.execQuery(context, "INSERT INTO CABECERATEMP (CODTEMP, " +
                "CODCLIENTE , " +
                "MODALIDAD, " +
                "CODLISTA) " +
                "values(1, "
                +codCliente +
                ", "+
                 Modalidad +
                ", "+
                codLista+
                ")");
    }

    /**
     * IFNULL turns an empty table into 0, so the result is false when no header exists and true
     * once a header with a nonzero CODTEMP is stored; an exception also yields false.
     */
    public static boolean existe(Context context){

        SQLiteDatabase TempBd = (new AjerureSQLite(context)).getWritableDatabase();
        try {
            Cursor cr = TempBd.rawQuery("SELECT IFNULL(MAX(CODTEMP),0)CODTEMP FROM CABECERATEMP"
                    , null);
            if (cr.moveToFirst()) {
                int _codTemp = cr.getInt(cr.getColumnIndex("CODTEMP"));
                return _codTemp != 0;
            }
            cr.close();

        } catch (Exception ex){
            TempBd.close();
        }
        return false;
    }

    public void setDetalle(List<DetalleVenta> detalle) {
        this.detalle = detalle;
    }

    /**
     * Needs a header row whose CODCLIENTE exists in CLIENTES, because the inner join drops the
     * header otherwise.
     */
    public static VentaTemporal getTemporal(Context context){

        List<DetalleVenta> detalle = new ArrayList<DetalleVenta>();

        SQLiteDatabase TempBd = (new AjerureSQLite(context)).getWritableDatabase();
        Cursor cr = TempBd.rawQuery("SELECT IFNULL(CLIENTEEXENTO,0)CLIENTEEXENTO " +
                ", CODTEMP, " +
                " CT.CODCLIENTE, " +
                "RTRIM(NUMCLIENTE)NUMCLIENTE, " +
                "MODALIDAD, " +
                "NUMCLIENTE, CT.CODLISTA " +
            "FROM CABECERATEMP CT JOIN CLIENTES C ON C.CODCLIENTE = CT.CODCLIENTE "
                , null);
        cr.moveToFirst();

        int codTemp = cr.getInt(cr.getColumnIndex("CODTEMP"));
        VentaTemporal temp = new VentaTemporal(context,  codTemp);
        // These setters write the loaded values back to CABECERATEMP as they set them.
        temp.setCodCliente(cr.getInt(cr.getColumnIndex("CODCLIENTE")));
        temp.setModalidadPago(cr.getInt(cr.getColumnIndex("MODALIDAD")));
        temp.setNumCliente(cr.getString(cr.getColumnIndex("NUMCLIENTE")));
        temp.setCodLista(cr.getInt(cr.getColumnIndex("CODLISTA")));

        int exento = cr.getInt(cr.getColumnIndex("CLIENTEEXENTO"));

        cr = TempBd.rawQuery("SELECT DT.CODPRODUCTO, DT.CANTIDAD, PORCENDESC, P.CODIGOBARRA FROM " +
                "DETALLETEMP DT JOIN " +
                "PRODUCTOS P ON DT.CODPRODUCTO = P.CODPRODUCTO"
                , null);
        // Lines are numbered from 1 in cursor order.
        int codlinea = 0;
        while (cr.moveToNext()){
            codlinea++;
            DetalleVenta producto = new DetalleVenta(context);
            // Each line is reloaded by barcode, so prices, costs and wholesale rules come from the
            // current tables, not from the moment of entry.
            producto.setProducto(cr.getString(cr.getColumnIndex("CODIGOBARRA")), temp.getCodLista());
            // Exemption is applied before the discount, so the gross price equals the undiscounted
            // list price.
            if (exento==1) producto.setExento();
            producto.setPorcDescuento(cr.getDouble(cr.getColumnIndex("PORCENDESC")));
            producto.setCodLinea(codlinea);
            // Quantity is set last because setCantidad may replace the stored discount with the
            // wholesale rule when the product has a positive threshold.
            producto.setCantidad(cr.getDouble(cr.getColumnIndex("CANTIDAD")),temp.codLista, context.getApplicationContext());
            detalle.add(producto);
        }

        temp.setDetalle(detalle);

        TempBd.close();
        cr.close();

        return temp;
    }

}
