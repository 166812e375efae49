package com.fr.platform.scaffold.provider.config.configuration;

/**
 * 在一次配置事务中修改平台配置
 */
public interface PlatformScaffoldConfigurationUpdaterProvider {

    /**
     * 一次配置修改
     */
    interface ConfigUpdate {

        /**
         * 执行修改
         */
        void run();

        /**
         * @return 修改涉及的配置类, 事务结束后这些配置会被刷新; 默认不指定
         */
        default Class<?>[] targets() {
            return new Class<?>[0];
        }
    }

    /**
     * 执行修改
     *
     * @return 修改是否成功保存
     */
    boolean update(ConfigUpdate update);
}
