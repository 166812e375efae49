package com.fr.dp.integration.core.dirty.bean;

/**
 * A stored dirty row's id, its offset in the dirty data topic, and its change code (see
 * DirtyDataCode). Built by the dirty data query ("select new ...(id, offset, code)").
 */
public class DirtyDataIdOffsetBean {

    private String id;

    private Long offset;

    private Integer code;

    public DirtyDataIdOffsetBean() {
    }

    public DirtyDataIdOffsetBean(String id, Long offset, Integer code) {
        this.id = id;
        this.offset = offset;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public int getCode() {
        return code == null ? 0 : code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "DirtyDataIdOffsetBean{id=" + id + ", offset=" + offset + ", code=" + code + "}";
    }
}
