package com.quaberel.tatianamanaoismusicslyrics.model

/** A song row: its title and its position in list_music, as text. */
data class modelLagu(val nameLagu: String, val idLagu: String)
