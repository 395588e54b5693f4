/*
 * Top-level helpers that every test file in this package calls directly. open drives a screen
 * through setup and visible and then drains the main looper, and row binds a fresh holder rather
 * than reading a drawn child.
 */
package com.quaberel.tatianamanaoismusicslyrics

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// What the tests share: opening a screen as the app does, tapping a list row and waiting for the
// pages that the screens load from a worker thread.

val app get() = RuntimeEnvironment.getApplication()

fun str(id: Int): String = app.getString(id)

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, String>): T {
    val intent = Intent(app, type)
    for ((name, value) in extras) intent.putExtra(name, value)
    // setup runs create through resume; visible attaches the window so that views measure and lay
    // out.
    val activity = Robolectric.buildActivity(type, intent).setup().visible().get()
    idle()
    return activity
}

/** Row [position] of the list, bound through the list's own adapter. */
fun row(list: RecyclerView, position: Int): TextView {
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    val holder = adapter.createViewHolder(list, 0)
    adapter.bindViewHolder(holder, position)
    return holder.itemView as TextView
}

fun tapRow(list: RecyclerView, position: Int) = row(list, position).performClick()

fun awaitUrl(webView: WebView, url: String) {
    // Polls for up to five seconds, running main-looper tasks every 10 ms so the worker's posted
    // load can land; on timeout the assert reports the last URL.
    val end = System.currentTimeMillis() + 5000
    while (shadowOf(webView).lastLoadedUrl != url && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        idle()
    }
    assertEquals(url, shadowOf(webView).lastLoadedUrl)
}

/**
 * Fails with NullPointerException when no further activity was started.
 */
fun Activity.next(): Intent = shadowOf(this).nextStartedActivity
