/*
 * Shows a subscription offer screen that loads the purchase key, shows the live price and starts
 * the store purchase flow. onCreate chooses a first-launch or returning layout, then
 * GetInAppPurchaseData_Service fetches purchase keys from the server, falling back to the built-in
 * key from Data. Either path fills objKeyList and calls initInAppPurchase, which sets up IabHelper
 * and queries inventory so handleQueryInventoryFinishResult can show the price. The pay buttons
 * call payNow, whose store result comes back through onActivityResult to mHelper and then to
 * mPurchaseFinishedListener. Element 0 of objKeyList is the SKU for setup, price lookup, purchase
 * matching and the selected SKU, so purchases need key loading to finish first.
 */
package spider.solitaire.games.free.solitaire.collection;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import spider.solitaire.games.free.solitaire.collection.ResponseData.CallAPIAppPurchase;
import spider.solitaire.games.free.solitaire.collection.ResponseData.InAppPurchaseModel;
import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.firebaseanalytics.Firebase_Analytics;
import spider.solitaire.games.free.solitaire.collection.inappsubscription.IabHelper;
import spider.solitaire.games.free.solitaire.collection.inappsubscription.IabResult;
import spider.solitaire.games.free.solitaire.collection.inappsubscription.Inventory;
import spider.solitaire.games.free.solitaire.collection.inappsubscription.Purchase;
import spider.solitaire.games.free.solitaire.collection.inappsubscription.SkuDetails;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceKeys;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;

public class SubScriptionIntroActivity extends AppCompatActivity  {

    String Tag = SubScriptionIntroActivity.class.getClass().getSimpleName();

    /**
     * Stays null until initInAppPurchase runs after key loading, and payNow, onActivityResult and
     * every billing callback check for null, so pay taps made earlier only show an error toast.
     */
    IabHelper mHelper;
    /**
     * Request code given to launchPurchaseFlow; the store screen's result comes back to
     * onActivityResult with this code, where mHelper claims it.
     */
    static final int RC_REQUEST = 10001;
    ImageView mi_button_next;
    RelativeLayout skip_lay,rel_start;
    private RelativeLayout iv_close;
    TextView intro_subscription_text, subscription_month_trial, intro_subscription_try_limitedversion;
    ProgressBar progress;
    /**
     * Filled from the server reply or the built-in fallback; only element 0 is ever read, and its
     * purchase key drives setup, the price lookup and purchase matching.
     */
    ArrayList<InAppPurchaseModel> objKeyList=new ArrayList<>();
    public static final int REQUEST_FOR_SKU_DETAIL = 1;
    /**
     * Empty until a purchase succeeds here; payNow then offers it as the subscription to replace
     * when the user picks a different SKU.
     */
    String mDelaroySku = "";
    String mFirstChoiceSku = "";
    boolean mAutoRenewEnabled = false;
    boolean mSubscribedToDelaroy = false;
    /**
     * SKU handed to launchPurchaseFlow; empty until key loading copies element 0's purchase key
     * into it.
     */
    private String mSelectedSubscriptionPeriod = "";
    /**
     * Holds 0 until initInAppPurchase sets it to REQUEST_FOR_SKU_DETAIL before the inventory
     * query; the result handler reads SKU details only when it equals 1.
     */
    private int REQ_FOR_QUERY_INVENTORY = 0;
    private View view;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_intro);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);



        findViewIds();

        // isItFirstTime clears its flag as it reads it, so it is called once here: the first
        // launch shows the skip and try-limited views and hides the close button, and later visits
        // show only the close button; all three lead to NextClick.
        if (isItFirstTime()) {
            intro_subscription_try_limitedversion.setVisibility(View.VISIBLE);
            skip_lay.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.VISIBLE);
            intro_subscription_try_limitedversion.setVisibility(View.INVISIBLE);
            skip_lay.setVisibility(View.GONE);
            view.setVisibility(View.INVISIBLE);
        }
        // Starts the asynchronous key fetch; billing setup begins only from that fetch's
        // callbacks.
        GetInAppPurchaseData_Service();

        onClicks();

    }

    /**
     * Reads "firstTime" with a default of true and writes false the first time it is true, so the
     * first call returns true and every later call returns false.
     */
    public boolean isItFirstTime() {
        if (PreferenceManager.getBooleanData(this, "firstTime", true)) {
            PreferenceManager.saveData(this, "firstTime", false);
            return true;
        }
        return false;
    }

    /**
     * The next button and the start layout both start a purchase, while the try-limited text, skip
     * layout and close button all leave the screen through NextClick.
     */
    private void onClicks() {
        mi_button_next.setOnClickListener(new PayClick());
        intro_subscription_try_limitedversion.setOnClickListener(new NextClick());
        skip_lay.setOnClickListener(new NextClick());
        iv_close.setOnClickListener(new NextClick());
        rel_start.setOnClickListener(new PayClick());

        // Opens the privacy policy URL from string resources in a viewer app; with no app able to
        // handle ACTION_VIEW a toast asks for a web browser, and any other failure shows a generic
        // retry toast.
        intro_subscription_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent(Firebase_Analytics.SubScriptionScreen_privacy_policy);
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy)));
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(SubScriptionIntroActivity.this, R.string.No_application_request_install_web_browser, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Toast.makeText(SubScriptionIntroActivity.this, R.string.Error_Try_Again_Later, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void findViewIds() {
        progress=findViewById(R.id.progress);
        skip_lay=findViewById(R.id.skip_lay);
        rel_start=findViewById(R.id.rel_start);
        mi_button_next=findViewById(R.id.mi_button_next);
        intro_subscription_text=findViewById(R.id.intro_subscription_text);
        subscription_month_trial=findViewById(R.id.subscription_month_trial);
        intro_subscription_try_limitedversion=findViewById(R.id.intro_subscription_try_limitedversion);
        iv_close=findViewById(R.id.iv_close);
        view=findViewById(R.id.view);
    }

    /**
     * Shows a single-button dialog only while the activity is not finishing; any exception while
     * building or showing it is dropped, so the caller's flow continues.
     */
    void alert(String message) {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder bld = new AlertDialog.Builder(this);
                bld.setMessage(message);
                bld.setNeutralButton(R.string.ok, null);
                Log.w(Tag, "inAppPurchase Showing alert dialog: " + message);
                bld.create().show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Creates the helper with the key from Data, stores the chosen SKU in preferences under
     * start_like_pro, and starts asynchronous setup; the setup outcome is saved under
     * in_app_subscription_setup_failed, which payNow reads before purchasing.
     */
    private void initInAppPurchase() {
        mHelper = new IabHelper(this, Data.base64EncodedPublicKey, this);
        mHelper.enableDebugLogging(true);
        try{
            // Reading element 0 throws on an empty list, and the outer catch then skips
            // startSetup, leaving the helper created but not set up.
            PreferenceManager.saveData(this, PreferenceKeys.start_like_pro,objKeyList.get(0).getInappPurchaseKey());
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.w(Tag, "inAppPurchase Setup finished.");

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        PreferenceManager.saveData(SubScriptionIntroActivity.this, PreferenceKeys.in_app_subscription_setup_failed,true);
                    } else {
                        // Have we been disposed of in the meantime? If so, quit.
                        PreferenceManager.saveData(SubScriptionIntroActivity.this, PreferenceKeys.in_app_subscription_setup_failed,false);
                        if (mHelper == null) return;
                        Log.i(Tag, "inAppPurchase request for check Query inventory is active or not");
                        // Set before the asynchronous query so the inventory listener knows this
                        // result should fill in the price.
                        REQ_FOR_QUERY_INVENTORY = REQUEST_FOR_SKU_DETAIL;
                        List<String> additionalSkuList = new ArrayList<>();
                        // The same one-element list of the chosen SKU is passed for both SKU
                        // arguments of the query.
                        additionalSkuList.add(objKeyList.get(0).getInappPurchaseKey());

                        try {
                            mHelper.queryInventoryAsync(true, additionalSkuList, additionalSkuList, mGotInventoryListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs after mHelper handles the store result; a failed result or failed payload check logs
     * the fail event and shows a toast. A success for element 0's SKU shows a thank-you dialog,
     * logs success, saves the ad-free flag and opens SplashScreenActivity without finishing this
     * screen.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.w(Tag, "inAppPurchase Purchase finished: " + result + ", purchase: " + purchase);
            if (mHelper == null) return;
            if (result.isFailure()) {
                logEvent(Firebase_Analytics.SubScriptionScreen_fail);
                Toast.makeText(SubScriptionIntroActivity.this, "Something Went Wrong , Please Try Again Later...", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                logEvent(Firebase_Analytics.SubScriptionScreen_fail);
                Toast.makeText(SubScriptionIntroActivity.this, "Something Went Wrong , Please Try Again Later...", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.w(Tag, "inAppPurchase Purchase successful.");
            if (purchase.getSku().equals(objKeyList.get(0).getInappPurchaseKey())) {
                Log.w(Tag, "inAppPurchase Delaroy subscription purchased.");
                alert("Thank you for subscribing to Solitaire!");
                logEvent(Firebase_Analytics.SubScriptionScreen_successful);
                mSubscribedToDelaroy = true;
                mAutoRenewEnabled = purchase.isAutoRenewing();
                // The ad-free flag stores isAutoRenewing, so a subscription reported as not
                // auto-renewing saves false here even though the purchase succeeded.
                PreferenceManager.saveData(SubScriptionIntroActivity.this, Data.is_remove_ads, mAutoRenewEnabled);
                mDelaroySku = purchase.getSku();
                Intent mIntent=new Intent(SubScriptionIntroActivity.this,SplashScreenActivity.class);
                startActivity(mIntent);
            }
        }
    };

    boolean verifyDeveloperPayload(Purchase p) {
        Log.w(Tag, "Purchase_time== " + p.getPurchaseTime());
        return true;
    }

    /**
     * mHelper consumes the result of its purchase request and routes it to
     * mPurchaseFinishedListener; results it does not claim go to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) return;
        Log.w(Tag, "OnActivityResult===" + requestCode + "--" + resultCode);

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Checks run in order: an already ad-free app gets the already-bought toast, then a missing
     * network or failed billing setup gets the network toast, then a missing helper gets a generic
     * toast; only when all pass is the purchase flow launched.
     */
    private void payNow() {
        logEvent(Firebase_Analytics.SubScriptionScreen_trial);
        if (!Data.getIsAppAdFree(SubScriptionIntroActivity.this)) {
            try {
                if (Data.isNetworkAvailable(SubScriptionIntroActivity.this)&&!PreferenceManager.getBooleanData(this, PreferenceKeys.in_app_subscription_setup_failed)) {
                    if (mHelper != null) {
                        Log.w(Tag, "inAppPurchase mSelectedSubscriptionPeriod== " + mSelectedSubscriptionPeriod);
                        List<String> oldSkuList = null;
                        // The replacement list is built only when an earlier purchase here set
                        // mDelaroySku to a SKU other than the selected one: current "a" and
                        // selected "b" give ["a"], while an empty or equal current SKU gives null.
                        if (!TextUtils.isEmpty(mDelaroySku) &&
                                !mDelaroySku.equals(mSelectedSubscriptionPeriod)) {
                            // The user currently has a valid subscription, any purchase action is going to
                            // replace that subscription
                            oldSkuList = new ArrayList<>();
                            oldSkuList.add(mDelaroySku);
                        }
                        try {
                            // "subs" requests a subscription purchase with an empty developer
                            // payload; a helper already busy with another async call makes this
                            // throw and show a toast.
                            mHelper.launchPurchaseFlow(SubScriptionIntroActivity.this,
                                    mSelectedSubscriptionPeriod, "subs",
                                    oldSkuList, RC_REQUEST,
                                    mPurchaseFinishedListener, "");
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            Toast.makeText(SubScriptionIntroActivity.this, "Something Went Wrong , Please Try Again Later...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SubScriptionIntroActivity.this, R.string.something_went_wrong_Please_Try_Again_Later, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SubScriptionIntroActivity.this, R.string.network_try_again, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(SubScriptionIntroActivity.this, R.string.something_went_wrong_Please_Try_Again_Later, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SubScriptionIntroActivity.this, R.string.package_already_bought, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards each inventory result with the current request marker; any exception from handling
     * is printed rather than thrown back into the helper.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            try {
                Log.d(Tag, "inAppPurchase mGotInventoryListener Query inventory finished.");
                handleQueryInventoryFinishResult(result, inv, REQ_FOR_QUERY_INVENTORY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Acts only on a successful query marked REQUEST_FOR_SKU_DETAIL: it looks up element 0's SKU
     * and, when details exist, shows the price followed by the trial text and saves the price
     * under Subscription_price. Missing details only log, and any exception is dropped.
     */
    private void handleQueryInventoryFinishResult(IabResult result, Inventory inventory, int requestForQueryInventory) {
        try {
            if (mHelper == null) return;
            if (result.isFailure()) {
                Log.e(Tag, "inAppPurchase mGotInventoryListener Failed to query inventory: " + result);
                return;
            }
            Log.d(Tag, "inAppPurchase mGotInventoryListener Query inventory was successful.");
            if (requestForQueryInventory == REQUEST_FOR_SKU_DETAIL) {
                SkuDetails inAppMonthlySKU = inventory.getSkuDetails(objKeyList.get(0).getInappPurchaseKey());
                if (inAppMonthlySKU != null) {
                    String mMonthlyPrice = inAppMonthlySKU.getPrice();
                    Log.w(Tag, "inAppPurchase SkuDetails are below......");
                    Log.w(Tag, "inAppPurchase monthlySKU.getSku::->" + inAppMonthlySKU.getSku());
                    Log.w(Tag, "inAppPurchase monthlySKU.getType::->" + inAppMonthlySKU.getType());
                    Log.w(Tag, "inAppPurchase monthlySKU.getPrice: " + inAppMonthlySKU.getPrice());
                    Log.w(Tag, "inAppPurchase monthlySKU.getPriceAmountMicros::->" + inAppMonthlySKU.getPrice());
                    Log.w(Tag, "inAppPurchase monthlySKU.getTitle::->" + inAppMonthlySKU.getTitle());
                    Log.w(Tag, "inAppPurchase monthlySKU.getDescription::->" + inAppMonthlySKU.getDescription());
                    Log.w(Tag, "inAppPurchase monthlySKU.getDescription::->" + inAppMonthlySKU.getPriceCurrencyCode());
                    Log.w(Tag, "inAppPurchase monthlySKU price : " + mMonthlyPrice);
                    // For example, a price string "X" becomes "X" immediately followed by the
                    // subscription_month_trial1 resource text.
                    subscription_month_trial.setText(mMonthlyPrice + getString(R.string.subscription_month_trial1));
                    PreferenceManager.saveData(this,PreferenceKeys.Subscription_price,mMonthlyPrice);
                } else {
                    Log.e(Tag, "inAppPurchase monthlySKU details is null");
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the spinner and requests keys; each returned model is copied into objKeyList, an empty
     * server list falls back to the built-in key, and a null response, an exception, a server
     * error or a network error all go to loadAgainData.
     */
    private void GetInAppPurchaseData_Service() {
        progress.setVisibility(View.VISIBLE);
        CallAPIAppPurchase.callApiDataForIAP(this, new CallAPIAppPurchase.callBack() {
            @Override
            public void onLoaded(Response<InAppPurchaseModel> response) {
                try {
                    if (response != null) {
                        // A null body makes this line throw, so the catch below sends the flow to
                        // loadAgainData.
                        ArrayList<InAppPurchaseModel> objInAppPurchaseModelList = response.body().getObjInAppKeyList();
                        Log.w("msg","objInAppPurchaseModelList== "+objInAppPurchaseModelList);
                        if (objInAppPurchaseModelList.size() > 0) {
                            for (int i = 0; i < objInAppPurchaseModelList.size(); i++) {
                                String id = objInAppPurchaseModelList.get(i).getId();
                                String name = objInAppPurchaseModelList.get(i).getName();
                                String inappPurchaseKey = objInAppPurchaseModelList.get(i).getInappPurchaseKey();
                                String base64EncodedPublicKey = objInAppPurchaseModelList.get(i).getBase64EncodedPublicKey();
                                objKeyList.add(new InAppPurchaseModel(id, name, inappPurchaseKey, base64EncodedPublicKey));
                            }
                            if (objKeyList.size() > 0) {
                                Log.w(Tag, "pro_app_key_from_server== " + objKeyList.get(0));
                                initInAppPurchase();
                                mSelectedSubscriptionPeriod=objKeyList.get(0).getInappPurchaseKey();
                            }else {
                                loadAgainData();
                            }
                        } else {
                            // No keys from the server: fall back to the built-in ones
                            objKeyList.add(new InAppPurchaseModel("","", Data.start_like_pro, Data.base64EncodedPublicKey));
                            Log.w(Tag, "pro_app_key_from_app2== " + objKeyList.get(0));
                            initInAppPurchase();
                            mSelectedSubscriptionPeriod=objKeyList.get(0).getInappPurchaseKey();
                        }
                    } else {
                        loadAgainData();
                    }
                } catch (Exception e) {
                    loadAgainData();
                }
                // Hides the spinner after the success path; the failure paths already hide it
                // inside loadAgainData.
                progress.setVisibility(View.GONE);

            }

            @Override
            public void onServerError() {
                loadAgainData();
            }

            @Override
            public void onNetworkError() {
                loadAgainData();
            }
        });
    }

    /**
     * Appends the built-in key and public key from Data, hides the spinner and starts billing
     * setup; because it appends, element 0 remains whatever entry was added first.
     */
    private void loadAgainData() {
        progress.setVisibility(View.GONE);
        objKeyList.add(new InAppPurchaseModel("","", Data.start_like_pro, Data.base64EncodedPublicKey));
        Log.w(Tag, "pro_app_key_from_app5== " + objKeyList.get(0));
        initInAppPurchase();
        mSelectedSubscriptionPeriod=objKeyList.get(0).getInappPurchaseKey();
    }

    /**
     * Logs the skip event, opens MainActivity with FLAG_ACTIVITY_NEW_TASK and finishes this screen
     * so Back does not return to the offer.
     */
    private class NextClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logEvent(Firebase_Analytics.SubScriptionScreen_skip);
            Intent mIntent = new Intent(SubScriptionIntroActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            finish();
        }
    }

    private class PayClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            payNow();
        }
    }

    /**
     * Same navigation as NextClick but without the skip analytics event, so Back always lands on
     * MainActivity instead of the previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Logs the event with no parameters; any exception from analytics is written to the log
     * instead of thrown, so a failed log call never interrupts the click or purchase flow around
     * it.
     */
    public void logEvent(String event_name){
        try {
            mFirebaseAnalytics.logEvent(event_name, null);
            Log.w("msg", "SubScriptionIntroActivity logEvent :" + event_name);
        }catch (Exception e){
            Log.w("msg", "SubScriptionIntroActivity logEvent unused :" +e );
        }
    }
}
