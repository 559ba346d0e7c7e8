// Stand-in for the com.tandong.sa otto-style @Subscribe annotation (library not served by any registry); a marker only.
package com.tandong.sa.otto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
