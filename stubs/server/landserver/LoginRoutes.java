// Stand-in for the app's backend server (stubs/server): login by image captcha + SMS code or password, tokens, user info.
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Login paths of the openplatform server. The image captcha and the SMS code are issued here (the SMS code is
 * written to stdout as "SMS code for &lt;phone&gt;: 123456") and checked at login; login issues the token
 * that later calls send in the jalleto-jwt header.
 */
final class LoginRoutes {
    /** 5x7 dot patterns of the digits 0-9, one row per 5 bits */
    private static final int[][] DIGITS = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31},
            {31, 2, 4, 2, 1, 17, 14}, {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14},
            {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14},
            {14, 17, 17, 15, 1, 2, 12}};
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, String> mCaptchas = new ConcurrentHashMap<>();
    private final Map<String, String> mSmsCodes = new ConcurrentHashMap<>();
    private final LandServer mServer;

    private LoginRoutes(LandServer server) {
        mServer = server;
    }

    static void register(LandServer s) {
        LoginRoutes r = new LoginRoutes(s);
        s.route("openplatform/ms/openapi/send/verificationCode", r::captcha);
        s.route("openplatform/ms/openapi/login/sendSms", r::sendSms);
        s.route("openplatform/ms/openapi/task/loginByP", r::loginByPhone);
        s.route("openplatform/ms/openapi/task/login", r::loginByPassword);
        s.route("openplatform/login/getUserInfoByToken", LoginRoutes::userInfo);
        s.open("openplatform/ms/openapi/send/verificationCode");
        s.open("openplatform/ms/openapi/login/sendSms");
        s.open("openplatform/ms/openapi/task/loginByP");
        s.open("openplatform/ms/openapi/task/login");
    }

    static ObjectNode userByPhone(Store store, String phone) {
        return phone == null ? null : store.byId("users", "phone", phone.trim());
    }

    /** GET ?phone= : a new 4-digit captcha for the phone, as a Base64 PNG text */
    private Object captcha(Call call) throws IOException {
        String phone = call.param("phone");
        if (phone == null || phone.isBlank()) {
            return Replies.fail(400, "手机号不能为空");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(RANDOM.nextInt(10));
        }
        mCaptchas.put(phone.trim(), code.toString());
        return Replies.ok(TextNode.valueOf(Base64.getEncoder().encodeToString(drawPng(code.toString()))));
    }

    /** the digits drawn dot by dot (no fonts needed), with a few noise dots */
    static byte[] drawPng(String digits) throws IOException {
        int scale = 4;
        BufferedImage img = new BufferedImage(24 * digits.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, RANDOM.nextInt(12) == 0 ? 0xB0B0B0 : 0xF4F4F4);
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            int[] rows = DIGITS[digits.charAt(i) - '0'];
            int left = 6 + i * 24;
            int top = 4 + RANDOM.nextInt(6);
            int colour = 0x203080 + RANDOM.nextInt(0x60) * 0x10000;
            for (int r = 0; r < 7; r++) {
                for (int c = 0; c < 5; c++) {
                    if ((rows[r] >> (4 - c) & 1) == 1) {
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                img.setRGB(left + c * scale + dx, top + r * scale + dy, colour);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** GET ?p= : a new 6-digit SMS code for a known phone, "sent" to the server's log */
    private Object sendSms(Call call) {
        String phone = call.param("p");
        if (userByPhone(call.store(), phone) == null) {
            return Replies.fail(404, "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        mSmsCodes.put(phone.trim(), code);
        System.out.println("SMS code for " + phone.trim() + ": " + code);
        return Replies.ok(true);
    }

    /** GET ?p=&imageCode=&code= : checks both codes (each used once) and issues a token */
    private Object loginByPhone(Call call) {
        String phone = call.param("p");
        ObjectNode user = userByPhone(call.store(), phone);
        if (user == null) {
            return Replies.fail(404, "该手机号未注册");
        }
        String captcha = mCaptchas.get(phone.trim());
        if (captcha == null || !captcha.equalsIgnoreCase(String.valueOf(call.param("imageCode")).trim())) {
            mCaptchas.remove(phone.trim());
            return Replies.fail(400, "图形验证码错误");
        }
        String sms = mSmsCodes.get(phone.trim());
        if (sms == null || !sms.equals(String.valueOf(call.param("code")).trim())) {
            return Replies.fail(400, "短信验证码错误");
        }
        mCaptchas.remove(phone.trim());
        mSmsCodes.remove(phone.trim());
        ObjectNode data = call.store().mapper().createObjectNode();
        data.put("token", mServer.issueToken(user));
        data.put("relName", Tables.text(user, "name"));
        data.put("userLevel", user.path("userLevel").asInt());
        return Replies.ok(data);
    }

    /** GET ?username=&password= : the token as the whole result text (values plain, or Base64 of them) */
    private Object loginByPassword(Call call) {
        for (String name : new String[]{call.param("username"), decoded(call.param("username"))}) {
            ObjectNode user = userByPhone(call.store(), name);
            if (user == null && name != null) {
                user = call.store().byId("users", "loginName", name.trim());
            }
            String password = Tables.text(user, "password");
            if (user != null && (password.equals(call.param("password")) || password.equals(decoded(call.param("password"))))) {
                return Replies.ok(TextNode.valueOf(mServer.issueToken(user)));
            }
        }
        return Replies.fail(401, "用户名或密码错误");
    }

    /** Base64-decoded text, or null when the value is not Base64 of printable text */
    private static String decoded(String v) {
        if (v == null) {
            return null;
        }
        try {
            String d = new String(Base64.getDecoder().decode(v.trim()), StandardCharsets.UTF_8);
            return !d.isEmpty() && d.chars().allMatch(ch -> ch >= 0x20 && ch < 0x7f) ? d : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** the caller's permissions: module code -> {id, loginName, name, area, level, sysId, areaName} */
    private static Object userInfo(Call call) {
        ObjectNode user = call.user();
        ObjectNode map = call.store().mapper().createObjectNode();
        var it = user.path("permissions").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            String area = e.getValue().path("area").asText(Tables.text(user, "area"));
            ObjectNode region = call.store().byId("regions", "code", area);
            ObjectNode m = map.putObject(e.getKey());
            m.put("id", Tables.text(user, "id"));
            m.put("loginName", Tables.text(user, "loginName"));
            m.put("name", Tables.text(user, "name"));
            m.put("area", area);
            m.put("level", e.getValue().path("level").asInt(user.path("userLevel").asInt()));
            m.put("sysId", e.getKey());
            m.put("areaName", Tables.text(region, "name"));
        }
        return Replies.ok(map);
    }
}
