/*
 * Loads and shows full-screen interstitial ads by rotating through ad networks named in a shared
 * slot list, falling back to a house-ad screen when nothing is ready. Construction gathers
 * consent, then each call to loadNextAd takes the next slot code, initializes that network's SDK
 * on first use and starts a load. Load failures from any network go to onHandleAdFailed, which
 * waits with exponential backoff before loading the next slot. Dismissing or hiding a shown ad
 * also triggers the next load, so one loaded ad is normally waiting. One instance at a time lives
 * in the companion object and must be released with destroy when its activity goes away.
 */
package com.quabetra.klondike.helper

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.quabetra.klondike.Debugging
import com.quabetra.klondike.QuabetraApp
import com.quabetra.klondike.Utils
import com.quabetra.klondike.activity.HouseAdActivity
import com.quabetra.klondike.server.AppConfig
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Bound to the activity it was made with; every SDK call, consent form and house-ad launch uses
 * that activity, and it also serves as AppLovin's listener.
 */
class AdsHelper private constructor(
    private val activity: Activity,
) : MaxAdListener {
    
    companion object {
        private const val TAG = "AdsHelper"

        private const val APPLOVIN_SDK_KEY =
            "YOUR_APPLOVIN_SDK_KEY"
        /**
         * Only makeInstance sets this and only releaseInstance clears it, so a second activity
         * cannot get its own helper until the first one is released.
         */
        private var instance: AdsHelper? = null
        /**
         * Shared by every instance: pendingAdSlots is refilled from it whenever it runs dry.
         */
        private var adSlots = mutableListOf<String>()

        /**
         * Replaces the contents in place rather than swapping the list, and returns that same
         * mutable list; an instance picks up the new codes the next time its pending queue
         * empties.
         */
        fun updateAdSlots(slots: List<String>): List<String> {
            adSlots.clear()
            adSlots.addAll(slots)
            return adSlots
        }

        /**
         * Read from manifest meta-data during network initialization; an empty value means that
         * network's unit id was not found.
         */
        private var gamAdUnitId = ""
        private var admobAdUnitId = ""

        fun getInstance(): AdsHelper? {
            return instance
        }

        /**
         * Does nothing except log when an instance already exists, even if the activity passed in
         * is different.
         */
        fun makeInstance(activity: Activity) {
            if (instance == null) {
                Log.d(TAG, "AD:: makeInstance() - creating new AdsHelper instance")
                instance = AdsHelper(activity)
            } else {
                Log.d(TAG, "v makeInstance() - instance already exists")
            }
        }

        /**
         * Safe to call with no instance; the stored reference is cleared in either case.
         */
        fun releaseInstance() {
            instance?.destroy()
            Log.d(TAG, "AD:: releaseInstance() - instance destroyed")
            instance = null
        }
    }

    /**
     * Assigned synchronously in requestUserConsent from init, so isPrivacyOptionsRequired and
     * resetConsent can rely on it once construction returns.
     */
    private lateinit var consentInformation: ConsentInformation
    val isPrivacyOptionsRequired: Boolean
        get() {
            return consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        }

    // applovin
    private var applovinInitialized = false
    /**
     * Set only after the AppLovin SDK reports initialization and manifest meta-data is present;
     * until then AppLovin loads and shows are no-ops.
     */
    private var applovinInterstitialAd: MaxInterstitialAd? = null

    // gma
    private var gamInitialized = false
    /**
     * Holds a loaded, unshown GAM ad; it is nulled before each new load and after dismissal, so
     * non-null means ready to show.
     */
    var adManagerInterstitialAd: AdManagerInterstitialAd? = null

    // admob
    private var admobInitialized = false
    var adMobInterstitialAd: InterstitialAd? = null

    /**
     * Count of consecutive load failures across all networks; any successful load resets it to 0.
     */
    var retryAttempt = 0
    /**
     * Each failure replaces this with a new job, and destroy cancels whichever one is current.
     */
    private var jobRetry: Job? = null
    /**
     * Queue of slot codes still to try in this cycle; loadNextAd consumes it from the front.
     */
    private val pendingAdSlots = mutableListOf<String>()
    /**
     * Set by the first load that consent handling starts, so that stored consent and the consent
     * callback together start loading once.
     */
    private val consentLoadStarted = AtomicBoolean(false)

    /**
     * Main-thread scope for ad loads and post-hide delays; destroy cancels it, after which
     * launches on it do not run.
     */
    private var coroutineScope = CoroutineScope(Dispatchers.Main)

    enum class AdNetworks(val code: String) {
        DEFAULT("default"),
        APPLOVIN("applovin"),
        ADMANAGER("gam"),
        ADMOB("admob");

        companion object {
            /**
             * Any unrecognised code, for example "xyz", maps to DEFAULT, which loads through
             * AppLovin.
             */
            fun fromCode(code: String): AdNetworks {
                return entries.find { it.code == code } ?: DEFAULT
            }
        }
    }

    /**
     * With no slot list yet, the last-requested app-config preference is set to 0 before asking
     * for app config, and the pending queue stays empty so the first load uses the default
     * network.
     */
    init {
        if (adSlots.isEmpty()) {
            Utils.setSimplePref("appconfig-lastrequested", 0)
            AppConfig.checkAppConfig()
        } else {
            pendingAdSlots.addAll(adSlots)
        }
        // Runs last so the pending queue is already filled before consent handling can call
        // loadNextAd.
        requestUserConsent()
    }

    /**
     * Ad loading begins either from the consent form callback or immediately, when stored consent
     * already allows ad requests, whichever comes first.
     */
    private fun requestUserConsent() {
        Log.d(TAG, "AD:: requestUserConsent()")
        val params = ConsentRequestParameters
            .Builder()
            .build()
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        // The form is loaded and shown only if needed; loadNextAd runs even when it reports an
        // error, but not when the consent info update itself fails.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                //load user consent form if needed
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError ->
                    loadAndShowError?.let {
                        Log.w(
                            TAG, "AD:: loadAndShowConsentFormIfRequired errorCode=${
                                it.errorCode
                            }, message=${
                                it.message
                            }"
                        )
                    }
                    Log.d(TAG, "AD:: requestUserConsent(), Consent has been gathered")
                    // Consent has been gathered.
                    if (!consentLoadStarted.getAndSet(true)) loadNextAd()
                }

            },
            { consentError ->
                Log.w(
                    TAG,
                    "AD:: requestConsentInfoUpdate errorCode=${consentError.errorCode}, message=${consentError.message}"
                )
            })
        // Reflects consent stored from an earlier session, so returning users can start loading
        // ads without waiting for the update callback.
        if (consentInformation.canRequestAds() && !consentLoadStarted.getAndSet(true)) {
            loadNextAd()
        }
    }

    fun showPrivacyOptionsForm() {
        Log.d(TAG, "AD:: showPrivacyOptionsForm()")
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
            formError?.let {
                Log.w(
                    TAG,
                    "AD:: showPrivacyOptionsForm errorCode=${it.errorCode}, message=${it.message}"
                )
            }
        }
    }

    /**
     * Clears the stored consent state, so the next consent request behaves as on a first launch.
     */
    fun resetConsent() {
        Log.d(TAG, "AD:: resetConsent()")
        consentInformation.reset()
    }

    /**
     * Returns null when the manifest declares no meta-data; every caller then skips ad-unit setup.
     */
    private fun getApplicationInfoMetaData(): Bundle? {
        // API 33 added the ApplicationInfoFlags overload; older devices need the int-flag form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.packageManager.getApplicationInfo(
                activity.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            ).metaData
        } else {
            activity.packageManager.getApplicationInfo(
                activity.packageName,
                PackageManager.GET_META_DATA
            ).metaData
        }
    }

    /**
     * The ad unit id comes from the "applovin.adunit.id" meta-data key and the interstitial is
     * created only inside the init callback, where its first load also starts.
     */
    private fun initAppLovin() {
        Log.d(TAG, "AD:: initAppLovin()")
        val initConfig =
            AppLovinSdkInitializationConfiguration.builder(APPLOVIN_SDK_KEY, activity)
                .setMediationProvider("max").build()

        val sdk = AppLovinSdk.getInstance(activity)
        if (Debugging.Enabled) {
            sdk.settings.setVerboseLogging(true)
        }
        // Ads start muted.
        sdk.settings.isMuted = true

        sdk.initialize(initConfig) {
            Log.d(TAG, "AD:: AppLovinSdk.onSdkInitialized()")
            applovinInitialized = true
            // EU users are always reported as not consenting to AppLovin, regardless of the
            // consent form result.
            if (QuabetraApp.isEuUser()) {
                AppLovinPrivacySettings.setHasUserConsent(false, activity)
            }
            getApplicationInfoMetaData()?.let {
                val adUnitId = it.getString("applovin.adunit.id")
                Log.d(TAG, "AD:: initAppLovin() adUnitId=$adUnitId")
                val interstitialAd = MaxInterstitialAd(adUnitId, activity)
                interstitialAd.setListener(this)

                applovinInterstitialAd = interstitialAd
                loadNextApplovinAd()
            }

        }
    }

    /**
     * The MobileAds SDK is shared with AdMob, so if the direct setup path throws, the SDK is
     * initialized and setup finishes in its completion callback instead.
     */
    private fun initGoogleAdManager() {
        Log.d(TAG, "AD:: initGoogleAdManager()")
        // Initialize the Google Mobile Ads SDK.
        val error = kotlin.runCatching {
            Log.d(TAG, "AD:: MobileAds already initialized")
            MobileAds.setAppMuted(true)
            finishGamInitialization()
        }.onFailure {
            Log.d(TAG, "AD:: MobileAds caught exception")
        }
        if (error.isFailure) {
            MobileAds.initialize(activity) { status ->
                Log.d(TAG, "AD:: MobileAds.onInitializationComplete() status=${status.toString()}")
                MobileAds.setAppMuted(true)
                finishGamInitialization()
            }
        }
    }

    /**
     * With no GAM unit id in the manifest, the slot is skipped by moving straight to the next one,
     * without a backoff delay.
     */
    private fun finishGamInitialization() {
        Log.d(TAG, "AD:: finishGamInitialization()")
        gamInitialized = true
        // load the ad
        getApplicationInfoMetaData()?.let { appInfo ->
            gamAdUnitId = appInfo.getString("gam.adunit.id") ?: ""
            if (gamAdUnitId.isNotEmpty()) {
                Log.d(TAG, "AD:: initGoogleAdManager() gamAdUnitId=$gamAdUnitId")
                loadNextGoogleAdManagerAd()
            } else {
                Log.d(TAG, "AD:: initGoogleAdManager() gamAdUnitId is EMPTY")
                loadNextAd()
            }
        }

    }

    /**
     * Mirrors initGoogleAdManager: both paths end in finishAdMobInitialization.
     */
    private fun initGoogleAdMob() {
        Log.d(TAG, "AD:: initGoogleAdMob()")
        // Initialize the Google Mobile Ads SDK.
        val error = kotlin.runCatching {
            Log.d(TAG, "AD:: MobileAds already initialized")
            MobileAds.setAppMuted(true)
            finishAdMobInitialization()
        }.onFailure {
            Log.d(TAG, "AD:: MobileAds caught exception")
        }
        if (error.isFailure) {
            MobileAds.initialize(activity) { status ->
                Log.d(TAG, "AD:: MobileAds.onInitializationComplete() status=${status.toString()}")
                MobileAds.setAppMuted(true)
                finishAdMobInitialization()
            }
        }
    }

    /**
     * An empty AdMob unit id skips this slot immediately instead of counting as a failure.
     */
    private fun finishAdMobInitialization() {
        Log.d(TAG, "AD:: finishAdMobInitialization()")
        admobInitialized = true
        getApplicationInfoMetaData()?.let { appInfo ->
            admobAdUnitId = appInfo.getString("admob.adunit.id") ?: ""
            if (admobAdUnitId.isNotEmpty()) {
                Log.d(TAG, "AD:: initGoogleAdMob() admobAdUnitId=$admobAdUnitId")
                loadNextGoogleAdMobAd()
            } else {
                Log.d(TAG, "AD:: initGoogleAdMob() admobAdUnitId is EMPTY")
                loadNextAd()
            }
        }
    }

    /**
     * Backoff grows with retryAttempt: attempt 1 waits 2 s, attempt 3 waits 8 s, and attempt 7 or
     * higher is capped at 2^6 = 64 s.
     */
    fun onHandleAdFailed(network: String) {
        Log.d(TAG, "AD:: onHandleAdFailed() - network=$network")
        QuabetraApp.logFirebaseEvent("adFailed" + network, null)
        retryAttempt++
        // exponential backoff, capped at 2^6 seconds
        val delayMillis =
            TimeUnit.SECONDS.toMillis(2.0.pow(6.coerceAtMost(retryAttempt).toDouble()).toLong())
        jobRetry = Job()
        // This coroutine runs on the main thread in its own scope, so cancelling coroutineScope in
        // destroy does not stop it; only jobRetry does.
        CoroutineScope(Dispatchers.Main + jobRetry!!).launch {
            delay(delayMillis)
            loadNextAd()
        }
    }

    /**
     * Each call advances one slot; with adSlots ["applovin","gam"], calls load AppLovin then GAM,
     * the queue empties after the second and is refilled for the next cycle.
     */
    fun loadNextAd() {
        // An empty queue yields the default network code rather than failing.
        val adNetworkCode = pendingAdSlots.removeFirstOrNull() ?: AdNetworks.DEFAULT.code
        // Refilling right after removal means the queue is empty only when adSlots itself is
        // empty.
        if (pendingAdSlots.isEmpty()) {
            pendingAdSlots.addAll(adSlots)
        }
        Log.d(TAG, "AD:: loadNextAd() slotCode=${adNetworkCode}")
        Log.d(TAG, "AD:: remaining slots=${pendingAdSlots}")
        val adNetwork = AdNetworks.fromCode(adNetworkCode)
        when (adNetwork) {
            AdNetworks.DEFAULT -> {
                loadDefaultAdNetworkAd()
            }

            AdNetworks.APPLOVIN -> {
                if (applovinInitialized) {
                    loadNextApplovinAd()
                } else {
                    initAppLovin()
                }
            }

            AdNetworks.ADMANAGER -> {
                if (gamInitialized) {
                    loadNextGoogleAdManagerAd()
                } else {
                    initGoogleAdManager()
                }
            }

            AdNetworks.ADMOB -> {
                if (admobInitialized) {
                    loadNextGoogleAdMobAd()
                } else {
                    initGoogleAdMob()
                }
            }
        }
    }

    /**
     * The default slot always goes to AppLovin, initializing it first when needed.
     */
    private fun loadDefaultAdNetworkAd() {
        Log.d(TAG, "AD:: loadDefaultAdNetworkAd")
        // currently only AppLovin is used for the default ad network
        if (applovinInitialized) {
            loadNextApplovinAd()
        } else { // initialize AppLovin first
            initAppLovin()
        }
    }

    private fun loadNextApplovinAd() {
        Log.d(TAG, "AD:: loadNextApplovinAd")
        // Does nothing when the interstitial was never created, for example when manifest
        // meta-data was missing.
        applovinInterstitialAd?.let {
            QuabetraApp.logFirebaseEvent("adRequestAPPLOVIN", null)
            it.loadAd()
        }
    }

    private fun loadNextGoogleAdManagerAd() {
        Log.d(TAG, "AD:: loadNextGoogleAdManagerAd")
        // Launched on the main scope, so the load always starts on the main thread.
        coroutineScope.launch {
            val adRequest = AdManagerAdRequest.Builder().build()
            // Cleared before loading so showAd cannot show an older ad while this request is in
            // flight.
            adManagerInterstitialAd = null
            QuabetraApp.logFirebaseEvent("adRequestGAM", null)
            AdManagerInterstitialAd.load(
                activity,
                gamAdUnitId,
                adRequest,
                object : AdManagerInterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.d(TAG, "AD:: onAdFailedToLoad - GAM - error=${adError.message}")
                        onHandleAdFailed("GAM")
                    }

                    override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                        Log.d(TAG, "AD:: onAdLoaded - GAM")
                        adManagerInterstitialAd = interstitialAd
                        retryAttempt = 0

                        // Set the full-screen content callback.
                        adManagerInterstitialAd?.fullScreenContentCallback =
                            object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d(TAG, "AD:: Ad was dismissed - GAM")
                                    // Clearing before loading the next slot means showAd falls
                                    // through to other networks or the house ad until a new load
                                    // finishes.
                                    adManagerInterstitialAd = null
                                    loadNextAd()
                                }

                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    Log.d(TAG, "AD:: Ad failed to show - GAM - error=${adError.message}")
                                    adManagerInterstitialAd = null
                                    loadNextAd()
                                }

                                override fun onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d(TAG, "AD:: Ad showed fullscreen content - GAM")
                                    QuabetraApp.logFirebaseEvent("adDisplayedGAM", null)
                                }
                            }
                    }
                })
        }
    }

    /**
     * Same flow as the GAM loader, but through the AdMob request and ad types and the
     * admobAdUnitId.
     */
    private fun loadNextGoogleAdMobAd() {
        Log.d(TAG, "AD:: loadNextGoogleAdMobAd")
        coroutineScope.launch {
            val adRequest = AdRequest.Builder().build()
            adMobInterstitialAd = null
            QuabetraApp.logFirebaseEvent("adRequestADMOB", null)
            InterstitialAd.load(
                activity,
                admobAdUnitId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.d(TAG, "AD:: onAdLoadFailed - ADMOB - error=${adError.message}")
                        onHandleAdFailed("ADMOB")
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        Log.d(TAG, "AD:: onAdLoaded - ADMOB")
                        adMobInterstitialAd = interstitialAd
                        retryAttempt = 0

                        // Set the full-screen content callback.
                        adMobInterstitialAd?.fullScreenContentCallback =
                            object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d(TAG, "AD:: Ad was dismissed - ADMOB")
                                    adMobInterstitialAd = null
                                    loadNextAd()
                                }

                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    Log.d(TAG, "AD:: Ad failed to show - ADMOB - error=${adError.message}")
                                    adMobInterstitialAd = null
                                    loadNextAd()
                                }

                                override fun onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d(
                                        TAG,
                                        "AD:: Ad showed fullscreen content - ADMOB"
                                    )
                                    QuabetraApp.logFirebaseEvent("adDisplayedADMOB", null)
                                }
                            }
                    }
                })
        }
    }

    /**
     * Checks networks in a fixed order, AppLovin only when isReady, then AdMob, then GAM, and shows
     * the first ad found; AdMob and GAM are shown whenever their reference is non-null.
     */
    fun showAd() {
        Log.d(TAG, "AD:: showAd()")
        var showed = false
        applovinInterstitialAd?.let {
            if (it.isReady) {
                Log.d(TAG, "AD:: AppLovin ad shown")
                showed = true
                it.showAd(activity)
                return
            }
        }
        adMobInterstitialAd?.let {
            Log.d(TAG, "AD:: ADMOB ad shown")
            showed = true
            it.show(activity)
            return
        }
        adManagerInterstitialAd?.let {
            Log.d(TAG, "AD:: GAM ad shown")
            showed = true
            it.show(activity)
        }
        // Nothing was ready, so the house-ad activity is shown instead, opened in the current
        // activity's requested orientation.
        if (!showed) {
            QuabetraApp.logEvent("adNotReady", null)
            val houseAdIntent = Intent(activity, HouseAdActivity::class.java)
            houseAdIntent.putExtra("orientation", activity.requestedOrientation)
            activity.startActivity(houseAdIntent)
            // Starts a fresh load, since no dismiss or hide callback will follow a house ad.
            loadNextAd()
        }
    }

    /**
     * Called from releaseInstance; cancelling the main scope stops pending loads and post-hide
     * delays before the ad references are dropped.
     */
    fun destroy() {
        coroutineScope.cancel()
        applovinInterstitialAd?.destroy()
        applovinInterstitialAd = null
        adManagerInterstitialAd = null
        adMobInterstitialAd = null
        jobRetry?.cancel()
    }

    // AppLovin - MaxAdListener
    override fun onAdLoaded(ad: MaxAd) {
        // Only the retry counter changes here; the loaded ad stays inside the MaxInterstitialAd,
        // whose isReady flag showAd checks.
        Log.d(TAG, "AD:: onAdLoaded - AppLovin")
        retryAttempt = 0
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Log.d(TAG, "AD:: onAdDisplayed - AppLovin")
        QuabetraApp.logFirebaseEvent("adDisplayedAPPLOVIN", null)
    }

    override fun onAdClicked(ad: MaxAd) {
        Log.d(TAG, "AD:: onAdClicked - AppLovin")
        QuabetraApp.logFirebaseEvent("adClickAPPLOVIN", null)
    }

    /**
     * AppLovin failures share the same backoff and slot rotation as the Google networks.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.d(TAG, "AD:: onAdLoadFailed - AppLovin")
        onHandleAdFailed("APPLOVIN")
    }

    /**
     * Waits 5 seconds after the ad closes, then loads the next slot in rotation.
     */
    override fun onAdHidden(ad: MaxAd) {
        Log.d(TAG, "AD:: onAdHidden - AppLovin")
        coroutineScope.launch {
            delay(5 * 1000)
            loadNextAd()
        }
    }

    /**
     * A failed display also waits 5 seconds, without raising retryAttempt, before moving to the
     * next slot.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        Log.d(TAG, "AD:: onAdDisplayFailed - AppLovin")
        coroutineScope.launch {
            delay(5 * 1000)
            loadNextAd()
        }
    }
}
