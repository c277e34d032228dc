/*
 * Checks sign-in state in UserManager across a simulated restart. After a new user signs in, the
 * session is kept in a "cookie" file and the user is kept too. A fresh UserManager, made by
 * dropping the singleton, is signed out until autoLogin signs the same user in and writes a new
 * session. A second test checks that registering alone signs nobody in and that a refused
 * registration or login broadcasts the server's message.
 */
package com.my.m.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lf.app.App;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import testsupport.ServerTest;

public class UserManagerTest extends ServerTest {

    @Before
    public void newStart() throws Exception {
        // Each test starts with no UserManager, as at a new start of the app.
        SignIn.dropInstances(UserManager.class);
    }

    @Test
    public void signInKeepsSessionAndUserAndAutoLoginsAtNextStart() throws Exception {
        // A fresh manager has no one signed in.
        assertFalse(UserManager.getInstance().isLogin());
        String name = SignIn.newUser();
        User user = UserManager.getInstance().getUser();
        assertEquals(name, user.getName());
        // The session is stored in the app's files directory under "cookie".
        File cookie = new File(App.mContext.getFilesDir(), "cookie");
        String session = new String(Files.readAllBytes(cookie.toPath()));
        assertTrue(session, session.startsWith("session="));
        // The device params went with the sign-in.
        assertTrue(server.app.findUser(user.getUser_id()).device.startsWith("b_"));

        // Next start: a new UserManager, nobody signed in until autoLogin signs the kept user in.
        SignIn.dropInstances(UserManager.class);
        // getInstance(App.mContext) builds the new manager after the drop.
        UserManager manager = UserManager.getInstance(App.mContext);
        assertFalse(manager.isLogin());
        ArrayList<Intent> caught = SignIn.catchBroadcasts(manager.getLoginAction());
        manager.autoLogin();
        waitFor(() -> !caught.isEmpty());
        assertTrue(caught.get(0).getBooleanExtra("baseloader_status", false));
        assertEquals(user.getUser_id(), manager.getUser().getUser_id());
        // autoLogin obtains a new session, so the kept cookie text changes.
        assertNotEquals(session, new String(Files.readAllBytes(cookie.toPath())));
    }

    @Test
    public void registrationAloneSignsNobodyInAndRefusalsCarryTheMessage() {
        UserManager manager = UserManager.getInstance();
        // nanoTime makes the name new for this run, so the first regist is accepted.
        String name = "reg_" + System.nanoTime();
        assertEquals("OK", send(manager.getRegistAction(), () -> manager.regist(name, "pw")));
        assertFalse(manager.isLogin());
        // Registering the same name a second time is refused.
        assertEquals("account already registered", send(manager.getRegistAction(), () -> manager.regist(name, "pw")));
        assertEquals("wrong account or password", send(manager.getLoginAction(), () -> manager.login(name, "wrong")));
        assertFalse(manager.isLogin());
        assertEquals("OK", send(manager.getLoginAction(), () -> manager.login(name, "pw")));
        assertEquals(name, manager.getUser().getName());
    }

    /** Runs the request and returns the message of its broadcast. */
    private static String send(String action, Runnable request) {
        // The receiver is registered before the request runs, so the answer cannot be missed; the
        // message of the first broadcast caught is returned.
        ArrayList<Intent> caught = SignIn.catchBroadcasts(action);
        request.run();
        waitFor(() -> !caught.isEmpty());
        return caught.get(0).getStringExtra("message");
    }
}
