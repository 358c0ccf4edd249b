/*
 * Shows a publish form filled from two sources: the type and title come from the launching
 * intent's extras, and the introduction and content come from the static DataHolder fields.
 */
package com.example.infoxmed_android.activity.college;

import android.widget.EditText;
import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.constants.DataHolder;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * Publishing a creation to the community, filled from the share: extras share_type and share_title,
 * and DataHolder's introduction and content.
 */
public class PublishingCommunitiesActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        return R.layout.activity_publishing_communities;
    }

    @Override
    public void initView() {
        new TitleBuilder(this).setTitleText("发布到社区").setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
        TextView tvType = findViewById(R.id.tv_type);
        EditText etTitle = findViewById(R.id.et_title);
        TextView tvIntroduction = findViewById(R.id.tv_introduction);
        TextView tvContent = findViewById(R.id.tv_content);
        // A missing extra gives null, which leaves the view empty.
        tvType.setText(getIntent().getStringExtra("share_type"));
        etTitle.setText(getIntent().getStringExtra("share_title"));
        // DataHolder.sharingIntroduction and sharingContent must be set before this screen starts;
        // they are read once here, so later changes to them don't show.
        tvIntroduction.setText(DataHolder.sharingIntroduction);
        tvContent.setText(DataHolder.sharingContent);
    }

    @Override
    public void initData() {
    }
}
