/*
 * Stores and looks up the user's email addresses and checks them against fixed admin and developer
 * lists. A single address and a JSON list of addresses are each encrypted with a key from the
 * device id. Each is written both to preferences and to a backup file, read back in that order,
 * and cached in static fields on TallezaUtilities. getSystemEmails merges device accounts, the
 * caller's list and these stored values. The admin and developer checks all iterate over that
 * merged list.
 */
package com.talleza.utilities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

public class Emails {

	/**
	 * Returns true only when the list, after null and empty entries are removed in place from the
	 * caller's list, is non-empty and every entry contains "@" or "phone_number_". A null list, or
	 * one holding only blanks, yields false.
	 */
	public static boolean areValidEmails(ArrayList<String> emails)
	{

		boolean result = false;
		if (emails != null && emails.size() > 0) {
			emails.removeAll(Arrays.asList("",null));
			for (String email : emails) {
				// Each entry overwrites result, so the loop stops at the first failing entry and
				// true survives only if every entry passed.
				result = email.contains("@") || email.contains("phone_number_");

				if(!result)
					break;
			}
		}

		return result;
	}

	@SuppressLint("MissingPermission")
	public static ArrayList<String> getSystemEmails(ArrayList<String> UserEmails)
	{
		ArrayList<String> accountList = new ArrayList<>();
		try {

			// Accounts are read only when GET_ACCOUNTS is declared; otherwise the list stays empty
			// and falls through to the stored address.
			if(System.permissionIsDeclared(Manifest.permission.GET_ACCOUNTS, "getSystemEmails")) {

				final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
				Account[] accounts = AccountManager.get(TallezaUtilities.context).getAccounts();
				for (Account account : accounts) {
					if (emailPattern.matcher(account.name).matches()) {
						accountList.add(account.name);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stored user email added here may be an empty string when nothing valid is stored.
		if(accountList.size() == 0) {
			accountList.add(getUserEmail());
		}
		if(UserEmails != null && UserEmails.size() > 0)
		{
			accountList.addAll(UserEmails);
		}

		ArrayList<String> emails = getUserEmails();
		if(emails != null && emails.size() > 0)
		{
			accountList.addAll(emails);
		}
		// No duplicates are removed, so one address can appear once per source.
		return accountList;
	}

	/**
	 * Same test as areValidEmails applies per entry; e must not be null, since contains on null
	 * throws.
	 */
	public static boolean isValidEmail(String e)
	{
		return e.contains("@") || e.contains("phone_number_");
	}

	/*
		USER EMAIL
	 */
	public static String getUserEmail()
	{
		// The cached static value skips decryption; it is set by setUserEmail or by a successful
		// read below.
		if(!Strings.isNull(TallezaUtilities.UserEmail) && isValidEmail(TallezaUtilities.UserEmail))
		{
			return TallezaUtilities.UserEmail;
		}
		else
		{
			String user_email_engine = "";
			try {

				String androidid = System.getUniqueDeviceId();
				// The cipher is keyed by the device id, the same key setUserEmail uses when
				// writing both copies.
				AESCrypt crypt = new AESCrypt(androidid);

				String enc_email  = Preferences.read("munutusmev2", "");
				enc_email = enc_email.trim();

				user_email_engine = crypt.decrypt(enc_email,enc_email);
				Logs.DEBUG("UserEmail", "'"+user_email_engine+"' from preferences");
				// Fall back to the on-disk backup when preferences hold nothing usable
				if(Strings.isNull(enc_email) || !isValidEmail(user_email_engine))
				{
					try {
						String enc_backup = Files.readFileAsString(TallezaUtilities.getConfigBackupPath(""));
						enc_backup = enc_backup.trim();
						user_email_engine = crypt.decrypt(enc_backup,enc_backup);
						Logs.DEBUG("UserEmail", "" + user_email_engine + " from disk");
					}
					catch (Exception e)
					{
						Logs.ERROR("UserEmail", "Exception 2: " + Logs.exceptionToString(e));
					}
				}

				// An invalid result also clears the cache, so the next call retries the read
				// instead of reusing a bad value.
				if(!isValidEmail(user_email_engine))
				{
					Logs.ERROR("UserEmail", "Email inválido "+user_email_engine);
					TallezaUtilities.UserEmail = "";
					return "";
				}
				else if(!Strings.isNull(user_email_engine))
				{
					// The trimmed value is cached so later calls return without decrypting.
					TallezaUtilities.UserEmail = user_email_engine.trim();
					TallezaUtilities.UserEmail = TallezaUtilities.UserEmail.trim();
					Logs.INFO("UserEmail", "Email VALIDO: " + user_email_engine);
					return TallezaUtilities.UserEmail;
				}
				else
					return "";

			} catch (Exception e) {
				Logs.ERROR("UserEmail", "Exception 1: " + Logs.exceptionToString(e));
				e.printStackTrace();
			}
			// Reached only after an exception, returning whatever was decrypted before it, which
			// has not been validated.
			return user_email_engine;
		}
	}

	/**
	 * Encrypts the address and writes it to preferences and the backup file, the two places
	 * getUserEmail reads. The cache changes only if encryption and the preference write succeed;
	 * null or empty input is ignored.
	 */
	public static void setUserEmail(String userEmail)
	{

		if(Strings.isNull(userEmail))
			return;

		Logs.DEBUG("UserEmail","setUserEmail "+userEmail);
		String uniq_dvc_id = System.getUniqueDeviceId();
		try {
			AESCrypt crypt = new AESCrypt(uniq_dvc_id);
			String email = crypt.encrypt(userEmail);

			Preferences.write("munutusmev2", email);
			Logs.DEBUG("UserEmail", "" + userEmail + " to preferences " + email);
			try {
				Files.writeToFile(TallezaUtilities.getConfigBackupPath(""), email);
				Logs.DEBUG("UserEmail", "" + userEmail + " to toDisk " + email);
			}
			catch (Exception e)
			{
				// the disk backup is optional
			}
			TallezaUtilities.UserEmail = userEmail;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
		USER EMAILs
	 */

	public static ArrayList<String> getUserEmails()
	{
		// areValidEmails also prunes blank entries from the cached list in place.
		if(areValidEmails(TallezaUtilities.UserEmails))
		{
			return TallezaUtilities.UserEmails;
		}
		else {
			ArrayList<String> emails = null;
			try {

				String androidid = System.getUniqueDeviceId();
				AESCrypt crypt = new AESCrypt(androidid);

				String enc_email = Preferences.read("munutusmegson", "");
				enc_email = enc_email.trim();
				// The stored value is decrypted to a JSON array of strings, which Gson turns into
				// the list below.
				String array = crypt.decrypt(enc_email, enc_email);

				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<String>>() {
				}.getType();
				emails = gson.fromJson(array, type);
				if(emails != null) Logs.WARN("ArrayUserEmail", Strings.implode(emails,", ") + " from preferences");
				// Fall back to the on-disk backup when preferences hold nothing usable
				if(Strings.isNull(enc_email) || !areValidEmails(emails))
				{
					try {
						String enc_backup = Files.readFileAsString(TallezaUtilities.getConfigBackupPath("_store"));
						enc_backup = enc_backup.trim();
						array = crypt.decrypt(enc_backup,enc_backup);

						emails = gson.fromJson(array, type);
						Logs.WARN("ArrayUserEmail", Strings.implode(emails,", ") + " from disk");
					}
					catch (Exception e)
					{
						// the disk backup is optional
					}
				}

				// An invalid or null list is returned without being cached, so callers may receive
				// null.
				if(!areValidEmails(emails))
				{
					Logs.ERROR("ArrayUserEmail", "Emails inválidos");
					return emails;
				}
				else
				{
					// LinkedHashSet drops duplicates but keeps first-seen order, e.g. [a, b, a]
					// becomes [a, b].
					LinkedHashSet<String> hashSet = new LinkedHashSet<>(emails);
					emails.clear();
					emails.addAll(hashSet);
					Logs.ERROR("ArrayUserEmail", "Emails válidos: "+Strings.implode(emails,", "));
					TallezaUtilities.UserEmails = emails;
					return emails;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return emails;
		}
	}

	/**
	 * Merges the given addresses with the stored list and the current user email, then encrypts
	 * and persists them. It mutates the caller's list, which also becomes the cached list; null or
	 * empty input writes nothing.
	 */
	public static void setUserEmails(ArrayList<String> userEmails)
	{

		if(userEmails == null || userEmails.size() == 0)
			return;

		ArrayList<String> emails = Emails.getUserEmails();
		if(emails != null && emails.size() > 0)
			userEmails.addAll(emails);

		String currentEmail = Emails.getUserEmail();
		if(currentEmail != null && isValidEmail(currentEmail))
		{
			userEmails.add(currentEmail);
		}

		// Order after dedupe is caller entries, then stored ones, then the current email. For
		// example, [c] with stored [a, c] and current a gives [c, a, c, a], then [c, a].
		LinkedHashSet<String> hashSet = new LinkedHashSet<>(userEmails);
		userEmails.clear();
		userEmails.addAll(hashSet);

		String uniq_dvc_id = System.getUniqueDeviceId();
		String jsonArray;
		try {
			AESCrypt crypt = new AESCrypt(uniq_dvc_id);
			jsonArray = new Gson().toJson(userEmails);
			String enc_emails = crypt.encrypt(jsonArray);

			Preferences.write("munutusmegson", enc_emails);
			Logs.WARN("ArrayUserEmail", Strings.implode(userEmails,", ") + " to preferences " + enc_emails);
			try {
				Files.writeToFile(TallezaUtilities.getConfigBackupPath("_store"), enc_emails);
				Logs.WARN("ArrayUserEmail", Strings.implode(userEmails,", ") + " to toDisk " + enc_emails);
			}
			catch (Exception e)
			{
				// the disk backup is optional
			}
			TallezaUtilities.UserEmails = userEmails;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isAdminUser()
	{
		// Checks device accounts and stored addresses only, with no extra list.
		return isAdminUser(null);
	}
	public static Boolean isDeveloper(ArrayList<String> p_emails)
	{

		String[] dev = new String[]{"dev.one@mail.example","dev.two@mail.example","dev.three@mail.example"};
		// The comparison is exact and case-sensitive against every address getSystemEmails
		// gathers.
		for (String email: getSystemEmails(p_emails)) {

			for (String d : dev) {
				if (d.equals(email)) {
					return true;
				}
			}
		}
		return false;
	}
	public static Boolean isAdminUser(ArrayList<String> p_emails)
	{

		String[] admin_mails = new String[]{"admin.one@mail.example","admin.two@mail.example","admin.three@mail.example","admin.four@mail.example","dev.one@mail.example","dev.two@mail.example","admin.five@mail.example", "dev.three@mail.example","test phone_number_10000000001","test phone_number_10000000002"};
		for (String email: getSystemEmails(p_emails)) {
			Logs.DEBUG("isAdminUser", "test " + email);
			for (String admin_mail: admin_mails){
				// The endsWith branch lets a labelled entry match the bare address:
				// "phone_number_10000000001" matches "test phone_number_10000000001". Addresses
				// rejected by Strings.isNull are skipped.
				if(!Strings.isNull(email) && (admin_mail.equals(email) || admin_mail.endsWith(" " + email)))
				{
					Logs.DEBUG("isAdminUser", "true for " + email);
					return true;
				}
			}
		}

		Logs.DEBUG("isAdminUser", "false ");
		return false;
	}
	/**
	 * Decodes each Base64 entry of Constants.tc as UTF-8 and returns true when any address
	 * contains one. The given list is checked first, then getSystemEmails, which repeats that list
	 * along with accounts and stored addresses. Any exception is logged and yields false.
	 */
	public static boolean isADevelopUser(ArrayList<String> EmailsMaps)
	{
		try {

			if(EmailsMaps != null && EmailsMaps.size() > 0)
			{
				for (String email: EmailsMaps) {
					for (String encodedClue: Constants.tc) {
						String clue = new String(Base64.decode(encodedClue,0),"UTF-8");
						if(clue.equals(email) || email.contains(clue) || email.startsWith(clue)) {
							return true;
						}
					}
				}
			}

			ArrayList<String> emails = getSystemEmails(EmailsMaps);
			for (String email: emails) {

				for (String encodedClue: Constants.tc) {
					String clue = new String(Base64.decode(encodedClue,0),"UTF-8");
					if(clue.equals(email) || email.contains(clue) || email.startsWith(clue)) {
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
			Logs.verbose("TCD", "Exception " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
}
