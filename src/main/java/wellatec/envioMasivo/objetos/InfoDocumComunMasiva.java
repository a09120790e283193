/*
 * Mutable record of one document sent in bulk under a communication: it joins a communication and
 * a document by reference, and keeps the recipients as a single string, the send type, a state,
 * and the creation user and time. It is filled by setters after construction, with no validation,
 * so unset ints read 0 and unset references null.
 */
package wellatec.envioMasivo.objetos;

import java.sql.Timestamp;

/**
 * Clase que representa un documento enviado a un grupo de puntos.
 */

public class InfoDocumComunMasiva {
    private int idDocComunMasiva;
    private InfoComunicacion infoComunicacion;
    private InfoDocumento infoDocumento;
    /**
     * All recipients are held in one String rather than a collection, and its format is whatever
     * the caller builds.
     */
    private String destinatarios;
    /**
     * Free text; nothing here restricts it to a fixed set of values.
     */
    private String tipoEnvio;
    private String estado;
    private String usrCreacion;
    private Timestamp feCreacion;
    private String empresaCod;

    public int getIdDocComunMasiva() {
        return idDocComunMasiva;
    }

    public void setIdDocComunMasiva(int idDocComunMasiva) {
        this.idDocComunMasiva = idDocComunMasiva;
    }

    public InfoComunicacion getInfoComunicacion() {
        return infoComunicacion;
    }

    public void setInfoComunicacion(InfoComunicacion infoComunicacion) {
        this.infoComunicacion = infoComunicacion;
    }

    public InfoDocumento getInfoDocumento() {
        return infoDocumento;
    }

    public void setInfoDocumento(InfoDocumento infoDocumento) {
        this.infoDocumento = infoDocumento;
    }

    public String getDestinatarios() {
        return destinatarios;
    }

    public void setDestinatarios(String destinatarios) {
        this.destinatarios = destinatarios;
    }

    public String getTipoEnvio() {
        return tipoEnvio;
    }

    public void setTipoEnvio(String tipoEnvio) {
        this.tipoEnvio = tipoEnvio;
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

    public Timestamp getFeCreacion() {
        return feCreacion;
    }

    public void setFeCreacion(Timestamp feCreacion) {
        this.feCreacion = feCreacion;
    }

    public void setEmpresaCod(String empresaCod) {
        this.empresaCod = empresaCod;
    }
}
