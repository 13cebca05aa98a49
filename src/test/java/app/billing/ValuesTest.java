/*
 * Plain JUnit tests for value types: the equality, hash code and text of
 * PlatformProductDetailsResponse, and what ValueFactory produces for each kind.
 */
package app.billing;

import static org.junit.Assert.*;

import app.channel.Registry;
import app.channel.ValueFactory;
import java.util.List;
import org.junit.Test;

public class ValuesTest {
    static PlatformProductDetailsResponse resp(PlatformBillingResult b, List d, List u) {
        return new PlatformProductDetailsResponse(b, d, u);
    }

    @Test
    public void productDetailsResponse() {
        PlatformBillingResult b = new PlatformBillingResult(0, "ok");
        List d = List.of("a"), u = List.of("b");
        var r = resp(b, d, u);
        var same = resp(new PlatformBillingResult(0, "ok"), List.of("a"), List.of("b"));
        assertEquals(r, same);
        assertEquals(r.hashCode(), same.hashCode());
        // Changing any one field, including setting the billing result to null, must break
        // equality in both directions.
        for (Object o : new Object[] {
                resp(new PlatformBillingResult(1, "ok"), d, u), resp(null, d, u), resp(b, u, u), resp(b, d, d)}) {
            assertNotEquals(r, o);
            assertNotEquals(o, r);
        }
        assertEquals("PlatformProductDetailsResponse(billingResult=PlatformBillingResult(responseCode=0, "
                + "debugMessage=ok), productDetails=[a], unfetchedProductList=[b])", r.toString());
    }

    @Test
    public void valueFactoryProduces() {
        // Each pair is a factory kind and the Registry kind it yields; kinds 4 and 6 both yield 3,
        // and kind 1 is tested separately.
        for (int[] k : new int[][] {{0, 0}, {2, 1}, {3, 2}, {4, 3}, {5, 4}, {6, 3}}) {
            assertEquals("kind " + k[0], k[1], ((Registry) new ValueFactory(k[0]).produce()).kind);
        }
        // Kind 1 gives an Integer, and 1000 draws check that none of them falls below 65536.
        for (int i = 0; i < 1000; i++) {
            assertTrue((Integer) new ValueFactory(1).produce() >= 65536);
        }
    }
}
