/*
 * Tests the login endpoints of LandServer. A captcha image and an SMS code must both be right
 * before a token is issued, and each works only once. SMS is sent only to known phones, and calls
 * without a token get code 401. Password login returns the token as plain text.
 */
package landserver;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.Rule;
import org.junit.Test;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginFlowTest {
    private static final String PHONE = "13800000001";
    private static final String LOGIN = "openplatform/ms/openapi/task/loginByP";

    @Rule
    public final HttpClientRule http = new HttpClientRule();

    @Test
    public void captchaAndSmsCodeAreCheckedBeforeATokenIsIssued() throws Exception {
        String png = http.get("openplatform/ms/openapi/send/verificationCode", "phone", PHONE).get("data").asText();
        String captcha = HttpClientRule.readCaptcha(Base64.getDecoder().decode(png));
        // Four digits means all four captcha cells were recognised.
        assertEquals(4, captcha.length());
        String sms = http.smsCode(PHONE);
        assertNotNull(sms);

        // Picks a code sure to differ from the real one; the SMS code below uses the same trick.
        String wrongCaptcha = captcha.equals("0000") ? "1111" : "0000";
        JsonNode refused = http.get(LOGIN, "p", PHONE, "imageCode", wrongCaptcha, "code", sms);
        assertFalse(refused.get("success").asBoolean());
        // With the right SMS code but a wrong captcha, the refusal message names the captcha.
        assertEquals("图形验证码错误", refused.get("msg").asText());

        // a refused captcha is spent: a new one is drawn
        png = http.get("openplatform/ms/openapi/send/verificationCode", "phone", PHONE).get("data").asText();
        captcha = HttpClientRule.readCaptcha(Base64.getDecoder().decode(png));
        String wrongSms = sms.equals("000000") ? "111111" : "000000";
        // A wrong SMS code with a fresh captcha does not spend either code: the same captcha and
        // SMS code succeed on the next call.
        refused = http.get(LOGIN, "p", PHONE, "imageCode", captcha, "code", wrongSms);
        assertEquals("短信验证码错误", refused.get("msg").asText());

        JsonNode ok = http.get(LOGIN, "p", PHONE, "imageCode", captcha, "code", sms);
        assertTrue(ok.get("success").asBoolean());
        assertEquals("张三", ok.get("data").get("relName").asText());
        // The login answer carries the user's profile, and userLevel 2 matches the tools_general
        // level seen after token login.
        assertEquals(2, ok.get("data").get("userLevel").asInt());
        // the codes are used once
        assertFalse(http.get(LOGIN, "p", PHONE, "imageCode", captcha, "code", sms).get("success").asBoolean());
    }

    @Test
    public void smsToUnknownPhoneIsRefused() throws Exception {
        JsonNode r = http.get("openplatform/ms/openapi/login/sendSms", "p", "13999999999");
        assertFalse(r.get("success").asBoolean());
    }

    @Test
    public void laterCallsNeedTheTokenAndKnowTheUser() throws Exception {
        // Without login no token header is sent; the refusal is a JSON body with code 401, which
        // text() returns regardless of the HTTP status.
        JsonNode refused = http.get("openplatform/login/getUserInfoByToken");
        assertEquals(401, refused.get("code").asInt());

        http.login(PHONE);
        JsonNode perms = http.get("openplatform/login/getUserInfoByToken").get("data");
        // Permissions are keyed by system id, each entry giving the user's area code and its name.
        assertEquals("330106", perms.get("zj-cky1").get("area").asText());
        assertEquals("西湖区", perms.get("zj-cky1").get("areaName").asText());
        assertEquals(2, perms.get("tools_general").get("level").asInt());
    }

    @Test
    public void passwordLoginAnswersTheTokenAsText() throws Exception {
        JsonNode ok = http.get("openplatform/ms/openapi/task/login", "username", "zhangsan", "password", "123456");
        // Password login puts the token directly in data as a string, unlike loginByP's
        // data.token. A wrong password answers success false.
        assertTrue(ok.get("data").isTextual());
        assertFalse(http.get("openplatform/ms/openapi/task/login", "username", "zhangsan", "password", "x")
                .get("success").asBoolean());
    }
}
