/*
 * Turns a positional array of technical-module filters into named fields, one array index per
 * field. It also keeps a list of interface ids, which starts empty and is filled only through
 * setInterfaces or by changing the list that getInterfaces returns. Values are kept as strings
 * exactly as found in the array.
 */
package wellatec.envioMasivo.objetos;

import java.util.ArrayList;

/**
 * Clase usada para pasar parametros de los filtros para el modulo Tecnico
 */

public class FiltrosTecnico {
    //Tecnico
    private String oficina;
    private String loginCliente;
    private String ciudadPunto;
    private String direccionPunto;
    private String estadoPunto;
    private String estadoServicio;
    private String tipoElemento;
    private String elementos;
    private String codigoEmpresa;
    private String strNombrePe;
    private String strProtocolo;
    private String strServicio;
    private String strCiudad;
    /**
     * Created empty by the constructor, so getInterfaces returns null only after setInterfaces has
     * been given null.
     */
    private ArrayList<Integer> interfaces;

    /**
     * Constructor de la clase para modulo Técnico
     * @param arrayFiltrosTecnicos Los filtros
     */
    public FiltrosTecnico(String[] arrayFiltrosTecnicos) {
        interfaces = new ArrayList<>();
        // The array needs at least 13 elements: indexes 0 to 11 are the filters in the order
        // assigned here, and index 12 is the company code. A shorter array throws
        // ArrayIndexOutOfBoundsException, and extra elements are ignored.
        oficina         = arrayFiltrosTecnicos[0];
        loginCliente    = arrayFiltrosTecnicos[1];
        ciudadPunto     = arrayFiltrosTecnicos[2];
        direccionPunto  = arrayFiltrosTecnicos[3];
        estadoPunto     = arrayFiltrosTecnicos[4];
        estadoServicio  = arrayFiltrosTecnicos[5];
        tipoElemento    = arrayFiltrosTecnicos[6];
        elementos       = arrayFiltrosTecnicos[7];
        strNombrePe     = arrayFiltrosTecnicos[8];
        strProtocolo    = arrayFiltrosTecnicos[9];
        strServicio     = arrayFiltrosTecnicos[10];
        strCiudad       = arrayFiltrosTecnicos[11];
        codigoEmpresa   = arrayFiltrosTecnicos[12];
    }

    public String getOficina() {
        return oficina;
    }

    public void setOficina(String oficina) {
        this.oficina = oficina;
    }

    public String getLoginCliente() {
        return loginCliente;
    }

    public void setLoginCliente(String loginCliente) {
        this.loginCliente = loginCliente;
    }

    public String getCiudadPunto() {
        return ciudadPunto;
    }

    public void setCiudadPunto(String ciudadPunto) {
        this.ciudadPunto = ciudadPunto;
    }

    public String getDireccionPunto() {
        return direccionPunto;
    }

    public void setDireccionPunto(String direccionPunto) {
        this.direccionPunto = direccionPunto;
    }

    public String getEstadoPunto() {
        return estadoPunto;
    }

    public void setEstadoPunto(String estadoPunto) {
        this.estadoPunto = estadoPunto;
    }

    public String getEstadoServicio() {
        return estadoServicio;
    }

    public void setEstadoServicio(String estadoServicio) {
        this.estadoServicio = estadoServicio;
    }

    public String getTipoElemento() {
        return tipoElemento;
    }

    public void setTipoElemento(String tipoElemento) {
        this.tipoElemento = tipoElemento;
    }

    public String getElementos() {
        return elementos;
    }

    public void setElementos(String elementos) {
        this.elementos = elementos;
    }

    /**
     * Returns the list held by this object, so adding ids to it changes this object's interfaces
     * directly.
     */
    public ArrayList<Integer> getInterfaces() {
        return interfaces;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here.
     */
    public void setInterfaces(ArrayList<Integer> interfaces) {
        this.interfaces = interfaces;
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    /**
     * The accessors for the str-prefixed fields drop that prefix from their names.
     */
    public String getNombrePe() {
        return strNombrePe;
    }

    public void setNombrePe(String strNombrePe) {
        this.strNombrePe = strNombrePe;
    }

    public String getProtocolo() {
        return strProtocolo;
    }

    public void setProtocolo(String strProtocolo) {
        this.strProtocolo = strProtocolo;
    }

    public String getServicio() {
        return strServicio;
    }

    public void setServicio(String strServicio) {
        this.strServicio = strServicio;
    }

    public String getCiudad() {
        return strCiudad;
    }

    public void setCiudad(String strCiudad) {
        this.strCiudad = strCiudad;
    }
    
}
