package telco.objetos;

/**
 * Stand-in for the telco SMS library's Respuesta: one SMS, its number and its own text.
 */
public class Respuesta {
    private String numero;
    private String mensaje;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }
}
