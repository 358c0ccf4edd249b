/*
 * A bottom sheet built from layout_review_writing_parameter, holding a text field and a radio
 * group of citation styles. Cancel only closes the sheet. Confirm reads the typed text and the
 * label of the checked radio button. It passes them, together with the two list fields, to the
 * listener set through setDetermineParametersListener, then closes. Both lists start empty, and
 * nothing in this class adds to them.
 */
package com.example.infoxmed_android.weight.view;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the parameters of a review or a piece of writing: what to write and the
 * citation style. "确定" hands them to the listener (literature chosen: none here) and closes.
 */
public class ReviewWritingParameterPopupWindow extends BottomPopupView {
    /**
     * Optional. When it is unset, confirm skips the callback and just dismisses.
     */
    private onDetermineParametersListener mDetermineParametersListener;
    /**
     * Handed to the listener as the same list objects on every confirm. No copy is made here, so a
     * listener that keeps them shares these instances.
     */
    private final List<Integer> mReviewWritingSelectionLiteratureList = new ArrayList<>();
    private final List<LiteratureBean.DataBean> dataBeanListSelec = new ArrayList<>();

    public interface onDetermineParametersListener {
        void onGetParametersListener(List<Integer> mReviewWritingSelectionLiteratureList, List<LiteratureBean.DataBean> dataBeanListSelec, String content, String citationStyle);
    }

    public ReviewWritingParameterPopupWindow(@NonNull Context context) {
        super(context);
    }

    public void setDetermineParametersListener(onDetermineParametersListener listener) {
        this.mDetermineParametersListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_review_writing_parameter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        EditText mEtContent = findViewById(R.id.et_content);
        RadioGroup mRgCitation = findViewById(R.id.rg_citation);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        TextView mTvDetermine = findViewById(R.id.tv_determine);
        mTvDetermine.setOnClickListener(v -> {
            // getCheckedRadioButtonId returns -1 when no button in the group is checked. In that
            // case there is no view to read the label from, so a checked button is needed before
            // confirm.
            RadioButton checked = findViewById(mRgCitation.getCheckedRadioButtonId());
            if (mDetermineParametersListener != null) {
                mDetermineParametersListener.onGetParametersListener(mReviewWritingSelectionLiteratureList, dataBeanListSelec,
                        mEtContent.getText().toString(), checked.getText().toString());
            }
            // Runs whether or not a listener was set, so confirm always closes the sheet.
            dismiss();
        });
    }
}
