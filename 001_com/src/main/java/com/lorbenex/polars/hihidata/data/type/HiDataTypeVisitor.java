package com.lorbenex.polars.hihidata.data.type;

import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;

/**
 * 支持 SupportErrorDataType 的 DataTypeVisitor 接口
 *
 */
public interface HiDataTypeVisitor<T,C> extends DataTypeVisitor<T,C> {
    /**
     * 默认的 访问Visitor，直接抛出不支持的异常
     * @param errorDataType 错误类型
     * @param context 上下文
     * @return 无法访问
     */
    @Override
    default T visitErrable(SupportErrorDataType errorDataType, C context) {
        // This message names only the visitor class, not the data type. HiAbstractDataTypeVisitor
        // overrides this method with its own message.
        throw new UnsupportedOperationException("此 Visitor 不支持 SupportErrorDataType: "+getClass().getSimpleName());
    }
}
