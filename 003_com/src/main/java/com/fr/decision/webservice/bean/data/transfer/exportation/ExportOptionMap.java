/*
 * A plain String-keyed HashMap of export options, such as withSchedulePlan, with no behaviour of
 * its own.
 */
package com.fr.decision.webservice.bean.data.transfer.exportation;

import java.util.HashMap;

/**
 * 导出时的选项, 如 withSchedulePlan
 */
public class ExportOptionMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public ExportOptionMap() {
    }
}
