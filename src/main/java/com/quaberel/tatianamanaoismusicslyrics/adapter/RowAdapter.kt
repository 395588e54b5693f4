/*
 * Binds each model to one item_row TextView: onCreateViewHolder inflates the row, onBindViewHolder
 * fills it through rowText and wires the tap, and the row count is the list size. AdapterLagu and
 * AdapterMain supply only the field to show.
 */
package com.quaberel.tatianamanaoismusicslyrics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaberel.tatianamanaoismusicslyrics.R

/** Shows one text row per model; a tap hands that row's model to onClick. */
open class RowAdapter<T>(
    private val context: Context,
    private val list: List<T>,
    private val rowText: (T) -> String,
    private val onClick: (T) -> Unit
) : RecyclerView.Adapter<RowAdapter.ViewHolder>() {

    class ViewHolder(val tvRow: TextView) : RecyclerView.ViewHolder(tvRow)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false)
        return ViewHolder(view.findViewById(R.id.tvRow))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvRow.text = rowText(item)
        // The listener is set anew on every bind, so a recycled row reports the model it shows
        // now.
        holder.tvRow.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = list.size
}
