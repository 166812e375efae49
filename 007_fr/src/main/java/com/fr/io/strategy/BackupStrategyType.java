/*
 * Names the backup strategies and maps each name to its strategy object; parse falls back to
 * WARN_ONLY.
 */
package com.fr.io.strategy;

/**
 * 备份策略类型
 */
public enum BackupStrategyType {

    WARN_ONLY {
        @Override
        public ResourceRepositoryBackupStrategy strategy() {
            return WarnOnlyBackupStrategy.getInstance();
        }
    };

    public abstract ResourceRepositoryBackupStrategy strategy();

    /**
     * @param name 类型名, 空或不认识时为 {@link #WARN_ONLY}
     * @return 类型
     */
    public static BackupStrategyType parse(String name) {
        // The match ignores case, so "warn_only" is found; a null name matches nothing and also
        // ends in WARN_ONLY.
        for (BackupStrategyType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return WARN_ONLY;
    }
}
