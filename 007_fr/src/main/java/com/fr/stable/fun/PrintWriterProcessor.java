/*
 * Print-writer processor plugin point: the platform scaffold print-writer contract marked
 * Immutable, at API level 1.
 */
package com.fr.stable.fun;

import com.fr.platform.scaffold.provider.plugin.ps.PlatformScaffoldPrintWriterProcessor;
import com.fr.stable.fun.mark.Immutable;

public interface PrintWriterProcessor extends Immutable, PlatformScaffoldPrintWriterProcessor {
    String MARK_STRING = "PrintWriterProcessor";

    int CURRENT_LEVEL = 1;
}
