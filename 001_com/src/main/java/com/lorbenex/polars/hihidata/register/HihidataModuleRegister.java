/*
 * Registers this module's customizations with the engine. A static initializer installs a long
 * list of providers, creators, rules and type foundations into global static registries, once,
 * when the class is first initialized. register() adds a named module operation whose load
 * callback rewrites the runtime configuration of the given database manager. That step changes
 * formula syntax, text sort order, null handling in aggregates and recursion depth, pushes the
 * result into dependent static state and subscribes a watchdog listener. setUpEnvironment and
 * cleanUpEnvironment set and clear system properties that name the module classes.
 */
package com.lorbenex.polars.hihidata.register;

import com.lorbenex.polars.block.operator.aggregation.RateCalculatorFactory;
import com.lorbenex.polars.block.operator.compiler.GroupKeySerdeFactory;
import com.lorbenex.polars.block.operator.join.CrossJoinOperator;
import com.lorbenex.polars.block.operator.join.LookupSourceBuilderFactory;
import com.lorbenex.polars.block.operator.join.SimpleSourceBlockBuilder;
import com.lorbenex.polars.block.operator.join.appender.rand.AppenderCreator;
import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializerFactory;
import com.lorbenex.polars.block.operator.topn.helper.TopNSortHelperFactory;
import com.lorbenex.polars.block.operator.window.WindowExecutors;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCreators;
import com.lorbenex.polars.block.planner.rule.CoreRules;
import com.lorbenex.polars.cengine.Factory;
import com.lorbenex.polars.cengine.crosstree.cache.CrossResultCache;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.bus.EventCenter;
import com.lorbenex.polars.core.cache.ResultCaches;
import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.execution.wrapper.CustomOperatorWrapperManager;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.HihidataFunctionTranslator;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.StringLiteral2RowExpressionTranslatorFactory;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunctions;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.hihidata.block.planner.rule.inferlimit.RowNumFilterAppendLimit;
import com.lorbenex.polars.hihidata.cengine.BlocksDataModel;
import com.lorbenex.polars.hihidata.cpp.HihidataPlanNode2ProtoVisitor;
import com.lorbenex.polars.hihidata.cpp.NativeTypeResolver;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorEncoding;
import com.lorbenex.polars.hihidata.data.column.impl.SupportErrorDataColumnCreator;
import com.lorbenex.polars.hihidata.data.column.impl.SupportErrorDataColumnRowEqualsProvider;
import com.lorbenex.polars.hihidata.data.column.impl.SupportErrorWriteMethodGenerator;
import com.lorbenex.polars.hihidata.data.column.tools.SupportErrorDataColumnObjectGetterProvider;
import com.lorbenex.polars.hihidata.data.column.tools.SupportErrorDataColumnObjectWriter;
import com.lorbenex.polars.hihidata.data.column.tools.SupportErrorDataColumnRowAppender;
import com.lorbenex.polars.hihidata.data.formula.compiler.HiCalculatorProvider;
import com.lorbenex.polars.hihidata.data.formula.compiler.HiDateFormatUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.plugin.HihidataPlugin;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.SupportErrorPrimitiveTypeVisitor;
import com.lorbenex.polars.hihidata.data.formula.expression.HiStringLiteral2RowExpressionTranslator;
import com.lorbenex.polars.hihidata.data.formula.expression.SupportErrConstantExpressionVisitor;
import com.lorbenex.polars.hihidata.data.formula.expression.SupportErrRowExpressionCaster;
import com.lorbenex.polars.hihidata.data.formula.expression.lambda.HiLambdaGenerator;
import com.lorbenex.polars.hihidata.data.lineNumber.LineNumberBitmapCalculators;
import com.lorbenex.polars.hihidata.data.lineNumber.LineNumberBitmapDataColumn;
import com.lorbenex.polars.hihidata.data.lineNumber.LineNumberBitmapTypeFoundation;
import com.lorbenex.polars.hihidata.data.operator.aggregation.HiAggregateCreator;
import com.lorbenex.polars.hihidata.data.operator.aggregation.HiAggregators;
import com.lorbenex.polars.hihidata.data.operator.aggregation.SupportErrRateCalculator;
import com.lorbenex.polars.hihidata.data.operator.compiler.HiGroupKeySerializerCompiler;
import com.lorbenex.polars.hihidata.data.operator.compiler.HiJoinKeySerializerCompiler;
import com.lorbenex.polars.hihidata.data.operator.join.HiAppendCreator;
import com.lorbenex.polars.hihidata.data.operator.join.SupportErrLookupSourceBuilder;
import com.lorbenex.polars.hihidata.data.operator.join.SupportErrorSingleValueVisitor;
import com.lorbenex.polars.hihidata.data.operator.join.appender.HiColumnAppenderCreator;
import com.lorbenex.polars.hihidata.data.operator.sort.SupportErrorSortProcessors;
import com.lorbenex.polars.hihidata.data.operator.topn.HiTopNSortHelperCreator;
import com.lorbenex.polars.hihidata.data.operator.window.HiWindowExecutorFactory;
import com.lorbenex.polars.hihidata.data.operator.window.HiWindowProcessors;
import com.lorbenex.polars.hihidata.data.operator.window.udf.WindowSortPairCalculators;
import com.lorbenex.polars.hihidata.data.operator.window.udf.WindowSortPairFoundation;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateTypeFoundation;
import com.lorbenex.polars.hihidata.data.type.impl.SupportErrorDataTypeCreatorProvider;
import com.lorbenex.polars.hihidata.operation.RowRestrictOperatorFactoryWrapper;
import com.lorbenex.polars.module.ModuleManger;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.column.DataColumnObjectWriterFactory;
import com.lorbenex.polars.spi.data.column.DataColumnRowEqualsFactory;
import com.lorbenex.polars.spi.data.column.WriteMethodGeneratorFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingManager;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.type.DataTypeCreatorFactory;
import com.lorbenex.polars.tools.ComparatorFactory;
import com.lorbenex.polars.transform.proto.ProtoTransformUtils;
import com.lorbenex.polars.transform.proto.Transform2ProtoUtils;
import com.lorbenex.polars.utils.Constants;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * hihidata related customization.
 */
public class HihidataModuleRegister {

    private static final Logger LOGGER = LoggerFactory.getLogger(HihidataModuleRegister.class);

    static {
        // Class initialization happens once, on the first call to any static method such as
        // register() or setUpEnvironment(), so these global registrations are always in place
        // before the module operation can be registered.
        registerStaticFactories();
        LOGGER.info("loaded hihidata module class");
    }

    public static void register() {

        // Takes a name, a load callback that receives the database manager, and an unload
        // callback; the unload callback removes the operation under the same "HihidataModule"
        // literal, so both strings must stay identical.
        ModuleManger.registerOperation("HihidataModule", dbManager -> {
            // Configuration is changed on the options of this manager's center, so it is applied
            // per manager on each load, whereas the static factories above are global and
            // installed once.
            PolarsOptions env = dbManager.getPolarsCenter().getOptions();
            /*
             * 运行时数据库参数设置
             */
            modifyRuntimeConfiguration(env);

            LOGGER.info("loaded hihidata module");
        }, () -> {
            ModuleManger.unregisterOperation("HihidataModule");
            // The log line is written after unregistering, so it also appears when nothing was
            // registered under that name.
            LOGGER.info("unload hihidata module");
        });
    }

    /**
     * Only code that reads these system properties after this call sees the new values.
     */
    public static void setUpEnvironment() {
        // The value is a comma-separated list of two class names, this class first.
        System.setProperty("polars.extends.modules.class",
                "com.lorbenex.polars.hihidata.register.HihidataModuleRegister,com.lorbenex.polars.module.PolarsCustomEngineModule");
        System.setProperty(Keys.RESULT_CACHE_ENABLE.getName(),"true");
    }

    /**
     * Clears only the module list; the result cache property set in setUpEnvironment keeps its
     * "true" value after cleanup.
     */
    public static void cleanUpEnvironment() {
        System.clearProperty("polars.extends.modules.class");
    }

    /**
     * Overwrites configuration entries with fixed string values, then feeds the modified
     * configuration into dependent static state. The order matters: Constants.update and
     * FormulaProperties.update receive conf only after every modification above. The plugin list
     * and comparator set afterwards must mirror the FORMULA_PLUGINS and CORE_TEXT_SORT_RULE values
     * written here.
     */
    private static void modifyRuntimeConfiguration(PolarsOptions env) {
        Configuration conf = env.getConfiguration();
        // 等于号不要
        conf.modifyProperty(Keys.FORMULA_SUPPORT_DOUBLE_EQUALS, "false");
        // $\{123\} 表达选字段
        conf.modifyProperty(Keys.FORMULA_SUPPORT_DOLLAR_BRACES_REF, "true");
        // With numeric dollar references and bare column-name references both turned off, the
        // braced dollar form is the only one of these three reference styles left enabled.
        conf.modifyProperty(Keys.FORMULA_SUPPORT_DOLLAR_NUM_REF, "false");
        conf.modifyProperty(Keys.FORMULA_SUPPORT_COLUMN_NAME_REF, "false");
        conf.modifyProperty(Keys.FORMULA_SUPPORT_FUNCTION_POINT, "true");
        // Maps the and-sign operator to the "concat" definition.
        conf.modifyProperty(Keys.FORMULA_AND_SIGN_DEFINITION, "concat");

        // 函数插件
        conf.modifyProperty(Keys.FORMULA_PLUGINS, "[com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.plugin.HihidataPlugin]");
        // 函数翻译器
        conf.modifyProperty(Keys.FORMULA_TRANSLATOR, "hihidata");
        // 字典序
        conf.modifyProperty(Keys.CORE_TEXT_SORT_RULE, "byte");

        // 优化超时不停止
        conf.modifyPropertyQuietly(Keys.OPTIMIZE_TIMEOUT_STOP, "false");

        // 所有分组函数不忽略空值
        conf.modifyProperty(Keys.AGGREGATE_DEFAULT_IGNORENULLS, "false");

        // 递归最大次数
        conf.modifyProperty(Keys.CTE_MAX_DEPTH, "100");

        //开启命中功能
        conf.modifyProperty(Keys.MATCH_TRANSFORM_ENABLE, "true");

        // 更新常量
        Constants.update(conf);
        FormulaProperties.update(conf);
        // Resets the plugins to the same single class named in FORMULA_PLUGINS above, so the two
        // must be changed together.
        CallFunctions.resetPlugins(ImmutableList.of(HihidataPlugin.class));

        // Uses the same "byte" rule string written to CORE_TEXT_SORT_RULE, keeping the comparator
        // and the sort rule in agreement.
        ComparatorFactory.INSTANCE.set("byte");
        // A new listener is created and registered on each module load; it sends alerts only when
        // its environment key is present.
        EventCenter.register(new TaskWatchdogWechatReportEventListener());
    }

    /**
     * Fills static registries and static fields from the static initializer, so it runs once per
     * class initialization regardless of how often register() is called. Steps that assign a
     * static field directly replace any earlier value rather than adding to it.
     */
    private static void registerStaticFactories() {
        // 注册错误列写入
        DataColumnObjectWriterFactory.register(new SupportErrorDataColumnObjectWriter());

        // 注册列 encoding
        DataColumnEncodingManager.register(DataColumnSupportErrorEncoding.Factory.INSTANCE);
        // Two encodings are registered: the error-supporting one through its singleton factory and
        // the line-number bitmap one through a new factory instance.
        DataColumnEncodingManager.register(new LineNumberBitmapDataColumn.Factory());

        // 注册创建列
        DataColumnCreatorFactory.register(new SupportErrorDataColumnCreator());

        // 注册列比较
        DataColumnRowEqualsFactory.register(new SupportErrorDataColumnRowEqualsProvider());

        // 注册类型系统
        DataTypeCreatorFactory.register(new SupportErrorDataTypeCreatorProvider());

        // 注册写入方法生成器
        WriteMethodGeneratorFactory.register(new SupportErrorWriteMethodGenerator());

        // Registered through the nested Factory of DataColumnObjectGetter, unlike the top-level
        // factories around it.
        DataColumnObjectGetter.Factory.register(new SupportErrorDataColumnObjectGetterProvider());

        // 函数
        Calculators.register(new HiCalculatorProvider());

        // 公式计算支持基本类型以及类对象类型
        PrimitiveTypeVisitorFactory.register(SupportErrorPrimitiveTypeVisitor.INSTANCE);

        // 注册排序执行器
        SupportErrorSortProcessors.register();

        // 注册列拷贝逻辑
        DataColumnAppenders.register(new SupportErrorDataColumnRowAppender());

        // 比率计算
        RateCalculatorFactory.register(new SupportErrRateCalculator());

        // 错误分组
        HiAggregators.register();

        // 错误窗口
        HiWindowProcessors.register();

        // Group keys use a compiler instance. Join keys, in the next step, use a method reference
        // to the static compile method as the functional argument.
        GroupKeySerdeFactory.register(new HiGroupKeySerializerCompiler());

        JoinKeySerializerFactory.register(HiJoinKeySerializerCompiler::compile);

        // 注册对象数据列追加
        SimpleSourceBlockBuilder.setAppenderCreator(new HiAppendCreator());

        // 注册 blocs append
        AppenderCreator.register(new HiColumnAppenderCreator());

        // 注册表达式的错误 cast
        RowExpressions.RowExpressionCaster.register(new SupportErrRowExpressionCaster());

        // 注入表达式错误处理
        RowExpressions.DefaultConstantFactory.register(new SupportErrConstantExpressionVisitor());

        // bitmap算子注册
        LineNumberBitmapCalculators.register();

        //WindowSortPairCalculators 注册
        WindowSortPairCalculators.register();

        //注册WindowSortPairFoundation
        TypeFoundations.register(new WindowSortPairFoundation());

        // 注册创建
        AggregateCreators.register(new HiAggregateCreator());

        //注册对象数据
        CrossJoinOperator.SingleValueVisitorFactory.register(new SupportErrorSingleValueVisitor());
        //注册LookupSourceBuilderFactory
        LookupSourceBuilderFactory.setBuilder(new SupportErrLookupSourceBuilder());
        //注册TopNSortHelperFactory
        TopNSortHelperFactory.setCreator(new HiTopNSortHelperCreator());

        // 注册算子包装
        CustomOperatorWrapperManager.addWrapper(new RowRestrictOperatorFactoryWrapper());

        // Raises the protobuf decoder's nesting limit by reflection. A failure is only logged, so
        // initialization continues with the default limit.
        modifyGrpcRecursionLimit();

        // 字面量解析
        StringLiteral2RowExpressionTranslatorFactory.register(new HiStringLiteral2RowExpressionTranslator());

        // The creator is called with (meta, blocks), but the BlocksDataModel constructor takes
        // them in the order (blocks, meta).
        Factory.UnderlyingDataModelFactory.registerCreator((meta, blocks) -> new BlocksDataModel(blocks, meta));

        //注册HiDataFormat
        HiDateFormatUtils.load();
        //注册日期表达式
        ErrableExtendedDateTypeFoundation.registerAllFoundation();

        // Second type-foundation registration through the same call that registered
        // WindowSortPairFoundation earlier.
        TypeFoundations.register(new LineNumberBitmapTypeFoundation());

        // 更改函数翻译器
        FunctionTranslatorRegistry.register("hihidata", HihidataFunctionTranslator.INSTANCE);

        // 计划节点转 proto
        Transform2ProtoUtils.PLAN_NODE_2_PROTO_VISITOR_TRANSACTION_FUNCTION = HihidataPlanNode2ProtoVisitor::new;
        // This line and the previous one assign static fields, replacing the plan-node visitor
        // factory and the extra type resolver rather than adding to them.
        ProtoTransformUtils.extraTypeResolver = NativeTypeResolver.typeResolver;

        // 注册行号过滤追加 limit
        CoreRules.addRule(new RowNumFilterAppendLimit());

        // 注册结果缓存解码
        ResultCaches.registerDecode(1, new CrossResultCache.Decode());

        // 窗口函数执行器工厂
        WindowExecutors.register(new HiWindowExecutorFactory());

        // lambda表达式生成器
        LambdaExpression.lambdaGeneratorRegister(new HiLambdaGenerator());
    }


    /**
     * Loads the decoder class by name and writes 300 into its static defaultRecursionLimit field.
     * Because the field is static, null is passed as the target object.
     */
    private static void modifyGrpcRecursionLimit() {
        try {
            Class<?> codeInputStream = Class.forName("com.lorbenex.polars.protobuf.CodedInputStream");
            Field limit = codeInputStream.getDeclaredField("defaultRecursionLimit");
            // getDeclaredField together with setAccessible allows writing a member that may not be
            // public; access is switched back off after the write.
            limit.setAccessible(true);
            // 设置为一个高值就行
            limit.set(null, 300);
            limit.setAccessible(false);
        } catch (IllegalAccessException | NoSuchFieldException | ClassNotFoundException e) {
            // A missing class, a missing field or denied access ends here. The message warns that
            // without the raised limit, relation plans nested deeper than 100 levels may fail to
            // decode.
            LOGGER.error(
                "Grpc codeInputStream modify defaultRecursionLimit failed, may be cause <Protocol message had too many levels of nesting> exception, when relation node depth greater than 100",
                e);
        }
    }
}
