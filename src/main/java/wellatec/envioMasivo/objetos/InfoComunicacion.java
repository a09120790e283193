/*
 * Holds one communication record: its id, contact form, point, state, creating user and IP, class,
 * date and company code. It can be built fully in one call, or built empty and filled through
 * setters. toString lays the values out one per line.
 */
package wellatec.envioMasivo.objetos;

import java.sql.Timestamp;

/**
 * Clase que representa los datos de una comunicacion.
 */

public class InfoComunicacion {
    private int idComunicacion;
    private int formaContactoId;
    private int puntoId;
    private String estado;
    private String ipCreacion;
    private String usrCreacion;
    private String claseComunicacion;
    private Timestamp fechaComunicacion;
    /**
     * Not a parameter of the full constructor, so this field stays null until setEmpresaCod is
     * called.
     */
    private String empresaCod;
    
    /**
     * Sets every field except empresaCod; the arguments follow the field order, with the three int
     * ids first.
     */
    public InfoComunicacion(int idComunicacion, int formaContactoId, int puntoId, String estado, String ipCreacion, String usrCreacion, String claseComunicacion, Timestamp fechaComunicacion) {
        this.idComunicacion = idComunicacion;
        this.formaContactoId = formaContactoId;
        this.puntoId = puntoId;
        this.estado = estado;
        this.ipCreacion = ipCreacion;
        this.usrCreacion = usrCreacion;
        this.claseComunicacion = claseComunicacion;
        this.fechaComunicacion = fechaComunicacion;
    }

    /**
     * Constructor de la clase donde solo la creamos
     */
    public InfoComunicacion() {
    }

    public int getIdComunicacion() {
        return idComunicacion;
    }

    public void setIdComunicacion(int idComunicacion) {
        this.idComunicacion = idComunicacion;
    }

    public int getFormaContactoId() {
        return formaContactoId;
    }

    public void setFormaContactoId(int formaContactoId) {
        this.formaContactoId = formaContactoId;
    }

    public int getPuntoId() {
        return puntoId;
    }

    public void setPuntoId(int puntoId) {
        this.puntoId = puntoId;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getIpCreacion() {
        return ipCreacion;
    }

    public void setIpCreacion(String ipCreacion) {
        this.ipCreacion = ipCreacion;
    }

    public String getUsrCreacion() {
        return usrCreacion;
    }

    public void setUsrCreacion(String usrCreacion) {
        this.usrCreacion = usrCreacion;
    }

    public String getClaseComunicacion() {
        return claseComunicacion;
    }

    public void setClaseComunicacion(String claseComunicacion) {
        this.claseComunicacion = claseComunicacion;
    }

    public Timestamp getFechaComunicacion() {
        return fechaComunicacion;
    }

    public void setFechaComunicacion(Timestamp fechaComunicacion) {
        this.fechaComunicacion = fechaComunicacion;
    }

    public String getEmpresaCod() {
        return empresaCod;
    }

    public void setEmpresaCod(String empresaCod) {
        this.empresaCod = empresaCod;
    }

    @Override
    public String toString() {
        // Every value after the first starts on a new line indented by a tab, so an id of 3 gives
        // "IdComunicacion: 3" and then a tabbed "FormaContactoId: ..." line. A null field, such as
        // an unset empresaCod, prints as the text null.
        return "IdComunicacion: " + this.getIdComunicacion() + "\n\t" +
                "FormaContactoId: " + this.getFormaContactoId() + "\n\t" +
                "PuntoId: " + this.getPuntoId() + "\n\t" +
                "FechaCreacion: " + this.getFechaComunicacion() + "\n\t" +
                "Estado: " + this.getEstado() + "\n\t" +
                "UsrCreacion: " + this.getUsrCreacion() + "\n\t" +
                "IpCreacion: " + this.getIpCreacion() + "\n\t" +
                "ClaseComunicacion: " + this.getClaseComunicacion() + "\n\t" +
                "FechaComunicacion: " + this.getFechaComunicacion() + "\n\t" +
                "EmpresaCod: " + this.getEmpresaCod();
    }
}
