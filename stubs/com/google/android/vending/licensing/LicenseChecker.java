// Stand-in for the licence server's checker. The app only declares a field of this type and calls
// nothing on it, so it has no members: nothing here can pass a licence check.
package com.google.android.vending.licensing;

public class LicenseChecker {
}
