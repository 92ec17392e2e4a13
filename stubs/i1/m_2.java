// Stand-in for the billing library's purchases-updated listener, under the name the app calls.
package i1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface m_2 {
    void a(BillingResult result, List<Purchase> purchases);
}
