// Stand-in for Firebase Realtime Database @Exclude under its obfuscated name (the app puts it on members the mapper must skip).
package d5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface i_2 {
}
