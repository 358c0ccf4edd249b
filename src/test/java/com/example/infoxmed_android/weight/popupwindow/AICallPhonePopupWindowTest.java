/*
 * Checks that hanging up the AI call popup dismisses it and posts exactly one EventMessageBean
 * carrying the call length. The test registers itself on the default EventBus, collects posts
 * through on(), and unregisters after each test. A dynamic proxy supplies the bottom-bar listener,
 * answering null to every call. The main looper is advanced 65 seconds so the popup's timer counts
 * before the hang-up click.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.app.Activity;
import android.os.Looper;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.edittext.CustomChatEditTextBottomView;
import com.lxj.xpopup.XPopup;
import com.yf.module_data.event.EventMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AICallPhonePopupWindowTest {
    /**
     * Filled by on() whenever an EventMessageBean is posted while this instance is registered.
     */
    private final List<EventMessageBean> events = new ArrayList<>();

    @Subscribe
    public void on(EventMessageBean event) {
        events.add(event);
    }

    @After
    public void unregister() {
        // Runs even when an assertion fails, so the default bus does not keep delivering to this
        // finished test instance.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void hangingUpPostsTheCallLength() {
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A do-nothing listener: every interface method invoked on the proxy returns null.
        CustomChatEditTextBottomView.onChatBottomListener listener = (CustomChatEditTextBottomView.onChatBottomListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{CustomChatEditTextBottomView.onChatBottomListener.class}, (p, m, a) -> null);
        AICallPhonePopupWindow popup = (AICallPhonePopupWindow) new XPopup.Builder(activity).asCustom(new AICallPhonePopupWindow(activity, listener)).show();
        // idleFor advances the fake clock and runs every task due within that span, so 65 seconds
        // of call time pass instantly; that is where the expected messages value of 65 comes from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));

        popup.findViewById(R.id.tv_hang_up).performClick();

        assertFalse(popup.isShow());
        assertEquals(1, events.size());
        assertEquals(1066, events.get(0).getId());
        assertEquals(65, events.get(0).getMessages());
    }
}
