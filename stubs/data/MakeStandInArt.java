import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * Writes the stand-in art: the app's images are not in the repo, so each one that the code shows is one solid shape
 * in a colour of its own, lighter where text stands on it, darker where the code writes white text on it, and the
 * states of a control (up, down, disabled; focused, normal) in different shades:
 *
 *   java stubs/data/MakeStandInArt.java
 *
 * run from the project's root. Drawables that the code only shows are XML shapes in src/main/res/drawable (with a
 * size where they are icons, without where they are backgrounds); the images that the entry pages' HTML loads from
 * the assets are small PNG/JPEG files of the size that the HTML gives them.
 */
public class MakeStandInArt {
	/** name, colour (ARGB), size in dp (0: a background, sized by its view), what it is */
	static final Object[][] SHAPES = {
		// DrEyeHint: the guide's seven pictures
		{ "hint01", "#FF4FC3F7", 0, "guide picture 1" }, { "hint02", "#FF81C784", 0, "guide picture 2" },
		{ "hint03", "#FFFFB74D", 0, "guide picture 3" }, { "hint04", "#FFE57373", 0, "guide picture 4" },
		{ "hint05", "#FFBA68C8", 0, "guide picture 5" }, { "hint06", "#FF4DB6AC", 0, "guide picture 6" },
		{ "hint07", "#FFA1887F", 0, "guide picture 7" },
		// DrEyeHome: the word of the day's page (its texts stand on it), the drawer's icons
		{ "temp_back", "#FFFFF3E0", 0, "word of the day page" },
		{ "setting_history", "#FF42A5F5", 24, "drawer icon: history" },
		{ "setting_newword", "#FF66BB6A", 24, "drawer icon: new words" },
		{ "setting_wordcard", "#FFFFA726", 24, "drawer icon: word cards" },
		{ "setting_about", "#FFAB47BC", 24, "drawer icon: about" },
		{ "setting_setting", "#FF78909C", 24, "drawer icon: settings" },
		{ "ic_dialog_alert_dark", "#FFFFA000", 24, "dialog icon: alert" },
		// DrEyeAbout: the about and settings lists' icons
		{ "cixing", "#FF5C6BC0", 24, "about icon: parts of speech" },
		{ "cankao", "#FF26A69A", 24, "about icon: references" },
		{ "mingci", "#FF8D6E63", 24, "about icon: proper nouns" },
		{ "about_rateus", "#FFFFCA28", 24, "about icon: rate us" },
		{ "about_privacy", "#FF29B6F6", 24, "about icon: privacy" },
		{ "about_license", "#FF9CCC65", 24, "about icon: licence" },
		{ "setting_fontsize", "#FFEC407A", 24, "settings icon: font size" },
		{ "setting_voice", "#FF26C6DA", 24, "settings icon: voice" },
		{ "setting_buy", "#FFD4E157", 24, "settings icon: buy" },
		{ "setting_speed", "#FF7E57C2", 24, "settings icon: voice speed" },
		{ "setting_gender", "#FFFF7043", 24, "settings icon: voice gender" },
		// history and new words: sort buttons (their texts stand on them), the more menu's icons, the filter's clear
		{ "bg_button_sort_focus", "#FFFFF9C4", 0, "sort button: chosen" },
		{ "bg_button_sort_normal", "#FFEEEEEE", 0, "sort button: not chosen" },
		{ "icon_edit", "#FF5C6BC0", 24, "menu icon: edit" }, { "icon_export", "#FF26A69A", 24, "menu icon: export" },
		{ "icon_syn", "#FF42A5F5", 24, "menu icon: sync" }, { "icon_login", "#FFFFA726", 24, "menu icon: log in" },
		{ "edit_delete", "#FFE57373", 20, "clear button of a text field" },
		{ "list_item_choice", "#FF43A047", 24, "check mark of the chosen item" },
		// the engine's search list: bar, field (normal, focused), list, rows, buttons
		{ "titlebar_lineeditor", "#FFCFD8DC", 0, "search bar" },
		{ "edit_text", "#FFF5F5F5", 0, "text field" }, { "edit_text_focus", "#FFFFFDE7", 0, "text field: focused" },
		{ "main_dict", "#FFECEFF1", 0, "search list window" },
		{ "list_item_bg", "#FFFFF59D", 0, "list: pressed item" },
		{ "line_text_1", "#FFFFFFFF", 0, "list row: even" }, { "line_text_2", "#FFE3F2FD", 0, "list row: odd" },
		{ "back_view", "#FFE8EAF6", 0, "window background" },
		{ "search_up", "#FF90CAF9", 0, "search button" }, { "search_dn", "#FF42A5F5", 0, "search button: pressed" },
		{ "speaker_up", "#FFA5D6A7", 40, "voice button" }, { "speaker_dn", "#FF66BB6A", 40, "voice button: pressed" },
		{ "arabic_speaker_up", "#FFC5E1A5", 0, "voice button (Arabic)" },
		{ "arabic_speaker_dn", "#FF9CCC65", 0, "voice button (Arabic): pressed" },
		{ "history_up", "#FFFFCC80", 0, "history button" }, { "history_dn", "#FFFFA726", 0, "history button: pressed" },
		{ "ar_history", "#FFFFE0B2", 0, "history button (Arabic)" },
		{ "ar_history_down", "#FFFFB74D", 0, "history button (Arabic): pressed" },
		// the engine's entry window: title, command bar and its buttons, pop-up list (white text), lister buttons
		{ "titlebar", "#FFBBDEFB", 0, "entry title" },
		{ "comline", "#FFB0BEC5", 0, "command bar" },
		{ "popup_list", "#FF37474F", 0, "pop-up list" },
		{ "btn_normal_up", "#FFE0E0E0", 0, "button" }, { "btn_normal_dn", "#FFBDBDBD", 0, "button: pressed" },
		{ "btn_normal_dis", "#FFF5F5F5", 0, "button: disabled" },
		{ "btn_open_up", "#FFB2DFDB", 0, "open button" }, { "btn_open_dn", "#FF80CBC4", 0, "open button: pressed" },
		{ "btn_open_dis", "#FFE0F2F1", 0, "open button: disabled" },
		{ "btn_close_up", "#FFF8BBD0", 0, "close button" }, { "btn_close_dn", "#FFF48FB1", 0, "close button: pressed" },
		{ "btn_close_dis", "#FFFCE4EC", 0, "close button: disabled" },
		{ "btn_more_up", "#FFD1C4E9", 0, "more button" }, { "btn_more_dn", "#FFB39DDB", 0, "more button: pressed" },
		{ "btn_more_dis", "#FFEDE7F6", 0, "more button: disabled" },
		{ "prev_up", "#FFFFE082", 0, "previous button" }, { "prev_dn", "#FFFFCA28", 0, "previous button: pressed" },
		{ "prev_dis", "#FFFFF8E1", 0, "previous button: disabled" },
		{ "next_up", "#FFA5D6A7", 0, "next button" }, { "next_dn", "#FF66BB6A", 0, "next button: pressed" },
		{ "next_dis", "#FFE8F5E9", 0, "next button: disabled" },
		// the function panel (folded, open) and its fold button; the pop-up list's marks (arrow_right_dn: current)
		{ "func", "#FFD7CCC8", 0, "function panel: folded" }, { "func_large", "#FFEFEBE9", 0, "function panel" },
		{ "arrow_left_up", "#FFFFAB91", 16, "unfold button" }, { "arrow_left_dn", "#FFFF7043", 16, "unfold button: pressed" },
		{ "arrow_right_up", "#FF80DEEA", 16, "fold button, pop-up list item" },
		{ "arrow_right_dn", "#FF26C6DA", 16, "fold button: pressed, pop-up list item: current" },
		// the retrieval host's drawables and its packages' icons (a host: handed in on a device)
		{ "retrieval_blank", "#FFB2EBF2", 32, "the retrieval host's icons and button backgrounds" },
	};

	/** asset, colour (RGB), width and height in px as the entry pages' HTML gives them */
	static final Object[][] IMAGES = {
		{ "icon_star.png", 0xFFE082, 28, 22 }, { "icon_fillstar.png", 0xFFA000, 28, 22 },
		{ "icon_cuozi.png", 0xEF5350, 28, 22 }, { "manageword.png", 0x26A69A, 14, 16 },
		{ "voice.png", 0x66BB6A, 16, 16 }, { "icon_up.jpg", 0x90CAF9, 16, 16 }, { "icon_down.jpg", 0x1E88E5, 16, 16 },
	};

	public static void main(String[] args) throws IOException {
		Path drawable = Paths.get("src/main/res/drawable"), assets = Paths.get("src/main/assets");
		for (Object[] s : SHAPES) {
			int dp = (Integer) s[2];
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+ "<!-- stand-in art (stubs/data/MakeStandInArt.java): " + s[3] + " -->\n"
					+ "<shape xmlns:android=\"http://schemas.android.com/apk/res/android\" android:shape=\"rectangle\">\n"
					+ "    <solid android:color=\"" + s[1] + "\"/>\n"
					+ (dp == 0 ? "" : "    <size android:width=\"" + dp + "dp\" android:height=\"" + dp + "dp\"/>\n")
					+ "</shape>\n";
			Files.write(drawable.resolve(s[0] + ".xml"), xml.getBytes(StandardCharsets.UTF_8));
		}
		for (Object[] i : IMAGES) {
			String name = (String) i[0];
			BufferedImage image = new BufferedImage((Integer) i[2], (Integer) i[3], BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < image.getHeight(); y++)
				for (int x = 0; x < image.getWidth(); x++)
					image.setRGB(x, y, (Integer) i[1]);
			ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), assets.resolve(name).toFile());
		}
		System.out.println(SHAPES.length + " drawables, " + IMAGES.length + " images");
	}
}
