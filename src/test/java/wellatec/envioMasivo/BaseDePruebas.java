/*
 * Shared setup for the integration tests: a static block writes the configuration once per JVM,
 * and each test starts from a rebuilt database. Helpers run SQL, read rows back as strings, or
 * launch the program as a separate process and check its exit code. Every database helper opens
 * and closes its own connection from the same data source bean.
 */
package wellatec.envioMasivo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.sql.DataSource;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeEach;

import wellatec.envioMasivo.Context.Context;
import wellatec.envioMasivo.main.EnvioNotificacionesMasivas;
import wellatec.envioMasivo.utilidades.Utilidades;

/**
 * Base of the tests: the program's own configuration (host.properties in its fixed directory, a
 * YAML file of the tests), the H2 database built anew from stubs/db before each test, the JVM-wide
 * mail Session pointed at GreenMail's port, and runs of the program in a child JVM.
 */
public abstract class BaseDePruebas {
    /**
     * Fixed absolute directory for host.properties, created up front so the file can be written
     * before any test runs.
     */
    protected static final Path DIR_PROPERTIES = Paths.get("/home/scripts-wellatec/md/soporte/sources/envio-notificaciones-externas-masivas/properties");
    /**
     * Absolute, because the same path goes into the YAML URLs and into the child JVM's arguments.
     */
    protected static final Path DIR_DB = Paths.get("target/test-db").toAbsolutePath();

    static {
        try {
            Files.createDirectories(DIR_PROPERTIES);
            Files.createDirectories(DIR_DB);
            // One localhost key with four schemas, all on the same H2 file, so they resolve to one
            // database. MODE=Oracle accepts Oracle-style SQL, and AUTO_SERVER=TRUE lets the child
            // JVM open the file while this JVM holds it.
            StringBuilder yml = new StringBuilder("localhost:\n");
            for (String esquema : new String[] { "comunicacion", "comercial", "infraestructura", "soporte" }) {
                yml.append("  ").append(esquema).append(":\n    url: \"jdbc:h2:").append(DIR_DB)
                        .append("/envio;MODE=Oracle;AUTO_SERVER=TRUE\"\n    usuario: sa\n    passwd: \"\"\n");
            }
            Files.writeString(DIR_DB.resolve("conexiones.yml"), yml);
            Utilidades.escribirProperties("host.properties", new String[] { "host:localhost", "path:" + DIR_DB });
            Properties correo = new Properties();
            correo.setProperty("mail.transport.protocol", "smtp");
            correo.setProperty("mail.host", "localhost");
            correo.setProperty("mail.smtp.port", "3025");
            // getDefaultInstance keeps the first Session made in the JVM, so this must run before
            // anything else asks for it; 3025 is the port used by GreenMail's
            // ServerSetupTest.SMTP.
            Session.getDefaultInstance(correo, null);
        } catch (Exception e) {
            // A failure aborts class loading, so no test runs against a half-written
            // configuration.
            throw new ExceptionInInitializerError(e);
        }
    }

    @BeforeEach
    void reiniciarBaseDeDatos() throws Exception {
        try (Connection conn = Context.getBean("dataSourceComunicacion", DataSource.class).getConnection()) {
            // Dropping everything first means no rows, and no table dropped on purpose, carry over
            // into the next test; the schema script must run before the data script.
            conn.createStatement().execute("DROP ALL OBJECTS");
            RunScript.execute(conn, new FileReader("stubs/db/schema.sql", StandardCharsets.UTF_8));
            RunScript.execute(conn, new FileReader("stubs/db/datos.sql", StandardCharsets.UTF_8));
        }
    }

    protected static void ejecutarSql(String sql) throws Exception {
        try (Connection conn = Context.getBean("dataSourceComunicacion", DataSource.class).getConnection()) {
            conn.createStatement().execute(sql);
        }
    }

    /** Rows of a query, each row's columns joined by "|". */
    protected static List<String> filas(String sql, Object... valores) throws Exception {
        List<String> filas = new ArrayList<>();
        try (Connection conn = Context.getBean("dataSourceComunicacion", DataSource.class).getConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                List<String> columnas = new ArrayList<>();
                // A row (1, 'Enviado') becomes 1|Enviado; a SQL NULL shows as null, because
                // String.join writes null elements that way.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    columnas.add(rs.getString(i));
                }
                filas.add(String.join("|", columnas));
            }
        }
        return filas;
    }

    /** Runs the program in a child JVM with these arguments and returns what it logged. */
    protected static String ejecutar(String... argumentos) throws Exception {
        return ejecutar(0, argumentos);
    }

    /** The same, for a run that ends with this exit code. */
    protected static String ejecutar(int codigoSalida, String... argumentos) throws Exception {
        List<String> comando = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), EnvioNotificacionesMasivas.class.getName()));
        comando.addAll(Arrays.asList(argumentos));
        // Stderr is merged so stack traces reach the returned log, and the output is read to the
        // end before waitFor so a full pipe can't stall the child.
        Process proceso = new ProcessBuilder(comando).redirectErrorStream(true).start();
        String salida = new String(proceso.getInputStream().readAllBytes());
        assertEquals(codigoSalida, proceso.waitFor(), salida);
        return salida;
    }

    /** The 13 arguments of a run on this machine's database and configuration. */
    protected static String ejecutar(String tipoFiltro, String filtros, String tipoEnvio, String fecha, String tiempo,
            String notificaciones, String forma, String puntos) throws Exception {
        return ejecutar(tipoFiltro, filtros, tipoEnvio, fecha, tiempo, notificaciones, "127.0.0.1", "pruebas", forma,
                puntos, "10", "localhost", DIR_DB.toString());
    }
}
