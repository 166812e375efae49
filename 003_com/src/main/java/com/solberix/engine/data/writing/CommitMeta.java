package com.solberix.engine.data.writing;

import java.io.Serializable;

/**
 * What a finished load needs to commit or roll back its data.
 */
public interface CommitMeta extends Serializable {

    CommitType commitType();

    /**
     * The table the commit publishes.
     */
    String getTableName();

    /**
     * The folder the table's data sits in once committed.
     */
    String getFinalDirectory();
}
