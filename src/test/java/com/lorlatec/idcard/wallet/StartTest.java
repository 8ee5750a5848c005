/*
 * Finds the launcher activity from the manifest instead of naming it, builds it, and follows the
 * intent it starts to MainActivity. It then reads every tile's title, scrolling the grid so that
 * each row is laid out before it is read. Last, it builds MainActivity a second time on the same
 * database and checks that the default categories are not inserted again.
 */
package com.lorlatec.idcard.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatec.idcard.wallet.Activity.MainActivity;
import com.lorlatec.idcard.wallet.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start as a device runs it: the manifest's launcher activity leads to the main screen, whose
 * category names are printed (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensMainScreenWithTheTwelveDefaultCategoriesOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName gives Class<?>, so the cast to Class<Activity> is unchecked, hence the
        // suppression.
        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        // The splash is expected to have started MainActivity by the end of setup, without the
        // looper being advanced further.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Off-screen rows have no view holder. Scrolling and then idling lays out row i so
            // that findViewHolderForAdapterPosition does not return null.
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_tile)).getText().toString());
        }
        System.out.println("Main screen categories: " + String.join(", ", shown));
        assertEquals(Arrays.asList("Driving License", "Passport", "RC Book", "Debit Card", "Credit Card", "Business Card",
                "Shopping Cards", "Office ID card", "Transport Card", "Insurance Card", "Aadhar Card", "Voting Card"), shown);

        // A second launch must leave the category count at 12, so the defaults are seeded only
        // once.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals(12, new DatabaseHelper(context).getcategory().size());
    }
}
