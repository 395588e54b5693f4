/*
 * Robolectric tests of the music and web screens, which load their pages from a worker thread, so
 * every check on a page first waits in awaitUrl. assertPage holds the checks both screens share.
 * The last test cuts and restores the connection through the shadowed ConnectivityManager to drive
 * CheckNetwork's notice.
 */
package com.quaberel.tatianamanaoismusicslyrics

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaberel.tatianamanaoismusicslyrics.activities.MusicActivity
import com.quaberel.tatianamanaoismusicslyrics.activities.WebActivity
import com.quaberel.tatianamanaoismusicslyrics.decoration.CustomDialogNotice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class WebScreensTest {

    /**
     * Song 3's extras, laid out as in SongScreensTest; facebook gives WebActivity its title and
     * address.
     */
    private val song = arrayOf("nmMusic" to str(R.string.music3), "nmLyrics" to str(R.string.asset_lyrics3), "ketLagu" to "Song 3")
    private val facebook = arrayOf("nmMain" to str(R.string.xFace), "nmWeb" to str(R.string.link_facebook))

    /** The page loads with links kept inside, and the progress bar hides once it has finished. */
    private fun assertPage(activity: AppCompatActivity, pageId: Int, url: String) {
        val page = activity.findViewById<WebView>(pageId)
        awaitUrl(page, url)
        // Any link, even an outside one, loads in the same WebView.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://example.org/"))
        assertEquals("https://example.org/", shadowOf(page).lastLoadedUrl)
        val progress = activity.findViewById<View>(R.id.progressBar)
        // The shadowed WebView never finishes a page by itself, so the test calls onPageFinished
        // to see the bar hide.
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(page).webViewClient.onPageFinished(page, url)
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun musicScreenPlaysTheSongAndOpensItsLyricsInASheet() {
        val music = open(MusicActivity::class.java, *song)
        assertEquals("Song 3", music.supportActionBar!!.title)
        assertPage(music, R.id.wvMusic, str(R.string.music3))
        assertTrue(CookieManager.getInstance().acceptCookie())

        music.findViewById<View>(R.id.fbLyric).performClick()
        // Lets any posted work run before the latest dialog is read.
        idle()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        // The sheet loads the same song's lyrics asset and gets its own banner in
        // adViewContainer2.
        assertEquals(str(R.string.asset_lyrics3), shadowOf(sheet.findViewById<WebView>(R.id.wvLyric2)!!).lastLoadedUrl)
        assertTrue(sheet.findViewById<FrameLayout>(R.id.adViewContainer2)!!.getChildAt(0) is AdView)
    }

    @Test
    fun webScreenLoadsItsAddressUnderItsTitle() {
        val web = open(WebActivity::class.java, *facebook)
        assertEquals(str(R.string.xFace), web.supportActionBar!!.title)
        assertPage(web, R.id.wvWeb, str(R.string.link_facebook))
    }

    @Test
    fun lostConnectionShowsTheNoticeAndItsReturnReloadsThePage() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        // Kept to restore the connection afterwards.
        @Suppress("DEPRECATION")
        val connected = manager.activeNetworkInfo
        // Both screens run in one test, and the notice appears on each, so each newly opened
        // screen takes over as CheckNetwork's listener.
        for ((screen, pageId, url) in listOf(
            Triple({ open(MusicActivity::class.java, *song) }, R.id.wvMusic, str(R.string.music3)),
            Triple({ open(WebActivity::class.java, *facebook) }, R.id.wvWeb, str(R.string.link_facebook)),
        )) {
            val page = screen().findViewById<WebView>(pageId)
            awaitUrl(page, url)

            // Available but not connected, so CheckNetwork reports false.
            connectivity.setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false)
            )
            // The connectivity broadcast reaches CheckNetwork, whose result reaches the screen
            // opened last.
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            idle()
            val notice = ShadowDialog.getLatestDialog() as CustomDialogNotice
            assertTrue(notice.isShowing)
            assertEquals(str(R.string.conn1), notice.findViewById<TextView>(R.id.tvNoticeTitle).text)
            assertEquals(str(R.string.conn2), notice.findViewById<TextView>(R.id.tvNoticeContent).text)
            val ok = notice.findViewById<Button>(R.id.btnNoticePositive)
            assertEquals(str(R.string.conn3), ok.text)
            // The conn3 button dismisses the notice.
            ok.performClick()
            assertFalse(notice.isShowing)

            // Loads a blank page first, so the address coming back proves a reload after
            // reconnecting rather than the earlier load.
            page.loadUrl("about:blank")
            connectivity.setActiveNetworkInfo(connected)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            awaitUrl(page, url)
        }
    }
}
