/*
 * Builds a vertical list of evidence references from grouped response beans and opens the matching
 * detail screen for the tapped entry. init inflates the layout into this frame and flattens the
 * groups into one entry list with a parallel list of library labels. It then hands the entries to
 * the adapter and wires a more row and the adapter's tap callback. The callback maps the tapped
 * position back through both flattened lists to choose where to go.
 */
package com.example.infoxmed_android.weight.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.GuideDetailsActivity;
import com.example.infoxmed_android.activity.home.document.DocumentDetailsActivity;
import com.example.infoxmed_android.adapter.home.chat.EvidenceAgentsReferencesListAdapter;
import com.example.infoxmed_android.base.BaseWebViewActivity;
import com.example.infoxmed_android.bean.home.ai.WSResponseEvidenceAgentsListBean;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.weight.ItemDecorationPowerful;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EvidenceAgentsReferencesListView extends FrameLayout {
    private Context mContext;
    private List<WSResponseEvidenceAgentsListBean> mWsResponseEvidenceAgentsListBeanList;
    private EvidenceAgentsReferencesListAdapter evidenceAgentsReferencesListAdapter;

    /**
     * The list must be non-null and every group's getData must be non-null, because init iterates
     * them directly.
     */
    public EvidenceAgentsReferencesListView(Context context, List<WSResponseEvidenceAgentsListBean> mWsResponseEvidenceAgentsListBeanList) {
        super(context);
        mContext = context;
        this.mWsResponseEvidenceAgentsListBeanList = mWsResponseEvidenceAgentsListBeanList;
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes this frame the parent, so the findViewById calls
        // below search the inflated tree.
        LayoutInflater.from(mContext).inflate(R.layout.layout_evidence_agents_references_list, this, true);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        TextView tvAddEvidence = findViewById(R.id.tv_add_evidence);
        LinearLayout linearLayoutMore = findViewById(R.id.linearLayoutMore);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemDecorationPowerful(1, ContextCompat.getColor(getContext(), R.color.color_FFFFFF), ConvertUtils.dp2px(10f), true));
        List<WSResponseEvidenceAgentsListBean.DataBean> data = new ArrayList<>();
        // Entries from all groups are flattened in order, each with its own library in dataDbs.
        // Adapter positions index into these lists, not into the groups.
        List<String> dataDbs = new ArrayList<>();
        // Example: groups with three and two entries give five items in data, and dataDbs holds
        // three copies of the first group's label followed by two of the second's.
        for (int i = 0; i < mWsResponseEvidenceAgentsListBeanList.size(); i++) {
            data.addAll(mWsResponseEvidenceAgentsListBeanList.get(i).getData());
            dataDbs.addAll(Collections.nCopies(mWsResponseEvidenceAgentsListBeanList.get(i).getData().size(), mWsResponseEvidenceAgentsListBeanList.get(i).getEvidence_db()));
        }
        // The listener reads the adapter field only when clicked, and the field is assigned
        // further down in init, so it is set by the time this runs.
        linearLayoutMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                evidenceAgentsReferencesListAdapter.setLimitItemCount(false);
                // Rebinds everything because the number of shown items changes; once the row is
                // hidden, the list cannot be limited again from this view.
                evidenceAgentsReferencesListAdapter.notifyDataSetChanged();
                linearLayoutMore.setVisibility(GONE);
            }
        });
        evidenceAgentsReferencesListAdapter = new EvidenceAgentsReferencesListAdapter(getContext(), data);
        recyclerView.setAdapter(evidenceAgentsReferencesListAdapter);
        evidenceAgentsReferencesListAdapter.setListener(new EvidenceAgentsReferencesListAdapter.onListener() {
            @Override
            public void OnListener(int position) {
                // The tapped entry opens once, from its own library.
                String evidenceDb = dataDbs.get(position);
                            // The adapter was given this same flattened data list, so its position
                            // indexes data and dataDbs alike.
                            int id = data.get(position).getId();
                            Bundle bundle = new Bundle();
                            // A label that matches none of the three cases falls through, and
                            // nothing opens.
                            switch (evidenceDb){
                                case "指南库":
                                    // The guide screen takes the id as an int, while the document
                                    // screen below takes it as a string.
                                    bundle.putInt("guide_id", id);
                                    IntentUtils.getIntents().Intent(getContext(), GuideDetailsActivity.class, bundle);
                                    break;
                                case "循证库":
                                    // This library has no native screen; the id is appended as a
                                    // query parameter to a web page address, which opens in the
                                    // web view activity.
                                    String value = "https://h5.medapp.example/h5pages/#/ebmDetail?id="+id;
                                    bundle.putString("url", value);
                                    IntentUtils.getIntents().Intent(getContext(), BaseWebViewActivity.class, bundle);
                                    break;
                                case "文献库":
                                    bundle.putString(DocumentDetailsActivity.DOCUMENT_ID,id+"");
                                    IntentUtils.getIntents().Intent(getContext(), DocumentDetailsActivity.class,bundle);
                                    break;
                            }
            }
        });
    }

}
