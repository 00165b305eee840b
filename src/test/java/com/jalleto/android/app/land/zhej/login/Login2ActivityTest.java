/*
 * Robolectric tests of Login2Activity against the server of AppBaseServerRule. A full login taps
 * consent, types the phone (which fetches a captcha image), decodes the digits from the image's
 * bitmap with HttpClientRule.readCaptcha, requests the SMS code and scrapes it from the server's
 * output on System.out, then types both codes and taps login. grant resets the cached user and the
 * consent flag before each test, and every wait goes through ZhejTestSupport.waitFor, since
 * answers arrive after background work.
 */
package com.jalleto.android.app.land.zhej.login;

import static com.jalleto.android.app.land.zhej.ZhejTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.zhej.ProjectApplication;
import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.app.land.zhej.home.Home3Activity;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import landserver.HttpClientRule;

/**
 * The login screen: phone, image captcha and SMS code issued by the server stand-in, consent to the
 * privacy policy; refusals on each rule; auto-login with a cached user within 7 days only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApplication.class)
public class Login2ActivityTest {
    private static final String PHONE = "13800000001";
    /**
     * One day in milliseconds, 86,400,000; a long, so products such as 8 * DAY stay in long
     * arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Rule
    public AppBaseServerRule server = new AppBaseServerRule();

    private ProjectApplication app;

    @Before
    public void grant() {
        app = (ProjectApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the app's data cache outlives a test: no cached user, no consent yet
        app.setUserInfo(null);
        // Consent is stored off, so each test must tap the policy check itself.
        DataCacheUtils.getSqliteCache().writeBoolean(Login2Activity.CACHE_KEY_POLICY_CHECK, false);
    }

    @Test
    public void phoneCaptchaAndSmsCodeLogInAndOpenHome() throws Exception {
        Login2Activity login = Robolectric.setupActivity(Login2Activity.class);
        // Consent comes first; without it the login tap is refused before any field is checked.
        login.findViewById(R.id.imgPolicyCheck).performClick();
        String captcha = typePhoneAndReadCaptcha(login);
        String sms = sendSms(login);

        ((EditText) login.findViewById(R.id.etImgCode)).setText(captcha);
        ((EditText) login.findViewById(R.id.etCode)).setText(sms);
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor("home opened", login::isFinishing);

        assertEquals(Home3Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, app.getUserInfo().getUsername());
        // The phone is also saved under KEY_SAVED_USERNAME, from where a later start can fill it
        // in.
        assertEquals(PHONE, DataCacheUtils.getSqliteCache().readStr(Login2Activity.KEY_SAVED_USERNAME, null));
    }

    @Test
    public void emptyPhoneNoConsentWrongCaptchaOrWrongCodeAreRefused() throws Exception {
        // (taps on "send code" and the captcha image count once per 2 s: a screen for each check)
        Robolectric.setupActivity(Login2Activity.class).findViewById(R.id.tvSendCode).performClick();
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        Login2Activity login = Robolectric.setupActivity(Login2Activity.class);
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("请先阅读并同意隐私策略！", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.imgPolicyCheck).performClick();
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("手机号、图形验证码、验证码不能为空！", ShadowToast.getTextOfLatestToast());

        String captcha = typePhoneAndReadCaptcha(login);
        String sms = sendSms(login);
        ((EditText) login.findViewById(R.id.etImgCode)).setText(captcha.equals("0000") ? "1111" : "0000");
        ((EditText) login.findViewById(R.id.etCode)).setText(sms);
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor("captcha refused", () -> "图形验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // a refused captcha is spent: a new one, then a wrong SMS code
        login.findViewById(R.id.imgCode).performClick();
        ((EditText) login.findViewById(R.id.etImgCode)).setText(readCaptcha(login, captcha));
        ((EditText) login.findViewById(R.id.etCode)).setText(sms.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor("code refused", () -> "短信验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // After both refusals the screen stays, starts nothing and logs no user in.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(app.getUserInfo());
    }

    @Test
    public void cachedUserLogsInByItselfWithin7DaysOnly() {
        DataCacheUtils.getSqliteCache().writeBoolean(Login2Activity.CACHE_KEY_POLICY_CHECK, true);
        // Logged in 6 days ago with 7 days of validity: still valid, so the screen hands over to
        // home at once.
        app.setUserInfo(new UserInfo(PHONE, "330000", "张三", 2, "t", new Date(System.currentTimeMillis() - 6 * DAY), 7 * DAY));
        Login2Activity fresh = Robolectric.setupActivity(Login2Activity.class);
        assertTrue(fresh.isFinishing());
        assertEquals(Home3Activity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());

        // 8 days on: the login screen stays, the phone filled in from the cached user
        app.setUserInfo(new UserInfo(PHONE, "330000", "张三", 2, "t", new Date(System.currentTimeMillis() - 8 * DAY), 7 * DAY));
        Login2Activity stale = Robolectric.setupActivity(Login2Activity.class);
        assertFalse(stale.isFinishing());
        assertNull(shadowOf(stale).getNextStartedActivity());
        assertEquals(PHONE, ((EditText) stale.findViewById(R.id.etPhone)).getText().toString());

        // within 7 days but consent withdrawn: no auto-login
        DataCacheUtils.getSqliteCache().writeBoolean(Login2Activity.CACHE_KEY_POLICY_CHECK, false);
        // Logged in just now, so only the withdrawn consent can stop the auto-login.
        app.setUserInfo(new UserInfo(PHONE, "330000", "张三", 2, "t", new Date(), 7 * DAY));
        Login2Activity noConsent = Robolectric.setupActivity(Login2Activity.class);
        assertFalse(noConsent.isFinishing());
        // The refusal toast is shown already at start, without any tap.
        assertEquals("请先阅读并同意隐私策略！", ShadowToast.getTextOfLatestToast());
    }

    /** typing the 11th digit fetches the captcha image; the digits as a user reads them off it */
    private static String typePhoneAndReadCaptcha(Login2Activity login) throws Exception {
        ((EditText) login.findViewById(R.id.etPhone)).setText(PHONE);
        return readCaptcha(login, null);
    }

    private static String readCaptcha(Login2Activity login, String before) throws Exception {
        ImageView img = login.findViewById(R.id.imgCode);
        // A one-element array, so the lambda passed to waitFor can hand its reading back out.
        String[] digits = {null};
        waitFor("captcha shown", () -> {
            // Until the image holds a bitmap, the answer has not arrived; keep waiting.
            if (!(img.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ((BitmapDrawable) img.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
            try {
                digits[0] = HttpClientRule.readCaptcha(png.toByteArray());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Only a four-character reading that differs from before ends the wait; on the first
            // read before is null, so any four-character reading does.
            return digits[0].length() == 4 && !digits[0].equals(before);
        });
        return digits[0];
    }

    /** taps "send code"; the code as the server stand-in logs it (standing in for the SMS) */
    private static String sendSms(Login2Activity login) {
        PrintStream old = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Auto-flush is on, so each line the server prints reaches the buffer at once.
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            login.findViewById(R.id.tvSendCode).performClick();
            waitFor("code sent", () -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        } finally {
            // Restored in finally, so a failed wait does not leave later output captured.
            System.setOut(old);
        }
        // Expects six digits after "SMS code for " plus the phone; if no such line was printed,
        // the assertion fails.
        Matcher m = Pattern.compile("SMS code for " + PHONE + ": (\\d{6})").matcher(log.toString(StandardCharsets.UTF_8));
        assertTrue(m.find());
        return m.group(1);
    }
}
