/*
 * Registers the V10 dev upgrade step as a component; its map hook is empty, so data upgraded
 * through it keeps its structure.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class AdaptorActionV10 extends AbstractDevAdaptorAction {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V10;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
    }
}
