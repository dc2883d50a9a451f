// Stand-in for the Sigmob SDK's obfuscated volley download type (no public real name).
package com.sigmob.volley.toolbox;

public enum e {
    PICTURE
}
