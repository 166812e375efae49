/*
 * Base for immutable records of how one planned source change was handled. Each record holds the
 * source and target table names, the ChangeType, the ResultType and a changeConfig flag.
 * Subclasses implement changedNotify to describe the change itself. resultNotify localizes the
 * outcome from the ResultType's key.
 */
package com.fr.dp.integration.core.ddl;

import com.fr.locale.InterProviderFactory;

/**
 * @Description: 变更结果.
 */
public abstract class DDLResult {
    private final String sourceTableFullName;
    private final String targetTableFullName;
    private final ChangeType changeType;
    private final ResultType resultType;
    private final boolean changeConfig;

    public DDLResult(String sourceTableFullName, String targetTableFullName, ChangeType changeType, ResultType resultType, boolean changeConfig) {
        this.sourceTableFullName = sourceTableFullName;
        this.targetTableFullName = targetTableFullName;
        this.changeType = changeType;
        this.resultType = resultType;
        this.changeConfig = changeConfig;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public String getSourceTableFullName() {
        return sourceTableFullName;
    }

    public String getTargetTableFullName() {
        return targetTableFullName;
    }

    public boolean isChangeConfig() {
        return changeConfig;
    }


    /**
     * Each subclass builds this text from its ChangeType's notify key, filled with a column name
     * or a table name as needed.
     */
    public abstract String changedNotify();

    public String resultNotify() {
        // Passes no arguments, so every result with the same ResultType gets the same outcome
        // message whatever table or column it concerns.
        return InterProviderFactory.getProvider().getLocText(getResultType().getLocalKey());
    }
}
