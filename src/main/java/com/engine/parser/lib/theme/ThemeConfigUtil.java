/*
 * Loads a theme into a SparseArray keyed by the CONFIG_ constants. The theme is either an unpacked
 * folder or a .cmt zip, which is first unpacked under the app's files/cmt directory. Two
 * ThemeXMLParser passes over the folder build the basic and 3D node trees, registering scripts
 * with the sdk as they go, and the 3D tree is also stored on the sdk. A walk of the theme
 * subfolder then maps every file name to its path and gathers the sounds folder into a ThemeSounds
 * list. The image helpers resolve files against the folder path stored here, so they need an array
 * produced by these parsers.
 */
package com.engine.parser.lib.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.SparseArray;

import com.engine.parser.lib.Theme3DSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import theme_engine.ThemeXMLParser;
import theme_engine.model.EntityNode;
import theme_engine.model.theme3d.Theme3dArgs;
import theme_engine.model.themebasic.ThemebasicArgs;

/**
 * Reads an unpacked theme folder into the four config entries the engine uses: 0 the basic
 * config, 1 the 3D model, 2 the resource map and 3 the folder's absolute path.
 */
public class ThemeConfigUtil {

	private static final String TAG = "ThemeConfigUtil";

	private static final int CONFIG_BASIC = 0;
	private static final int CONFIG_3D_MODEL = 1;
	public static final int CONFIG_RES_MAP = 2;
	private static final int CONFIG_THEME_PATH = 3;

	private static final String DIR_THEME = "theme";
	private static final String DIR_SOUNDS = "sounds";
	private static final String DIR_CMT = "cmt";
	private static final String KEY_SOUNDS = "3DSounds";

	private ThemeConfigUtil() {
	}

	/**
	 * A config file that is absent leaves its entry null. The 3D model is also handed to the sdk,
	 * so a later buildEffect uses it. Scripts found in either file are registered with the sdk's
	 * script engine while parsing.
	 */
	public static SparseArray<Object> parseCMTThemeConfigs(File themeFolder, Theme3DSdk sdk) {
		SparseArray<Object> configs = new SparseArray<Object>();
		String themePath = themeFolder.getAbsolutePath();

		// The two parses read the same folder; only the args object given to ThemeXMLParser
		// differs.
		EntityNode basicConfig = new ThemeXMLParser(sdk.getScriptEngine(), new ThemebasicArgs())
				.parser(themePath, null);
		configs.put(CONFIG_BASIC, basicConfig);

		EntityNode theme3dModel = new ThemeXMLParser(sdk.getScriptEngine(), new Theme3dArgs())
				.parser(themePath, null);
		sdk.setTheme3dModel(theme3dModel);
		configs.put(CONFIG_3D_MODEL, theme3dModel);

		// Resources are read from the theme subfolder, not from the folder root, which matches the
		// path getImageFilePath builds.
		configs.put(CONFIG_RES_MAP, buildResMap(new File(themeFolder, DIR_THEME)));
		configs.put(CONFIG_THEME_PATH, themePath);
		return configs;
	}

	/**
	 * The .cmt is a zip of a theme folder. It is unpacked into files/cmt/<name without extension>,
	 * and that folder is then parsed. A broken zip is logged and whatever was unpacked before the
	 * failure is parsed.
	 */
	public static SparseArray<Object> parseCMTConfigs(Context context, File cmtFile, Theme3DSdk sdk) {
		// The folder is named after the archive without its extension, e.g. files/cmt/night for
		// night.cmt. Unpacking again overwrites files of the same name but removes nothing, so
		// files from an earlier unpack remain.
		File themeFolder = new File(new File(context.getFilesDir(), DIR_CMT),
				removeExtension(cmtFile.getName()));
		try {
			unzip(cmtFile, themeFolder);
		} catch (IOException e) {
			// The failure is only printed, and parsing goes on with whatever was unpacked. If the
			// folder is missing, the resource map comes out empty.
			e.printStackTrace();
		}
		return parseCMTThemeConfigs(themeFolder, sdk);
	}

	/**
	 * Returns <theme folder>/theme/<type>/<name> when that file exists, else null.
	 */
	public static String getImageFilePath(String type, String name, SparseArray<Object> configs) {
		// Example: folder /data/t, type drawable and name a.png give /data/t/theme/drawable/a.png.
		// If no path was stored, the string starts with "null" and the isFile test rejects it.
		String path = configs.get(CONFIG_THEME_PATH) + File.separator + DIR_THEME + File.separator + type
				+ File.separator + name;
		return new File(path).isFile() ? path : null;
	}

	/**
	 * The image is scaled from the given density to the display's, e.g. a 320 dpi image on a
	 * 480 dpi screen grows by 1.5. Null when the file is missing or cannot be decoded.
	 */
	public static Bitmap getThemeBitmap(Context context, String type, String name, int density,
			SparseArray<Object> configs) {
		String path = getImageFilePath(type, name, configs);
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With a null context, inTargetDensity is left at its default and only the source density
		// is set.
		options.inDensity = density;
		if (context != null) {
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Every file under the theme directory, keyed by its file name. A name found twice keeps the
	 * first path: a directory's own files come before its subdirectories, each in name order.
	 */
	private static HashMap<String, Object> buildResMap(File themeDir) {
		HashMap<String, Object> resMap = new HashMap<String, Object>();
		// Files in the sounds folder are also added here by name, besides the ThemeSounds entry
		// made below.
		addFiles(themeDir, resMap);

		File soundsDir = new File(themeDir, DIR_SOUNDS);
		if (soundsDir.isDirectory()) {
			// Sorted, so the load order (and with it the sample ids) is the same on every run.
			List<ThemeAudio> audios = new ArrayList<ThemeAudio>();
			for (File file : listSorted(soundsDir)) {
				if (file.isFile()) {
					audios.add(new ThemeAudio(removeExtension(file.getName()), file.getAbsolutePath()));
				}
			}
			// This entry is put after the walk, so it replaces any file entry keyed "3DSounds".
			resMap.put(KEY_SOUNDS, new ThemeSounds(audios));
		}
		return resMap;
	}

	private static void addFiles(File dir, Map<String, Object> resMap) {
		File[] files = listSorted(dir);
		for (File file : files) {
			// The containsKey check keeps the first path for a repeated name. A directory's files
			// are added before its subfolders are visited, so a top-level a.png wins over
			// sub/a.png.
			if (file.isFile() && !resMap.containsKey(file.getName())) {
				resMap.put(file.getName(), new ThemeCMTTagInfo(file.getAbsolutePath()));
			}
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addFiles(file, resMap);
			}
		}
	}

	/**
	 * listFiles gives null for a path that is not a readable directory; that becomes an empty
	 * array, so callers loop without a check. The sort orders by path text, which keeps the walk
	 * order the same on every run.
	 */
	private static File[] listSorted(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	/**
	 * "a.mp3" gives "a", "a.b.mp3" gives "a.b"; a name without a dot is returned as is.
	 */
	private static String removeExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// Because dot must be above 0, a leading-dot name such as ".hidden" is returned whole.
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	private static void unzip(File zipFile, File destDir) throws IOException {
		// The trailing separator keeps a sibling such as files/cmt/night2 from passing the prefix
		// test meant for files/cmt/night.
		String destPath = destDir.getCanonicalPath() + File.separator;
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(destDir, entry.getName());
				// An entry such as "../x" would land outside the folder, so it is skipped.
				if (!target.getCanonicalPath().startsWith(destPath)) {
					Log.w(TAG, "skip zip entry outside the theme folder: " + entry.getName());
				} else if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Parent folders are created here because an archive can list a file before
					// its directory entry, or without one.
					target.getParentFile().mkdirs();
					// Files.copy reads only the current entry, since the zip stream ends at the
					// entry's end, and it replaces a file left by an earlier unpack.
					Files.copy(zis, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
