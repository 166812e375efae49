/*
 * A success result that carries raw response bytes along with an isOk flag set in the constructor.
 * getByteData returns the same array as getObj.
 */
package com.lorbenex.polars.api;

public class OperationResult extends SuccessResult<byte[]>{

    final boolean isOk;

    public OperationResult(String desc, byte[] obj, boolean isOk) {
        super(desc, obj);
        this.isOk = isOk;
    }

    public boolean isOk(){
        return this.isOk;
    }

    /**
     * 获取执行结果
     */
    public byte[] getByteData() {
        return getObj();
    }
}
