/*
 * Contract for one per-group aggregate. mapAccept folds in raw rows, reduceAccept merges another
 * partial, the typed getters read the result, and copyWith makes a fresh instance sized for a
 * group count.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.mem.CalculateMemory;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface SummaryValue extends CalculateMemory {

    void mapAccept(ColReadService readService, int row);

    void reduceAccept(ColReadService readService, int row);

    boolean getBool();

    double getDouble();

    String getString();

    Date getDate();

    Time getTime();

    Timestamp getTimestamp();

    Columnar createEmptyColumnar(Type type);

    SummaryValue copyWith(int groupCount);

    SummaryValue get();

    /**
     * By default an aggregate reports no bytes beyond its basic size.
     */
    @Override
    default int getDeltaBytes() {
        return 0;
    }

    default void openMapService() {
    }
}
