/*
 * Backs the email and SMS sync reminder switches with a nested SyncRemindConfig, a
 * DefaultConfiguration that is obtained through ConfigContext. The outer class only forwards each
 * getter and setter to that configuration object.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldSyncRemindConfigProvider;

/**
 * 同步提醒, 保存在平台配置中
 */
public class AbstractPlatformScaffoldSyncRemindConfig implements PlatformScaffoldSyncRemindConfigProvider {

    @Override
    public boolean isEmailRemind() {
        return SyncRemindConfig.getInstance().isEmailRemind();
    }

    @Override
    public void setEmailRemind(boolean value) {
        SyncRemindConfig.getInstance().setEmailRemind(value);
    }

    @Override
    public boolean isSmsRemind() {
        return SyncRemindConfig.getInstance().isSmsRemind();
    }

    @Override
    public void setSmsRemind(boolean value) {
        SyncRemindConfig.getInstance().setSmsRemind(value);
    }

    /**
     * 同步提醒的配置项
     */
    public static class SyncRemindConfig extends DefaultConfiguration {

        /**
         * The field is volatile so that a thread which sees it set also sees the fully built
         * instance returned by ConfigContext.
         */
        private static volatile SyncRemindConfig instance;

        /**
         * Each switch is a Conf holder created by Holders.simple with a default of false.
         */
        private Conf<Boolean> emailRemind = Holders.simple(false);
        private Conf<Boolean> smsRemind = Holders.simple(false);

        public static SyncRemindConfig getInstance() {
            if (instance == null) {
                instance = ConfigContext.getConfigInstance(SyncRemindConfig.class);
            }
            return instance;
        }

        /**
         * The constructor is protected, so code outside the package and outside subclasses obtains
         * the object through getInstance.
         */
        protected SyncRemindConfig() {
        }

        public boolean isEmailRemind() {
            return emailRemind.get();
        }

        public void setEmailRemind(boolean value) {
            emailRemind.set(value);
        }

        public boolean isSmsRemind() {
            return smsRemind.get();
        }

        public void setSmsRemind(boolean value) {
            smsRemind.set(value);
        }
    }
}
