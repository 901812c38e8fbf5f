/*
 * Posts a runnable about one frame later, 1000/60 = 16 ms by integer division.
 */
package com.fenrito.dbdc.library.view;

import android.view.View;

public class Compat {

    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;  
    
    public static void postOnAnimation(View view, Runnable r) {  
        view.postDelayed(r, SIXTY_FPS_INTERVAL);  
    }  
}
