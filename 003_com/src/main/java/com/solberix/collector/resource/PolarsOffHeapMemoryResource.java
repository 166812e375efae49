/*
 * Reports one resource bean under the module name BI_polars_module, sized by the global off-heap
 * total that ArenaMemGlobalCount holds when collect is called.
 */
package com.solberix.collector.resource;

import com.lorbenex.polars.tools.map.hashmap.ArenaMemGlobalCount;
import com.solberix.collector.BIResource;
import com.solberix.collector.bean.BIResourceBean;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class PolarsOffHeapMemoryResource implements BIResource {

    // 上报Polars当前分配的off heap内存总量

    @Override
    public List<BIResourceBean> collect() {
        // The total is read fresh on each call, so each report is a snapshot and not a running
        // sum.
        BIResourceBean polarsOffHeapMemoryResourceBean = new BIResourceBean("polars_off_heap_memory", "BI_polars_module", ArenaMemGlobalCount.INSTANCE.getNowGlobalSize());
        return CollectionUtils.list(polarsOffHeapMemoryResourceBean);
    }
}
