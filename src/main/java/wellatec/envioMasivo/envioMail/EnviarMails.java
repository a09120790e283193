/*
 * Sends emails one recipient at a time, creating a new CentroMensajeriaCorreos for each so that no
 * recipients or content carry over between messages. The constructor used decides the data: either
 * one shared body for a list of addresses, or a list of Mensaje objects, each holding its own text
 * and address. enviar chooses the mode from tipoEnvio and returns the addresses whose send threw
 * an exception.
 */
package wellatec.envioMasivo.envioMail;

import java.util.ArrayList;

import javax.mail.MessagingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import wellatec.envioMasivo.objetos.Mensaje;

public class EnviarMails {
    
    private final String asunto;
    private final String cuerpo;
    private final String codigoEmpresa;
    private final String tipoEnvio;
    private final String destino;
    /**
     * Read only when tipoEnvio is "masivo" or "no masivo".
     */
    private final ArrayList<String> correosList;
    /**
     * Null when the first constructor is used, so the per-message branch of enviar requires the
     * second constructor.
     */
    private final ArrayList<Mensaje> mensajes;
    private ArrayList<String> correosErroneos;
    
    static Logger logger=LogManager.getLogger(EnviarMails.class);
    
    //<editor-fold defaultstate="collapsed" desc="Constructor">
    public EnviarMails(ArrayList<String> correos,
                       String cuerpo,
                       String asunto,
                       String codigoEmpresa,
                       String tipoEnvio,
                       String destino){
        this.asunto=asunto;
        this.cuerpo=cuerpo;
        this.correosList=correos;
        this.codigoEmpresa=codigoEmpresa;
        this.tipoEnvio=tipoEnvio;
        this.mensajes=null;
        this.destino=destino;
    }
    
    public EnviarMails(ArrayList<Mensaje> mensajes,
                       String asunto,
                       String codigoEmpresa,
                       String tipoEnvio,
                       String destino){
        this.mensajes=mensajes;
        this.asunto=asunto;
        this.codigoEmpresa=codigoEmpresa;
        this.tipoEnvio=tipoEnvio;
        this.correosList=new ArrayList<>();
        this.cuerpo="";
        this.destino=destino;
    }
  //</editor-fold>
    
    public ArrayList<String> enviar() throws Exception{        
        // Reset on each call, so the returned list covers only that run.
        this.correosErroneos=new ArrayList<>();
        ArrayList<String> plantilla=new ArrayList<>();

        // Any tipoEnvio other than "masivo" or "no masivo", in any case, selects the per-message
        // mode.
        if (!tipoEnvio.equalsIgnoreCase("masivo") && !tipoEnvio.equalsIgnoreCase("no masivo")) {            
            try{
                  for (Mensaje msg: mensajes) {
                       
                       // Holds only this message's text, since the list is cleared at the end of
                       // each iteration.
                       plantilla.add(msg.getMensaje());
                       CentroMensajeriaCorreos centroMensajeriaCorreos=new CentroMensajeriaCorreos();
                       centroMensajeriaCorreos.setEmpresa(this.codigoEmpresa);
                       centroMensajeriaCorreos.setSubject(this.asunto);
                       centroMensajeriaCorreos.tipoNotificacion(destino);
                       centroMensajeriaCorreos.setContenido(plantilla);
                       // getNumero is used as the email address of the recipient.
                       centroMensajeriaCorreos.addTo(msg.getNumero());
                       
                       try{
                            // Only exceptions that escape send are recorded. A MessagingException
                            // is logged inside send and rethrown, so that address is returned.
                            centroMensajeriaCorreos.send();
                       }catch(Exception e){
                            logger.error("Correo Mal Formado : {}",msg.getNumero());
                            correosErroneos.add(msg.getNumero());
                       }
                       
                       // Without this clear, each later email would also contain the text of
                       // earlier messages.
                       plantilla.clear();
                  }
            }catch (MessagingException e) {
                   logger.error(e);
            }
            
        }else if(!correosList.isEmpty()){ 
                logger.info("Se enviaran {} correos",correosList.size());
                // Added once, outside the loop, so every recipient receives the same body.
                plantilla.add(this.cuerpo);
                try {                   
                    for(String correo: correosList){                                           
                        CentroMensajeriaCorreos centroMensajeriaCorreos=new CentroMensajeriaCorreos();
                        centroMensajeriaCorreos.setEmpresa(this.codigoEmpresa);  
                        centroMensajeriaCorreos.tipoNotificacion(destino);
                        centroMensajeriaCorreos.setContenido(plantilla);
                        centroMensajeriaCorreos.setSubject(this.asunto);
                        centroMensajeriaCorreos.addTo(correo);    
                        try{
                            centroMensajeriaCorreos.send();
                        } catch(Exception e){
                             logger.error("Correo Mal Formado : {}",correo);
                             this.correosErroneos.add(correo);
                        }
                    }
                }catch (MessagingException e) {
                       logger.error(e);
                }                   
        }
        
        return this.correosErroneos;
    }
}
