/*
 * Base ETL frame holding an id, a result of type T and a recorder of the source steps it uses.
 */
package com.fr.dp.etl.frame;

public abstract class AbstractETLFrame<T> implements com.fr.dp.etl.frame.ETLFrame<T> {

    protected T output;
    private final String frameId;
    protected SourceUsedRecorder recorder;

    public AbstractETLFrame(String frameId) {
        this.frameId = frameId;
    }

    public void setOutput(T o) {
        this.output = o;
    }

    public void setRecorder(SourceUsedRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public T output() {
        return output;
    }

    @Override
    public SourceUsedRecorder getNonEmptyRecorder() {
        if (recorder == null) {
            recorder = new SourceUsedRecorder();
            recorder.addSparkReaderNode(frameId);
        }
        return recorder;
    }

    @Override
    public String frameId() {
        return frameId;
    }
}
