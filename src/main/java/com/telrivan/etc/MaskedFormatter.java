package com.telrivan.etc;

import java.text.ParseException;

/**
 * Formats a value by a mask whose '#' slots take one digit each; every other mask character is a
 * literal written between them. Unfilled slots get the placeholder, characters past the last slot
 * are dropped.
 */
public class MaskedFormatter {
    private String mask;
    private boolean valueContainsLiteralCharacters = true;
    private char placeholderCharacter = ' ';

    public MaskedFormatter(String mask) {
        this.mask = mask;
    }

    public void setValueContainsLiteralCharacters(boolean containsLiteralChars) {
        valueContainsLiteralCharacters = containsLiteralChars;
    }

    public void setPlaceholderCharacter(char placeholder) {
        placeholderCharacter = placeholder;
    }

    /**
     * Throws a ParseException at the index of the first value character that doesn't fit its slot.
     */
    public String valueToString(Object value) throws ParseException {
        String text = value == null ? "" : value.toString();
        StringBuilder result = new StringBuilder();
        int index = 0;
        for (int i = 0; i < mask.length(); i++) {
            char m = mask.charAt(i);
            if (m != '#') {
                result.append(m);
                if (valueContainsLiteralCharacters && index < text.length()) {
                    index++;
                }
            } else if (index < text.length()) {
                if (!Character.isDigit(text.charAt(index))) {
                    throw new ParseException("Invalid character: " + text.charAt(index), index);
                }
                result.append(text.charAt(index++));
            } else {
                result.append(placeholderCharacter);
            }
        }
        return result.toString();
    }
}
