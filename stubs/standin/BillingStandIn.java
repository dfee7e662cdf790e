/*
 * Stand-in for the app store's billing service, which can't be had here. Nothing is ever charged:
 * every purchase reports unpaid. Only a test may call setPaid.
 */
package standin;

public class BillingStandIn {

    private static boolean paid = false;

    /**
     * For tests only: whether the purchases that follow report paid.
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Asks to buy the product with this id; returns true only when it was paid.
     */
    public boolean purchase(String productId) {
        return paid;
    }
}
