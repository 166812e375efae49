package com.fr.cbb.platform.scaffold.hibernate.api;

import java.util.List;

/**
 * A query on the platform database, independent of the ORM behind it.
 */
public interface PSQuery {

    PSQuery setPSMaxResults(int maxResults);

    PSQuery setPSFirstResult(int firstResult);

    PSQuery setPSParameter(String name, Object value);

    /**
     * @return all result rows
     */
    List listPS();

    /**
     * @return the single result, null when none
     */
    Object uniquePSResult();

    /**
     * Runs an update or delete.
     *
     * @return the number of rows changed
     */
    int executePSUpdate();
}
