/*
 * Reads the whole request file before sending anything and skips blank lines. Each request is
 * echoed with "> " and then the main looper is run, so replies posted by one request print before
 * the next is sent. Without -Drequests, Paths.get receives null and the run fails at once.
 */
package com.dorvatec.XanhLa;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches XanhChin as Android does, then plays the native side, sending each line of
 * the file named by -Drequests to XanhChin.callOut. The app's log, replies (tag cocos2dcpp)
 * included, goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        XanhChinTest.launch();
        for (String request : Files.readAllLines(Paths.get(System.getProperty("requests")))) {
            if (request.isBlank())
                continue;
            System.out.println("> " + request);
            XanhChin.callOut(request);
            XanhChinTest.idle();
        }
    }
}
