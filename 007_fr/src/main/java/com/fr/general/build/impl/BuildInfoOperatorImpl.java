/*
 * Delegates to the BuildInfoManager singleton, so each call returns whatever list the manager's
 * getInfos gives.
 */
package com.fr.general.build.impl;

import com.fr.general.build.BuildInfo;
import com.fr.general.build.BuildInfoManager;
import com.fr.general.build.BuildInfoOperator;

import java.util.List;

public class BuildInfoOperatorImpl implements BuildInfoOperator {
    @Override
    public List<BuildInfo> getBuildInfos() {
        return BuildInfoManager.getInstance().getInfos();
    }
}
