package com.jaldebex.smartproperty;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jaldebex.smartproperty.ui.MainActivity;
import com.jaldebex.smartproperty.ui.SmartPropertyLoginActivity;
import com.jaldebex.smartproperty.utils.SharedPreferenceUtil;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stub.PropertyServer;

/** Runs the stand-in server for the tests and drives the app's own screens against it. */
public final class Support {

    public static final String PASSWORD = "123456";

    private static PropertyServer server;

    private Support() {
    }

    /** The stand-in server on a free port; the app's base URL points at it before its first request. */
    public static synchronized PropertyServer server() {
        if (server == null) {
            try {
                server = new PropertyServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("smartproperty.baseUrl", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, as answers from the server arrive. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    public static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String pref(String key) {
        return (String) SharedPreferenceUtil.getParam(MyApplication.getInstance(), key, "");
    }

    /** The token of the logged-in user, as the app stored it under "user_info". */
    public static String token() {
        return pref("user_info").replaceAll(".*\"token\":\"([0-9a-f]+)\".*", "$1");
    }

    /** The tab's fragment of the given type on the main screen. */
    public static <T> T fragment(MainActivity main, Class<T> type) {
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A small real JPEG, as a gallery would hand one over. */
    public static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Logs in through the launcher and opens the main screen it starts, with every tab loaded. */
    public static MainActivity logIn(String phone) {
        server();
        final SmartPropertyLoginActivity login = Robolectric.setupActivity(SmartPropertyLoginActivity.class);
        type(login, R.id.phone_et, phone);
        type(login, R.id.password_et, PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(() -> !pref(com.jaldebex.smartproperty.common.Constant.KEY_COMMUNITY).isEmpty());
        return main;
    }
}
