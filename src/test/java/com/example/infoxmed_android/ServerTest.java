package com.example.infoxmed_android;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.infoxmed_android.activity.my.login.LoginActivity;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.util.SystemUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that talk to the server stand-in: it runs on a free local port and
 * Urls.BASEURL points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        Urls.BASEURL = server.url();
        Urls.SOCKETURL = server.socket.url();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signs in through the app's own LoginActivity, as a user would. */
    protected static void signIn() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(SystemUtil::isLogin);
    }

    /** The first view of a type in a view tree, in drawing order. */
    protected static <T extends View> T first(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first view in a tree showing exactly this text. */
    protected static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private static View find(View root, java.util.function.Predicate<View> wanted) {
        if (wanted.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Posts JSON to the stand-in as the signed-in user's other device would; returns the answer. */
    protected static String post(String path, String json) throws java.io.IOException {
        okhttp3.Request request = new okhttp3.Request.Builder().url(Urls.BASEURL + path)
                .header("token", com.yf.module_base.util.sp.SpzUtils.getString("token"))
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The text of the latest toast, plain or with its own view (as utilcode's ToastUtils shows them). */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        return first(toast.getView(), TextView.class).getText().toString();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
