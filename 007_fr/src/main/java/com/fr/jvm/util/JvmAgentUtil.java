/*
 * Helpers for running an action at most once, resolving native agent library paths and diagnosing
 * why a library failed to load. A path is resolved by an action chain that lists the copy location
 * from CommonArchUtils first and a system property named after the library second. A step's result
 * is accepted only if it names an existing file. Copying for a library is turned off with a
 * '<name>.copy=disable' property, which both the chain and getExternalPathWithDefault check.
 * checkLibValid runs ldd on Linux to classify a library that would not load.
 */
package com.fr.jvm.util;

import com.fr.general.CommonArchUtils;
import com.fr.jvm.exception.JvmAgentCopyException;
import com.fr.jvm.exception.JvmAgentPropsException;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.lifecycle.ErrorType;
import com.fr.stable.lifecycle.ErrorTypeHelper;
import com.fr.stable.os.OperatingSystem;
import com.fr.task.chain.AbstractAction;
import com.fr.task.chain.ActionChain;
import com.fr.task.chain.ActionChainBuilder;
import com.fr.task.chain.ActionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.Nullable;

public abstract class JvmAgentUtil {

    /**
     * One lock is shared by all runOnce calls, so the hasRun check and run of two actions never
     * overlap.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    private JvmAgentUtil() {
    }

    /**
     * 仅执行一次
     */
    public static void runOnce(UniqueAction action) {
        // An Exception thrown by the action is logged and not rethrown, so it does not reach the
        // caller.
        try {
            LOCK.lock();
            if (!action.hasRun()) {
                action.run();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Returns the lowercased property's value only when copying is disabled for it and the
     * property is set; for 'FineAssist' with fineassist.copy=disable and fineassist=/opt/x.so it
     * returns /opt/x.so, otherwise defaultValue.
     */
    public static String getExternalPathWithDefault(String property, String defaultValue) {
        String lowerCaseKey = property.toLowerCase();
        return !JvmAgentUtil.needCopy(lowerCaseKey) && System.getProperty(lowerCaseKey) != null ? System.getProperty(lowerCaseKey) : defaultValue;
    }

    /**
     * @param libName 更优先在copy目录中查找
     */
    @Nullable
    public static String findAgentPath(String libName) {
        // A new chain is built on every call.
        return createPathHolder(libName).run();
    }

    public static boolean needCopy(String libName) {
        // The key is the lowercased name plus '.copy', so record/recordThread checks
        // record/recordthread.copy; any value other than 'disable', or no value at all, means
        // copy.
        return !StringUtils.equals("disable", System.getProperty(CommonUtils.join(new Object[]{libName.toLowerCase(), "copy"}, ".")));
    }

    public static ErrorType checkLibValid(String libPath) {
        // Only Linux with a non-empty path is checked; every other case returns null.
        if (OperatingSystem.isLinux() && StringUtils.isNotEmpty(libPath)) {
            Process process = null;
            BufferedReader reader = null;
            try {
                process = Runtime.getRuntime().exec(new String[]{"ldd", libPath});

                // Only ldd's standard error is read, because any text there signals a loading
                // problem.
                reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                StringBuilder sbl = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sbl.append(line).append("\n");
                }
                String resultStr = sbl.toString();
                FineLoggerFactory.getLogger().error(resultStr);
                // Text containing GLIBC_ is reported as a glibc version error and any other text
                // as a library that cannot be loaded; empty output falls through to null.
                if (StringUtils.isNotEmpty(resultStr)) {
                    if (StringUtils.contains(resultStr, "GLIBC_")) {
                        return ErrorTypeHelper.GLIBC_VERSION_ERROR;
                    }

                    return ErrorTypeHelper.SO_CANNOT_LOAD;
                }

            } catch (IOException ioe) {
                FineLoggerFactory.getLogger().error(ioe.getMessage(), ioe);
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ioe) {
                        FineLoggerFactory.getLogger().error(ioe.getMessage(), ioe);
                    }
                }

                if (process != null) {
                    // The ldd process is destroyed whether or not reading succeeded.
                    process.destroy();
                }
            }
        }

        return null;
    }

    private static ActionChain<String> createPathHolder(String libName) {
        // The copy-location action is listed before the property action, matching the preference
        // stated on findAgentPath.
        return ActionChainBuilder.newBuilder(String.class)
                .with(new GetCopiedFilePathAction(libName), new ReadPropertyAction(libName))
                .build();
    }

    /**
     * 读取配置
     */
    private static class ReadPropertyAction extends GetFineAgentUnitAction {
        public ReadPropertyAction(String libName) {
            super(libName);
        }

        @Override
        protected String doRun() throws ActionException {
            // The property key is the lowercased library name, such as 'fineassist' for
            // FineAssist.
            return System.getProperty(propertyKey());
        }

        @Override
        protected void warn() {
            JvmAgentPropsException e = JvmAgentPropsException.newException(propertyKey());
            FineLoggerFactory.getLogger().warn(e.getMessage());
        }

        private String propertyKey() {
            return libName.toLowerCase();
        }
    }

    /**
     * 默认copy到 copy目录下查找
     */
    private static class GetCopiedFilePathAction extends GetFineAgentUnitAction {

        public GetCopiedFilePathAction(String libName) {
            super(libName);
        }

        @Override
        protected String doRun() throws ActionException {
            // With copying disabled this step yields null, which validate rejects and warns about.
            if (!JvmAgentUtil.needCopy(libName)) {
                FineLoggerFactory.getLogger().info("copy {} has be disabled", this.libName.toLowerCase());
                return null;
            }

            String result = null;
            try {
                result = findAgentPath(libName);
            } catch (Exception e) {
                // Lookup failures are rethrown as ActionException with the original cause
                // attached.
                throw new ActionException(e.getMessage(), e);
            }
            return result;
        }

        @Override
        protected void warn() {
            JvmAgentCopyException e = JvmAgentCopyException.newException();
            FineLoggerFactory.getLogger().warn(e.getMessage());
        }

        private String findAgentPath(String libName) throws Exception {
            return CommonArchUtils.findAgentPath(libName);
        }
    }

    private static abstract class GetFineAgentUnitAction extends AbstractAction<String> {

        protected String libName;

        public GetFineAgentUnitAction(String libName) {
            this.libName = libName;
        }

        @Override
        protected boolean validate(String result) {
            // A result counts only when it is non-null and names an existing file; otherwise the
            // subclass warning is logged and false is returned.
            boolean empty = (result == null || !new File(result).exists());
            if (empty) {
                warn();
            }
            return !empty;
        }

        protected abstract void warn();
    }

    /**
     * runOnce calls run only when hasRun returns false, and only while holding LOCK.
     */
    public interface UniqueAction {

        boolean hasRun();

        void run();
    }
}
