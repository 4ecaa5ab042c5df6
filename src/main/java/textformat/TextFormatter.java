/*
 * Sets up a reusable Formatter that writes into one shared StringBuilder for the default locale,
 * plus a one-slot argument array and that locale's zero digit.
 */
package textformat;

import android.icu.text.DecimalFormatSymbols;

import java.util.Formatter;
import java.util.Locale;

public final class TextFormatter implements ValueFormatter {

  public final StringBuilder builder;
  public final Object[] args;

  public Formatter formatter;
  public char zeroDigit;

  public TextFormatter() {
    builder = new StringBuilder();
    args = new Object[1];

    Locale locale = Locale.getDefault();
    formatter = new Formatter(builder, locale);
    // The locale is captured once here, so a later change of the default locale does not reach
    // this formatter or zeroDigit.
    zeroDigit = DecimalFormatSymbols.getInstance(locale).getZeroDigit();
  }
}
