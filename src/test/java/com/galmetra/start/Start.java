/*
 * Runs as a Robolectric test to open one screen of the app against a local BackendServer and print
 * its visible view tree to standard output. The system property am is parsed like am start
 * arguments into an intent; a Fragment class is hosted in a plain FragmentActivity, and any other
 * class is built as an activity from the intent. The main looper then runs for about two seconds
 * before printing.
 */
package com.galmetra.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galmetra.backend.BackendServer;
import com.galmetra.lib.base.api.UrlConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command's host, not a test: starts the backend stand-in, points UrlConstant.BASE_URL at
 * it and starts what -Dam names as `am start` would (-n component, --es/--ez/--ei extras; no -n:
 * the launcher). A Fragment class is hosted in a plain FragmentActivity. Prints the visible screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Log output, including the CC log lines, goes to standard output next to the printed
        // tree.
        ShadowLog.stream = System.out;
        BackendServer backend = new BackendServer();
        UrlConstant.INSTANCE.setBASE_URL(backend.url());
        Context context = RuntimeEnvironment.getApplication();
        // Without -n, the package's launch intent is used.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An empty property splits into one empty token, so the loop below does not run.
        String[] am = System.getProperty("am", "").trim().split("\\s+");
        // An option needs at least one token after it; a lone last token is skipped.
        for (int i = 0; i + 1 < am.length; i++) {
            String option = am[i];
            if (option.equals("-n")) {
                String[] component = am[++i].split("/");
                String name = component[component.length - 1];
                // A name starting with "." is appended to the package part, so "com.x/.ui.Main"
                // gives "com.x.ui.Main"; a full name is used as it stands. A later -n replaces the
                // intent and drops the extras put on it before.
                intent = new Intent().setClassName(context, name.startsWith(".") ? component[0] + name : name);
            } else if (option.startsWith("--e")) {
                String key = am[++i];
                String value = am[++i];
                // --ez parses a boolean and --ei an int; any other --e option, such as --es, puts
                // the value as a string.
                if (option.equals("--ez")) intent.putExtra(key, Boolean.parseBoolean(value));
                else if (option.equals("--ei")) intent.putExtra(key, Integer.parseInt(value));
                else intent.putExtra(key, value);
            }
        }
        Class<?> target = Class.forName(intent.getComponent().getClassName());
        Activity activity;
        // Only the class is used for a Fragment: it is built through its no-argument constructor,
        // and the intent's extras are not passed to it.
        if (Fragment.class.isAssignableFrom(target)) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, (Fragment) target.getDeclaredConstructor().newInstance()).commitNow();
            activity = host;
        } else {
            activity = Robolectric.buildActivity(target.asSubclass(Activity.class), intent).setup().get();
        }
        // About two seconds of real time lets network answers arriving on other threads post back
        // to the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // A view with a resource id is prefixed by the id's entry name. A TextView gets its text
        // in quotes and a WebView its URL.
        String line = indent + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "")
                + view.getClass().getSimpleName();
        if (view instanceof TextView) line += " \"" + ((TextView) view).getText() + "\"";
        if (view instanceof com.tencent.smtt.sdk.WebView) line += " " + ((com.tencent.smtt.sdk.WebView) view).getUrl();
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of children is indented by two more spaces.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
