/*
 * Carries a keyword and two ints, index and count, for a request for the values of a text field,
 * with value equality, hashing and copying over all three.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * Options of a request for the values of a text field: the keyword, and the page of values.
 */
public class StringFilterValueRequestItem implements Bean {
    private String keyword;
    private int index;
    /**
     * Both ints default to 0 and are stored without checks; whether index counts from 0 or 1 is up
     * to the code that reads them.
     */
    private int count;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Keyword, index and count must all match; the same keyword asking for index 20 instead of 0
     * is a different request.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StringFilterValueRequestItem)) {
            return false;
        }
        StringFilterValueRequestItem that = (StringFilterValueRequestItem) o;
        return AssistUtils.equals(keyword, that.keyword)
                && AssistUtils.equals(index, that.index)
                && AssistUtils.equals(count, that.count);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(keyword, index, count);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies the three fields into a new item.
     */
    @Override
    public StringFilterValueRequestItem clone() {
        StringFilterValueRequestItem clone = new StringFilterValueRequestItem();
        clone.keyword = keyword;
        clone.index = index;
        clone.count = count;
        return clone;
    }
}
