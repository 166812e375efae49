package com.solberix.activate.extension;

import com.solberix.activate.api.ExtensionActivator;
import com.solberix.activate.api.SpiderRegister;
import com.solberix.datasource.business.FDLBusinessRegister;
import com.solberix.datasource.common.FDLCommonRegister;
import com.solberix.datasource.conf.FDLConfRegister;
import com.solberix.datasource.direct.FDLDirectRegister;
import com.solberix.datasource.spider.FDLSpiderRegister;
import com.solberix.utils.TaskExceptionHandler;
import com.fr.module.Activator;

import java.util.ArrayList;
import java.util.List;

public class FDLRegister implements ExtensionActivator {
    private final List<SpiderRegister> registerList =new ArrayList<>();
    /**
     * Registers are added here in order, from conf to business, and every phase visits them in
     * this same order.
     */
    public FDLRegister(){
        registerList.add(new FDLConfRegister());
        registerList.add(new FDLCommonRegister());
        registerList.add(new FDLDirectRegister());
        registerList.add(new FDLSpiderRegister());
        registerList.add(new FDLBusinessRegister());
    }

    public void prepare(Activator activator) {
        // Each register's call goes to its own TaskExceptionHandler.log().run, one register at a
        // time, in list order.
        registerList.forEach(x-> TaskExceptionHandler.log().run(()->x.prepare(activator)));
    }

    public void start(Activator activator) {
        registerList.forEach(x-> TaskExceptionHandler.log().run(x::register));
    }

    /**
     * Stop visits the registers in the same order as start, not the reverse, and, like start,
     * ignores the activator.
     */
    public void stop(Activator activator) {
        registerList.forEach(x-> TaskExceptionHandler.log().run(x::stop));
    }
}
