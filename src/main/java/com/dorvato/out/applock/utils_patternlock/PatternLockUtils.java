package com.dorvato.out.applock.utils_patternlock;

import java.util.List;

public class PatternLockUtils {

    private PatternLockUtils() {
    }

    /**
     * Turns a pattern into the string that is saved and compared. Each dot becomes its cell
     * index (row * dotCount + column). On grids of 3x3 or smaller every index is one digit, so
     * the digits are simply joined ("0124"); larger grids separate the indices with "-". A null
     * or empty pattern gives "".
     */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return "";
        }
        int dotCount = patternLockView.getDotCount();
        boolean separate = dotCount * dotCount > 10;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pattern.size(); i++) {
            PatternLockView.Dot dot = pattern.get(i);
            if (separate && i > 0) {
                sb.append('-');
            }
            sb.append(dot.getRow() * dotCount + dot.getColumn());
        }
        return sb.toString();
    }
}
