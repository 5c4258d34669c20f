package com.ralterix.drinkwaterreminder;

public interface UpdateNavigationHeaderInterface {
    /**
     * Implementers receive a number, a progress value and its display text.
     */
    public void update(int n, int progress, String progressStr);
}
