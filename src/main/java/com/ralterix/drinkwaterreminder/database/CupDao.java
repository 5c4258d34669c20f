/*
 * Declares the Room queries over the cups table: inserting and deleting cups, reading them back by
 * calendar day, and totals grouped by hour, day, month or drink type. Read queries return
 * LiveData, so observers receive new results after writes. Day, month and year are compared with
 * strftime text, which is zero-padded, so callers must pass values such as "05", not "5".
 */
package com.ralterix.drinkwaterreminder.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralterix.drinkwaterreminder.database.model.Cup;

import java.util.List;

@Dao
public interface CupDao {

    /**
     * With ABORT, an insert whose key already exists fails with an exception; insertAll runs in
     * one transaction, so one clash discards the whole array.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(Cup[] cupList);

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertCup(Cup cup);

    @Query("DELETE FROM cups WHERE id = :cupId")
    void deleteCupById(int cupId);

    @Query("SELECT * FROM cups WHERE strftime('%d', date) = :day AND  " +
     "strftime('%m', date) = :month AND " +
     "strftime('%Y', date) = :year")
    LiveData<List<Cup>>  loadAllCups(String day,String month,String year);

    /**
     * Returns one row per hour that has cups; dateD is taken from one row of that hour, so only
     * its date and hour are meaningful.
     */
    @Query("SELECT date as dateD, COUNT(size) as count, SUM(size) as total FROM cups WHERE " +
            "strftime('%d', date) = :day AND " +
            " strftime('%m', date) = :month AND " +
            "strftime('%Y', date) = :year GROUP BY strftime('%H', date) ORDER BY strftime('%H', date)")
    LiveData<List<SumAveragePojo>>  getSumForDay(String day, String month, String year);

    /**
     * BETWEEN includes both ends and date() drops the time, so start 2021-03-01 and end 2021-03-07
     * cover seven whole days; days without cups are absent rather than zero.
     */
    @Query("SELECT date as dateD, COUNT(size) as count, SUM(size) as total FROM cups WHERE date(date) BETWEEN date(:start) AND date(:end) GROUP BY date(date) ORDER BY date(date)")
    LiveData<List<SumAveragePojo>>  getSumForWeekAndMonth(String start, String end);

    @Query("SELECT date as dateD, COUNT(size) as count, SUM(size) as total FROM cups WHERE strftime('%Y', date) = :year GROUP BY strftime('%m', date) ORDER BY date(date)")
    LiveData<List<SumAveragePojo>>  getSumForYear(String year);


    @Query("SELECT type as tp, SUM(size) as total FROM cups WHERE date(date) BETWEEN date(:start) AND date(:end) GROUP BY type")
    LiveData<List<TypeSumAveragePojo>>  getTypeSumForWeekAndMonth(String start, String end);

    @Query("SELECT type as tp, SUM(size) as total FROM cups WHERE strftime('%Y', date) = :year GROUP BY type")
    LiveData<List<TypeSumAveragePojo>>  getTypeSumForYear(String year);

    @Query("SELECT type as tp, SUM(size) as total FROM cups WHERE strftime('%d', date) = :day AND " +
            " strftime('%m', date) = :month AND " +
            "strftime('%Y', date) = :year GROUP BY type")
    LiveData<List<TypeSumAveragePojo>> getTypeSumForDay(String day, String month, String year);

    /**
     * The average is over every cup of every day; getDailyVolumeTotals gives one total per calendar
     * day.
     */
    @Query("SELECT  AVG(size) as avgvolume FROM cups")
    LiveData<Double> getAVGVolume();
    /**
     * Days with no cups give no row, so the list length is the number of days with at least one
     * cup.
     */
    @Query("SELECT  SUM(size) as avgvolume FROM cups GROUP BY date(date)")
    LiveData<List<Double>> getDailyVolumeTotals();
}
