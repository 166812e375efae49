package com.fr.stable.fun.impl;

import com.fr.collections.api.FineCollectionClient;
import com.fr.collections.config.CollectionsConfig;
import com.fr.stable.fun.mark.API;
import com.fr.store.Lock;
import com.fr.store.Store;
import com.fr.store.detector.Detector;

/**
 * A kind of shared state service (e.g. redis): the store, lock, collections and health detector
 * it gives for the state tables it accepts.
 */
@API(level = 1)
public abstract class AbstractStateServiceComponent extends AbstractProvider {

    public static final String XML_TAG = "StateServiceComponent";

    @Override
    public int currentAPILevel() {
        return 1;
    }

    /**
     * True when this component serves the state table (by its type name).
     */
    public abstract boolean accept(String tableName);

    public abstract String getType();

    public abstract Lock getLock();

    public abstract Store getStore();

    public abstract FineCollectionClient getCollectionsClient();

    public abstract Detector getDetector();

    public abstract CollectionsConfig getCollectionsConfig();

    public abstract void init();

    public abstract void destroy();
}
