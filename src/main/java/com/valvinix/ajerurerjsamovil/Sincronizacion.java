/*
 * Pulls table data from a remote SQL server into the local SQLite store and shows three figures
 * for each table: rows already on the device, rows inserted and rows updated. The activity reads
 * from the starting Intent's boolean extras which tables to sync, works out the local branch
 * number, holds a screen-dim wake lock and starts the inner AsyncTask. For each selected table
 * that task counts the local rows and finds the newest local FECGRA. It then asks the server only
 * for newer rows, or for all rows when the local table is empty, and upserts them by key. The task
 * keeps its counters in its own fields. They are copied into the TextViews on each progress update
 * and at the end, together with a result message.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds the sync screen's views and the options chosen on the previous screen, and starts one
 * Sincronizar task per onCreate. The task is a non-static inner class, so it reads codvendedor,
 * numerosucursal, tipolista and sucursal directly from this activity rather than through its
 * constructor. Those four fields must therefore be set before execute is called.
 */
public class Sincronizacion extends AppCompatActivity {
    Sincronizar sincronizar;
    /**
     * Each table has three labels. The dis view shows how many rows the local table had before
     * that table's sync, ing shows how many server rows were inserted, and act shows how many
     * replaced an existing local row. error receives the final message. onCreate looks all of them
     * up and passes them to the task, which writes them only from its UI-thread callbacks.
     */
    public TextView dismo, ingmo, actmo, disemp, ingemp, actemp, disiva, ingiva, activa, distico, ingtico, actico, discob, ingcob, actcob, disven, ingven, actven, discli,
            ingcli, actcli, disticli, ingticli, acticli, distinot, ingtinot, actinot, disban, ingban, actban, distitar, ingtitar, actitar, dispro, ingpro, actpro,
            dispre, ingpre, actpre, disprosuc, ingprosuc, actprosuc, distra, ingtra, acttra, disnot, ingnot, actnot, distipolis, intipolis, acttipolis, error;
    /**
     * The spinner is made visible in onPreExecute and hidden again in onPostExecute or
     * onCancelled, so it shows for exactly the span of the background work.
     */
    ProgressBar progressBar1;
    /**
     * One flag per synced table. onCreate fills them from the extras checkBox1 to checkBox17, then
     * forces tipolista and sucursal to true, so the TIPOLISTA and SUCURSAL sections run on every
     * sync. The remaining flags reach the task as Boolean constructor arguments.
     */
    public boolean clientes, productos, vendedores, precios, moneda, IVA, bancos, tarjetas, stock, tranferencia, notificacionventa, empresa, sucursal, cobradores, tipos_cliente, tipos_notificacion, comprobantes, tipolista;
    /**
     * Screen-dim wake lock that keeps the display on during a long sync. It is created and first
     * taken in onCreate, and released in onSaveInstanceState, onBackPressed and onDestroy.
     */
    protected PowerManager.WakeLock wakelock;
    /**
     * Seller code taken from the extra named codvendedor. When it is not null, the CLIENTES
     * section ends by recomputing PENDIENTE for every active client of this seller. When the extra
     * is absent it reads as null and that step is skipped.
     */
    public String codvendedor;
    /**
     * Branch number used by the stock and transfer sections. It is pasted unquoted into their
     * server queries, so it has to be text that the server reads as a literal to compare with
     * numsucursal.
     */
    public String numerosucursal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below. Before that, every lookup
        // returns null and the task's first setText would throw.
        setContentView(R.layout.activity_sincronizacion);

        // Writable handle on the local database, used here only for the branch lookup that
        // follows.
        AjerureSQLite admin2 = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd2 = admin2.getWritableDatabase();

        // First choice for the branch: CODIGOSUCURSAL of configuration row 1, or an empty string
        // when that row is missing.
        numerosucursal = TraerSucursal();

        // Looks for the configured branch in the local SUCURSAL table by comparing trimmed
        // NUMSUCURSAL with CONFIGURACION.CODIGOSUCURSAL. The subquery has no WHERE clause. With
        // several configuration rows, SQLite compares against the first row the subquery yields,
        // which need not be row 1.
        Cursor sucStock = bd2.rawQuery("SELECT RTRIM(NUMSUCURSAL) FROM SUCURSAL WHERE RTRIM(NUMSUCURSAL) = (SELECT CODIGOSUCURSAL FROM CONFIGURACION)", null);

        // On a match, the trimmed NUMSUCURSAL replaces the earlier value and trailing blanks are
        // dropped. With no match, the value from TraerSucursal stays. This reads SUCURSAL before
        // the task refreshes that table, so a branch that arrives during this sync is only found
        // on the next run.
        if(sucStock.moveToFirst()){
            numerosucursal = sucStock.getString(0);
        }

        // PowerManager comes from the activity's system services. The requested lock type keeps
        // the screen on, possibly dimmed, while the lock is held.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "etiqueta:" );
        // onCreate y onResume lo toman los dos: sin contar, una sola liberación lo suelta
        wakelock.setReferenceCounted(false);
        // Taken without a timeout, so the lock stays held until one of the release calls in the
        // lifecycle methods runs.
        wakelock.acquire();

        // Progress bar handed to the task. Its visibility is changed only by the task callbacks.
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

        // Each table's three labels are looked up in the same dis, ing, act order used in the
        // constructor call below, which makes mismatched arguments easier to spot.
        dismo = (TextView) findViewById(R.id.dismo);
        ingmo = (TextView) findViewById(R.id.ingmo);
        actmo = (TextView) findViewById(R.id.actmo);
        disemp = (TextView) findViewById(R.id.disemp);
        ingemp = (TextView) findViewById(R.id.ingemp);
        actemp = (TextView) findViewById(R.id.actemp);
        disiva = (TextView) findViewById(R.id.disiva);
        ingiva = (TextView) findViewById(R.id.ingiva);
        activa = (TextView) findViewById(R.id.activa);
        distico = (TextView) findViewById(R.id.distico);
        ingtico = (TextView) findViewById(R.id.ingtico);
        actico = (TextView) findViewById(R.id.actico);
        discob = (TextView) findViewById(R.id.discob);
        ingcob = (TextView) findViewById(R.id.ingcob);
        actcob = (TextView) findViewById(R.id.actcob);
        disven = (TextView) findViewById(R.id.disven);
        ingven = (TextView) findViewById(R.id.ingven);
        actven = (TextView) findViewById(R.id.actven);
        discli = (TextView) findViewById(R.id.discli);
        ingcli = (TextView) findViewById(R.id.ingcli);
        actcli = (TextView) findViewById(R.id.actcli);
        disticli = (TextView) findViewById(R.id.disticli);
        ingticli = (TextView) findViewById(R.id.ingticli);
        acticli = (TextView) findViewById(R.id.acticli);
        distinot = (TextView) findViewById(R.id.distinot);
        ingtinot = (TextView) findViewById(R.id.ingtinot);
        actinot = (TextView) findViewById(R.id.actinot);
        disban = (TextView) findViewById(R.id.disban);
        ingban = (TextView) findViewById(R.id.ingban);
        actban = (TextView) findViewById(R.id.actban);
        distitar = (TextView) findViewById(R.id.distitar);
        ingtitar = (TextView) findViewById(R.id.ingtitar);
        actitar = (TextView) findViewById(R.id.actitar);
        dispro = (TextView) findViewById(R.id.dispro);
        ingpro = (TextView) findViewById(R.id.ingpro);
        actpro = (TextView) findViewById(R.id.actpro);
        dispre = (TextView) findViewById(R.id.dispre);
        ingpre = (TextView) findViewById(R.id.ingpre);
        actpre = (TextView) findViewById(R.id.actpre);
        disprosuc = (TextView) findViewById(R.id.disprosuc);
        ingprosuc = (TextView) findViewById(R.id.ingprosuc);
        actprosuc = (TextView) findViewById(R.id.actprosuc);
        distra = (TextView) findViewById(R.id.distra);
        ingtra = (TextView) findViewById(R.id.ingtra);
        // The layout id here is actra while the field is named acttra. A rename on either side
        // must keep this lookup pointing at the transfer update label.
        acttra = (TextView) findViewById(R.id.actra);
        disnot = (TextView) findViewById(R.id.disnot);
        ingnot = (TextView) findViewById(R.id.ingnot);
        actnot = (TextView) findViewById(R.id.actnot);
        distipolis = (TextView) findViewById(R.id.distipolis);
        intipolis = (TextView) findViewById(R.id.intipolis);
        acttipolis = (TextView) findViewById(R.id.acttipolis);
        // Message view. The task fills it and sets it visible only in onPostExecute.
        error = (TextView) findViewById(R.id.error);

        // getExtras returns null when the Intent carries no extras, and the next line would then
        // throw a NullPointerException, so the launching screen must always attach them. A boolean
        // key that is absent reads as false, and its table is skipped.
        Bundle bundle = this.getIntent().getExtras();
        // The checkbox numbers do not follow the section order used in doInBackground. The mapping
        // is: 1 clientes, 2 productos, 3 vendedores, 4 precios, 5 moneda, 6 empresa, 7 IVA, 8
        // comprobantes, 9 cobradores, 10 tipos_cliente, 11 tipos_notificacion, 12 bancos, 13
        // tarjetas, 14 stock, 15 tranferencia, 16 notificacionventa, 17 tipolista.
        clientes = bundle.getBoolean("checkBox1");
        productos = bundle.getBoolean("checkBox2");
        vendedores = bundle.getBoolean("checkBox3");
        precios = bundle.getBoolean("checkBox4");
        moneda = bundle.getBoolean("checkBox5");
        empresa = bundle.getBoolean("checkBox6");
        IVA = bundle.getBoolean("checkBox7");
        comprobantes = bundle.getBoolean("checkBox8");
        cobradores = bundle.getBoolean("checkBox9");
        tipos_cliente = bundle.getBoolean("checkBox10");
        tipos_notificacion = bundle.getBoolean("checkBox11");
        bancos = bundle.getBoolean("checkBox12");
        tarjetas = bundle.getBoolean("checkBox13");
        stock = bundle.getBoolean("checkBox14");
        tranferencia = bundle.getBoolean("checkBox15");
        notificacionventa = bundle.getBoolean("checkBox16");
        tipolista = bundle.getBoolean("checkBox17");
        // This overrides the value checkBox17 gave, so the TIPOLISTA section runs whatever the
        // caller chose.
        tipolista = true;
        // No extra controls sucursal. Setting it here makes the SUCURSAL section run on every
        // sync.
        sucursal = true;
        // An absent extra gives null here, which only turns off the pending-balance refresh in the
        // CLIENTES section.
        codvendedor = bundle.getString("codvendedor");

        // Arguments are positional and must match the constructor exactly. The order is: sixteen
        // Boolean flags, then the label triples starting with moneda and empresa, then error and
        // the progress bar, with the three TIPOLISTA labels last. Primitive booleans autobox to
        // non-null Boolean values, so none of the flag parameters is null when called from here.
        Sincronizar sincronizar = new Sincronizar(this, clientes, productos, vendedores, precios, moneda, empresa, IVA, comprobantes, cobradores, tipos_cliente, tipos_notificacion, bancos, tarjetas, stock, tranferencia, notificacionventa, dismo, ingmo, actmo, disemp, ingemp, actemp, disiva, ingiva,
                activa, distico, ingtico, actico, discob, ingcob, actcob, disven, ingven, actven, discli, ingcli, actcli, disticli, ingticli, acticli, distinot, ingtinot,
                actinot, disban, ingban, actban, distitar, ingtitar, actitar, dispro, ingpro, actpro, dispre, ingpre, actpre, disprosuc, ingprosuc, actprosuc, distra,
                ingtra, acttra, disnot, ingnot, actnot, error, progressBar1,distipolis,intipolis,acttipolis);

        // execute runs onPreExecute on the UI thread, doInBackground on a worker thread and
        // onPostExecute back on the UI thread. It is called from onCreate, so each re-creation of
        // the activity, such as after a configuration change, starts another full sync with fresh
        // counters.
        sincronizar.execute();
    }

    /**
     * Reads configuration row 1 through its own readable database handle. It returns that row's
     * CODIGOSUCURSAL, or an empty string when the row is absent. The handle is closed before
     * returning, so the method does not rely on any handle the caller holds.
     */
    public String TraerSucursal() {
        // The configuration key is fixed at 1 and is concatenated into the SQL text, so only that
        // row is ever consulted.
        String codigosucursal = "", codconfiguracion = "1";
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getReadableDatabase();
        // Only the first row of the cursor is read. moveToFirst is false when no row has
        // CODCONFIGURACION 1, and the initial empty string is returned.
        Cursor fila = bd.rawQuery("select CODIGOSUCURSAL  from CONFIGURACION where CODCONFIGURACION = " + codconfiguracion, null);
        if (fila.moveToFirst())
        {
            codigosucursal = fila.getString(0);
        }
        // The string was copied out of the cursor before the database is closed, so closing it
        // here does not affect the returned value.
        bd.close();
        return codigosucursal;
    }

    /**
     * Background task that performs the whole sync. It takes no parameters, publishes no progress
     * values and returns no result. Everything it produces goes into its own counter fields and
     * mensaje, and the UI-thread callbacks copy those into the labels.
     */
    public class Sincronizar extends AsyncTask<Void, Void, Void> {
        /**
         * The task uses this object only to call ConexionBD and to read its CONEX field.
         */
        MainActivity Main = new MainActivity();
        TextView error, disiva, ingiva, activa, distico, ingtico, actico, discob, ingcob, actcob, disven, ingven, actven, discli, ingcli, actcli, disticli, ingticli, acticli,
                distinot, ingtinot, actinot, disban, ingban, actban, distitar, ingtitar, actitar, dispro, ingpro, actpro, dispre, ingpre, actpre, disprosuc, ingprosuc, actprosuc,
                distra, ingtra, acttra, disnot, ingnot, actnot, dismo, ingmo, actmo, disemp, ingemp, actemp, distipolis, intipolis, acttipolis;
        /**
         * ano, mes, dia and hora hold the pieces of the newest local FECGRA, and each section
         * rebuilds them. Consulta is the server query of the current section and consulta2 is the
         * seller-filtered client query. mensaje is the text shown once the task ends.
         */
        String mensaje, ano, mes, dia, hora, Consulta, ConsultaDisp, consulta2;
        /**
         * These counters are written on the worker thread and read by the UI callbacks. disconteo,
         * ingconteo and actconteo are scratch values reset per section, and each section copies
         * them into its own named fields. Fields of a section that never runs keep their default
         * of 0, which its labels then show. pos is the scan index shared by the three
         * date-splitting loops.
         */
        int disconteo, dismocont, ingconteo, ingmocont, actconteo, actmocont, disvencont, ingvencont, actvencont, disempcont, ingempcont, actempcont, disivacont, ingivacont, activacont, disticocont, ingticocont, acticocont, discobcont, ingcobcont, actcobcont,
                disclicont, ingclicont, actclicont, disticlicont, ingticlicont, acticlicont, distinotcont, ingtinotcont, disbancont, ingbancont, actbancont,
                distitarcont, ingtitarcont, actitarcont, disprocont, ingprocont, actprocont, disprecont, ingprecont, actprecont, disprosuccont, ingprosuccont,
                actprosuccont, distracont, ingtracont, acttracont, disnotcont, ingnotcont, actnotcont, pos, actinotcont, distipoliscont, intipoliscont, acttipoliscont;
        Context context;
        /**
         * Each if test in doInBackground unboxes these flags, so a null here would throw a
         * NullPointerException. The caller in onCreate passes primitive booleans, which always box
         * to non-null values.
         */
        Boolean clientes, productos, vendedores, precios, moneda, empresa, IVA, comprobantes, cobradores, tipos_cliente, tipos_notificacion, bancos,
                tarjetas, stock, tranferencia, notificacion_pedido;
        ProgressBar progressBar1;

        /**
         * Only stores the flags, labels and progress bar. No database or network work happens
         * until execute is called.
         */
        public Sincronizar(Context context, Boolean clientes, Boolean productos, Boolean vendedores, Boolean precios, Boolean moneda, Boolean empresa, Boolean IVA, Boolean comprobantes, Boolean cobradores, Boolean tipos_cliente, Boolean tipos_notificacion, Boolean bancos, Boolean tarjetas, Boolean stock, Boolean tranferencia, Boolean notificacion_pedido, TextView dismo, TextView ingmo, TextView actmo, TextView disemp, TextView ingemp, TextView actemp, TextView disiva, TextView ingiva, TextView activa, TextView distico, TextView ingtico, TextView actico, TextView discob, TextView ingcob, TextView actcob, TextView disven, TextView ingven, TextView actven, TextView discli,
                           TextView ingcli, TextView actcli, TextView disticli, TextView ingticli, TextView acticli, TextView distinot, TextView ingtinot, TextView actinot, TextView disban, TextView ingban, TextView actban, TextView distitar, TextView ingtitar, TextView actitar, TextView dispro, TextView ingpro, TextView actpro, TextView dispre, TextView ingpre, TextView actpre,
                           TextView disprosuc, TextView ingprosuc, TextView actprosuc, TextView distra, TextView ingtra, TextView acttra, TextView disnot, TextView ingnot, TextView actnot, TextView error, ProgressBar progressBar1,TextView distipolis,TextView intipolis,TextView acttipolis) {
            this.context = context;
            this.clientes = clientes;
            this.productos = productos;
            this.vendedores = vendedores;
            this.precios = precios;
            this.moneda = moneda;
            this.empresa = empresa;
            this.IVA = IVA;
            this.comprobantes = comprobantes;
            this.cobradores = cobradores;
            this.tipos_cliente = tipos_cliente;
            this.tipos_notificacion = tipos_notificacion;
            this.bancos = bancos;
            this.tarjetas = tarjetas;
            this.stock = stock;
            this.tranferencia = tranferencia;
            this.notificacion_pedido = notificacion_pedido;
            this.dismo = dismo;
            this.ingmo = ingmo;
            this.actmo = actmo;
            this.disemp = disemp;
            this.ingemp = ingemp;
            this.actemp = actemp;
            this.disiva = disiva;
            this.ingiva = ingiva;
            this.activa = activa;
            this.distico = distico;
            this.ingtico = ingtico;
            this.actico = actico;
            this.discob = discob;
            this.ingcob = ingcob;
            this.actcob = actcob;
            this.disven = disven;
            this.ingven = ingven;
            this.actven = actven;
            this.discli = discli;
            this.ingcli = ingcli;
            this.actcli = actcli;
            this.disticli = disticli;
            this.ingticli = ingticli;
            this.acticli = acticli;
            this.distinot = distinot;
            this.ingtinot = ingtinot;
            this.actinot = actinot;
            this.disban = disban;
            this.ingban = ingban;
            this.actban = actban;
            this.distitar = distitar;
            this.ingtitar = ingtitar;
            this.actitar = actitar;
            this.dispro = dispro;
            this.ingpro = ingpro;
            this.actpro = actpro;
            this.dispre = dispre;
            this.ingpre = ingpre;
            this.actpre = actpre;
            this.disprosuc = disprosuc;
            this.ingprosuc = ingprosuc;
            this.actprosuc = actprosuc;
            this.distra = distra;
            this.ingtra = ingtra;
            this.acttra = acttra;
            this.disnot = disnot;
            this.ingnot = ingnot;
            this.actnot = actnot;
            this.progressBar1 = progressBar1;
            this.distipolis=distipolis;
            this.intipolis=intipolis;
            this.acttipolis=acttipolis;
            this.error = error;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts, so the spinner is visible for
            // the whole sync.
            progressBar1.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar1.setVisibility(View.GONE);
            // Each label is a fixed prefix followed by the int counter. For example, dismocont 12
            // and ingmocont 3 produce the texts En dispositivo: 12 and Ingresados: 3.
            dismo.setText("En dispositivo: " + dismocont);
            ingmo.setText("Ingresados: " + ingmocont);
            actmo.setText("Actualizados: " + actmocont);
            disven.setText("En dispositivo: " + disvencont);
            ingven.setText("Ingresados: " + ingvencont);
            actven.setText("Actualizados: " + actvencont);
            disemp.setText("En dispositivo: " + disempcont);
            ingemp.setText("Ingresados: " + ingempcont);
            actemp.setText("Actualizados: " + actempcont);
            disiva.setText("En dispositivo: " + disivacont);
            ingiva.setText("Ingresados: " + ingivacont);
            activa.setText("Actualizados: " + activacont);
            distico.setText("En dispositivo: " + disticocont);
            ingtico.setText("Ingresados: " + ingticocont);
            actico.setText("Actualizados: " + acticocont);
            discob.setText("En dispositivo: " + discobcont);
            ingcob.setText("Ingresados: " + ingcobcont);
            actcob.setText("Actualizados: " + actcobcont);
            discli.setText("En dispositivo: " + disclicont);
            ingcli.setText("Ingresados: " + ingclicont);
            actcli.setText("Actualizados: " + actclicont);
            disticli.setText("En dispositivo: " + disticlicont);
            ingticli.setText("Ingresados: " + ingticlicont);
            acticli.setText("Actualizados: " + acticlicont);
            distinot.setText("En dispositivo: " + distinotcont);
            ingtinot.setText("Ingresados: " + ingtinotcont);
            actinot.setText("Actualizados: " + actinotcont);
            disban.setText("En dispositivo: " + disbancont);
            ingban.setText("Ingresados: " + ingbancont);
            actban.setText("Actualizados: " + actbancont);
            distitar.setText("En dispositivo: " + distitarcont);
            ingtitar.setText("Ingresados: " + ingtitarcont);
            actitar.setText("Actualizados: " + actitarcont);
            dispro.setText("En dispositivo: " + disprocont);
            ingpro.setText("Ingresados: " + ingprocont);
            actpro.setText("Actualizados: " + actprocont);
            dispre.setText("En dispositivo: " + disprecont);
            ingpre.setText("Ingresados: " + ingprecont);
            actpre.setText("Actualizados: " + actprecont);
            disprosuc.setText("En dispositivo: " + disprosuccont);
            ingprosuc.setText("Ingresados: " + ingprosuccont);
            actprosuc.setText("Actualizados: " + actprosuccont);
            distra.setText("En dispositivo: " + distracont);
            ingtra.setText("Ingresados: " + ingtracont);
            acttra.setText("Actualizados: " + acttracont);
            disnot.setText("En dispositivo: " + disnotcont);
            ingnot.setText("Ingresados: " + ingnotcont);
            actnot.setText("Actualizados: " + actnotcont);
            distipolis.setText("En dispositivo: " + distipoliscont);
            intipolis.setText("Ingresados: " +intipoliscont);
            acttipolis.setText("Actualizados: " + acttipoliscont);

            // mensaje is one of four texts: the success text, the stock warning, the SQLException
            // message or the no-connection text.
            error.setText(mensaje);
            error.setVisibility(View.VISIBLE);
            // The Toast uses the enclosing activity's application context, reached through the
            // inner class.
            Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // The value returned by this first call is not used. CONEX is read afterwards to
            // decide whether to sync at all.
            Main.ConexionBD();
            if (Main.CONEX==1) {
                // Local writes go through this writable handle one statement at a time, with no
                // enclosing transaction. When a later section fails, rows already written by
                // earlier sections stay on the device.
                AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
                SQLiteDatabase bd = admin.getWritableDatabase();
                try {
                    // A second ConexionBD call supplies the object whose Statement serves every
                    // section. Under JDBC, running a new query on a Statement closes its previous
                    // ResultSet, so each section reads its rows to the end before the next query.
                    // Only SQLException is caught below; any other exception leaves this method.
                    Statement sentencia = Main.ConexionBD().createStatement();
                    // Value set used for local inserts and updates. Most sections start a fresh
                    // one, so columns of one table are not carried into another.
                    ContentValues registro = new ContentValues();
                    // Resetting before each section keeps one table's local count from appearing
                    // under another table's label.
                    disconteo = 0;
                    // MONEDA section, keyed on CODMONEDA. The sections below repeat its steps. It
                    // counts the local rows and finds the newest local FECGRA. It then asks the
                    // server for rows with a later FECGRA, or for all rows when the local table is
                    // empty. Finally it updates rows whose key is already present and inserts the
                    // rest.
                    if (moneda) {
                        registro = new ContentValues();
                        // COUNT without GROUP BY returns one row even for an empty table, so
                        // moveToFirst succeeds and an empty table gives 0. COUNT of a column skips
                        // rows where that column is NULL.
                        Cursor tabla = bd.rawQuery("select COUNT(CODMONEDA) from MONEDA", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        dismocont = disconteo;
                        // max over an empty table, or over one where every FECGRA is NULL, still
                        // returns one row holding NULL, which selects the unfiltered query in the
                        // else branch.
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from MONEDA", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                // Separa la última FECGRA local en año, mes, día y hora para pedir solo lo más nuevo
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    // Worked example for a value shaped YYYY-MM-DD hh:mm:ss. The
                                    // first dash is at index 4, so ano gets characters 0 to 3 and
                                    // pos becomes 5. If the value has no dash, ano and pos keep
                                    // what the previous section left.
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    // The second dash, at index 7, gives mes as characters 5 to 6
                                    // and moves pos to 8.
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    // The space at index 10 gives dia as characters 8 to 9 and
                                    // moves pos to 11. A value with no time part has no space, so
                                    // dia keeps its earlier value and pos stays after the second
                                    // dash.
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                // hora takes everything from pos to the end, here from index 11,
                                // including any fractional seconds stored with the value.
                                hora = fila.getString(0).substring(pos);
                                // The pieces are joined as ano, dia and mes separated by dashes,
                                // followed by a space and hora, and quoted as a literal. The
                                // server keeps only rows whose FECGRA is strictly greater, so rows
                                // stamped with exactly the local maximum are not fetched again.
                                Consulta = "SELECT * FROM MONEDA WHERE FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT * FROM MONEDA";
                            }
                        }
                        // Any SQL error here jumps to the catch block, which ends the whole sync
                        // with the server's message as mensaje.
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        // Per-section tallies. Every server row adds one to exactly one of them.
                        ingconteo = 0;
                        actconteo = 0;
                        // Each server row is copied column by column as strings. SQLite then
                        // stores each value according to its column's affinity.
                        while (consu.next()) {
                            registro.put("CODMONEDA", consu.getString("CODMONEDA"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("NUMMONEDA", consu.getString("NUMMONEDA"));
                            registro.put("DESMONEDA", consu.getString("DESMONEDA"));
                            registro.put("SIMBOLO", consu.getString("SIMBOLO"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("PRIORIDAD", consu.getString("PRIORIDAD"));
                            registro.put("DECIMALES", consu.getString("DECIMALES"));
                            // Probes the local table for the key. The key is bound as a string
                            // argument, not pasted into the SQL.
                            Cursor likes = bd.rawQuery("select * from MONEDA where CODMONEDA=?", new String[]{consu.getString("CODMONEDA")});
                            if (likes.moveToFirst()) {
                                // An existing key is overwritten with the server row and counted
                                // as updated; a missing key is inserted and counted as inserted. A
                                // server row that appears twice in the result counts once as
                                // inserted and once as updated.
                                bd.update("MONEDA", registro, "CODMONEDA=?", new String[]{consu.getString("CODMONEDA")});
                                actconteo++;
                            } else {
                                bd.insert("MONEDA", null, registro);
                                ingconteo++;
                            }
                            // Each probe cursor is closed after its row, so a long result set does
                            // not leave cursors open.
                            likes.close();
                        }
                        // Copies the scratch tallies into the MONEDA counters that the labels
                        // read.
                        ingmocont = ingconteo;
                        actmocont = actconteo;
                        tabla.close();
                        fila.close();
                        // Posts onProgressUpdate to the UI thread, which rewrites every label, so
                        // the MONEDA figures appear before the later sections finish.
                        publishProgress();
                    }

                    disconteo = 0;
                    // EMPRESA section, keyed on CODEMPRESA, with the same steps as MONEDA. It has
                    // no publishProgress call, so its figures appear at the next section's
                    // progress update or at the end.
                    if (empresa) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODEMPRESA) from EMPRESA", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        disempcont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from EMPRESA", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                // Same incremental rule as MONEDA: only EMPRESA rows with a FECGRA
                                // later than the newest local one are requested.
                                Consulta = "SELECT * FROM EMPRESA WHERE FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT * FROM EMPRESA";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        while (consu.next()) {
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("USUGRA", consu.getString("USUGRA"));
                            registro.put("NOMFANTASIA", consu.getString("NOMFANTASIA"));
                            registro.put("NOMCONTRIBUYENTE", consu.getString("NOMCONTRIBUYENTE"));
                            registro.put("RUCCONTRIBUYENTE", consu.getString("RUCCONTRIBUYENTE"));
                            registro.put("DESEMPRESA", consu.getString("DESEMPRESA"));
                            registro.put("DIRECCION", consu.getString("DIRECCION"));
                            registro.put("TELEFONO", consu.getString("TELEFONO"));
                            registro.put("EMAIL", consu.getString("EMAIL"));
                            registro.put("NUMREGPATRONAL", consu.getString("NUMREGPATRONAL"));
                            registro.put("RETENTOR", consu.getString("RETENTOR"));
                            registro.put("NOMREPRESENTANTE", consu.getString("NOMREPRESENTANTE"));
                            registro.put("RUCREPRESENTANTE", consu.getString("RUCREPRESENTANTE"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("LOCALIDAD", consu.getString("LOCALIDAD"));
                            registro.put("NUMREGISTRO", consu.getString("NUMREGISTRO"));
                            // Upsert by CODEMPRESA. The probe decides between update and insert,
                            // and with it which counter grows.
                            Cursor likes = bd.rawQuery("select * from EMPRESA where CODEMPRESA=?", new String[]{consu.getString("CODEMPRESA")});
                            if (likes.moveToFirst()) {
                                bd.update("EMPRESA", registro, "CODEMPRESA=?", new String[]{consu.getString("CODEMPRESA")});
                                actconteo++;
                            } else {
                                bd.insert("EMPRESA", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                        }
                        ingempcont = ingconteo;
                        actempcont = actconteo;
                        // Both cursors of the section are closed here, after the server loop has
                        // ended.
                        tabla.close();
                        fila.close();
                    }

                    disconteo = 0;
                    // IVA section, keyed on CODIVA, with the same count, FECGRA and upsert steps
                    // as MONEDA.
                    if (IVA) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODIVA) from IVA", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        disivacont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from IVA", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                // Incremental IVA query built from the same date pieces; only the
                                // table name differs from the MONEDA form.
                                Consulta = "SELECT * FROM IVA WHERE FECGRA >'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT * FROM IVA";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        while (consu.next()) {
                            registro.put("CODIVA", consu.getString("CODIVA"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("NUMIVA", consu.getString("NUMIVA"));
                            registro.put("DESIVA", consu.getString("DESIVA"));
                            registro.put("PORCENTAJEIVA", consu.getString("PORCENTAJEIVA"));
                            registro.put("COHEFICIENTE", consu.getString("COHEFICIENTE"));
                            registro.put("PRIORIDAD", consu.getString("PRIORIDAD"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("CUENTADEBE", consu.getString("CUENTADEBE"));
                            registro.put("CUENTAHABER", consu.getString("CUENTAHABER"));
                            // The probe and the write both use CODIVA, so each server row maps to
                            // at most one local row.
                            Cursor likes = bd.rawQuery("select * from IVA where CODIVA=?", new String[]{consu.getString("CODIVA")});
                            if (likes.moveToFirst()) {
                                bd.update("IVA", registro, "CODIVA=?", new String[]{consu.getString("CODIVA")});
                                actconteo++;
                            } else {
                                bd.insert("IVA", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                        }
                        ingivacont = ingconteo;
                        activacont = actconteo;
                        tabla.close();
                        fila.close();
                        publishProgress();
                    }

                    disconteo = 0;
                    // TIPOCOMPROBANTE section, keyed on CODCOMPROBANTE, following the MONEDA
                    // steps.
                    if (comprobantes) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODCOMPROBANTE) from TIPOCOMPROBANTE", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        disticocont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from TIPOCOMPROBANTE", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                // Requests only TIPOCOMPROBANTE rows whose FECGRA is later than
                                // the newest local one. An empty local table takes the unfiltered
                                // query instead.
                                Consulta = "SELECT * FROM TIPOCOMPROBANTE WHERE FECGRA >'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT * FROM TIPOCOMPROBANTE";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        while (consu.next()) {
                            registro.put("CODCOMPROBANTE", consu.getString("CODCOMPROBANTE"));
                            registro.put("CODPLANCUENTA", consu.getString("CODPLANCUENTA"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("NUMTIPOCOMPRO", consu.getString("NUMTIPOCOMPRO"));
                            registro.put("DESCOMPROBANTE", consu.getString("DESCOMPROBANTE"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("MODALIDADPAGO", consu.getString("MODALIDADPAGO"));
                            registro.put("CONDICIONVENTA", consu.getString("CONDICIONVENTA"));
                            // Update-or-insert keyed by CODCOMPROBANTE.
                            Cursor likes = bd.rawQuery("select * from TIPOCOMPROBANTE where CODCOMPROBANTE=?", new String[]{consu.getString("CODCOMPROBANTE")});
                            if (likes.moveToFirst()) {
                                bd.update("TIPOCOMPROBANTE", registro, "CODCOMPROBANTE=?", new String[]{consu.getString("CODCOMPROBANTE")});
                                actconteo++;
                            } else {
                                bd.insert("TIPOCOMPROBANTE", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                        }
                        ingticocont = ingconteo;
                        acticocont = actconteo;
                        tabla.close();
                        fila.close();
                        publishProgress();
                    }

                    disconteo = 0;
                    // COBRADOR section, keyed on CODCOBRADOR, with the same steps as MONEDA. Its
                    // figures feed the discob, ingcob and actcob labels.
                    if (cobradores) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODCOBRADOR) from COBRADOR", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        discobcont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from COBRADOR", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                Consulta = "SELECT * FROM COBRADOR WHERE FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT * FROM COBRADOR";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        while (consu.next()) {
                            registro.put("CODCOBRADOR", consu.getString("CODCOBRADOR"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("NUMCOBRADOR", consu.getString("NUMCOBRADOR"));
                            registro.put("USUARIO", consu.getString("USUARIO"));
                            registro.put("DESCOBRADOR", consu.getString("DESCOBRADOR"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("PORCENCOMI", consu.getString("PORCENCOMI"));
                            registro.put("NROPLANILLA", consu.getString("NROPLANILLA"));
                            registro.put("NROCUENTA", consu.getString("NROCUENTA"));
                            registro.put("ESTADOCOBRADOR", consu.getString("ESTADOCOBRADOR"));
                            registro.put("ZONA", consu.getString("ZONA"));
                            // Probe by CODCOBRADOR to choose between update and insert.
                            Cursor likes = bd.rawQuery("select * from COBRADOR where CODCOBRADOR=?", new String[]{consu.getString("CODCOBRADOR")});
                            if (likes.moveToFirst()) {
                                bd.update("COBRADOR", registro, "CODCOBRADOR=?", new String[]{consu.getString("CODCOBRADOR")});
                                actconteo++;
                            } else {
                                bd.insert("COBRADOR", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                        }
                        ingcobcont = ingconteo;
                        actcobcont = actconteo;
                        tabla.close();
                        fila.close();
                        publishProgress();
                    }

                    disconteo = 0;
                    // VENDEDOR section, keyed on CODVENDEDOR, with the same steps as MONEDA. Each
                    // server row is copied into the local row as a whole, including
                    // CODSUCURSALPERTENECE and CODSUPERVISOR.
                    if (vendedores) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODVENDEDOR) from VENDEDOR", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        disvencont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from VENDEDOR", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                // Incremental VENDEDOR query built from the same date pieces.
                                Consulta = "SELECT * FROM VENDEDOR WHERE FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT * FROM VENDEDOR";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        while (consu.next()) {
                            registro.put("CODVENDEDOR", consu.getString("CODVENDEDOR"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("NUMVENDEDOR", consu.getString("NUMVENDEDOR"));
                            registro.put("USUARIO", consu.getString("USUARIO"));
                            registro.put("DESVENDEDOR", consu.getString("DESVENDEDOR"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("DIRECCION", consu.getString("DIRECCION"));
                            registro.put("TELEFONO", consu.getString("TELEFONO"));
                            registro.put("CELULAR", consu.getString("CELULAR"));
                            registro.put("CODTIPOVENDEDOR", consu.getString("CODTIPOVENDEDOR"));
                            registro.put("CODSUCURSALPERTENECE", consu.getString("CODSUCURSALPERTENECE"));
                            registro.put("CODSUCURSALPRODUCTO", consu.getString("CODSUCURSALPRODUCTO"));
                            registro.put("CODSUPERVISOR", consu.getString("CODSUPERVISOR"));
                            registro.put("CEDULA", consu.getString("CEDULA"));
                            registro.put("CODCOBRADOR", consu.getString("CODCOBRADOR"));
                            registro.put("MAXIMO", consu.getString("MAXIMO"));
                            registro.put("MINIMO", consu.getString("MINIMO"));
                            registro.put("PORCENCOMI", consu.getString("PORCENCOMI"));
                            registro.put("ESTADOVENDEDOR", consu.getString("ESTADOVENDEDOR"));
                            registro.put("TIENEDESCUENTO", consu.getString("TIENEDESCUENTO"));
                            registro.put("PORCENCOMIOFERTA", consu.getString("PORCENCOMIOFERTA"));
                            // Update-or-insert by CODVENDEDOR.
                            Cursor likes = bd.rawQuery("select * from VENDEDOR where CODVENDEDOR=?", new String[]{consu.getString("CODVENDEDOR")});
                            if (likes.moveToFirst()) {
                                bd.update("VENDEDOR", registro, "CODVENDEDOR=?", new String[]{consu.getString("CODVENDEDOR")});
                                actconteo++;
                            } else {
                                bd.insert("VENDEDOR", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                        }
                        ingvencont = ingconteo;
                        actvencont = actconteo;
                        tabla.close();
                        fila.close();
                        publishProgress();
                    }

                    disconteo = 0;
                    // CLIENTES section. It differs from the MONEDA steps in three ways. The server
                    // computes an extra PENDIENTE column for each client. Only clients with
                    // ESTADOCLIENTE 0 are fetched. After the main loop, PENDIENTE is recomputed
                    // for all active clients of codvendedor.
                    if (clientes) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODCLIENTE) from CLIENTES", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        disclicont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from CLIENTES", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                // Besides CL.*, the query computes PENDIENTE per client. It adds
                                // the open installment balances from FACTURACOBRAR joined to
                                // VENTAS to several cheque totals from CHEQUERECIBIDO and
                                // CAJACHEQUESRECIBIDOS, multiplying each amount by COTIZACION1.
                                // The cheque totals are chosen by status number, collection form
                                // code and, in some terms, a due date after today. Each term is
                                // wrapped in ISNULL(...,0), so a client with none gets 0 rather
                                // than NULL. Unchanged clients are not refetched, so their
                                // PENDIENTE is not refreshed by this query.
                                Consulta = "SELECT CL.*, (ISNULL((SELECT SUM(FC.SALDOCUOTA * V.COTIZACION1) AS SALDOFACTURA FROM FACTURACOBRAR FC, VENTAS V WHERE FC.CODVENTA = V.CODVENTA AND V.CODCLIENTE = CL.CODCLIENTE), 0) +   \n" +
                                        "(ISNULL((SELECT SUM((CR.IMPORTE*CR.COTIZACION1)) FROM CHEQUERECIBIDO CR, COBRANZAS CB WHERE  CR.FECHAVCTO > CAST(getdate() as date) AND CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA =   1   AND EC.NUMESTADO = '0') AND CR.CODCOBRANZA = CB.CODCOBRANZA AND CB.CODCLIENTE = CL.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO FROM TIPOFORMACOBRO WHERE NUMFORCOBRO='CHED')),0) +   \n" +
                                        "ISNULL((SELECT SUM((CR.IMPORTE*CR.COTIZACION1)) FROM CHEQUERECIBIDO CR, COBRANZAS CB WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA =   1   AND EC.NUMESTADO = '1') AND CR.CODCOBRANZA = CB.CODCOBRANZA AND CB.CODCLIENTE = CL.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO FROM TIPOFORMACOBRO WHERE NUMFORCOBRO='CHED')),0) +   \n" +
                                        "ISNULL((SELECT SUM(CR.IMPORTE * CR.COTIZACION1) FROM CHEQUERECIBIDO CR JOIN COBRANZAS CB ON CR.CODCOBRANZA = CB.CODCOBRANZA WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA = 1 AND EC.NUMESTADO = '0') AND CB.CODCLIENTE = cl.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO  FROM TIPOFORMACOBRO WHERE NUMFORCOBRO = 'CHE') and cr.FECHAVCTO > GETDATE()), 0)  +   \n" +
                                        "ISNULL((SELECT SUM(CR.IMPORTE * CR.COTIZACION1) FROM CHEQUERECIBIDO CR JOIN COBRANZAS CB ON CR.CODCOBRANZA = CB.CODCOBRANZA WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA = 1 AND EC.NUMESTADO = '1') AND CB.CODCLIENTE = cl.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO  FROM TIPOFORMACOBRO WHERE NUMFORCOBRO = 'CHE')), 0)  +   \n" +
                                        "ISNULL((SELECT SUM((CR.IMPORTE*CR.COTIZACION1)) FROM CHEQUERECIBIDO CR, COBRANZAS CB WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA =   1   AND EC.NUMESTADO = '2') AND CR.CODCOBRANZA = CB.CODCOBRANZA AND CB.CODCLIENTE = CL.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO FROM TIPOFORMACOBRO WHERE NUMFORCOBRO='CHED')),0) +   \n" +
                                        "ISNULL(( SELECT SUM(CH.IMPORTE*CH.COTIZACION1) FROM CAJACHEQUESRECIBIDOS CH, CAJAFACTURASCOBRADAS CFC, ESTADOCHEQUE E, VENTAS V WHERE CFC.CODINGRESO = CH.CODINGRESO AND CFC.CODVENTA = V.CODVENTA AND V.CODCLIENTE = CL.CODCLIENTE AND E.CODESTADO = CH.CODESTADO AND E.NUMESTADO = '0' AND CH.FECHAVCTO > CAST(getdate() as date)),0))) AS PENDIENTE\t\n" +
                                        "FROM CLIENTES CL WHERE CL.ESTADOCLIENTE = 0 AND FECGRA > '" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                // Form used when the local CLIENTES table is empty: the same
                                // PENDIENTE expression and ESTADOCLIENTE filter, without the
                                // FECGRA condition.
                                Consulta = "SELECT CL.*, (ISNULL((SELECT SUM(FC.SALDOCUOTA * V.COTIZACION1) AS SALDOFACTURA FROM FACTURACOBRAR FC, VENTAS V WHERE FC.CODVENTA = V.CODVENTA AND V.CODCLIENTE = CL.CODCLIENTE), 0) +   \n" +
                                        "(ISNULL((SELECT SUM((CR.IMPORTE*CR.COTIZACION1)) FROM CHEQUERECIBIDO CR, COBRANZAS CB WHERE  CR.FECHAVCTO > CAST(getdate() as date) AND CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA =   1   AND EC.NUMESTADO = '0') AND CR.CODCOBRANZA = CB.CODCOBRANZA AND CB.CODCLIENTE = CL.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO FROM TIPOFORMACOBRO WHERE NUMFORCOBRO='CHED')),0) +   \n" +
                                        "ISNULL((SELECT SUM((CR.IMPORTE*CR.COTIZACION1)) FROM CHEQUERECIBIDO CR, COBRANZAS CB WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA =   1   AND EC.NUMESTADO = '1') AND CR.CODCOBRANZA = CB.CODCOBRANZA AND CB.CODCLIENTE = CL.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO FROM TIPOFORMACOBRO WHERE NUMFORCOBRO='CHED')),0) +   \n" +
                                        "ISNULL((SELECT SUM(CR.IMPORTE * CR.COTIZACION1) FROM CHEQUERECIBIDO CR JOIN COBRANZAS CB ON CR.CODCOBRANZA = CB.CODCOBRANZA WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA = 1 AND EC.NUMESTADO = '0') AND CB.CODCLIENTE = cl.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO  FROM TIPOFORMACOBRO WHERE NUMFORCOBRO = 'CHE') and cr.FECHAVCTO > GETDATE()), 0)  +   \n" +
                                        "ISNULL((SELECT SUM(CR.IMPORTE * CR.COTIZACION1) FROM CHEQUERECIBIDO CR JOIN COBRANZAS CB ON CR.CODCOBRANZA = CB.CODCOBRANZA WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA = 1 AND EC.NUMESTADO = '1') AND CB.CODCLIENTE = cl.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO  FROM TIPOFORMACOBRO WHERE NUMFORCOBRO = 'CHE')), 0)  +   \n" +
                                        "ISNULL((SELECT SUM((CR.IMPORTE*CR.COTIZACION1)) FROM CHEQUERECIBIDO CR, COBRANZAS CB WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA =   1   AND EC.NUMESTADO = '2') AND CR.CODCOBRANZA = CB.CODCOBRANZA AND CB.CODCLIENTE = CL.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO FROM TIPOFORMACOBRO WHERE NUMFORCOBRO='CHED')),0) +   \n" +
                                        "ISNULL(( SELECT SUM(CH.IMPORTE*CH.COTIZACION1) FROM CAJACHEQUESRECIBIDOS CH, CAJAFACTURASCOBRADAS CFC, ESTADOCHEQUE E, VENTAS V WHERE CFC.CODINGRESO = CH.CODINGRESO AND CFC.CODVENTA = V.CODVENTA AND V.CODCLIENTE = CL.CODCLIENTE AND E.CODESTADO = CH.CODESTADO AND E.NUMESTADO = '0' AND CH.FECHAVCTO > CAST(getdate() as date)),0))) AS PENDIENTE\t\n" +
                                        "FROM CLIENTES CL WHERE CL.ESTADOCLIENTE = 0 ";            }
                        }
                        // Runs on the shared Statement. This ResultSet is read to the end before
                        // the pending-balance query reuses the same variable.
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        while (consu.next()) {
                            // Starts each client row from an empty value set before its columns
                            // are copied.
                            registro.clear();
                            registro.put("CODCLIENTE", consu.getString("CODCLIENTE"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("CODPLANCUENTA", consu.getString("CODPLANCUENTA"));
                            registro.put("CODZONA", consu.getString("CODZONA"));
                            registro.put("CODCOBRADOR", consu.getString("CODCOBRADOR"));
                            registro.put("CODVENDEDOR", consu.getString("CODVENDEDOR"));
                            registro.put("CODTIPOCLIENTE", consu.getString("CODTIPOCLIENTE"));
                            registro.put("NUMCLIENTE", consu.getString("NUMCLIENTE"));
                            registro.put("NOMBRE", consu.getString("NOMBRE"));
                            registro.put("APELLIDO", consu.getString("APELLIDO"));
                            registro.put("NUMCEDULA", consu.getString("NUMCEDULA"));
                            registro.put("RUC", consu.getString("RUC"));
                            registro.put("DIRECCION", consu.getString("DIRECCION"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("TELEFONO", consu.getString("TELEFONO"));
                            registro.put("CELULAR", consu.getString("CELULAR"));
                            registro.put("FAX", consu.getString("FAX"));
                            registro.put("EMAIL", consu.getString("EMAIL"));
                            registro.put("WEB", consu.getString("WEB"));
                            registro.put("LIMCREDITO", consu.getString("LIMCREDITO"));
                            registro.put("FECHAINGRESO", consu.getString("FECHAINGRESO"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("PORCENTAJE", consu.getString("PORCENTAJE"));
                            registro.put("OBSERVACION", consu.getString("OBSERVACION"));
                            registro.put("DIASVENCIMIENTO", consu.getString("DIASVENCIMIENTO"));
                            registro.put("CONDICIONVENTA", consu.getString("CONDICIONVENTA"));
                            registro.put("DIRENVIO", consu.getString("DIRENVIO"));
                            registro.put("CLIENTEEXENTO", consu.getString("CLIENTEEXENTO"));
                            registro.put("CODIGOCOMISION", consu.getString("CODIGOCOMISION"));
                            registro.put("NUMEROTOL", consu.getString("NUMEROTOL"));
                            registro.put("CODSUCURSAL", consu.getString("CODSUCURSAL"));
                            registro.put("FECHANACIMIENTO", consu.getString("FECHANACIMIENTO"));
                            registro.put("CODEJECUTIVOCTA", consu.getString("CODEJECUTIVOCTA"));
                            registro.put("CODCIRCUITO", consu.getString("CODCIRCUITO"));
                            registro.put("CODLISTA", consu.getString("CODLISTA"));
                            registro.put("ESTADOCLIENTE", consu.getString("ESTADOCLIENTE"));
                            registro.put("CODCIUDAD", consu.getString("CODCIUDAD"));
                            registro.put("BARRIO", consu.getString("BARRIO"));
                            registro.put("CODCHOFER", consu.getString("CODCHOFER"));
                            registro.put("CODRUTA", consu.getString("CODRUTA"));
                            registro.put("CODRUBROCLIENTE", consu.getString("CODRUBROCLIENTE"));
                            registro.put("TIPOCLIENTE", consu.getString("TIPOCLIENTE"));
                            registro.put("MAYORISTA", consu.getString("MAYORISTA"));
                            registro.put("DESCUENTOPERMISO", consu.getString("DESCUENTOPERMISO"));
                            registro.put("SECUENCIA", consu.getString("SECUENCIA"));
                            registro.put("FRECUENCIA", consu.getString("FRECUENCIA"));
                            registro.put("GPS_LATITUD", consu.getString("GPS_LATITUD"));
                            registro.put("GPS_LONGITUD", consu.getString("GPS_LONGITUD"));
                            registro.put("FECGRACENSO", consu.getString("FECGRACENSO"));
                            // PENDIENTE comes from the computed column, so the local CLIENTES
                            // table needs a PENDIENTE column to receive it.
                            registro.put("PENDIENTE", consu.getString("PENDIENTE"));
                            // Upsert keyed on CODCLIENTE.
                            Cursor likes = bd.rawQuery("select * from CLIENTES where CODCLIENTE=?", new String[]{consu.getString("CODCLIENTE")});
                            if (likes.moveToFirst()) {
                                bd.update("CLIENTES", registro, "CODCLIENTE=?", new String[]{consu.getString("CODCLIENTE")});
                                actconteo++;
                            } else {
                                bd.insert("CLIENTES", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                            // The tallies, the cursor closes and publishProgress all sit inside
                            // the row loop, so the client labels refresh after every row. With no
                            // server rows none of this runs, and the counters keep their earlier
                            // values.
                            ingclicont = ingconteo;
                            actclicont = actconteo;
                            tabla.close();
                            fila.close();
                            publishProgress();
                        }

                        // Actualiza el saldo pendiente de los clientes del vendedor
                        if (codvendedor != null)
                        {
                            // Fresh value set that will hold only PENDIENTE, so the updates below
                            // change that single column.
                            registro = new ContentValues();
                            // Same PENDIENTE expression, filtered by CL.CODVENDEDOR through a ?
                            // placeholder and without a FECGRA condition. Every active client of
                            // the seller therefore gets a fresh balance, even when the client row
                            // itself has not changed.
                            consulta2 = "SELECT CL.*, (ISNULL((SELECT SUM(FC.SALDOCUOTA * V.COTIZACION1) AS SALDOFACTURA FROM FACTURACOBRAR FC, VENTAS V WHERE FC.CODVENTA = V.CODVENTA AND V.CODCLIENTE = CL.CODCLIENTE), 0) +   \n" +
                                    "(ISNULL((SELECT SUM((CR.IMPORTE*CR.COTIZACION1)) FROM CHEQUERECIBIDO CR, COBRANZAS CB WHERE  CR.FECHAVCTO > CAST(getdate() as date) AND CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA =   1   AND EC.NUMESTADO = '0') AND CR.CODCOBRANZA = CB.CODCOBRANZA AND CB.CODCLIENTE = CL.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO FROM TIPOFORMACOBRO WHERE NUMFORCOBRO='CHED')),0) +   \n" +
                                    "ISNULL((SELECT SUM((CR.IMPORTE*CR.COTIZACION1)) FROM CHEQUERECIBIDO CR, COBRANZAS CB WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA =   1   AND EC.NUMESTADO = '1') AND CR.CODCOBRANZA = CB.CODCOBRANZA AND CB.CODCLIENTE = CL.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO FROM TIPOFORMACOBRO WHERE NUMFORCOBRO='CHED')),0) +   \n" +
                                    "ISNULL((SELECT SUM(CR.IMPORTE * CR.COTIZACION1) FROM CHEQUERECIBIDO CR JOIN COBRANZAS CB ON CR.CODCOBRANZA = CB.CODCOBRANZA WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA = 1 AND EC.NUMESTADO = '0') AND CB.CODCLIENTE = cl.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO  FROM TIPOFORMACOBRO WHERE NUMFORCOBRO = 'CHE') and cr.FECHAVCTO > GETDATE()), 0)  +   \n" +
                                    "ISNULL((SELECT SUM(CR.IMPORTE * CR.COTIZACION1) FROM CHEQUERECIBIDO CR JOIN COBRANZAS CB ON CR.CODCOBRANZA = CB.CODCOBRANZA WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA = 1 AND EC.NUMESTADO = '1') AND CB.CODCLIENTE = cl.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO  FROM TIPOFORMACOBRO WHERE NUMFORCOBRO = 'CHE')), 0)  +   \n" +
                                    "ISNULL((SELECT SUM((CR.IMPORTE*CR.COTIZACION1)) FROM CHEQUERECIBIDO CR, COBRANZAS CB WHERE CR.CODESTADO = (SELECT CODESTADO FROM ESTADOCHEQUE EC WHERE EC.CODEMPRESA =   1   AND EC.NUMESTADO = '2') AND CR.CODCOBRANZA = CB.CODCOBRANZA AND CB.CODCLIENTE = CL.CODCLIENTE AND CB.CODFORCOBRO = (SELECT CODFORCOBRO FROM TIPOFORMACOBRO WHERE NUMFORCOBRO='CHED')),0) +   \n" +
                                    "ISNULL(( SELECT SUM(CH.IMPORTE*CH.COTIZACION1) FROM CAJACHEQUESRECIBIDOS CH, CAJAFACTURASCOBRADAS CFC, ESTADOCHEQUE E, VENTAS V WHERE CFC.CODINGRESO = CH.CODINGRESO AND CFC.CODVENTA = V.CODVENTA AND V.CODCLIENTE = CL.CODCLIENTE AND E.CODESTADO = CH.CODESTADO AND E.NUMESTADO = '0' AND CH.FECHAVCTO > CAST(getdate() as date)),0))) AS PENDIENTE\t\n" +
                                    "FROM CLIENTES CL WHERE CL.ESTADOCLIENTE = 0 AND CL.CODVENDEDOR = ?";
                            // Prepared on the Statement's own connection, so codvendedor is bound
                            // as a parameter rather than concatenated into the SQL.
                            PreparedStatement pendientes = sentencia.getConnection().prepareStatement(consulta2);
                            pendientes.setString(1, codvendedor);
                            // Reusing consu replaces the client ResultSet, which the loop above
                            // has already read to the end.
                            consu = pendientes.executeQuery();
                            while (consu.next()){
                                // Each row overwrites the single PENDIENTE entry, so no value from
                                // the previous client remains.
                                registro.put("PENDIENTE", consu.getString("PENDIENTE"));
                                // también un saldo en cero: el cliente pudo pagarlo todo
                                Cursor likes = bd.rawQuery("select * from CLIENTES where CODCLIENTE=?", new String[]{consu.getString("CODCLIENTE")});
                                // Only clients already stored locally are updated. A client of the
                                // seller that is not on the device is skipped, and neither tally
                                // changes.
                                if (likes.moveToFirst()) {
                                    bd.update("CLIENTES", registro, "CODCLIENTE=?", new String[]{consu.getString("CODCLIENTE")});
                                }
                                likes.close();
                            }
                        }
                    }

                    disconteo = 0;
                    // TIPOCLIENTE section, keyed on CODTIPOCLIENTE, following the MONEDA steps.
                    if (tipos_cliente) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODTIPOCLIENTE) from TIPOCLIENTE", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        disticlicont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from TIPOCLIENTE", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                // Incremental TIPOCLIENTE query built from the shared date pieces.
                                Consulta = "SELECT * FROM TIPOCLIENTE WHERE FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT * FROM TIPOCLIENTE";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        while (consu.next()) {
                            registro.put("CODTIPOCLIENTE", consu.getString("CODTIPOCLIENTE"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("NUMTIPOCLIENTE", consu.getString("NUMTIPOCLIENTE"));
                            registro.put("DESTIPOCLIENTE", consu.getString("DESTIPOCLIENTE"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("RUC", consu.getString("RUC"));
                            registro.put("DIRECCION", consu.getString("DIRECCION"));
                            registro.put("TELEFONO", consu.getString("TELEFONO"));
                            // Probe by CODTIPOCLIENTE to choose between update and insert.
                            Cursor likes = bd.rawQuery("select * from TIPOCLIENTE where CODTIPOCLIENTE=?", new String[]{consu.getString("CODTIPOCLIENTE")});
                            if (likes.moveToFirst()) {
                                bd.update("TIPOCLIENTE", registro, "CODTIPOCLIENTE=?", new String[]{consu.getString("CODTIPOCLIENTE")});
                                actconteo++;
                            } else {
                                bd.insert("TIPOCLIENTE", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                        }
                        ingticlicont = ingconteo;
                        acticlicont = actconteo;
                        tabla.close();
                        fila.close();
                        publishProgress();
                    }

                    disconteo = 0;
                    // TIPONOTIFICACION section, keyed on CODTIPONOTIFICACION. Its tallies go to
                    // distinotcont, ingtinotcont and actinotcont.
                    if (tipos_notificacion) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODTIPONOTIFICACION) from TIPONOTIFICACION", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        distinotcont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from TIPONOTIFICACION", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                Consulta = "SELECT * FROM TIPONOTIFICACION WHERE FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT * FROM TIPONOTIFICACION";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        while (consu.next()) {
                            registro.put("CODTIPONOTIFICACION", consu.getString("CODTIPONOTIFICACION"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("NUMTIPONOTIFICACION", consu.getString("NUMTIPONOTIFICACION"));
                            registro.put("DESTIPONOTIFICACION", consu.getString("DESTIPONOTIFICACION"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            // Update-or-insert by CODTIPONOTIFICACION.
                            Cursor likes = bd.rawQuery("select * from TIPONOTIFICACION where CODTIPONOTIFICACION=?", new String[]{consu.getString("CODTIPONOTIFICACION")});
                            if (likes.moveToFirst()) {
                                bd.update("TIPONOTIFICACION", registro, "CODTIPONOTIFICACION=?", new String[]{consu.getString("CODTIPONOTIFICACION")});
                                actconteo++;
                            } else {
                                bd.insert("TIPONOTIFICACION", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                        }
                        ingtinotcont = ingconteo;
                        actinotcont = actconteo;
                        tabla.close();
                        fila.close();
                        publishProgress();
                    }

                    disconteo = 0;
                    // BANCO section, keyed on CODBANCO, following the MONEDA steps.
                    if (bancos) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODBANCO) from BANCO", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        disbancont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from BANCO", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                Consulta = "SELECT * FROM BANCO WHERE FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT * FROM BANCO";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        while (consu.next()) {
                            registro.put("CODBANCO", consu.getString("CODBANCO"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("NUMBANCO", consu.getString("NUMBANCO"));
                            registro.put("DESBANCO", consu.getString("DESBANCO"));
                            registro.put("DIRECCION", consu.getString("DIRECCION"));
                            registro.put("TELEFONO", consu.getString("TELEFONO"));
                            registro.put("WEB", consu.getString("WEB"));
                            registro.put("EMAIL", consu.getString("EMAIL"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            // Probe by CODBANCO to choose between update and insert.
                            Cursor likes = bd.rawQuery("select * from BANCO where CODBANCO=?", new String[]{consu.getString("CODBANCO")});
                            if (likes.moveToFirst()) {
                                bd.update("BANCO", registro, "CODBANCO=?", new String[]{consu.getString("CODBANCO")});
                                actconteo++;
                            } else {
                                bd.insert("BANCO", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                        }
                        ingbancont = ingconteo;
                        actbancont = actconteo;
                        tabla.close();
                        fila.close();
                        publishProgress();
                    }

                    disconteo = 0;

                    disconteo = 0;
                    // PRODUCTOS section, keyed on CODPRODUCTO. Only rows with PRODUCTOACTIVO = 1
                    // are requested. A product that becomes inactive on the server is therefore
                    // not fetched again, and its local copy keeps the values last stored.
                    if (productos) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODPRODUCTO) from PRODUCTOS", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        disprocont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from PRODUCTOS", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                // The incremental form combines the active filter with the FECGRA
                                // condition.
                                Consulta = "SELECT * FROM PRODUCTOS WHERE PRODUCTOACTIVO = 1 AND FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT * FROM PRODUCTOS WHERE PRODUCTOACTIVO = 1";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        while (consu.next()) {
                            // Starts each product from an empty value set.
                            registro.clear();
                            registro.put("CODPRODUCTO", consu.getString("CODPRODUCTO"));
                            registro.put("CODRUBRO", consu.getString("CODRUBRO"));
                            registro.put("CODFAMILIA", consu.getString("CODFAMILIA"));
                            registro.put("CODLINEA", consu.getString("CODLINEA"));
                            registro.put("NUMCOLOR", consu.getString("NUMCOLOR"));
                            registro.put("COL_CODEMPRESA", consu.getString("COL_CODEMPRESA"));
                            registro.put("NUMTALLE", consu.getString("NUMTALLE"));
                            registro.put("TAL_CODEMPRESA", consu.getString("TAL_CODEMPRESA"));
                            registro.put("CODIVA", consu.getString("CODIVA"));
                            registro.put("CODMEDIDA", consu.getString("CODMEDIDA"));
                            registro.put("CODMONEDA", consu.getString("CODMONEDA"));
                            registro.put("CODESTADOPRODUCTO", consu.getString("CODESTADOPRODUCTO"));
                            registro.put("CUENTAMERCADERIA", consu.getString("CUENTAMERCADERIA"));
                            registro.put("CUENTAVENTA", consu.getString("CUENTAVENTA"));
                            registro.put("CUENTACOSTO", consu.getString("CUENTACOSTO"));
                            registro.put("CODDESCUENTO", consu.getString("CODDESCUENTO"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("CODPROVEEDOR", consu.getString("CODPROVEEDOR"));
                            registro.put("DESPRODUCTO", consu.getString("DESPRODUCTO"));
                            registro.put("CODIGOBARRA", consu.getString("CODIGOBARRA"));
                            registro.put("COSTOANTERIOR", consu.getString("COSTOANTERIOR"));
                            registro.put("STOCKMINIMO", consu.getString("STOCKMINIMO"));
                            registro.put("STOCKMAXIMO", consu.getString("STOCKMAXIMO"));
                            registro.put("FECHAINGRESO", consu.getString("FECHAINGRESO"));
                            registro.put("CODIGOORIGINAL", consu.getString("CODIGOORIGINAL"));
                            registro.put("PRODUCTOACTIVO", consu.getString("PRODUCTOACTIVO"));
                            registro.put("ULTIMOCOSTO", consu.getString("ULTIMOCOSTO"));
                            registro.put("PORCENCOMI", consu.getString("PORCENCOMI"));
                            registro.put("IMAGEN", consu.getString("IMAGEN"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("COSTOPP", consu.getString("COSTOPP"));
                            registro.put("FECHAPP", consu.getString("FECHAPP"));
                            registro.put("USUPP", consu.getString("USUPP"));
                            registro.put("ORDPRE", consu.getString("ORDPRE"));
                            registro.put("EMPREUSUPP", consu.getString("EMPREUSUPP"));
                            registro.put("PESOMINIMO", consu.getString("PESOMINIMO"));
                            registro.put("PESOMAXIMO", consu.getString("PESOMAXIMO"));
                            registro.put("CANTIDADMAYORISTA", consu.getString("CANTIDADMAYORISTA"));
                            registro.put("ACTUALIZARSTOCK", consu.getString("ACTUALIZARSTOCK"));
                            registro.put("CODCATEGORIA", consu.getString("CODCATEGORIA"));
                            registro.put("CODSUBCATEGORIA", consu.getString("CODSUBCATEGORIA"));
                            registro.put("CODMARCA", consu.getString("CODMARCA"));
                            registro.put("STOCKPAQUETE", consu.getString("STOCKPAQUETE"));
                            registro.put("CANTIDAD", consu.getString("CANTIDAD"));
                            registro.put("PORCENCANTIDAD", consu.getString("PORCENCANTIDAD"));
                            registro.put("OBSERVACION", consu.getString("OBSERVACION"));
                            registro.put("CODIGOANTERIOR", consu.getString("CODIGOANTERIOR"));
                            registro.put("DESCRIPCION", consu.getString("DESCRIPCION"));
                            registro.put("CODIGOULTIMO", consu.getString("CODIGOULTIMO"));
                            registro.put("GARANTIA", consu.getString("GARANTIA"));
                            registro.put("OPCIONIMPRIMIR", consu.getString("OPCIONIMPRIMIR"));
                            // Upsert by CODPRODUCTO.
                            Cursor likes = bd.rawQuery("select * from PRODUCTOS where CODPRODUCTO=?", new String[]{consu.getString("CODPRODUCTO")});
                            if (likes.moveToFirst()) {
                                bd.update("PRODUCTOS", registro, "CODPRODUCTO=?", new String[]{consu.getString("CODPRODUCTO")});
                                actconteo++;
                            } else {
                                bd.insert("PRODUCTOS", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                            // As in CLIENTES, the tallies, cursor closes and progress call sit
                            // inside the loop. The product labels refresh per row and stay
                            // unchanged when no row arrives.
                            ingprocont = ingconteo;
                            actprocont = actconteo;
                            tabla.close();
                            fila.close();
                            publishProgress();
                        }
                    }

                    disconteo = 0;

                    // PRECIO section. A price row has no single key: nine columns from
                    // CODTIPOCLIENTE through CODLISTABASE identify it, and only prices of active
                    // products are fetched.
                    if (precios)
                    {
                        registro = new ContentValues();
                        // The local count uses CODTIPOCLIENTE, so price rows with NULL in that
                        // column are not counted.
                        Cursor tabla = bd.rawQuery("select COUNT(CODTIPOCLIENTE) from PRECIO", null);
                        // The count query returns one row, so this loop runs once and gives the
                        // same result as moveToFirst.
                        while (tabla.moveToNext()){
                            disconteo = tabla.getInt(0);
                        }
                        disprecont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from PRECIO", null);
                        if (fila.moveToFirst())
                        {
                            if (fila.getString(0) != null)
                            {
                                for (int i=0;i<fila.getString(0).length();i++){
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos;i<fila.getString(0).length();i++){
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos;i<fila.getString(0).length();i++){
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);

                                // The join with PRODUCTOS keeps only prices of products with
                                // PRODUCTOACTIVO = 1. The date condition applies to the price's
                                // own FECGRA, not the product's.
                                Consulta = "SELECT P.CODTIPOCLIENTE, P.CODSUCURSAL, P.CODPRIORIDAD, P.CODPRODUCTO, P.CODMONEDA, P.CODUSUARIO, P.CODEMPRESA, P.PRECIOVENTA, P.CODLISTA, P.PORCENTAJE, P.CODLISTABASE, P.REDONDEO, P.ESTADO, P.FECGRA " +
                                        "FROM PRECIO P JOIN PRODUCTOS PR ON P.CODPRODUCTO = PR.CODPRODUCTO WHERE PR.PRODUCTOACTIVO = 1 AND P.FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            }
                            else
                            {
                                // Form for an empty local PRECIO table, with the same join and
                                // active filter.
                                Consulta = "SELECT P.CODTIPOCLIENTE, P.CODSUCURSAL, P.CODPRIORIDAD, P.CODPRODUCTO, P.CODMONEDA, P.CODUSUARIO, P.CODEMPRESA, P.PRECIOVENTA, P.CODLISTA, P.PORCENTAJE, P.CODLISTABASE, P.REDONDEO, P.ESTADO, P.FECGRA " +
                                        "FROM PRECIO P  JOIN PRODUCTOS PR ON P.CODPRODUCTO = PR.CODPRODUCTO WHERE PR.PRODUCTOACTIVO = 1";
                            }
                        }

                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        // registro is not cleared per row, but all fourteen columns are put each
                        // time, so no value from the previous row survives.
                        while(consu.next()){

                            registro.put("CODTIPOCLIENTE",consu.getString("CODTIPOCLIENTE"));
                            registro.put("CODSUCURSAL",consu.getString("CODSUCURSAL"));
                            registro.put("CODPRIORIDAD",consu.getString("CODPRIORIDAD"));
                            registro.put("CODPRODUCTO",consu.getString("CODPRODUCTO"));
                            registro.put("CODMONEDA",consu.getString("CODMONEDA"));
                            registro.put("CODUSUARIO",consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA",consu.getString("CODEMPRESA"));
                            registro.put("PRECIOVENTA",consu.getString("PRECIOVENTA"));
                            registro.put("CODLISTA",consu.getString("CODLISTA"));
                            registro.put("PORCENTAJE",consu.getString("PORCENTAJE"));
                            registro.put("CODLISTABASE",consu.getString("CODLISTABASE"));
                            registro.put("REDONDEO",consu.getString("REDONDEO"));
                            registro.put("ESTADO",consu.getString("ESTADO"));
                            registro.put("FECGRA",consu.getString("FECGRA"));
                            // The nine key values, in the same order as the placeholders in both
                            // the probe and the update. Changing the key means changing this array
                            // and both SQL strings together. Each value becomes a bind argument,
                            // and Android rejects a null bind string, so every key column must be
                            // non-null in the server row.
                            String[] clavePrecio = new String[]{consu.getString("CODTIPOCLIENTE"), consu.getString("CODSUCURSAL"), consu.getString("CODPRIORIDAD"), consu.getString("CODPRODUCTO"), consu.getString("CODMONEDA"), consu.getString("CODUSUARIO"), consu.getString("CODEMPRESA"), consu.getString("CODLISTA"), consu.getString("CODLISTABASE")};
                            Cursor likes = bd.rawQuery("select * from PRECIO where CODTIPOCLIENTE=? AND CODSUCURSAL=? AND " +
                                    "CODPRIORIDAD=? AND CODPRODUCTO=? AND CODMONEDA=? AND " +
                                    "CODUSUARIO=? AND CODEMPRESA=? AND CODLISTA=? AND " +
                                    "CODLISTABASE=?",clavePrecio);
                            if(likes.moveToFirst()){
                                // The update uses the same nine-column selection as the probe, so
                                // only the matched price row changes.
                                bd.update("PRECIO",registro,"CODTIPOCLIENTE=? AND CODSUCURSAL=? AND CODPRIORIDAD=? AND CODPRODUCTO=? AND CODMONEDA=? AND CODUSUARIO=? AND CODEMPRESA=? AND CODLISTA=? AND CODLISTABASE=?",clavePrecio);

                                actconteo++;
                            }else{
                                bd.insert("PRECIO",null,registro);
                                ingconteo++;
                            }
                            likes.close();
                            // Tallies and the progress call run per row, as in PRODUCTOS.
                            ingprecont = ingconteo;
                            actprecont = actconteo;
                            tabla.close();
                            fila.close();
                            publishProgress();
                        }
                    }

                    disconteo = 0;
                    // PRODUCTOSUCURSAL section, holding stock quantities and keyed on CODPRODUCTO
                    // together with CODSUCURSAL.
                    if (stock) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODPRODUCTO) from PRODUCTOSUCURSAL", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        disprosuccont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from PRODUCTOSUCURSAL", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                // Both branches build the same query: every stock row of the
                                // branch whose numsucursal equals numerosucursal, with no FECGRA
                                // condition. The whole branch stock is therefore fetched on every
                                // sync, although the date pieces were parsed.
                                Consulta = "SELECT * FROM PRODUCTOSUCURSAL WHERE CODSUCURSAL = (SELECT CODSUCURSAL FROM SUCURSAL WHERE numsucursal = " + numerosucursal + ")";
                            } else {
                                Consulta = "SELECT * FROM PRODUCTOSUCURSAL WHERE CODSUCURSAL = (SELECT CODSUCURSAL FROM SUCURSAL WHERE numsucursal = " + numerosucursal + ")";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingprosuccont = ingconteo;
                        actprosuccont = actconteo;
                        ingconteo = 0;
                        actconteo = 0;
                        // Each server stock row is upserted on the two-column key.
                        while (consu.next()) {
                            registro.put("CODPRODUCTO", consu.getString("CODPRODUCTO"));
                            registro.put("CODSUCURSAL", consu.getString("CODSUCURSAL"));
                            registro.put("CANTIDAD", consu.getString("CANTIDAD"));
                            registro.put("STOCKINICIAL", consu.getString("STOCKINICIAL"));
                            registro.put("ULTIMOINVENTARIO", consu.getString("ULTIMOINVENTARIO"));
                            registro.put("UBICACION", consu.getString("UBICACION"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("CANTIDADLIMITE", consu.getString("CANTIDADLIMITE"));
                            registro.put("CANTIDADPEDIDOPENDIENTE", consu.getString("CANTIDADPEDIDOPENDIENTE"));
                            // Probe on both key columns, each bound as a string.
                            Cursor likes = bd.rawQuery("select * from PRODUCTOSUCURSAL where CODPRODUCTO=? AND CODSUCURSAL = ?", new String[]{consu.getString("CODPRODUCTO"), consu.getString("CODSUCURSAL")});
                            if (likes.moveToFirst()) {
                                bd.update("PRODUCTOSUCURSAL", registro, "CODPRODUCTO=? AND CODSUCURSAL=?", new String[]{consu.getString("CODPRODUCTO"), consu.getString("CODSUCURSAL")});
                                actconteo++;
                            } else {
                                bd.insert("PRODUCTOSUCURSAL", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                            String strSQL = "UPDATE PRODUCTOSUCURSAL " +
                                    "SET CANTIDAD = ? "+
                                    "WHERE CODPRODUCTO = ? AND CODSUCURSAL = ?";

                            // Writes the server CANTIDAD again through a parameterized UPDATE on
                            // the same two-column key, after the row has been inserted or updated.
                            bd.execSQL(strSQL, new Object[]{consu.getString("CANTIDAD"), consu.getString("CODPRODUCTO"), consu.getString("CODSUCURSAL")});

                        }
                        // Final tallies for the stock labels, assigned once after the loop.
                        ingprosuccont = ingconteo;
                        actprosuccont = actconteo;
                        tabla.close();
                        fila.close();
                        publishProgress();
                    }

                  disconteo = 0;
                 // SUCURSAL section, keyed on CODSUCURSAL. It always runs because onCreate forces
                 // the flag. It keeps no named counter and publishes no progress, so no label
                 // reflects it.
                 if (sucursal) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODSUCURSAL) from SUCURSAL", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from SUCURSAL", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                // Incremental SUCURSAL query built from the same date pieces as
                                // the other sections.
                                Consulta = "SELECT * FROM SUCURSAL WHERE FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT * FROM SUCURSAL";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        // Plain upsert. No tally is kept for branches.
                        while (consu.next()) {
                            registro.put("CODSUCURSAL", consu.getString("CODSUCURSAL"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("NUMSUCURSAL", consu.getString("NUMSUCURSAL"));
                            registro.put("DESSUCURSAL", consu.getString("DESSUCURSAL"));
                            registro.put("FECGRA", consu.getString("FECGRA"));

                            Cursor likes = bd.rawQuery("select * from SUCURSAL where CODSUCURSAL=?", new String[]{consu.getString("CODSUCURSAL")});
                            if (likes.moveToFirst()) {
                                bd.update("SUCURSAL", registro, "CODSUCURSAL=?", new String[]{consu.getString("CODSUCURSAL")});
                            } else {
                                bd.insert("SUCURSAL", null, registro);
                            }
                            likes.close();
                        }
                        tabla.close();
                        fila.close();

                    }

                    disconteo = 0;
                    // TRANFERENCIA section, keyed on CODTRANSFERENCIA. It is limited to transfers
                    // whose SUCURSALDESTINO is this device's branch, which the server resolves
                    // from numerosucursal.
                    if (tranferencia) {
                        registro = new ContentValues();
                        Cursor tabla = bd.rawQuery("select COUNT(CODTRANSFERENCIA) from TRANFERENCIA", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        distracont = disconteo;
                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from TRANFERENCIA", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                // Incremental form: transfers to this branch whose FECGRA is later
                                // than the newest local one. isnull turns a missing branch code
                                // into 0.
                                Consulta = "SELECT * FROM TRANFERENCIA WHERE SUCURSALDESTINO = (select isnull(codsucursal, 0)  from sucursal where numsucursal = " + numerosucursal + ") AND FECGRA > '" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                // Form for an empty local table: only the single transfer with the
                                // highest CODTRANSFERENCIA sent to this branch. If the server
                                // holds transfers 10, 11 and 15 for the branch, only 15 is
                                // fetched, and later syncs continue from its FECGRA.
                                Consulta = "SELECT * FROM TRANFERENCIA WHERE CODTRANSFERENCIA =(SELECT MAX(CODTRANSFERENCIA) FROM TRANFERENCIA WHERE SUCURSALDESTINO = (select isnull(codsucursal, 0)  from sucursal where numsucursal = " + numerosucursal + "))";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        // Upsert by CODTRANSFERENCIA.
                        while (consu.next()) {
                            registro.put("CODTRANSFERENCIA", consu.getString("CODTRANSFERENCIA"));
                            registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                            registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                            registro.put("CODSUCURSAL", consu.getString("CODSUCURSAL"));
                            registro.put("NUMTRANSFERENCIA", consu.getString("NUMTRANSFERENCIA"));
                            registro.put("FECHATRANSFERENCIA", consu.getString("FECHATRANSFERENCIA"));
                            registro.put("SUCURSALDESTINO", consu.getString("SUCURSALDESTINO"));
                            registro.put("COTIZACION1", consu.getString("COTIZACION1"));
                            registro.put("COTIZACION2", consu.getString("COTIZACION2"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("CODCOMPROBANTE", consu.getString("CODCOMPROBANTE"));
                            registro.put("CODMONEDA", consu.getString("CODMONEDA"));
                            registro.put("ASR", consu.getString("ASR"));
                            registro.put("OBSERVACION", consu.getString("OBSERVACION"));
                            Cursor likes = bd.rawQuery("select * from TRANFERENCIA where CODTRANSFERENCIA=?", new String[]{consu.getString("CODTRANSFERENCIA")});
                            if (likes.moveToFirst()) {
                                bd.update("TRANFERENCIA", registro, "CODTRANSFERENCIA=?", new String[]{consu.getString("CODTRANSFERENCIA")});
                                actconteo++;
                            } else {
                                bd.insert("TRANFERENCIA", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                        }
                        // Transfer tallies. This section ends without publishProgress, so its
                        // labels refresh later.
                        ingtracont = ingconteo;
                        acttracont = actconteo;
                        tabla.close();
                        fila.close();
                        // Resets the scratch count before the TIPOLISTA section reads its own.
                        disconteo = 0;

                    }


                        // TIPOLISTA section, keyed on CODLISTA. It always runs because onCreate
                        // forces tipolista to true. Its tallies fill distipoliscont, intipoliscont
                        // and acttipoliscont, and it publishes no progress.
                        if (tipolista) {
                            registro = new ContentValues();
                            Cursor tabla = bd.rawQuery("select COUNT(CODLISTA) from TIPOLISTA", null);
                            if (tabla.moveToFirst()) {
                                disconteo = tabla.getInt(0);
                            }
                            distipoliscont = disconteo;
                            Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from TIPOLISTA", null);
                            if (fila.moveToFirst()) {
                                if (fila.getString(0) != null) {
                                    for (int i = 0; i < fila.getString(0).length(); i++) {
                                        if (fila.getString(0).charAt(i) == '-') {
                                            ano = fila.getString(0).substring(0, i);
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    for (int i = pos; i < fila.getString(0).length(); i++) {
                                        if (fila.getString(0).charAt(i) == '-') {
                                            mes = fila.getString(0).substring(pos, i);
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    for (int i = pos; i < fila.getString(0).length(); i++) {
                                        if (fila.getString(0).charAt(i) == ' ') {
                                            dia = fila.getString(0).substring(pos, i);
                                            pos = i + 1;
                                            break;
                                        }
                                    }
                                    hora = fila.getString(0).substring(pos);
                                    // Incremental TIPOLISTA query built from the shared date
                                    // pieces.
                                    Consulta = "SELECT * FROM TIPOLISTA WHERE FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                                } else {
                                    Consulta = "SELECT * FROM TIPOLISTA";
                                }
                            }
                            ResultSet consu = sentencia.executeQuery(Consulta);
                            ingconteo = 0;
                            actconteo = 0;
                            while (consu.next()) {
                                registro.put("CODLISTA", consu.getString("CODLISTA"));
                                registro.put("NUMLISTA", consu.getString("NUMLISTA"));
                                registro.put("DESLISTA", consu.getString("DESLISTA"));
                                registro.put("CODUSUARIO", consu.getString("CODUSUARIO"));
                                registro.put("CODEMPRESA", consu.getString("CODEMPRESA"));
                                registro.put("FECGRA", consu.getString("FECGRA"));
                                // Probe by CODLISTA to choose between update and insert.
                                Cursor likes = bd.rawQuery("select * from TIPOLISTA where CODLISTA=?", new String[]{consu.getString("CODLISTA")});
                                if (likes.moveToFirst()) {
                                    bd.update("TIPOLISTA", registro, "CODLISTA=?", new String[]{consu.getString("CODLISTA")});
                                    actconteo++;
                                } else {
                                    bd.insert("TIPOLISTA", null, registro);
                                    ingconteo++;
                                }
                            }
                            intipoliscont = ingconteo;
                            acttipoliscont = actconteo;
                            fila.close();
                            tabla.close();
                        }


                    // PROMOCION section, run when clientes is set. The local table is emptied
                    // first, so each run reloads every promotion from the server.
                    if (clientes) {

                        registro = new ContentValues();
                        // The count is taken before the delete, so it is the number of promotions
                        // the device held before this sync.
                        Cursor tabla = bd.rawQuery("select COUNT(CODPROMOCION) from PROMOCION", null);
                        if (tabla.moveToFirst()) {
                            disconteo = tabla.getInt(0);
                        }
                        distracont = disconteo;
                        String delete;
                        delete = "delete from promocion";

                        // Because everything is deleted first, the max FECGRA read next is NULL.
                        // The unfiltered query in the else branch therefore always runs, and
                        // promotions removed on the server disappear from the device.
                        bd.execSQL(delete);

                        Cursor fila = bd.rawQuery("select max(FECGRA) as ultimo from PROMOCION", null);
                        if (fila.moveToFirst()) {
                            if (fila.getString(0) != null) {
                                for (int i = 0; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        ano = fila.getString(0).substring(0, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == '-') {
                                        mes = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                for (int i = pos; i < fila.getString(0).length(); i++) {
                                    if (fila.getString(0).charAt(i) == ' ') {
                                        dia = fila.getString(0).substring(pos, i);
                                        pos = i + 1;
                                        break;
                                    }
                                }
                                hora = fila.getString(0).substring(pos);
                                // CONVERT with style 103 turns FECHA_INICIO and FECHA_FIN into
                                // dd/mm/yyyy text, so the local table stores them in that form.
                                Consulta = "SELECT CODPROMOCION, NUMPROMOCION, CODPRODUCTO, CODLISTA, PORCEN_DESC, TOTAL_LIM_DESC, UTILIZADO_DESC, SALDO_DESC,\n" +
                                        "CONVERT(VARCHAR(10),FECHA_INICIO, 103) AS FECHA_INICIO, CONVERT(VARCHAR(10),FECHA_FIN, 103) AS FECHA_FIN, \n" +
                                        "INDEFINIDO, ESTADO, CANTIDAD, FECGRA, CODSUCURSAL FROM PROMOCION WHERE FECGRA>'" + ano + "-" + dia + "-" + mes + " " + hora + "'";
                            } else {
                                Consulta = "SELECT CODPROMOCION, NUMPROMOCION, CODPRODUCTO, CODLISTA, PORCEN_DESC, TOTAL_LIM_DESC, UTILIZADO_DESC, SALDO_DESC,\n" +
                                        "CONVERT(VARCHAR(10),FECHA_INICIO, 103) AS FECHA_INICIO, CONVERT(VARCHAR(10),FECHA_FIN, 103) AS FECHA_FIN, \n" +
                                        "INDEFINIDO, ESTADO, CANTIDAD, FECGRA, CODSUCURSAL FROM PROMOCION";
                            }
                        }
                        ResultSet consu = sentencia.executeQuery(Consulta);
                        ingconteo = 0;
                        actconteo = 0;
                        // With the table just emptied, the probe misses and each row is inserted.
                        // Only a CODPROMOCION repeated within the result takes the update path.
                        while (consu.next()) {
                            registro.put("CODPROMOCION", consu.getString("CODPROMOCION"));
                            registro.put("NUMPROMOCION", consu.getString("NUMPROMOCION"));
                            registro.put("CODPRODUCTO", consu.getString("CODPRODUCTO"));
                            registro.put("CODLISTA", consu.getString("CODLISTA"));
                            registro.put("PORCEN_DESC", consu.getString("PORCEN_DESC"));
                            registro.put("TOTAL_LIM_DESC", consu.getString("TOTAL_LIM_DESC"));
                            registro.put("UTILIZADO_DESC", consu.getString("UTILIZADO_DESC"));
                            registro.put("SALDO_DESC", consu.getString("SALDO_DESC"));
                            registro.put("FECHA_INICIO", consu.getString("FECHA_INICIO"));
                            registro.put("FECHA_FIN", consu.getString("FECHA_FIN"));
                            registro.put("INDEFINIDO", consu.getString("INDEFINIDO"));
                            registro.put("ESTADO", consu.getString("ESTADO"));
                            registro.put("CANTIDAD", consu.getString("CANTIDAD"));
                            registro.put("FECGRA", consu.getString("FECGRA"));
                            registro.put("CODSUCURSAL", consu.getString("CODSUCURSAL"));
                            Cursor likes = bd.rawQuery("select * from PROMOCION where CODPROMOCION=?", new String[]{consu.getString("CODPROMOCION")});
                            if (likes.moveToFirst()) {
                                bd.update("PROMOCION", registro, "CODPROMOCION =?", new String[]{consu.getString("CODPROMOCION")});
                                actconteo++;
                            } else {
                                bd.insert("PROMOCION", null, registro);
                                ingconteo++;
                            }
                            likes.close();
                        }
                        ingtracont = ingconteo;
                        acttracont = actconteo;
                        tabla.close();
                        fila.close();
                        disconteo = 0;
                    }

                    // The success text is set only after every section has run without a
                    // SQLException. The stock check below can still replace it.
                    mensaje="Sincronizacion Exitosa";
                    // Counts stock rows with CANTIDAD at or below zero across the whole local
                    // PRODUCTOSUCURSAL table, not only the rows of this branch.
                    Cursor controlstock = bd.rawQuery("select count(codproducto) from PRODUCTOSUCURSAL where CANTIDAD <= 0",null);
                    if (controlstock.moveToFirst()){
                        if (controlstock.getInt(0)>0){
                            // For example, a count of 3 produces the warning that starts with Hay
                            // 3 productos, in place of the success text.
                            mensaje = "Hay "+controlstock.getString(0)+" productos en esta Sucursal que no tienen Stock,\n FAVOR CONSULTAR CON LA CENTRAL ";
                        }
                    }
                    controlstock.close();

                } catch (SQLException e) {
                    // The server's error text becomes the message. Sections after the failing one
                    // do not run, and rows already written stay.
                    mensaje=e.getMessage();
                }
            } else {
                // Reached when CONEX is not 1 after ConexionBD. Nothing is read or written, and
                // every counter stays 0.
                mensaje="NO SE ENCUENTRA CONEXIÓN CON EL SERVIDOR";
            }
            // Results travel through fields, so the Void result is null.
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressBar1.setVisibility(View.GONE);
            dismo.setText("En dispositivo: " + dismocont);
            ingmo.setText("Ingresados: " + ingmocont);
            actmo.setText("Actualizados: " + actmocont);
            disven.setText("En dispositivo: " + disvencont);
            ingven.setText("Ingresados: " + ingvencont);
            actven.setText("Actualizados: " + actvencont);
            disemp.setText("En dispositivo: " + disempcont);
            ingemp.setText("Ingresados: " + ingempcont);
            actemp.setText("Actualizados: " + actempcont);
            disiva.setText("En dispositivo: " + disivacont);
            ingiva.setText("Ingresados: " + ingivacont);
            activa.setText("Actualizados: " + activacont);
            distico.setText("En dispositivo: " + disticocont);
            ingtico.setText("Ingresados: " + ingticocont);
            actico.setText("Actualizados: " + acticocont);
            discob.setText("En dispositivo: " + discobcont);
            ingcob.setText("Ingresados: " + ingcobcont);
            actcob.setText("Actualizados: " + actcobcont);
            discli.setText("En dispositivo: " + disclicont);
            ingcli.setText("Ingresados: " + ingclicont);
            actcli.setText("Actualizados: " + actclicont);
            disticli.setText("En dispositivo: " + disticlicont);
            ingticli.setText("Ingresados: " + ingticlicont);
            acticli.setText("Actualizados: " + acticlicont);
            distinot.setText("En dispositivo: " + distinotcont);
            ingtinot.setText("Ingresados: " + ingtinotcont);
            actinot.setText("Actualizados: " + actinotcont);
            disban.setText("En dispositivo: " + disbancont);
            ingban.setText("Ingresados: " + ingbancont);
            actban.setText("Actualizados: " + actbancont);
            distitar.setText("En dispositivo: " + distitarcont);
            ingtitar.setText("Ingresados: " + ingtitarcont);
            actitar.setText("Actualizados: " + actitarcont);
            dispro.setText("En dispositivo: " + disprocont);
            ingpro.setText("Ingresados: " + ingprocont);
            actpro.setText("Actualizados: " + actprocont);
            dispre.setText("En dispositivo: " + disprecont);
            ingpre.setText("Ingresados: " + ingprecont);
            actpre.setText("Actualizados: " + actprecont);
            disprosuc.setText("En dispositivo: " + disprosuccont);
            ingprosuc.setText("Ingresados: " + ingprosuccont);
            actprosuc.setText("Actualizados: " + actprosuccont);
            distra.setText("En dispositivo: " + distracont);
            ingtra.setText("Ingresados: " + ingtracont);
            acttra.setText("Actualizados: " + acttracont);
            disnot.setText("En dispositivo: " + disnotcont);
            ingnot.setText("Ingresados: " + ingnotcont);
            actnot.setText("Actualizados: " + actnotcont);
            distipolis.setText("En dispositivo: " + distipoliscont);
            intipolis.setText("Ingresados: " +intipoliscont);
            acttipolis.setText("Actualizados: " + acttipoliscont);

        }

        @Override
        protected void onProgressUpdate(Void... unused) {
            dismo.setText("En dispositivo: " + dismocont);
            ingmo.setText("Ingresados: " + ingmocont);
            actmo.setText("Actualizados: " + actmocont);
            disven.setText("En dispositivo: " + disvencont);
            ingven.setText("Ingresados: " + ingvencont);
            actven.setText("Actualizados: " + actvencont);
            disemp.setText("En dispositivo: " + disempcont);
            ingemp.setText("Ingresados: " + ingempcont);
            actemp.setText("Actualizados: " + actempcont);
            disiva.setText("En dispositivo: " + disivacont);
            ingiva.setText("Ingresados: " + ingivacont);
            activa.setText("Actualizados: " + activacont);
            distico.setText("En dispositivo: " + disticocont);
            ingtico.setText("Ingresados: " + ingticocont);
            actico.setText("Actualizados: " + acticocont);
            discob.setText("En dispositivo: " + discobcont);
            ingcob.setText("Ingresados: " + ingcobcont);
            actcob.setText("Actualizados: " + actcobcont);
            discli.setText("En dispositivo: " + disclicont);
            ingcli.setText("Ingresados: " + ingclicont);
            actcli.setText("Actualizados: " + actclicont);
            disticli.setText("En dispositivo: " + disticlicont);
            ingticli.setText("Ingresados: " + ingticlicont);
            acticli.setText("Actualizados: " + acticlicont);
            distinot.setText("En dispositivo: " + distinotcont);
            ingtinot.setText("Ingresados: " + ingtinotcont);
            actinot.setText("Actualizados: " + actinotcont);
            disban.setText("En dispositivo: " + disbancont);
            ingban.setText("Ingresados: " + ingbancont);
            actban.setText("Actualizados: " + actbancont);
            distitar.setText("En dispositivo: " + distitarcont);
            ingtitar.setText("Ingresados: " + ingtitarcont);
            actitar.setText("Actualizados: " + actitarcont);
            dispro.setText("En dispositivo: " + disprocont);
            ingpro.setText("Ingresados: " + ingprocont);
            actpro.setText("Actualizados: " + actprocont);
            dispre.setText("En dispositivo: " + disprecont);
            ingpre.setText("Ingresados: " + ingprecont);
            actpre.setText("Actualizados: " + actprecont);
            disprosuc.setText("En dispositivo: " + disprosuccont);
            ingprosuc.setText("Ingresados: " + ingprosuccont);
            actprosuc.setText("Actualizados: " + actprosuccont);
            distra.setText("En dispositivo: " + distracont);
            ingtra.setText("Ingresados: " + ingtracont);
            acttra.setText("Actualizados: " + acttracont);
            disnot.setText("En dispositivo: " + disnotcont);
            ingnot.setText("Ingresados: " + ingnotcont);
            actnot.setText("Actualizados: " + actnotcont);
            distipolis.setText("En dispositivo: " + distipoliscont);
            intipolis.setText("Ingresados: " +intipoliscont);
            acttipolis.setText("Actualizados: " + acttipoliscont);

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        wakelock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakelock.acquire();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState( savedState );
        wakelock.release();
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        wakelock.release();
        finish();
    }
}
