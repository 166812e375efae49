/*
 * Provides static gate checks that throw FineNoEngineLicenseException subtypes when the current
 * proxy from BILicenseProxyFactory denies an engine. The size check first requires the spider
 * engine license. It then compares the worker count last sampled by PolarsWorkerSizeSubscriber
 * with the proxy's limit.
 */
package com.solberix.common.api.license.check;

import com.solberix.common.api.license.BILicenseProxy;
import com.solberix.common.api.license.BILicenseProxyFactory;
import com.solberix.common.exception.license.FineExceedSpiderEngineLicenseLimitException;
import com.solberix.common.exception.license.FineNoDirectEngineLicenseException;
import com.solberix.common.exception.license.FineNoEngineLicenseException;
import com.solberix.common.exception.license.FineNoSpiderEngineLicenseException;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;

public class LicenseCheckHelper {

    /**
     * The localized template is resolved once, at class load, and is filled with the current count
     * first and the limit second.
     */
    public static final String format = InterProviderFactory.getProvider().getLocText("BI-Spider_Polars_Worker_Exceed_Exception");


    public static void checkSpiderEngineSizeLicense() throws FineNoEngineLicenseException {
        // A missing spider license is reported before the count is read. Reading the count throws
        // IllegalStateException if no supplier has been set yet.
        checkSpiderEngineLicense();
        int workersNow = PolarsWorkerSizeSubscriber.INSTANCE.getPolarsWorkerSizeSupplier();
        BILicenseProxy proxy = BILicenseProxyFactory.INSTANCE.getProxy();
        int workersLimit = proxy.getSupportedNumberOfPolarsWorkers();
        // Equal counts pass: with a limit of 5, five workers are allowed and six throw.
        if (workersNow > workersLimit) {
            String msg = String.format(format, workersNow, workersLimit);
            throw new FineExceedSpiderEngineLicenseLimitException(msg);
        }
    }

    public static void checkSpiderEngineLicense() throws FineNoEngineLicenseException {
        if (!BILicenseProxyFactory.INSTANCE.getProxy().supportSpiderEngine()) {
            FineLoggerFactory.getLogger().error("current license has no access to spider engine!");
            throw new FineNoSpiderEngineLicenseException("current license has no access to spider engine!");
        }
    }

    public static void checkDirectEngineLicense() throws FineNoEngineLicenseException {
        if (!BILicenseProxyFactory.INSTANCE.getProxy().supportDirectEngine()) {
            FineLoggerFactory.getLogger().error("current license has no access to direct engine!");
            throw new FineNoDirectEngineLicenseException("current license has no access to direct engine!");
        }
    }
}
