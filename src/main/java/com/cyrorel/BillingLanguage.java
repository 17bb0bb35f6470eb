/*
 * Lists the languages the billing screens can use, and fromIndex maps an integer to a constant by
 * its declaration position.
 */
package com.cyrorel;

public enum BillingLanguage {
    DEFAULT,
    CHINESE_SIMPLIFIED,
    ENGLISH,
    RUSSIAN,
    ENGLISH_NORTH_AMERICA,
    THAI,
    CHINESE_TRADITIONAL,
    KOREAN,
    JAPANESE,
    INDONESIAN,
    VIETNAMESE,
    SPANISH,
    FRENCH,
    GERMAN,
    ARABIC,
    TURKISH,
    PORTUGUESE,
    PERSIAN,
    ITALIAN,
    POLISH,
    CZECH,
    HUNGARIAN,
    UKRAINIAN,
    MALAY,
    DUTCH,
    SWEDISH,
    FILIPINO,
    HINDI,
    BENGALI,
    PORTUGUESE_BRAZIL,
    SPANISH_LATIN_AMERICA;

    /**
     * The values array is cached once because values() returns a new copy on each call.
     */
    private static final BillingLanguage[] VALUES = BillingLanguage.values();

    public static BillingLanguage fromIndex(int index) {
        // Out-of-range input falls back to DEFAULT: -1 or 31 yields DEFAULT, while 2 yields
        // ENGLISH.
        if (index < 0 || index >= VALUES.length) {
            return DEFAULT;
        } else {
            return VALUES[index];
        }
    }
}
