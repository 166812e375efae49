/*
 * Holds the host, port and credentials of an elasticsearch connection in config holders. The
 * connection test is a single GET request, with basic auth only when a username is set.
 */
package com.fr.dp.datasource.connection;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.datasource.util.ElasticSearchHttpUtil;
import com.fr.dp.exception.ElasticSearchErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.executor.DefaultHttpRequestExecutor;
import com.fr.dp.http.options.HttpOptions;
import com.fr.dp.http.request.DefaultHttpRequest;
import com.fr.dp.http.request.HttpRequest;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpMethod;

public class ElasticSearchConnectionConf extends DPNRdbmsConnectionConf {

    /**
     * Each holder starts as an empty string, so the getters return "" rather than null until a
     * value is set.
     */
    private Conf<String> host = Holders.simple("");
    private Conf<String> port = Holders.simple("");
    private Conf<String> username = Holders.simple("");
    private Conf<String> password = Holders.simple("");

    @Override
    public void testConnection() throws Exception {
        HttpOptions options = new HttpOptions();
        HttpHeaders headers = new HttpHeaders();
        // Basic auth is sent only when a username is set; a password with no username is ignored.
        if(StringUtils.isNotEmpty(username.get())){
            headers.set("Authorization", ElasticSearchHttpUtil.encodeBasicAuth(username.get(),password.get()));
        }

        // No scheme is added here, unlike getUrl, so host "example-host" and port "9200" give
        // "example-host:9200" for the test request.
        String url = host.get()+":"+port.get();
        HttpRequest<String> req = new DefaultHttpRequest()
                .setMethod(HttpMethod.GET)
                .setUrl(url)
                .setOptions(options)
                .setHeaders(headers);

        DefaultHttpRequestExecutor executor = new DefaultHttpRequestExecutor();
        HttpResponse<String> res = executor.execute(req);

        // Any status other than exactly 200, including other 2xx codes, fails the test, and the
        // exception carries the response body.
        if(res.getStatusCode()!=200){
            throw FineDPException.asException(ElasticSearchErrorCode.HTTP_ERROR, res.getBody());
        }
    }

    public String getDPType() {
        // Matches the dsType in ElasticSearchConnection's annotation.
        return "elasticsearch";
    }

    public String getUrl(){
        return "https://"+host.get()+":"+port.get();
    }

    public String getHost() {
        return host.get();
    }

    public void setHost(String host) {
        this.host.set(host);
    }

    public String getPort() {
        return port.get();
    }

    public void setPort(String port) {
        this.port.set(port);
    }

    public String getUsername() {
        return username.get();
    }

    public void setUsername(String username) {
        this.username.set(username);
    }

    public String getPassword() {
        return password.get();
    }

    public void setPassword(String password) {
        this.password.set(password);
    }

}
