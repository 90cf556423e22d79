/*
 * Sells a single in-app product through the billing library and records ownership in private
 * shared preferences as the IS_PURCHASED flag and the PURCHASE_KEY token. openConnection builds
 * the client. Once setup reports OK, it calls checkStatus to acknowledge any stored token and
 * showList to load product details into skuListData and the dialog labels in subTypeList.
 * showBuyDialogue reads those fields, so it offers choices only after the asynchronous details
 * query has returned; before that it shows a retry toast. Purchase results come back through the
 * listener set in openConnection, which writes the token and flag that the static getters read.
 */
package utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class MyBillingManager {

    private static String CLASS = "MyBillingManager";

    /**
     * Product details from the last successful query. Its indexes line up with subTypeList, so pos
     * selects the same product in both.
     */
    private List<SkuDetails> skuListData;
    private String[] subTypeList;

    private Activity context = null;
    /**
     * Index last tapped in the single-choice dialog. It starts at 0 and is not reset between
     * dialogs, so pressing Continue without picking uses 0 or the previous choice.
     */
    private int pos = 0;
    /**
     * Kept as a field so the button listeners can dismiss the dialog they belong to.
     */
    private Dialog purchaseDialogue;

    /**
     * Null until openConnection builds it. The other methods that use it run only after that
     * build: checkStatus and showList from the setup callback, and showBuyDialogue's launch only
     * once showList has filled skuListData.
     */
    private BillingClient mBillingClient = null;

    public MyBillingManager(Activity context) {
        this.context = context;
    }

    /**
     * Written with commit, which saves synchronously, so a getPurchaseFlag call right after sees
     * the new value. The shown callers pass only "true" or "false".
     */
    public static void setPurchaseFlag(Context context, String flag) {
        SharedPreferences.Editor editor = context.getSharedPreferences("BT_FULL_LOW_ALARM", Context.MODE_PRIVATE).edit();
        editor.putString("IS_PURCHASED", flag);
        editor.commit();
    }

    /**
     * Stores the purchase token that checkStatus later acknowledges; each write replaces the
     * previous token.
     */
    public static void setPurchaseKey(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("BT_FULL_LOW_ALARM", Context.MODE_PRIVATE).edit();
        editor.putString("PURCHASE_KEY", key);
        editor.commit();
    }

    /**
     * Returns true only for the stored text "true" in any letter case. A missing entry falls back
     * to "false", and any other text also counts as not purchased.
     */
    public static boolean getPurchaseFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("BT_FULL_LOW_ALARM", Context.MODE_PRIVATE);
        String flag = prefs.getString("IS_PURCHASED", "false");
        Log.d(CLASS, "getPurchaseFlag: " + flag);

        if (flag != null && "true".equalsIgnoreCase(flag)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the stored token, or an empty string when none was saved, which checkStatus treats
     * as no purchase.
     */
    public static String getKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("BT_FULL_LOW_ALARM", Context.MODE_PRIVATE);
        return prefs.getString("PURCHASE_KEY", "");
    }

    /**
     * The parameter is used only for the retry toast; the dialog itself is built on the activity
     * held in this.context.
     */
    public void showBuyDialogue(Context context) {
        // Stays empty until showList's query succeeds, for example while billing setup has not
        // finished or when no products came back.
        if (subTypeList != null && subTypeList.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("Select Your Choice");
            // Passing -1 shows the list with nothing checked.
            builder.setSingleChoiceItems(subTypeList, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    pos = i;
                }
            });
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    purchaseDialogue.dismiss();

                    // Guards against pos pointing past the list. With one product, only pos 0
                    // launches the billing flow, and its outcome arrives in onPurchasesUpdated.
                    if (skuListData != null && skuListData.size() > pos) {
                        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuListData.get(pos));
                        mBillingClient.launchBillingFlow(MyBillingManager.this.context, flowParams.build());
                    }
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    purchaseDialogue.dismiss();
                }
            });
            purchaseDialogue = builder.create();
            purchaseDialogue.show();
        } else {
            Toast.makeText(context, "Try Again", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Must run before showBuyDialogue can offer anything. It builds the client with the purchase
     * listener, then starts the connection; the rest of setup continues in onBillingSetupFinished.
     * Exceptions raised while building or connecting are only logged.
     */
    public void openConnection() {

        Log.d(CLASS, "openConnection() start");
        try {
            mBillingClient = BillingClient.newBuilder(context)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                                       @Nullable List<Purchase> list) {
                            Log.v(CLASS, "Billing ResponseCode:  " + billingResult.getResponseCode());
                            // Each purchase in the PURCHASED state stores its token, so with
                            // several purchases the last one wins. Pending purchases store
                            // nothing.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

                                boolean purchased = false;
                                for (Purchase purchase : list) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        setPurchaseKey(context, purchase.getPurchaseToken());
                                        purchased = true;
                                    }
                                }

                                // If no purchase reached PURCHASED, the flag keeps its earlier
                                // value.
                                if (purchased) {
                                    setPurchaseFlag(context, "true");
                                    Toast.makeText(context, "Restart App now. Ads removed successfully.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, "Purchase pending. Ads will be removed once payment completes.", Toast.LENGTH_LONG).show();
                                }

                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                Toast.makeText(context, "Purchase cancelled", Toast.LENGTH_SHORT).show();
                                // A cancel, or any other non-OK result, writes "false" and
                                // replaces an earlier "true".
                                setPurchaseFlag(context, "false");
                            } else {
                                String message = billingResult.getDebugMessage();
                                Log.d(CLASS, "message: " + message);

                                int getResponseCode = billingResult.getResponseCode();
                                Log.d(CLASS, "getResponseCode: " + getResponseCode);

                                Toast.makeText(context, "Failed to Purchase. Try again.", Toast.LENGTH_SHORT).show();
                                setPurchaseFlag(context, "false");
                            }
                        }
                    })
                    .enablePendingPurchases()
                    .build();

            mBillingClient.startConnection(
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                            Log.v(CLASS, "ResposneCode "
                                    + billingResult.getResponseCode());
                            // Details and acknowledgement are requested only after a successful
                            // setup. On failure the lists stay empty and showBuyDialogue shows its
                            // retry toast.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                checkStatus();
                                showList();
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {

                        }
                    });
        } catch (Exception e) {
            Log.d(CLASS, "Error in openConnection(). Reason: " + e.getMessage());
        }
        Log.d(CLASS, "openConnection() end");
    }

    /**
     * Queries details for one in-app product id. On an OK response with a list, it replaces
     * skuListData and rebuilds subTypeList from it.
     */
    private void showList() {
        //Product ids to fetch details for.
        List<String> skuList = new ArrayList<>();
        skuList.add("com_bt_full_low_alarm");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        //The list of skuDetails arrives in SkuDetailsResponseListener onSkuDetailsResponse method.
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Log.v(CLASS, "#### ResposneCode: "
                                + billingResult.getResponseCode());
                        Log.v(CLASS, "#### ResposneCode.getDebugMessage : "
                                + billingResult.getDebugMessage());
                        Log.v(CLASS, "#### skuDetailsList: " + skuDetailsList);

                        //If the response code is "OK" and a list came back, keep the details and build the dialog entries.
                        if (billingResult.getResponseCode() ==
                                BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            Log.v(CLASS, "skuDetailsList.size: " + skuDetailsList.size());
                            skuListData = skuDetailsList;

                            // Each label is the title, a newline, " Price" and the price, then a
                            // final newline. Any "InAppSubscription" text, matched by the regex
                            // group, becomes " Sub ". For example, a title of Remove Ads priced
                            // 1.99 becomes Remove Ads, newline, " Price 1.99", newline.
                            subTypeList = new String[skuListData.size()];
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                subTypeList[i] = (skuDetailsList.get(i).getTitle() + "\n Price " + skuDetailsList.get(i).getPrice() + "\n")
                                        .replaceAll("(InAppSubscription)", " Sub ");
                            }
                        }
                    }
                }
        );
    }

    /**
     * Acknowledges the stored purchase token and sets the flag from the answer: true when the
     * response code is 0, the OK code, and false for any other code. With no stored token it
     * returns before contacting the billing service, so the flag stays unchanged.
     */
    private void checkStatus() {
        Log.d(CLASS, ">>>>>>> checkStatus() start");

        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener
                = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

                Log.d(CLASS, ">>>>>>> billingResult.getResponseCode() " + billingResult.getResponseCode());
                Log.d(CLASS, ">>>>>>> billingResult.getDebugMessage " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == 0) {
                    Log.d(CLASS, ">>>>>>> billingResult.getDebugMessage Hiding button");
                    setPurchaseFlag(context, "true");
                } else {
                    Log.d(CLASS, ">>>>>>> billingResult.getDebugMessage showing button");
                    setPurchaseFlag(context, "false");
                }
            }
        };

        String key = getKey(context);
        Log.d(CLASS, ">>>>>>> key present: " + !key.isEmpty());
        if (key.isEmpty()) return;

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(key)
                        .build();

        // The answer arrives asynchronously in the listener above, so the flag can change after
        // this method has returned.
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                acknowledgePurchaseResponseListener);

        Log.d(CLASS, ">>>>>>> checkStatus() end");
    }

}
