/*
 * Checks that getpost1 posts to a path on the stub server, parses the reply into the given bean
 * class and passes it to the view's success, and that a failing call reaches error instead. The
 * view stores whichever callback fires, and each test waits until one has.
 */
package com.example.infoxmed_android.persenter;

import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.bean.home.MettingTypeListBean;
import com.example.infoxmed_android.view.MyView;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MyPresenterImplTest extends ServerTest {

    private Object result;
    private String error;

    /**
     * Each call is expected to set just one of result and error.
     */
    private final MyView view = new MyView() {
        @Override
        public void success(Object data) {
            result = data;
        }

        @Override
        public void error(String e) {
            error = e;
        }
    };

    @Test
    public void postHandsTheViewAParsedBean() throws Exception {
        new MyPresenterImpl(view).getpost1("infoxmed20/getMettingTypeList", new HashMap<>(), MettingTypeListBean.class);
        waitFor(() -> result != null || error != null);
        MettingTypeListBean bean = (MettingTypeListBean) result;
        assertEquals(3, bean.getData().size());
        assertEquals("ASCO", bean.getData().get(0).getType());
    }

    @Test
    public void failingCallHandsTheViewAnError() throws Exception {
        // The unknown path is expected to fail with 404, and the error text must contain that
        // code.
        new MyPresenterImpl(view).getpost1("no/such/path", new HashMap<>(), MettingTypeListBean.class);
        waitFor(() -> result != null || error != null);
        assertNotNull(error);
        assertTrue(error, error.contains("404"));
    }
}
