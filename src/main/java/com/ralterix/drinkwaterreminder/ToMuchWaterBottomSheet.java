/*
 * Shows the too-much-drink layout as a Material bottom-sheet dialog; onCreateView only inflates it
 * without attaching it, and the dialog adds it itself.
 */
package com.ralterix.drinkwaterreminder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ToMuchWaterBottomSheet extends BottomSheetDialogFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.too_much_drink_layout, container, false);
    }
}
