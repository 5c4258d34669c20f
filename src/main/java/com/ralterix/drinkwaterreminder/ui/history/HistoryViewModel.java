/*
 * Connects the history screen to a CupRepository that the view model creates once and keeps for
 * its lifetime. getCups passes the chosen Date straight to the repository and returns the
 * repository's LiveData. deleteCup forwards a cup id, and neither method adds logic of its own.
 */
package com.ralterix.drinkwaterreminder.ui.history;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralterix.drinkwaterreminder.database.CupRepository;
import com.ralterix.drinkwaterreminder.database.model.Cup;

import java.util.Date;
import java.util.List;

public class HistoryViewModel extends ViewModel {

    private MutableLiveData<String> mText;
    private CupRepository cupRepository;
    private LiveData<List<Cup>> cupsList;

    public HistoryViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is tools fragment");
        cupRepository = new CupRepository();
    }

    public LiveData<String> getText() {
        return mText;
    }

    public LiveData<List<Cup>> getCups(Date date){
        return cupRepository.getCupsList(date);
    }

    public void deleteCup(int cupId){
        cupRepository.deleteCup(cupId);
    }
}
