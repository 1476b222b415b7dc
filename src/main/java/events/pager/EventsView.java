package events.pager;

import app.base.MvpView;

/**
 * MVP view that the pager presenter asks to reload its events.
 */
public interface EventsView extends MvpView {
    void refreshEvents();
}
