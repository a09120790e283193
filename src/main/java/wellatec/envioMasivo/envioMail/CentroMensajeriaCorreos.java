/*
 * Assembles and sends a single HTML email over SMTP using javax.mail, one instance per message.
 * The constructor prepares a session, transport and empty message, and the setters fill in the
 * sender, recipients, subject, body and an optional attachment. setEmpresa picks the sender, logo
 * and signature text, and tipoNotificacion picks which logo the template shows. Both must be
 * called before setContenido, because setContenido reads those fields when it builds the HTML.
 * send then connects, sends and closes the connection.
 */
package wellatec.envioMasivo.envioMail;

import java.util.ArrayList;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import wellatec.envioMasivo.utilidades.Utilidades;

public class CentroMensajeriaCorreos {
    
    private final Properties properties;
    private final Session mailSession;
    /**
     * If getTransport throws NoSuchProviderException, both transport and message stay null and
     * later calls on this instance fail with NullPointerException.
     */
    private Transport transport;
    private MimeMessage message;
    /**
     * One signature per company; setEmpresa copies the matching one into codigo.
     */
    private static final String MD="Red Hogar";
    private static final String TTC="Enlace Andino";
    private static final String TN="Conexa Global";
    /**
     * Printed at the bottom of the template; if setEmpresa has not run before setContenido, string
     * concatenation prints "null".
     */
    private String codigo;
    private String logo;
    /**
     * Shown whenever the notification is not of type cliente.
     */
    private final String logoWellatec="http://images.example/notificaciones/logo.png";
    private boolean esNotificacionCliente;
    /**
     * Used only when an attachment is present; otherwise send puts the HTML directly on the
     * message.
     */
    private final BodyPart contenido;
    /**
     * send uses a non-null file name on this part as the sign that an attachment was set.
     */
    private final BodyPart adjunto;
    private String plantilla;
    
    static Logger logger=LogManager.getLogger(CentroMensajeriaCorreos.class);
    
    //<editor-fold defaultstate="collapsed" desc="Constructor">
    public CentroMensajeriaCorreos(){
        properties = new Properties();
        properties.setProperty("mail.transport.protocol", "smtp");
        properties.setProperty("mail.host", "smtp.mail.example");
        // Session.getDefaultInstance returns one JVM-wide shared session, and the properties take
        // effect only when that session is first created.
        mailSession = Session.getDefaultInstance(properties, null);
        mailSession.setDebug(false);
        try{
            this.transport = mailSession.getTransport();
            this.message = new MimeMessage(mailSession);
        }catch(NoSuchProviderException ex){
            logger.error(ex.getMessage());
        }
        this.plantilla="";
        contenido = new MimeBodyPart();
        adjunto = new MimeBodyPart();  
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="send">
    public void send() throws Exception {        
        try{
           // The body sent is plantilla as HTML. If setContenido was never called, the body is
           // empty. With an attachment set, body and attachment go as two parts.
           if (this.adjunto.getFileName() != null) {
               this.contenido.setContent(this.plantilla, "text/html");
               MimeMultipart partes = new MimeMultipart();
               partes.addBodyPart(this.contenido);
               partes.addBodyPart(this.adjunto);
               this.message.setContent(partes);
           } else {
               this.message.setContent(this.plantilla, "text/html");
           }
           // Each send opens and closes its own connection. A MessagingException is logged and
           // rethrown to the caller.
           this.transport.connect();
           this.transport.sendMessage(message, message.getAllRecipients());
        } catch(MessagingException e){
            logger.error(e.getMessage());
            throw e;
        } finally {
            // The connection is closed whether sending succeeds or throws.
            this.transport.close();
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="setContenido">
    public void setContenido(ArrayList<String> contenido) {
       // Each call replaces the whole template, and the logo is chosen now from
       // esNotificacionCliente, so later changes to the type or company do not affect an already
       // built body.
       this.plantilla="<html>"+
                      "  <head>"+
                      "    <meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\">"+
                      "  </head>"+
                      "  <body>"+  
                      "    <table align=\"center\" width=\"100%\" cellspacing=\"0\" cellpadding=\"5\">"+
                      "      <tr>"+
                      "        <td align=\"center\" style=\"border:1px solid #6699CC;background-color:#E5F2FF;\">"+
                      "            <img alt=\"\" "+
                      " src='"+ ((this.esNotificacionCliente)?this.logo:this.logoWellatec) +"' width=\"300\" height=\"80\" />"+
                      "        </td>"+
                      "      </tr>"+
                      "      <tr>"+
                      "        <td style=\"border:1px solid #6699CC;\">"+
                      "          <table width=\"100%\" cellspacing=\"0\" cellpadding=\"5\">"+
                      "\t    <tr>"+
                      "\t      <td colspan=\"2\">";
       // Each line is converted by Utilidades.caracteresEspcecialesToHtml and appended with no
       // separator, so line breaks must already be present in the input.
       for(String linea:contenido){
               this.plantilla+=Utilidades.caracteresEspcecialesToHtml(linea);
       }
       this.plantilla+="              </td>"+
                      "\t    </tr>"+
                      "\t\t            <tr>"+
                      "              <td colspan=\"2\"><br></td>"+
                      "            </tr>"+
                      "          </table>"+
                      "        </td>"+
                      "      </tr>"+
                      "      <tr>"+
                      "          <td>&nbsp;" +
                      "          </td>" +
                      "      </tr>" +
                      "      <tr>" +
                      "          <td><strong><font size='2' face='Tahoma'>" + this.codigo + "</font></strong></p>" +
                      "          </td>" +
                      "         </tr>" +
                      "      </table>"+
                      "  </body>" +
                      "</html>";
          
       try {
           // This plain-text body is replaced by the HTML content in send when an attachment
           // exists, and is not used otherwise.
           this.contenido.setText(this.plantilla);
       } catch (MessagingException ex) {
           logger.error(ex.getMessage());
       }
    } 
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="setSubject">
    public void setSubject(String subject){
        try{
            // A failure is only logged, and the message is left without a subject.
            this.message.setSubject(subject);
        }catch(MessagingException ex){
            logger.error(ex.getMessage());
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="setFrom">
    private void setFrom(String from) throws MessagingException {
        try {
            // A malformed address is logged and swallowed, leaving the message without this
            // sender.
            this.message.setFrom(new InternetAddress(from));
        } catch ( AddressException ex) {
            logger.error( ex.getMessage());
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="addTo">
    public void addTo(String to) throws MessagingException {
        try {
            // AddressException is a MessagingException subtype; only address parse errors are
            // swallowed, which leaves the recipient out, and other messaging errors reach the
            // caller.
            this.message.addRecipient( Message.RecipientType.TO, new InternetAddress(to));
        } catch ( AddressException ex ) {
            logger.error(ex.getMessage());
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="addMultipleTo">
    public void addMultipleTo(Address[] to) throws MessagingException { 
        try {
            // The whole array is added in one call, all as TO recipients.
            this.message.addRecipients( Message.RecipientType.TO, to );
        } catch ( AddressException ex ) {
            logger.error(ex.getMessage());
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="addCc">
    public void addCc(String cc) throws MessagingException {
        try {
            this.message.addRecipient( Message.RecipientType.CC, new InternetAddress(cc));
        } catch ( AddressException ex ) {
            logger.error(ex.getMessage());
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="setAdjunto">
    public void setAdjunto(String dirAdjunto, String nombreAdjunto) {
        try {
            // dirAdjunto is the file path on disk; nombreAdjunto is the name the recipient sees
            // and also the marker that send checks.
            adjunto.setDataHandler(new DataHandler(new FileDataSource( dirAdjunto )));
            adjunto.setFileName(nombreAdjunto);
        } catch (MessagingException ex) {
            logger.error( ex.getMessage());
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="setEmpresa">
    public void setEmpresa(String empresa) throws MessagingException{
        // Codes "09" and "10" select specific branding; any other code, including blank, falls to
        // the default branch. A null code throws NullPointerException.
        if(empresa.equalsIgnoreCase("09")){
            this.codigo=TTC;
            this.logo="http://images.example/logos/logo_empresa_b.jpg";
            this.setFrom("notificaciones.hogar@mail.example");
        }else if(empresa.equalsIgnoreCase("10")){
            this.codigo=TN;            
            this.logo="http://images.example/notificaciones/logo-empresa-c.png";
            this.setFrom("notificaciones.clientes@mail.example");
        }else{
            this.codigo=MD;
            this.logo="http://images.example/logos/logo_empresa_a.png";
            this.setFrom("notificaciones.hogar@mail.example");  
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="tipoNotificacion">
    public void tipoNotificacion(String tipo){
        // The comparison ignores case; any value other than "cliente" leaves the logoWellatec
        // image in the template.
        this.esNotificacionCliente=tipo.equalsIgnoreCase("cliente");
    }
    //</editor-fold>
    
}
