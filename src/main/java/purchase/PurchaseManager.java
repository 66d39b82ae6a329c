/*
 * Wraps the store's in-app billing service reached through a BillingServiceConnection. Price
 * lookups and consumption call the bound service directly. A purchase takes two steps:
 * launchBillingFlow opens the store screen with REQUEST_CODE, and handleActivityResult turns the
 * activity result into a Purchase for the callback. service resolves the binder and check reads
 * RESPONSE_CODE; every failure, whether from the store, the binder or JSON parsing, leaves as
 * IabException.
 */
package purchase;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import billing.BillingServiceConnection;
import billing.IabException;
import billing.Purchase;

/**
 * Talks to the store's billing service (API 3) over a bound connection: prices, the purchase
 * screen, its result, and consuming a delivered purchase. Store failures become IabException with
 * the store's response code (1 = cancelled by the user).
 */
public class PurchaseManager {
    /**
     * Request code passed to startIntentSenderForResult; handleActivityResult ignores any other
     * code, so the two must match.
     */
    public static final int REQUEST_CODE = 1321;
    public final BillingServiceConnection connection;

    public PurchaseManager(BillingServiceConnection connection) {
        this.connection = connection;
    }

    /**
     * Asks the store for the details of one in-app product and returns the price string of the
     * entry whose productId matches; throws IabException with code 4 when none matches.
     */
    public String getPrice(String productId) {
        Bundle skus = new Bundle();
        ArrayList<String> ids = new ArrayList<>();
        ids.add(productId);
        skus.putStringArrayList("ITEM_ID_LIST", ids);
        try {
            Bundle result = service(connection).getSkuDetails(3, connection.activity.getPackageName(), "inapp", skus);
            check(result, "getSkuDetails failed");
            List<String> details = result.getStringArrayList("DETAILS_LIST");
            // A missing DETAILS_LIST ends the loop at once and falls through to the no-price
            // exception.
            for (int i = 0; details != null && i < details.size(); i++) {
                JSONObject sku = new JSONObject(details.get(i));
                if (productId.equals(sku.getString("productId"))) {
                    return sku.getString("price");
                }
            }
        } catch (RemoteException | JSONException e) {
            throw new IabException(e);
        }
        throw new IabException("No price for " + productId, 4);
    }

    /**
     * Consumes the purchase by its token; any non-zero store response becomes an IabException
     * carrying that code.
     */
    public void consumePurchase(Purchase purchase) {
        try {
            int response = service(connection).consumePurchase(3, connection.activity.getPackageName(), purchase.purchaseToken);
            if (response != 0) {
                throw new IabException("Consume failed", response);
            }
        } catch (RemoteException e) {
            throw new IabException(e);
        }
    }

    /** Hands the purchase screen's result (request REQUEST_CODE) to the callback; ignores other requests. */
    public static void handleActivityResult(int requestCode, Intent data, PurchaseCallback callback) throws IabException {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (data == null) {
            throw new IabException("Null data in purchase result");
        }
        Bundle extras = data.getExtras();
        Object response = extras == null ? null : extras.get("RESPONSE_CODE");
        // The store leaves the code out on success; it sends it as int or long.
        int responseCode = response instanceof Number ? ((Number) response).intValue() : 0;
        if (responseCode != 0) {
            throw new IabException("Purchase failed", responseCode);
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Both values are needed to build the Purchase, so if either is missing the purchase fails
        // even after a success code.
        if (purchaseData == null || signature == null) {
            throw new IabException("Purchase data missing from result");
        }
        try {
            // The callback runs only after a success code, both strings present and parseable
            // purchase JSON.
            callback.onPurchaseFinished(new Purchase(new JSONObject(purchaseData), signature));
        } catch (JSONException e) {
            throw new IabException(e);
        }
    }

    /** Opens the store's purchase screen for productId; its result comes back with REQUEST_CODE. */
    public static void launchBillingFlow(BillingServiceConnection connection, String productId, String developerPayload) throws IabException {
        try {
            Bundle result = service(connection).getBuyIntent(3, connection.activity.getPackageName(), productId, "inapp", developerPayload);
            check(result, "Purchase failed");
            // BUY_INTENT is read only after check has passed.
            PendingIntent buyIntent = result.getParcelable("BUY_INTENT");
            // The empty fill-in Intent and zero flags add nothing to the sent intent; the result
            // comes back through the activity's onActivityResult with REQUEST_CODE.
            connection.activity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            throw new IabException(e);
        }
    }

    /**
     * Turns the connection's binder into the billing interface; a null result, as when no binder
     * is set, throws with code 3.
     */
    static IInAppBillingService service(BillingServiceConnection connection) {
        IInAppBillingService service = IInAppBillingService.Stub.asInterface(connection.service);
        if (service == null) {
            throw new IabException("Billing service unavailable", 3);
        }
        return service;
    }

    static void check(Bundle result, String message) {
        // getInt returns 0 for an absent key, so a bundle without RESPONSE_CODE passes.
        int responseCode = result.getInt("RESPONSE_CODE");
        if (responseCode != 0) {
            throw new IabException(message, responseCode);
        }
    }

    /**
     * Receives the Purchase built from a successful purchase result.
     */
    public interface PurchaseCallback {
        void onPurchaseFinished(Purchase purchase);
    }
}
