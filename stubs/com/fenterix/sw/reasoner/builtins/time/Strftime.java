package com.fenterix.sw.reasoner.builtins.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Replacement for outside code: formats dates with C strftime-style <code>%</code>
 * conversions, handed on to {@link SimpleDateFormat}. Known conversions: %a %A %b %B %c
 * %d %D %F %H %I %j %m %M %n %p %R %S %t %T %y %Y %z %Z %%; any other is copied as it is.
 * The time zone is the JVM default unless set.
 */
public class Strftime {

    /** The SimpleDateFormat pattern the strftime pattern was turned into. */
    private SimpleDateFormat _format;

    /**
     * Creates a formatter.
     * @param pPattern the strftime-style pattern, e.g. <code>"%Y-%m-%d %T"</code>
     */
    public Strftime(String pPattern) {
        StringBuilder sb = new StringBuilder();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pPattern.length(); i++) {
            char c = pPattern.charAt(i);
            String conv = null;
            if (c == '%' && i + 1 < pPattern.length()) {
                conv = convert(pPattern.charAt(i + 1));
            }
            if (conv == null || conv.length() == 1 && !Character.isLetter(conv.charAt(0))) {
                // literal text, and %n %t %% as the character they stand for
                text.append(conv != null ? conv : c == '\'' ? "''" : String.valueOf(c));
                i += conv != null ? 1 : 0;
                continue;
            }
            if (text.length() > 0) {
                sb.append('\'').append(text).append('\'');
                text.setLength(0);
            }
            sb.append(conv);
            i++;
        }
        if (text.length() > 0) {
            sb.append('\'').append(text).append('\'');
        }
        _format = new SimpleDateFormat(sb.toString());
    }

    /**
     * Gives the SimpleDateFormat pattern of one conversion.
     * @param pConv the character after <code>%</code>
     * @return the pattern, or null for an unknown conversion
     */
    private static String convert(char pConv) {
        switch (pConv) {
            case 'a': return "EEE";
            case 'A': return "EEEE";
            case 'b': return "MMM";
            case 'B': return "MMMM";
            case 'c': return "EEE MMM dd HH:mm:ss yyyy";
            case 'd': return "dd";
            case 'D': return "MM/dd/yy";
            case 'F': return "yyyy-MM-dd";
            case 'H': return "HH";
            case 'I': return "hh";
            case 'j': return "DDD";
            case 'm': return "MM";
            case 'M': return "mm";
            case 'n': return "\n";
            case 'p': return "a";
            case 'R': return "HH:mm";
            case 'S': return "ss";
            case 't': return "\t";
            case 'T': return "HH:mm:ss";
            case 'y': return "yy";
            case 'Y': return "yyyy";
            case 'z': return "Z";
            case 'Z': return "z";
            case '%': return "%";
            default: return null;
        }
    }

    /**
     * Sets the time zone the fields are printed in.
     * @param pZone the time zone
     */
    public void setTimeZone(TimeZone pZone) {
        _format.setTimeZone(pZone);
    }

    /**
     * Formats a date.
     * @param pDate the date
     * @return the text
     */
    public String format(Date pDate) {
        return _format.format(pDate);
    }
}
