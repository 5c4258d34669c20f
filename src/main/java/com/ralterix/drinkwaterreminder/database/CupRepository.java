/*
 * Turns Date values into the zero-padded text that the cup queries match on, and forwards the
 * calls to the CupDao from the WaterReminderDatabase instance. Reads return the DAO's LiveData
 * directly. insert and deleteCup queue the write on the disk IO executor and return before it
 * runs; observers of the read LiveData see the change once the cups table is updated.
 */
package com.ralterix.drinkwaterreminder.database;

import androidx.lifecycle.LiveData;

import com.ralterix.drinkwaterreminder.DrinkWaterReminderApplication;
import com.ralterix.drinkwaterreminder.database.model.Cup;

import java.util.Date;
import java.util.List;

public class CupRepository {

    private CupDao dao;

    public CupRepository() {
        // Needs the application instance to be available when a repository is built, because the
        // database is looked up from it.
        this.dao = WaterReminderDatabase.getInstance(DrinkWaterReminderApplication.getInstance()).cupDao();
    }

    public LiveData<List<Cup>> getCupsList(Date date) {
        // The deprecated Date getters use local time: getMonth runs from 0 to 11 and getYear
        // counts from 1900, hence the +1 and +1900. For 5 March 2021 this gives day "05", month
        // "03" and year "2021", matching strftime's padded output.
        int day = date.getDate();
        int month = date.getMonth() + 1;
        int year = date.getYear() + 1900;
        String sDay = day < 10 ? "0" + Integer.toString(day) : Integer.toString(day);
        String sMonth = month < 10 ? "0" + Integer.toString(month) : Integer.toString(month);
        String sYear = Integer.toString(year);
        return dao.loadAllCups(sDay, sMonth, sYear);
    }

    public LiveData<List<SumAveragePojo>> getSumForDay(Date date) {
        int day = date.getDate();
        int month = date.getMonth() + 1;
        int year = date.getYear() + 1900;
        String sDay = day < 10 ? "0" + Integer.toString(day) : Integer.toString(day);
        String sMonth = month < 10 ? "0" + Integer.toString(month) : Integer.toString(month);
        String sYear = Integer.toString(year);
        return dao.getSumForDay(sDay, sMonth, sYear);
    }
    public void loadCupsList() {
    }

    public LiveData<Double> getAvgVolume () {
        return dao.getAVGVolume();
    }

    public LiveData<List<Double>> getDailyVolumeTotals () {
        return dao.getDailyVolumeTotals();
    }

    public LiveData<List<SumAveragePojo>> getSumForWeekAndMonth(Date dateStart, Date dateEnd) {
        int dayS = dateStart.getDate();
        int monthS = dateStart.getMonth() + 1;
        int yearS = dateStart.getYear() + 1900;
        String sDayS = dayS < 10 ? "0" + Integer.toString(dayS) : Integer.toString(dayS);
        String sMonthS = monthS < 10 ? "0" + Integer.toString(monthS) : Integer.toString(monthS);
        String sYearS = Integer.toString(yearS);
        // Joined as YYYY-MM-DD, for example 2021-03-05, which is the form SQLite's date() reads
        // for the BETWEEN bounds.
        String startDate = sYearS + "-" + sMonthS + "-" + sDayS;


        int dayE = dateEnd.getDate();
        int monthE = dateEnd.getMonth() + 1;
        int yearE = dateEnd.getYear() + 1900;
        String sDayE = dayE < 10 ? "0" + Integer.toString(dayE) : Integer.toString(dayE);
        String sMonthE = monthE < 10 ? "0" + Integer.toString(monthE) : Integer.toString(monthE);
        String sYearE = Integer.toString(yearE);
        String endDate = sYearE + "-" + sMonthE + "-" + sDayE;
        return dao.getSumForWeekAndMonth(startDate, endDate);
    }

    public LiveData<List<SumAveragePojo>> getSumForYear(int year) {
        // No padding is added here; the text is compared with the four-digit output of
        // strftime('%Y').
        String sYear = Integer.toString(year);
        return dao.getSumForYear(sYear);
    }

    public void insert(final Cup cup) {
        // Queued on the disk IO executor, so this returns before the row is written and no insert
        // failure reaches the caller.
        AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                dao.insertCup(cup);
            }
        });

    }

    public void deleteCup(final int id) {
        // Queued the same way as insert; deleting an id that is not stored does nothing.
        AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                dao.deleteCupById(id);
            }
        });
    }

    public LiveData<List<TypeSumAveragePojo>> getTypeSumForWeekAndMonth(Date dateStart, Date dateEnd) {
        int dayS = dateStart.getDate();
        int monthS = dateStart.getMonth() + 1;
        int yearS = dateStart.getYear() + 1900;
        String sDayS = dayS < 10 ? "0" + Integer.toString(dayS) : Integer.toString(dayS);
        String sMonthS = monthS < 10 ? "0" + Integer.toString(monthS) : Integer.toString(monthS);
        String sYearS = Integer.toString(yearS);
        String startDate = sYearS + "-" + sMonthS + "-" + sDayS;


        int dayE = dateEnd.getDate();
        int monthE = dateEnd.getMonth() + 1;
        int yearE = dateEnd.getYear() + 1900;
        String sDayE = dayE < 10 ? "0" + Integer.toString(dayE) : Integer.toString(dayE);
        String sMonthE = monthE < 10 ? "0" + Integer.toString(monthE) : Integer.toString(monthE);
        String sYearE = Integer.toString(yearE);
        String endDate = sYearE + "-" + sMonthE + "-" + sDayE;
        return dao.getTypeSumForWeekAndMonth(startDate, endDate);
    }


    public LiveData<List<TypeSumAveragePojo>> getTypeSumForYear(int year) {
        String sYear = Integer.toString(year);
        return dao.getTypeSumForYear(sYear);
    }

    /**
     * Uses the same padded day, month and year as getCupsList, so the type totals cover exactly
     * that day's cups.
     */
    public LiveData<List<TypeSumAveragePojo>> getTypeSumForDay(Date date) {
        int day = date.getDate();
        int month = date.getMonth() + 1;
        int year = date.getYear() + 1900;
        String sDay = day < 10 ? "0" + Integer.toString(day) : Integer.toString(day);
        String sMonth = month < 10 ? "0" + Integer.toString(month) : Integer.toString(month);
        String sYear = Integer.toString(year);
        return dao.getTypeSumForDay(sDay, sMonth, sYear);
    }
}
