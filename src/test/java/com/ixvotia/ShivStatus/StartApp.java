/*
 * Walks the app screen by screen as a smoke run, printing each activity's name.
 */
package com.ixvotia.ShivStatus;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as Android would, at its launcher activity, and follows each screen the app
 * starts. Run it with mvn -q test -Dtest=StartApp.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        grantStorage();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Showing: " + screen.getClass().getSimpleName());
        // The walk stops once no new activity starts within 5 s.
        for (Intent next; (next = nextStarted(screen, 5000)) != null; ) {
            // Passing the intent along gives the next screen the extras it was started with.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Showing: " + screen.getClass().getSimpleName());
        }
    }
}
