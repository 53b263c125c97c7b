package com.valvinix.ajerurerjsamovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

/**
 * Activity for entering sale detail lines. It looks products up by barcode in the local database,
 * prices them by list and client, and keeps the cart totals and discounts.
 */
public class VentaDetalle_Anterior extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{
    //Configuracion
    public String ultimoNroFactura, numeracionTimbrado;
    TextView lbldesc;

    //Producto
    public TextView nomprod, precprod, improd, totalgral, impdesc, desc_pro;
    private EditText codprod, canprod;
    private RadioButton contado, creditoTarj;
    String PRECIOLISTA="";
    String PORCDESC_MOD="";

    //Totales
    public double totalventa,  TOTALDETALLE, totaldescuento, ImporteProd;
    long precioListaProducto;
    public int conteo;

    ArrayAdapter adapter;
    TextView cantidaddet;
    /**
     * ListaDetalle and ListaDetalleMostrar are appended together in AddCarrito. One holds the
     * stored fields, the other the text shown in carrito.
     */
    ArrayList<String> ListaDetalle;
    ArrayList<String> ListaDetalleMostrar;
    ListView carrito;

    //Valores a cargar en la BD LOCAL
    public String NUMIVA, NOMPRODETALLE, COSTOULTIMO, PREBRUTO,CODPRODUCTO,COSTOPROMEDIO, PORCEN_DESC,TOTAL_LIM_DESC,UTILIZADO_DESC;
    public String SALDO_DESC,FECHAINICIO,FECHAFIN,INDEFINIDO,ESTADO_PRO,CANTIDAD_PRO,CODPROMOCION,ENPROMOCION,CODRUTAS,CODCHOFERES;
    public int clienteExento,ListaPrecio, codauxlista,mod;
    public String porcomision,porcutilidad,COHEFICIENTE,LINEANUMERO;
    public String  modificar,CODCLIENTE, CODLISTA,PORCLIMITE,PORCINTERESCRED;
    /**
     * When 1, AddCarrito applies PORCDESC_MOD as the new line's discount percent. It is reset to 0
     * after each added line.
     */
    int banModificarPqElOtroBanNoFunciona=0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one ConsultaProducto uses to open ProductosActivity.
        if (requestCode == 1) {
            if(resultCode== Activity.RESULT_OK){
                String result=data.getStringExtra("datos");
                codprod.setText(result);
                ConsultaProducto();
            }
        }
    }

    public void traerConfiguracion(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        // Aggregates without GROUP BY always yield one row, so moveToFirst succeeds even without a
        // matching configuration, and both values are then null.
        Cursor fila = bd.rawQuery("SELECT  MAX(TIMBRADO),MAX(INICIOFACTURA) FROM CONFIGURACION where CODCONFIGURACION =1", null);
        if (fila.moveToFirst()) {

            this.numeracionTimbrado=fila.getString(0);
            this.ultimoNroFactura=fila.getString(1);
        }
        admin.close();
        bd.close();
        fila.close();
    }

    public void traerChoferRuta(){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        // CODCLIENTE is concatenated into the SQL and must be a numeric code. With no matching
        // client, CODCHOFERES and CODRUTAS keep their previous values.
        Cursor fila = bd.rawQuery("SELECT (CODCHOFER) AS CODCHOFER, (CODRUTA) AS CODRUTA  FROM CLIENTES where CODCLIENTE ="+CODCLIENTE, null);
        if (fila.moveToFirst()) {
            CODCHOFERES=fila.getString(0);
            CODRUTAS=fila.getString(1);
        }
        fila.close();
        bd.close();
        admin.close();
    }

    public void ocultarDescuento(){
        desc_pro.setVisibility(View.INVISIBLE);
        lbldesc.setVisibility(View.INVISIBLE);
        CODPROMOCION="0";
        desc_pro.setText("0");
    }

    public void consultarPromocion(int consulta){
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        Cursor promocion = bd.rawQuery("SELECT PORCEN_DESC, TOTAL_LIM_DESC, UTILIZADO_DESC, SALDO_DESC, FECHA_INICIO, FECHA_FIN, INDEFINIDO, ESTADO, CANTIDAD, CODPROMOCION FROM PROMOCION WHERE ESTADO = 0 AND CODPRODUCTO = " + CODPRODUCTO + " AND CODLISTA = "+CODLISTA, null);
        // Only the first matching promotion row is read.
        if (promocion.moveToFirst()) {

            PORCEN_DESC=promocion.getString(0);
            TOTAL_LIM_DESC=promocion.getString(1);
            UTILIZADO_DESC=promocion.getString(2);
            SALDO_DESC=promocion.getString(3);
            FECHAINICIO=promocion.getString(4);
            FECHAFIN=promocion.getString(5);
            INDEFINIDO=promocion.getString(6);
            ESTADO_PRO=promocion.getString(7);
            CANTIDAD_PRO=promocion.getString(8);
            CODPROMOCION=promocion.getString(9);
            ENPROMOCION="1";
            promocion.close();
        }else{

            PORCEN_DESC="";
            TOTAL_LIM_DESC="";
            UTILIZADO_DESC="";
            SALDO_DESC="";
            FECHAINICIO="";
            FECHAFIN="";
            INDEFINIDO="";
            ESTADO_PRO="";
            CANTIDAD_PRO="";
            ENPROMOCION="0";
            desc_pro.setText("0");
            // With consulta 1, the running discount total is taken out of impdesc. An empty or
            // "..." label counts as 0.
            if(consulta==1) {
                String desc_produc = impdesc.getText().toString();
                if(desc_produc.equals("")||desc_produc.equals("...")) desc_produc="0";
                double desc_prod=Double.parseDouble(desc_produc);
                double descuentotext=desc_prod-totaldescuento;
                impdesc.setText(String.valueOf(descuentotext));
            }
        }
        bd.close();
        admin.close();
    }

    public void ConsultaProducto() {
        // An empty code opens ProductosActivity with request code 1. onActivityResult writes the
        // picked code back and calls this method again.
        if (codprod.getText().toString().equals("")) {
            Intent i= new Intent(VentaDetalle_Anterior.this, ProductosActivity.class);
            i.putExtra("coduso", 2 );
            i.putExtra("CodListaPrecioNuevo", ListaPrecio);//SE ENVIA LA LISTA DE PRECIO
            startActivityForResult(i, 1);

        } else {
            AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd = admin.getWritableDatabase();
            codauxlista = 1;//PRECIO UNICO
            String codigo = codprod.getText().toString();
            Cursor fila = DatosProducto(codigo, bd);
            CargarDatosProducto(fila);
            bd.close();
            fila.close();
            admin.close();

            //verifica si tiene precio y carga
            AjerureSQLite admin10 = new AjerureSQLite(getApplicationContext());
            SQLiteDatabase bd10 = admin10.getWritableDatabase();
            // Needs CODPRODUCTO as set by CargarDatosProducto just above. A product without a
            // price on list 1 is cleared from the form and focus returns to the code field.
            Cursor fila2 = bd10.rawQuery("SELECT PRECIOVENTA FROM PRECIO where CODLISTA = " + codauxlista + " AND CODPRODUCTO = " + CODPRODUCTO, null);

            if (fila2.moveToFirst()) {
                canprod.requestFocus();
            } else {
                Toast.makeText(this, "Este producto no tiene Precio", Toast.LENGTH_SHORT).show();
                codprod.setText("");
                nomprod.setText("...");
                codprod.requestFocus();
            }
            //cierra cursor y la base de datos
            fila2.close();
            bd10.close();
            admin10.close();
        }
    }

    private void CargarDatosProducto(Cursor fila) {
        // Column indexes follow the select list of DatosProducto, and reordering that query breaks
        // this mapping. When clienteExento is 1, the coefficient is 1 and NUMIVA is "0", so the
        // price stays PRECIOVENTA. Otherwise PRECIOVENTA 10000 with coefficient 1.1 gives 11000
        // before formatting.
        if (fila.moveToFirst()) {
            nomprod.setText(fila.getString(0));
            NOMPRODETALLE = fila.getString(0);
            COSTOULTIMO = fila.getString(1);
            NUMIVA = fila.getString(2);
            COHEFICIENTE = fila.getString(4);
            if (clienteExento == 1) {
                COHEFICIENTE = "1";
                NUMIVA = "0";
            }
            double inter2 = 0.0;
            inter2 = Double.parseDouble(fila.getString(3)) * Double.parseDouble(COHEFICIENTE);
            Double inter = FormatearDecimales(inter2, 0);
            PREBRUTO = Double.toString(inter);
            precprod.setText(ponerPuntos((int) Double.parseDouble(PREBRUTO)));
            CODPRODUCTO = fila.getString(5);
            COSTOPROMEDIO = fila.getString(6);
            porcomision = fila.getString(7);
            porcutilidad = fila.getString(8);
        } else {
            codprod.setText("");
            nomprod.setText("...");
            nomprod.setText("No existe producto.");
            Toast.makeText(this, "No existe Producto con el codigo ingresado", Toast.LENGTH_SHORT).show();
        }
    }

    private Cursor DatosProducto(String codigobarra, SQLiteDatabase bd) {
        codauxlista=1;
        // Filtering PRE.CODLISTA in WHERE keeps only matches on list 1. A product with no PRECIO
        // row for that list is not returned and is reported as not existing. The barcode is
        // compared after RTRIM, so trailing spaces in the stored code are ignored.
        Cursor fila = bd.rawQuery("select RTRIM(PRO.DESPRODUCTO), PRO.ULTIMOCOSTO, RTRIM(IVA.NUMIVA), PRE.PRECIOVENTA, IVA.COHEFICIENTE, PRO.CODPRODUCTO, PRO.COSTOPP, PORCENCOMI, PRO.PORCENTAJE\n" +
                "from PRODUCTOS PRO \n" +
                "LEFT OUTER JOIN PRECIO PRE ON PRE.CODPRODUCTO = PRO.CODPRODUCTO \n" +
                "LEFT OUTER JOIN IVA IVA ON PRO.CODIVA = IVA.CODIVA where PRE.CODLISTA = " + codauxlista + " AND RTRIM(PRO.CODIGOBARRA)=?", new String[]{codigobarra});
        return fila;
    }

    public void AddCarrito(View v) {
        // Adding is refused while contado and creditoTarj are both enabled, since the message asks
        // for a price list first.
        if (contado.isEnabled() && creditoTarj.isEnabled()) {
            Toast.makeText(this, "Favor ingrese Lista de Precio!!", Toast.LENGTH_SHORT).show();
        } else {
            if (!codprod.getText().toString().equals("")) {
                boolean yaExiste = ProductoYaIngresado(codprod.getText().toString());
                if (yaExiste) {
                    Toast.makeText(this, "Este producto ya fue ingresado!!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    String codigo = codprod.getText().toString();
                    Cursor fila = DatosProducto(codigo, bd);
                    CargarDatosProducto(fila);
                    bd.close();
                    fila.close();
                    admin.close();
                    calcularmontoproducto();
                    // The "..." placeholders mark fields left unfilled by the lookup or
                    // calculation.
                    if (nomprod.getText().toString().equals("...") || canprod.getText().toString().equals("") || precprod.getText().toString().equals("...") || improd.getText().toString().equals("...")) {
                        Toast.makeText(this, "Hay parametros vacios", Toast.LENGTH_SHORT).show();
                    } else {
                        String cantidadactual = canprod.getText().toString();
                        // The decimal comma is turned into a point for the parse below.
                        cantidadactual = cantidadactual.replace(",", ".");

                        //Valida si esta en promocion
                        consultarPromocion(0);

                        if (this.ENPROMOCION.equals("0") && !this.desc_pro.getText().toString().equals("0")) {
                            Toast.makeText(this, "Este producto no tiene descuento por que esta no en una promocion, volver a cargar ", Toast.LENGTH_SHORT).show();
                            this.desc_pro.setText("0");
                            return;
                        } else {

                            recalculaDescuento();// TRAER RECALCULO DE DESCUENTO

                            // The new line's own discount is added only when this flag is set.
                            // recalculaDescuento above has just set desc_pro to the total of the
                            // existing lines, so desc_pro ends as the running total including this
                            // line. With 1000 already shown and 3 units at 5000 with PORCDESC_MOD
                            // 10, desc_pro becomes 2500.
                            if (banModificarPqElOtroBanNoFunciona == 1) {
                                this.PORCEN_DESC = PORCDESC_MOD;
                                double precio = PrecioProducto(codprod.getText().toString());
                                /*  Si la lista de precio es la 3 se le incrementa el porcentaje de interes de credito  */
                                if (ListaPrecio == 3) {
                                    precio = Math.round(Double.parseDouble(PREBRUTO) + (Double.parseDouble(PREBRUTO) * (Double.parseDouble(PORCINTERESCRED) / 100)));
                                }
                                double desc = (Double.parseDouble(cantidadactual) * precio) * (Double.parseDouble(PORCEN_DESC) / 100);
                                totaldescuento = totaldescuento + desc;
                                totaldescuento = Math.round(totaldescuento);
                                this.desc_pro.setText(String.valueOf(Math.round(Double.parseDouble(this.desc_pro.getText().toString()) + desc)));
                            }

                            if (PORCEN_DESC.equals("")) {
                                PORCEN_DESC = "0";
                            }

                            // Lines are accepted while ListaDetalle holds fewer than 100000
                            // entries. A notice is shown when it already holds 14.
                            if (ListaDetalle.size() < 100000) {
                                codprod.setEnabled(true);
                                conteo++;
                                this.totalventa += Double.parseDouble(improd.getText().toString());
                                totalgral.setText(ponerPuntos((int) totalventa));
                                if (ListaDetalle.size() == 14) {
                                    Toast.makeText(this, "Puede agregar un detalle más", Toast.LENGTH_SHORT).show();
                                }
                                cantidaddet.setText(Integer.toString(conteo));

                                // On a modification, the new line takes the number of the line
                                // being replaced. cantidaddet already holds the incremented count,
                                // which is read back into conteo after the line is added.
                                // Integer.parseInt throws if modificar is null or not numeric.
                                if (Integer.parseInt(modificar) == 1) {
                                    if (mod == 1) {
                                        conteo = Integer.parseInt(LINEANUMERO);
                                    }
                                }

                                /*  Si la utilidad no supera el limite, se recalcula el precio de la lista 3 y el importe  */
                                if (ListaPrecio == 3 && Double.parseDouble(porcutilidad) <= Double.parseDouble(PORCLIMITE)) {
                                    PrecioProducto(codprod.getText().toString());
                                    double precio = Math.round(Double.parseDouble(PREBRUTO) + (Double.parseDouble(PREBRUTO) * (Double.parseDouble(PORCINTERESCRED) / 100)));
                                    PREBRUTO = String.valueOf(Math.round(Double.parseDouble(PORCEN_DESC) * precio) + precio);
                                    ImporteProd = Double.parseDouble(canprod.getText().toString()) * Double.parseDouble(PREBRUTO);
                                    // The earlier amount is taken out of totalventa before the
                                    // recalculated one goes in, so the line is counted once. If
                                    // improd goes from 20000 to 22000, the total moves by 2000.
                                    this.totalventa -= Double.parseDouble(improd.getText().toString());
                                    improd.setText(String.valueOf(ImporteProd));
                                    this.totalventa += Double.parseDouble(improd.getText().toString());
                                    totalgral.setText(ponerPuntos((int) totalventa));
                                }

                                // getFila and recalculaDescuento read this layout: field 2 is the
                                // code, field 4 the quantity, and the discount percent comes last.
                                ListaDetalleMostrar.add((conteo) + " | " + codprod.getText().toString() + " | " + nomprod.getText().toString() + " | " + canprod.getText().toString() + " | " + ponerPuntos((int) Double.parseDouble(PREBRUTO)) + " | " + ponerPuntos((int) Double.parseDouble(improd.getText().toString())) + " | " + PORCEN_DESC);
                                // ListaDetalle keeps 15 fields per line, ending in " | ". PREBRUTO
                                // appears twice. The desc_pro and totaldescuento fields hold
                                // running totals for all lines so far, not for this line alone.
                                ListaDetalle.add((conteo) + " | " + CODPRODUCTO + " | " + codprod.getText().toString() + " | " + NOMPRODETALLE + " | " + canprod.getText().toString() + " | " + Double.parseDouble(PREBRUTO) + " | " + NUMIVA + " | " + COSTOULTIMO + " | " + Double.parseDouble(PREBRUTO) + " | " + improd.getText().toString() + " | " + COSTOPROMEDIO + " | " + porcomision + " | " + this.desc_pro.getText().toString() + " | " + CODPROMOCION + " | " + totaldescuento + " | ");
                                adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ListaDetalleMostrar);
                                carrito.setAdapter(adapter);
                                TOTALDETALLE += Double.parseDouble(improd.getText().toString().trim());
                                PORCEN_DESC = "0";
                                banModificarPqElOtroBanNoFunciona = 0;
                                // Runs after the new line is in ListaDetalleMostrar so the shown
                                // discount includes it. PORCEN_DESC and the flag are cleared first
                                // so the next product starts without a discount.
                                recalculaDescuento();
                                codprod.setText("");
                                canprod.setText("");
                                nomprod.setText("...");
                                precprod.setText("...");
                                improd.setText("...");
                                // conteo returns to the count shown in cantidaddet, undoing a line
                                // number reused for a modification.
                                conteo = Integer.parseInt(cantidaddet.getText().toString());
                                mod = 0;
                                traerConfiguracion();
                                traerChoferRuta();
                                Toast.makeText(this, "Producto agregado al carrito", Toast.LENGTH_SHORT).show();
                            } else {
                                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
                                dialogo1.setTitle("Aviso!!");
                                dialogo1.setMessage("Ya tiene 15 detalles agregados");
                                dialogo1.setCancelable(false);
                                dialogo1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogo11, int id) {
                                        dialogo11.cancel();
                                    }
                                });
                                dialogo1.show();
                                codprod.setText("");
                                canprod.setText("");
                                nomprod.setText("...");
                                precprod.setText("...");
                                improd.setText("...");
                                cantidaddet.setText(Integer.toString(conteo));
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(this, "Hay parametros vacios", Toast.LENGTH_SHORT).show();
                return;
            }
            CerrarTecladoMovil();
        }
    }
    /**
     * Rebuilds totaldescuento from every shown line instead of adding to it, so the sum stays
     * right after lines change. Each line contributes quantity × list price × percent/100, with
     * the percent taken from after the last '|'. For example, 2 units at 10000 with 5 gives 1000.
     * On list 3 the price is first raised by PORCINTERESCRED, so 10000 at 10 becomes 11000 and the
     * line gives 1100. Fields must not contain '|' or the positions shift.
     */
    private void recalculaDescuento(){//RECALCULA EL DESCUENTO TOTAL DE LOS DETALLES AGREGADOS

        // Whatever the loop changes in PRECIOLISTA and porcutilidad is undone at the end, so the
        // product being entered keeps its values.
        String precioTemp = PRECIOLISTA;
        String utilidadTemp= porcutilidad;
        totaldescuento=0;
        for (String linea: ListaDetalleMostrar ) {

            int Filadescuento=linea.lastIndexOf('|');
            final String descuent=linea.substring((Filadescuento+1),linea.length());

            double precio= PrecioProducto(getFila(linea,2));//precio de lista
            /*  Si la lista de precio es la 3 se le incrementa el porcentaje de interes de credito  */
            if(ListaPrecio==3){precio = Math.round((Double.parseDouble(PORCINTERESCRED)/100)*precio + precio);}

            double desc=(Double.parseDouble(getFila(linea,4))*precio)*(Double.parseDouble(descuent)/100);
            totaldescuento = totaldescuento + desc;

        }
        desc_pro.setText(String.valueOf(Math.round(totaldescuento)));
        impdesc.setText(ponerPuntos((int)totaldescuento));
        PRECIOLISTA = precioTemp;
        porcutilidad= utilidadTemp;
    }

    /**
     * Returns the text between the (index-1)th and index-th '|' of a detail line. The leading
     * space is kept and the last character before the closing pipe is dropped. For "1 | 7890 | Pan
     * | 2 | ..." index 2 gives " 7890" and index 4 gives " 2". It returns "" when the line has
     * fewer than index pipes, and index 1 does not return the first field.
     */
    private String getFila(String fila,int index){
        String respuesta="";
        int aux=0;
        int auxpos=0;
        for (int n=0; n<fila.length();n++){
            if(fila.charAt(n)=='|') {//LLEGO AL CORTE
                aux++;
                if(aux==index-1){//LLEGO AL INICIO DE FILA
                    auxpos=n;
                }
                if(aux==index){//LLEGO AL FINAL DE LA FILA
                    respuesta=fila.substring(auxpos+1,(n-1));
                    break;
                }
            }
        }
        return respuesta;
    }

    /*Carga del producto al EditText */
    public void cargarProducto(String codigobarra) {
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        codauxlista = 1;//ACA SE ESTA FORZANDO A LA LISTA UNICA

        // Unlike DatosProducto, no price list is filtered here. With several PRECIO rows for the
        // product, only the first returned row is read.
        Cursor fila = bd.rawQuery("select RTRIM(PRO.DESPRODUCTO), PRO.ULTIMOCOSTO, RTRIM(IVA.NUMIVA), PRE.PRECIOVENTA, IVA.COHEFICIENTE, PRO.CODPRODUCTO, PRO.COSTOPP, PORCENCOMI, PRO.PORCENTAJE\n" +
                "from PRODUCTOS PRO \n" +
                "LEFT OUTER JOIN PRECIO PRE ON PRE.CODPRODUCTO = PRO.CODPRODUCTO \n" +
                "LEFT OUTER JOIN IVA IVA ON PRO.CODIVA = IVA.CODIVA where RTRIM(PRO.CODIGOBARRA)=?", new String[]{codigobarra});
        if (fila.moveToFirst()) {
            nomprod.setText(fila.getString(0));
            NOMPRODETALLE = fila.getString(0);
            COSTOULTIMO = fila.getString(1);
            NUMIVA = fila.getString(2);
            COHEFICIENTE = fila.getString(4);
            if (clienteExento == 1) {
                COHEFICIENTE = "1";
                NUMIVA = "0";
            }
            double inter2 = Double.parseDouble(fila.getString(3)) * Double.parseDouble(COHEFICIENTE);//precio lista

            Double inter = FormatearDecimales(inter2, 0);
            PREBRUTO = Double.toString(inter);
            PRECIOLISTA=PREBRUTO;
            precprod.setText(ponerPuntos((int) Double.parseDouble(PREBRUTO)));
            CODPRODUCTO = fila.getString(5);
            COSTOPROMEDIO = fila.getString(6);
            porcomision = fila.getString(7);
            porcutilidad = fila.getString(8);

            /*  Si la utilidad no supera el limite, se calcula el precio de la lista 3 con el interes de credito */
            if(ListaPrecio==3 && Double.parseDouble(porcutilidad)<=Double.parseDouble(PORCLIMITE)){
                precioListaProducto = Math.round(Double.parseDouble(PREBRUTO) + (Double.parseDouble(PREBRUTO) * (Double.parseDouble(PORCINTERESCRED) / 100)));
            }

        }
    }

}
