/*
 * Mutable holder of a message document: an int id, a class id, a title and the body text that gets
 * sent. It is populated through setters; unset int fields read 0 and the strings read null.
 */
package wellatec.envioMasivo.objetos;

/**
 * Clase que representa un documento (mensaje) a enviar.
 */

public class InfoDocumento {
    private int idDocumento;
    /**
     * The text that becomes the message content; null until set.
     */
    private String cuerpoDocumento;
    private int claseDocumentoId;
    private String tituloDocumento;

    public int getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(int idDocumento) {
        this.idDocumento = idDocumento;
    }

    public String getCuerpoDocumento() {
        return cuerpoDocumento;
    }

    public void setCuerpoDocumento(String cuerpoDocumento) {
        this.cuerpoDocumento = cuerpoDocumento;
    }

    public int getClaseDocumentoId() {
        return claseDocumentoId;
    }

    public void setClaseDocumentoId(int claseDocumentoId) {
        this.claseDocumentoId = claseDocumentoId;
    }

    public String getTituloDocumento() {
        return tituloDocumento;
    }

    public void setTituloDocumento(String tituloDocumento) {
        this.tituloDocumento = tituloDocumento;
    }
}
