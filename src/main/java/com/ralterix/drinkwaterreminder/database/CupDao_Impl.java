/*
 * Carries out the CupDao queries against the Room database. Writes go through a reusable insertion
 * adapter or a shared delete statement, each inside a transaction. Each read binds its arguments
 * into a pooled RoomSQLiteQuery and wraps a cursor-reading Callable in LiveData from the
 * invalidation tracker. That LiveData reruns the Callable whenever the cups table changes, so the
 * pooled query must outlive the method call and is released only in the Callable's finalize. Dates
 * pass through DateConverter as strings in both directions.
 */
package com.ralterix.drinkwaterreminder.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralterix.drinkwaterreminder.database.model.Cup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CupDao_Impl implements CupDao {
  // The database that every statement runs against; its invalidation tracker drives the LiveData
  // reads.
  private final RoomDatabase __db;

  // One compiled INSERT for Cup rows, reused by both insertAll and insertCup.
  private final EntityInsertionAdapter __insertionAdapterOfCup;

  // Pooled compiled DELETE; each acquire must be paired with a release, which deleteCupById does
  // in finally.
  private final SharedSQLiteStatement __preparedStmtOfDeleteCupById;

  public CupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCup = new EntityInsertionAdapter<Cup>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a Cup whose id is still 0 is not stored with key
        // 0. This column order fixes the bind indexes 1 to 4 used in bind.
        return "INSERT OR ABORT INTO `cups`(`id`,`type`,`size`,`date`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cup value) {
        stmt.bindLong(1, value.getId());
        // A null type, or a date that converts to null, is written as SQL NULL instead of failing
        // the bind.
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        stmt.bindLong(3, value.getSize());
        final String _tmp;
        // Dates are stored as the string DateConverter produces, and the read methods parse it
        // back with fromTimestamp, so the two conversions must keep one format.
        _tmp = DateConverter.dateToTimestamp(value.date);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteCupById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cups WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(Cup[] cupList) {
    // Fails fast if a suspending transaction is open, since this method opens a blocking one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every cup in the array is written, or none is: if one insert throws, endTransaction runs
      // without setTransactionSuccessful and the transaction rolls back.
      __insertionAdapterOfCup.insert(cupList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCup(Cup cup) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCup.insert(cup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCupById(int cupId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens; the release in finally returns it to
    // the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCupById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, cupId);
    __db.beginTransaction();
    try {
      // An id with no matching row deletes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCupById.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Cup>> loadAllCups(String day, String month, String year) {
    final String _sql = "SELECT * FROM cups WHERE strftime('%d', date) = ? AND  strftime('%m', date) = ? AND strftime('%Y', date) = ?";
    // Pooled query sized for three arguments. A null argument is bound as NULL, and because NULL
    // never compares equal, the result is then an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    _argIndex = 2;
    if (month == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, month);
    }
    _argIndex = 3;
    if (year == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, year);
    }
    // false means the Callable is not wrapped in a transaction; the LiveData reruns it off the
    // main thread whenever the cups table changes while it is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"cups"}, false, new Callable<List<Cup>>() {
      @Override
      public List<Cup> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // The lookup throws if the cursor lacks a named column, so a schema change shows up here
          // instead of as wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final List<Cup> _result = new ArrayList<Cup>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Cup _item;
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final int _tmpSize;
            _tmpSize = _cursor.getInt(_cursorIndexOfSize);
            final Date _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = DateConverter.fromTimestamp(_tmp);
            // The constructor takes only type, size and date, so the id is set afterwards.
            _item = new Cup(_tmpType,_tmpSize,_tmpDate);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when this Callable is garbage collected, because the
        // LiveData may run it again at any time before then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SumAveragePojo>> getSumForDay(String day, String month, String year) {
    final String _sql = "SELECT date as dateD, COUNT(size) as count, SUM(size) as total FROM cups WHERE strftime('%d', date) = ? AND  strftime('%m', date) = ? AND strftime('%Y', date) = ? GROUP BY strftime('%H', date) ORDER BY strftime('%H', date)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    _argIndex = 2;
    if (month == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, month);
    }
    _argIndex = 3;
    if (year == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, year);
    }
    // Observes only the cups table; any write to it reruns the hourly grouping.
    return __db.getInvalidationTracker().createLiveData(new String[]{"cups"}, false, new Callable<List<SumAveragePojo>>() {
      @Override
      public List<SumAveragePojo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // The cursor is searched by the SQL aliases dateD, count and total, so these names must
          // match the query text above.
          final int _cursorIndexOfDateD = CursorUtil.getColumnIndexOrThrow(_cursor, "dateD");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final List<SumAveragePojo> _result = new ArrayList<SumAveragePojo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SumAveragePojo _item;
            _item = new SumAveragePojo();
            final Date _tmpDateD;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDateD);
            _tmpDateD = DateConverter.fromTimestamp(_tmp);
            _item.dateD = _tmpDateD;
            // COUNT and SUM are read as float, so a count of 3 becomes 3.0f.
            _item.count = _cursor.getFloat(_cursorIndexOfCount);
            _item.total = _cursor.getFloat(_cursorIndexOfTotal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SumAveragePojo>> getSumForWeekAndMonth(String start, String end) {
    // date() strips any time from both bounds, so both ends are inclusive; a start later than the
    // end gives no rows.
    final String _sql = "SELECT date as dateD, COUNT(size) as count, SUM(size) as total FROM cups WHERE date(date) BETWEEN date(?) AND date(?) GROUP BY date(date) ORDER BY date(date)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (start == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, start);
    }
    _argIndex = 2;
    if (end == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, end);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"cups"}, false, new Callable<List<SumAveragePojo>>() {
      @Override
      public List<SumAveragePojo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfDateD = CursorUtil.getColumnIndexOrThrow(_cursor, "dateD");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final List<SumAveragePojo> _result = new ArrayList<SumAveragePojo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SumAveragePojo _item;
            _item = new SumAveragePojo();
            final Date _tmpDateD;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDateD);
            _tmpDateD = DateConverter.fromTimestamp(_tmp);
            _item.dateD = _tmpDateD;
            _item.count = _cursor.getFloat(_cursorIndexOfCount);
            _item.total = _cursor.getFloat(_cursorIndexOfTotal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SumAveragePojo>> getSumForYear(String year) {
    // Grouped by month, so at most twelve rows come back, one for each month that has cups.
    final String _sql = "SELECT date as dateD, COUNT(size) as count, SUM(size) as total FROM cups WHERE strftime('%Y', date) = ? GROUP BY strftime('%m', date) ORDER BY date(date)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (year == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, year);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"cups"}, false, new Callable<List<SumAveragePojo>>() {
      @Override
      public List<SumAveragePojo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfDateD = CursorUtil.getColumnIndexOrThrow(_cursor, "dateD");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final List<SumAveragePojo> _result = new ArrayList<SumAveragePojo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SumAveragePojo _item;
            _item = new SumAveragePojo();
            final Date _tmpDateD;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDateD);
            _tmpDateD = DateConverter.fromTimestamp(_tmp);
            _item.dateD = _tmpDateD;
            _item.count = _cursor.getFloat(_cursorIndexOfCount);
            _item.total = _cursor.getFloat(_cursorIndexOfTotal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<TypeSumAveragePojo>> getTypeSumForDay(String day, String month, String year) {
    final String _sql = "SELECT type as tp, SUM(size) as total FROM cups WHERE strftime('%d', date) = ? AND  strftime('%m', date) = ? AND strftime('%Y', date) = ? GROUP BY type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    _argIndex = 2;
    if (month == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, month);
    }
    _argIndex = 3;
    if (year == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, year);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"cups"}, false, new Callable<List<TypeSumAveragePojo>>() {
      @Override
      public List<TypeSumAveragePojo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfTp = CursorUtil.getColumnIndexOrThrow(_cursor, "tp");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final List<TypeSumAveragePojo> _result = new ArrayList<TypeSumAveragePojo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TypeSumAveragePojo _item;
            _item = new TypeSumAveragePojo();
            // Cups with a null type form their own group, which arrives with tp set to null.
            _item.tp = _cursor.getString(_cursorIndexOfTp);
            _item.total = _cursor.getFloat(_cursorIndexOfTotal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<TypeSumAveragePojo>> getTypeSumForWeekAndMonth(String start, String end) {
    final String _sql = "SELECT type as tp, SUM(size) as total FROM cups WHERE date(date) BETWEEN date(?) AND date(?) GROUP BY type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (start == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, start);
    }
    _argIndex = 2;
    if (end == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, end);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"cups"}, false, new Callable<List<TypeSumAveragePojo>>() {
      @Override
      public List<TypeSumAveragePojo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfTp = CursorUtil.getColumnIndexOrThrow(_cursor, "tp");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final List<TypeSumAveragePojo> _result = new ArrayList<TypeSumAveragePojo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TypeSumAveragePojo _item;
            _item = new TypeSumAveragePojo();
            _item.tp = _cursor.getString(_cursorIndexOfTp);
            _item.total = _cursor.getFloat(_cursorIndexOfTotal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<TypeSumAveragePojo>> getTypeSumForYear(String year) {
    // Same type grouping as getTypeSumForDay, over every cup whose year text matches.
    final String _sql = "SELECT type as tp, SUM(size) as total FROM cups WHERE strftime('%Y', date) = ? GROUP BY type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (year == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, year);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"cups"}, false, new Callable<List<TypeSumAveragePojo>>() {
      @Override
      public List<TypeSumAveragePojo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfTp = CursorUtil.getColumnIndexOrThrow(_cursor, "tp");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final List<TypeSumAveragePojo> _result = new ArrayList<TypeSumAveragePojo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TypeSumAveragePojo _item;
            _item = new TypeSumAveragePojo();
            _item.tp = _cursor.getString(_cursorIndexOfTp);
            _item.total = _cursor.getFloat(_cursorIndexOfTotal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Double> getAVGVolume() {
    // One row, the average over all cups. An empty table gives null.
    final String _sql = "SELECT  AVG(size) as avgvolume FROM cups";
    // Takes no arguments, but is still pooled and released in finalize like the other reads.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"cups"}, false, new Callable<Double>() {
      @Override
      public Double call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Double _result;
          // A missing row and a NULL column both map to a null Double, so observers must check for
          // null before unboxing.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getDouble(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Double>> getDailyVolumeTotals() {
    // Gives one total per calendar day. The query has no ORDER BY, so the list order is
    // whatever SQLite returns.
    final String _sql = "SELECT  SUM(size) as avgvolume FROM cups GROUP BY date(date)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"cups"}, false, new Callable<List<Double>>() {
      @Override
      public List<Double> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Presizing to the row count only avoids regrowth; each row holds one day's sum, boxed
          // as a Double.
          final List<Double> _result = new ArrayList<Double>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Double _item;
            // A NULL sum becomes a null element instead of being dropped, so the list length still
            // equals the number of day groups.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getDouble(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
