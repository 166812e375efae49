package com.fr.general.http.handle;

import com.fr.third.org.apache.http.HttpEntity;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads the body of a response as text.
 */
public class TextResponseHandle {

    /**
     * Reads with the charset of the response, else UTF-8.
     */
    public static final TextResponseHandle DEFAULT = new TextResponseHandle(StandardCharsets.UTF_8);

    private final Charset defaultCharset;

    public TextResponseHandle(Charset defaultCharset) {
        this.defaultCharset = defaultCharset;
    }

    /**
     * The body as text; "" when the response has none.
     */
    public String parse(CloseableHttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        return entity == null ? "" : EntityUtils.toString(entity, defaultCharset);
    }
}
