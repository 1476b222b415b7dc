/*
 * Builds a Logback XML configuration as a string at class load and applies it on demand through
 * configureLogging. Root output goes to logcat, while the ConsoleLogger logger used by EdsLogTree
 * writes to logcat and to a size-rolled file in the logs directory; its additivity is off, so its
 * lines are not repeated through root.
 */
package app.logging;

import android.os.Environment;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.slf4j.LoggerFactory;

public class LogbackConfig {
    public static String logbackConfig;
    /**
     * Resolved once when the class loads, under the external storage's Android/data tree; it must
     * be declared before the static block, since static initializers run in text order and the XML
     * embeds this value.
     */
    public static final String logDirectory = Environment.getExternalStorageDirectory()
            + File.separator
            + "Android" + File.separator
            + "data" + File.separator
            + "pl.com.tt.android.edsclient" + File.separator
            + "logs";

    static {
        // The file appender starts a fresh EDSLog.log on each configuration because append is
        // false; past 1024KB it rolls into EDSLog1 to EDSLog5, so at most six log files exist.
        logbackConfig = "<configuration>\n" +
                "  <property name=\"LOG_DIR\" value=\"" + logDirectory + "\" />\n" +
                "\n" +
                "  <!-- Create a logcat appender -->\n" +
                "  <appender name=\"logcat\" class=\"ch.qos.logback.classic.android.LogcatAppender\">\n" +
                "    <encoder>\n" +
                "      <pattern>%msg</pattern>\n" +
                "    </encoder>\n" +
                "  </appender>\n" +
                "\n" +
                "<!-- Apender triggerujacy sie kiedy pojennosc pliku przekroczy... -->\n" +
                "  <appender name=\"RollingFile\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">\n" +
                "    <file>${LOG_DIR}/EDSLog.log</file>\n" +
                "    <append>false</append>\n" +
                "    <rollingPolicy class=\"ch.qos.logback.core.rolling.FixedWindowRollingPolicy\">\n" +
                "      <fileNamePattern>${LOG_DIR}/EDSLog%i.log</fileNamePattern>\n" +
                "      <minIndex>1</minIndex>\n" +
                "      <maxIndex>5</maxIndex>\n" +
                "    </rollingPolicy>\n" +
                "\n" +
                "    <triggeringPolicy class=\"ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy\">\n" +
                "      <maxFileSize>1024KB</maxFileSize>\n" +
                "    </triggeringPolicy>\n" +
                "    <encoder>\n" +
                "      <pattern>%d %-5level %msg%n</pattern>\n" +
                "    </encoder>\n" +
                "  </appender>\n" +
                "\n" +
                "\n" +
                "\n" +
                "  <!-- Write INFO (and higher-level) messages to logcat -->\n" +
                "  <root level=\"TRACE\">\n" +
                "    <appender-ref ref=\"logcat\" />\n" +
                "  </root>\n" +
                "\n" +
                "\n" +
                "<logger name=\"ConsoleLogger\" level=\"TRACE\" additivity=\"false\">\n" +
                "    <appender-ref ref=\"RollingFile\" />\n" +
                "     <appender-ref ref=\"logcat\" />\n" +
                "</logger>\n" +
                "</configuration>";
    }

    public static void configureLogging() {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Resetting first drops appenders from any earlier configuration, so repeated calls, as
        // EdsLogTree makes, do not stack duplicate appenders.
        loggerContext.reset();

        JoranConfigurator config = new JoranConfigurator();
        config.setContext(loggerContext);

        ByteArrayInputStream src = new ByteArrayInputStream(logbackConfig.getBytes());

        try {
            config.doConfigure(src);
        } catch (JoranException e) {
            // Parse errors are only printed, so callers such as runAsync still complete normally.
            e.printStackTrace();
        }
    }
}
