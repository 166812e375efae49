/*
 * Brackets a configuration-database transfer with the registered hooks: every hook's
 * beforeTransfer runs in registration order, then the Callable runs, then afterTransfer runs in
 * reverse order inside finally, even when the transfer throws.
 */
package com.fr.decision.migration.manager.finedb;

import com.fr.decision.migration.manager.finedb.extension.FineDBTransferHook;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 平台配置库迁移: 迁移前后依次调用登记的钩子
 */
public class FineDBTransferManager {

    /**
     * Shared by all transfers; the copy-on-write list lets registration happen while a transfer is
     * iterating the hooks.
     */
    private static final List<FineDBTransferHook> HOOKS = new CopyOnWriteArrayList<>();

    private FineDBTransferManager() {
    }

    public static void registerFineDBTransferHook(FineDBTransferHook hook) {
        HOOKS.add(hook);
    }

    /**
     * 执行一次迁移: 先调用各钩子的 beforeTransfer, 迁移结束后(包括失败)按相反顺序调用 afterTransfer。
     * 一个钩子失败只记日志, 不影响其他钩子
     */
    public static <T> T transfer(Callable<T> transfer) throws Exception {
        for (FineDBTransferHook hook : HOOKS) {
            try {
                hook.beforeTransfer();
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        try {
            // An exception from the Callable reaches the caller only after the afterTransfer calls
            // have been made.
            return transfer.call();
        } finally {
            for (int i = HOOKS.size() - 1; i >= 0; i--) {
                try {
                    HOOKS.get(i).afterTransfer();
                } catch (RuntimeException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }
}
