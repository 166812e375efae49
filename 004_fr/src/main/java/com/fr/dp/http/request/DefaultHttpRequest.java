/*
 * Builds the Spring entity for a String body in one of three ways. Form content types turn the
 * JSON body into form fields, GET sends no body, and any other method sends the string as it is.
 */
package com.fr.dp.http.request;

import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.http.HttpEntity;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpMethod;
import com.fr.third.springframework.http.MediaType;
import com.fr.third.springframework.util.LinkedMultiValueMap;
import com.fr.third.springframework.util.MultiValueMap;

import java.util.Objects;

public class DefaultHttpRequest extends AbstractHttpRequest<String> {

    @Override
    public HttpEntity getHttpEntity() {
        HttpHeaders headers = getHttpHeaders();
        if (isFormData(headers)) {
            MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            // If JsonUtil.toMap returns null, requireNonNull throws. Each value becomes its
            // toString, so {"a":1} is sent as a=1.
            Objects.requireNonNull(JsonUtil.toMap(getBody())).forEach((key, value) -> params.add(key, value.toString()));

            return new HttpEntity<>(params, headers);
        }
        return HttpMethod.GET == getMethod() ? new HttpEntity<>(null, headers) : new HttpEntity<>(getBody(), headers);
    }

    private boolean isFormData(HttpHeaders headers) {
        // MediaType.equals also compares parameters, so a content type with ";charset=UTF-8" is
        // not treated as form data.
        return MediaType.MULTIPART_FORM_DATA.equals(headers.getContentType()) ||
            MediaType.APPLICATION_FORM_URLENCODED.equals(headers.getContentType());
    }

}
