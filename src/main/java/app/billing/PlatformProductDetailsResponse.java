/*
 * Holds the outcome of a product-details query: the billing result, the details returned and the
 * products that could not be fetched. It provides value-based equality, hashing and a readable
 * string.
 */
package app.billing;

import common.Base;

import java.util.List;

public final class PlatformProductDetailsResponse {
    public final PlatformBillingResult billingResult;
    public final List productDetails;
    public final List unfetchedProductList;

    public PlatformProductDetailsResponse(PlatformBillingResult billingResult, List productDetails, List unfetchedProductList) {
        this.billingResult = billingResult;
        this.productDetails = productDetails;
        this.unfetchedProductList = unfetchedProductList;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality requires exactly the same class, then compares all three fields through
        // Base.areEqual.
        if (obj == null || !obj.getClass().equals(PlatformProductDetailsResponse.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        PlatformProductDetailsResponse platformProductDetailsResponse = (PlatformProductDetailsResponse) obj;
        if (!Base.areEqual(this.billingResult, platformProductDetailsResponse.billingResult) || !Base.areEqual(this.productDetails, platformProductDetailsResponse.productDetails) || !Base.areEqual(this.unfetchedProductList, platformProductDetailsResponse.unfetchedProductList)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the class hash and the three field hashes with factor 31: ((classHash * 31 +
        // billingResult) * 31 + productDetails) * 31 + unfetchedProductList. Equal responses
        // therefore hash alike.
        return Base.hashCodeOf(this.unfetchedProductList) + ((Base.hashCodeOf(this.productDetails) + ((Base.hashCodeOf(this.billingResult) + (PlatformProductDetailsResponse.class.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PlatformProductDetailsResponse(billingResult=");
        sb.append(this.billingResult);
        sb.append(", productDetails=");
        sb.append(this.productDetails);
        sb.append(", unfetchedProductList=");
        sb.append(this.unfetchedProductList);
        sb.append(')');
        return sb.toString();
    }
}
