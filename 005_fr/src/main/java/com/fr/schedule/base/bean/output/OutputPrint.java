/*
 * Holds the printers a print output action sends the common result to, once per task rather than
 * per user; its row gets the base fields plus the printers string.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.OutputPrintEntity;
import com.fr.schedule.base.type.RunType;

/**
 * Prints the result on the given printers.
 */
public class OutputPrint extends BaseOutputAction {

    private static final long serialVersionUID = 1L;

    /**
     * All printers in one string; this class neither splits nor checks it.
     */
    private String printers;

    public OutputPrint() {
        setActionName("OutputPrint");
    }

    public String getPrinters() {
        return printers;
    }

    public void setPrinters(String printers) {
        this.printers = printers;
    }

    @Override
    public RunType runType() {
        return RunType.FILE_PRINT;
    }

    @Override
    public boolean willExecuteByUser() {
        return false;
    }

    @Override
    public OutputPrintEntity createOutputActionEntity() {
        OutputPrintEntity entity = new OutputPrintEntity();
        fillEntity(entity);
        entity.setPrinters(printers);
        return entity;
    }
}
