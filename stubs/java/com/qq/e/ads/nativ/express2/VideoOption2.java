/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: how an express ad's video plays.
 */
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {
    private VideoOption2() {
    }

    public static class Builder {
        public VideoOption2 build() {
            return new VideoOption2();
        }
    }
}
