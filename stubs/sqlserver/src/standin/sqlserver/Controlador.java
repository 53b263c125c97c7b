/*
 * Stand-in for the company's SQL Server: the JDBC driver for the app's URL
 *   jdbc:jtds:sqlserver://HOST[:PORT][/DB];databaseName=DB;user=U;password=P;
 * It opens database DB on the H2 server (Servidor) at HOST:PORT, port 1433 by default, creates
 * the remote tables there if they are missing (esquema.sql), and hands back a Connection whose
 * statements go through Lote, which reads the SQL as SQL Server with a Spanish (dmy) login and
 * the jTDS driver would. getString of a datetime gives "yyyy-MM-dd HH:mm:ss.f".
 * User and password are not checked. The class registers itself with DriverManager when it is
 * loaded, and META-INF/services/java.sql.Driver makes DriverManager load it; the registered
 * driver is visible from any class loader, Robolectric's sandboxes included (see registrar).
 */
package standin.sqlserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import org.h2.tools.RunScript;

public final class Controlador implements Driver {
    static final String PREFIJO = "jdbc:jtds:sqlserver://";
    private static final Controlador INSTANCIA = new Controlador();

    static {
        registrar();
    }

    /**
     * Registers the driver. DriverManager hands a driver only to callers whose class loader sees
     * the driver's class, and Robolectric loads the app in sandbox class loaders of its own; so
     * what is registered is a java.lang.reflect.Proxy class defined in java.sql's own class loader,
     * which every loader sees.
     */
    public static void registrar() {
        try {
            DriverManager.registerDriver((Driver) Proxy.newProxyInstance(Driver.class.getClassLoader(),
                    new Class<?>[] {Driver.class}, (p, m, a) -> llamar(INSTANCIA, m, a)));
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, PREFIJO, 0, PREFIJO.length());
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] partes = url.substring(PREFIJO.length()).split(";");
        String servidor = partes[0].replaceAll("\\\\.*", ""), base = null;
        int barra = servidor.indexOf('/');
        if (barra >= 0) {
            base = servidor.substring(barra + 1);
            servidor = servidor.substring(0, barra);
        }
        for (String p : partes) {
            if (p.regionMatches(true, 0, "databaseName=", 0, 13)) {
                base = p.substring(13);
            }
        }
        if (servidor.indexOf(':') < 0) {
            servidor += ":" + Servidor.PUERTO;
        }
        return conexion(abrir(servidor, base));
    }

    /** Opens database base on the H2 server at host:port, creating its tables if missing. */
    static Connection abrir(String servidor, String base) throws SQLException {
        if (base == null || !base.matches("\\w+")) {
            throw new SQLException("Cannot open database \"" + base + "\" requested by the login.", "S1000", 4060);
        }
        Properties p = new Properties();
        p.setProperty("user", "sa");
        p.setProperty("password", "");
        Connection c = new org.h2.Driver().connect("jdbc:h2:tcp://" + servidor + "/" + base
                + ";MODE=MSSQLServer;IGNORECASE=TRUE", p);
        try (ResultSet rs = c.getMetaData().getTables(null, "PUBLIC", "LOG_ERRORES", null)) {
            if (!rs.next()) {
                InputStream in = Controlador.class.getResourceAsStream("esquema.sql");
                if (in == null) {
                    throw new SQLException("standin/sqlserver/esquema.sql is not on the class path");
                }
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    RunScript.execute(c, r);
                }
            }
        } catch (SQLException | IOException e) {
            c.close();
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
        }
        return c;
    }

    /** The app's Connection: statements are run by Lote; everything else goes to H2. */
    static Connection conexion(final Connection h2) {
        final int[] tran = {0};
        final Connection[] yo = new Connection[1];
        yo[0] = (Connection) Proxy.newProxyInstance(Controlador.class.getClassLoader(),
                new Class<?>[] {Connection.class}, (proxy, m, a) -> {
                    if (m.getName().equals("createStatement")) {
                        return sentencia(yo[0], h2, tran, null);
                    }
                    if (m.getName().equals("prepareStatement")) {
                        return sentencia(yo[0], h2, tran, (String) a[0]);
                    }
                    return llamar(h2, m, a);
                });
        return yo[0];
    }

    /** A Statement or PreparedStatement that keeps its parameters and hands the SQL to Lote. */
    private static Object sentencia(Connection yo, Connection h2, int[] tran, String preparada) {
        final Map<Integer, Object> params = new HashMap<>();
        final Object[] estado = {null, -1, null}; // result set, update count, open H2 statement
        Class<?> tipo = preparada == null ? Statement.class : PreparedStatement.class;
        return Proxy.newProxyInstance(Controlador.class.getClassLoader(), new Class<?>[] {tipo}, (p, m, a) -> {
            String n = m.getName();
            if (n.equals("executeQuery") || n.equals("execute") || n.equals("executeUpdate")) {
                cerrar(estado);
                String sql = a != null && a.length > 0 && a[0] instanceof String ? (String) a[0] : preparada;
                Lote l = new Lote(h2, tran, sql, params).ejecutar();
                estado[2] = l.abierta;
                estado[0] = l.resultado == null ? null : resultSet(l.resultado);
                estado[1] = l.resultado == null ? l.filas : -1;
                if (n.equals("executeQuery") && l.resultado == null) {
                    throw new SQLException("The statement did not return a result set.", "24000");
                }
                return n.equals("executeQuery") ? estado[0]
                        : n.equals("executeUpdate") ? (Object) Math.max(l.filas, 0) : (Object) (l.resultado != null);
            }
            if (n.startsWith("set") && a != null && a.length >= 2 && a[0] instanceof Integer) {
                params.put((Integer) a[0], n.equals("setNull") ? null : a[1]);
                return null;
            }
            switch (n) {
                case "clearParameters": params.clear(); return null;
                case "getResultSet": return estado[0];
                case "getUpdateCount": return estado[1];
                case "getMoreResults": estado[0] = null; estado[1] = -1; return false;
                case "getConnection": return yo;
                case "close": cerrar(estado); estado[1] = -2; return null;
                case "isClosed": return estado[1].equals(-2);
                case "getWarnings": case "clearWarnings": return null;
                case "toString": return "Statement[" + preparada + "]";
                case "hashCode": return System.identityHashCode(p);
                case "equals": return p == a[0];
                default:
                    if (n.startsWith("set")) {
                        return null; // options such as setQueryTimeout are ignored
                    }
                    throw new SQLFeatureNotSupportedException(n);
            }
        });
    }

    private static void cerrar(Object[] estado) throws SQLException {
        if (estado[2] != null) {
            ((Statement) estado[2]).close();
            estado[2] = null;
        }
        estado[0] = null;
    }

    /** jTDS gives a datetime as Timestamp.toString(): "2024-12-17 08:05:03.0". */
    private static ResultSet resultSet(final ResultSet rs) {
        return (ResultSet) Proxy.newProxyInstance(Controlador.class.getClassLoader(),
                new Class<?>[] {ResultSet.class}, (p, m, a) -> {
                    if (m.getName().equals("getString")) {
                        int i = a[0] instanceof Integer ? (Integer) a[0] : rs.findColumn((String) a[0]);
                        if (rs.getMetaData().getColumnType(i) == Types.TIMESTAMP) {
                            Timestamp t = rs.getTimestamp(i);
                            return t == null ? null : t.toString();
                        }
                    }
                    return llamar(rs, m, a);
                });
    }

    private static Object llamar(Object o, Method m, Object[] a) throws Throwable {
        try {
            return m.invoke(o, a);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
