package pl.com.tt.android.edsclient.activity;

import timber.log.Timber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Class created to wrap intent mechanisms used for called activity start in order to provide type-safeness.
 */
public abstract class AbstractIntent extends Intent {

	/**
	 * Used to initialize actual {@link AbstractIntent} instance with value passed in {@link Intent} object.
	 */
	public abstract void initialize();

	/**
	 * Creates concrete {@link AbstractIntent} object based on passed unknownIntent and it's type
	 *
	 * @param unknownIntent
	 *            standard {@link Intent} which is to be wrapped and transformed to inherited {@link AbstractIntent}
	 * @param targetIntentClass
	 *            the parameter which points transformation target class
	 * @param <T>
	 *            target {@link AbstractIntent} instance type
	 * @return concrete {@link AbstractIntent} object
	 */
	public static <T extends AbstractIntent> T fromIntent(final Intent unknownIntent, final Class<T> targetIntentClass) {
		try {
			// The target class must declare a no-argument constructor; setAccessible lets a
			// private one be used as well.
			final Constructor<T> targetIntetnConstructor = targetIntentClass.getDeclaredConstructor();
			targetIntetnConstructor.setAccessible(true);
			final T targetIntent = targetIntetnConstructor.newInstance();
			// Copies action, data, extras and the component from the passed intent into the empty
			// new one; this must precede initialize, which reads those values.
			targetIntent.fillIn(unknownIntent, Intent.FILL_IN_COMPONENT);
			targetIntent.initialize();
			return targetIntent;
		} catch (NoSuchMethodException e) {
			Timber.tag("AbstractIntent");
			Timber.e("Error");
			Timber.tag("AbstractIntent");
			Timber.e(e);
			throw new IllegalArgumentException("Wrong class passed");
		} catch (IllegalArgumentException e) {
			Timber.tag("AbstractIntent");
			Timber.e("Error");
			Timber.tag("AbstractIntent");
			Timber.e(e);
			throw e;
		} catch (InstantiationException e) {
			Timber.tag("AbstractIntent");
			Timber.e("Error");
			Timber.tag("AbstractIntent");
			Timber.e(e);
			throw new IllegalArgumentException("Wrong class passed, missing appropriate constructor.");
		} catch (IllegalAccessException e) {
			Timber.tag("AbstractIntent");
			Timber.e("Error");
			Timber.tag("AbstractIntent");
			Timber.e(e);
			throw new IllegalArgumentException("Wrong class passed, contructor is not accessible.");
		} catch (InvocationTargetException e) {
			Timber.tag("AbstractIntent");
			Timber.e("Error");
			Timber.tag("AbstractIntent");
			Timber.e(e);
			throw new IllegalArgumentException("Wrong class passed, invocation impossible.");
		}
	}

	public AbstractIntent(final Context packageContext, final Class<? extends Activity> cls) {
		super(packageContext, cls);
	}

	/**
	 * Used by fromIntent through reflection; its values arrive later via fillIn.
	 */
	public AbstractIntent() {

	}
}
