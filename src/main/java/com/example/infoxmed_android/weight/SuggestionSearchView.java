/*
 * Shows search-as-you-type suggestions in a list placed inside a caller's container. The
 * constructor builds a white FrameLayout holding a RecyclerView and adds it to parentViewGroup.
 * attachTo then watches an EditText and asks the SuggestionProvider for suggestions on each
 * non-empty trimmed change. Showing and hiding toggle the visibility of parentViewGroup itself,
 * not the inner container. A tapped suggestion goes to the selection listener and then closes the
 * list, and setTextContent can change the text without starting a fetch.
 */
package com.example.infoxmed_android.weight;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.SuggestionAdapter;
import com.example.infoxmed_android.bean.college.SuggesTionBean;

import java.util.List;

/**
 * 联想搜索的自定义view
 */
public class SuggestionSearchView {

    private FrameLayout suggestionContainer;
    private RecyclerView recyclerView;
    private SuggestionAdapter adapter;
    private SuggestionProvider suggestionProvider;
    private OnSuggestionSelectedListener onSuggestionSelectedListener;
    private final Context context;
    /**
     * When false, the next text change skips fetching.
     */
    private boolean isSearch = true;

    private ViewGroup parentViewGroup;  // 父容器布局
    /**
     * Set by attachTo; setTextContent writes to it, so attachTo has to run first.
     */
    private EditText anchorEditText;    // 关联的输入框

    /**
     * 构造方法
     *
     * @param context            上下文
     * @param parentViewGroup    父容器布局
     */
    public SuggestionSearchView(@NonNull Context context,
                                @NonNull ViewGroup parentViewGroup) {
        this.context = context;
        this.parentViewGroup = parentViewGroup;


        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        // 1. 创建默认容器
        suggestionContainer = new FrameLayout(context);
        // Fills the parent, so while the parent is visible the list covers its whole area.
        suggestionContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        suggestionContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.color_FFFFFF));
        // 2. 创建RecyclerView

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 禁止越界滚动效果
        // Draws 1dp dividers in color_F1F1F1 between rows.
        ItemDecorationPowerful decoration = new ItemDecorationPowerful(RecyclerView.VERTICAL, ContextCompat.getColor(context, R.color.color_F1F1F1), ConvertUtils.dp2px(1));

        recyclerView.addItemDecoration(decoration);
        adapter = new SuggestionAdapter();
        recyclerView.setAdapter(adapter);


        // 3. 组装容器
        suggestionContainer.addView(recyclerView);
        // The container is attached once, at construction; afterwards only the parent's visibility
        // changes.
        parentViewGroup.addView(suggestionContainer);

        // 4. 设置点击监听
        adapter.setOnItemClickListener(suggestion -> {
            if (onSuggestionSelectedListener != null) {
                onSuggestionSelectedListener.onSuggestionSelected(suggestion);

            }
            // Hides the list after the listener runs, and also when no listener is set.
            hideSuggestions();
        });
    }


    /**
     * 绑定EditText（监听文本变化）
     */
    public void attachTo(@NonNull EditText editText) {
        this.anchorEditText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change starts a fetch. Responses can arrive out of order; only one for the
                // text still in the field is shown.
                if (isSearch) {
                    String inputText = s.toString().trim();
                    // Blank input or a missing provider closes the list without a request; for
                    // example, three spaces trim to an empty string.
                    if (!inputText.isEmpty() && suggestionProvider != null) {
                        suggestionProvider.fetchSuggestions(inputText, suggestions -> {
                            if (!inputText.equals(editText.getText().toString().trim())) {
                                return;
                            }
                            if (suggestions != null && !suggestions.isEmpty()) {
                                // Scrolls back to the top so a new result starts at its first row.
                                recyclerView.scrollToPosition(0);
                                adapter.setData(suggestions);
                                showSuggestions();
                            } else {
                                hideSuggestions();
                            }
                        });
                    } else {
                        hideSuggestions();
                    }
                } else {
                    // Consumes the change caused by setTextContent(text, false) and re-arms
                    // fetching, so the next edit fetches again.
                    isSearch = true;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setTextContent(String text, boolean search) {
        isSearch = search;
        // setText runs onTextChanged synchronously, so the isSearch value set above is read before
        // this method returns.
        anchorEditText.setText(text);
    }


    /**
     * 显示下拉框
     */
    private void showSuggestions() {
        parentViewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏下拉框
     */
    private void hideSuggestions() {
        // Hides the whole parent, including any other children it holds.
        parentViewGroup.setVisibility(View.GONE);
    }

    /**
     * 搜索建议提供者接口
     */
    public interface SuggestionProvider {
        /**
         * The callback updates the RecyclerView, so it needs to run on the main thread;
         * NetSuggestionProvider posts it there.
         */
        void fetchSuggestions(String input, Callback callback);

        interface Callback {
            void onSuggestions(List<SuggesTionBean.DataBean> suggestions);
        }
    }

    /**
     * 选择监听
     */
    public interface OnSuggestionSelectedListener {
        /**
         * Receives the suggestion text that the adapter reports on click.
         */
        void onSuggestionSelected(String selectedText);
    }

    // 公共方法

    public void setSuggestionProvider(@NonNull SuggestionProvider provider) {
        this.suggestionProvider = provider;
    }

    public void setOnSuggestionSelectedListener(@NonNull OnSuggestionSelectedListener listener) {
        this.onSuggestionSelectedListener = listener;
    }


    /**
     * Does the same as the internal hide: it sets parentViewGroup to gone.
     */
    public void dismiss() {
        hideSuggestions();
    }
}
