package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;

/**
 * Plugin that gives the charset of the operating system's command line output.
 */
public interface SystemEncodeProcessor extends Immutable {

    String XML_TAG = "CustomEncodeProcessor";

    /**
     * Charset the output of local commands is read in.
     */
    String getCommandLineEncode();
}
