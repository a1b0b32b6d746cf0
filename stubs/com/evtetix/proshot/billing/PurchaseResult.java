// Stand-in for the store's inventory: the products asked for, with a price, and whether each is
// owned (see PurchaseHelper).
package com.evtetix.proshot.billing;

import java.util.List;

public class PurchaseResult {
    final List<String> products;
    final boolean purchased;

    PurchaseResult(List<String> products, boolean purchased) {
        this.products = products;
        this.purchased = purchased;
    }

    public Details getDetails(String product) {
        return products != null && products.contains(product) ? new Details("$2.99") : null;
    }

    public boolean isPurchased(String product) {
        return purchased;
    }

    public static class Details {
        final String price;

        Details(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }
    }
}
