/*
 * A Robolectric test that prints the launcher screen's visible controls as text instead of
 * asserting anything. start prints the address of the server field it inherits, builds
 * LoginActivity and walks its window's view tree with print.
 */
package solvavio.edus.parents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import solvavio.edus.parents.activities.LoginActivity;

/**
 * The host's part of the README's start command: with the API stand-in running, starts the
 * launcher activity under Robolectric and prints what its screen shows.
 */
public class AppHost extends AppTestCase {

    @Test
    public void start() {
        System.out.println("API stand-in: " + server.baseUrl());
        // setup() takes the activity through create, start and resume, so the layout is attached
        // before it is printed.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The order matters: EditText is a TextView and CompoundButton is a Button, so these more
        // specific checks come first. A checked box prints as "(x)".
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("  [field] " + field.getHint() + ": " + field.getText());
        } else if (view instanceof CompoundButton) {
            CompoundButton choice = (CompoundButton) view;
            System.out.println("  (" + (choice.isChecked() ? "x" : " ") + ") " + choice.getText());
        } else if (view instanceof Button) {
            System.out.println("  [button] " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
