/*
 * Checks a LoginView built in code from an attribute set that enables remembering and picks a
 * theme. The remember choice made on one view goes into the sqlite data cache under
 * SP_KEY_LOGIN_REMEMBER_PASSWORD. A second view built afterwards shows that choice again. The
 * login button hands the username and password set on the view to the registered listener.
 */
package com.jalleto.android.gt.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Login view: the remember flag is kept in the data cache and shown again by the next login view;
 * the login click hands over what was typed.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

    @Before
    public void setUp() {
        AppData.setContext(RuntimeEnvironment.getApplication());
        // Removing the key lets the first view start unselected, even when earlier runs used the
        // same cache.
        DataCacheUtils.getSqliteCache().removeKey(LoginView.SP_KEY_LOGIN_REMEMBER_PASSWORD);
    }

    private static LoginView loginView(Activity activity, String theme) {
        // Robolectric builds the AttributeSet, so LoginView reads canRemember and loginTheme as if
        // from a layout; canRemember is true here, and the test expects the remember row to be
        // visible.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.canRemember, "true")
                .addAttribute(R.attr.loginTheme, theme)
                .build();
        return new LoginView(activity, attrs);
    }

    @Test
    public void rememberFlagIsKeptAndLoginGetsTheInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginView first = loginView(activity, "normal");
        View remember = first.findViewById(R.id.layoutRememberPassword);
        assertEquals(View.VISIBLE, remember.getVisibility());
        assertFalse(remember.isSelected());
        // One click selects the row and is expected to store the flag that the second view reads
        // back.
        remember.performClick();
        assertTrue(first.isRememberPassword());

        // The second view uses a different theme, which shows that the stored flag holds across
        // themes.
        LoginView next = loginView(activity, "simple_dark");
        assertTrue(next.findViewById(R.id.layoutRememberPassword).isSelected());
        next.setUsername("13800000000");
        next.setPassword("secret");
        String[] typed = new String[2];
        // The test does not use the listener's result; the lambda returns null because the
        // function type has a return value.
        next.setOnLoginClickListener((username, password) -> {
            typed[0] = username.toString();
            typed[1] = password.toString();
            return null;
        });
        ((LoginButtonView) next.findViewById(R.id.buttonLogin)).findViewById(R.id.btnShow).performClick();
        assertEquals("13800000000", typed[0]);
        assertEquals("secret", typed[1]);
    }
}
