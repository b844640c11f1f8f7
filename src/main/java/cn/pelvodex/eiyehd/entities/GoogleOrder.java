/*
 * Row model for a Google Play billing purchase, mapped to the google_order table by the Table and
 * Column annotations. The Purchase constructor copies the billing fields. After construction,
 * setPurchaseState is the only way to change a field.
 */
package cn.pelvodex.eiyehd.entities;

import cn.pelvodex.eiyehd.support.db.annotation.Column;
import cn.pelvodex.eiyehd.support.db.annotation.Table;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;

import java.io.Serializable;

@Table(name = "google_order", onCreated = "CREATE UNIQUE INDEX " +
        "google_order_index ON google_order(order_id,obfuscated_profile_id,purchase_token)")
public final class GoogleOrder implements Serializable {


    /**
     * order_id is the table's id column; the Purchase constructor fills it from getOrderId().
     */
    @Column(isId = true, name = "order_id")
    private String orderId;
    /**
     * 1 一次性  2 订阅类型
     */
    @Column(name = "product_type")
    private String productType = ProductType.In_APP_Consumable;
    @Column(name = "package_name")
    private String packageName;
    @Column(name = "product_id")
    private String productId;
    @Column(name = "purchase_time")
    private long purchaseTime;
    @Column(name = "purchase_token")
    private String purchaseToken;
    @Column(name = "purchase_state")
    private int purchaseState;

    @Column(name = "obfuscated_account_d")
    private String obfuscatedAccountId;
    @Column(name = "obfuscated_profile_id")
    private String obfuscatedProfileId;
    @Column(name = "originalJson")
    private String originalJson;
    @Column(name = "developerPayload")
    private String developerPayload;
    @Column(name = "signature")
    private String signature;


    public GoogleOrder() {
    }

    /**
     * Builds a row from a billing Purchase. productType is not taken from the Purchase, so it
     * keeps its default consumable code.
     */
    public GoogleOrder(Purchase purchase) {
        orderId = purchase.getOrderId();
        packageName = purchase.getPackageName();
        // Only the first product id is kept, so the purchase must list at least one product;
        // get(0) on an empty list throws.
        productId = purchase.getProducts().get(0);
        purchaseTime = purchase.getPurchaseTime();
        purchaseToken = purchase.getPurchaseToken();
        purchaseState = purchase.getPurchaseState();

        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        if (identifiers != null) {
            obfuscatedAccountId = identifiers.getObfuscatedAccountId();
            obfuscatedProfileId = identifiers.getObfuscatedProfileId();
        }

        originalJson = purchase.getOriginalJson();
        developerPayload = purchase.getDeveloperPayload();
        signature = purchase.getSignature();
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    /**
     * String codes stored in product_type. The private constructor leaves INSTANCE as the only
     * instance.
     */
    public static final class ProductType {
        private ProductType() {
        }
        public static final ProductType INSTANCE = new ProductType();
        public static final String In_APP_Non_Consumable = "0";
        public static final String In_APP_Consumable = "1";
        public static final String SUBS = "2";
    }

}
