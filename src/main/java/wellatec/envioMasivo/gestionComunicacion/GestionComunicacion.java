package wellatec.envioMasivo.gestionComunicacion;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import telco.objetos.Respuesta;
import telco.smsserver.SMSServer;

import wellatec.envioMasivo.Context.Context;
import wellatec.envioMasivo.dataSourceDAOImpl.ComercialDataSourceDAOImpl;
import wellatec.envioMasivo.dataSourceDAOImpl.ComunicacionDataSourceDAOImpl;
import wellatec.envioMasivo.envioMail.EnviarMails;
import wellatec.envioMasivo.objetos.DatosPorPunto;
import wellatec.envioMasivo.objetos.InfoComunicacion;
import wellatec.envioMasivo.objetos.InfoDestinatario;
import wellatec.envioMasivo.objetos.InfoDocumComunMasiva;
import wellatec.envioMasivo.objetos.InfoDocumento;
import wellatec.envioMasivo.objetos.InfoDocumentoComHistorial;
import wellatec.envioMasivo.objetos.InfoDocumentoComunicacion;
import wellatec.envioMasivo.objetos.InfoPersona;
import wellatec.envioMasivo.objetos.InfoPuntoFormaContacto;
import wellatec.envioMasivo.objetos.Mensaje;
import wellatec.envioMasivo.utilidades.Utilidades;

public class GestionComunicacion {

    /**
     * Rebuilt for every batch and for the error report in enviarMasivo, so it only ever holds the
     * most recent sender.
     */
    private EnviarMails enviarMails;
    private final String tipoEnvio;
    /**
     * Parsed once in the constructor, so every row of the run shares this timestamp; programmed
     * history rows use it as their creation date.
     */
    private final java.sql.Timestamp fechaComunicacion;
    private final String tiempoEnvio;
    private final String ipCreacion;
    private final String usrCreacion;
    private final String codigoEmpresa;
    private final String tipoNotificacion;
    /**
     * Target point ids of the run; overwritten by the constructor argument and compared against
     * the contact lists to find points without a contact form.
     */
    private ArrayList<Integer> resultado = new ArrayList<>();
    /**
     * Batch size for email sends in enviarMasivo; a new batch starts after this many addresses.
     */
    private int intLimiteMail;
    private int intLimiteSMS;
    /**
     * Semicolon-separated recipients of the report on addresses that failed, split in
     * enviarMasivo.
     */
    private String strCorreoNotificacion;
    /**
     * Both contact lists stay null when their channel is not selected by tipoEnvio, which is why
     * the logging after the loops checks for null.
     */
    private ArrayList<InfoPuntoFormaContacto> infoPtoFCListSMS;
    private ArrayList<InfoPuntoFormaContacto> infoPtoFCListCorreo;
    private final ArrayList<InfoDocumento> infoDocList;
    private ComercialDataSourceDAOImpl comercial;
    private ComunicacionDataSourceDAOImpl comunicacion;
    // conjuntos de numeros y mensajes (uso : envio masivo SMS)
    private final ArrayList<String> numeros = new ArrayList<>();
    /**
     * Holds the body to send; enviarMasivo reads only its first element, so it is cleared before
     * each refill.
     */
    private final ArrayList<String> mensaje = new ArrayList<>();
    /**
     * Formatted numbers for "masivo"/"personalizado" runs, while numeros gets them for "no masivo"
     * runs.
     */
    private final ArrayList<String> numerosMasivo = new ArrayList<>();
    /**
     * Not final because it is reassigned to the result of eliminarRepetidos after the email loop.
     */
    private ArrayList<String> correosMasivo = new ArrayList<>();
    /**
     * Document-communication ids of valid numbers in "no masivo" runs, index-aligned with numeros
     * when both go to SMSServer.
     */
    private final ArrayList<Integer> ids = new ArrayList<>();
    /**
     * Point ids as strings, added once per valid contact and class-4 document; they become the
     * destinatarios of the mass record and the keys for personalized SMS data.
     */
    private final ArrayList<String> puntosToSMS = new ArrayList<>();
    /**
     * Point ids of every email contact, not deduplicated; personalized email looks up its
     * per-point data from this list.
     */
    private final ArrayList<String> puntosToCorreo = new ArrayList<>();
    /**
     * Point ids lacking a contact form for the channel; each list is written as one "No Enviado"
     * mass history row.
     */
    private final ArrayList<String> puntosSinEnvioSMS = new ArrayList<>();
    private final ArrayList<String> puntosSinEnvioCorreo = new ArrayList<>();

    // variable para acceso a clase logger
    static Logger logger = LogManager.getLogger(GestionComunicacion.class);

    /**
     * Reads group limits from limiteGrupos.properties. There are three outcomes: values from the
     * file when it loads; 500, 100 and a fixed address when the loader returns null; 500, 32 and
     * the same address when anything throws.
     */
    public GestionComunicacion(ArrayList<Integer> resultado,
                               ArrayList<InfoDocumento> infoDocList,
                               String tipoEnvio,
                               String fechaComunicacion,
                               String tiempoEnvio,
                               String ipCreacion,
                               String usrCreacion,
                               String codigoEmpresa,
                               String tipoNotificacion) {

        this.fechaComunicacion  = Utilidades.getDate(fechaComunicacion);
        this.tiempoEnvio        = tiempoEnvio;
        this.tipoEnvio          = tipoEnvio;
        this.ipCreacion         = ipCreacion;
        this.usrCreacion        = usrCreacion;
        this.infoDocList        = infoDocList;
        this.resultado          = resultado;
        this.codigoEmpresa      = codigoEmpresa;
        this.tipoNotificacion   = tipoNotificacion;

        // Integer.parseInt throws NumberFormatException on a missing key. For example, a file
        // without intLimiteMail drops to the catch and gets 500 and 32, even if intLimiteSMS was
        // present.
        try {
            Properties limiteProperties = Utilidades.leerProperties("limiteGrupos.properties");
            if (limiteProperties != null) {
                intLimiteMail = Integer.parseInt(limiteProperties.getProperty("intLimiteMail"));
                intLimiteSMS = Integer.parseInt(limiteProperties.getProperty("intLimiteSMS"));
                strCorreoNotificacion = limiteProperties.getProperty("strCorreoNotificacion");
            }
            else {
                intLimiteMail = 500;
                intLimiteSMS = 100;
                strCorreoNotificacion = "soporte-sistemas@empresa.example";
            }
        } catch (Exception e) {
            intLimiteMail = 500;
            intLimiteSMS = 32;
            strCorreoNotificacion = "soporte-sistemas@empresa.example";
        }

    }

  /**
   * Returns 0 only after an immediate "masivo"/"personalizado" SMS send and 2 when any exception
   * reaches the catches. Every other path returns -1, including an empty infoDocList, email-only
   * runs, programmed runs and a successful "no masivo" SMS send.
   */
  public int generarComunicacion() {
    int respuesta = -1;
      try {
        // Fetched on every call; guardarComunicacionNoMasiva and enviarMasivo read comercial from
        // this field, so they depend on this step running first.
        comercial = Context.getBean("wellatecComercial", ComercialDataSourceDAOImpl.class);
        comunicacion = Context.getBean("wellatecComunicacion", ComunicacionDataSourceDAOImpl.class);

        // With no documents nothing is written or sent and the method returns -1.
        if (!(infoDocList.isEmpty())) {

          if (tipoEnvio.equalsIgnoreCase("sms") || tipoEnvio.equalsIgnoreCase("todos")) {
            infoPtoFCListSMS = comercial.getInfoPuntoFormaContactoList(resultado, "sms");
            // The ids returned here are written later as "No Enviado" mass rows for every
            // notification type, including "no masivo" and programmed runs.
            puntosSinEnvioSMS.addAll(Utilidades.getContactosSinEnvio(resultado, infoPtoFCListSMS));
          }

          if (tipoEnvio.equalsIgnoreCase("email") || tipoEnvio.equalsIgnoreCase("todos")) {
            infoPtoFCListCorreo = comercial.getInfoPuntoFormaContactoList(resultado, "email");
            puntosSinEnvioCorreo.addAll(Utilidades.getContactosSinEnvio(resultado, infoPtoFCListCorreo));
          }

            /* ejecuta el almacenamiento de las comunicaciones no masivas */
          if (tipoEnvio.equalsIgnoreCase("sms") || tipoEnvio.equalsIgnoreCase("todos")) {

            // An empty list leaves numeros empty, so an immediate "no masivo" SMS run ends at the
            // early return further down.
            if (!(infoPtoFCListSMS.isEmpty())) {

              for (InfoPuntoFormaContacto infoPtoFC : infoPtoFCListSMS) {
                for (InfoDocumento infoDoc : infoDocList) {
                  // Only class-4 documents create SMS entries here, even though the body sent
                  // later is the first document of any class other than 1.
                  if (infoDoc.getClaseDocumentoId() == 4) {
                    String strNumeroConFormato = Utilidades.cambiarFormatoNumCelularGSM(infoPtoFC.getValor());
                    // A number is accepted only if the formatted value is numeric and exactly 12
                    // characters long; a 10-digit result or one with symbols is rejected.
                    boolean numValido = Utilidades.isNumeric(strNumeroConFormato) && (strNumeroConFormato.length() == 12);

                    if (numValido){
                      // identificar si se trata de un envio masivo
                      if (tipoNotificacion.equalsIgnoreCase("masivo") || tipoNotificacion.equalsIgnoreCase("personalizado")){
                        puntosToSMS.add(infoPtoFC.getPuntoId()+"");
                        numerosMasivo.add(strNumeroConFormato);
                      }
                      else {   // se almacenan los puntos efectivos a enviar
                        puntosToSMS.add(infoPtoFC.getPuntoId()+"");
                        numeros.add(strNumeroConFormato);
                      }
                    }
                    // A record is stored for every contact and class-4 document, valid or not;
                    // an invalid number is stored as "No Enviado". Only the ids of valid numbers
                    // go into ids, so ids and numeros stay paired when handed to SMSServer.
                    if (tipoNotificacion.equalsIgnoreCase("no masivo")){
                      // tieneFormaContacto is true here, so an invalid number is recorded with the
                      // observation "Numero Telefonico incorrecto".
                      int idDocCom = guardarComunicacionNoMasiva(infoDoc, infoPtoFC, numValido, true);
                      if (numValido) ids.add(idDocCom);
                    }

                  }
                }
                // Assigning to the loop variable only drops the local reference; the list element
                // is unchanged.
                infoPtoFC = null;
              }
            }
            if (tipoNotificacion.equalsIgnoreCase("no masivo")){
              // Points in resultado with no SMS contact get their own per-point "No Enviado" rows.
              guardarPuntosSinFormaContacto(infoPtoFCListSMS, "sms");
            }
          }

          if (tipoEnvio.equalsIgnoreCase("email") || tipoEnvio.equalsIgnoreCase("todos")) {

            if (!(infoPtoFCListCorreo.isEmpty())) {

              for (InfoPuntoFormaContacto infoPtoFC : infoPtoFCListCorreo) {

                // Every email contact is treated as valid; no address check is made before its row
                // is stored as sent or programmed.
                if (tipoNotificacion.equalsIgnoreCase("no masivo")){
                  for (InfoDocumento infoDoc : infoDocList) {
                    if (infoDoc.getClaseDocumentoId() == 1) {
                      guardarComunicacionNoMasiva(infoDoc, infoPtoFC, true, true);
                    }
                  }
                }
                // Addresses and points are collected for every notification type, since the send
                // step uses them for both per-point and grouped runs.
                correosMasivo.add(infoPtoFC.getValor());
                puntosToCorreo.add(infoPtoFC.getPuntoId()+"");
              }
              // Duplicates are removed so an address shared by several points is mailed once; the
              // resulting order is not the input order.
              correosMasivo = eliminarRepetidos(correosMasivo);
            }
            if (tipoNotificacion.equalsIgnoreCase("no masivo")){
              guardarPuntosSinFormaContacto(infoPtoFCListCorreo, "email");
            }
          }

          if (infoPtoFCListSMS!=null&&puntosSinEnvioSMS!=null) {
            logger.info("Puntos efectivos a enviar    SMS: {}", infoPtoFCListSMS.size());
            logger.info("Puntos efectivos no enviados SMS: {}", puntosSinEnvioSMS.size()); }

          if (infoPtoFCListCorreo!=null&&puntosSinEnvioCorreo!=null) {
            logger.info("Puntos efectivos a enviar    Correo: {}", infoPtoFCListCorreo.size());
            logger.info("Puntos efectivos no enviados Correo: {}", puntosSinEnvioCorreo.size()); }

          // crea comunicacion para los casos de envio masivo (inmediato o programado)
          InfoComunicacion infoComunicacion = guardarComunicacion();

          /*  almacenamiento de las comunicaciones masivas */

          // enviar comunicacion de acuerdo a tipo especificado (sms, email)
          if (tipoEnvio.equalsIgnoreCase("email") || tipoEnvio.equalsIgnoreCase("todos")) {
            logger.info("--- Envio de Correos ---");
            logger.info("--- Tipo : {}", tipoNotificacion);
            for (InfoDocumento infoD : infoDocList) {
               if (infoD.getClaseDocumentoId() == 1) {
                if (tipoNotificacion.equalsIgnoreCase("masivo") || tipoNotificacion.equalsIgnoreCase("personalizado")){
                  // envioOK true with isOcupado 0 gives an email history in state "Enviando" when
                  // immediate, or "Programado" otherwise.
                  int idHist = guardarComunicacionMasiva(infoD,infoComunicacion,puntosToCorreo,"email",true, 0);

                  // Points without an address get a separate "No Enviado" row; isOcupado 1 has no
                  // effect when envioOK is false.
                  if (puntosSinEnvioCorreo.size()>0){
                    // almacena registro de no enviados, correos ausentes
                    guardarComunicacionMasiva(infoD,infoComunicacion,puntosSinEnvioCorreo,"email",false, 1);
                  }

                  // Programmed runs stop after storing the rows. Immediate runs set the history
                  // estado code to 2 after enviarMasivo returns, or to 4 when there are no
                  // addresses.
                  if (tiempoEnvio.equalsIgnoreCase("inmediato")) {
                    if (correosMasivo.size()>0) {
                      mensaje.clear();
                      mensaje.add(infoD.getCuerpoDocumento());
                      enviarMasivo(correosMasivo,mensaje,tipoNotificacion, "email", infoD.getTituloDocumento());
                      // actualizar estado de mensaje masivo (correos enviados)
                      comunicacion.updateInfoDocumentoComHistorialEstadoEnvio(idHist,2);
                    }
                    else {
                      comunicacion.updateInfoDocumentoComHistorialEstadoEnvio(idHist,4); }
                  }
                }
                else {
                  // For "no masivo" runs enviarMasivo sends a personalized body to each point with
                  // its own data, and a plain body as one message to all addresses.
                  if (tiempoEnvio.equalsIgnoreCase("inmediato")) {
                    if (correosMasivo.size()>0) {
                      mensaje.clear();
                      mensaje.add(infoD.getCuerpoDocumento());
                      enviarMasivo(correosMasivo,mensaje,tipoNotificacion, "email", infoD.getTituloDocumento());
                    }
                  }
                }
              }
            }
          }

          // SMS
          if (tipoEnvio.equalsIgnoreCase("sms") || tipoEnvio.equalsIgnoreCase("todos")) {
            logger.info("--- Envio de SMS ---");
            logger.info("--- Tipo : {}", tipoNotificacion);
            // Cleared again because the email branch may have left the email body in this list.
            mensaje.clear();

            // obtener el documento del mensaje
            InfoDocumento infoDocumento = new InfoDocumento();
            // siempre se gurda el primer mensaje encontrado, los masivos personalizados
            // no tienen masivo que reemplazar
            for (InfoDocumento infoD : infoDocList) {
              // Takes the first document whose class is not 1. For [class 1, class 4, class 5],
              // the class-4 body is used. If none exists, mensaje stays empty and enviarMasivo's
              // read of the first element throws IndexOutOfBoundsException, which the method turns
              // into 2.
              if (infoD.getClaseDocumentoId() != 1) {
                // Special characters are replaced before storing; the personalized branch of
                // enviarMasivo replaces them again after substituting point data.
                mensaje.add(Utilidades.reemplazarCaracteresEspeciales(infoD.getCuerpoDocumento()));
                infoDocumento = infoD;
                break;
              }
            }

            // Written for every tipoNotificacion and every tiempoEnvio, so "no masivo" runs also
            // get this mass row.
            if (puntosSinEnvioSMS.size()>0){
              // almacena registro de no enviados, sms ausentes
              guardarComunicacionMasiva(infoDocumento,infoComunicacion,puntosSinEnvioSMS,"sms",false, 1);
            }

            if (tiempoEnvio.equalsIgnoreCase("inmediato")) {
              if (tipoNotificacion.equalsIgnoreCase("no masivo")){
                // CASO PUNTUAL
                if (numeros!=null && !(numeros.isEmpty())){
                  // numeros and ids are passed together, so the send can relate each number to the
                  // document-communication row created for it.
                  SMSServer.enviarSMSInfoBip("WELLATEC", tipoNotificacion.toUpperCase(), numeros, mensaje, null, ids, codigoEmpresa, ipCreacion, usrCreacion);
                }
                else {
                  logger.info("--- NO Existen N\u00fameros para Enviar MSN       ---");
                  logger.info("--- Verifique forma contacto de los clientes ---");
                  return respuesta;
                }
              }
              else {
                // CASO MASIVO Y PERSONALIZADO, se requiere mapear los parametros a
                // sustituir sobre el mensaje (masivos)
                int idHist = guardarComunicacionMasiva(infoDocumento,infoComunicacion,puntosToSMS,"sms",true, 0);
                // actualizar estado de mensaje masivo (en proceso de envio)
                comunicacion.updateInfoDocumentoComHistorialEstadoEnvio(idHist,1);

                // como es inmediato y puntos efectivos existen se envia a traves
                // del wrapper del sms usando los puntos como identificador para
                // usar cada uno de los parametros necesarios sobre el mensaje
                enviarMasivo(numerosMasivo,mensaje,tipoNotificacion, "sms","");

                // actualizar estado de mensaje masivo (envio realizado)
                comunicacion.updateInfoDocumentoComHistorialEstadoEnvio(idHist,2);

                // The only path that returns 0; because enviarMasivo throws on failure, reaching
                // this line means it returned normally.
                respuesta = 0;
                return respuesta;
              }
            }
            else {
              // programado, unicamente se guarda el mensaje masivo en la bd
              // para su ejecucion posterior
              if (tipoNotificacion.equalsIgnoreCase("masivo")
               || tipoNotificacion.equalsIgnoreCase("personalizado")) {
                // Because tiempoEnvio is not "inmediato", the row becomes "Programado" with
                // fechaComunicacion as its date, whatever isOcupado is. "no masivo" programmed
                // rows were already written per contact.
                guardarComunicacionMasiva(infoDocumento,infoComunicacion,puntosToSMS,"sms",true, 1);
             }
            }
          }

        }

      // Reached with -1 by every path that did not return earlier.
      return respuesta;

    } catch (IndexOutOfBoundsException e) {
      logger.error("Indice errado: {} ",e.getMessage());
      return 2;
    } catch (Exception e) {
      logger.error(e);
      return 2;
    }
  }
    
    /**
     * Modifies the given list in place and returns the same object. For ["a","b","a"] it keeps two
     * entries, in HashSet iteration order.
     */
    public ArrayList<String> eliminarRepetidos(ArrayList<String> arrayLista) {
        HashSet<String> objHs = new HashSet<>();

        objHs.addAll(arrayLista);

        arrayLista.clear();
        arrayLista.addAll(objHs);
        return arrayLista;
    }

    private InfoComunicacion guardarComunicacion() {
        /*  guarda objeto comunicacion con la forma de contacto especificada
            no almacena los destinatarios ni los documentos relacionados
        */
        int formaContacto = tipoEnvio.equalsIgnoreCase("sms") ? 1 : 5;
        // almacenar la comunicacion
        InfoComunicacion infoComunicacion = new InfoComunicacion();
        // The id comes from a sequence before insertion, so the object carries its id into the
        // mass rows that reference it.
        int idInfoComunicacion = comunicacion.getIdSecuencial("SEQ_INFO_COMUNICACION");
        infoComunicacion.setIdComunicacion(idInfoComunicacion);
        infoComunicacion.setClaseComunicacion("Enviado");
        infoComunicacion.setFormaContactoId(formaContacto);
        // Point 0 because this header covers all the points of the run rather than one.
        infoComunicacion.setPuntoId(0);
        infoComunicacion.setEstado("Activo");
        infoComunicacion.setUsrCreacion(usrCreacion);
        infoComunicacion.setIpCreacion(ipCreacion);
        infoComunicacion.setEmpresaCod(codigoEmpresa);
        infoComunicacion.setFechaComunicacion(fechaComunicacion);

        comunicacion.createInfoComunicacion(infoComunicacion);

        return infoComunicacion;
    }

    /**
     * Writes four linked rows in order: communication, document-communication, recipient and
     * history, each referencing the object saved before it. Returns the document-communication id;
     * any exception is logged and rethrown. It uses comercial, which generarComunicacion sets.
     */
    private int guardarComunicacionNoMasiva(InfoDocumento infoDoc, InfoPuntoFormaContacto infoPto, boolean isValido, boolean tieneFormaContacto) {
    /*
     *  caso NO MASIVO -- individual - puntual (manda correo y sms)
     *  Se genera la comunicacion que contendra el tipo de comunicacion enviada
     *  documento comunicacion asociado a la comunicacion anterior
     *  teniendo un destinatario tambien recibe un historial por la comunicacion no masiva
     */
        try {
            logger.info("--- Guardando Comunicacion No Masiva ---");
            // Re-fetches the bean on every call and overwrites the field generarComunicacion set.
            comunicacion = Context.getBean("wellatecComunicacion", ComunicacionDataSourceDAOImpl.class);

            InfoComunicacion infoComunicacion = new InfoComunicacion();
            int idInfoComunicacion = comunicacion.getIdSecuencial("SEQ_INFO_COMUNICACION");
            infoComunicacion.setIdComunicacion(idInfoComunicacion);
            infoComunicacion.setClaseComunicacion("Envio");
            // Without a contact form both the communication's and the recipient's contact ids are
            // 0, and only the point id is read from infoPto.
            infoComunicacion.setFormaContactoId(tieneFormaContacto ? infoPto.getFormaContactoId() : 0);
            infoComunicacion.setPuntoId(infoPto.getPuntoId());
            infoComunicacion.setEstado("Activo");
            infoComunicacion.setUsrCreacion(usrCreacion);
            infoComunicacion.setIpCreacion(ipCreacion);
            infoComunicacion.setFechaComunicacion(fechaComunicacion);
            infoComunicacion.setEmpresaCod(codigoEmpresa);
            infoComunicacion.setFechaComunicacion(fechaComunicacion);

            comunicacion.createInfoComunicacion(infoComunicacion);

            InfoDocumentoComunicacion infoDocCom = new InfoDocumentoComunicacion();
            int idInfoDocCom = comunicacion.getIdSecuencial("SEQ_DOCUMENTO_COMUNICACION");
            infoDocCom.setIdDocumentoComunicacion(idInfoDocCom);
            infoDocCom.setInfoComunicacion(infoComunicacion);
            infoDocCom.setInfoDocumento(infoDoc);
            infoDocCom.setFeCreacion(fechaComunicacion);
            infoDocCom.setIpCreacion(ipCreacion);
            infoDocCom.setUsrCreacion(usrCreacion);
            infoDocCom.setEstado("Activo");

            comunicacion.createDocumentoComunicacion(infoDocCom);

            InfoDestinatario infoDestinatario= new InfoDestinatario();
            int idInfoDestinatario = comunicacion.getIdSecuencial("SEQ_INFO_DESTINATARIO");
            infoDestinatario.setIdDestinatario(idInfoDestinatario);
            infoDestinatario.setInfoComunicacion(infoComunicacion);
            infoDestinatario.setEstado("Activo");
            infoDestinatario.setFeCreacion(fechaComunicacion);
            infoDestinatario.setIpCreacion(ipCreacion);
            infoDestinatario.setUsrCreacion(usrCreacion);
            infoDestinatario.setFormaContactoId(tieneFormaContacto ? infoPto.getIdPuntoFormaContacto() : 0);

            // The recipient's person comes from comercial, so the method needs generarComunicacion
            // to have set that field.
            InfoPersona infoPersona = comercial.getInfoPersonaXPunto(infoPto.getPuntoId());
            infoDestinatario.setInfoPersona(infoPersona);

            comunicacion.createDestinatario(infoDestinatario);

            int idInfoDocComHist = comunicacion.getIdSecuencial("SEQ_INFO_DOCUMENTO_COMUN_HIST");
            InfoDocumentoComHistorial infoDocComHist = new InfoDocumentoComHistorial();
            infoDocComHist.setIdDocumentoComHistorial(idInfoDocComHist);
            infoDocComHist.setInfoDocumentoComunicacion(infoDocCom);
            // A fresh empty mass object is set instead of null, because this history belongs to a
            // single recipient.
            infoDocComHist.setInfoDocumComMasiva(new InfoDocumComunMasiva());
            infoDocComHist.setTipoComunicacion("NO MASIVA");
            infoDocComHist.setEmpresaCod(codigoEmpresa);
            // The current time is the default; the programmed branch replaces it with
            // fechaComunicacion.
            infoDocComHist.setFeCreacion(Utilidades.getDateActual());

            if (isValido) {
                if (tiempoEnvio.equalsIgnoreCase("inmediato")) {
                    // The SMS loop passes class-4 documents and the email loop passes class-1
                    // documents, so for valid calls the condition matching the document class is
                    // the one that applies.
                    if ((tipoEnvio.equalsIgnoreCase("sms") || tipoEnvio.equalsIgnoreCase("todos")) && infoDoc.getClaseDocumentoId() != 1) {
                        infoDocComHist.setEstado("Enviado");
                        infoDocComHist.setObservacion("Comunicacion se realiza correctamente");
                        infoDocComHist.setSeguimiento("Procesado");
                    }

                    if ((tipoEnvio.equalsIgnoreCase("email") || tipoEnvio.equalsIgnoreCase("todos")) && infoDoc.getClaseDocumentoId() == 1) {
                        infoDocComHist.setEstado("Enviado");
                        infoDocComHist.setObservacion("Comunicacion se realiza correctamente");
                        infoDocComHist.setSeguimiento("Procesado");
                    }
                } else {
                    infoDocComHist.setEstado("Programado");
                    infoDocComHist.setObservacion("Comunicacion se encuentra con envio programado");
                    infoDocComHist.setSeguimiento("No Procesado");
                    infoDocComHist.setFeCreacion(fechaComunicacion);
                }
            } else {

                // Invalid SMS rows differ by cause: a bad number when a contact form exists, "No
                // existe numero telefonico" when none does.
                if ((tipoEnvio.equalsIgnoreCase("sms") || tipoEnvio.equalsIgnoreCase("todos")) && infoDoc.getClaseDocumentoId() != 1) {
                    if (tieneFormaContacto) {
                        infoDocComHist.setEstado("No Enviado");
                        infoDocComHist.setObservacion("Numero Telefonico incorrecto");
                        infoDocComHist.setSeguimiento("Procesado");
                    }
                    else
                    {
                        infoDocComHist.setEstado("No Enviado");
                        infoDocComHist.setObservacion("No existe numero telefonico");
                        infoDocComHist.setSeguimiento("Procesado");

                    }
                }

                if ((tipoEnvio.equalsIgnoreCase("email") || tipoEnvio.equalsIgnoreCase("todos")) && infoDoc.getClaseDocumentoId() == 1) {

                    // An email call with an existing contact is always made with isValido true, so
                    // only the missing-address case needs a state here.
                    if (!tieneFormaContacto) {
                        infoDocComHist.setEstado("No Enviado");
                        infoDocComHist.setObservacion("No existe correo electronico");
                        infoDocComHist.setSeguimiento("Procesado");
                    }
                }

            }

            infoDocComHist.setUsrCreacion(usrCreacion);
            comunicacion.createInfoDocumentoComHistorial(infoDocComHist);

            infoComunicacion = null;
            infoDestinatario = null;
            infoDocCom = null;
            infoDocComHist = null;

            // The caller adds this id to ids for valid numbers, keeping it aligned with numeros.
            return idInfoDocCom;

        } catch (Exception e){
            logger.fatal(e);
            throw e;
        }
    }

    /**
     * The tipoEnvio parameter shadows the field, and callers pass only "sms" or "email". Returns
     * the history id; an exception inside the try is logged and rethrown.
     */
    private int guardarComunicacionMasiva(InfoDocumento infoDoc, InfoComunicacion infoComunicacion, ArrayList<String> puntos, String tipoEnvio, boolean envioOK, int isOcupado) throws Exception {
    /*
     *  caso MASIVO -- por grupos - dinamicos(manda correo y sms)
     *  Se guarda un documento comunicacion asociado a la comunicacion y documento de destinatarios
     *  historial por la comunicacion masiva
     */

        if (envioOK) logger.info("--- Guardando Comunicacion Masiva con envio");
        else         logger.info("--- Guardando Comunicacion Masiva sin envio");

        // The point ids become one destinatarios string through Utilidades.getString with "-" as
        // the separator argument.
        String strPuntos = Utilidades.getString(puntos,"-");

        try {
            InfoDocumComunMasiva infoDocComMasiva = new InfoDocumComunMasiva();
            int idInfoDocumComMasiva = comunicacion.getIdSecuencial("SEQ_INFO_DOC_COMUN_MASIVA");
            infoDocComMasiva.setIdDocComunMasiva(idInfoDocumComMasiva);
            infoDocComMasiva.setInfoComunicacion(infoComunicacion);
            infoDocComMasiva.setInfoDocumento(infoDoc);
            infoDocComMasiva.setDestinatarios(strPuntos);
            // Any value other than "masivo" is labelled "PERSONALIZADO". For example, the "No
            // Enviado" SMS row of a "no masivo" run gets that label.
            infoDocComMasiva.setTipoEnvio(tipoNotificacion.equalsIgnoreCase("masivo")? "MASIVO" : "PERSONALIZADO");
            infoDocComMasiva.setEstado("Activo");
            infoDocComMasiva.setUsrCreacion(usrCreacion);
            infoDocComMasiva.setFeCreacion(Utilidades.getDateActual());
            infoDocComMasiva.setEmpresaCod(codigoEmpresa);

            comunicacion.createInfoDocumentoComMasivo(infoDocComMasiva);

            // crea el historial de la comunicacion masiva
            int idInfoDocComHist = comunicacion.getIdSecuencial("SEQ_INFO_DOCUMENTO_COMUN_HIST");
            InfoDocumentoComHistorial infoDocComHist = new InfoDocumentoComHistorial();
            infoDocComHist.setIdDocumentoComHistorial(idInfoDocComHist);
            // A fresh empty document-communication is set because a mass history is not tied to
            // one recipient.
            infoDocComHist.setInfoDocumentoComunicacion(new InfoDocumentoComunicacion());
            infoDocComHist.setInfoDocumComMasiva(infoDocComMasiva);
            infoDocComHist.setTipoComunicacion("MASIVA");
            infoDocComHist.setEmpresaCod(codigoEmpresa);
            infoDocComHist.setUsrCreacion(usrCreacion);
            infoDocComHist.setFeCreacion(Utilidades.getDateActual());

            String  estado,
                    seguimiento,
                    observacion,
                    estadoEquipo;
            // isOcupado 0 means "Conectando" and any other value "Pendiente"; these states are
            // applied only to immediate SMS rows below.
            if (isOcupado == 0) {
                estado = "Conectando";
                seguimiento = "No Procesado";
                observacion = "Verificando conectividad con el equipo";
                estadoEquipo = "N";
            }
            else {
                estado = "Pendiente";
                seguimiento = "No Procesado";
                observacion = "Comunicacion Pendiente : Equipo Ocupado";
                estadoEquipo = "N";
            }

            if (envioOK) {

                if (tiempoEnvio.equalsIgnoreCase("inmediato")) {

                    if ((tipoEnvio.equalsIgnoreCase("sms") || tipoEnvio.equalsIgnoreCase("todos")) && infoDoc.getClaseDocumentoId() != 1) {
                        infoDocComHist.setEstado(estado);
                        infoDocComHist.setObservacion(observacion);
                        infoDocComHist.setSeguimiento(seguimiento);
                        infoDocComHist.setEstadoEquipo(estadoEquipo);
                    }

                    // Immediate email rows skip the isOcupado states and start as "Enviando";
                    // generarComunicacion then sets their estado code after sending.
                    if ((tipoEnvio.equalsIgnoreCase("email") || tipoEnvio.equalsIgnoreCase("todos")) && infoDoc.getClaseDocumentoId() == 1) {
                        infoDocComHist.setEstado("Enviando");
                        infoDocComHist.setObservacion("Comunicacion se realiza correctamente");
                        infoDocComHist.setSeguimiento("Procesando");                        
                    }
                }
                else {
                    infoDocComHist.setEstado("Programado");
                    infoDocComHist.setObservacion("Comunicacion Pendiente : Envio Programado");
                    infoDocComHist.setSeguimiento("No Procesado");
                    infoDocComHist.setFeCreacion(fechaComunicacion);
                }
            }
            else {
                // envioOK false always gives "No Enviado", whatever the timing or channel.
                infoDocComHist.setEstado("No Enviado");
                infoDocComHist.setObservacion("Comunicacion no se realiza, formas de contacto erroneas o inexistentes");
                infoDocComHist.setSeguimiento("No Procesado");
            }

            comunicacion.createInfoDocumentoComHistorial(infoDocComHist);

            infoComunicacion = null;
            infoDocComHist = null;
            infoDocComMasiva = null;

            // Returned so generarComunicacion can update this row's estado code around the send.
            return idInfoDocComHist;

        } catch (Exception e){
            logger.fatal(e);
            throw e;
        }
    }

    /**
     * Each call writes one row per point in resultado that lacks this channel's contact form, and
     * per matching document.
     */
    private void guardarPuntosSinFormaContacto(ArrayList<InfoPuntoFormaContacto> infoList, String tipoEnvio) {
    /*
      almacena todos los puntos sin formas de contacto (no deben existir duplicados)
      debe pasarse la lista de envio de sms o correo y discriminar cual de los dos
      tipo de formas de contacto falto (tipoEnvio: "sms" o "email", oculta el campo)
     */
    InfoPuntoFormaContacto infoPto = new InfoPuntoFormaContacto();
    ArrayList<Integer> listaPuntos = new ArrayList<>();
        /*
          compara los puntos devueltos por la query y a los que se tenia que enviar
         */
      for (int punto : resultado) {
        infoPto.setPuntoId(punto);
        infoPto.setFormaContactoId(0);

        // With a non-empty list, only points for which existeEnLista returns false are written.
        // With resultado [10, 11, 12] and a true result for 10 and 12, only 11 is written. With an
        // empty list every point is written.
        if (!(infoList.isEmpty())) {
          // identificar de existe una lista con correos de punto y medio de forma de contacto
          if (!(Utilidades.existeEnLista(punto, infoList))) {

            // The parameter shadows the field and callers pass "sms" or "email", so one of the two
            // channel blocks runs per call.
            if (tipoEnvio.equalsIgnoreCase("sms") || tipoEnvio.equalsIgnoreCase("todos")) {
              for (InfoDocumento infoDoc : infoDocList) {
                if (infoDoc.getClaseDocumentoId() != 1) {
                  if (tipoNotificacion.equalsIgnoreCase("masivo")) {
                    // se almacenan puntos para dar formato masivo al insertarlos en la
                    // tabla INFO_DOCUMENTO_COMUNICACION_MASIVO
                    listaPuntos.add(punto);
                  }
                  else {
                    // evaluar si se trata de un envio puntual o realmente es masivo
                    // (envio por grupo de puntos por punto)
                    guardarComunicacionNoMasiva(infoDoc, infoPto, false, false);
                  }
                }
              }
            }

            if (tipoEnvio.equalsIgnoreCase("email") || tipoEnvio.equalsIgnoreCase("todos")) {
              for (InfoDocumento infoDoc : infoDocList) {
                if (infoDoc.getClaseDocumentoId() == 1) {
                  if (tipoNotificacion.equalsIgnoreCase("masivo")) {
                    // se almacenan puntos para dar formato masivo al insertarlos en la
                    // tabla INFO_DOCUMENTO_COMUNICACION_MASIVO
                    listaPuntos.add(punto);
                  }
                  else {
                    // evaluar si se trata de un envio puntual o realmente es masivo
                    // (envio por grupo de puntos por punto)
                    guardarComunicacionNoMasiva(infoDoc, infoPto, false, false);
                  }
                }
              }
            }
          }
        }
        else {
          // todos los puntos deben ser almacenados en una lista para ser almacenados
          // como destinatarios
          if (tipoEnvio.equalsIgnoreCase("sms") || tipoEnvio.equalsIgnoreCase("todos")) {            
            for (InfoDocumento infoDoc : infoDocList) {
              if (infoDoc.getClaseDocumentoId() != 1) {
                if (tipoNotificacion.equalsIgnoreCase("masivo")) {
                  listaPuntos.add(punto);
                }
                else {
                  guardarComunicacionNoMasiva(infoDoc, infoPto, false, false);
                }
              }
            }
          }

          if (tipoEnvio.equalsIgnoreCase("email") || tipoEnvio.equalsIgnoreCase("todos")) {
            for (InfoDocumento infoDoc : infoDocList) {
              if (infoDoc.getClaseDocumentoId() == 1) {
                if (tipoNotificacion.equalsIgnoreCase("masivo")) {
                  listaPuntos.add(punto);
                }
                else {
                  guardarComunicacionNoMasiva(infoDoc, infoPto, false, false);
                }
              }
            }
          }
        }
      }
    }

  /**
   * The caller's tipoNotificacion is only a starting value: the branch depends on whether the
   * first message is recognised as personalized.
   */
  private void enviarMasivo(ArrayList<String> contactos, ArrayList<String> mensajes, String tipoNotificacion, String tipoEnvio, String titulo) throws Exception {
    /*
      Si el mensaje es personalizado se envia por punto con sus datos,
      caso contrario es tomado como masivo y sin discriminacion de clientes o puntos.
     */
      ArrayList<String> correosErroneos = new ArrayList<>();

      // Only the first element is used as the body; an empty list throws IndexOutOfBoundsException
      // to the caller.
      String mensaje = mensajes.get(0);
      if (tipoEnvio.equalsIgnoreCase("sms")) {
        logger.info("Mensaje a enviar : {}", mensaje);
      }

      // A body that isMensajePersonalizado rejects is sent as "masivo" even if the run was
      // "personalizado", and vice versa.
      if (Utilidades.isMensajePersonalizado(mensaje)) {
        tipoNotificacion = "personalizado";
      } else { tipoNotificacion="masivo"; }

      if (tipoNotificacion.equalsIgnoreCase("masivo")) {
        if (tipoEnvio.equalsIgnoreCase("email")) {

          if (!(contactos.isEmpty())) {
            ArrayList<String> listaCorreo = new ArrayList<>();
            int envio = 0;
            int limite = intLimiteMail;

            // Loop from 1 to size with index i-1. With limite 500 and 1200 addresses, index 501
            // triggers a send of 500, i-- makes the same address the next one processed, and the
            // batches are 500, 500, then 200 sent after the loop. A limit of 0 or less never
            // admits an address, so the loop keeps sending empty batches and never advances.
            for (int i = 1; i <= contactos.size(); i++) {
              try {
                if (envio < limite) {
                  logger.info("Correo a enviar : {}", contactos.get(i-1));
                  listaCorreo.add(contactos.get(i-1));
                  envio = envio + 1;
                } else {
                  enviarMails = new EnviarMails(listaCorreo, mensaje, titulo, codigoEmpresa, tipoNotificacion, "cliente");
                  correosErroneos.addAll(enviarMails.enviar());
                  envio = 0;
                  listaCorreo.clear();
                  // el contacto actual aun no fue agregado, se vuelve a procesar
                  i--;
                  // Pauses one minute after each full batch before filling the next.
                  Thread.sleep(60000);
                }
              } catch (Exception e) {
                logger.error("Error : {} al enviar al despachar bloque de correo", e.getMessage());
              }
            }

            // faltan por enviar
            if (!(listaCorreo.isEmpty())) {
              enviarMails = new EnviarMails(listaCorreo, mensaje, titulo, codigoEmpresa, tipoNotificacion, "cliente");
              correosErroneos.addAll(enviarMails.enviar());
              listaCorreo.clear();
            }
          }
        }
        else {
        //sms
          if (!(contactos.isEmpty())) {

            ArrayList<String> destino = new ArrayList<>();

            for (int i = 1; i <= contactos.size(); i++) {
              // Numbers already formatted in generarComunicacion pass through the GSM formatting
              // again before sending.
              destino.add(Utilidades.cambiarFormatoNumCelularGSM(contactos.get(i-1)));
            }

            if (!(destino.isEmpty())) {
              // Sent as one call for all numbers with null ids; no batching applies to SMS.
              SMSServer.enviarSMSInfoBip("WELLATEC",tipoNotificacion.toUpperCase(),destino,mensajes,null,null,codigoEmpresa,ipCreacion,usrCreacion);
            }
            else {
              logger.info("No Existen numero(s) para enviar, destino es vacio");
            }
            destino.clear();
          }
        }
      }
      else {
      // == personalizado, toma el punto para enviar

        ArrayList<InfoPuntoFormaContacto> contacto = new ArrayList<>();

        if (tipoEnvio.equalsIgnoreCase("email")) {

          // Personalized email ignores the contactos argument and loads per-point data for
          // puntosToCorreo.
          ArrayList<DatosPorPunto> datosPorPunto = comercial.getDatosPunto(puntosToCorreo, this.codigoEmpresa);

          if (!(datosPorPunto.isEmpty())) {
            ArrayList<Mensaje> mensajeLista = new ArrayList<>();
            int envio = 0;
            int limite = intLimiteMail;

            for (int i = 1; i <= datosPorPunto.size(); i++) {
              try {
                if (envio < limite) {
                  String mensajeEnviar = Utilidades.getMensajePersonalizado(mensaje, datosPorPunto.get(i - 1));

                  // consultar correos
                  contacto = comercial.getFormasContacto(datosPorPunto.get(i - 1).getPuntoId(), "correo");

                  Mensaje msg = new Mensaje(contacto.get(0).getValor(), mensajeEnviar);
                  mensajeLista.add(msg);
                  envio = envio + 1;
                } else {
                  enviarMails = new EnviarMails(mensajeLista, titulo, codigoEmpresa, tipoNotificacion, "cliente");
                  correosErroneos.addAll(enviarMails.enviar());
                  envio = 0;
                  mensajeLista.clear();
                  // el punto actual aun no fue agregado, se vuelve a procesar
                  i--;
                  Thread.sleep(60000);
                }
              } catch (Exception e) {
                logger.error("Error : {} al enviar al despachar bloque de correo", e.getMessage());
              }
            }

            if (!(mensajeLista.isEmpty())) {
              enviarMails = new EnviarMails(mensajeLista, titulo, codigoEmpresa, tipoNotificacion, "cliente");
              correosErroneos.addAll(enviarMails.enviar());
              mensajeLista.clear();
            }
          }
        }
        else {
        //sms
          ArrayList<DatosPorPunto> datosPorPunto = comercial.getDatosPunto(puntosToSMS, this.codigoEmpresa);

          if (!(datosPorPunto.isEmpty())) {
            ArrayList<String> destino = new ArrayList<>();
            ArrayList<String> saldoEnviar = new ArrayList<>();
            ArrayList<Respuesta> respuestas = new ArrayList<>();

            for (int i = 1; i <= datosPorPunto.size(); i++) {
              String mensajeEnviar = Utilidades.getMensajePersonalizado(mensaje, datosPorPunto.get(i - 1));
              mensajeEnviar = Utilidades.reemplazarCaracteresEspeciales(mensajeEnviar);
              // consultar numeros celulares
              contacto = comercial.getFormasContacto(datosPorPunto.get(i - 1).getPuntoId(), "sms");
              destino.add(Utilidades.cambiarFormatoNumCelularGSM(contacto.get(0).getValor()));
              saldoEnviar.add(mensajeEnviar);

              // Each Respuesta pairs a number with its own substituted text, since personalized
              // bodies differ per point.
              Respuesta respuesta = new Respuesta();
              respuesta.setMensaje(mensajeEnviar);
              respuesta.setNumero(Utilidades.cambiarFormatoNumCelularGSM(contacto.get(0).getValor()));

              respuestas.add(respuesta);

              String mensajeLog = "Se envia "+mensajeEnviar+" al punto "+datosPorPunto.get(i - 1).getPuntoId() + " al numero " + Utilidades.cambiarFormatoNumCelularGSM(contacto.get(0).getValor());
              logger.info(mensajeLog);
            }

            if (!(saldoEnviar.isEmpty())) {
              // ids is filled only in "no masivo" runs, and this path is reached only from the
              // masivo/personalizado SMS branch.
              SMSServer.enviarSMSInfoBip("WELLATEC",tipoNotificacion.toUpperCase(),null,null,respuestas,ids,codigoEmpresa,ipCreacion,usrCreacion);
            }
            destino.clear();
            respuestas.clear();
            saldoEnviar.clear();
          }
        }
      }

      // notificar a los destinatareios establecidos en limiteGrupos.properties
      // sobre los correos y sus respectivos login con problemas
      if (!(correosErroneos.isEmpty())) {

          ArrayList<String> correos = new ArrayList<>();
          // "a;b" gives two recipients. If the properties file loaded without
          // strCorreoNotificacion, the field is null and split throws.
          String[] arrayDestinatarios = strCorreoNotificacion.split(";");
          for (int i = 0; i<arrayDestinatarios.length; i++) {
            correos.add(arrayDestinatarios[i]);
          }

          String mensajeError;

          // Accented letters are written as HTML entities because the body is HTML.
          mensajeError = "Env&iacute;o de Correo Masivo </br></br>"
                      +  " <b>Notificaci&oacute;n :</b> " + titulo + "</br></br>"
                      +  "<b>Problema : </b>Correos no despachados" + "</br></br>"
                      +  " <b>Motivo : </b> Correos Inv&aacute;lidos " + "</br></br>"
                      + "Los siguientes correos no fueron despachados : " + "</br></br>";

          mensajeError = mensajeError + "<table style=\"width:100%\">";
          mensajeError = mensajeError + "<tr><td><b>Correos</b></td><td><b>Login</b></td></tr>";

          // One table row per failed address, with the login comercial finds for that address.
          for (String correo : correosErroneos) {
            mensajeError = mensajeError + "<tr>";
            mensajeError = mensajeError + "  <td>";
            mensajeError = mensajeError +     correo;
            mensajeError = mensajeError + "  </td>";
            mensajeError = mensajeError + "  <td>";
            mensajeError = mensajeError +     comercial.getLoginXCorreoInvalido(correo);
            mensajeError = mensajeError + "  </td>";
            mensajeError = mensajeError + "</tr>";
          }
          mensajeError = mensajeError + "</table>";

          enviarMails = new EnviarMails(correos,
                  mensajeError,
                  "Notificacion Correos Fallidos en Envio Masivo",
                  codigoEmpresa,
                  "masivo",
                  "usuario");

          // The list returned by this send is not collected, so failures of the report itself are
          // not reported again.
          enviarMails.enviar();
      }
    }
}
