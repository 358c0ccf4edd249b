/*
 * Binds literature rows whose title prefers the search-highlighted version, drawn through
 * SearchHighlightUtile with a fixed highlight colour. The author, journal and date lines each
 * collapse when empty. The adapter sets row taps only when openOnTap is true; otherwise it
 * attaches no row listener itself.
 */
package com.example.infoxmed_android.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.adapter.BaseAdapter;
import com.example.infoxmed_android.base.adapter.BaseViewHolder;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.SearchHighlightUtile;

/**
 * Literature rows (item_homeliterature): title, author, journal and date; a row already opened
 * (isClick) shows its title grey.
 */
public class DocumentAdapter extends BaseAdapter<LiteratureBean.DataBean> {

    /** In a chat card (true) the adapter has no list host, so a row tap opens the document itself. */
    private final boolean openOnTap;

    /**
     * Defaults openOnTap to false, the case where the host list handles taps.
     */
    public DocumentAdapter(Context context, int layoutId, Object object) {
        this(context, layoutId, object, false);
    }

    public DocumentAdapter(Context context, int layoutId, Object object, boolean openOnTap) {
        super(context, layoutId, object);
        this.openOnTap = openOnTap;
    }

    @Override
    public void bind(BaseViewHolder holder, LiteratureBean.DataBean item, int position) {
        TextView title = holder.getView(R.id.tv_title);
        // The highlighted title wins when it is non-empty; if both titles are null, an empty
        // string is parsed instead.
        String text = StringUtils.isEmpty(item.getHighLightDocTitle()) ? item.getDocTitle() : item.getHighLightDocTitle();
        title.setText(SearchHighlightUtile.parseHtml(text == null ? "" : text, ContextCompat.getColor(getContext(), R.color.color_4B639F)));
        // The colour is set on every bind because views are recycled, and a grey title would
        // otherwise carry over to a row not yet opened.
        title.setTextColor(ContextCompat.getColor(getContext(), item.isClick() ? R.color.color_999999 : R.color.color_333333));
        setLine(holder, R.id.tv_author, item.getDocAuthor());
        setLine(holder, R.id.tv_journal, item.getDocSourceJournal());
        setLine(holder, R.id.tv_time, item.getDocPublishTime());
        // openOnTap is final, so all rows of one adapter either get this listener or none, and
        // recycled views never need it cleared.
        if (openOnTap) {
            holder.itemView.setOnClickListener(v -> IntentUtils.getIntents().toDocumentDetailsActivity(getContext(), String.valueOf(item.getId()), null));
        }
    }

    /**
     * Hides the line for null or empty text but still writes "" so that a recycled view never
     * keeps another row's text.
     */
    private void setLine(BaseViewHolder holder, int id, String text) {
        holder.setVisibility(id, !StringUtils.isEmpty(text));
        holder.setText(id, text == null ? "" : text);
    }
}
