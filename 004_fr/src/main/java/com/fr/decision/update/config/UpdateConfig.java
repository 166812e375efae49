package com.fr.decision.update.config;

/**
 * 平台的在线更新配置: 存在即表示平台接受模块经 {@link UpdateConfigFactory} 设置的更新地址配置
 */
public final class UpdateConfig {

    private UpdateConfig() {
    }
}
