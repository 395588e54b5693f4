/*
 * Robolectric tests of the home screen: its rows mirror list_main, a tap on each position leads to
 * its screen or to a system intent, back is confirmed through an AlertDialog, and opening the
 * screen starts ads and consent. Started intents are read with next, oldest first, so each tap's
 * intent is taken before the next tap.
 */
package com.quaberel.tatianamanaoismusicslyrics

import android.content.DialogInterface
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.quaberel.tatianamanaoismusicslyrics.activities.BioActivity
import com.quaberel.tatianamanaoismusicslyrics.activities.LaguActivity
import com.quaberel.tatianamanaoismusicslyrics.activities.MainActivity
import com.quaberel.tatianamanaoismusicslyrics.activities.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun homeShowsOneRowPerEntryOfListMain() {
        val rows = open(MainActivity::class.java).findViewById<RecyclerView>(R.id.rvMain)
        // childCount counts only the rows laid out on screen, so this check holds only while every
        // list_main entry fits.
        val shown = (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() }
        // Rows mirror list_main split on #, in order: a value A#B gives rows A and B.
        assertEquals(str(R.string.list_main).split("#"), shown)
    }

    @Test
    fun eachHomeRowOpensItsScreen() {
        val main = open(MainActivity::class.java)
        val rows = main.findViewById<RecyclerView>(R.id.rvMain)
        // The store link plus this package's name; rating and sharing both carry it.
        val store = str(R.string.link_aplikasi) + app.packageName

        for ((row, screen, title) in listOf(
            Triple(0, LaguActivity::class.java, R.string.xMusic),
            Triple(1, LaguActivity::class.java, R.string.xLyrics),
            Triple(2, BioActivity::class.java, R.string.xBio),
        )) {
            // tapRow binds a fresh holder through the adapter, so a position need not be visible
            // to be tapped.
            tapRow(rows, row)
            val next = main.next()
            assertEquals(screen.name, next.component!!.className)
            // Each screen receives the tapped row's title as nmMain.
            assertEquals(str(title), next.getStringExtra("nmMain"))
        }
        for ((row, title, link) in listOf(
            Triple(3, R.string.xFace, R.string.link_facebook),
            Triple(4, R.string.xTwit, R.string.link_twitter),
        )) {
            tapRow(rows, row)
            val next = main.next()
            assertEquals(WebActivity::class.java.name, next.component!!.className)
            assertEquals(str(title), next.getStringExtra("nmMain"))
            assertEquals(str(link), next.getStringExtra("nmWeb"))
        }

        // Row 5 starts no app screen, only a view of the store link, so there is no component to
        // check.
        tapRow(rows, 5)
        val rate = main.next()
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals(store, rate.dataString)

        tapRow(rows, 6)
        val chooser = main.next()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(str(R.string.text_share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The typed getParcelableExtra needs API 33, so the untyped form is used and its
        // deprecation warning is suppressed.
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun backAsksBeforeClosingEveryScreen() {
        val main = open(MainActivity::class.java)

        main.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(str(R.string.text_keluar), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        val no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(str(R.string.text_keluar2), no.text)
        no.performClick()
        // AlertDialog buttons dismiss through a posted message, so the looper must run before
        // isShowing turns false.
        idle()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)

        main.onBackPressed()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(str(R.string.text_keluar3), yes.text)
        yes.performClick()
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun startInitialisesAdsThenAsksForConsentAndTagsRequestsChildDirected() {
        // Resets the shared request configuration, so the child-directed tag checked below can
        // only come from this start.
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().build())
        // Consent starts as required, so the obtained status checked later shows that the start
        // went through the form.
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED, UserMessagingPlatform.getConsentInformation(app).consentStatus)

        val main = open(MainActivity::class.java)

        // The AdMob banner is the container's first child.
        assertTrue(main.findViewById<FrameLayout>(R.id.adViewContainer).getChildAt(0) is AdView)
        // Only showing the consent form records consent as obtained.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(main).consentStatus)
        // The first banner request already goes out tagged child-directed.
        assertEquals(
            "load ${str(R.string.ad_banner)} child-directed ${RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE}",
            ShadowLog.getLogsForTag("AdView").first().msg
        )
    }
}
