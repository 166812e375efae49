package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.formula.compiler.DataGetterSignature;
import com.lorbenex.polars.formula.compiler.DefaultDataGetterCreator;
import com.lorbenex.polars.spi.data.SupportErrorDataType;

/**
 * Reads an errable type like the type it wraps; the error flag is read separately.
 */
public class SupportErrorDataGetterCreator extends DefaultDataGetterCreator {

    @Override
    public DataGetterSignature visitErrable(SupportErrorDataType type) {
        return type.getInnerDataType().accept(this);
    }
}
