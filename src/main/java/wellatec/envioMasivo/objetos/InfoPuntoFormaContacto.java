/*
 * Mutable row linking a point to one form of contact: the point id, the contact-form type id, the
 * contact value and the row's own id. All ids are ints, so an unset one reads 0.
 */
package wellatec.envioMasivo.objetos;

/**
 * Clase que representa una forma de contacto de un punto.
 */

public class InfoPuntoFormaContacto {
    private int puntoId;
    private int formaContactoId;
    /**
     * The contact itself, kept as free text with no format check.
     */
    private String valor;
    private int idPuntoFormaContacto;

    public int getPuntoId() {
        return puntoId;
    }

    public void setPuntoId(int puntoId) {
        this.puntoId = puntoId;
    }

    public int getFormaContactoId() {
        return formaContactoId;
    }

    public void setFormaContactoId(int formaContactoId) {
        this.formaContactoId = formaContactoId;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public int getIdPuntoFormaContacto() {
        return idPuntoFormaContacto;
    }

    public void setIdPuntoFormaContacto(int idPuntoFormaContacto) {
        this.idPuntoFormaContacto = idPuntoFormaContacto;
    }
}
