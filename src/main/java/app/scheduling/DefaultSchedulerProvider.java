package app.scheduling;

import o0.h_2;

/**
 * Each call delegates to a static factory. Nothing is cached here.
 */
public class DefaultSchedulerProvider implements SchedulerProvider {
    @Override
    public h_2 io() {
        return q0.a.a();
    }

    @Override
    public h_2 mainThread() {
        return e1.a.b();
    }
}
