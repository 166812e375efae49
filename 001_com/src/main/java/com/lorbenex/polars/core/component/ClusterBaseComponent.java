/*
 * Splits service initialization by node role: initCommon always runs first, then one of the
 * worker, master or standalone hooks chosen from the cluster manager.
 */
package com.lorbenex.polars.core.component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ClusterBaseComponent<T extends FunctionCore> extends BaseComponent<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterBaseComponent.class);

    protected abstract void initCommon(PolarsCenter polarsCenter);

    protected abstract void initWorker(PolarsCenter polarsCenter);

    protected abstract void initMaster(PolarsCenter polarsCenter);

    protected abstract void initStandalone(PolarsCenter polarsCenter);

    @Override
    protected void initService0(PolarsCenter polarsCenter) {
        initCommon(polarsCenter);
        if (isWorker(polarsCenter)) {
            initWorker(polarsCenter);
        } else if (isMaster(polarsCenter)) {
            initMaster(polarsCenter);
        } else if (isStandalone(polarsCenter)) {
            initStandalone(polarsCenter);
        } else {
            // The three checks cover every combination of isCluster and isMaster, so this throws
            // only if those answers change between calls.
            throw new UnsupportedOperationException();
        }
    }
}
