/*
 * Sets up logging and the dependency component when the process starts, routes each Android
 * injection request to the injector for its kind, and holds session values in static fields
 * reached through static accessors. initComponent replaces the static component, so objects
 * injected from the old one keep the instances they were given.
 */
package pl.com.tt.android.edsclient;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import androidx.fragment.app.Fragment;

import app.di.AppComponent;
import app.logging.EdsLogTree;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import timber.log.Timber;

/**
 * The application: builds the component at start and again on logout (initComponent), serves the
 * injection requests of activities, fragments and services (AndroidInjection,
 * AndroidSupportInjection), and keeps the process-wide state of the current session.
 */
public class EdsClientApplication extends Application implements HasAndroidInjector {

    /**
     * The component of the current session; other classes inject themselves through it.
     */
    public static AppComponent appComponent;

    /**
     * Name of the current account (written as account_name in the model tables).
     */
    private static String lastTag;

    /**
     * Despite the name, the id of the selected account.
     */
    private static long startTime;

    /**
     * Set by the exit paths before they relaunch SplashActivity, which then clears it and closes:
     * it means "exit requested".
     */
    private static boolean initialized;

    /**
     * Set by appComponent.inject(this); null until initComponent has run.
     */
    public DispatchingAndroidInjector<Activity> activityInjector;
    public DispatchingAndroidInjector<Fragment> fragmentInjector;
    public DispatchingAndroidInjector<Service> serviceInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        // Planted before the component is built, so logging during its construction already
        // reaches the tree.
        Timber.plant(new EdsLogTree());
        initComponent();
    }

    /**
     * Builds a new component, so every singleton (the session among them) starts anew.
     */
    public void initComponent() {
        // The new component is stored first and then injects this application, so the three
        // injectors come from it.
        appComponent = new AppComponent(this);
        appComponent.inject(this);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        // Checked in this order by runtime type; anything that is not an Activity, an androidx
        // Fragment or a Service, a platform android.app.Fragment included, goes to the component's
        // own inject.
        return instance -> {
            if (instance instanceof Activity) {
                activityInjector.inject((Activity) instance);
            } else if (instance instanceof Fragment) {
                fragmentInjector.inject((Fragment) instance);
            } else if (instance instanceof Service) {
                serviceInjector.inject((Service) instance);
            } else {
                appComponent.inject(instance);
            }
        };
    }

    /**
     * Null until a name is set through either setter.
     */
    public static String getLastTag() {
        return lastTag;
    }

    public static void setLastTag(String lastTag) {
        EdsClientApplication.lastTag = lastTag;
    }

    /**
     * 0 until setStartTime is called.
     */
    public static long getStartTime() {
        return startTime;
    }

    public static void setStartTime(long startTime) {
        EdsClientApplication.startTime = startTime;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        EdsClientApplication.initialized = initialized;
    }

    /**
     * Reads and writes the same field as getLastTag and setLastTag, so a write through either pair
     * is read by both.
     */
    public static String getCurrentAccountName() {
        return lastTag;
    }

    public static void setCurrentAccountName(String currentAccountName) {
        EdsClientApplication.lastTag = currentAccountName;
    }
}
