/*
 * Keeps pro-upgrade state for the main screen across configuration changes: a LiveData flag that
 * observers can watch, a plain isPro field, and a weak reference to the activity so the model
 * never keeps it alive.
 */
package com.ralterix.drinkwaterreminder;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.lang.ref.WeakReference;

public class MainViewModel extends ViewModel {

    public boolean isPro=false;
    MutableLiveData<Boolean> proUpgradeFlag;

    WeakReference<Activity> mActivity;

    public MainViewModel() {
        proUpgradeFlag = new MutableLiveData<>();
        proUpgradeFlag.setValue(new Boolean(false));
    }

    public void initializeMainViewModel(Activity activity){
        mActivity = new WeakReference<>(activity);
    }

    public LiveData<Boolean> getProUpgradeFlag(){
        return proUpgradeFlag;
    }

    public void setProUpgradeFlag(boolean b){
        // LiveData.setValue must be called on the main thread.
        proUpgradeFlag.setValue(new Boolean(b));
    }
}
