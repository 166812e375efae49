/*
 * Merges several data models column by column into one array-backed model and reports memory use
 * to a MemHelper. reduceMerge registers and reports the inputs, hands them to mergeInBatch, and in
 * every case releases them and clears the list it was given, so callers must not reuse that list.
 * mergeInBatch unions the same column of every model through the first model's column. After each
 * column it checks the memory report and aborts with a handled MemoryErrorException if the report
 * fails.
 */
package com.solberix.spider.utils;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.exception.MemoryErrorException;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.mem.MemHelper;
import com.solberix.spider.model.ArraySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class MergeUtils {

    public static SpiderDataModel reduceMerge(List<SpiderDataModel> dataModels, MemHelper helper) {
        helper.register(dataModels);
        helper.deltaReport(dataModels);
        SpiderDataModel result;
        try {
            result = mergeInBatch(dataModels, helper);
        } finally {
            helper.release(dataModels);
            dataModels.clear();
        }
        return result;
    }

    public static SpiderDataModel mergeInBatch(List<SpiderDataModel> dataModels, MemHelper helper) {
        if (EmptyUtils.isEmpty(dataModels)) {
            return ArraySpiderDataModel.empty();
        }
        // The column count comes from the first model, so every model must have at least that many
        // columns.
        Columnar[] columnars = new Columnar[dataModels.get(0).getColumnSize()];
        try {
            helper.register(columnars);
            for (int i = 0; i < columnars.length; i++) {
                List<Columnar> list = new ArrayList<>();
                for (SpiderDataModel dataModel : dataModels) {
                    list.add(dataModel.getColumn(i));
                }
                columnars[i] = merge(list);
                // Reporting after each column stops the merge as soon as the helper refuses,
                // before later columns take more memory.
                if (!helper.deltaReport(columnars)) {
                    long threadMemSize = helper.getThreadMemSize();
                    helper.release(columnars);
                    MemoryErrorException throwable = new MemoryErrorException("[OOM] merge data model oom, size: " + dataModels.size(), threadMemSize);
                    throw EngineExceptionHandlerManager.INSTANCE.handle(throwable);
                }
            }
        } finally {
            // Runs on success and on failure alike, so the array is released from the helper
            // before the model built on it is returned.
            helper.release(columnars);
        }
        return ArraySpiderDataModel.array(columnars);
    }

    static Columnar merge(List<Columnar> columnarList) {
        assert CollectionUtils.isNotEmpty(columnarList);
        // unionForNew runs on the first column with the whole list, which includes that first
        // column.
        Columnar first = columnarList.get(0);
        return first.unionForNew(columnarList);
    }
}
