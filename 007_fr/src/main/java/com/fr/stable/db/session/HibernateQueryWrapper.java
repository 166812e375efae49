/*
 * Adapts a Hibernate Query to the platform PSQuery interface: each PS method calls the matching
 * Query method. The PS setters return this wrapper rather than the Query that the Hibernate setter
 * returns, so PS call chains stay on the wrapper.
 */
package com.fr.stable.db.session;

import com.fr.cbb.platform.scaffold.hibernate.api.PSQuery;
import com.fr.third.org.hibernate.Query;

import java.util.List;

public interface HibernateQueryWrapper extends Query, PSQuery {
    /**
     * 将PSQuery的方法转接到hibernate的Query上。
     */
    default PSQuery setPSMaxResults(int maxResults) {
        this.setMaxResults(maxResults);
        return this;
    }

    default PSQuery setPSFirstResult(int firstResult) {
        this.setFirstResult(firstResult);
        return this;
    }

    default List listPS() {
        return this.list();
    }

    default Object uniquePSResult() {
        return this.uniqueResult();
    }

    default int executePSUpdate() {
        return this.executeUpdate();
    }

    default PSQuery setPSParameter(String name, Object val) {
        this.setParameter(name, val);
        return this;
    }
}
