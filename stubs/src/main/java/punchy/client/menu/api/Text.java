// Stands in for Punchy's menu text: a translation key with the text shown when no translation is loaded.
package punchy.client.menu.api;

import net.minecraft.locale.Language;

public record Text(String key, String fallback) {
    public static Text key(String key, String fallback) {
        return new Text(key, fallback);
    }

    public String getString() {
        String translated = Language.getOrDefault(key);
        return translated.equals(key) ? fallback : translated;
    }
}
