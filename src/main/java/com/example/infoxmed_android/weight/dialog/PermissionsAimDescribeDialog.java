package com.example.infoxmed_android.weight.dialog;

import android.app.Activity;

/**
 * Tells why a permission is needed before it is asked for; the listener runs when the user
 * agrees ("去授权"), and "取消" asks for nothing.
 */
public class PermissionsAimDescribeDialog extends ServiceAlertDialog {

    public PermissionsAimDescribeDialog(Activity activity, String title, String description) {
        super(activity, title, description, "取消", "去授权");
    }

    public void setListener(onListener listener) {
        super.setListener(listener::OnListener);
    }

    public interface onListener {
        void OnListener();
    }
}
