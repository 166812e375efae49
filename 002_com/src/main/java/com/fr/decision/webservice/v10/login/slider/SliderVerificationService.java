/*
 * Runs a drag-the-piece image check for login. createVerificationInfo draws a random background,
 * cuts out a 50-pixel square at a random spot, whitens that spot and remembers the true x under a
 * new token. checkSliderVerification takes that token once, accepts a dragged x within 5 pixels
 * and on success issues a one-use slider token. The dealWithSliderVerification methods consume
 * that slider token either always, or only after addErrorCount has counted three failures for the
 * ip; resetErrorCount clears the count. Both kinds of token expire two minutes after creation and
 * are purged when a new puzzle is made.
 */
package com.fr.decision.webservice.v10.login.slider;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.webservice.exception.captcha.UnverifiedCaptchaException;
import com.fr.stable.web.Device;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 登录滑块验证: 生成拼图、校验拖动位置, 并在同一ip多次登录失败后要求先通过滑块验证
 */
public class SliderVerificationService {

    /**
     * There is one shared instance. Its state sits in concurrent maps, so calls from several
     * threads use the same maps.
     */
    private static final SliderVerificationService INSTANCE = new SliderVerificationService();

    /**
     * Image size and square piece side in pixels. WIDTH must exceed 2*PIECE and HEIGHT must exceed
     * PIECE, or nextInt gets a bound that is not positive.
     */
    private static final int WIDTH = 280;
    private static final int HEIGHT = 160;
    private static final int PIECE = 50;

    /**
     * 拖动位置允许的误差(像素)
     */
    private static final int TOLERANCE = 5;

    /**
     * 同一ip失败达到此次数后登录需要滑块验证
     */
    private static final int MAX_ERROR_COUNT = 3;

    /**
     * 拼图与验证结果的有效期
     */
    private static final long EXPIRE = 2 * 60 * 1000L;

    /**
     * SecureRandom keeps piece positions and colors from being predictable from earlier puzzles.
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * 拼图token -> 拼块正确的横坐标
     */
    private final Map<String, Expiring<Integer>> challenges = new ConcurrentHashMap<>();

    /**
     * 通过验证后发出的滑块token
     */
    private final Map<String, Expiring<Boolean>> verified = new ConcurrentHashMap<>();

    /**
     * Failed login count per ip. It never expires and is not purged; only resetErrorCount clears
     * it.
     */
    private final Map<String, AtomicInteger> errorCounts = new ConcurrentHashMap<>();

    private SliderVerificationService() {
    }

    public static SliderVerificationService getInstance() {
        return INSTANCE;
    }

    /**
     * @return 拼图: token、背景图与拼块(base64 的 png)、拼块纵坐标
     */
    public Map<String, Object> createVerificationInfo() throws IOException {
        // Bulk removal of expired entries happens only here; check and consume also remove the
        // single entry they read.
        purge();
        // x lies in [PIECE, WIDTH-PIECE) = [50, 230), so the piece never starts at the left edge
        // and still ends inside the image. For example, nextInt returning 179 gives x = 229, and
        // the piece spans columns 229 to 278.
        int x = PIECE + random.nextInt(WIDTH - 2 * PIECE);
        // y lies in [0, 110), which keeps y + 50 within the 160 rows. y is sent to the client; x
        // is kept on the server.
        int y = random.nextInt(HEIGHT - PIECE);
        BufferedImage background = createBackground();
        BufferedImage piece = background.getSubimage(x, y, PIECE, PIECE);
        // getSubimage shares pixels with background, so the piece is copied into its own image
        // before the hole is painted. Without the copy, the slider image would show the whitened
        // square.
        BufferedImage pieceCopy = new BufferedImage(PIECE, PIECE, BufferedImage.TYPE_INT_RGB);
        pieceCopy.getGraphics().drawImage(piece, 0, 0, null);
        Graphics2D g = background.createGraphics();
        // Semi-transparent white (alpha 160) marks where the piece belongs.
        g.setColor(new Color(255, 255, 255, 160));
        g.fillRect(x, y, PIECE, PIECE);
        g.dispose();

        String token = UUIDUtil.generate();
        // Only x is stored, and its two-minute deadline starts now.
        challenges.put(token, new Expiring<>(x));
        Map<String, Object> info = new HashMap<>();
        info.put("token", token);
        info.put("bgImage", toBase64(background));
        info.put("sliderImage", toBase64(pieceCopy));
        // The response holds no x; the client has to find it by dragging.
        info.put("y", y);
        return info;
    }

    /**
     * 校验拖动位置; 每个拼图只能校验一次
     *
     * @param sliderStatus token 与拖动到的横坐标 x
     * @return result 是否通过; 通过时附带登录使用的 sliderToken
     */
    public Map<String, Object> checkSliderVerification(Map<String, Object> sliderStatus) {
        Map<String, Object> result = new HashMap<>();
        Object token = sliderStatus.get("token");
        Object x = sliderStatus.get("x");
        // remove makes each puzzle single-use, so a second try or a replay of the same token finds
        // nothing.
        Expiring<Integer> challenge = token == null ? null : challenges.remove(token.toString());
        // Passes only for a live puzzle and a given x within TOLERANCE. For example, a stored 120
        // accepts 115 to 125 and rejects 126.
        boolean passed = challenge != null && !challenge.expired() && x != null
                && Math.abs(toInt(x) - challenge.value) <= TOLERANCE;
        result.put("result", passed);
        if (passed) {
            // A new random token is issued, separate from the puzzle token, and it lives for two
            // minutes of its own.
            String sliderToken = UUIDUtil.generate();
            verified.put(sliderToken, new Expiring<>(Boolean.TRUE));
            result.put("sliderToken", sliderToken);
        }
        return result;
    }

    /**
     * 该ip登录失败次数达到上限时, 要求带有通过验证的滑块token
     */
    public void dealWithSliderVerification(Device device, String ip, String sliderToken) throws UnverifiedCaptchaException {
        // A null ip, or an ip with no recorded failures, skips the check.
        AtomicInteger count = ip == null ? null : errorCounts.get(ip);
        // Once the count reaches 3, login must present a passed slider token, which is then
        // consumed.
        if (count != null && count.get() >= MAX_ERROR_COUNT) {
            consume(sliderToken);
        }
    }

    /**
     * 总是要求带有通过验证的滑块token
     */
    public void dealWithSliderVerification(Device device, String sliderToken) throws UnverifiedCaptchaException {
        consume(sliderToken);
    }

    public void addErrorCount(String ip) {
        if (ip != null) {
            // computeIfAbsent followed by incrementAndGet keeps concurrent failures from losing
            // counts.
            errorCounts.computeIfAbsent(ip, k -> new AtomicInteger()).incrementAndGet();
        }
    }

    public void resetErrorCount(String ip) {
        if (ip != null) {
            // Removing the entry puts the ip back to needing no slider check.
            errorCounts.remove(ip);
        }
    }

    private void consume(String sliderToken) throws UnverifiedCaptchaException {
        // remove makes each slider token good for one login only. A null, unknown, already used or
        // expired token throws.
        Expiring<Boolean> entry = sliderToken == null ? null : verified.remove(sliderToken);
        if (entry == null || entry.expired()) {
            throw new UnverifiedCaptchaException(sliderToken);
        }
    }

    private void purge() {
        // removeIf on the values views deletes whole entries from the concurrent maps.
        challenges.values().removeIf(Expiring::expired);
        verified.values().removeIf(Expiring::expired);
    }

    private BufferedImage createBackground() {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, randomColor(), WIDTH, HEIGHT, randomColor()));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        // Twelve random circles of 10 to 49 pixels are drawn over the gradient; circles that run
        // past the edge are clipped.
        for (int i = 0; i < 12; i++) {
            g.setColor(randomColor());
            int size = 10 + random.nextInt(40);
            g.fillOval(random.nextInt(WIDTH), random.nextInt(HEIGHT), size, size);
        }
        g.dispose();
        return image;
    }

    private Color randomColor() {
        return new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    private static String toBase64(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static int toInt(Object value) {
        // Accepts numbers or numeric strings, truncating them, so "117.6" gives 117. A non-numeric
        // string throws NumberFormatException out of checkSliderVerification.
        return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(value.toString());
    }

    private static class Expiring<T> {
        private final T value;
        /**
         * The deadline is fixed at construction, EXPIRE (120000 ms) after creation.
         */
        private final long deadline = System.currentTimeMillis() + EXPIRE;

        Expiring(T value) {
            this.value = value;
        }

        boolean expired() {
            // Uses a strict comparison, so a value is still valid in the deadline millisecond
            // itself.
            return System.currentTimeMillis() > deadline;
        }
    }
}
