package com.fr.dp.conf.bean.postgres;

import com.fr.dp.conf.bean.TargetConfigBean;

/**
 * Target settings of a PostgreSQL-family database, with the way rows are loaded (a LoadType
 * name).
 */
public class PGTargetConfigBean extends TargetConfigBean {

    private String loadType;

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }
}
