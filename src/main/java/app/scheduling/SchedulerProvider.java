package app.scheduling;

import o0.h_2;

/**
 * Callers obtain io and main-thread values here rather than from the concrete source.
 */
@SuppressWarnings("WeakerAccess")
public interface SchedulerProvider {
    h_2 io();
    h_2 mainThread();
}
