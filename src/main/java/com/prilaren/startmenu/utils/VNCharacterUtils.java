package com.prilaren.startmenu.utils;

import java.text.Normalizer;

/**
 * Strips Vietnamese diacritics so searches ignore accents: "Tiếng Việt" becomes "Tieng Viet".
 */
public class VNCharacterUtils {

    /**
     * Splits each letter from its marks, drops the combining marks (U+0300 to U+036F, which hold
     * every Vietnamese tone, hat, breve and horn), puts the rest back together and maps đ/Đ, which
     * has no mark to drop, to d/D.
     */
    public static String removeAccent(String s) {
        String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
        String stripped = decomposed.replaceAll("[\\u0300-\\u036F]", "");
        return Normalizer.normalize(stripped, Normalizer.Form.NFC)
                .replace('\u0111', 'd').replace('\u0110', 'D');
    }
}
