/*
 * Immutable product entry for a billing choice, made of a product id, an offer token and a product
 * type.
 */
package purchases;

public final class ProductInfo {
    public final String productId;
    public final String offerToken;
    public final String productType;

    public ProductInfo(String productId, String offerToken, String productType) {
        this.productId = productId;
        this.offerToken = offerToken;
        this.productType = productType;
    }
}
