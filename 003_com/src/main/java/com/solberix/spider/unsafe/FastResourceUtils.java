/*
 * Runs a data-producing supplier and then calls release on the default resource manager in a
 * finally block on the calling thread, so resources registered during the call are released even
 * if it throws. The executeAndCuring variants copy the result into an array-backed ObjectDataModel
 * before release, so the returned model no longer depends on the released resources.
 * getDataModelAndRetry repeats a read whose data version changed.
 */
package com.solberix.spider.unsafe;

import com.solberix.api.model.DataModel;
import com.solberix.impl.datamodel.ObjectDataModel;
import com.solberix.utils.DataModelUtils;
import com.fr.common.annotations.Negative;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

@Negative(until = "2020-06-01")
public class FastResourceUtils {

    /**
     * The consumer runs before release, so resources registered while the supplier ran are still
     * unreleased while it reads the model.
     */
    public static void executeAndUse(Supplier<DataModel> howToGetDataModel, Consumer<DataModel> howToUseDataModel) {
        try {
            howToUseDataModel.accept(howToGetDataModel.get());
        } finally {
            ResourceManager.Default.get().release();
        }
    }

    public static <T> T executeAndUseWithResult(Supplier<DataModel> howToGetDataModel, Function<DataModel, T> howToUseDataModel) {
        try {
            return howToUseDataModel.apply(howToGetDataModel.get());
        } finally {
            ResourceManager.Default.get().release();
        }
    }


    public static DataModel executeAndCuring(Supplier<DataModel> howToGetDataModel) {
        try {
            DataModel execute = howToGetDataModel.get();
            return new ObjectDataModel(DataModelUtils.toArray(execute));
        } finally {
            ResourceManager.Default.get().release();
        }
    }

    public static DataModel executeAndCuringWithMemoryRestriction(Supplier<DataModel> howToGetDataModel) {
        try {
            DataModel execute = howToGetDataModel.get();
            return new ObjectDataModel(DataModelUtils.toMemoryRestrictionArray(execute));
        } finally {
            ResourceManager.Default.get().release();
        }
    }

    /**
     * At most limit rows are copied, as DataModelUtils.toLimitArray decides.
     */
    public static DataModel executeAndCuringWithLimit(Supplier<DataModel> howToGetDataModel, int limit) {
        try {
            DataModel execute = howToGetDataModel.get();
            return new ObjectDataModel(DataModelUtils.toLimitArray(execute, limit));
        } finally {
            ResourceManager.Default.get().release();
        }
    }

    /**
     * 当读取数据版本冲突时, 再次读取
     *
     * @param howToGetDataModel          怎样获取数据
     * @param howToClearIfInconsistent 重新读取前的清理工作
     */
    public static DataModel getDataModelAndRetry(Supplier<DataModel> howToGetDataModel, Runnable howToClearIfInconsistent) {
        // Only an InconsistentVersionException thrown inside the supplier call is caught. The
        // cleanup then runs and the whole read is tried again, as many times as the exception
        // recurs.
        try {
            return howToGetDataModel.get();
        } catch (InconsistentVersionException e) {
            howToClearIfInconsistent.run();
            return getDataModelAndRetry(howToGetDataModel, howToClearIfInconsistent);
        }
    }

}
