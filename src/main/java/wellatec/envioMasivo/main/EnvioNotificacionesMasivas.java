/*
 * Runs one notification batch from thirteen positional command-line arguments. It stores and
 * applies the SMS host and path, waits for the communication, commercial and support DAO beans,
 * and builds a list of point ids from either a module filter query or an explicit dash-separated
 * selection. That list goes to GestionComunicacion together with the document list, and the result
 * code picks the text of one confirmation SMS. Afterwards every unsent non-mass communication of
 * the company is marked as not sent, and the pending-send routine of WellatecEnvioPendientes runs.
 * The process ends through System.exit rather than by returning.
 */
package wellatec.envioMasivo.main;

import java.net.URL;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.util.Loader;

import telco.dataSourceImpl.DataSourceImpl;
import telco.smsserver.SMSServer;

import wellatec.envioMasivo.Context.Context;
import wellatec.envioMasivo.dataSourceDAOImpl.ComercialDataSourceDAOImpl;
import wellatec.envioMasivo.dataSourceDAOImpl.ComunicacionDataSourceDAOImpl;
import wellatec.envioMasivo.dataSourceDAOImpl.FinancieroDataSourceDAOImpl;
import wellatec.envioMasivo.dataSourceDAOImpl.SoporteDataSourceDAOImpl;
import wellatec.envioMasivo.dataSourceDAOImpl.TecnicoDataSourceDAOImpl;
import wellatec.envioMasivo.gestionComunicacion.GestionComunicacion;
import wellatec.envioMasivo.objetos.InfoDocumento;
import wellatec.envioMasivo.objetos.InfoDocumentoComHistorial;
import wellatec.envioMasivo.utilidades.Utilidades;
import wellatec.envioPendientes.main.WellatecEnvioPendientes;

/**
 * Esta clase ejecuta la accion encargada de recorrer todos los clientes que 
 * cumplan con el filtro para el envio de un documento. 
 */

public class EnvioNotificacionesMasivas {
    private static final Logger logger = LogManager.getLogger(EnvioNotificacionesMasivas.class);
    private String strCodigoPais = "";
    /**
     * Constructor de la clase, vacío
     */
      public EnvioNotificacionesMasivas () {
        
    }
    /**
     * Obtiene los puntos que cumplen con el filtro o la seleccion recibida,
     * genera las notificaciones para ellos y luego procesa las comunicaciones
     * no enviadas y los envios pendientes.
     * @param args Listado de argumentos recibidos. 
     * @throws Exception Si ocurre un error durante la ejecucion. 
     */
    
    public static void main(String[] args) throws Exception {
        
        // Carga la configuracion de log4j2.
        final LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // The properties file is looked up on the system class path, and setConfigLocation makes
        // the context reconfigure from it before the banner below is logged.
        final URL url = Loader.getResource("wellatec/envioMasivo/logger/log4j2.properties", ClassLoader.getSystemClassLoader());
        context.setConfigLocation(url.toURI());

        logger.info("------------------------------------");
        logger.info("---- Iniciando Envio Masivo --------");
        logger.info("------------------------------------");


        // With fewer than 13 arguments, control lands in the ArrayIndexOutOfBoundsException
        // handler below, which only logs. The same exception from anything later in this block
        // is rethrown there.
        try{
            //Keys
            String tipo_filtro          = args[0];
            String filtrosModulo        = args[1];
            String tipoEnvio            = args[2];
            String fechaComunicacion    = args[3];
            String tiempoEnvio          = args[4];
            String notificaciones       = args[5];
            String ipCreacion           = args[6];
            String usrCreacion          = args[7];
            // Only this argument is trimmed; the others are used exactly as received.
            String formaNotificacion    = args[8].trim();//masivo, personalizado o por seleccion
            String puntosSeleccion      = args[9];
            String codEmpresa           = args[10];
            String host                 = args[11];
            String path                 = args[12];


            // Almacena host y path en un properties
            String[] keyValue = {"host:" + host,
                                 "path:" + path};
            // Each entry is passed as a "key:value" string, so a host "h" becomes "host:h".
            Utilidades.escribirProperties("host.properties", keyValue);

            SMSServer.setHost(host, path);

            logger.info("Filtros Entrantes : ");
            logger.info("Tipo Modulo : {}",tipo_filtro);
            logger.info("Filtros     : {}",filtrosModulo);
            logger.info("Tipo Envio  : {}",tipoEnvio);
            logger.info("Tiempo Envio: {}",tiempoEnvio);
            logger.info("Notificacion: {}",notificaciones);
            logger.info("Ip Creacion : {}",ipCreacion);
            logger.info("Usr Creacion: {}",usrCreacion);
            logger.info("Forma Notif : {}",formaNotificacion);
            logger.info("Puntos Selec: {}",puntosSeleccion);
            logger.info("Cod  Empresa: {}",codEmpresa);
            logger.info("Fecha Creaci: {}",fechaComunicacion);
            logger.info("Host        : {}",host);
            logger.info("Path        : {}",path);


            // Starts empty so the selection branch can append to it; the filter branch replaces it
            // with the list returned by the DAO.
            ArrayList<Integer> resultado = new ArrayList<>();
        try{
            ComunicacionDataSourceDAOImpl comunicacion;
            ComercialDataSourceDAOImpl comercial;
            SoporteDataSourceDAOImpl soporte;
            
            
            // Each lookup repeats with no pause or limit until Context returns a non-null bean, so
            // the run stays here while a bean is unavailable.
            do {
                comunicacion = Context.getBean("wellatecComunicacion", ComunicacionDataSourceDAOImpl.class);
            } while (comunicacion == null);

            do {
                comercial = Context.getBean("wellatecComercial", ComercialDataSourceDAOImpl.class);
            } while(comercial == null);

            do {
                soporte = Context.getBean("wellatecSoporte", SoporteDataSourceDAOImpl.class);
            } while(soporte == null);
            

            
            // Obtener la lista de documentos a enviar
            ArrayList<InfoDocumento> infoDocumentoList = comunicacion.getInfoDocumentosList(notificaciones);

            // "masivo" or "personalizado", in any letter case, selects the filter query, and every
            // other value is read as an explicit list of point ids. The single | evaluates both
            // comparisons but gives the same result as || here.
            if (formaNotificacion.trim().equalsIgnoreCase("masivo") |
                    formaNotificacion.trim().equalsIgnoreCase("personalizado")) {

                // Agregar el cod de empresa a los filtros
                filtrosModulo += "@" + codEmpresa;

                // Agregar el prefijo de la empresa a los filtros
                String strPrefijoEmpresa = comercial.getPrefijoEmpresa(codEmpresa);
                // The company code and prefix are appended last, so the split yields them as the
                // final elements: filters "a@b" with code "10" and prefix "P" give ["a", "b",
                // "10", "P"]. String.split with no limit drops trailing empty strings, so an empty
                // prefix leaves one element fewer.
                filtrosModulo += "@" + strPrefijoEmpresa;

                String[] filtros = filtrosModulo.split("\\@");

                // Module names compare case-insensitively, and any unmatched name falls through to
                // the commercial query.
                if (tipo_filtro.equalsIgnoreCase("Tecnico")) {
                    // Unlike the three beans above, this one is fetched once, with no retry loop.
                    TecnicoDataSourceDAOImpl tecnico = Context.getBean("wellatecTecnico", TecnicoDataSourceDAOImpl.class);
                    tecnico.setFiltros(filtros);
                    resultado = tecnico.getResultados(comercial);
                } else if (tipo_filtro.equalsIgnoreCase("Financiero")) {
                    // The financial DAO is built directly instead of being taken from Context, and
                    // it gets its filters through setFiltros2.
                    FinancieroDataSourceDAOImpl financiero = new FinancieroDataSourceDAOImpl();
                    financiero.setFiltros2(filtros);
                    resultado = financiero.getResultados(comercial);
                } else if (tipo_filtro.equalsIgnoreCase("Soporte")){
                    soporte.setFiltros(filtros);
                    // The support DAO receives itself as the argument, while the other modules
                    // receive the commercial DAO.
                    resultado = soporte.getResultados(soporte);
                } else {
                    comercial.setFiltros(filtros);
                    resultado = comercial.getResultados(comercial);
                }   
            } else {
                // "12-undefined-7" yields 12 and 7 and logs once for the skipped entry. Any other
                // non-numeric piece, or an empty one such as the middle of "12--7", makes parseInt
                // throw NumberFormatException, and the process then exits with code 1.
                String[] puntos = puntosSeleccion.split("\\-");
                for (String pto : puntos) {
                    if (!("undefined".equals(pto))) {
                        resultado.add(Integer.parseInt(pto));
                    } else {
                        logger.info("Servicio no encontrado");
                    }
                }

            }

            logger.info("Se enviaran notificaciones a {} puntos",resultado.size());

            GestionComunicacion gestionComunicacion =
                    new GestionComunicacion(resultado, infoDocumentoList, tipoEnvio,
                                            fechaComunicacion,tiempoEnvio,
                                            ipCreacion,usrCreacion,
                                            codEmpresa,formaNotificacion
                                            );

            
            //Obtener response de la generacion de la comunicacion
            int respuesta = gestionComunicacion.generarComunicacion();


            // Codes 0, 1 and 2 choose a text below; -1 skips the confirmation SMS, and any other
            // code sends it with an empty text.
            String mensaje = "";

            if (respuesta == 0) {
                // With 5 points and "masivo" the text is "Notificaciones de : 5 SMS . Tipo :
                // Masivas. Estado : Enviado"; any form other than the two filter forms is labelled
                // "por Seleccion".
                mensaje = "Notificaciones de : " + resultado.size() + " SMS . Tipo : " +
                        ((formaNotificacion.equalsIgnoreCase("masivo")) ?
                        "Masivas" : ((formaNotificacion.equalsIgnoreCase("personalizado")) ?
                        "Personalizadas" : "por Seleccion")) + ". Estado : Enviado";
            } else if (respuesta ==  1) {
                mensaje = "Notificaciones de : " + resultado.size() + " SMS . Estado : Pendiente . Motivo : Equipo Ocupado";
            } else if (respuesta == 2) {
                mensaje = "Error en la ejecucion del Envio por favor notificar a Sistemas";
            }


            // A failure while sending the confirmation is only logged, so the cleanup and
            // pending-send steps after it still run.
            try {
                if (respuesta != -1) {
                    ArrayList<String> numeros = new ArrayList<>();
                    ArrayList<String> mensajes = new ArrayList<>();

                    // The confirmation goes to this one fixed number, which is paired by position
                    // with the single message.
                    numeros.add("593900000000");

                    mensajes.add(mensaje);


                    SMSServer.enviarSMSInfoBip("WELLATEC", "OUT",
                            numeros, mensajes ,
                            null, null, "10",
                            ipCreacion, usrCreacion);
                }
            } catch (Exception e) {
                logger.error("Error en despacho de SMS de confirmacion de acciones: {}", e.toString());
            }


            // This runs after the confirmation whatever the result code was, and it is limited to
            // the given company code.
            logger.info("Buscar comunicaciones no masivas NO enviadas");
            //Buscar todas las comunicaciones no masivas que no fueron enviadas, pasarlas a estado No enviadas//
            ArrayList<Integer> ids = comunicacion.getComunicacionesNoEnviadas(codEmpresa);
            logger.info("No fueron enviados {} sms",ids.size());

            for(int id : ids){
                // Each history record is loaded, set to "No Enviado" with a reason and saved; then
                // the same id is updated through the telco data source.
                InfoDocumentoComHistorial infoDocComHist = comunicacion.getInfoDocumentoComunicacionHistById(id);
                infoDocComHist.setEstado("No Enviado");
                infoDocComHist.setObservacion("No pudo ser enviado por el equipo");
                comunicacion.updateInfoDocumentoComHistorial(infoDocComHist);

                // telco.context.Context is a different class from the Context used above, and this
                // bean is looked up again on every iteration with no retry on null.
                DataSourceImpl con = telco.context.Context.getBean("wellatecComunicacion", DataSourceImpl.class);
                con.updateByDocComId(id);
            }
            //MENSAJES PENDIENTES ENVIO .
            logger.info("Buscar comunicaciones masivas NO enviadas");
            // Runs the pending routine for state "Pendiente" with the host and path given on the
            // command line.
            WellatecEnvioPendientes.obtenerEnviosPendientes(host, path, "Pendiente");

            logger.info("Termino envio de notificaciones Pendientes");

            

        } catch (NumberFormatException e) {
            // A NumberFormatException from anywhere in this block, such as a bad point id, stops
            // the process with exit code 1 and skips the remaining cleanup steps.
            logger.error(e.toString());
            System.exit(1);
        }


        }catch (ArrayIndexOutOfBoundsException e){
            if (args.length >= 13) throw e;
            logger.error("Error en Argumentos NO enviados:  {}", e.getMessage());
        }
        // Exit code 0 after a run or missing arguments; an invalid point id exits with 1 above.
        // Other exceptions leave main without reaching this line.
        System.exit(0);
    }

}
