/*
 * Carries an alternative-billing purchase as three values: the original external transaction id,
 * the external transaction token and the product list. Registry encodes it by converting toList
 * into a JSON array, and it recurses into each product the same way.
 */
package app.billing;

import java.util.Arrays;
import java.util.List;

public final class AlternativeBillingDetails {
    public final String originalExternalTransactionId;
    public final String externalTransactionToken;
    public final List products;

    public AlternativeBillingDetails(String originalExternalTransactionId, String externalTransactionToken, List products) {
        this.originalExternalTransactionId = originalExternalTransactionId;
        this.externalTransactionToken = externalTransactionToken;
        this.products = products;
    }

    // The fields in the order the message carries them.
    public List toList() {
        return Arrays.asList(originalExternalTransactionId, externalTransactionToken, products);
    }
}
