/*
 * Wraps an opt-in video InterstitialAd, built here from a context and AdConfig or passed in
 * directly, and forwards load and show to it. Click callbacks live in a shared holder so that they
 * reach the wrapped video callback whichever setter is called first.
 */
package io.presage.interstitial.optinvideo

import android.content.Context

import com.ogury.ed.OguryAdClickCallback
import com.ogury.ed.internal.AdType
import com.ogury.ed.internal.InterstitialAd
import com.ogury.ed.internal.OptinVideoCallbackHolder
import com.ogury.ed.internal.OptinVideoCallbackWrapper

import io.presage.common.AdConfig
import io.presage.interstitial.ui.InterstitialController

@Deprecated("Deprecated")
class PresageOptinVideo(@JvmField val ad: InterstitialAd) {
    @JvmField
    val clickCallbacks = OptinVideoCallbackHolder()

    constructor(context: Context, adConfig: AdConfig) : this(
        InterstitialAd(
            context, adConfig, AdType.OPTIN_VIDEO
        )
    )

    /**
     * Reports false when the ad has no current ad.
     */
    val isLoaded: Boolean get() = ad.currentAd?.isLoaded ?: false

    /**
     * The user id is ignored.
     */
    fun setUserId(userId: String) = Unit

    fun setOnAdClickedCallback(clickCallback: OguryAdClickCallback?) {
        // Updates a wrapper already installed, while the next line keeps the callback for wrappers
        // created later.
        clickCallbacks.callbackWrapper?.clickCallback = clickCallback
        clickCallbacks.clickCallback = clickCallback
    }

    fun setOptinVideoCallback(optinVideoCallback: PresageOptinVideoCallback?) {
        // Wrap the callback so it carries the current click callback and remember the wrapper
        val newCallback = optinVideoCallback?.let {
            OptinVideoCallbackWrapper(it).apply {
                clickCallback = clickCallbacks.clickCallback
                clickCallbacks.callbackWrapper = this
            }
        }
        // A null callback passes null here, yet the adapter below still gets built around null.
        ad.setAdCallback(newCallback)
        ad.uiAdapter = PresageOptinVideoAdapter(optinVideoCallback)
    }

    fun load() {
        ad.load()
    }

    fun show() {
        // Touches the shared interstitial controller before showing
        InterstitialController.instance
        ad.show()
    }
}
