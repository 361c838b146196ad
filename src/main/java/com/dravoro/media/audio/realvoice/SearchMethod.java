package com.dravoro.media.audio.realvoice;

import android.os.Build;

import java.lang.reflect.Method;

public class SearchMethod {
    /**
     * isOuYuChar reads the last key at OUYUNUM - 2 and searches OUYUNUM / 2 pairs. This count must
     * follow the table whenever pairs are added or removed.
     */
    final static int    OUYUNUM = 616;
            /**
             * Pairs of a key and its replacement. The keys must stay in ascending order for the
             * binary search in isOuYuChar, or a key out of order may not be found.
             */
            final static char accentTable[] =  new char[]{
            '\u00A2', // ¢ Cent sign
            '\u0063', // c

            '\u00C0', // À Upper case A with grave
            '\u0041', // A
            '\u00C1', // Á Upper case A with acute
            '\u0041', // A
            '\u00C2', // Â Upper case A with circumflex
            '\u0041', // A
            '\u00C3', // Ã Upper case A with tilde
            '\u0041', // A
            '\u00C4', // Ä Upper case A with diaeresis
            '\u0041', // A
            '\u00C5', // Å Upper case A with ring above
            '\u0041', // A
            '\u00C6', // Æ Upper case AE (ligature)
            '\u0041', // A

            '\u00C7', // Ç Upper case C with cedilla
            '\u0043', // C

            '\u00C8', // È Upper case E with grave
            '\u0045', // E
            '\u00C9', // É Upper case E with acute
            '\u0045', // E
            '\u00CA', // Ê Upper case E with circumflex
            '\u0045', // E
            '\u00CB', // Ë Upper case E with diaeresis
            '\u0045', // E

            '\u00CC', // Ì Upper case I with grave
            '\u0049', // I
            '\u00CD', // Í Upper case I with acute
            '\u0049', // I
            '\u00CE', // Î Upper case I with circumflex
            '\u0049', // I
            '\u00CF', // Ï Upper case I with diaeresis
            '\u0049', // I

            '\u00D0', // Ð Upper case Eth
            '\u0044', // D
            '\u00D1', // Ñ Upper case N with tilde
            '\u004E', // N
            '\u00D2', // Ò Upper case O with grave
            '\u004F', // O
            '\u00D3', // Ó Upper case O with acute
            '\u004F', // O
            '\u00D4', // Ô Upper case O with circumflex
            '\u004F', // O
            '\u00D5', // Õ Upper case O with tilde
            '\u004F', // O
            '\u00D6', // Ö Upper case O with diaeresis
            '\u004F', // O

            '\u00D8', // Ø Upper case O with stroke
            '\u004F', // O

            '\u00D9', // Ù Upper case U with grave
            '\u0055', // U
            '\u00DA', // Ú Upper case U with acute
            '\u0055', // U
            '\u00DB', // Û Upper case U with circumflex
            '\u0055', // U
            '\u00DC', // Ü Upper case U with diaeresis
            '\u0055', // U

            '\u00DD', // Ý Upper case Y with acute
            '\u0059', // Y

            '\u00E0', // à Small a with grave
            '\u0061', // a
            '\u00E1', // á Small a with acute
            '\u0061', // a
            '\u00E2', // â Small a with circumflex
            '\u0061', // a
            '\u00E3', // ã Small a with tilde
            '\u0061', // a
            '\u00E4', // ä Small a with diaeresis
            '\u0061', // a
            '\u00E5', // å Small a with ring above
            '\u0061', // a
            '\u00E6', // æ Small ae (ligature)
            '\u0061', // a

            '\u00E7', // ç Small c with cedilla
            '\u0063', // c

            '\u00E8', // è Small e with grave
            '\u0065', // e
            '\u00E9', // é Small e with acute
            '\u0065', // e
            '\u00EA', // ê Small e with circumflex
            '\u0065', // e
            '\u00EB', // ë Small e with diaeresis
            '\u0065', // e

            '\u00EC', // ì Small i with grave
            '\u0069', // i
            '\u00ED', // í Small i with acute
            '\u0069', // i
            '\u00EE', // î Small i with circumflex
            '\u0069', // i
            '\u00EF', // ï Small i with diaeresis
            '\u0069', // i

            '\u00F1', // ñ Small n with tilde
            '\u006E', // n
            '\u00F2', // ò Small o with grave
            '\u006F', // o
            '\u00F3', // ó Small o with acute
            '\u006F', // o
            '\u00F4', // ô Small o with circumflex
            '\u006F', // o
            '\u00F5', // õ Small o with tilde
            '\u006F', // o
            '\u00F6', // ö Small o with diaeresis
            '\u006F', // o

            '\u00F8', // ø Small o with stroke
            '\u006F', // o

            '\u00F9', // ù Small u with grave
            '\u0075', // u
            '\u00FA', // ú Small u with acute
            '\u0075', // u
            '\u00FB', // û Small u with circumflex
            '\u0075', // u
            '\u00FC', // ü Small u with diaeresis
            '\u0075', // u

            '\u00FD', // ý Small y with acute
            '\u0079', // y

            '\u00FF', // ÿ Small y with diaeresis
            '\u0079', // y

            '\u0100', // Ā Upper case A with macron
            '\u0041', // A
            '\u0101', // ā Small a with macron
            '\u0061', // a

            '\u0102', // Ă Upper case A with breve
            '\u0041', // A

            '\u0103', // ă Small a with breve
            '\u0061', // a
            '\u0105', // ą Small a with ogonek
            '\u0061', // a

            '\u0107', // ć Small c with acute
            '\u0063', // c

            '\u010C', // Č Upper case C with caron
            '\u0043', // C
            '\u010D', // č Small c with caron
            '\u0063', // c
            '\u0110', // Đ Upper case D with stroke
            '\u0044', // D
            '\u0111', // đ Small d with stroke
            '\u0064', // d
            '\u0112', // Ē Upper case E with macron
            '\u0045', // E
            '\u0113', // ē Small e with macron
            '\u0065', // e
            '\u0114', // Ĕ Upper case E with breve
            '\u0045', // E
            '\u0115', // ĕ Small e with breve
            '\u0065', // e
            '\u0119', // ę Small e with ogonek
            '\u0065', // e
            '\u011B', // ě Small e with caron
            '\u0065', // e
            '\u011D', // ĝ Small g with circumflex
            '\u0067', // g
            '\u011E', // Ğ Upper case G with breve
            '\u0047', // G
            '\u011F', // ğ Small g with breve
            '\u0067', // g
            '\u0128', // Ĩ Upper case I with tilde
            '\u0069', // i
            '\u012A', // Ī Upper case I with macron
            '\u0049', // I
            '\u012B', // ī Small i with macron
            '\u0069', // i
            '\u012C', // Ĭ Upper case I with breve
            '\u0049', // I
            '\u012D', // ĭ Small i with breve
            '\u0069', // i
            '\u0130', // İ Upper case I with dot above
            '\u0049', // I
            '\u0131', // ı Small dotless i
            '\u0069', // i
            '\u0142', // ł Small l with stroke
            '\u006C', // l
            '\u0143', // Ń Upper case N with acute
            '\u004E', // N
            '\u0144', // ń Small n with acute
            '\u006E', // n
            '\u0147', // Ň Upper case N with caron
            '\u004E', // N
            '\u0148', // ň Small n with caron
            '\u006E', // n
            '\u014C', // Ō Upper case O with macron
            '\u004F', // O
            '\u014D', // ō Small o with macron
            '\u006F', // o
            '\u014E', // Ŏ Upper case O with breve
            '\u004F', // O
            '\u014F', // ŏ Small o with breve
            '\u006F', // o
            '\u0152', // Œ Upper case ligature OE
            '\u004F', // O
            '\u0153', // œ Small ligature oe
            '\u004F', // O

            '\u0159', // ř Small r with caron
            '\u0072', // r
            '\u015A', // Ś Upper case S with acute
            '\u0053', // S
            '\u015B', // ś Small s with acute
            '\u0073', // s
            '\u015D', // ŝ Small s with circumflex
            '\u0073', // s
            '\u015E', // Ş Upper case S with cedilla
            '\u0053', // S
            '\u015F', // ş Small s with cedilla
            '\u0073', // s

            '\u0160', // Š Upper case S with caron
            '\u0053', // S
            '\u0161', // š Small s with caron
            '\u0073', // s
            '\u0163', // ţ Small t with cedilla
            '\u0074', // t
            '\u0168', // Ũ Upper case U with tilde
            '\u0055', // U
            '\u0169', // ũ Small u with tilde
            '\u0075', // u

            '\u016A', // Ū Upper case U with macron
            '\u0055', // U
            '\u016B', // ū Small u with macron
            '\u0075', // u
            '\u016C', // Ŭ Upper case U with breve
            '\u0055', // U
            '\u016D', // ŭ Small u with breve
            '\u0075', // u
            '\u016F', // ů Small u with ring above
            '\u0075', // u
            '\u0179', // Ź Upper case Z with acute
            '\u005A', // Z
            '\u017A', // ź Small z with acute
            '\u007A', // z

            '\u017D', // Ž Upper case Z with caron
            '\u005A', // Z
            '\u017E', // ž Small z with caron
            '\u007A', // z

            '\u01A0', // Ơ    Upper case O with horn
            '\u004F', // O
            '\u01A1', // ơ    Small o with horn
            '\u006F', // o
            '\u01AF', // Ư    Upper case U with horn
            '\u0055', // U
            '\u01B0', // ư    Small u with horn
            '\u0075', // u

            '\u01CE', // ǎ    Small a with caron
            '\u0061', // a
            '\u01D0', // ǐ    Small i with caron
            '\u0069', // i
            '\u01D2', // ǒ    Small o with caron
            '\u006F', // o
            '\u01D4', // ǔ    Small u with caron
            '\u0075', // u

            '\u01D5', // Ǖ    Upper case U with diaeresis and macron
            '\u0056', // V
            '\u01D6', // ǖ    Small u with diaeresis and macron
            '\u0076', // v
            '\u01D7', // Ǘ    Upper case U with diaeresis and acute
            '\u0056', // V
            '\u01D8', // ǘ    Small u with diaeresis and acute
            '\u0076', // v
            '\u01D9', // Ǚ    Upper case U with diaeresis and caron
            '\u0056', // V
            '\u01DA', // ǚ    Small u with diaeresis and caron
            '\u0076', // v
            '\u01DB', // Ǜ    Upper case U with diaeresis and grave
            '\u0056', // V
            '\u01DC', // ǜ    Small u with diaeresis and grave
            '\u0076', // v

            '\u01E3', // ǣ    Small ae with macron
            '\u0065', // e
            '\u01E7', // ǧ    Small g with caron
            '\u0067', // g
            '\u0236', // ȶ
            '\u0067', // g
            '\u0237', // ȷ    Small dotless j
            '\u0067', // g
            '\u023A', // Ⱥ    Upper case A with stroke
            '\u0058', // X
            '\u023C', // ȼ    Small c with stroke
            '\u0064', // d
            '\u023E', // Ⱦ    Upper case T with stroke
            '\u006A', // j
            '\u0240', // ɀ
            '\u0074', // t
            '\u0241', // Ɂ
            '\u0075', // u

            '\u0251', // ɑ    Small alpha
            '\u0061', // a
            '\u0261', // ɡ    Small script g
            '\u0067', // g
            '\u0268', // ɨ    Small i with stroke
            '\u0069', // i

            '\u03A7', // Χ    Greek capital chi
            '\u0058', // X
            '\u0451', // ё    Cyrillic small io
            '\u0065', // e
            '\u04B0', // Ұ    Cyrillic upper case straight u with stroke
            '\u0079', // y
            '\u04EE', // Ӯ    Cyrillic upper case u with macron
            '\u0079', // y
            '\u04EF', // ӯ    Cyrillic small u with macron
            '\u0079', // y

            '\u1DC0', // combining mark
            '\u0061', // a
            '\u1DC1', // combining mark
            '\u0061', // a
            '\u1DC2', // combining mark
            '\u0061', // a
            '\u1DC3', // combining mark
            '\u0061', // a

            '\u1E0B', // ḋ    Small d with dot above
            '\u0064', // d
            '\u1E0D', // ḍ    Small d with dot below
            '\u0064', // d
            '\u1E0F', // ḏ    Small d with line below
            '\u0064', // d

            '\u1E17', // ḗ    Small e with macron and acute
            '\u0065', // e
            '\u1E24', // Ḥ    Upper case H with dot below
            '\u0048', // H
            '\u1E25', // ḥ    Small h with dot below
            '\u0068', // h
            '\u1E2B', // ḫ    Small h with breve below
            '\u0068', // h

            '\u1E33', // ḳ    Small k with dot below
            '\u006B', // k
            '\u1E37', // ḷ    Small l with dot below
            '\u006C', // l
            '\u1E3F', // ḿ    Small m with acute
            '\u006D', // m
            '\u1E41', // ṁ    Small m with dot above
            '\u006D', // m
            '\u1E43', // ṃ    Small m with dot below
            '\u006D', // m

            '\u1E47', // ṇ    Small n with dot below
            '\u006E', // n

            '\u1E5B', // ṛ    Small r with dot below
            '\u0072', // r
            '\u1E5F', // ṟ    Small r with line below
            '\u0072', // r

            '\u1E62', // Ṣ    Upper case S with dot below
            '\u0053', // S
            '\u1E63', // ṣ    Small s with dot below
            '\u0073', // s
            '\u1E6C', // Ṭ    Upper case T with dot below
            '\u0054', // T
            '\u1E6D', // ṭ    Small t with dot below
            '\u0074', // t
            '\u1E6F', // ṯ    Small t with line below
            '\u0074', // t
            '\u1E82', // Ẃ    Upper case W with acute
            '\u0077', // w
            '\u1E93', // ẓ    Small z with dot below
            '\u007A', // z

            '\u1EA0', // Ạ    Upper case A with dot below
            '\u0041', // A
            '\u1EA1', // ạ    Small a with dot below
            '\u0061', // a
            '\u1EA2', // Ả    Upper case A with hook above
            '\u0041', // A
            '\u1EA3', // ả    Small a with hook above
            '\u0061', // a

            '\u1EA4', // Ấ    Upper case A with circumflex and acute
            '\u0041', // A
            '\u1EA5', // ấ    Small a with circumflex and acute
            '\u0061', // a
            '\u1EA6', // Ầ    Upper case A with circumflex and grave
            '\u0041', // A
            '\u1EA7', // ầ    Small a with circumflex and grave
            '\u0061', // a
            '\u1EA8', // Ẩ    Upper case A with circumflex and hook above
            '\u0041', // A
            '\u1EA9', // ẩ    Small a with circumflex and hook above
            '\u0061', // a
            '\u1EAA', // Ẫ    Upper case A with circumflex and tilde
            '\u0041', // A
            '\u1EAB', // ẫ    Small a with circumflex and tilde
            '\u0061', // a

            '\u1EAC', // Ậ    Upper case A with circumflex and dot below
            '\u0041', // A
            '\u1EAD', // ậ    Small a with circumflex and dot below
            '\u0061', // a

            '\u1EAE', // Ắ    Upper case A with breve and acute
            '\u0041', // A
            '\u1EAF', // ắ    Small a with breve and acute
            '\u0061', // a
            '\u1EB0', // Ằ    Upper case A with breve and grave
            '\u0041', // A
            '\u1EB1', // ằ    Small a with breve and grave
            '\u0061', // a
            '\u1EB2', // Ẳ    Upper case A with breve and hook above
            '\u0041', // A
            '\u1EB3', // ẳ    Small a with breve and hook above
            '\u0061', // a

            '\u1EB4', // Ẵ    Upper case A with breve and tilde
            '\u0041', // A
            '\u1EB5', // ẵ    Small a with breve and tilde
            '\u0061', // a
            '\u1EB7', // ặ    Small a with breve and dot below
            '\u0061', // a
            '\u1EB8', // Ẹ    Upper case E with dot below
            '\u0045', // E
            '\u1EB9', // ẹ    Small e with dot below
            '\u0065', // e

            '\u1EBA', // Ẻ    Upper case E with hook above
            '\u0045', // E
            '\u1EBB', // ẻ    Small e with hook above
            '\u0065', // e
            '\u1EBC', // Ẽ    Upper case E with tilde
            '\u0045', // E
            '\u1EBD', // ẽ    Small e with tilde
            '\u0065', // e
            '\u1EBE', // Ế    Upper case E with circumflex and acute
            '\u0045', // E
            '\u1EBF', // ế    Small e with circumflex and acute
            '\u0065', // e
            '\u1EC0', // Ề    Upper case E with circumflex and grave
            '\u0045', // E
            '\u1EC1', // ề    Small e with circumflex and grave
            '\u0065', // e
            '\u1EC2', // Ể    Upper case E with circumflex and hook above
            '\u0045', // E
            '\u1EC3', // ể    Small e with circumflex and hook above
            '\u0065', // e

            '\u1EC4', // Ễ    Upper case E with circumflex and tilde
            '\u0045', // E
            '\u1EC5', // ễ    Small e with circumflex and tilde
            '\u0065', // e
            '\u1EC6', // Ệ    Upper case E with circumflex and dot below
            '\u0045', // E
            '\u1EC7', // ệ    Small e with circumflex and dot below
            '\u0065', // e
            '\u1EC8', // Ỉ    Upper case I with hook above
            '\u0049', // I
            '\u1EC9', // ỉ    Small i with hook above
            '\u0069', // i

            '\u1ECA', // Ị    Upper case I with dot below
            '\u0049', // I
            '\u1ECB', // ị    Small i with dot below
            '\u0069', // i
            '\u1ECC', // Ọ    Upper case O with dot below
            '\u004F', // O
            '\u1ECD', // ọ    Small o with dot below
            '\u006F', // o

            '\u1ECE', // Ỏ    Upper case O with hook above
            '\u004F', // O
            '\u1ECF', // ỏ    Small o with hook above
            '\u006F', // o
            '\u1ED0', // Ố    Upper case O with circumflex and acute
            '\u004F', // O
            '\u1ED1', // ố    Small o with circumflex and acute
            '\u006F', // o
            '\u1ED3', // ồ    Small o with circumflex and grave
            '\u006F', // o
            '\u1ED4', // Ổ    Upper case O with circumflex and hook above
            '\u004F', // O
            '\u1ED5', // ổ    Small o with circumflex and hook above
            '\u006F', // o
            '\u1ED6', // Ỗ    Upper case O with circumflex and tilde
            '\u004F', // O
            '\u1ED7', // ỗ    Small o with circumflex and tilde
            '\u006F', // o
            '\u1ED8', // Ộ    Upper case O with circumflex and dot below
            '\u004F', // O
            '\u1ED9', // ộ    Small o with circumflex and dot below
            '\u006F', // o

            '\u1EDA', // Ớ    Upper case O with horn and acute
            '\u004F', // O
            '\u1EDB', // ớ    Small o with horn and acute
            '\u006F', // o
            '\u1EDC', // Ờ    Upper case O with horn and grave
            '\u004F', // O
            '\u1EDD', // ờ    Small o with horn and grave
            '\u006F', // o
            '\u1EDE', // Ở    Upper case O with horn and hook above
            '\u004F', // O
            '\u1EDF', // ở    Small o with horn and hook above
            '\u006F', // o
            '\u1EE0', // Ỡ    Upper case O with horn and tilde
            '\u004F', // O
            '\u1EE1', // ỡ    Small o with horn and tilde
            '\u006F', // o
            '\u1EE2', // Ợ    Upper case O with horn and dot below
            '\u004F', // O
            '\u1EE3', // ợ    Small o with horn and dot below
            '\u006F', // o

            '\u1EE4', // Ụ    Upper case U with dot below
            '\u0055', // U
            '\u1EE5', // ụ    Small u with dot below
            '\u0075', // u

            '\u1EE6', // Ủ    Upper case U with hook above
            '\u0055', // U
            '\u1EE7', // ủ    Small u with hook above
            '\u0075', // u

            '\u1EE8', // Ứ    Upper case U with horn and acute
            '\u0055', // U
            '\u1EE9', // ứ    Small u with horn and acute
            '\u0075', // u
            '\u1EEA', // Ừ    Upper case U with horn and grave
            '\u0055', // U
            '\u1EEB', // ừ    Small u with horn and grave
            '\u0075', // u
            '\u1EEC', // Ử    Upper case U with horn and hook above
            '\u0055', // U
            '\u1EED', // ử    Small u with horn and hook above
            '\u0075', // u
            '\u1EEE', // Ữ    Upper case U with horn and tilde
            '\u0055', // U
            '\u1EEF', // ữ    Small u with horn and tilde
            '\u0075', // u

            '\u1EF0', // Ự    Upper case U with horn and dot below
            '\u0055', // U
            '\u1EF1', // ự    Small u with horn and dot below
            '\u0075', // u

            '\u1EF2', // Ỳ    Upper case Y with grave
            '\u0059', // Y
            '\u1EF3', // ỳ    Small y with grave
            '\u0079', // y
            '\u1EF4', // Ỵ    Upper case Y with dot below
            '\u0059', // Y
            '\u1EF5', // ỵ    Small y with dot below
            '\u0079', // y
            '\u1EF6', // Ỷ    Upper case Y with hook above
            '\u0059', // Y
            '\u1EF7', // ỷ    Small y with hook above
            '\u0079', // y
            '\u1EF8', // Ỹ    Upper case Y with tilde
            '\u0059', // Y
            '\u1EF9', // ỹ    Small y with tilde
            '\u0079', // y

            '\u1efc', // Ỽ
            '\u006d', // m
            '\u1efd', // ỽ
            '\u006d', // m
            '\u1efe', // Ỿ
            '\u006d', // m
            '\u1eff', // ỿ
            '\u006e', // n

            '\u20A9', // ₩    Won sign
            '\u0077', // w
            '\u20AC', // €    Euro sign
            '\u0043', // C
            '\u20AE', // ₮    Tugrik sign
            '\u0053', // S

            '\u2160', // Ⅰ    Roman numeral one
            '\u0049', // I
            '\u2164', // Ⅴ    Roman numeral five
            '\u0056', // V

            '\u24C7', // Ⓡ    Circled upper case R
            '\u0072', // r
            '\u2848', // Braille pattern
            '\u0055', // U

            '\u2849', // Braille pattern
            '\u0061', // a
            '\u284A', // Braille pattern
            '\u0061', // a

            '\u284B', // Braille pattern
            '\u0061', // a
            '\u284C', // Braille pattern
            '\u0061', // a

            '\u284D', // Braille pattern
            '\u0065', // e
            '\u284E', // Braille pattern
            '\u0065', // e

            '\u284F', // Braille pattern
            '\u0067', // g
            '\u2850', // Braille pattern
            '\u0067', // g

            '\u2851', // Braille pattern
            '\u0067', // g
            '\u2852', // Braille pattern
            '\u0069', // i

            '\u2856', // Braille pattern
            '\u006C', // l
            '\u2857', // Braille pattern
            '\u006D', // m

            '\u2858', // Braille pattern
            '\u006E', // n
            '\u2859', // Braille pattern
            '\u006E', // n

            '\u285A', // Braille pattern
            '\u006F', // o
            '\u285B', // Braille pattern
            '\u006F', // o

            '\u285D', // Braille pattern
            '\u0072', // r
            '\u285E', // Braille pattern
            '\u0075', // u

            '\u285F', // Braille pattern
            '\u0075', // u
            '\u2860', // Braille pattern
            '\u0075', // u

            '\u2861', // Braille pattern
            '\u0076', // v
            '\u2862', // Braille pattern
            '\u0079', // y

            '\u289A', // Braille pattern
            '\u0068', // h
            '\u289B', // Braille pattern
            '\u0077', // w
            '\u289C', // Braille pattern
            '\u0079', // y

            '\u28E1', // Braille pattern
            '\u0061', // a
            '\u28E2', // Braille pattern
            '\u0061', // a
            '\u28E5', // Braille pattern
            '\u006B', // k
            '\u28E6', // Braille pattern
            '\u006E', // n
            '\u28E7', // Braille pattern
            '\u0065', // e
            '\u28E8', // Braille pattern
            '\u006F', // o
            '\u28E9', // Braille pattern
            '\u006F', // o
            '\u28ED', // Braille pattern
            '\u0061', // a
            '\u28EE', // Braille pattern
            '\u0061', // a
    };

    FileAccess mfileidx;
    FileAccess mfiletxt;
    /**
     * Line index of the match. TextWiseSearchInFile and AccurateSearchInFile both write it, and
     * AccurateSearchInFile falls back on it when no level matches.
     */
    long mSearchLine = 0;
    /**
     * Common-prefix length from the last TextStringCompare. After TextWiseSearchInFile it holds
     * the best prefix length found.
     */
    long mSearchLength = 0;

    public SearchMethod(FileAccess fileidx, FileAccess txtidx) {
        mfileidx = fileidx;
        mfiletxt = txtidx;
    }

    /**
     * Returns the replacement paired with mchar in accentTable, or 0xffff when mchar is not a key;
     * 'é' gives 'e'. Chars outside the key range, including all ASCII, return before the search.
     */
    public static char isOuYuChar(char mchar) {
        char retval = 0xffff;
        char uppercase = 0;
        int start = 0;
        int end = OUYUNUM / 2;

        // keys sit at even indices in ascending order; the last key is at OUYUNUM - 2
        if ((mchar < accentTable[start]) || (mchar > accentTable[OUYUNUM - 2]))
            return retval;
        int mid = 0;
        while (start <= end) {
            // mid is a pair index: the key sits at mid * 2 and its replacement at mid * 2 + 1.
            mid = (start + end) / 2;
            if (accentTable[mid * 2] == mchar)
                break;
            if (accentTable[mid * 2] > mchar)
                end = mid - 1;
            else
                start = mid + 1;
        }
        // The loop can end without a hit, so the last pair probed is tested once more.
        if (accentTable[mid * 2] == mchar) {
            uppercase = accentTable[mid * 2 + 1];
            retval = uppercase;
        } else
            retval = 0xffff;
        return retval;
    }

    /**
     * Normalizes a key for comparison. Levels 0 and 2 fold ASCII capitals to lower case and map
     * accented letters through accentTable; other levels keep both as typed. Levels above 1 keep
     * every other char, while levels 0 and 1 drop it. At level 0, "  Café  Bar" gives "cafe bar".
     */
    public static String EnglishKeyWordFilter(String keyword, int level) {
        int olength = keyword.length();
        char mkey[], ochar[];
        int i;
        int olen = 0;
        char unifyval;
        // dotflg is 1 at the start and after a kept space. At levels 0 and 1 a space is kept only
        // when dotflg is 0, which drops leading spaces and collapses runs to one space. At higher
        // levels the extra spaces fall through to the last branch and are kept.
        int dotflg = 1;
        mkey = new char[olength];
        ochar = new char[olength];
        keyword.getChars(0, olength, mkey, 0);
        for (i = 0; i < olength; i++) {
            unifyval = isOuYuChar(mkey[i]);
            if ((mkey[i] >= 0x41 && mkey[i] <= 0x5a)) {
                if (level != 0 && level != 2)
                    ochar[olen++] = mkey[i];
                else
                    ochar[olen++] = (char) (mkey[i] + 0x20);
                dotflg = 0;
            } else if (((mkey[i] >= 0x61 && mkey[i] <= 0x7a)
                    || (mkey[i] >= 0x30 && mkey[i] <= 0x39)
                    || (mkey[i] == 0x20 && olen > 0 && dotflg == 0) || (mkey[i] == 0x24))) {
                // Lowercase letters, digits, '$' and a space after a kept char land here at every
                // level.
                if (mkey[i] == 0x20)
                    dotflg = 1;
                else
                    dotflg = 0;
                ochar[olen++] = mkey[i];
            } else if (mkey[i] == 0x2E || mkey[i] == 0x2F || mkey[i] == 0x25) {
                if (i != 0) {
                    if (mkey[i] == 0x2E || mkey[i] == 0x2F) {
                        // kept between two digits, or at the end after a digit
                        if ((i >= olength - 1 && !(mkey[i - 1] >= 0x30 && mkey[i - 1] <= 0x39))
                                || (i < olength - 1
                                && (!((mkey[i - 1] >= 0x30 && mkey[i - 1] <= 0x39) && (mkey[i + 1] >= 0x30 && mkey[i + 1] <= 0x39))))) {
                            // A '.' or '/' outside the digit rule is kept only above level 1. So
                            // "a.b" loses the dot at level 0, while "3.5" keeps it at every level.
                            if (level > 1) {
                                ochar[olen++] = mkey[i];
                                dotflg = 0;
                            }
                        } else {
                            ochar[olen++] = mkey[i];
                        }
                    } else if (mkey[i] == 0x25) {
                        // '%' right after a digit is kept at every level, as in "50%"; anywhere
                        // else it is kept only above level 1.
                        if (!(mkey[i - 1] >= 0x30 && mkey[i - 1] <= 0x39)) {
                            if (level > 1) {
                                ochar[olen++] = mkey[i];
                                dotflg = 0;
                            }
                        } else {
                            ochar[olen++] = mkey[i];
                        }
                    }
                } else {
                    // A '.', '/' or '%' in first position is kept only above level 1.
                    if (level > 1) {
                        ochar[olen++] = mkey[i];
                        dotflg = 0;
                    }
                }
            } else {
                // A char found in accentTable counts as a letter, so at level 0 "É" becomes "e".
                if (unifyval != 0xffff) {
                    if (level != 0 && level != 2)
                        ochar[olen++] = mkey[i];
                    else if (unifyval >= 0x41 && unifyval <= 0x5a)
                        ochar[olen++] = (char) (unifyval + 0x20);
                    else
                        ochar[olen++] = unifyval;
                    dotflg = 0;
                } else if (level > 1) {
                    ochar[olen++] = mkey[i];
                    dotflg = 0;
                }
            }
        }
        // Trailing spaces are trimmed, and null comes back when no char was kept.
        if (olen > 0) {
            for (i = olen; ochar[i - 1] == 0x20; i--)
                ;
            return new String(ochar, 0, i);
        } else
            return null;
    }

    /**
     * Reads entry Line from the text file as a String.
     */
    private String GetKeyWord(long Line, FileAccess fileidx, FileAccess filetxt) {
        long startpos;
        long endpos;
        int ulen;
        char key[];
        byte bnum1[] = new byte[4];
        byte bnum2[] = new byte[2];

        // Index layout as read here: eight bytes per record, with bytes 4 to 7 of record Line
        // holding the entry's start offset in the text file. Record Line + 1 gives the end offset,
        // so record Line + 1 must exist.
        fileidx.Seek(Line * 8 + 4);
        fileidx.Read(bnum1, 0, 4);
        startpos = getLong(bnum1, true);
        fileidx.Seek((Line + 1) * 8 + 4);
        fileidx.Read(bnum1, 0, 4);
        endpos = getLong(bnum1, true);

        // The text file holds UTF-16LE, two bytes per char, so offsets 100 and 112 give 6 chars.
        ulen = (int) (endpos - startpos) / 2;
        filetxt.Seek(startpos);
        key = new char[ulen];
        for (int i = 0; i < ulen; i++) {
            filetxt.Read(bnum2, 0, 2);
            key[i] = (char) getShort(bnum2, true);
        }
        // A trailing CR LF is dropped, so "abc\r\n" comes back as "abc".
        if (key[ulen - 1] == 0x0a && key[ulen - 2] == 0x0d)
            ulen -= 2;
        return (new String(key, 0, ulen));    
    }

    /**
     * Drops U+2071 to U+2079 (superscript letters and digits) and trailing spaces. Returns null
     * when nothing is left.
     */
    private String filterCompareString(String keyword) {
        int olength = keyword.length();
        char ochar[];
        int i;
        int olen = 0;
        ochar = new char[olength];
        for (i = 0; i < olength; i++) {
            if (keyword.charAt(i) < 0x2071 || keyword.charAt(i) > 0x2079) {
                ochar[olen++] = keyword.charAt(i);
            }
        }
        if (olen > 0) {
            for (i = olen; ochar[i - 1] == 0x20; i--)
                ;
            return new String(ochar, 0, i);
        } else
            return null;
    }

    /**
     * Compares by char code after filterCompareString on both sides, and returns 1, -1 or 0. It
     * also sets mSearchLength to the common-prefix length, which TextWiseSearchInFile reads. For
     * example, "cat" against "car" gives 1 with mSearchLength 2.
     */
    private int TextStringCompare(String keystring1, String keystring2) {
        int currentcompare = 32767;
        int diff = 0;
        String teststr1, teststr2;

        teststr1 = filterCompareString(keystring1);
        teststr2 = filterCompareString(keystring2);
        int len1 = teststr1.length();
        int len2 = teststr2.length();
        char[] retstr1 = new char[len1];
        char[] retstr2 = new char[len2];
        mSearchLength = 0;

        teststr1.getChars(0, len1, retstr1, 0);
        teststr2.getChars(0, len2, retstr2, 0);

        // The loop reads index 0 before testing, so both inputs must leave at least one char after
        // filtering.
        int length = len1 < len2 ? len1 : len2;
        do {
            if (retstr1[(int) (mSearchLength)] > retstr2[(int) (mSearchLength)])
                currentcompare = 1;
            if (retstr1[(int) (mSearchLength)] < retstr2[(int) (mSearchLength)])
                currentcompare = -1;
            if (currentcompare != 32767) {
                diff = currentcompare;
                return diff;
            }
            mSearchLength++;

        } while (mSearchLength != length);

        // common prefix is equal: the shorter string sorts first
        if (len1 > len2)
            diff = 1;
        if (len1 < len2)
            diff = -1;
        return diff;
    }

    /**
     * Returns -1, or the value AccurateSearchInFile reads for the best-matching entry. Sets
     * mSearchLine and mSearchLength as side effects.
     */
    public long TextWiseSearchInFile(String key, FileAccess fileidx,
            FileAccess filetxt) {
        byte bnum[] = new byte[4];
        String keyword;
        long elementnum;
        long min, max, i1;

        // Bytes 0 to 3 of the index file hold the entry count, little-endian.
        fileidx.Seek((long) (0) * 8);
        fileidx.Read(bnum, 0, 4);
        elementnum = getLong(bnum, true);

        mSearchLine = 0;
        // Level 0 folds case and accents and drops punctuation. A key with nothing left, such as
        // "!!", gives null and so -1.
        if (null == (keyword = EnglishKeyWordFilter(key, 0))) {
            return -1;
        }
        int diff = 1;
        long fracm1 = 0;
        min = 0;
        max = elementnum;
        i1 = 0;
        // Binary search over entries sorted by their level-0 form. max starts at elementnum rather
        // than elementnum - 1, so the check below keeps i1 inside the entries.
        while (diff != 0 && min <= max)
        {
            i1 = (min + max) / 2;
            if (i1 >= elementnum)
                break;
            diff = TextStringCompare(
                    EnglishKeyWordFilter(GetKeyWord(i1, fileidx, filetxt), 0),
                    keyword);
            if (diff > 0)
                max = i1 - 1;
            else if (diff < 0)
                min = i1 + 1;
            // remember the line sharing the longest prefix with the keyword
            if (fracm1 <= mSearchLength) {
                fracm1 = mSearchLength;
                mSearchLine = i1;
            }
        }
        if (diff == 0) {
            // step back to the first line that still matches
            while (i1 > 0
                    && TextStringCompare(
                            EnglishKeyWordFilter(GetKeyWord(i1 - 1, fileidx, filetxt), 0),
                            keyword) == 0)
                i1--;
            mSearchLine = i1;
        }

        // When the last probe sorted below the keyword and was also the best-prefix line, the next
        // entry is compared as well. If its common prefix is as long as fracm1, mSearchLine moves
        // to it. A diff of 0 here also lets the exact search below run.
        if (diff < 0 && i1 == mSearchLine && i1 < elementnum - 1) {
            diff = TextStringCompare(
                    EnglishKeyWordFilter(GetKeyWord(i1 + 1, fileidx, filetxt), 0),
                    keyword);
            if (mSearchLength == fracm1)
                mSearchLine++;

        }
        // Leaves the best common-prefix length in mSearchLength for callers, since the compares
        // above overwrote it.
        mSearchLength = fracm1;
        // -1 unless some entry equals the keyword at level 0.
        if (diff != 0)
            return -1;
        else {
            return AccurateSearchInFile(key, mSearchLine, fileidx, filetxt);
        }
    }

    /**
     * Looks for the entry that matches key most strictly and returns a value from the index file
     * for the chosen line. TextWiseSearchInFile passes the first line whose level-0 form equals
     * key's as startLine.
     */
    long AccurateSearchInFile(String key, long startLine, FileAccess fileidx,
            FileAccess filetxt) {
        String word1, word;
        String srtemp;
        byte bnum[] = new byte[4];
        long elementnum;
        long i1;
        byte bnum4[] = new byte[4];

        word = key;
        i1 = startLine;
        srtemp = EnglishKeyWordFilter(word, 0);
        fileidx.Seek((long) (0) * 8);
        fileidx.Read(bnum, 0, 4);
        elementnum = getLong(bnum, true);
        boolean ff = false;

        int diff = 0;

        // match levels 4 (exact) down to 1, each less strict than the one before
        for (int j = 4; j > 0; j--) {
            // Before the level-2 pass, a device name containing "k" or "t" ends the search with
            // -1. On such devices only levels 4 and 3 are tried, so a key that matches an entry
            // only once punctuation is dropped gets -1.
            if (j == 2) {
                if (mDevice == null) {
                    loadFromSystemProperties();
                }
                if (mDevice != null && ((mDevice.contains("k")) || (mDevice.contains("t"))))
                    return -1;
            }
            // Each pass restarts at startLine and covers only the run of lines whose level-0 form
            // equals the key's. The first line outside that run ends the pass.
            for (i1 = startLine;; i1++) {
                word1 = GetKeyWord(i1, fileidx, filetxt);
                diff = TextStringCompare(EnglishKeyWordFilter(word1, 0), srtemp);
                if (diff == 0) {

                    // Level 4 compares the raw strings, ignoring only U+2071 to U+2079 and
                    // trailing spaces. Levels 3, 2 and 1 compare the filter output at levels 2, 1
                    // and 0. Level 1 always matches the first line of the run, because it repeats
                    // the test just above.
                    if (j == 4)
                        diff = TextStringCompare(word1, word);
                    else
                        diff = TextStringCompare(
                                EnglishKeyWordFilter(word1, j - 1),
                                EnglishKeyWordFilter(word, j - 1));
                    if (diff == 0) {
                        ff = true;
                        break;
                    }

                } else
                    break;
                // At the last entry the pass ends with diff reset to 0 but ff still false, so the
                // next, looser level is tried.
                if (i1 >= elementnum - 1) {
                    diff = 0;
                    break;
                }
            }
            // The level loop stops at the first level that matches.
            if (ff)
                break;
        }
        // mSearchLine is overwritten only on a hit; otherwise it still holds the line set by the
        // caller's search.
        if (diff == 0 && ff) {
            mSearchLine = i1;
        }
        // The value returned is the first four bytes, little-endian, of the record after
        // mSearchLine. For mSearchLine 5 that is bytes 48 to 51 of the index file. When no level
        // matched, mSearchLine keeps the value the caller left in it.
        fileidx.Seek(mSearchLine * 8 + 8);
        fileidx.Read(bnum4, 0, 4);
        return getLong(bnum4, true);
    }

    /**
     * Builds an unsigned value from at most four bytes, so the result is never negative.
     * Little-endian {0x10, 0x27, 0, 0} gives 0x2710, which is 10000. Arrays longer than four bytes
     * throw.
     */
    public static final long getLong(byte[] bRefArr, boolean bLitEnd) {
        long lVal = 0;
        if (bRefArr == null)
            throw new IllegalArgumentException("byte array is null!");
        if (bRefArr.length > 4)
            throw new IllegalArgumentException("byte array size > 8 !");
        if (bLitEnd) {
            for (int i = bRefArr.length - 1; i >= 0; i--) {
                lVal <<= 8;
                lVal |= bRefArr[i] & 0x00ff;
            }
        } else {
            for (int i = 0; i < bRefArr.length; i++) {
                lVal <<= 8;
                lVal |= bRefArr[i] & 0x00ff;
            }
        }
        return lVal;
    }

    /**
     * Same for at most two bytes, but the result can be negative; callers cast it to char to get
     * the UTF-16 unit back. Little-endian {0xE9, 0x00} gives 0x00E9, 'é'.
     */
    public static final short getShort(byte[] bRefArr, boolean bLitEnd) {
        short lVal = 0;
        if (bRefArr == null)
            throw new IllegalArgumentException("byte array is null!");
        if (bRefArr.length > 2)
            throw new IllegalArgumentException("byte array size > 2 !");
        if (bLitEnd) {
            for (int i = bRefArr.length - 1; i >= 0; i--) {
                lVal <<= 8;
                lVal |= bRefArr[i] & 0x00ff;
            }
        } else {
            for (int i = 0; i < bRefArr.length; i++) {
                lVal <<= 8;
                lVal |= bRefArr[i] & 0x00ff;
            }
        }
        return lVal;
    }

    /**
     * android.os.SystemProperties is not in the public SDK, so it is reached through reflection. A
     * device property is read with "UNKNOWN" as the default, and Build.DEVICE is used when the
     * property is unset.
     */
    private static boolean loadFromSystemProperties() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            mDevice = (String) get.invoke(c, "ro.product.device.besta", "UNKNOWN");
            if (mDevice.equalsIgnoreCase("UNKNOWN")) {
                mDevice = android.os.Build.DEVICE;
            }
        } catch (Exception e) {
            // On any reflection failure mDevice stays null, so the lookup is retried at the next
            // level-2 pass.
            return false;
        }
        return true;
    }

    /**
     * Shared by every instance. It is set by loadFromSystemProperties and read in
     * AccurateSearchInFile.
     */
    static String mDevice;
}
