/*
 * Loads KPI settings once from the classpath resource /kpiProp.properties into a shared Properties
 * object when the class initializes, and exposes each key through a getter that reads it on every
 * call. Every getter except the interval returns the stored text, or null when a key is absent;
 * the interval goes through Integer.parseInt.
 */
package app.core;

import java.io.IOException;
import java.util.Properties;

public class KpiConfig {
    public static Properties properties;

    static {
        properties = new Properties();
        try {
            // The resource is looked up through AppConfig's class loader, so it must be visible
            // there. A load failure leaves KpiConfig unusable through ExceptionInInitializerError.
            properties.load(AppConfig.class.getResourceAsStream("/kpiProp.properties"));
        } catch (IOException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public static int getKpiOnlineInterval() {
        // A missing or non-numeric value throws NumberFormatException here.
        return Integer.parseInt(properties.getProperty("KPI_onlineInterval"));
    }

    public static String getKpiBbc() {
        return properties.getProperty("KPI_BBC");
    }

    public static String getKpiCbc() {
        return properties.getProperty("KPI_CBC");
    }

    public static String getKpiIn2() {
        return properties.getProperty("KPI_IN2");
    }

    public static String getKpiDfc() {
        return properties.getProperty("KPI_DFC");
    }

    public static String getKpiOfc() {
        return properties.getProperty("KPI_OFC");
    }

    public static String getKpiUfc() {
        return properties.getProperty("KPI_UFC");
    }

    public static String getKpiIn1() {
        return properties.getProperty("KPI_IN1");
    }

    public static String getKpiIc() {
        return properties.getProperty("KPI_IC");
    }

    public static String getKpiHc() {
        return properties.getProperty("KPI_HC");
    }

    public static String getKpiHzc() {
        return properties.getProperty("KPI_HZC");
    }

    public static String getKpiNzc() {
        return properties.getProperty("KPI_NZC");
    }

    public static String getKpiLzc() {
        return properties.getProperty("KPI_LZC");
    }

    public static String getKpiLlc() {
        return properties.getProperty("KPI_LLC");
    }

    public static String getKpiHac() {
        return properties.getProperty("KPI_HAC");
    }

}
