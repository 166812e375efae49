/*
 * Supplies live data models for named data sets and caches them in a map held on a calculator, so
 * several sheets reuse one query result. getLiveDataModel fills that map by trying a plugin pool
 * processor, then the given processor, then direct execution, then applying plugin modifiers and
 * desensitization, and finally wraps the result with column indexes. createDefaultDBDataModel is a
 * separate path for a table and SQL: it uses the ESD cache or a plugin alternate result, or else
 * returns a lazily loaded model that caches itself once loaded. A thread-local also holds the
 * current DataModelCreator.
 */
package com.fr.base;

import com.fr.data.api.DataModelAssist;
import com.fr.data.api.TableDataAssist;
import com.fr.data.desensitize.TableDataDesensitizeManager;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.LoadedListenableDBDataModel;
import com.fr.data.impl.MemCachedDBDataModel;
import com.fr.data.impl.QueryEntity;
import com.fr.data.index.DefaultIndexDataModel;
import com.fr.esd.data.DataModelValue;
import com.fr.esd.data.ReusableDataModel;
import com.fr.esd.service.ESDServiceManager;
import com.fr.general.data.DataModel;
import com.fr.general.data.DataModelComponent;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.injectable.PluginModule;
import com.fr.script.Calculator;
import com.fr.stable.fun.AlternateResultProvider;
import com.fr.stable.fun.DSModifyProvider;
import com.fr.stable.fun.DataSourcePoolProcessor;
import com.fr.stable.fun.impl.AbstractDataSourcePoolProcessor;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public class SynchronizedLiveDataModelUtils {


    public static final CalculatorKey CUR_LIVE_RS = CalculatorKey.createKey("CURRENT_LIVE_RS");

    /**
     * The value is per thread: getSheetExecutor returns null on a thread until put has been called
     * there, and nothing in this class clears it.
     */
    private static final ThreadLocal<DataModelCreator> tlOfSheetExecutor =new ThreadLocal<DataModelCreator>();

    /**
     * 获取SheetExecutor
     */
    public static DataModelCreator getSheetExecutor(){
        return tlOfSheetExecutor.get();
    }

    public static void put(DataModelCreator task) {
        tlOfSheetExecutor.set(task);
    }

    /**
     * 若已缓存
     * 防止多Sheet重复执行同一个Live数据源
     */
    public static boolean liveDataModel4ShareExists(CalculatorProvider calculator) {
        if (calculator == null) {
            return false;
        }

        Map<String, DataModel> resultSets = (Map<String, DataModel>) calculator.getAttribute(CUR_LIVE_RS);
        // This is true when any data set has been cached for this calculator, not a particular
        // one.
        return !(resultSets == null || resultSets.isEmpty());
    }

    /**
     * 执行数据库直通数据库查询, 并缓存ResultSet, 供多Sheet共享ResultSet
     * 防止多Sheet重复执行同一个Live数据源
     */
    public static DataModel getSELiveDataModel4Share(Calculator calculator, String dsName) {
        if (calculator == null) {
            return null;
        }
        // The map is created on the first call and stored on the calculator, so later calls with
        // the same calculator share it.
        Map<String, DataModel> resultSets = (Map<String, DataModel>) calculator.getAttribute(CUR_LIVE_RS);
        if (resultSets == null) {
            resultSets = new ConcurrentHashMap<String, DataModel>();
            calculator.setAttribute(CUR_LIVE_RS, resultSets);
        }

        // No extra processor is passed, so only the plugin pool processor and direct execution can
        // produce the model.
        return getLiveDataModel(resultSets, calculator, dsName, null);
    }

    /**
     * 执行数据库直通数据库查询
     * @return ResultSet
     */
    public static DataModel getLiveDataModel(Map<String, DataModel> resultSets,
                                             Calculator sealedCalculator,
                                             String dsName,
                                             @Nullable AbstractDataSourcePoolProcessor processor) {
        // The logger's data set name is set before the cache check, so the cache-hit path is
        // tagged too.
        AbstractDBDataModel.getLogger().setDsName(dsName);
        // A hit returns the stored model, which is already modified, desensitized and indexed, so
        // none of the steps below run again.
        if (resultSets.containsKey(dsName)) {
            DataModel model = resultSets.get(dsName);
            if (model.getMetric() != null) {
                model.getMetric().setDsName(dsName);
            }
            return model;
        }
        DataModel model = null;
        ExtraClassManagerProvider extraCore;
        // The plugin agent is kept in extraCore because the DSModifyProvider step below reuses it.
        if ((extraCore = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore)) != null) {
            DataSourcePoolProcessor dataSourcePoolProcessor = (DataSourcePoolProcessor) extraCore.getSingle("DataSourcePoolProcessor");

            if (dataSourcePoolProcessor != null) {
                model = dataSourcePoolProcessor.getLoadedDataModel(sealedCalculator, dsName);
            }
        }

        // The caller's processor is asked only when the plugin processor produced nothing.
        if (processor != null && model == null) {
            model = processor.getLoadedDataModel(sealedCalculator, dsName);
        }

        // An EMPTY_DATAMODEL result is treated like no result, so the data set is executed
        // directly.
        if (model == null || model == DataModel.EMPTY_DATAMODEL) {
            model = createModelFromSource(dsName, sealedCalculator);
        }

        TableData tableData = TableDataAssist.getTableData(sealedCalculator, dsName);

        if (extraCore != null) {
            Set<DSModifyProvider> plugins = extraCore.getArray("DSModifyProvider");

            // Modifiers run in set iteration order, and each one sees the model returned by the
            // previous one.
            for (DSModifyProvider plugin : plugins) {
                if (plugin.accept(tableData, sealedCalculator, model)) {
                    model = plugin.modify(tableData, sealedCalculator, model);
                }
            }
        }

        // The role ids come from the saved variable "sessionUserRoleIds"; when it is absent an
        // empty set is used.
        Set<String> userRoleIds = (Set<String>) Calculator.getSavedVariables()
                .getOrDefault("sessionUserRoleIds", new LinkedHashSet<>());
        if (TableDataDesensitizeManager.getInstance().needDesensitize(tableData, userRoleIds)) {

            model = TableDataDesensitizeManager.getInstance().desensitizeDataModel(tableData, model, userRoleIds);
        }

        // 为了列上有索引
        DataModel modelHasIndex = new DefaultIndexDataModel(model);
        // The cached entry under dsName is the index-wrapped model, and it is the same object that
        // is returned.
        resultSets.put(dsName, modelHasIndex);
        // 级联数据集处理
        if (model instanceof DataModelComponent) {
            Map<String, DataModel> models = ((DataModelComponent) model).getDataModelComponents();
            if (models != null) {
                for (Map.Entry<String, DataModel> entry : models.entrySet()) {
                    resultSets.put(entry.getKey(), new DefaultIndexDataModel(entry.getValue()));
                }
            }
        }
        return modelHasIndex;
    }

    private static DataModel createModelFromSource(String dsName, Calculator sealedCalculator) {
        DataModel model = DataModelAssist.executeLiveDataModel(sealedCalculator, dsName);
        // When the name yields an empty model, it is reduced with DsDynamicParamsKey.parseName and
        // executed again; the metric then gets the reduced name.
        if (model == DataModel.EMPTY_DATAMODEL) {
            dsName = DsDynamicParamsKey.parseName(dsName);
            model = DataModelAssist.executeLiveDataModel(sealedCalculator, dsName);
        }
        if (model != null && model.getMetric() != null) {
            model.getMetric().setDsName(dsName);
        }
        return model;
    }

    /**
     * 获取实时数据的DataModel
     */
    public static DataModel createDefaultDBDataModel(DBTableData tableData, String sql, int maxPageSize) {
        if(tableData ==null){
            return null;
        }
        // The cache key is built from the table data and SQL, and the same key is reused for the
        // later putCache.
        final QueryEntity cacheKey = new QueryEntity(tableData, sql);
        DataModel dm = ESDServiceManager.getService().getCache(cacheKey, null)
                .map(DataModelValue::get).orElse(null);
        // A plugin alternate result replaces any ESD cache hit; the plugins are always consulted.
        DataModel cachedModel = getAlternateResult(tableData, sql, maxPageSize);
        if (cachedModel != null) {
            dm = cachedModel;
        }

        if (dm == null) {
            FineLoggerFactory.getLogger().sql("SQL: " + sql);

            // The returned model only queries when loaded; onLoaded then stores it, if ESD is
            // available, so a later call with an equal key gets a cache hit.
            return new LoadedListenableDBDataModel(tableData.getDatabase(), sql) {

                @Override
                protected void onLoaded(MemCachedDBDataModel dm) {
                    if (ESDServiceManager.getService().available()) {
                        ESDServiceManager.getService().putCache(cacheKey, null, new DataModelValue(new ReusableDataModel(dm)));
                    }
                }
            };
        }
        return dm;
    }

    @Nullable
    private static DataModel getAlternateResult(DBTableData tableData, String sql, int maxPageSize) {
        DataModel cachedModel = null;
        ExtraClassManagerProvider extraCore = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        if (extraCore == null) {
            return cachedModel;
        }
        Set<AlternateResultProvider> processes = extraCore.getArray("AlternateResultProvider");

        if (!processes.isEmpty()) {
            // The first accepting provider with a non-null result wins; providers that return null
            // are skipped.
            for (AlternateResultProvider process : processes) {
                if (process.accept(QueryEntity.class, DataModel.class)) {
                    Object result = process.get(new QueryEntity(tableData, sql));
                    cachedModel = (DataModel) result;
                    if (cachedModel != null) {
                        break;
                    }
                }
            }
        }
        return cachedModel;
    }

    public static DataModel createDefaultDBDataModel(DBTableData tableData, String sql) {
        // This delegates with a maxPageSize of 0.
        return createDefaultDBDataModel(tableData, sql, 0);
    }
}
