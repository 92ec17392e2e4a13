// Stand-in for the billing library's connection-state listener, under the name the app calls:
// b() when the connection is lost, a(result) when set-up finished.
package i1;

import com.android.billingclient.api.BillingResult;

public interface f_2 {
    void b();

    void a(BillingResult result);
}
