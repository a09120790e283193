/*
 * Mutable join record between one document and one communication, with its own id, a state and
 * creation audit data (user, IP, time). Both sides are held as object references set through
 * setters, so one document instance can be shared by many such links. No field is validated.
 */
package wellatec.envioMasivo.objetos;

import java.sql.Timestamp;

/**
 * Clase que representa la relacion entre un documento y una comunicacion.
 */

public class InfoDocumentoComunicacion {
    private int idDocumentoComunicacion;
    /**
     * Stored by reference: the setter keeps the caller's object, so later edits to that document
     * show through here.
     */
    private InfoDocumento infoDocumento;
    private InfoComunicacion infoComunicacion;
    private String estado;
    private String usrCreacion;
    private String ipCreacion;
    /**
     * Stays null until set; the class fills in no creation time by itself.
     */
    private Timestamp feCreacion;

    public int getIdDocumentoComunicacion() {
        return idDocumentoComunicacion;
    }

    public void setIdDocumentoComunicacion(int idDocumentoComunicacion) {
        this.idDocumentoComunicacion = idDocumentoComunicacion;
    }

    public InfoDocumento getInfoDocumento() {
        return infoDocumento;
    }

    public void setInfoDocumento(InfoDocumento infoDocumento) {
        this.infoDocumento = infoDocumento;
    }

    public InfoComunicacion getInfoComunicacion() {
        return infoComunicacion;
    }

    public void setInfoComunicacion(InfoComunicacion infoComunicacion) {
        this.infoComunicacion = infoComunicacion;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getUsrCreacion() {
        return usrCreacion;
    }

    public void setUsrCreacion(String usrCreacion) {
        this.usrCreacion = usrCreacion;
    }

    public String getIpCreacion() {
        return ipCreacion;
    }

    public void setIpCreacion(String ipCreacion) {
        this.ipCreacion = ipCreacion;
    }

    public Timestamp getFeCreacion() {
        return feCreacion;
    }

    public void setFeCreacion(Timestamp feCreacion) {
        this.feCreacion = feCreacion;
    }
}
