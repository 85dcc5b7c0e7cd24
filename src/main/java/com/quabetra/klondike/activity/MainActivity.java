/*
 * Drives the main solitaire screen. It binds the toolbar buttons, a broadcast receiver and the
 * callbacks of its dialogs to the one active Game held in mActiveGame, and keeps the status bar,
 * toolbar and background in step with preferences. Most game changes go through broadcasts such as
 * start_new_game, whose handler picks the game through selectGame. That either shows an ad and
 * defers the game until the next onResume, or lays out the game and loads a saved, winning or
 * random deal. While a game runs, a runnable posted every 500 ms checks for a win, and card-moved
 * broadcasts schedule an autoplay hint and an autoplay-to-win check. onResume connects the billing
 * client, which queries the no-ads product and owned purchases to set the paid flag, then resumes
 * play; onPause removes the posted runnables, pauses the game and writes the game cache.
 */
package com.quabetra.klondike.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.IntentCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.safedk.android.utils.Logger;
import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.R;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.data.GameItem;
import com.quabetra.klondike.data.GameStats;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.data.SyncManager;
import com.quabetra.klondike.data.WinningDeal;
import com.quabetra.klondike.data.WinningDealsCache;
import com.quabetra.klondike.fragments.BackgroundColor;
import com.quabetra.klondike.fragments.CanAutoplayToWin;
import com.quabetra.klondike.fragments.DealPreview;
import com.quabetra.klondike.fragments.GameRules;
import com.quabetra.klondike.fragments.LoadWinningDeals;
import com.quabetra.klondike.fragments.Message;
import com.quabetra.klondike.fragments.NewGame;
import com.quabetra.klondike.fragments.RandomDeal;
import com.quabetra.klondike.fragments.RestartGame;
import com.quabetra.klondike.fragments.Settings;
import com.quabetra.klondike.fragments.SyncStats;
import com.quabetra.klondike.fragments.Tutorial;
import com.quabetra.klondike.fragments.WhatsNew;
import com.quabetra.klondike.fragments.YouWon;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.game.GameFactory;
import com.quabetra.klondike.helper.AdsHelper;
import com.quabetra.klondike.helper.AnimationUtils;
import com.quabetra.klondike.helper.BitmapHelper;
import com.quabetra.klondike.helper.FontHelper;
import com.quabetra.klondike.helper.RunnableHelper;
import com.quabetra.klondike.helper.SimpleHttpListener;
import com.quabetra.klondike.server.AppConfig;
import com.quabetra.klondike.server.CreateAccount;
import com.quabetra.klondike.server.GetDealRecord;
import com.quabetra.klondike.server.GetUser;
import com.quabetra.klondike.server.ServerBase;
import com.quabetra.klondike.server.SetSyncStats;
import com.quabetra.klondike.view.GameBoard;

import java.util.HashMap;
import java.util.List;

/**
 * Implements the listener interfaces of the NewGame, DealPreview, RestartGame, Message and
 * Settings dialogs; their callbacks sit at the end of the class and mostly end the game or
 * broadcast start_new_game.
 */
public class MainActivity extends AbsBaseActivity implements NewGame.NewGameListener,
        DealPreview.DealPreviewListener,
        RestartGame.RestartGameListener,
        Message.MessageButtonListener,
        Settings.SettingsListener {

    private static final String TAG = "MainActivity";

    /**
     * Request codes handed to Message.newInstance; onButtonClicked switches on them to tell which
     * prompt a button press came from.
     */
    private static final int REQUEST_RATE_APP = 100;
    private static final int REQUEST_PROVIDE_FEEDBACK = 101;
    private static final int REQUEST_RATE_PROMPT = 102;
    private static final int REQUEST_STREAK_PROTECTOR = 103;

    /**
     * Delay before selectActiveGameAndResume runs when onResume follows an ad shown by selectGame.
     */
    private static final long AD_RETURN_DEAL_DELAY_MS = 350;

    private View mStatusbar;
    private View mMoves;
    private View mScore;
    private View mTime;
    private View mStock;

    /**
     * Set before a start_new_game broadcast to ask for a fresh deal. The handler loads a random
     * deal only if this is set and the selected game has no deck, then clears it.
     */
    private boolean mForceNewDeal;
    /**
     * Gates the autoplay-to-win offer. showCanAutoplayToWin clears it so the offer appears once
     * per game, and restartGame or a new game sets it again. It is saved across recreation in
     * onSaveInstanceState.
     */
    private boolean mCheckAutoplayToWin = true;
    /**
     * Set by showWin after enough wins. It blocks ads in selectGame and makes the next
     * start_new_game show the rate prompt, which clears it.
     */
    private boolean mShowRateAppDialog;
    /**
     * True while the autoplay hint animator should be running; guards startAutoplayHint against
     * starting it twice.
     */
    private boolean mAnimationRunning;

    /**
     * Time of the last accepted throttled action, read by allowThisAction. Because it is static,
     * the one-second throttle is shared by every instance of the activity and survives recreation
     * within the process.
     */
    private static long mLastActionTS;
    /**
     * Set by selectGame when it shows an ad instead of selecting the game; onResume consumes it to
     * restore the game after a delay.
     */
    private boolean mPendingAdReturn;
    /**
     * The one game being played. It is null before selection and while an ad is pending, so nearly
     * every handler checks it for null first.
     */
    private Game mActiveGame;
    /**
     * Natural toolbar height measured in updateToolbarSettings; 0 until that runs.
     */
    private int mToolbarHeight;
    /**
     * Built lazily in startAutoplayHint and reused. It animates the image alpha of
     * autoplayHintView, which stopAutoplayHint clears.
     */
    @Nullable private ValueAnimator autoplayHintAnimator;
    @Nullable private ImageView autoplayHintView;

    /**
     * Built in onCreate and connected in onResume through connectBillingClient; used to query, buy
     * and acknowledge the no-ads product.
     */
    private BillingClient billingClient;
    /**
     * Stays null until a product query returns "com.quabetra.klondike.noads". launchBillingFlow
     * does nothing while it is null.
     */
    @Nullable private ProductDetails productDetails = null;

    /**
     * Set when a purchase is requested before the product details or the connection are ready. The
     * next successful product query launches the purchase, and a query that gives up clears the
     * request.
     */
    private boolean pendingIapLaunch = false;

    /** True while billingClient.startConnection() is in flight to prevent duplicate calls. */
    private boolean billingConnecting = false;

    /**
     * Retry schedule for SERVICE_UNAVAILABLE product queries. Attempt n waits
     * BILLING_RETRY_DELAYS_MS[n], so the array must hold at least BILLING_MAX_RETRIES entries.
     * Retries wait 500, 1000, 2000 and 4000 ms, and a fifth failure gives up.
     */
    private static final int BILLING_MAX_RETRIES = 4;
    private static final long[] BILLING_RETRY_DELAYS_MS = {500, 1000, 2000, 4000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Debugging.d(TAG, "onCreate()");

        // Runs once for a user who has finished the welcome but lacks the whatsnew-shown-40 flag.
        // It resets card back, card back color and background to fixed indexes, then sets the flag
        // so it is not repeated. It runs before the layout is built, so updateBackground below
        // already reads the reset background.
        if (Utils.getSimplePref("welcome-shown", false) &&
            !Utils.getSimplePref("whatsnew-shown-40", false)) {
            Preferences.setCardBack(1);
            Preferences.setCardBackColorIndex(1);
            Preferences.setBackgroundColorIndex(0);
            Utils.setSimplePref("whatsnew-shown-40", true);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Restores the autoplay-to-win flag saved in onSaveInstanceState; on a fresh start the
        // field keeps its default of true.
        if (savedInstanceState != null)
            mCheckAutoplayToWin = savedInstanceState.getBoolean("mCheckAutoplayToWin");

        // Registered globally before any code below calls QuabetraApp.getGameBoard().
        QuabetraApp.setGameBoard(findViewById(R.id.gameboard));

        // Cached so updateStatusBar can update them without lookups; mStatusbar is the container
        // that is hidden when no item is shown.
        mMoves = findViewById(R.id.moves);
        mScore = findViewById(R.id.score);
        mTime = findViewById(R.id.time);
        mStock = findViewById(R.id.stock);
        mStatusbar = findViewById(R.id.statusbar);

        // toolbar
        //
        findViewById(R.id.newgame).setOnClickListener(mOnClickNewGame);
        findViewById(R.id.restartgame).setOnClickListener(mOnClickRestartGame);
        findViewById(R.id.info).setOnClickListener(mOnClickInfo);
        findViewById(R.id.info_rev).setOnClickListener(mOnClickInfo);
        // info and info_rev are alternatives chosen by the swap-undo-and-info preference, so both
        // get the same click and long-click handling.
        findViewById(R.id.info).setOnLongClickListener(this::onWinHackLongClick);
        findViewById(R.id.info_rev).setOnLongClickListener(this::onWinHackLongClickRev);
        findViewById(R.id.stats).setOnClickListener(mOnClickStats);
        findViewById(R.id.settings).setOnClickListener(mOnClickSettings);
        findViewById(R.id.autoplay).setOnClickListener(mOnClickAutoplay);
        findViewById(R.id.undo).setOnClickListener(mOnClickUndo);
        findViewById(R.id.undo_rev).setOnClickListener(mOnClickUndo);

        // Every action handled in mReceiver must be added here. The card-moved action uses the
        // "com.quabetra.solitaire" prefix, and it must match that spelling exactly where it is
        // sent.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quabetra.klondike.start_game");
        filter.addAction("com.quabetra.klondike.start_new_game");
        filter.addAction("com.quabetra.klondike.replay_game");
        filter.addAction("com.quabetra.klondike.show_tutorial");
        filter.addAction("com.quabetra.klondike.show_rules");
        filter.addAction("com.quabetra.klondike.update_bkgnd_color");
        filter.addAction("com.quabetra.klondike.popup_closed");
        filter.addAction("com.quabetra.klondike.dealsloaded");
        filter.addAction("com.quabetra.klondike.status_updated");
        filter.addAction("com.quabetra.klondike.random_deal");
        filter.addAction("com.quabetra.klondike.start_iap");
        filter.addAction("com.quabetra.klondike.settings_changed");
        filter.addAction("com.quabetra.klondike.dealpreview");
        filter.addAction("com.quabetra.solitaire.card_moved");

        // From API 33 (TIRAMISU) a receiver for non-system broadcasts must say whether it is
        // exported. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app; older versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver(mReceiver, filter);
        }

        // Applies the stored background, toolbar color and darken overlay before the first frame.
        updateBackground(Utils.getSimplePref("darken-background", false));

        // A hidden toolbar is collapsed to height 0 directly here, without the animation used when
        // the user toggles it.
        if (Preferences.isToolbarHidden()) {
            View toolbar = findViewById(R.id.toolbar);
            ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
            lp.height = 0;
            toolbar.requestLayout();
        }

        // Reads the app config and sizes the toolbar and status bar. mActiveGame is still null, so
        // the status bar shows zeros until a game is selected.
        initializeSettings();

        // Without a client id an account is created first; otherwise, when online, the user record
        // is fetched. In both paths the ads helper is created only after the EU check callback
        // runs, and only for unpaid users. With a client id and no network nothing is requested
        // and no ads helper is made here.
        if (!Utils.hasClientId()) {
            SimpleHttpListener listener = new SimpleHttpListener() {
                @Override
                public void onFinishedProgress(ServerBase call, int nProgress) {
                    QuabetraApp.checkEuUser(()-> {
                        if (!QuabetraApp.isPaid()) {
                            AdsHelper.Companion.makeInstance(MainActivity.this);
                        }
                    });
                }
            };
            RunnableHelper.pushRequest(new CreateAccount(listener));
        }
        else if (Utils.isOnline(this)) {
            SimpleHttpListener listener = new SimpleHttpListener() {
                @Override
                public void onFinishedProgress(ServerBase call, int nProgress) {
                    QuabetraApp.checkEuUser(()-> {
                        if (!QuabetraApp.isPaid()) {
                            AdsHelper.Companion.makeInstance(MainActivity.this);
                        }
                    });

                    // Pending game stats are pushed only when sync is enabled; with sync off the
                    // sync queue is cleared.
                    if (Preferences.syncPlayerStatsEnabled()) {
                        if (SyncManager.getInstance().needsSync()) {
                            SyncManager.getInstance().syncGamesToServer();
                        }
                    }
                    else
                        SyncManager.getInstance().clear();
                }
            };

            RunnableHelper.pushRequest(new GetUser(listener));
        }

        // Only built here; the connection starts in onResume. The listener receives the outcome of
        // every launchBillingFlow.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build();
    }

    /**
     * Both info buttons route long presses here or to onWinHackLongClickRev. winHackPressed is
     * called only once the game has started, and returning true consumes the long press.
     */
    private boolean onWinHackLongClick(View view) {
        if (mActiveGame != null && mActiveGame.isStarted())
            mActiveGame.winHackPressed();
        return true;
    }

    private boolean onWinHackLongClickRev(View view) {
        if (mActiveGame != null && mActiveGame.isStarted())
            mActiveGame.winHackPressed();
        return true;
    }

    /**
     * Makes sure the client is connected and product details are fresh. If already connected it
     * just re-queries. If a connection is in flight it returns and lets mBillingStateListener
     * query when setup finishes. billingConnecting is cleared by either listener callback, or here
     * if startConnection throws, so a later call can try again.
     */
    private void connectBillingClient() {
        if (billingClient.isReady()) {
            queryProductDetailsAsync();
            return;
        }
        if (billingConnecting) {
            return;
        }
        billingConnecting = true;
        try {
            billingClient.startConnection(mBillingStateListener);
        } catch (Exception e) {
            billingConnecting = false;
            e.printStackTrace();
        }
    }

    private void queryProductDetailsAsync() {
        queryProductDetailsAsync(0);
    }

    /**
     * attempt counts retries from 0; the callback below handles the result and may repost this
     * method with attempt + 1.
     */
    private void queryProductDetailsAsync(int attempt) {
        List<QueryProductDetailsParams.Product> products = List.of(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("com.quabetra.klondike.noads")
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            Log.d(TAG(), "BILLING: onProductDetailsResponse(), attempt=" + attempt +
                    " responseCode=" + billingResult.getResponseCode());

            // Only SERVICE_UNAVAILABLE is retried. Example: a failure at attempt 2 waits
            // BILLING_RETRY_DELAYS_MS[2] = 2000 ms and retries as attempt 3; a failure at attempt
            // 4 fails the 4 < 4 test and gives up. Giving up also drops a queued purchase request.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                        && attempt < BILLING_MAX_RETRIES) {
                    long delay = BILLING_RETRY_DELAYS_MS[attempt];
                    Log.d(TAG(), "BILLING: SERVICE_UNAVAILABLE, retrying in " + delay +
                            "ms (attempt " + (attempt + 1) + "/" + BILLING_MAX_RETRIES + ")");
                    QuabetraApp.postRunnable(
                            () -> queryProductDetailsAsync(attempt + 1), (int) delay);
                } else {
                    Log.d(TAG(), "BILLING: queryProductDetailsAsync failed, responseCode=" +
                            billingResult.getResponseCode() + " message=" + billingResult.getDebugMessage());
                    pendingIapLaunch = false;
                }
                return;
            }

            // Keeps the last listed entry whose id matches; with no match productDetails keeps its
            // previous value.
            for (ProductDetails productDetail : productDetailsList) {
                if (productDetail.getProductId().equals("com.quabetra.klondike.noads")) {
                    Log.d(TAG(), "BILLING: SKU_NO_ADS=" + productDetail);
                    productDetails = productDetail;
                }
            }

            // Purchases are re-checked after every successful product query, so each resume
            // refreshes the paid flag.
            checkForPurchases();

            // If a purchase was requested before the product loaded, launch now
            if (pendingIapLaunch) {
                pendingIapLaunch = false;
                // Posted through QuabetraApp so the purchase sheet opens from the app handler
                // rather than inside the billing callback.
                QuabetraApp.postRunnable(this::launchBillingFlow);
            }
        });
    }

    /**
     * Does nothing unless product details are loaded and the client is connected; the start_iap
     * branch queues the request otherwise. The returned code only goes to the log, and the
     * purchase outcome arrives in purchasesUpdatedListener.
     */
    private void launchBillingFlow() {
        if (productDetails != null && billingClient.isReady()) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = List.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
            Log.d(TAG(), "BILLING: launchBillingFlow responseCode=" + billingResult.getResponseCode());
        }
    }

    /**
     * Receives the outcome of a purchase flow. For each returned purchase that includes the no-ads
     * product it marks the app paid, acknowledges the purchase and releases the ads helper. Other
     * response codes, including a user cancel, are only logged.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        Log.d(TAG(), "BILLING: onPurchasesUpdated() responseCode=" + billingResult.getResponseCode());

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains("com.quabetra.klondike.noads")) {
                    Log.d(TAG(), "BILLING: Purchase successful. SKU_NO_ADS");
                    QuabetraApp.logEvent("purchaseComplete", null);
                    QuabetraApp.setIsPaid(true);
                    handlePurchase(purchase);
                    releaseAdsHelper();
                }
            }
        }
    };

    /**
     * Clears billingConnecting on both setup finish and disconnect so connectBillingClient can
     * start again. Only a successful setup queries product details; after a disconnect nothing
     * happens until the next connectBillingClient call.
     */
    private final BillingClientStateListener mBillingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            billingConnecting = false;
            Log.d(TAG(), "BILLING: onBillingSetupFinished() , responseCode="
                    + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                queryProductDetailsAsync();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            billingConnecting = false;
            Log.d(TAG(), "BILLING: onBillingServiceDisconnected()");
        }
    };

    /**
     * Asks for owned in-app purchases and sets the paid flag from them. A no-ads purchase in the
     * PURCHASED state marks the user paid, is acknowledged if needed and releases the ads helper;
     * if none is found the paid flag is set to false, so a purchase in any other state counts as
     * not paid.
     */
    private void checkForPurchases() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(),
                (billingResult, purchases) -> {
                    Log.d(TAG(), "BILLING: queryPurchases() responseCode="
                            + billingResult.getResponseCode());

                    boolean hasPremium = false;
                    for (Purchase purchase : purchases) {
                        if (purchase.getProducts().contains("com.quabetra.klondike.noads")) {
                            Debugging.d(TAG(), "BILLING: purchase=" + purchase);
                            int purchaseState = purchase.getPurchaseState();
                            if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                                handlePurchase(purchase);
                                hasPremium = true;
                            } else if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                Log.d(TAG(), "BILLING: purchase is unspecifed");
                            }
                        }
                    }

                    if (hasPremium) {
                        Log.d(TAG(), "AD:: BILLING: paidUser");
                        QuabetraApp.logEvent("paidUser", null);
                        QuabetraApp.setIsPaid(true);
                        releaseAdsHelper();
                    }
                    else {
                        Log.d(TAG(), "AD:: BILLING: adSupported user");
                        QuabetraApp.setIsPaid(false);
                    }
                }
        );
    }

    private final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            Log.d(TAG(), "BILLING: onAcknowledgePurchaseResponse() billingResult=" +
                    billingResult.getResponseCode());
        }
    };

    /**
     * Acknowledges a purchase that is not yet acknowledged; the billing library refunds in-app
     * purchases left unacknowledged. Purchases already acknowledged are only logged, so the
     * repeated calls from checkForPurchases send no duplicate request.
     */
    private void handlePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            Log.d(TAG(), "BILLING: acknowledgePurchase() token=" + purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    acknowledgePurchaseResponseListener);
        }
        else {
            Log.d(TAG(), "BILLING: purchase already acknowledged, token=" +
                    purchase.getPurchaseToken());
        }
    }

    /**
     * Releases the shared ads helper; called after a purchase, when an owned purchase is found,
     * and in onDestroy.
     */
    private void releaseAdsHelper() {
        Log.d(TAG(), "ADS: releaseAdsHelper()");
        AdsHelper.Companion.releaseInstance();
    }

    /**
     * Saves the board's state and the autoplay-to-win flag, which onCreate restores.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        Debugging.d(TAG, "onSaveInstanceState() called");

        QuabetraApp.getGameBoard().saveInstanceState(state);
        state.putBoolean("mCheckAutoplayToWin", mCheckAutoplayToWin);

        super.onSaveInstanceState(state);
    }

    @Override
    protected String TAG() {
        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Debugging.d(TAG, "onResume()");

        // Each resume reconnects or re-queries billing, which also refreshes the paid flag.
        connectBillingClient();

        // Marks the game active before any resume work; selectActiveGameAndResume and several
        // delayed tasks check this flag and do nothing while it is false.
        QuabetraApp.setGameActive(true);
        // Re-reads the toolbar's top after 1000 ms, once layout has settled.
        updateToolbarTop(1000);

        // Returning from an ad: wait briefly before restoring the active game.
        //
        if (mActiveGame == null && mPendingAdReturn) {
            // This branch runs when selectGame left mActiveGame null and set the flag after
            // showing an ad. The flag is consumed, and the game is reselected after
            // AD_RETURN_DEAL_DELAY_MS through a runnable that onPause can cancel.
            mPendingAdReturn = false;
            QuabetraApp.postRunnable(mResumeAfterAdRunnable, (int)AD_RETURN_DEAL_DELAY_MS);
        }
        else {
            selectActiveGameAndResume();
        }
    }

    /**
     * Selects the stored game type if no game is active, loads a deal when the game has none,
     * shows What's New once, and then either finishes an interrupted win animation or resumes
     * play. It returns at once when the activity is not active, which covers a delayed call
     * arriving after onPause.
     */
    private void selectActiveGameAndResume() {
        if (!QuabetraApp.isGameActive()) {
            return;
        }

        try {
            if (mActiveGame == null) {
                // An unknown stored type falls back to type 10 before selection.
                if (!GameFactory.isValidGameType(GameCache.getInstance().getActiveGameType())) {
                    GameCache.getInstance().setActiveGameType(10);
                }

                int activeGameType = GameCache.getInstance().getActiveGameType();
                selectGame(activeGameType, false);
                // A null deck means nothing was restored or loaded. With a winning-deal percentage
                // above 0 the LoadWinningDeals dialog is shown after 500 ms, if the activity is
                // still active then; with 0 a random deal is loaded at once.
                if (mActiveGame != null && mActiveGame.getDeck() == null) {
                    // no deal was loaded
                    if (Preferences.getWinningDealPercentage() > 0) {
                        QuabetraApp.postRunnable(() -> {
                            try {
                                if (QuabetraApp.isGameActive()) {
                                    Bundle args = new Bundle();
                                    args.putInt("gametype", activeGameType);

                                    LoadWinningDeals dlg = new LoadWinningDeals();
                                    dlg.setArguments(args);
                                    showFragment(dlg, false);
                                }
                            } catch (Exception e) {
                                Debugging.reportError(e);
                            }
                        }, 500);
                    }
                    else {
                        loadRandomDeal();
                    }
                }
                else {
                    // a deal was loaded.  if more than one game was played but
                    // the tutorial was never recorded as shown, mark it shown
                    //
                    if (mActiveGame.getGameItem().getStats().gamesPlayed > 1) {
                        if (!Utils.getSimplePref("welcome-shown", false)) {
                            Debugging.e(TAG, "Tutorial never shown, setting welcome-shown to true");
                            Utils.setSimplePref("welcome-shown", true);
                        }
                    }
                }
            }

            // show What's New if needed
            //
            if (Utils.getSimplePref("welcome-shown", false) &&
                    !Utils.getSimplePref("whatsnew-shown-427", false)) {
                // Requires the welcome flag so What's New never shows ahead of the tutorial;
                // showWhatsNew sets the 427 flag so it shows once.
                showWhatsNew();
            }

            // If the board's animation was interrupted, the board is reset and the win stats flow
            // runs again instead of resuming. Otherwise play resumes only when no popup is open;
            // the popup's close broadcast resumes it later.
            if (QuabetraApp.getGameBoard().animationInterrupted()) {
                QuabetraApp.getGameBoard().reset();
                QuabetraApp.doWinningStats(this);
            }

            else if (!Utils.isPopupOpen()) {
                Utils.updateOrientationLock(this, false);
                resumeGame();
            }
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    }

    /**
     * Held in a field so onPause can remove the same instance from the app handler.
     */
    private final Runnable mResumeAfterAdRunnable = this::selectActiveGameAndResume;

    @Override
    protected void onPause() {
        Debugging.d(TAG, "onPause()");

        // Pending autoplay-to-win and post-ad resume tasks are removed first so neither fires
        // while paused.
        QuabetraApp.removeRunnable(mCheckAutoplay2Win);
        QuabetraApp.removeRunnable(mResumeAfterAdRunnable);
        stopAutoplayHint();

        // Marked inactive before the game is paused, so delayed tasks that check isGameActive do
        // nothing. The cache is written last, after the game has been paused.
        QuabetraApp.setGameActive(false);
        QuabetraApp.getGameBoard().onPause();

        pauseGame();
        GameCache.getInstance().write();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Debugging.d(TAG, "onDestroy()");

        // unregisterReceiver throws if the receiver is not registered; any exception here is
        // ignored so super.onDestroy still runs.
        try {
            releaseAdsHelper();
            unregisterReceiver(mReceiver);
        }
        catch(Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the open popup dialog; with no popup open they are dropped.
        Debugging.d(TAG, "onRequestPermissionsResult(" + (requestCode));

        if (Utils.isPopupOpen()) {
            Utils.getPopupDialog().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debugging.d(TAG, "onActivityResult(" + (requestCode) + "," + (resultCode) + "," + (data));

        // Results go to the open popup dialog when there is one, and to the base class otherwise.
        if (Utils.isPopupOpen()) {
            Utils.getPopupDialog().onActivityResult(requestCode, resultCode, data);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows details for the current deal and pauses the game: a WinningDeal popup with the deck
     * for a winning deal, or the RandomDeal popup otherwise. The cast relies on isWinningDeal
     * meaning the deck is a WinningDeal.
     */
    View.OnClickListener mOnClickInfo = view -> {
        if (buttonsDisabled())
            return;

        try {
            if (mActiveGame != null) {
                if (!buttonsDisabled() && mActiveGame != null) {
                    if (mActiveGame.isWinningDeal()) {
                        WinningDeal deck = (WinningDeal) mActiveGame.getDeck();
                        QuabetraApp.logEvent("navbarInfo", null);

                        Bundle args = new Bundle();
                        args.putParcelable("winning-deal", deck);
                        args.putString("game-name", mActiveGame.getDesc());

                        com.quabetra.klondike.fragments.WinningDeal dlg =
                                new com.quabetra.klondike.fragments.WinningDeal();
                        dlg.setArguments(args);
                        dlg.show(getSupportFragmentManager(), "popup");

                        pauseGame();
                    } else {
                        QuabetraApp.logEvent("navbarInfo", null);
                        showFragment(new RandomDeal(), true);
                    }
                }
            }
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    };

    /**
     * Offers the restart dialog only for a started game; the event is logged either way.
     */
    View.OnClickListener mOnClickRestartGame = view -> {
        if (buttonsDisabled()) {
            Debugging.d(TAG, "mOnClickRestartGame, buttonsDisabled()");
            return;
        }

        try {
            if (mActiveGame != null) {
                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("game", mActiveGame.getDesc());
                QuabetraApp.logEvent("navbarRestart", parms);

                if (mActiveGame.isStarted()) {
                    showFragment(new RestartGame(), true);
                }
            }
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    };

    /**
     * For a started game it asks first: the streak protector message when enabled and the winning
     * streak is above 5, otherwise the NewGame dialog, and then pauses the game. For an unstarted
     * game there is nothing to confirm, so it ends the game as not won and broadcasts
     * start_new_game with mForceNewDeal set.
     */
    View.OnClickListener mOnClickNewGame = view -> {
        if (buttonsDisabled()) {
            Debugging.d(TAG, "mOnClickNewGame, buttonsDisabled()");
            return;
        }

        try {
            if (mActiveGame == null)
                Log.e(TAG, "mActiveGame IS NULL!");

            // The name comes from the stored game type, so logging still works when mActiveGame is
            // null.
            String gameDesc = Game.getGameNameFromType(GameCache.getInstance().getActiveGameType());
            HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("game", gameDesc);
            QuabetraApp.logEvent("navbarNew", parms);
            QuabetraApp.logFirebaseEvent("New Game", parms);

            if (mActiveGame != null && mActiveGame.isStarted()) {
                GameStats stats = mActiveGame.getGameItem().getStats();
                // Fires for curStreakType STREAK_WINNING once the current streak passes 5. For
                // example, a streak of 6 shows the dialog and a streak of 5 does not.
                if (Preferences.isStreakProtectorEnabled() &&
                        stats.curStreakType == GameStats.STREAK_WINNING &&
                        stats.currentStreak > 5) {
                    int dialogHeight;
                    if (Utils.isXLargeLayout())
                        dialogHeight = 340;
                    else if (Utils.isLargeLayout())
                        dialogHeight = 280;
                    else
                        dialogHeight = 220;

                    Message msg = Message.newInstance(REQUEST_STREAK_PROTECTOR);
                    String message = getString(R.string.dialog_streakprotector_message).
                            replace("{count}", Integer.toString(stats.currentStreak));
                    Bundle args = msg.getArguments();
                    if (args != null) {
                        args.putString("title", "Streak Protector!");
                        args.putString("message", message);
                        args.putString("button1-text", getString(R.string.cancel));
                        args.putString("button2-text", getString(R.string.deal));
                        args.putInt("height", Utils.getDIP(dialogHeight));
                        showFragment(msg, false);
                    }
                }
                else {
                    showFragment(new NewGame(), false);
                }

                pauseGame();
            } else {
                QuabetraApp.logEvent("redealNothingPlayed", parms);
                if (mActiveGame != null)
                    mActiveGame.endGame(false);

                mForceNewDeal = true;

                Intent i = new Intent("com.quabetra.klondike.start_new_game");
                sendBroadcast(i);
            }
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    };

    /**
     * Shows the stats popup, pausing the game, only when a game exists.
     */
    View.OnClickListener mOnClickStats = view -> {
        if (buttonsDisabled()) {
            Debugging.d(TAG, "mOnClickStats, buttonsDisabled()");
            return;
        }

        try {
            if (mActiveGame != null) {
                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("game", mActiveGame.getDesc());
                QuabetraApp.logEvent("navbarStats", parms);

                com.quabetra.klondike.fragments.GameStats dlg =
                        new com.quabetra.klondike.fragments.GameStats();
                showFragment(dlg, true);
            }
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    };

    View.OnClickListener mOnClickSettings = view -> {
        if (buttonsDisabled()) {
            Debugging.d(TAG, "mOnClickSettings, buttonsDisabled()");
            return;
        }

        try {
            QuabetraApp.logEvent("titlebarSettings", null);

            Settings dlg = new Settings();
            showFragment(dlg, true);
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    };

    /**
     * Card hints are cancelled and the selection cleared before the undo, then hints are started
     * again on the board left by the undo.
     */
    View.OnClickListener mOnClickUndo = view -> {
        if (buttonsDisabled()) {
            Debugging.d(TAG, "mOnClickUndo, buttonsDisabled()");
            return;
        }

        try {
            if (mActiveGame != null) {
                HashMap<String, String> parms = new HashMap<>();
                parms.put("game", mActiveGame.getDesc());
                QuabetraApp.logEvent("navbarUndo", parms);

                QuabetraApp.cancelCardHints();
                mActiveGame.deselectCard();
                mActiveGame.undoLastMove(MainActivity.this);
                QuabetraApp.initializeCardHints();
            }
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    };

    /**
     * Any click stops the hint pulse; autoplay runs only when the game reports a possible move,
     * with card hints cancelled first.
     */
    View.OnClickListener mOnClickAutoplay = view -> {
        if (buttonsDisabled()) {
            Debugging.d(TAG, "mOnClickAutoplay, buttonsDisabled()");
            return;
        }

        try {
            if (mActiveGame != null) {
                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("game", mActiveGame.getDesc());
                QuabetraApp.logEvent("navbarAuto", parms);

                stopAutoplayHint();

                if (mActiveGame.canAutoplay()) {
                    QuabetraApp.cancelCardHints();
                    mActiveGame.autoplay();
                }
            }
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    };

    /**
     * Makes nGameType the active game. When an ad is shown it only records the type and leaves
     * mActiveGame null, so onResume reselects after the ad. The ad is skipped while the rate
     * prompt is pending, for paid users, or when no ads helper exists. Otherwise it fetches the
     * game from GameCache, sizes the board, lays the game out, and restores or loads a deal.
     */
    private void selectGame(int nGameType, boolean bShowAd) {
        try {
            Debugging.d(TAG, "selectGame(), gameType=" + nGameType + ", bShowAd=" + bShowAd);

            // No ad while the rate-app prompt is pending, or for paid users.
            //
            boolean displayAd = bShowAd;
            if (mShowRateAppDialog)
                displayAd = false;

            if (QuabetraApp.isPaid())
                displayAd = false;

            AdsHelper adsHelper = AdsHelper.Companion.getInstance();
            if (displayAd && adsHelper != null) {
                adsHelper.showAd();

                // handle ad return
                //
                mActiveGame = null;
                mPendingAdReturn = true;
                GameCache.getInstance().setActiveGameType(nGameType);
                return;
            }

            mActiveGame = GameCache.getInstance().getGameFromGameType(nGameType);
            if (mActiveGame != null) {
                // Constants are set for the column count and then scaled before layoutGame runs.
                // The smaller of the user and game scale factors is used: a user factor of 1.2
                // with a game factor of 1.0 scales by 1.0.
                GameBoard.initializeConstants(mActiveGame.getNumTableColumns());

                float scaleFactor = Preferences.getScaleFactor();
                double gameScaleFactor = mActiveGame.getScaleFactor();
                GameBoard.scaleConstants(
                        scaleFactor < gameScaleFactor ? scaleFactor : gameScaleFactor);

                mActiveGame.layoutGame();
                // Registered as active before updateWinningDeal loads the deck, and before the
                // status bar and undo buttons are refreshed from the game.
                GameCache.getInstance().setActiveGame(mActiveGame);
                updateWinningDeal();
                updateStatusBar();
                updateUndoPref();
            }
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    }

    /**
     * Shows one of the two undo buttons according to the swap preference and applies the game's
     * undo-disabled state to both, so toggling the swap preference keeps them in step. Needs a
     * non-null mActiveGame.
     */
    private void updateUndoPref() {
        boolean bSwapped = Preferences.isSwapUndoAndInfoEnabled();
        boolean bUndoDisabled = mActiveGame.isUndoDisabled();

        View undoButton = findViewById(R.id.undo);
        View undoReverseButton = findViewById(R.id.undo_rev);

        if (bSwapped) {
            undoReverseButton.setVisibility(View.VISIBLE);
            undoButton.setVisibility(View.GONE);
        }
        else {
            undoButton.setVisibility(View.VISIBLE);
            undoReverseButton.setVisibility(View.GONE);
        }

        if (bUndoDisabled) {
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.4f);

            undoReverseButton.setEnabled(false);
            undoReverseButton.setAlpha(0.4f);
        }
        else {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1.0f);

            undoReverseButton.setEnabled(true);
            undoReverseButton.setAlpha(1.0f);
        }
    }

    /**
     * Win poll that checks every 500 ms and refreshes the status bar. It stops by not reposting
     * when the game is missing or ended, or when a win is found, which ends the game as won and
     * shows the win. pauseGame also removes it.
     */
    private final Runnable mGameInProgress = new Runnable() {
        @Override
        public void run() {
            try {
                if (mActiveGame == null || mActiveGame.isEnded())
                    return;

                boolean isWon = mActiveGame.checkForWin(true);
                updateStatusBar();

                if (isWon) {
                    mActiveGame.endGame(true);
                    showWin();
                }
                else {
                    // check again...
                    QuabetraApp.postRunnable(this, 500);
                }
            }
            catch (Exception e) {
                Debugging.reportError(e);
            }
        }
    };

    /**
     * Starts play and the win poll.
     */
    private void startGame() {
        Debugging.d(TAG, "startGame()");
        if (mActiveGame != null) {
            mActiveGame.startGame();

            // start timer to check for win
            QuabetraApp.postRunnable(mGameInProgress, 500);
        }
    }

    /**
     * Restarts only a paused game, restarting the win poll and allowing the autoplay-to-win offer
     * again; card hints are started in every case.
     */
    private void restartGame() {
        Debugging.d(TAG, "restartGame()");
        if (mActiveGame != null) {
            if (mActiveGame.isPaused()) {
                mActiveGame.restartGame(MainActivity.this);

                // start timer to check for win
                QuabetraApp.postRunnable(mGameInProgress, 500);
                stopAutoplayHint();
                mCheckAutoplayToWin = true;
            }

            // start auto-discards/card hints if needed...
            //
            QuabetraApp.initializeCardHints();
        }
    }

    /**
     * Resumes a paused game, replaying it first if it had ended, and restarts the win poll. A game
     * that is not paused is left alone apart from starting hints.
     */
    private void resumeGame() {
        Debugging.d(TAG, "resumeGame()");
        if (mActiveGame != null) {
            if (mActiveGame.isPaused()) {
                if (mActiveGame.isEnded())
                    mActiveGame.replayGame(MainActivity.this);

                mActiveGame.resumeGame();

                // start timer to check for win
                QuabetraApp.postRunnable(mGameInProgress, 500);
            }

            // start auto-discards/card hints if needed...
            //
            QuabetraApp.initializeCardHints();
        }
    }

    /**
     * Counterpart of resumeGame: pauses the game, removes the win poll and cancels card hints.
     * showFragment calls it when a popup asks for a pause.
     */
    private void pauseGame() {
        Debugging.d(TAG, "pauseGame()");
        if (mActiveGame != null) {
            mActiveGame.pauseGame();

            // stop timer to check for win
            QuabetraApp.removeRunnable(mGameInProgress);

            // stop auto-discards/card hints if needed...
            //
            QuabetraApp.cancelCardHints();
        }
    }

    private void initializeSettings() {
        Debugging.d(TAG, "initializeSettings()");

        AppConfig.checkAppConfig();
        updateToolbarSettings();
        updateStatusBar();
    }

    /**
     * Asks the server for the record of the current winning deal. The reply is applied only when
     * the server signature is non-empty and is a prefix of the local deck's signature; any other
     * reply is logged and ignored. Random deals send no request.
     */
    private void requestDealRecord() {

        Debugging.d(TAG, "requestDealRecord()");
        if (mActiveGame == null) {
            Debugging.e(TAG, "requestDealRecord(), mActiveGame == null");
            return;
        }

        if (mActiveGame.getDeck() != null && mActiveGame.isWinningDeal()) {
            SimpleHttpListener listener = new SimpleHttpListener() {
                @Override
                public void onFinishedProgress(ServerBase call, int nProgress) {
                    GetDealRecord request = (GetDealRecord) call;
                    String serverSignature = request.mSignature;
                    String signature = mActiveGame.getDeck().getSignatureAsString();

                    if (!TextUtils.isEmpty(request.mSignature) && signature.startsWith(serverSignature)) {
                        mActiveGame.getDeck().updateDealStats(request);
                    }
                    else {
                        Debugging.e(TAG, "Deal signatures DO NOT MATCH");
                    }
                }
            };

            RunnableHelper.pushRequest(new GetDealRecord(mActiveGame.getDeck().getDealId(), listener));
        }
    }

    /**
     * Loads a deal into the active game. A saved game is restored; otherwise, if winning deals are
     * cached, a winning or random deal is picked to keep the share of winning deals near the
     * preference. With no saved game and an empty cache no deck is loaded, which callers detect
     * through a null deck. Last, it enables or dims the autoplay button.
     */
    private void updateWinningDeal() {
        Debugging.d(TAG, "updateWinningDeal()");

        try {
            if (mActiveGame == null)
                return;

            int gameType = mActiveGame.getGameType();
            if (mActiveGame.isGameSaved()) {
                // game saved, we won't load a new one
                //
                mActiveGame.restoreGame(MainActivity.this);

                if (mActiveGame.getDeck().isWinningDeal())
                    requestDealRecord();
                // Primes the winning-deal cache for later games when it is empty.
                if (!WinningDealsCache.getInstance(gameType).hasWinningDeals())
                    WinningDealsCache.getInstance(gameType).getNextDeal();
            }
            else if (WinningDealsCache.getInstance(gameType).hasWinningDeals()) {
                // a winning deal might be loaded.
                //
                float totalGames = incrementTotalGames();
                float totalWinningDeals = getTotalWinningDeals();
                float pctgWinningDeals = Preferences.getWinningDealPercentage();
                // total-games is incremented before the division, so on a fresh count it divides
                // by 1, not 0. Example: 9 stored games become 10; with 3 winning deals wdPctg is
                // 30, so a preference of 40 picks a winning deal and the count rises to 4, while a
                // preference of 25 picks a random deal.
                float wdPctg = (totalWinningDeals / totalGames) * 100.00f;
                boolean useWinningDeal;

                Debugging.d(TAG, "pctgWinningDeals=" + pctgWinningDeals);
                Debugging.d(TAG, "wdPctg=" + wdPctg);

                if (wdPctg < pctgWinningDeals)
                    useWinningDeal = true;
                else
                    useWinningDeal = false;

                Debugging.d(TAG, "useWinningDeal=" + useWinningDeal);

                if (useWinningDeal) {
                    mActiveGame.loadDeck(
                            MainActivity.this,
                            WinningDealsCache.getInstance(gameType).getNextDeal());
                    incrementTotalWinningDeals();
                    requestDealRecord();
                }
                else {
                    mActiveGame.loadDeck(
                            MainActivity.this,
                            new com.quabetra.klondike.data.RandomDeal(MainActivity.this, mActiveGame));
                }
            }

            // Runs on every branch, restored games included.
            View autoplayMenuItem = findViewById(R.id.autoplay);
            if (mActiveGame.isAutoPlayEnabled()) {
                autoplayMenuItem.setEnabled(true);
                autoplayMenuItem.setAlpha(1.0f);
            }
            else {
                autoplayMenuItem.setEnabled(false);
                autoplayMenuItem.setAlpha(0.4f);
            }
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    }

    /**
     * Loads a random deal, counts it toward total-games for the winning-deal ratio, and primes the
     * winning-deal cache if it is empty.
     */
    private void loadRandomDeal() {
        Debugging.d(TAG, "loadRandomDeal()");

        try {
            if (mActiveGame != null) {
                mActiveGame.loadDeck(this, new com.quabetra.klondike.data.RandomDeal(this, mActiveGame));
                incrementTotalGames();

                int gameType = mActiveGame.getGameType();
                if (!WinningDealsCache.getInstance(gameType).hasWinningDeals()) {
                    // populate cache
                    WinningDealsCache.getInstance(gameType).getNextDeal();
                }
            }
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    }

    /**
     * Returns the new count, which updateWinningDeal uses as the divisor.
     */
    private int incrementTotalGames() {
        int total = Utils.getSimplePref("total-games", 0);
        total++;
        Utils.setSimplePref("total-games", total);
        return total;
    }

    /**
     * Counts a loaded winning deal; updateWinningDeal calls it right after loading one.
     */
    private void incrementTotalWinningDeals() {
        int total = Utils.getSimplePref("total-winningdeals", 0);
        total++;
        Utils.setSimplePref("total-winningdeals", total);
    }

    private int getTotalWinningDeals() {
        return Utils.getSimplePref("total-winningdeals", 0);
    }

    /**
     * Handles every action registered in onCreate, one branch per action. It runs on the main
     * thread, and any exception is reported rather than thrown.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Debugging.d(TAG, "mReceiver.onReceive(), action=" + action);

                if ("com.quabetra.klondike.start_game".equals(action)) {
                    startGame();
                }
                else if ("com.quabetra.klondike.dealsloaded".equals(action)) {
                    // Deals have arrived, so a deal is loaded; for a first-time user the tutorial
                    // broadcast follows 100 ms later.
                    updateWinningDeal();

                    if (!Utils.getSimplePref("welcome-shown", false)) {
                        QuabetraApp.postRunnable(() -> {
                            try {
                                Intent i = new Intent("com.quabetra.klondike.show_tutorial");
                                sendBroadcast(i);
                            }
                            catch(Exception e) {
                                Debugging.reportError(e);
                            }
                        }, 100);
                    }
                }
                else if ("com.quabetra.klondike.random_deal".equals(action)) {
                    // Loads a random deal, logs when offline, and shows the tutorial to a
                    // first-time user as dealsloaded does.
                    loadRandomDeal();

                    if (!Utils.isOnline(MainActivity.this)) {
                        HashMap<String, String> parms = new HashMap<String, String>();
                        if (mActiveGame != null)
                            parms.put("game", mActiveGame.getDesc());
                        parms.put("airplanemode",  Utils.isAirplaneModeOn(MainActivity.this) ? "true" : "false");
                        QuabetraApp.logEvent("newGameNoInternet", parms);
                    }

                    if (!Utils.getSimplePref("welcome-shown", false)) {
                        QuabetraApp.postRunnable(() -> {
                            try {
                                Intent i = new Intent("com.quabetra.klondike.show_tutorial");
                                sendBroadcast(i);
                            }
                            catch(Exception e) {
                                Debugging.reportError(e);
                            }
                        }, 100);
                    }
                }
                else if ("com.quabetra.klondike.popup_closed".equals(action)) {
                    // Dismisses the background color dialog, tagged background, if present, then
                    // re-reads the toolbar top and resumes play.
                    Debugging.d(TAG, "Constants.ACTION_POPUP_CLOSED received");
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("background");
                    if (prev != null)
                        ((DialogFragment)prev).dismissAllowingStateLoss();

                    updateToolbarTop(1000);
                    resumeGame();
                }
                else if ("com.quabetra.klondike.status_updated".equals(action)) {
                    updateStatusBar();
                }
                else if ("com.quabetra.klondike.replay_game".equals(action)) {
                    // Throttled by allowThisAction. Replays the current deal and shows an ad
                    // whenever an ads helper exists; paid users have none once releaseAdsHelper
                    // has run.
                    if (allowThisAction()) {
                        Utils.updateOrientationLock(MainActivity.this, false);
                        if (mActiveGame != null) {
                            mActiveGame.replayGame(MainActivity.this);

                            AdsHelper adsHelper = AdsHelper.Companion.getInstance();
                            if (adsHelper != null) {
                                adsHelper.showAd();
                            }

                            if (!Utils.isOnline(MainActivity.this)) {
                                HashMap<String, String> parms = new HashMap<String, String>();
                                if (mActiveGame != null)
                                    parms.put("game", mActiveGame.getDesc());
                                parms.put("airplanemode",  Utils.isAirplaneModeOn(MainActivity.this) ? "true" : "false");
                                QuabetraApp.logEvent("replayGameNoInternet", parms);
                            }
                        }
                    }
                }
                else if ("com.quabetra.klondike.start_new_game".equals(action)) {
                    // Throttled. Decides whether to show an ad, takes the game type from the
                    // gameitem extra or the current game, selects it, and loads a random deal if a
                    // fresh deal was forced and none was loaded.
                    if (allowThisAction()) {
                        boolean showAd = true;

                        GameItem gameItem = IntentCompat.getParcelableExtra(intent, "gameitem",
                                GameItem.class);

                        Utils.updateOrientationLock(MainActivity.this, false);

                        if (mActiveGame != null) {
                            pauseGame();

                            long secs = mActiveGame.getTimeElapsed() / 1000;
                            Debugging.d(TAG(),
                                    "ACTION_START_NEW_GAME: timeElapsed=" + secs +
                                            ", mActiveGame.isWon()=" + mActiveGame.isWon());

                            // Short unfinished games get no ad. secs uses integer division: 9999
                            // ms gives 9 and no ad, 10000 ms gives 10 and an ad.
                            if (secs < 10 && mActiveGame.isWon()==false) {
                                showAd = false;
                            }
                        }
                        else {
                            Debugging.d(TAG(), "ACTION_START_NEW_GAME: mActiveGame == null");
                        }

                        final int activeGameType;

                        if (gameItem != null) {
                            activeGameType = gameItem.getGameType();
                            // For a game type with no saved game and no cached winning deals while
                            // winning deals are wanted, the LoadWinningDeals dialog is shown after
                            // 500 ms with no ad; otherwise a new deal is forced. A saved game also
                            // suppresses the ad, since it is restored rather than dealt.
                            if (!Game.savedGameExists(activeGameType) &&
                                    !WinningDealsCache.getInstance(activeGameType).hasWinningDeals() &&
                                    Preferences.getWinningDealPercentage() > 0) {
                                QuabetraApp.postRunnable(() -> {
                                    try {
                                        if (QuabetraApp.isGameActive()) {
                                            Bundle args = new Bundle();
                                            args.putInt("gametype", gameItem.getGameType());

                                            LoadWinningDeals dlg = new LoadWinningDeals();
                                            dlg.setArguments(args);
                                            showFragment(dlg, false);
                                        }
                                    }
                                    catch(Exception e) {
                                        Debugging.reportError(e);
                                    }
                                }, 500);

                                showAd = false;
                            } else {
                                mForceNewDeal = true;
                            }

                            if (Game.savedGameExists(activeGameType))
                                showAd = false;
                        }
                        else if (mActiveGame != null) {
                            activeGameType = mActiveGame.getGameType();
                        }
                        else {
                            // -1 is passed on to selectGame when no game type is known.
                            activeGameType = -1;
                        }

                        selectGame(activeGameType, showAd);
                        mCheckAutoplayToWin = true;

                        // mActiveGame is null here when an ad was shown, so the forced deal is
                        // skipped; the post-ad resume then loads a deal if the game has none.
                        if (mActiveGame != null && mActiveGame.getDeck() == null && mForceNewDeal) {
                            loadRandomDeal();
                        }

                        if (!Utils.isOnline(MainActivity.this)) {
                            HashMap<String, String> parms = new HashMap<String, String>();
                            if (mActiveGame != null)
                                parms.put("game", mActiveGame.getDesc());
                            parms.put("airplanemode", Utils.isAirplaneModeOn(MainActivity.this)
                                    ? "true" : "false");
                            QuabetraApp.logEvent("newGameNoInternet", parms);
                        }

                        // a rate prompt may be pending from the previous win
                        //
                        if (mShowRateAppDialog)
                            showRateAppPrompt();

                        // Cleared last, so the flag only affects this broadcast.
                        mForceNewDeal = false;
                    }
                }
                else if ("com.quabetra.klondike.show_tutorial".equals(action)) {
                    if (QuabetraApp.isGameActive()) {
                        Tutorial dlg = new Tutorial();
                        showFragment(dlg, false);
                    }
                }
                else if ("com.quabetra.klondike.show_rules".equals(action)) {
                    if (mActiveGame != null) {
                        HashMap<String, String> parms = new HashMap<String, String>();
                        parms.put("game", mActiveGame.getDesc());
                        QuabetraApp.logEvent("navbarRules", parms);

                        String htmlFile = "html/rules/{filename}.html";
                        htmlFile = htmlFile.replace(
                                "{filename}",
                                Game.getGameFileNameFromType(mActiveGame.getGameType()));

                        Bundle args = new Bundle();
                        args.putString("filename", htmlFile);
                        args.putString("title", getString(R.string.rules));

                        GameRules dlg = new GameRules();
                        dlg.setArguments(args);
                        showFragment(dlg, true);
                    }
                }
                else if ("com.quabetra.solitaire.card_moved".equals(action)) {
                    // Pulses the autoplay hint while autoplay is possible and the hint is enabled.
                    // The autoplay-to-win check is debounced: any pending check is removed and a
                    // new one posted 250 ms out, so a burst of moves gives one check after the
                    // last move. It is skipped once the offer has been shown for this game.
                    if (mActiveGame != null) {
                        final boolean canAutoplay = mActiveGame.canAutoplay();
                        if (Preferences.isAutoplayHintEnabled() && canAutoplay) {
                            ImageView autoplayHintView = findViewById(R.id.autoplay_image_bg);
                            startAutoplayHint(autoplayHintView);
                        }
                        else {
                            stopAutoplayHint();
                        }

                        final boolean checkAutoplayToWin;
                        if (!mCheckAutoplayToWin) {
                            Log.d(TAG, "mCheckAutoplayToWin=false, skip autoplay 2 win check...");
                            checkAutoplayToWin = false;
                        }
                        else
                            checkAutoplayToWin = canAutoplay;

                        QuabetraApp.removeRunnable(mCheckAutoplay2Win);
                        if (Preferences.isAutoplayToWinEnabled() && checkAutoplayToWin)
                            QuabetraApp.postRunnable(mCheckAutoplay2Win, 250);
                    }
                }
                else if ("com.quabetra.klondike.settings_changed".equals(action)) {
                    // Routes a changed preference name to the narrowest refresh; exact names are
                    // matched with equals and families with startsWith. A name that matches no
                    // branch changes nothing.
                    String settingName = intent.getStringExtra("setting-name");
                    Debugging.d(TAG, "INTENT_EXTRA_SETTING_NAME=" + settingName);

                    if (settingName.equals("prefShowScore") ||
                            settingName.equals("prefShowTime") ||
                            settingName.equals("prefShowMoves") ||
                            settingName.equals("prefShowStock")) {
                        updateStatusBar();
                    }
                    else if (settingName.equals("prefShowIconLabels") ||
                            settingName.equals("prefSwapUndoAndInfo") ||
                            settingName.equals("prefLongPressHidesToolbar")) {
                        updateToolbarSettings();
                    }
                    else if (settingName.equals("prefCardSet")) {
                        if (mActiveGame != null) {
                            mActiveGame.updateCardSet(MainActivity.this);
                        }
                    }
                    else if (settingName.equals("prefCardBack")) {
                        if (mActiveGame != null) {
                            mActiveGame.updateCardBack();
                        }
                    }
                    else if (settingName.startsWith("prefReverseLayout")) {
                        if (mActiveGame != null) {
                            mActiveGame.setStackPositions(false);
                        }
                        QuabetraApp.resetAnimatingObjects();
                    }
                    else if (settingName.startsWith("prefTapToPlay")) {
                        if (mActiveGame != null) {
                            mActiveGame.updateTapToPlay();
                        }
                    }
                    else if (settingName.startsWith("prefDisableUndo")) {
                        updateUndoPref();
                    }
                    else if (settingName.startsWith("prefLockOrientation")) {
                        Utils.updateOrientationLock(MainActivity.this, false);
                    }
                    else if (settingName.startsWith("prefStatusBar")) {
                        updateNavigation(Preferences.isStatusBarEnabled());
                    }
                    else if (settingName.equals("prefCardCornerRadius") || settingName.equals("prefCardBorder")) {
                        // The card image caches are cleared first so faces and backs are rebuilt
                        // with the new shape rather than reused.
                        if (mActiveGame != null) {
                            BitmapHelper.getInstance().clearBackImage();
                            BitmapHelper.getInstance().clearFrontImageCache();

                            mActiveGame.updateCardSet(MainActivity.this);
                            mActiveGame.updateCardBack();
                        }
                    }
                }
                else if ("com.quabetra.klondike.dealpreview".equals(action)) {
                    // Shows the deal preview only when the activity is not finishing, no other
                    // popup is open, the welcome has been seen and a game exists. Winning deals
                    // pass the deck and game name; random deals get no arguments.
                    if (isFinishing()) {
                        Debugging.w(TAG, "isFinishing, do not display DealPreview.");
                    }
                    else if (Utils.isPopupOpen()) {
                        Debugging.w(TAG, "Another popup is open, do not display DealPreview.");
                    }
                    else if (!Utils.getSimplePref("welcome-shown", false)) {
                        Debugging.w(TAG, "Welcome tutorial not shown.");
                    }
                    else if (mActiveGame != null) {
                        DealPreview dlg = new DealPreview();

                        if (mActiveGame.isWinningDeal()) {
                            WinningDeal deck = (WinningDeal) mActiveGame.getDeck();

                            Bundle args = new Bundle();
                            args.putParcelable("winning-deal", deck);
                            args.putString("game-name", mActiveGame.getDesc());
                            dlg.setArguments(args);
                        }

                        showFragment(dlg, true);
                    }
                }
                else if ("com.quabetra.klondike.start_iap".equals(action)) {
                    // Buys at once when ready; otherwise queues the request in pendingIapLaunch
                    // and connects, and the next successful product query launches it.
                    if (productDetails != null && billingClient.isReady()) {
                        launchBillingFlow();
                    }
                    else {
                        // Launch the purchase once the billing client is connected
                        // and the product is loaded.
                        Debugging.d(TAG(), "BILLING: not ready for IAP, queuing launch after reconnect");
                        pendingIapLaunch = true;
                        connectBillingClient();
                    }
                }
                else if ("com.quabetra.klondike.update_bkgnd_color".equals(action)) {
                    updateBackground(Utils.getSimplePref("darken-background", false));
                }
            }
            catch(Exception e) {
                Debugging.reportError(e);
            }
        }
    };

    /**
     * Toolbar buttons and the long-press toggle ignore input while the board animation plays.
     */
    private boolean buttonsDisabled() {
        return QuabetraApp.getGameBoard().isAnimationPlaying();
    }

    /**
     * Natural toolbar height from the last updateToolbarSettings call; 0 before it.
     */
    public int getToolbarHeight() {
        return mToolbarHeight;
    }

    /**
     * Reads the toolbar's top after delayMS on the app handler, when layout has run, stores it
     * app-wide and asks the board to lay out again with it.
     */
    private void updateToolbarTop(int delayMS) {
        QuabetraApp.postRunnable(() -> {
            try {
                View toolbar = findViewById(R.id.toolbar);
                int nToolbarTop = toolbar.getTop();
                QuabetraApp.setToolbarTop(nToolbarTop);
                Debugging.d(TAG, "updateToolbarTop(), top=" + nToolbarTop);
                QuabetraApp.getGameBoard().requestLayout();
            }
            catch (Exception e) {
                Debugging.reportError(e);
            }
        }, delayMS);
    }

    /**
     * Applies the swap and label preferences to the toolbar, re-measures its natural height and
     * animates to it when that changed, and installs or removes the long-press toggle on the
     * board.
     */
    private void updateToolbarSettings() {
        Debugging.d(TAG, "updateToolbarSettings()");

        boolean bReverseToolbar = Preferences.isSwapUndoAndInfoEnabled();

        View undo = findViewById(R.id.undo);
        View undoRev = findViewById(R.id.undo_rev);
        View info = findViewById(R.id.info);
        View infoRev = findViewById(R.id.info_rev);

        // Swapping shows the _rev variants of undo and info and hides the normal ones.
        if (bReverseToolbar) {
            undoRev.setVisibility(View.VISIBLE);
            undo.setVisibility(View.GONE);

            infoRev.setVisibility(View.VISIBLE);
            info.setVisibility(View.GONE);
        }
        else {
            undo.setVisibility(View.VISIBLE);
            undoRev.setVisibility(View.GONE);

            info.setVisibility(View.VISIBLE);
            infoRev.setVisibility(View.GONE);
        }

        boolean bShowIconLabels = Preferences.isShowIconLabelsEnabled();

        TextView labelNewGame = findViewById(R.id.newgame_label);
        labelNewGame.setTypeface(FontHelper.getHelveticaNeueMedium());
        labelNewGame.setVisibility(bShowIconLabels ? View.VISIBLE : View.GONE);

        TextView labelRestartGame = findViewById(R.id.restartgame_label);
        labelRestartGame.setTypeface(FontHelper.getHelveticaNeueMedium());
        labelRestartGame.setVisibility(bShowIconLabels ? View.VISIBLE : View.GONE);

        TextView labelInfo = findViewById(R.id.info_label);
        labelInfo.setTypeface(FontHelper.getHelveticaNeueMedium());
        labelInfo.setVisibility(bShowIconLabels ? View.VISIBLE : View.GONE);

        TextView labelInfoRev = findViewById(R.id.info_rev_label);
        labelInfoRev.setTypeface(FontHelper.getHelveticaNeueMedium());
        labelInfoRev.setVisibility(bShowIconLabels ? View.VISIBLE : View.GONE);

        TextView labelUndo = findViewById(R.id.undo_label);
        labelUndo.setTypeface(FontHelper.getHelveticaNeueMedium());
        labelUndo.setVisibility(bShowIconLabels ? View.VISIBLE : View.GONE);

        TextView labelUndoRev = findViewById(R.id.undo_rev_label);
        labelUndoRev.setTypeface(FontHelper.getHelveticaNeueMedium());
        labelUndoRev.setVisibility(bShowIconLabels ? View.VISIBLE : View.GONE);

        TextView labelSettings = findViewById(R.id.settings_label);
        labelSettings.setTypeface(FontHelper.getHelveticaNeueMedium());
        labelSettings.setVisibility(bShowIconLabels ? View.VISIBLE : View.GONE);

        TextView labelStats = findViewById(R.id.stats_label);
        labelStats.setTypeface(FontHelper.getHelveticaNeueMedium());
        labelStats.setVisibility(bShowIconLabels ? View.VISIBLE : View.GONE);

        TextView labelAutoplay = findViewById(R.id.autoplay_label);
        labelAutoplay.setTypeface(FontHelper.getHelveticaNeueMedium());
        labelAutoplay.setVisibility(bShowIconLabels ? View.VISIBLE : View.GONE);

        // measure the toolbar's natural height and animate to it if needed
        //
        View toolbar = findViewById(R.id.toolbar);
        // UNSPECIFIED specs measure the toolbar at its natural size, independent of its current,
        // possibly zero, height. Example: laid out at 120 px and now measuring 90 px, it animates
        // from 120 to 90. A laid-out height of 0 means hidden or not laid out yet, so nothing
        // animates.
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mToolbarHeight = toolbar.getMeasuredHeight();
        QuabetraApp.setToolbarHeight(mToolbarHeight);

        int oldHeight = toolbar.getHeight();
        if (oldHeight > 0 && oldHeight != mToolbarHeight)
            AnimationUtils.adjustHeight(toolbar, oldHeight, mToolbarHeight, null);

        // With the option on, a long press on the board toggles the toolbar between 0 and its
        // natural height and stores the state. In landscape the game is paused, laid out again,
        // restored and resumed to fit the new space. Returning false leaves the long press
        // unconsumed.
        if (Preferences.isLongPressHidesToolbarEnabled()) {
            View gameBoard = findViewById(R.id.gameboard);
            gameBoard.setOnLongClickListener((view)-> {
                if (buttonsDisabled())
                    return false;

                if (toolbar.getHeight() == 0) {
                    AnimationUtils.adjustHeight(toolbar, 0, mToolbarHeight, null);
                    Preferences.setToolbarHidden(false);
                }
                else {
                    AnimationUtils.adjustHeight(toolbar, mToolbarHeight, 0, null);
                    Preferences.setToolbarHidden(true);
                }

                if (Utils.isLandscape() && mActiveGame != null) {
                    mActiveGame.pauseGame();
                    mActiveGame.layoutGame();
                    mActiveGame.restoreGame(this);
                    mActiveGame.resumeGame();
                }

                return false;
            });
        }
        else {
            // With the option off the toolbar must stay visible: the hidden flag is cleared, the
            // handler removed and a collapsed toolbar expanded.
            Preferences.setToolbarHidden(false);

            View gameBoard = findViewById(R.id.gameboard);
            gameBoard.setOnLongClickListener(null);

            if (toolbar.getHeight() == 0) {
                AnimationUtils.adjustHeight(toolbar, 0, mToolbarHeight, null);
            }
        }
    }

    /**
     * Shown directly under the popup tag without pausing the game; the flag makes it appear once.
     */
    private void showWhatsNew() {
        WhatsNew dlg = new WhatsNew();
        dlg.show(getSupportFragmentManager(), "popup");

        // set first-time flag
        Utils.setSimplePref("whatsnew-shown-427", true);
    }
    /**
     * Shows the first rate prompt, whose buttons come back to onButtonClicked with
     * REQUEST_RATE_APP. prefRatedApp is set as soon as it is shown, so showWin never schedules it
     * again, and mShowRateAppDialog is cleared. If the arguments are missing nothing is shown and
     * the flag stays set for the next new game.
     */
    private void showRateAppPrompt() {
        Message msg = Message.newInstance(REQUEST_RATE_APP);
        String dialogMessage = getString(R.string.rateapp_prompt_title);

        Bundle args = msg.getArguments();
        if (args != null) {
            int buttonWidth;
            int dialogHeight;
            if (Utils.isXLargeLayout()) {
                buttonWidth = 140;
                dialogHeight = 260;
            }
            else if (Utils.isLargeLayout()) {
                buttonWidth = 160;
                dialogHeight = 260;
            }
            else {
                buttonWidth = 110;
                dialogHeight = 180;
            }

            args.putString("message", dialogMessage);
            args.putString("button2-text", getString(R.string.rateapp_not_really));
            args.putString("button1-text", getString(R.string.rateapp_yes));
            args.putInt("button2-width", Utils.getDIP(buttonWidth));
            args.putInt("height", Utils.getDIP(dialogHeight));

            Utils.setSimplePref("prefRatedApp", true);
            showFragment(msg, false);
            mShowRateAppDialog = false;
        }
    }

    /**
     * Follow-up to the second button of the rate prompt; its first button opens the feedback email
     * chooser.
     */
    private void showProvideFeedbackPrompt() {
        Message msg = Message.newInstance(REQUEST_PROVIDE_FEEDBACK);
        String dialogMessage = getString(R.string.rateapp_feedback_title);

        Bundle args = msg.getArguments();
        if (args != null) {
            int buttonWidth;
            int dialogHeight;
            if (Utils.isXLargeLayout()) {
                buttonWidth = 160;
                dialogHeight = 280;
            }
            else if (Utils.isLargeLayout()) {
                buttonWidth = 160;
                dialogHeight = 280;
            }
            else {
                buttonWidth = 110;
                dialogHeight = 200;
            }

            args.putString("message", dialogMessage);
            args.putString("button2-text", getString(R.string.rateapp_nothanks));
            args.putString("button1-text", getString(R.string.rateapp_oksure));
            args.putInt("button2-width", Utils.getDIP(buttonWidth));
            args.putInt("height", Utils.getDIP(dialogHeight));
            showFragment(msg, false);
        }
    }

    /**
     * Follow-up to the first button of the rate prompt; its first button opens the store page.
     */
    private void showRatingPrompt() {
        Message msg = Message.newInstance(REQUEST_RATE_PROMPT);
        String dialogMessage = getString(R.string.rateapp_rating_title);

        Bundle args = msg.getArguments();
        if (args != null) {
            int buttonWidth;
            int dialogHeight;
            if (Utils.isXLargeLayout()) {
                buttonWidth = 160;
                dialogHeight = 280;
            }
            else if (Utils.isLargeLayout()) {
                buttonWidth = 160;
                dialogHeight = 280;
            }
            else {
                buttonWidth = 110;
                dialogHeight = 200;
            }

            args.putString("message", dialogMessage);
            args.putString("button2-text", getString(R.string.rateapp_nothanks));
            args.putString("button1-text", getString(R.string.rateapp_oksure));
            args.putInt("button2-width", Utils.getDIP(buttonWidth));
            args.putInt("height", Utils.getDIP(dialogHeight));
            showFragment(msg, false);
        }
    }

    /**
     * Rebuilds the four status texts from the game, or zeros without one, by filling placeholders
     * in string resources, and shows the status bar only when at least one item is visible. The
     * bar's own visibility is set only when it changes.
     */
    private void updateStatusBar() {
        int nMoves = 0;
        int nScore = 0;

        if (mActiveGame != null) {
            nMoves = mActiveGame.getMoves();
            nScore = mActiveGame.getScore();
        }

        int nVisible = 0;

        // moves
        //
        if (Preferences.isShowMovesEnabled()) {
            String text = getString(R.string.statbar_moves);
            text = text.replace("{moves}", Integer.toString(nMoves));

            ((TextView) mMoves).setText(text);
            ((TextView) mMoves).setTypeface(FontHelper.getHelveticaNeueMedium());

            mMoves.setVisibility(View.VISIBLE);
            nVisible++;
        }
        else {
            mMoves.setVisibility(View.GONE);
        }

        // score
        //
        if (Preferences.isShowScoreEnabled()) {
            String text = getString(R.string.statbar_score);
            text = text.replace("{score}", Integer.toString(nScore));

            ((TextView) mScore).setText(text);
            ((TextView) mScore).setTypeface(FontHelper.getHelveticaNeueMedium());

            mScore.setVisibility(View.VISIBLE);
            nVisible++;
        }
        else {
            mScore.setVisibility(View.GONE);
        }

        // time
        //
        if (Preferences.isShowTimeEnabled()) {
            // Elapsed time is whole seconds: 125400 ms becomes 125 before formatting.
            long seconds = 0;
            if (mActiveGame != null) {
                long milliseconds = mActiveGame.getTimeElapsed();
                seconds = milliseconds / 1000;
            }

            String text = getString(R.string.statbar_time);
            text = text.replace("{time}", Utils.formatTime((int)seconds));

            ((TextView) mTime).setText(text);
            ((TextView) mTime).setTypeface(FontHelper.getHelveticaNeueMedium());

            mTime.setVisibility(View.VISIBLE);
            nVisible++;
        }
        else {
            mTime.setVisibility(View.GONE);
        }

        // stock
        //
        int nStockCount = 0;
        if (mActiveGame != null)
            nStockCount = mActiveGame.getStockCount();

        // A negative stock count hides the stock item even when the preference is on.
        if (Preferences.isShowStockEnabled() && nStockCount >= 0) {
            String text = getString(R.string.statbar_stock);
            String stock = "0";
            if (mActiveGame != null)
                stock = Integer.toString(nStockCount);
            text = text.replace("{stock}", stock);

            ((TextView) mStock).setText(text);
            ((TextView) mStock).setTypeface(FontHelper.getHelveticaNeueMedium());

            mStock.setVisibility(View.VISIBLE);
            nVisible++;
        }
        else {
            mStock.setVisibility(View.GONE);
        }

        boolean statbarShown = mStatusbar.getVisibility() == View.VISIBLE;
        if (nVisible > 0) {
            if (!statbarShown) {
                mStatusbar.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (statbarShown) {
                mStatusbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Allows at most one throttled action per second, counting from the last allowed one. Example:
     * allowed at 5000 ms, a call at 5600 is refused and leaves the stamp at 5000, so a call at
     * 6000 is allowed. The stamp starts at 0, so the first call always passes.
     */
    private boolean allowThisAction() {
        long ts = System.currentTimeMillis();
        long diff = ts - mLastActionTS;
        if (diff < 1000) {
            Debugging.e(TAG, "allowThisAction() is false, diff=" + diff);
            return false;
        }

        mLastActionTS = ts;
        return true;
    }

    /**
     * Offers autoplay to win in a dialog 200 dp tall, or 260 on tablets, pausing the game, and
     * clears mCheckAutoplayToWin so it is offered once per game.
     */
    private void showCanAutoplayToWin() {
        int height = 200;
        if (Utils.isTabletLayout()) {
            height = 260;
        }

        Bundle args = new Bundle();
        args.putString("title", getString(R.string.popup_autoplaytowin_title));
        args.putString("message", getString(R.string.popup_autoplaytowin_message));
        args.putInt("height", Utils.getDIP(height));

        CanAutoplayToWin dlg = new CanAutoplayToWin();
        dlg.setArguments(args);
        showFragment(dlg, true);

        mCheckAutoplayToWin = false;
    }

    /**
     * Starts the pulsing autoplay hint on the given view. The animator is built once and reused:
     * it runs 0 to 255 over 1000 ms, reversing forever, and sets the image alpha of whichever view
     * is stored when it ticks. mAnimationRunning prevents a second start while pulsing.
     */
    private void startAutoplayHint(@NonNull ImageView autoplayHintView) {
        if (mAnimationRunning) {
            Debugging.d(TAG, "Autoplay hint animation already running.");
            return;
        }

        this.autoplayHintView = autoplayHintView;
        autoplayHintView.setVisibility(View.VISIBLE);

        if (autoplayHintAnimator == null) {
            autoplayHintAnimator = ValueAnimator.ofInt(0, 255);
            autoplayHintAnimator.setDuration(1000);
            autoplayHintAnimator.setRepeatMode(ValueAnimator.REVERSE);
            autoplayHintAnimator.setRepeatCount(ValueAnimator.INFINITE);
            autoplayHintAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            autoplayHintAnimator.addUpdateListener(valueAnimator -> {
                if (this.autoplayHintView != null) {
                    this.autoplayHintView.setImageAlpha((int) valueAnimator.getAnimatedValue());
                }
            });
        }

        mAnimationRunning = true;
        autoplayHintAnimator.start();
    }

    /**
     * Cancels the pulse, hides the hint view and drops the reference; when nothing is pulsing it
     * only clears the flag.
     */
    private void stopAutoplayHint() {
        mAnimationRunning = false;

        if (autoplayHintAnimator != null)
            autoplayHintAnimator.cancel();

        if (autoplayHintView != null) {
            autoplayHintView.setVisibility(View.GONE);
            autoplayHintView = null;
        }
    }

    /**
     * Autoplay-to-win check, posted 250 ms after a card move. It gives up if a popup is open,
     * waits in 250 ms steps while a card animation or drag is in progress, and then offers
     * autoplay if the game can finish itself.
     */
    private final Runnable mCheckAutoplay2Win = new Runnable() {
        @Override
        public void run() {
            if (mActiveGame == null)
                return;

            try {
                if (Utils.isPopupOpen()) {
                    Debugging.d(TAG, "mCheckAutoplay2Win, popup already open...");
                    return;
                }

                // Avoid autoplay to Win if a card animation is scheduled
                // or if the user is dragging a card
                //
                if (QuabetraApp.isAnimating()) {
                    Debugging.d(TAG, "mCheckAutoplay2Win, isAnimating...");
                    QuabetraApp.postRunnable(this, 250);
                    return;
                }
                else if (QuabetraApp.dragInProcess()) {
                    Debugging.d(TAG, "mCheckAutoplay2Win, dragInProcess...");
                    QuabetraApp.postRunnable(this, 250);
                    return;
                }

                if (mActiveGame.canAutoplayToWin()) {
                    showCanAutoplayToWin();
                }
            }
            catch(Exception e) {
                Debugging.reportError(e);
            }
        }
    };

    /**
     * Adds the YouWon dialog under the youwon tag rather than popup. commitAllowingStateLoss lets
     * the commit go through even after the state was saved, as when the win poll fires just then;
     * such a dialog can be lost if the activity is later restored.
     */
    private void showYouWon() {
        try {
            Debugging.d(TAG(), "showYouWon()");

            YouWon dlg = new YouWon();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.add(dlg, "youwon");
            ft.commitAllowingStateLoss();
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    }

    /**
     * Shows a dialog under the popup tag, pausing the game first when asked. It commits with state
     * loss allowed for the same reason as showYouWon.
     */
    private void showFragment(DialogFragment fragment, boolean bPauseGame) {
        try {
            if (bPauseGame)
                pauseGame();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.add(fragment, "popup");
            ft.commitAllowingStateLoss();
        }
        catch(Exception e) {
            Debugging.reportError(e);
        }
    }

    /**
     * Handles a detected win: locks orientation, stops hints, forces a new deal for the next game
     * and counts the win. From the second total win, if not yet rated and online, the rate prompt
     * is scheduled for the next new game.
     */
    private void showWin() {
        Utils.updateOrientationLock(MainActivity.this, true);
        QuabetraApp.cancelCardHints();
        mForceNewDeal = true;

        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("game", mActiveGame.getDesc());
        QuabetraApp.logFirebaseEvent("Won Game", parms);

        // number won for prompting to Rate the app
        //
        int numWon = Utils.getSimplePref("prefTotalWins", 0);
        numWon = numWon + 1;
        Utils.setSimplePref("prefTotalWins", numWon);

        // prompt to rate
        //
        if (numWon >= 2 &&
                !Utils.getSimplePref("prefRatedApp", false) &&
                Utils.isOnline(MainActivity.this)) {
            mShowRateAppDialog = true;
        }

        showYouWon();
    }

    /**
     * Maps the background index to a drawable. Index 12 returns -1 when a photo bitmap exists,
     * which tells updateBackground to use the bitmap; an unknown index keeps the green default.
     */
    private int getBackgroundColorResourceId() {
        int nImageId = R.drawable.background_green;

        int colorIndex = Preferences.getBackgroundColorIndex();
        switch (colorIndex) {
            case 0 /* green   */: nImageId = R.drawable.background_green; break;
            case 1 /* blue    */: nImageId = R.drawable.background_blue; break;
            case 2 /* purple  */: nImageId = R.drawable.background_purple; break;
            case 3 /* red     */: nImageId = R.drawable.background_red; break;
            case 4 /* brown   */: nImageId = R.drawable.background_brown; break;
            case 5 /* gray    */: nImageId = R.drawable.background_gray; break;

            case 6 /* hillside   */: nImageId = R.drawable.background_hillside; break;
            case 7 /* seagulls   */: nImageId = R.drawable.background_seagulls; break;
            case 8 /* butterflies*/: nImageId = R.drawable.background_butterflies; break;
            case 9 /* sunset     */: nImageId = R.drawable.background_sunset; break;
            case 10 /* africa    */: nImageId = R.drawable.background_africa; break;
            case 11 /* space     */: nImageId = R.drawable.background_space; break;
            case 12 /* app Photo*/: {
                if (BitmapHelper.getPhotoAppBackground() == null)
                    nImageId = R.drawable.photo_blank;
                else
                    nImageId = -1;

                break;
            }
        }

        return nImageId;
    }

    /**
     * Scene backgrounds reuse the solid toolbar colors: indexes 6 to 10 mirror 0 to 4, and 11 and
     * 12 use gray. Unknown indexes get green.
     */
    private int getToolbarColorResourceId() {
        int nImageId = R.drawable.toolbar_bg_green;

        int colorIndex = Preferences.getBackgroundColorIndex();
        switch (colorIndex) {
            case 0 /* green   */: nImageId = R.drawable.toolbar_bg_green; break;
            case 1 /* blue    */: nImageId = R.drawable.toolbar_bg_blue; break;
            case 2 /* purple  */: nImageId = R.drawable.toolbar_bg_purple; break;
            case 3 /* red     */: nImageId = R.drawable.toolbar_bg_red; break;
            case 4 /* brown   */: nImageId = R.drawable.toolbar_bg_brown; break;
            case 5 /* gray    */: nImageId = R.drawable.toolbar_bg_gray; break;

            case 6 /* hillside   */: nImageId = R.drawable.toolbar_bg_green; break;
            case 7 /* seagulls   */: nImageId = R.drawable.toolbar_bg_blue; break;
            case 8 /* butterflies*/: nImageId = R.drawable.toolbar_bg_purple; break;
            case 9 /* sunset     */: nImageId = R.drawable.toolbar_bg_red; break;
            case 10 /* africa    */: nImageId = R.drawable.toolbar_bg_brown; break;
            case 11 /* space     */:
            case 12 /* app Photos*/: nImageId = R.drawable.toolbar_bg_gray; break;
        }

        return nImageId;
    }

    /**
     * Applies the background image, toolbar color and overlay, sets the toolbar and status text
     * alpha by background, and stores the darken flag. Example: index 11 gives the space image,
     * text alpha 0.7 and toolbar alpha 0.7. Any Throwable is reported, not rethrown.
     */
    private void updateBackground(boolean darkenBackground) {
        try {
            View toolbar = findViewById(R.id.toolbar);
            ImageView appBackground = findViewById(R.id.app_background);

            int nImageId = getBackgroundColorResourceId();
            int nToolbarColorId = getToolbarColorResourceId();
            float bgAlpha = 0.4f;
            float toolbarAlpha = 1.00f;

            toolbar.setBackgroundResource(nToolbarColorId);

            // -1 is the photo case from getBackgroundColorResourceId.
            if (nImageId == -1) {
                appBackground.setImageBitmap(BitmapHelper.getPhotoAppBackground());
            }
            else {
                appBackground.setImageResource(nImageId);
            }

            View backgroundOverlay = findViewById(R.id.app_background_overlay);
            backgroundOverlay.setVisibility(darkenBackground ? View.VISIBLE : View.GONE);

            // adjust alpha value based on scene being displayed
            //
            switch (nImageId) {
                case R.drawable.background_green:
                case R.drawable.background_blue:
                case R.drawable.background_purple:
                case R.drawable.background_red:
                case R.drawable.background_brown:
                case R.drawable.background_gray:
                    bgAlpha = 0.4f;
                    toolbarAlpha = 1.00f;
                    break;

                case R.drawable.background_hillside:
                case R.drawable.background_seagulls:
                case R.drawable.background_butterflies:
                case R.drawable.background_sunset:
                    bgAlpha = 1.0f;
                    toolbarAlpha = 1.00f;
                    break;

                case R.drawable.background_africa:
                    bgAlpha = 0.7f;
                    toolbarAlpha = 1.00f;
                    break;

                case R.drawable.background_space:
                    bgAlpha = 0.7f;
                    toolbarAlpha = 0.70f;
                    break;

                case R.drawable.photo_blank:
                case -1:
                    bgAlpha = 0.75f;
                    toolbarAlpha = 0.75f;
                    break;
            }

            toolbar.setAlpha(toolbarAlpha);

            // TextViews over the background
            //
            TextView moves = findViewById(R.id.moves);
            TextView score = findViewById(R.id.score);
            TextView time = findViewById(R.id.time);
            TextView stock = findViewById(R.id.stock);

            moves.setAlpha(bgAlpha);
            score.setAlpha(bgAlpha);
            time.setAlpha(bgAlpha);
            stock.setAlpha(bgAlpha);

            Utils.setSimplePref("darken-background", darkenBackground);
        }
        catch(Throwable ex) {
            Debugging.reportError(ex);
        }
    }

    /**
     * Receives button presses from Message dialogs; requestCode is the code passed to
     * Message.newInstance, and the branches test which_button for 1 or 2. Unknown codes and other
     * buttons do nothing.
     */
    @Override
    public void onButtonClicked(int requestCode, int which_button) {
        switch (requestCode) {
            case REQUEST_RATE_APP: {
                try {
                    if (which_button == 1) {
                        showRatingPrompt();
                    }
                    else if (which_button == 2) {
                        showProvideFeedbackPrompt();
                    }
                } catch (Exception e) {
                    Debugging.reportError(e);
                }

                break;
            }
            // The first button opens a chooser for an email with a subject and the app version and
            // device model in the body.
            case REQUEST_PROVIDE_FEEDBACK: {
                if (which_button == 1) {
                    try {
                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                        mailIntent.setData(Uri.parse("mailto:feedback@apps.example"));
                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.rateapp_feedback_subject));

                        String device = "App Version: " + Utils.getVersionName() + "\n" +
                                "Device: " + Build.MODEL + "\n\n";
                        mailIntent.putExtra(Intent.EXTRA_TEXT, device);

                        Intent chooserIntent = Intent.createChooser(mailIntent, getString(R.string.rateapp_provide_feedback));
                        safedk_MainActivity_startActivity_2dd19a169dd81cdadfeb58149576cec9(MainActivity.this, chooserIntent);
                    } catch (Exception e) {
                            Debugging.reportError(e);
                    }
                }

                break;
            }
            // The first button opens a view intent for this package's store details URI.
            case REQUEST_RATE_PROMPT: {
                if (which_button == 1) {
                    try {
                        QuabetraApp.logEvent("ratingDialogDisplayed", null);
                        QuabetraApp.logFirebaseEvent("best_rate", null);

                        String myAppUri = "market://details?id=" + getPackageName();
                        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myAppUri));
                        safedk_MainActivity_startActivity_2dd19a169dd81cdadfeb58149576cec9(MainActivity.this, rateAppIntent);
                    } catch (Exception e) {
                        Debugging.reportError(e);
                    }
                }

                break;
            }
            // The second button, labelled deal, ends the game as not won and starts a new deal,
            // the same steps as onStartNewGame.
            case REQUEST_STREAK_PROTECTOR: {
                if (which_button == 2) {
                    if (mActiveGame != null) {
                        mActiveGame.endGame(false);
                    }

                    mForceNewDeal = true;
                    Intent i = new Intent("com.quabetra.klondike.start_new_game");
                    sendBroadcast(i);

                    stopAutoplayHint();
                }

                break;
            }
        }
    }

    /**
     * Ends the current game as not won and broadcasts start_new_game 250 ms later with a forced
     * new deal; nothing happens without a game.
     */
    @Override
    public void onRedeal() {
        if (mActiveGame != null) {
            HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("game", mActiveGame.getDesc());
            QuabetraApp.logEvent("redealNothingPlayed", parms);

            mForceNewDeal = true;
            mActiveGame.endGame(false);

            QuabetraApp.postRunnable(() -> {
                MainActivity.this.sendBroadcast(new Intent("com.quabetra.klondike.start_new_game"));
            },250);
        }
    }

    @Override
    public void onDealPreviewChanged(boolean enabled) {
        if (mActiveGame != null)
            mActiveGame.enabledDealPreview(enabled);
    }

    /**
     * Ends any current game as not won, forces a new deal, broadcasts start_new_game and stops the
     * hint pulse.
     */
    @Override
    public void onStartNewGame() {
        if (mActiveGame != null) {
            mActiveGame.endGame(false);
        }

        mForceNewDeal = true;
        Intent i = new Intent("com.quabetra.klondike.start_new_game");
        sendBroadcast(i);

        stopAutoplayHint();
    }

    @Override
    public void onRestartGame() {
        restartGame();
    }

    /**
     * Sends a SetSyncStats request and shows the SyncStats dialog only when the reply is not an
     * error.
     */
    @Override
    public void onSyncStats() {
        SimpleHttpListener listener = new SimpleHttpListener() {
            @Override
            public void onFinishedProgress(ServerBase call, int nProgress) {
                if (!call.isResponseError()) {
                    SyncStats dlg = new SyncStats();
                    showDialogFragment(dlg, "popup");
                }
            }
        };

        RunnableHelper.pushRequest(
            new SetSyncStats(true, listener)
        );
    }

    /**
     * Shows the background color dialog on the app handler under the background tag, which the
     * popup_closed branch looks up to dismiss it.
     */
    @Override
    public void onBackgroundColor() {
        QuabetraApp.postRunnable(() -> {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("background");
            if (prev != null) {
                ft.remove(prev);
            }

            ft.addToBackStack(null);
            showDialogFragment(new BackgroundColor(), "background");
        });
    }

    /**
     * Logs the call through the imported Logger, then starts the activity for a non-null intent; a
     * null intent is ignored.
     */
    public static void safedk_MainActivity_startActivity_2dd19a169dd81cdadfeb58149576cec9(MainActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quabetra/klondike/activity/MainActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }
}
