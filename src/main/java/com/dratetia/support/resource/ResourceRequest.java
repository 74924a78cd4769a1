/*
 * Holds a resource's URL and source, fixed once built. The Builder collects both, with the source
 * starting at ResourceSource.SOURCE, and build copies them into a new request.
 */
package com.dratetia.support.resource;

/** A resource by its URL, in the form that its source names. */
public final class ResourceRequest {
    private final String url;
    private final ResourceSource source;

    private ResourceRequest(String url, ResourceSource source) {
        this.url = url;
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public ResourceSource getSource() {
        return source;
    }

    public static final class Builder {
        private String url;
        private ResourceSource source = ResourceSource.SOURCE;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSource(ResourceSource source) {
            this.source = source;
            return this;
        }

        public ResourceRequest build() {
            // No value is checked: a build without setUrl gives a request whose URL is null, and
            // setSource(null) passes null on.
            return new ResourceRequest(url, source);
        }
    }
}
