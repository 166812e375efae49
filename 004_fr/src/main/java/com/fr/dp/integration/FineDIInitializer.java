/*
 * Performs one-time startup work: on the first init call it logs the root path, makes sure a
 * "dpworks" work directory exists, and logs VM information when that is available. A static flag
 * guards init, so repeated calls do nothing until destroy clears the flag; the next init after
 * that runs the whole setup again.
 */
package com.fr.dp.integration;

import com.fr.dp.file.DPIOFile;
import com.fr.dp.file.DecisionIOFile;
import com.fr.dp.integration.common.statistics.VMInfo;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.DPConstants;

import java.util.concurrent.atomic.AtomicBoolean;

public class FineDIInitializer {

    private static final AtomicBoolean initializer = new AtomicBoolean(false);

    private static final DPLogger LOGGER = DPLogger.getLogger();

    public static void init() {
        // getAndSet reads and sets the flag in one atomic step, so when several threads call at
        // once only one sees false and runs the setup.
        if (!initializer.getAndSet(true)) {
            LOGGER.info("webInf path is:{}", DPConstants.DP_ROOT_HOME);
            // 建立工作目录
            initDpWorkFolder();

            //记录系统配置到info日志
            final VMInfo vmInfo = VMInfo.getVmInfo();
            if (vmInfo != null) {
                LOGGER.info(vmInfo.toString());
            }
        }
    }

    private static void initDpWorkFolder() {
        final DPIOFile dpWorkFile = DecisionIOFile.of("dpworks");
        if (!dpWorkFile.exists()) {
            try {
                dpWorkFile.createNewDirectory();
                LOGGER.info("dp work catalog path is:{}", dpWorkFile.getEnvPath());
            } catch (Exception e) {
                LOGGER.error("failed to create dpwork file {}", dpWorkFile.getEnvPath(), e);
            }
        }
    }

    public static void destroy() {
        initializer.set(false);
    }
}
