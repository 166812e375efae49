/*
 * Kinds of record sections, each tied to the int code written as the first field of a section and
 * mapped back by parse.
 */
package com.solberix.adapt.record.impl;

public enum DescType {
    BASECRITERIA(0), ETLCONTEXT(1), RELATIONNODE(2), ETLUPDATE(3), RELATIONUPDATE(4), RESULTDATA(5), SOURCEDATA(6), DELETEUPDATE(7), BICRITERIA(8);
    /**
     * Code written by Recorder; the values 0 to 8 follow the declaration order of the constants.
     */
    private int type;

    DescType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
    /**
     * Maps a stored code back to its constant; for example, 1 gives ETLCONTEXT. Any code outside 0
     * to 8 throws UnsupportedOperationException, so a file with a bad first int fails at once.
     */
    public static DescType parse(int type){
        DescType target = null;
        switch (type) {
            case 0:
                target = DescType.BASECRITERIA;
                break;
            case 1:
                target = DescType.ETLCONTEXT;
                break;
            case 2:
                target = DescType.RELATIONNODE;
                break;
            case 3:
                target = DescType.ETLUPDATE;
                break;
            case 4:
                target = DescType.RELATIONUPDATE;
                break;
            case 5:
                target = DescType.RESULTDATA;
                break;
            case 6:
                target = DescType.SOURCEDATA;
                break;
            case 7:
                target = DescType.DELETEUPDATE;
                break;
            case 8:
                target = BICRITERIA;
                break;
            default:
                throw new UnsupportedOperationException(" unsupported type " + type);
        }
        return target;
    }
}
