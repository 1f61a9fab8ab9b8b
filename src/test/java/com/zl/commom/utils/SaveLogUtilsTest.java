/*
 * Tests SaveLogUtils: init creates the log file under the app's external files dir, saveLog
 * appends timestamped lines only while the static isSaveLog switch is on, createFile reports its
 * outcome as a flag, and dateTime2Str formats epoch millis.
 */
package com.zl.commom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveLogUtilsTest {
    private final SaveLogUtils logs = SaveLogUtils.getInstance();

    @After
    public void tearDown() {
        // isSaveLog is static, so it is reset after each test.
        SaveLogUtils.isSaveLog = false;
    }

    @Test
    public void initCreatesFileAndSaveLogAppendsOnlyWhileOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        logs.init(context);
        File file = new File(context.getExternalFilesDir(null), "logcat/数据分析.txt");
        assertTrue(file.isFile());

        // Written while the switch is off, so it must not appear; the file then holds exactly two
        // lines.
        logs.saveLog("off");
        SaveLogUtils.isSaveLog = true;
        logs.saveLog("first");
        logs.saveLog("second");
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // Each line is the local time as yyyy-MM-dd HH:mm:ss, six underscores, then the message.
        assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d______first"));
        assertTrue(lines.get(1).endsWith("______second"));
    }

    @Test
    public void createFileFlags() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        String path = dir + File.separator + "sub" + File.separator + "a.txt";
        assertEquals(SaveLogUtils.FLAG_SUCCESS, logs.createFile(path));
        assertEquals(SaveLogUtils.FLAG_EXISTS, logs.createFile(path));
        // A path ending in a separator names a directory rather than a file, so creation must
        // fail.
        assertEquals(SaveLogUtils.FLAG_FAILED, logs.createFile(dir + File.separator + "new" + File.separator));
    }

    @Test
    public void dateTime2Str() {
        long time = LocalDateTime.of(2026, 12, 16, 9, 5, 7).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Fields are zero-padded, so 9:05:07 becomes 09:05:07; both sides use the default time
        // zone.
        assertEquals("2026-12-16 09:05:07", SaveLogUtils.dateTime2Str(time));
    }
}
