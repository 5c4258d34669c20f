/*
 * Lists nine fixed drink names in a RecyclerView and lets the user edit each drink's hydration
 * index, which ReminderStateData stores per drink name. Tapping a row opens a dialog whose seek
 * bar shows the index shifted by 100. OK writes the last chosen value and refreshes the adapter,
 * while Cancel only closes the dialog. While the view exists the navigation drawer is locked, and
 * a banner is shown unless the activity-scoped MainViewModel reports pro. onDestroyView unlocks
 * the drawer, requests an interstitial and hides the banner, relying on onAttach having stored the
 * host first.
 */
package com.ralterix.drinkwaterreminder.ui.drinks;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralterix.drinkwaterreminder.DrinksAdapter;
import com.ralterix.drinkwaterreminder.LockNavigationDrawerInterface;
import com.ralterix.drinkwaterreminder.MainViewModel;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.ReminderStateData;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class DrinksFragment extends Fragment {

    private DrinksViewModel drinksViewModel;
    private DrinksAdapter adapter;
    private RecyclerView rv;
    private LockNavigationDrawerInterface navigationDrawer;
    private ReminderStateData reminderStateData;
    private Dialog drinkDialog;
    /**
     * Index chosen in the open dialog. It is reset to the stored value whenever a dialog opens, so
     * pressing OK without touching the seek bar saves the value unchanged.
     */
    private int newIndex;
    /**
     * Obtained from the activity rather than this fragment, so it is the instance shared with the
     * activity's other fragments; only its isPro flag is read here.
     */
    MainViewModel viewModel;



    public View onCreateView(@NonNull LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        drinksViewModel =
                ViewModelProviders.of(this).get(DrinksViewModel.class);
        View root = inflater.inflate(R.layout.fragment_drinks, container, false);
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        navigationDrawer.lockDrawer();
        // Built on each view creation from the current context; the dialog's read and the OK
        // button's write both go through this instance.
        reminderStateData = new ReminderStateData(getContext());
        initializeFragment(root);
        FlurryAgent.logEvent("fr_drinks");
        // The banner is requested only when isPro is false.
        if (true!=viewModel.isPro){
            navigationDrawer.showBanner();
        }
        return root;
    }

    private void initializeFragment(View root){
        setAdView();
        rv = root.findViewById(R.id.recicler_view_drinks);
        List<String> data = new ArrayList<>();
        data.add("water");
        data.add("tea");
        data.add("coffee");
        data.add("juice");
        data.add("soda");
        data.add("milk");
        data.add("beer");
        data.add("wine");
        data.add("spirits");
        adapter = new DrinksAdapter(getActivity().getApplicationContext(), data);
        adapter.setOnItemClickListener(new DrinksAdapter.drinkOnItemClickListener() {
            @Override
            public void onItemClick(String drink) {
                // A new dialog is built on every tap, so each one carries its own listeners bound
                // to the tapped drink.
                drinkDialog = new Dialog(getContext());
                drinkDialog.setContentView(R.layout.hydratation_index_dialog_layout);
                int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                // Width is 90 percent of the full display width taken from system metrics, e.g.
                // 1080 px gives 972 px; height wraps the content.
                drinkDialog.getWindow().setLayout((int) (screenWidth*0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView okButton = drinkDialog.findViewById(R.id.Ok);
                TextView cancelButton = drinkDialog.findViewById(R.id.Cacel);
                TextView indexValue = drinkDialog.findViewById(R.id.index_value);
                SeekBar seekBar = drinkDialog.findViewById(R.id.seek_bar);
                int currentIndex = reminderStateData.getHidratationIndex(drink);
                newIndex = currentIndex;
                // seek bar progress is the hydration index shifted by 100
                seekBar.setProgress(currentIndex + 100);
                // Progress is set before the listener is attached, so onProgressChanged does not
                // fire for it and the label is filled here instead; e.g. a stored index of 20 sets
                // progress 120 and shows "20 %".
                indexValue.setText(Integer.toString(currentIndex) + " %");
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        // Reverses the shift of 100: progress 70 gives -30 %, progress 100 gives 0
                        // %.
                        indexValue.setText(Integer.toString(progress - 100) + " %");
                        newIndex = progress - 100;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }



                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves first, then refreshes the adapter so the row can show the stored
                        // value, then closes the dialog.
                        reminderStateData.setHidratationIndex(drink, newIndex);
                        adapter.updateData();
                        drinkDialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drinkDialog.dismiss();
                    }
                });
                drinkDialog.show();
            }
        });
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rv.setHasFixedSize(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            navigationDrawer = (LockNavigationDrawerInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement LockNavigationDrawerInterface");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown mirrors onCreateView: the drawer lock is released and the banner hidden, and an
        // interstitial is requested each time this view is destroyed.
        navigationDrawer.unlockDrawer();
        navigationDrawer.showInterstitial();
        navigationDrawer.hideBanner();
    }

    /**
     * Relies on the host's menu already containing these three items, since findItem returns null
     * when an id is missing.
     */
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_alarm);
        item.setVisible(false);
        item = menu.findItem(R.id.action_date);
        item.setVisible(false);
        item = menu.findItem(R.id.action_premium);
        item.setVisible(false);
    }

    private void setAdView() {
    }

}
