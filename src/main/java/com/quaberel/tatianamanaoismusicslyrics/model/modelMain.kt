package com.quaberel.tatianamanaoismusicslyrics.model

/** A home menu row: its text and its position in list_main, as text. */
data class modelMain(val nameMain: String, val idMain: String)
