/*
 * Times a process and reports it through a LoggerOutput. beforeOperation stamps startTime and can
 * also store the TimeLoggerInfor, and postOperation logs the elapsed milliseconds. Subclasses gate
 * reporting by overriding isValid and isTargetProgramEnd, and changeValid runs after each report
 * that passes those gates. EMPTY overrides every timing call to do nothing, so it never logs.
 */
package com.fr.general.log;

/**
 * 耗时日志对象.
 * <p>
 * 可用于通过创建TimeLogger对象，进行流程的耗时显示.
 */
public abstract class AbstractTimeLogger implements TimeLogger {
    protected long startTime;
    protected TimeLoggerInfor infor;
    protected LoggerOutput logger;
    public static AbstractTimeLogger EMPTY = new AbstractTimeLogger() {
        @Override
        public void beforeOperation(TimeLoggerInfor infor) {
            // do nothing
        }

        @Override
        public void postOperation() {
            // do nothing
        }

        @Override
        public void beforeOperation() {
            // do nothing
        }
    };

    /**
     * 设置输出形式.
     *
     * @param logger 输出形式
     */
    public void setLogger(LoggerOutput logger) {
        this.logger = logger;
    }

    /**
     * 获取输出类型
     *
     * @return LoggerOutPut
     */
    public LoggerOutput getLogger() {
        return this.logger;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 操作之前.
     */
    @Override
    public void beforeOperation() {
        startTime = System.currentTimeMillis();
    }

    /**
     * 操作之前.
     *
     * @param infor 耗时信息
     */
    public void beforeOperation(TimeLoggerInfor infor) {
        this.infor = infor;
        startTime = System.currentTimeMillis();
    }

    /**
     * 操作结束之后.
     */
    @Override
    public void postOperation() {
        // Requires beforeOperation (or setStartTime) to run first; otherwise startTime stays 0 and
        // the logged duration equals the current clock value. changeValid runs once both gates
        // pass, even when infor or logger is null and nothing is logged.
        if (isValid() && isTargetProgramEnd()) {

            if (infor != null && logger != null) {
                logger.log(infor, System.currentTimeMillis() - startTime);
            }

            changeValid();
        }

    }

    /**
     * 要记录的目标流程是否真正结束
     *
     * @return 是否真正结束，默认真正结束
     */
    @Override
    public boolean isTargetProgramEnd() {
        return true;
    }

    /**
     * 该情况下需要记录日志.
     *
     * @return 是否需要记录日志，默认需要
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * 改变log是否需要执行的状态.
     */
    @Override
    public void changeValid() {
        // do nothing
    }

}
