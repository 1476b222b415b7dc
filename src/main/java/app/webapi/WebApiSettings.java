/*
 * Loads /webapi.properties from the classpath once, when the class is first used, and exposes its
 * debug flag and per-quality chart flags as booleans.
 */
package app.webapi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WebApiSettings {

    public static Logger log = LoggerFactory.getLogger(WebApiSettings.class);

    /**
     * Shared by all the getters and filled once by the static block.
     */
    public static Properties properties = new Properties();

    static {
        InputStream inputStream = null;
        try {
            inputStream = WebApiSettings.class.getResourceAsStream("/webapi.properties");
            properties.load(inputStream);
        } catch (IOException ex) {
            // A read failure aborts class initialization, so the class cannot be used afterwards.
            throw new ExceptionInInitializerError(ex);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    // A failed close is only logged, since the properties are already loaded.
                    log.warn(ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case; a missing key yields null and
     * so false, as it does in every getter below.
     */
    public static boolean isDebug() {
        return Boolean.parseBoolean(properties.getProperty("ws.debug"));
    }

    public static boolean isBadQualityOnChart() {
        return Boolean.parseBoolean(properties.getProperty("quality.trend.onchart.bad"));
    }

    public static boolean isFairQualityOnChart() {
        return Boolean.parseBoolean(properties.getProperty("quality.trend.onchart.fair"));
    }

    public static boolean isFilteredOutQualityOnChart() {
        return Boolean.parseBoolean(
                properties.getProperty("quality.trend.onchart.filteredout"));
    }

    public static boolean isGoodQualityOnChart() {
        return Boolean.parseBoolean(properties.getProperty("quality.trend.onchart.good"));
    }

    public static boolean isNoneQualityOnChart() {
        return Boolean.parseBoolean(properties.getProperty("quality.trend.onchart.none"));
    }

    public static boolean isPoorQualityOnChart() {
        return Boolean.parseBoolean(properties.getProperty("quality.trend.onchart.poor"));
    }

}
