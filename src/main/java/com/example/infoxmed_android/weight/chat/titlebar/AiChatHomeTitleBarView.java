/*
 * Title bar of the AI tab, inflated from view_ai_chat_home_title_bar. The history and new-chat
 * buttons forward to the listener, and a tap on the title shows or hides the ll_agents list. Each
 * assistant row carries its conversation type as its view tag. Picking a row hides the list,
 * re-marks the selection through setSelectAgent and then tells the listener the type.
 * setSelectAgent casts each child of ll_agents to TextView and its tag to int, which holds for the
 * rows addAgent creates.
 */
package com.example.infoxmed_android.weight.chat.titlebar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.util.SystemUtil;

/**
 * Title bar of the AI tab: history (left), new conversation (right) and the title, which opens
 * the list of assistants. An assistant's position in the list is its conversation type: 0
 * search, 1 research, 2 business, 3 library, 4 research 2.0, 6 evidence, 7 "PPT智能体2.0" (debug
 * builds only).
 */
public class AiChatHomeTitleBarView extends LinearLayout {

    private final TextView mTvHistory;
    private final TextView mTvTitle;
    private final LinearLayout mLlAgents;
    /**
     * While null, the history, new-chat and assistant taps still do their local work (hiding the
     * list, marking the selection) but report nothing.
     */
    private onChatTitleBarListener listener;

    public AiChatHomeTitleBarView(Context context) {
        this(context, null);
    }

    public AiChatHomeTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true makes the layout's views children of this bar, which the findViewById
        // calls after it rely on.
        LayoutInflater.from(context).inflate(R.layout.view_ai_chat_home_title_bar, this, true);
        mTvHistory = findViewById(R.id.tv_history);
        mTvTitle = findViewById(R.id.tv_title);
        mLlAgents = findViewById(R.id.ll_agents);
        mTvHistory.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleBarLeftListener();
            }
        });
        findViewById(R.id.tv_new_chat).setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleBarRightListener();
            }
        });
        // Toggles the list: VISIBLE becomes GONE and anything else becomes VISIBLE.
        mTvTitle.setOnClickListener(v -> mLlAgents.setVisibility(mLlAgents.getVisibility() == VISIBLE ? GONE : VISIBLE));
        addAgent(0, context.getString(R.string.ai_chart_search_assistant));
        addAgent(1, context.getString(R.string.ai_chart_research_assistant));
        addAgent(2, context.getString(R.string.ai_chart_business_assistant));
        addAgent(3, context.getString(R.string.ai_chart_library_assistant));
        addAgent(4, context.getString(R.string.ai_chart_research_assistant2));
        // Type 5 gets no row, so tags no longer match child indices: the sixth child, at index 5,
        // carries tag 6.
        addAgent(6, context.getString(R.string.ai_chart_confirming_agent));
        if (AppUtils.isAppDebug()) {
            addAgent(7, "PPT智能体2.0");
        }
        // Marks type 0 and reads the sign-in state once here; later sign-in changes show only
        // after setLogin is called again.
        setSelectAgent(0);
        setLogin(SystemUtil.isLogin());
    }

    private void addAgent(int position, String name) {
        TextView agent = new TextView(getContext());
        agent.setText(name);
        agent.setTag(position);
        agent.setTextSize(15);
        agent.setTextColor(getContext().getColor(R.color.color_333333));
        int pad = ConvertUtils.dp2px(12);
        // The left padding is doubled to 24dp, while the other sides keep 12dp.
        agent.setPadding(pad + pad, pad, pad, pad);
        agent.setOnClickListener(v -> {
            mLlAgents.setVisibility(GONE);
            // Order is hide, mark, notify, so the listener runs with the new row already marked.
            setSelectAgent(position);
            if (listener != null) {
                listener.onTitleBarSwitchListener(position);
            }
        });
        mLlAgents.addView(agent);
    }

    public void setChatTitleBarListener(onChatTitleBarListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        // Appends " ▾" to whatever text is passed, so callers give the bare title.
        mTvTitle.setText(title + " ▾");
    }

    /** Signed out, the left button offers to sign in (it opens the sign-in page). */
    public void setLogin(boolean login) {
        mTvHistory.setText(login ? "历史" : "登录");
    }

    /** Marks the assistant of this conversation type in the list (none for other types). */
    public void setSelectAgent(int conversationType) {
        for (int i = 0; i < mLlAgents.getChildCount(); i++) {
            TextView agent = (TextView) mLlAgents.getChildAt(i);
            // The tag is unboxed to int. A type that has no row, such as 5, leaves every row
            // unmarked.
            boolean selected = (int) agent.getTag() == conversationType;
            agent.setSelected(selected);
            agent.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            agent.setTextColor(getContext().getColor(selected ? R.color.color_4B639F : R.color.color_333333));
        }
    }

    /**
     * The position passed to onTitleBarSwitchListener is the row's conversation type tag, not its
     * index in the list.
     */
    public interface onChatTitleBarListener {
        void onTitleBarLeftListener();

        void onTitleBarRightListener();

        void onTitleBarSwitchListener(int position);
    }
}
