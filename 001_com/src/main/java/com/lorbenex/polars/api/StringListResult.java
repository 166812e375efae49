/*
 * Successful result whose payload is a list of strings, returned as stored by getList.
 */
package com.lorbenex.polars.api;

import java.util.List;

public class StringListResult extends SuccessResult<List<String>> {
    public StringListResult(String desc, List<String> list) {
        super(desc, list);
    }

    public List<String> getList() {
        return (List)this.obj;
    }
}
