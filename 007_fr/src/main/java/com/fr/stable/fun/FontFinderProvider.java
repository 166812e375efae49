/*
 * Mutable plugin point that supplies extra alternate font names, at API level 1.
 */
package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

public interface FontFinderProvider extends Mutable {

    String MARK_STRING = "FontFinderProvider";

    int CURRENT_LEVEL = 1;

    String[] extendedAlternateFontName();
}
