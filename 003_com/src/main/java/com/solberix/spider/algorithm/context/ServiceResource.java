/*
 * Declares a closeable source of column read services looked up by projection, with a separate
 * reader for marks and a way to copy it over the same data.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.spider.zcube.column.seq.MarkReadService;

import java.io.Closeable;

public interface ServiceResource extends Closeable {
    /**
     * Fixed String projection that readOrGetMark uses as its lookup key.
     */
    Projection MARK_PROJECTION=BaseProjections.constant("##mark",Type.String);
    ColReadService readOrGet(Projection projection);
    MarkReadService readOrGetMark();
    ServiceResource copy();
}
