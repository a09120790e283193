package telco.smsserver;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import telco.objetos.Respuesta;

/**
 * Stand-in for the telco SMS library's gateway client (the gateway is a device): it sends nothing
 * and logs one line per SMS with its number and text.
 */
public class SMSServer {
    private static final Logger logger = LogManager.getLogger(SMSServer.class);
    private static String host;
    private static String path;

    public static void setHost(String host, String path) {
        SMSServer.host = host;
        SMSServer.path = path;
    }

    /**
     * Each number of numeros gets the text of mensajes at the same index, or its only text when
     * mensajes holds one, and the id of ids at the same index when ids is given; each Respuesta
     * carries its own number and text.
     */
    public static void enviarSMSInfoBip(String origen, String codigo, List<String> numeros, List<String> mensajes,
            List<Respuesta> respuestas, List<Integer> ids, String empresa, String ip, String usuario) {
        if (numeros != null) {
            for (int i = 0; i < numeros.size(); i++) {
                enviar(origen, codigo, empresa, numeros.get(i) + (ids == null ? "" : " id " + ids.get(i)),
                        mensajes.get(mensajes.size() == 1 ? 0 : i));
            }
        }
        if (respuestas != null) {
            for (Respuesta respuesta : respuestas) {
                enviar(origen, codigo, empresa, respuesta.getNumero(), respuesta.getMensaje());
            }
        }
    }

    private static void enviar(String origen, String codigo, String empresa, String numero, String mensaje) {
        logger.info("SMS {} {} empresa {} ({} {}) a {}: {}", origen, codigo, empresa, host, path, numero, mensaje);
    }
}
