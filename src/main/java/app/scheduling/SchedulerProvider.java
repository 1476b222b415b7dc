/*
 * Names the two RxJava schedulers callers need: one for io work and one for the main thread.
 */
package app.scheduling;

import io.reactivex.Scheduler;

@SuppressWarnings("WeakerAccess")
public interface SchedulerProvider {
    Scheduler io();
    Scheduler mainThread();
}
