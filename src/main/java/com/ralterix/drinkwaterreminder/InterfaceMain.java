/*
 * Declares host callbacks for pro status, drawer locking, ads and the upgrade dialog.
 */
package com.ralterix.drinkwaterreminder;

public interface InterfaceMain {
    boolean isPro();
    void lockDrawer2();
    void unlockDrawer2();
    public void hideBanner2();
    public void showNativeInterstitial();
    void openProUpgradeDialog();
}
