package app.func;

import java.io.FileNotFoundException;

import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;

/** A function whose application may throw checked exceptions. */
public interface ThrowingFunction<T, R> {

	/** Applies the given argument. */
	R apply(T t) throws FileNotFoundException, ConnectionException, LicenseException, WebServiceException;

}
