/*
 * Lists the two product kinds, INAPP and SUBS, with integer codes 0 and 1.
 */
package app.billing;

import support.ProductTypeCompanion;

public enum ProductType {
    INAPP(0),
    SUBS(1);
    
    public static final ProductTypeCompanion Companion = new ProductTypeCompanion();
    public final int value;

    private ProductType(int value) {
        this.value = value;
    }
}
