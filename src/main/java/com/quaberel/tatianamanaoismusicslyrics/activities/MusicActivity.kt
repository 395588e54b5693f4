/*
 * Plays a music page in a WebView and offers a lyrics page in a bottom sheet, with both URLs taken
 * from the launching intent, while showing banner and interstitial ads around them. onCreate
 * inflates the layout, registers the connectivity receiver, sets up the ads, sets the toolbar
 * title and loads the music page; the floating button opens the lyrics sheet. When a Google banner
 * fails to load, an AppLovin MAX banner is tried in its place, and an interstitial is shown only
 * on openings picked by a counter kept in shared preferences. Connectivity changes arrive through
 * the CheckNetwork listener set in onResume and either show a notice or reload the music page.
 * Leaving by back or the up arrow finishes this screen and starts LaguActivity.
 */
package com.quaberel.tatianamanaoismusicslyrics.activities

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaberel.tatianamanaoismusicslyrics.R
import com.quaberel.tatianamanaoismusicslyrics.databinding.ActivityLyric2Binding
import com.quaberel.tatianamanaoismusicslyrics.databinding.ActivityMusicBinding
import com.quaberel.tatianamanaoismusicslyrics.decoration.CustomDialogNotice
import com.quaberel.tatianamanaoismusicslyrics.networking.CheckNetwork
import java.io.IOException

class MusicActivity : AppCompatActivity(), CheckNetwork.ConnectivityReceiverListener {
    private var mInterstitialAd: InterstitialAd? = null
    private lateinit var adView: AdView
    private lateinit var adView2: AdView
    /**
     * Holds the activity layout; getAdSize reads its adViewContainer, even when it is called for
     * the lyrics sheet.
     */
    private lateinit var binding : ActivityMusicBinding
    private val checkNetwork = CheckNetwork()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMusicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registered here and unregistered in onDestroy, so it is tied to the activity's whole
        // lifetime, not just the resumed state.
        registerReceiver(checkNetwork, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        ads()

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Calling toString on a missing extra gives the text "null", which then becomes the title.
        val tMusic = intent?.getStringExtra("ketLagu").toString()
        supportActionBar?.title = tMusic
        setMusic()

        binding.fbLyric.setOnClickListener { showBottomSheetDialog() }

    }

    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = ContextCompat.getSystemService(this, DisplayManager::class.java)?.getDisplay(Display.DEFAULT_DISPLAY)
        val outMetrics = DisplayMetrics()
        display?.getRealMetrics(outMetrics)
        val density = outMetrics.density
        // The container width is 0 until layout has run, which is usually the case during
        // onCreate, so the full screen width is used instead.
        var adWidthPixels = binding.adViewContainer.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // Converts pixels to dp for the adaptive size. For example, 1080 px at density 2.75 gives
        // 392 dp.
        val adWidth = (adWidthPixels / density).toInt()
        // We are using an adaptive banner here.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    private fun applovinInterstitial() {
        val interstitialAdApplovin = MaxInterstitialAd(getString(R.string.applovin_interstitial_id),this)
        interstitialAdApplovin.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // The ad is shown as soon as it loads. The other callbacks are empty, so a failure
                // just means nothing appears.
                interstitialAdApplovin.showAd()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

            }

            override fun onAdDisplayed(ad: MaxAd) {

            }

            override fun onAdHidden(ad: MaxAd) {

            }

            override fun onAdClicked(ad: MaxAd) {

            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

            }
        })
        interstitialAdApplovin.loadAd()
    }

    private fun ads() {
        val preferences = getSharedPreferences("PrefLog", Context.MODE_PRIVATE)
        val editor = preferences.edit()

        var xIkln = preferences.getInt("cekIklan", 0)
        val xCount = resources.getInteger(R.integer.xcount)

        // The count climbs by one each time the activity opens, and it resets on the opening after
        // it reaches xCount. With xCount 3, the openings give 1, 2, 3 (the interstitial is shown),
        // 0 (no interstitial), 1, and so on.
        if(xIkln >= xCount) {
            xIkln = 0
            editor.putInt("cekIklan", 0)
        } else {
            xIkln += 1
            editor.putInt("cekIklan", xIkln)
        }
        // apply writes the change asynchronously, and the local xIkln already holds the value that
        // the callbacks below compare.
        editor.apply()

        adView = AdView(this)
        binding.adViewContainer.addView(adView)
        adView.adUnitId = getString(R.string.ad_banner)
        adView.adSize = getAdSize()

        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                // A failed Google banner is replaced by a MAX banner in the same container.
                showBannerApplovin()
            }
        }
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        InterstitialAd.load(
                this@MusicActivity,
            getString(R.string.ad_interstisial),
            adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // A failed load clears the stored ad. The AppLovin interstitial stands in
                        // only on openings where the counter condition holds.
                        mInterstitialAd = null

                        if (xIkln >= xCount) {
                            applovinInterstitial()
                        }
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        mInterstitialAd = interstitialAd
                        // An interstitial loads on every opening, but it is shown only when the
                        // counter has reached xCount.
                        if (xIkln >= xCount) {
                            mInterstitialAd?.show(this@MusicActivity)
                        }
                    }
                }
        )
    }

    private fun showBannerApplovin() {
        val ad = MaxAdView(getString(R.string.applovin_banner_id),this)
        ad.setListener(object  : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {

            }

            override fun onAdDisplayed(ad: MaxAd) {

            }

            override fun onAdHidden(ad: MaxAd) {

            }

            override fun onAdClicked(ad: MaxAd) {

            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // If the fallback banner also fails, the whole container is hidden so no empty
                // space is left.
                binding.adViewContainer.visibility = View.GONE
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                
            }

            override fun onAdExpanded(ad: MaxAd) {
                
            }

            override fun onAdCollapsed(ad: MaxAd) {
                
            }
        })
        val heightPx = resources.getDimensionPixelSize(R.dimen.banner_height)
        // The MAX view gets its height from the banner_height dimension, because, unlike the
        // adaptive Google banner, it has no computed size.
        ad.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx)
        binding.adViewContainer.addView(ad)
        ad.loadAd()
    }

    private fun showBottomSheetDialog() {
        val mExtra = intent?.getStringExtra("nmLyrics").toString()
        // This local binding shadows the activity's binding and holds only the sheet's views.
        val binding = ActivityLyric2Binding.inflate(layoutInflater)
        val view = binding.root
        val dialog = BottomSheetDialog(this)

        // A new banner is created each time the sheet opens, and it replaces the previous
        // reference.
        adView2 = AdView(this)
        binding.adViewContainer2.addView(adView2)
        adView2.adUnitId = getString(R.string.ad_banner)
        adView2.adSize = getAdSize()
        val adRequest = AdRequest.Builder().build()
        adView2.loadAd(adRequest)

        binding.wvLyric2.webViewClient = object : WebViewClient() {
            // Returning true after calling loadUrl keeps every followed link inside this WebView
            // rather than opening it elsewhere.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url.toString())
                return true
            }
        }
        binding.wvLyric2.settings.javaScriptEnabled = true
        binding.wvLyric2.loadUrl(mExtra)

        dialog.setContentView(view)
        dialog.show()
    }

    private fun setMusic() {
        val cookieManager = CookieManager.getInstance()
        // Third-party cookies are allowed for the music WebView only, on top of the global cookie
        // switch.
        cookieManager.setAcceptThirdPartyCookies(binding.wvMusic, true)
        cookieManager.setAcceptCookie(true)

        // Only reading the extra runs on the worker thread. All WebView calls are posted back to
        // the UI thread, which WebView requires.
        Thread(Runnable {
            try {
                val mExtra = intent?.getStringExtra("nmMusic").toString()

                runOnUiThread {
                    binding.wvMusic.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            url: String?
                        ): Boolean {
                            view?.loadUrl(url.toString())
                            return true
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            // The progress bar stays visible until the first page finishes
                            // loading, and it is hidden again after each later load.
                            binding.progressBar.visibility = View.GONE
                        }
                    }
                    binding.wvMusic.settings.javaScriptEnabled = true
                    binding.wvMusic.isHorizontalScrollBarEnabled = false
                    binding.wvMusic.loadUrl(mExtra)
                }
            } catch (e: IOException) {
            }
        }).start()
    }

    // Shows a dialog when the connection is lost, otherwise reloads the music page
    private fun showNetworkMessage(isConnected: Boolean) {
        if (!isConnected) {
          CustomDialogNotice(this)
                .setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.conn1))
                .setContentText(getString(R.string.conn2))
                .setPositiveListener(getString(R.string.conn3)) {
                    it.dismiss()
                }.show()
        } else {
            // setMusic sets the cookies again, replaces the client and reloads the music page from
            // the intent extra.
            setMusic()
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        showNetworkMessage(isConnected)
    }

    override fun onResume() {
        super.onResume()
        // Register connection status listener
        CheckNetwork.setConnectivityReceiverListener(this)
    }

    override fun onDestroy() {
        // The WebView is destroyed before the receiver is removed and before super.onDestroy runs.
        binding.wvMusic.destroy()
        unregisterReceiver(checkNetwork)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            // The up arrow finishes this screen and explicitly starts LaguActivity with the nmMain
            // extra, rather than relying on the back stack.
            val intent = Intent(this, LaguActivity::class.java)
            intent.putExtra("nmMain", getString(R.string.xMusic))
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back press does the same as the up arrow and does not call the superclass handler.
        finish()
        val intent = Intent(this, LaguActivity::class.java)
        intent.putExtra("nmMain", getString(R.string.xMusic))
        startActivity(intent)
    }
}
