package cz.mitavik.mqtt.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.ur.urcap.api.domain.system.localization.Localization;

/**
 * The plug-in's UI texts. Only English is shipped, so every pack hands out the English texts.
 */
public class LanguagePack {

	private static final String ENGLISH_RESOURCE = "/cz/mitavik/mqtt/i18n/text_en.properties";

	/**
	 * Loaded once and shared by all packs, so a key always gives the same String instance. The
	 * MQTT Get node's isDefined compares two titles with ==, which relies on this.
	 */
	private static final TextResource ENGLISH = new TextResource(ENGLISH_RESOURCE);

	/**
	 * The localization is accepted for when more languages exist; it is not read yet.
	 */
	public LanguagePack(Localization localization) {
	}

	public TextResource getTextResource() {
		return ENGLISH;
	}

	/**
	 * Texts of one language, read from a UTF-8 properties file on the class path.
	 */
	public static class TextResource {

		private final Properties texts = new Properties();

		/**
		 * A missing or unreadable file leaves the texts empty, so every key shows as itself.
		 */
		TextResource(String resourceName) {
			InputStream in = LanguagePack.class.getResourceAsStream(resourceName);
			if (in == null) {
				System.err.println("LanguagePack: resource not found: " + resourceName);
				return;
			}
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				texts.load(reader);
			} catch (IOException e) {
				System.err.println("LanguagePack: cannot read " + resourceName + ": " + e);
			}
		}

		/**
		 * Returns the text for key, or the key itself when the file has no such entry.
		 */
		public String getStringByKey(String key) {
			return texts.getProperty(key, key);
		}
	}
}
