// Stand-in for the Sigmob SDK's obfuscated volley download request (no public real name): a = url, b = type, c = target path.
package com.sigmob.volley.toolbox;

public class d_2 {
    public String a;
    public e b;
    public String c;
}
