/*
 * Sends the stream body wrapped as an InputStreamResource with the shared headers, whatever the
 * method.
 */
package com.fr.dp.http.request;

import com.fr.third.springframework.core.io.InputStreamResource;
import com.fr.third.springframework.http.HttpEntity;

import java.io.InputStream;

public class InputStreamHttpRequest extends AbstractHttpRequest<InputStream> {
    @Override
    public HttpEntity getHttpEntity() {
        // An InputStreamResource can be read only once, so a second send of this entity cannot
        // reread the stream.
        InputStreamResource inputStreamResource = new InputStreamResource(getBody());

        return new HttpEntity<>(inputStreamResource, this.getHttpHeaders());
    }
}
