/*
 * Lists the value types a formula parameter can carry. isNumberType covers INT, FLOAT, LONG,
 * DOUBLE and DECIMAL, and isDateType covers DATE, TIME and TIMESTAMP. BOOL and STRING fall in
 * neither group.
 */
package com.fr.dp.formula.contanst;

import java.io.Serializable;

public enum Type implements Serializable {
    BOOL, INT, FLOAT, LONG, DOUBLE,STRING, DATE,TIME,TIMESTAMP,DECIMAL;

    public boolean isNumberType() {
        switch (this){
            case INT:
            case FLOAT:
            case LONG:
            case DOUBLE:
            case DECIMAL:
                return true;
            default:
                return false;
        }
    }

    public boolean isDateType(){
        switch (this){
            case DATE:
            case TIME:
            case TIMESTAMP:
                return true;
            default:
                return false;
        }
    }
}
