/*
 * Exposes drink-intake statistics to the UI as LiveData by forwarding each request to a
 * CupRepository built in the constructor. Results are lists of sum and average rows, either
 * overall or split by type, for a single day, a date range given by two dates, or a whole year.
 */
package com.ralterix.drinkwaterreminder.ui.statistics;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralterix.drinkwaterreminder.database.CupRepository;
import com.ralterix.drinkwaterreminder.database.SumAveragePojo;
import com.ralterix.drinkwaterreminder.database.TypeSumAveragePojo;

import java.util.Date;
import java.util.List;

public class StatisticsViewModel extends ViewModel {

    /**
     * Created once per view model, so every query below shares the same repository.
     */
    private CupRepository cupRepository;
    private MutableLiveData<String> mText;

    public  StatisticsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is slideshow fragment");
        cupRepository = new CupRepository();
    }

    public LiveData<String> getText() {
        return mText;
    }

    /**
     * Delegates to the same repository call as getSumForDay, so both return the same daily
     * figures.
     */
    public LiveData<List<SumAveragePojo>> getSum(Date date) {
        return cupRepository.getSumForDay(date);
    }

    /**
     * Returns the overall sums between the two dates; the same call serves week and month views,
     * with the caller choosing the range.
     */
    public LiveData<List<SumAveragePojo>> getSumForWeekAndMonth(Date firsDate, Date secondDate) { return cupRepository.getSumForWeekAndMonth(firsDate, secondDate); }

    public LiveData<List<SumAveragePojo>> getSumForYear(int year) { return cupRepository.getSumForYear(year); }

    public LiveData<List<SumAveragePojo>> getSumForDay(Date date) { return cupRepository.getSumForDay(date);}

    public LiveData<List<TypeSumAveragePojo>> getTypeSumForWeekAndMonth(Date firsDate, Date secondDate) { return cupRepository.getTypeSumForWeekAndMonth(firsDate, secondDate); }

    public LiveData<List<TypeSumAveragePojo>> getTypeSumForYear(int year) { return cupRepository.getTypeSumForYear(year); }

    public LiveData<List<TypeSumAveragePojo>> getTypeSumForDay(Date date) { return cupRepository.getTypeSumForDay(date); }


}
