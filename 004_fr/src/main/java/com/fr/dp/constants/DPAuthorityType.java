/*
 * Lists the three management authorities, each pairing a numeric authority type with an external
 * type string.
 */
package com.fr.dp.constants;

/**
 * authori类型
 */
public enum DPAuthorityType {
    /**
     * dp管理
     */
    DP_MANAGEMENT(320, "dpHomePage"),
    /**
     * ETL管理
     */
    ETL_MANAGEMENT(321, "dpFile"),
    /**
     * 管道管理
     */
    PIPELINE_MANAGEMENT(322, "dpPipeline");

    int authType;
    String externalType;
    DPAuthorityType(int authType, String externalType){
        this.authType = authType;
        this.externalType = externalType;
    }

    public int getAuthType() {
        return authType;
    }

    /**
     * The setters change a shared enum constant, so a new value is seen by every holder of that
     * constant.
     */
    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getExternalType() {
        return externalType;
    }

    public void setExternalType(String externalType) {
        this.externalType = externalType;
    }
}
