/*
 * Wires the BI extensions into a worker node. register0 sets static flags, adds a Spark session
 * hook that registers the default UDFs, and installs calculators, the formula driver, metrics,
 * string filters, operator wrappers and a lambda builder factory. It also registers a named module
 * operation: its start hook launches the activator by reflection and then subscribes to lake table
 * alter events, and its stop hook unsubscribes. register routes FineLoggerFactory to SLF4J before
 * register0, while registerInProcess keeps the current logger and registers again under the same
 * name with a start hook that only subscribes. Both hooks share the lakeTableAlterSubscriber
 * field.
 */
package com.lorbenex.polars.bi;

import com.lorbenex.custom.RestrictJoinOperatorFactoryWrapper;
import com.lorbenex.metric.PolarsMetric;
import com.lorbenex.polars.bi.event.LakeTableAlterSubscriber;
import com.lorbenex.polars.bi.event.callback.BILakeTableAlterHttpCallback;
import com.lorbenex.polars.bi.formula.BIFormulaDriver;
import com.lorbenex.polars.bi.operation.EmptyStringNullEqualOperatorWrapper;
import com.lorbenex.polars.bi.operation.RestrictionsColumnOperatorWrapper;
import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.conf.pdl.PdlConfig;
import com.lorbenex.polars.core.bus.EventCenter;
import com.lorbenex.polars.execution.wrapper.CustomOperatorWrapperManager;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.BICalculatorProvider;
import com.lorbenex.polars.formula.compiler.BISmartLambdaBuilder;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;
import com.lorbenex.polars.metric.TraceManager;
import com.lorbenex.polars.module.ModuleManger;
import com.lorbenex.polars.spark.ManagerHandler;
import com.lorbenex.polars.spark.util.StringFilterManager;
import com.lorbenex.polars.utils.Constants;
import com.solberix.expression.api.ExpressionManager;
import com.solberix.spider.sparksql.udf.UDFRegister;
import com.fr.invoke.Reflect;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.guava.annotations.VisibleForTesting;

import java.io.IOException;

import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BIWorkerModule {
    private static final Logger LOGGER = LoggerFactory.getLogger(BIWorkerModule.class);
    /**
     * Key for the module operation; registerInProcess uses the same key as register0, so both
     * registrations share it.
     */
    private static String name = "BIWorkerUsePolarsIO";
    /**
     * Loaded by name only when the start hook runs; it is not final, so the test setter can point
     * it at another class.
     */
    private static String BI_ACTIVATOR_CLASSNAME = "com.solberix.docker.spider.SpiderActivator";

    /**
     * Set only when a callback URL is configured; otherwise it stays null, which the unregister
     * method checks for.
     */
    private static LakeTableAlterSubscriber lakeTableAlterSubscriber;


    public static void register() {
        // Done before register0, so any FineLoggerFactory logging from the registration steps
        // already goes through SLF4J.
        FineLoggerFactory.setLogger(Slf4jLoggerProvider.getInstance());
        register0();
    }

    /**
     * Registration for a worker started inside the platform's JVM: the platform's logger stays, and
     * the module operation is replaced by one without the activator, since the platform calls the
     * extraction engine directly.
     */
    public static void registerInProcess() {
        register0();
        // This start hook only subscribes to events and never calls startSpiderGrpc.
        ModuleManger.registerOperation(
                name,
                dbManager -> registerLakeTableAlterSubscriber(),
                () -> unregisterLakeTableAlterSubscriber()
        );
    }

    public static void register0() {
        LOGGER.info("register worker node bi extend");
        // Runs first so the Spark flags and the session hook are in place before the formula and
        // operator registrations below.
        init();
        BIModuleUtils.modifyGrpcRecursionLimit();
        BIModuleUtils.registerRules();
        Calculators.register(
                new BICalculatorProvider()
        );

        BIFormulaDriver.DRIVER.start();
        String formulaTranslator = FormulaProperties.getFormulaTranslator();

        // Reading ExpressionManager.INSTANCE loads and initializes that class; the translator
        // value read just before is written back on the next line.
        ExpressionManager instance = ExpressionManager.INSTANCE;
        FormulaProperties.setFormulaTranslator(formulaTranslator);

        TraceManager.register(new PolarsMetric());

        ModuleManger.registerOperation(
                name,
                dbManager -> {
                    // The activator starts before the subscriber, so if it throws, no subscriber
                    // is registered; the stop hook only unsubscribes.
                    startSpiderGrpc();
                    registerLakeTableAlterSubscriber();
                },
                () -> unregisterLakeTableAlterSubscriber()
        );

        BIModuleUtils.registerBiCustomFormulaEncode();

        StringFilterManager.register();
        // Wrappers are added in this order: column restrictions, join restrictions, then
        // empty-string/null equality.
        CustomOperatorWrapperManager.addWrapper(new RestrictionsColumnOperatorWrapper());
        CustomOperatorWrapperManager.addWrapper(new RestrictJoinOperatorFactoryWrapper());
        CustomOperatorWrapperManager.addWrapper(new EmptyStringNullEqualOperatorWrapper());

        // Replaces the static factory, so SmartLambdaBuilder instances created through it from now
        // on are BISmartLambdaBuilder.
        SmartLambdaBuilder.creator = BISmartLambdaBuilder::new;

    }


    private static void init() {
        // Enables Spark support and turns off the duplicate-formula check for all code that reads
        // these shared constants.
        Constants.SPARK_SUPPORTED = true;
        Constants.FORMULA_DUPLICATED_CHECK = false;
        // The UDF registration runs for each Spark session through ManagerHandler, not once here.
        ManagerHandler.INSTANCE.registerSparkSessionOperator(BIWorkerModule::registerSparkUdf);
    }


    // Instantiates the BI activator by class name and starts it.
    private static void startSpiderGrpc() {
        // Builds the class with its no-argument constructor and calls start; reflection failures
        // propagate out of the start hook.
        Reflect.on(BI_ACTIVATOR_CLASSNAME).create().call("start").get();
    }

    public static void registerSparkUdf(SparkSession session) {
        new UDFRegister(session).registerDefaultUdf();
    }

    @VisibleForTesting
    public static void setBIActivatorClassname(String biActivatorClassname) {
        // Takes effect only if called before the start hook runs, because the class name is read
        // at that point.
        BI_ACTIVATOR_CLASSNAME = biActivatorClassname;
    }

    private static void registerLakeTableAlterSubscriber() {
        // A missing or empty URL skips the whole setup, and the field keeps its previous value.
        if (!StringUtils.isEmpty(PdlConfig.getProperty(PdlConfKey.PDL_BI_LAKE_TABLE_ALTER_CALLBACK_HTTP_URL.getKey()))) {
            // Integer.parseInt throws NumberFormatException if the queue size or timeout property
            // is absent or not numeric, which aborts the hook.
            int callbackWaitQueueSize = Integer.parseInt(PdlConfig.getProperty(PdlConfKey.PDL_BI_LAKE_TABLE_ALTER_CALLBACK_MESSAGE_WAIT_QUEUE_SIZE.getKey()));
            BILakeTableAlterHttpCallback biTableAlterHttpCallback = new BILakeTableAlterHttpCallback(PdlConfig.getProperty(PdlConfKey.PDL_BI_LAKE_TABLE_ALTER_CALLBACK_HTTP_URL.getKey()), Integer.parseInt(PdlConfig.getProperty(PdlConfKey.PDL_BI_LAKE_TABLE_ALTER_CALLBACK_HTTP_CONNECTION_TIMEOUT_MS.getKey())));
            lakeTableAlterSubscriber = new LakeTableAlterSubscriber("LakeTableAlter", callbackWaitQueueSize, biTableAlterHttpCallback);
            // Started before it is registered with EventCenter, so it is already running when the
            // first event is delivered.
            lakeTableAlterSubscriber.start();
            EventCenter.register(lakeTableAlterSubscriber);
        }
    }

    private static void unregisterLakeTableAlterSubscriber() {
        // Null when no URL was configured or the start hook never ran; in that case there is
        // nothing to do.
        if (null != lakeTableAlterSubscriber) {
            try {
                // Unregistered before it is closed, so EventCenter stops delivering events before
                // the subscriber shuts down.
                EventCenter.unregister(lakeTableAlterSubscriber);
                lakeTableAlterSubscriber.close();
            } catch (IOException e) {
                // The IOException from close is rethrown unchecked so the stop hook lambda does
                // not have to declare it.
                throw new RuntimeException(e);
            }
        }
    }
}
