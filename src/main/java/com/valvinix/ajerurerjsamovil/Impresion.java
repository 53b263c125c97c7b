/*
 * Shows a sale's invoice on screen and prints it, as text followed by a QR code, on a paired
 * Bluetooth printer. onCreate reads the sale code, the edit flag and the CDC from the intent
 * extras. ConstruirImpresion then loads company settings, sale totals and detail lines from the
 * local SQLite database, fills the views and assembles the ticket text in stringimpr. Next, findBT
 * picks a paired device and openBT connects to it on a background thread, which sets the shared
 * output and input streams and starts the reader thread. The print button sends stringimpr and the
 * QR through those streams, and confirming the back dialog closes the connection and returns to
 * the calling screen.
 */
package com.valvinix.ajerurerjsamovil;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * Activity whose fields hold the invoice values, the Bluetooth connection objects and the
 * reader-thread state, shared across its methods and threads.
 */
public class Impresion extends AppCompatActivity {
    /**
     * Amounts read by ConstruirImpresion from the sale query (discount, exempt, taxable 5% and
     * 10%), kept as numbers so the ticket text can format them with ponerPuntos.
     */
    Double desc,exentaimp,gravada5imp,gravada10imp;
    /**
     * Tax amounts for the 5% and 10% rates; their sum becomes totalgraliva.
     */
    Double iva5imp,iva10imp;
    ImageButton imprimir;
    TextView empresa;
    TextView ruc;
    TextView direccion;
    TextView telefono;
    TextView timbrado,fechavalidez;

    TextView fecha;
    TextView cliente;
    TextView comprobante;
    TextView documento;
    TextView modalidad,descuento;
    TextView vendedor;
    TextView exenta,gravada5,gravada10,iva5,iva10,totaliva;
    TextView subtotal;
    TextView total;
    TextView importe;
    TextView vuelto;
    ListView detalle;
    ArrayAdapter adapter;
    ArrayList<String> ListaCabecera;
    ArrayList<String> Listaimpresion;
    /**
     * Ticket pieces set by ConstruirImpresion: the *imp fields hold raw values for the printed
     * text, the TextViews hold labelled versions for the screen, and stringimpr is the full ticket
     * the print button sends.
     */
    String codventa=null,stringimpr,comprobanteimp,clienteimp,user,qr,strdetalle,totalgral,validezimp,documentoimp,timbradoimp,
            fechaimp,vendedorimp,modificar,fechafact,modalidadimp=null,cdc=null;
    Double totalgraliva;
    /**
     * Incremented on each failed printer lookup or connection attempt.
     */
    int conet=0;
    // variables para impresion
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    /**
     * Assigned by the connection thread in openBT, or by onRequestPermissionsResult, once the
     * socket connects; it stays null until then, so printing earlier fails inside sendDataConQR's
     * catch and shows a toast.
     */
    public OutputStream mmOutputStream;
    InputStream mmInputStream;
    TextView kude;
    Thread workerThread;
    /**
     * Collects received bytes until a newline; readBufferPosition is the next free index.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Written by closeBT on the UI thread and read by the reader loop on another thread; volatile
     * makes the change visible there so the loop stops.
     */
    volatile boolean stopWorker;
    /**
     * Width of the PDF page in CrearPDF, also used to center the company name at pageWidth/2 =
     * 600.
     */
    int pageWidth = 1200;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 123; // Código de solicitud para los permisos
    private CountDownLatch permissionLatch = new CountDownLatch(1);
    /**
     * Rounds numero to numeroDecimales places by scaling with 10^n, rounding to the nearest whole
     * number and scaling back; for example 3.14159 with 2 gives round(314.159)=314, then 3.14, and
     * 1234.5 with 0 gives 1235.0.
     */
    public static Double FormatearDecimales(final Double numero, final Integer numeroDecimales) {
        double mult = Math.pow(10, numeroDecimales);
        return Math.round(numero * mult) / mult;
    }// FIN FormatearDecimales
    @Override
    protected  void onCreate(Bundle SavedInstanceState){
        super.onCreate(SavedInstanceState);
        setContentView(R.layout.activity_impresion);
        empresa = (TextView) findViewById(R.id.empresa);
        ruc = (TextView) findViewById(R.id.ruc);
        direccion = (TextView) findViewById(R.id.direccion);
        telefono = (TextView) findViewById(R.id.telefono);
        comprobante = (TextView) findViewById(R.id.comprobante);
        fecha = (TextView) findViewById(R.id.fecha);
        cliente = (TextView) findViewById(R.id.cliente);
        subtotal = (TextView) findViewById(R.id.subtotal);
        total = (TextView) findViewById(R.id.total);
        descuento = (TextView) findViewById(R.id.descuento);
        detalle = (ListView) findViewById(R.id.detalle);
        imprimir = (ImageButton) findViewById(R.id.imprimir);

        exenta = (TextView) findViewById(R.id.exenta);
        gravada5 = (TextView) findViewById(R.id.gravada5);
        gravada10 = (TextView) findViewById(R.id.gravada10);
        iva5 = (TextView) findViewById(R.id.iva5);
        iva10 = (TextView) findViewById(R.id.iva10);
        totaliva = (TextView) findViewById(R.id.totaliva);
        timbrado = (TextView) findViewById(R.id.timbrado);
        fechavalidez = (TextView) findViewById(R.id.fechavalidez);
        documento = (TextView) findViewById(R.id.documento);
        modalidad = (TextView)findViewById(R.id.modalidad);
        vendedor = (TextView)findViewById(R.id.vendedor);
        kude=(TextView)findViewById(R.id.textCDC);
        imprimir = (ImageButton) findViewById(R.id.imprimir);
        // The activity must be started with extras carrying codventa (the sale to show), modificar
        // (which screen to return to) and cdc (shown in textCDC and appended to the QR link).
        Bundle bundle= this.getIntent().getExtras();
        codventa=bundle.getString("codventa");
        modificar=bundle.getString("modificar");
        cdc=bundle.getString("cdc");
        kude.setText(cdc);

        // Built before connecting, so the ticket text and the button listener exist even when the
        // printer is not found.
        ConstruirImpresion();

        // A connection failure only counts in conet and shows a toast; the screen stays usable.
        try{
            findBT();
            openBT();
        }catch (IOException ex){conet++;
            Toast.makeText(this, ex.getMessage()+"Linea: "+ex.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the padding plus price to append after an item text so that the price ends at column
     * 48, the right edge of two 24-column printer lines, since longitudespacio = 48 -
     * caracter.length(). For example, "2 ARROZ" (7 chars) with price "10.000" gives 41, so the
     * price is right-aligned in 41 columns and 7+41=48.
     */
    public static String RecortaCaracteres(String caracter,String precio){
        int longitud=24;
        String nose,espacio = "                        ";
        int longitudespacio=longitud-(caracter.length()-longitud);
        // Example for a long item: a 30-char item leaves 18 columns; a 6-char price fits because
        // 18 >= 8, so it is padded to 18.
        if(caracter.length()>longitud){// Artículo de más de 24 caracteres
            if(longitudespacio>=(precio.length()+2)) { //con espacio
                nose = String.format("%" + longitudespacio + "s", precio);
            }else{//sin espacio porque es muy largo
                nose = "\n"+espacio.substring(precio.length())+precio;
            }
        }else{// Artículo de hasta 24 caracteres
            // An item of at most 24 chars always leaves at least 24 columns, so this test fails
            // only for prices longer than 22 characters, which then go right-aligned on their own
            // 24-column line.
            if(longitudespacio>=(precio.length()+2)){
                nose = String.format("%"+longitudespacio+"s",precio);
            }else{
                nose = "\n"+String.format("%"+longitud+"s",precio);}
        }return nose;
    }

    /**
     * Writes one 1200x2010 PDF page to external storage with the company name drawn bold, size 70,
     * centered at y 270. It also reassigns stringimpr, replacing the text ConstruirImpresion
     * built, so a print after this call sends the variant built here.
     */
    private void CrearPDF(){
        ///IMPRECION DE PDF  y estilo fuente
        PdfDocument miPdfDocumento=new PdfDocument();//crear documento
        Paint miPaint= new Paint();
        Paint TituloPaint=new Paint();

        //definir el tamaño de pagina del papel
        PdfDocument.PageInfo MyPageInfo1=new PdfDocument.PageInfo.Builder(pageWidth,2010,1).create();
        //crea una pagina al documento
        PdfDocument.Page myPage1= miPdfDocumento.startPage(MyPageInfo1);
        //crear un objeto de lienzo donde puedas dibujar
        Canvas canvas= myPage1.getCanvas();
        /////////////////////////////////////////////////ENCABEZADO///////////////////////////////
        TituloPaint.setTextAlign(Paint.Align.CENTER);//centrar los textos(align)
        TituloPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));//fuente de letra
        TituloPaint.setTextSize(70); //insertamos el valor en tamaño de letra
        canvas.drawText(empresa.getText().toString(),(pageWidth/2),270, TituloPaint);//dibuja el texto en la posición indicada

        stringimpr="" + empresa.getText().toString() + "" + ruc.getText().toString() + "\n"+ direccion.getText().toString() + "" + telefono.getText().toString() +"\n"+ "TIMBRADO " + timbradoimp + "\nVALIDO HASTA " + validezimp + "\n\n    FACTURA  "+modalidadimp +"\n------------------------" + "FECHA : " + fechaimp + "" + "" + comprobanteimp + "\n" + "CLIENTE: "+ clienteimp + ""+documentoimp +"\n" + "VENDEDOR : " + vendedorimp + "\n------------------------"+"\nCANT  ARTICULOS  TOTAL"+"\n------------------------" + "\n" + strdetalle +"\n------------------------"+"\n\nTOTAL      :  "+ponerPuntos(Double.parseDouble(totalgral))+"\n\n------------------------"+"\nEXENTAS    :  "+ponerPuntos(exentaimp)+"\nGRAVADA 5% :  "+ponerPuntos(gravada5imp)+"\nGRAVADA 10%:  "+ponerPuntos( gravada10imp)+""+ponerPuntos(iva5imp) +""+ ponerPuntos(iva10imp)+  "" +ponerPuntos(totalgraliva)+"\n\n\nEste documento es una representación \n"+ "gráfica de un documento Electrónico \n" + "(XML) KUDE de Factura Electrónica\n"+ "https://ekuatia.set.gov.py/consultas/\n"+"CDC :  "+cdc+"\n" + "   Original: Cliente"+"\n" + "    Copia: Archivo\n"+ " \n"+"        ******" + "\n\n\n" + "  - - - - - - - - - -  " + "\n\n\n";
        // The page must be finished before writeTo; close releases the document afterwards even
        // when writing failed, because that exception is only logged.
        miPdfDocumento.finishPage(myPage1);
        File file=new File(Environment.getExternalStorageDirectory(),"/Hello_party.pdf");//directorio donde se va a guardar y nombre del archivo PFD
        try {
            miPdfDocumento.writeTo(new FileOutputStream((file)));
        }catch (IOException e){
            e.printStackTrace();
        }
        miPdfDocumento.close();
    }

    /**
     * Runs three queries on the local database (company settings, one aggregate row for the sale,
     * and its detail lines), then fills the views, computes the totals, builds stringimpr and the
     * QR link and installs the print button listener.
     */
    public void ConstruirImpresion()
    {
        //LLENAR DATOS EMPRESAS
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();

        // Only the first CONFIGURATION row is used; if the table is empty the header views keep
        // their layout text and timbradoimp and validezimp stay null, printing as "null".
        Cursor fila = bd.rawQuery(
                "SELECT UPPER(RTRIM(DESEMPRESA)), RTRIM(RUCCONTRIBUYENTE), UPPER(RTRIM(DIRECCION)), RTRIM(TELEFONO), RTRIM(TIMBRADO), VALIDEZ FROM CONFIGURACION",null);
        if(fila.moveToFirst()){
            empresa.setText(fila.getString(0));
            ruc.setText(fila.getString(1));
            direccion.setText(fila.getString(2));
            telefono.setText(fila.getString(3));
            timbrado.setText("NRO. TIMBRADO " + fila.getString(4));
            timbradoimp = fila.getString(4);
            fechavalidez.setText("VALIDO HASTA " + fila.getString(5));
            validezimp = fila.getString(5);
        }


        AjerureSQLite admin2 = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd2 = admin2.getWritableDatabase();

        // Joins the sale with its details, client and seller and collapses them into one row with
        // MAX. The subqueries sum quantity times gross price per tax rate and take the tax part
        // out of gross amounts: IVA5 = gross - gross/1.05 and IVA10 = gross - gross/1.1, so 10500
        // at 5% gives 500 and 11000 at 10% gives 1000, rounded to whole units.
        Cursor resultado = bd2.rawQuery("SELECT MAX(RTRIM(C.APELLIDO)), MAX(RTRIM(C.NOMBRE)), MAX(RTRIM(V.CANTIDADDETALLE)), \n" +

                " MAX(V.TOTALGRAVADA), MAX(V.TOTALIVA), MAX(V.NUMVENTA), MAX(V.TOTALDESCUENTO), MAX(V.TOTALEXENTA),\n"+

                " IFNULL((SELECT ROUND(SUM(CANTIDADVENTA * PRECIOVENTABRUTO),0) \n"+
                "  FROM VENTASDETALLE WHERE CODVENTA = MAX(V.CODVENTA) AND IVA = 5),0) AS GRAVADA5,\n"+

                " IFNULL((SELECT ROUND(SUM(CANTIDADVENTA * PRECIOVENTABRUTO),0)\n"+
                "  FROM VENTASDETALLE WHERE CODVENTA = MAX(V.CODVENTA) AND IVA = 10),0) AS GRAVADA10,\n"+

                " IFNULL((SELECT ROUND(SUM(CANTIDADVENTA * PRECIOVENTABRUTO) - ((SUM(CANTIDADVENTA * PRECIOVENTABRUTO))/ 1.05),0)\n"+
                "  FROM VENTASDETALLE WHERE CODVENTA = MAX(V.CODVENTA) AND IVA = 5),0) AS IVA5,\n"+

                " IFNULL((SELECT ROUND(SUM(CANTIDADVENTA * PRECIOVENTABRUTO) - ((SUM(CANTIDADVENTA * PRECIOVENTABRUTO))/ 1.1),0)\n" +
                "  FROM VENTASDETALLE WHERE CODVENTA = MAX(V.CODVENTA) AND IVA = 10),0) AS IVA10, V.MODALIDADPAGO, MAX(RTRIM(C.NUMCEDULA)), MAX(RTRIM(C.RUC)),\n"+
                " MAX(RTRIM(VE.NUMVENDEDOR)), MAX(RTRIM(VE.DESVENDEDOR)), V.FECGRA\n" +

                " FROM VENTAS V\n" +
                " JOIN VENTASDETALLE VD ON V.CODVENTA = VD.CODVENTA\n" +
                " JOIN CLIENTES C ON V.CODCLIENTE = C.CODCLIENTE\n" +
                " JOIN VENDEDOR VE ON V.CODVENDEDOR = VE.CODVENDEDOR\n" +
                " WHERE V.CODVENTA = ?", new String[]{codventa});
        // Column positions follow the SELECT list: 0-1 client names, 5 sale number, 6 discount, 7
        // exempt, 8-9 taxable 5% and 10%, 10-11 taxes, 12 payment mode, 13 ID card, 14 RUC, 15-16
        // seller number and name, 17 recording time.
        if(resultado.moveToFirst()) {
            String totales = resultado.getString(7) + " " + resultado.getString(8) + " " + resultado.getString(9);

            cliente.setText("  Cliente: " + resultado.getString(1) + resultado.getString(0) );
            clienteimp = resultado.getString(1) + " " + resultado.getString(0);
            comprobante.setText("" + resultado.getString(5));
            comprobanteimp = resultado.getString(5);
            desc=resultado.getDouble(6);
            // The screen labels parse the column strings while the *imp fields read the same
            // columns with getDouble, so both require numeric values.
            exenta.setText("  EXENTAS          :   " + ponerPuntos(Double.parseDouble(resultado.getString(7))));
            exentaimp=resultado.getDouble(7);
            gravada5.setText("  GRAVADA 5%   :    " + ponerPuntos(Double.parseDouble(resultado.getString(8))));
            gravada5imp =resultado.getDouble(8);
            gravada10.setText("  GRAVADA 10% :   " + ponerPuntos(Double.parseDouble(resultado.getString(9))));
            gravada10imp =resultado.getDouble(9);
            iva5.setText("" + ponerPuntos(Double.parseDouble(resultado.getString(10))));
            iva5imp=resultado.getDouble(10);
            iva10.setText("" + ponerPuntos(Double.parseDouble(resultado.getString(11))));
            iva10imp=resultado.getDouble(11);
            // A payment mode of 0 is shown as cash (CONTADO); any other value is shown as credit.
            if (resultado.getInt(12)==0){ modalidadimp = "CONTADO"; modalidad.setText("FACTURA CONTADO");}
            else { modalidadimp = "CREDITO"; modalidad.setText("FACTURA CREDITO");}
            // An empty RUC or the value "1" falls back to the client's ID card number as the
            // printed document.
            if (resultado.getString(14).equals("") || resultado.getString(14).equals("1"))
            {
                documentoimp = resultado.getString(13);
                documento.setText(""+resultado.getString(13));
            }
            else {
                documentoimp = resultado.getString(14);
                documento.setText(""+resultado.getString(14));
            }
            // user keeps the seller number so that onBackPressed can pass it back to
            // VentaActivity.
            user = resultado.getString(15);
            vendedor.setText("VENDEDOR: " + resultado.getString(15) + " - " + resultado.getString(16));
            vendedorimp = resultado.getString(15) + " - " + resultado.getString(16);
            fechafact = resultado.getString(17);
        }

//DETALLE
        Cursor cursor=bd.rawQuery("SELECT VD.CANTIDADVENTA, RTRIM(P.DESPRODUCTO), VD.PRECIOVENTABRUTO\n" +
                "FROM VENTASDETALLE VD\n" +
                "JOIN PRODUCTOS P ON VD.CODPRODUCTO = P.CODPRODUCTO\n" +
                "WHERE VD.CODVENTA = ?", new String[]{codventa});
        ListaCabecera = new ArrayList<String>();
        ViewGroup.LayoutParams params = detalle.getLayoutParams();
        Listaimpresion = new ArrayList<String>();
        int dim=0;
        double totalimp=0;
        // Each line's amount is quantity times gross price rounded to whole units, e.g. 3 x 1500.0
        // = 4500; the rounded amounts are summed into totalimp so the printed total matches the
        // lines.
        while (cursor.moveToNext()){
            double cant = cursor.getFloat(0);
            double precio = cursor.getDouble(2);
            double impor = cant*precio;
            impor = FormatearDecimales(impor, 0);
            totalimp = totalimp+impor;
            // The screen row and the printed row differ: the printed one pads the price with
            // RecortaCaracteres to fit the 24-column ticket.
            ListaCabecera.add( cursor.getString(0)+ " " + cursor.getString(1) + "  " + ponerPuntos(impor) );
            String caracter = cursor.getString(0)+ " " + cursor.getString(1);
            Listaimpresion.add( cursor.getString(0)+ " " + cursor.getString(1)+ RecortaCaracteres(caracter,ponerPuntos(impor)));
            // The list grows 72 pixels per row so every line shows without scrolling; three items
            // give a height of 216.
            dim = dim +72;
        }

        params.height = dim;
        detalle.setLayoutParams(params);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                ListaCabecera);
        detalle.setAdapter(adapter);
        // The total is the sum of line amounts minus the discount, e.g. 20000 - 2000 = 18000.0,
        // shown as 18.000.
        totalgral = Double.toString(totalimp-desc);
        total.setText("TOTAL      : " + ponerPuntos(Double.parseDouble(totalgral)) + "   ");
        // Total tax is the sum of the two per-rate taxes from the query.
        totalgraliva = iva5imp+iva10imp;
        totaliva.setText("  TOTAL IVA        :   "+ponerPuntos(totalgraliva));
        // Keeps the first 16 characters, which for a timestamp of the form yyyy-MM-dd HH:mm:ss
        // drops the seconds; a value shorter than 16 characters would throw.
        fecha.setText("  Fecha: " + fechafact.substring(0,16));
        fechaimp = fechafact.substring(0,16);
        strdetalle = "";
        //Recuperar datos de impresion a un string
        for (int i = 0; i < Listaimpresion.size(); i++) {
            strdetalle = strdetalle + Listaimpresion.get(i) + "\n";
        }
        // The QR encodes the public query address followed by the CDC.
        qr="https://ekuatia.set.gov.py/consultas/"+ cdc;
        // The print button sends whatever stringimpr holds at the time of the tap, so changes to
        // the printed layout go here; CrearPDF builds its own copy.
        stringimpr="" + empresa.getText().toString() + "" + ruc.getText().toString() + "\n"+ direccion.getText().toString() + "" + telefono.getText().toString() +"\n"+ "TIMBRADO " + timbradoimp + "\nVALIDO HASTA " + validezimp + "\n\n    FACTURA  "+modalidadimp +"\n------------------------" + "FECHA : " + fechaimp + "" + "" + comprobanteimp + "\n" + "CLIENTE: "+ clienteimp + ""+documentoimp +"\n" + "VENDEDOR : " + vendedorimp + "\n------------------------"+"\nCANT  ARTICULOS  TOTAL"+"\n------------------------" + "\n" + strdetalle +"\n------------------------"+"\n\nTOTAL      :  "+ponerPuntos(Double.parseDouble(totalgral))+"\n\n------------------------"+"\nEXENTAS    :  "+ponerPuntos(exentaimp)+"\nGRAVADA 5% :  "+ponerPuntos(gravada5imp)+"\nGRAVADA 10%:  "+ponerPuntos( gravada10imp)+""+ponerPuntos(iva5imp) +""+ ponerPuntos(iva10imp)+  "" +ponerPuntos(totalgraliva)+"\n\n\nEste documento es una representacion \n"+ "grafica de un documento Electronico \n" + "(XML) KUDE de Factura Electronica\n"+ "\n" + "Consultar validez en:\n"+ "https://ekuatia.set.gov.py/consultas/"+cdc+ "\n"  + "   Original: Cliente"+"\n" + "    Copia: Archivo"+ "\n"+"        ******" + "\n\n\n" + "  - - - - - - - - - -  " + "\n\n\n";



        // Sends the ticket and the QR on each tap; an IOException from the call only shows a
        // toast.
        imprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    sendDataConQR(stringimpr, qr); // QR dentro de la impresión
                }catch (IOException ex){
                    Toast.makeText(getApplicationContext(), ex.getMessage()+"Linea: "+ex.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Writes the text twice in the platform default charset; the first failed write shows a toast
     * and stops, so at most two copies are sent.
     */
    void sendData (String datos) throws IOException
    {
        String msg = datos;
        int i=0;
        while (i<2) {
            try {
                mmOutputStream.write(msg.getBytes());
                i++;
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage()+"Linea: "+e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();

                break;
            }
        }
    }


    /**
     * Sends two copies, each made of the text in UTF-8, a line break, the QR commands for url and
     * three line feeds that advance the paper. A failure, including a null stream when no
     * connection was made, shows a toast and ends the loop.
     */
    void sendDataConQR(String datos, String url) throws IOException {
        int i = 0;
        while (i < 2) {
            try {
                // Enviar los primeros datos (sin el QR)
                mmOutputStream.write(datos.getBytes("UTF-8"));
                mmOutputStream.write("\n".getBytes("UTF-8"));

                // Enviar el QR
                imprimirQR_ESC_POS(url, mmOutputStream);

                // Avanzar el papel
                mmOutputStream.write("\n\n\n".getBytes("UTF-8"));

                i++;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage() + " Línea: " + e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
    /**
     * Builds the whole QR command sequence in a memory buffer and writes it to the printer stream
     * in one call, with the fixed command bytes placed before and after the data block.
     */
    public void imprimirQR_ESC_POS(String data, OutputStream mmOutputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        buffer.write(new byte[]{0x1B, 0x61, 0x01});
        buffer.write(new byte[]{0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00});
        buffer.write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x06});
        buffer.write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x30});

        // Datos del QR y su longitud (pL, pH)
        byte[] qrData = data.getBytes("UTF-8");
        // The block length counts the data plus the three bytes written right after the length,
        // split into a low and a high byte: 80 bytes give 83, so pL 83 and pH 0, and 300 bytes
        // give 303, so pL 47 and pH 1.
        int pL = (qrData.length + 3) % 256;
        int pH = (qrData.length + 3) / 256;

        buffer.write(new byte[]{0x1D, 0x28, 0x6B});
        buffer.write(new byte[]{(byte) pL, (byte) pH});
        buffer.write(new byte[]{0x31, 0x50, 0x30});
        // The data bytes follow immediately after the three bytes counted in the length.
        buffer.write(qrData);
        buffer.write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30});
        buffer.write(new byte[]{0x1B, 0x61, 0x00});

        mmOutputStream.write(buffer.toByteArray());
    }

    // CIERRA LA CONEXIÓN BLUETOOTH
    void closeBT() throws IOException
    {
        // Setting stopWorker first ends the reader loop before the streams close; any failure,
        // such as null streams when no connection was made, only shows a toast.
        try {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage()+"Linea" +e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();}
    }

    public String DiseñoImpresion(){
        return "prueba";
    }

    @Override
    public void onBackPressed(){
        // Confirmation dialog that cannot be dismissed by touching outside it; only Confirm closes
        // the connection and leaves.
        final AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setTitle("Confirmar");
        dialogo1.setMessage("¿Cancelar Impresión factura?");
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
                Impresion.super.onBackPressed();
                try {

                    // A modificar of 1 returns to the sale history detail screen; any other number
                    // returns to VentaActivity with the seller name and number as extras. Both
                    // paths close the Bluetooth connection first.
                    if(Integer.parseInt(modificar)==1) {
                        closeBT();
                        Intent i = new Intent(Impresion.this, HistorialVentas_Detalle.class);
                        startActivity(i);
                        finish();
                    }else {
                        closeBT();
                        Intent i = new Intent(Impresion.this, VentaActivity.class);
                        i.putExtra("user", vendedorimp);
                        i.putExtra("coduser", user);
                        startActivity(i);
                        finish();
                    }
                }
                catch (IOException ex){Toast.makeText(getApplicationContext(), ex.getMessage()+"Linea: "+ex.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();}
            }
        });
        dialogo1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.cancel();
            }
        });
        dialogo1.show();
    }

    public String ponerPuntos(double cifra){
        DecimalFormat formatea = new DecimalFormat("###,###.##");
        return formatea.format(cifra).replace(",", ".");
    }

    /**
     * Repeats the lookup and connection; called after the adapter has just been enabled.
     */
    public void EncontrarImpresora()
    {
        try{ // BUSCAR BLUETOOTH
            findBT();
            // ABRIR BLUETOOTH
            openBT();
        }catch (IOException ex){conet++;
            Toast.makeText(this, ex.getMessage()+"Linea: "+ex.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
        }
    }

    // busca un dispositivo vinculado al equipo
    void findBT()
    {
        try{
            // When Bluetooth is off, it asks the user to enable it only if both permissions are
            // granted, and otherwise returns with no device. Enabling is asynchronous, so the
            // search below may find no devices, and onActivityResult retries.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()){
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Verificar los permisos de Bluetooth
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(enableBluetooth,0);
                } else {
                    return;
                }
            }

            // Takes the first paired device whose bond state is above zero, in the set's iteration
            // order; with no paired devices mmDevice stays null, and openBT's call on it fails
            // into its catch.
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if(pairedDevices.size() > 0){
                for (BluetoothDevice device : pairedDevices){
                    if(device.getName().contains("")){
                        if(device.getBondState() > 0){
                            mmDevice = device;
                            break;
                        }
                    }
                }
            }
        }
        catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage()+"Linea: "+e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
        }
    }
    // findBT pidió encender el bluetooth: encendido, se busca y conecta la impresora de nuevo
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one findBT used for the enable request.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            EncontrarImpresora();
        }
    }
    // Abre el dispositivo bluetooth y se prepara para recibir datos
    void openBT() throws IOException {
        try {
            // On Android 11 and later, the connection is skipped without the BLUETOOTH permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    // Sin el permiso no se intenta la conexión
                    return;
                }
            }
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                // The socket is created on the calling thread; only connect and the stream setup
                // run on the new thread.
                mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                // connect() espera a la impresora (apagada o lejos, varios segundos): en otro hilo, para no congelar la pantalla
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The streams are assigned only after a successful connect, and the
                            // reader starts only then.
                            mmSocket.connect();
                            mmOutputStream = mmSocket.getOutputStream();
                            mmInputStream = mmSocket.getInputStream();
                            beginListenForData();
                        } catch (final Exception e) {
                            // Toasts must run on the UI thread, so the failure is posted there.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    conet++;
                                    Toast.makeText(getApplicationContext(), e.getMessage()+"Linea: "+e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        catch (Exception e) {
            conet++;
            Toast.makeText(getApplicationContext(), e.getMessage()+"Linea: "+e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Verificar si se otorgaron los permisos
        if (requestCode == REQUEST_CODE && (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )) {
            // Permisos concedidos, volver a intentar la operación que requiere permisos
            try {
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                mmSocket.connect();
                mmOutputStream = mmSocket.getOutputStream();
                mmInputStream = mmSocket.getInputStream();
                beginListenForData();
            }catch (Exception e) {
                conet++;
                Toast.makeText(getApplicationContext(), e.getMessage()+"Linea: "+e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
            }
        }
    }
    // Escucha los datos recibidos por bluetooth
    void beginListenForData()
    {
        // The reader thread polls available() and splits incoming bytes on newline (10); each
        // complete line resets readBufferPosition so the next line starts at index 0.
        try {
            final Handler handler = new Handler(Looper.getMainLooper());

            // Esto es separado por el delimiter de salto de linea

            final byte delimiter = 10;
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable()
            {
                public void run()
                {
                    // Loops until closeBT sets stopWorker, the thread is interrupted, or a read
                    // fails.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        // Copies only the bytes collected before the newline; the
                                        // newline itself is never stored.
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            new String(encodedBytes, StandardCharsets.US_ASCII);
                                        }
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    } else {
                                        // Any other byte is appended at readBufferPosition.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // A read error ends the loop.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage()+"Linea: "+e.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();}
    }



}//CIERRE CLASE
