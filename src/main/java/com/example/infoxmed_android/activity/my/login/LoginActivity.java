/*
 * Reads phone and code from two text fields and posts them to system/login when tv_login is
 * tapped. On a reply whose code is 0, it writes the returned session fields through SpzUtils,
 * announces the login on the default EventBus and closes the screen. Any other outcome only shows
 * a toast, so the user stays on the screen to try again.
 */
package com.example.infoxmed_android.activity.my.login;

import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.SuccesBean;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.util.TitleBuilder;
import com.google.gson.Gson;
import com.yf.module_base.util.sp.SpzUtils;
import com.yf.module_data.event.EventMessageBean;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with phone and code; stores the session token, the numeric user id and the member flags.
 */
public class LoginActivity extends BaseActivity {

    private EditText mEtPhone, mEtCode;

    @Override
    public int intiLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("登录").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        findViewById(R.id.tv_login).setOnClickListener(v -> login());
    }

    @Override
    public void initData() {
    }

    private void login() {
        Map<String, Object> map = new HashMap<>();
        // The values are trimmed but not checked, so empty fields are still sent and any rejection
        // comes back in the server's reply.
        map.put("phone", mEtPhone.getText().toString().trim());
        map.put("code", mEtCode.getText().toString().trim());
        OkHttpUtils.build().postAsync(Urls.BASEURL + "system/login", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                // A null body gives a null bean and the fixed failure toast, while a parsed reply
                // with a nonzero code shows the server's own msg.
                SuccesBean bean = result == null ? null : new Gson().fromJson(result, SuccesBean.class);
                if (bean == null || bean.getCode() != 0) {
                    ToastUtils.showShort(bean == null ? "登录失败" : bean.getMsg());
                    return;
                }
                Map<?, ?> data = (Map<?, ?>) bean.getData();
                SpzUtils.putString("token", String.valueOf(data.get("token")));
                // Gson reads JSON numbers in untyped fields as Double, so a userId of 42 arrives
                // as 42.0 and intValue makes the stored string "42" rather than "42.0".
                SpzUtils.putString("userId", String.valueOf(((Number) data.get("userId")).intValue()));
                // A missing or non-boolean ishy is stored as false, and on the next line a missing
                // or non-numeric isSale is stored as -1.
                SpzUtils.putBoolean("ishy", Boolean.TRUE.equals(data.get("ishy")));
                SpzUtils.putInt("isSale", data.get("isSale") instanceof Number ? ((Number) data.get("isSale")).intValue() : -1);
                SpzUtils.putString("enterpriseNames", data.get("enterpriseNames") == null ? "" : String.valueOf(data.get("enterpriseNames")));
                ToastUtils.showShort("登录成功");
                // The event is posted only after every value is stored, so subscribers that read
                // SpzUtils when event 1001 arrives see the new session.
                EventBus.getDefault().post(new EventMessageBean(1001));
                finish();
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showShort("登录失败");
            }
        });
    }
}
