/*
 * Factory that builds TrendsViewModel from an activity and intent held through weak references, so
 * the factory itself does not keep them reachable.
 */
package trends.viewmodel;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.ref.WeakReference;

public class TrendsViewModelFactory implements ViewModelProvider.Factory {

    public final WeakReference<Activity> activityRef;
    public final WeakReference<Intent> intentRef;

    public TrendsViewModelFactory(Activity activity, Intent intent) {
        activityRef = new WeakReference<>(activity);
        intentRef = new WeakReference<>(intent);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes such as ViewModel itself.
        if (modelClass.isAssignableFrom(TrendsViewModel.class)) {
            // If either reference has been cleared by garbage collection, get returns null and the
            // view model receives null.
            return (T) new TrendsViewModel(activityRef.get(), intentRef.get());
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
