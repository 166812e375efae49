/*
 * Request to drop a whole tablespace. It adds nothing beyond the tablespace name kept by its
 * parent.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.TableSpaceDDLStatement;

public class DropTableSpaceStatement extends TableSpaceDDLStatement {

    public DropTableSpaceStatement(String tableSpace) {
        super(tableSpace);
    }
}
