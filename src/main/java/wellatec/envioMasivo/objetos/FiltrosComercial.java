/*
 * Holds the five text filters of the commercial module. They are set together through the full
 * constructor or one at a time through setters on an empty instance, and nothing checks or
 * converts them.
 */
package wellatec.envioMasivo.objetos;

/**
 * Clase usada para pasar parametros de los filtros para el modulo Comercial
 */
public class FiltrosComercial {

    // Comercial
    private String formaPago;
    private String serviciosPor;
    private String productoPlan;
    private String estadoServicio;
    private String codigoEmpresa;

    /**
     * Leaves every field null until its setter is called.
     */
    public FiltrosComercial(){

    }

    /**
     * Parameters follow the field order; since all are String, swapped arguments still compile, so
     * callers must keep this order.
     */
    public FiltrosComercial(String formaPago, String serviciosPor, String productoPlan, String estadoServicio,
                            String codigoEmpresa) {
        this.formaPago = formaPago;
        this.serviciosPor = serviciosPor;
        this.productoPlan = productoPlan;
        this.estadoServicio = estadoServicio;
        this.codigoEmpresa = codigoEmpresa;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public String getServiciosPor() {
        return serviciosPor;
    }

    public void setServiciosPor(String serviciosPor) {
        this.serviciosPor = serviciosPor;
    }

    public String getProductoPlan() {
        return productoPlan;
    }

    public void setProductoPlan(String productoPlan) {
        this.productoPlan = productoPlan;
    }

    public String getEstadoServicio() {
        return estadoServicio;
    }

    public void setEstadoServicio(String estadoServicio) {
        this.estadoServicio = estadoServicio;
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }
}
