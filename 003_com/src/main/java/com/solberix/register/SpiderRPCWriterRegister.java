/*
 * Installs the appender and replace writer suppliers on FineSpiderWriterFactory, each delegating
 * to FineSpiderConnectorFactory; the lambdas look up the connector factory each time a supplier is
 * invoked, not when register runs.
 */
package com.solberix.register;

import com.solberix.activate.api.SpiderRegister;
import com.solberix.spider.api.FineSpiderWriterFactory;
import com.solberix.spider.api.client.FineSpiderConnectorFactory;

public class SpiderRPCWriterRegister implements SpiderRegister {

    public String getName() {
        return "RPCWriterRegister";
    }

    @Override
    public void register() {
        FineSpiderWriterFactory.getFactory()
                .setAppenderWriter(() -> FineSpiderConnectorFactory.getFactory().appendWriter());
        FineSpiderWriterFactory.getFactory()
                .setReplaceWriter(() -> FineSpiderConnectorFactory.getFactory().replaceWriter());
    }

}
