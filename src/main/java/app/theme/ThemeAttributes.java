/*
 * Holds one shared array of fifteen integer attribute identifiers, exposed as a public static
 * field.
 */
package app.theme;

public final class ThemeAttributes {

  public static final int[] themeAttrs =
      new int[] {
        2130968617, 2130968618, 2130968700, 2130968768, 2130968932, 2130968962, 2130968965,
        2130968966, 2130968975, 2130968976, 2130969017, 2130969034, 2130969094, 2130969095, 2130969121
      };

}
