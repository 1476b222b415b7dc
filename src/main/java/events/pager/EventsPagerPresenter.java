package events.pager;

import accountsettings.AccountRepositoryImpl;

import app.base.BasePresenter;

import pl.com.tt.android.edsclient.R;

/**
 * Pager presenter that asks the view to refresh events whenever a page is selected and ignores
 * scroll events. Attaching builds an AccountRepositoryImpl from the host activity into view2.
 * Detaching refreshes it and drops it.
 */
public class EventsPagerPresenter extends BasePresenter<EventsView> implements PagerPresenter<EventsView> {

    /**
     * Set in attachView and cleared in detachView, so deleteAllPasswords only works between those two
     * calls.
     */
    public EventsPagerView view2 = null;

    @Override
    public void deleteAllPasswords() {
        // Registers a callback on view2; each time the repository reports an account id, the view
        // shows the account_deleted message.
        view2.setListener(this::showMessage);
    }

    private void showMessage(long account_id) {
        // The account id is not used; every callback shows the same message.
        getView().showMessage(R.string.account_deleted);
    }

    @Override
    public void attachView(EventsView view) {
        super.attachView(view);
        view2 = new AccountRepositoryImpl(getView().getHostActivity());
    }

    @Override
    public void detachView() {
        super.detachView();
        // Refreshes the repository before the reference is dropped; the null check covers a detach
        // without a prior attach.
        if(view2 != null) view2.refresh();
        view2 = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every page selection reloads events, even when the same page is selected again.
        getView().refreshEvents();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
