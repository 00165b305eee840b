/*
 * Robolectric tests of application start-up run under TestAppApplication with AppBaseServerRule.
 * The first test checks values read from bundled config files and beans resolved by interface. It
 * then logs in, clears the in-process token and restarts the application, so the restored user and
 * token can only come from the cache. The second test checks how server entries saved in
 * preferences merge with the bundled list by name. The third checks that clearing the user
 * survives a restart.
 */
package com.jalleto.android.app.land.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.multi.MultimediaDao;
import com.jalleto.android.app.land.base.request.GeneralRequest;
import com.jalleto.android.app.land.base.request.GeneralRequestImpl;
import com.jalleto.android.app.land.base.request.MessageLogRequest;
import com.jalleto.android.app.land.base.request.UserRequest;
import com.jalleto.android.app.land.base.request.UserRequestImpl;
import com.jalleto.android.core.base.util.SPUtils;
import com.jalleto.android.lib.jalleto.RegisterType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The application start: config assets, request beans, server addresses (bundled, then the saved
 * server settings), and the cached user with its token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class AppApplicationTest {
    @Rule
    public AppBaseServerRule rule = new AppBaseServerRule();

    @Test
    public void startReadsConfigsAndRestoresTheCachedUser() throws Exception {
        TestAppApplication app = (TestAppApplication) RuntimeEnvironment.getApplication();
        // setting.properties: no registration key, no environment
        assertEquals(RegisterType.NONE, app.getRegisterConfig());
        assertEquals("", app.getSettingEnvConfig());
        assertFalse(AppApplication.Companion.isDev());
        // model_config.xml: every bean by its interface's simple name
        assertTrue(app.getModelObject(UserRequest.class) instanceof UserRequestImpl);
        assertTrue(app.getModelObject(GeneralRequest.class) instanceof GeneralRequestImpl);
        // No assertion is made on these two beans; the calls only prove that they resolve without
        // throwing.
        app.getModelObject(MessageLogRequest.class);
        app.getModelObject(MultimediaDao.class);

        // log in on the server stand-in and keep the user as the login screen does
        UserInfo user = app.getModelObject(UserRequest.class).login("13800000001", "123456");
        app.setUserInfo(user);
        // Clearing the token here means the equality check after the restart can only pass if the
        // restart restored it.
        BaseRequest.Companion.initToken(null);

        // a new start restores the user from the encrypted cache and sends its token again
        TestAppApplication restarted = TestAppApplication.restart(app.getBaseContext());
        assertEquals(user.getToken(), restarted.getUserInfo().getToken());
        assertEquals("13800000001", restarted.getUserInfo().getUsername());
        assertEquals(user.getToken(), BaseRequest.Companion.getToken());
        // the token header is on: the user's own permissions come back
        assertTrue(restarted.getModelObject(UserRequest.class).queryPermission().size() > 0);
    }

    @Test
    public void serverAddressesComeFromTheAssetThenTheSavedSettingsByName() {
        // Clearing the saved settings makes the first lookup use the bundled file alone.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), BaseRequest.SP_KEY_SERVER_CONFIG, null);
        // server_config.xml alone
        assertEquals("http://127.0.0.1:8090/log/beat",
                BaseRequest.Companion.getServerConfig("mobile").getUrl("/log/beat"));
        // a saved entry replaces the bundled one of the same name; a saved unknown name is dropped
        BaseRequest.Companion.saveServerConfigList(new ArrayList<>(Arrays.asList(
                AppBaseServerRule.config("mobile", 9001), AppBaseServerRule.config("other", 9002))));
        // A path with and without a leading slash must build the same URL.
        assertEquals("http://127.0.0.1:9001/log/beat",
                BaseRequest.Companion.getServerConfig("mobile").getUrl("log/beat"));
        // The default entry keeps its bundled value; the saved mobile entry changes only mobile.
        assertEquals("http://127.0.0.1:8090/x", BaseRequest.Companion.getServerConfig().getUrl("x"));
        // The saved other entry is dropped, so the list keeps only its bundled entries.
        assertEquals(4, BaseRequest.Companion.getServerConfigList(null).size());
        // Looking up a name absent from the merged list must throw a RuntimeException carrying the
        // configured error message.
        try {
            BaseRequest.Companion.getServerConfig("other");
            fail();
        } catch (RuntimeException e) {
            assertEquals("服务器配置信息错误", e.getMessage());
        }
    }

    @Test
    public void logoutClearsTheCachedUser() {
        TestAppApplication app = (TestAppApplication) RuntimeEnvironment.getApplication();
        app.setUserInfo(new UserInfo("13800000001", "", "", -1, "t1", new java.util.Date(), 1000L));
        // Setting a null user is the logout step. The restart then shows whether the cache was
        // cleared.
        app.setUserInfo(null);
        assertNull(TestAppApplication.restart(app.getBaseContext()).getUserInfo());
    }
}
