/*
 * Gathers the static entry points for email: a dispatcher created once on first use, and three
 * fixed adapters over the stored EmailConfig and the plugin ExtraCore registry. The account and
 * server adapters call EmailConfig.getInstance() on every lookup, so stored changes show up on the
 * next call rather than being copied at class load. Accounts live in a map keyed by id, with one
 * id marked as default, and an account counts as usable only with a non-blank mail host and user.
 * Plugin email services and the email processor are fetched from the registry on each call.
 */
package com.fr.base.email;

import com.fr.base.email.impl.FREmailDispatcherImpl;
import com.fr.base.email.provider.FineEmailProcessorProvider;
import com.fr.base.email.provider.FineEmailServiceProvider;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.plugin.injectable.PluginModule;
import com.fr.stable.StringUtils;
import com.fr.stable.email.bean.EmailAccount;
import com.fr.stable.fun.EmailProcessor;
import com.fr.stable.fun.EmailServiceProvider;
import com.fr.stable.plugin.ExtraClassManagerProvider;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 邮件的入口: 发送邮件的分发器、邮箱账号、邮件服务器参数和插件提供的邮件服务
 */
public final class EmailCenter {

    /**
     * 邮箱账号
     */
    public interface AccountManager {

        /**
         * @return 默认账号; 没有时为用户名为空的账号
         */
        EmailAccount getDefaultAccount();

        /**
         * @return 指定账号; 没有时为用户名为空的账号
         */
        EmailAccount getAccount(String accountId);
    }

    /**
     * 连接邮件服务器的参数
     */
    public interface FineEmailServerConfigProvider {

        boolean isDebugEnable();

        /**
         * @return 连接超时, 毫秒
         */
        int getSmtpConnectionTimeout();

        /**
         * @return 写超时, 毫秒
         */
        int getSmtpWriteTimeout();

        /**
         * @return 读超时, 毫秒
         */
        int getSmtpTimeout();
    }

    /**
     * 插件提供的邮件服务与邮件处理
     */
    public interface FineEmailUtilProvider {

        /**
         * @return 插件提供的邮件发送服务, 没有时为空集合
         */
        Set<FineEmailServiceProvider> getFineEmailServiceProvider();

        /**
         * @return 插件提供的邮件处理, 没有时为 null
         */
        FineEmailProcessorProvider getFineEmailProcessorProvider();
    }

    /**
     * Volatile so that the double-checked creation in getDispatcher publishes a fully built
     * dispatcher to other threads.
     */
    private static volatile EmailDispatcher dispatcher;

    private static final AccountManager ACCOUNT_MANAGER = new AccountManager() {
        @Override
        public EmailAccount getDefaultAccount() {
            return getAccount(EmailConfig.getInstance().getDefaultAccountId());
        }

        @Override
        public EmailAccount getAccount(String accountId) {
            // A null id skips the map lookup; a null id and an unknown id both fall through to a
            // new empty EmailAccount, so callers never receive null.
            EmailAccount account = accountId == null ? null : EmailConfig.getInstance().getAccounts().get(accountId);
            return account == null ? new EmailAccount() : account;
        }
    };

    private static final FineEmailServerConfigProvider SERVER_CONFIG = new FineEmailServerConfigProvider() {
        @Override
        public boolean isDebugEnable() {
            return EmailConfig.getInstance().isDebugEnable();
        }

        @Override
        public int getSmtpConnectionTimeout() {
            return EmailConfig.getInstance().getSmtpConnectionTimeout();
        }

        @Override
        public int getSmtpWriteTimeout() {
            return EmailConfig.getInstance().getSmtpWriteTimeout();
        }

        @Override
        public int getSmtpTimeout() {
            return EmailConfig.getInstance().getSmtpTimeout();
        }
    };

    private static final FineEmailUtilProvider UTIL_PROVIDER = new FineEmailUtilProvider() {
        @Override
        @SuppressWarnings("unchecked")
        public Set<FineEmailServiceProvider> getFineEmailServiceProvider() {
            // A null from the registry is turned into an empty set so callers can iterate without
            // a check.
            Set<FineEmailServiceProvider> providers = extraClassManager().getArray(EmailServiceProvider.XML_TAG);
            return providers == null ? new LinkedHashSet<>() : providers;
        }

        @Override
        public FineEmailProcessorProvider getFineEmailProcessorProvider() {
            // The single registered processor is cast to the interface; a null from the registry
            // passes through to the caller.
            return (FineEmailProcessorProvider) extraClassManager().getSingle(EmailProcessor.XML_TAG);
        }
    };

    private EmailCenter() {
    }

    /**
     * @return 发送邮件的分发器, 发送结果记入邮件日志
     */
    public static EmailDispatcher getDispatcher() {
        // Double-checked locking: the first check avoids taking the class lock once the dispatcher
        // exists, and the second stops two threads that both saw null from each creating one.
        if (dispatcher == null) {
            synchronized (EmailCenter.class) {
                if (dispatcher == null) {
                    dispatcher = new FREmailDispatcherImpl();
                }
            }
        }
        return dispatcher;
    }

    public static AccountManager getAccountManager() {
        return ACCOUNT_MANAGER;
    }

    public static FineEmailServerConfigProvider getFineEmailServerConfigProvider() {
        return SERVER_CONFIG;
    }

    public static FineEmailUtilProvider getFineEmailUtilProvider() {
        return UTIL_PROVIDER;
    }

    /**
     * @return 是否至少有一个可用的邮箱账号(服务器和用户名都已填写)
     */
    public static boolean isEmailConfigValid() {
        // Returns on the first usable account; an empty account map gives false.
        for (EmailAccount account : EmailConfig.getInstance().getAccounts().values()) {
            if (isValid(account)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 默认邮箱账号是否可用(服务器和用户名都已填写)
     */
    public static boolean isDefaultEmailConfigValid() {
        // Uses the same fallback as getDefaultAccount, so a missing default is checked as the
        // empty EmailAccount rather than as null.
        return isValid(getAccountManager().getDefaultAccount());
    }

    private static boolean isValid(EmailAccount account) {
        // The null check covers accounts stored as null values in the map; host and user must both
        // be non-blank.
        return account != null && StringUtils.isNotBlank(account.getMailHost()) && StringUtils.isNotBlank(account.getUser());
    }

    private static ExtraClassManagerProvider extraClassManager() {
        // The ExtraCore agent is looked up on every call and cast to ExtraClassManagerProvider.
        return (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
    }

    /**
     * 邮箱账号与邮件服务器参数的配置
     */
    public static class EmailConfig extends DefaultConfiguration {

        /**
         * Cached after the first lookup through ConfigContext; volatile makes a stored instance
         * visible to other threads.
         */
        private static volatile EmailConfig instance;

        /**
         * Account id to account; starts as an empty HashMap.
         */
        private ObjectMapConf<Map<String, EmailAccount>> accounts = Holders.objMap(new HashMap<String, EmailAccount>(), String.class, EmailAccount.class);
        /**
         * Id of the default account among the keys of accounts; getDefaultAccount falls back to an
         * empty account when it names none.
         */
        private Conf<String> defaultAccountId = Holders.simple(StringUtils.EMPTY);
        private Conf<Boolean> debugEnable = Holders.simple(false);
        /**
         * Timeouts are in milliseconds: 10000 means 10 seconds to connect, and 60000 means 60
         * seconds for each write and for each read.
         */
        private Conf<Integer> smtpConnectionTimeout = Holders.simple(10000);
        private Conf<Integer> smtpWriteTimeout = Holders.simple(60000);
        private Conf<Integer> smtpTimeout = Holders.simple(60000);

        public static EmailConfig getInstance() {
            if (instance == null) {
                instance = ConfigContext.getConfigInstance(EmailConfig.class);
            }
            return instance;
        }

        protected EmailConfig() {
        }

        public Map<String, EmailAccount> getAccounts() {
            return accounts.get();
        }

        public String getDefaultAccountId() {
            return defaultAccountId.get();
        }

        public boolean isDebugEnable() {
            return debugEnable.get();
        }

        public int getSmtpConnectionTimeout() {
            return smtpConnectionTimeout.get();
        }

        public int getSmtpWriteTimeout() {
            return smtpWriteTimeout.get();
        }

        public int getSmtpTimeout() {
            return smtpTimeout.get();
        }
    }
}
