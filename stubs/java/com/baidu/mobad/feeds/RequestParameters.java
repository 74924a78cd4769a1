/*
 * Stand-in for Baidu's ad SDK (com.baidu.mobad.feeds), which no registry serves: what a feed ad request asks for; the stand-in's ads start no app download to confirm.
 */
package com.baidu.mobad.feeds;

public class RequestParameters {
    private RequestParameters() {
    }

    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
