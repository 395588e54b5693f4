/*
 * Shows a list of song titles split from a '#'-separated string resource and opens a music, lyrics
 * or web screen for the tapped row, while running a banner and a counter-gated interstitial ad.
 * onCreate inflates the binding first, since ads() and the adaptive size getter both read the ad
 * container from it. The nmMain extra decides both how many titles are listed and, in
 * listItemClicked, which activity a row opens. Each row's id is its list index as text, and it
 * picks the matching numbered music and lyrics resources. Up and back both finish this screen and
 * start MainActivity.
 */
package com.quaberel.tatianamanaoismusicslyrics.activities

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.quaberel.tatianamanaoismusicslyrics.adapter.AdapterLagu
import com.quaberel.tatianamanaoismusicslyrics.databinding.ActivityLaguBinding
import com.quaberel.tatianamanaoismusicslyrics.model.modelLagu

class LaguActivity : AppCompatActivity() {

    /**
     * Row models built in onCreate from listLagu, and handed to the adapter by reference.
     */
    private val lsMdlLagu = ArrayList<modelLagu>()
    /**
     * Raw titles taken from the split resource, in display order; a title's index becomes its row
     * id.
     */
    private val listLagu = ArrayList<String>()

    /**
     * Set when the interstitial loads and cleared to null when loading fails.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Created fresh on each ads() call and added to the ad container.
     */
    private lateinit var adView: AdView

    /**
     * Fallback interstitial, requested only when the first interstitial fails to load and the
     * counter is at its threshold. The ad is shown as soon as it loads, and load or display
     * failures are ignored.
     */
    private fun applovinInterstitial(){
        val interstitialAdApplovin = MaxInterstitialAd(getString(R.string.applovin_interstitial_id), this)

        interstitialAdApplovin.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                interstitialAdApplovin.showAd()
            }

            override fun onAdDisplayed(ad: MaxAd) {
            }

            override fun onAdHidden(ad: MaxAd) {
            }

            override fun onAdClicked(ad: MaxAd) {
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            }
        })

        interstitialAdApplovin.loadAd()
    }

    /**
     * Advances a launch counter kept in shared preferences and shows the interstitial only when
     * the increment reaches xcount. With xcount 3, the stored value goes 0→1, 1→2, 2→3 (shown),
     * then 3→0 (not shown, because xIkln is reset to 0 before the callbacks read it). So one open
     * in every four shows the ad.
     */
    private fun ads(){
        val preflog = getSharedPreferences("PrefLog", Context.MODE_PRIVATE)
        val editor = preflog.edit()
        var xIkln = preflog.getInt("cekIklan", 0)
        val xCount = resources.getInteger(R.integer.xcount)

        // A stored value at or above xcount resets to 0, so a lowered xcount cannot leave the
        // counter stuck above it.
        if(xIkln >= xCount){
            xIkln = 0
            editor.putInt("cekIklan", xIkln)
        } else{
            xIkln += 1
            editor.putInt("cekIklan", xIkln)
        }
        // apply() writes asynchronously, but later reads within the process already see the new
        // value.
        editor.apply()

        // The view is added to the container before its size is set, and adSize reads the
        // container's width.
        adView = AdView(this)
        binding.adViewContainer.addView(adView)

        adView.adUnitId = getString(R.string.ad_banner)
        adView.adSize = adSize
        adView.adListener = object : AdListener(){
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // The AppLovin banner is added beside the failed view in the same container rather
                // than replacing it.
                showBannerApplovin()
            }
        }

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // The same request object serves both the banner and the interstitial. The callbacks
        // capture xIkln, so they see the value left after the reset or increment above.
        InterstitialAd.load(this, getString(R.string.ad_interstisial), adRequest, object : InterstitialAdLoadCallback(){
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
                if(xIkln >= xCount) {
                    applovinInterstitial()
                }
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
                if(xIkln >= xCount) {
                    // Shown only on a threshold launch; otherwise the loaded ad just stays in
                    // mInterstitialAd.
                    mInterstitialAd?.let { interstitialAd.show(this@LaguActivity) }
                }
            }
        })
    }

    /**
     * Second banner source, used after the first banner fails; its height comes from a dimension
     * resource, and it fills the container's width.
     */
    private fun showBannerApplovin() {
        val adViewApplovin = MaxAdView(getString(R.string.applovin_banner_id), this)
        adViewApplovin.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {}

            override fun onAdDisplayed(ad: MaxAd) {
            }

            override fun onAdHidden(ad: MaxAd) {
            }

            override fun onAdClicked(ad: MaxAd) {
            }

            override fun onAdExpanded(ad: MaxAd) {
            }

            override fun onAdCollapsed(ad: MaxAd) {
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // Both banner sources have failed here, so the empty container is hidden to free
                // its space.
                binding.adViewContainer.visibility = View.GONE
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        })

        val heightPx = resources.getDimensionPixelSize(R.dimen.banner_height)
        adViewApplovin.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, heightPx)
        binding.adViewContainer.addView(adViewApplovin)
        adViewApplovin.loadAd()
    }

    private lateinit var binding: ActivityLaguBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be set before ads(), which reads binding.adViewContainer.
        binding = ActivityLaguBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ads()

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra becomes the text "null" through toString, and that text is then used as
        // the title.
        val nmMain = intent?.getStringExtra("nmMain").toString()
        supportActionBar?.title = nmMain

        binding.rvLagu.setHasFixedSize(true)
        binding.rvLagu.layoutManager = LinearLayoutManager(this)

        // Every segment between '#' separators becomes a candidate row, and empty segments are
        // kept.
        val strList = getString(R.string.list_music).split("#")

        // The lyrics list shows every segment; any other caller gets all but the final segment.
        if(intent.getStringExtra("nmMain") == getString(R.string.xLyrics)){
            for (str in strList){
                listLagu.add(str)
            }
        } else{
            for (pos in 0 until strList.size - 1){
                listLagu.add(strList[pos])
            }
        }

        // Each row id is its index as a string, for example the third title gets "2".
        for (i in listLagu.indices){
            lsMdlLagu.add(modelLagu(listLagu[i], i.toString()))

            // The adapter is attached once, after the last model is added; an empty list leaves
            // the RecyclerView without an adapter.
            if(listLagu.size-1 ==  i) {
                binding.rvLagu.adapter = AdapterLagu(this, lsMdlLagu) {
                    listItemClicked(it)
                }
            }
        }
    }

    /**
     * Chooses the target screen from the nmMain extra and the row's name, then fills extras by row
     * id. Ids are zero-based while resource names start at 1, so id "3" sends music4 and
     * asset_lyrics4. Ids past "14" start nothing.
     */
    private fun listItemClicked(mdlLagu: modelLagu) {
        val mainTxt = intent?.getStringExtra("nmMain").toString()

        // Used unchanged when nmMain matches neither the music nor the lyrics label, so the row
        // reopens this activity.
        var intent = Intent(this@LaguActivity, LaguActivity::class.java)

        // The row titled with the xMore label opens WebActivity with its own page and label,
        // whatever the screen type.
        if(mdlLagu.nameLagu == getString(R.string.xMore)){
            intent = Intent(this@LaguActivity, WebActivity::class.java)
            intent.putExtra("nmWeb", getString(R.string.asset_lyrics16)).putExtra("nmMain", getString(R.string.xMore))
            startActivity(intent)
        } else if(mainTxt == getString(R.string.xMusic)){
            intent = Intent(this@LaguActivity, MusicActivity::class.java)
        } else if(mainTxt == getString(R.string.xLyrics)){
            intent = Intent(this@LaguActivity, LyricActivity::class.java)
        }
        if(mdlLagu.idLagu == "0"){
            intent.putExtra("nmMusic", getString(R.string.music1)).putExtra("nmLyrics", getString(R.string.asset_lyrics1)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "1"){
            intent.putExtra("nmMusic", getString(R.string.music2)).putExtra("nmLyrics", getString(R.string.asset_lyrics2)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "2"){
            intent.putExtra("nmMusic", getString(R.string.music3)).putExtra("nmLyrics", getString(R.string.asset_lyrics3)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "3"){
            intent.putExtra("nmMusic", getString(R.string.music4)).putExtra("nmLyrics", getString(R.string.asset_lyrics4)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "4"){
            intent.putExtra("nmMusic", getString(R.string.music5)).putExtra("nmLyrics", getString(R.string.asset_lyrics5)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "5"){
            intent.putExtra("nmMusic", getString(R.string.music6)).putExtra("nmLyrics", getString(R.string.asset_lyrics6)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "6"){
            intent.putExtra("nmMusic", getString(R.string.music7)).putExtra("nmLyrics", getString(R.string.asset_lyrics7)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "7"){
            intent.putExtra("nmMusic", getString(R.string.music8)).putExtra("nmLyrics", getString(R.string.asset_lyrics8)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "8"){
            intent.putExtra("nmMusic", getString(R.string.music9)).putExtra("nmLyrics", getString(R.string.asset_lyrics9)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "9"){
            intent.putExtra("nmMusic", getString(R.string.music10)).putExtra("nmLyrics", getString(R.string.asset_lyrics10)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "10"){
            intent.putExtra("nmMusic", getString(R.string.music11)).putExtra("nmLyrics", getString(R.string.asset_lyrics11)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "11"){
            intent.putExtra("nmMusic", getString(R.string.music12)).putExtra("nmLyrics", getString(R.string.asset_lyrics12)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "12"){
            intent.putExtra("nmMusic", getString(R.string.music13)).putExtra("nmLyrics", getString(R.string.asset_lyrics13)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "13"){
            intent.putExtra("nmMusic", getString(R.string.music14)).putExtra("nmLyrics", getString(R.string.asset_lyrics14)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        } else if(mdlLagu.idLagu == "14"){
            intent.putExtra("nmMusic", getString(R.string.music15)).putExtra("nmLyrics", getString(R.string.asset_lyrics15)).putExtra("ketLagu", mdlLagu.nameLagu)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // Consumes the Up action by finishing and launching MainActivity, instead of relying
            // on the parent declared in the manifest.
            android.R.id.home -> {
                finish()
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back is replaced entirely, without calling super: this screen finishes and a new
     * MainActivity is started.
     */
    override fun onBackPressed() {
        finish()
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    // If the ad hasn't been laid out, default to the full screen width.
    private val adSize: AdSize
        get() {
            // Display metrics give the pixel density and a fallback width; a null display leaves
            // the metrics unfilled. The width is converted from pixels to dp, because the adaptive
            // banner API takes dp: 1080 px at density 2.75 gives 392. Called from onCreate before
            // layout, the container width is normally 0, so the screen width is used.
            val display = ContextCompat.getSystemService(
                this@LaguActivity, DisplayManager::class.java)?.getDisplay(Display.DEFAULT_DISPLAY)
            val outMetrics = DisplayMetrics()
            display?.getRealMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = binding.adViewContainer.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this@LaguActivity, adWidth)
        }
}
