/*
 * Checks profile export and import through zip files. One test round-trips every value type into
 * another profile's file with a single count-listener notice. The other checks that bad archives
 * are rejected without touching the target profile.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentavio.TestHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfilePrefsTest {
	private final Context app = TestHost.app();

	/**
	 * Writes a one-entry zip with the given entry name and Latin-1 text into the app's files
	 * directory.
	 */
	private File zip(String entry, String text) throws IOException {
		File file = new File(app.getFilesDir(), entry + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(text.getBytes("ISO-8859-1"));
		}
		return file;
	}

	@Test
	public void exportThenImportCopiesEveryValueAndTellsTheCountListeners() throws IOException {
		ProfilePrefs prefs = new ProfilePrefs(app);
		SharedPreferences source = app.getSharedPreferences("profile0", 0);
		// Stores one value of each type, plus a name containing a colon and an equals sign, which
		// the export format must preserve.
		source.edit().putInt("i", 5).putLong("l", 1L << 40).putFloat("f", 2.5f).putBoolean("b", true)
				.putString("profile.name", "A: b=c").commit();
		// Puts a stale key in the target file. The equality check below shows that import replaces
		// the file's contents rather than merging them.
		app.getSharedPreferences("profile2", 0).edit().putString("stale", "x").commit();
		File file = new File(app.getFilesDir(), "spectrek/a.zip");
		prefs.exportProfile(0, file.getPath());
		prefs.setActiveProfile(2);
		List<Integer> heard = new ArrayList<>();
		// Collects every profile number the count listeners are told about.
		prefs.addCountListener(heard::add);
		prefs.importProfile(2, file.getPath());
		assertEquals(source.getAll(), prefs.getAll());
		// Exactly one notice, for profile 2.
		assertEquals(List.of(2), heard);
	}

	@Test
	public void importOfABadFileThrowsAndLeavesTheProfile() throws IOException {
		ProfilePrefs prefs = new ProfilePrefs(app);
		prefs.setProfileName(1, "Kept");
		// A wrong entry name, an unknown value type, an unparsable integer and a missing file must
		// each fail with IOException.
		assertThrows(IOException.class, () -> prefs.importProfile(1, zip("other", "a=String:b").getPath()));
		assertThrows(IOException.class, () -> prefs.importProfile(1, zip("profile.properties", "a=Double:1").getPath()));
		assertThrows(IOException.class, () -> prefs.importProfile(1, zip("profile.properties", "a=Integer:x").getPath()));
		assertThrows(IOException.class, () -> prefs.importProfile(1, new File(app.getFilesDir(), "none.zip").getPath()));
		// The name set before the failed imports is still there after them.
		assertEquals("Kept", prefs.getProfileName(1));
	}
}
