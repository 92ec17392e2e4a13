// Stand-in for the Facebook SDK's default audience, under the name the app calls.
package j2;

public enum e_2 {
    FRIENDS
}
