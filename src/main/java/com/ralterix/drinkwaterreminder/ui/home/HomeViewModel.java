/*
 * Holds the home screen's observable data, with today's cups, the average volume and the daily
 * volume totals all taken from a CupRepository built in the constructor. The screen observes the
 * LiveData objects that the getters return. refreshHomeViewModel replaces cupsList with a new
 * LiveData built from the current time, so it must be followed by a fresh getCupsList call.
 * loadCups and insert pass straight through to the repository, and isSameDay compares two
 * calendars by date alone.
 */
package com.ralterix.drinkwaterreminder.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralterix.drinkwaterreminder.database.CupRepository;
import com.ralterix.drinkwaterreminder.database.model.Cup;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;
    private CupRepository cupRepository;
    private LiveData<List<Cup>> cupsList;
    private LiveData<Double> avgVolume;
    private LiveData<List<Double>> dailyVolumeTotals;
    private MutableLiveData<List<Cup>> cups;
    private Calendar currentDate;

    public HomeViewModel() {
        cups = new MutableLiveData<>();
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
        cupRepository = new CupRepository();
        // The query date is the moment of construction, so cupsList keeps showing that day until
        // refreshHomeViewModel is called.
        cupsList = cupRepository.getCupsList(new Date(System.currentTimeMillis()));
        avgVolume = cupRepository.getAvgVolume();
        dailyVolumeTotals = cupRepository.getDailyVolumeTotals();
        currentDate = Calendar.getInstance();
    }

    public LiveData<String> getText() {
        return mText;
    }

    public void setCurrentDate() {
        currentDate = Calendar.getInstance();
    }

    public void refreshHomeViewModel() {
        // Assigns a new object instead of updating the old one, so an observer already attached to
        // the previous getCupsList result never sees the new day's list unless it calls
        // getCupsList again.
        cupsList = cupRepository.getCupsList(new Date(System.currentTimeMillis()));
        currentDate = Calendar.getInstance();
    }

    public LiveData<List<Cup>> getCupsList() {
        return cupsList;
    }

    public LiveData<Double> getAvgVolume() {
        return avgVolume;
    }

    public LiveData<List<Double>> getDailyVolumeTotals() {
        return dailyVolumeTotals;
    }

    public LiveData<List<Cup>> getCups() {
        return cups;
    }

    /**
     * Returns false if either argument is null. Comparing era, year and day of year ignores the
     * time, so 23:59 and 00:01 on the same date match, while 31 Dec and 1 Jan of the next year
     * differ.
     */
    public boolean isSameDay(Calendar date1, Calendar date2) {
        return date1 != null && date2 != null
                && date1.get(Calendar.ERA) == date2.get(Calendar.ERA)
                && date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
                && date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR);
    }

    public void loadCups() {
        cupRepository.loadCupsList();
    }

    public void insert(Cup cup) {
        cupRepository.insert(cup);
    }
}
