package telco.context;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Stand-in for the telco SMS library's Spring access point, over its own context
 * telcoApplicationContext.xml.
 */
public class Context {
    private static ApplicationContext ctx;

    public static <T> T getBean(String nameBean, Class<T> type) {
        ctx = (ctx == null) ? new ClassPathXmlApplicationContext("telcoApplicationContext.xml") : ctx;
        return ctx.getBean(nameBean, type);
    }
}
