package com.telrivan.etc;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.ParseException;

public class MaskedWatcher implements TextWatcher {

    private String mMask;
    String mResult = "";

    public MaskedWatcher(String mask) {
        mMask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String mask = mMask;
        String rawText = s.toString();
        if (rawText.equals(mResult))
            return;
        try {
            MaskedFormatter formatter = new MaskedFormatter(mask);
            formatter.setValueContainsLiteralCharacters(false);
            formatter.setPlaceholderCharacter('\u0001');
            rawText = formatter.valueToString(rawText);
            try {
                // cut off at the first unfilled placeholder and drop a trailing mask literal
                rawText = rawText.substring(0, rawText.indexOf(1));
                if (rawText.charAt(rawText.length() - 1) == mask.charAt(rawText.length() - 1))
                    rawText = rawText.substring(0, rawText.length() - 1);
            } catch (Exception e) {
            }
            mResult = rawText;
            s.replace(0, s.length(), rawText);
        } catch (ParseException ex) {
            String ret = removeCharAt(rawText, ex.getErrorOffset());
            s.replace(0, s.length(), ret);
        }
    }

    public static String removeCharAt(String s, int pos) {
        StringBuffer buf = new StringBuffer(s.length() - 1);
        buf.append(s.substring(0, pos)).append(s.substring(pos + 1));
        return buf.toString();
    }
}
