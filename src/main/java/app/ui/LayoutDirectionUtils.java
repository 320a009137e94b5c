/*
 * Decides whether the default locale is laid out right to left, and also carries small null-check
 * and HTTP request helpers. isRtl asks the platform on API 17 and later. Below that it derives a
 * script subtag through reflected methods held by a_2. The Arab and Hebr scripts count as right to
 * left; with no script, the directionality of the locale's first display-name character decides.
 */
package app.ui;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import b.g.g.a_2;

import okhttp3.HttpUrl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class LayoutDirectionUtils {

    public LayoutDirectionUtils() {
    }

    public static boolean isRtl() {
        Locale locale = Locale.getDefault();
        int layoutDirectionFromLocale = 0;
        int sdkVersion = Build.VERSION.SDK_INT;
        int layoutDirection;
        if (sdkVersion >= 17) {
            layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale);
        } else if (locale != null && !locale.equals(Locale.ROOT)) {
            String scriptSubtag = null;
            String scriptSubtag1;
            if (sdkVersion >= 21) {
                Locale likelyLocale = null;

                try {
                    Method method = a_2.b;
                    Object[] args = new Object[]{locale};
                    likelyLocale = (Locale)method.invoke((Object)null, args);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    // Reflection failures are logged and leave likelyLocale null, so the locale's
                    // own script is used.
                    Log.w("ICUCompat", e);
                }

                if (likelyLocale != null) {
                    scriptSubtag1 = likelyLocale.getScript();
                } else {
                    scriptSubtag1 = locale.getScript();
                }
            } else {
                String script = locale.toString();

                try {
                    if (a_2.b != null) {
                        // When a_2.b is set, its result replaces the locale string; otherwise the
                        // string from toString is kept.
                        script = (String)a_2.b.invoke((Object)null, script);
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Log.w("ICUCompat", e);
                }

                scriptSubtag1 = script;
                if (script != null) {
                    try {
                        // Without a_2.a, or when its call fails, the script stays null and the
                        // display-name check below decides.
                        if (a_2.a != null) {
                            scriptSubtag1 = (String)a_2.a.invoke((Object)null, script);
                        } else {
                            scriptSubtag1 = scriptSubtag;
                        }
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Log.w("ICUCompat", e);
                        scriptSubtag1 = scriptSubtag;
                    }
                }
            }

            if (scriptSubtag1 != null) {
                // Only the Arab and Hebr subtags, in any letter case, mark right to left; every
                // other script counts as left to right.
                if (!scriptSubtag1.equalsIgnoreCase("Arab") && !scriptSubtag1.equalsIgnoreCase("Hebr")) {
                    layoutDirection = layoutDirectionFromLocale;
                } else {
                    layoutDirection = 1;
                }
            } else {
                // Values 1 and 2 are Character.DIRECTIONALITY_RIGHT_TO_LEFT and
                // DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC, tested on the display name written in the
                // locale's own language.
                switch(Character.getDirectionality(locale.getDisplayName(locale).charAt(0))) {
                    case 1:
                    case 2:
                        layoutDirection = 1;
                        break;
                    default:
                        layoutDirection = layoutDirectionFromLocale;
                }
            }
        } else {
            // Reached for a null or root locale below API 17, which counts as left to right.
            layoutDirection = layoutDirectionFromLocale;
        }

        return layoutDirection == 1;
    }

    /**
     * Returns the reference unchanged so the check can wrap an expression inline.
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        } else {
            return reference;
        }
    }

    /**
     * Case-sensitive: only exact GET and HEAD give false, so "get" returns true; a null method
     * throws NullPointerException.
     */
    public static boolean hasRequestBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }

    /**
     * Joins the encoded path and query with '?', or returns the path alone when the query is null.
     */
    public static String buildRequestUrl(final HttpUrl url) {
        final String path = url.encodedPath();
        final String query = url.encodedQuery();
        // For example, path /a with query x=1 gives /a?x=1; an empty but non-null query still adds
        // the '?', giving /a?.
        return query != null ? path + '?' + query : path;
    }
}
