/*
 * Shows a song's lyrics page in a WebView, titled from the "ketLagu" extra, and lets the user open
 * the player or go back to the song list. onCreate inflates the binding first, because ads() and
 * setLyric() both reach views through it. ads() advances an open counter stored in
 * SharedPreferences. It then loads a Google banner, which falls back to an AppLovin MAX banner on
 * failure. It also loads a Google interstitial, which is shown, or replaced by an AppLovin one,
 * only on the counter's threshold open. Back and Up both close this screen and start LaguActivity
 * with the same extra.
 */
package com.quaberel.tatianamanaoismusicslyrics.activities

import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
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
import com.quaberel.tatianamanaoismusicslyrics.databinding.ActivityLyricBinding

class LyricActivity : AppCompatActivity() {

    /**
     * Set in onCreate before ads() runs, since ads() and getAdSize() read the ad container through
     * it.
     */
    private lateinit var binding: ActivityLyricBinding

    private lateinit var adView: AdView

    /**
     * Holds the last loaded Google interstitial, or null after a failed load; it is only touched
     * inside the load callback.
     */
    private var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLyricBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ads()

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val ketLagu = intent?.getStringExtra("ketLagu").toString()
        supportActionBar?.title = ketLagu

        setLyric()

        // The extras are read again from the launching intent at click time and passed on under
        // the same keys, so MusicActivity gets the same song page and name.
        binding.fbPlay.setOnClickListener {
            val nmMusic = getIntent()?.getStringExtra("nmMusic").toString()
            val nmLyrics = getIntent()?.getStringExtra("nmLyrics").toString()
            val ketLagu = getIntent()?.getStringExtra("ketLagu").toString()
            val mIntent = Intent(this, MusicActivity::class.java)
            mIntent.putExtra("nmMusic", nmMusic)
                .putExtra("nmLyrics", nmLyrics)
                .putExtra("ketLagu", ketLagu)
            startActivity(mIntent)
        }

    }

    /**
     * Builds a new AppLovin interstitial on each call and shows it as soon as it loads; the other
     * callbacks are empty, so a failed load or display leaves no ad shown.
     */
    private fun applovinInterstitial() {
        val interstitialApplovin = MaxInterstitialAd(getString(R.string.applovin_interstitial_id), this)
        interstitialApplovin.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd : MaxAd) {
                interstitialApplovin.showAd()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

            }

            override fun onAdDisplayed(ad: MaxAd) {

            }

            override fun onAdHidden(ad: MaxAd) {

            }

            override fun onAdClicked(ad: MaxAd) {

            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

            }

        })
        interstitialApplovin.loadAd()
    }

    /**
     * Runs once per onCreate, so each opening of this screen moves the stored counter by one step.
     */
    private fun ads() {
        val share = getSharedPreferences("PrefLog", MODE_PRIVATE)
        val editor = share.edit()

        var xIkln = share.getInt("cekIklan", 0)

        val xCount = resources.getInteger(R.integer.xcount)

        // The counter cycles 0..xCount: with xCount = 3 the stored value goes 1, 2, 3, then resets
        // to 0 on the next open. The interstitial shows only when an increment reaches xCount, so
        // opens 3, 7, 11 and so on show it, and the reset open does not.
        if (xIkln >= xCount) {
            xIkln = 0
            editor.putInt("cekIklan", 0)
        } else {
            xIkln += 1
            editor.putInt("cekIklan", xIkln)
        }

        // apply() writes in the background, but the local xIkln already holds the new value that
        // the load callbacks below compare.
        editor.apply()

        adView = AdView(this)
        // The banner is added before its size is set. getAdSize() runs here in onCreate, before
        // layout, so the container width is normally still 0 and the display width is used
        // instead.
        binding.adViewContainer.addView(adView)
        adView.adUnitId = getString(R.string.ad_banner)
        adView.adSize = getAdSize()
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                // On a Google banner failure, the AppLovin banner is added to the same container
                // next to the failed view.
                showBannerApplovin()
            }
        }
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // Reuses the banner's request. The callbacks read xIkln as updated above, so on a reset
        // open (xIkln back to 0) the ad loads but is not shown.
        InterstitialAd.load(this, getString(R.string.ad_interstisial), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
                // Only the threshold open falls back to AppLovin; on other opens a failed load
                // does nothing.
                if (xIkln >= xCount) {
                    applovinInterstitial()
                }
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
                if (xIkln >= xCount) {
                    mInterstitialAd?.let {
                        interstitialAd.show(this@LyricActivity)
                    }
                }
            }
        })
    }

    private fun showBannerApplovin() {
        // This local view shadows the Google banner field and is never stored.
        val adView = MaxAdView(getString(R.string.applovin_banner_id), this)

        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {

            }

            override fun onAdLoadFailed(adUnitId: String, adError: MaxError) {
                // Hiding the container removes both the failed Google view and this view from the
                // layout.
                binding.adViewContainer.visibility = View.GONE
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

            }

            override fun onAdClicked(ad: MaxAd) {

            }

            override fun onAdExpanded(ad: MaxAd) {

            }

            override fun onAdCollapsed(ad: MaxAd) {

            }

            override fun onAdDisplayed(ad: MaxAd) {

            }

            override fun onAdHidden(ad: MaxAd) {

            }
        })

        // The height comes from a dimension resource, while the width matches the parent.
        val heightPx = resources.getDimensionPixelSize(R.dimen.banner_height)

        adView.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx)

        binding.adViewContainer.addView(adView)
        adView.loadAd()
    }

    private fun setLyric() {
        val url = intent?.getStringExtra("nmLyrics").toString()

        // Links clicked in the page are loaded into this same WebView. Returning true marks the
        // load as handled here rather than by the default handling.
        binding.wvLyric.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url.toString())
                return true
            }
        }

        // JavaScript stays on for the lyrics page and for any link followed from it.
        binding.wvLyric.settings.javaScriptEnabled = true
        binding.wvLyric.loadUrl(url)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Up acts like Back: this activity finishes, and a fresh LaguActivity starts with nmMain
        // set to the xLyrics string.
        if (id == android.R.id.home) {
            finish()
            val intent = Intent(this, LaguActivity::class.java)
            intent.putExtra("nmMain", getString(R.string.xLyrics))
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Replaces the default Back handling entirely, without calling super; the screen is finished
     * and LaguActivity is started.
     */
    override fun onBackPressed() {
        finish()
        val intent = Intent(this, LaguActivity::class.java)
        intent.putExtra("nmMain", getString(R.string.xLyrics))
        startActivity(intent)
    }

    private fun getAdSize(): AdSize {
        // Menentukan lebar iklan.
        val display = ContextCompat.getSystemService(this, DisplayManager::class.java)?.getDisplay(Display.DEFAULT_DISPLAY)
        val displayMetrics = DisplayMetrics()
        display?.getRealMetrics(displayMetrics)

        val density = displayMetrics.density

        var adWidthPixels = binding.adViewContainer.width.toFloat()

        // Jika lebar aplikasi tampilan adalah 0, putuskan untuk menggunakan lebar tampilan.
        if (adWidthPixels == 0f) {
            adWidthPixels = displayMetrics.widthPixels.toFloat()
        }

        // Converts pixels to dp for the adaptive size; for example, 1080 px at density 2.75 gives
        // 392.7, which is truncated to 392 dp.
        val adWidth = (adWidthPixels / density).toInt()

        // Kembalikan ukuran iklan adaptif untuk lebar yang disebutkan.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
}
