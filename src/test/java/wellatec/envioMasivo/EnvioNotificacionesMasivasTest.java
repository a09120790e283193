/*
 * End-to-end checks of the command-line program: each test runs it as a child process through the
 * base class, then asserts on its log text and on the rows it wrote. Queries keep to ids of 1000
 * and up, which leaves out seeded rows such as 900 and 901. The constants are the notice text and
 * the recipient prefixes that the SMS log lines carry, and masivas pairs each bulk record with its
 * history state.
 */
package wellatec.envioMasivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Jobs 1-7, 13 and 14: the program started in a child JVM with its 13 arguments, as its users start
 * it; what it leaves is read from its log (the SMS stand-in's lines) and the database.
 */
class EnvioNotificacionesMasivasTest extends BaseDePruebas {
    private static final String AVISO = ": Estimado cliente, su servicio tendra mantenimiento.";
    private static final String MARIA = "a 593991234567";
    private static final String JUAN = "a 593987654321";

    private static List<String> masivas() throws Exception {
        // Sorting by state puts Enviado before No Enviado, which the index checks below rely on.
        return filas("select m.puntos_enviar, m.tipo_envio, h.estado from info_documento_comun_masiva m, info_documento_comun_hist h"
                + " where h.docum_comun_masiva_id = m.id_doc_com_masiva and m.id_doc_com_masiva >= 1000 order by h.estado");
    }

    @Test
    void job1ArgumentosIncompletosYCompletos() throws Exception {
        // With only two arguments the program must report the error instead of running, yet still
        // exit with code 0.
        String incompletos = ejecutar("Comercial", "1@Catalogo@1@Activo");
        assertTrue(incompletos.contains("Error en Argumentos NO enviados"), incompletos);

        // Deleting host.properties checks that a run recreates it from the host and path
        // arguments.
        Files.delete(DIR_PROPERTIES.resolve("host.properties"));
        String salida = ejecutar("Soporte", "500@@@", "sms", "0", "inmediato", "1", "masivo", "");
        assertTrue(salida.contains("Tipo Modulo : Soporte") && salida.contains("Cod  Empresa: 10"), salida);
        String propiedades = Files.readString(DIR_PROPERTIES.resolve("host.properties"));
        assertTrue(propiedades.contains("host=localhost") && propiedades.contains("path=" + DIR_DB), propiedades);
        assertTrue(salida.contains("Se enviaran notificaciones a 1 puntos"), salida);
    }

    @Test
    void job2MasivoPorFiltrosComerciales() throws Exception {
        String salida = ejecutar("Comercial", "1@Catalogo@1@Activo", "sms", "0", "inmediato", "1", "masivo", "");
        assertTrue(salida.contains("MASIVO empresa 10 (localhost " + DIR_DB + ") " + MARIA + AVISO), salida);
        assertTrue(salida.contains(JUAN + AVISO), salida);
        assertTrue(salida.contains("a 593900000000: Notificaciones de : 3 SMS . Tipo : Masivas. Estado : Enviado"), salida);
        // One bulk run makes exactly one communication row.
        assertEquals(1, filas("select * from info_comunicacion where id_comunicacion >= 1000").size());
        List<String> masivas = masivas();
        assertEquals(2, masivas.size(), masivas.toString());
        // Points 1 and 2 share one Enviado record, stored as 1-2 or 2-1 in either order; point 3
        // gets its own No Enviado record.
        assertTrue(masivas.get(0).matches("(1-2|2-1)\\|MASIVO\\|Enviado"), masivas.toString());
        assertEquals("3|MASIVO|No Enviado", masivas.get(1));
    }

    @Test
    void job3FiltrosTecnicosPorTipoDeElemento() throws Exception {
        // Only the seventh @-separated field has a value, and both points 1 and 2 match it.
        String salida = ejecutar("Tecnico", "@@@@@@100@@@@@", "sms", "0", "inmediato", "1", "masivo", "");
        assertTrue(salida.contains("Se enviaran notificaciones a 2 puntos"), salida);
        assertTrue(salida.contains(MARIA + AVISO) && salida.contains(JUAN + AVISO), salida);
    }

    @Test
    void job4FiltrosFinancierosPorSaldo() throws Exception {
        // Only the fifth field is set: the point with balance 30.00 passes the filter and the one
        // with 12.50 is left out.
        String salida = ejecutar("Financiero", "@@@@20@@@@", "sms", "0", "inmediato", "1", "masivo", "");
        assertTrue(salida.contains("Se enviaran notificaciones a 1 puntos"), salida);
        assertTrue(salida.contains(JUAN + AVISO), salida);
        assertFalse(salida.contains(MARIA + AVISO), salida);
    }

    @Test
    void job5FiltrosDeSoportePorEstadoDeCaso() throws Exception {
        // With cerrado in the second field, only the point with a closed case is notified.
        String salida = ejecutar("Soporte", "@cerrado@@", "sms", "0", "inmediato", "1", "masivo", "");
        assertTrue(salida.contains("Se enviaran notificaciones a 1 puntos"), salida);
        assertTrue(salida.contains(JUAN + AVISO), salida);
        assertFalse(salida.contains(MARIA + AVISO), salida);
    }

    @Test
    void job6SeleccionDePuntos() throws Exception {
        // point 1's number lacks its leading 0, so it is no valid mobile number once formatted
        ejecutarSql("UPDATE INFO_PUNTO_FORMA_CONTACTO SET VALOR = '9991234567' WHERE ID_PUNTO_FORMA_CONTACTO = 1");
        // The token undefined in the id list does not stop the run, unlike x in the next test;
        // points 1, 2 and 3 are processed.
        String salida = ejecutar("Comercial", "", "sms", "0", "inmediato", "1", "no masivo", "1-undefined-2-3");
        // Each selected point gets its own row with its outcome: the shortened number is rejected,
        // point 2 is sent, and point 3 has no number.
        assertEquals(List.of("1|1|María Pérez|No Enviado|Numero Telefonico incorrecto",
                "2|1|Juan Lopez|Enviado|Comunicacion se realiza correctamente",
                "3|1|Ana Ruiz|No Enviado|No existe numero telefonico"),
                filas("select c.punto_id, dc.documento_id, d.persona_nombre, h.estado, h.observacion"
                        + " from info_comunicacion c, info_documento_comunicacion dc, info_destinatario d, info_documento_comun_hist h"
                        + " where dc.comunicacion_id = c.id_comunicacion and d.comunicacion_id = c.id_comunicacion"
                        + " and h.documento_comunicacion_id = dc.id_documento_comunicacion and h.tipo_comunicacion = 'NO MASIVA'"
                        + " and c.id_comunicacion >= 1000 order by c.punto_id"));
        String id = filas("select dc.id_documento_comunicacion from info_comunicacion c, info_documento_comunicacion dc"
                + " where dc.comunicacion_id = c.id_comunicacion and c.punto_id = 2 and c.id_comunicacion >= 1000").get(0);
        // The per-point log line includes the document-communication id read back above.
        assertTrue(salida.contains("NO MASIVO empresa 10 (localhost " + DIR_DB + ") " + JUAN + " id " + id + AVISO), salida);
        assertFalse(salida.contains("a 59399123456"), salida);
    }

    @Test
    void seleccionConIdNoNumericoNoGuardaNiEnvia() throws Exception {
        // Exit code 1 is expected: a non-numeric id fails the run before anything is stored or
        // sent.
        String salida = ejecutar(1, "Comercial", "", "sms", "0", "inmediato", "1", "127.0.0.1", "pruebas", "no masivo", "1-x", "10",
                "localhost", DIR_DB.toString());
        assertTrue(salida.contains("NumberFormatException"), salida);
        assertFalse(salida.contains("SMS WELLATEC"), salida);
        assertEquals(0, filas("select * from info_comunicacion where id_comunicacion >= 1000").size());
    }

    @Test
    void job7SmsPersonalizado() throws Exception {
        // Document 3 in personalizado form fills in each point's name, balance and service.
        String salida = ejecutar("Comercial", "1@Catalogo@1@Activo", "sms", "0", "inmediato", "3", "personalizado", "");
        assertTrue(salida.contains(MARIA + ": Estimado Maria Perez su saldo es 12.50   del servicio Plan Hogar 10M"), salida);
        assertTrue(salida.contains(JUAN + ": Estimado Juan Lopez su saldo es 30.00   del servicio Plan Hogar 10M"), salida);
        assertTrue(salida.contains("Tipo : Personalizadas. Estado : Enviado"), salida);
    }

    @Test
    void job13NoMasivosPendientesQuedanNoEnviados() throws Exception {
        // After a scheduled run, seeded pending row 900 must end as No Enviado in both the history
        // table and the message table.
        ejecutar("Comercial", "1@Catalogo@1@Activo", "email", "2030-01-15", "programado", "2", "masivo", "");
        assertEquals(List.of("No Enviado|No pudo ser enviado por el equipo"),
                filas("select estado, observacion from info_documento_comun_hist where documento_comunicacion_id = 900"));
        assertEquals(List.of("No Enviado"), filas("select estado_mensaje from info_mensaje where docum_comu_id = 900"));
    }

    @Test
    void job14EnviosMasivosPendientes() throws Exception {
        // The same kind of run delivers seeded pending message 901 to both points and marks it
        // Enviado with N in equipo_ocupado.
        String salida = ejecutar("Comercial", "1@Catalogo@1@Activo", "email", "2030-01-15", "programado", "2", "masivo", "");
        assertTrue(salida.contains(MARIA + ": Su pago fue registrado, gracias.") && salida.contains(JUAN + ": Su pago fue registrado, gracias."), salida);
        assertEquals(List.of("Enviado|N"), filas("select estado, equipo_ocupado from info_documento_comun_hist where id_doc_com_historial = 901"));
    }
}
