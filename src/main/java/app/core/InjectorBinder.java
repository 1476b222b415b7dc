package app.core;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;

import app.inject.Injector;
import pl.com.tt.android.edsclient.EdsClientApplication;

/**
 * These setters write straight into the application's fields. A later call replaces the earlier
 * injector, and null is stored as given.
 */
public final class InjectorBinder {

    public static void setFragmentInjector(EdsClientApplication app, Injector<Fragment> fragmentInjector) {
        app.fragmentInjector = fragmentInjector;
    }

    public static void setServiceInjector(EdsClientApplication app, Injector<Service> serviceInjector) {
        app.serviceInjector = serviceInjector;
    }

    public static void setActivityInjector(EdsClientApplication app, Injector<Activity> activityInjector) {
        app.activityInjector = activityInjector;
    }

}
