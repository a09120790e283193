/*
 * Mutable holder for one point's values that a personalized message draws on: balance, point id,
 * customer and service names, and invoice number. Fields start null and are filled through
 * setters.
 */
package wellatec.envioMasivo.objetos;

/**
 * Clase que representa los datos de un punto usados en los mensajes personalizados.
 */

public class DatosPorPunto {
    /**
     * Kept as text rather than a number, so a message shows whatever formatting the caller stored.
     */
    private String saldo;
    private String puntoId;
    private String nombreCliente;
    private String nombreServicio;
    private String numeroFactura;

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getPuntoId() {
        return puntoId;
    }

    public void setPuntoId(String puntoId) {
        this.puntoId = puntoId;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNombreServicio() {
        return nombreServicio;
    }

    public void setNombreServicio(String nombreServicio) {
        this.nombreServicio = nombreServicio;
    }

    public String getNumeroFactura() {
        return numeroFactura;
    }
}
