/*
 * Acts as a Byte Buddy interceptor for the methods it is bound to. It runs the spider engine size
 * check before the original call, so when the check throws, the original method never runs.
 */
package com.solberix.common.api.license.check;

import com.fr.third.net.bytebuddy.implementation.bind.annotation.AllArguments;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.Origin;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.SuperCall;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.This;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class PolarsWorkerSizeLicenseChecker {

    @RuntimeType
    public static Object intercept(@This Object object,
                                   @Origin Method method,
                                   @SuperCall Callable<?> callable,
                                   @AllArguments Object[] args) throws Exception {
        LicenseCheckHelper.checkSpiderEngineSizeLicense();
        // The original call's result or exception passes back unchanged.
        return callable.call();
    }

}
