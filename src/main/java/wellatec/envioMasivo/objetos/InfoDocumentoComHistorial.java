/*
 * Mutable history entry recording the outcome of a communication: a state, an observation, a
 * follow-up note, the communication type, a company code, the creation user and time, and an
 * equipment state. It can point either at a per-recipient document link or at a bulk document
 * record, both held as plain references, with no check that exactly one is set. Everything is
 * filled by setters after construction.
 */
package wellatec.envioMasivo.objetos;

import java.sql.Timestamp;

/**
 * Clase que representa el historial de una comunicacion.
 */

public class InfoDocumentoComHistorial {
    private int idDocumentoComHistorial;
    /**
     * Either this link or the bulk record below may be set, and the class enforces neither, so a
     * reader must null-check both.
     */
    private InfoDocumentoComunicacion infoDocumentoComunicacion;
    private InfoDocumComunMasiva infoDocumComMasiva;
    private String estado;
    private String observacion;
    private String seguimiento;
    /**
     * Plain text; the class does not tie it to whichever of the two references is set.
     */
    private String tipoComunicacion;
    private String empresaCod;
    private String usrCreacion;
    private String estadoEquipo;
    /**
     * A java.sql.Timestamp, so it carries nanosecond precision and maps directly onto a SQL
     * timestamp column.
     */
    private Timestamp feCreacion;

    public int getIdDocumentoComHistorial() {
        return idDocumentoComHistorial;
    }

    public void setIdDocumentoComHistorial(int idDocumentoComHistorial) {
        this.idDocumentoComHistorial = idDocumentoComHistorial;
    }

    public InfoDocumentoComunicacion getInfoDocumentoComunicacion() {
        return infoDocumentoComunicacion;
    }

    public void setInfoDocumentoComunicacion(InfoDocumentoComunicacion infoDocumentoComunicacion) {
        this.infoDocumentoComunicacion = infoDocumentoComunicacion;
    }

    public InfoDocumComunMasiva getInfoDocumComMasiva() {
        return infoDocumComMasiva;
    }

    public void setInfoDocumComMasiva(InfoDocumComunMasiva infoDocumComMasiva) {
        this.infoDocumComMasiva = infoDocumComMasiva;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getSeguimiento() {
        return seguimiento;
    }

    public void setSeguimiento(String seguimiento) {
        this.seguimiento = seguimiento;
    }

    public String getTipoComunicacion() {
        return tipoComunicacion;
    }

    public void setTipoComunicacion(String tipoComunicacion) {
        this.tipoComunicacion = tipoComunicacion;
    }

    public String getEmpresaCod() {
        return empresaCod;
    }

    public void setEmpresaCod(String empresaCod) {
        this.empresaCod = empresaCod;
    }

    public String getUsrCreacion() {
        return usrCreacion;
    }

    public void setUsrCreacion(String usrCreacion) {
        this.usrCreacion = usrCreacion;
    }

    public String getEstadoEquipo() {
        return estadoEquipo;
    }

    public void setEstadoEquipo(String estadoEquipo) {
        this.estadoEquipo = estadoEquipo;
    }

    public Timestamp getFeCreacion() {
        return feCreacion;
    }

    public void setFeCreacion(Timestamp feCreacion) {
        this.feCreacion = feCreacion;
    }
}
