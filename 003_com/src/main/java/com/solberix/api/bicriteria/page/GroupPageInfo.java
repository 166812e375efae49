/*
 * Mutable page state in which a PageMarker of per-page marks decides isFirst, while the end flag,
 * page size and table key are set by callers. clone copies the marker deeply but shares the key,
 * and clearCacheStatus returns such a clone with the key removed. Equality and hashing cover all
 * four fields.
 */
package com.solberix.api.bicriteria.page;

import com.solberix.api.model.BITableKey;

public class GroupPageInfo implements BIPageInfo {

    private int pageSize;

    private PageMarker marker = new PageMarker();

    private boolean end = false;

    private BITableKey key;

    /**
     * Starts with a fresh marker on the first page, end false, page size 0 and no key.
     */
    public GroupPageInfo() {
    }

    public GroupPageInfo(PageMarker marker, boolean end, int pageSize) {
        this.marker = marker;
        this.end = end;
        this.pageSize = pageSize;
    }

    @Override
    public boolean isFirst() {
        return marker.isFirst();
    }

    @Override
    public boolean isEnd() {
        return end;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    public PageMarker getMarker() {
        return marker;
    }

    @Override
    public BITableKey getBITableKey() {
        return key;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void setBITableKey(BITableKey key) {
        this.key = key;
    }

    public void setPageMarker(PageMarker marker) {
        this.marker = marker;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    /**
     * The marker copy keeps later markNext or last calls on the original from changing the clone.
     */
    @Override
    public GroupPageInfo clone() {
        GroupPageInfo groupPageInfo = new GroupPageInfo();
        groupPageInfo.setEnd(end);
        groupPageInfo.setPageSize(pageSize);
        groupPageInfo.setPageMarker(marker.copy());
        groupPageInfo.setBITableKey(key);
        return groupPageInfo;
    }

    @Override
    public PageInfo clearCacheStatus() {
        // Working on a clone leaves this instance's key in place.
        GroupPageInfo clone = clone();
        clone.setBITableKey(null);
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupPageInfo)) return false;

        GroupPageInfo that = (GroupPageInfo) o;

        if (pageSize != that.pageSize) return false;
        if (end != that.end) return false;
        if (marker != null ? !marker.equals(that.marker) : that.marker != null) return false;
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        int result = pageSize;
        result = 31 * result + (marker != null ? marker.hashCode() : 0);
        result = 31 * result + (end ? 1 : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }
}
