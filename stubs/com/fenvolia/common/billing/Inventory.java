// Stand-in for the legacy in-app billing v3 helper (sample code, not served by any registry): only the
// members billing/Util calls. Nothing is ever purchased.
package com.fenvolia.common.billing;

public class Inventory {

    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        return false;
    }
}
