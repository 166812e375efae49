/*
 * Talks to an Elasticsearch cluster over HTTP, using one base address, one header set and one
 * option set that are fixed in the constructor. Callers bind an index name and field metadata with
 * the chained with methods before making index-level calls, because every such call appends the
 * bound index to the base address. Each public call builds a fresh request from a GET, POST or PUT
 * template and runs it synchronously through the executor. Failures raised inside those try blocks
 * come back as FineDPException with the HTTP_ERROR code.
 */
package com.fr.dp.datasource.client;

import com.fr.dp.datasource.connection.ElasticSearchConnectionConf;
import com.fr.dp.datasource.di.result.ESBulkResult;
import com.fr.dp.datasource.di.result.ESSearchResult;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.util.ElasticSearchHttpUtil;
import com.fr.dp.exception.ElasticSearchErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.executor.DefaultHttpRequestExecutor;
import com.fr.dp.http.options.HttpOptions;
import com.fr.dp.http.request.AbstractHttpRequest;
import com.fr.dp.http.request.DefaultHttpRequest;
import com.fr.dp.http.request.HttpRequest;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * @description: elasticSearch连接对象
 */
public class DPElasticSearchClient implements DPClient {

    // 发送http请求的执行器
    private final DefaultHttpRequestExecutor executor;

    // 发送请求的url: host + : + port
    private final String url;

    // 索引
    private String index;

    // 索引字段元数据
    private List<DialectMetaColumn> metaColumns;

    // http请求头
    private final HttpHeaders httpHeaders;

    // 请求参数
    private final HttpOptions options;

    // 设置请求头、认证信息并校验ssl证书
    public DPElasticSearchClient(ElasticSearchConnectionConf conf) {
        this.executor = new DefaultHttpRequestExecutor();
        this.httpHeaders = new HttpHeaders();
        // Every request built from the templates carries this JSON content type, because the
        // templates reuse this header object.
        this.httpHeaders.set(HttpHeaders.CONTENT_TYPE, "application/json");
        // The Authorization header is added only when a username is configured; with an empty
        // username, requests are sent without credentials.
        if (StringUtils.isNotEmpty(conf.getUsername())) {
            this.httpHeaders.set(HttpHeaders.AUTHORIZATION, ElasticSearchHttpUtil.encodeBasicAuth(conf.getUsername(), conf.getPassword()));
        }
        this.options = new HttpOptions();
        // The ignore_ssl option is set to false, and the same options object is attached to every
        // request.
        this.options.set("ignore_ssl", false);
        // ES发送请求均通过url地址
        this.url = conf.getHost() + ":" + conf.getPort();
    }

    @Override
    public void close() {
        // do nothing

    }

    /**
     * Stores the given list reference as the field metadata. createIndex uses it for the mapping
     * body and searchRecord uses it for query bodies. Returns this so calls can be chained.
     */
    public DPElasticSearchClient withMetaColumns(List<DialectMetaColumn> metaColumns) {
        this.metaColumns = metaColumns;
        return this;
    }

    /**
     * Must be called before any method that targets an index; otherwise string concatenation puts
     * "null" into the request path.
     */
    public DPElasticSearchClient withIndex(String index) {
        this.index = index;
        return this;
    }

    public DPResultSet<Column, Record> query(Map<String, Object> conf, NRdbmsRecordHandler recordHandler) {
        return null;
    }

    @Override
    public DPResultSet<Column, Record> query(Map<String, Object> conf, NRdbmsRecordHandler recordHandler,
                                                             List<DialectMetaColumn> metaColumns) {
        return null;
    }

    @Override
    public DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler recordHandler,
                                                                  int limit) {
        return null;
    }

    @Override
    public DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler recordHandler,
                                                                  List<DialectMetaColumn> metaColumns, int limit) {
        return null;
    }

    /**
     * 创建index
     */
    public void createIndex() {
        try {
            // 先检查指定index是否存在，存在则不做任何处理
            if (getAllIndex().contains(index)) {
                return;
            }

            // 发送创建请求
            HttpRequest<String> req = this.templatePutRequest()
                    .setUrl(url + "/" + index)
                    .setBody(ElasticSearchHttpUtil.toCreateBody(metaColumns));

            // The response is not inspected here, so only an exception from the executor makes
            // creation fail.
            executor.execute(req);
        } catch (Exception e) {
            throw FineDPException.asException(ElasticSearchErrorCode.HTTP_ERROR, e);
        }
    }

    /**
     * 获取所有索引index
     */
    public List<String> getAllIndex() {
        try {
            // 发送同步接口
            HttpRequest<String> req = this.templateGetRequest()
                    .setUrl(url + "/_stats/indexing");

            HttpResponse<String> response = executor.execute(req);
            return ElasticSearchHttpUtil.fromIndexingBody(response.getBody());
        } catch (Exception e) {
            throw FineDPException.asException(ElasticSearchErrorCode.HTTP_ERROR, e);
        }
    }

    /**
     * 获取当前指定index的所有字段和类型
     */
    public List<DialectMetaColumn> getMetaColumns() {
        try {
            // 发送同步接口
            HttpRequest<String> req = this.templateGetRequest()
                    .setUrl(url + "/" + index + "/_mapping");

            HttpResponse<String> response = executor.execute(req);

            return ElasticSearchHttpUtil.fromFieldsBody(index, response.getBody());
        } catch (Exception e) {
            throw FineDPException.asException(ElasticSearchErrorCode.HTTP_ERROR, e);
        }
    }

    /**
     * 根据逻辑主键查询当前索引下对应数据的id
     *
     * @param record      检索数据
     * @param logicalPk   逻辑主键
     * @return 命中数据的id，无法构造查询体时为空
     */
    public Optional<List<String>> searchRecord(Record record, List<Integer> logicalPk) {
        try {
            // 发送同步接口
            AbstractHttpRequest<String> request = this.templatePostRequest()
                    .setUrl(url + "/" + index + "/_search");
            // The query body is built from the record, the field metadata and the logical key
            // list. When no body can be built, the method returns empty without sending a request.
            Optional<String> body = ElasticSearchHttpUtil.toSingleSearchBody(record, metaColumns, logicalPk);
            if (!body.isPresent()) {
                return Optional.empty();
            }
            request.setBody(body.get());
            HttpResponse<String> response = executor.execute(request);
            ESSearchResult result = ESSearchResult.fromResponse(response.getBody());
            // On success, returns the hit ids parsed from the search response, wrapped in an
            // Optional that is always present.
            return Optional.of(result.getHitIds());
        } catch (Exception e) {
            throw FineDPException.asException(ElasticSearchErrorCode.HTTP_ERROR, e);
        }
    }

    /**
     * 根据逻辑主键查询当前索引下对应数据的id
     *
     * @param record      检索数据
     * @param logicalPk   逻辑主键
     * @return 命中数据的id，无法构造查询体时为空
     */
    public Optional<List<String>> searchRecord(Record record, List<Integer> logicalPk, int nonExist) {
        try {
            // 发送同步接口
            AbstractHttpRequest<String> request = this.templatePostRequest()
                    .setUrl(url + "/" + index + "/_search");
            // Works the same as the two-argument overload, except that nonExist is passed through
            // to the body builder.
            Optional<String> body = ElasticSearchHttpUtil.toSingleSearchBody(record, metaColumns, logicalPk, nonExist);
            if (!body.isPresent()) {
                return Optional.empty();
            }
            request.setBody(body.get());
            HttpResponse<String> response = executor.execute(request);
            ESSearchResult result = ESSearchResult.fromResponse(response.getBody());
            return Optional.of(result.getHitIds());
        } catch (Exception e) {
            throw FineDPException.asException(ElasticSearchErrorCode.HTTP_ERROR, e);
        }
    }

    /**
     * 根据索引进行删除数据
     */
    public void deleteIndex() {
        // Sends _delete_by_query with match_all, which removes every document in the bound index
        // while the index itself and its mapping remain.
        HttpRequest<String> req = this.templatePostRequest()
                .setUrl(url + "/" + index + "/_delete_by_query")
                .setBody("{\"query\":{\"match_all\":{}}}");
        try {
            HttpResponse<String> res = executor.execute(req);
            // Any status other than 200 is raised as HTTP_ERROR.
            if (res.getStatusCode() != 200) {
                throw FineDPException.asException(ElasticSearchErrorCode.HTTP_ERROR);
            }
        } catch (Exception e) {
            throw FineDPException.asException(ElasticSearchErrorCode.HTTP_ERROR, e);
        }
    }

    /**
     * 发送bulk请求
     *
     * @param bulk 请求体
     */
    public ESBulkResult sendBulkRequest(String bulk) {
        // A null or empty bulk body returns an empty result without contacting the cluster.
        if (StringUtils.isEmpty(bulk)) {
            // 为空时，跳过向ES发生请求
            return ESBulkResult.emptyResponse();
        }
        try {
            // Posts the bulk body to the _bulk endpoint of the bound index.
            HttpResponse<String> res = executor.execute(this.templateBulkRequest().setBody(bulk));
            if (res.getStatusCode() != 200) {
                throw FineDPException.asException(ElasticSearchErrorCode.HTTP_ERROR);
            }
            // The result is built from the body's character count and the response body.
            return ESBulkResult.fromResponse(bulk.length(), res.getBody());
        } catch (Exception e) {
            throw FineDPException.asException(ElasticSearchErrorCode.HTTP_ERROR, e);
        }
    }

    /**
     * 强制合并只产生一段数据
     */
    public void forceMerge() {
        // max_num_segments=1 asks the cluster to merge the index down to a single segment, and
        // flush=true flushes it afterwards.
        HttpRequest req = this.templatePostRequest()
                .setUrl(this.url + "/" + this.index + "/_forcemerge?max_num_segments=1&flush=true");
        try {
            executor.execute(req);
        } catch (Exception e) {
            throw FineDPException.asException(ElasticSearchErrorCode.HTTP_ERROR, e);
        }
    }

    /**
     * Combines the POST template with the _bulk path of the currently bound index.
     */
    private AbstractHttpRequest<String> templateBulkRequest() {
        return templatePostRequest().setUrl(this.url + "/" + this.index + "/_bulk");
    }

    /**
     * Each call creates a new request, so a URL or body set by one method never carries over to
     * another. All templates attach the same headers and options fields.
     */
    private AbstractHttpRequest<String> templatePostRequest() {
        return new DefaultHttpRequest()
                .setHeaders(this.httpHeaders)
                .setMethod(HttpMethod.POST)
                .setOptions(this.options);
    }

    private AbstractHttpRequest<String> templateGetRequest() {
        return new DefaultHttpRequest()
                .setHeaders(this.httpHeaders)
                .setMethod(HttpMethod.GET)
                .setOptions(this.options);
    }

    private AbstractHttpRequest<String> templatePutRequest() {
        return new DefaultHttpRequest()
                .setHeaders(this.httpHeaders)
                .setMethod(HttpMethod.PUT)
                .setOptions(this.options);
    }
}
