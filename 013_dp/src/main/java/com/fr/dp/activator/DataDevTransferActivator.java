/*
 * A singleton enum that plugs the data development transfer data builder into the decision
 * transfer element manager and registers the matching transfer fetcher; DataDevActivator calls it
 * from startAfterSpring.
 */
package com.fr.dp.activator;

import com.fr.decision.webservice.bean.data.transfer.builder.DecisionTransferElementManager;
import com.fr.decision.webservice.bean.data.transfer.fetcher.TransferFetcherFactory;
import com.fr.dp.transfer.DPTransferFetcher;
import com.fr.dp.transfer.DataDevTransferDataBuilder;

public enum  DataDevTransferActivator {
    INSTANCE;

    public void registerTransfer() {
        DecisionTransferElementManager.KEY.registerBuilder(new DataDevTransferDataBuilder());
        TransferFetcherFactory.register(new DPTransferFetcher());
    }
}
