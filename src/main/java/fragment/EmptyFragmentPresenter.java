package fragment;

import androidx.fragment.app.FragmentActivity;

import app.xml.container.XmlContainerProcessor;
import app.prefs.PreferenceStore;

import xmlbase.XmlElement;

/**
 * Processor with no behaviour of its own: performSync always returns false, and awaitRetry and
 * onRelease do nothing.
 */
public class EmptyFragmentPresenter extends XmlContainerProcessor {
    
    /**
     * Creates a new presenter of the type {@link XmlContainerProcessor}, which does nothing on its own.
     *
     * @param fragmentTag The XML element as an instance of the class {@link XmlElement}
     * @param context     The surrounding context as an instance of the class FragmentActivity
     * @param store       The preference store, which should be used as an instance of the class {@link PreferenceStore}
     */
    public EmptyFragmentPresenter(final XmlElement fragmentTag, final FragmentActivity context,
                                  final PreferenceStore store){
        // Only the superclass constructor runs; nothing else is set up here.
        super(fragmentTag, context, store);
    }

    @Override
    public boolean performSync() {
        return false;
    }

    @Override
    public void awaitRetry() {

    }

    @Override
    public void onRelease() {

    }

}
