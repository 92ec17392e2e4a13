// Stand-in for the Facebook SDK's login result: the access token the login gave.
package j2;

import j1.a_2;

public class f0_2 {
    private final a_2 accessToken;

    f0_2(a_2 accessToken) {
        this.accessToken = accessToken;
    }
}
