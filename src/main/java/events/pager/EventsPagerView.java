package events.pager;

import accountsettings.AccountRepositoryImpl;

import app.base.Refreshable;

/**
 * Refreshable view that accepts a callback receiving an account id.
 */
public interface EventsPagerView extends Refreshable {
    void setListener(AccountRepositoryImpl.AccountIdCallback accountChangedListener);
}
