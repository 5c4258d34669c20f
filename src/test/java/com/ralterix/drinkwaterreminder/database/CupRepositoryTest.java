/*
 * Tests CupRepository against the app's Room database through its LiveData queries. Each test
 * clears the cups and stores cups through repository.insert, which is queued on the disk executor.
 * It then waits for that executor and polls a query until the result passes a check. The checks
 * cover day filtering, grouped sums by hour, day, month and type, the daily average, deletion, and
 * a query seeing a later insert.
 */
package com.ralterix.drinkwaterreminder.database;

import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.await;
import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.awaitDiskIO;
import static com.ralterix.drinkwaterreminder.LiveDataTestUtil.clearCups;
import static org.junit.Assert.assertEquals;

import com.ralterix.drinkwaterreminder.database.model.Cup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CupRepositoryTest {

    private CupRepository repository;

    /**
     * clear() zeroes every field, so milliseconds are 0 and seconds are fixed at 5. The month is
     * 1-based here and converted to Calendar's 0-based month, in the default zone.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 5);
        return c.getTime();
    }

    @Before
    public void setUp() throws Exception {
        clearCups();
        repository = new CupRepository();
    }

    /**
     * insert returns before the row is written, so tests call awaitDiskIO before reading.
     */
    private void store(String type, int size, Date date) {
        repository.insert(new Cup(type, size, date));
    }

    @Test
    public void cupsComeBackForTheirDayOnly() throws Exception {
        store("water", 250, at(2026, 3, 5, 9, 8));
        store("tea", 200, at(2026, 3, 6, 23, 59));
        awaitDiskIO();

        // A query for noon on 5 March matches only the 09:08 cup, not the 23:59 cup on the 6th.
        List<Cup> cups = await(repository.getCupsList(at(2026, 3, 5, 12, 0)), l -> l != null && !l.isEmpty());
        assertEquals(1, cups.size());
        assertEquals("water", cups.get(0).getType());
        assertEquals(250, cups.get(0).getSize());
        // Date equality compares milliseconds, so the stored time comes back exact.
        assertEquals(at(2026, 3, 5, 9, 8), cups.get(0).getDate());
    }

    @Test
    public void sumsGroupByHourDayMonthAndType() throws Exception {
        store("water", 200, at(2026, 3, 5, 9, 10));
        store("tea", 300, at(2026, 3, 5, 9, 40));
        store("water", 250, at(2026, 3, 5, 14, 0));
        store("water", 100, at(2026, 3, 7, 8, 0));
        store("coffee", 150, at(2026, 5, 1, 8, 0));
        store("water", 400, at(2025, 3, 5, 9, 0));
        awaitDiskIO();

        // Grouped by hour on 5 March, 09:00 gives 200+300=500 from 2 cups and 14:00 gives 250. The
        // cups on 7 March and in other months are left out.
        List<SumAveragePojo> day = await(repository.getSumForDay(at(2026, 3, 5, 0, 0)), l -> l != null && !l.isEmpty());
        assertEquals(2, day.size());
        assertEquals(500f, day.get(0).total, 0f);
        assertEquals(2f, day.get(0).count, 0f);
        assertEquals(250f, day.get(1).total, 0f);

        // 5 March totals 200+300+250=750. The 08:00 cup on 7 March (100) counts although the end
        // date is midnight, so the end day is included whole.
        List<SumAveragePojo> week = await(repository.getSumForWeekAndMonth(at(2026, 3, 1, 0, 0), at(2026, 3, 7, 0, 0)), l -> l != null && !l.isEmpty());
        assertEquals(2, week.size());
        assertEquals(750f, week.get(0).total, 0f);
        assertEquals(100f, week.get(1).total, 0f);

        // Grouped by month for 2026, March gives 200+300+250+100=850 and May gives 150. The 2025
        // cup is left out.
        List<SumAveragePojo> year = await(repository.getSumForYear(2026), l -> l != null && !l.isEmpty());
        assertEquals(2, year.size());
        assertEquals(850f, year.get(0).total, 0f);
        assertEquals(150f, year.get(1).total, 0f);

        // The types are collected into a map because the test fixes no order. Water on 5 March is
        // 200+250=450.
        List<TypeSumAveragePojo> types = await(repository.getTypeSumForDay(at(2026, 3, 5, 0, 0)), l -> l != null && !l.isEmpty());
        Map<String, Float> byType = new HashMap<>();
        for (TypeSumAveragePojo t : types) {
            byType.put(t.tp, t.total);
        }
        assertEquals(2, byType.size());
        assertEquals(450f, byType.get("water"), 0f);
        assertEquals(300f, byType.get("tea"), 0f);
        // In 2026 the types are water, tea and coffee, which makes three groups.
        assertEquals(3, await(repository.getTypeSumForYear(2026), l -> l != null && !l.isEmpty()).size());
    }

    @Test
    public void averagesCoverEveryDayOfEveryMonth() throws Exception {
        store("water", 200, at(2026, 3, 5, 9, 0));
        store("water", 400, at(2026, 3, 6, 9, 0));
        store("water", 900, at(2026, 4, 5, 9, 0));
        awaitDiskIO();

        // The daily totals are 200, 400 and 900 on three days, and (200+400+900)/3=500.
        assertEquals(500.0, await(repository.getAvgVolume(), v -> v != null), 0.0);
        assertEquals(3, await(repository.getDailyVolumeTotals(), l -> l != null && !l.isEmpty()).size());
    }

    @Test
    public void deleteCupRemovesOnlyThatCup() throws Exception {
        Date day = at(2026, 3, 5, 10, 0);
        store("water", 250, day);
        store("milk", 300, day);
        awaitDiskIO();
        // Both cups share one timestamp, so whichever comes first is deleted and the other must
        // remain.
        List<Cup> cups = await(repository.getCupsList(day), l -> l != null && l.size() == 2);

        repository.deleteCup(cups.get(0).getId());
        awaitDiskIO();

        List<Cup> left = await(repository.getCupsList(day), l -> l != null && l.size() == 1);
        assertEquals(cups.get(1).getId(), left.get(0).getId());
    }

    @Test
    public void observerSeesAnInsert() throws Exception {
        Date now = new Date();
        // Seeing an empty list first confirms the query runs. The insert is then awaited without
        // awaitDiskIO, so the polling alone has to pick it up within 10 s.
        await(repository.getCupsList(now), l -> l != null && l.isEmpty());
        store("juice", 330, now);
        List<Cup> cups = await(repository.getCupsList(now), l -> l != null && l.size() == 1);
        assertEquals("juice", cups.get(0).getType());
    }
}
