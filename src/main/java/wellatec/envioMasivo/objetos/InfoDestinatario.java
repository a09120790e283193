/*
 * Mutable record of one recipient of a communication: it links a communication and a person by
 * reference, and holds a contact-form id, a state and creation audit data (user, time, IP).
 * Instances are built empty and filled through setters. Nothing here checks that the linked
 * objects or the state are set, so the int fields read 0 and the references null until they are
 * assigned.
 */
package wellatec.envioMasivo.objetos;

import java.sql.Timestamp;

/**
 * Clase que representa el destinatario de una comunicacion.
 */

public class InfoDestinatario {
    private int idDestinatario;
    /**
     * Held by reference, so a change to the shared communication object is seen through every
     * recipient that points at it.
     */
    private InfoComunicacion infoComunicacion;
    private InfoPersona infoPersona;
    private int formaContactoId;
    private String estado;
    private String usrCreacion;
    private Timestamp feCreacion;
    private String ipCreacion;

    public int getIdDestinatario() {
        return idDestinatario;
    }

    public void setIdDestinatario(int idDestinatario) {
        this.idDestinatario = idDestinatario;
    }

    public InfoComunicacion getInfoComunicacion() {
        return infoComunicacion;
    }

    public void setInfoComunicacion(InfoComunicacion infoComunicacion) {
        this.infoComunicacion = infoComunicacion;
    }

    public InfoPersona getInfoPersona() {
        return infoPersona;
    }

    public void setInfoPersona(InfoPersona infoPersona) {
        this.infoPersona = infoPersona;
    }

    public int getFormaContactoId() {
        return formaContactoId;
    }

    public void setFormaContactoId(int formaContactoId) {
        this.formaContactoId = formaContactoId;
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

    public String getIpCreacion() {
        return ipCreacion;
    }

    public void setIpCreacion(String ipCreacion) {
        this.ipCreacion = ipCreacion;
    }
}
