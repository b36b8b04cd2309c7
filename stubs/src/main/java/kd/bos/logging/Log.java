// Stand-in for the platform's log, written from this project's callers: messages go to java.util.logging, with {} filled by the arguments.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    private static String fill(String text, Object... args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = text.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            out.append(text, from, at).append(arg);
            from = at + 2;
        }
        return out.append(text.substring(from)).toString();
    }

    public void info(String text, Object... args) {
        logger.info(fill(text, args));
    }

    public void error(String text, Object... args) {
        logger.severe(fill(text, args));
    }

    public void error(String text, Throwable e) {
        logger.log(Level.SEVERE, text, e);
    }

    public void error(Throwable e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }
}
