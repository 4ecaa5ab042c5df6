/*
 * Gathers small, independent implementations of unrelated interfaces in one class. They cover a
 * predicate that accepts everything, conversions between packed dates and day numbers, session and
 * state factories, and a wait for native library unpacking. They also include a task continuation
 * that treats one sign-out error as success, a closer that swallows errors, and a lazily created
 * Registry. The methods keep no instance state; getSingleton uses the helper itself only as its
 * lock.
 */
package app.util;

import references.CloseUtil;
import references.Releaser;

import session.BasicSession;
import session.SessionFactory;
import session.SessionListener;
import session.SessionParams;

import state.EmptyState;

import factories.StateFactory;

import game.GamePackage;

import bitmaps.BitmapCallback;

import android.graphics.Bitmap;
import android.util.Log;

import auth.AuthException;

import com.facebook.soloader.A_2;
import com.facebook.soloader.SoSource;
import com.facebook.soloader.UnpackingSoSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import calendar.DateMath;
import calendar.EpochDayScale;

import conditions.Condition;

import imaging.ImageInfo;

import keys.KeyUpdater;

import recovery.RecoveryStrategy;

import registry.Registry;

import text.SpecialSequence;

import timescale.DayScale;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

import net.time4j.X_2;

public class SharedHelper implements Releaser, SessionFactory, Condition, StateFactory, DayScale, KeyUpdater, BitmapCallback, Continuation, RecoveryStrategy {
    public static SharedHelper instance;

    public SharedHelper(Object unused) {
    }

    @Override
    public boolean apply(Object o) {
        // Accepts every input, null included.
        return true;
    }

    public static final void clearDoubles(double[] values) {
        Arrays.fill(values, 0.0D);
    }

    public long toModifiedJulianDay(Object date) {
        // Combines the three values read from the date into a day number with DateMath.toMjd, then
        // converts it between the UTC and MODIFIED_JULIAN_DATE scales; fromModifiedJulianDay runs
        // the opposite conversion.
        return EpochDayScale.UTC.transform(DateMath.toMjd(((X_2) date).a(), ((X_2) date).b(), ((X_2) date).c()), EpochDayScale.MODIFIED_JULIAN_DATE);
    }

    @Override
    public void transform(byte[] keyBytes, Object value, MessageDigest digest) {
    }

    public boolean isSpecialSequence(CharSequence seq) {
        return seq instanceof SpecialSequence;
    }

    public long getEpochConstant() {
        // The same value that fromModifiedJulianDay matches before converting.
        return 365241779741L;
    }

    public Object fromModifiedJulianDay(long modifiedJulianDay) {
        // Both bound values return fixed constants without going through any conversion.
        if (modifiedJulianDay == -365243219892L) {
            return X_2.d;
        }
        if (modifiedJulianDay == 365241779741L) {
            return X_2.e;
        }
        // year, month and day come back packed into one long
        long packed = DateMath.toPackedDate(EpochDayScale.MODIFIED_JULIAN_DATE.transform(modifiedJulianDay, EpochDayScale.UTC));
        // The year sits in the high 32 bits, the month in bits 16 to 23 and the day in the low 8
        // bits; (7 << 32) | (4 << 16) | 12 unpacks to 7, 4 and 12.
        return X_2.z((int) (packed >> 32), (int) (packed >> 16 & 0xffL), (int) (packed & 0xffL), true);
    }

    @Override
    public Object createEmptyState() {
        return new EmptyState();
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean waitForUnpacking(UnsatisfiedLinkError error, SoSource[] soSources) {
        // Only UnpackingSoSource entries are waited on; other sources are skipped.
        for (SoSource soSource : soSources) {
            if (soSource instanceof UnpackingSoSource) {
                com.facebook.soloader.DirectorySoSource directorySource = (UnpackingSoSource) soSource;
                Log.e("SoLoader", "Waiting on SoSource ".concat(soSource.getName()));
                File soDirectory;
                File lockFile = new File(soDirectory = directorySource.soDirectory, "dso_lock");
                try {
                    // taking the lock waits for a concurrent unpack to release it
                    A_2.d(soDirectory, lockFile).close();
                } catch (Exception exceptionDuringWait) {
                    // A failed wait is logged, and the loop goes on to the next source.
                    Log.e("fb-UnpackingSoSource",
                            "Encountered exception during wait for unpacking trying to acquire file lock for "
                            + directorySource.getClass().getName() + " (" + soDirectory + "): ", exceptionDuringWait);
                }
            }
        }
        // Returns true in every case, even if nothing was waited on or a wait failed.
        return true;
    }

    @Override
    public Object then(Task task) {
        // A successful task passes through unchanged; any other failure is returned as is, so it
        // propagates.
        if (task.isSuccessful()) {
            return task;
        }
        // a sign-out reported as an internal error counts as success
        return task.getException() instanceof AuthException
                && ((AuthException) task.getException()).errorCode.equals("ERROR_INTERNAL_SUCCESS_SIGN_OUT")
                ? Tasks.forResult(null) : task;
    }

    @Override
    public GamePackage createSession(SessionParams params, SessionListener listener) {
        return new BasicSession(params, listener);
    }

    @Override
    public GamePackage createDefaultSession() {
        // The default session uses SessionParams.DEFAULT and no listener.
        return new BasicSession(SessionParams.DEFAULT, null);
    }

    @Override
    public void release(Object resource) {
        // The resource must be a Closeable; any IOException from closing is swallowed.
        Closeable closeable = (Closeable) resource;
        try {
            // the close helper can throw IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            CloseUtil.close(closeable);
        } catch (IOException ignored) {
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, ImageInfo info) {
    }

    public Registry getSingleton() {
        // The fast path reads Registry.instance without locking. The check inside the lock makes a
        // caller that lost the race return the Registry another thread just created instead of
        // replacing it.
        Registry current = Registry.instance;
        if (current == null) {
            Registry created;
            synchronized (this) {
                created = Registry.instance;
                if (created == null) {
                    created = new Registry();
                    Registry.instance = created;
                }
            }
            return created;
        }
        return current;
    }

    public SharedHelper() {
    }
}
