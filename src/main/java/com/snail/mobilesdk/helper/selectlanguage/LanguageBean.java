/*
 * Holds one entry of the language list; its only data is the text shown to the player, wrapped in
 * a nested detail object.
 */
package com.snail.mobilesdk.helper.selectlanguage;

/**
 * One language of the language list; its detail holds the name shown to the player.
 */
public class LanguageBean {
    private DetailBean detailBean;

    public LanguageBean(DetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public DetailBean getDetailBean() {
        return detailBean;
    }

    /**
     * Has no setters, so the text is fixed once built.
     */
    public static class DetailBean {
        private String displayValue;

        public DetailBean(String displayValue) {
            this.displayValue = displayValue;
        }

        public String getDisplayValue() {
            return displayValue;
        }
    }
}
