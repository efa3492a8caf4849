// Stand-in for the Mob tools library: its log initializer; there is no Mob log to set up here, so it does nothing.
package com.mob.tools.log;

public class b_2 {

    public static void a() {
    }
}
