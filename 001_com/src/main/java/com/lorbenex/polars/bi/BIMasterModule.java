/*
 * Sets up the master node by pointing the FineLogger factory at an SLF4J provider and raising the
 * protobuf nesting limit. It then installs the BI planner rules and formula calculator, starts the
 * formula driver and registers metrics. It also registers a module operation named
 * "BIMasterUsePolarsIO" whose start hook launches the spider gRPC service and makes sure the
 * "default_ts" normal table space exists, while its stop hook does nothing. BI custom formula
 * serialization is registered last.
 */
package com.lorbenex.polars.bi;

import com.lorbenex.metric.PolarsMetric;
import com.lorbenex.polars.bi.formula.BIFormulaDriver;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.compiler.BICalculatorProvider;
import com.lorbenex.polars.metric.TraceManager;
import com.lorbenex.polars.model.SpaceType;
import com.lorbenex.polars.module.ModuleManger;
import com.lorbenex.polars.utils.ProbeTxnUtils;
import com.fr.invoke.Reflect;
import com.fr.log.FineLoggerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BIMasterModule {
    private static final Logger LOGGER = LoggerFactory.getLogger(BIMasterModule.class);
    private static String name = "BIMasterUsePolarsIO";

    public static void register() {
        FineLoggerFactory.setLogger(Slf4jLoggerProvider.getInstance());
        LOGGER.info("register master node bi extend");
        BIModuleUtils.modifyGrpcRecursionLimit();
        // bi related
        BIModuleUtils.registerRules();
        // formula driver
        Calculators.register(new BICalculatorProvider());
        BIFormulaDriver.DRIVER.start();
        // 监控
        TraceManager.register(new PolarsMetric());
        // init ModuleOperation
        ModuleManger.registerOperation(name, dbManager -> {
            startSpiderGrpc();
            ProbeTxnUtils.ensureTableSpace(dbManager, "default_ts", SpaceType.NORMAL);
        }, () -> {
        });
        //注册BI自定义公式的序列化
        BIModuleUtils.registerBiCustomFormulaEncode();
    }

    private static void startSpiderGrpc() {
        // Loads the spider activator class by name at run time, creates it with its no-argument
        // constructor and calls its start method, so that class is bound only when the module
        // operation's start hook runs.
        Reflect.on("com.solberix.docker.spider.SpiderActivator").create().call("start").get();
    }
}
