package com.welrovan;

/**
 * Billing's listener. OnPurchased reports a purchase just made and acknowledged; OnCheckPurchased
 * reports a purchase the user already owns, found when billing is set up. Both pass the product id.
 */
public interface IBilling {
    void OnPurchased(String purchaseID);

    void OnCheckPurchased(String purchaseID);
}
