/*
 * Shows a home screen whose menu entries come from one '#'-separated string resource, and sends
 * each tapped entry to another screen, a web page, the store page or a share chooser. Ads and
 * consent start only once the Mobile Ads SDK has finished initialising. A Google banner loads
 * first and falls back to an AppLovin banner if it fails. A consent-info update then decides
 * whether a consent form is loaded and shown. Pressing back asks for confirmation before every
 * activity in the task is closed.
 */
package com.quaberel.tatianamanaoismusicslyrics.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.quaberel.tatianamanaoismusicslyrics.R
import com.quaberel.tatianamanaoismusicslyrics.adapter.AdapterMain
import com.quaberel.tatianamanaoismusicslyrics.databinding.ActivityMainBinding
import com.quaberel.tatianamanaoismusicslyrics.model.modelMain

class MainActivity : AppCompatActivity() {

    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Assigned only inside ads(), which runs in the SDK init callback, so reading it before that
     * callback throws.
     */
    private lateinit var adView: AdView
    /**
     * One modelMain per menu entry, whose second value is the entry's index as a string; the
     * adapter is given this same list.
     */
    private val lsMdlMain = ArrayList<modelMain>()
    private val listMain = ArrayList<String>()
    private var consentForm: ConsentForm? = null
    /**
     * Null until the init callback assigns it; loadForm() dereferences it with !!, so it must only
     * run after that assignment.
     */
    private var consentInformation: ConsentInformation? = null
    private lateinit var binding: ActivityMainBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //loading iklan
        MobileAds.initialize(this) {
            // Runs only after the Mobile Ads SDK reports that initialisation is done.
            // Set before ads(), as the configuration applies only to ad requests made after this call.
            MobileAds.setRequestConfiguration(
                MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .build()
            )
            ads()

            val debugSettings = ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA)
                .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID")
                .build()
            val params = ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .build()

            consentInformation = UserMessagingPlatform.getConsentInformation(this)
            consentInformation?.requestConsentInfoUpdate(
                this,
                params,
                {
                    // A form is loaded only if one is available; the failure callback is empty, so
                    // update errors are ignored.
                    if (consentInformation?.isConsentFormAvailable == true) loadForm()
                },
                {
                }
            )
        }


        //main
        binding.rvMain.setHasFixedSize(true)
        binding.rvMain.layoutManager = LinearLayoutManager(this)
        // For example, "A#B#C" gives three entries, a trailing '#' adds an empty last entry, and
        // an empty resource still yields one empty entry.
        for (item in getString(R.string.list_main).split("#")) {
            listMain.add(item)
        }

        // Because split always returns at least one element, this loop runs at least once and the
        // adapter is always attached.
        for (i in 0 until listMain.size) {
            lsMdlMain.add(modelMain(listMain[i], i.toString()))
            // The adapter is built once, on the last index, after every model has been added.
            if (listMain.size - 1 == i) {
                val adapterMain = AdapterMain(this@MainActivity, lsMdlMain) { mdl -> listItemClicked(mdl)   }
                binding.rvMain.adapter = adapterMain
            }
        }

    }

    private fun loadForm() {
        UserMessagingPlatform.loadConsentForm(
            this,
            {
                consentForm = it
                // The form is shown only while consent is REQUIRED. On dismissal loadForm() runs
                // again, so a fresh form keeps appearing until the status changes.
                if (consentInformation!!.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    consentForm?.show(this, {
                        loadForm()
                    })
                }
            },
            {}
        )
    }

    /**
     * Keeps a persisted counter that cycles from 0 up to xcount and then resets: with xcount = 3
     * it goes 0, 1, 2, 3, 0, and so on, advancing once per call.
     */
    private fun ads() {
        val prefs = getSharedPreferences("PrefLog", Context.MODE_PRIVATE)
        val edit = prefs.edit()
        val cekIklan = prefs.getInt("cekIklan", 0)
        if (cekIklan >= resources.getInteger(R.integer.xcount)) {
            edit.putInt("cekIklan", 0)
        } else {
            edit.putInt("cekIklan", cekIklan + 1)
        }
        // apply() writes to disk asynchronously, while the in-memory preferences update at once.
        edit.apply()

        adView = AdView(this)
        // The view is added before adSize is read, and adSize measures this container's width.
        binding.adViewContainer.addView(adView)
        adView.adUnitId = getString(R.string.ad_banner)
        adView.adSize = adSize
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // The failed Google AdView stays in the container; the AppLovin view is added
                // beside it.
                showBannerApplovin()
            }
        }
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    private fun showBannerApplovin(){
        // This local shadows the adView field, so the field still refers to the Google banner.
        val adView = MaxAdView(getString(R.string.applovin_banner_id), this)
        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
            }
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // The whole container is hidden only when the AppLovin fallback also fails to
                // load.
                binding.adViewContainer.visibility = View.GONE
            }
            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        })

        val heightPx = resources.getDimensionPixelSize(R.dimen.banner_height)
        // The AppLovin banner fills the container's width, and its height comes from a dimension
        // resource.
        adView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx)
        binding.adViewContainer.addView(adView)
        adView.loadAd()
    }

    /**
     * Converts the available width from pixels to dp for an adaptive anchored banner. For example,
     * a 1080 px width at density 2.75 gives 392 dp.
     */
    private val adSize: AdSize
        get() {
            val displayManager = ContextCompat.getSystemService(this, DisplayManager::class.java)
            val display: Display? = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)
            val displayMetrics = DisplayMetrics()
            display?.getRealMetrics(displayMetrics)
            val density = displayMetrics.density
            var adWidthPixels = binding.adViewContainer.width.toFloat()
            // The container reports width 0 before layout, so the full display width is used
            // instead.
            if (adWidthPixels == 0f) {
                adWidthPixels = displayMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Compares the entry's name with string resources. The first match wins, and a name that
     * matches none of them does nothing.
     */
    private fun listItemClicked(mMdl: modelMain) {
        if (mMdl.nameMain == getString(R.string.xMusic)) {
            // Music and lyrics both open LaguActivity and differ only in the nmMain extra they
            // pass.
            startActivity(Intent(this, LaguActivity::class.java).putExtra("nmMain", mMdl.nameMain))
        } else if (mMdl.nameMain == getString(R.string.xLyrics)) {
            startActivity(Intent(this, LaguActivity::class.java).putExtra("nmMain", mMdl.nameMain))
        } else if (mMdl.nameMain == getString(R.string.xBio)) {
            startActivity(Intent(this, BioActivity::class.java).putExtra("nmMain", mMdl.nameMain))
        } else if (mMdl.nameMain == getString(R.string.xFace)) {
            // Passes the resource titles rather than mMdl.nameMain, though the two are equal once
            // this branch matches.
            startActivity(
                Intent(this, WebActivity::class.java).putExtra("nmMain", getString(R.string.xFace))
                    .putExtra("nmWeb", getString(R.string.link_facebook))
            )
        } else if (mMdl.nameMain == getString(R.string.xTwit)) {
            startActivity(
                Intent(this, WebActivity::class.java).putExtra("nmMain", getString(R.string.xTwit))
                    .putExtra("nmWeb", getString(R.string.link_twitter))
            )
        } else if (mMdl.nameMain == getString(R.string.xRate)) {
            // The store URL is a resource prefix followed by this app's package name; the share
            // text below uses the same link.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.link_aplikasi) + applicationContext.packageName)
                )
            )
        } else if (mMdl.nameMain == getString(R.string.xShare)) {
            val i = Intent()
            i.action = Intent.ACTION_SEND
            i.type = "text/plain"
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.link_aplikasi) + applicationContext.packageName)
            // The chooser lets the user pick a target app for the plain-text link.
            startActivity(Intent.createChooser(i, getString(R.string.text_share)))
        }
    }

    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.text_keluar))
        // Cancelable, so tapping outside the dialog or pressing back again dismisses it without
        // exiting.
        builder.setCancelable(true)
        builder.setNegativeButton(getString(R.string.text_keluar2)) { dialog: DialogInterface, _: Int -> dialog.cancel() }
        // finishAffinity() closes this activity and every activity below it in the task that
        // shares its affinity.
        builder.setPositiveButton(getString(R.string.text_keluar3)) { _: DialogInterface?, _: Int -> finishAffinity() }
        val dialog = builder.create()
        dialog.show()
    }

}
