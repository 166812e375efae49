/*
 * Groups the request frequency and pagination settings of a request.
 */
package com.fr.dp.http.conf;

import com.fr.dp.http.conf.pagination.Pagination;

public class SeniorConf {
    private RequestFrequency requestFreq;
    private Pagination pagination;

    {
        // The instance initializer runs for every constructor, so a new object starts with
        // defaults, including pagination switched off.
        requestFreq = RequestFrequency.createDefault();
        pagination = Pagination.createDefault();
    }

    public RequestFrequency getRequestFreq() {
        return requestFreq;
    }

    public void setRequestFreq(RequestFrequency requestFreq) {
        this.requestFreq = requestFreq;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

}
