/*
 * Checks three SharedFunctions rules under Robolectric: the time given to users early in the
 * morning, that an unparseable date fails the range check, and that the device id is empty without
 * phone-state permission.
 */
package sharedResources;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The date, time and device rules the posting and report jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedFunctionsTest {

    @Test
    public void timeForTheListedUsersStaysAClockTimeBeforeSixInTheMorning() {
        TimeZone saved = TimeZone.getDefault();
        try {
            int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            // Shifts the default zone so local time is about 2 a.m.: with utcHour 14 the zone is
            // GMT-12:00 and the local hour is 2.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 2 - utcHour)));
            String time = SharedFunctions.getCurrentTimeForUser(RuntimeEnvironment.getApplication());
            // At that hour the returned time must still be a 24-hour clock time, with hour 20 or
            // 21.
            assertTrue(time, time.matches("2[01]:[0-5]\\d:[0-5]\\d"));
        } finally {
            // Restores the zone so the shift does not leak into other tests.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aDateThatDoesNotParseFailsTheRangeCheck() {
        assertFalse(SharedFunctions.compareDates("", "17-12-2026"));
    }

    @Test
    public void deviceIdIsEmptyUntilPhoneStateIsGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("", SharedFunctions.getIMEI(activity));
    }
}
