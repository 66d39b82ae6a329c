// Stand-in for the Play Store's billing service (com.android.vending.billing.InAppBillingService.BIND): it answers
// unpaid. Paid products ("workout…") have a price, a buy request ends not bought, and nothing is owned until a
// test's own call to answerPurchase records a purchase.
package com.android.vending.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class InAppBillingService extends IInAppBillingService.Stub {
    public static final String PRICE = "£2.99";
    static InAppBillingService store;
    final List<JSONObject> owned = new ArrayList<>();

    /** Registers a fresh store (nothing owned) with the Robolectric host, so that binding the store's intent reaches it. */
    public static void install() {
        store = new InAppBillingService();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        try {
            Object app = Class.forName("org.robolectric.RuntimeEnvironment").getMethod("getApplication").invoke(null);
            Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", android.app.Application.class).invoke(null, app);
            shadow.getClass().getMethod("setComponentNameAndServiceForBindServiceForIntent", Intent.class, ComponentName.class, IBinder.class)
                    .invoke(shadow, intent, new ComponentName("com.android.vending", InAppBillingService.class.getName()), store);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No Robolectric host to install the billing service in", e);
        }
    }

    /** For tests only: records a purchase of productId in the installed store and returns the purchase screen's result data. */
    public static Intent answerPurchase(Context context, String productId, String developerPayload) {
        JSONObject purchase = new JSONObject();
        try {
            // purchaseTime is written as a string here, where the store's purchase JSON gives a
            // number.
            purchase.put("orderId", "GPA." + UUID.randomUUID()).put("packageName", context.getPackageName())
                    .put("productId", productId).put("purchaseTime", String.valueOf(System.currentTimeMillis()))
                    .put("purchaseState", 0).put("purchaseToken", UUID.randomUUID().toString())
                    .put("developerPayload", developerPayload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (store == null) throw new IllegalStateException("No store installed");
        synchronized (store) {
            store.owned.add(purchase);
        }
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
    }

    static boolean isProduct(String productId) {
        return productId != null && productId.startsWith("workout");
    }

    JSONObject ownedPurchase(String productId) {
        for (JSONObject purchase : owned) {
            if (productId.equals(purchase.optString("productId"))) return purchase;
        }
        return null;
    }

    @Override public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        List<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (String id : ids == null ? new ArrayList<String>() : ids) {
            if (!isProduct(id)) continue;
            try {
                // Details carry only productId, type and price; the store also sends title,
                // description and micro-amount fields.
                details.add(new JSONObject().put("productId", id).put("type", type).put("price", PRICE).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // 7 = already owned, 1 = cancelled (no one pays here), 4 = unknown product; never a buy screen.
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", !isProduct(sku) ? 4 : ownedPurchase(sku) != null ? 7 : 1);
        return result;
    }

    @Override public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        // Type and continuationToken are ignored: every owned purchase comes back in one page, and
        // no INAPP_CONTINUATION_TOKEN is set.
        for (JSONObject purchase : owned) {
            items.add(purchase.optString("productId"));
            data.add(purchase.toString());
            // A fixed word, not a signature computed over the purchase data as the store gives.
            signatures.add("signature");
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<JSONObject> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().optString("purchaseToken").equals(purchaseToken)) {
                it.remove();
                return 0;
            }
        }
        return 8; // not owned
    }
}
