/*
 * Tests the digest-signature handler. The test computes an HMAC-SHA256 over nonce, timestamp and
 * body joined by newlines and Base64-encodes it. It sends the result in an Authorization header
 * made of the scheme name and comma-separated Signature, Nonce and Timestamp fields. Each test
 * instance builds one handler from a config holding the same key, so a nonce seen by one call is
 * remembered for the next call in that test. Each test creates its own random nonce so tests
 * cannot collide.
 */
package com.fr.dp.gateway.core.handler.pre.auth.signature;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.context.TestRequests;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import org.junit.jupiter.api.Test;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Digest-signature auth: HMAC-SHA256 over nonce, timestamp and body, a bounded clock skew, and
 * each nonce accepted once (standalone mode keeps nonces in memory).
 */
class DigestSignatureAuthHandlerTest {

    /**
     * The random suffix gives each run a different key, so no signature fixed in advance can pass.
     */
    private static final String SECRET = "s3cret-" + UUID.randomUUID();
    private static final String BODY = "{\"params\":[{\"name\":\"id\",\"value\":1}]}";

    private final DigestSignatureAuthHandler handler = new DigestSignatureAuthHandlerType()
            .build(new HandlerConfig<>("DigestSignatureAuth", new DigestSignatureAuthConfigEntity(SECRET)));

    /**
     * The key is the UTF-8 bytes of the secret and the content is UTF-8 encoded. The MAC is
     * Base64-encoded with the standard alphabet and padding.
     */
    private static String sign(String secret, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    private GatewayContext call(String signature, String nonce, long timestamp) {
        // Fields are joined with commas and no spaces, and the timestamp is in epoch milliseconds
        // as supplied by the caller.
        String header = "HMAC-SHA256 Signature=" + signature + ",Nonce=" + nonce + ",Timestamp=" + timestamp;
        GatewayContext context = TestRequests.context("POST", Map.of("Authorization", header), "10.0.0.1", BODY);
        handler.handle(context);
        return context;
    }

    @Test
    void signedRequestPassesOnceAndItsReplayIsRefused() throws Exception {
        String nonce = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        // The signed content must be exactly nonce, newline, timestamp, newline, body, with the
        // same nonce and timestamp placed in the header.
        String signature = sign(SECRET, nonce + "\n" + now + "\n" + BODY);
        assertFalse(call(signature, nonce, now).getResponse().isFailed());
        // The second identical call differs only in that its nonce was already accepted, and it is
        // refused for that reason.
        assertEquals(GatewayRequestError.ClientError.AuthenticationError.DUPLICATED_DIGEST_NONCE.getCode(),
                call(signature, nonce, now).getResponse().getStatusCode());
    }

    @Test
    void otherSecretAndStaleTimestampAreRefused() throws Exception {
        String nonce = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        assertEquals(GatewayRequestError.ClientError.AuthenticationError.SIGNATURE_NOT_MATCH.getCode(),
                call(sign("other", nonce + "\n" + now + "\n" + BODY), nonce, now).getResponse().getStatusCode());

        // 6 * 60 * 1000 = 360000 ms, six minutes in the past, which lies outside the allowed skew.
        // This call reuses the nonce from the mismatched call above and is still reported for its
        // timestamp.
        long stale = now - 6 * 60 * 1000L;
        assertEquals(GatewayRequestError.ClientError.AuthenticationError.INVALID_DIGEST_TIMESTAMP.getCode(),
                call(sign(SECRET, nonce + "\n" + stale + "\n" + BODY), nonce, stale).getResponse().getStatusCode());
    }

    @Test
    void otherSchemeIsRefused() {
        // An APPCODE header carries no digest fields, so the handler answers with its generic
        // digest failure code instead of a more specific one.
        GatewayContext context = TestRequests.context("POST", Map.of("Authorization", "APPCODE abc"), "10.0.0.1", BODY);
        handler.handle(context);
        assertEquals(GatewayRequestError.ClientError.AuthenticationError.DIGEST_AUTH_FAILED.getCode(),
                context.getResponse().getStatusCode());
    }
}
