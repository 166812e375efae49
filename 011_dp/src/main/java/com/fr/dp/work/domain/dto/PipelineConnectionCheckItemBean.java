package com.fr.dp.work.domain.dto;

/**
 * One check a source connection goes through: its shown name and the identifier to run it by.
 */
public class PipelineConnectionCheckItemBean {

    private String name;

    private String param;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
