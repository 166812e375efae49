package com.solberix.engine.data.writing;

import java.io.Serializable;

/**
 * What a finished load needs to commit or roll back its data.
 */
public interface CommitMeta extends Serializable {
}
