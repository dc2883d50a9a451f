// Stand-in for the Sigmob SDK's obfuscated volley running download (no public real name): j() cancels it.
package com.sigmob.volley.toolbox;

public class j {

    private volatile boolean canceled;

    public void j() {
        canceled = true;
    }

    boolean isCanceled() {
        return canceled;
    }
}
