/*
 * A base fragment that screens extend to reach shared host features. onCreate looks up the
 * NavController, and onAttach casts the host activity to InterfaceMain. Every other method
 * forwards to one of these two or to the host's support action bar.
 */
package com.ralterix.drinkwaterreminder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

public class BaseFragment extends Fragment {

    NavController navController;
    private InterfaceMain mainInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lookup failures are swallowed, which leaves navController null when the fragment is not
        // hosted by a NavHostFragment.
        try {
            navController = NavHostFragment.findNavController(this);
        }catch (Exception | Error e){

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    public void hideActionBar(){
        // The action bar helpers require the host to be an AppCompatActivity with a support action
        // bar set.
        AppCompatActivity appCompatActivity = (AppCompatActivity)getActivity();
        appCompatActivity.getSupportActionBar().hide();

    }
    public void showActionBar(){
        AppCompatActivity appCompatActivity = (AppCompatActivity)getActivity();
        appCompatActivity.getSupportActionBar().show();

    }

    public void setTitle(String title){
        AppCompatActivity appCompatActivity = (AppCompatActivity)getActivity();
        appCompatActivity.getSupportActionBar().setTitle(title);

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement InterfaceMain, because the forwarding methods below
        // call it. Otherwise attaching throws a ClassCastException.
        try {
            mainInterface = (InterfaceMain) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BottomSheetBehaviorInterface");
        }
    }

    public void popBackStack(){
        navController.popBackStack();
    }

    public void navigate(int id){
        // Any navigation failure, such as an id that is not valid from the current destination, is
        // dropped silently, and the screen stays where it is.
        try {
            navController.navigate(id);
        }catch (Exception | Error e) {

        }

    }

    public void navigate(int id, Bundle bundle){
        try {
            navController.navigate(id, bundle);
        }catch (Exception | Error e) {

        }
    }

    public void openProUpgradeDialog(){
        mainInterface.openProUpgradeDialog();

    }

    public void unlockDrawer(){
        mainInterface.unlockDrawer2();
    }

    public void lockDrawer(){
        mainInterface.lockDrawer2();
    }

    public boolean isPro(){
        return mainInterface.isPro();
    }

    public void showNativeInterstitial(){
        mainInterface.showNativeInterstitial();
    }

    public void hideBanner(){
        mainInterface.hideBanner2();
    }
}
