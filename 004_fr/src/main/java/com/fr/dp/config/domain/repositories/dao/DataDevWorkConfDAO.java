/*
 * Declares removeByWorkId, which removes stored entries by a given work id.
 */
package com.fr.dp.config.domain.repositories.dao;

public interface DataDevWorkConfDAO {

    void removeByWorkId(String workId);
}
