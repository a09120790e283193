/*
 * Static helpers for a bulk messaging job: integer and phone-number checks, timestamp building,
 * message template filling, filtering and deduplicating contact lists, splitting lists into
 * chunks, reading and writing properties files in a fixed directory, and checking external
 * processes and a gateway script. Methods share no state except the logger, and each can be called
 * on its own. Some call each other: getMensajePersonalizado relies on Redondear,
 * getContactosSinEnvio on existe, and getDateActual on tiempoCompletado.
 */
package wellatec.envioMasivo.utilidades;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import wellatec.envioMasivo.objetos.DatosPorPunto;
import wellatec.envioMasivo.objetos.InfoPuntoFormaContacto;

public class Utilidades {

	private static final Logger logger = LogManager.getLogger(Utilidades.class);
	
	/**
	 * Accepts only values in int range, so "3000000000" gives false. Integer.parseInt throws
	 * NumberFormatException for null, so null also gives false.
	 */
	public static boolean esNumeroEntero(String numero) {
		try{
			Integer.parseInt(numero);
			return true;
		}catch(NumberFormatException e){
			return false;
		}
	}

	public static String cambiarFormatoNumCelularGSM(String numero){
		// Replaces a leading '0' with the prefix "593", so "0991234567" becomes "593991234567";
		// other numbers are returned unchanged. An empty string throws, because charAt(0) does not
		// exist.
		if(numero.charAt(0)=='0'){
			String numFormateado = "593";
			numFormateado = numFormateado.concat(numero.substring(1, numero.length()));
			return numFormateado;
		}
		return numero;
	}
	/**
	 * Devuelve una cadena vacia si el proceso sendsms o smsCorteMasivo
	 * esta en ejecucion, de lo contrario devuelve null
	 */
	public static String getPidSendsms() throws Exception {

		String resultado1 = null;
		String resultado2 = null;
		// Both pgrep commands are started before either output is read.
		Process processMasivo = Runtime.getRuntime().exec("pgrep sendsms");
		Process processPersonalizado = Runtime.getRuntime().exec("pgrep smsCorteMasivo");

		// Proceso Masivo
		BufferedInputStream bufferedinputstream = new BufferedInputStream(processMasivo.getInputStream());
		int count;
		byte[] buffer = new byte[1024];
		// A result becomes non-null as soon as pgrep prints anything. Reading to end of stream
		// also waits for the command to finish.
		while ((count = bufferedinputstream.read(buffer)) >= 0) {
			resultado1 = new String(buffer, "UTF-8");
		}

		// Proceso personalizado
		bufferedinputstream = new BufferedInputStream(processPersonalizado.getInputStream());
		buffer = new byte[1024];
		while ((count = bufferedinputstream.read(buffer)) >= 0) {
			resultado2 = new String(buffer, "UTF-8");
		}

		// Returns "" when either command printed output, and null only when neither did.
		if (resultado1 == null && resultado2 == null) {
			return null;
		} else {
			return "";
		}
	}

	public static int verificarConexionDinstar() throws Exception {

		logger.info("Verificando Conectividad con el equipo ...");

		String[] cmd = { "/home/scripts-wellatec/md/soporte/sources/dinstar/verificarConexion", "20000" };
		Process process = Runtime.getRuntime().exec(cmd);

		BufferedInputStream bufferedinputstream = new BufferedInputStream(process.getInputStream());
		int count;
		byte[] buffer = new byte[1024];
		String value = null;
		int returnValue = -1;
		// Reads until the first chunk that contains one of the two marker texts. If the stream
		// ends without either, the result stays -1, which is logged as a connection error.
		while ((count = bufferedinputstream.read(buffer)) >= 0) {
			value = new String(buffer, "UTF-8");
			if (value.trim().contains("Gateway liberado")) {
				returnValue = 1;
				break;
			} else if (value.trim().contains("Gateway sin comunicacion")) {
				returnValue = 0;
				break;
			}
		}

		// Ends the script, because the loop may break before its output is finished.
		process.destroy();
		if (returnValue == 1) {
			logger.info("--Equipo disponible--");
		} else if (returnValue == 0) {
			logger.info("--Equipo no disponible/ocupado--");
		} else {
			logger.info("--Error de Conexion--");
		}

		return returnValue;
	}

	/**
	 * Formatear Fecha
	 */
	public static Timestamp getDate(String fechaComunicacion) {

		// The input "0" means the current instant.
		if (fechaComunicacion.trim().equalsIgnoreCase("0")) {
			return new Timestamp(System.currentTimeMillis());
		}
		String[] dat = fechaComunicacion.split("-");
		// The year is rebuilt as "1" plus its last two digits, and the deprecated constructor
		// counts years from 1900. For example, "2024-03-05" gives 124, which means 2024, with
		// month 2 (zero-based), day 5 and time 00:00:00. Only years 2000 to 2099 map correctly
		// this way.
		return new Timestamp(Integer.parseInt("1" + dat[0].charAt(2) + "" + dat[0].charAt(3)), Integer.parseInt(dat[1]) - 1,
				Integer.parseInt(dat[2]), 0, 0, 0, 0);
	}
	
	/**
	 * Joins the values with the separator placed between them but not after the last one. For
	 * example, [a,b,c] with "," gives "a,b,c", and an empty list gives "".
	 */
	public static String getString(ArrayList<String> lista, String discriminador) {
		String salida = "";
		int i=0;
		for (String valor : lista) {
			if(i<lista.size()-1){
				salida+=valor+discriminador;	
			}else{
				salida+=valor;
			}
			i++;
		}
		return salida;
	}
	
	/**
	 * True if at least one entry has the given point id.
	 */
	public static boolean existeEnLista(int punto, ArrayList<InfoPuntoFormaContacto> infoList) {
		int cont = 0;
		for(InfoPuntoFormaContacto info : infoList) {
			if(punto==info.getPuntoId()) {
				cont++;
			}
		}
		return cont!=0;
	}
		
	public static String Redondear(double numero) {
		try {
			// Rounds to two decimals with Math.rint, then strips the minus sign so the text is
			// always unsigned. For example, -3.456 becomes -345.6, rounds to -346, and gives
			// "3.46".
			String redondeado= Math.rint(numero*100)/100+"";
			String salida = redondeado.replace("-","");
			return salida;
			
		}
		catch (Exception e) {
			return numero+"";
		}

	}
	
	public static String getMensajePersonalizado(String mensaje, DatosPorPunto datos) {
		// String.replace substitutes every occurrence of each placeholder, not just the first.
		if(mensaje.indexOf("%cliente%")!=-1) {
			mensaje = mensaje.replace("%cliente%", datos.getNombreCliente());
		}
		if(mensaje.indexOf("%saldo%")!=-1) {
			// The balance is rounded, parsed back and formatted with exactly two decimals in the
			// default locale. It is then right-padded with spaces to at least 7 characters. For
			// example, "5.5" gives "5.50" and then "5.50   ".
			String saldo = Utilidades.Redondear(Double.parseDouble(datos.getSaldo()));
			Double doubleString = Double.parseDouble(saldo);
			DecimalFormat formatter = new DecimalFormat("#0.00");
			saldo = formatter.format(doubleString);
			if(saldo.length() < 7) {
				for(int j = saldo.length(); j< 7; j++) {
					saldo += " ";
				}
			}
			mensaje = mensaje.replace("%saldo%", saldo);
		}
		if(mensaje.indexOf("%servicio%")!=-1) {
			mensaje = mensaje.replace("%servicio%", datos.getNombreServicio());
		}
		if(mensaje.indexOf("%factura%")!=-1) {
			mensaje = mensaje.replace("%factura%", datos.getNumeroFactura());
		}
		return mensaje;
	}
	
	/**
	 * Comprueba si el mensaje es personalizado o no 
	 */
	public static boolean isMensajePersonalizado(String mensaje) {
		// Counts '%' characters; two or more count as personalized. The text between them is not
		// checked against the real placeholder names.
		int j=0;
		for(int i = 0; i< mensaje.length(); i++) {
			if(mensaje.charAt(i)=='%') {
				j++;
			}
		}
		if(j>1) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Splits the list into consecutive chunks of at most L items, each copied into its own
	 * ArrayList. For example, 5 items with L=2 give [0,1],[2,3],[4]. L must be positive, because
	 * with L=0 the loop never advances.
	 */
	public static <T> ArrayList<ArrayList<T>> chopped(ArrayList<T> list, final int L) {
	    ArrayList<ArrayList<T>> parts = new ArrayList<ArrayList<T>>();
	    final int N = list.size();
	    for (int i = 0; i < N; i += L) {
	        parts.add(new ArrayList<T>(
	            list.subList(i, Math.min(N, i + L)))
	        );
	    }
	    return parts;
	}
	
    /**
     * Removes entries from the argument list itself, and the returned list is a copy of what
     * remains. When element i is reached, its earlier duplicates are already gone, so the first
     * occurrence of each getValor value is kept.
     */
    public static ArrayList<InfoPuntoFormaContacto> eliminarRepetidos(ArrayList<InfoPuntoFormaContacto> lista) {
        ArrayList<InfoPuntoFormaContacto> salida = new ArrayList<>();
        for (int i = 0; i < lista.size(); i++) {
            for (int j = 0; j < lista.size(); j++) {
                if (i != j) {
                    if (lista.get(i).getValor().equals(lista.get(j).getValor())) {
                        lista.remove(j);
                        // Steps back so the element that moved into position j after the removal
                        // is also checked.
                        j--;
                    }
                }
            }
        }
        salida.addAll(lista);
        return salida;
    }
      
    /**
     * Returns true as soon as the point id is seen a second time; a single match gives false.
     */
    public static boolean verRepetido(ArrayList<InfoPuntoFormaContacto> lista, int punto) {
        int cont = 0;
        for (InfoPuntoFormaContacto l : lista) {
            if (l.getPuntoId() == punto) {
                cont++;
            }
            if (cont > 1) {
                return true;
            }
        }
        return false;
    }
    
    // Determina si una cadena es un numero
    public static boolean isNumeric(String cadena) {
        try {
            Long.parseLong(cadena);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
    
    /**
     * Obtener contactos a los cuales no se les envio ningun mensaje
     */
    public static ArrayList<String> getContactosSinEnvio(ArrayList<Integer> puntosAll, ArrayList<InfoPuntoFormaContacto> correctos){
    	// Returns, as strings, the ids from puntosAll that have no entry in correctos. An id
    	// repeated in puntosAll is repeated in the result.
    	ArrayList<String> salida = new ArrayList<>();
    	for (int punto : puntosAll) {
    		if(!existe(punto, correctos)) {
    			salida.add(punto+"");
    		}
		}
    	return salida;
    }
    
    private static boolean existe(int punto, ArrayList<InfoPuntoFormaContacto> info) {
    	for (InfoPuntoFormaContacto in : info) {
    		if(punto==in.getPuntoId()) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
	 * Formatear Fecha actual
	 */
	public static Timestamp getDateActual() {
		Calendar fecha = new GregorianCalendar();
		int año = fecha.get(Calendar.YEAR);
		int mes = fecha.get(Calendar.MONTH);
		int dia = fecha.get(Calendar.DAY_OF_MONTH);
		int hora = fecha.get(Calendar.HOUR_OF_DAY);
		int minuto = fecha.get(Calendar.MINUTE);
		int segundo = fecha.get(Calendar.SECOND);

		String mesF = tiempoCompletado(mes + 1);
		String diaF = tiempoCompletado(dia);
		String horaF = tiempoCompletado(hora);
		String minutoF = tiempoCompletado(minuto);
		String segundoF = tiempoCompletado(segundo);

		// Builds a "yyyy-MM-dd HH:mm:ss" string from the current local time. It is parsed back
		// below, using the same two-digit year rebuild as getDate.
		String fechaComunicacion = año + "-" + mesF + "-" + diaF + " " + horaF + ":" + minutoF + ":" + segundoF;

		try {
			// fechaComunicacion = 0
			if (fechaComunicacion.trim().equalsIgnoreCase("0")) {
				return new Timestamp(System.currentTimeMillis());
			}

			String[] dat = fechaComunicacion.split("-");
			int year = Integer.parseInt("1" + dat[0].charAt(2) + "" + dat[0].charAt(3));
			int month = Integer.parseInt(dat[1]) - 1;
			String[] l = dat[2].split(" ");
			int day = Integer.parseInt(l[0]);
			String[] dates = l[1].split(":");

			// Seconds are the finest unit kept; nanoseconds are set to 0.
			return new Timestamp(year, month, day, Integer.parseInt(dates[0]), Integer.parseInt(dates[1]),
					Integer.parseInt(dates[2]), 0);
		} catch (NumberFormatException e) {
			return new Timestamp(System.currentTimeMillis());
		}
	}

	/**
	 * Pads to two digits, so 7 becomes "07" and 12 stays "12".
	 */
	private static String tiempoCompletado(int tiempo) {
		return tiempo < 10 ? "0" + tiempo : tiempo + "";
	}
	
	public static void escribirProperties(String propertyName,String [] key) {

		Properties prop = new Properties();
		OutputStream output = null;

		try {
 
			// Creating the stream replaces any existing file with that name, so the file ends up
			// holding only the keys passed in this call.
			output = new FileOutputStream("/home/scripts-wellatec/md/soporte/sources/envio-notificaciones-externas-masivas/properties/"+propertyName);

			// set the properties value
			for(String k : key) {				
				// Each entry must be "key:value". An entry with no ':' throws, and text after a
				// second ':' is dropped.
				String [] keyValue = k.split(":");
				prop.setProperty(keyValue[0], keyValue[1]);				
			}

			prop.store(output, null);

		} catch (IOException io) {
			System.out.println(io.getMessage());
			// The error is printed and rethrown unchecked; the finally block still closes the
			// stream.
			throw new RuntimeException(io);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					System.out.println(e.getMessage());
				}
			}

		}

	}

	public static Properties leerProperties(String propertyName) {
		
		Properties prope = new Properties();
		InputStream input = null;
		try {

			// Reads from the same fixed directory that escribirProperties writes to.
			input = new FileInputStream("/home/scripts-wellatec/md/soporte/sources/envio-notificaciones-externas-masivas/properties/"+propertyName);

			prope.load(input);

			return prope;
  
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					System.out.println(e.getMessage());
				}
			}
		}
		// Reached only after an IOException, such as a missing file, so callers must handle null.
		return null;

	}
	
	public static String caracteresEspcecialesToHtml (String texto) {
		// replaceAll takes a regex, but these single accented letters have no regex meaning and
		// are matched literally. Only acute vowels and ñ/Ñ are converted; other accented letters
		// pass through unchanged.
		texto = texto.replaceAll("á", "&aacute;");
		texto = texto.replaceAll("é", "&eacute;");
		texto = texto.replaceAll("í", "&iacute;");
		texto = texto.replaceAll("ó", "&oacute;");
		texto = texto.replaceAll("ú", "&uacute;");
		texto = texto.replaceAll("Á", "&Aacute;");
		texto = texto.replaceAll("É", "&Eacute;");
		texto = texto.replaceAll("Í", "&Iacute;");
		texto = texto.replaceAll("Ó", "&Oacute;");
		texto = texto.replaceAll("Ú", "&Uacute;");
		texto = texto.replaceAll("Ñ", "&Ntilde;");
		texto = texto.replaceAll("ñ", "&ntilde;");
		return texto;
	}
	/**
	 * Reemplaza vocales con tilde o dieresis, la enie y la cedilla por su equivalente ascii
	 * @param cadena
	 * 			Cadena que contiene caracteres especiales(tildes)  
	 * @return
	 * 			Cadena sin caracteres especiales
	 */
	public static String reemplazarCaracteresEspeciales(String cadena){
		// The two strings line up position by position, and each character of the first is
		// replaced by the character at the same index in the second. Both strings must stay the
		// same length.
		String original = "áàäéèëíìïóòöúùüñÁÀÄÉÈËÍÌÏÓÒÖÚÙÜÑçÇ";
		String ascii = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC";
		String strRespuesta=cadena;
		for (int i=0; i<original.length(); i++){
			strRespuesta = strRespuesta.replace(original.charAt(i), ascii.charAt(i));
		}

		return strRespuesta;
	}
	
}
