package com.lorbenex.polars.api;

/**
 * Result of a custom operation, carrying its output as bytes.
 */
public class CustomOperationResult extends SuccessResult<byte[]> {

    final boolean isOk;

    /**
     * The ok flag is stored exactly as passed, separate from the byte payload returned by
     * getByteData().
     */
    public CustomOperationResult(String desc, byte[] obj, boolean ok) {
        super(desc, obj);
        this.isOk = ok;
    }

    public boolean isOk(){
        return isOk;
    }

    public byte[] getByteData(){
        return getObj();
    }
}
