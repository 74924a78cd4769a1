/*
 * Stand-in for the maker's remote config server (dev.api.example): GET /config?bundle&version&osVersion&brand&channel
 * answers the config that data/config.json holds for the query's bundle and channel as {"data": "<its JSON text>"},
 * DES-encrypted and sent as hex, with the key that the app's resources set (config_cipher_key in
 * src/main/res/values/config.xml). Nothing configured for them: an empty answer; no bundle or channel: 400.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class ConfigHandlers {
    private static final File KEY_SETTING = new File("src/main/res/values/config.xml");

    private ConfigHandlers() {
    }

    static void config(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.record(exchange).query;
        String bundle = query.get("bundle");
        String channel = query.get("channel");
        if (bundle == null || bundle.isEmpty() || channel == null || channel.isEmpty()) {
            StandInServer.reply(exchange, 400, "text/plain", "bundle and channel are required".getBytes());
            return;
        }
        JsonObject configs = JsonParser.parseString(Files.readString(new File(StandInServer.DATA, "config.json").toPath()))
                .getAsJsonObject();
        JsonObject channels = configs.getAsJsonObject(bundle);
        JsonElement config = channels == null ? null : channels.get(channel);
        if (config == null) {
            StandInServer.reply(exchange, 200, "text/plain", new byte[0]);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("data", config.toString());
        StandInServer.reply(exchange, 200, "text/plain", encryptToHex(body.toString()).getBytes());
    }

    private static String encryptToHex(String text) throws IOException {
        Matcher key = Pattern.compile("<string name=\"config_cipher_key\"[^>]*>([^<]*)</string>")
                .matcher(Files.readString(KEY_SETTING.toPath()));
        if (!key.find()) {
            throw new IOException("no config_cipher_key in " + KEY_SETTING);
        }
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.group(1).getBytes(StandardCharsets.UTF_8))));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
