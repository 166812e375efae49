/*
 * Reads a paginated HTTP API page by page and hands out the records of each response as rows. next
 * drains the current page, and only once that page is used up does it check the end condition and
 * otherwise call fetchData. fetchData increments the request counter and renders the request and
 * response templates with pagination parameters built from that counter and the previous response.
 * It then sends the request and rebuilds the end condition from the new response. The counter also
 * tags every log entry, and the method's limit caps how many requests may be sent.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.condition.create.ConditionConfCreator;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.condition.executor.EmptyCondition;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.conf.FDLApiReadHttpResponseConf;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.conf.RequestBody;
import com.fr.dp.http.conf.pagination.PaginationContext;
import com.fr.dp.http.conf.pagination.PaginationMethod;
import com.fr.dp.http.exception.ApiErrorCode;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.log.StepLogHelper;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.StepLogInfo;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;
import com.fr.locale.InterProviderFactory;

import java.util.List;
import java.util.Map;

public class LoopApiResultSet extends BaseApiResultSet {
    /**
     * End-of-pagination test, rebuilt after each request; while sampling it is an EmptyCondition
     * that next checks instead.
     */
    private DPExecutorCondition condition;

    /**
     * Number of requests sent so far; incremented before each request, so the first request is
     * number 1.
     */
    private int requestTimes;
    /**
     * Response of the most recent request, fed into the pagination parameters of the next one;
     * still null for the first request.
     */
    private HttpResponse lastResponse;
    /**
     * Raw end condition of the pagination method, with its copy rendered by the latest parameters
     * below; the end log prints both.
     */
    private DPConditionEntity conditionEntity;
    private DPConditionEntity renderedConditionEntity;

    public LoopApiResultSet(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, LogChangeListener logChangeListener) {
        super(conf, recordHandler, logChangeListener);
    }

    @Override
    protected String getRequestLogType() {
        // For the third request this yields apiReaderRequest_3, so each page's request log is kept
        // apart.
        return String.format("apiReaderRequest_%s", requestTimes);
    }

    @Override
    protected String getResponseLogType() {
        return String.format("apiReaderResponse_%s", requestTimes);
    }

    @Override
    public boolean next() {
        // 取值
        while (curs + 1 == currentRecords.size()) {
            if (condition.satisfied()) {
                logEnd();
                return false;
            }
            fetchData();
        }

        curs++;
        return true;
    }

    @Override
    protected void fetchData() {
        requestTimes++;
        // Parsed again from the stored JSON on every request, so rendering starts from the
        // unrendered templates rather than from values left by the previous page.
        FDLHttpRequestConf requestConf = JsonUtil.parseToObject((String) conf.get("requestConf"), FDLHttpRequestConf.class);
        FDLApiReadHttpResponseConf responseConf = JsonUtil.parseToObject((String) conf.get("responseConf"), FDLApiReadHttpResponseConf.class);
        PaginationMethod method = requestConf.getSeniorConf().getPagination().getMethod();
        // Runs after the increment, so with a limit of 3 the requests numbered 1 to 3 pass and the
        // fourth throws.
        checkLimit(method);
        conditionEntity = method.getEndCondition();
        List<DPParam> params = method.getParams(PaginationContext.of(requestTimes, lastResponse));
        method.getUpdateStrategy().render(params);
        requestConf = requestConf.render(params);
        // The body content is rendered separately and wrapped in a new RequestBody that keeps the
        // original body type.
        requestConf.setBody(new RequestBody(requestConf.getBody().getBodyContent().renderParam(params), requestConf.getBody().getType()));
        responseConf = responseConf.render(params);

        lastResponse = getResponse(requestConf, responseConf);
        // Runs after lastResponse is replaced, so the parameters recomputed for the end condition
        // see the page just fetched.
        updateCondition(method);
        // Puts the cursor before the first row of the freshly fetched page.
        curs = -1;
    }

    private void updateCondition(PaginationMethod method) {
        if (conf.containsKey("samples")) {
            // sample的时候不判断条件
            condition = new EmptyCondition();
            return;
        }
        // 需要在requestTime赋值之后做render里
        DPConditionEntity endCondition = method.getEndCondition();
        // When the method has no end condition, the condition object from before is kept
        // unchanged.
        if (endCondition != null) {
            renderedConditionEntity = endCondition.renderParam(method.getParams(PaginationContext.of(requestTimes, lastResponse)));
            condition = ConditionConfCreator.buildExecutorCondition(renderedConditionEntity);
        }
    }

    private void checkLimit(PaginationMethod method) {
        if (requestTimes > method.getLimit()) {
            throw FineDPException.asException(ApiErrorCode.REQUEST_TIMES_EXCEEDED_LIMIT);
        }
    }

    /**
     * Logs the unrendered and rendered end condition once paging stops.
     */
    private void logEnd() {
        if (logChangeListener != null) {
            logChangeListener.log(StepLogHelper.getStepLogInfo((String) conf.get("stepId"), LogLevel.INFO,
                    InterProviderFactory.getProvider().getLocText("FDL_DataDev_Api_Loop_Input_End",
                            new String[]{String.format("\n - %s\n - %s", conditionEntity, renderedConditionEntity)}), "apiReaderEnd"));
        }
    }

    @Override
    protected void log(String message, String type) {
        if (logChangeListener != null) {
            String stepId = (String) conf.get("stepId");
            StepLogInfo stepLogInfo = StepLogHelper.getStepLogInfo(stepId, LogLevel.INFO, message, type);
            // Wraps the entry in a loop log entry tagged with the current request number.
            logChangeListener.log(StepLogHelper.getLoopStepLogInfo(stepId, LogLevel.INFO, "apiReader", requestTimes, stepLogInfo));
        }
    }

    @Override
    protected int getRequestTimes() {
        return requestTimes;
    }
}
