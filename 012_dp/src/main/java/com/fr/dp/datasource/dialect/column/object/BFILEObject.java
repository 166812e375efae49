/*
 * Wraps an Oracle BFILE locator as a record value, returning the locator itself, and renders it as
 * text with its directory alias, its file name and a marker when the file is missing.
 */
package com.fr.dp.datasource.dialect.column.object;

import com.fr.dp.datasource.record.JDBCObject;

import java.sql.SQLException;

import oracle.sql.BFILE;

public class BFILEObject implements JDBCObject {

    private BFILE bfile;

    public BFILEObject(BFILE bfile) {
        this.bfile = bfile;
    }

    @Override
    public Object getObject() {
        return bfile;
    }

    @Override
    public String toString() {
        if (bfile == null) {
            return null;
        }
        String fileExist = "";
        // A false result of fileExists() or a SQLException marks the file as missing.
        try {
            if (!bfile.fileExists()) {
                fileExist = " (NOT EXIST)";
            }
        } catch (SQLException ex) {
            fileExist = " (NOT EXIST)";
        }
        // For example, alias DIR and name a.txt for an absent file give "[BFILE] (DIR, a.txt) (NOT
        // EXIST)"; if reading the alias or the name throws, the text is null.
        try {
            return String.format("[BFILE] (%s, %s)%s", bfile.getDirAlias(), bfile.getName(), fileExist);
        } catch (Exception ex) {
            return null;
        }
    }
}
