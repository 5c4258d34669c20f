package com.ralterix.drinkwaterreminder.database;

import java.util.Date;

/** One group of CupDao's sum queries: a date inside the group, its cup count and its total size. */
public class SumAveragePojo {
    public Date dateD;
    public float count;
    public float total;
}
