package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * Plugin that changes the path a resource is read from.
 */
public interface ResourcePathTransformer extends Mutable {

    String MARK_STRING = "ResourcePathTransformer";

    boolean accept(String path);

    String transform(String path);
}
