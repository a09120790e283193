/*
 * Reads MASIVA history rows in the given state and splits each dash-separated point list into ids.
 * It sends the document text, with special characters replaced, to those points' sms numbers in
 * 593 format through SMSServer, then updates the row with code 2, even when the row had no points.
 */
package wellatec.envioPendientes.main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import telco.smsserver.SMSServer;
import wellatec.envioMasivo.Context.Context;
import wellatec.envioMasivo.dataSourceDAOImpl.ComercialDataSourceDAOImpl;
import wellatec.envioMasivo.dataSourceDAOImpl.ComunicacionDataSourceDAOImpl;
import wellatec.envioMasivo.objetos.InfoPuntoFormaContacto;
import wellatec.envioMasivo.utilidades.Utilidades;

/**
 * Stand-in for the envioPendientes program: sends the mass SMS whose MASIVA history row is in the
 * given state to the numbers of its points, then marks the row sent.
 */
public class WellatecEnvioPendientes {

    public static void obtenerEnviosPendientes(String host, String path, String estado) throws Exception {
        SMSServer.setHost(host, path);
        ComunicacionDataSourceDAOImpl comunicacion = Context.getBean("wellatecComunicacion", ComunicacionDataSourceDAOImpl.class);
        ComercialDataSourceDAOImpl comercial = Context.getBean("wellatecComercial", ComercialDataSourceDAOImpl.class);
        String sql = "select h.id_doc_com_historial, h.empresa_cod, m.puntos_enviar, d.mensaje"
                + " from info_documento_comun_hist h, info_documento_comun_masiva m, info_documento d"
                + " where h.docum_comun_masiva_id = m.id_doc_com_masiva and m.documento_id = d.id_documento"
                + " and h.tipo_comunicacion = 'MASIVA' and h.estado = ?";
        List<String[]> pendientes = new ArrayList<>();
        try (Connection conn = Context.getBean("dataSourceComunicacion", DataSource.class).getConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, estado);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                pendientes.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4) });
            }
        }
        for (String[] pendiente : pendientes) {
            ArrayList<Integer> puntos = new ArrayList<>();
            for (String punto : (pendiente[2] == null ? "" : pendiente[2]).split("-")) {
                if (!punto.isEmpty()) {
                    puntos.add(Integer.parseInt(punto));
                }
            }
            ArrayList<String> numeros = new ArrayList<>();
            if (!puntos.isEmpty()) {
                for (InfoPuntoFormaContacto contacto : comercial.getInfoPuntoFormaContactoList(puntos, "sms")) {
                    numeros.add(Utilidades.cambiarFormatoNumCelularGSM(contacto.getValor()));
                }
            }
            SMSServer.enviarSMSInfoBip("WELLATEC", "MASIVO", numeros,
                    Collections.singletonList(Utilidades.reemplazarCaracteresEspeciales(pendiente[3])), null, null,
                    pendiente[1], null, null);
            comunicacion.updateInfoDocumentoComHistorialEstadoEnvio(Integer.parseInt(pendiente[0]), 2);
        }
    }
}
