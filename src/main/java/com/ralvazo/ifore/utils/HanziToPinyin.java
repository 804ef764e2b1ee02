package com.ralvazo.ifore.utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Splits a name into tokens and gives each common Chinese character the initial letter of its
 * pinyin, so names can be sorted and indexed by letter.
 * <p>
 * The initials come from the GBK code of the character: the common characters of GB2312
 * (codes B0A1 to D7F9) are laid out in pinyin order, so the first character of each initial
 * marks where that initial starts. Rarer characters are not in that order and stay UNKNOWN.
 */
public class HanziToPinyin {

    /**
     * The first common character of each initial, in code order, and the initials.
     */
    static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /**
     * Code of the last common character.
     */
    static final int LAST_COMMON_CODE = 0xD7F9;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /**
         * The text as it stands in the name.
         */
        public String source;
        /**
         * For PINYIN the initial letter, else the same as source.
         */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static HanziToPinyin sInstance;

    private final int[] mBounds = new int[FIRST_CHARS.length()];

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    private HanziToPinyin() {
        for (int i = 0; i < FIRST_CHARS.length(); i++) {
            mBounds[i] = gbkCode(FIRST_CHARS.charAt(i));
        }
    }

    private static int gbkCode(char c) {
        try {
            byte[] b = String.valueOf(c).getBytes("GBK");
            return b.length == 2 ? ((b[0] & 0xff) << 8) | (b[1] & 0xff) : -1;
        } catch (UnsupportedEncodingException e) {
            return -1;
        }
    }

    /**
     * The initial letter of a common Chinese character, or 0 when it has none here.
     */
    char initialOf(char c) {
        int code = gbkCode(c);
        if (code < mBounds[0] || code > LAST_COMMON_CODE) {
            return 0;
        }
        for (int i = mBounds.length - 1; i >= 0; i--) {
            if (code >= mBounds[i]) {
                return INITIALS.charAt(i);
            }
        }
        return 0;
    }

    /**
     * The tokens of input: each run of Latin characters (code below 256) is one LATIN token, each
     * common Chinese character one PINYIN token, any other character one UNKNOWN token; spaces
     * only separate tokens. Empty input gives an empty list.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == ' ') {
                addLatin(tokens, latin);
            } else if (c < 256) {
                latin.append(c);
            } else {
                addLatin(tokens, latin);
                String s = String.valueOf(c);
                char initial = initialOf(c);
                if (initial != 0) {
                    tokens.add(new Token(Token.PINYIN, s, String.valueOf(initial)));
                } else {
                    tokens.add(new Token(Token.UNKNOWN, s, s));
                }
            }
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
            latin.setLength(0);
        }
    }
}
