/*
 * Reads the app's own signing certificates from the package manager and compares the
 * String.hashCode of the first one's character form against a fixed integer. A mismatch schedules
 * a process exit on the main looper.
 */
package com.app.integrity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureChecker {
    // Exits the process after a random delay when the signing certificate's hash differs from the expected one.
    public static void checkSignature(Context context) {
        Signature[] signatures = null;
        // Any lookup failure is swallowed, which leaves signatures null, skips the comparison and
        // keeps valid true.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception e) {}

        boolean valid = true;
        // Only the first certificate is compared.
        if (signatures != null && signatures[0] != null && signatures[0].toCharsString() != null) {
            int hash = signatures[0].toCharsString().hashCode();
            int expectedHash = Integer.valueOf("386333006").intValue();
            valid = (hash == expectedHash);
        }

        if (!valid) {
            // The exit is posted to the main looper's Handler, so it runs on the main thread after
            // this method has returned.
            final Handler handler = new Handler(Looper.getMainLooper());
            Random rand = new Random();
            // nextInt(5) yields 0..4, so seconds is 2..6 and the delay is 2000..6000 milliseconds.
            int seconds = rand.nextInt(5) + 2;
            // Multiplied as an int, then widened, so a value of 4 gives 4000 milliseconds.
            long delayMillis = seconds * 1000;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, delayMillis);
        }
    }
}
