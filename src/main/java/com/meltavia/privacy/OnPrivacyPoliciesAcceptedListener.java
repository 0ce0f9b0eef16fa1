/*
 * Callback the privacy dialog fires once the user agrees to the policies.
 */
package com.meltavia.privacy;

public interface OnPrivacyPoliciesAcceptedListener {
    
    public void onPrivacyPoliciesAccepted();

}
