/*
 * Gathers detail rows for every dimension column and turns them into a columnar data model. One
 * typed DetailCol is created per dimension service, in container order, and accept feeds rows from
 * a GroupValueIndex into all of them up to a remaining quota. get then assembles the columnars in
 * the same order into an ArraySpiderDataModel.
 */
package com.solberix.booster.map;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.gvi.RowBreakAction;
import com.solberix.booster.context.DimensionContainer;
import com.solberix.constant.TypeVisitor;
import com.solberix.spider.model.ArraySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class DetailContainer {
    private List<DetailCol> cols;

    public DetailContainer(DimensionContainer dimensionContainer) {
        // Column order follows the dimension container's indexes, and that order becomes the
        // column order of the model returned by get.
        cols = IntStream.range(0, dimensionContainer.size())
                .mapToObj(dimensionContainer::getService)
                .map(this::mapToDetailCol)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Picks the DetailCol implementation from the column type, covering bool, int, float, long,
     * double, string, date, time and timestamp.
     */
    private DetailCol mapToDetailCol(ColReadService service) {
        return service.getType().accept(new TypeVisitor<DetailCol>() {
            @Override
            public DetailCol visitBool() {
                return new BoolSeqDetailCol(service);
            }

            @Override
            public DetailCol visitInt() {
                return new IntSeqDetailCol(service);
            }

            @Override
            public DetailCol visitFloat() {
                return new FloatSeqDetailCol(service);
            }

            @Override
            public DetailCol visitLong() {
                return new LongSeqDetailCol(service);
            }

            @Override
            public DetailCol visitDouble() {
                return new DoubleSeqDetailCol(service);
            }

            @Override
            public DetailCol visitString() {
                return new StringSeqDetailCol(service);
            }

            @Override
            public DetailCol visitDate() {
                return new DateSeqDetailCol(service);
            }

            @Override
            public DetailCol visitTime() {
                return new TimeSeqDetailCol(service);
            }

            @Override
            public DetailCol visitTimestamp() {
                return new TimestampSeqDetailCol(service);
            }

        });
    }

    /**
     * Adds rows from the index to every column and returns how much of the quota is still unused,
     * so callers can pass the result as the next need.
     */
    public int accept(GroupValueIndex gvi, int need) {
        if (gvi.count() <= need) {
            // Every row goes to all columns, which keeps the columns the same length. Example:
            // with need 10 and count 4, all 4 rows are added and 6 is returned.
            gvi.traversal(row -> cols.forEach(col -> col.add(row)));
            return need - gvi.count();
        }
        // When the index holds more rows than needed, breakTraversal is asked for need rows
        // through RowBreakAction.count.
        gvi.breakTraversal(new RowBreakAction() {
            @Override
            public int count() {
                return need;
            }

            @Override
            public void actionPerform(int row) {
                cols.forEach(col -> col.add(row));
            }
        });
        // The quota is treated as fully used once the larger index has been cut short.
        return 0;
    }

    public SpiderDataModel get() {
        // Builds the model from whatever rows have been added so far.
        return ArraySpiderDataModel.array(cols.stream().map(DetailCol::getColumnar).toArray(Columnar[]::new));
    }
}
