/*
 * Mutable pair of a person's int id and name, filled through setters; the id reads 0 and the name
 * null until they are set.
 */
package wellatec.envioMasivo.objetos;

/**
 * Clase que representa la persona de un punto.
 */

public class InfoPersona {
    private int idPersona;
    private String nombrePersona;

    public int getIdPersona() {
        return idPersona;
    }

    public void setIdPersona(int idPersona) {
        this.idPersona = idPersona;
    }

    public String getNombrePersona() {
        return nombrePersona;
    }

    public void setNombrePersona(String nombrePersona) {
        this.nombrePersona = nombrePersona;
    }
}
