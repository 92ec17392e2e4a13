// Stand-in for the billing library's consume parameters, under the names the app calls:
// h_2.b() makes the builder, b(token) sets the purchase token, a() builds.
package i1;

public final class h_2 {
    private final String purchaseToken;

    private h_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public h_2 a() {
            return new h_2(purchaseToken);
        }
    }
}
