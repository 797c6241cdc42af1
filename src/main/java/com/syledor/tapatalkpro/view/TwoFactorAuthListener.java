/*
 * Callback pair: onConfirm with the entered code and the trust choice, or onCancel.
 */
package com.syledor.tapatalkpro.view;

/** The answer to the two-step code dialog. */
public interface TwoFactorAuthListener {
    void onConfirm(String code, boolean trusted);

    void onCancel();
}
