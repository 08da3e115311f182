/*
 * Reports total memory in bytes from the first line of the kernel memory file, and available
 * memory from ActivityManager.
 */
package tool.battery.batterydoctor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryUtil {

	

    public static long getTotalMemory() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("proc/meminfo"), 8192);
            String firstLine = reader.readLine();
            // The first line holds a label, a value and a unit separated by whitespace, so
            // split[1] is the kB count; each token is also logged with the line as tag. An
            // IOException returns 0, while a null line or a non-numeric token throws.
            String[] split = firstLine.split("\\s+");
            for (String s : split) {
                Log.i(firstLine, s + "\t");
            }

            long totalMemory = Long.valueOf(split[1]) * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            reader.close();
            return totalMemory;
            
        } catch (IOException ex) {
            return 0;
        }
    }

    // get current available memory
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        // availMem is in bytes, the same unit getTotalMemory returns.
        return memInfo.availMem;
    }
    
}
