/*
 * Checks the program's shared helpers and the rules its mass-send jobs rely on, reading beans and
 * settings through Context against the test database. The filter tests fill positional string
 * arrays through the DAO setters, then compare the generated WHERE text or the ids from
 * getResultados, which fixes which slot drives which clause. Some tests change shared rows, such
 * as history row 901 or new contact rows for point 3, and later assertions in the same test depend
 * on those changes.
 */
package wellatec.envioMasivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import wellatec.envioMasivo.Context.Context;
import wellatec.envioMasivo.dataSourceDAOImpl.ComercialDataSourceDAOImpl;
import wellatec.envioMasivo.dataSourceDAOImpl.ComunicacionDataSourceDAOImpl;
import wellatec.envioMasivo.dataSourceDAOImpl.FinancieroDataSourceDAOImpl;
import wellatec.envioMasivo.dataSourceDAOImpl.SoporteDataSourceDAOImpl;
import wellatec.envioMasivo.dataSourceDAOImpl.TecnicoDataSourceDAOImpl;
import wellatec.envioMasivo.objetos.DatosPorPunto;
import wellatec.envioMasivo.objetos.InfoPuntoFormaContacto;
import wellatec.envioMasivo.utilidades.Utilidades;

/**
 * Job 15 (the public helpers) and the rules the jobs rest on: the filter modules' WHERE fragments,
 * contact validity, personalised texts, history states, dates and lists.
 */
class ReglasTest extends BaseDePruebas {

    /**
     * Fetches the commercial DAO by bean name, so tests use the configured wiring instead of an
     * instance built by hand.
     */
    private static ComercialDataSourceDAOImpl comercial() {
        return Context.getBean("wellatecComercial", ComercialDataSourceDAOImpl.class);
    }

    private static ComunicacionDataSourceDAOImpl comunicacion() {
        return Context.getBean("wellatecComunicacion", ComunicacionDataSourceDAOImpl.class);
    }

    @Test
    void job15AyudasPublicas() throws Exception {
        // The helper runs a shell script at this fixed absolute path, and the test rewrites the
        // script between calls to drive each return value.
        Path script = Paths.get("/home/scripts-wellatec/md/soporte/sources/dinstar/verificarConexion");
        Files.createDirectories(script.getParent());
        Files.writeString(script, "#!/bin/sh\necho Gateway sin comunicacion\n");
        Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));
        // The output "Gateway sin comunicacion" must give 0, unrecognised output such as "sin
        // respuesta" gives -1, and the script copied from stubs/dinstar must give 1.
        assertEquals(0, Utilidades.verificarConexionDinstar());
        Files.writeString(script, "#!/bin/sh\necho sin respuesta\n");
        assertEquals(-1, Utilidades.verificarConexionDinstar());
        Files.copy(Paths.get("stubs/dinstar/verificarConexion"), script, StandardCopyOption.REPLACE_EXISTING);
        assertEquals(1, Utilidades.verificarConexionDinstar());

        assertNull(Utilidades.getPidSendsms());

        // This returns true until history row 901 gets code 1, which sets equipo_ocupado to 'S'
        // (see estadosDelHistorialPorCodigo), and false after that.
        assertTrue(comunicacion().obtenerEstadoEquipo());
        comunicacion().updateInfoDocumentoComHistorialEstadoEnvio(901, 1);
        assertFalse(comunicacion().obtenerEstadoEquipo());

        assertEquals("jdbc:h2:" + DIR_DB + "/envio;MODE=Oracle;AUTO_SERVER=TRUE", Context.getProperty("url"));
        assertEquals("sa", Context.getProperty("soporte.username"));
        assertEquals("ninguno", Context.getProperty("no.existe", "ninguno"));
    }

    @Test
    void filtrosComerciales() {
        ComercialDataSourceDAOImpl comercial = comercial();
        // The five-slot array ends with the company code, which yields the only clause when the
        // other four slots are empty.
        comercial.setFiltros(new String[] { "", "", "", "", "10" });
        assertEquals(" and h.cod_empresa = '10'", comercial.getWhere());
        comercial.setFiltros(new String[] { "1", "Catalogo", "7", "Todos", "10" });
        assertEquals(" and h.cod_empresa = '10' and c.producto_id = '7' and b.forma_pago_id = '1'", comercial.getWhere());
        // The quote in "O'10" is doubled to 'O''10', so it stays inside the literal.
        comercial.setFiltros(new String[] { "", "Portafolio", "2", "Activo", "O'10" });
        assertEquals(" and h.cod_empresa = 'O''10' and c.plan_id = '2' and lower(c.estado) like '%activo%'", comercial.getWhere());
    }

    @Test
    void filtrosTecnicos() {
        TecnicoDataSourceDAOImpl tecnico = Context.getBean("wellatecTecnico", TecnicoDataSourceDAOImpl.class);
        // The thirteen-slot array ends with the company code; with the other slots empty, only the
        // i7_.COD_EMPRESA test remains, with a trailing space.
        tecnico.setFiltros(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "10" });
        assertEquals("AND i7_.COD_EMPRESA = '10' ", tecnico.getWhere());
        // With slot seven at 100, an explicit slot-eight list is split, trimmed and quoted; when
        // slot eight is empty the ids come unquoted and depend on the company, 10 giving 101,102
        // and 18 giving 101.
        tecnico.setFiltros(new String[] { "", "", "", "", "", "", "100", "101, 102", "", "", "", "", "10" });
        assertTrue(tecnico.getWhere().endsWith("AND a12_.ELEMENTO_ID IN ('101','102') "), tecnico.getWhere());
        tecnico.setFiltros(new String[] { "", "", "", "", "", "", "100", "", "", "", "", "", "10" });
        assertTrue(tecnico.getWhere().endsWith("AND a12_.ELEMENTO_ID IN (101,102) "), tecnico.getWhere());
        tecnico.setFiltros(new String[] { "", "", "", "", "", "", "100", "", "", "", "", "", "18" });
        assertTrue(tecnico.getWhere().endsWith("AND a12_.ELEMENTO_ID IN (101) "), tecnico.getWhere());
        assertEquals(List.of(5), tecnico.getResultados(comercial()));
        // Slot nine ("PE-QUITO-1") and slot ten ("BGP") each narrow company 10 to a single id, 1
        // and 2.
        tecnico.setFiltros(new String[] { "", "", "", "", "", "", "", "", "PE-QUITO-1", "", "", "", "10" });
        assertEquals(List.of(1), tecnico.getResultados(comercial()));
        tecnico.setFiltros(new String[] { "", "", "", "", "", "", "", "", "", "BGP", "", "", "10" });
        assertEquals(List.of(2), tecnico.getResultados(comercial()));
    }

    /**
     * Builds a plain instance, not a bean, and passes the varargs as the eleven-slot array of
     * setFiltros2: slot ten holds the company and slot eleven a value such as TN or TTCO.
     */
    private static FinancieroDataSourceDAOImpl financiero(String... filtros) {
        FinancieroDataSourceDAOImpl financiero = new FinancieroDataSourceDAOImpl();
        financiero.setFiltros2(filtros);
        return financiero;
    }

    @Test
    void filtrosFinancieros() {
        // Even with every other slot empty, the company is bound as a placeholder and a positive
        // balance and an active service are required.
        assertEquals(" and EMPRESA_ROL.EMPRESA_COD = ? and VISTA_SALDOS.SALDO > 0 and SERVICIO.ESTADO = 'Activo' ",
                financiero("", "", "", "", "", "", "", "", "", "10", "TN").getWhere());
        // The number of placeholders follows the list size, so "2,3" gives (?,?); slot three (10
        // or 3 here) decides whether slot two filters card types or banks plus a forma-pago
        // clause.
        String tarjetas = financiero("", "2,3", "10", "", "", "", "", "", "", "10", "TN").getWhere();
        assertTrue(tarjetas.contains(" and VISTA_BCO_CTA.TIPO_CUENTA_ID IN (?,?)") && !tarjetas.contains("FORMA_PAGO"), tarjetas);
        String bancos = financiero("", "7", "3", "", "", "", "", "", "", "10", "TN").getWhere();
        assertTrue(bancos.contains(" and FORMA_PAGO.ID_FORMA_PAGO = ? and VISTA_BCO_CTA.BANCO_ID IN (?)"), bancos);
        // An activation date in slot eight adds a yyyy/mm/dd-bound FE_CREACION limit for TN only.
        String activacion = financiero("", "", "", "", "", "", "", "2024-01-31T05:00:00", "", "10", "TN").getWhere();
        assertTrue(activacion.contains("SERVICIO_HISTORIAL.FE_CREACION <= to_date(?,'yyyy/mm/dd')"), activacion);
        assertFalse(financiero("", "", "", "", "", "", "", "2024-01-31T05:00:00", "", "10", "TTCO").getWhere().contains("FE_CREACION"));

        // With only the company set, TTCO also returns id 3, so slot eleven changes results even
        // without a date.
        assertEquals(List.of(1, 2), financiero("", "", "", "", "", "", "", "", "", "10", "TN").getResultados(comercial()));
        assertEquals(List.of(1, 2, 3), financiero("", "", "", "", "", "", "", "", "", "10", "TTCO").getResultados(comercial()));
        assertEquals(List.of(2), financiero("", "", "", "", "", "2", "", "", "2", "10", "TN").getResultados(comercial()));
        assertEquals(List.of(2), financiero("1, 2", "", "", "", "20", "", "Activo", "2024-01-31T05:00:00", "", "10", "TN").getResultados(comercial()));
    }

    @Test
    void filtrosDeSoporteVanComoParametros() {
        SoporteDataSourceDAOImpl soporte = Context.getBean("wellatecSoporte", SoporteDataSourceDAOImpl.class);
        soporte.setFiltros(new String[] { "", "", "1", "7", "10" });
        // The support DAO is passed to its own getResultados; slots three and four give ids 2 then
        // 1, and 500 in slot one leaves only 1.
        assertEquals(List.of(2, 1), soporte.getResultados(soporte));
        soporte.setFiltros(new String[] { "500", "", "", "", "10" });
        assertEquals(List.of(1), soporte.getResultados(soporte));
        // A value carrying quotes and an always-true clause matches nothing, which holds only
        // while the filter is bound and compared literally.
        soporte.setFiltros(new String[] { "", "x' or '1'='1", "", "", "10" });
        assertEquals(List.of(), soporte.getResultados(soporte));
    }

    @Test
    void formasDeContactoValidasYFormato593() throws Exception {
        try (var conn = Context.getBean("dataSourceComercial", javax.sql.DataSource.class).getConnection()) {
            // Adds four rows for point 3: one too short, one not numeric, one valid number padded
            // with spaces and one inactive; only the padded one should come back, trimmed.
            conn.createStatement().execute("INSERT INTO INFO_PUNTO_FORMA_CONTACTO VALUES (10, 3, 25, '09912', 'Activo'),"
                    + " (11, 3, 26, 'abcdefghij', 'Activo'), (12, 3, 27, ' 593990000003 ', 'Activo'), (13, 3, 4, '0990000033', 'Inactivo')");
        }
        ArrayList<InfoPuntoFormaContacto> contactos = comercial().getFormasContacto("3", "sms");
        assertEquals(1, contactos.size());
        assertEquals("593990000003", contactos.get(0).getValor());
        // A leading 0 becomes the 593 prefix, so 0991234567 turns into 593991234567; a number
        // already starting with 593 stays unchanged.
        assertEquals("593991234567", Utilidades.cambiarFormatoNumCelularGSM("0991234567"));
        assertEquals("593990000003", Utilidades.cambiarFormatoNumCelularGSM("593990000003"));
    }

    @Test
    void textoPersonalizadoYSaldo() {
        DatosPorPunto datos = new DatosPorPunto();
        datos.setNombreCliente("Ana Ruiz");
        datos.setNombreServicio("Plan Hogar 10M");
        datos.setSaldo("-3.456");
        // A negative balance of -3.456 prints as 3.46 followed by four spaces, while 1234.5 prints
        // as 1234.50 with no padding.
        assertEquals("Ana Ruiz debe 3.46    en Plan Hogar 10M.", Utilidades.getMensajePersonalizado("%cliente% debe %saldo% en %servicio%.", datos));
        datos.setSaldo("1234.5");
        assertEquals("[1234.50]", Utilidades.getMensajePersonalizado("[%saldo%]", datos));
        assertTrue(Utilidades.isMensajePersonalizado("Hola %cliente%"));
        // Only a known placeholder counts, so a lone percent sign as in "50%" does not.
        assertFalse(Utilidades.isMensajePersonalizado("Descuento del 50% hoy"));
        assertEquals("Senor Nunez, cancion", Utilidades.reemplazarCaracteresEspeciales("Señor Núñez, canción"));
    }

    @Test
    void estadosDelHistorialPorCodigo() throws Exception {
        // Rows compare as pipe-joined columns; fe_finalizacion stays null for codes 1, 3 and 4,
        // and only code 1 marks the equipment 'S'.
        String sql = "select estado, seguimiento, equipo_ocupado, fe_finalizacion from info_documento_comun_hist where id_doc_com_historial = 901";
        comunicacion().updateInfoDocumentoComHistorialEstadoEnvio(901, 1);
        assertEquals(List.of("Enviando|Procesando|S|null"), filas(sql));
        comunicacion().updateInfoDocumentoComHistorialEstadoEnvio(901, 3);
        assertEquals(List.of("Pendiente|No Procesado|N|null"), filas(sql));
        comunicacion().updateInfoDocumentoComHistorialEstadoEnvio(901, 4);
        assertEquals(List.of("Sin Envio|No Procesado|N|null"), filas(sql));
    }

    @Test
    void fechasYListas() {
        // A date-only string gives midnight of that day, while " 0 " gives about the current time,
        // checked to within a minute.
        assertEquals(Timestamp.valueOf("2024-05-17 00:00:00"), Utilidades.getDate("2024-05-17"));
        assertTrue(Math.abs(Utilidades.getDate(" 0 ").getTime() - System.currentTimeMillis()) < 60000);

        // Ten items in chunks of four give 4, 4 and 2, so the last chunk holds the remainder.
        ArrayList<ArrayList<Integer>> partes = Utilidades.chopped(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)), 4);
        assertEquals(List.of(List.of(1, 2, 3, 4), List.of(5, 6, 7, 8), List.of(9, 10)), partes);

        ArrayList<InfoPuntoFormaContacto> lista = new ArrayList<>();
        for (String[] contacto : new String[][] { { "1", "099" }, { "2", "098" }, { "3", "099" }, { "4", "098" } }) {
            InfoPuntoFormaContacto info = new InfoPuntoFormaContacto();
            info.setPuntoId(Integer.parseInt(contacto[0]));
            info.setValor(contacto[1]);
            lista.add(info);
        }
        // Duplicates are judged by contact value and the first point for each value is kept, so
        // points 3 and 4 are dropped; the argument list itself also shrinks to two.
        ArrayList<InfoPuntoFormaContacto> unicos = Utilidades.eliminarRepetidos(lista);
        assertEquals(List.of(1, 2), Arrays.asList(unicos.get(0).getPuntoId(), unicos.get(1).getPuntoId()));
        assertEquals(2, lista.size());
    }
}
