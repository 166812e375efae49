package com.solberix.spider.connect;

import com.solberix.api.criterion.limit.Limit;
import com.solberix.base.tuple.Pair;
import com.solberix.spider.db.table.ColumnRandomReadable;

import java.util.ArrayList;
import java.util.List;

/**
 * Works like QueryLimitSelector, but trims the section that crosses the limit so the kept rows
 * total exactly the limit when enough exist.
 */
public class SourceLimitSelector extends QueryLimitSelector {
    @Override
    public Executable apply(Executable executable, Limit limit) {
        // 优先选取行数较少的进行操作
        List<Pair<? extends ColumnRandomReadable, Long>> list = sortExecutablesByRow(executable);
        List<ColumnRandomReadable> result = new ArrayList<>();
        long limitRowSize = limit.getLimit();
        long rowSize = 0;
        for (Pair<? extends ColumnRandomReadable, Long> pair : list) {
            if (rowSize >= limitRowSize) {
                break;
            }
            rowSize += pair.getSecond();
            // With limit 150 and counts 40, 100, 200: after 140 rows the third section is wrapped
            // to read 10 valid rows, and the total is capped at 150, which ends the loop.
            if (rowSize > limitRowSize) {
                int rows = (int) (limitRowSize - (rowSize - pair.getSecond()));
                rowSize = limitRowSize;
                result.add(new LimitColumnRandomReadable(pair.getFirst(), rows));
            } else {
                result.add(pair.getFirst());
            }
        }

        return new SectionsExecutable(result);
    }
}
