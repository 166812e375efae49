package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * Plugin that changes the address of a cloud site kind.
 */
public interface SiteTransformer extends Mutable {

    String MARK_STRING = "SiteTransformer";

    boolean match(String kind);

    /**
     * The address to use for the kind.
     */
    String transform(String kind);
}
