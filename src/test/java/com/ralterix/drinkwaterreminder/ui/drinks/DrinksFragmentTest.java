/*
 * Drives the drinks screen inside MainActivity under Robolectric. Each test launches the app,
 * passes the splash, opens the drinks list from the drawer, and then taps rows to open the index
 * dialog. The helpers all read views from the shared activity field, so launchAndOpenDrinks must
 * run before row, tap or rowIndex. Stored indices are read back through ReminderStateData, which
 * setUp creates with the first-run flag cleared so that the launch lands on home.
 */
package com.ralterix.drinkwaterreminder.ui.drinks;

import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.awaitDiskIO;
import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.clearCups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ralterix.drinkwaterreminder.MainActivity;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.ReminderStateData;
import com.ralterix.drinkwaterreminder.database.CupRepository;
import com.ralterix.drinkwaterreminder.database.model.Cup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DrinksFragmentTest {

    /**
     * DRINKS, NAMES, IMAGES and SEEDED are parallel arrays indexed by list position. For example,
     * position 2 is coffee, shown as Coffee with the coffee drawable and an index of -50. The
     * DRINKS entries are the keys passed to getHidratationIndex.
     */
    private static final String[] DRINKS = {"water", "tea", "coffee", "juice", "soda", "milk", "beer", "wine", "spirits"};
    private static final String[] NAMES = {"Water", "Tea", "Coffee", "Juice", "Soda", "Milk", "Beer", "Wine", "Spirits"};
    private static final int[] IMAGES = {R.drawable.water, R.drawable.tea, R.drawable.coffee, R.drawable.juice,
            R.drawable.soda, R.drawable.milk, R.drawable.beer, R.drawable.wine, R.drawable.spirits};
    /**
     * Index each row is expected to show on a fresh launch, in percent, inside the bar's -100..100
     * range.
     */
    private static final int[] SEEDED = {100, 99, -50, 92, 80, 86, -90, -100, -100};

    private ReminderStateData state;
    private MainActivity activity;

    @Before
    public void setUp() {
        state = new ReminderStateData(RuntimeEnvironment.getApplication());
        // as the first run's end leaves it: a returning user sees the home screen
        state.setIsFirstRun(false);
    }

    /**
     * Moves the main looper's clock forward by whole seconds and runs every delayed message that
     * falls due, so timed splash steps and posted navigation complete.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void launchAndOpenDrinks() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Eight seconds lets a timed splash reach its Continue button, which is clicked only when
        // shown, so a launch without the splash goes straight on.
        idle(8);
        View next = activity.findViewById(R.id.continue_button);
        if (next != null && next.isShown()) {
            next.performClick();
            idle(1);
        }
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Triggers the drawer item's action directly, taking the same navigation path as a tap on
        // it.
        drawer.getMenu().performIdentifierAction(R.id.nav_drinks, 0);
        idle(1);
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.recicler_view_drinks);
        // findViewHolderForAdapterPosition only finds rows that are laid out; the first test reads
        // all nine, relying on the tall screen set by the Config qualifiers.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowIndex(int position) {
        return ((TextView) row(position).findViewById(R.id.hydratation_index)).getText().toString();
    }

    private Dialog tap(int position) {
        row(position).findViewById(R.id.drink_item).performClick();
        idle(1);
        // Returns the most recent dialog Robolectric saw shown, so a tap that opened no dialog
        // would hand back an earlier one.
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Runs only the messages already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SeekBar bar(Dialog dialog) {
        return dialog.findViewById(R.id.seek_bar);
    }

    private static String shown(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.index_value)).getText().toString();
    }

    @Test
    public void userSetsCoffeesIndexAndHomeCountsCoffeeWithIt() throws Exception {
        // Empties the cup store so the single 200 ml coffee is the only cup home counts.
        clearCups();
        new CupRepository().insert(new Cup("coffee", 200, new Date()));
        awaitDiskIO();

        launchAndOpenDrinks();
        RecyclerView list = activity.findViewById(R.id.recicler_view_drinks);
        assertEquals(9, list.getAdapter().getItemCount());
        for (int i = 0; i < DRINKS.length; i++) {
            ImageView image = row(i).findViewById(R.id.drink_image);
            assertEquals(IMAGES[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals(NAMES[i], ((TextView) row(i).findViewById(R.id.drink_name)).getText().toString());
            assertEquals("Hydration index: " + SEEDED[i] + "%", rowIndex(i));
        }

        Dialog dialog = tap(2);
        // The bar maps progress p to index p - 100, so 180 stores 80.
        bar(dialog).setProgress(180);
        press(dialog, R.id.Ok);
        assertFalse(dialog.isShowing());
        assertEquals(80, state.getHidratationIndex("coffee"));
        assertEquals("Hydration index: 80%", rowIndex(2));

        // Back returns to home, where the daily total is shown with the new coffee index applied.
        activity.onBackPressed();
        idle(1);
        // 200 ml of coffee at 80 % counts as 160 ml
        assertEquals("160", ((TextView) activity.findViewById(R.id.daily_consume_water_title2)).getText().toString());
    }

    @Test
    public void barRunsFromMinusHundredToHundredAroundTheStoredIndex() {
        launchAndOpenDrinks();
        Dialog dialog = tap(0);
        assertEquals(200, bar(dialog).getMax());
        // The bar starts at the stored index plus 100: water's 100 puts it at the maximum of 200,
        // and progress 0 means -100.
        assertEquals(200, bar(dialog).getProgress());
        assertEquals("100 %", shown(dialog));
        bar(dialog).setProgress(0);
        assertEquals("-100 %", shown(dialog));
        press(dialog, R.id.Ok);
        assertEquals(-100, state.getHidratationIndex("water"));
        assertEquals("Hydration index: -100%", rowIndex(0));
    }

    @Test
    public void cancelStoresNothingAndOkUnmovedKeepsThatDrinksOwnIndex() {
        launchAndOpenDrinks();
        Dialog dialog = tap(1);
        // Progress 10 would mean -90, and Cancel must drop it.
        bar(dialog).setProgress(10);
        press(dialog, R.id.Cacel);
        assertFalse(dialog.isShowing());
        assertEquals(99, state.getHidratationIndex("tea"));
        assertEquals("Hydration index: 99%", rowIndex(1));

        // the bar moved for tea must not carry over to juice
        press(tap(3), R.id.Ok);
        // Juice keeps its own 92, so the dialog starts from the tapped drink's stored index and
        // not from the bar's last position.
        assertEquals(92, state.getHidratationIndex("juice"));
        assertEquals("Hydration index: 92%", rowIndex(3));
    }
}
