/*
 * Picks the XmlContainerProcessor subclass for an xml element from its schema version number.
 * resolveType maps a ReservedConfig, a MultiServerConfig without a version, or any other element
 * to 1, and otherwise parses the version text; create then switches on that number.
 */
package app.xml.container;

import androidx.fragment.app.FragmentActivity;

import fragment.EmptyFragmentPresenter;

import xmlbase.XmlElement;

import app.config.XmlConfigLoader;
import app.config2.MultiServerConfig;
import app.config2.ReservedConfig;
import app.prefs.PreferenceStore;
import app.report.AppUtils;

import profile.AccountXmlParser;

/**
 * Produces the processor for an xml container depending on the xml schema version.
 */
public class ProcessorFactory {

    public static XmlContainerProcessor create(XmlElement xmlElement,
               FragmentActivity uiContext, PreferenceStore settings) {
        // Example: a MultiServerConfig with version "2" builds an XmlConfigLoader, while version
        // "4" matches no case and create returns null.
        switch (resolveType(xmlElement)) {
            case 1:
                return new AccountXmlParser(xmlElement, uiContext, settings);
            case 2:
                return new XmlConfigLoader(xmlElement, uiContext, settings);
            case 3:
                return new EmptyFragmentPresenter(xmlElement, uiContext, settings);
        }
        return null;
    }

    public static int resolveType(XmlElement xmlElement) {
        if (xmlElement instanceof ReservedConfig) {
           return 1;
        } else if (xmlElement instanceof MultiServerConfig) {
            String version = ((MultiServerConfig) xmlElement).getVersion();
            if (!AppUtils.isBlank(version)) {
                // The version text must be a plain integer: Integer.parseInt throws
                // NumberFormatException on text such as "2.0".
                return Integer.parseInt(version);
            }
        }
        return 1; //no version by default
    }
}
