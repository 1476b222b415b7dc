/*
 * Reads the application's settings once from the classpath resource /conf.properties into one
 * shared Properties object when the class is first initialized. Each getter looks up one key at
 * call time and converts the text: strings come back as stored or null, flags go through
 * Boolean.parseBoolean, and numbers go through Integer.parseInt or Long.parseLong. Because the
 * lookup runs on every call, a change made through the public properties field shows up in later
 * results. Any static call, including the empty initialize, triggers the load, so a failed load
 * surfaces at the first access.
 */
package app.core;

import java.io.IOException;
import java.util.Properties;

/**
 * Final, with only static members, so every caller shares the one settings table.
 */
public final class AppConfig {

    /**
     * Filled by the static block before any getter runs, because the JVM finishes class
     * initialization before a static method body executes.
     */
    public static Properties properties;

    static {
        properties = new Properties();
        try {
            // The leading slash makes the lookup start at the classpath root rather than the
            // app.core package. If the resource is absent, getResourceAsStream returns null and
            // load throws NullPointerException, which the catch below does not intercept. The JVM
            // still wraps any unchecked exception from a static initializer in
            // ExceptionInInitializerError.
            properties.load(AppConfig.class.getResourceAsStream("/conf.properties"));
        } catch (IOException ex) {
            // Wrapping the checked IOException is required because a static initializer may not
            // throw checked exceptions; the class then stays unusable, and later accesses get
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * Makes sure the configuration is loaded; the class initializer above loads it, so screens call
     * this from their own static initializers.
     */
    public static void initialize() {
    }

    public static boolean isAccountDefaultGeneric() {
        // parseBoolean yields true only for the text true in any letter case; a missing key gives
        // null, which parses to false, as does any other text such as yes or 1.
        return Boolean.parseBoolean(properties.getProperty("account_default_generic"));
    }

    public static String getAccountDefaultLogin() {
        return properties.getProperty("account_default_login");
    }

    public static String getAccountDefaultModel() {
        return properties.getProperty("account_default_model");
    }

    public static String getAccountDefaultAccountName() {
        return properties.getProperty("account_default_account_name");
    }

    public static String getAccountDefaultPassword() {
        return properties.getProperty("account_default_password");
    }

    public static boolean isAccountDefaultUseCredentialForAllServers() {
        return Boolean.parseBoolean(properties.getProperty("account_default_use_credential_for_all_servers"));
    }

    public static boolean isAccountDefaultSaveCredentials() {
        return Boolean.parseBoolean(properties.getProperty("account_default_save_credentials"));
    }

    public static String getAccountDefaultSource() {
        return properties.getProperty("account_default_source");
    }

    public static int getAccountDefaultGfxSpinnerSelection() {
        // parseInt(null) throws NumberFormatException, so a missing key fails at call time rather
        // than at load. Properties.load drops the leading spaces of a value but keeps trailing
        // ones, so a value written as "3 " with a trailing space also fails.
        return Integer.parseInt(properties.getProperty("account_default_gfx_spinner_selection"));
    }

    public static String getServerGfxDefaultAddress() {
        return properties.getProperty("server_gfx_default_address");
    }

    public static String getServerDefaultAddress() {
        return properties.getProperty("server_default_address");
    }

    public static boolean isServerDefaultHttps() {
        return Boolean.parseBoolean(properties.getProperty("server_default_is_https"));
    }

    public static String getServerDefaultName() {
        return properties.getProperty("server_default_name");
    }

    public static int getServerDefaultPort() {
        return Integer.parseInt(properties.getProperty("server_default_port"));
    }

    public static int getApiConnectionDefaultTimeout() {
        // Unlike most keys here, the timeout keys are upper-case, and Properties lookups are
        // case-sensitive, so the file must match exactly.
        return Integer.parseInt(properties.getProperty("API_CONNECTION_DEFAULT_TIMEOUT"));
    }

    public static int getGraphicsLoadingDefaultTimeout() {
        return Integer.parseInt(properties.getProperty("GRAPHICS_LOADING_DEFAULT_TIMEOUT"));
    }

    public static int getPointsLoadingDefaultTimeout() {
        return Integer.parseInt(properties.getProperty("POINTS_LOADING_DEFAULT_TIMEOUT"));
    }

    public static String getModelKpiFileName() {
        return properties.getProperty("MODEL_KPI_FILE_NAME");
    }

    public static String getModelFileName() {
        return properties.getProperty("MODEL_FILE_NAME");
    }

    public static String getModelSettingsFileName() {
        return properties.getProperty("MODEL_SETTINGS_FILE_NAME");
    }

    public static String getNamespace() {
        return properties.getProperty("NAMESPACE");
    }

    public static String getNodeTypesFileName() {
        return properties.getProperty("NODE_TYPES_FILE_NAME");
    }

    public static String getRangesFileName() {
        return properties.getProperty("RANGES_FILE_NAME");
    }

    public static int getTrendOnlineInterval() {
        return Integer.parseInt(properties.getProperty("interval.trend.online"));
    }

    public static int getTrendTabularDefaultTimeRange() {
        return Integer.parseInt(properties.getProperty("trend.tabular.default.time.range"));
    }

    public static int getTrendTabularDefaultStep() {
        return Integer.parseInt(properties.getProperty("trend.tabular.default.step"));
    }

    public static int getEventsOnlineInterval() {
        return Integer.parseInt(properties.getProperty("interval.events.online"));
    }

    /** The longest date range a filter accepts, in days. */
    public static int getMaxDateRange() {
        return Integer.parseInt(properties.getProperty("max.date.range"));
    }

    public static boolean isGenerateDashboardStatistics() {
        return Boolean.parseBoolean(properties.getProperty("generate.dashboard.statistics"));
    }

    public static int getStockExchangeAnimationMargin() {
        return Integer.parseInt(properties.getProperty("stockexchange.animation.margin"));
    }

    public static int getStockExchangeAnimationTime() {
        return Integer.parseInt(properties.getProperty("stockexchange.animation.time"));
    }

    public static String getAboutModelVersion() {
        return properties.getProperty("about_model_version");
    }

    public static String getAboutApplicationVersion() {
        return properties.getProperty("about_application_version");
    }

    public static String getAboutCopyrightString() {
        return properties.getProperty("about_copyright_string");
    }

    public static String getGraphicsJsonName() {
        return properties.getProperty("graphics.json.name");
    }

    public static int getGraphicsRefreshPeriod() {
        return Integer.parseInt(properties.getProperty("graphics.refresh.period"));
    }

    public static boolean isGraphicRefreshEnabled() {
        return Boolean.parseBoolean(properties.getProperty("graphics.refresh.enabled"));
    }

    public static long getSplashTime() {
        // Long.parseLong follows the same rules as parseInt but accepts values beyond the int
        // range; a missing key throws NumberFormatException.
        return Long.parseLong(properties.getProperty("splash.time"));
    }

    public static long getAsyncDownloaderRefreshTime() {
        return Long.parseLong(properties.getProperty("async.downloader.refresh.time"));
    }

    public static int getNumLastYearsForCheckDate() {
        return Integer.parseInt(properties.getProperty("num.last.years.for.check.date"));
    }

    public static int getShakeMinCountMovements() {
        return Integer.parseInt(properties.getProperty("shake.min.count.movements"));
    }

    public static int getShakeMinMovements() {
        return Integer.parseInt(properties.getProperty("shake.min.movements"));
    }

    public static int getShakeTimeBetweenShakes() {
        return Integer.parseInt(properties.getProperty("shake.time.between.shakes"));
    }

    public static int getShakeTotalShakeTime() {
        return Integer.parseInt(properties.getProperty("shake.total.shake.time"));
    }

    public static int getGfxMinPeriod() {
        return Integer.parseInt(properties.getProperty("gfx.min.period"));
    }

    public static int getGfxMaxPeriod() {
        return Integer.parseInt(properties.getProperty("gfx.max.period"));
    }

    public static boolean isUseHelp() {
        return Boolean.parseBoolean(properties.getProperty("use.help"));
    }

    public static boolean isUsePointsGroup() {
        return Boolean.parseBoolean(properties.getProperty("use.points.group"));
    }

    public static boolean isGenerateTrendStatistics() {
        return Boolean.parseBoolean(properties.getProperty("generate.trend.statistics"));
    }

    public static boolean isDeveloperMode() {
        // The "false" default makes an absent key read as false, the same result
        // parseBoolean(null) would give.
        return Boolean.parseBoolean(properties.getProperty("app.mode.developer", "false"));
    }

    public static String getSourcePrefix() {
        // A null default behaves like the one-argument getProperty: an absent key returns null.
        return properties.getProperty("source_prefix", null);
    }

    public static long getSetTimeout() {
        return Long.parseLong(properties.getProperty("SET_TIMEOUT"));
    }

    public static int getTimeRangeTrendOnline() {
        return Integer.parseInt(properties.getProperty("time.range.trend.online"));
    }

    public static Integer getDefaultTimeDetailsHistorical() {
        // The parsed int is autoboxed, and the result is never null, because a missing key throws
        // before boxing.
        return Integer.parseInt(properties.getProperty("default.time.details.historical"));
    }

    public static int getMaxBitForPacked() {
        // With the defaults, an absent max key yields 7 and absent min and def keys yield 0, so
        // the packed-bit settings work without entries in the file; a present but non-numeric
        // value still throws NumberFormatException.
        return Integer.parseInt(properties.getProperty("max.bit.for.packed", "7"));
    }

    public static int getMinBitForPacked() {
        return Integer.parseInt(properties.getProperty("min.bit.for.packed", "0"));
    }

    public static int getDefBitForPacked() {
        return Integer.parseInt(properties.getProperty("def.bit.for.packed", "0"));
    }

    public static boolean isLoadModelFromAssets() {
        return Boolean.parseBoolean(properties.getProperty("load.model.from.assets", "false"));
    }
}
