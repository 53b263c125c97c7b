/*
 * Stand-in for the company's SQL Server: reads one statement or T-SQL batch the way SQL Server
 * with a Spanish (DATEFORMAT dmy) login and the jTDS driver would, and runs it on H2.
 *  - Batches without ';': DECLARE @x [AS] type, ...; SET @x = expr; BEGIN ... END;
 *    IF cond stmt [ELSE stmt]; BEGIN TRY ... END TRY BEGIN CATCH ... END CATCH with the
 *    ERROR_NUMBER() ... ERROR_MESSAGE() functions (NULL outside CATCH); BEGIN TRAN[SACTION] name,
 *    COMMIT [TRAN] name, ROLLBACK [TRAN] name (names are ignored).
 *  - Variables live here and reach H2 as CAST(? AS type); '?' parameters keep their order.
 *  - Date strings, as literals and as bound strings, read as a dmy login reads them:
 *    'dd-MM-yyyy[ HH:mm[:ss[.f]]]' and 'yyyy-dd-MM[ HH:mm[:ss[.f]]]' go to H2 as ISO dates.
 *  - CONVERT(type, expr, style): style 103 gives dd/mm/yyyy text; other styles are dropped.
 *  - The result is the first result set a SELECT makes (jTDS skips update counts). The batch
 *    always runs to its end; if it makes no result set, executeQuery throws afterwards.
 * The whole batch is parsed before anything runs, so a syntax error or an undeclared variable
 * runs nothing, as on the server.
 */
package standin.sqlserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Lote {
    private static final Set<String> INICIO = new HashSet<>(Arrays.asList("SELECT", "INSERT", "UPDATE",
            "DELETE", "DECLARE", "SET", "IF", "ELSE", "BEGIN", "END", "COMMIT", "ROLLBACK", "EXEC",
            "EXECUTE", "WHILE", "RETURN", "PRINT", ";"));
    private static final String HORA = "(| \\d{1,2}:\\d{2}(:\\d{2}(\\.\\d{1,9})?)?)";
    private static final Pattern DMY = Pattern.compile("(\\d{1,2})-(\\d{1,2})-(\\d{4})" + HORA);
    private static final Pattern YDM = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})" + HORA);

    /** A token, whether blank space came before it, where it starts, and for '?' its number. */
    private static final class Tok {
        final String t;
        final boolean sp;
        final int inicio;
        int param;

        Tok(String t, boolean sp, int inicio) {
            this.t = t;
            this.sp = sp;
            this.inicio = inicio;
        }

        String u() {
            return t.toUpperCase(Locale.ROOT);
        }
    }

    /** One statement: SQL, DECLARE, SET, IF, BLOCK, TRY, BEGIN (tran), COMMIT, ROLLBACK or NADA. */
    private static final class Nodo {
        String tipo, nombre;
        int inicio;
        List<Tok> toks;
        List<Nodo> hijos, otros;
    }

    private final Connection h2;
    private final int[] tran;
    private final String sql;
    private final Map<Integer, Object> params;
    private final List<Tok> ts;
    private int pos;
    private final Map<String, String> tipos = new HashMap<>();
    private final Map<String, Object> valores = new HashMap<>();
    private SQLException error;
    private int lineaError, lineaActual;
    ResultSet resultado;
    PreparedStatement abierta;
    int filas = -1;

    Lote(Connection h2, int[] tran, String sql, Map<Integer, Object> params) {
        this.h2 = h2;
        this.tran = tran;
        this.sql = sql;
        this.params = params;
        this.ts = tokens(sql);
    }

    Lote ejecutar() throws SQLException {
        List<Nodo> todo = lista(null);
        try {
            correr(todo);
        } catch (SQLException e) {
            // SQL Server with XACT_ABORT OFF ends only the failing statement for many errors, runs
            // the rest of the batch and leaves an open transaction open; here any error that no
            // TRY catches stops the batch and rolls an open transaction back.
            if (tran[0] > 0) { // an error nobody caught: roll back rather than leave locks behind
                tran[0] = 0;
                h2.rollback();
                h2.setAutoCommit(true);
            }
            if (abierta != null) {
                abierta.close();
            }
            throw e;
        }
        return this;
    }

    // ---- reading the batch ----

    private static List<Tok> tokens(String s) {
        List<Tok> l = new ArrayList<>();
        int i = 0, n = s.length(), params = 0;
        boolean sp = false;
        while (i < n) {
            char c = s.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c) || s.startsWith("--", i) || s.startsWith("/*", i)) {
                if (c == '-') {
                    j = s.indexOf('\n', i);
                } else if (c == '/') {
                    j = s.indexOf("*/", i);
                    j = j < 0 ? -1 : j + 2;
                }
                i = j < 0 ? n : j;
                sp = true;
                continue;
            }
            if (c == '\'') {
                while (j < n && (s.charAt(j) != '\'' || s.startsWith("''", j))) {
                    j += s.startsWith("''", j) ? 2 : 1;
                }
                j = Math.min(j + 1, n);
            } else if (c == '[' || c == '"') {
                int k = s.indexOf(c == '[' ? ']' : '"', j);
                j = k < 0 ? n : k + 1;
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#') {
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_@#$".indexOf(s.charAt(j)) >= 0)) {
                    j++;
                }
            }
            Tok t = new Tok(s.substring(i, j), sp, i);
            if (t.t.equals("?")) {
                t.param = ++params;
            }
            l.add(t);
            sp = false;
            i = j;
        }
        return l;
    }

    private String ver(int k) {
        return pos + k < ts.size() ? ts.get(pos + k).u() : "";
    }

    private SQLException sintaxis() {
        String cerca = pos < ts.size() ? ts.get(pos).t : "end of batch";
        return new SQLException("Incorrect syntax near '" + cerca + "'.", "42000", 102);
    }

    private void esperar(String palabra) throws SQLException {
        if (!ver(0).equals(palabra)) {
            throw sintaxis();
        }
        pos++;
    }

    /** Statements up to "END fin" (fin "" for a plain END; null for the end of the batch). */
    private List<Nodo> lista(String fin) throws SQLException {
        List<Nodo> l = new ArrayList<>();
        while (pos < ts.size() && !ver(0).equals("END")) {
            Nodo n = sentencia();
            if (n != null) {
                l.add(n);
            }
        }
        if ((fin == null) != (pos >= ts.size())) {
            throw sintaxis();
        }
        if (fin != null) {
            pos++;
            if (!fin.isEmpty()) {
                esperar(fin);
            }
        }
        return l;
    }

    private Nodo sentencia() throws SQLException {
        Nodo n = new Nodo();
        n.tipo = ver(0);
        n.inicio = ts.get(pos).inicio;
        switch (n.tipo) {
            case ";":
                pos++;
                return null;
            case "BEGIN":
                pos++;
                if (ver(0).equals("TRY")) {
                    pos++;
                    n.tipo = "TRY";
                    n.hijos = lista("TRY");
                    esperar("BEGIN");
                    esperar("CATCH");
                    n.otros = lista("CATCH");
                } else if (ver(0).startsWith("TRAN")) {
                    pos++;
                    nombre();
                } else {
                    n.tipo = "BLOCK";
                    n.hijos = lista("");
                }
                return n;
            case "COMMIT":
            case "ROLLBACK":
                pos++;
                if (ver(0).startsWith("TRAN") || ver(0).equals("WORK")) {
                    pos++;
                }
                nombre();
                return n;
            case "DECLARE":
                pos++;
                n.hijos = new ArrayList<>();
                do {
                    Nodo v = new Nodo();
                    v.nombre = ver(0);
                    pos++;
                    if (ver(0).equals("AS")) {
                        pos++;
                    }
                    StringBuilder tipo = new StringBuilder();
                    for (Tok t : hasta(true, false)) {
                        tipo.append(t.t);
                    }
                    // CHAR and NCHAR become VARCHAR, so a fixed-length variable keeps its value
                    // unpadded, unlike SQL Server, which pads CHAR values with spaces to the
                    // declared length.
                    tipos.put(v.nombre, tipo.toString().toUpperCase(Locale.ROOT)
                            .replaceAll("^(N?CHAR|NVARCHAR|N?TEXT)\\b", "VARCHAR")
                            .replaceAll("^(SMALL)?DATETIME2?", "TIMESTAMP"));
                    n.hijos.add(v);
                } while (ver(0).equals(",") && ++pos > 0);
                return n;
            case "SET":
                pos++;
                // Because these options are skipped, SET DATEFORMAT does not change how fecha
                // reads date strings here, while on the server it changes how later strings are
                // read as dates.
                if (!ver(0).startsWith("@")) { // SET NOCOUNT ON and other options: ignored
                    n.tipo = "NADA";
                    hasta(false, false);
                    return n;
                }
                n.nombre = declarada(ts.get(pos++));
                esperar("=");
                n.toks = hasta(false, false);
                return n;
            case "IF":
                pos++;
                n.toks = hasta(false, false);
                n.hijos = Collections.singletonList(sentencia());
                if (ver(0).equals("ELSE")) {
                    pos++;
                    n.otros = Collections.singletonList(sentencia());
                }
                return n;
            case "SELECT":
            case "INSERT":
            case "UPDATE":
            case "DELETE":
            case "EXEC":
            case "EXECUTE":
                n.tipo = "SQL";
                n.toks = hasta(false, true);
                return n;
            // WHILE, RETURN and PRINT end the statement before them but are rejected here as
            // syntax errors, while SQL Server runs them.
            default:
                throw sintaxis();
        }
    }

    /** Skips the optional transaction name. */
    private void nombre() {
        if (pos < ts.size() && !INICIO.contains(ver(0))) {
            pos++;
        }
    }

    private String declarada(Tok t) throws SQLException {
        if (!tipos.containsKey(t.u())) {
            throw new SQLException("Must declare the scalar variable \"" + t.t + "\".", "42000", 137);
        }
        return t.u();
    }

    /**
     * Tokens up to where the next statement starts: a statement keyword (or, for DECLARE, a comma)
     * outside parentheses and CASE. In a statement (sql), the SET of an UPDATE, the SELECT of an
     * INSERT ... SELECT and a SELECT after UNION belong to it.
     */
    private List<Tok> hasta(boolean coma, boolean sentencia) throws SQLException {
        int desde = pos, nivel = 0, casos = 0;
        String primera = ver(0);
        boolean set = false, valores = false;
        for (; pos < ts.size(); pos++) {
            String u = ver(0);
            if (pos > desde && nivel == 0 && casos == 0 && (INICIO.contains(u) || coma && u.equals(","))) {
                String antes = ts.get(pos - 1).u();
                if (sentencia && u.equals("SET") && primera.equals("UPDATE") && !set) {
                    set = true;
                } else if (!(sentencia && u.equals("SELECT") && (primera.equals("INSERT") && !valores
                        || antes.equals("UNION") || antes.equals("ALL") || antes.equals("EXCEPT")
                        || antes.equals("INTERSECT")))) {
                    break;
                }
            }
            nivel += u.equals("(") ? 1 : u.equals(")") ? -1 : 0;
            casos += u.equals("CASE") ? 1 : u.equals("END") && casos > 0 ? -1 : 0;
            valores |= nivel == 0 && (u.equals("VALUES") || u.equals("SELECT") && pos > desde);
            if (u.startsWith("@") && !u.startsWith("@@")) {
                declarada(ts.get(pos));
            }
        }
        return ts.subList(desde, pos);
    }

    // ---- running it ----

    private void correr(List<Nodo> l) throws SQLException {
        for (Nodo n : l) {
            correr(n);
        }
    }

    private void correr(Nodo n) throws SQLException {
        lineaActual = 1;
        for (int i = 0; i < n.inicio; i++) {
            lineaActual += sql.charAt(i) == '\n' ? 1 : 0;
        }
        switch (n.tipo) {
            case "SQL":
                List<Object> b = new ArrayList<>();
                PreparedStatement ps = preparar(emitir(n.toks, 0, n.toks.size(), b), b);
                boolean conFilas;
                try {
                    conFilas = ps.execute();
                } catch (SQLException e) {
                    ps.close();
                    throw e;
                }
                if (conFilas && resultado == null) {
                    resultado = ps.getResultSet();
                    abierta = ps;
                    break;
                }
                if (!conFilas && resultado == null && filas < 0) {
                    filas = ps.getUpdateCount();
                }
                ps.close();
                break;
            case "DECLARE":
                for (Nodo v : n.hijos) {
                    valores.put(v.nombre, null);
                }
                break;
            case "SET":
                valores.put(n.nombre, escalar("SELECT CAST((", n.toks, ") AS " + tipos.get(n.nombre) + ")"));
                break;
            case "IF":
                Object si = escalar("SELECT CASE WHEN ", n.toks, " THEN 1 ELSE 0 END");
                List<Nodo> rama = ((Number) si).intValue() == 1 ? n.hijos : n.otros;
                if (rama != null) {
                    correr(rama);
                }
                break;
            case "BLOCK":
                correr(n.hijos);
                break;
            case "TRY":
                try {
                    correr(n.hijos);
                } catch (SQLException e) {
                    SQLException antes = error;
                    int lineaAntes = lineaError;
                    error = e;
                    lineaError = lineaActual;
                    try {
                        correr(n.otros);
                    } finally {
                        error = antes;
                        lineaError = lineaAntes;
                    }
                }
                break;
            case "BEGIN":
                if (tran[0]++ == 0) {
                    h2.setAutoCommit(false);
                }
                break;
            case "COMMIT":
            case "ROLLBACK":
                if (tran[0] == 0) {
                    throw new SQLException("The " + n.tipo + " TRANSACTION request has no corresponding BEGIN TRANSACTION.",
                            "25000", n.tipo.equals("COMMIT") ? 3902 : 3903);
                }
                tran[0] = n.tipo.equals("COMMIT") ? tran[0] - 1 : 0;
                if (tran[0] == 0) {
                    if (n.tipo.equals("COMMIT")) {
                        h2.commit();
                    } else {
                        h2.rollback();
                    }
                    h2.setAutoCommit(true);
                }
                break;
            default: // NADA
        }
    }

    private Object escalar(String antes, List<Tok> toks, String despues) throws SQLException {
        List<Object> b = new ArrayList<>();
        try (PreparedStatement ps = preparar(antes + emitir(toks, 0, toks.size(), b) + despues, b);
                ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getObject(1);
        }
    }

    private PreparedStatement preparar(String texto, List<Object> b) throws SQLException {
        PreparedStatement ps = h2.prepareStatement(texto);
        for (int i = 0; i < b.size(); i++) {
            ps.setObject(i + 1, b.get(i));
        }
        return ps;
    }

    /** The H2 text of tokens [i, fin), adding the values of its '?' markers to b. */
    private String emitir(List<Tok> toks, int i, int fin, List<Object> b) throws SQLException {
        StringBuilder s = new StringBuilder();
        for (; i < fin; i++) {
            Tok t = toks.get(i);
            String u = t.u(), r = t.t;
            boolean llamada = i + 2 < fin && toks.get(i + 1).t.equals("(");
            if (u.startsWith("@") && !u.startsWith("@@")) {
                r = "CAST(? AS " + tipos.get(u) + ")";
                b.add(valores.get(u));
            } else if (r.equals("?")) {
                Object v = params.get(t.param);
                String f = v instanceof String ? fecha((String) v) : null;
                b.add(f != null ? f : v);
            } else if (r.startsWith("'") && r.endsWith("'") && r.length() > 1) {
                String f = fecha(r.substring(1, r.length() - 1));
                r = f != null ? "'" + f + "'" : r;
            } else if (u.startsWith("ERROR_") && llamada && toks.get(i + 2).t.equals(")")) {
                boolean texto = u.equals("ERROR_MESSAGE") || u.equals("ERROR_PROCEDURE");
                r = "CAST(? AS " + (texto ? "VARCHAR(4000)" : "INT") + ")";
                b.add(errorValor(u));
                i += 2;
            } else if (u.equals("CONVERT") && llamada) {
                int nivel = 0, cierre = i + 1;
                List<Integer> comas = new ArrayList<>();
                for (; cierre < fin; cierre++) {
                    String c = toks.get(cierre).t;
                    nivel += c.equals("(") ? 1 : c.equals(")") ? -1 : 0;
                    if (nivel == 1 && c.equals(",")) {
                        comas.add(cierre);
                    }
                    if (nivel == 0) {
                        break;
                    }
                }
                if (comas.size() == 2) {
                    String tipo = emitir(toks, i + 2, comas.get(0), b);
                    String expr = emitir(toks, comas.get(0) + 1, comas.get(1), b);
                    String estilo = emitir(toks, comas.get(1) + 1, cierre, b).trim();
                    r = estilo.equals("103") ? "FORMATDATETIME(" + expr + ", 'dd/MM/yyyy')"
                            : "CONVERT(" + tipo + ", " + expr + ")";
                    i = cierre;
                }
            }
            s.append(t.sp ? " " : "").append(r);
        }
        return s.toString();
    }

    private Object errorValor(String funcion) {
        if (error == null) {
            return null;
        }
        switch (funcion) {
            // ERROR_NUMBER gives the code of the H2 exception, so numbers differ from SQL Server's
            // for the same fault (a duplicate key is 2627 or 2601 there); only the SQLExceptions
            // this class builds itself (102, 137, 3902, 3903) carry SQL Server numbers.
            case "ERROR_NUMBER": return error.getErrorCode();
            // ERROR_SEVERITY always gives 16 and ERROR_STATE always gives 1 here, while SQL Server
            // reports the severity and state of the error that was caught.
            case "ERROR_SEVERITY": return 16;
            case "ERROR_STATE": return 1;
            case "ERROR_LINE": return lineaError;
            case "ERROR_MESSAGE":
                String m = String.valueOf(error.getMessage());
                return m.length() > 4000 ? m.substring(0, 4000) : m;
            default: return null; // ERROR_PROCEDURE: a batch is no procedure
        }
    }

    /** A date string as a dmy login reads it, in ISO form; null if it is no such date. */
    static String fecha(String s) {
        Matcher m = DMY.matcher(s);
        if (m.matches()) {
            return m.group(3) + "-" + dos(m.group(2)) + "-" + dos(m.group(1)) + m.group(4);
        }
        m = YDM.matcher(s);
        return m.matches() ? m.group(1) + "-" + dos(m.group(3)) + "-" + dos(m.group(2)) + m.group(4) : null;
    }

    private static String dos(String n) {
        return n.length() == 1 ? "0" + n : n;
    }
}
