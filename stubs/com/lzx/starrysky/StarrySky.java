// Stand-in for StarrySky's com.lzx.starrysky.StarrySky (2.6.5): the entry point to the one player.
package com.lzx.starrysky;

import com.lzx.starrysky.control.PlayerControl;

public final class StarrySky {
    private static final PlayerControl PLAYER = new PlayerControl();

    private StarrySky() {
    }

    public static PlayerControl with() {
        return PLAYER;
    }
}
