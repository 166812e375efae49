/*
 * Provides the V9 upgrade step; its updateWorkFileData leaves the work-file data unchanged.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class AdaptorActionV9 extends AbstractDevAdaptorAction {
    @Override
    public DPVersion getVersion() {
        return DPVersion.V9;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        /*
         * v9版本没有工作流的改造
         */
    }
}
