package com.lorbenex.polars.server.operation.cmd;

/**
 * A named operation that takes its parameters as a JSON string and returns a raw byte result.
 */
public interface Command {

    /**
     * cmd的名称
     *
     * @return Cmd的名称
     */
    String getName();


    /**
     * 执行的cmd所需参数的名称，
     *
     * @return 参数名称
     */
    String[] requireParameters();

    /**
     * 执行cmd
     *
     * @param jsonProperty 参数 json
     * @return 执行的结果
     */
    byte[] run(String jsonProperty);
}
