/*
 * Posts messages to a group bot's webhook using the JDK HTTP client and Jackson. Markdown goes out
 * in one JSON post. A file takes two posts: first a multipart upload to a url derived from the
 * webhook, whose reply carries a media id, then a JSON message that names that id. Every call goes
 * through post, which turns an interrupt, a non-2xx status or a nonzero errcode in the reply into
 * IOException, so callers see one failure type. The client and the mapper are built once and
 * reused by every call.
 */
package com.lorbenex.polars.hihidata.tool;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

/**
 * Sends messages to a group bot through its webhook: markdown text, or a text file that is
 * uploaded first. A failed call throws IOException.
 */
public class WeChatBotUtils {

    /**
     * Serves both as the connect timeout of the client and as the whole-request timeout set in
     * post.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(10);
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String webhook;
    private final boolean mentionAll;
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

    /**
     * @param webhook    the send url of the bot, including its key
     * @param mentionAll whether markdown messages mention everyone in the group
     */
    public WeChatBotUtils(String webhook, boolean mentionAll) {
        this.webhook = webhook;
        this.mentionAll = mentionAll;
    }

    public void sendMarKDownMsg(String content) throws IOException {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("msgtype", "markdown");
        // With mentionAll the tag goes on its own line after the text, so "hi" is sent as
        // "hi\n<@all>".
        body.putObject("markdown").put("content", mentionAll ? content + "\n<@all>" : content);
        post(URI.create(webhook), "application/json;charset=UTF-8", MAPPER.writeValueAsBytes(body));
    }

    /**
     * Uploads the content as a UTF-8 file with the name and sends it.
     */
    public void sendFileMsg(String fileName, String content) throws IOException {
        // A random boundary makes it unlikely that the file content contains it. Double quotes are
        // dropped from the name because the name sits inside a quoted header value.
        String boundary = "----bot" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        form.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"media\"; filename=\"" + fileName.replace("\"", "") + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        form.write(content.getBytes(StandardCharsets.UTF_8));
        // The closing delimiter ends with two dashes. The leading CRLF belongs to the delimiter,
        // not to the file bytes.
        form.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        JsonNode uploaded = post(URI.create(uploadUrl()), "multipart/form-data; boundary=" + boundary, form.toByteArray());
        // asText(null) yields null when media_id is absent, so a reply without it stops the method
        // before a message with no file is sent.
        String mediaId = uploaded.path("media_id").asText(null);
        if (mediaId == null) {
            throw new IOException("Upload of " + fileName + " returned no media id: " + uploaded);
        }
        ObjectNode body = MAPPER.createObjectNode();
        body.put("msgtype", "file");
        body.putObject("file").put("media_id", mediaId);
        post(URI.create(webhook), "application/json;charset=UTF-8", MAPPER.writeValueAsBytes(body));
    }

    /**
     * The upload url of the same bot: the send path is replaced, the key kept.
     */
    private String uploadUrl() {
        // Example: "a/b/send?key=K" splits into base "a/b/send" and params "key=K&", giving
        // "a/b/upload_media?key=K&type=file". Without '?', "a/b/send" gives
        // "a/b/upload_media?type=file".
        int query = webhook.indexOf('?');
        String base = query < 0 ? webhook : webhook.substring(0, query);
        String params = query < 0 ? "" : webhook.substring(query + 1) + "&";
        return base.substring(0, base.lastIndexOf('/') + 1) + "upload_media?" + params + "type=file";
    }

    private JsonNode post(URI uri, String contentType, byte[] body) throws IOException {
        HttpRequest request = HttpRequest.newBuilder(uri)
                .timeout(TIMEOUT)
                .header("Content-Type", contentType)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body))
                .build();
        HttpResponse<String> response;
        try {
            response = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so callers up the
            // stack still see the interrupt.
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while calling the bot", e);
        }
        // Integer division keeps statuses 200 through 299. Any other status fails, with the body
        // in the message.
        if (response.statusCode() / 100 != 2) {
            throw new IOException("Bot call failed, status " + response.statusCode() + ": " + response.body());
        }
        JsonNode result = MAPPER.readTree(response.body());
        // The bot can answer with status 200 and an error code in the body. A missing errcode
        // counts as 0, which is success.
        if (result.path("errcode").asInt(0) != 0) {
            throw new IOException("Bot call failed: " + result);
        }
        return result;
    }
}
