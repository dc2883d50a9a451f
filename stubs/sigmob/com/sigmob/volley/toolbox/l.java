// Stand-in for the Sigmob SDK's obfuscated volley download listener holder (no public real name).
package com.sigmob.volley.toolbox;

import java.io.File;

public class l {

    public interface a {
        void a(j request, File file);
    }
}
