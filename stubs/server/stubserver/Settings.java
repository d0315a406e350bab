// The operator's settings of the stub server (stubs/settings.properties, UTF-8) and its cities
// (stubs/cities.tsv: prefecture code 1-47, tab, municipality name). Paths are relative to the
// project's base directory, where Maven runs; -Dstubserver.settings and -Dstubserver.cities name
// other files. Each server has its own copy, so a test may change a setting with set().
package stubserver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class Settings {

    private final Properties properties = new Properties();
    private final List<String[]> cities = new ArrayList<>();

    public static Settings load() {
        Settings settings = new Settings();
        String settingsPath = System.getProperty("stubserver.settings", "stubs/settings.properties");
        String citiesPath = System.getProperty("stubserver.cities", "stubs/cities.tsv");
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(settingsPath)), StandardCharsets.UTF_8)) {
            settings.properties.load(reader);
            for (String line : Files.readAllLines(Paths.get(citiesPath), StandardCharsets.UTF_8)) {
                String[] columns = line.split("\t");
                if (columns.length >= 2 && !line.startsWith("#")) {
                    settings.cities.add(columns);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("stub server settings not readable (run from the project's base directory)", e);
        }
        return settings;
    }

    /** The setting; "" when the file does not name it. */
    public synchronized String get(String key) {
        return properties.getProperty(key, "").trim();
    }

    /** The setting, or absent when the file does not name it or leaves it empty. */
    public String get(String key, String absent) {
        String value = get(key);
        return value.isEmpty() ? absent : value;
    }

    /** The setting as a number; 0 when absent. */
    public int number(String key) {
        String value = get(key);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /** Changes a setting of this server only (tests). */
    public synchronized void set(String key, String value) {
        properties.setProperty(key, value);
    }

    /** Items 1-6 of the getConfig reply. */
    public List<String> config() {
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            items.add(get("config." + i, "0"));
        }
        return items;
    }

    /** The price in points of a point code (price.N); 0 when the settings name none. */
    public int price(int pointCd) {
        return number("price." + pointCd);
    }

    /** The article's HTML (article.N), or null for an unknown code. */
    public String article(int articleCd) {
        return get("article." + articleCd, null);
    }

    /** The HTML of a web page the app opens (page.PATH), or null for none. */
    public String page(String path) {
        return get("page." + path, null);
    }

    /** Names of the municipalities of a prefecture (JIS code 1-47), in file order. */
    public List<String> cities(int prefectureCd) {
        List<String> names = new ArrayList<>();
        for (String[] row : cities) {
            if (row[0].equals(String.valueOf(prefectureCd))) {
                names.add(row[1]);
            }
        }
        return Collections.unmodifiableList(names);
    }
}
