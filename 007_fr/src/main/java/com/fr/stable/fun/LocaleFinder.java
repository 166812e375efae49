package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * Plugin that adds translations: the path of its locale resource files.
 */
public interface LocaleFinder extends Mutable {

    String MARK_STRING = "LocaleFinder";

    /**
     * Base path of the plugin's locale properties files.
     */
    String find();
}
