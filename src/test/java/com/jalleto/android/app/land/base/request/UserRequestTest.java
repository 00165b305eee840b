/*
 * Runs UserRequest and GeneralRequest, taken from the test application, against the server that
 * AppBaseServerRule provides. The phone login reads the image code back from the captcha bytes and
 * the SMS code from what the server prints to standard output, then logs in with both. Failures
 * arrive as RuntimeExceptions whose message is the server's error text. The region tests log in
 * first, because the region requests answer for the logged-in user.
 */
package com.jalleto.android.app.land.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.task.RegionInfo;
import com.jalleto.android.app.pop.ZjRegionInfo;
import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Geometry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import landserver.HttpClientRule;

/**
 * Login (password; phone with image and SMS codes) and the user's region requests, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class UserRequestTest {
    @Rule
    public AppBaseServerRule rule = new AppBaseServerRule();

    private static <T> T request(Class<T> cls) {
        // Casts to TestAppApplication, the application that @Config names, and asks it for the
        // request object of the given class.
        return ((TestAppApplication) RuntimeEnvironment.getApplication()).getModelObject(cls);
    }

    @Test
    public void phoneLoginWithImageAndSmsCodes() throws Exception {
        UserRequest request = request(UserRequest.class);
        // queryImgCode returns the image as Base64, and HttpClientRule.readCaptcha turns the
        // decoded bytes into the code to send back.
        String imgCode = HttpClientRule.readCaptcha(Base64.getDecoder().decode(request.queryImgCode("13800000001")));
        // the SMS code goes to the server's log (standing in for the SMS)
        PrintStream old = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output goes to a buffer only for the sendSms call and is restored in finally,
        // even if the call throws, so later output prints normally.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            assertTrue(request.sendSms("13800000001"));
        } finally {
            System.setOut(old);
        }
        // Six digits after the fixed prefix; group 1 is the code passed to login2.
        Matcher m = Pattern.compile("SMS code for 13800000001: (\\d{6})").matcher(log.toString("UTF-8"));
        assertTrue(m.find());

        UserInfo user = request.login2("13800000001", imgCode, m.group(1));
        assertEquals("13800000001", user.getUsername());
        // A phone login gives level 2, while the password login below gives -1; both pass null as
        // the argument.
        assertEquals(2, user.getUserLevel(null));
        // 7 * 24 * 3600 * 1000L is 604,800,000 ms, one week, computed in long.
        assertEquals(7 * 24 * 3600 * 1000L, user.getPeriodTimeMill());
        // Logging in also leaves the user's token in BaseRequest's companion.
        assertEquals(user.getToken(), BaseRequest.Companion.getToken());
        assertTrue(request.queryPermission().containsKey("rcdc"));
    }

    @Test
    public void loginRulesAndErrors() throws Exception {
        UserRequest request = request(UserRequest.class);
        // password login: the token is the whole result, the credentials go Base64-encoded
        UserInfo user = request.login("13800000001", "123456");
        assertFalse(user.getToken().isEmpty());
        assertEquals(user.getToken(), BaseRequest.Companion.getToken());
        assertEquals(-1, user.getUserLevel(null));
        try {
            // Same user, another password: the thrown message is the server's error text.
            request.login("13800000001", "654321");
            fail();
        } catch (RuntimeException e) {
            assertEquals("用户名或密码错误", e.getMessage());
        }
        // a wrong image code is refused before the SMS code is looked at
        request.queryImgCode("13800000001");
        try {
            request.login2("13800000001", "xxxx", "000000");
            fail();
        } catch (RuntimeException e) {
            assertEquals("图形验证码错误", e.getMessage());
        }
        try {
            // For a number the server does not know, sendSms throws rather than returning false.
            request.sendSms("13900000000");
            fail();
        } catch (RuntimeException e) {
            assertEquals("该手机号未注册", e.getMessage());
        }
    }

    @Test
    public void regionRequestsOfTheLoggedInUser() throws Exception {
        // Only the login's side effect is needed here: the stored token.
        request(UserRequest.class).login("13800000002", "123456");
        // the outline's envelope of the user's area (杭州市)
        Geometry envelope = request(UserRequest.class).queryRegionInfo();
        assertTrue(envelope instanceof Envelope);
        assertTrue(((Envelope) envelope).getMaxx() > ((Envelope) envelope).getMinx());
        // the region tree flattened, towns (codes longer than 6) left out
        List<String> codes = new ArrayList<>();
        for (RegionInfo info : request(GeneralRequest.class).queryRegionList()) {
            codes.add(info.getCode());
        }
        // Exactly the city and its two districts, in this order.
        assertEquals(List.of("330100", "330106", "330110"), codes);
        // the module's tree: towns only with townshipControl=true
        ZjRegionInfo city = request(GeneralRequest.class).queryRegionList2("rcdc", "false").get(0);
        assertEquals("330100", city.getCode());
        // With "false", the first district under the city has no child towns; the "true" call
        // below fills them in.
        assertTrue(city.getChildren().get(0).getChildren().isEmpty());
        city = request(GeneralRequest.class).queryRegionList2("rcdc", "true").get(0);
        // A nine-digit town code under the first district.
        assertEquals("330106001", city.getChildren().get(0).getChildren().get(0).getRegionCode());
    }
}
