package com.ralterix.drinkwaterreminder;

public interface UpdateNavigationHeaderInterface {
    /**
     * Implementers receive the daily goal, the amount drunk so far and the unit text.
     */
    public void update(int goal, int progress, String unit);
}
