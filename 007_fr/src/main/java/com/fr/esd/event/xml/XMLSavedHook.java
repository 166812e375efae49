package com.fr.esd.event.xml;

/**
 * Runs after an object was saved (written to its XML configuration), e.g. to drop cached results
 * of a table data whose query changed.
 *
 * @param <T> the saved object's type
 */
@FunctionalInterface
public interface XMLSavedHook<T> {

    void doAfterSaved(T saved);
}
