// Stand-in for the NetEase IM SDK internals (com.netease.nimlib), in-process: KeywordTokenizer.
package com.netease.nimlib.search.tokenize;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a search keyword as the index splits content: a run of letters or digits is one word (lower-cased), a run of
 * CJK characters is matched character by character in order (second = true), a lone CJK character is one term.
 */
public class KeywordTokenizer {

    public static class Holder {
        public static final KeywordTokenizer INSTANCE = new KeywordTokenizer();
    }

    public List<Pair<String, Boolean>> tokenize(String keyword) {
        List<Pair<String, Boolean>> tokens = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        boolean cjkRun = false;
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            boolean cjk = isCjk(c);
            if (!cjk && !Character.isLetterOrDigit(c)) {
                flush(tokens, run, cjkRun);
                continue;
            }
            if (run.length() > 0 && cjk != cjkRun) {
                flush(tokens, run, cjkRun);
            }
            cjkRun = cjk;
            run.append(cjk ? c : Character.toLowerCase(c));
        }
        flush(tokens, run, cjkRun);
        return tokens;
    }

    private static void flush(List<Pair<String, Boolean>> tokens, StringBuilder run, boolean cjk) {
        if (run.length() > 0) {
            tokens.add(new Pair<>(run.toString(), cjk && run.length() > 1));
            run.setLength(0);
        }
    }

    private static boolean isCjk(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES;
    }
}
