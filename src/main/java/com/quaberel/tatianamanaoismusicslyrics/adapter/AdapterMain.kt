package com.quaberel.tatianamanaoismusicslyrics.adapter

import android.content.Context
import com.quaberel.tatianamanaoismusicslyrics.model.modelMain

/** The home menu rows, each showing its entry of list_main. */
class AdapterMain(context: Context, lsMdlMain: List<modelMain>, onClick: (modelMain) -> Unit) :
    RowAdapter<modelMain>(context, lsMdlMain, { it.nameMain }, onClick)
