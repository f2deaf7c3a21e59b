/*
 * Converts between integer codes and Yoga layout enums, and parses Yoga value strings, all through
 * stateless static methods. Each FromInt method maps a fixed set of codes and sends any other code
 * to a fallback constant, so out-of-range input yields a value instead of an error. Codes are
 * defined per method, so the same number can name different alignments in alignSelfFromInt,
 * alignItemsFromInt and alignContentFromInt.
 */
package com.dorrobex.yoga.util;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaValue;
import com.facebook.yoga.YogaWrap;

public class YogaConverter {

    /**
     * Keeps only the number and drops the unit, so a percent and a point value with the same
     * number give the same float.
     */
    public static float parseFloat(String value) {
        return YogaValue.parse(value).value;
    }

    /**
     * Inverse of positionTypeFromInt for 0 to 2; default shares RELATIVE's return, and a null
     * argument throws NullPointerException, as any switch on a null enum does.
     */
    public static final int positionTypeToInt(final YogaPositionType positionType) {
        switch (positionType) {
            case STATIC:
                return 0;
            default:
            case RELATIVE:
                return 1;
            case ABSOLUTE:
                return 2;
        }
    }

    /**
     * A default label placed above a case falls through to that case's return, so any code outside
     * 0 to 3, such as 7, gives COLUMN.
     */
    public static YogaFlexDirection flexDirectionFromInt(final int flexDirection) {
        switch (flexDirection) {
            case 0:
                return YogaFlexDirection.ROW;
            case 1:
                return YogaFlexDirection.ROW_REVERSE;
            default:
            case 2:
                return YogaFlexDirection.COLUMN;
            case 3:
                return YogaFlexDirection.COLUMN_REVERSE;
        }

    }

    public static YogaValue parseValue(String value) {
        return YogaValue.parse(value);
    }

    /**
     * Unknown codes fall through to NO_WRAP, the same as 0.
     */
    public static YogaWrap wrapFromInt(int wrap) {
        switch (wrap) {
            case 1:
                return YogaWrap.WRAP;
            case 2:
                return YogaWrap.WRAP_REVERSE;
            default:
            case 0:
                return YogaWrap.NO_WRAP;
        }
    }

    /**
     * Codes 0 to 7 name single or paired edges; any other code, such as 8 or -1, gives ALL.
     */
    public static YogaEdge edgeFromInt(int edge) {
        switch (edge) {
            case 0:
                return YogaEdge.LEFT;
            case 1:
                return YogaEdge.TOP;
            case 2:
                return YogaEdge.RIGHT;
            case 3:
                return YogaEdge.BOTTOM;
            case 4:
                return YogaEdge.START;
            case 5:
                return YogaEdge.END;
            case 6:
                return YogaEdge.HORIZONTAL;
            case 7:
                return YogaEdge.VERTICAL;
            default:
                return YogaEdge.ALL;
        }
    }

    /**
     * Here -1 means AUTO, and 3 and 5 give FLEX_START like unknown codes, while alignItemsFromInt
     * maps 3 to BASELINE and 5 to AUTO.
     */
    public static final YogaAlign alignSelfFromInt(final int alignSelf) {
        switch (alignSelf) {
            case -1:
                return YogaAlign.AUTO;
            default:
            case 0:
            case 3:
            case 5:
                return YogaAlign.FLEX_START;
            case 1:
                return YogaAlign.FLEX_END;
            case 2:
                return YogaAlign.CENTER;
            case 4:
                return YogaAlign.STRETCH;
        }
    }

    /**
     * Unknown codes, negative ones included, fall through to FLEX_START.
     */
    public static YogaAlign alignItemsFromInt(final int alignItems) {
        switch (alignItems) {
            default:
            case 0:
                return YogaAlign.FLEX_START;
            case 1:
                return YogaAlign.FLEX_END;
            case 2:
                return YogaAlign.CENTER;
            case 3:
                return YogaAlign.BASELINE;
            case 4:
                return YogaAlign.STRETCH;
            case 5:
                return YogaAlign.AUTO;
        }
    }

    /**
     * Anything outside 0 to 5 gives FLEX_START, the same as 0.
     */
    public static YogaJustify justifyFromInt(final int justifyContent) {
        switch (justifyContent) {
            case 0:
                return YogaJustify.FLEX_START;
            case 1:
                return YogaJustify.FLEX_END;
            case 2:
                return YogaJustify.CENTER;
            case 3:
                return YogaJustify.SPACE_BETWEEN;
            case 4:
                return YogaJustify.SPACE_AROUND;
            case 5:
                return YogaJustify.SPACE_EVENLY;
            default:
                return YogaJustify.FLEX_START;
        }
    }

    /**
     * Codes 3 and 4 give the spacing alignments, 5 STRETCH and 6 AUTO; unknown codes give
     * FLEX_START.
     */
    public static YogaAlign alignContentFromInt(final int alignContent) {
        switch (alignContent) {
            default:
            case 0:
                return YogaAlign.FLEX_START;
            case 1:
                return YogaAlign.FLEX_END;
            case 2:
                return YogaAlign.CENTER;
            case 3:
                return YogaAlign.SPACE_BETWEEN;
            case 4:
                return YogaAlign.SPACE_AROUND;
            case 5:
                return YogaAlign.STRETCH;
            case 6:
                return YogaAlign.AUTO;
        }
    }

    /**
     * Unknown codes give VISIBLE, the same as 0.
     */
    public static final YogaOverflow overflowFromInt(final int overflow) {
        switch (overflow) {
            default:
            case 0:
                return YogaOverflow.VISIBLE;
            case 1:
                return YogaOverflow.HIDDEN;
            case 2:
                return YogaOverflow.SCROLL;
        }
    }

    /**
     * Only 1 gives NONE; every other code gives FLEX.
     */
    public static final YogaDisplay displayFromInt(final int display) {
        switch (display) {
            case 0:
                return YogaDisplay.FLEX;
            case 1:
                return YogaDisplay.NONE;
            default:
                return YogaDisplay.FLEX;
        }
    }

    /**
     * Unknown codes give RELATIVE, the value positionTypeToInt returns under its default.
     */
    public static final YogaPositionType positionTypeFromInt(final int positionType) {
        switch (positionType) {
            case 0:
                return YogaPositionType.STATIC;
            case 1:
                return YogaPositionType.RELATIVE;
            case 2:
                return YogaPositionType.ABSOLUTE;
            default:
                return YogaPositionType.RELATIVE;
        }
    }

}
