/*
 * A value that varies by locale; the per-locale lookup returns null unless an implementation
 * overrides it.
 */
package com.fr.general.locale;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public interface LocaleMark<T> {

    T getValue();

    @Nullable
    default T getValueWithLocale(Locale locale) {
        return null;
    }

}
