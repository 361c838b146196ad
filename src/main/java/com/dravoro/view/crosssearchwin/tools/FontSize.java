package com.dravoro.view.crosssearchwin.tools;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class FontSize {
	public static final String	  AUTHORITY = "com.dravoro.provider.FontSize";

	// This class cannot be instantiated
	private FontSize() {}
	
	public static final class FontSizes implements BaseColumns {
        // This class cannot be instantiated
        private FontSizes() {}

        /**
         * Path parts for the URIs
         */
        private static final String PATH_FONTSIZES = "/fontsizes";
        private static final String PATH_FONTSIZE_ID = "/fontsizes/";

        /**
         * The scheme part for this provider's URI
         */
        private final static String SCHEME = "content://";

        /**
         * 0-relative position of a font size ID segment in the path part of a font size ID URI
         */
        public static final int FONTSIZE_ID_PATH_POSITION = 1;

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY+PATH_FONTSIZES);

        /**
         * The content URI base for a single font size entry. Callers must append a numeric id to this Uri
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY+PATH_FONTSIZE_ID);

        /**
         * The content URI match pattern for a single font size entry, specified by its ID.
         */
        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY+PATH_FONTSIZE_ID + "/#");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of font sizes.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.besta.fontsize";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single font size entry.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.besta.fontsize";

        public static final String TABLE_NAME = "fontsizes";
        public static final String COLUMN_NAME_KEY = "key";
        public static final String COLUMN_NAME_VALUE = "value";
        public static final String DEFAULT_SORT_ORDER = "";
        
        public static final String FONT_SIZE_KEY = "fontSize";
        public static final int FONT_SIZE_INIT = 20;
    }
}
