/*
 * Drives the communication-generation class directly for points 1, 2 and 3, with documents loaded
 * by the comunicacion bean. Checks cover the mails captured by GreenMail and the rows written with
 * ids of 1000 and up. generar returns generarComunicacion's code, which these tests expect to be 0
 * for an immediate run, -1 for a scheduled one and 2 when a save fails.
 */
package wellatec.envioMasivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import wellatec.envioMasivo.Context.Context;
import wellatec.envioMasivo.dataSourceDAOImpl.ComunicacionDataSourceDAOImpl;
import wellatec.envioMasivo.envioMail.EnviarMails;
import wellatec.envioMasivo.gestionComunicacion.GestionComunicacion;

/**
 * Jobs 8-12: GestionComunicacion as main builds it, with the documents read through the
 * comunicacion bean, and the mails received by GreenMail.
 */
class GestionComunicacionTest extends BaseDePruebas {
    @RegisterExtension
    static final GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

    private static int generar(String tipoEnvio, String fecha, String tiempo, String notificaciones, String forma) {
        ComunicacionDataSourceDAOImpl comunicacion = Context.getBean("wellatecComunicacion", ComunicacionDataSourceDAOImpl.class);
        // The points are always 1, 2 and 3; notificaciones holds one document id or several joined
        // by @, as in 2@4.
        return new GestionComunicacion(new ArrayList<>(Arrays.asList(1, 2, 3)), comunicacion.getInfoDocumentosList(notificaciones),
                tipoEnvio, fecha, tiempo, "127.0.0.1", "pruebas", "10", forma).generarComunicacion();
    }

    /** Body of each mail received, by recipient. */
    private static Map<String, String> correos() throws Exception {
        Map<String, String> correos = new TreeMap<>();
        for (MimeMessage mensaje : greenMail.getReceivedMessages()) {
            // Keyed by first recipient in a TreeMap, so keys come out sorted and a second mail to
            // the same address replaces the first.
            correos.put(mensaje.getAllRecipients()[0].toString(), (String) mensaje.getContent());
        }
        return correos;
    }

    private static List<String> masivas() throws Exception {
        // Sorted by document and then by state, so each document's Enviado record comes before its
        // No Enviado one.
        return filas("select m.documento_id, m.puntos_enviar, h.estado from info_documento_comun_masiva m, info_documento_comun_hist h"
                + " where h.docum_comun_masiva_id = m.id_doc_com_masiva and m.id_doc_com_masiva >= 1000 order by m.documento_id, h.estado");
    }

    @Test
    void job8CorreoMasivo() throws Exception {
        generar("email", "0", "inmediato", "2", "masivo");
        Map<String, String> correos = correos();
        // Only points 1 and 2 get mail; point 3 ends up in a No Enviado record.
        assertEquals(List.of("jlopez@correo.example", "mperez@correo.example"), new ArrayList<>(correos.keySet()));
        String cuerpo = correos.get("mperez@correo.example");
        // The body is HTML, writes accented letters as entities and carries a logo image.
        assertTrue(cuerpo.contains("<p>Estimado cliente, su servicio tendr&aacute; mantenimiento.</p>") && cuerpo.contains("Conexa Global")
                && cuerpo.contains("logo-empresa-c.png"), cuerpo);
        assertEquals("Aviso de mantenimiento", greenMail.getReceivedMessages()[0].getSubject());
        List<String> masivas = masivas();
        // For document 2, points 1 and 2 share one Enviado record, and point 3 gets its own No
        // Enviado record.
        assertTrue(masivas.get(0).matches("2\\|(1-2|2-1)\\|Enviado"), masivas.toString());
        assertEquals("2|3|No Enviado", masivas.get(1));

        // a second document goes with its own body; an address that can't be sent is reported,
        // with its login, to the notification address
        ejecutarSql("INSERT INTO INFO_PERSONA_FORMA_CONTACTO VALUES (3, 3, 5, 'ana ruiz@correo.example', 'Activo')");
        // Cleared so the counts below see only mails from the second run.
        greenMail.reset();
        generar("email", "0", "inmediato", "2@4", "masivo");
        List<String> recordatorios = new ArrayList<>(), fallidos = new ArrayList<>();
        for (MimeMessage mensaje : greenMail.getReceivedMessages()) {
            String asunto = mensaje.getSubject();
            // Other mails are ignored; of those kept, subjects starting with R are reminders and
            // the rest are failure reports.
            if (asunto.equals("Recordatorio de pago") || asunto.equals("Notificacion Correos Fallidos en Envio Masivo")) {
                (asunto.startsWith("R") ? recordatorios : fallidos).add((String) mensaje.getContent());
            }
        }
        assertEquals(2, recordatorios.size());
        assertTrue(recordatorios.stream().allMatch(texto -> texto.contains("su saldo es")), recordatorios.toString());
        // Two failure reports are expected, and the first names the address containing a space
        // together with the login sincontacto.
        assertEquals(2, fallidos.size());
        assertTrue(fallidos.get(0).contains("ana ruiz@correo.example") && fallidos.get(0).contains("sincontacto"), fallidos.get(0));

        // with the SMTP server down, each address is returned as not sent
        greenMail.stop();
        // With the server stopped, enviar returns the one address it could not send to.
        assertEquals(List.of("mperez@correo.example"),
                new EnviarMails(new ArrayList<>(List.of("mperez@correo.example")), "<p>Aviso</p>", "Aviso", "10", "masivo", "cliente").enviar());
    }

    @Test
    void job9CorreoPersonalizado() throws Exception {
        // With document 4 in personalizado form, each body carries the point's own name, balance
        // and service.
        generar("email", "0", "inmediato", "4", "personalizado");
        Map<String, String> correos = correos();
        assertTrue(correos.get("mperez@correo.example").contains("Estimado Mar&iacute;a P&eacute;rez, su saldo es 12.50   del servicio Plan Hogar 10M"), correos.toString());
        assertTrue(correos.get("jlopez@correo.example").contains("Estimado Juan Lopez, su saldo es 30.00   del servicio Plan Hogar 10M"), correos.toString());
    }

    @Test
    void job10CorreoPorSeleccion() throws Exception {
        // In selection mode, one mail goes to each point with an address.
        generar("email", "0", "inmediato", "4", "no masivo");
        Map<String, String> correos = correos();
        assertEquals(2, correos.size(), correos.toString());
        assertTrue(correos.get("mperez@correo.example").contains("Estimado Mar&iacute;a P&eacute;rez, su saldo es 12.50"), correos.toString());
        assertTrue(correos.get("jlopez@correo.example").contains("Estimado Juan Lopez, su saldo es 30.00"), correos.toString());
        // Points 1 and 2 are stored with contact form 5 and Enviado; point 3 is stored with 0 and
        // No Enviado.
        assertEquals(List.of("1|5|Enviado", "2|5|Enviado", "3|0|No Enviado"),
                filas("select c.punto_id, c.forma_contacto_id, h.estado from info_comunicacion c, info_documento_comunicacion dc,"
                        + " info_documento_comun_hist h where dc.comunicacion_id = c.id_comunicacion"
                        + " and h.documento_comunicacion_id = dc.id_documento_comunicacion and c.punto_id > 0"
                        + " and c.id_comunicacion >= 1000 order by c.punto_id"));
    }

    @Test
    void job11Programado() throws Exception {
        // A scheduled run returns -1, sends nothing, and stores Programado history rows stamped
        // with the given day at midnight.
        assertEquals(-1, generar("todos", "2030-01-15", "programado", "1@2", "masivo"));
        assertEquals(0, greenMail.getReceivedMessages().length);
        assertEquals(List.of("Programado|2030-01-15 00:00:00"), filas("select distinct h.estado, h.fe_creacion from info_documento_comun_hist h"
                + " where h.id_doc_com_historial >= 1000 and h.estado <> 'No Enviado'"));
        // Exactly two of the new history rows are Programado.
        assertEquals(2, filas("select * from info_documento_comun_hist where id_doc_com_historial >= 1000 and estado = 'Programado'").size());
    }

    @Test
    void job12AmbosCanales() throws Exception {
        assertEquals(0, generar("todos", "0", "inmediato", "1@2", "masivo"));
        assertEquals(2, greenMail.getReceivedMessages().length);
        List<String> masivas = masivas();
        assertEquals(4, masivas.size(), masivas.toString());
        assertTrue(masivas.get(0).matches("1\\|(1-2|2-1)\\|Enviado") && masivas.get(2).matches("2\\|(1-2|2-1)\\|Enviado"), masivas.toString());

        // by selection, a point with neither contact gets one row a channel
        generar("todos", "0", "inmediato", "1@2", "no masivo");
        // Point 3 has neither an address nor a number, so it gets one row per channel, each with a
        // matching observation.
        assertEquals(List.of("No existe correo electronico", "No existe numero telefonico"),
                filas("select h.observacion from info_comunicacion c, info_documento_comunicacion dc, info_documento_comun_hist h"
                        + " where dc.comunicacion_id = c.id_comunicacion and h.documento_comunicacion_id = dc.id_documento_comunicacion"
                        + " and c.punto_id = 3 and c.id_comunicacion >= 1000 order by 1"));
    }

    @Test
    void errorAlGuardarDetieneElEnvio() throws Exception {
        // Each case drops one table the run writes to; generar must then return 2, and across all
        // cases no mail may go out.
        for (String[] caso : new String[][] { { "INFO_COMUNICACION", "masivo" }, { "INFO_DOCUMENTO_COMUN_MASIVA", "masivo" },
                { "INFO_DOCUMENTO_COMUN_HIST", "masivo" }, { "INFO_DESTINATARIO", "no masivo" } }) {
            // Rebuilt on each pass so that only the current case's table is missing.
            reiniciarBaseDeDatos();
            ejecutarSql("DROP TABLE " + caso[0]);
            assertEquals(2, generar("email", "0", "inmediato", "2", caso[1]), caso[0]);
        }
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
