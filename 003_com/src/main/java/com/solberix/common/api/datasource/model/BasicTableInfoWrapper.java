package com.solberix.common.api.datasource.model;

import com.solberix.common.api.bo.basic.BasicTableInfoBO;
import com.solberix.common.api.structure.table.EntryCreateInfo;
import com.solberix.common.api.structure.table.EntryDataSourceInfo;

/**
 * A view of a table's information with parts replaced: a part that is set here is returned
 * instead of the wrapped table's, the rest come from the wrapped table.
 */
public class BasicTableInfoWrapper implements BasicTableInfoBO {
    private final BasicTableInfoBO origin;
    private EntryDataSourceInfo newDataSourceInfo;
    private EntryCreateInfo newCreateInfo;

    public BasicTableInfoWrapper(BasicTableInfoBO origin) {
        this.origin = origin;
    }

    public BasicTableInfoBO getOrigin() {
        return origin;
    }

    public BasicTableInfoWrapper setNewDataSourceInfo(EntryDataSourceInfo newDataSourceInfo) {
        this.newDataSourceInfo = newDataSourceInfo;
        return this;
    }

    public BasicTableInfoWrapper setNewCreateInfo(EntryCreateInfo newCreateInfo) {
        this.newCreateInfo = newCreateInfo;
        return this;
    }

    @Override
    public String getName() {
        return origin.getName();
    }

    @Override
    public EntryDataSourceInfo getEntryDataSourceInfo() {
        return newDataSourceInfo != null ? newDataSourceInfo : origin.getEntryDataSourceInfo();
    }

    @Override
    public EntryCreateInfo getEntryCreateInfo() {
        return newCreateInfo != null ? newCreateInfo : origin.getEntryCreateInfo();
    }
}
