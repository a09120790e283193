package wellatec.envioMasivo.objetos;

/**
 * Clase que representa los datos de conexion a una base de datos.
 */

public class DatosConexionBD {
    private String url;
    private String usuario;
    private String passwd;

    public DatosConexionBD(String url, String usuario, String passwd) {
        this.url = url;
        this.usuario = usuario;
        this.passwd = passwd;
    }

    public String getUrl() {
        return url;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getPasswd() {
        return passwd;
    }
}
