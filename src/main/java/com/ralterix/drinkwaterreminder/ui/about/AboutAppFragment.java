/*
 * Displays the app's version name from BuildConfig in the about layout and keeps the navigation
 * drawer locked while this view exists. onAttach stores the host activity as
 * LockNavigationDrawerInterface. The fragment lifecycle runs onAttach before onCreateView, so the
 * reference is set when lockDrawer is called, and onDestroyView releases the lock again. The
 * options menu keeps the host's items but hides three of them.
 */
package com.ralterix.drinkwaterreminder.ui.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.ralterix.drinkwaterreminder.BuildConfig;
import com.ralterix.drinkwaterreminder.LockNavigationDrawerInterface;
import com.ralterix.drinkwaterreminder.R;

public class AboutAppFragment extends Fragment {

    /**
     * Host activity reached through the drawer-control interface, set in onAttach and used to lock
     * and unlock the drawer.
     */
    private LockNavigationDrawerInterface navigationDrawer;
    private AboutAppViewModel aboutAppViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        aboutAppViewModel =
                ViewModelProviders.of(this).get(AboutAppViewModel.class);
        View root = inflater.inflate(R.layout.fragment_about, container, false);
        TextView appVersion = (TextView) root.findViewById(R.id.version);
        appVersion.setText(BuildConfig.VERSION_NAME);
        navigationDrawer.lockDrawer();
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // message naming the activity, rather than at the first drawer call.
            navigationDrawer = (LockNavigationDrawerInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement LockNavigationDrawerInterface");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        navigationDrawer.unlockDrawer();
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
}
