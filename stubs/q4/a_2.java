// Stand-in for Nitro's keep annotation (DoNotStrip), under its R8-shortened name.
package q4;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface a_2 {}
