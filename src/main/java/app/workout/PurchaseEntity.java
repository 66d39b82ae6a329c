/*
 * Wraps a store purchase together with the user and workout program it belongs to, for storage
 * under root/Athletes/<uid>/Purchases. The constructor copies the billing values through the
 * setters. All fields are excluded, so the database sees this object only through its public
 * getters and setters. getKey returns the workout program key, which AthleteEntity uses as the
 * record's child key.
 */
package app.workout;

import billing.Purchase;

import com.google.firebase.database.Exclude;

public class PurchaseEntity {

    /**
     * A format string with one %s for the user id; for user abc it gives
     * root/Athletes/abc/Purchases.
     */
    public static final String INNER_PURCHASE_ENTITY_PATH =
            AthleteEntity.ENTITY_PATH + "/%s" + "/Purchases";

    public static final int _STATE_PURCHASED = 0;
    public static final int _STATE_CANCELLED = 1;
    public static final int _STATE_REFUNDED = 2;

    @Exclude private Purchase _iabPurchaseEntity;
    @Exclude private String _woProgramKey;
    @Exclude private String _userID;

    @Exclude private String _orderID = null;
    @Exclude private String _packageName = null;
    @Exclude private String _productID = null;
    @Exclude private String _purchaseTime = null;
    /**
     * -1 means no state has been set; the constructor always overwrites it.
     */
    @Exclude private int _purchaseState = -1;
    @Exclude private String _developerPayload = null;
    @Exclude private String _purchaseToken = null;
    @Exclude private String _dataSignature = null;
    @Exclude private Boolean _wasByPromoCode = null;
    @Exclude
    private String key;

    public PurchaseEntity(String userID,
                          String woProgramKey,
                          Purchase purchase) {
        _userID = userID;
        // The workout key is assigned before setDeveloperPayload runs, so the payload check has a
        // key to compare against.
        _woProgramKey = woProgramKey;
        _iabPurchaseEntity = purchase;

        // IAB values
        setOrderID(purchase.orderId);
        setPackageName(purchase.packageName);
        setProductID(purchase.productId);
        setPurchaseTime(purchase.purchaseTime);
        setPurchaseState(purchase.purchaseState);
        setPurchaseToken(purchase.purchaseToken);
        setDataSignature(purchase.signature);
        // A purchase without a developer payload is recorded as made by promo code.
        setWasByPromoCode(purchase.hasNoDeveloperPayload());

        // The payload is set only when present. setDeveloperPayload throws
        // IllegalArgumentException when the payload differs from the workout key, so the
        // constructor rejects a purchase made for a different workout.
        if(!purchase.hasNoDeveloperPayload()) {
            setDeveloperPayload(purchase.developerPayload);
        }
    }

    // Getters and setters
    public String getDataSignature() {
        return _dataSignature;
    }

    public void setDataSignature(String dataSignature) {
        this._dataSignature = dataSignature;
    }

    public String getDeveloperPayload() {
        return _developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        _developerPayload = developerPayload;
        // The check is skipped when either the workout key or the payload is null.
        if(_woProgramKey != null && developerPayload != null) {
            if (!developerPayload.equals(_woProgramKey)) {
                throw new IllegalArgumentException("Invalid payload. Doesn't match workout key");
            }
        }
    }

    @Exclude
    public Purchase getIabPurchaseEntity() {
        return _iabPurchaseEntity;
    }

    @Exclude
    public String getKey() {
        return _woProgramKey;
    }

    public String getOrderID() {
        return _orderID;
    }

    public void setOrderID(String orderID) {
        this._orderID = orderID;
    }

    public String getPackageName() {
        return _packageName;
    }

    public void setPackageName(String packageName) {
        this._packageName = packageName;
    }

    /**
     * Builds the same Purchases path that the database calls use; throws if no user id was given.
     */
    @Exclude
    public String getPerUserEntityPath() {
        if(_userID == null) {
            throw new IllegalArgumentException("_userID is not set");
        }
        return String.format(INNER_PURCHASE_ENTITY_PATH, _userID);
    }

    public String getProductID() {
        return _productID;
    }

    public void setProductID(String productID) {
        this._productID = productID;
    }

    public int getPurchaseState() {
        return _purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this._purchaseState = purchaseState;
    }

    public String getPurchaseTime() {
        return _purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this._purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return _purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this._purchaseToken = purchaseToken;
    }

    public boolean getWasByPromoCode() {
        return _wasByPromoCode;
    }

    public void setWasByPromoCode(Boolean wasByPromoCode) {
        this._wasByPromoCode = wasByPromoCode;
    }

}
