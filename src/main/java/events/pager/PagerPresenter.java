package events.pager;

import androidx.viewpager.widget.ViewPager;

import app.base.MvpPresenter;
import app.base.MvpView;

/**
 * Presenter that also receives ViewPager page events. deleteAllPasswords deletes every stored password.
 */
public interface PagerPresenter<V extends MvpView>
        extends MvpPresenter<V>, ViewPager.OnPageChangeListener {
    void deleteAllPasswords();
}
