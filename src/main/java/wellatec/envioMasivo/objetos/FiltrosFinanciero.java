/*
 * Carries the text filters of the financial query together with several commercial filters and the
 * company code and prefix. Values come in through the single eleven-argument constructor and can
 * be changed later through setters. Nothing is parsed or checked, so amounts, dates and cycles
 * stay as strings.
 */
package wellatec.envioMasivo.objetos;

/**
 * Clase usada para pasar parametros de los filtros para el modulo Financiero y Comercial
 */
public class FiltrosFinanciero {

    // Financiero
    private String oficinaCliente;
    /**
     * This field is not among the constructor's parameters, and neither are the city and
     * estadoPunto, so all three stay null until their setters are called.
     */
    private String direccionPuntoCliente;
    private String ciudadPuntoCliente;
    private String tipoNegocioCliente;
    private String estadoPunto;
    private String saldoCliente;
    private String facturaAbierta;
    private String estadoServicio;
    private String codigoEmpresa;
    private String cicloFactura;

    // Comercial
    private String bancosTarjetas;
    /**
     * Grouped under Comercial, yet these are filled by the same constructor as the financial
     * fields.
     */
    private String formaPago;
    private String feActivacion;
    private String prefijoEmpresa;

    /**
     * The parameter order differs from the field order: office, banks and cards, payment form,
     * business type, balance, open invoice, service state, activation date, billing cycle, company
     * code, prefix. All are String, so a swapped argument compiles and fills the wrong filter
     * without any error.
     */
    public FiltrosFinanciero(String oficinaCliente, String bancosTarjetas, String formaPago,
                             String tipoNegocioCliente, String saldoCliente, String facturaAbierta,
                             String estadoServicio, String feActivacion, String cicloFactura,
                             String codigoEmpresa, String prefijoEmpresa) {
        this.oficinaCliente = oficinaCliente;
        this.tipoNegocioCliente = tipoNegocioCliente;
        this.saldoCliente = saldoCliente;
        this.facturaAbierta = facturaAbierta;
        this.codigoEmpresa = codigoEmpresa;
        this.bancosTarjetas = bancosTarjetas;
        this.formaPago = formaPago;
        this.estadoServicio = estadoServicio;
        this.feActivacion = feActivacion;
        this.prefijoEmpresa = prefijoEmpresa;
        this.cicloFactura = cicloFactura;
    }

    public String getOficinaCliente() {
        return oficinaCliente;
    }

    public void setOficinaCliente(String oficinaCliente) {
        this.oficinaCliente = oficinaCliente;
    }

    /**
     * Returns null unless setDireccionPuntoCliente was called, because the constructor never
     * assigns this field.
     */
    public String getDireccionPuntoCliente() {
        return direccionPuntoCliente;
    }

    public void setDireccionPuntoCliente(String direccionPuntoCliente) {
        this.direccionPuntoCliente = direccionPuntoCliente;
    }

    /**
     * Returns null unless setCiudadPuntoCliente was called, for the same reason.
     */
    public String getCiudadPuntoCliente() {
        return ciudadPuntoCliente;
    }

    public void setCiudadPuntoCliente(String ciudadPuntoCliente) {
        this.ciudadPuntoCliente = ciudadPuntoCliente;
    }

    public String getTipoNegocioCliente() {
        return tipoNegocioCliente;
    }

    public void setTipoNegocioCliente(String tipoNegocioCliente) {
        this.tipoNegocioCliente = tipoNegocioCliente;
    }

    /**
     * Returns null unless setEstadoPunto was called, because the constructor leaves this field
     * unset.
     */
    public String getEstadoPunto() {
        return estadoPunto;
    }

    public void setEstadoPunto(String estadoPunto) {
        this.estadoPunto = estadoPunto;
    }

    public String getSaldoCliente() {
        return saldoCliente;
    }

    public void setSaldoCliente(String saldoCliente) {
        this.saldoCliente = saldoCliente;
    }

    public String getFacturaAbierta() {
        return facturaAbierta;
    }

    public void setFacturaAbierta(String facturaAbierta) {
        this.facturaAbierta = facturaAbierta;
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

    public String getBancosTarjetas() {
        return bancosTarjetas;
    }

    public void setBancosTarjetas(String bancosTarjetas) {
        this.bancosTarjetas = bancosTarjetas;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public String getFeActivacion() {
        return feActivacion;
    }

    public void setFeActivacion(String feActivacion) {
        this.feActivacion = feActivacion;
    }

    public String getPrefijoEmpresa() {
        return prefijoEmpresa;
    }

    public void setPrefijoEmpresa(String prefijoEmpresa) {
        this.prefijoEmpresa = prefijoEmpresa;
    }

    public String getCicloFactura() {
        return cicloFactura;
    }

    public void setCicloFactura(String cicloFactura) {
        this.cicloFactura = cicloFactura;
    }
}
