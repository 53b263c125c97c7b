/*
 * Stand-in for the company's SQL Server: an H2 database server (MODE=MSSQLServer) listening on
 * 127.0.0.1, port 1433 by default, that keeps one H2 database per SQL Server database name in a
 * base directory. The app reaches it through Controlador's jdbc:jtds:sqlserver:// URLs.
 *
 *   main: Servidor [port (1433)] [baseDir (target/sqlserver)] [database (EMPRESADB)]
 *   tests: Servidor.start(port, baseDir) ... Servidor.stop()
 */
package standin.sqlserver;

import java.io.File;
import java.sql.SQLException;
import org.h2.tools.Server;

public final class Servidor {
    public static final int PUERTO = 1433;
    public static final String BASE = "EMPRESADB";
    private static Server tcp;

    private Servidor() {
    }

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : PUERTO;
        String dir = args.length > 1 ? args[1] : "target/sqlserver";
        String base = args.length > 2 ? args[2] : BASE;
        start(puerto, dir, base);
        System.out.println("SQL Server stand-in on 127.0.0.1:" + puerto + ", data in " + dir
                + ". SQL shell URL: jdbc:h2:tcp://127.0.0.1:" + puerto + "/" + base
                + ";MODE=MSSQLServer;IGNORECASE=TRUE (user sa, empty password). Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    /** Starts the server (stopping one this class started before) and creates the tables of EMPRESADB. */
    public static void start(int puerto, String baseDir) throws SQLException {
        start(puerto, baseDir, BASE);
    }

    public static synchronized void start(int puerto, String baseDir, String base) throws SQLException {
        stop();
        System.setProperty("h2.bindAddress", "127.0.0.1");
        tcp = Server.createTcpServer("-tcpPort", String.valueOf(puerto), "-baseDir",
                new File(baseDir).getAbsolutePath(), "-ifNotExists").start();
        Controlador.registrar();
        Controlador.abrir("127.0.0.1:" + puerto, base).close();
    }

    public static synchronized void stop() {
        if (tcp != null) {
            tcp.stop();
            tcp = null;
        }
    }

    /** dbo.fnLeeClave: the licence server decodes stored serials; this stand-in refuses them all. */
    public static String fnLeeClave(byte[] clave) {
        return null;
    }
}
