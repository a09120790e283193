package wellatec.envioMasivo.utilidades;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

import wellatec.envioMasivo.objetos.DatosConexionBD;

/**
 * Obtiene los datos de conexion a las bases de datos desde el archivo YAML de configuracion, con la
 * forma host -> esquema -> url, usuario, passwd.
 */
public class Conectividad {

	/**
	 * Copia el archivo ymlconfig del directorio path a un archivo de parametros de trabajo en el
	 * directorio temporal y lee de el los datos del esquema para el host indicado.
	 */
	public static DatosConexionBD obtenerConexionBaseOracleWellatec(String ymlconfig, String esquema, String host,
			String path) throws IOException {
		Path parametros = getArchivoParameter(ymlconfig);
		Files.copy(Paths.get(path, ymlconfig), parametros, StandardCopyOption.REPLACE_EXISTING);
		Map<String, Map<String, Map<String, Object>>> configuracion;
		try (InputStream input = Files.newInputStream(parametros)) {
			configuracion = new Yaml().load(input);
		}
		Map<String, Object> datos = configuracion.get(host).get(esquema);
		return new DatosConexionBD(Objects.toString(datos.get("url"), ""), Objects.toString(datos.get("usuario"), ""),
				Objects.toString(datos.get("passwd"), ""));
	}

	/**
	 * Elimina el archivo de parametros de trabajo creado a partir de ymlconfig.
	 */
	public static void eliminarArchivoParameter(String ymlconfig) throws IOException {
		Files.deleteIfExists(getArchivoParameter(ymlconfig));
	}

	private static Path getArchivoParameter(String ymlconfig) {
		return Paths.get(System.getProperty("java.io.tmpdir"), ymlconfig + ".parameter");
	}
}
