/*
 * Shows a web page named in the launching intent inside a WebView, with a banner ad and an
 * occasional full-screen ad around it. onCreate inflates the layout, registers a connectivity
 * receiver, starts the ads, titles the toolbar from the "nmMain" extra, enables cookies and loads
 * the "nmWeb" extra URL. Each banner and interstitial tries AdMob first and falls back to AppLovin
 * when AdMob fails to load. A counter kept in SharedPreferences decides on which openings an
 * interstitial is shown. Losing connectivity shows a dialog and regaining it reloads the page,
 * while both back and up finish the activity and open a screen chosen by "nmMain".
 */
package com.quaberel.tatianamanaoismusicslyrics.activities

import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.quaberel.tatianamanaoismusicslyrics.R
import com.quaberel.tatianamanaoismusicslyrics.databinding.ActivityWebBinding
import com.quaberel.tatianamanaoismusicslyrics.decoration.CustomDialogNotice
import com.quaberel.tatianamanaoismusicslyrics.networking.CheckNetwork
import java.io.IOException

class WebActivity : AppCompatActivity(), CheckNetwork.ConnectivityReceiverListener {
    private lateinit var adView: AdView

    /**
     * Holds the loaded AdMob interstitial, or null after a failed load.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private lateinit var binding: ActivityWebBinding
    /**
     * The same receiver instance is registered in onCreate and unregistered in onDestroy, so the
     * two calls must use this one field.
     */
    private val checkNetwork = CheckNetwork()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Connectivity broadcasts reach this activity through the listener that onResume installs
        // on CheckNetwork.
        registerReceiver(checkNetwork, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        ads()

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra makes toString() return the text "null", which then becomes the toolbar
        // title.
        val mMain: String=intent?.getStringExtra("nmMain").toString()
        supportActionBar?.title=mMain

        val cookieManager = CookieManager.getInstance()
        // Third-party cookies are allowed only for this WebView, while setAcceptCookie enables
        // cookies for the whole app.
        cookieManager.setAcceptThirdPartyCookies(binding.wvWeb, true)
        CookieManager.getInstance().setAcceptCookie(true)

        setWeb()
    }

    /**
     * Fallback interstitial that is shown as soon as it loads; load and display failures are
     * ignored.
     */
    private fun applovinInterstitial() {
        val interstitialAd = MaxInterstitialAd(getString(R.string.applovin_interstitial_id),this)

        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                interstitialAd.showAd()
            }

            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {}

            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}

        })
        interstitialAd.loadAd()
    }

    private fun ads() {
        val PreferenceAds: SharedPreferences = getSharedPreferences(
            "PrefLog", MODE_PRIVATE
        )
        val editorAds: SharedPreferences.Editor = PreferenceAds.edit()
        // Counts openings of this screen across launches, and the stored value goes back to 0 once
        // it reaches xcount.
        var mCount: Int = PreferenceAds.getInt("cekIklan", 0)
        val xCount: Int=resources.getInteger(R.integer.xcount)

        // With xcount 3, stored values 0, 1 and 2 become 1, 2 and 3, and only the step to 3 meets
        // the check in the load callbacks. The next opening finds 3, resets to 0 and shows
        // nothing, so an interstitial appears on every fourth opening.
        when {
            mCount >= xCount -> {
                mCount = 0
                editorAds.putInt("cekIklan", 0)
                editorAds.apply()
            }
            else -> {
                mCount++
                editorAds.putInt("cekIklan", mCount)
                editorAds.apply()
            }
        }

        // The view is added to the container before adSize is read, but the container may still be
        // unmeasured with width 0, in which case adSize falls back to the screen width.
        adView = AdView(this@WebActivity)
        binding.adViewContainer.addView(adView)
        adView.adUnitId = getString(R.string.ad_banner)
        adView.setAdSize(adSize)

        // If the AdMob banner fails, an AppLovin banner is added to the same container.
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                showBannerApplovin()
            }
        }

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // The banner and the interstitial reuse one AdRequest.
        InterstitialAd.load(this@WebActivity,getString(R.string.ad_interstisial), adRequest,object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                mInterstitialAd=null
                // The callback reads mCount after the update above, not the value that was stored
                // before it.
                if (mCount >= xCount) {
                    applovinInterstitial()
                }
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd

                if (mCount >= xCount) {
                    mInterstitialAd?.show(this@WebActivity)

                }
            }
        })
    }

    /**
     * Full-width AppLovin banner whose height comes from a dimension resource. If it also fails to
     * load, the whole ad container is hidden.
     */
    private fun showBannerApplovin() {
        val adViewApplovin = MaxAdView(getString(R.string.applovin_banner_id), this)

        adViewApplovin.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    binding.adViewContainer.visibility = View.GONE
            }

            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {}

            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdExpanded(ad: MaxAd) {}

            override fun onAdCollapsed(ad: MaxAd) {}

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        })

        val heightPx = resources.getDimensionPixelSize(R.dimen.banner_height)

        adViewApplovin.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx)

        binding.adViewContainer.addView(adViewApplovin)
        adViewApplovin.loadAd()
    }

    private fun setWeb() {
        binding.also {
            // The extra is read on a background thread, while every WebView call runs on the UI
            // thread, since WebView must only be used from that thread.
            Thread(Runnable {
                try {

                    val mExtra: String=intent?.getStringExtra("nmWeb").toString()

                    runOnUiThread {

                        it.wvWeb.webViewClient = object : WebViewClient() {
                            // Every link is loaded in this same WebView instead of leaving the
                            // app, and returning true marks the navigation as handled.
                            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                                view?.loadUrl(url.toString())
                                return true
                            }

                            override fun onPageFinished(view: WebView?, url: String?)
                            {
                                super.onPageFinished(view, url)

                                // The progress bar is hidden after the first finished page and
                                // nothing here shows it again.
                                binding.progressBar.visibility=View.GONE
                            }
                        }
                        it.wvWeb.settings.javaScriptEnabled = true
                        it.wvWeb.loadUrl(mExtra)
                    }
                } catch (e: IOException) {}
            }).start()
        }
    }

    /**
     * On reconnect, setWeb runs again, which installs a new client and reloads the original URL
     * rather than the current page.
     */
    private fun showNetworkMessage(isConnected: Boolean) {
        if (!isConnected) {
            val notice = CustomDialogNotice(this)
            notice.setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.conn1))
                .setContentText(getString(R.string.conn2))
                .setPositiveListener(getString(R.string.conn3)) { dialog ->
                    dialog.dismiss()
                }.show()
        } else setWeb()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        showNetworkMessage(isConnected)
    }

    override fun onResume() {
        super.onResume()
        // Installed on every resume, so that this activity is the one that receives connectivity
        // callbacks.
        CheckNetwork.setConnectivityReceiverListener(this)
    }

    override fun onDestroy() {
        // The WebView is destroyed before the receiver is unregistered and before super.onDestroy.
        binding.wvWeb.destroy()
        unregisterReceiver(checkNetwork)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        if (id == android.R.id.home) {
            val mMain: String=intent?.getStringExtra("nmMain").toString()

            // Pages opened with the xMore title return to LaguActivity with the xLyrics title, and
            // every other page returns to MainActivity. In both cases this activity finishes
            // first.
            if (mMain==getString(R.string.xMore)) {
                finish()
                val intent = Intent(this, LaguActivity::class.java)
                intent.putExtra("nmMain", getString(R.string.xLyrics))
                startActivity(intent)
            }
            else {
                finish()
                startActivity(Intent(this@WebActivity, MainActivity::class.java))
            }

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Converts the width to dp for an adaptive anchored banner. For example, a 1080 px container
     * at density 2.75 gives 1080 / 2.75 = 392.7, truncated to 392 dp.
     */
    private val adSize: AdSize
        get() {

            // If the DisplayManager or the display is unavailable, outMetrics keeps its defaults.
            val display = ContextCompat.getSystemService(this@WebActivity, DisplayManager::class.java)?.getDisplay(Display.DEFAULT_DISPLAY)
            val outMetrics = DisplayMetrics()
            display?.getRealMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = binding.adViewContainer.width.toFloat()
            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this@WebActivity, adWidth)
        }

    /**
     * Uses the same routing as the up button and does not call super, so the default back
     * behaviour never runs here.
     */
    override fun onBackPressed() {
        val mMain: String=intent?.getStringExtra("nmMain").toString()

        if (mMain==getString(R.string.xMore)) {
            finish()
            val intent = Intent(this, LaguActivity::class.java)
            intent.putExtra("nmMain", getString(R.string.xLyrics))
            startActivity(intent)
        }
        else {
            finish()
            startActivity(Intent(this@WebActivity, MainActivity::class.java))
        }
    }

}
