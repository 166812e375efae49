/*
 * Error codes for failures that persist, read or remove configuration data, or that find no
 * matching factory or DAO. Each code carries the DPConfError- prefix and becomes a localization
 * key after Dec-Fdl_.
 */
package com.fr.dp.exception;

public enum DPConfErrorCode implements ErrorCode {

    CONF_PERSIST_ERROR("DPConfError-01", "Persist data to finedb error."),
    CONF_GET_ERROR("DPConfError-02", "Get data to finedb error."),
    CONF_REMOVE_ERROR("DPConfError-03", "Remove data to finedb error."),
    NO_SUCH_FACTORY_ERROR("DPConfError-04", "No such factory."),
    NO_SUCH_DAO_ERROR("DPConfError-05", "No such dao.");

    private final String code;
    private final String description;

    DPConfErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
