/*
 * Builds intents for installing an APK, opening a file, showing the app's store page and
 * uninstalling a package. It also sends broadcasts and starts or stops services, all through the
 * shared TallezaUtilities.context. File intents switch at Android N from file URIs to FileProvider
 * content URIs under the package name plus ".fileprovider", which must be declared as a provider
 * covering those paths.
 */
package com.talleza.utilities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class Intents {



	public static Intent getInstallerIntent(String path)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		File file=new File(path);
		// From N on, handing a file URI to another app throws FileUriExposedException, so a
		// content URI with a read grant is used instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(TallezaUtilities.context,Application.getPackageName()+".fileprovider",file);
			TallezaUtilities.context.grantUriPermission("com.android.packageinstaller", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// setFlags replaces existing flags, so the read grant is added afterwards rather than
			// before.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");

		return intent;
	}

	/**
	 * Uses the same URI choice as getInstallerIntent for any action and MIME type, but sets no
	 * task flags and grants no specific package.
	 */
	public static Intent getIntentForFile(String intent_name, File file, String mime_type)
	{
		Uri path;
		Intent m_intent =  new Intent(intent_name);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			path = Uri.parse("file://"+file.getAbsolutePath());
		}
		else {
			path = FileProvider.getUriForFile(TallezaUtilities.context, Application.getPackageName() + ".fileprovider", file);
			m_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		m_intent.setDataAndType(path, mime_type);
		return m_intent;
	}

	public static Intent getPlayStoreIntent()
	{
		// Starting this intent throws ActivityNotFoundException when no installed app handles
		// market URIs.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + TallezaUtilities.context.getPackageName()));
	}

	/**
	 * Each matching receiver gets its own explicit copy, which reaches manifest-declared receivers
	 * that implicit broadcasts skip from Android O on. With no matches, nothing is sent.
	 */
	public static void sendImplicitBroadcast(Intent intent) {
		PackageManager pm = Application.getPackageManager();
		List<ResolveInfo> matches = pm.queryBroadcastReceivers(intent, 0);

		for (ResolveInfo resolveInfo : matches) {
			Intent explicit = new Intent(intent);
			ComponentName cn =
					new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
							resolveInfo.activityInfo.name);

			explicit.setComponent(cn);
			TallezaUtilities.context.sendBroadcast(explicit);
		}
	}

	public static void startService(Class serviceClass)
	{
		Intent intent = new Intent(TallezaUtilities.context, serviceClass);
		startService(intent);
	}

	public static void stopService(Class serviceClass)
	{
		Intent intent = new Intent(TallezaUtilities.context, serviceClass );
		TallezaUtilities.context.stopService(intent);
	}

	public static void startService(Intent intent)
	{
		// From O on, the started service must call startForeground shortly after starting or the
		// system stops it with an error.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			TallezaUtilities.context.startForegroundService(intent);
		} else {
			TallezaUtilities.context.startService(intent);
		}
	}

	/**
	 * Tries the uninstall action first, then ACTION_DELETE if starting it throws. If both fail, a
	 * long toast asks the user to remove the app by hand.
	 */
	public static void startUninstallIntent(Context context,String packageName)
	{
		try
		{
			Intent intent =  new Intent("android.intent.action.UNINSTALL_PACKAGE");
			intent.setData(Uri.parse("package:" + packageName));
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			try {
				Intent intent =  new Intent(Intent.ACTION_DELETE);
				intent.setData(Uri.parse("package:" + packageName));
				context.startActivity(intent);
			} catch (Exception e1) {
				e1.printStackTrace();
				SimpleToast.showLong("No se pudo desinstalar la app. Ve al panel de control de android y quítala manualmente");
			}
		}
	}
}
