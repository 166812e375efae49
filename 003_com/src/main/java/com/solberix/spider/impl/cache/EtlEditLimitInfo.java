package com.solberix.spider.impl.cache;

import java.util.Objects;

/**
 * The row limits of an ETL edit: rows read from the source (pre) and rows shown (post). A value
 * of 0 or less means no limit.
 */
public class EtlEditLimitInfo {

    private final int preLimit;
    private final int postLimit;

    public EtlEditLimitInfo(int preLimit, int postLimit) {
        this.preLimit = preLimit;
        this.postLimit = postLimit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EtlEditLimitInfo)) {
            return false;
        }
        EtlEditLimitInfo that = (EtlEditLimitInfo) o;
        return preLimit == that.preLimit && postLimit == that.postLimit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(preLimit, postLimit);
    }
}
