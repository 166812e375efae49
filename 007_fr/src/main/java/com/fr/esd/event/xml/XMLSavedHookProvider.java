package com.fr.esd.event.xml;

/**
 * An object that runs a hook after it is saved.
 *
 * @param <T> the object's own type
 */
public interface XMLSavedHookProvider<T> {

    /**
     * @return the hook, or null when none is set
     */
    XMLSavedHook<T> getXmlSavedHook();

    void setXmlSavedHook(XMLSavedHook<T> xmlSavedHook);
}
