/*
 * An immutable result of getRequestCount: the total request count and the client-error and
 * server-error parts of it.
 */
package com.fr.dp.gateway.service.repository.dataobject;

public class RequestCountDO {
    /**
     * The total also includes every status code outside the two error buckets, so it can exceed
     * their sum.
     */
    private final long totalCount;
    private final long clientErrorCount;
    private final long serverErrorCount;

    public RequestCountDO(long totalCount, long clientErrorCount, long serverErrorCount) {
        this.totalCount = totalCount;
        this.clientErrorCount = clientErrorCount;
        this.serverErrorCount = serverErrorCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getClientErrorCount() {
        return clientErrorCount;
    }

    public long getServerErrorCount() {
        return serverErrorCount;
    }
}
