package velsatia.heron.Main;

import android.text.InputFilter;
import android.text.Spanned;

public class IntRangeInputFilter implements InputFilter {
    private int minValue;
    private int maxValue;

    /**
     * Constructor
     * iMin the minimum allowed value
     * iMax the maximum allowed value
     */
    public IntRangeInputFilter(String iMin, String iMax) {
        // A bound that is not an integer makes parseInt throw here.
        this.minValue = Integer.parseInt(iMin);
        this.maxValue = Integer.parseInt(iMax);
    }

    // Accepts the bounds in either order
    private boolean isInRange(int first, int second, int value) {
        return second > first ? value >= first && value <= second : value >= second && value <= first;
    }

    /**
     * Returns null to accept the edit and "" to reject it. The value checked is the text as it
     * would read after the edit, with the new characters in place of dstart..dend. With bounds 1
     * and 60, typing "5" after "6" gives 65 and is rejected. Non-numeric text and int overflow
     * are rejected too.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        try {
            String newVal = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(newVal);
            if (isInRange(minValue, maxValue, input))
                return null;
        } catch (NumberFormatException nfe) { }
        return "";
    }
}
