/*
 * Process-wide singleton that reads build records from the info.json resource through
 * BuildInfoGetterImpl, wrapping the read in a lazy value that is evaluated on the first getInfos
 * call. The holder class delays creating the instance until getInstance is first called.
 */
package com.fr.general.build;

import com.fr.general.build.impl.BuildInfoGetterImpl;
import com.fr.value.AtomicNullableLazyValue;

import java.util.List;

public class BuildInfoManager {

    private final BuildInfoGetter getter = new BuildInfoGetterImpl("info.json");

    /**
     * compute does the actual manifest and group file reads each time the lazy value evaluates it.
     */
    private final AtomicNullableLazyValue<List<BuildInfo>> BUILD_INFOS = new AtomicNullableLazyValue<List<BuildInfo>>() {
        @Override
        protected List<BuildInfo> compute() {
            return getter.get();
        }
    };

    public static BuildInfoManager getInstance() {
        return BuildInfoManagerHolder.INSTANCE;
    }

    public List<BuildInfo> getInfos() {
        return BUILD_INFOS.getValue();
    }

    private static class BuildInfoManagerHolder {
        private static final BuildInfoManager INSTANCE = new BuildInfoManager();
    }


}
