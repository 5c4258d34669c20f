/*
 * Callback by which an adapter asks its host to show a given page.
 */
package com.ralterix.drinkwaterreminder.ui.premium;

public interface PremiumPersonListener {

    void changePage(int position);

}
