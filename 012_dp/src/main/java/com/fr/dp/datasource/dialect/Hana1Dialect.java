/*
 * A SAP HANA dialect bean fixed to version V1_0, with all behavior inherited.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.ds.SAPHanaDataSource;

@DPBean
@Dialect(dsType = SAPHanaDataSource.class)
public class Hana1Dialect extends SAPHanaDialect {

    public Hana1Dialect() {
        super(SAPHanaDialectVersion.V1_0);
    }
}
