package com.quaberel.tatianamanaoismusicslyrics.adapter

import android.content.Context
import com.quaberel.tatianamanaoismusicslyrics.model.modelLagu

/** The song rows, each showing its entry of list_music. */
class AdapterLagu(context: Context, lsMdlLagu: List<modelLagu>, onClick: (modelLagu) -> Unit) :
    RowAdapter<modelLagu>(context, lsMdlLagu, { it.nameLagu }, onClick)
