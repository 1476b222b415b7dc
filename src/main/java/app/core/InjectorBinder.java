/*
 * Static setters that store Dagger dispatching injectors for fragments, services and activities in
 * the matching fields of a given EdsClientApplication.
 */
package app.core;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;
import pl.com.tt.android.edsclient.EdsClientApplication;

public final class InjectorBinder {

    /**
     * Each call overwrites the field, so the last injector set wins; a null app throws
     * NullPointerException.
     */
    public static void setFragmentInjector(EdsClientApplication app, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        app.fragmentInjector = fragmentInjector;
    }

    public static void setServiceInjector(EdsClientApplication app, DispatchingAndroidInjector<Service> serviceInjector) {
        app.serviceInjector = serviceInjector;
    }

    public static void setActivityInjector(EdsClientApplication app, DispatchingAndroidInjector<Activity> activityInjector) {
        app.activityInjector = activityInjector;
    }

}
