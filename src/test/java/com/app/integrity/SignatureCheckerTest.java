/*
 * Checks under Robolectric that SignatureChecker.checkSignature schedules nothing on the main
 * looper for one accepted signature or for no signatures, and schedules a task 2 to 6 seconds
 * ahead for a different signature.
 */
package com.app.integrity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckerTest {
    /**
     * Installs this app's package with the given signatures, runs the check, then returns
     * milliseconds until the next main-looper task, or -1 when nothing is queued.
     */
    private long check(Signature... signatures) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.signatures = signatures;
        shadowOf(app.getPackageManager()).installPackage(info);
        SignatureChecker.checkSignature(app);
        long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // A zero due time means the queue is empty.
        return due == 0 ? -1 : due - SystemClock.uptimeMillis();
    }

    @Test
    public void expectedOrMissingCertificatePostsNothing() {
        assertEquals(-1, check(new Signature("3082c541e41b9dc3a097")));
        assertEquals(-1, check((Signature[]) null));
    }

    @Test
    public void otherCertificatePostsExitIn2To6Seconds() {
        // Any signature other than the accepted one should trigger a delayed task.
        long delay = check(new Signature("0102"));
        assertTrue(delay >= 2000 && delay <= 6000);
    }
}
