/*
 * All three setters go through getTypeface, which loads a font from fonts/ on its first request
 * and then serves it from the static map. Every view given the same Enums.Fonts value therefore
 * shares one Typeface.
 */
package com.SOLDEZO.rushmobile.utilities;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.models.Enums;

import java.util.EnumMap;
import java.util.Map;

/**
 * Sets the app's fonts (assets/fonts) on views. Each typeface is loaded once and cached.
 */
public class FontUtilities {

	// font files in the order of Enums.Fonts
	private static final String[] FONT_FILES = { "TradeGothicNextBd.ttf", "TradeGothicNextBdCn.ttf",
			"TradeGothicNextCn.ttf", "TradeGothicNextRg.ttf" };
	private static final Map<Enums.Fonts, Typeface> typefaces = new EnumMap<Enums.Fonts, Typeface>(Enums.Fonts.class);

	/**
	 * Synchronized so two threads cannot load the same font at once.
	 */
	private static synchronized Typeface getTypeface(Enums.Fonts font, AssetManager am) {
		Typeface typeface = typefaces.get(font);
		if (typeface == null) {
			// The file is picked by ordinal, so FONT_FILES must stay in Enums.Fonts order; a
			// constant past its end throws ArrayIndexOutOfBoundsException.
			typeface = Typeface.createFromAsset(am, "fonts/" + FONT_FILES[font.ordinal()]);
			typefaces.put(font, typeface);
		}
		return typeface;
	}

	public static void setTextViewFont(TextView view, Enums.Fonts font, AssetManager am) {
		view.setTypeface(getTypeface(font, am));
	}

	public static void setButtonFont(Button view, Enums.Fonts font, AssetManager am) {
		view.setTypeface(getTypeface(font, am));
	}

	public static void setEditTextFont(EditText view, Enums.Fonts font, AssetManager am) {
		view.setTypeface(getTypeface(font, am));
	}
}
