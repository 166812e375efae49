/*
 * Wires the Polars engine into the Spider runtime. start registers Polars as a direct source
 * engine and copies the client's sort and week settings into FormulaProperties. It registers
 * embedded, custom and old BI functions with the Polars formula translator and starts the table
 * and ETL cache storage. It then replaces the exec engine pack, so that criteria go to Polars when
 * the system config asks for Polars instead of Spark. registerBIFunction runs twice during start,
 * once through initFormula and once directly. Exceptions from any single function registration are
 * caught and logged at debug, so repeated names do not stop startup.
 */
package com.solberix.spider.impl.startup;

import com.lorbenex.polars.bi.formula.BIFormulaDriver;
import com.lorbenex.polars.bi.formula.custom.BiCustomFormula;
import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.solberix.adapt.cache.etl.cache.impl.manager.CacheLifeManager;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.CacheDiskSpaceMap;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.DiskSpaceMap;
import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.adapt.execute.PolarsSourceEngine;
import com.solberix.adapt.polars.impl.PolarsStarter;
import com.solberix.adapt.polars.impl.write.ClientParametersManager;
import com.solberix.adapt.query.PolarsStreamExecEngine;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.datamodel.circle.AbstractCircleEntity;
import com.solberix.api.model.DataModel;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.config.SystemConfigManager;
import com.solberix.expression.api.ExpressionManager;
import com.solberix.expression.api.custom.CustomFunctionManager;
import com.solberix.expression.api.custom.EmbedFunctionManager;
import com.solberix.expression.api.old.OldFunctionManager;
import com.solberix.expression.impl.function.custom.support.AbstractBIFunction;
import com.solberix.expression.impl.polars.expression.PolarsExpression;
import com.solberix.selector.api.DirectSourceEngineFactory;
import com.solberix.selector.api.ExecContext;
import com.solberix.selector.api.cache.SourceSqlCacheEngine;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.spider.api.SpiderExecEnginePack;
import com.solberix.spider.api.SpiderExecManager;
import com.solberix.spider.common.criteria.StreamCriteria;
import com.solberix.spider.impl.SpiderDefaultExecEngine;
import com.solberix.spider.impl.SpiderDefaultExecStrategy;
import com.solberix.spider.impl.SpiderExecEngine;
import com.solberix.spider.impl.load.impl.polars.PolarsUpdateRegister;
import com.fr.config.DayOfWeek;
import com.fr.log.FineLoggerFactory;
import com.fr.script.AbstractFunction;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * polars引擎的管理匹配，针对原本的方程式进行转换
 * 根据systemOption查询，判断而执行
 */
public class PolarsModule {

    /**
     * Registers embedded functions first, then custom ones, then the old BI function map, whose
     * entries go straight to registerCustomFormula as name and function.
     */
    public void registerBIFunction() {
        registerFormula(EmbedFunctionManager.getInstance().createFunction());
        registerFormula(CustomFunctionManager.getInstance().createFunction());
        final Map<String, AbstractBIFunction> oldNameMap = OldFunctionManager.INSTANCE.getOldBIFunction();
        oldNameMap.forEach(this::registerCustomFormula);
    }

    public void initFormula() {
        try {
            // Resets the rule to "chars" before checking the flag, so a run with pinyin sort
            // turned off overwrites a "pinyin" value left by an earlier run.
            FormulaProperties.TEXT_SORT_RULE = "chars";
            if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.USE_PIN_YIN_SORT)) {
                FormulaProperties.TEXT_SORT_RULE = "pinyin";
            }
            final int firstDay = ClientConfig.INSTANCE.getInt(ClientPropertyKey.FIRST_DAY_OF_WEEK);
            // Only a configured Sunday changes the setting; any other day leaves
            // FormulaProperties.FIRST_DAY_OF_WEEK at its current value.
            if (DayOfWeek.SUNDAY.equals(DayOfWeek.of(firstDay))) {
                FormulaProperties.FIRST_DAY_OF_WEEK = java.time.DayOfWeek.SUNDAY;
            }
            ExpressionManager.INSTANCE.register(new PolarsExpression());
            registerBIFunction();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("initFormula error", e);
        }
    }

    public void registerFormula(Map<String, AbstractFunction> formulaMaps) {
        final Set<Map.Entry<String, AbstractFunction>> entries = formulaMaps.entrySet();
        // Keys are lower-cased before registration, so a function named "MyFunc" is registered as
        // "myfunc".
        entries.forEach(entry -> registerCustomFormula(entry.getKey().toLowerCase(), entry.getValue()));
    }

    /**
     * 从polars中注销函数
     */
    public void unRegisterFormula(String formulaName) {
        BIFormulaDriver.DRIVER.getTranslator().unregisterFormula(formulaName);
    }

    /**
     * 注册polars的方程式，如果注册失败说明已经有了，捕获异常跳过即可
     *
     * @param formula  方程式名称
     * @param function 执行函数
     */
    private void registerFormula(String formula, Function<RowExpression[], RowExpression> function) {
        try {
            // The name is lower-cased here as well; any exception from the translator is swallowed
            // and logged at debug.
            BIFormulaDriver.DRIVER.getTranslator().registerFormula(formula.toLowerCase(), function);
        } catch (Exception e) {
            //重复注册异常
            FineLoggerFactory.getLogger().debug("formula {} has exist in polars", formula);
        }
    }

    /**
     * 注册自定义函数
     *
     * @param formulaName 函数名
     * @param formula     自定义函数
     */
    private void registerCustomFormula(String formulaName, AbstractFunction formula) {
        try {
            // AbstractBIFunction instances also pass their result type function to
            // BiCustomFormula; other functions are wrapped without one. Each translation builds a
            // new BiCustomFormula over the given argument expressions.
            if (formula instanceof AbstractBIFunction) {
                BIFormulaDriver.DRIVER.getTranslator().
                        registerFormula(formulaName.toLowerCase(),
                                args -> new BiCustomFormula(formula, Arrays.asList(args),
                                        ((AbstractBIFunction) formula).getResultTypeFunction()));
            } else {
                BIFormulaDriver.DRIVER.getTranslator().
                        registerFormula(formulaName.toLowerCase(),
                                args -> new BiCustomFormula(formula, Arrays.asList(args)));
            }
            //加入class备查
            BIFormulaDriver.DRIVER.getTranslator().registerFormulaClass(formula.getClass().getName(), formula.getClass());
        } catch (Exception e) {
            //重复注册异常
            FineLoggerFactory.getLogger().debug("formula {} has exist in polars", formulaName);
        }
    }

    public void start() {
        // This registration and initFormula run outside the try blocks, so they happen even if the
        // later startup steps fail.
        DirectSourceEngineFactory.INSTANCE.register(new PolarsSourceEngine());
        initFormula();
        FineLoggerFactory.getLogger().info("polars module start");
        try {
            // Any Throwable from the steps below, Errors included, is wrapped in
            // FinePolarsRuntimeException, and the "start end" log line is then skipped.
            try {
                PolarsUpdateRegister.registerIfOpen();
                ClientParametersManager.register();
                registerBIFunction();
                // The Polars store uses the spider schema, while the cache life manager uses the
                // ETL cache schema in the same table space, with its disk use tracked by a
                // CacheDiskSpaceMap over that schema.
                PolarsStarter.INSTANCE.start(Constants.TABLE_SPACE, Constants.SPIDER_SCHEMA);
                DiskSpaceMap<String, Long> tableDiskSpace = new CacheDiskSpaceMap(Constants.TABLE_SPACE, Constants.ETL_CACHE_SCHEMA);
                CacheLifeManager.INSTANCE.start(Constants.TABLE_SPACE, Constants.ETL_CACHE_SCHEMA, tableDiskSpace);
                initFunctionTranslator();
                // Each engine method reads isUsePolarsInsteadOfSpark when it is called rather than
                // at start, and builds new engine instances on each call.
                SpiderExecManager.replace(new SpiderExecEnginePack() {
                    @Override
                    public Function<BaseCriteria, DataModel> defaultEngine() {
                        PolarsSourceEngine polarsEngine = new PolarsSourceEngine();
                        SpiderDefaultExecEngine spiderDefaultEngine = new SpiderDefaultExecEngine();
                        if (SystemConfigManager.getSystemConfig().isUsePolarsInsteadOfSpark()) {
                            return (table) -> {
                                // Criteria that Polars matches and whose entity is not an
                                // AbstractCircleEntity go to Polars, except direct Excel entities,
                                // which go to SourceSqlCacheEngine.SPIDER; all other criteria fall
                                // back to SpiderDefaultExecEngine.
                                boolean isStreamEntity = polarsEngine.match(table) && !(table.getEntity() instanceof AbstractCircleEntity);
                                if (isStreamEntity) {
                                    if (TableHelper.isDirectExcelEntity(table)) {
                                        return SourceSqlCacheEngine.SPIDER.execute(table);
                                    }
                                    return polarsEngine.doExecute(table, ExecContext.emptyContext());
                                } else {
                                    return spiderDefaultEngine.apply(table);
                                }
                            };
                        } else {
                            // With the flag off, the plain Spider default engine is returned
                            // without any Polars routing.
                            return spiderDefaultEngine;
                        }
                    }

                    @Override
                    public Predicate<BaseCriteria> defaultStrategy() {
                        return new SpiderDefaultExecStrategy();
                    }

                    @Override
                    public Function<BaseCriteria, DataModel> dashboardEngine() {
                        PolarsSourceEngine polarsEngine = new PolarsSourceEngine();
                        SpiderExecEngine spiderExecEngine = new SpiderExecEngine();
                        if (SystemConfigManager.getSystemConfig().isUsePolarsInsteadOfSpark()) {
                            return table -> {
                                // Uses the same routing as defaultEngine, but the fallback here is
                                // SpiderExecEngine.
                                boolean isStreamEntity = polarsEngine.match(table) && !(table.getEntity() instanceof AbstractCircleEntity);
                                if (isStreamEntity) {
                                    if (TableHelper.isDirectExcelEntity(table)) {
                                        return SourceSqlCacheEngine.SPIDER.execute(table);
                                    }
                                    return polarsEngine.doExecute(table, ExecContext.emptyContext());
                                } else {
                                    return spiderExecEngine.apply(table);
                                }
                            };
                        } else {
                            return spiderExecEngine;
                        }
                    }

                    @Override
                    public Function<StreamCriteria, StreamDataModel> streamEngine() {
                        // The stream engine is Polars whatever the Polars-instead-of-Spark flag
                        // says.
                        return new PolarsStreamExecEngine();
                    }
                });
            } catch (Throwable t) {
                throw new FinePolarsRuntimeException("polars module start failed ", t);
            }
            FineLoggerFactory.getLogger().info("polars module start end");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "polars module start failed");
        }
    }

    public void initFunctionTranslator() {
        // Sets the translator name from system config, initializes the driver, then turns off the
        // duplicate-formula check.
        FormulaProperties.setFormulaTranslator(SystemConfigManager.getSystemConfig().funcTranslatorName());
        BIFormulaDriver.DRIVER.init();
        FormulaProperties.setFormulaDuplicatedCheck(false);
    }
}
