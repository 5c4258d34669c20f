/*
 * Shows the cups recorded for one day in a RecyclerView, starting with today, and lets the user
 * pick another day with a date picker. Each day's list is a LiveData from
 * HistoryViewModel.getCups, observed with the activity as lifecycle owner; its onChanged pushes
 * the cups into the adapter. currentListData holds the one LiveData being observed, and its
 * observers are removed before switching days and when the view is destroyed. Tapping a row asks
 * for confirmation and then deletes that cup by id. Drawer locking and banner and interstitial
 * handling follow the same pattern as the other screens.
 */
package com.ralterix.drinkwaterreminder.ui.history;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralterix.drinkwaterreminder.HistoryAdapter;
import com.ralterix.drinkwaterreminder.LockNavigationDrawerInterface;
import com.ralterix.drinkwaterreminder.MainViewModel;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.database.DateConverter;
import com.ralterix.drinkwaterreminder.database.model.Cup;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryFragment extends Fragment {

    /**
     * Fragment-scoped view model that supplies each day's cup list and performs deletes.
     */
    private HistoryViewModel historyViewModel;
    private HistoryAdapter adapter;
    private RecyclerView rv;
    private ImageButton calendarButton;
    private TextView selectedDay;
    private LockNavigationDrawerInterface navigationDrawer;
    private LinearLayout banerContainer;
    /**
     * The LiveData currently observed. Each replacement first removes the old one's observers, so
     * the adapter is fed from a single day.
     */
    private LiveData<List<Cup>> currentListData;
    private MainViewModel viewModel;


    public View onCreateView(@NonNull LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        historyViewModel =
                ViewModelProviders.of(this).get(HistoryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        navigationDrawer.lockDrawer();
        initializeFragment(root);
        FlurryAgent.logEvent("fr_history");
        // The banner is requested only when isPro is false.
        if (true!=viewModel.isPro){
            navigationDrawer.showBanner();
        }
        return root;
    }

    private void initializeFragment(View root){
        banerContainer = root.findViewById(R.id.baner_container);
        setAdView();
        rv = root.findViewById(R.id.recicler_view_history);
        calendarButton = root.findViewById(R.id.history_calendar_button);
        selectedDay = root.findViewById(R.id.history_selected_day_text);

        // The adapter starts empty and is filled by the first onChanged delivery.
        ArrayList<Cup> data = new ArrayList<>();
        // Taken once when the view is built; its parts become the date picker's initial selection
        // each time the picker opens.
        Date currentDay = new Date(System.currentTimeMillis());

        adapter = new HistoryAdapter(getActivity().getApplicationContext(), data);
        adapter.setOnItemClickListener(new HistoryAdapter.historyOnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.delete));
                builder.setMessage(getResources().getString(R.string.do_you_really_want_to_delete));
                builder.setCancelable(true);
                builder.setPositiveButton(
                        getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes through the view model using the id the adapter passed
                                // for the tapped row; Cancel or the back key, allowed by
                                // setCancelable, leaves the cup in place.
                                historyViewModel.deleteCup(id);
                                dialog.cancel();
                            }
                        });
                builder.setNegativeButton(
                        getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rv.setHasFixedSize(true);
        // Must run after selectedDay is found and the adapter is created, because it writes the
        // label and feeds the adapter.
        initCurrentDayList();
        // Date.getMonth is zero-based like DatePickerDialog's month argument, so it is passed
        // unchanged; getYear counts from 1900, so 1900 is added back.
        int day = currentDay.getDate();
        int month = currentDay.getMonth();
        int year = currentDay.getYear() + 1900;
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDayOfMonth) {
                        // Two-digit padding, with the month shifted from zero-based to calendar
                        // numbering: day 5 gives "05", and month index 11 gives "12".
                        String paddedDay = selectedDayOfMonth < 10 ? "0" + Integer.toString(selectedDayOfMonth) : Integer.toString(selectedDayOfMonth);
                        String paddedMonth = selectedMonth + 1 < 10 ? "0" + Integer.toString(selectedMonth + 1) : Integer.toString(selectedMonth + 1);
                        // The pieces form a year-MM-dd string with a fixed time of day, in the
                        // layout handed to DateConverter.fromTimestamp. The resulting Date serves
                        // both the today check and the getCups call.
                        Date dayToDisplay = DateConverter.fromTimestamp(Integer.toString(selectedYear) + "-"
                                + paddedMonth + "-" + paddedDay + " 09:08:05");
                        // DateUtils.isToday compares against the current day. Other days show
                        // unpadded day/month/year, e.g. day 5 in month index 2 appears as 5/3/
                        // followed by the year.
                        if (DateUtils.isToday(dayToDisplay.getTime())) {
                            selectedDay.setText(getResources().getString(R.string.today));
                        } else {
                            selectedDay.setText(Integer.toString(selectedDayOfMonth) + "/" + Integer.toString(selectedMonth + 1) + "/" + Integer.toString(selectedYear));
                        }
                        // Drops the observers of the day shown before; otherwise both days' lists
                        // would keep calling adapter.updateData and overwrite each other.
                        if (null != currentListData) {
                            currentListData.removeObservers(getActivity());
                        }
                        currentListData = historyViewModel.getCups(dayToDisplay);
                        // The activity is the lifecycle owner, so this observer outlives the
                        // fragment's view unless it is removed as onDestroyView does.
                        currentListData.observe(getActivity(), new Observer<List<Cup>>() {
                            @Override
                            public void onChanged(List<Cup> cups) {
                                Log.i("Calendar cups test !!!!", Integer.toString(cups.size()));
                                adapter.updateData(cups);
                            }
                        });
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Resets the label to today and switches observation to today's cups, with the same
     * remove-then-observe steps as the date picker; the date is read from the clock at call time.
     */
    private void initCurrentDayList(){
        selectedDay.setText(getResources().getString(R.string.today));
        if (null!=currentListData){
            currentListData.removeObservers(getActivity());
        }
        currentListData = historyViewModel.getCups(new Date(System.currentTimeMillis()));
        currentListData.observe(getActivity(), new Observer<List<Cup>>() {
            @Override
            public void onChanged(List<Cup> cups) {
                Log.i("Calendar cups test !!!!", Integer.toString(cups.size()));
                adapter.updateData(cups);
            }
        });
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
        // Observers are tied to the activity, which outlives this view, so they are removed here;
        // otherwise onChanged would keep updating an adapter whose view is gone.
        if (null!=currentListData){
            currentListData.removeObservers(getActivity());
        }
        navigationDrawer.unlockDrawer();
        navigationDrawer.showInterstitial();
        navigationDrawer.hideBanner();
        Log.e("historyDestroy", "onDestroyView: " );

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
        setBaner();
    }

    private void setBaner(){

    }

}
