/*
 * Replays a recorded track as mock GPS fixes on a background thread. It reads comma-separated
 * lines from the reader that MockLocationProvider holds and turns each into a Location through
 * MockLocationProvider.getLocation. Each fix is published on the test provider, and the thread
 * then pauses for the recorded time gap to the next line, divided by the play speed. It stops at
 * end of file, or when MockLocationProvider.mThread no longer names this thread. The reader must
 * be open and the provider initialised before run starts.
 */
package com.ellaza.mapdal;

import android.location.Location;
import android.text.TextUtils;

import java.io.IOException;

class MockLocationPlayer implements Runnable
{
    @Override
    public void run()
    {
        try
        {
            String lineNext = null;
            String lineNow;
            // The first line is read before the loop, so each pass holds the current line and
            // reads one ahead to work out the pause.
            lineNow = MockLocationProvider.mFileReader.readLine();
            String[] itemsNext = null;
            String[] itemsNow = null;
            if (lineNow != null)
            {
                itemsNow = lineNow.split(",");
            }
            Location location;
            // Another thread stops playback by clearing or replacing mThread. The check runs once
            // per line, after any pause.
            while (MockLocationProvider.mThread == Thread.currentThread() && lineNow != null)
            {
                location = MockLocationProvider.getLocation(itemsNow);

                if (location != null)
                {
                    MockLocationProvider.mLocationManager.setTestProviderLocation(
                            MockLocationProvider.PROVIDER, location);

                    Logger.i(1, "[MockLocationProvider]", location.toString());
                }

                // 跳过与当前行重复的行
                do
                {
                    lineNext = MockLocationProvider.mFileReader.readLine();
                }
                while (TextUtils.equals(lineNext, lineNow));

                // Duplicates are dropped because the current line is never null. At end of file
                // readLine gives null, which differs from it and so ends the skip.
                if (lineNext == null)
                {
                    break;
                }

                itemsNext = lineNext.split(",");
                // A line with the wrong field count gets no pause before or after it but still becomes
                // current. getLocation returns null for it, so nothing is published.
                if (itemsNext == null || itemsNext.length != 11 || itemsNow.length != 11)
                {
                }
                else
                {
                    long timeNow = Long.parseLong(itemsNow[0]);
                    long timeNext = Long.parseLong(itemsNext[0]);
                    // Field 0 is a timestamp. For example, times 1000 and 3000 at speed 2 give
                    // 1000, which wait treats as milliseconds. mPlaySpeed must not be zero.
                    long timeSleep = (timeNext - timeNow) / MockLocationProvider.mPlaySpeed;
                    // An equal or earlier next timestamp gives zero or less, so there is no pause.
                    if (timeSleep > 0)
                    {
                        synchronized (MockLocationProvider.synObject)
                        {
                            try
                            {
                                // A timed wait on synObject can be ended early by a notify on the
                                // same object.
                                MockLocationProvider.synObject.wait(timeSleep);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The next line becomes current even when it is malformed.
                lineNow = lineNext;
                itemsNow = itemsNext;
            }
            Logger.d("[MockLocationProvider]", "[start] -> mock location thead stopped");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
