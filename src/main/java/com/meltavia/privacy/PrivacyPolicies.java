/*
 * Decides whether the privacy dialog must be shown, using the has_agreed_policies flag in the
 * default shared preferences. That flag is false until the dialog's agree button stores true. Both
 * entry points show the same non-cancelable dialog under the fragment tag priv.
 */
package com.meltavia.privacy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrivacyPolicies {
    /**
     * Shows the dialog without a policy page or listener, so agreeing only stores the flag and
     * notifies no one.
     */
    public PrivacyPolicies (Activity activity) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean hasAgreedPolicies = sharedPrefs.getBoolean("has_agreed_policies", false);
        if (hasAgreedPolicies == false) {
            PrivacyPoliciesDialog dialog = new PrivacyPoliciesDialog();
            dialog.setCancelable(false);
            dialog.show(activity.getFragmentManager(), "priv");
        }
    }

    /**
     * Returns true when the user agreed earlier. Otherwise it shows the dialog with the given page
     * and listener and returns false, so the caller's next step belongs in the listener.
     */
    public static boolean checkPrivacyPolicies(Activity activity, String policiesURL, OnPrivacyPoliciesAcceptedListener _listener) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean hasAgreedPolicies = sharedPrefs.getBoolean("has_agreed_policies", false);
        if (hasAgreedPolicies == false) {
            PrivacyPoliciesDialog dialog = new PrivacyPoliciesDialog();
            dialog.setPoliciesURL(policiesURL);
            dialog.setListener(_listener);
            // Not cancelable, so back or an outside touch cannot dismiss it and the user must
            // press one of the two buttons.
            dialog.setCancelable(false);
            dialog.show(activity.getFragmentManager(), "priv");
            return false;
        }
        else
            return true;
    }

}
