/*
 * Adds BIT-column handling to the configuration-driven custom definition for the dialect
 * registered as "dm". Reading converts the raw bit bytes using the column precision and wraps the
 * result in a BytesColumn. Writing turns the column bytes into text and writes it as NULL, 0 or 1.
 * Everything else comes from the inherited configuration-based mapping. The class is a
 * prototype-scoped bean, so each lookup gets its own instance.
 */
package com.fr.dp.datasource.dialect.custom;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.CustomRdbmsDefinition;
import com.fr.dp.datasource.dialect.column.CustomRdbmsColumnDialect;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.SpecificType;
import com.fr.dp.util.BitUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Types;

/**
 * <p>
 * 自定义的达梦方言
 */
@DPBean
@DPScope("prototype")
@CustomRdbmsDefinition("dm")
public class DMCustomDefinition extends CustomRdbmsColumnDialect.CustomDefinition {

    /**
     * Single-byte boolean spellings the writer accepts in addition to digits.
     */
    private static final char TRUE_CHAR = 't';
    private static final char FALSE_CHAR = 'f';
    /**
     * Digit forms that replace 't' and 'f' so that Integer.parseInt can read the value.
     */
    private static final char CURRENT_TRUE_CHAR = '1';
    private static final char CURRENT_FALSE_CHAR = '0';

    public DMCustomDefinition(Configuration configuration) {
        super(configuration);
    }

    @Override
    public void initFunction() throws SQLException {
        registerReaderFunction(LambdaWrapper.rethrowColumnF((r, i, d) -> {
            // The DP column's precision tells BitUtil how many bits to take from the raw bytes.
            byte[] bytes = BitUtil.bitByte2BinaryByte(r.getBytes(i), d.getPrecision());
            return new BytesColumn(bytes, SpecificType.get(d.getColumnType()));
        }), Types.BIT);
        registerWriterFunction(LambdaWrapper.rethrowColumnC((p, i, d, c) -> {
            // Order matters here: BitUtil.replaceZero runs first, then 't' and 'f' become '1' and
            // '0', and then the bytes are decoded as UTF-8.
            String value = new String(specialToCommonBytes(BitUtil.replaceZero(c.asBytes())), StandardCharsets.UTF_8);
            if (StringUtils.isEmpty(value)) {
                p.setNull(i, Types.BIT);
            } else {
                // Any non-zero number becomes 1. For example, "5" writes 1 and "0" writes 0. Text
                // that is not numeric throws NumberFormatException.
                if (Integer.parseInt(value) == 0) {
                    p.setInt(i, 0);
                } else {
                    p.setInt(i, 1);
                }
            }
        }), Types.BIT);
    }

    private byte[] specialToCommonBytes(byte[] special){
        // Only one-byte arrays are rewritten, so "t" becomes "1" while "true" is returned as it
        // is.
        if(special.length == 1){
            if (special[0] == TRUE_CHAR) {
                return new byte[]{CURRENT_TRUE_CHAR};
            } else if(special[0] == FALSE_CHAR) {
                return new byte[]{CURRENT_FALSE_CHAR};
            }
        }
        return special;
    }
}
