/*
 * A Runnable that keeps the Program_Ads passed to its constructor and does nothing when run.
 */
package com.xc.middleware.program;

class EmptyRunnable implements Runnable {
    final Program_Ads programAds;

    EmptyRunnable(Program_Ads programAds){
        this.programAds = programAds;
    }

    @Override
    public void run() {

    }
}
