/*
 * Value type pairing a billing response code with its debug message; two results are equal only
 * when both fields match.
 */
package app.billing;

import common.Base;

public final class PlatformBillingResult {
    public final int responseCode;
    public final String debugMessage;

    public PlatformBillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    @Override
    public final boolean equals(Object obj) {
        // An exact class match is used rather than instanceof, so null and every other class
        // compare unequal.
        if (obj == null || !obj.getClass().equals(PlatformBillingResult.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        PlatformBillingResult other = (PlatformBillingResult) obj;
        return this.responseCode == other.responseCode && Base.areEqual(this.debugMessage, other.debugMessage);
    }

    @Override
    public final int hashCode() {
        // Both fields feed the hash, so equal results hash alike. For example, code 0 with a null
        // message gives (classHash*31 + 0)*31 + 0.
        return Base.hashCodeOf(this.debugMessage) + ((this.responseCode + (PlatformBillingResult.class.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PlatformBillingResult(responseCode=" + this.responseCode + ", debugMessage=" + this.debugMessage + ')';
    }
}
