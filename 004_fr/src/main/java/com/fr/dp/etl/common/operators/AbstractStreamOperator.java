/*
 * Base for stream operators: it stores the id, name, downstream Output and meta columns, and
 * tracks a three-state lifecycle. open moves the status from NOT_STARTED to RUNNING and close
 * moves it to STOPPED. The subclasses shown run their own startup before calling super.open, so
 * the status turns RUNNING only once that startup has succeeded. Subclasses check the state
 * through isRunning, isStopped and isNotStarted.
 */
package com.fr.dp.etl.common.operators;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.etl.common.collectors.Output;

import java.util.List;

public abstract class AbstractStreamOperator<OUT> implements StreamOperator<OUT>{
    private final String operatorId;
    private final String operatorName;
    /**
     * Downstream target for emitted records; it stays null until setOutput is called.
     */
    protected transient Output<OUT> output;
    protected List<DPMetaColumn> dpMetaColumns;
    /**
     * 操作符运行状态
     */
    protected transient OperatorStatus status;

    public AbstractStreamOperator(String operatorId, String operatorName) {
        this.operatorId = operatorId;
        this.operatorName = operatorName;
        // Every operator begins NOT_STARTED, which is what isNotStarted reports.
        this.status=OperatorStatus.NOT_STARTED;
    }

    @Override
    public String getOperatorId() {
        return operatorId;
    }

    @Override
    public String getOperatorName() {
        return operatorName;
    }

    @Override
    public List<DPMetaColumn> getMetaColumns(){
        return dpMetaColumns;
    }

    public void setOutput(Output<OUT> output) {
        this.output = output;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public AbstractStreamOperator<OUT> buildMetaColumns(List<DPMetaColumn> dpMetaColumns){
        this.dpMetaColumns = dpMetaColumns;
        return this;
    }

    /**
     * 开始执行操作符
     * @throws Exception
     */
    @Override
    public void open() throws Exception {
        // No state check is made, so calling open after close sets RUNNING again.
        this.status=OperatorStatus.RUNNING;
    }

    /**
     * 结束执行操作符
     * @throws Exception
     */
    @Override
    public void close() throws Exception {
        this.status=OperatorStatus.STOPPED;
    }

    /**
     * 操作符运行状态
     */
    protected enum OperatorStatus{
        /**
         * 未开始，运行中，已结束
         */
        NOT_STARTED,
        RUNNING,
        STOPPED
    }

    /**
     * 操作符是否运行中
     * @return
     */
    protected boolean isRunning(){
        return this.status==OperatorStatus.RUNNING;
    }
    /**
     * 操作符是否已结束
     * @return
     */
    protected boolean isStopped(){
        return this.status==OperatorStatus.STOPPED;
    }
    /**
     * 操作符是否尚未启动
     * @return
     */
    protected boolean isNotStarted(){
        return this.status==OperatorStatus.NOT_STARTED;
    }

}
