/*
 * Displays a fixed list of similar drugs in a RecyclerView using view binding. Each row fills six
 * text fields from the element at its position, and five of them get a Chinese label prefix.
 */
package com.example.infoxmed_android.adapter.home.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.infoxmed_android.bean.home.ai.MedicineSeeDataBean
import com.example.infoxmed_android.databinding.ItemMedicineSeeDataBinding

/**
 *相似药品数据 适配器
 */
class MedicineSeeDataAdapter(
    private val context: Context,
    private val data: List<MedicineSeeDataBean.SimilarityDrugListData>,
) : RecyclerView.Adapter<MedicineSeeDataAdapter.ItemViewHolder>(){


    class ItemViewHolder(val binding: ItemMedicineSeeDataBinding) :
        RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        /**
         * attachToRoot is false because the RecyclerView attaches the item view to the parent
         * itself.
         */
        val binding = ItemMedicineSeeDataBinding.inflate(LayoutInflater.from(context), parent, false)
        return ItemViewHolder(binding)
    }


    override fun getItemCount(): Int {
        // The row count follows the list passed to the constructor, and the adapter offers no way
        // to replace that list.
        return data.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.binding.apply {
            tvDrugName.text =data[position].relatedDrug
            // The similarity value is shown with a percent sign after it, so a similarity of 87 is
            // shown as "相似度:87%".
            tvSimilarity.text ="相似度:" +data[position].similarity +"%"
            tvDrugType.text ="类型:"+data[position].cateName
            tvDrugDose.text ="剂型:"+data[position].dosage
            tvDrugSpecification.text="规格:"+data[position].form
            tvDrugFirm.text="生产厂商:"+data[position].companyName
            }



    }


}
