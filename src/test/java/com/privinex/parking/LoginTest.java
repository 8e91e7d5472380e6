/*
 * Robolectric tests of the login screen. Blank fields are refused on the spot, a wrong password
 * gets the back end's message, and a right one leads to the main screen showing the park name.
 * Each test starts with the stored account, password and token cleared, types into the real fields
 * and presses the login button. The successful login also checks that the password appears in none
 * of the app's preferences or cache files.
 */
package com.privinex.parking;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.privinex.parking.activity.ChangeShiftsActivity;
import com.privinex.parking.activity.LoginActivity;
import com.privinex.parking.activity.MainActivity;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.websocketclient.JWebSocketClientService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Logging in. */
public class LoginTest extends AppTest {
    private LoginActivity activity;

    @Before
    public void openLogin() {
        // Cleared so that nothing from an earlier login fills the fields or leaves a token behind.
        AppValue.Myadmin = "";
        AppValue.Mypassword = "";
        AppValue.token = "";
        // setup runs the screen through create, start and resume, so its views can be typed into
        // and clicked.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String account, String password) {
        ((EditText) activity.findViewById(R.id.ediphonenum)).setText(account);
        ((EditText) activity.findViewById(R.id.edipwd)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void emptyAccountOrPasswordIsRefused() {
        logIn("", "123456");
        // Blank fields are refused before any request is made, so the toast is there without
        // waiting.
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        logIn("zhangwei", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheBackEndsMessage() {
        logIn("zhangwei", "654321");
        // The refusal comes from the back end, so the test waits for a toast before reading it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login leaves the token empty.
        assertEquals("", AppValue.token);
    }

    /** What the app keeps on the device: its preferences and its cache files. */
    private static String stored() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder all = new StringBuilder();
        for (String prefs : new String[]{"share_option", "app_cache_data", "yecall_setting"}) all.append(app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getAll());
        // listFiles gives null when the ACache folder does not exist, which makes this loop throw.
        for (File f : new File(app.getCacheDir(), "ACache").listFiles()) all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        return all.toString();
    }

    @Test
    public void rightPasswordReachesTheMainScreenWithTheParkName() throws IOException {
        String password = "1&2=3+4 %5"; // form separators in it reach the back end as typed
        // The back end is given this password for the account before the login.
        server.setPassword("zhangwei", password);
        logIn("zhangwei", password);
        // The login screen finishes once it has started the next screen.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, JWebSocketClientService.class)); // push: tested elsewhere
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        TextView park = main.get().findViewById(R.id.tv_parking);
        waitFor(() -> park.getText().length() > 0);
        assertEquals("阳光花园停车场", park.getText().toString());

        // the password is kept nowhere on the device, and the shift handover still checks it
        assertFalse(stored(), stored().contains(password));
        ChangeShiftsActivity shift = show(ChangeShiftsActivity.class, new Intent());
        settle();
        ((EditText) shift.findViewById(R.id.et_outwork_pwd)).setText(password);
        // Only et_outwork_pwd is filled, so the handover stops at the prompt for the on-duty
        // password.
        shift.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入上班密码！", ShadowToast.getTextOfLatestToast());
        // Destroyed here, since this class has no @After to do it.
        main.destroy();
    }
}
