/*
 * Static helpers that set the package-private connection controller and context of any
 * AuthTokenTask from outside that class, whatever its generic parameters.
 */
package app.base;

import android.content.Context;

public final class AuthTaskAccessor<Params, Progress, Result> {

	public static<Params, Progress, Result>  void setConnectionController(AuthTokenTask<Params, Progress, Result> authLoadAsyncTask, ConnectionController connectionController) {
		authLoadAsyncTask.connectionController = connectionController;
	}

	public static<Params, Progress, Result>  void setContext(AuthTokenTask<Params, Progress, Result> authLoadAsyncTask, Context val) {
		authLoadAsyncTask.context = val;
	}
}
