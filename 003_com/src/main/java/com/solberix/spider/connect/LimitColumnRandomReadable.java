/*
 * Wraps one section so that readers see only the rows needed to reach its first limit valid rows.
 * The cut-off row count is computed once in the constructor from the section's mark. It is then
 * passed to every column reader and mark the wrapper hands out, as LimitColReadService and
 * LimitMarkService views over the inner ones.
 */
package com.solberix.spider.connect;

import com.solberix.api.model.ColReadService;
import com.solberix.exception.DSIOException;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.db.table.function.Function;
import com.solberix.spider.model.LimitColReadService;
import com.solberix.spider.model.LimitMarkService;
import com.solberix.spider.zcube.column.seq.MarkReadService;

import java.io.IOException;

class LimitColumnRandomReadable implements ColumnRandomReadable {
    private ColumnRandomReadable readable;
    /**
     * Exclusive end row: the smallest row count that holds limit valid rows, or all rows if the
     * section has fewer.
     */
    private int limitWithDelete;

    LimitColumnRandomReadable(ColumnRandomReadable readable, int limit) {
        // 计算readable中前limit个有效数据的结束位置
        init(readable, limit);
    }

    private void init(ColumnRandomReadable readable, int limit) {
        this.readable = readable;
        // The mark is opened only for this scan and closed by try-with-resources; an IOException
        // is rethrown unchecked as DSIOException.
        try (MarkReadService markReadService = getInnerMark()) {
            if (!markReadService.getGVI().isFull()) {
                // 如果有删除,limitWithDelete 表示读到limit个有效数据所需的行数。例如：某分区的total为101，limit为100， GVI有删除，且最后标记为0，
                // limitWithDelete为101，范围为[0,101)。
                limitWithDelete = markReadService.getRowCount();
                int valid = 0;
                // Example: with validity 1,0,1,1 and limit 2, valid rows are counted at 0 and 2,
                // so limitWithDelete becomes 3.
                for (int rowNo = 0; rowNo < markReadService.getRowCount(); rowNo++) {
                    if (markReadService.isValid(rowNo)) {
                        valid++;
                        if (valid == limit) {
                            limitWithDelete = rowNo + 1;
                            break;
                        }
                    }
                }
            } else {
                // With a full GVI no scan is done, and the first limit rows are taken as they are.
                limitWithDelete = limit;
            }
        } catch (IOException e) {
            throw new DSIOException(e);
        }
    }

    private MarkReadService getInnerMark() {
        return readable.getMark();
    }

    @Override
    public ColReadService getColumnRandomRead(int colIndex) {
        return new LimitColReadService<>(readable.getColumnRandomRead(colIndex), limitWithDelete);
    }

    @Override
    public ColReadService getColumnRandomRead(String colName) {
        return new LimitColReadService<>(readable.getColumnRandomRead(colName), limitWithDelete);
    }

    @Override
    public ColReadService getColumnRandomRead(Function function, int colIndex) {
        return new LimitColReadService<>(readable.getColumnRandomRead(function, colIndex), limitWithDelete);
    }

    @Override
    public ColReadService getColumnRandomRead(Function function, String colName) {
        return new LimitColReadService<>(readable.getColumnRandomRead(function, colName), limitWithDelete);
    }

    @Override
    public MarkReadService getMark() {
        return new LimitMarkService(readable.getMark(), limitWithDelete);
    }

    /**
     * Both overloads report no bitmap, whatever the wrapped section has.
     */
    @Override
    public boolean hasBitmap(String colName) {
        return false;
    }

    @Override
    public boolean hasBitmap(Function function, String colName) {
        return false;
    }
}
