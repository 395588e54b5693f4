/*
 * Every binding has a private constructor, so inflate is the only way to get one, and its
 * properties run findViewById once each, in order, as the object is built. Each property is
 * declared non-null, so a layout that lacks one of these ids makes inflate throw
 * NullPointerException at once rather than later at use. The activities pass root to
 * setContentView, and the ids each binding holds decide what its screen can reach.
 */
package com.quaberel.tatianamanaoismusicslyrics.databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.quaberel.tatianamanaoismusicslyrics.R

// View bindings of the screens' layouts, written by hand: no build here generates them. Each
// inflates its layout and finds the views that the activities read by their ids.

class ActivityMainBinding private constructor(val root: View) {
    val rvMain: RecyclerView = root.findViewById(R.id.rvMain)
    val adViewContainer: FrameLayout = root.findViewById(R.id.adViewContainer)

    companion object {
        // With a null parent the root's own layout_ attributes are dropped; setContentView then
        // gives it match-parent size.
        fun inflate(inflater: LayoutInflater) = ActivityMainBinding(inflater.inflate(R.layout.activity_main, null))
    }
}

class ActivityLaguBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val rvLagu: RecyclerView = root.findViewById(R.id.rvLagu)
    val adViewContainer: FrameLayout = root.findViewById(R.id.adViewContainer)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityLaguBinding(inflater.inflate(R.layout.activity_lagu, null))
    }
}

class ActivityLyricBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val wvLyric: WebView = root.findViewById(R.id.wvLyric)
    val fbPlay: FloatingActionButton = root.findViewById(R.id.fbPlay)
    val adViewContainer: FrameLayout = root.findViewById(R.id.adViewContainer)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityLyricBinding(inflater.inflate(R.layout.activity_lyric, null))
    }
}

/**
 * It has no toolbar, and its ids end in 2; WebScreensTest finds wvLyric2 and adViewContainer2
 * inside the music screen's lyrics sheet.
 */
class ActivityLyric2Binding private constructor(val root: View) {
    val wvLyric2: WebView = root.findViewById(R.id.wvLyric2)
    val adViewContainer2: FrameLayout = root.findViewById(R.id.adViewContainer2)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityLyric2Binding(inflater.inflate(R.layout.activity_lyric2, null))
    }
}

class ActivityMusicBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val wvMusic: WebView = root.findViewById(R.id.wvMusic)
    /**
     * Only the music and web screens carry a progress bar; WebScreensTest shows it hidden once the
     * page client's onPageFinished runs.
     */
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val fbLyric: FloatingActionButton = root.findViewById(R.id.fbLyric)
    val adViewContainer: FrameLayout = root.findViewById(R.id.adViewContainer)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityMusicBinding(inflater.inflate(R.layout.activity_music, null))
    }
}

class ActivityWebBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val wvWeb: WebView = root.findViewById(R.id.wvWeb)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val adViewContainer: FrameLayout = root.findViewById(R.id.adViewContainer)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityWebBinding(inflater.inflate(R.layout.activity_web, null))
    }
}

/**
 * Binds only the toolbar; BioActivity never writes tvBio, so it has no property here.
 */
class ActivityBioBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityBioBinding(inflater.inflate(R.layout.activity_bio, null))
    }
}
