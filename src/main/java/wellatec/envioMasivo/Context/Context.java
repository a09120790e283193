/*
 * Keeps one Spring ApplicationContext, loaded from the classpath file
 * notificacionesApplicationContext.xml, in a static field that every static call shares. Bean
 * lookups and property reads go through that context, and property reads are delegated to the
 * "ymlprops" bean, which is a Placeholder. The class also offers a shared reader on standard
 * input, lenient integer parsing and process exit.
 */
package wellatec.envioMasivo.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Context {
	static Logger logger = LogManager.getLogger(Context.class);
	/**
	 * Stays null until the first getBean call builds it, and later calls reuse it.
	 */
	private static ApplicationContext ctx = null;
	private static BufferedReader br = null;

	public static <T> T getBean(String nameBean, Class<T> type) {
		try {
			// Context creation and bean lookup can both throw BeansException; either way the error
			// is logged and null is returned, so callers must check for null.
			ctx = (ctx == null) ? new ClassPathXmlApplicationContext("notificacionesApplicationContext.xml") : ctx;
			return ctx.getBean(nameBean, type);

		} catch (BeansException e) {
			logger.error("Error en creacion del contexto de Spring Framework {} ", e.getMessage());
			return null;
		}
	}

	public static Object getBean(String nameBean) {
		try {
			ctx = (ctx == null) ? new ClassPathXmlApplicationContext("notificacionesApplicationContext.xml") : ctx;
			return ctx.getBean(nameBean);

		} catch (BeansException e) {
			logger.error("Error en creacion del contexto de Spring Framework {} ", e.getMessage());
			return null;
		}
	}

	public static String getProperty(String key) {
		// If getBean returns null, this call throws a NullPointerException.
		return getBean("ymlprops", Placeholder.class).getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return getBean("ymlprops", Placeholder.class).getProperty(key, defaultValue);
	}

	/**
	 * Wraps System.in only once, so characters buffered by one read are still there for the next
	 * caller.
	 */
	static BufferedReader getReader() {
		if (br == null) {
			InputStreamReader isr = new InputStreamReader(System.in);
			br = new BufferedReader(isr);
		}

		return br;
	}

	/**
	 * Any input that fails to parse gives 0, including null, so "12" gives 12 but "abc" also gives
	 * 0.
	 */
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	public static void salir() {
		System.exit(0);
	}
}
