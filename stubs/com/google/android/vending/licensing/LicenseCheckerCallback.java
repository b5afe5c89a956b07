// Stand-in for the licence server's callback. The app only declares a field of this type and
// calls nothing on it, so it has no members.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
}
