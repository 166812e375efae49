/*
 * Schedules, on the given executor, the creation of a store-backed dictionary handle for a
 * low-cardinality column, unwrapping array, part and constant columns through their inner column
 * to reach it. The returned future lets the caller wait until the handle is set; an empty optional
 * means nothing was scheduled.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class LowCardDictionaryFiller {

    public static Optional<Future<Void>> checkAndFillDictionary(DataColumn dataColumn, DictionaryStoreReadable store, ExecutorService executorService) {
        // Checked at every unwrapping level, so a wrapper with zero rows is not searched further.
        if (dataColumn.rowSize() == 0) {
            return Optional.empty();
        }
        if (dataColumn instanceof LowCardDataColumn) {
            LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) dataColumn;
            return Optional.of(executorService.submit(() -> {
                lowCardDataColumn.setHandle(lowCardDataColumn.getHandleCreator().createStoreDictionaryHandle(store, lowCardDataColumn.fieldType));
                return null;
            }));
        }
        if (dataColumn instanceof ArrayDataColumn) {
            return checkAndFillDictionary(((ArrayDataColumn) dataColumn).inner, store, executorService);
        }
        if (dataColumn instanceof PartDataColumn) {
            return checkAndFillDictionary(((PartDataColumn) dataColumn).inner, store, executorService);
        }
        if (dataColumn instanceof ConstantDataColumn) {
            return checkAndFillDictionary(((ConstantDataColumn) dataColumn).inner, store, executorService);
        }
        return Optional.empty();
    }


}
