/*
 * A Spring placeholder configurer that sets aside the properties Spring supplies and builds its
 * own set of database connection values. It first reads host and path from host.properties,
 * falling back to the injected dbHostProd. It then looks up connection data for four schemas
 * through Conectividad, using ymlconfig. The url and each schema's username and password go into
 * prop, which is passed to the superclass for placeholder resolution. The getProperty methods read
 * that same prop, so they work only after processProperties has completed.
 */
package wellatec.envioMasivo.Context;

import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

import wellatec.envioMasivo.objetos.DatosConexionBD;
import wellatec.envioMasivo.utilidades.Conectividad;
import wellatec.envioMasivo.utilidades.Utilidades;

public class Placeholder extends PropertyPlaceholderConfigurer {

	private String ymlconfig;
	private String dbHostProd, dbHostDesa, dbHostTest, dbHostScripts;
	private Properties prop;
	private String host, path;

	@Override
	protected void processProperties(ConfigurableListableBeanFactory beanFactoryToProcess, Properties props)
			throws BeansException {
		Properties aux = null;
		// se obtiene el arhivo de propiedades donde se encuentran los datos de conexion
		// a las bases de datos.
		try {
			aux = Utilidades.leerProperties("host.properties");
			// A null result from leerProperties switches to dbHostProd as the host and "/home/" as
			// the path.
			if (aux != null) {
				host = aux.getProperty("host");
				path = aux.getProperty("path");
			} else {
				host = dbHostProd;
				path = "/home/";
			}

		} catch (Exception e) {
			// Only host is replaced here, so path keeps its previous value, which is null on a
			// first run.
			host = dbHostProd;
		}

		try {
			// se obtienen los datos de acceso a bases de datos.
			DatosConexionBD datosComunicacion = Conectividad.obtenerConexionBaseOracleWellatec(ymlconfig, "comunicacion",
					host, path);
			// After each of the four lookups, eliminarArchivoParameter is called with the same
			// ymlconfig before the next lookup starts.
			Conectividad.eliminarArchivoParameter(ymlconfig);
			DatosConexionBD datosComercial = Conectividad.obtenerConexionBaseOracleWellatec(ymlconfig, "comercial", host,
					path);
			Conectividad.eliminarArchivoParameter(ymlconfig);
			DatosConexionBD datosTecnico = Conectividad.obtenerConexionBaseOracleWellatec(ymlconfig, "infraestructura",
					host, path);
			Conectividad.eliminarArchivoParameter(ymlconfig);
			DatosConexionBD datosSoporte = Conectividad.obtenerConexionBaseOracleWellatec(ymlconfig, "soporte", host,
					path);
			Conectividad.eliminarArchivoParameter(ymlconfig);

			// The props argument is ignored, so placeholders can resolve only these nine keys. The
			// single url comes from the comunicacion data.
			prop = new Properties();
			prop.setProperty("url", datosComunicacion.getUrl());
			prop.setProperty("tecnico.username", datosTecnico.getUsuario());
			prop.setProperty("tecnico.password", datosTecnico.getPasswd());
			prop.setProperty("comunicacion.username", datosComunicacion.getUsuario());
			prop.setProperty("comunicacion.password", datosComunicacion.getPasswd());
			prop.setProperty("comercial.username", datosComercial.getUsuario());
			prop.setProperty("comercial.password", datosComercial.getPasswd());
			prop.setProperty("soporte.username", datosSoporte.getUsuario());
			prop.setProperty("soporte.password", datosSoporte.getPasswd());

			// This is reached only if all four lookups succeed. On any exception the message is
			// printed, nothing is resolved, and prop may still be null.
			super.processProperties(beanFactoryToProcess, prop);

		} catch (Exception e) {
			/* Se mustra un error por linea de comando */
			System.err.println(e.getMessage());
			e.getMessage();
		}
	}

	public String getProperty(String key) {
		// For a missing key this throws a NullPointerException. The two-argument overload returns
		// defaultValue instead.
		return prop.get(key).toString();
	}

	public String getProperty(String key, String defaultValue) {
		Object value = prop.get(key);
		return value != null ? value.toString() : defaultValue;
	}

	public String getYmlconfig() {
		return ymlconfig;
	}

	public void setYmlconfig(String ymlconfig) {
		this.ymlconfig = ymlconfig;
	}

	public String getDbHostProd() {
		return dbHostProd;
	}

	public void setDbHostProd(String dbHostProd) {
		this.dbHostProd = dbHostProd;
	}

	public String getDbHostDesa() {
		return dbHostDesa;
	}

	public void setDbHostDesa(String dbHostDesa) {
		this.dbHostDesa = dbHostDesa;
	}

	public String getDbHostTest() {
		return dbHostTest;
	}

	public void setDbHostTest(String dbHostTest) {
		this.dbHostTest = dbHostTest;
	}

	public String getDbHostScripts() {
		return dbHostScripts;
	}

	public void setDbHostScripts(String dbHostScripts) {
		this.dbHostScripts = dbHostScripts;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
}
