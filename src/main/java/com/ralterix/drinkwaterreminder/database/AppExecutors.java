package com.ralterix.drinkwaterreminder.database;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Runs database writes off the main thread, one at a time. */
public class AppExecutors {

    private static AppExecutors instance;
    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }
}
