package app.report;

public class LogUtils {
	public static void logError(String classTag, Throwable e, String message) {
		// The tag call comes before each logged item; keep that order.
		g7.a.f(classTag);
		g7.a.b(message);
		g7.a.f(classTag);
		g7.a.c(e);
	}

	public static void logMessage(String classTag, String message) {
		g7.a.f(classTag);
		g7.a.d(message);
	}
}
