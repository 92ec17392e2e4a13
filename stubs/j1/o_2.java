// Stand-in for the Facebook SDK's result callback, under the names the app calls: a(e) on error.
package j1;

import com.facebook.FacebookException;

public interface o_2<T> {
    void onSuccess(T result);

    void onCancel();

    void a(FacebookException error);
}
