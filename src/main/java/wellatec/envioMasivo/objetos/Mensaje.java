package wellatec.envioMasivo.objetos;

/**
 * Clase que representa un mensaje personalizado y su destino (numero o correo).
 */

public class Mensaje {
    private final String numero;
    private final String mensaje;

    public Mensaje(String numero, String mensaje) {
        this.numero = numero;
        this.mensaje = mensaje;
    }

    public String getNumero() {
        return numero;
    }

    public String getMensaje() {
        return mensaje;
    }
}
