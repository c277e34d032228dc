/*
 * Drives the login flow, the Me tab and the night-mode switch through real activities against the
 * test server. The first test checks that a login with an unknown name is refused, then registers
 * that name and expects it on the Me tab. The second logs in while the Me fragment is detached and
 * expects the name once it is attached again. The third toggles night mode from the Me toolbar,
 * waits for the activity to be recreated and checks that the Me tab is still the selected, visible
 * tab.
 */
package com.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.my.app.R;
import com.my.m.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerTest;

public class UserLoginActivityTest extends ServerTest {

    @Test
    public void checkLoginRefusesThenALoginShowsTheUserOnMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // UserManager is a process-wide singleton, so a login from an earlier test in the same run
        // can still be active here.
        if (UserManager.getInstance().isLogin()) {
            // A user of an earlier test: a kept login that the server refuses signs them out.
            main.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("account", "gone").putString("password", "x").commit();
            // The stored account and password are replaced before autoLogin, so the server refuses
            // them and the user ends up signed out.
            UserManager.getInstance().autoLogin();
            waitFor(() -> !UserManager.getInstance().isLogin());
        }
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(3).select();
        // Tab index 3 is the Me tab throughout these tests. Signed out, its name field shows the
        // me_unlogin text.
        assertEquals(main.getString(R.string.me_unlogin), ((TextView) main.findViewById(R.id.name)).getText().toString());

        main.findViewById(R.id.me_layout_head).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        // The nanoTime suffix makes the name new to the server. Logging in with it must therefore
        // fail, and registering it must succeed.
        String name = "reader" + System.nanoTime();
        ((EditText) login.findViewById(R.id.login_edit_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("secret");
        login.findViewById(R.id.login_button_login).performClick();
        waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the activity open so the user can try again.
        assertFalse(login.isFinishing());

        login.findViewById(R.id.login_button_regist).performClick();
        // Registering also logs the user in and closes the login screen.
        waitFor(login::isFinishing);
        // checkLogin returning true means no new login screen is needed now that a user is signed
        // in.
        assertTrue(UserLoginActivity.checkLogin(main, "me"));
        assertEquals(name, ((TextView) main.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void meTabWithoutItsViewTakesALoginAndShowsItWhenBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(3).select();
        Fragment me = main.getSupportFragmentManager().findFragmentByTag("tab3");
        // Detaching destroys the fragment's view, so the login below completes while Me has no
        // view to update.
        main.getSupportFragmentManager().beginTransaction().detach(me).commitNow();
        String name = "reader" + System.nanoTime();
        UserManager.getInstance().registAndLogin(name, "secret");
        waitFor(() -> UserManager.getInstance().isLogin() && name.equals(UserManager.getInstance().getUser().getName()));
        // Re-attaching builds a fresh view, which has to read the current user on creation to show
        // the name.
        main.getSupportFragmentManager().beginTransaction().attach(me).commitNow();
        assertEquals(name, ((TextView) me.getView().findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void nightModeSwitchComesBackOnMe() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.main_tab_layout)).getTabAt(3).select();
        // The toolbar belongs to the Me fragment, not the activity, so its menu is reached through
        // the fragment found by the tag "tab3".
        Toolbar toolbar = (Toolbar) controller.get().getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.base1, 0);
        MainActivity before = controller.get();
        // Switching night mode recreates the activity. The controller then hands out a new
        // instance, which is the signal to continue.
        waitFor(() -> controller.get() != before);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertFalse(before.getSharedPreferences("light_mode", Context.MODE_PRIVATE).getBoolean("light_mode", true));
        assertEquals(3, ((TabLayout) controller.get().findViewById(R.id.main_tab_layout)).getSelectedTabPosition());
        assertFalse(controller.get().getSupportFragmentManager().findFragmentByTag("tab3").isHidden());
        // The mChangeLightMode flag must be cleared once the recreated activity has restored the
        // Me tab.
        assertFalse(MainActivity.mChangeLightMode);

        // The earlier toolbar belongs to the destroyed instance, so it is looked up again in the
        // recreated one.
        toolbar = (Toolbar) controller.get().getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.base1, 0);
        waitFor(() -> AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO);
    }
}
