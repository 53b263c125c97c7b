package com.valvinix.ajerurerjsamovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class VentaDetalle_Anterior extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    MainActivity Main = new MainActivity();
    public int conteo, banmodificar;
    ImageButton guardar;
    TextView cantidaddet;
    ArrayAdapter adapter;
    public double TOTALDETALLE;
    /*** Funciones correspondientes al Modulo Principal del Detalle ***/

    public double totalventa, pendiente, limcredito, disponible, SumaLimiteCliente;
    public String PORCINTERESCRED, porcutilidad;

    public int conteoeliminar;
    public int codelim;
    public int codauxlista;
    String PRECIOLISTA = "";
    public int ListaPrecio;

    public String COHEFICIENTE, MODALIDADPAGO, modificar;
    ArrayList<String> ListaDetalle, ListaDetalleMostrar;
    public TextView nomprod;
    public double totaldescuento;
    ListView carrito;

    public TextView totalgral;

    public TextView impdesc;


    public double PrecioProducto(String codigobarra) {
        String Consulta = "";
        double preciolista = 0;

        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        // The lookup always reads list 1. Other lists are derived from that price afterwards.
        codauxlista = 1;

        Consulta = "select RTRIM(PRO.DESPRODUCTO), PRO.ULTIMOCOSTO, RTRIM(IVA.NUMIVA), PRE.PRECIOVENTA, IVA.COHEFICIENTE, PRO.CODPRODUCTO, PRO.COSTOPP, PORCENCOMI, PRO.PORCENTAJE\n" +
                "from PRODUCTOS PRO \n" +
                "LEFT OUTER JOIN PRECIO PRE ON PRE.CODPRODUCTO = PRO.CODPRODUCTO \n" +
                "LEFT OUTER JOIN IVA IVA ON PRO.CODIVA = IVA.CODIVA where  PRE.CODLISTA = " + codauxlista + "  AND RTRIM(PRO.CODIGOBARRA)= LTRIM(RTRIM(?))";
        Cursor fila = bd.rawQuery(Consulta, new String[]{String.valueOf(codigobarra)});
        if (fila.moveToFirst()) {
            // COHEFICIENTE must already hold a numeric string, or parsing throws.
            preciolista = FormatearDecimales(Double.parseDouble(fila.getString(3)) * Double.parseDouble(COHEFICIENTE), 0);
            PRECIOLISTA = Double.toString(preciolista);
            porcutilidad = fila.getString(8);
        }

        // When no row matches, the price from the previous match is returned. Before any match,
        // parsing fails.
        return Double.parseDouble(PRECIOLISTA);
    }

    public void ModificarProducto() {

        Integer auxeli = 0;

        Double auxi = 0.0;

        // Primero actualizo las variables
        String compr = ListaDetalleMostrar.get(codelim);

        conteoeliminar = 0;

        for (int n = compr.length() - 1; n > 0; n--) {
            if (compr.charAt(n) == '|') {
                conteoeliminar++;
                if (conteoeliminar == 1) {
                    auxeli = n;
                }
                if (conteoeliminar == 2) {
                    String auxite = compr.substring((n + 1), auxeli);
                    auxite = auxite.replace(".","");
                    auxi = Double.parseDouble(auxite);
                    totalventa -= auxi;
                    // The int cast drops any fraction in the displayed total.
                    totalgral.setText(ponerPuntos((int) totalventa));
                    conteo = conteo - 1;
                    cantidaddet.setText(Integer.toString(conteo));
                    TOTALDETALLE -= auxi;
                    break;
                }
            }
        }
        ListaDetalleMostrar.remove(codelim);
        ListaDetalle.remove(codelim);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaDetalleMostrar);
        carrito.setAdapter(adapter);
        // banmodificar 1 means the entry is being deleted; any other value means it is being
        // modified.
        if (banmodificar == 1) {
            Toast.makeText(this, "Borrado", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Modificado", Toast.LENGTH_SHORT).show();
        }

    }


    public void Borrar() {
        String compr;
        Integer posfinal = 0, auxeli = 0, aux = 0;
        String CodigoBarra = "";
        double cantidad = 0.0;
        Double auxi = 0.0;
        // Primero actualizo las variables
        compr = ListaDetalleMostrar.get(codelim);

        conteoeliminar = 0;
        aux = 0;
        posfinal= 0;

        // Scans from the start of the entry. The barcode sits between the 1st and 2nd '|', and the
        // quantity between the 3rd and 4th. Both substrings stop one character before the closing
        // bar, so each field needs one trailing character there.
        for (int n = 0; n < compr.length(); n++) {
            if (compr.charAt(n) == '|') {
                aux = aux + 1;
                if (aux == 1) {
                    // codgobarra
                    posfinal = n;
                }
                if (aux == 2) {
                    // codgobarra
                    CodigoBarra = compr.substring((posfinal + 1),(n - 1));
                }
                if (aux == 3) {
                    // Cantidad
                    posfinal = n;
                }
                if (aux == 4) {
                    // Cantidad
                    cantidad = Double.parseDouble(compr.substring((posfinal+ 1),(n-1)));
                    break;
                }
            }
        }


        // Scans from the end of the entry. The text between the second-to-last and last '|' is the
        // line amount, with its '.' thousands separators removed. For "…|12.500|10", 12500 is
        // subtracted from totalventa and TOTALDETALLE, and the item count drops by one.
        for (int n = compr.length() - 1; n > 0; n--) {
            if (compr.charAt(n) == '|') {
                conteoeliminar++;
                if (conteoeliminar == 1) {
                    auxeli = n;
                }
                if (conteoeliminar == 2) {
                    String auxite = compr.substring((n + 1), auxeli);
                    auxite = auxite.replace(".","");
                    auxi = Double.parseDouble(auxite);
                    totalventa -= auxi;
                    totalgral.setText(ponerPuntos((int) totalventa));
                    conteo = conteo - 1;
                    cantidaddet.setText(Integer.toString(conteo));
                    TOTALDETALLE -= auxi;
                    break;
                }
            }
        }

        // The text after the last '|' is the discount percent.
        int Filadescuento = compr.lastIndexOf('|');
        String descuent = compr.substring(Filadescuento + 1,compr.length());

        double preciolista = 0;

        // The discount label uses '.' for thousands and ',' for decimals, so "1.234,5" becomes
        // 1234.5.
        totaldescuento =Double.parseDouble(impdesc.getText().toString().replace(".","").replace(",","."));

        // When this is the only entry left, the discount total is zeroed instead of reduced.
        if (ListaDetalleMostrar.size() == 1) {
            totaldescuento = 0;
        } else {
            preciolista = PrecioProducto(CodigoBarra);

            // Price list 3 adds the credit interest. For example, 10000 at 5% becomes 10500.
            if (ListaPrecio == 3) {
                preciolista = Math.round(Double.parseDouble(PORCINTERESCRED) / 100 * preciolista + preciolista);
            }

            // The discount returned is price × quantity × percent / 100. For example, 10500 × 2 ×
            // 10% = 2100, which is then subtracted and rounded.
            double desc = ((preciolista* cantidad) * (Double.parseDouble(descuent)/ 100));
            totaldescuento = totaldescuento - desc;
            totaldescuento = Math.round(totaldescuento);

        }

        impdesc.setText(String.valueOf(totaldescuento));
        recalculaDescuento();

        // Both lists are indexed by codelim and must stay the same length and order. Removing from
        // only one would misalign them.
        ListaDetalleMostrar.remove(codelim);
        ListaDetalle.remove(codelim);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaDetalleMostrar);
        carrito.setAdapter(adapter);
        if (banmodificar == 1) {
            Toast.makeText(this, "Borrado", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Modificado", Toast.LENGTH_SHORT).show();
        }

    }


    private String PrecioLista() {
        String Consulta;
        try {
            String codcliente = "0";
            Consulta = "SELECT ";
            Statement st = Main.ConexionBD().createStatement();
            ResultSet ResultSet1 = st.executeQuery(Consulta);
            while (ResultSet1.next()) {
                codcliente = ResultSet1.getString("CODCLIENTE");
            }
            return codcliente;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Ha ocurrido un inconveniente, favor sincronice!", Toast.LENGTH_LONG).show();
            return "0";
        }
    }


    /*******************************************************/
    /******************* Funciones de Venta ****************/
    /*******************************************************/

    public void ValidarVenta(View v) {
        // Only 1 to 1000 detail lines are accepted.
        if (ListaDetalleMostrar.isEmpty() || ListaDetalleMostrar.size() > 1000) {
            Toast.makeText(getApplicationContext(), "Verifique los detalles", Toast.LENGTH_SHORT).show();
        } else {
            // && binds tighter than ||. The sale proceeds when modificar is 0, or when it is 1 and
            // nomprod shows "..." again.
            if (Integer.parseInt(modificar) == 1 && nomprod.getText().toString().equals("...") || Integer.parseInt(modificar) == 0) {
                disponible = limcredito - pendiente;
                // The credit limit is only checked when MODALIDADPAGO is "1".
                if(( totalventa > SumaLimiteCliente) && (MODALIDADPAGO.equals("1"))){
                    AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
                    dialogo1.setTitle("Alerta");
                    dialogo1.setMessage("Esta Venta  supera el Limite de Crédito, para continuar consulte con Administración ");
                    dialogo1.setCancelable(false);
                    dialogo1.setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogo1, int id) {
                            dialogo1.cancel();
                        }
                    });
                    dialogo1.show();
                } else {
                    Grabar(v);
                    // The button is disabled once the sale is saved, so it cannot be saved twice.
                    guardar.setEnabled(false);
                }
            } else {
                Toast.makeText(this, "Modificacion en proceso...", Toast.LENGTH_SHORT).show();
            }
        }
    }




}
