/*
 * Keeps an on-device cache folder of encrypted ad objects, video files and downloaded image or zip
 * resources, and prunes it. init picks the folder and must run before the path helpers, because
 * getCacheRoot and getResourceFolder dereference the static cacheDir. Cached names hold three
 * separator-split parts (an id, a time value, a type): getFileName builds them, and
 * deleteInvalidVideos, isVideoDownloaded and getAvailableAdFromCache parse them back. saveAd
 * serializes, encrypts and writes an ad, and loadAd reverses those steps. downloadResources
 * fetches resources in the background, unpacks zips through unzipToPath and reports through a
 * listener.
 */
package com.apptracker.android.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.URLUtil;

import com.apptracker.android.BuildConfig;
import com.apptracker.android.nativead.ATViewWatcher;
import com.apptracker.android.util.ATTriple;
import com.apptracker.android.util.AppConstants;
import com.apptracker.android.util.AppEncryption;
import com.apptracker.android.util.AppLog;
import com.apptracker.android.util.AppMediaDownloader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("NewApi")
public class AppModuleCache {
	/**
	 * Shared by all downloadResources calls: reset to zero on each call, raised once per started
	 * download and lowered once per successful callback; onSuccess fires when it returns to zero.
	 */
	public static int pendingDownloadCount;
	public static String LOAD_IMAGE = "";
	public static String CLOSE_IMAGE = "";
	public static String ZIP_NAME = "";
	public static File cacheDir;
	public static final String FILE_SEPARATOR = "";
	public static final String LOAD_SUFFIX = "";
	public static final String ZIP_SUFFIX = "";
	public static final String FILE_TYPE_AD = "";
	public static final String FILE_TYPE_VIDEO = "";
	public static final String FILE_TYPE_OTHER = "";
	public static final String CACHE_NAME_SEPARATOR = "";
	public static final String RESOURCE_HASH_KEY = "";
	
	/**
	 * Sorts oldest first, so the pruning loops that delete the first size-minus-limit entries
	 * remove the oldest ones.
	 */
	public static Comparator<FileExtInfo> timestampComparator = new Comparator<FileExtInfo>() {
		// timestamp is ascending order
		@Override
		public int compare(FileExtInfo left, FileExtInfo right) {
			return left.timestamp.compareTo(right.timestamp);
		}
	};
	
	/**
	 * Returns early if init never set cacheDir. Videos whose expiry time (the second name part)
	 * has passed are deleted, and the remaining ones are capped at the 10 with the latest expiry.
	 */
	public static void deleteInvalidVideos() {
		// video file name has three parts: media id, absolute expiry time and file type
		if (cacheDir == null) return;
		
		String root = AppModuleCache.getCacheRoot();
		File rootDir = new File(root);
		String[] fileNames = rootDir.list();
		
		// File.list returns null when the folder is missing or can't be read.
		if (fileNames == null || fileNames.length == 0) return;
		
		List<FileExtInfo> candidates = new ArrayList<FileExtInfo>();
		List<String> toBeDeleted = new ArrayList<String>();
		for (String name: fileNames) {
			String[] params = name.split(CACHE_NAME_SEPARATOR);
			if (params != null && params.length == 3 && params[2].equals(FILE_TYPE_VIDEO)) {
				// A time part that is not a number parses to 0, which is always before now, so
				// that file is treated as expired.
				Long timestamp = AppModuleCache.parseWithDefault(params[1], 0);
				if (timestamp < System.currentTimeMillis()) {
					toBeDeleted.add(name);
				} else {
					candidates.add(new FileExtInfo(name, timestamp, FILE_TYPE_VIDEO));
				}
			}
		}
		
		// delete excessive files
		Collections.sort(candidates, timestampComparator);
		// With 13 valid videos the bound is 3, so the three with the earliest expiry are deleted;
		// with 10 or fewer the bound is zero or negative and nothing is removed.
		for (int i = 0; i < candidates.size() - 10; i++) {
			toBeDeleted.add(candidates.get(i).filename);
		}
		
		for (int i = 0; i < toBeDeleted.size(); i++) {
			File file = new File(rootDir, toBeDeleted.get(i));
			if (file.exists()) {
				AppLog.d("", BuildConfig.decodeString("") + file.getName() + AppAd.decodeString(""));
				file.delete();
			}
		}
	}

	/**
	 * The name's middle part differs by type: for ads it is the ad's timestamp, for videos an
	 * absolute expiry in milliseconds, e.g. now plus a media expiry of 3600 s gives now +
	 * 3,600,000. Multiplying by 1000L keeps that sum in long arithmetic. Any other cacheType
	 * leaves the buffer empty, so the returned File is the cache root itself.
	 */
	public static File getFileName(String fileNameWithoutFileExt, AppAd ad,
			String cacheType) {
		// file name has three parts: a name, a time and the cache type
		StringBuffer buffer = new StringBuffer();
		if (FILE_TYPE_AD.equals(cacheType)) {
			// file name = given name + ad timestamp + cacheType
			buffer.append(fileNameWithoutFileExt);
			buffer.append(FILE_SEPARATOR);
			long timestamp = ad.getTimeStamp();
			buffer.append(timestamp + "");
			buffer.append(FILE_SEPARATOR);
			buffer.append(cacheType);
		} else if (FILE_TYPE_VIDEO.equals(cacheType)) {
			// file name = mediaId + absExpiryTime + cacheType
			long absExpiryTime = System.currentTimeMillis() + ad.getMediaExpiry() * 1000L;
			buffer.append(ad.getMediaId());
			buffer.append(CACHE_NAME_SEPARATOR);
			buffer.append(absExpiryTime + "");
			buffer.append(CACHE_NAME_SEPARATOR);
			buffer.append(cacheType);
		}

		String root = getCacheRoot();
		File file = new File(root, buffer.toString());
		
		return file;
	}

	/**
	 * mkdir creates only the last level, so the parent must already exist. On API 9 and up the new
	 * folder is marked executable for all users (ownerOnly is false).
	 */
	public static void createCacheFolders(File directory) {
		if (!directory.exists()) {
			directory.mkdir();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				if (directory.exists()) {
					directory.setExecutable(true, false);
				}
			}
		}
		if (directory.exists()) {

			File tmpDir = new File(directory.getAbsolutePath() + "");
			if(!tmpDir.exists()) {
				tmpDir.mkdirs();
			}
		}
	}

	/**
	 * Works in two ways. If the ad already has a local path, the file must exist and its name must
	 * start with the media id. Otherwise the cache is scanned for a video file whose first name
	 * part equals the media id. A hit is written back into the ad, so later calls take the first
	 * branch. Requires init to have set cacheDir.
	 */
	public static boolean isVideoDownloaded(final AppAd ad) {
		boolean isCached = false;
		if (ad.getMediaLocalPath() != null) {
			File file = new File(ad.getMediaLocalPath());
			if (file.exists() && file.getName().indexOf("" + ad.getMediaId()) == 0) {
				isCached = true;
			}
		} else {
			// check cache
			String root = getCacheRoot();
			File rootDir = new File(root);
			
			String[] fileNames = rootDir.list(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					
					String[] params = filename.split(CACHE_NAME_SEPARATOR);
					if (params != null && params.length == 3 && params[2].equals(FILE_TYPE_VIDEO) && params[0] != null && params[0].equals(ad.getMediaId())) {
						return true;
					}
					return false;
				}
				
			});
			
			// When more than one file matches, the first name in list order is used.
			if (fileNames != null && fileNames.length > 0) {
				isCached = true;
				
				String cachedFilePath = root + File.separatorChar + fileNames[0];
				ad.setMediaLocalPath(cachedFilePath);
			}
		}

		return isCached;
	}

	/**
	 * Long.parseLong throws NumberFormatException for null, empty or non-numeric input, so all of
	 * these yield defaultValue, e.g. "abc" gives 0 when the default is 0.
	 */
	public static long parseWithDefault(String str, long defaultValue) {
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	
	/**
	 * Prefers the external cache folder and falls back to the internal one when there is none or
	 * when the checked permission is not granted. The chosen folder is created if needed before
	 * being stored in cacheDir.
	 */
	public static void init(Context context) {
		cacheDir = context.getExternalCacheDir();
		if (cacheDir == null ||
				context.checkCallingOrSelfPermission(AppAd.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
			cacheDir = context.getCacheDir();
		}
		File tmpDir = new File(cacheDir + "");
		createCacheFolders(tmpDir);
		cacheDir = tmpDir;
	}
	
	
	/**
	 * Throws NullPointerException if init has not run.
	 */
	public static String getCacheRoot() {
		return cacheDir.getAbsolutePath();
	}
	
	public static String getResourceFolder() {
		return cacheDir.getAbsolutePath() + "";
	}

	/**
	 * Collects entries whose names start with a prefix. Folders are dated by the number after the
	 * last marker in their name, files by lastModified. Only the newest 10 files and the newest 20
	 * folders are kept.
	 */
	public static void cleanNativeResource() {
		File root = new File(AppModuleCache.getCacheRoot());
		
		// collect native resource files and folders
		File[] folders = root.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.getName().startsWith("")) {
					return true;
				}
				return false;
			}
		});
		
		Comparator<FileExtInfo> comparator = timestampComparator;
		List<FileExtInfo> fileCandidates = new ArrayList<FileExtInfo>();
		List<FileExtInfo> folderCandidates = new ArrayList<FileExtInfo>();
		if(folders != null && folders.length > 0) {
			for ( File file: folders) {
				
				AppLog.d("", AppAd.decodeString("") + file.getName());
				
				if (file.isDirectory()) {
					try {
						// A suffix that is not a number makes parseLong throw; the catch drops
						// that folder, so it is never pruned here.
						String timestampStr = file.getName().substring(file.getName().lastIndexOf("") + 1);
						long timestamp = Long.parseLong(timestampStr);
						folderCandidates.add(new FileExtInfo(file.getName(), timestamp, ""));
					} catch (Exception e) {
					}
				} else {
					fileCandidates.add(new FileExtInfo(file.getName(), file.lastModified(), ""));
				}
			}
		}
		
		// delete old files
		Collections.sort(fileCandidates, comparator);
		AppLog.d("", BuildConfig.decodeString("") + fileCandidates.size());
		// With 14 files the bound is 4, so the four oldest by modification time are deleted.
		for (int i = 0; i < fileCandidates.size() - 10; i++) {
			File file = new File(root, fileCandidates.get(i).filename);
			
			AppLog.d("", AppAd.decodeString("") + fileCandidates.get(i).filename);
			
			file.delete();
		}
		
		// delete old folders
		Collections.sort(folderCandidates, comparator);
		
		for (int i = 0; i < folderCandidates.size() - 20; i++) {
			
			File folder = new File(root, folderCandidates.get(i).filename);
			
			AppLog.d("", BuildConfig.decodeString("") + folderCandidates.get(i).filename);
			
			// A folder is removed only if its contents were fully cleared, since File.delete fails
			// on a non-empty folder.
			boolean result = deleteContents(folder);
			if (result) {
				folder.delete();
			}
		}
	}
	
	/**
	 * Three stages, each returning false on failure: Java serialization of the ad, encryption,
	 * then writing the file. encryptDataWithKey logs and returns null rather than throwing, which
	 * is why buf is checked for null.
	 */
	public static boolean saveAd(File file, AppAd ad) {
		// serialize ad to byte array
		byte[] buf = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(ad);
			// Closing the object stream flushes its buffered bytes into bos; without it
			// toByteArray could miss the tail of the ad.
			out.close();
		}  catch (Exception e) {
			AppLog.e("", BuildConfig.decodeString("") + e);
			return false;
		}
		
		try {
			buf = bos.toByteArray();
			buf = AppModuleCache.encryptDataWithKey(buf);
		} catch (Exception e) {
			AppLog.e("", AppAd.decodeString("") + e);
			return false;
		}
		if (buf == null) {
			AppLog.e("", BuildConfig.decodeString(""));
			return false;
		}
		
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(buf);
			fos.close();
		} catch (Exception e) {
			AppLog.e("", AppAd.decodeString("") + e);
			
			// Removes the partly written file so a truncated ciphertext is not picked up by a
			// later load.
			deleteFilesByTimeStampOfAdFile(file);
			
			return false;
		}
		
		return true;
	}

	/**
	 * Deletes only the given file and returns File.delete's result.
	 */
	public static boolean deleteFilesByTimeStampOfAdFile(File file) {
		return file.delete();
	}

	/**
	 * Matches entries that start with the prefix and contain the timestamp digits after position
	 * 0. Folders have their contents cleared but stay in place; plain files are deleted.
	 */
	public static void cleanNativeInvalidResource(final long timestamp) {
		File root = new File(AppModuleCache.getCacheRoot());
		File[] folders = root.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.getName().startsWith("")) {
					if (pathname.getName().indexOf("" + timestamp) > 0) {
						return true;
					}
				}
				return false;
			}
		});
		
		if (folders != null && folders.length > 0) {
			for (File folder: folders) {
				if (folder.isDirectory()) {
					deleteContents(folder);
				} else {
					folder.delete();
				}
			}
		}
	}
	
	/**
	 * Get the first valid ad from cache, in ascending timestamp order.
	 * 
	 * @param mediaId media id of the ad
	 * @return null if ad doesn't exist.
	 */
	public static AppAd getAvailableAdFromCache(String mediaId) {
		// ad file name has three parts: media id, timestamp and file type
		if (cacheDir == null) return null;

		String root = AppModuleCache.getCacheRoot();
		File rootDir = new File(root);
		String[] fileNames = rootDir.list();

		if (fileNames == null || fileNames.length == 0) return null;

		// Candidates are tried oldest timestamp first. A file is deleted and skipped if it can't
		// be loaded, was saved by another SDK version, is older by modification time than the ad's
		// cacheExpiry in seconds, or is a video ad whose media is missing. The first ad that
		// passes is returned; if none passes, the result is null.
		List<FileExtInfo> candidates = new ArrayList<FileExtInfo>();
		for (String name: fileNames) {
			String[] params = name.split(CACHE_NAME_SEPARATOR);
			if (params != null && params.length == 3 && params[2].equals(FILE_TYPE_AD) && params[0].equals(mediaId)) {
				Long timestamp = AppModuleCache.parseWithDefault(params[1], 0);
				candidates.add(new FileExtInfo(name, timestamp, FILE_TYPE_AD));
			}
		}

		if (candidates.size() == 0) return null;

		// load the first valid ad from candidates
		Collections.sort(candidates, timestampComparator);
		AppAd ad = null;
		long now = System.currentTimeMillis();
		
		for (FileExtInfo info: candidates) {
			File file = new File(rootDir, info.filename);
			if (file.isFile() && isAdFile(file)) {
				// Age in whole seconds: a file modified 7,200,000 ms ago has an age of 7200, and
				// with a cacheExpiry of 3600 it is deleted.
				long cacheLifeInSeconds = (now - file.lastModified()) / 1000;
				ad = loadAd(file);
				// loadAd deletes the file only on decrypt exceptions and deserialization errors,
				// so this deletion also covers read failures and a null decrypt result.
				if (ad == null) {
					// file could not be read
					file.delete();
				} else if (!AppConstants.getSdkVersion().equals(ad.getSdkVersion())) {
					// delete cache ad if sdk version changed.
					AppLog.d("", AppAd.decodeString("") + info.filename);
					file.delete();
					ad = null;
				} else if (cacheLifeInSeconds > ad.getCacheExpiry()) {
					// delete invalid ads
					file.delete();
					ad = null;
				} else if (ad.isVideo() && !isVideoDownloaded(ad)) {
					// delete orphan ads
					file.delete();
					ad = null;
				} else {
					// The timestamp comes from the file name, not from the serialized ad.
					ad.setTimeStamp(info.timestamp);
					ad.setCache(0);
					break;
				}
			}
		}
		return ad;
	}
	
	/**
	 * Reads the whole file, decrypts it and deserializes an AppAd, returning null at any failed
	 * step. Read failures and a null decrypt result leave the file in place; a thrown decrypt
	 * error or a failed deserialization deletes it.
	 */
	public static AppAd loadAd(File file) {
		byte[] content = new byte[(int) file.length()];
		DataInputStream fis;
		
		try {
			fis = new DataInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			AppLog.e("", BuildConfig.decodeString("") + e);
			return null;
		}
		
		try {
			// readFully fills the array exactly or throws EOFException, which is an IOException.
			fis.readFully(content);
			fis.close();
		} catch (IOException e) {
			AppLog.e("", AppAd.decodeString("") + e);
			return null;
		}
		
		try {
			content = AppModuleCache.decryptDataWithKey(content);
		} catch (Exception e) {
			AppLog.e("", BuildConfig.decodeString("") + e);
			deleteFilesByTimeStampOfAdFile(file);
			return null;
		}
		
		// decryptDataWithKey catches its own errors and returns null, so this is the usual path
		// for bad ciphertext.
		if (content == null) {
			AppLog.e("", AppAd.decodeString(""));
			return null;
		}
		
		AppAd ad = null;
		ObjectInputStream inputStream = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(content);
			inputStream = new ObjectInputStream(bis);
			ad = (AppAd) inputStream.readObject();
		} catch (ClassNotFoundException e) {
			AppLog.e("", AppAd.decodeString("") + e);
			deleteFilesByTimeStampOfAdFile(file);
			return null;
		} catch (IOException e) {
			AppLog.e("", AppAd.decodeString("") + e);
			deleteFilesByTimeStampOfAdFile(file);
			return null;
		} finally {
			// Closes the object stream on success and on failure.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					AppLog.e("", BuildConfig.decodeString("") + e);
				}
			}
		}
		
		return ad;
	}


    @SuppressLint("TrulyRandom")
	public static byte[] encryptData(byte[] raw, byte[] key, byte[] vector) {
		try {
			Cipher cipher = Cipher.getInstance(BuildConfig.decodeString(""));
			
			SecretKeySpec skeySpec = new SecretKeySpec(key, AppAd.decodeString(""));
    		byte[] VIV = new byte[16];
    		System.arraycopy(vector, 0, VIV, 0, vector.length > 16 ? 16 : vector.length);
    		IvParameterSpec ivSpec = new IvParameterSpec(VIV);
			
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
			byte[] encrypted = cipher.doFinal(raw);
			
			return encrypted;
		} catch (Exception e) {
			AppLog.e("", BuildConfig.decodeString("") + e);
		}
		return null;
	}

	/**
	 * Reverses encryptData only when it uses the same transformation, key and 16-byte IV
	 * derivation. Errors such as bad padding are logged and yield null.
	 */
	public static byte[] decryptData(byte[] encrypted, byte[] key, byte[] vector) {
		try {
			Cipher cipher = Cipher.getInstance(AppAd.decodeString(""));
    		
    		SecretKeySpec skeySpec = new SecretKeySpec(key, BuildConfig.decodeString(""));
    		
    		byte[] VIV = new byte[16];
    		System.arraycopy(vector, 0, VIV, 0, vector.length > 16 ? 16 : vector.length);
    		IvParameterSpec ivSpec = new IvParameterSpec(VIV);
    		
    		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
    		byte[] original = cipher.doFinal(encrypted);
			
			return original;
		} catch (Exception e) {
			
			AppLog.e("", AppAd.decodeString("") + e);
		}
		return null;
	}
    
	/**
	 * Checks only the name suffix; callers that need a regular file test that separately.
	 */
	public static boolean isAdFile(File file) {
		if (file.getName().endsWith(FILE_TYPE_AD)) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Uses a fixed key and vector, so decryptDataWithKey must use the same ones for saved ads to
	 * load.
	 */
	public static byte[] encryptDataWithKey(byte[]plainText) {
		return encryptData(plainText, "".getBytes(), "".getBytes());
	}
	
	/**
	 * Joins the folder and file name, then delegates to the two-argument unzipToPath.
	 */
	public static boolean unzipToPath(String zippath, String fileName, String targetRoot) {
		String targetPath = zippath + File.separator + fileName;
		return unzipToPath(targetPath, targetRoot);
	}
	
	public static byte[] decryptDataWithKey(byte[] encryptedData) {
		return decryptData(encryptedData, "".getBytes(), "".getBytes());
	}

	/**
	 * Streams the zip entries into targetRoot. It stops at the first entry that resolves outside
	 * the root or whose folder can't be created, and returns false; files already extracted stay.
	 * Folder entries only create folders. Any exception also returns false.
	 */
	public static boolean unzipToPath(String targetPath, String targetRoot) {
		boolean returnValue = true;
		int BUFFER_SIZE = 8192;
		
		AppLog.d("", BuildConfig.decodeString("") + targetPath + AppAd.decodeString("") + targetRoot);
		
		try {
			FileInputStream fis = new FileInputStream(targetPath);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
					fis));
			ZipEntry ze;
			byte buffer[] = new byte[BUFFER_SIZE];
			int count;
			String rootPath = new File(targetRoot, "").getCanonicalPath();
			// The trailing separator keeps a sibling such as /cache/abc from passing as inside the
			// root /cache/ab.
			String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
			
			while ((ze = zis.getNextEntry()) != null) {

				File file = new File(targetRoot, ze.getName());
				// reject entries that would be written outside the target folder
				String entryPath = file.getCanonicalPath();
				if (!entryPath.equals(rootPath) && !entryPath.startsWith(rootPrefix)) {
					returnValue = false;
					break;
				}
				// Testing isDirectory first means folders that already exist don't count as a
				// failed mkdirs.
				File dir = ze.isDirectory() ? file : file.getParentFile();
				if (!dir.isDirectory() && !dir.mkdirs()) {
					returnValue = false;
					break;
				}
				if (ze.isDirectory()) {
					continue;
				}
				FileOutputStream fout = new FileOutputStream(file);
				try {
					// ZipInputStream.read returns -1 at the end of the current entry, not of the
					// archive.
					while ((count = zis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
				} finally {
					fout.close();
				}

				zis.closeEntry();
			}
			zis.close();
		} catch (IOException e) {
			returnValue = false;
			AppLog.printStackTrace("", e);
		} catch (Exception e) {
			returnValue = false;
			AppLog.printStackTrace("", e);
		}
		return returnValue;
	}
	
	/**
	 * Makes sure the folder exists, then requires both the close and load images to exist and the
	 * close image to be non-empty; an empty load image still passes.
	 */
	public static boolean isResourceAvailable() {
		if(cacheDir != null) {
			createCacheFolders(cacheDir);
			
			File closeZip = new File(cacheDir.getAbsolutePath() + "" + BuildConfig.decodeString("") + CLOSE_IMAGE);
    		File loadZip = new File(cacheDir.getAbsolutePath() + "" + AppAd.decodeString("") + LOAD_IMAGE);
    		
    		if(closeZip.exists() && loadZip.exists() && closeZip.length() > 0) {
    			return true;
    		}
		}
		return false;
	}
	
	/**
	 * The name is resourceId plus the part of the guessed file name from the last decoded marker
	 * on. The marker must occur, since lastIndexOf returns -1 otherwise and substring(-1) throws.
	 */
	public static File getCachedNativeMedia(String resourceId, String url) {
		String fileName = URLUtil.guessFileName(url, null, null);
		fileName = resourceId + "" + fileName.substring(fileName.lastIndexOf(BuildConfig.decodeString("")));
		return new File(getCacheRoot(), fileName);
	}

	/**
	 * onSuccess means every started download succeeded or none started. onFail may be called once
	 * for each failed download.
	 */
	public interface DownloadResultListener {
		public void onFail();
		public void onSuccess();
	}

	/**
	 * Each triple is a URL, a media type and a name. A zip URL of the matching type is saved under
	 * its last path segment, and its name becomes the unzip subfolder; a named resource of the
	 * matching type is saved under its given name. Other entries are skipped. Example: three
	 * downloads set the counter to 3 and three successes lower it 3, 2, 1, 0, which fires
	 * onSuccess.
	 */
	public static void downloadResources(List<ATTriple<URL, String, String>> urls, final File cacheDir, final DownloadResultListener listener) {
		// Resetting here discards any count still pending from an earlier call.
		pendingDownloadCount = 0;
		if (urls == null || urls.size() == 0) {
			listener.onSuccess();
			return;
		}

		boolean started = false;
		for (ATTriple<URL, String, String> url: urls) {
			final URL mediaUrl = url.first;
			String mediaType = url.second;
			String imageName = url.third;
			final String zipName;

			if (BuildConfig.decodeString("").equals(mediaType) && mediaUrl.getPath().endsWith(AppAd.decodeString(""))) {
				// A path /x/y/name gives name as the local file name.
				String name = mediaUrl.getPath().substring(mediaUrl.getPath().lastIndexOf('/') + 1);
				zipName = imageName;
				imageName = name;
			} else if (BuildConfig.decodeString("").equals(mediaType) && imageName != null && !"".equals(imageName)) {
				zipName = "";
			} else {
				continue;
			}

			// The count rises before the download is queued so each success callback has a
			// matching unit to take away.
			pendingDownloadCount++;
			started = true;

			AppMediaDownloader.getInstance().downloadFileInBackground(mediaUrl.toString(), cacheDir.getAbsolutePath(), imageName, new AppMediaDownloader.AppMediaDownloaderListener() {
				@Override
				public void onCompleted(String fileName) {
					boolean success = false;
					// A null file name counts as a failure.
					if (fileName != null) {
						try {
							if (fileName.endsWith(ATViewWatcher.decodeString(""))) {
								File zip = new File(fileName);
								String unzipRoot = cacheDir.getAbsolutePath() + AppAd.decodeString("") + zipName;
								File unzipDir = new File(unzipRoot);
								if (!unzipDir.exists()) {
									unzipDir.mkdir();
								}
								boolean unzipped = unzipToPath(fileName, unzipRoot);
								// The archive is deleted whether or not the unzip succeeded.
								zip.delete();
								success = unzipped;
							} else {
								success = true;
							}
						} catch (Exception e) {
						}
					}

					if (success) {
						pendingDownloadCount--;
						if (pendingDownloadCount == 0) {
							listener.onSuccess();
						}
					} else {
						AppMediaDownloader.getInstance().shutdown();
						listener.onFail();
					}
				}
			});
		}
		// When no entry qualified, this reports success at once, as the empty-list case does.
		if (!started) {
			listener.onSuccess();
		}
	}
	
	/**
	 * Compares the SHA-1 of the URL bytes with the hash stored by updateResourceHash. A null or
	 * empty URL always gives false.
	 */
	public static boolean isResourceUrlUpdated(Context context, String imageUrl) {
		boolean ret = false;
		if (imageUrl != null && !"".equals(imageUrl)) {
			String imageUrlHash = AppEncryption.sha1(imageUrl.getBytes());
			String storedHash = getResourceUrlHash(context);
			if (!imageUrlHash.equals(storedHash)) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * commit writes synchronously, so the next isResourceUrlUpdated call sees the new hash.
	 */
	public static void updateResourceHash(Context context, String imageUrl) {
		if (imageUrl != null && !"".equals(imageUrl)) {
			SharedPreferences.Editor editor = context.getSharedPreferences(AppAd.decodeString(""), Context.MODE_PRIVATE).edit();
			String imageUrlHash = AppEncryption.sha1(imageUrl.getBytes());
			editor.putString(BuildConfig.decodeString(""), imageUrlHash);
			editor.commit();
		}
	}
	
	public static String getResourceUrlHash(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(BuildConfig.decodeString(""), Context.MODE_PRIVATE);
		return sharedPreferences.getString(AppAd.decodeString(""), "");
	}
	
	/**
	 * Extracts the archive into the same folder that holds it.
	 */
	public static boolean unpackZip(String path, String zipName) {
		String _zipFile = path + File.separator + zipName;
		String _location = path;

		return unzipToPath(_zipFile, _location);
	}
	
	/**
	 * Clears depth-first, so each subfolder is emptied before its own delete. It keeps going after
	 * a failed delete but returns false. A null listing (not a folder, or unreadable) returns
	 * true.
	 */
	public static boolean deleteContents(File folder) {
		boolean returnValue = true;
		File[] toDeleteFiles = folder.listFiles();
		if (toDeleteFiles == null) {
			return returnValue;
		}
		
		for(File file : toDeleteFiles) {
			if(file.isDirectory()) {
				returnValue &= deleteContents(file);
			}
			
			if(!file.delete()) {
				AppLog.d("", BuildConfig.decodeString("") + file);
				returnValue = false;
			}
		}
		
		return returnValue;
	}

	/**
	 * Holds a cached entry's name, sort time and type; the time is a boxed Long so the comparator
	 * can call compareTo on it.
	 */
	public static class FileExtInfo {
		public Long timestamp;
		public String filename;
		public String filetype;
		public FileExtInfo(String filename, long timestamp, String filetype) {
			this.filename = filename;
			this.timestamp = timestamp;
			this.filetype = filetype;
		}
	}
}
