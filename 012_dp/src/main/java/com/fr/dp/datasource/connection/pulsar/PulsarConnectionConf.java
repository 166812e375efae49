/*
 * Holds the stored settings of a Pulsar data source (broker url, web service url, authentication
 * and encoding) and verifies them in testConnection. The check has two stages: a raw TCP probe to
 * the broker's host and port, then an admin REST call over the web service url that lists tenants
 * using the configured authentication. An exception from either stage reaches the caller.
 * readWithTimeout puts a time limit on the blocking socket read in the first stage.
 */
package com.fr.dp.datasource.connection.pulsar;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarAuthentication;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarBasicAuthentication;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarJWTAuthentication;
import com.fr.dp.datasource.connection.pulsar.auth.PulsarNoAuthentication;
import com.fr.dp.datasource.util.PulsarConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.pulsar.client.admin.PulsarAdmin;
import org.apache.pulsar.client.admin.PulsarAdminBuilder;
import org.apache.pulsar.client.api.AuthenticationFactory;
import org.apache.pulsar.client.impl.auth.AuthenticationBasic;

public class PulsarConnectionConf extends DPNRdbmsConnectionConf {

    private static final long serialVersionUID = -5341954166083376210L;

    /**
     * Each setting is a config holder read and written through Conf. The default is an empty
     * string, or a PulsarNoAuthentication for authentication.
     */
    private final Conf<String> brokerUrl = Holders.simple("");
    private final Conf<String> webServiceUrl = Holders.simple("");
    private final Conf<PulsarAuthentication> authentication = Holders.obj(new PulsarNoAuthentication(), PulsarAuthentication.class);
    private final Conf<String> encoding = Holders.simple("");

    public String getDPType() {
        return "pulsar";
    }

    @Override
    public void testConnection() throws Exception {
        String[] broker = brokerUrl.get().split("://");
        String[] url = broker[1].split(":");
        String host = url[0];
        String port = url[1];
        // The same 3000 ms limit applies to the socket connect and to the later read, so this
        // stage can wait about six seconds.
        int timeout = 3000;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port)),timeout);
            try (OutputStream out = socket.getOutputStream();
                 InputStream in = socket.getInputStream()){
                // Sends a small probe and waits for any reply or end of stream. The check fails
                // only if nothing arrives within the timeout or an I/O error occurs, and the bytes
                // read are ignored.
                String message = "hello";
                byte[] buffer = new byte[1024];
                out.write(message.getBytes());
                out.flush();
                readWithTimeout(in, buffer, timeout);
            }
        }
        // 连接并test tenants
        PulsarAdminBuilder builder = PulsarAdmin.builder().serviceHttpUrl(webServiceUrl.get())
                .connectionTimeout(3, TimeUnit.SECONDS)
                .allowTlsInsecureConnection(false)
                .enableTlsHostnameVerification(true)
                .tlsTrustStorePath("")
                .tlsTrustStoreType("JKS")
                .tlsTrustStorePassword("")
                .tlsProtocols(PulsarConstants.PROTOCOLS)
                .tlsCiphers(PulsarConstants.CIPHERS);

        // JWT and BASIC attach credentials to the admin client; any other type, such as NO, leaves
        // the builder without authentication.
        PulsarAuthentication auth = getAuthentication();
        switch (auth.getType()){
            case JWT:
                builder.authentication(AuthenticationFactory.token(((PulsarJWTAuthentication)auth).getToken()));
                break;
            case BASIC:
                AuthenticationBasic authBasic = new AuthenticationBasic();
                authBasic.configure(((PulsarBasicAuthentication) auth).toAuthString());
                builder.authentication(authBasic);
                break;
        }
        // The tenant list is discarded, because the call only has to succeed to show that the url
        // and credentials are accepted. Try-with-resources then closes the admin client.
        try(PulsarAdmin admin = builder.build()){
            new ArrayList<>(admin.tenants().getTenants());
        }
    }

    public String getBrokerUrl() {
        return brokerUrl.get();
    }

    public String getWebServiceUrl() { return webServiceUrl.get();}

    public void setWebServiceUrl(String url) { webServiceUrl.set(url);}

    public void setBrokerUrl(String url) {
        this.brokerUrl.set(url);
    }

    public void setAuthentication(PulsarAuthentication authentication) {
        this.authentication.set(authentication);
    }

    public PulsarAuthentication getAuthentication() {
        return authentication.get();
    }

    public String getEncoding(){
        return encoding.get();
    }

    public void setEncoding(String encoding){
        this.encoding.set(encoding);
    }

//--------------------------------------------测试连接------------------------------------
    private int readWithTimeout(InputStream in, byte[] buffer,  int timeoutMillis) throws Exception {
        // 创建一个单线程执行器
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            // The thread is named so that a stuck probe read can be found in thread dumps.
            Thread thread = new Thread(r);
            thread.setName("pulsar-connection-test");
            return thread;
        });
        // The read runs on its own thread because InputStream.read blocks with no timeout, and
        // Future.get then limits how long this method waits. Calling shutdown right after submit
        // lets the executor end once its only task finishes.
        Future<Integer> future = executor.submit(() -> in.read(buffer));
        // 关闭执行器
        executor.shutdown();
        // On timeout the task is cancelled with interruption and a TimeoutException stating the
        // limit is thrown. The finally block calls shutdownNow on every path.
        try {
            // 获取 future 的结果，最多等待 timeoutMillis 毫秒
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // 取消任务执行
            future.cancel(true);
            // 抛出超时异常
            throw new TimeoutException("Read operation timed out after " + timeoutMillis + " milliseconds");
        } catch (InterruptedException e) {
            // 恢复中断状态
            Thread.currentThread().interrupt();
            throw new IOException("Thread was interrupted", e);
        } finally {
            // 确保在方法结束时关闭线程池
            executor.shutdownNow();
        }
    }
}
