package com.ralterix.drinkwaterreminder.database;

/** One drink type and the total size of its cups. */
public class TypeSumAveragePojo {
    public String tp;
    public float total;
}
