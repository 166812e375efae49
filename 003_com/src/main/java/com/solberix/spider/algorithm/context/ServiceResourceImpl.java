/*
 * Caches column read services per projection over one randomly readable table. Lookups go to
 * ColReadServiceSelector, which is handed the shared map. close closes and drops every service
 * held in that map.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.model.ColReadServiceSelector;
import com.solberix.spider.zcube.column.seq.MarkReadService;
import com.solberix.utils.CloseUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ServiceResourceImpl implements ServiceResource {
    private final ColumnRandomReadable readable;
    /**
     * The selector receives this map on each lookup, and whatever it holds is closed by close.
     */
    private final Map<Projection, ColReadService> closeResource;

    public ServiceResourceImpl(ColumnRandomReadable readable) {
        this.readable = readable;
        this.closeResource = new HashMap<>();
    }

    @Override
    public ColReadService readOrGet(Projection projection) {
        return ColReadServiceSelector.selectByProjection(readable, projection, closeResource);
    }

    @Override
    public MarkReadService readOrGetMark() {
        // A ClassCastException is thrown if the selector returns a service of another type for the
        // mark projection.
        return (MarkReadService) ColReadServiceSelector.selectByProjection(readable, MARK_PROJECTION, closeResource);
    }

    @Override
    public ServiceResource copy() {
        // The copy shares the readable but starts with an empty map, so closing one does not close
        // services held by the other.
        return new ServiceResourceImpl(readable);
    }

    @Override
    public void close() throws IOException {
        closeResource.values().forEach(CloseUtils::closeSafety);
        // Clearing after closing stops the map from keeping references to closed services.
        closeResource.clear();
    }

    @Override
    public String toString() {
        return readable.toString();
    }
}
