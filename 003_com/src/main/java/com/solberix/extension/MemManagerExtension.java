/*
 * Fetches the MemManagerProvider set registered under "MemManagerProvider". Returns the first
 * provider, in the set's iteration order, whose selector accepts a new ObjectHolder, or an empty
 * Optional when none does.
 */
package com.solberix.extension;

import com.solberix.mem.MemManagerProvider;
import com.solberix.plugin.ExtraAnalyseClassManager;
import com.fr.stable.bridge.ObjectHolder;

import java.util.Optional;
import java.util.Set;

public class MemManagerExtension {

    public static Optional<MemManagerProvider> getExtra() {
        Set<MemManagerProvider> array = ExtraAnalyseClassManager.getInstance().getArray("MemManagerProvider");
        for (MemManagerProvider provider : array) {
            if (provider.selector().accept(new ObjectHolder())) {
                return Optional.ofNullable(provider);
            }
        }
        return Optional.empty();
    }

}
