/*
 * Stand-in for the AdRoller ad config server (part of the replacement backend, see Backend): /adroller/app_config/<app
 * id> answers the app's ad config ({"app_config": ...} from stubs/backend/data/ad_config.json) encrypted as the app
 * reads it (AESCrypt: Base64 of a random 16-byte IV and the AES/CBC/PKCS5 cipher text, the key the SHA-256 of the
 * data's key); /adroller/hybrid/<network> is the page of a hybrid interstitial network (PropellerAds,
 * ToroAdVertising), a plain ad whose link opens outside.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import backend.Backend.Reply;
import backend.Backend.Request;

final class AdRoller {

    private final Backend backend;

    AdRoller(Backend backend) {
        this.backend = backend;
    }

    Reply answer(Request request) throws Exception {
        String[] path = request.path.split("/");
        if (path.length != 4) return Reply.notFound();
        JsonObject data = backend.data("ad_config.json").getAsJsonObject();
        if (path[2].equals("app_config") && data.getAsJsonObject("apps").has(path[3])) {
            JsonObject reply = new JsonObject();
            reply.add("app_config", data.getAsJsonObject("apps").get(path[3]));
            return Reply.text(encrypt(Backend.GSON.toJson(reply), data.get("key").getAsString()));
        }
        if (path[2].equals("hybrid")) {
            String page = "<html><body style=\"margin:0;background:#1565C0\"><a href=\"https://" + path[3].toLowerCase()
                    + ".example/\" style=\"display:block;padding:40% 0;color:#fff;font:bold 32px sans-serif;text-align:center\">"
                    + path[3] + "</a></body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        return Reply.notFound();
    }

    static String encrypt(String text, String password) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.getEncoder().encodeToString(result);
    }
}
