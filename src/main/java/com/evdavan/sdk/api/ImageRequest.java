/*
 * Builds an ImageRequest for RequestExecutor: the Builder gathers the network step, the result
 * listener and a label string, and build copies them into the ApiHolder setters. Several setters
 * are aliases. Both network setters fill one field, three listener setters end in
 * setResultListener, and setLoadingMessage goes through setUrl, so whichever call of an alias
 * group runs last wins.
 */
package com.evdavan.sdk.api;

public final class ImageRequest extends ApiHolder {

    public static final class Builder {
        private RequestExecutor.ResponseListener resultListener;
        /**
         * Typed as RequestMarker so it can hold either a NetworkRequest or a NetworkCallable.
         */
        private RequestExecutor.RequestMarker networkListener;
        private String url;

        public final Builder setNetworkListener(RequestExecutor.NetworkRequest networkListener) {
            this.networkListener = networkListener;
            return this;
        }

        public final Builder setResultListener(RequestExecutor.ResponseListener listener) {
            this.resultListener = listener;
            return this;
        }

        public final Builder setNetworkCallable(RequestExecutor.NetworkCallable callable) {
            this.networkListener = callable;
            return this;
        }

        public final Builder setResponseCallback(RequestExecutor.ResponseListener listener) {
            return setResultListener(listener);
        }

        public final Builder setOnResponseCallback(RequestExecutor.ResponseListener listener) {
            return setResultListener(listener);
        }

        /** The loading dialog's text; kept where setUrl keeps it. */
        public final Builder setLoadingMessage(String message) {
            return setUrl(message);
        }

        public final Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Any field left unset is passed on as null.
         */
        public final ImageRequest build() {
            ImageRequest iRequest = new ImageRequest();
            iRequest.setLabel(this.url);
            iRequest.setRequest(this.networkListener);
            iRequest.setResponse(this.resultListener);
            return iRequest;
        }
    }

    /** The text of the loading dialog, shown while the request runs. */
    public final void setLoadingText(String text) {
        setLabel(text);
    }

    public final void setCallback(RequestExecutor.StatusListener callback) {
        setResponse(callback);
    }

}
