/*
 * Handler that writes each batch of collected beans to the dedicated resource log as one JSON
 * object grouped by module, then returns the batch unchanged.
 */
package com.solberix.collector.handler;

import com.solberix.collector.BIResourceHandler;
import com.solberix.collector.bean.BIResourceBean;
import com.solberix.collector.handler.log.BIResourceLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BIResourceLogHandler implements BIResourceHandler<BIResourceBean> {
    private final Gson gson = new GsonBuilder().create();

    public BIResourceLogHandler() {
        // Each new handler runs BIResourceLogger.init, which reconfigures the shared log context.
        init();
    }

    private void init() {
        BIResourceLogger.init();
    }

    @Override
    public List<BIResourceBean> handle(List<BIResourceBean> list) {
        // Example: beans with modules A, B, A become {"A":[b1,b3],"B":[b2]}; groupingBy throws if
        // any bean has a null module.
        Map<String, List<BIResourceBean>> map = list.stream().collect(Collectors.groupingBy(BIResourceBean::getModule));
        BIResourceLogger.info(gson.toJson(map));
        return list;
    }
}
