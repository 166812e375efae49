/*
 * Registers one helper class for the errable nullable string type in both ascending and descending
 * nulls-last orders, then forces SupportErrSorters to initialize so its helpers are registered
 * too.
 */
package com.lorbenex.polars.hihidata.data.operator.sort;

import com.lorbenex.polars.block.operator.sort.helper.Sorters;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.base.SortOrder;

public abstract class SupportErrorSortProcessors {

    static {
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_STRING,
                SortOrder.ASC_NULLS_LAST,
                SupportErrorUTF8BytesNullsSortHelper.class);

        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_STRING,
                SortOrder.DESC_NULLS_LAST,
                SupportErrorUTF8BytesNullsSortHelper.class);

        // Calling this empty method initializes SupportErrSorters and runs its static
        // registrations.
        SupportErrSorters.register();

    }

    public static void register() {

    }
}
