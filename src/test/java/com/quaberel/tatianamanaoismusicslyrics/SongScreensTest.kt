/*
 * Robolectric tests of the song list, the lyric, music, web and biography screens, their up and
 * back routes, their banners and the interstitial counter. LaguActivity's mode is chosen by the
 * title passed as nmMain, so songs opens it with xLyrics or xMusic. InterstitialAd.fill is a
 * shared switch that decides whether AdMob interstitials load, and noFill sets it back after each
 * test so no test sees another's setting.
 */
package com.quaberel.tatianamanaoismusicslyrics

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.quaberel.tatianamanaoismusicslyrics.activities.BioActivity
import com.quaberel.tatianamanaoismusicslyrics.activities.LaguActivity
import com.quaberel.tatianamanaoismusicslyrics.activities.LyricActivity
import com.quaberel.tatianamanaoismusicslyrics.activities.MainActivity
import com.quaberel.tatianamanaoismusicslyrics.activities.MusicActivity
import com.quaberel.tatianamanaoismusicslyrics.activities.WebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SongScreensTest {

    /**
     * Extras for song 2: nmMusic is its music page, nmLyrics its lyrics asset and ketLagu its
     * title; the lyric and music screens read the same three.
     */
    private val song = arrayOf("nmMusic" to str(R.string.music2), "nmLyrics" to str(R.string.asset_lyrics2), "ketLagu" to "Song 2")

    @After
    fun noFill() {
        InterstitialAd.fill = false
    }

    private fun songs(mode: Int): Pair<LaguActivity, RecyclerView> {
        val lagu = open(LaguActivity::class.java, "nmMain" to str(mode))
        assertEquals(str(mode), lagu.supportActionBar!!.title)
        return lagu to lagu.findViewById(R.id.rvLagu)
    }

    @Test
    fun lyricsModeListsEverySongAndMoreWhileOtherModesDropTheLast() {
        val lyrics = songs(R.string.xLyrics).second
        assertEquals(16, lyrics.adapter!!.itemCount)
        assertEquals(str(R.string.xMore), row(lyrics, 15).text)
        val music = songs(R.string.xMusic).second
        assertEquals(15, music.adapter!!.itemCount)
        assertEquals("Song 15", row(music, 14).text)
    }

    @Test
    fun songTapOpensTheModesScreenWithThatSongsPages() {
        for ((mode, screen) in listOf(R.string.xMusic to MusicActivity::class.java, R.string.xLyrics to LyricActivity::class.java)) {
            val (lagu, rows) = songs(mode)
            // Rows 0 and 14 check both ends of the song range: row n carries music(n+1),
            // asset_lyrics(n+1) and the title Song n+1, so row 14 gives music15 and Song 15.
            for ((row, pages) in listOf(0 to (R.string.music1 to R.string.asset_lyrics1), 14 to (R.string.music15 to R.string.asset_lyrics15))) {
                tapRow(rows, row)
                val next = lagu.next()
                assertEquals(screen.name, next.component!!.className)
                assertEquals(str(pages.first), next.getStringExtra("nmMusic"))
                assertEquals(str(pages.second), next.getStringExtra("nmLyrics"))
                assertEquals("Song ${row + 1}", next.getStringExtra("ketLagu"))
            }
        }
        val (lagu, rows) = songs(R.string.xLyrics)
        // Row 15, xMore, exists only in lyrics mode and opens WebActivity on asset_lyrics16
        // instead of a lyric screen.
        tapRow(rows, 15)
        val more = lagu.next()
        assertEquals(WebActivity::class.java.name, more.component!!.className)
        assertEquals(str(R.string.asset_lyrics16), more.getStringExtra("nmWeb"))
        assertEquals(str(R.string.xMore), more.getStringExtra("nmMain"))
    }

    @Test
    fun lyricsScreenShowsTheSongKeepsLinksInsideAndPlaysIt() {
        val lyric = open(LyricActivity::class.java, *song)
        assertEquals("Song 2", lyric.supportActionBar!!.title)
        val page = lyric.findViewById<WebView>(R.id.wvLyric)
        assertEquals(str(R.string.asset_lyrics2), shadowOf(page).lastLoadedUrl)
        // Returning true while the same WebView loads the link shows that the client keeps links
        // in the page rather than handing them out.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "file:///android_asset/x.html"))
        assertEquals("file:///android_asset/x.html", shadowOf(page).lastLoadedUrl)

        lyric.findViewById<View>(R.id.fbPlay).performClick()
        val play = lyric.next()
        assertEquals(MusicActivity::class.java.name, play.component!!.className)
        // The play button forwards all three song extras unchanged.
        for ((name, value) in song) assertEquals(value, play.getStringExtra(name))
    }

    @Test
    fun biographyShowsItsTextUnderTheHomeTitle() {
        val bio = open(BioActivity::class.java, "nmMain" to str(R.string.xBio))
        assertEquals(str(R.string.xBio), bio.supportActionBar!!.title)
        assertEquals(str(R.string.text_bio), bio.findViewById<TextView>(R.id.tvBio).text.toString())
    }

    @Test
    fun upAndBackLeaveForTheScreenAbove() {
        // Each case gives the screen, its extras, and the screen above with the nmMain title it
        // should receive, null where home takes no extra. WebActivity's way back depends on its
        // title: xMore returns to the lyrics list, xFace to home.
        val cases = listOf(
            Triple(LaguActivity::class.java, arrayOf("nmMain" to str(R.string.xMusic)), MainActivity::class.java to null),
            Triple(LyricActivity::class.java, song, LaguActivity::class.java to R.string.xLyrics),
            Triple(MusicActivity::class.java, song, LaguActivity::class.java to R.string.xMusic),
            Triple(WebActivity::class.java, arrayOf("nmMain" to str(R.string.xMore)), LaguActivity::class.java to R.string.xLyrics),
            Triple(WebActivity::class.java, arrayOf("nmMain" to str(R.string.xFace)), MainActivity::class.java to null),
            Triple(BioActivity::class.java, arrayOf("nmMain" to str(R.string.xBio)), MainActivity::class.java to null),
        )
        for ((screen, extras, above) in cases) {
            for (up in listOf(true, false)) {
                val activity: AppCompatActivity = open(screen, *extras)
                // Each case runs twice, once through the up item, which must report it handled,
                // and once through back.
                if (up) assertTrue(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))) else activity.onBackPressed()
                assertTrue(activity.isFinishing)
                val next = activity.next()
                assertEquals(above.first.name, next.component!!.className)
                assertEquals(above.second?.let { str(it) }, next.getStringExtra("nmMain"))
            }
        }
    }

    @Test
    fun eachBannerFallsBackToAppLovinThenHides() {
        for (screen in listOf(MainActivity::class.java, LaguActivity::class.java, LyricActivity::class.java, MusicActivity::class.java, WebActivity::class.java)) {
            val container = open(screen, *song).findViewById<FrameLayout>(R.id.adViewContainer)
            assertTrue(container.getChildAt(0) is AdView)
            assertTrue(container.getChildAt(1) is MaxAdView)
            // No banner fills in these tests, so each container holds the AdMob view, then the
            // AppLovin view added after it fails, and ends hidden.
            assertEquals(View.GONE, container.visibility)
        }
    }

    @Test
    fun interstitialIsAskedOnEveryOpenAndShownOnlyWhenTheCountReachesXcount() {
        val prefs = app.getSharedPreferences("PrefLog", Activity.MODE_PRIVATE)
        // Counts the log lines of a tag that begin with the given prefix.
        val logs = { tag: String, what: String -> ShadowLog.getLogsForTag(tag).count { it.msg.startsWith(what) } }
        for (screen in listOf(LaguActivity::class.java, LyricActivity::class.java, MusicActivity::class.java, WebActivity::class.java)) {
            for (fill in listOf(false, true)) {
                InterstitialAd.fill = fill
                // A fresh counter and log for each screen and fill setting, so every run starts
                // with no stored count.
                prefs.edit().clear().commit()
                ShadowLog.clear()
                val counts = ArrayList<Int>()
                val shown = ArrayList<Boolean>()
                for (i in 1..5) {
                    // An interstitial counts as shown when AdMob logs show or, where AdMob failed,
                    // AppLovin's interstitial logs load.
                    val before = logs("InterstitialAd", "show") + logs("MaxInterstitialAd", "load")
                    open(screen, "nmMain" to str(R.string.xLyrics), *song)
                    // A value of -1 here would mean cekIklan was never written.
                    counts.add(prefs.getInt("cekIklan", -1))
                    shown.add(logs("InterstitialAd", "show") + logs("MaxInterstitialAd", "load") > before)
                }
                // Worked trace: the five opens store 1, 2, 3, then 0, then 1; only the open that
                // stores 3 shows an ad, and the next open restarts the count.
                assertEquals("$screen", listOf(1, 2, 3, 0, 1), counts)
                assertEquals("$screen", listOf(false, false, true, false, false), shown)
                // AdMob's interstitial is requested on all five opens, whether or not one is
                // shown.
                assertEquals(5, logs("InterstitialAd", "load"))
                // AppLovin's interstitial is tried only where AdMob's failed to load.
                assertEquals(if (fill) 0 else 1, logs("MaxInterstitialAd", "load"))
            }
        }
    }
}
