// Stand-in for Fabric (io.fabric.sdk.android.Fabric, obfuscated as c.a.a.a.c_2) and its Builder (c_3):
// crash reporting is not rebuilt here; building and starting it does nothing.
package c.a.a.a;

import android.content.Context;

public class c_2 {

    /** Fabric.with(fabric) */
    public static c_2 y(c_2 fabric) {
        return fabric;
    }

    /** Fabric.Builder */
    public static class c_3 {
        public c_3(Context context) {
        }

        /** kits(...) */
        public c_3 c(Object... kits) {
            return this;
        }

        /** debuggable(boolean) */
        public c_3 b(boolean debuggable) {
            return this;
        }

        /** build() */
        public c_2 a() {
            return new c_2();
        }
    }
}
