/*
 * Gathers BIResourceBean records from every registered BIResource into one list, in registration
 * order. Each source is collected on its own, so a failing source is logged by class name and
 * contributes nothing, while the others still add their beans.
 */
package com.solberix.collector.handler;

import com.solberix.collector.BIResource;
import com.solberix.collector.bean.BIResourceBean;
import com.solberix.collector.factory.BIResourceFactory;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class BIResourceCollector {
    public static List<BIResourceBean> collect() {
        List<BIResourceBean> list = new ArrayList<>();
        List<BIResource> biResourceList = BIResourceFactory.INSTANCE.getResourceList();
        for (BIResource biResource : biResourceList) {
            list.addAll(collect(biResource));
        }
        return list;
    }

    private static List<BIResourceBean> collect(BIResource collector) {
        List<BIResourceBean> list = new ArrayList<>();
        try {
            // Catches Throwable rather than only Exception, so even an Error thrown by one source
            // cannot abort the pass over the rest.
            List<BIResourceBean> beans = collector.collect();
            list.addAll(beans);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e, "error get bi collector : {}", collector.getClass().getSimpleName());
        }
        return list;
    }
}
