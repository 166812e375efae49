/*
 * Wraps DefaultHttpRequestExecutor so that every failure reaches callers as a FineDPException.
 * Timeouts map to HTTP_CONNECT_TIMEOUT and other errors to HTTP_REQUEST_ERROR. The two String
 * variants also reject non-2xx responses through checkSuccess, while the streaming variant relies
 * on the converter's own status check.
 */
package com.fr.dp.http.executor;

import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.conf.FDLHttpResponseConf;
import com.fr.dp.http.exception.ApiErrorCode;
import com.fr.dp.http.request.HttpRequest;
import com.fr.dp.http.response.HttpResponse;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.third.springframework.web.client.RestClientResponseException;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.function.Consumer;

public class FDLHttpRequestExecutor implements HttpRequestExecutor {

    /**
     * The delegate holds no fields and builds a new RestTemplate on each call, so one instance
     * serves every request.
     */
    private final HttpRequestExecutor executor = new DefaultHttpRequestExecutor();

    @Override
    public HttpResponse<String> execute(HttpRequest httpRequest) {
        try {
            HttpResponse<String> response = executor.execute(httpRequest);
            // checkSuccess throws inside the try, so its exception is caught by the general
            // handler below and wrapped again in HTTP_REQUEST_ERROR.
            checkSuccess(response);
            return response;
        } catch (SocketTimeoutException e) {
            throw FineDPException.asException(ApiErrorCode.HTTP_CONNECT_TIMEOUT, e);
        } catch (RestClientResponseException ex) {
            // Only this variant puts the error response body into the wrapped exception; the other
            // variants wrap the exception alone.
            throw FineDPException.asException(CommonErrorCode.HTTP_REQUEST_ERROR, ex.getResponseBodyAsString(), ex);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.HTTP_REQUEST_ERROR, e);
        }
    }

    @Override
    public HttpResponse<String> execute(HttpRequest httpRequest, FDLHttpResponseConf responseConf) {
        try {
            HttpResponse<String> response = executor.execute(httpRequest, responseConf);
            checkSuccess(response);
            return response;
        } catch (SocketTimeoutException e) {
            throw FineDPException.asException(ApiErrorCode.HTTP_CONNECT_TIMEOUT, e);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.HTTP_REQUEST_ERROR, e);
        }
    }

    @Override
    public HttpResponse<InputStream> execute(HttpRequest httpRequest, Consumer<InputStream> consumer) {
        try {
            return executor.execute(httpRequest, consumer);
        } catch (SocketTimeoutException e) {
            throw FineDPException.asException(ApiErrorCode.HTTP_CONNECT_TIMEOUT, e);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.HTTP_REQUEST_ERROR, e);
        }
    }

    private void checkSuccess(HttpResponse<String> response) {
        // HttpStatus.valueOf throws IllegalArgumentException for an unknown code, which the
        // caller's Exception handler also wraps.
        if (!HttpStatus.valueOf(response.getStatusCode()).is2xxSuccessful()) {
            throw FineDPException.asException(CommonErrorCode.HTTP_REQUEST_ERROR, response.getBody());
        }
    }
}
