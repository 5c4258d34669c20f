/*
 * Two argument-free callbacks: one for an ad closing, one for a click.
 */
package com.prilanor;

public interface AdRotationListener {
    void onAdClosed();
    void onAdClicked();
}
