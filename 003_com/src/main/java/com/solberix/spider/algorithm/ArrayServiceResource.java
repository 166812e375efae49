/*
 * Serves column readers for an in-memory SpiderDataModel, keyed by projection, together with the
 * model's row count. The constructor pairs projection i with column i of the model. readOrGetMark
 * then reports every row as marked, copy shares the same reader map, and close closes every reader
 * in it.
 */
package com.solberix.spider.algorithm;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.model.ColReadServiceSelector;
import com.solberix.spider.model.SpiderDataModel;
import com.solberix.spider.zcube.column.seq.FullMarkService;
import com.solberix.spider.zcube.column.seq.MarkReadService;
import com.solberix.utils.CloseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * 基于内存的ServiceResource
 */
public class ArrayServiceResource implements ServiceResource {

    /**
     * Projection-to-reader map that is shared by every copy made through copy().
     */
    private Map<Projection, ColReadService<?>> resource = new HashMap<>();

    private int rowCount;

    public ArrayServiceResource(SpiderDataModel dataModel, List<Projection> projections) {
        this.init(dataModel, projections);
    }

    /**
     * Used only by copy, so both instances hold the very same map object.
     */
    private ArrayServiceResource(Map<Projection, ColReadService<?>> resource, int rowCount) {
        this.resource = resource;
        this.rowCount = rowCount;
    }

    private void init(SpiderDataModel dataModel, List<Projection> projections) {
        // The projection list must follow the model's column order. If a projection appears twice,
        // the later column's reader replaces the earlier one.
        IntStream.range(0, projections.size()).forEach(col -> resource.put(projections.get(col),
                ColReadServiceSelector.select(dataModel.getColumn(col))));
        this.rowCount = dataModel.getRowSize();
    }

    @Override
    public ColReadService<?> readOrGet(Projection projection) {
        // Returns null for a projection that was not registered at construction.
        return resource.get(projection);
    }

    @Override
    public MarkReadService readOrGetMark() {
        // Returns a fresh full mark over rowCount rows on every call.
        return new FullMarkService(rowCount);
    }

    /**
     * Closing either this resource or any copy closes the readers they all share.
     */
    @Override
    public ServiceResource copy() {
        // 返回一个共享同一个map的资源副本
        return new ArrayServiceResource(resource, rowCount);
    }

    @Override
    public void close() {
        CloseUtils.closeSafety(resource.values().toArray(new ColReadService[0]));
    }
}
