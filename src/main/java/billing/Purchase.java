/*
 * One purchase record, built from parsed JSON plus a signature or directly from payload, state and
 * product id. It is checked against a program key and turned into a PurchaseEntity.
 */
package billing;

import app.workout.PurchaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public String orderId = null;
    public String packageName = null;
    public String productId = null;
    public String purchaseTime = null;
    /**
     * -1 marks an unset state; the JSON constructor rejects it and isPurchased throws on it.
     */
    public int purchaseState = -1;
    public String developerPayload = null;
    public String purchaseToken = null;
    public String signature = null;
    
    /**
     * A null userID throws IllegalArgumentException and a null woProgramKey throws
     * IllegalStateException. A non-null payload must equal woProgramKey, so payload "A" with key
     * "B" throws, while a null payload passes.
     */
    public PurchaseEntity createRequest(String userID, String woProgramKey) {
        if (userID == null) {
            throw new IllegalArgumentException("userID is mandatory");
        }
        if (woProgramKey == null) {
            throw new IllegalStateException("woProgramKey is mandatory");
        }
        if (!hasNoDeveloperPayload() && !woProgramKey.equals(developerPayload)) {
            throw new IllegalArgumentException("Developer payload doesn't match woProgramKey");
        }
        return new PurchaseEntity(userID, woProgramKey, this);
    }
    
    public Purchase(String developerPayload, int purchaseState, String productId) {
        this.developerPayload = developerPayload;
        this.purchaseState = purchaseState;
        this.productId = productId;
    }
    
    public Purchase(JSONObject json, String signature) {
        // Keys are read in order, and the first missing one throws a JSONException that is
        // swallowed, leaving that field and every later one unset. For example, a missing
        // developerPayload leaves it and orderId null but still passes; a missing purchaseToken
        // also leaves signature null, so the check below throws.
        try {
            packageName = json.getString("packageName");
            productId = json.getString("productId");
            purchaseTime = json.getString("purchaseTime");
            purchaseState = json.getInt("purchaseState");
            purchaseToken = json.getString("purchaseToken");
            this.signature = signature;
            developerPayload = json.getString("developerPayload");
            orderId = json.getString("orderId");
        } catch (JSONException ignored) {
        }
        if (packageName == null ||
                productId == null ||
                purchaseTime == null ||
                purchaseState == -1 ||
                purchaseToken == null ||
                this.signature == null
        ) {
            throw new IabException("Not all fields found in purchase data");
        }
    }
    
    public boolean hasNoDeveloperPayload() {
        return developerPayload == null;
    }
    
    public boolean isPurchased() {
        if (purchaseState == -1) {
            throw new IllegalStateException("Not initialized yet.");
        }
        // State 0 is the only purchased value.
        return purchaseState == 0;
    }
}
