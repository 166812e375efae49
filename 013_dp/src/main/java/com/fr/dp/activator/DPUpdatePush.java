/*
 * Priority update push: for an independent deployment whose decision platform supports updates, it
 * calls fdlUpdatePush; otherwise it falls back to the base doPush.
 */
package com.fr.dp.activator;

import com.fr.decision.webservice.v10.update.impl.BaseUpdatePush;
import com.fr.dp.update.infrastructure.util.DPUpdateUtilAdapter;
import com.fr.dp.util.DeployUtil;

/**
 * 优先的在线更新推送
 */
public class DPUpdatePush extends BaseUpdatePush {

    @Override
    public boolean isPriority() {
        return true;
    }

    @Override
    public void push() {
        if (DeployUtil.isIndependence() && DPUpdateUtilAdapter.isDecisionSupport()) {
            DPUpdateUtilAdapter.fdlUpdatePush();
        } else {
            doPush();
        }
    }
}
