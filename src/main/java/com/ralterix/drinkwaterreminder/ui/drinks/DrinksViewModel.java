/*
 * Holds one fixed text in a MutableLiveData, set in the constructor, and hands it out only as
 * read-only LiveData through getText.
 */
package com.ralterix.drinkwaterreminder.ui.drinks;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DrinksViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public DrinksViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is drinks fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
