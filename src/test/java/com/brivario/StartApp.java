/*
 * Starts the app as a launcher would, then prints the activity's view tree for inspection. Nothing
 * is asserted. The output is one line per view, giving class, resource id, text and visibility,
 * indented by depth.
 */
package com.brivario;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would (the manifest's Application, then the launcher activity) and
 * prints each view the activity shows. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // setup() runs the activity through create, start and resume, so its views are laid out
        // before printing.
        AndroidPokerQtActivity activity = Robolectric.buildActivity(AndroidPokerQtActivity.class).setup().get();
        System.out.println("Started " + activity.getApplication().getClass().getName() + " and " + activity.getClass().getName());
        // android.R.id.content is the frame that holds the activity's own content view, so the
        // walk starts just above it.
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Views without an id print "-", because asking Resources for the entry name of NO_ID
        // would throw.
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Any visibility that is neither VISIBLE nor GONE prints as invisible.
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        System.out.println(indent + view.getClass().getSimpleName() + " id=" + id + text + " " + visibility);
        // Walks depth first, adding two spaces of indent per level, so children print under their
        // parent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
