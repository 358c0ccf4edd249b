package com.example.infoxmed_android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.example.infoxmed_android.App;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;
import com.example.infoxmed_android.manager.AppThreadManager;
import com.example.infoxmed_android.util.SystemUtil;
import com.example.infoxmed_android.weight.view.FloatDotView;

import java.util.List;

/**
 * Base of the app's screens: onCreate sets the layout of {@link #intiLayout()}, then calls
 * {@link #initView()} and {@link #initData()}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isUseFullScreenMode()) {
            BarUtils.transparentStatusBar(this);
        }
        setContentView(intiLayout());
        initView();
        initData();
    }

    /** While background workflow tasks are stored, their dot shows over the screen on top. */
    @Override
    protected void onResume() {
        super.onResume();
        AppThreadManager.getInstance().executeDbTask(() -> App.getDatabase().MyDao().getAllWorkFlowTask(),
                new AppThreadManager.DbCallback<List<WorkFlowTaskBean>>() {
                    @Override
                    public void onComplete(List<WorkFlowTaskBean> result) {
                        if (!result.isEmpty() && !isFinishing()) {
                            FloatDotView.show(BaseActivity.this, result);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    public abstract int intiLayout();

    public abstract void initView();

    public abstract void initData();

    /**
     * Screens that draw under the status bar return true.
     */
    protected boolean isUseFullScreenMode() {
        return false;
    }

    /**
     * True: the keyboard stays hidden when the screen opens; false: it keeps its state.
     */
    public void setDisappearKeyboard(boolean disappear) {
        getWindow().setSoftInputMode(disappear ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    /**
     * True when a user is signed in (a token is stored).
     */
    public boolean isLogin() {
        return SystemUtil.isLogin();
    }

    public void showInput(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the touch falls outside the focused EditText.
     */
    public boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationInWindow(location);
        float x = event.getX();
        float y = event.getY();
        return x < location[0] || x > location[0] + v.getWidth()
                || y < location[1] || y > location[1] + v.getHeight();
    }
}
