/*
 * Writer plugin that makes one HTTP call per record. The Job hands the whole configuration back as
 * a single slice. For each record, the Task maps the fromColumns names to the record's values and
 * fills the request body placeholders with them. It then sends the request, logs both the request
 * and the response, counts the record as a successful insert, and can publish the response body as
 * a parameter under executorId. The Task reads one record ahead, so it knows whether the run is a
 * single call, which gets plain logs, or a loop, which gets logs numbered by iteration.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.param.DynamicParameter;
import com.fr.dp.datasource.di.param.ParamResultSender;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.http.conf.FDLApiWriteHttpResponseConf;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.http.utils.FDLHttpToolbox;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.statistics.plugin.AbstractTaskPluginCollector;
import com.fr.dp.monitor.log.StepLogHelper;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.StepLogInfo;
import com.fr.dp.param.ParamSeparatorType;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API接口写入
 *
 */
public class ApiWriter extends Writer {

	public static class Job extends Writer.Job {

		private Configuration originalConfig = null;

		@Override
		public void init() {
			this.originalConfig = super.getPluginJobConf();
		}

		@Override
		public void destroy() {
		}

		/**
		 * Always exactly one slice, whatever mandatoryNumber asks for.
		 */
		@Override
		public List<Configuration> split(int mandatoryNumber) {
			return Collections.singletonList(originalConfig);
		}
	}

	/**
	 * API接口写入的task
	 *
	 */
	public static class Task extends Writer.Task {

		private List<String> fromColumns;
		private String executorId;
		private AbstractTaskPluginCollector taskPluginCollector;

		@Override
		public void init() {
			super.init();
			// executorId is the key that sendParam publishes response values under.
			this.executorId = writerSliceConfig.getString("executorId");
			// The order of these names must match the order of the record's columns, since
			// getColumnName2Value pairs them by position.
			this.fromColumns = writerSliceConfig.getList("fromColumns", String.class);
			taskPluginCollector = (AbstractTaskPluginCollector) getTaskPluginCollector();
		}

		@Override
		public void startWrite(RecordReceiver recordReceiver) {
			// The response settings are parsed once per startWrite and shared by every record.
			String responseConfString = (String) writerSliceConfig.get("responseConf");
			FDLApiWriteHttpResponseConf responseConf =
					JsonUtil.parseToObject(responseConfString, FDLApiWriteHttpResponseConf.class);

			Record record = recordReceiver.getFromReader();
			// The 1-based number of the request being made; it also suffixes the log type names.
			int times = 1;
			// 组件唯一标识
			String stepId = (String) writerSliceConfig.get("stepId");
			while (record != null) {
				// 再拿一个record，进而判断是否是最后一次循环写入记录
				Record nextRecord = recordReceiver.getFromReader();
				String paramValue = getResponseValue(stepId, record, times, nextRecord);
				// The record is counted as succeeded only after getResponseValue has returned.
				collectRecordInfo(record);
				if (responseConf.isResponseAsParam() && StringUtils.isNotEmpty(responseConf.getParamName())) {
					// Every record publishes its own response body, one send per iteration.
					sendParam(responseConf.getParamName(), paramValue);
				}

				record = nextRecord;
				times++;
			}
			// 大于一步打印结束日志。
			if (times > 1) {
				getLogChangeListener().log(StepLogHelper.getStepLogInfo(stepId, LogLevel.INFO,
						InterProviderFactory.getProvider().getLocText("FDL_DataDev_Api_Loop_Output_End"), "apiWriterEnd"));
			}
		}

		private void log(String stepId, int times, String content, Record nextRecord, String type) {
			// 打印配置
			StepLogInfo stepLogInfo = StepLogHelper.getStepLogInfo(stepId, LogLevel.INFO, content, type);
			// Plain logging applies only when the very first record is also the last. Otherwise
			// every iteration, including the first, is logged as a loop step with its number.
			if (nextRecord == null && times == 1) {
				getLogChangeListener().log(stepLogInfo);
			} else {
				getLogChangeListener().log(
						StepLogHelper.getLoopStepLogInfo(stepId, LogLevel.INFO, "apiWriter", times, stepLogInfo));
			}
		}

		/**
		 * 通过requestConf构建request并执行，返回响应体
		 *
		 * @param stepId
		 *            组件id
		 * @param record
		 *            数据
		 * @param times
		 *            循环次数
		 * @param nextRecord
		 *            下一条数据
		 * @return 响应体
		 */
		private String getResponseValue(String stepId, Record record, int times, Record nextRecord) {
			// 列名与列值的map对照
			Map<String, String> result = getColumnName2Value(record.getColumns(), fromColumns);

			// The request is parsed anew from the slice config for every record, so each record
			// gets its own request object built from the configured template.
			String httpConfString = (String) writerSliceConfig.get("requestConf");
			FDLHttpRequestConf requestConf = JsonUtil.parseToObject(httpConfString, FDLHttpRequestConf.class);
			// 替换body占位内容
			requestConf.getBody().replaceBodyContent(result);

			log(stepId, times, requestConf.toString(), nextRecord,
					String.format("apiWriterRequest_%s", times));
			HttpResponse<String> response = FDLHttpToolbox.doRequestWithRateControlWithoutCache(stepId, requestConf);
			// Only the status and headers are logged; the body is returned to the caller.
			log(stepId, times, response.getStatusAndHeaders(), nextRecord,
					String.format("apiWriterResponse_%s", times));
			return response.getBody();
		}



		@Override
		public void destroy() {

		}

		private void collectRecordInfo(Record record) {
			taskPluginCollector.collect("insertSucceedRecords", 1L);
			// Byte counts are accumulated one record at a time alongside the record count.
			taskPluginCollector.collect("insertSucceedBytes", record.getByteSize());
		}

		private void sendParam(String paramKey, String paramValue) {
			ParamResultSender.INSTANCE.send(executorId, paramKey,
					DynamicParameter.of(executorId, Collections.singletonList(paramValue), ParamSeparatorType.NUMBER));
		}


		/**
		 * 将Record信息与列名称组成map的对应关系
		 *
		 * @param row
		 *            源库的数据
		 * @param fromColumns
		 *            源库数据的列名
		 * @return map结构，key为列名，value是row对应的列名的列值
		 */
		private Map<String, String> getColumnName2Value(List<Column> row, List<String> fromColumns) {
			// Names are paired with columns by index, so the row needs at least fromColumns.size()
			// columns. A repeated name keeps the value of its last position. For example,
			// fromColumns [id,name] with row [7,"a"] gives {id:"7", name:"a"}.
			Map<String, String> result = new HashMap<>();
			for (int i = 0; i < fromColumns.size(); i++) {
				result.put(fromColumns.get(i), row.get(i).asString());
			}
			return result;
		}

		@Override
		public void post() {

		}
	}

}
