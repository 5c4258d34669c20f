/*
 * Launches the app's launcher activity under Robolectric, then lets the paused main looper run its
 * delayed work. At each stop, show() prints the activity title and every visible text, and saves a
 * PNG of the window and of any dialog still showing. printTexts walks the view tree depth-first,
 * and write renders a laid-out view into a bitmap. Setting the "returning" flag before the launch
 * is the only state the run changes.
 */
package com.ralterix.drinkwaterreminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README, "Start"): launches the manifest's launcher activity as Android would,
 * lets the staged start-up work run (ads at 3, 4, 6 and 7 s, the 5 s splash), prints the texts on
 * screen and writes target/start-1.png; then taps Continue as a user would and writes
 * target/start-2.png. With -Dreturning=true the first run counts as done (a returning user).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads a JVM system property, and only the string "true" (in any case)
        // enables it. It must be stored before the activity is built so that the activity reads it
        // on create.
        if (Boolean.getBoolean("returning")) {
            new ReminderStateData(context).setIsFirstRun(false);
        }
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
        // the next line would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, which gives the decor view a size; write() needs that
        // size to make its bitmap.
        Activity activity = Robolectric.buildActivity(launcher, launch).create().start().resume().visible().get();
        // The main looper is paused, so posted and delayed work runs only as idleFor advances its
        // clock. Eight seconds reaches past the last staged step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        show(activity, "start-1");

        View next = activity.findViewById(R.id.continue_button);
        // isShown is false if the button or any ancestor is hidden, so the second screenshot is
        // skipped when Continue is absent or covered.
        if (next != null && next.isShown()) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(activity, "start-2");
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // getLatestDialog returns the most recently created dialog even if it has been dismissed,
        // so isShowing decides whether it is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("---- " + name + ": " + activity.getTitle());
        printTexts(screen);
        write(screen, name);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- " + name + "-dialog");
            printTexts(dialog.getWindow().getDecorView());
            write(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private static void printTexts(View view) {
        // getGlobalVisibleRect is false when no part of the view is on screen. Returning here also
        // skips all of its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Subclasses of TextView such as buttons print too, and empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void write(View view, String name) throws Exception {
        // createBitmap throws if the width or height is zero, so the view must already have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        File out = new File("target", name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("wrote " + out.getAbsolutePath());
    }
}
