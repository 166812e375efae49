/*
 * Data-limit breach built only through the static factories. Each factory pairs an error code with
 * a localized tag and a RestrictionInfoImpl of two ints. The package-private constructor passes
 * the code to super and also to setErrorCode. Handlers read the numbers back through
 * getRestrictionInfo.
 */
package com.solberix.exception;

import com.fr.locale.InterProviderFactory;

/**
 * @Description 数据限制异常，抛出这个异常，即代表数据超出限制
 */
public class OutOfBoundsException extends StandardSpiderException {

    public static final int UNIT_OVER_LIMIT = 61300417;
    public static final int ROW_OVER_LIMIT = 61300423;
    public static final int MEM_OVER_LIMIT = 61300424;
    public static final int UPDATE_FAST_ETL_CELL_LIMIT = 61300421;
    public static final int MAXSIZE_ROW_LIMIT = 62400006;

    private static final String msgTag = InterProviderFactory.getProvider().getLocText("BI-Spider-OutOfLimit");
    private static final String unitLimitMsg = InterProviderFactory.getProvider().getLocText("BI-Spider-Unit_OutOfLimit");
    private static final String rowLimitMsg = InterProviderFactory.getProvider().getLocText("BI-Spider-Row_OutOfLimit");
    private static final String memLimitMsg = InterProviderFactory.getProvider().getLocText("BI-Spider-Mem_OutOfLimit");

    /**
     * Matches text such as "61300417 Data volume exceeding limit, row: 10, col: 5", capturing
     * 61300417, 10 and 5 as groups 1 to 3.
     */
    public static String REG = "(613\\d+) Data volume exceeding limit, row: (\\d+), col: (\\d+)";

    private final RestrictionInfo restrictionInfo;

    OutOfBoundsException(int errorCode, String tag, RestrictionInfo restrictionInfo) {
        super(errorCode, tag);
        this.restrictionInfo = restrictionInfo;
        setErrorCode(errorCode);
    }

    /**
     * Uses the generic msgTag instead of a message specific to the limit.
     */
    public static OutOfBoundsException buildUpdateFastETLUnitOutOfBounds(int restrictionRowCount, int restrictionColumnCount) {
        return new OutOfBoundsException(UPDATE_FAST_ETL_CELL_LIMIT, msgTag, new RestrictionInfoImpl(restrictionRowCount, restrictionColumnCount));
    }

    public static OutOfBoundsException buildFastETLUnitOutOfBounds(int restrictionRowCount, int restrictionColumnCount) {
        return new OutOfBoundsException(UNIT_OVER_LIMIT, unitLimitMsg, new RestrictionInfoImpl(restrictionRowCount, restrictionColumnCount));
    }

    public static OutOfBoundsException buildFastETLMemoryOutOfBounds(int restrictionRowCount, int restrictionColumnCount) {
        return new OutOfBoundsException(MEM_OVER_LIMIT, memLimitMsg, new RestrictionInfoImpl(restrictionRowCount, restrictionColumnCount));
    }

    /**
     * Here the second RestrictionInfoImpl value is the converted memory size, not a column count,
     * and the code is ROW_OVER_LIMIT.
     */
    public static OutOfBoundsException buildFastETLRowOutOfBoundsOnlyForJoin(int rowCount, int convertedMemorySize) {
        return new OutOfBoundsException(ROW_OVER_LIMIT, rowLimitMsg, new RestrictionInfoImpl(rowCount, convertedMemorySize));
    }

    /**
     * The second value is the maximum size; code 62400006 is the same one OutOfMaxSizeException
     * sets.
     */
    public static OutOfBoundsException buildRowOutOfMaxSize(int rowCount, int maxSize) {
        return new OutOfBoundsException(MAXSIZE_ROW_LIMIT, msgTag, new RestrictionInfoImpl(rowCount, maxSize));
    }

    /**
     * The caller chooses the code, which is paired with the generic msgTag.
     */
    public static OutOfBoundsException buildOutOfBoundsExceptionOnlyForOutOfBoundsHandler(int errorCode, int rowCount, int maxSize) {
        return new OutOfBoundsException(errorCode, msgTag, new RestrictionInfoImpl(rowCount, maxSize));
    }

    public RestrictionInfo getRestrictionInfo() {
        return restrictionInfo;
    }
}
