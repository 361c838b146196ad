package com.dravoro.media.audio.realvoice;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Looks up keywords through an index file of 8-byte records and a UTF-16 text file, comparing
 * texts after EnglishKeyWordFilter has folded them.
 */
public class OnlineSearchMethod {
	RandomAccessFile mfileidx = null;
	RandomAccessFile mfiletxt = null;
	/**
	 * Every search rewrites mSearchLine and every TextStringCompare call rewrites mSearchLength,
	 * so both carry state between calls.
	 */
	long mSearchLine = 0;
	long mSearchLength=0;
	/**
	 * Count of chars in OuYu, two per pair.
	 */
	static final int OUYUNUM = 616; //0-615.
	/**
	 * Pairs of (char, replacement), sorted ascending by the first char because isOuYuChar
	 * binary-searches the even indexes. A new pair must go at its sorted position.
	 */
	static final char OuYu[] = { 
			0x00a2, 0x0063, //cent
			0x00c0, 0x0041, //LATIN CAPITAL LETTER A WITH GRAVE
			0x00c1, 0x0041, //LATIN CAPITAL LETTER A WITH ACUTE
			0x00c2, 0x0041, //LATIN CAPITAL LETTER A WITH CIRCUMFLEX
			0x00c3, 0x0041, //LATIN CAPITAL LETTER A WITH TILDE
			0x00c4, 0x0041, //LATIN CAPITAL LETTER A WITH DIAERESIS
			0x00c5, 0x0041, //LATIN CAPITAL LETTER A WITH RING ABOVE
			0x00c6, 0x0041, //LATIN CAPITAL LETTER AE
			0x00c7, 0x0043, //LATIN CAPITAL LETTER C WITH CEDILLA
			0x00c8, 0x0045, //LATIN CAPITAL LETTER E WITH GRAVE
			0x00c9, 0x0045, //LATIN CAPITAL LETTER E WITH ACUTE
			0x00ca, 0x0045, //LATIN CAPITAL LETTER E WITH CIRCUMFLEX
			0x00cb, 0x0045, //LATIN CAPITAL LETTER E WITH DIAERESIS
			0x00cc, 0x0049, //LATIN CAPITAL LETTER I WITH GRAVE
			0x00cd, 0x0049, //LATIN CAPITAL LETTER I WITH ACUTE
			0x00ce, 0x0049, //LATIN CAPITAL LETTER I WITH CIRCUMFLEX
			0x00cf, 0x0049, //LATIN CAPITAL LETTER I WITH DIAERESIS
			0x00d0, 0x0044, //LATIN CAPITAL LETTER ETH
			0x00d1, 0x004e, //LATIN CAPITAL LETTER N WITH TILDE
			0x00d2, 0x004f, //LATIN CAPITAL LETTER O WITH GRAVE
			0x00d3, 0x004f, //LATIN CAPITAL LETTER O WITH ACUTE
			0x00d4, 0x004f, //LATIN CAPITAL LETTER O WITH CIRCUMFLEX
			0x00d5, 0x004f, //LATIN CAPITAL LETTER O WITH TILDE
			0x00d6, 0x004f, //LATIN CAPITAL LETTER O WITH DIAERESIS
			0x00d8, 0x004f, //LATIN CAPITAL LETTER O WITH STROKE
			0x00d9, 0x0055, //LATIN CAPITAL LETTER U WITH GRAVE
			0x00da, 0x0055, //LATIN CAPITAL LETTER U WITH ACUTE
			0x00db, 0x0055, //LATIN CAPITAL LETTER U WITH CIRCUMFLEX
			0x00dc, 0x0055, //LATIN CAPITAL LETTER U WITH DIAERESIS
			0x00dd, 0x0059, //LATIN CAPITAL LETTER Y WITH ACUTE
			
			0x00e0, 0x0061, //LATIN SMALL LETTER A WITH GRAVE
			0x00e1, 0x0061, //LATIN SMALL LETTER A WITH ACUTE
			0x00e2, 0x0061, //LATIN SMALL LETTER A WITH CIRCUMFLEX
			0x00e3, 0x0061, //LATIN SMALL LETTER A WITH TILDE
			0x00e4, 0x0061, //LATIN SMALL LETTER A WITH DIAERESIS
			0x00e5, 0x0061, //LATIN SMALL LETTER A WITH RING ABOVE
			0x00e6, 0x0061, //LATIN SMALL LETTER AE
			0x00e7, 0x0063, //LATIN SMALL LETTER C WITH CEDILLA
			0x00e8, 0x0065, //LATIN SMALL LETTER E WITH GRAVE
			0x00e9, 0x0065, //LATIN SMALL LETTER E WITH ACUTE
			0x00ea, 0x0065, //LATIN SMALL LETTER E WITH CIRCUMFLEX
			0x00eb, 0x0065, //LATIN SMALL LETTER E WITH DIAERESIS
			0x00ec, 0x0069, //LATIN SMALL LETTER I WITH GRAVE
			0x00ed, 0x0069, //LATIN SMALL LETTER I WITH ACUTE
			0x00ee, 0x0069, //LATIN SMALL LETTER I WITH CIRCUMFLEX
			0x00ef, 0x0069, //LATIN SMALL LETTER I WITH DIAERESIS
			0x00f1, 0x006e, //LATIN SMALL LETTER N WITH TILDE
			0x00f2, 0x006f, //LATIN SMALL LETTER O WITH GRAVE
			0x00f3, 0x006f, //LATIN SMALL LETTER O WITH ACUTE
			0x00f4, 0x006f, //LATIN SMALL LETTER O WITH CIRCUMFLEX
			0x00f5, 0x006f, //LATIN SMALL LETTER O WITH TILDE
			0x00f6, 0x006f, //LATIN SMALL LETTER O WITH DIAERESIS
			0x00f8, 0x006f, //LATIN SMALL LETTER O WITH STROKE
			0x00f9, 0x0075, //LATIN SMALL LETTER U WITH GRAVE
			0x00fa, 0x0075, //LATIN SMALL LETTER U WITH ACUTE
			0x00fb, 0x0075, //LATIN SMALL LETTER U WITH CIRCUMFLEX
			0x00fc, 0x0075, //LATIN SMALL LETTER U WITH DIAERESIS
			0x00fd, 0x0079, //LATIN SMALL LETTER Y WITH ACUTE
			0x00ff, 0x0079, //LATIN SMALL LETTER Y WITH DIAERESIS
			
			0x0100, 0x0041, //LATIN CAPITAL LETTER A WITH MACRON
			0x0101, 0x0061, //LATIN SMALL LETTER A WITH MACRON
			0x0102, 0x0041, //LATIN CAPITAL LETTER A WITH BREVE
			0x0103, 0x0061, //LATIN SMALL LETTER A WITH BREVE			
			0x0105, 0x0061, //LATIN SMALL LETTER A WITH OGONEK		
			0x0107, 0x0063, //LATIN SMALL LETTER C WITH ACUTE
			0x010c, 0x0043, //LATIN CAPITAL LETTER C WITH CARON
			0x010d, 0x0063, //LATIN SMALL LETTER C WITH CARON
			0x0110, 0x0044, //LATIN CAPITAL LETTER D WITH STROKE
			0x0111, 0x0064, //LATIN SMALL LETTER D WITH STROKE
			0x0112, 0x0045, //LATIN CAPITAL LETTER E WITH MACRON
			0x0113, 0x0065, //LATIN SMALL LETTER E WITH MACRON
			0x0114, 0x0045, //LATIN CAPITAL LETTER E WITH BREVE
			0x0115, 0x0065, //LATIN SMALL LETTER E WITH BREVE
			0x0119, 0x0065, //LATIN SMALL LETTER E WITH OGONEK
			0x011b, 0x0065, //LATIN SMALL LETTER E WITH CARON
			0x011d, 0x0067, //LATIN SMALL LETTER G WITH CIRCUMFLEX
			0x011e, 0x0047, //LATIN CAPITAL LETTER G WITH BREVE
			0x011f, 0x0067, //LATIN SMALL LETTER G WITH BREVE
			0x0128, 0x0069, //LATIN CAPITAL LETTER I WITH TILDE
			0x012a, 0x0049, //LATIN CAPITAL LETTER I WITH MACRON
			0x012b, 0x0069, //LATIN SMALL LETTER I WITH MACRON
			0x012c, 0x0049, //LATIN CAPITAL LETTER I WITH BREVE
			0x012d, 0x0069, //LATIN SMALL LETTER I WITH BREVE
						
			0x0130, 0x0049, //LATIN CAPITAL LETTER I WITH DOT ABOVE
			0x0131, 0x0069, //LATIN SMALL LETTER DOTLESS I
			0x0142, 0x006c, //LATIN SMALL LETTER L WITH STROKE			
			0x0143, 0x004e, //LATIN CAPITAL LETTER N WITH ACUTE
			0x0144, 0x006e, //LATIN SMALL LETTER N WITH ACUTE
			0x0147, 0x004e, //LATIN CAPITAL LETTER N WITH CARON
			0x0148, 0x006e, //LATIN SMALL LETTER N WITH CARON
			0x014c, 0x004f, //LATIN CAPITAL LETTER O WITH MACRON
			0x014d, 0x006f, //LATIN SMALL LETTER O WITH MACRON
			0x014e, 0x004f, //LATIN CAPITAL LETTER O WITH BREVE
			0x014f, 0x006f, //LATIN SMALL LETTER O WITH BREVE
						
			0x0152, 0x004f, //LATIN CAPITAL LIGATURE OE
			0x0153, 0x004f, //LATIN SMALL LIGATURE OE
			
			0x0159, 0x0072, //LATIN SMALL LETTER R WITH CARON
			0x015a, 0x0053, //LATIN CAPITAL LETTER S WITH ACUTE
			0x015b, 0x0073, //LATIN SMALL LETTER S WITH ACUTE
			0x015d, 0x0073, //LATIN SMALL LETTER S WITH CIRCUMFLEX
			0x015e, 0x0053, //LATIN CAPITAL LETTER S WITH CEDILLA
			0x015f, 0x0073, //LATIN SMALL LETTER S WITH CEDILLA
			0x0160, 0x0053, //LATIN CAPITAL LETTER S WITH CARON
			0x0161, 0x0073, //LATIN SMALL LETTER S WITH CARON
			
			0x0163, 0x0074, //LATIN SMALL LETTER T WITH CEDILLA
			0x0168, 0x0055, //LATIN CAPITAL LETTER U WITH TILDE
			0x0169, 0x0075, //LATIN SMALL LETTER U WITH TILDE
			0x016a, 0x0055, //LATIN CAPITAL LETTER U WITH MACRON
			0x016b, 0x0075, //LATIN SMALL LETTER U WITH MACRON
			0x016c, 0x0055, //LATIN CAPITAL LETTER U WITH BREVE
			0x016d, 0x0075, //LATIN SMALL LETTER U WITH BREVE
			0x016f, 0x0075, //LATIN SMALL LETTER U WITH RING ABOVE
			
			0x0179, 0x005a, //LATIN CAPITAL LETTER Z WITH ACUTE
			0x017a, 0x007a, //LATIN SMALL LETTER Z WITH ACUTE
			0x017d, 0x005a, //LATIN CAPITAL LETTER Z WITH CARON
			0x017e, 0x007a, //LATIN SMALL LETTER Z WITH CARON
						
			0x01a0, 0x004f, //LATIN CAPITAL LETTER O WITH HORN
			0x01a1, 0x006f, //LATIN SMALL LETTER O WITH HORN
						
			0x01af, 0x0055, //LATIN CAPITAL LETTER U WITH HORN
			0x01b0, 0x0075, //LATIN SMALL LETTER U WITH HORN
			0x01ce, 0x0061, //LATIN SMALL LETTER A WITH CARON
			0x01d0, 0x0069, //LATIN SMALL LETTER I WITH CARON
			
			0x01d2, 0x006f, //LATIN SMALL LETTER O WITH CARON
			0x01d4, 0x0075, //LATIN SMALL LETTER U WITH CARON
			0x01d5, 0x0056, //LATIN CAPITAL LETTER U WITH DIAERESIS AND MACRON
			0x01d6, 0x0076, //LATIN SMALL LETTER U WITH DIAERESIS AND MACRON
			0x01d7, 0x0056, //LATIN CAPITAL LETTER U WITH DIAERESIS AND ACUTE
			0x01d8, 0x0076, //LATIN SMALL LETTER U WITH DIAERESIS AND ACUTE
			0x01d9, 0x0056, //LATIN CAPITAL LETTER U WITH DIAERESIS AND CARON
			0x01da, 0x0076, //LATIN SMALL LETTER U WITH DIAERESIS AND CARON
			0x01db, 0x0056, //LATIN CAPITAL LETTER U WITH DIAERESIS AND GRAVE
			0x01dc, 0x0076, //LATIN SMALL LETTER U WITH DIAERESIS AND GRAVE
			
			0x01e3, 0x0065, //LATIN SMALL LETTER AE WITH MACRON
			0x01e7, 0x0067, //LATIN SMALL LETTER G WITH CARON
			0x0236, 0x0067, //LATIN SMALL LETTER T WITH CURL
			0x0237, 0x0067, //LATIN SMALL LETTER DOTLESS J
			0x023a, 0x0058, //LATIN CAPITAL LETTER A WITH STROKE
			0x023c, 0x0064, //LATIN SMALL LETTER C WITH STROKE
			0x023e, 0x006a, //LATIN CAPITAL LETTER T WITH STROKE
			0x0240, 0x0074, //LATIN SMALL LETTER Z WITH SWASH TAIL
			0x0241, 0x0075, //LATIN CAPITAL LETTER GLOTTAL STOP
			0x0251, 0x0061, //LATIN SMALL LETTER ALPHA
			0x0261, 0x0067, //LATIN SMALL LETTER SCRIPT G
			0x0268, 0x0069, //LATIN SMALL LETTER I WITH STROKE
			0x03a7, 0x0058, //GREEK CAPITAL LETTER CHI
			0x0451, 0x0065, //CYRILLIC SMALL LETTER IO
			0x04b0, 0x0079, //CYRILLIC CAPITAL LETTER STRAIGHT U WITH STROKE
			0x04ee, 0x0079, //CYRILLIC CAPITAL LETTER U WITH MACRON
			0x04ef, 0x0079, //CYRILLIC SMALL LETTER U WITH MACRON
			
			0x1dc0, 0x0061, //COMBINING DOTTED GRAVE ACCENT
			0x1dc1, 0x0061, //COMBINING DOTTED ACUTE ACCENT
			0x1dc2, 0x0061, //COMBINING SNAKE BELOW
			0x1dc3, 0x0061, //COMBINING SUSPENSION MARK
			
			0x1e0b, 0x0064, //LATIN SMALL LETTER D WITH DOT ABOVE
			0x1e0d, 0x0064, //LATIN SMALL LETTER D WITH DOT BELOW
			0x1e0f, 0x0064, //LATIN SMALL LETTER D WITH LINE BELOW
			0x1e17, 0x0065, //LATIN SMALL LETTER E WITH MACRON AND ACUTE
			0x1e24, 0x0048, //LATIN CAPITAL LETTER H WITH DOT BELOW
			0x1e25, 0x0068, //LATIN SMALL LETTER H WITH DOT BELOW
			0x1e2b, 0x0068, //LATIN SMALL LETTER H WITH BREVE BELOW
			0x1e33, 0x006b, //LATIN SMALL LETTER K WITH DOT BELOW
			0x1e37, 0x006c, //LATIN SMALL LETTER L WITH DOT BELOW
			0x1e3f, 0x006d, //LATIN SMALL LETTER M WITH ACUTE
			0x1e41, 0x006d, //LATIN SMALL LETTER M WITH DOT ABOVE
			0x1e43, 0x006d, //LATIN SMALL LETTER M WITH DOT BELOW
			0x1e47, 0x006e, //LATIN SMALL LETTER N WITH DOT BELOW
			0x1e5b, 0x0072, //LATIN SMALL LETTER R WITH DOT BELOW
			0x1e5f, 0x0072, //LATIN SMALL LETTER R WITH LINE BELOW
			0x1e62, 0x0053, //LATIN CAPITAL LETTER S WITH DOT BELOW
			0x1e63, 0x0073, //LATIN SMALL LETTER S WITH DOT BELOW
			0x1e6c, 0x0054, //LATIN CAPITAL LETTER T WITH DOT BELOW
			0x1e6d, 0x0074, //LATIN SMALL LETTER T WITH DOT BELOW
			0x1e6f, 0x0074, //LATIN SMALL LETTER T WITH LINE BELOW
			0x1e82, 0x0077, //LATIN CAPITAL LETTER W WITH ACUTE
			0x1e93, 0x007a, //LATIN SMALL LETTER Z WITH DOT BELOW
			
			0x1ea0, 0x0041, //Latin Capital Letter A with Dot Below
			0x1ea1, 0x0061, //Latin Small Letter A with Dot Below
			0x1ea2, 0x0041, //Latin Capital Letter A with Hook Above
			0x1ea3, 0x0061, //Latin Small Letter A with Hook Above
			0x1ea4, 0x0041, //Latin Capital Letter A with Circumflex and Acute
			0x1ea5, 0x0061, //Latin Small Letter A with Circumflex and Acute
			0x1ea6, 0x0041, //Latin Capital Letter A with Circumflex and Grave
			0x1ea7, 0x0061, //Latin Small Letter A with Circumflex and Grave
			0x1ea8, 0x0041, //Latin Capital Letter A with Circumflex and Hook Above
			0x1ea9, 0x0061, //Latin Small Letter A with Circumflex and Hook Above
			0x1eaa, 0x0041, //Latin Capital Letter A with Circumflex and Tilde
			0x1eab, 0x0061, //Latin Small Letter A with Circumflex and Tilde
			0x1eac, 0x0041, //Latin Capital Letter A with Circumflex and Dot Below
			0x1ead, 0x0061, //Latin Small Letter A with Circumflex and Dot Below
			0x1eae, 0x0041, //Latin Capital Letter A with Breve and Acute
			0x1eaf, 0x0061, //Latin Small Letter A with Breve and Acute
			0x1eb0, 0x0041, //Latin Capital Letter A with Breve and Grave
			0x1eb1, 0x0061, //Latin Small Letter A with Breve and Grave
			0x1eb2, 0x0041, //Latin Capital Letter A with Breve and Hook Above
			0x1eb3, 0x0061, //Latin Small Letter A with Breve and Hook Above
			0x1eb4, 0x0041, //Latin Capital Letter A with Breve and Tilde
			0x1eb5, 0x0061, //Latin Small Letter A with Breve and Tilde
			0x1eb7, 0x0061, //Latin Small Letter A with Breve and Dot Below
			0x1eb8, 0x0045, //LATIN CAPITAL LETTER E WITH DOT BELOW
			0x1eb9, 0x0065, //LATIN SMALL LETTER E WITH DOT BELOW
			0x1eba, 0x0045, //LATIN CAPITAL LETTER E WITH HOOK ABOVE
			0x1ebb, 0x0065, //LATIN SMALL LETTER E WITH HOOK ABOVE
			0x1ebc, 0x0045, //LATIN CAPITAL LETTER E WITH TILDE
			0x1ebd, 0x0065, //LATIN SMALL LETTER E WITH TILDE
			0x1ebe, 0x0045, //LATIN CAPITAL LETTER E WITH CIRCUMFLEX AND ACUTE
			0x1ebf, 0x0065, //LATIN SMALL LETTER E WITH CIRCUMFLEX AND ACUTE
			0x1ec0, 0x0045, //LATIN CAPITAL LETTER E WITH CIRCUMFLEX AND GRAVE
			0x1ec1, 0x0065, //LATIN SMALL LETTER E WITH CIRCUMFLEX AND GRAVE
			0x1ec2, 0x0045, //LATIN CAPITAL LETTER E WITH CIRCUMFLEX AND HOOK ABOVE
			0x1ec3, 0x0065, //LATIN SMALL LETTER E WITH CIRCUMFLEX AND HOOK ABOVE
			0x1ec4, 0x0045, //LATIN CAPITAL LETTER E WITH CIRCUMFLEX AND TILDE
			0x1ec5, 0x0065, //LATIN SMALL LETTER E WITH CIRCUMFLEX AND TILDE
			0x1ec6, 0x0045, //LATIN CAPITAL LETTER E WITH CIRCUMFLEX AND DOT BELOW
			0x1ec7, 0x0065, //LATIN SMALL LETTER E WITH CIRCUMFLEX AND DOT BELOW
			0x1ec8, 0x0049, //LATIN CAPITAL LETTER I WITH HOOK ABOVE
			0x1ec9, 0x0069, //LATIN SMALL LETTER I WITH HOOK ABOVE
			0x1eca, 0x0049, //LATIN CAPITAL LETTER I WITH DOT BELOW
			0x1ecb, 0x0069, //LATIN SMALL LETTER I WITH DOT BELOW
			0x1ecc, 0x004f, //LATIN CAPITAL LETTER O WITH DOT BELOW
			0x1ecd, 0x006f, //LATIN SMALL LETTER O WITH DOT BELOW
			0x1ece, 0x004f, //LATIN CAPITAL LETTER O WITH HOOK ABOVE
			0x1ecf, 0x006f, //LATIN SMALL LETTER O WITH HOOK ABOVE
			0x1ed0, 0x004f, //LATIN CAPITAL LETTER O WITH CIRCUMFLEX AND ACUTE
			0x1ed1, 0x006f, //LATIN SMALL LETTER O WITH CIRCUMFLEX AND ACUTE
			0x1ed3, 0x006f, //LATIN SMALL LETTER O WITH CIRCUMFLEX AND GRAVE
			0x1ed4, 0x004f, //LATIN CAPITAL LETTER O WITH CIRCUMFLEX AND HOOK ABOVE
			0x1ed5, 0x006f, //LATIN SMALL LETTER O WITH CIRCUMFLEX AND HOOK ABOVE
			0x1ed6, 0x004F, //LATIN CAPITAL LETTER O WITH CIRCUMFLEX AND TILDE
			0x1ed7, 0x006f, //LATIN SMALL LETTER O WITH CIRCUMFLEX AND TILDE
			0x1ed8, 0x004f, //LATIN CAPITAL LETTER O WITH CIRCUMFLEX AND DOT BELOW
			0x1ed9, 0x006f, //LATIN SMALL LETTER O WITH CIRCUMFLEX AND DOT BELOW
			0x1eda, 0x004f, //LATIN CAPITAL LETTER O WITH HORN AND ACUTE
			0x1edb, 0x006f, //LATIN SMALL LETTER O WITH HORN AND ACUTE
			0x1edc, 0x004f, //LATIN CAPITAL LETTER O WITH HORN AND GRAVE
			0x1edd, 0x006f, //LATIN SMALL LETTER O WITH HORN AND GRAVE
			0x1ede, 0x004f, //LATIN CAPITAL LETTER O WITH HORN AND HOOK ABOVE
			0x1edf, 0x006f, //LATIN SMALL LETTER O WITH HORN AND HOOK ABOVE
			0x1ee0, 0x004f, //LATIN CAPITAL LETTER O WITH HORN AND TILDE
			0x1ee1, 0x006f, //LATIN SMALL LETTER O WITH HORN AND TILDE
			0x1ee2, 0x004f, //LATIN CAPITAL LETTER O WITH HORN AND DOT BELOW
			0x1ee3, 0x006f, //LATIN SMALL LETTER O WITH HORN AND DOT BELOW
			0x1ee4, 0x0055, //LATIN CAPITAL LETTER U WITH DOT BELOW
			0x1ee5, 0x0075, //LATIN SMALL LETTER U WITH DOT BELOW
			0x1ee6, 0x0055, //LATIN CAPITAL LETTER U WITH HOOK ABOVE
			0x1ee7, 0x0075, //LATIN SMALL LETTER U WITH HOOK ABOVE
			0x1ee8, 0x0055, //LATIN CAPITAL LETTER U WITH HORN AND ACUTE
			0x1ee9, 0x0075, //LATIN SMALL LETTER U WITH HORN AND ACUTE
			0x1eea, 0x0055, //LATIN CAPITAL LETTER U WITH HORN AND GRAVE
			0x1eeb, 0x0075, //LATIN SMALL LETTER U WITH HORN AND GRAVE
			0x1eec, 0x0055, //LATIN CAPITAL LETTER U WITH HORN AND HOOK ABOVE
			0x1eed, 0x0075, //LATIN SMALL LETTER U WITH HORN AND HOOK ABOVE
			0x1eee, 0x0055, //LATIN CAPITAL LETTER U WITH HORN AND TILDE
			0x1eef, 0x0075, //LATIN SMALL LETTER U WITH HORN AND TILDE
			0x1ef0, 0x0055, //LATIN CAPITAL LETTER U WITH HORN AND DOT BELOW
			0x1ef1, 0x0075, //LATIN SMALL LETTER U WITH HORN AND DOT BELOW
			0x1ef2, 0x0059, //LATIN CAPITAL LETTER Y WITH GRAVE
			0x1ef3, 0x0079, //LATIN SMALL LETTER Y WITH GRAVE
			0x1ef4, 0x0059, //LATIN CAPITAL LETTER Y WITH DOT BELOW
			0x1ef5, 0x0079, //LATIN SMALL LETTER Y WITH DOT BELOW
			0x1ef6, 0x0059, //LATIN CAPITAL LETTER Y WITH HOOK ABOVE
			0x1ef7, 0x0079, //LATIN SMALL LETTER Y WITH HOOK ABOVE
			0x1ef8, 0x0059, //LATIN CAPITAL LETTER Y WITH TILDE
			0x1ef9, 0x0079, //LATIN SMALL LETTER Y WITH TILDE
			
			0x1efc, 0x006d, //LATIN CAPITAL LETTER MIDDLE-WELSH V
			0x1efd, 0x006d, //LATIN SMALL LETTER MIDDLE-WELSH V
			0x1efe, 0x006d, //LATIN CAPITAL LETTER Y WITH LOOP
			0x1eff, 0x006e, //LATIN SMALL LETTER Y WITH LOOP
			
			
			0x20a9, 0x0077, //WON SIGN
			0x20ac, 0x0043, //EURO SIGN
			0x20ae, 0x0053, //TUGRIK SIGN
			0x2160, 0x0049, //ROMAN NUMERAL ONE
			0x2164, 0x0056, //ROMAN NUMERAL FIVE
			0x24c7, 0x0072, //CIRCLED LATIN CAPITAL LETTER R
			0x2848, 0x0055, //BRAILLE PATTERN DOTS-47
			0x2849, 0x0061, //BRAILLE PATTERN DOTS-147
			0x284a, 0x0061, //BRAILLE PATTERN DOTS-247
			0x284b, 0x0061, //BRAILLE PATTERN DOTS-1247
			0x284c, 0x0061, //BRAILLE PATTERN DOTS-347
			0x284d, 0x0065, //BRAILLE PATTERN DOTS-1347
			0x284e, 0x0065, //BRAILLE PATTERN DOTS-2347
			0x284f, 0x0067, //BRAILLE PATTERN DOTS-12347
			0x2850, 0x0067, //BRAILLE PATTERN DOTS-57
			0x2851, 0x0067, //BRAILLE PATTERN DOTS-157
			0x2852, 0x0069, //BRAILLE PATTERN DOTS-257
			0x2856, 0x006c, //BRAILLE PATTERN DOTS-2357
			0x2857, 0x006d, //BRAILLE PATTERN DOTS-12357
			0x2858, 0x006e, //BRAILLE PATTERN DOTS-457
			0x2859, 0x006e, //BRAILLE PATTERN DOTS-1457
			0x285a, 0x006f, //BRAILLE PATTERN DOTS-2457
			0x285b, 0x006f, //BRAILLE PATTERN DOTS-12457
			0x285d, 0x0072, //BRAILLE PATTERN DOTS-13457
			0x285e, 0x0075, //BRAILLE PATTERN DOTS-23457
			0x285f, 0x0075, //BRAILLE PATTERN DOTS-123457
			0x2860, 0x0075, //BRAILLE PATTERN DOTS-67
			0x2861, 0x0076, //BRAILLE PATTERN DOTS-167
			0x2862, 0x0079, //BRAILLE PATTERN DOTS-267
			0x289a, 0x0068, //BRAILLE PATTERN DOTS-2458
			0x289b, 0x0077, //BRAILLE PATTERN DOTS-12458
			0x289c, 0x0079, //BRAILLE PATTERN DOTS-3458
			0x28e1, 0x0061, //BRAILLE PATTERN DOTS-1678
			0x28e2, 0x0061, //BRAILLE PATTERN DOTS-2678
			0x28e5, 0x006b, //BRAILLE PATTERN DOTS-13678
			0x28e6, 0x006e, //BRAILLE PATTERN DOTS-23678
			0x28e7, 0x0065, //BRAILLE PATTERN DOTS-123678
			0x28e8, 0x006f, //BRAILLE PATTERN DOTS-4678
			0x28e9, 0x006f, //BRAILLE PATTERN DOTS-14678
			0x28ed, 0x0061, //BRAILLE PATTERN DOTS-134678
			0x28ee, 0x0061, //BRAILLE PATTERN DOTS-234678
	}; 
	
	public OnlineSearchMethod(RandomAccessFile idxf, RandomAccessFile txtf)
	{
		mfileidx = idxf;
		mfiletxt = txtf;
	}
	/**
	 * Returns the replacement paired with s in OuYu, or 0xFFFF when s is not in the table; 0xFFFF
	 * never appears as a replacement in OuYu.
	 */
	public char isOuYuChar(char s)
	{
		int left = 0;
		// 308 pairs, with OuYu[614] as the last source char. These literals and OUYUNUM must
		// change together with the table.
		int right = 308;
		int mid = 0;
		// This range check also keeps mid at 307 or below, so mid * 2 + 1 stays inside the array.
		if(s < OuYu[0] || s > OuYu[614])
			return (char)0xFFFF;
		
		while(right >= left)
		{
			mid = (left + right) / 2;
			if(OuYu[mid*2] == s)
				break;
			if(OuYu[mid*2] > s)
				right = mid - 1;
			else 
				left = mid + 1;
		}
		if(OuYu[mid*2] != s)
			return (char)0xFFFF;
		
		return OuYu[mid*2 + 1];
	}
	// mode 0 and 2 lower-case letters and replace accented characters; mode 2 and 3 also keep other characters
	public String EnglishKeyWordFilter(String str, int mode)
	{
		// In modes 0 and 1 a run of spaces collapses to one and leading spaces are dropped; modes
		// 2 and 3 keep every space. Trailing spaces are removed in all modes. Returns null when
		// nothing is kept, including for an empty str. In mode 0, "Café Au Lait (live) 2.0!" gives
		// "cafe au lait 2.0".
		boolean lastIsSpace = false;
		int i, j = 0;
		int len = str.length();
		char[] c0 = new char[len];
		char[] c1 = new char[len];
		str.getChars(0, len, c0, 0);
		for (i = 0; i < len; i += 1) {
			char replaceChar = isOuYuChar(c0[i]);
			if (c0[i] >= '0' && c0[i] <= '9') { 
				c1[j++] = c0[i];
				lastIsSpace = false;
			}else if (c0[i] >= 'A' && c0[i] <= 'Z') {
				if(mode == 0 || mode ==2)
					c1[j++] = (char) (c0[i] + 32);
				else 	
					c1[j++] = c0[i];
				lastIsSpace = false;
			} else if (c0[i] >= 'a' && c0[i] <= 'z') { 
				c1[j++] = c0[i];
				lastIsSpace = false;
			} else if (c0[i] == ' ' ) {
				if( j > 0 && ! lastIsSpace)
				{
					c1[j++] = c0[i];
					lastIsSpace = true;
				}
				else if(mode > 1)
				{
					c1[j++] = c0[i];
					lastIsSpace = false;
				}
			}else if (c0[i] == '/' || c0[i] == '.' || c0[i] == '%') {
				// A leading '/', '.' or '%' is always dropped. These checks look at neighbours in
				// str, not in the output.
				if(i == 0)
					continue; 
				// '%' is kept after a digit. '/' and '.' are kept only between two digits, except
				// as the last char, where a digit before is enough: "3.5" and "3." keep the '.',
				// while "3.a" drops it.
				if(i < len - 1)
				{
					if(c0[i] != '/' && c0[i] != '.')
					{
						if (c0[i - 1] >= '0' && c0[i - 1] <= '9')
							c1[j++] = c0[i];
					} else {
    					if (c0[i - 1] >= '0' && c0[i - 1] <= '9' && c0[i + 1] >= '0' && c0[i + 1] <= '9')
	    					c1[j++] = c0[i];
   					}
				} else if (c0[i - 1] >= '0' && c0[i - 1] <= '9') {
   					c1[j++] = c0[i];
			    }
			} else if(replaceChar != 0xFFFF) {
				// A table char becomes its replacement, lower-cased, in modes 0 and 2, and is kept
				// unchanged in modes 1 and 3.
				if(mode == 0 || mode ==2) {
					c1[j++] = (replaceChar >= 'A' && replaceChar <= 'Z') ? (char) (replaceChar + 32) : replaceChar;
				} else {
					c1[j++] = c0[i];
				}
				lastIsSpace = false; 
			} else if(mode > 1)	{
				 c1[j++] = c0[i];
				lastIsSpace = false;
			} else if(c0[i] == '(' && mode == 0){
    			for(int k = i; k<len; k++)
    			{
    				if(c0[k] == ')')
    				{
        				i=k;
    					break;
    				}
    			}
    		}
		}
		if (j > 0) {
			while (c1[j - 1] == ' ')
				j -= 1;
			return new String(c1, 0, j);
		}
		return null;
	}
			
	/**
	 * Entry i's text starts at the offset stored at 8 * i + 4 and ends where entry i + 1 starts.
	 * So the index must hold one more offset, at 8 * end + 4, after the last entry. Text is UTF-16
	 * with the low byte first, and a trailing CR LF is dropped. Returns null on an IOException.
	 */
	private String GetKeyWord(long i, RandomAccessFile fidx, RandomAccessFile ftxt)
	{
		long beg, end, len;
		byte[] ibuf = new byte[4];
		byte[] chars = new byte[2];
		char[] ba;
	
		beg = 8 * i;
		try {
			fidx.seek(beg + 4); 
			fidx.read(ibuf, 0, 4);
			beg = getLong(ibuf, true);
		
			fidx.seek(8 * (i + 1) + 4); 
			fidx.read(ibuf, 0, 4);
			end = getLong(ibuf, true);
		
			// Two bytes per char: offsets 100 and 112 give 6 chars.
			len = (int) (end - beg) / 2;		
		
			ftxt.seek(beg); 
		
			ba = new char[(int) len];
			// i is reused as the char counter, because the entry number is not needed after the
			// offsets are read.
			for (i = 0; i < len; i++) {
				ftxt.read(chars, 0, 2);
				ba[(int) i] = (char)getShort(chars, true);
			}
		
			if (ba[(int) len - 1] == 0x0A && ba[(int) len - 2] == 0x0D) { 
				len -= 2;
			}
		
			return new String(ba, 0, (int) len);			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} 
	}
	/**
	 * Compares by UTF-16 value with no locale rules; a string that is a prefix of the other sorts
	 * first. The common prefix length is left in mSearchLength: "apple" against "apply" returns -1
	 * with mSearchLength 4. A null str1 returns -1 with mSearchLength 0.
	 */
	private int TextStringCompare(String str1, String str2)
	{
		if (str1 == null) {
			mSearchLength = 0;
			return -1;
		}
		int len1 = str1.length();
		int len2 = str2.length();
		char[] c1 = new char[len1];
		char[] c2 = new char[len2];
		mSearchLength = 0;
		str1.getChars(0, len1, c1, 0);
		str2.getChars(0, len2, c2, 0);
		
		// 32767 marks that no difference has been found yet.
		int i = 32767;
		do{
			if (c1[(int)mSearchLength] > c2[(int)mSearchLength]) {
				i = 1;
			}
			if (c1[(int)mSearchLength] < c2[(int)mSearchLength]) {
				i = -1;
			}
			if (i != 32767)	{
				return i;
			}		
			mSearchLength++;
		}while (mSearchLength != (len1 < len2 ? len1 : len2));
		
		if(len1 > len2)
			i = 1;
		if(len1 < len2)
			i = -1;
		if(len1 == len2)
			i = 0;
		
		return i;
	}
	
	/**
	 * Binary search for an entry whose mode-0 filtered text equals that of cmpstr. It returns -1
	 * when cmpstr filters to nothing or no entry matches; otherwise it returns what
	 * AccurateSearchInFile reads. mSearchLine is left on the chosen or closest entry.
	 */
	public long TextWiseSearchInFile(String cmpstr, RandomAccessFile fidx, RandomAccessFile ftxt)
	{
		String keyword;
		long i, j, mid, cmpmax, end;
		byte[] ibuf = new byte[4];
		try {
			fidx.seek(0L);
			fidx.read(ibuf, 0, 4);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		// If the read failed ibuf stays zero, so end is 0, the loop exits at once and the method
		// returns -1.
		end = getLong(ibuf, true);
		
	    i = 0;
		j = end;
		mid = 0;
		mSearchLine = 0;
		cmpmax = (long) 0;
		int result = 1;
		
		// A cmpstr that keeps nothing after mode-0 filtering gives -1.
		keyword = EnglishKeyWordFilter(cmpstr, 0);
		if(keyword == null)
			return -1;
		
		// The binary search needs the index entries sorted ascending by their mode-0 filtered
		// text, in the order TextStringCompare gives.
		while(result != 0 && i<= j) {
			mid = (i + j) / 2;
			// j starts at end, so mid can reach end, one past the last entry; this stops before
			// that entry is read.
			if (mid >= end)
				break;
			result = TextStringCompare(
					EnglishKeyWordFilter(
							GetKeyWord(mid, fidx, ftxt), 0),
					keyword);
			if (result > 0)
				j = mid - 1;
			if (result < 0)
				i = mid + 1;	
				
			// remember the line with the longest common prefix
			if (cmpmax <= mSearchLength) { 	
				// Using <= lets a later probe with an equal prefix length replace an earlier one;
				// mSearchLength is the prefix length left by the compare on mid.
				mSearchLine = mid;
				cmpmax = mSearchLength;
			}
		}
	
		if (result == 0) {	
			// step back to the first matching line
			while (mid > 0) {		
				result = TextStringCompare(
						EnglishKeyWordFilter(
								GetKeyWord(mid - 1, fidx, ftxt), 0),
						keyword);
				if (result != 0)
					break;						
				mid -= 1;
			}	
			mSearchLine = mid;
			// The backward scan usually stops on a compare that returned non-zero; without this
			// reset an exact match found above would fall through to return -1.
			result = 0; 
		}
		
		if (result < 0)	{	
			// Only when the best line is the last probe and another entry follows it. If the next
			// entry shares the same prefix length it becomes the best line, and if it matches
			// exactly, result is 0 and the search goes on to AccurateSearchInFile.
			if ((mSearchLine == mid)&&(mid < end - 1)) {											
				result = TextStringCompare(
						EnglishKeyWordFilter(
								GetKeyWord(mid + 1, fidx, ftxt), 0),
						keyword);
				if (mSearchLength == cmpmax)
					mSearchLine = mid + 1;
			}
		}
		
		// The backward and neighbour compares overwrite mSearchLength, so the longest common
		// prefix seen during the binary search is put back here.
		mSearchLength = cmpmax;
		if(result == 0)
			return AccurateSearchInFile(cmpstr, mSearchLine, fidx, ftxt);
		else 
			return -1;
	}	
	
	/**
	 * Starts at line, the first entry whose mode-0 text equals that of cmpstr. It scans forward
	 * through the run of entries with that text and picks the first one that passes the strictest
	 * test any of them passes. The mode-0 pass always matches line itself, so find is set whenever
	 * line really matches. It returns the 4-byte value stored at 8 * (mSearchLine + 1).
	 */
	long AccurateSearchInFile(String cmpstr, long line, RandomAccessFile fidx, RandomAccessFile ftxt)
	{
		long end = 0;
		byte[] ibuf = new byte[4];
		
		long i = 0;
		int result = 0;
		String cmp =  EnglishKeyWordFilter(cmpstr, 0);

		try {
			fidx.seek(0L); //first pointer is end page num not begin
			fidx.read(ibuf, 0, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}
		end = getLong(ibuf, true);
		
		boolean find = false;
		// range 4 compares the raw strings, ranges 3..1 compare with filter mode range - 1
		for(int range = 4; range > 0; range--)
		{
			i = line;
			while(true){
				String kw = GetKeyWord(i, fidx, ftxt); 
				result = TextStringCompare(EnglishKeyWordFilter(kw, 0), cmp);
				// Leaving the run of entries that share the mode-0 text ends this pass; the next,
				// looser pass starts again at line.
				if(result != 0)
					break;
					
				if(range == 4)
				{
					result = TextStringCompare(kw, cmpstr);
				}else{
					int mode = range - 1;
					String cmpFiltered = EnglishKeyWordFilter(cmpstr, mode);
					result = TextStringCompare(EnglishKeyWordFilter(kw, mode), cmpFiltered);
				}
				if(result == 0)
				{
					find = true;
					break;
				}
				i++;
				// Reaching the last entry ends this pass with find still false, so the next range
				// restarts at line.
				if(i >= end)
				{
					result = 0;
					break;
				}
			}
			if(find)
				break;
		}
		
		if(result == 0 && find)
		{
			// Without a match, mSearchLine keeps the value the caller left in it.
			mSearchLine = i;
		}
		
		try {
			// Reads the first 4 bytes of record mSearchLine + 1; for mSearchLine 2 that is offset
			// 24. The first half of record 0 holds the entry count instead.
			fidx.seek(8 * mSearchLine + 8); //4bytes index
			fidx.read(ibuf, 0, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}

		end = getLong(ibuf, true);
		return end;
	}
	
	/**
	 * Reads up to 4 bytes as an unsigned value, so the result is 0..4294967295 and never negative.
	 * With highFirst true, array[0] is the lowest byte: {0x10, 0x01, 0, 0} gives 0x0110 = 272.
	 */
	public final static long getLong(byte [] array, boolean highFirst)
	{
		if(array==null)
			throw new IllegalArgumentException("byte array is null!");
		if(array.length>4)
			throw new IllegalArgumentException("byte array size > 8 !");
		
		long r = 0;
		if(highFirst)
		{
			for(int i=array.length-1;i>=0;i--)
			{
				r <<= 8;
				r |= (array[i] & 0x00ff);
			}
		}
		else
		{
			for(int i=0;i<array.length;i++)
			{
				r <<= 8;
				r |= (array[i] & 0x00ff);
			}
		}
		return r;
	}
	
	/**
	 * With highFirst true, array[0] is the lowest byte: {0x41, 0x00} gives 65. r <<= 8 narrows
	 * back to short, so {0xFF, 0xFF} gives -1, which the cast to char turns into 0xFFFF.
	 */
	public final static short getShort(byte [] array, boolean highFirst)
	{
		if(array==null)
			throw new IllegalArgumentException("byte array is null!");
		 if(array.length>2)
			throw new IllegalArgumentException("byte array size > 2 !");
		
		short r = 0;
		if(highFirst)
		{
			for(int i=array.length-1;i>=0;i--)
			{
				r <<= 8;
				r |= (array[i] & 0x00ff);
			}
		}
		else
		{
			for(int i=0;i<array.length;i++)
			{
				r <<= 8;
				r |= (array[i] & 0x00ff);
			}
		}
		return r;
	}
}
