/*
 * Mutable holder for one operator's metrics. Descriptive fields are set through setters, timing is
 * delegated to the instance's own Ticker, and toJson renders everything as a JSON string. The id
 * is fixed at construction and each instance creates a fresh Ticker, so tick calls affect only
 * this operator.
 */
package com.lorbenex.polars.metric;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorbenex.polars.tools.Ticker;

public class SimpleOperatorMetric implements OperatorMetric {

  private String title;

  private int depth;

  private long rowSize;

  private int columnSize;

  private int[] lowCardChannels;

  /**
   * Created in the constructor and never replaced; every tick method delegates to it by name.
   */
  private Ticker ticker;

  private String id;

  private String extraInfo;

  public SimpleOperatorMetric(String id){
    this.ticker = new Ticker();
    this.id = id;
  }

  @Override
  public Ticker getTicker() {
    return ticker;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public int getDepth() {
    return depth;
  }

  @Override
  public void setDepth(int depth) {
    this.depth = depth;
  }

  @Override
  public long getRowSize() {
    return rowSize;
  }

  @Override
  public void setRowSize(long rowSize) {
    this.rowSize = rowSize;
  }

  @Override
  public int getColumnSize() {
    return columnSize;
  }

  @Override
  public void setColumnSize(int columnSize) {
    this.columnSize = columnSize;
  }

  @Override
  public int[] getLowCardChannels() {
    return lowCardChannels;
  }

  @Override
  public void setLowCardChannels(int[] lowCardChannels) {
    this.lowCardChannels = lowCardChannels;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public void createPausedTick(String name) {
    this.ticker.create(name);
  }

  @Override
  public void recordAndPause(String metricName) {
    this.ticker.recordAndPause(metricName);
  }

  @Override
  public void recordAndStop(String metricName) {
    this.ticker.recordAndStop(metricName);
  }

  @Override
  public void pauseTick(String name) {
    this.ticker.pause(name);
  }

  @Override
  public void resumeTick(String name) {
    this.ticker.resume(name);
  }

  @Override
  public void setExtraInfo(String info) {
    this.extraInfo = info;
  }

  @Override
  public String getExtraInfo() {
    // Null is reported as an empty string so callers can test isEmpty without a null check; toJson
    // reads the raw field instead.
    return extraInfo == null ? "" : extraInfo;
  }

  public String toJson() {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("id", id);
    jsonObject.put("title", title);
    jsonObject.put("depth", depth);

    jsonObject.put("rowSize", rowSize);
    jsonObject.put("columnSize", columnSize);

    // The open and next metrics are always read, while dynamic is included only when the ticker
    // has it and is otherwise an empty string.
    jsonObject.put("open", ticker.getMetric("open"));
    jsonObject.put("next", ticker.getMetric("next"));
    jsonObject.put("dynamic", ticker.containsMetric("dynamic") ? ticker.getDetailInfo("dynamic").toString() : "");

    // dictTag is added only for a non-empty channel array; a null array and a zero-length array
    // both leave the key out.
    if (lowCardChannels != null && lowCardChannels.length > 0) {
      JSONObject dictTag = new JSONObject();
      dictTag.put("tag", "dict");
      dictTag.put("dictCols", lowCardChannels);
      jsonObject.put("dictTag", dictTag);
    }

    jsonObject.put("extraInfo", extraInfo);

    return JSON.toJSONString(jsonObject);
  }

}
