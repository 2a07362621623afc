/*
 * Reads the record of shown push messages from the properties file slen in GameApplication.CONFIG.
 * Its keys are show times in milliseconds and its values are message ids. loadIds collects the ids
 * and keeps the newest time for getLastTime. It wipes the history once that time is over ten days
 * old and writes the file back whenever it reads it.
 */
package app.ads;

import android.content.Context;

import com.smartads.plugin.GameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class PushHistory {
	private long lastTime = 0;
	private List<String> ids = new ArrayList<String>();

	public PushHistory(Context c) {
		ids = loadIds(c);
	}

	public long getLastTime() {
		return lastTime;
	}

	public List<String> loadIds(Context c) {
		List<String> ids = new ArrayList<String>();
		File confFile = new File(GameApplication.CONFIG + File.separator
				+ "slen");
		try {
			if (confFile.exists()) {
				InputStream inStream = new FileInputStream(confFile);
				Properties properties = new Properties();
				properties.load(inStream);
				inStream.close();

				Set<Object> keys = properties.keySet();
				lastTime = 0;
				if (keys != null) {
					for (Object key : keys) {
						try {
							// A key that is not a number still adds its id but no time.
							long k = Long.parseLong(key.toString());
							if (lastTime < k) {
								lastTime = k;
							}
						} catch (Exception e) {

						}
						ids.add(properties.getProperty(key.toString()));
					}
				}

				// Ten days is 864,000,000 ms; this also clears when no key parsed, since lastTime
				// is then 0.
				if (System.currentTimeMillis() - lastTime > 10 * 24 * 60
						* 60 * 1000L) {
					properties.clear();
					ids.clear();
				}

				// The file is written back even when nothing was cleared.
				FileOutputStream outStream = new FileOutputStream(confFile);
				properties.save(outStream, "");
				outStream.close();

			}

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return ids;
	}

}
