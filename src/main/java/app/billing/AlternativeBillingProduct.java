/*
 * One product of an alternative-billing purchase. Registry encodes it as a three-element JSON
 * array through toList, and writes the product type as its value field.
 */
package app.billing;

import java.util.Arrays;
import java.util.List;

public final class AlternativeBillingProduct {
    public final String id;
    public final String offerToken;
    public final ProductType productType;

    public AlternativeBillingProduct(String id, String offerToken, ProductType productType) {
        this.id = id;
        this.offerToken = offerToken;
        this.productType = productType;
    }

    // The fields in the order the message carries them.
    public List toList() {
        return Arrays.asList(id, offerToken, productType);
    }
}
